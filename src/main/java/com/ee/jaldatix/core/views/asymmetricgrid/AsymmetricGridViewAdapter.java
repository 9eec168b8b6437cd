/*
 * calculateRows turns the items into rows of columns of item indices, using the list view's
 * current column count. It runs in the constructor and on every notifyDataSetChanged, including
 * the calls from appendItems, removeItem and AsymmetricGridView.setAdapter. getCount and getItem
 * work on rows, not items, and getView builds each row's views from them.
 */
package com.ee.jaldatix.core.views.asymmetricgrid;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays grid items out in list rows. A row is as tall as the row span of its first item and is
 * split into columns; a column holds one item or a stack of items of the same width whose row
 * spans add up to at most the row's height. Items keep their order. Subclasses draw one item in
 * getActualView.
 */
public abstract class AsymmetricGridViewAdapter<T extends AsymmetricGridItem> extends BaseAdapter {

    protected final Context context;
    private final AsymmetricGridView listView;
    private final List<T> items;
    /**
     * Each row is a list of columns, each column a list of indices into items; the indices are
     * wrong until calculateRows runs after items change.
     */
    private final List<List<List<Integer>>> rows = new ArrayList<>();

    public AsymmetricGridViewAdapter(Context context, AsymmetricGridView listView, List<T> items) {
        this.context = context;
        this.listView = listView;
        // The caller's list itself is kept, so appendItems and removeItem change that list.
        this.items = items;
        calculateRows();
    }

    public abstract View getActualView(int position, View convertView, ViewGroup parent);

    public void appendItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        calculateRows();
        super.notifyDataSetChanged();
    }

    private void calculateRows() {
        rows.clear();
        int columns = listView.getNumColumns();
        int i = 0;
        while (i < items.size()) {
            List<List<Integer>> row = new ArrayList<>();
            int height = items.get(i).getRowSpan(), width = 0, stackSpan = 0, stackHeight = 0;
            for (; i < items.size(); i++) {
                T item = items.get(i);
                // Only the last column can take a stacked item. Example with 3 columns and items 0
                // (1 wide, 2 tall), 1 (1x1), 2 (1x1), 3 (2x1): the row is 2 tall; item 1 cannot
                // stack on item 0 (2+1>2), so it opens a column at width 2; item 2 stacks on it
                // (1+1≤2); item 3 has a different span and 2+2>3, so it starts the next row.
                if (!row.isEmpty() && stackSpan == item.getColumnSpan() && stackHeight + item.getRowSpan() <= height) {
                    row.get(row.size() - 1).add(i);
                    stackHeight += item.getRowSpan();
                } else if (row.isEmpty() || (width + item.getColumnSpan() <= columns && item.getRowSpan() <= height)) {
                    List<Integer> column = new ArrayList<>();
                    column.add(i);
                    row.add(column);
                    width += item.getColumnSpan();
                    stackSpan = item.getColumnSpan();
                    stackHeight = item.getRowSpan();
                } else {
                    // i is not advanced, so this item opens the next row.
                    break;
                }
            }
            rows.add(row);
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // With the weight sum equal to the column count, a column's width is its first item's span
        // over the count, e.g. 2 of 3.
        row.setWeightSum(listView.getNumColumns());
        for (List<Integer> indices : rows.get(position)) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, items.get(indices.get(0)).getColumnSpan()));
            for (final int index : indices) {
                // Views are built anew on every call; convertView is ignored.
                final View view = getActualView(index, null, column);
                if (listView.isDebugging()) {
                    view.setBackgroundColor(Color.argb(60, 131, 123, 242));
                }
                view.setOnClickListener(v -> listView.fireOnItemClick(index, v));
                // Row spans act as weights, sharing the column's height among its stacked items.
                column.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, items.get(index).getRowSpan()));
            }
        }
        return row;
    }
}
