/*
 * Shows a play icon whose tap hands the video address in Content to PreviewActivity as the only
 * entry of the "video_url_list" extra.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.example.nmreaderlib.R;

import java.util.ArrayList;

import nl.jaldatix.activity.PreviewActivity;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

/**
 * Video module (types 4, 9 and 10): a play button that plays the video URL in Content in the
 * reader's PreviewActivity.
 */
public class PDFVideoPlayer extends ImageView {

    public PDFVideoPlayer(Context context) {
        super(context);
    }

    /**
     * The parameters are final so the click listener can use module and c when the tap comes, long
     * after this call returns.
     */
    public void initModule(final Module module, final Context c, OverlayView overlayView) {
        setImageResource(R.drawable.icon_play);
        setScaleType(ScaleType.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> videos = new ArrayList<String>();
                // Content is read at tap time, not at init, and goes into the list as it is, null
                // included.
                videos.add(module.Content);
                c.startActivity(new Intent(c, PreviewActivity.class).putStringArrayListExtra("video_url_list", videos));
            }
        });
    }
}
