package com.ee.jaldatix.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import contentserver.TestServer;

/** C15: the radio button of the top menu starts the stream in MusicService and stops it again. */
@RunWith(RobolectricTestRunner.class)
public class RadioStreamJobTest {

    static {
        TestServer.start();
    }

    @Test
    public void radioButtonPlaysAndStopsTheStream() {
        Application app = RuntimeEnvironment.getApplication();
        CoreSetup setup = Core.newInstance().getCoreSetup();
        setup.setLayoutUpdateListner((activity, containerId, tag) -> { });
        setup.setAppContext(app);
        setup.setActionBarVisible(true);
        CoreConstant.TopMenuEnableRadio = true;
        CoreConstant.RadioUrl = System.getProperty("content.server.url") + "Media/episode.wav";
        // The media shadow plays what it is told the stream holds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CoreConstant.RadioUrl), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(new Intent()));

        ArticleCoreActivity activity = Robolectric.buildActivity(ArticleCoreActivity.class).setup().get();
        ImageView radio = activity.findViewById(R.id.action_radio);
        radio.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.ic_radio_stop, shadowOf(radio.getDrawable()).getCreatedFromResId());

        radio.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, service.isPlaying());
        assertEquals(R.drawable.ic_radio_play, shadowOf(radio.getDrawable()).getCreatedFromResId());
    }
}
