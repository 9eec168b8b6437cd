/*
 * Stand-in for PhotoView (a zoomable ImageView), because the library is not served: an ImageView
 * that fits its image and keeps the minimum zoom scale it is given.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private float mMinimumScale = 1.0f;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setMinimumScale(float minimumScale) {
        mMinimumScale = minimumScale;
    }
}
