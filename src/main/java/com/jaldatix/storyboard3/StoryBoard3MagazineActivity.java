/*
 * Main magazine screen for the SB3 storyboard. During setup it applies the language, marks the
 * configuration as "SB3", reports the storyboard to the tag manager, clears the stored
 * download-magazine map and installs the layout and navigation listeners. Once created, it
 * registers the device with the store when online. A result from the category filter marked OK
 * reloads the magazine fragment if that fragment is showing.
 */
package com.jaldatix.storyboard3;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.jaldatix.storyboard3.fragments.MagazineFragment;
import com.jaldatix.storyboard3.listener.OnLayoutUpdateListener;
import com.jaldatix.storyboard3.listener.OnLoadNavigationMenuListener;

import java.util.HashMap;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class StoryBoard3MagazineActivity extends MagazineCoreActivity {

    @Override
    public boolean onSetup(CoreSetup coreSetup) {
        super.onSetup(coreSetup);
        coreSetup.setLanguage(StoryBoard3MagazineActivity.this);
        coreSetup.setStotryboardType("SB3");
        TagManagerUtil.pushStoryBoard(this, "storyBoard3");


        // A missing stored map is treated as empty.
        HashMap<String, Integer> hm = FileUtility.getDownloadMagazineHashmap(getBaseContext());
        if(hm == null)
            hm = new HashMap<String, Integer>();
        // A non-empty stored map is replaced with an empty one and saved, so each setup starts
        // with no recorded downloads. An already empty map is not rewritten.
        if(hm != null && hm.size() > 0) {
            hm = new HashMap<String, Integer>();
            FileUtility.addDownloadMagazine(getBaseContext(), hm);
        }


        coreSetup.setLayoutUpdateListner(new OnLayoutUpdateListener());
        coreSetup.setOnLoadNavMenusListner(new OnLoadNavigationMenuListener());
        return false;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        if(InternetUtility.isInternetAvailable(StoryBoard3MagazineActivity.this)) {
            registerDeviceToStore(CoreApiConstants
                    .getDeviceRegistrationUrl(StoryBoard3MagazineActivity.this,
                            Integer.parseInt(Core.getInstance().getCoreSetup().getPushNotificationAppID()),
                            CommonUtility.getDeviceInfo()));
        }
    }

    //Reload the magazine list when the category filter returned OK
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1) {
            // A missing result Intent gives 0, and the value is only logged.
            int result = data != null ? data.getIntExtra("result", 0) : 0;

            Log.d("EELCODBG", "ActivityResult RES " +resultCode + " ("+result+")");
            if(resultCode == CategoryFilterActivity.OKstatus) { //OK
                // Only a MagazineFragment in the core container reloads.
                Fragment fragment = getSupportFragmentManager().findFragmentById(com.example.nmstoryboard3.R.id.core_container_fl);
                if(fragment instanceof MagazineFragment) {
                    ((MagazineFragment)fragment).reloadDataFromPopup();
                }
            }
        }
    }

}
