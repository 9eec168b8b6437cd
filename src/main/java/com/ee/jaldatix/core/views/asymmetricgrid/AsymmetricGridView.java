package com.ee.jaldatix.core.views.asymmetricgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows hold grid cells of different sizes (see AsymmetricGridViewAdapter). Item
 * clicks report the item's index, not the row's.
 */
public class AsymmetricGridView extends ListView {

    private int requestedColumnCount = 1;
    private int numColumns = 1;
    private boolean allowReordering;
    private boolean debugging;
    private OnItemClickListener onItemClickListener;

    public AsymmetricGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRequestedColumnCount(int requestedColumnCount) {
        this.requestedColumnCount = requestedColumnCount;
    }

    public int determineColumns() {
        numColumns = Math.max(1, requestedColumnCount);
        return numColumns;
    }

    public int getNumColumns() {
        return numColumns;
    }

    /** Whether later items may move up to fill gaps; the layout keeps the items' order either way. */
    public void setAllowReordering(boolean allowReordering) {
        this.allowReordering = allowReordering;
    }

    public void setDebugging(boolean debugging) {
        this.debugging = debugging;
    }

    public boolean isDebugging() {
        return debugging;
    }

    /** Lays the adapter's items out again for the current column count. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        determineColumns();
        if (adapter instanceof AsymmetricGridViewAdapter) {
            ((AsymmetricGridViewAdapter<?>) adapter).notifyDataSetChanged();
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    void fireOnItemClick(int index, View view) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, view, index, index);
        }
    }
}
