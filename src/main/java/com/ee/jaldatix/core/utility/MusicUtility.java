/*
 * Connects one screen's radio button to MusicService as a process-wide singleton. Load has to run
 * first: it records the activity and button, creates the loading dialog, and clears them when that
 * activity is destroyed. The first startMusic binds and starts the service, and later calls toggle
 * between stopping a playing stream and restarting it through playStream. Each prepared callback
 * dismisses the dialog, refreshes the icon and clears loaderRequired. updateRadioButton picks the
 * stop, play or close icon from the service state.
 */
package com.ee.jaldatix.core.utility;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ImageView;

import com.example.nmcore.R;

import nl.jaldatix.ReaderConstants;

public class MusicUtility {
    private static MusicUtility Instance;
    public Activity mActivity;
    private boolean musicBound = false;
    private MusicService musicSrv;
    /**
     * Set on the first startMusic and never cleared, so every later call takes the toggle path.
     */
    private Intent musicIntent;
    private Dialog myLoader;
    public ImageView musicButton;
    /**
     * True means the next startMusic shows the loading dialog. It is cleared once a stream is
     * prepared and set again after a stop, a completion or a disconnect.
     */
    public Boolean loaderRequired = true;

    private MusicUtility() {

    }

    public static MusicUtility getInstance() {
        if (Instance == null) {
            Instance = new MusicUtility();
        }
        return Instance;
    }

    /**
     * Writes through Instance, so the object must come from getInstance.
     */
    public void Load(Activity activity,ImageView musicButton) {
        Instance.mActivity = activity;
        Instance.musicButton = musicButton;
        myLoader = ReaderConstants.showDialog(activity);
        myLoader.setCanceledOnTouchOutside(true);
        // A new callback is registered on every Load call, and each one unregisters itself only
        // when its own activity is destroyed.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a != activity) {
                    return;
                }
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                // Example: Load(A) then Load(B), then A is destroyed. mActivity is B, so B's
                // button and dialog stay in place.
                if (mActivity == activity) {
                    mActivity = null;
                    MusicUtility.this.musicButton = null;
                    if (myLoader != null) {
                        myLoader.dismiss();
                        myLoader = null;
                    }
                }
            }
        });
    }

    public void StopMusic(){
        if(musicSrv != null) {
            if (musicSrv.isPlaying()) {
                musicSrv.stopEntirely();
            }
            // The icon is refreshed whenever the service is bound, even if it was not playing.
            updateRadioButton();
        }
    }

    public void startMusic() {
        // A new connection object is built on each call, but it is only used the first time, when
        // musicIntent is null.
        ServiceConnection musicConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
                musicSrv = binder.getService();
                // The first connection starts streaming at once, with no extra tap needed.
                musicSrv.playStream(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        if(myLoader!=null) {
                            myLoader.dismiss();
                        }
                        updateRadioButton();
                        loaderRequired = false;
                    }
                });
                musicBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                musicBound = false;
                musicSrv.stopEntirely();
                // The next start after a lost connection shows the loader again.
                loaderRequired = true;
            }

            @Override
            public void onBindingDied(ComponentName name) {

            }
        };
        if (loaderRequired &&myLoader!=null) {
            myLoader.show();
        }
        // Uses the application context so the binding outlives the activity. BIND_AUTO_CREATE
        // creates the service, and startForegroundService leads to onStartCommand posting the
        // notification.
        if (musicIntent == null) {
            musicIntent = new Intent(mActivity, MusicService.class);
            mActivity.getApplicationContext().bindService(musicIntent, musicConnection, Context.BIND_AUTO_CREATE);
            mActivity.getApplicationContext().startForegroundService(musicIntent);
        } else {
            // Until onServiceConnected has run, musicSrv is null and a repeated tap does nothing.
            if(musicSrv != null) {
                if (musicSrv.isPlaying()) {
                    musicSrv.stopEntirely();
                    loaderRequired = true;
                } else {
                    musicSrv.playStream(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            if(myLoader!=null) {
                                myLoader.dismiss();
                            }
                            updateRadioButton();
                            loaderRequired = false;
                        }
                    });

                }
                // Right after playStream the player is not playing yet, so this shows the play
                // icon until the prepared callback updates it again.
                updateRadioButton();
            }
        }
    }

    public void updateRadioButton(){
        if (musicButton == null) {
            return;
        }
        if( musicSrv!= null) {
            if (musicSrv.isPlaying()) {
                musicButton.setImageResource(R.drawable.ic_radio_stop);
            } else {
                musicButton.setImageResource(R.drawable.ic_radio_play);
            }
        }else{
            // The close icon shows while no service instance has been received.
            musicButton.setImageResource(R.drawable.close_btn);
        }
    }

}
