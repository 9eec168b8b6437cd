package com.jaldatix.storyboard3;

import android.content.Intent;
import android.os.Bundle;

import com.example.nmstoryboard3.R;

/**
 * Storyboard 3's login prompt: while CoreConstant.startLoginPrompt is set, the launcher opens it
 * instead of the app as long as nobody is logged in; a login opens the launcher again.
 */
public class StoryBoard3LoginGateActivity extends StoryBoard3LoginPromptActivity implements StoryBoard3LoginPromptActivity.LoginPromptSuccessListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleLoginPrompt(this);
    }

    @Override
    public void onLogin() {
        startActivity(new Intent(this, StoryBoard3Activity.class));
        finish();
    }

    @Override
    public String getStoreKey() {
        return getString(R.string.sb3_store_key);
    }
}
