/*
 * Drives the KIWI app from its start screen through the core's article screens while the content
 * server supplies the feed, and checks what each screen shows and what it records. Every test
 * builds a fresh activity with start, then reaches its screen through the news tab's feed or
 * KiwiJobs. Feed content arrives asynchronously, so steps wait with waitFor until views are filled
 * rather than asserting at once. The paywall test changes a static CoreConstant flag before
 * starting the app.
 */
package com.ee.jaldatix.core.fragments;

import static com.jaldatix.TestHost.idle;
import static com.jaldatix.TestHost.row;
import static com.jaldatix.TestHost.read;
import static com.jaldatix.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;
import com.jaldatix.TestHost;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.KiwiJobs;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.StoryboardKIWIApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

import contentserver.TestServer;

/**
 * The core's article jobs reached from KIWI's start on the content server's KIWI feed: the
 * dynamic feed home with its podcast mini-player, its ad block, a feed article with its
 * metered read and favourite, the list of an article's category, an article image's
 * preview, an edition article's paywall. (A web page of the side menu is tried with KIWI's
 * side menu pages.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoryboardKIWIApplication.class)
public class ArticleFeedHomeJobsTest {

    @Before
    public void setUp() {
        TestHost.newDevice();
    }

    @After
    public void tearDown() {
        TestHost.settle();
    }

    private static StoryboardKIWIActivity start() {
        // setup() takes the activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(StoryboardKIWIActivity.class, new Intent()).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the news tab and waits for the feed's three blocks. */
    private static ViewGroup newsFeed(StoryboardKIWIActivity activity) {
        activity.findViewById(R.id.tab_article).performClick();
        // The layout exists only once the tab's screen is shown, so its presence is checked before
        // it is cast; three children are the News, Travel and ad blocks.
        waitFor(() -> activity.findViewById(R.id.feedApiLinearLayout) != null
                && ((ViewGroup) activity.findViewById(R.id.feedApiLinearLayout)).getChildCount() == 3);
        return activity.findViewById(R.id.feedApiLinearLayout);
    }

    private static View item(ViewGroup block, int position) {
        // The item view at position in the block's recycler, found through TestHost.row.
        return row(block.findViewById(R.id.recycler_view), position);
    }

    @Test
    public void feedHomeShowsItsBlocksAndPlaysAPodcastInTheMiniPlayer() {
        StoryboardKIWIActivity activity = start();
        ViewGroup feed = newsFeed(activity);
        ViewGroup news = (ViewGroup) feed.getChildAt(0), travel = (ViewGroup) feed.getChildAt(1);
        assertEquals("News", text(news, R.id.feed_main_title));
        // Each of the first two blocks lists two articles from the feed.
        assertEquals(2, ((RecyclerView) news.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("Travel", text(travel, R.id.feed_main_title));
        assertEquals(2, ((RecyclerView) travel.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // "Rain expected" carries a podcast: the tap plays it in the main screen's mini-player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestServer.start() + "Media/episode.wav"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        item(news, 1).performClick();
        waitFor(() -> CoreKIWIActivity.ll_podcast_player.getChildCount() == 1);
        assertEquals("Rain expected", text(CoreKIWIActivity.ll_podcast_player, R.id.tv_track_name));
        assertEquals(View.VISIBLE, CoreKIWIActivity.ll_podcast_player.getVisibility());
        // Paused in the mini-player, the podcast plays again when its item is tapped again.
        ImageView playPause = CoreKIWIActivity.ll_podcast_player.findViewById(R.id.iv_play_pause);
        // The pause icon means the podcast is playing.
        waitFor(() -> shadowOf(playPause.getDrawable()).getCreatedFromResId() == R.drawable.icon_pause);
        playPause.performClick();
        // No wait here: the icon turns to play as part of the tap.
        assertEquals(R.drawable.icon_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        item(news, 1).performClick();
        waitFor(() -> CoreKIWIActivity.ll_podcast_player.getChildCount() == 1);
        // The button is looked up again after the second tap rather than reusing playPause.
        ImageView again = CoreKIWIActivity.ll_podcast_player.findViewById(R.id.iv_play_pause);
        waitFor(() -> shadowOf(again.getDrawable()).getCreatedFromResId() == R.drawable.icon_pause);
        // Closing the track empties the mini-player.
        CoreKIWIActivity.ll_podcast_player.findViewById(R.id.iv_close_track).performClick();
        assertEquals(0, CoreKIWIActivity.ll_podcast_player.getChildCount());
    }

    @Test
    public void feedAdBlockShowsItsAdWhoseTapOpensTheLink() {
        StoryboardKIWIActivity activity = start();
        // The third block holds the ads.
        ViewGroup ads = newsFeed(activity).getChildAt(2).findViewById(R.id.ads_container);
        waitFor(() -> ads.getChildCount() == 1);
        View image = ads.findViewById(R.id.ad_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The link is the content server's address, from the content.server.url property, followed
        // by the promo path with the ad's ID.
        assertEquals(System.getProperty("content.server.url") + "Promo.ashx?ID=101", web.getStringExtra("newsUrl"));
    }

    // The article shows how many free articles are left, the server counts the read, and a
    // favourite stays marked when the article opens again.
    @Test
    public void feedArticleCountsTheReadAndKeepsTheFavourite() {
        StoryboardKIWIActivity activity = start();
        View article = KiwiJobs.openFirstFeedArticle(activity, KiwiJobs.content(activity));
        assertEquals("Train deals", text(article, R.id.title_tv));
        TextView remaining = article.findViewById(R.id.remainingTimeValues_tv);
        // The meter text is filled after the article opens, so the test waits for any text before
        // comparing.
        waitFor(() -> remaining.getText().length() > 0);
        assertEquals("3 free articles left of 3", remaining.getText().toString());
        String meter = CoreApiConstants.getArticleRemainingTimeURL("KIWI", CoreApiConstants.getDeviceId(activity));
        // The server's meter for this device shows the read once it has been counted.
        waitFor(() -> read(meter).contains("\"read\":1"));

        ImageView favourite = article.findViewById(R.id.favourite_btn_pager);
        favourite.performClick();
        // The favourite icon changes within the tap, with no wait.
        assertEquals(R.drawable.ic_fav_yes, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        article.findViewById(R.id.article_detail_close_iv).performClick();
        idle();
        // The article is opened again as a new view, so the icon must come from what was stored.
        ImageView again = KiwiJobs.openFirstFeedArticle(activity, KiwiJobs.content(activity)).findViewById(R.id.favourite_btn_pager);
        assertEquals(R.drawable.ic_fav_yes, shadowOf(again.getDrawable()).getCreatedFromResId());
    }

    // An article's category opens the list of that category's articles.
    @Test
    public void articleCategoryListsTheCategorysArticles() {
        StoryboardKIWIActivity activity = start();
        View article = KiwiJobs.openFirstFeedArticle(activity, KiwiJobs.content(activity));
        assertEquals("Travel", text(article, R.id.category_tv));
        article.findViewById(R.id.category_tv).performClick();
        idle();
        // The list fragment is found by its tag, spelled as the app spells it.
        Fragment list = activity.getSupportFragmentManager().findFragmentByTag("article_contaner_detail");
        GridView grid = list.getView().findViewById(R.id.article_gv);
        // The grid's adapter is filled asynchronously; Travel has two articles, as its feed block
        // showed.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((ArticleDTO) grid.getAdapter().getItem(i)).articleTitle);
        }
        // The titles are the failure message, so a wrong list shows itself; their order is not
        // checked.
        assertTrue(titles.toString(), titles.contains("City walk") && titles.contains("Train deals"));
    }

    // An article's image opens in the full-screen preview.
    @Test
    public void articleImageOpensInThePreview() {
        StoryboardKIWIActivity activity = start();
        // The first News item is "Harbour opens", opened directly from the feed.
        item((ViewGroup) newsFeed(activity).getChildAt(0), 0).performClick();
        idle();
        View article = activity.getSupportFragmentManager().findFragmentByTag("article_feed_detail").getView();
        assertEquals("Harbour opens", text(article, R.id.title_tv));
        // The article's subtitle shows (the hide-subtitle setting is off).
        assertTrue(article.findViewById(R.id.subtitle_tv).isShown());
        assertEquals("A new quay for ferries", text(article, R.id.subtitle_tv));
        article.findViewById(R.id.article_image).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The preview is built from the captured intent, since the started activity is only
        // recorded and not run.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        idle();
        ViewPager pager = preview.findViewById(R.id.article_vp);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // The article has one image, so the pager has one page.
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void paidEditionArticleStaysLockedWhenTheStoreAnswersUnpaid() {
        // An app that lists its news feed as edition articles (a mode no app's start sets) opens
        // them in the edition article detail.
        CoreConstant.showArticleListView1News = true;
        StoryboardKIWIActivity activity = start();
        ViewGroup travel = (ViewGroup) newsFeed(activity).getChildAt(1);
        // "City walk" is part of a paid edition.
        item(travel, 0).performClick();
        // The detail fragment replaces the content layout, and the test waits until it is there.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout()) instanceof EditionArticleDetailFragment);
        Fragment detail = activity.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
        View paywall = detail.getView().findViewById(R.id.ll_ediotion_article_detail_premium);
        waitFor(() -> paywall.getVisibility() == View.VISIBLE);
        assertEquals("City walk", text(detail.getView(), R.id.tv_articled_title));
        // The paywall shows its log-in link and its Subscribe and Buy buttons.
        View login = detail.getView().findViewById(R.id.tv_premium_overlay_title_login);
        View buy = detail.getView().findViewById(R.id.btn_more_info_buy);
        // Lets pending layout finish before text and positions are read.
        idle();
        assertEquals(activity.getString(R.string.login), text(detail.getView(), R.id.tv_premium_overlay_title_login));
        assertTrue(shows(paywall, login) && shows(paywall, buy) && shows(paywall, detail.getView().findViewById(R.id.btn_subscribe_premium_article)));

        buy.performClick();
        // Only the main looper is run, so the store's answer and its toast are seen right after
        // the tap.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.failure_please_try_again), ShadowToast.getTextOfLatestToast());
        // The unpaid answer leaves the paywall in place.
        assertEquals(View.VISIBLE, paywall.getVisibility());
        login.performClick();
        idle();
        // The log-in link opens the login dialog fragment, found by its tag.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("login_dialog").isVisible());
    }

    /** Whether the view is drawn with a size inside the paywall's area on the screen. */
    private static boolean shows(View paywall, View view) {
        int[] outer = new int[2], inner = new int[2];
        paywall.getLocationInWindow(outer);
        view.getLocationInWindow(inner);
        // With the paywall at top 400 and 600 high, a view at 900 that is 80 high ends at 980 ≤
        // 1000 and counts; one with height 0 never counts.
        return view.isShown() && view.getHeight() > 0 && inner[1] >= outer[1]
                && inner[1] + view.getHeight() <= outer[1] + paywall.getHeight();
    }
}
