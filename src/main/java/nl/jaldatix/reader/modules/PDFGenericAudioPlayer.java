/*
 * Plays an audio URL with Android's MediaPlayer and drives the audio controls that MuPDFActivity
 * exposes as static fields. The constructor makes the given view focusable for the back key, shows
 * the panel, prepares the source asynchronously through mediaplayer and installs the button
 * listeners. Once prepared, playback starts and a handler loop runs every 50 ms, writing slider
 * progress in milliseconds and hh:mm:ss labels. stop, change_url, the stop button and the back key
 * each cancel that loop and release the player. Afterwards play/pause rebuilds the player, while
 * change_url does nothing until one exists.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.example.nmreaderlib.R;

import java.io.IOException;

public class PDFGenericAudioPlayer {
    private RelativeLayout audioPlayer;

    /**
     * Null between a release and the next mediaplayer call.
     */
    MediaPlayer mediaPlayer=null ;
    /**
     * Runs the polling runnable. removeCallbacksAndMessages(null) on it ends the loop.
     */
    Handler handler=new Handler();

    /**
     * The address the play/pause button falls back to when no player exists. change_url passes its
     * own argument and leaves this field unchanged.
     */
    String url;
    Runnable updateSeekBar;
    public PDFGenericAudioPlayer(final String url, View view, Context context) {
        this.url = url;
		Log.e("url", "== "+this.url);
        try{
            // The view must hold focus to receive key events, so the back-key listener works only
            // while it keeps focus.
            view.setFocusableInTouchMode(true);
            view.requestFocus();

            view.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {

						/**
                         * Stop the media player when the back button is presssed.
                         */

                        handler.removeCallbacksAndMessages(null);
                        if(mediaPlayer!=null){
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }
                    // Returns false so the back key still gets its normal handling after playback
                    // stops.
                    return false;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }


        // mediaplayer reuses this instance, because it allocates only when the field is null.
        mediaPlayer = new MediaPlayer();
        MuPDFActivity.audioPlayer.setVisibility(View.VISIBLE);
        mediaplayer(this.url);
        MuPDFActivity.audioPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no player, a press rebuilds one from the constructor's url, and it starts
                // playing once prepared.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
						Log.d("mytag","pause: ");
                        MuPDFActivity.audioPlayPauseButton.setImageResource(R.drawable.icon_pause);
                        mediaPlayer.pause();
                    } else {
						Log.d("mytag","Play: "+PDFGenericAudioPlayer.this.url);
                        MuPDFActivity.audioPlayPauseButton.setImageResource(R.drawable.icon_play);
                        mediaPlayer.start();
                    }
                }else
                    mediaplayer(PDFGenericAudioPlayer.this.url);
            }

        });

        MuPDFActivity.audioStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                handler.removeCallbacksAndMessages(null);
                MuPDFActivity.seekBar.setProgress(0);
                MuPDFActivity.audioCurrentTime.setText("00.00");
                MuPDFActivity.audioTotalTime.setText("00.00.00");
                MuPDFActivity.audioPlayPauseButton.setImageResource(R.drawable.icon_play);
                if(mediaPlayer!=null){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

            }
        });

    }


    private void mediaplayer(String url){

        if (mediaPlayer == null) {
            mediaPlayer= new MediaPlayer();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            // prepareAsync returns at once, and playback begins in onPrepared. Each new source
            // goes to a fresh instance, since change_url and the stop paths release and null the
            // old one first.
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
			Log.d("mytag","mediaplayer: EXC:"+e);
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            //this method start only when prepared Async is completed
            public void onPrepared(MediaPlayer player) {

                player.start();
                seekbarchange();

            }
            private void seekbarchange() {

                // The max is the duration in milliseconds, so progress and seekTo share the unit
                // of getCurrentPosition. Example: in a 180000 ms track, a drag to 90000 seeks to
                // the middle.
                MuPDFActivity.seekBar.setMax(mediaPlayer.getDuration());
                Log.d("TOTALDURATION",Integer.toString(mediaPlayer.getDuration()));

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // While the player is paused or null nothing is written, but the runnable
                        // still reposts until the handler is cleared.
                        if (mediaPlayer != null) {
                            if(mediaPlayer.isPlaying()) {
                            	
                                long seconds = mediaPlayer.getDuration() / 1000;
                                // Example: 245000 ms is 245 s, shown as 00:04:05.
                                String hms = String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);

                                MuPDFActivity.audioTotalTime.setText(hms);

                                long current_position = mediaPlayer.getCurrentPosition();

                                MuPDFActivity.seekBar.setProgress((int) current_position);

                                seconds = mediaPlayer.getCurrentPosition() / 1000;
                                hms = String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);

                                MuPDFActivity.audioCurrentTime.setText(hms);
                            }
                        }

                        handler.postDelayed(this,50);
                    }
                },0);
            }

        });

        //THIS METHOD IS USED IF USER LISTEN FROM MIDLE BY MOVING THE TIMER SEEKBAR
        MuPDFActivity.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags seek. The loop's own setProgress calls pass fromUser false, so
                // they never seek.
                if(fromUser && mediaPlayer != null){
                    mediaPlayer.seekTo(progress);
                }
                Log.d("PROGRESSLOGGED",Integer.toString(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Acts only when a player exists. It resets the controls, releases the old player and prepares
     * the new url on a fresh instance.
     */
    public void change_url(String url){
        if(mediaPlayer!=null){

            handler.removeCallbacksAndMessages(null);
            MuPDFActivity.seekBar.setProgress(0);
            MuPDFActivity.audioCurrentTime.setText("00.00");
            MuPDFActivity.audioTotalTime.setText("00.00.00");
            MuPDFActivity.audioPlayPauseButton.setImageResource(R.drawable.icon_play);
            if(mediaPlayer!=null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // mediaplayer also reinstalls the seek-bar listener, which reaches the new player
            // through the field.
            mediaplayer(url);

        }
    }

    /**
     * Does the same teardown as the stop button, for callers outside this class. With no player it
     * only resets the controls.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        MuPDFActivity.seekBar.setProgress(0);
        MuPDFActivity.audioCurrentTime.setText("00.00");
        MuPDFActivity.audioTotalTime.setText("00.00.00");
        MuPDFActivity.audioPlayPauseButton.setImageResource(R.drawable.icon_play);
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }



}
