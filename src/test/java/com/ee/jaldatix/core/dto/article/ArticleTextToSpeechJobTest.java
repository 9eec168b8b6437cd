package com.ee.jaldatix.core.dto.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.example.nmcore.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.StoryboardKIWIApplication;
import com.jaldatix.storyboardKIWI.fragments.RouteDetailFragment;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import contentserver.TestServer;

/** C16: a route location's description is read aloud into the app's speech file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoryboardKIWIApplication.class)
public class ArticleTextToSpeechJobTest {

    @Test
    public void readAloudSynthesizesTheDescriptionIntoTheSpeechFile() throws Exception {
        TestServer.start();
        Core.newInstance();
        Robolectric.setupContentProvider(PicassoProvider.class);
        StoryboardKIWIActivity activity = Robolectric.buildActivity(StoryboardKIWIActivity.class, new Intent()).setup().get();
        List<RouteLocationCategory> locations;
        try (InputStream in = new URL(CoreApiConstants.getlocationurl("KIWI", "Whisky bars")).openStream()) {
            locations = new Gson().fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(),
                    new TypeToken<List<RouteLocationCategory>>() { }.getType());
        }
        // As the route list opens a tapped location.
        RouteDetailFragment detail = new RouteDetailFragment(locations, activity, "0");
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.core_container_fl, detail).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();

        // The device's speech engine reports ready.
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        detail.getView().findViewById(com.example.nmreaderlib.R.id.sound_btn).performClick();
        for (int i = 0; i < 100 && speech.getLastSynthesizeToFileText() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("A bar with 300 malts.", speech.getLastSynthesizeToFileText());
        File file = speech.getLastSynthesizeToFile();
        assertEquals(new File(CoreConstant.getAppFolder(), "tts.wav"), file);
        assertTrue(file.exists());
    }
}
