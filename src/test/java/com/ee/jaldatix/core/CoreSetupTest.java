package com.ee.jaldatix.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ee.jaldatix.core.utility.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** S3-23: the language picked in the language dialog is applied when a screen sets up. */
@RunWith(RobolectricTestRunner.class)
public class CoreSetupTest {

    @Test
    public void thePickedLanguageBecomesTheScreensLocale() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // CoreConstant.MultiLanguageShow_dialog stores the picked entry of R.array.app_language.
        SharedPreferenceManager.set_language(activity, activity.getResources().getStringArray(com.example.nmcore.R.array.app_language)[2]);
        new CoreSetup().setLanguage(activity);
        assertEquals("de", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
