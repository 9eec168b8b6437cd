/*
 * Hosts one SubscriptionFragment, built with false, in the setting_fl container and plays the
 * app's exit transition after finish. It clears the shared CoreChildActivity.loadActionbar flag
 * while in the foreground and sets it again when paused.
 */
package com.jaldatix.storyboard5;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.jaldatix.storyboard5.fragments.SubscriptionFragment;

public class SubscriptionActivity extends CoreChildActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_subscription);

		// Added only on first creation; after a recreation the fragment manager restores the
		// existing fragment, and adding again would stack a second one.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			SubscriptionFragment subscriptionFragment = new SubscriptionFragment(false);
			ft.add(R.id.setting_fl, subscriptionFragment);
			ft.commit();
		}
	}

	@Override
	public void finish() {
		super.finish();
		CommonUtility.pushDownActivity(SubscriptionActivity.this);
	}

	@Override
	protected void onResume() {
		// Cleared before super.onResume, so the flag is already false while the base class
		// resumes.
		CoreChildActivity.loadActionbar = false;
		super.onResume();
	}

	@Override
	protected void onPause() {
		CoreChildActivity.loadActionbar = true;
		super.onPause();
	}
}
