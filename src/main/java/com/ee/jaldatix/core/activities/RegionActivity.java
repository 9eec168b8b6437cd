/*
 * Hosts the RegionSelectionFragment in a title-less screen. On every creation it sets result code
 * OKstatus, with the same value in a "result" extra, so the caller gets that result when this
 * screen finishes unless something sets another.
 */
package com.ee.jaldatix.core.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.fragments.RegionSelectionFragment;
import com.example.nmcore.R;

public class RegionActivity extends FragmentActivity {
    /**
     * Callers can compare the result code they receive with this value.
     */
    public static int OKstatus = 63;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_region);

        // The fragment is added only on first creation, since recreated state already holds it.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            RegionSelectionFragment fragToLoad = new RegionSelectionFragment();
            ft.add(R.id.region_fl, fragToLoad);
            ft.commit();
        }
        Intent intent = new Intent();
        intent.putExtra("result", OKstatus);
        setResult(OKstatus, intent);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
