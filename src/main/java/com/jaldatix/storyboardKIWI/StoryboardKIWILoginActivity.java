/*
 * Login-flow host activity built on LoginCoreActivity. onSetup marks the core setup as storyboard
 * "SB3" with this app's layout and navigation-menu listeners. onCreate registers the device for
 * push notifications when online, and an accepted category-filter result reloads the magazine
 * fragment shown in the main container.
 */
package com.jaldatix.storyboardKIWI;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.LoginCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.jaldatix.storyboardKIWI.fragments.MagazineFragment;
import com.jaldatix.storyboardKIWI.listener.OnLayoutUpdateListener;
import com.jaldatix.storyboardKIWI.listener.OnLoadNavigationMenuListener;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class StoryboardKIWILoginActivity extends LoginCoreActivity {

	@Override
	public boolean onSetup(CoreSetup coreSetup) {
		super.onSetup(coreSetup);
		// The storyboard name is also reported to the tag manager.
		coreSetup.setStotryboardType("SB3");
        TagManagerUtil.pushStoryBoard(this, "storyBoard3");
		coreSetup.setLayoutUpdateListner(new OnLayoutUpdateListener());
		coreSetup.setOnLoadNavMenusListner(new OnLoadNavigationMenuListener());
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (InternetUtility.isInternetAvailable(this)) {

			// The push app ID is stored as a string and parsed here, so a non-numeric value throws
			// NumberFormatException from onCreate.
			String url = CoreApiConstants.getDeviceRegistrationUrl(this,
					Integer.parseInt(Core.getInstance().getCoreSetup()
							.getPushNotificationAppID()),
					CommonUtility.getDeviceInfo());
			registerDeviceToStore(url);

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// check if it is result from category filter activity
		if (requestCode == 1) {
			getIntent().getIntExtra("result", 0);

			if (resultCode == CategoryFilterActivity.OKstatus) {
				// reload the magazine fragment with the new filter
				Fragment fragmentById = getSupportFragmentManager().findFragmentById(com.example.KIWI.R.id.core_container_fl);

				if (fragmentById instanceof MagazineFragment) {
					MagazineFragment fragmentFrontpage = (MagazineFragment) fragmentById;
					fragmentFrontpage.reloadDataFromPopup();
				}
			}
		}

	}
}
