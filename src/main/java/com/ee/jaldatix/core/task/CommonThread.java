/*
 * Runs one blocking HTTP request on its own thread and hands the response string, or null on any
 * exception, to a listener on the main thread. The constructor starts the thread itself, so
 * callers never call start. The keyed constructor uses a process-wide synchronized set to skip a
 * request whose key is already in flight.
 */
package com.ee.jaldatix.core.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ee.jaldatix.core.utility.InternetUtility;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CommonThread extends Thread {

    private CommonAsyncTask.OnAsyncTaskComplete mListener;
    private String apiUrl;
    private String key;
    private Handler mHandler;
    /**
     * Holds the keys of requests in flight; it is static and shared by all instances, which is why
     * access is synchronized.
     */
    static Set<String> keysToCheckRedundentApiCall = Collections.synchronizedSet(new HashSet<String>());

    public CommonThread(String url, CommonAsyncTask.OnAsyncTaskComplete mListener) {
        mHandler = new Handler(Looper.getMainLooper());
        this.mListener = mListener;
        this.apiUrl = url;
        start();
    }

    public CommonThread(String url, String key, CommonAsyncTask.OnAsyncTaskComplete mListener) {
        mHandler = new Handler(Looper.getMainLooper());
        this.mListener = mListener;
        this.apiUrl = url;
        this.key = key;

        // If the key is already present, the thread is never started and this listener is never
        // called.
        if(!keysToCheckRedundentApiCall.add(key)) {
            // A call with this key is already running
        } else {
            start();
        }
    }

    @Override
    public void run() {
        try {
            // MAKE HTTP API CALL HERE
            Log.d("Api_Response", "on request"+key);
            String response = InternetUtility.getServerResponse(apiUrl);

            // The key is removed before the callback is posted, so a request with the same key can
            // start again as soon as this response arrives.
            if(key != null) {
                keysToCheckRedundentApiCall.remove(key);
            }

            final String finalResponse = response;

            Log.d("Api_Response", "on response success"+key+" "+response);
            // Posting through the main-looper handler lets the listener touch the UI.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onTaskComplete(finalResponse);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            if(key != null) {
                keysToCheckRedundentApiCall.remove(key);
            }
            Log.d("Api_Response", "on response failure");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onTaskComplete(null);
                }
            });
        }
    }
}
