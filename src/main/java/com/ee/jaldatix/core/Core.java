/*
 * Keeps one process-wide Core that owns the app's NavController and CoreSetup. getInstance creates
 * it on first use and returns that same object afterwards, until newInstance replaces it.
 */
package com.ee.jaldatix.core;

import com.ee.jaldatix.core.manager.navigation.NavController;
import com.example.nmcore.R;

public class Core {

    private static Core mCoreInstance;
    private NavController mNavController;
    private CoreSetup mCoreSetup;


    public Core() {
        mNavController = new NavController();
        mCoreSetup = new CoreSetup();
    }

    public static Core getInstance() {

        if (hasInstance())
            return mCoreInstance;

        return newInstance();
    }

    /**
     * Replaces the shared instance, so later getInstance calls see a fresh NavController and
     * CoreSetup instead of the earlier ones.
     */
    public static Core newInstance() {

        mCoreInstance = new Core();
        return mCoreInstance;
    }

    public static boolean hasInstance() {
        return (mCoreInstance != null);
    }

    public NavController getNavController() {
        return mNavController;
    }

    public CoreSetup getCoreSetup() {
        return mCoreSetup;
    }

    public int getNotificationIcon() {
        return R.drawable.app_icon_notification;
    }
}
