package com.ee.jaldatix.core.interfaces;

import androidx.fragment.app.FragmentActivity;

/**
 * Set by each app on CoreSetup: shows the screen a tag names (e.g. "login", "settings") in the
 * given container of the activity.
 */
public interface LayoutUpdateListner {
    void onLayoutUpdateListner(FragmentActivity activity, int containerId, String tag);
}
