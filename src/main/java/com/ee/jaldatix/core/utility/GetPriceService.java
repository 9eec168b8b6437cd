/*
 * Looks up the current price of one magazine per queued intent, inside a foreground intent
 * service. Each intent carries a serialized MagazineDetailDto, list-position extras and optionally
 * a Messenger. The service passes the DTO to Magazine.getMagazinePrice, writes the returned price
 * into newPrice, and sends a Message back holding the DTO and the echoed extras. onCreate promotes
 * the service to foreground, and onTaskRemoved removes that notification.
 */
package com.ee.jaldatix.core.utility;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.example.nmcore.R;

public class GetPriceService extends IntentService {

    /**
     * Kept between intents: when an intent has no extras at all, the Messenger from an earlier
     * intent is used again.
     */
    Messenger messenger;
    /**
     * Overwritten by every intent; the price callback works on the DTO handed to it rather than on
     * this field.
     */
    MagazineDetailDto magazine;

    public GetPriceService() {
        super("GetPrice");
    }

    /**
     * Uses the same notification id 1 as MusicService but a different channel id.
     */
    String NOTIFICATION_CHANNEL_ID = "1000";

    @Override
    public void onCreate() {
        try {
            // Posts a notification through startForeground so the service can run as a foreground
            // service.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
                    .setContentText("")
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setVibrate(null)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "name", NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            super.startForeground(1, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onCreate: GetPrice Ex:" + e);
        }
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                messenger = (Messenger) extras.get("messenger");
            }
            // The price arrives after later intents may have set another screen's messenger.
            final Messenger replyTo = messenger;
            // Missing extras default to -1 for position, id and imgid and to 0 for index. They are
            // sent back unchanged so the receiver can match the reply to its item.
            final boolean isLast = intent.getBooleanExtra("isLast", false);
            final int position = intent.getIntExtra("magazine_position", -1);
            final int id = intent.getIntExtra("id", -1);
            final int imgid = intent.getIntExtra("imgid", -1);
            final int index = intent.getIntExtra("index", 0);

            // If the extra is absent, magazine is null and magazine.id throws; the outer catch
            // logs it and no reply is sent.
            magazine = (MagazineDetailDto) intent.getSerializableExtra("download_object");

            // The callback may run after onHandleIntent returns, so it reads only the final locals
            // captured here and not the shared fields.
            Magazine.getMagazinePrice(this, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), magazine.id, magazine, new Magazine.OnGetMagazinePriceListener() {
                @Override
                public void onGetPrice(String price, MagazineDetailDto magazineDto) {
                    Log.e("mytag", "onGetPrice:price: " + price);
                    // The price is stored on the callback's DTO, which is the object serialized
                    // into the reply below.
                    magazineDto.newPrice = price;

                    // All data travels in the Bundle; the Message's what and arg fields are left
                    // unset.
                    Message message = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("download_object", magazineDto);
                    bundle.putInt("magazine_position", position);
                    bundle.putBoolean("isLast", isLast);
                    bundle.putInt("index", index);
                    bundle.putInt("id", id);
                    bundle.putInt("imgid", imgid);

                    message.setData(bundle);
                    try {
                        replyTo.send(message);
                    } catch (RemoteException e) {
                        // A RemoteException, for example when the receiving side is gone, is
                        // logged and that reply is dropped.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onHandleIntent: Exc:" + e);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            // stopForeground(true) also removes the notification posted in onCreate.
            super.stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onTaskRemoved: Exc: " + e);
        }

        super.onTaskRemoved(rootIntent);
    }
}
