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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.MusicService;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;

import contentserver.TestServer;

/** KIWI's media jobs: an edition's podcast in the ExoPlayer (K16) and the radio of the side menu (K41). */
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

    // K16: logged in, a downloaded edition's podcast row hands its media to the ExoPlayer, whose
    // view shows in the bottom player bar; its video row plays in a sheet. The edition's practice
    // test joins the rows of its video and podcast.
    @Test
    public void podcastAndVideoRowsPlayInTheExoPlayer() throws Exception {
        StoryboardKIWIActivity activity = start();
        Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(activity, CoreKIWIActivity.getkiwicontent_layout(), CoreConstant.TAG_LOGIN);
        idle();
        View login = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("login_dialog")).getView();
        ((EditText) login.findViewById(R.id.et_login_email)).setText("reader@example.org");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> SharedPreferenceManager.loggedIn(activity) && FileUtility.getStores(activity) != null);

        // The editions list opens the detail by store index and position.
        int index = 0;
        while (!FileUtility.getStores(activity).get(index).storeKey.equals("KIWI-NEWS")) {
            index++;
        }
        List<MagazineDetailDto> editions = Arrays.asList(new Gson().fromJson(get(CoreApiConstants.getMagazines("KIWI-NEWS")), MagazineDetailDto[].class));
        int pos = 0;
        while (editions.get(pos).id != 101) {
            pos++;
        }
        downloaded(editions.get(pos));
        MagazineDetailFragmentKIWI detail = new MagazineDetailFragmentKIWI(true, pos, index);
        activity.setFragment_layout(detail, true, null);
        waitFor(() -> row(detail, "News podcast") != null
                && ((LinearLayout) detail.getView().findViewById(R.id.ll_edition_video_podcast)).getChildCount() == 3);
        assertEquals(activity.getString(R.string.read), ((TextView) detail.getView().findViewById(R.id.btn_download)).getText().toString());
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

    // K41: the side menu's radio entry plays the store's radio stream in MusicService and stops
    // it again; the header's radio button follows.
    @Test
    public void sideMenuRadioPlaysAndStopsTheStream() {
        StoryboardKIWIActivity activity = start();
        // The media shadow plays what it is told the server's stream holds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestServer.start() + "Media/radio.wav"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(new Intent()));
        ImageView radio = activity.findViewById(R.id.action_radio);
        menu(activity, CoreConstant.TAG_MEDIA_RADIO);
        assertEquals(R.drawable.ic_radio_stop, shadowOf(radio.getDrawable()).getCreatedFromResId());
        menu(activity, CoreConstant.TAG_MEDIA_RADIO);
        assertEquals(R.drawable.ic_radio_play, shadowOf(radio.getDrawable()).getCreatedFromResId());
    }
}
