/*
 * Draws one fixed drawable as a square centered in the view and resizes it with the D-pad up and
 * down keys. onKeyDown changes the half-size field and invalidates, and onDraw then recomputes the
 * bounds from it.
 */
package com.ee.jaldatix.core.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.example.nmcore.R;

public class ZoomImage extends View {

    ImageButton img1,img;
    private Drawable image;
    private int zoomControler = 20;

    public ZoomImage(Context context) {
        super(context);
        image = context.getResources().getDrawable(R.drawable.ic_video);
        this.setFocusable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // zoomControler is the half side of the square: in a 200x100 view with the value 20, the
        // bounds are (80,30)-(120,70).
        image.setBounds(getWidth()/2 - zoomControler, getHeight()/2 - zoomControler,
                getWidth()/2 + zoomControler, getHeight()/2 + zoomControler);
        image.draw(canvas);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_DPAD_UP){
            zoomControler +=10;
        }
        if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN){
            zoomControler -=10;
        }
        // Steps of 10 with a floor of 10 and no upper limit; only up and down are consumed.
        if(zoomControler<10){zoomControler=10;}
        this.invalidate();
        if (keyCode==KeyEvent.KEYCODE_DPAD_UP || keyCode==KeyEvent.KEYCODE_DPAD_DOWN){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
