package com.jaldatix.storyboardKIWI;

import android.content.Intent;
import android.os.Bundle;

import com.ee.jaldatix.core.Core;

/**
 * KIWI's login prompt: while CoreConstant.startLoginPrompt is set, the launcher opens it instead
 * of the app as long as nobody is logged in; a login opens the launcher again.
 */
public class StoryboardKIWILoginGateActivity extends StoryboardKIWILoginPromptActivity implements StoryboardKIWILoginPromptActivity.LoginPromptSuccessListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleLoginPrompt(this);
    }

    @Override
    public void onLogin() {
        startActivity(new Intent(this, StoryboardKIWIActivity.class));
        finish();
    }

    /** The store the launcher set up. */
    @Override
    public String getStoreKey() {
        return Core.getInstance().getCoreSetup().getVariableStoreMainKey();
    }
}
