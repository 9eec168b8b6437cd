package com.ee.jaldatix.core.task;

import android.os.Handler;
import android.os.Looper;

/**
 * A worker thread with its own Looper; once started, work is posted to it through mHandler.
 */
public class CommonLooperThread extends Thread {

    public Handler mHandler;

    @Override
    public void run() {
        Looper.prepare();
        mHandler = new Handler(Looper.myLooper());
        Looper.loop();
    }
}
