/*
 * Stand-in for Google Analytics, because the served version does not load beside the other Play
 * services and the service is not rebuilt: trackers log their hits, nothing is sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private final Logger mLogger = new Logger();
    private boolean mDryRun;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    public void setDryRun(boolean dryRun) {
        mDryRun = dryRun;
    }

    public Logger getLogger() {
        return mLogger;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public static class Logger {
        public int logLevel;

        public void setLogLevel(int level) {
            logLevel = level;
        }
    }
}
