/*
 * Rebuilds each child radio button's background after inflation and on every notifyActiveItems
 * call; children counted as inactive keep whatever background they had before.
 */
package com.ee.jaldatix.core.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.example.nmcore.R;

/**
 * A row of radio buttons drawn as one segmented control: the checked segment is filled, and the
 * first and last active segments get the rounded ends.
 */
public class SegmentedGroup extends RadioGroup {

    /**
     * Null makes every child active; a child past the array's end also counts as active, while a
     * false or null entry does not.
     */
    private Boolean[] activeItems;

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs here because the children from XML exist only once inflation has finished.
        updateBackground();
    }

    /** Marks which children are in use (true); only those are drawn as segments. */
    public void notifyActiveItems(Boolean[] activeItems) {
        this.activeItems = activeItems;
        updateBackground();
    }

    private boolean isActive(int index) {
        return activeItems == null || index >= activeItems.length || Boolean.TRUE.equals(activeItems[index]);
    }

    private void updateBackground() {
        int first = -1, last = -1;
        for (int i = 0; i < getChildCount(); i++) {
            if (isActive(i)) {
                if (first < 0) first = i;
                last = i;
            }
        }
        float r = getResources().getDimension(R.dimen.segmented_corner_radius);
        // With no active child, first stays -1 and the loop never runs. Example: {false, true,
        // true} gives first 1 and last 2, so child 0 is left alone.
        for (int i = first; i >= 0 && i <= last; i++) {
            if (!isActive(i)) continue;
            float left = i == first ? r : 0, right = i == last ? r : 0;
            // Pairs run top-left, top-right, bottom-right, bottom-left, so the first segment gets
            // rounded left corners and the last rounded right ones; a lone active child gets both.
            float[] radii = {left, left, right, right, right, right, left, left};
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_checked}, segment(radii, R.color.segmented_checked));
            // The empty state set matches every state, so it must come after the checked entry,
            // which is tried first.
            states.addState(new int[0], segment(radii, R.color.segmented_unchecked));
            View child = getChildAt(i);
            child.setBackground(states);
        }
    }

    private GradientDrawable segment(float[] radii, int colorRes) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(radii);
        shape.setColor(ContextCompat.getColor(getContext(), colorRes));
        shape.setStroke(2, ContextCompat.getColor(getContext(), R.color.segmented_checked));
        return shape;
    }
}
