package com.jaldatix.storyboardKIWI;

import static com.jaldatix.TestHost.idle;
import static com.jaldatix.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.MusicService;
import com.example.KIWI.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import contentserver.TestServer;

/** KIWI's media jobs: an edition's podcast in the ExoPlayer and the radio of the side menu. */
public class KiwiMediaJobsTest extends KiwiJobs {

    /** The edition-children row of title in the detail, or null. */
    private static View row(MagazineDetailFragmentKIWI detail, String title) {
        LinearLayout rows = detail.getView() == null ? null : detail.getView().findViewById(R.id.ll_edition_video_podcast);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_pod_title);
            if (name != null && name.getText().toString().equals(title)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    // Logged in, a downloaded edition's podcast row hands its media to the ExoPlayer, whose
    // view shows in the bottom player bar; its video row plays in a sheet. The edition's practice
    // test joins the rows of its video and podcast.
    @Test
    public void podcastAndVideoRowsPlayInTheExoPlayer() {
        StoryboardKIWIActivity activity = start();
        logIn(activity);
        download(activity, 101);
        MagazineDetailFragmentKIWI detail = openEdition(activity, 101, activity.getString(R.string.read));
        waitFor(() -> row(detail, "News podcast") != null
                && ((LinearLayout) detail.getView().findViewById(R.id.ll_edition_video_podcast)).getChildCount() == 3);
        row(detail, "News podcast").performClick();
        idle();
        assertEquals(TestServer.start() + "Media/episode.wav",
                MagazineDetailFragmentKIWI.simpleExoplayer.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(MagazineDetailFragmentKIWI.simpleExoplayer.getPlayWhenReady());
        assertEquals(View.VISIBLE, CoreKIWIActivity.ll_podcast_player.getVisibility());
        PlayerView bar = CoreKIWIActivity.ll_podcast_player.findViewById(R.id.exoplayer_view);
        assertSame(MagazineDetailFragmentKIWI.simpleExoplayer, bar.getPlayer());
        MagazineDetailFragmentKIWI.simpleExoplayer.release();

        row(detail, "Harbour video").performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        PlayerView video = sheet.findViewById(R.id.exoplayer_view);
        assertSame(MagazineDetailFragmentKIWI.simpleExoplayer, video.getPlayer());
        assertTrue(MagazineDetailFragmentKIWI.simpleExoplayer.getPlayWhenReady());
        sheet.dismiss();
        MagazineDetailFragmentKIWI.simpleExoplayer.release();
    }

    // The side menu's radio entry plays the store's radio stream in
    // MusicService and stops it again; the header's radio button follows.
    @Test
    public void sideMenuRadioPlaysAndStopsTheStream() {
        StoryboardKIWIActivity activity = start();
        // The media shadow plays what it is told the server's stream holds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestServer.start() + "Media/radio.wav"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // The media shadow holds the radio's player to MediaPlayer's state rules, as a device does.
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "ASSERT");
        MusicService service;
        try {
            service = Robolectric.buildService(MusicService.class).create().get();
        } finally {
            System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(new Intent()));
        ImageView radio = activity.findViewById(R.id.action_radio);
        menu(activity, CoreConstant.TAG_MEDIA_RADIO);
        assertEquals(R.drawable.ic_radio_stop, shadowOf(radio.getDrawable()).getCreatedFromResId());
        menu(activity, CoreConstant.TAG_MEDIA_RADIO);
        assertEquals(R.drawable.ic_radio_play, shadowOf(radio.getDrawable()).getCreatedFromResId());
        // Started again after the stop, the radio plays again.
        menu(activity, CoreConstant.TAG_MEDIA_RADIO);
        assertEquals(R.drawable.ic_radio_stop, shadowOf(radio.getDrawable()).getCreatedFromResId());
    }
}
