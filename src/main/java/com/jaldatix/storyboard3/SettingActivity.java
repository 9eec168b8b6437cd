/*
 * Shows the settings screen on phones: a window without a title bar and the activity_setting
 * layout, with SettingSegmentFragment added once.
 */
package com.jaldatix.storyboard3;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.fragments.SettingSegmentFragment;

/**
 * Hosts SettingSegmentFragment in setting_fl on phones.
 */
public class SettingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.setting_fl, new SettingSegmentFragment()).commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, as in CategoryFilterActivity.
        CommonUtility.pushDownActivity(SettingActivity.this);
    }
}
