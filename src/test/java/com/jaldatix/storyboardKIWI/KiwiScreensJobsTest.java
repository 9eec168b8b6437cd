/*
 * Robolectric tests that drive KIWI's edition detail, editions tab, store screen, practice test,
 * highlights overlay and category filter by tapping real views. Each test begins with start(),
 * inherited like openEdition, started, logIn and download. It reaches an edition's detail by
 * calling openEdition with an edition id and the button label string the test expects. Screens
 * that the app launches as activities are built by the test from the intent that started()
 * returns, because Robolectric records a started activity but does not run it. Data loads
 * asynchronously, so each test polls with waitFor before it reads a list or label.
 */
package com.jaldatix.storyboardKIWI;

import static com.jaldatix.TestHost.idle;
import static com.jaldatix.TestHost.row;
import static com.jaldatix.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.EditiesFullScreenFilterFragment;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;



/**
 * KIWI's editions tab and edition detail, each reached from the launcher on the
 * content server's KIWI data.
 */
public class KiwiScreensJobsTest extends KiwiJobs {

    /**
     * Returns whatever fragment sits in the KIWI content container, after idle() has let the click
     * that just navigated take effect; without idle() the lookup could still return the previous
     * screen.
     */
    private static Fragment shown(StoryboardKIWIActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
    }

