/*
 * Hosts SubscriptionFragment inside the settings layout. It clears the base class's loadActionbar
 * flag while the screen is resumed and sets it again on pause. It also calls
 * CommonUtility.pushDownActivity after finishing.
 */
package com.jaldatix.storyboard3;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.fragments.SubscriptionFragment;

public class SubscriptionActivity extends CoreChildActivity {
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // The fragment is added only on first creation. On recreation the fragment manager
        // restores the existing one, so no duplicate is added.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            SubscriptionFragment fragment = new SubscriptionFragment(false);
            fragmentTransaction.add(R.id.setting_fl, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        CommonUtility.pushDownActivity(this);
    }

    @Override
    protected void onResume () {
        // Set before super.onResume so the base class sees false during its resume. onPause sets
        // it back to true before super.onPause.
        loadActionbar = false;
        super.onResume();
    }

    @Override
    protected void onPause () {
        loadActionbar = true;
        super.onPause();
    }
}
