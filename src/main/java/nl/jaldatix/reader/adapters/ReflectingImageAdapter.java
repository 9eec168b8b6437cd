/*
 * Serves the linked adapter's items, each redrawn into a taller bitmap: the original on top, then
 * a transparent gap, then its bottom strip mirrored upside down and faded out with a gradient
 * mask. The item count and null items pass through unchanged, and every getItem call builds new
 * bitmaps.
 */
package nl.jaldatix.reader.adapters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * Wraps another cover flow adapter and adds a fading mirror image below each bitmap: widthRatio of
 * the bitmap's height, reflectionGap pixels below it.
 */
public class ReflectingImageAdapter extends AbstractCoverFlowImageAdapter {

    private final AbstractCoverFlowImageAdapter linkedAdapter;
    private float reflectionGap;
    private float imageReflectionRatio;

    public ReflectingImageAdapter(AbstractCoverFlowImageAdapter linkedAdapter) {
        this.linkedAdapter = linkedAdapter;
    }

    public void setReflectionGap(float reflectionGap) {
        this.reflectionGap = reflectionGap;
    }

    public void setWidthRatio(float imageReflectionRatio) {
        this.imageReflectionRatio = imageReflectionRatio;
    }

    @Override
    public int getCount() {
        return linkedAdapter.getCount();
    }

    @Override
    public Bitmap getItem(int position) {
        Bitmap original = linkedAdapter.getItem(position);
        if (original == null)
            return null;
        int width = original.getWidth();
        int height = original.getHeight();
        // At least one row, so createBitmap never gets a zero height: a height of 400 with ratio
        // 0.25 gives 100 rows, and ratio 0 gives 1.
        int reflectionHeight = Math.max(1, (int) (height * imageReflectionRatio));
        Matrix flip = new Matrix();
        flip.preScale(1, -1);
        // Copies the bottom reflectionHeight rows and flips them vertically, so the row at the
        // original's lower edge comes first.
        Bitmap reflection = Bitmap.createBitmap(original, 0, height - reflectionHeight, width, reflectionHeight, flip, false);
        // With height 400, gap 4 and 100 reflection rows the result is 504 pixels high.
        Bitmap result = Bitmap.createBitmap(width, (int) (height + reflectionGap + reflectionHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(original, 0, 0, null);
        canvas.drawBitmap(reflection, 0, height + reflectionGap, null);
        Paint fade = new Paint();
        // Starting at the original's bottom edge, the mask's alpha falls from 0x70 to 0 at the
        // bottom of the result. With DST_IN, the pixels already drawn keep only that much of their
        // alpha, so the reflection fades out.
        fade.setShader(new LinearGradient(0, height, 0, result.getHeight(), 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, height, width, result.getHeight(), fade);
        return result;
    }
}