    /** The row of the edition's podcasts, videos and tests titled title, or null. */
    private static View child(MagazineDetailFragmentKIWI detail, String title) {
        // Does a linear scan of the podcast, video and test rows and returns the first row whose
        // tv_pod_title text equals title exactly. Every row must hold a tv_pod_title view, or the
        // cast-and-read throws. When no row matches it returns null, so callers can poll it inside
        // waitFor until the rows have loaded.
        ViewGroup rows = detail.getView().findViewById(R.id.ll_edition_video_podcast);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.tv_pod_title)).getText().toString().equals(title)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    // An edition's detail shows its title, description and the store's other editions; its
    // favourite button turns on. A store row's Details shows an edition's title, description and
    // price.
    @Test
    public void editionDetailShowsTheEditionAndKeepsItAsFavourite() {
        StoryboardKIWIActivity activity = start();
        View detail = openEdition(activity, 101, activity.getString(R.string.download)).getView();
        assertEquals("Kiwi News 1", ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("The first news edition with a video and a podcast.", ((TextView) detail.findViewById(R.id.magazine_detail_text)).getText().toString());
        ViewGroup related = detail.findViewById(R.id.listview_ll_detail);
        // The related editions are filled in after the detail appears, so the test waits for the
        // first related row before counting its horizontal list.
        waitFor(() -> related.getChildCount() > 0);
        // the last added editions, among which it was opened
        assertEquals(4, ((ViewGroup) related.getChildAt(0).findViewById(R.id.hlv_ll)).getChildCount());
        View favourite = detail.findViewById(R.id.iv_add_fav);
        favourite.performClick();
        // Clicking swaps the button's background; the test identifies the new drawable through the
        // resource id Robolectric recorded when the drawable was created.
        assertEquals(R.drawable.ic_fav_yes, shadowOf(favourite.getBackground()).getCreatedFromResId());

        // Goes back to the launcher before switching tabs, so the editions tab's list is what the
        // content container shows next.
        detail.findViewById(R.id.previous_button_detail).performClick();
        activity.findViewById(R.id.tab_edities).performClick();
        RecyclerView stores = shown(activity).getView().findViewById(R.id.recyclerview);
        // Three store rows are expected; row index 1 is the store whose editions follow.
        waitFor(() -> stores.getAdapter() != null && stores.getAdapter().getItemCount() == 3);
        row(stores, 1).findViewById(R.id.listview_item_title).performClick();
        // The title click only records an intent, so the store activity is built here from that
        // intent.
        StoreMagazineActivity store = Robolectric.buildActivity(StoreMagazineActivity.class, started(activity, StoreMagazineActivity.class)).setup().get();
        GridView editions = store.findViewById(R.id.magazine_gv);
        waitFor(() -> editions.getChildCount() > 0);
        editions.getChildAt(0).findViewById(R.id.details_btn).performClick();
        // rotated: the system re-creates the details
        MagazineDetailActivity details = Robolectric.buildActivity(MagazineDetailActivity.class, started(store, MagazineDetailActivity.class)).setup().recreate().get();
        View dialog = details.getSupportFragmentManager().findFragmentById(R.id.setting_fl).getView();
        assertEquals("Kiwi News 2", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        // The description is handed to a WebView as HTML data, so the check reads the data string
        // of the WebView's last loadData call rather than a TextView.
        assertTrue(shadowOf((WebView) dialog.findViewById(R.id.description_tv)).getLastLoadData().data.contains("A paid edition, also as an e-book."));
        TextView price = dialog.findViewById(R.id.download_btn);
        // The price label is filled in asynchronously, so the test polls until it reads exactly
        // "Buy € 2.99".
        waitFor(() -> price.getText().toString().equals("Buy € 2.99"));
    }

    // An edition's practice test asks for a login first; logged in, it runs its questions and
    // ends with the score.
    @Test
    public void practiceTestCountsCorrectAnswers() {
        StoryboardKIWIActivity activity = start();
        MagazineDetailFragmentKIWI detail = openEdition(activity, 101, activity.getString(R.string.download));
        waitFor(() -> child(detail, "News quiz") != null);
        child(detail, "News quiz").performClick();
        // Without a login, tapping the test row shows only an alert with the subscription-required
        // message and opens no test screen.
        assertEquals(activity.getString(R.string.str_podcast_subscription_required),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        detail.getView().findViewById(R.id.previous_button_detail).performClick();

        // After logIn the edition is opened again, because the earlier detail was left with its
        // back button.
        logIn(activity);
        MagazineDetailFragmentKIWI again = openEdition(activity, 101, activity.getString(R.string.download));
        waitFor(() -> child(again, "News quiz") != null);
        child(again, "News quiz").performClick();
        QuestionAnswerActivity test = Robolectric.buildActivity(QuestionAnswerActivity.class, started(activity, QuestionAnswerActivity.class)).setup().get();
        ViewGroup answers = test.findViewById(R.id.ll_answers);
        // The question's answers arrive asynchronously; two buttons are expected, and index 1 is
        // the correct one.
        waitFor(() -> answers.getChildCount() == 2);
        assertEquals("News quiz", ((TextView) test.findViewById(R.id.tv_test_title)).getText().toString());
        assertEquals("How many new ferry lines?", ((TextView) test.findViewById(R.id.tv_question)).getText().toString());
        Button three = (Button) answers.getChildAt(1);
        assertEquals("Three", three.getText().toString());
        three.performClick();
        // After the only question is answered, tv_question is reused to show the score, so a count
        // of 1 of 1 means the single answer was scored correct.
        assertEquals("1 of 1 correct", ((TextView) test.findViewById(R.id.tv_question)).getText().toString());
    }

    // The highlights overlay waits for a download, then shows the edition's highlights (none:
    // the reader marks them by a script in its WebView, which Robolectric does not run); a long
    // description's "read more" shows it whole.
    @Test
    public void highlightsOverlayAndFullDescription() {
        StoryboardKIWIActivity activity = start();
        MagazineDetailFragmentKIWI detail = openEdition(activity, 101, activity.getString(R.string.download));
        detail.getView().findViewById(R.id.tv_my_highlights).performClick();
        // Before the edition is downloaded, the highlights tap opens only an alert dialog, which
        // is dismissed before going back.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        detail.getView().findViewById(R.id.previous_button_detail).performClick();

        download(activity, 101);
        // Once the edition is downloaded, the edition's button is expected to read R.string.read
        // instead of R.string.download, and the highlights tap replaces the content fragment with
        // the overlay.
        openEdition(activity, 101, activity.getString(R.string.read)).getView().findViewById(R.id.tv_my_highlights).performClick();
        View overlay = shown(activity).getView();
        assertEquals(activity.getString(R.string.my_highlights_title), ((TextView) overlay.findViewById(R.id.tv_overlay_title)).getText().toString());
        assertEquals(activity.getString(R.string.no_highlights), ((TextView) overlay.findViewById(R.id.tv_overlay_text)).getText().toString());
        // Back closes the overlay, and idle() lets that pop finish before the next edition is
        // opened.
        activity.onBackPressed();
        idle();

        View extra = openEdition(activity, 104, activity.getString(R.string.download)).getView();
        TextView more = extra.findViewById(R.id.textView13);
        // "Read more" (textView13) becomes visible only after the long description of edition 104
        // has been laid out, so the test polls for it.
        waitFor(() -> more.getVisibility() == View.VISIBLE);
        more.performClick();
        // The full description travels to the viewer as the "magazine_detail" string extra of the
        // started intent; the check compares its start and end, and passes the whole text as the
        // failure message.
        String full = started(activity, MagazineDetailsDetailViewer.class).getStringExtra("magazine_detail");
        assertTrue(full, full.startsWith("A free extra of the kiosk: the harbour walk in ten stops.\n1. The old fish market") && full.endsWith("two hundred years ago."));
    }

    // The editions tab shows a row of editions per store; "more" lists every edition under a
    // filter control that shows its choice, and the category filter narrows the list.
    @Test
    public void editionsTabRowsAndFilteredFullList() {
        StoryboardKIWIActivity activity = start();
        activity.findViewById(R.id.tab_edities).performClick();
        RecyclerView rows = shown(activity).getView().findViewById(R.id.recyclerview);
        // Three store rows are expected; row index 1 is "Kiwi News", which has two editions in its
        // own horizontal list.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        View news = row(rows, 1);
        assertEquals("Kiwi News", ((TextView) news.findViewById(R.id.listview_item_title)).getText().toString());
        RecyclerView newsEditions = news.findViewById(R.id.recyclerview);
        waitFor(() -> newsEditions.getAdapter() != null && newsEditions.getAdapter().getItemCount() == 2);

        news.findViewById(R.id.listview_item_more).performClick();
        View full = shown(activity).getView();
        RecyclerView all = full.findViewById(R.id.recyclerview);
        TextView label = full.findViewById(R.id.filterTextt);
        // "More" replaces the content with the full list of the store's four editions, and until a
        // filter is applied the label shows the plain fragment_full_screen string.
        waitFor(() -> all.getAdapter().getItemCount() == 4);
        assertEquals(activity.getString(R.string.fragment_full_screen), label.getText().toString());
        View filterControl = full.findViewById(R.id.topup);
        // the filter control has room to tap
        assertTrue(filterControl.getHeight() > 0);
        filterControl.performClick();
        idle();
        // The filter dialog is looked up by the fragment tag "tg" and lists two categories; index
        // 1 is Travel.
        EditiesFullScreenFilterFragment filter = (EditiesFullScreenFilterFragment) activity.getSupportFragmentManager().findFragmentByTag("tg");
        RecyclerView categories = filter.getView().findViewById(R.id.rv_edities_filter);
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2);
        View travel = row(categories, 1);
        assertEquals("Travel", ((TextView) travel.findViewById(R.id.textView7)).getText().toString());
        ((Switch) travel.findViewById(R.id.switch2)).setChecked(false);
        filter.getView().findViewById(R.id.tv_edities_filter_done).performClick();
        waitFor(() -> all.getAdapter().getItemCount() == 3);
        // After filtering, the label reads "News", the edities_filter_v string and "(1)" in
        // parentheses.
        assertEquals("News " + activity.getString(R.string.edities_filter_v) + " (1)", label.getText().toString());
        // the list fills the screen below the filter
        assertEquals(((View) full.getParent()).getHeight(), all.getBottom());
    }
}
