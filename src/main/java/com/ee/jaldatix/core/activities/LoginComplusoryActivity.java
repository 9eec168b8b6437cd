/*
 * Hosts the LoginComplusoryDialog fragment in a title-less screen that cannot simply be backed out
 * of. Pressing Back closes every activity in the task and then ends the process. Any finish of
 * this activity also calls CommonUtility.pushDownActivity after the normal finish.
 */
package com.ee.jaldatix.core.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.fragments.LoginComplusoryDialog;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmcore.R;

public class LoginComplusoryActivity extends FragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_logincomplusory);

        // The fragment is added only on first creation, since recreated state already contains it.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            LoginComplusoryDialog fragToLoad = new LoginComplusoryDialog();
            ft.add(R.id.login_fl, fragToLoad);
            ft.commit();
        }

    }

    @Override
    public void finish() {
        super.finish();
        CommonUtility.pushDownActivity(LoginComplusoryActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the Back key is intercepted; returning true marks it consumed, and every other key
        // gets the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            ActivityCompat.finishAffinity(this);
            System.exit(0);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
