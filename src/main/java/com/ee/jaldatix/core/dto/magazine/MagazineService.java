/*
 * Fetches one magazine list URL on the IntentService worker thread and sends the parsed list back
 * through a Messenger supplied by the caller. onHandleIntent stores the messenger, URL and
 * last-store flag from the intent extras in fields. showMagazineResults then parses the response
 * and packs the list together with those same fields into a Bundle. A failure while fetching or
 * parsing is printed and no message is sent.
 */
package com.ee.jaldatix.core.dto.magazine;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.ee.jaldatix.core.utility.InternetUtility;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;

public class MagazineService extends IntentService {

    public static String magazineStoreKey;
    String magazineUrl;
    Bundle magazineBundle;
    Messenger messenger;
    private boolean isLastStore = false;

    public MagazineService() {
        super("MagazineService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // The "magazineHandler" extra must hold a Messenger. When an intent has no extras, the
            // field keeps whatever an earlier intent on this instance set.
            messenger = (Messenger) extras.get("magazineHandler");
        }
        magazineUrl = intent.getStringExtra("magazineUrl");
        Log.d("mytag", "onHandleIntent:magazineUrl: " + magazineUrl);
        isLastStore = intent.getBooleanExtra("magazineLastStore", false);

        try {
            String magazineJsonData = InternetUtility.getServerResponse(magazineUrl);
            showMagazineResults(magazineJsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMagazineResults(String magazineResults) {
        magazineBundle = new Bundle();
        try {
            List<MagazineDetailDto> magazineList = Magazine.parseMagazineDetailData(magazineResults);
            Message msg = Message.obtain();
            magazineBundle.putString("magazineUrl", magazineUrl);
            magazineBundle.putBoolean("magazineLastStore", isLastStore);
            // putSerializable takes a Serializable, so the List is cast. The cast holds only when
            // the list class returned by the parser implements it.
            magazineBundle.putSerializable("magazineList", (Serializable) magazineList);
            msg.setData(magazineBundle);
            try {
                // A RemoteException, for example when the receiving side has gone away, is only
                // printed.
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
