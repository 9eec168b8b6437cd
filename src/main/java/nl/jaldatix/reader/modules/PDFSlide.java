package nl.jaldatix.reader.modules;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.activity.PreviewActivity;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

/**
 * Image (type 2) and slide show (type 3) module: shows the module's downloaded images. A tap on a
 * slide show moves to the next image; a tap on a single image opens it in PreviewActivity.
 */
public class PDFSlide extends ImageView {

    private List<String> mImages = new ArrayList<String>();
    private int mCurrent = 0;

    public PDFSlide(Context context) {
        super(context);
    }

    public void initModule(final Module module, final Context c, OverlayView overlayView) {
        mImages = localImages(module, overlayView);
        setScaleType(ScaleType.FIT_CENTER);
        show(0);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImages.size() > 1) {
                    show((mCurrent + 1) % mImages.size());
                } else if (!module.Images.isEmpty()) {
                    c.startActivity(new Intent(c, PreviewActivity.class)
                            .putStringArrayListExtra("image_url_list", new ArrayList<String>(module.Images)));
                }
            }
        });
    }

    private void show(int index) {
        if (index < mImages.size()) {
            mCurrent = index;
            setImageBitmap(BitmapFactory.decodeFile(mImages.get(index)));
        }
    }

    /** The module's images that are downloaded in its folder, in the module's order. */
    static List<String> localImages(Module module, OverlayView overlayView) {
        List<String> paths = new ArrayList<String>();
        for (String image : module.Images) {
            String path = overlayView.getCachePath(image, module.ID);
            if (new File(path).exists())
                paths.add(path);
        }
        return paths;
    }
}
