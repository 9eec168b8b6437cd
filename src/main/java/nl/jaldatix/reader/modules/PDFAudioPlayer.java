package nl.jaldatix.reader.modules;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.example.nmreaderlib.R;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

/**
 * Audio module: a play button for the audio URL in Content. Type 13 is a stream (HLS) played by
 * ExoMediaPlayer, other types a file played by PDFGenericAudioPlayer, each in the reader's audio
 * bar. The file player stops when the page is left.
 */
public class PDFAudioPlayer extends ImageView implements CleanUpListener {

    private PDFGenericAudioPlayer mPlayer;

    public PDFAudioPlayer(Context context) {
        super(context);
    }

    public void initModule(final Module module, final Context c, OverlayView overlayView) {
        setImageResource(R.drawable.icon_play);
        setScaleType(ScaleType.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (module.ModuleType == 13) {
                    ExoMediaPlayer.setURL(module.Content);
                    new ExoMediaPlayer(c).initializePlayer();
                } else if (mPlayer == null) {
                    mPlayer = new PDFGenericAudioPlayer(module.Content, PDFAudioPlayer.this, c);
                } else {
                    mPlayer.change_url(module.Content);
                }
            }
        });
    }

    public MediaPlayer getMediaPlayer() {
        return mPlayer == null ? null : mPlayer.mediaPlayer;
    }

    @Override
    public void sendInCleanupCrew() {
        if (mPlayer != null)
            mPlayer.stop();
    }
}
