/*
 * Takes the stock divider drawable and wraps it in an InsetDrawable that indents its leading edge
 * by a margin given in dp.
 */
package com.jaldatix.storyboardKIWI.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * The list divider, indented by margin dp at its start.
 */
public class MyDividerItemDecoration extends DividerItemDecoration {

    public MyDividerItemDecoration(Context context, int orientation, int margin) {
        super(context, orientation);
        Drawable divider = getDrawable();
        // No divider drawable is available when the theme lacks one; the decoration is then left
        // unchanged.
        if (divider != null) {
            // The margin in dp is converted to pixels: 16 dp at density 2.0 gives 32 px.
            int inset = Math.round(margin * context.getResources().getDisplayMetrics().density);
            // A vertical list is indented on the left, and a horizontal list on the top.
            setDrawable(orientation == VERTICAL ? new InsetDrawable(divider, inset, 0, 0, 0) : new InsetDrawable(divider, 0, inset, 0, 0));
        }
    }
}
