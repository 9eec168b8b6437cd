package com.ee.jaldatix.core.views;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A grid whose items may span columns. Only its layout parameters are used: adapters set the
 * span of each item view.
 */
public abstract class StaggeredGridView extends ViewGroup {

    public StaggeredGridView(Context context) {
        super(context);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /** The number of columns the item spans. */
        public int span = 1;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
