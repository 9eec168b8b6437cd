/*
 * Hosts a category filter fragment in a title-less settings layout and sets its activity result as
 * soon as it is created.
 */
package com.jaldatix.storyboardKIWI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.CategoryfilterSegmentFragment;

public class CategoryFilterActivity extends FragmentActivity {
    public static int OKstatus = 0x0000003F;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content to the
        // window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_setting);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Adding the fragment only on first creation avoids a duplicate, since after recreation
        // the fragment manager restores the earlier one into setting_fl.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            CategoryfilterSegmentFragment fragment = new CategoryfilterSegmentFragment();

            transaction.add(R.id.setting_fl, fragment);
            transaction.commit();
        }

        Log.d("EELCO","parent result in create... ?? ");
        // Setting the result here means the caller receives OKstatus, also under the 'result'
        // extra, however the screen is closed, unless a later setResult replaces it.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", OKstatus);
        setResult(OKstatus, returnIntent);



    }



    @Override
    public void finish() {
        super.finish();
        CommonUtility.pushDownActivity(this);
    }

}
