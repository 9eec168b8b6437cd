package com.jaldatix.storyboard3;

import android.content.Intent;
import android.os.Bundle;

import com.ee.jaldatix.core.Core;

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

    /** The store the launcher set up. */
    @Override
    public String getStoreKey() {
        return Core.getInstance().getCoreSetup().getVariableStoreMainKey();
    }
}
