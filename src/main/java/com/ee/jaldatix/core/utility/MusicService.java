/*
 * Plays a radio stream with one MediaPlayer inside a bound, foreground service. MusicUtility binds
 * through MusicBinder to get this instance directly, then drives it with playStream, isPlaying and
 * stopEntirely, and onStartCommand posts the foreground notification. The player is created in
 * onCreate with this service as its listener and released in onDestroy. After release, the null
 * checks make play, isPlaying and stopEntirely do nothing. When playback completes, the player is
 * reset and MusicUtility's button is updated.
 */
package com.ee.jaldatix.core.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;

public class MusicService extends Service implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Null before onCreate and after onDestroy; the public methods guard against that except
     * playStream.
     */
    private MediaPlayer player;
    // Binder given to clients
    private final IBinder musicBind = new MusicBinder();

    /**
     * Returns the service object itself, so a client can call its methods only if it casts the
     * IBinder in the same process.
     */
    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    public MusicService() {
    }

    public static final String NOTIFICATION_CHANNEL_ID = "1234";
    @Override
    public void onCreate() {
        // create the service
        super.onCreate();
        // initialize player
        player = new MediaPlayer();

        player.setWakeMode(getApplicationContext(),
                1);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // playStream later replaces this prepared listener with the caller's own listener.
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start command posts the notification again and calls startForeground with id 1.
        // That call has to follow startForegroundService from MusicUtility.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
                .setContentText(getApplicationContext().getResources().getString(R.string.app_name) + " FM")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "name", NotificationManager.IMPORTANCE_DEFAULT);

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);

        super.startForeground(1, builder.build());

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when a client binds again.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // When the stream ends, loaderRequired is set so the next start shows the loading dialog.
        // The icon is refreshed, and the player is reset so it can take a new data source.
        Log.e("on completion", "completed");
        MusicUtility.getInstance().loaderRequired = true;
        MusicUtility.getInstance().updateRadioButton();
        stopEntirely();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Returning false makes MediaPlayer go on to call onCompletion, which resets the player
        // and updates the button.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        //start playback
        mediaPlayer.start();
    }

    public void play(){
        if (player!=null) {
            // Sets both channels to full volume before resuming playback.
            player.setVolume(1, 1);
            player.start();
        }else{
            Log.e("RADIO", "player NOT SET!!!");
        }
    }

    /**
     * stop throws IllegalStateException in states such as idle, and that exception is caught on
     * its own so reset still runs. reset puts the player back in the idle state that setDataSource
     * in playStream requires.
     */
    public void stopEntirely(){
        Log.e("stop", "entirely= ");
        if(player!=null){
            try{
                try{
                    player.stop();
                }catch (IllegalStateException e){
                    Log.e("exception", "stop= "+e);
                }
                player.reset();
            }catch (Exception e){
                Log.e("exception", "exception= "+e);
                e.printStackTrace();
            }
        }
    }

    public boolean isPlaying(){
        if(player!=null){
            return player.isPlaying();
        }else{
            return false;
        }
    }

    /**
     * Needs the player in its idle state, either new or after stopEntirely. Otherwise
     * setDataSource throws, the error is logged and nothing plays. The caller's listener replaces
     * this service's onPrepared, so the caller starts playback once preparation finishes.
     */
    public void playStream(MediaPlayer.OnPreparedListener onPreparedListener){
        Log.e("radio","url= "+ CoreConstant.RadioUrl);
        try {
            player.setDataSource(CoreConstant.RadioUrl);
            player.prepareAsync();
            player.setOnPreparedListener(onPreparedListener);


        }catch (Exception e){
            Log.e("MUSIC SERVICE", "Error setting data source", e);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        Log.e("buffer","buffering== " + i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the native player and nulls the field, so later calls from MusicUtility hit the
        // null checks.
        if(player!=null){
            player.release();
            player = null;
        }
        super.stopForeground(true);
        Log.e("music", "service stop= ");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        // Removes the foreground notification when the app's task is swiped away.
        super.stopForeground(true);
        super.onTaskRemoved(rootIntent);
    }
}
