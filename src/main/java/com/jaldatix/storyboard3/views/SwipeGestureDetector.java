package com.jaldatix.storyboard3.views;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

/**
 * Turns a horizontal fling on the banner flipper into the next (fling to the left) or the
 * previous (fling to the right) banner.
 */
public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private final ViewFlipper viewFlipper;

    public SwipeGestureDetector(Context context, ViewFlipper viewFlipper) {
        this.viewFlipper = viewFlipper;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || Math.abs(velocityX) < SWIPE_THRESHOLD_VELOCITY) {
            return false;
        }
        float distance = e1.getX() - e2.getX();
        if (distance > SWIPE_MIN_DISTANCE) {
            viewFlipper.showNext();
            return true;
        }
        if (-distance > SWIPE_MIN_DISTANCE) {
            viewFlipper.showPrevious();
            return true;
        }
        return false;
    }
}
