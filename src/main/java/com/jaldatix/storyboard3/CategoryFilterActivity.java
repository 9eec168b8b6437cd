package com.jaldatix.storyboard3;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.fragments.CategoryfilterSegmentFragment;

/**
 * Hosts CategoryfilterSegmentFragment in setting_fl on phones. However the screen is closed, the
 * caller gets OKstatus as the result code and as the "result" extra, so it reloads its list.
 */
public class CategoryFilterActivity extends FragmentActivity {
    public static int OKstatus = 0x0000003F;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.setting_fl, new CategoryfilterSegmentFragment()).commit();
        }
        setResult(OKstatus, new Intent().putExtra("result", OKstatus));
    }

    @Override
    public void finish() {
        super.finish();
        CommonUtility.pushDownActivity(this);
    }
}
