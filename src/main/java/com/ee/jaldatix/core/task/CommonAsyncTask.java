package com.ee.jaldatix.core.task;

import android.os.AsyncTask;

import com.ee.jaldatix.core.utility.InternetUtility;

/**
 * Runs one HTTP GET in the background and hands the body to the listener on the main thread, or
 * null when the request failed or the server did not answer with a success status.
 */
public class CommonAsyncTask extends AsyncTask<Void, Void, String> {

    private final String mUrl;
    private final OnAsyncTaskComplete mListener;

    public CommonAsyncTask(String url, OnAsyncTaskComplete listener) {
        mUrl = url;
        mListener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return InternetUtility.getServerResponse(mUrl);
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
