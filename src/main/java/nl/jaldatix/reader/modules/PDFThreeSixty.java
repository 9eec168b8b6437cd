/*
 * Turns the module's frame images into a view that rotates under a sideways drag. initModule loads
 * the frame paths and shows frame 0, and the touch listener turns the drag distance since
 * ACTION_DOWN into a frame offset from the frame shown then. showFrame wraps every index into
 * range, so dragging past either end cycles on.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

/**
 * 360-degree module (type 11): the module's images are frames around the object; dragging
 * sideways turns it, one view width for a full turn.
 */
public class PDFThreeSixty extends ImageView {

    private List<String> mFrames;
    private int mFrame = 0;
    private float mStartX;
    private int mStartFrame;

    public PDFThreeSixty(Context context) {
        super(context);
    }

    public void initModule(Module module, Context c, OverlayView overlayView) {
        mFrames = PDFSlide.localImages(module, overlayView);
        setScaleType(ScaleType.FIT_CENTER);
        showFrame(0);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mStartX = event.getX();
                    mStartFrame = mFrame;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE && getWidth() > 0) {
                    // The drag is scaled before dividing, so with 36 frames and a 720 px width a
                    // 200 px drag gives 200*36/720 = 10 frames on; a leftward drag gives a
                    // negative offset.
                    showFrame(mStartFrame + (int) ((event.getX() - mStartX) * mFrames.size() / getWidth()));
                }
                return true;
            }
        });
    }

    private void showFrame(int frame) {
        if (mFrames.isEmpty())
            return;
        // The double modulo maps negative offsets into range: with 36 frames, -3 gives -3 + 36 =
        // 33.
        mFrame = ((frame % mFrames.size()) + mFrames.size()) % mFrames.size();
        setImageBitmap(BitmapFactory.decodeFile(mFrames.get(mFrame)));
    }
}
