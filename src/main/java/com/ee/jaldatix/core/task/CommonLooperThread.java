package com.ee.jaldatix.core.task;

import android.os.Handler;
import android.os.Looper;

/**
 * A worker thread with its own Looper; once started, work is posted to it through mHandler.
 */
public class CommonLooperThread extends Thread {

    public volatile Handler mHandler;

    /**
     * Returns only once the thread has set mHandler, so a caller can post to it at once.
     */
    @Override
    public synchronized void start() {
        super.start();
        boolean interrupted = false;
        while (mHandler == null) {
            try {
                wait();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (this) {
            mHandler = new Handler(Looper.myLooper());
            notifyAll();
        }
        Looper.loop();
    }
}
