/*
 * Login screen for the SB3 storyboard. During setup it marks the core configuration as "SB3",
 * reports the storyboard to the tag manager and installs the layout-update and navigation-menu
 * listeners. Once created, it registers the device with the store if the internet is available.
 * When the category filter screen returns OK, it reloads the magazine list if that list is the
 * fragment currently shown.
 */
package com.jaldatix.storyboard3;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.LoginCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.jaldatix.storyboard3.fragments.MagazineFragment;
import com.jaldatix.storyboard3.listener.OnLayoutUpdateListener;
import com.jaldatix.storyboard3.listener.OnLoadNavigationMenuListener;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class StoryBoard3LoginActivity extends LoginCoreActivity {

    @Override
    public boolean onSetup(CoreSetup coreSetup) {
        super.onSetup(coreSetup);
        coreSetup.setStotryboardType("SB3");
        TagManagerUtil.pushStoryBoard(this, "storyBoard3");
        // The core setup holds these listeners so that the base login flow can call back into
        // SB3-specific layout and menu handling.
        coreSetup.setLayoutUpdateListner (new OnLayoutUpdateListener());
        coreSetup.setOnLoadNavMenusListner (new OnLoadNavigationMenuListener());
        return false;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        if(InternetUtility.isInternetAvailable(StoryBoard3LoginActivity.this)) {
            // The push notification app ID is stored as a string and must parse as an int here.
            // Registration is skipped entirely when offline.
            registerDeviceToStore(CoreApiConstants
                    .getDeviceRegistrationUrl(StoryBoard3LoginActivity.this,
                            Integer.parseInt(Core.getInstance().getCoreSetup().getPushNotificationAppID()),
                            CommonUtility.getDeviceInfo()));
        }
    }

    //Reload the magazine list when the category filter returned OK
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Request code 1 is the category filter request, and other codes are ignored.
        if(requestCode == 1) {
            getIntent().getIntExtra("result", 0);
            if(resultCode == CategoryFilterActivity.OKstatus) { //OK
                // Only a MagazineFragment in the core container is reloaded. Any other fragment
                // there, or an empty container, leaves the result unused.
                Fragment fragment = getSupportFragmentManager().findFragmentById(com.example.nmstoryboard3.R.id.core_container_fl);
                if(fragment instanceof MagazineFragment) {
                    ((MagazineFragment)fragment).reloadDataFromPopup();
                }
            }
        }
    }

}
