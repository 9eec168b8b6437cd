package com.ee.jaldatix.core.fragments;

import static org.junit.Assert.assertEquals;
import static com.jaldatix.TestHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.StoryboardKIWIApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import com.jaldatix.TestHost;

import contentserver.TestServer;

/**
 * C1 the dynamic feed home with its podcast mini-player, C17 its ad block and C5 an edition
 * article's paywall, reached from KIWI's news tab on the content server's KIWI feed page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoryboardKIWIApplication.class)
public class ArticleFeedHomeJobsTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void setUp() {
        TestHost.newDevice();
    }

    @After
    public void tearDown() {
        TestHost.settle();
        CoreConstant.showArticleListView1News = false;
        CoreConstant.showArticleDetailView1 = false;
    }

    /** Starts KIWI, taps the news tab and waits for the feed's three blocks. */
    private static ViewGroup newsFeed(StoryboardKIWIActivity activity) {
        activity.findViewById(R.id.tab_article).performClick();
        waitFor(() -> activity.findViewById(R.id.feedApiLinearLayout) != null
                && ((ViewGroup) activity.findViewById(R.id.feedApiLinearLayout)).getChildCount() == 3);
        return activity.findViewById(R.id.feedApiLinearLayout);
    }

    private static View item(ViewGroup block, int position) {
        RecyclerView list = block.findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void feedHomeShowsItsBlocksAndPlaysAPodcastInTheMiniPlayer() {
        StoryboardKIWIActivity activity = Robolectric.buildActivity(StoryboardKIWIActivity.class, new Intent()).setup().get();
        ViewGroup feed = newsFeed(activity);
        ViewGroup news = (ViewGroup) feed.getChildAt(0), travel = (ViewGroup) feed.getChildAt(1);
        assertEquals("News", ((TextView) news.findViewById(R.id.feed_main_title)).getText().toString());
        assertEquals(2, ((RecyclerView) news.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("Travel", ((TextView) travel.findViewById(R.id.feed_main_title)).getText().toString());
        assertEquals(2, ((RecyclerView) travel.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // "Rain expected" carries a podcast: the tap plays it in the main screen's mini-player.
        item(news, 1).performClick();
        waitFor(() -> CoreKIWIActivity.ll_podcast_player.getChildCount() == 1);
        assertEquals("Rain expected", ((TextView) CoreKIWIActivity.ll_podcast_player.findViewById(R.id.tv_track_name)).getText().toString());
        assertEquals(View.VISIBLE, CoreKIWIActivity.ll_podcast_player.getVisibility());
        CoreKIWIActivity.ll_podcast_player.findViewById(R.id.iv_close_track).performClick();
        assertEquals(0, CoreKIWIActivity.ll_podcast_player.getChildCount());
    }

    @Test
    public void feedAdBlockShowsItsAdWhoseTapOpensTheLink() {
        StoryboardKIWIActivity activity = Robolectric.buildActivity(StoryboardKIWIActivity.class, new Intent()).setup().get();
        ViewGroup ads = newsFeed(activity).getChildAt(2).findViewById(R.id.ads_container);
        waitFor(() -> ads.getChildCount() == 1);
        View image = ads.findViewById(R.id.ad_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(System.getProperty("content.server.url") + "Promo.ashx?ID=101", web.getStringExtra("newsUrl"));
    }

    @Test
    public void paidEditionArticleStaysLockedWhenTheStoreAnswersUnpaid() throws Exception {
        // A reader without a subscription: a login of another test on this device ends first.
        new URL(CoreApiConstants.getlogoutUrl("KIWI", RuntimeEnvironment.getApplication())).openStream().close();
        // An app that lists its feed as edition articles opens them in the edition article detail.
        CoreConstant.showArticleListView1News = true;
        CoreConstant.showArticleDetailView1 = true;
        StoryboardKIWIActivity activity = Robolectric.buildActivity(StoryboardKIWIActivity.class, new Intent()).setup().get();
        ViewGroup travel = (ViewGroup) newsFeed(activity).getChildAt(1);
        // "City walk" is part of a paid edition.
        item(travel, 0).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout()) instanceof EditionArticleDetailFragment);
        Fragment detail = activity.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
        View paywall = detail.getView().findViewById(R.id.ll_ediotion_article_detail_premium);
        waitFor(() -> paywall.getVisibility() == View.VISIBLE);
        assertEquals("City walk", ((TextView) detail.getView().findViewById(R.id.tv_articled_title)).getText().toString());
        View buy = detail.getView().findViewById(R.id.btn_more_info_buy);
        assertEquals(View.VISIBLE, buy.getVisibility());

        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.failure_please_try_again), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, paywall.getVisibility());
    }
}
