/*
 * Host activity for the magazine module. onSetup marks the storyboard type "KIWI" and installs
 * this app's layout and navigation-menu listeners. onCreate registers the device for push
 * notifications only when online, and an accepted category-filter result reloads the magazine
 * fragment currently in the main container.
 */
package com.jaldatix.storyboardKIWI;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.jaldatix.storyboardKIWI.fragments.MagazineFragment;
import com.jaldatix.storyboardKIWI.listener.OnLayoutUpdateListener;
import com.jaldatix.storyboardKIWI.listener.OnLoadNavigationMenuListener;

/**
 *
 *          Activity hosting the Magazine Module.
 *
 */
public class StoryboardKIWIMagazineActivity extends MagazineCoreActivity {

	@Override
	public boolean onSetup(CoreSetup coreSetup) {
		super.onSetup(coreSetup);
		// To set the type of storyboard used
		coreSetup.setStotryboardType("KIWI");
		coreSetup.setLayoutUpdateListner(new OnLayoutUpdateListener());
		coreSetup.setOnLoadNavMenusListner(new OnLoadNavigationMenuListener());
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Offline, registration is skipped and not retried here. The push app ID is parsed from a
		// string, so a non-numeric value throws NumberFormatException.
		if (InternetUtility.isInternetAvailable(this)) {
			// Internet connection is present, register the device

			String url = CoreApiConstants.getDeviceRegistrationUrl(this,
					Integer.parseInt(Core.getInstance().getCoreSetup()
							.getPushNotificationAppID()),
					CommonUtility.getDeviceInfo());
			registerDeviceToStore(url);

		}

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Superclass handling runs first. Only request code 1 with CategoryFilterActivity.OKstatus
		// triggers reloadDataFromPopup; any other code or result is left to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
		// check if it is result from category filter activity
		if (requestCode == 1) {
			getIntent().getIntExtra("result", 0);

			if (resultCode == CategoryFilterActivity.OKstatus) {
				// reload the magazine fragment with the new filter
				Fragment fragmentById = getSupportFragmentManager().findFragmentById(com.example.KIWI.R.id.core_container_fl);

				// A null lookup or another fragment type is left alone.
				if (fragmentById instanceof MagazineFragment) {
					MagazineFragment fragmentFrontpage = (MagazineFragment) fragmentById;
					fragmentFrontpage.reloadDataFromPopup();
				}
			}
		}

	}
}
