package com.ee.jaldatix.core.task;

import android.os.AsyncTask;
import android.util.Log;

import com.goebl.david.Webb;

/**
 * POSTs a JSON body in the background and hands the reply body to the listener on the main
 * thread, or null when the request failed.
 */
public class PostCommonAsyncTask extends AsyncTask<Void, Void, String> {

    private final String mUrl;
    private final String mJson;
    private final OnAsyncTaskComplete mListener;

    public PostCommonAsyncTask(String url, String json, OnAsyncTaskComplete listener) {
        mUrl = url;
        mJson = json;
        mListener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return Webb.create().post(mUrl)
                    .header(Webb.HDR_CONTENT_TYPE, Webb.APP_JSON)
                    .body(mJson)
                    .useCaches(false)
                    .asString()
                    .getBody();
        } catch (Exception e) {
            Log.d("mytag", "PostCommonAsyncTask: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (mListener != null) {
            mListener.onTaskComplete(result);
        }
    }

    public interface OnAsyncTaskComplete {
        void onTaskComplete(String result);
    }
}
