/*
 * Acts on header view taps by view id: the drawer button toggles the drawer through the core's
 * NavController, and other ids are ignored.
 */
package com.ee.jaldatix.core.manager.navigation;

import android.view.View;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.example.nmcore.R;

/**
 * Click actions of the header views.
 */
public class NavigationHandler {

    public static void handleClickAction(CoreChildActivity activity, View view) {
        if (view.getId() == R.id.action_drawer_show) {
            Core.getInstance().getNavController().toggleDrawer();
        }
    }
}
