/*
 * Robolectric tests of KIWI's launch: the home fragment and tab state, the region and onboarding
 * screens started on first run, the onboarding's never-show-again preference, a region choice that
 * restarts the app on another store key, and push registration. These are checked against the
 * content server's recorded devices. Helpers start the main activity with a given intent and drain
 * the intents it started. Because draining consumes the recorded intents, each test reads them
 * once, right after the start it is checking.
 */
package com.jaldatix.storyboardKIWI;

import static com.jaldatix.TestHost.row;
import static com.jaldatix.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.RegionActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contentserver.ContentServer;
import nl.jaldatix.SPLib;

/**
 * KIWI from its start screen, on the content server's KIWI data (main store KIWI, push app 7).
 */
public class StoryboardKIWIActivityTest extends KiwiJobs {

    /**
     * Creates, starts and resumes the main activity through setup(), so the onCreate work such as
     * launching the region and onboarding screens has run before the test inspects it.
     */
    private static StoryboardKIWIActivity start(Intent intent) {
        return Robolectric.buildActivity(StoryboardKIWIActivity.class, intent).setup().get();
    }

    /**
     * Idles the main looper so that pending fragment transactions are committed before reading the
     * content container.
     */
    private static Fragment shown(StoryboardKIWIActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
    }

    /** Every screen the activity started, oldest first. */
    private static List<Intent> started(StoryboardKIWIActivity activity) {
        // Drains the shadow's queue of started intents. A second call returns only the intents
        // started since the first call, so a test must collect everything it needs from one call.
        List<Intent> intents = new ArrayList<>();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            intents.add(next);
        }
        return intents;
    }

    /**
     * Picks the first started intent whose explicit component class is type, skipping implicit
     * intents that have no component. Since it drains the whole queue through started(), later
     * intents are lost. fail() throws, so the final return null is never reached.
     */
    private static Intent startedOf(StoryboardKIWIActivity activity, Class<?> type) {
        for (Intent intent : started(activity)) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        fail("not started: " + type.getSimpleName());
        return null;
    }

    // The start, and the onboarding and region choice on first run: the home tab shows the home screen, and the region choice
    // and the onboarding slides open over it.
    @Test
    public void firstStartShowsHomeWithRegionAndOnboarding() {
        StoryboardKIWIActivity activity = start(new Intent());
        assertTrue(shown(activity) instanceof HomeFragment);
        assertFalse(activity.getColor_match(activity.text_home));
        assertTrue(activity.getColor_match(activity.text_article));
        // The launch sets the main store key to "KIWI" in the Core singleton's setup.
        assertEquals("KIWI", Core.getInstance().getCoreSetup().getVariableStoreMainKey());
        List<String> screens = new ArrayList<>();
        Intent onboarding = null;
        for (Intent intent : started(activity)) {
            // Reads each intent's component class name directly, so this loop expects every screen
            // started on first run to be an explicit intent.
            screens.add(intent.getComponent().getClassName());
            if (intent.getComponent().getClassName().equals(OnboardingActivity.class.getName())) {
                onboarding = intent;
            }
        }
        assertTrue(screens.contains(RegionActivity.class.getName()));
        assertNotNull(onboarding);
        assertEquals(Arrays.asList("kiwi_onboarding_1", "kiwi_onboarding_2"), onboarding.getStringArrayListExtra("images"));
    }

    // The slides page through the images; "never show again" keeps them away on the next start.
    @Test
    public void onboardingNeverShowAgainKeepsTheSlidesAway() {
        Intent intent = startedOf(start(new Intent()), OnboardingActivity.class);
        OnboardingActivity slides = Robolectric.buildActivity(OnboardingActivity.class, intent).setup().get();
        ViewPager pager = slides.findViewById(R.id.viewPager);
        // The pager has one page per onboarding image, which is two here.
        assertEquals(2, pager.getAdapter().getCount());
        slides.findViewById(R.id.textView3).performClick();
        assertTrue(slides.isFinishing());
        // The never-show-again tap finishes the slides and stores SHOW_INTRO_SCREEN as true in the
        // library's shared preferences; the fresh start below must then launch no onboarding
        // screen.
        assertTrue(new SPLib(slides).sharedpreferences.getBoolean(SPLib.Key.SHOW_INTRO_SCREEN, false));
        for (Intent next : started(start(new Intent()))) {
            assertFalse(next.getComponent().getClassName().equals(OnboardingActivity.class.getName()));
        }
    }

    // The region choice lists the app's regions; choosing one restarts the app on its store,
    // and the region choice does not come back.
    @Test
    public void regionChoiceRestartsOnTheChosenStore() {
        StoryboardKIWIActivity activity = start(new Intent());
        RegionActivity regions = Robolectric.buildActivity(RegionActivity.class, startedOf(activity, RegionActivity.class)).setup().get();
        RecyclerView list = regions.findViewById(R.id.region_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        View travel = row(list, 1);
        assertEquals("Kiwi Travel", ((TextView) travel.findViewById(R.id.region_text)).getText().toString());
        // Row 0 shows the check mark, which marks the region the app is currently on; row 1 is
        // "Kiwi Travel".
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.image_checked).getVisibility());

        // Choosing a region calls System.exit. The temporary security manager turns that exit into
        // a SecurityException whose message carries the status, so the test JVM keeps running. Its
        // empty checkPermission lets every other permission check pass. The previous manager is
        // restored in finally, even when the click does not exit.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            travel.findViewById(R.id.region_rl).performClick();
            fail("the app did not restart");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The relaunch intent, started before the exit, carries the chosen store key in its
        // "region_store_key" extra.
        Intent relaunch = shadowOf(regions).getNextStartedActivity();
        assertEquals("KIWI-TRAVEL", relaunch.getStringExtra("region_store_key"));

        // A new Core instance is created so that the restarted activity reads its setup afresh, as
        // it would after the process exit, instead of reusing the "KIWI" store key.
        Core.newInstance();
        // Copies the relaunch intent with its extras and points it at the main activity, so this
        // start receives the chosen region's store key.
        StoryboardKIWIActivity restarted = start(new Intent(relaunch).setClass(regions, StoryboardKIWIActivity.class));
        assertEquals("KIWI-TRAVEL", Core.getInstance().getCoreSetup().getVariableStoreMainKey());
        for (Intent next : started(restarted)) {
            assertFalse(next.getComponent().getClassName().equals(RegionActivity.class.getName()));
        }
    }

    // The start registers the device for the app's push messages with the device's info.
    @Test
    public void startRegistersTheDeviceForPush() {
        StoryboardKIWIActivity activity = start(new Intent());
        // The server keys registered devices as the device id, a "|", and the push app number,
        // which is 7 for KIWI, so the expected key is built the same way.
        String device = CoreApiConstants.getDeviceId(activity) + "|7";
        // Registration is asynchronous, so the test polls the server's map before comparing the
        // stored value with the device info.
        waitFor(() -> ContentServer.REGISTERED_DEVICES.containsKey(device));
        assertEquals(CommonUtility.getDeviceInfo(), ContentServer.REGISTERED_DEVICES.get(device));
    }
}
