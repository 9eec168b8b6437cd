package com.jaldatix.storyboardKIWI.views;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.example.KIWI.R;

/**
 * Turns a horizontal swipe on a banner flipper into a page turn: right to left shows the next
 * banner, left to right the previous one.
 */
public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private final Activity activity;
    private final ViewFlipper viewFlipper;

    public SwipeGestureDetector(Activity activity, ViewFlipper viewFlipper) {
        this.activity = activity;
        this.viewFlipper = viewFlipper;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null) {
            return false;
        }
        float distance = e1.getX() - e2.getX();
        if (Math.abs(distance) < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_THRESHOLD_VELOCITY) {
            return false;
        }
        if (distance > 0) {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.left_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.left_out));
            viewFlipper.showNext();
        } else {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.slide_out_right));
            viewFlipper.showPrevious();
            // The flipper keeps turning forward on its own, so it gets the forward animations back.
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.left_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.left_out));
        }
        return true;
    }
}
