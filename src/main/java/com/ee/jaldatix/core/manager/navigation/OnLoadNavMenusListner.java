package com.ee.jaldatix.core.manager.navigation;

import android.content.Context;

import java.util.ArrayList;

/**
 * Set by each app on CoreSetup; fills the navigation menu list the NavController shows.
 */
public interface OnLoadNavMenusListner {
    void loadMenuItems(Context ctx, ArrayList<NavMenuDao> navmenu);
}
