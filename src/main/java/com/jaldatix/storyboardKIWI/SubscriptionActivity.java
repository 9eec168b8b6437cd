/*
 * Shows the subscription screen by placing a SubscriptionFragment in the layout's setting_fl
 * container. While the activity is in the foreground it keeps the static
 * CoreChildActivity.loadActionbar flag false, and sets it back to true on pause. Finishing also
 * calls CommonUtility.pushDownActivity.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.SubscriptionFragment;

public class SubscriptionActivity extends CoreChildActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The fragment is added only on first creation; after recreation the FragmentManager
        // restores it, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            SubscriptionFragment fragment = new SubscriptionFragment(false);
            transaction.add(R.id.setting_fl, fragment);
            transaction.commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        CommonUtility.pushDownActivity(SubscriptionActivity.this);
    }


    @Override
    protected void onResume() {
        CoreChildActivity.loadActionbar = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        CoreChildActivity.loadActionbar = true;
        super.onPause();
    }
}
