package com.ee.jaldatix.core.manager.navigation;

import android.content.Context;

import com.ee.jaldatix.core.Core;

/**
 * Reloads the side menu: the app's OnLoadNavMenusListner fills the NavController's menu list,
 * then the drawer adapter is rebuilt and attached.
 */
public class SideNavigationLoader {

    public void loadMenu(Context context) {
        NavController navController = Core.getInstance().getNavController();
        OnLoadNavMenusListner listener = Core.getInstance().getCoreSetup().getOnLoadNavMenusListner();
        if (listener != null) {
            navController.getNavigationOptions().clear();
            listener.loadMenuItems(context, navController.getNavigationOptions());
        }
        navController.refreshAdapter();
        navController.setMenuAdapter();
    }
}
