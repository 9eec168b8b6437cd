package com.jaldatix.storyboardKIWI;

import static com.jaldatix.TestHost.read;
import static com.jaldatix.TestHost.idle;
import static com.jaldatix.TestHost.row;
import static com.jaldatix.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.fragments.ArticleContainerDetailFragment;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.example.KIWI.R;
import com.google.android.material.tabs.TabLayout;
import com.jaldatix.storyboardKIWI.constants.PicassoCache;
import com.jaldatix.storyboardKIWI.fragments.FullScreenSearchDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * KIWI's home, news, store and search screens and the push filters,
 * each reached from the launcher on the content server's KIWI data.
 */
public class KiwiHomeJobsTest extends KiwiJobs {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The next screen of type the activity started. */
    private static Intent next(android.app.Activity activity, Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /** Taps the first article of the feed in screen and returns the title the article screen shows. */
    private static String openFirstFeedArticle(StoryboardKIWIActivity activity, View screen, String title) {
        View article = openFirstFeedArticle(activity, screen);
        RecyclerView feed = screen.findViewById(R.id.recycler_view);
        assertEquals(title, text(row(feed, 0), R.id.article_tv_new));
        return text(article, R.id.title_tv);
    }

    // The home screen shows the banners, the last added editions, a tile per store of the group
    // with its image (kept for an offline start) and a row of each store's editions.
    @Test
    public void homeShowsLastAddedEditionsStoresAndEachStoresEditions() {
        StoryboardKIWIActivity activity = start();
        View home = content(activity);
        ViewGroup lastAdded = home.findViewById(R.id.last_add);
        ViewGroup stores = home.findViewById(R.id.ll_all_magazine);
        ViewGroup storeRows = home.findViewById(R.id.ll_all_stores_list);
        ViewFlipper banners = home.findViewById(R.id.view_flipper);
        waitFor(() -> lastAdded.getChildCount() > 0 && stores.getChildCount() == 3 && storeRows.getChildCount() == 3);
        assertTrue(banners.getChildCount() > 0);
        assertEquals(activity.getString(R.string.last_added), text(lastAdded.getChildAt(0), R.id.listview_item_title));
        assertEquals(4, ((ViewGroup) lastAdded.getChildAt(0).findViewById(R.id.hlv_ll)).getChildCount());
        assertEquals("Kiwi Travel", text(stores.getChildAt(2), R.id.hlv_item_text_type));
        View news = storeRows.getChildAt(0);
        for (int i = 0; i < 3; i++) {
            news = text(storeRows.getChildAt(i), R.id.listview_item_title).equals("Kiwi News") ? storeRows.getChildAt(i) : news;
        }
        assertEquals("Kiwi News", text(news, R.id.listview_item_title));
        assertNotNull(cover(news.findViewById(R.id.hlv_ll), 101));
        assertNotNull(cover(news.findViewById(R.id.hlv_ll), 102));
        waitFor(() -> PicassoCache.getFromFileCahce(activity, "store_travel.png").exists());
    }

    // After the device downloaded an edition and logged in, the next start adds the personal
    // list of the editions the server keeps for the device, and the downloaded edition to continue
    // reading.
    @Test
    public void homeShowsPersonalListAndContinueReadingAfterADownloadAndALogin() {
        StoryboardKIWIActivity first = start();
        logIn(first);
        download(first, 101);

        View home = content(start());
        ViewGroup personal = home.findViewById(R.id.personal_list);
        waitFor(() -> personal.getChildCount() > 0);
        assertEquals(first.getString(R.string.my_personal_offer), text(personal.getChildAt(0), R.id.listview_item_title));
        assertNotNull(cover(personal, 101));
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_read_further).getVisibility());
        ViewGroup reading = home.findViewById(R.id.ll_red_further);
        assertEquals(1, reading.getChildCount());
        assertNotNull(cover(reading, 101));
        // The continue-reading section shows the downloaded edition too.
        View continueReading = cover(home.findViewById(R.id.ll_continue_read), 101);
        assertTrue("continue reading shown", continueReading != null && continueReading.isShown());
    }

    // An article of the home news feed opens in the feed article screen.
    @Test
    public void homeFeedArticleOpens() {
        StoryboardKIWIActivity activity = start();
        assertEquals("Train deals", openFirstFeedArticle(activity, content(activity), "Train deals"));
    }

    // The news tab shows a tab per article category, the first with the whole feed, whose
    // articles open.
    @Test
    public void newsTabShowsCategoryTabsAndOpensAnArticle() {
        StoryboardKIWIActivity activity = start();
        activity.findViewById(R.id.tab_article).performClick();
        idle();
        TabLayout tabs = content(activity).findViewById(R.id.tab_layout_article);
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Weekly", tabs.getTabAt(1).getText().toString());
        assertEquals("Harbour opens", openFirstFeedArticle(activity, content(activity), "Harbour opens"));
    }

    // A store's title on the editions tab opens its editions; the preview turns a row into the
    // cover flow of the edition's pages; the category filter narrows the list to the chosen
    // categories when it closes.
    @Test
    public void storeListsEditionsWithCoverFlowAndCategoryFilter() {
        StoryboardKIWIActivity main = start();
        main.findViewById(R.id.tab_edities).performClick();
        idle();
        RecyclerView rows = content(main).findViewById(R.id.recyclerview);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        TextView title = row(rows, 1).findViewById(R.id.listview_item_title);
        assertEquals("Kiwi News", title.getText().toString());
        title.performClick();
        ActivityController<StoreMagazineActivity> storeScreen = Robolectric.buildActivity(StoreMagazineActivity.class, started(main, StoreMagazineActivity.class)).setup();
        StoreMagazineActivity store = storeScreen.get();
        GridView grid = store.findViewById(R.id.magazine_gv);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(1, null, grid);
        assertEquals("Kiwi News 1", text(row, R.id.store_name));
        CoverFlow pages = row.findViewById(R.id.coverflow);
        row.findViewById(R.id.preview_btn).performClick();
        waitFor(() -> pages.getAdapter() != null);
        assertEquals(2, pages.getAdapter().getCount());

        // Kiwi News holds no Travel edition; both of its editions are News.
        filterBy(storeScreen, "Travel");
        waitFor(() -> grid.getAdapter().getCount() == 0);
        filterBy(storeScreen, "Travel", "News");
        waitFor(() -> grid.getAdapter().getCount() == 2 && grid.getChildCount() > 0);
        assertEquals("Kiwi News 2", text(grid.getChildAt(0), R.id.store_name));
    }

    /**
     * Opens the category filter over the store screen, taps the categories named and closes it,
     * back to the store screen.
     */
    private static void filterBy(ActivityController<StoreMagazineActivity> storeScreen, String... names) {
        storeScreen.get().findViewById(R.id.category_filter_btn).performClick();
        // The filter covers the store screen, which shows again when it closes.
        storeScreen.pause();
        CategoryFilterActivity filter = Robolectric.buildActivity(CategoryFilterActivity.class, started(storeScreen.get(), CategoryFilterActivity.class)).setup().get();
        ListView list = filter.findViewById(R.id.filter_lv);
        waitFor(() -> list.getChildCount() == 2);
        for (String name : names) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i), android.R.id.text1).equals(name)) {
                    list.performItemClick(list.getChildAt(i), i, i);
                }
            }
        }
        filter.findViewById(R.id.close_iv).performClick();
        assertTrue(filter.isFinishing());
        storeScreen.resume();
    }

    // The search tab's full-screen search finds editions, and on its article tab articles.
    @Test
    public void fullScreenSearchFindsEditionsAndArticles() {
        StoryboardKIWIActivity activity = start();
        activity.findViewById(R.id.tab_search).performClick();
        idle();
        FullScreenSearchDialog search = (FullScreenSearchDialog) activity.getSupportFragmentManager().findFragmentByTag(FullScreenSearchDialog.TAG);
        search.searchView.setQuery("Kiwi", true);
        waitFor(() -> search.searchlist.size() == 3);
        assertEquals("3 " + activity.getString(R.string.full_screen_dialog_counts), search.textView10.getText().toString());
        search.button3.performClick();
        search.searchView.setQuery("Harbour", true);
        waitFor(() -> search.searchArticleList.size() == 1);
        assertEquals("Harbour opens", search.searchArticleList.get(0).articleTitle);
        assertEquals(1, search.adapter.getItemCount());
    }

    // On the news tab the search dialog lists the articles that hold all the words searched;
    // elsewhere the header's search lists the articles found too, or says that it found none.
    @Test
    public void searchDialogAndHeaderSearchListTheArticlesFound() {
        StoryboardKIWIActivity activity = start();
        activity.findViewById(R.id.tab_article).performClick();
        idle();
        activity.findViewById(R.id.tab_search).performClick();
        idle();
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("search_dialog").getView();
        ((SearchView) dialog.findViewById(R.id.searchview)).setQuery("ferry strike", false);
        dialog.findViewById(R.id.searchok_button).performClick();
        idle();
        View found = results(activity);
        assertEquals("Results for ferry strike", text(found, R.id.article_main_name));
        assertEquals("Ferry strike", firstArticleFound(found));

        activity.findViewById(R.id.tab_home).performClick();
        idle();
        SearchView header = activity.findViewById(R.id.ab_search_view);
        assertEquals(View.VISIBLE, header.getVisibility());
        header.setIconified(false);
        header.setQuery("Showers", true);
        idle();
        assertEquals("Rain expected", firstArticleFound(results(activity)));

        activity.findViewById(R.id.tab_home).performClick();
        idle();
        header.setIconified(false);
        header.setQuery("zzqx", true);
        idle();
        View none = results(activity);
        TextView nothing = none.findViewById(R.id.no_article_content_tv);
        waitFor(() -> nothing.getVisibility() == View.VISIBLE);
        assertEquals("Results for zzqx", text(none, R.id.article_main_name));
        assertEquals(activity.getString(R.string.no_article_found), nothing.getText().toString());
    }

    /** The newest article list a search opened. */
    private static View results(StoryboardKIWIActivity activity) {
        Fragment results = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ArticleContainerDetailFragment) {
                results = fragment;
            }
        }
        return results.getView();
    }

    /** The title of the one article the list of search results shows. */
    private static String firstArticleFound(View results) {
        GridView grid = results.findViewById(R.id.article_gv);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1 && grid.getChildCount() == 1);
        return text(grid.getChildAt(0), R.id.article_tv_new);
    }

    // The push filters list the store's categories; a switched-off category is saved for
    // this device, and so is select-all.
    @Test
    public void pushFilterSwitchedOffIsSaved() throws Exception {
        StoryboardKIWIActivity main = start();
        main.findViewById(R.id.tab_settings).performClick();
        ServiceAndSettingActivity menu = Robolectric.buildActivity(ServiceAndSettingActivity.class, next(main, ServiceAndSettingActivity.class)).setup().get();
        idle();
        LinearLayout rows = menu.findViewById(R.id.ll_service_options);
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(menu.getString(R.string.push_notifications))) {
                row = rows.getChildAt(i);
            }
        }
        assertNotNull(row);
        row.performClick();
        SettingServicesDetailActivity activity = Robolectric.buildActivity(SettingServicesDetailActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        idle();
        View filters = activity.getSupportFragmentManager().findFragmentById(R.id.settingsContainer).getView();
        RecyclerView list = filters.findViewById(R.id.rv_push_filters);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View travel = row(list, 1);
        assertEquals("Travel", ((TextView) travel.findViewById(R.id.textView7)).getText().toString());
        assertTrue(((Switch) travel.findViewById(R.id.switch2)).isChecked());
        ((Switch) travel.findViewById(R.id.switch2)).setChecked(false);
        filters.findViewById(R.id.tv_save).performClick();
        waitFor(activity::isFinishing);
        String saved = read(CoreApiConstants.getPushFilterUrl(CoreApiConstants.getDeviceId(activity), "7"));
        assertTrue(saved, saved.contains("\"Enabled\":true,\"StoreID\":11") && saved.contains("\"Enabled\":false,\"StoreID\":12"));

        // Opened again, select-all switched on and saved straight away saves every category on.
        row.performClick();
        SettingServicesDetailActivity again = Robolectric.buildActivity(SettingServicesDetailActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        idle();
        View filtersAgain = again.getSupportFragmentManager().findFragmentById(R.id.settingsContainer).getView();
        RecyclerView listAgain = filtersAgain.findViewById(R.id.rv_push_filters);
        waitFor(() -> listAgain.getAdapter() != null && listAgain.getAdapter().getItemCount() == 2);
        Switch travelAgain = row(listAgain, 1).findViewById(R.id.switch2);
        waitFor(() -> !travelAgain.isChecked());
        filtersAgain.findViewById(R.id.switch_select_all).performClick();
        filtersAgain.findViewById(R.id.tv_save).performClick();
        waitFor(again::isFinishing);
        saved = read(CoreApiConstants.getPushFilterUrl(CoreApiConstants.getDeviceId(activity), "7"));
        assertTrue(saved, saved.contains("\"Enabled\":true,\"StoreID\":11") && saved.contains("\"Enabled\":true,\"StoreID\":12"));
    }
}
