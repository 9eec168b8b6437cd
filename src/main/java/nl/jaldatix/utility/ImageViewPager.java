/*
 * ViewPager that survives an IllegalArgumentException thrown while it decides whether to intercept
 * a touch.
 */
package nl.jaldatix.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ImageViewPager extends ViewPager {
    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            Log.d("mytag", "onInterceptTouchEvent: EXC:::: "+ ex);
            ex.printStackTrace();
        }
        // After that exception the event is not intercepted, so it passes to the child views
        // instead of crashing.
        return false;
    }
}
