/*
 * Receives magazine download broadcasts and forwards them to the listener registered in Core's
 * setup. A progress broadcast passes a percentage to that listener and to the shared QueueHandler.
 * A completion broadcast records the magazine in the stored map of downloaded magazines, tells the
 * listener it succeeded and may post a notification that reopens the app on the downloaded PDF,
 * while a failure broadcast tells the listener it failed. Each branch first checks that the
 * broadcast names this app's package, so the same actions sent for other packages are ignored.
 */
package com.ee.jaldatix.core.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.example.nmcore.R;

import java.util.HashMap;

public class DownloadReceiver extends BroadcastReceiver {

    /**
     * Used both to create the channel and on the builder, so the two must match for the
     * notification to show on channel-based Android versions.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "4565";
    public static final String ACTION_DOWNLOAD_PROGRESS = "com.ee.jaldatix.core.utility.DOWNLOAD_PROGRESS";
    public static final String ACTION_DOWNLOAD_COMPLETE = "com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE";
    public static final String ACTION_DOWNLOAD_FAILED = "com.ee.jaldatix.core.utility.DOWNLOAD_FAILED";
    /**
     * Written on each completion broadcast and used right after to build the notification.
     */
    private String downloadLocation;
    NotificationChannel notificationChannel;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // The listener is looked up on each broadcast and may be null when none is registered, so
        // each call below checks it first.
        OnMagazineContentDownloadListener downloadCallback
                = Core.getInstance().getCoreSetup().getOnMagazineContentDownloadListener();
        if(ACTION_DOWNLOAD_PROGRESS.equals(action)) {

            // A missing extra reads as 100.
            int getDowloadingProgress = intent.getIntExtra("download_download_count",100);

            try {
                Log.d("InterUtitlity", "onReceive: Download Progress Listener invoked");

                Log.d("InterUtitlity", "onReceive: Broadcast Received ACTION_DOWNLOAD_COMPLETE!!!...");
                // Progress broadcasts must also carry the INTENT_CLASS extra before the package is
                // compared.
                if (intent.hasExtra(CoreConstant.INTENT_CLASS)) {
                    String packgeName = intent.getStringExtra(CoreConstant.TAG_CURRENT_PACKAGE);
                    String com = context.getPackageName();
                    if (com.equals(packgeName)) {
                        // Both updates depend on a registered listener, so QueueHandler gets no
                        // progress when none is set.
                        if (downloadCallback != null) {
                            downloadCallback.onMagazineContentDownloadingProgress(getDowloadingProgress);
                            QueueHandler.shared.updateDownloadManagerPercentage(getDowloadingProgress);
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("InterUtitlity", "onReceive:ACTION_DOWNLOAD_PROGRESS EXC: " + e);
            }
        }
        else {
            try {

                // Read before the action is tested, so it may be null for any action; the listener
                // is still called with it on completion.
                MagazineDetailDto magazineDetail = (MagazineDetailDto) intent.getSerializableExtra("download_object");
                String packageName = intent.getStringExtra(CoreConstant.TAG_CURRENT_PACKAGE);

                // Any other action with a matching package falls through here with no effect.
                if (context.getPackageName().equals(packageName)) {
                    if (ACTION_DOWNLOAD_COMPLETE.equals(action)) {

                        Log.d("InterUtitlity", "onReceive: Broadcast Received ACTION_DOWNLOAD_COMPLETE!!!...");
                        downloadLocation = intent.getStringExtra("download_location");

                        if (magazineDetail != null) {
                            // Check if already present in map
                            Long magazineId = magazineDetail.id;
                            // The map is keyed by the id as a string; an id already present is
                            // left alone and nothing is written back.
                            HashMap<String, MagazineDetailDto> downloadedMagazine = FileUtility.getDownloadedMagazine(context);
                            if(downloadedMagazine != null) {
                                if (!downloadedMagazine.containsKey(magazineId.toString())) {
                                    downloadedMagazine.put(magazineId.toString(), magazineDetail);
                                    FileUtility.addDownloadedMagazine(context, downloadedMagazine);
                                }
                            }
                            else {
                                // With no stored map yet, a new one holding only this magazine is
                                // created and saved.
                                downloadedMagazine = new HashMap<>();
                                downloadedMagazine.put(magazineId.toString(), magazineDetail);
                                FileUtility.addDownloadedMagazine(context, downloadedMagazine);
                            }
                        }

                        if (downloadCallback != null) {
                            downloadCallback.onMagazineContentDownloaded(true, magazineDetail);
                        }

                        // A notification needs both a detail object and
                        // disableDownloadNotification set to false.
                        if (!CoreConstant.disableDownloadNotification && magazineDetail != null)
                            showNotification(context, magazineDetail.id, downloadLocation);

                    } else if (ACTION_DOWNLOAD_FAILED.equals(action)) {

                        if (downloadCallback != null) {
                            downloadCallback.onMagazineContentDownloaded(false, magazineDetail);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showNotification(Context context, long bookId, String downloadedDir) {
        try {
            // For downloadedDir "/files/" and id 42 this gives "/files/42/42.pdf", so the
            // directory must end with a separator.
            Uri pdfUri = Uri.parse(downloadedDir+bookId+"/" + bookId + ".pdf");
            Log.d("InterUtitlity", "showNotification: getPackageName:: " + context.getPackageName());
            // getLaunchIntentForPackage can return null; the exception that follows is caught
            // below and no notification appears.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the launch activity, which
            // then gets this intent through onNewIntent instead of being recreated.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("OVERLAYLIBRARY", downloadedDir+bookId+"/");
            intent.putExtra("MAGAZINEID", bookId);
            intent.putExtra("HIDEMORE", true);
            intent.putExtra("HIDEPINPOINTS", Core.getInstance().getCoreSetup().isPinpointHidden());
            intent.putExtra("PAGE", "0");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(pdfUri);

            // With request code 0 and FLAG_UPDATE_CURRENT, a later notification replaces the
            // extras held by the earlier pending intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(Core.getInstance().getNotificationIcon())
                    .setColor(ContextCompat.getColor(context, R.color.black))
                    .setTicker(context.getString(R.string.download_complete))
                    .setContentTitle("Download")
                    .setContentText(context.getString(R.string.download_complete))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            notification.setChannelId(NOTIFICATION_CHANNEL_ID);

            // NotificationChannel exists from API 26 on, and creating a channel whose ID already
            // exists keeps the behaviour settings it was first created with.
            notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,"name", NotificationManager.IMPORTANCE_HIGH);
            //set configuration and behaviour
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // Values alternate off and on durations in milliseconds, starting with a 100 ms pause.
            notificationChannel.setVibrationPattern(new long[]{100,200,300,400,500,400,300,200,400});

            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            // The notification ID is fixed at 0, so each completion notice replaces the previous
            // one.
            notificationManager.notify(0, notification.build());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("InterUtitlity", "showNotification: EXC::" + e);
        }
    }

}
