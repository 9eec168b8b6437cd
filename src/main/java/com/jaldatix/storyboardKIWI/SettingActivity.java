/*
 * Shows SettingSegmentFragment in setting_fl on a screen with no title bar, and calls
 * CommonUtility.pushDownActivity each time it finishes.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.SettingSegmentFragment;

public class SettingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);

        // On recreation the restored fragment is already attached, so adding another would create
        // a second copy.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        Fragment intf = new SettingSegmentFragment();

        trans.add(R.id.setting_fl, intf);
        trans.commit();
    }

    @Override
    public void finish() {
        // Runs after super.finish() on every close that goes through finish().
        super.finish();
        CommonUtility.pushDownActivity(SettingActivity.this);
    }
}
