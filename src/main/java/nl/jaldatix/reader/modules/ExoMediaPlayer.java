/*
 * Plays an HLS stream through one ExoPlayer kept in a static field, so every ExoMediaPlayer
 * instance and every listener it installs acts on the same player. Callers store the address with
 * setURL, then call initializePlayer. That method builds or reuses the player, binds it to the
 * views MuPDFActivity exposes statically, starts playback and begins a 50 ms polling loop that
 * writes slider percent and hh:mm:ss labels. The stop button releases the player and sets it to
 * null, and play/pause then calls initializePlayer again.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.example.nmreaderlib.R;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

public class ExoMediaPlayer {
    /**
     * Shared by all instances. It is null until initializePlayer creates it, and null again after
     * the stop button releases it.
     */
    public static SimpleExoPlayer simpleExoplayer;
    Context context;
    Handler handler=new Handler();
    /**
     * Position in ms from the last poll. The slider's stop-touch handler adds the dragged offset
     * to it before seeking.
     */
    long positionMs;
    boolean isFromUSer=false;
    boolean oldState;
    int oldPosition=0;
    /**
     * Slider progress when a drag starts, in the percent units the polling loop writes. endPos
     * holds the value at release.
     */
    int startPos=0;
    int endPos=0;
    /**
     * Static, so setURL works before any instance exists. Each initializePlayer call parses
     * whatever it holds at that moment.
     */
    static String url;

    public ExoMediaPlayer(Context context) {
        this.context = context;
    }

    public static void setURL(String URL){
        url=URL;
    }

    public void initializePlayer() {
        try {

            DefaultTrackSelector trackSelector = new DefaultTrackSelector(
            		new AdaptiveTrackSelection.Factory());

            // Only a player that is currently playing is torn down. A paused or idle one is kept,
            // because the next check creates a player only when the field is null, and prepare
            // then gives it the new source.
            if (simpleExoplayer != null && simpleExoplayer.isPlaying()) {
            	Log.d("mytag","initializePlayer: Playing");
                simpleExoplayer.stop();
                simpleExoplayer.release();
                simpleExoplayer = null;
            }
            if (simpleExoplayer == null) {
            	Log.d("mytag","initialized Player ");

                simpleExoplayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);

            }

            // Any exception from here on is only logged by the catch below, and the listeners
            // after the block are installed anyway.
            Uri audio_url = Uri.parse(url);
            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");

            HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(audio_url);

            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

            MuPDFActivity.exoplayerView.setPlayer(simpleExoplayer);
            MuPDFActivity.exoplayerView.setControllerHideOnTouch(false);
            MuPDFActivity.exoControls.setPlayer(simpleExoplayer);
            simpleExoplayer.prepare(mediaSource);
            simpleExoplayer.setPlayWhenReady(true);
            MuPDFActivity.iv_audioPlayPauseButton.setImageResource(R.drawable.icon_pause);
            MuPDFActivity.ll_exoplayer_layout.setVisibility(View.VISIBLE);
            oldState = simpleExoplayer.getPlayWhenReady();
            // seekbarchange clears earlier callbacks first, so repeated initialization leaves one
            // polling loop.
            seekbarchange();

        }catch (Exception e) {
			Log.e("mytag", "Exo error : "+ e.toString());
		}

        MuPDFActivity.iv_audioPlayPauseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// After stop has released the player, a press rebuilds it through
				// initializePlayer, which also reinstalls these listeners, and then toggles the
				// new instance.
				if (simpleExoplayer == null) {
					initializePlayer();
				}
				if(simpleExoplayer.isPlaying()) {
					simpleExoplayer.pause();
					MuPDFActivity.iv_audioPlayPauseButton.setImageResource(R.drawable.icon_play);
				} else {
					simpleExoplayer.play();
					MuPDFActivity.iv_audioPlayPauseButton.setImageResource(R.drawable.icon_pause);
				}
			}
		});

        MuPDFActivity.iv_audioStopButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The polling loop keeps running after this but skips its updates while the field
				// is null.
				MuPDFActivity.sb_audioSlider.setProgress(0);
				MuPDFActivity.tv_current_time.setText("00.00");
				MuPDFActivity.tv_total_time.setText("00.00.00");
				MuPDFActivity.iv_audioPlayPauseButton.setImageResource(R.drawable.icon_play);

				// The player is released here, whether it is playing or paused.
				if (simpleExoplayer != null) {
					simpleExoplayer.stop();
					simpleExoplayer.release();
					simpleExoplayer = null;
				}
			}
		});

        MuPDFActivity.sb_audioSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				endPos=seekBar.getProgress();
				Log.d("mytag","onStopTrackingTouch: "+endPos);
				// A drag made while no player exists is recorded but not applied.
				if (simpleExoplayer == null) {
					return;
				}
				// Progress is written as a percentage of the duration in the polling loop, so the
				// drag distance in percent is turned into milliseconds and added to the last
				// polled position. For example, duration 200000 ms, drag 10 to 30: Diff 20, positionMs
				// grows by 40000.
				int Diff=endPos-startPos;
				positionMs += (Diff* simpleExoplayer.getDuration())/100;
				simpleExoplayer.seekTo(positionMs);
				Log.d("mytag","Progress: Diff:: "+Diff+":::"+positionMs+"::"+simpleExoplayer.getDuration());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				startPos=seekBar.getProgress();
				Log.d("mytag","onStartTrackingTouch: "+startPos);
			}
			
			// Empty, so the slider seeks only once the drag ends.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
        
    }

	private void seekbarchange() {

		handler.removeCallbacksAndMessages(null);
		// The max is set only if playback is already under way here; otherwise it keeps its
		// previous value.
		if (simpleExoplayer.isPlaying()) {
			MuPDFActivity.sb_audioSlider.setMax((int) simpleExoplayer.getDuration() / 1000);
			 Log.d("mytag", "Duration "+simpleExoplayer.getDuration());
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if(simpleExoplayer != null) {
				if(simpleExoplayer.isPlaying()) {
					calculateTotalTime();
					positionMs=simpleExoplayer.getCurrentPosition();
					// Example: position 50000 ms of a 200000 ms duration gives progress 25.
					MuPDFActivity.sb_audioSlider.setProgress((int) (positionMs*100/simpleExoplayer.getDuration()));
					Log.d("mytag", "Run:"+positionMs+"::"+(positionMs*100/simpleExoplayer.getDuration()));
					long seconds = simpleExoplayer.getCurrentPosition() / 1000;
					// Example: 3725 s prints as 01:02:05.
					String hms = String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);

					MuPDFActivity.tv_current_time.setText(hms);
				}
				}

				// Reposts itself every 50 ms whether or not a player exists, until
				// removeCallbacksAndMessages clears it.
				handler.postDelayed(this, 50);
			}
		}, 0);
	}

	/**
	 * Rewrites the total-time label on each poll while playing, using the same hh:mm:ss split as
	 * the elapsed time.
	 */
	private void calculateTotalTime() {
		if(simpleExoplayer != null) {
			if (simpleExoplayer.isPlaying()) {
				long seconds = simpleExoplayer.getDuration() / 1000;
				String hms = String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);

				MuPDFActivity.tv_total_time.setText(hms);
			}
		}
	}
}
