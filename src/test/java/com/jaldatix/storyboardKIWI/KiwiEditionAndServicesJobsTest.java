package com.jaldatix.storyboardKIWI;

import static com.jaldatix.TestHost.idle;
import static com.jaldatix.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.ee.jaldatix.core.fragments.AgendaBottommMenuFragment;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.google.gson.Gson;
import com.jaldatix.storyboardKIWI.fragments.Editiesfragment;
import com.jaldatix.storyboardKIWI.fragments.EditionArticleDetailFragment;
import com.jaldatix.storyboardKIWI.fragments.EditionArticleListFragment;
import com.jaldatix.storyboardKIWI.fragments.FullScreenSearchDialog;
import com.jaldatix.storyboardKIWI.fragments.HomeFragment;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;
import com.jaldatix.storyboardKIWI.fragments.RoutesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import contentserver.ContentServer;
import contentserver.TestServer;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

/**
 * KIWI's edition jobs (K10, K11, K13-K16) and services (K33, K40, K41, the core's agenda C11),
 * each reached from the launcher on the content server's KIWI data.
 */
public class KiwiEditionAndServicesJobsTest extends KiwiJobs {

    private static Fragment shown(StoryboardKIWIActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
    }

    /** The next started screen of type (null: one named by its action), skipping the others. */
    private static Intent startedOf(android.app.Activity activity, Class<?> type) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (type == null ? next.getComponent() == null : next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        fail("not started: " + type);
        return null;
    }

    private static MagazineDetailDto edition(String storeKey, long id) throws Exception {
        return new Gson().fromJson(get(CoreApiConstants.getMagazineFromSearchUrl(storeKey, String.valueOf(id))), MagazineDetailDto.class);
    }

    /** Opens the edition's detail the way the search results do; waits for its button label. */
    private static MagazineDetailFragmentKIWI detail(StoryboardKIWIActivity activity, MagazineDetailDto edition) {
        MagazineDetailFragmentKIWI detail = new MagazineDetailFragmentKIWI(edition, true);
        activity.setFragment_layout(detail, true, null);
        waitFor(() -> detail.getView() != null && ((TextView) detail.getView().findViewById(R.id.btn_download)).getText().length() > 0);
        return detail;
    }

    private static long storesLoaded() {
        return ShadowLog.getLogsForTag("BRAM-STORE").stream().filter(log -> log.msg.equals("listener.onStoreLoaded")).count();
    }

    // The bottom tabs: each shows its screen and marks itself; leaving the editions tab before
    // its stores arrive is fine.
    @Test
    public void bottomTabsShowTheirScreens() {
        StoryboardKIWIActivity activity = start();
        long stores = storesLoaded();
        activity.findViewById(R.id.tab_edities).performClick();
        assertFalse(activity.getColor_match(activity.text_edities));
        activity.findViewById(R.id.tab_article).performClick();
        waitFor(() -> storesLoaded() > stores);
        assertFalse(activity.getColor_match(activity.text_article));
        activity.findViewById(R.id.tab_edities).performClick();
        assertTrue(shown(activity) instanceof Editiesfragment);
        activity.findViewById(R.id.tab_article).performClick();
        activity.findViewById(R.id.tab_search).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("search_dialog"));
        activity.findViewById(R.id.tab_home).performClick();
        assertTrue(shown(activity) instanceof HomeFragment);
        activity.findViewById(R.id.tab_search).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(FullScreenSearchDialog.TAG));
    }

    // K10: the preview button fetches the preview PDF and opens it in the reader.
    @Test
    public void previewOpensThePreviewPdf() throws Exception {
        StoryboardKIWIActivity activity = start();
        MagazineDetailFragmentKIWI detail = detail(activity, edition("KIWI-NEWS", 102));
        detail.getView().findViewById(R.id.btn_look).performClick();
        waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && MuPDFActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent reader = startedOf(activity, MuPDFActivity.class);
        assertTrue(reader.getData().getPath().endsWith("preview_102.pdf"));
        assertTrue(new java.io.File(reader.getData().getPath()).length() > 0);
    }

    // K11: a paid edition offers buy; the store stand-in answers unpaid, so it stays for sale.
    @Test
    public void buyStartsThePurchaseAndTheEditionStaysUnpaid() throws Exception {
        StoryboardKIWIActivity activity = start();
        MagazineDetailFragmentKIWI detail = detail(activity, edition("KIWI-NEWS", 102));
        TextView button = detail.getView().findViewById(R.id.btn_download);
        assertTrue(button.getText().toString(), button.getText().toString().startsWith(activity.getString(R.string.buy)));
        button.performClick();
        idle();
        assertEquals(activity.getString(R.string.failure_please_try_again), ShadowToast.getTextOfLatestToast());
        assertTrue(button.getText().toString().startsWith(activity.getString(R.string.buy)));
    }

    // K13: a downloaded edition offers read, which opens it in the reader.
    @Test
    public void downloadedEditionOpensInTheReader() throws Exception {
        StoryboardKIWIActivity activity = start();
        MagazineDetailDto edition = edition("KIWI-NEWS", 101);
        downloaded(edition);
        MagazineDetailFragmentKIWI detail = detail(activity, edition);
        TextView button = detail.getView().findViewById(R.id.btn_download);
        assertEquals(activity.getString(R.string.read), button.getText().toString());
        button.performClick();
        Intent reader = startedOf(activity, MuPDFActivity.class);
        assertEquals(101L, reader.getLongExtra("MAGAZINEID", 0));
        assertEquals(CoreConstant.getMagazineFolder(101) + "/101.pdf", reader.getData().getPath());
    }

    /** The edition's article list, as the single-brand editions open it. */
    private static RecyclerView articleList(StoryboardKIWIActivity activity, MagazineDetailDto edition) {
        Fragment list = new EditionArticleListFragment();
        Bundle args = new Bundle();
        args.putSerializable("MagObj", edition);
        activity.setFragment_layout(list, true, args);
        idle();
        RecyclerView rows = list.getView().findViewById(R.id.rv_edition_article_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        return rows;
    }

    // K14: the article list opens an article; a metered read is marked read, the text is read
    // aloud and the font size is kept.
    @Test
    public void articleOpensAsMeteredReadWithSpeechAndFontSize() throws Exception {
        StoryboardKIWIActivity activity = start();
        CoreConstant.showArticleDetailView1 = true;
        try {
            RecyclerView rows = articleList(activity, edition("KIWI-NEWS", 101));
            assertEquals(2, rows.getAdapter().getItemCount());
            rows.findViewHolderForAdapterPosition(0).itemView.performClick();
            Fragment article = shown(activity);
            assertTrue(article instanceof EditionArticleDetailFragment);
            View view = article.getView();
            assertEquals("Harbour opens", ((TextView) view.findViewById(R.id.tv_articled_title)).getText().toString());
            waitFor(() -> FileUtility.getHistoryArticle(activity, 1001) != null);
            assertEquals(View.GONE, view.findViewById(R.id.ll_ediotion_article_detail_premium).getVisibility());

            // The device's speech engine reports ready.
            TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
            shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            view.findViewById(R.id.iv_sound_btn).performClick();
            waitFor(() -> shadowOf(speech).getLastSpokenText() != null);
            assertTrue(shadowOf(speech).getLastSpokenText().startsWith("Harbour opens"));

            view.findViewById(R.id.iv_resize_btn).performClick();
            ((SeekbarIntervals) view.findViewById(R.id.seekbar_article_detail)).setProgress(2);
            assertEquals(2, SharedPreferenceManagerReaderMod.getFontSize(activity));
        } finally {
            CoreConstant.showArticleDetailView1 = false;
        }
    }

    // K15: a premium article offers its price; the store stand-in answers unpaid, so it stays locked
    // until a subscriber logs in from its paywall.
    @Test
    public void premiumArticleBuyStaysLockedWhenUnpaid() throws Exception {
        StoryboardKIWIActivity activity = start();
        CoreConstant.showArticleDetailView1 = true;
        try {
            articleList(activity, edition("KIWI-TRAVEL", 103)).findViewHolderForAdapterPosition(0).itemView.performClick();
            View view = shown(activity).getView();
            TextView buy = view.findViewById(R.id.btn_more_info_buy);
            waitFor(() -> buy.getText().toString().endsWith(CommonUtility.getPriceWithCurrency("0.99")));
            buy.performClick();
            idle();
            assertEquals(View.VISIBLE, view.findViewById(R.id.ll_ediotion_article_detail_premium).getVisibility());
            assertEquals(View.VISIBLE, buy.getVisibility());

            view.findViewById(R.id.tv_premium_overlay_title_login).performClick();
            idle();
            View login = activity.getSupportFragmentManager().findFragmentByTag("login_dialog").getView();
            ((EditText) login.findViewById(R.id.et_login_email)).setText("reader@example.org");
            ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
            login.findViewById(R.id.btn_login).performClick();
            waitFor(() -> view.findViewById(R.id.ll_ediotion_article_detail_premium).getVisibility() == View.GONE);
        } finally {
            CoreConstant.showArticleDetailView1 = false;
        }
    }

    // K33: the settings list opens the contact form; a picked image goes with the message.
    @Test
    public void contactFormSendsTheMessageWithItsImage() throws Exception {
        StoryboardKIWIActivity main = start();
        main.findViewById(R.id.tab_settings).performClick();
        ServiceAndSettingActivity menu = Robolectric.buildActivity(ServiceAndSettingActivity.class, startedOf(main, ServiceAndSettingActivity.class)).setup().get();
        idle();
        LinearLayout rows = menu.findViewById(R.id.ll_service_options);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(menu.getString(R.string.contact_us))) {
                rows.getChildAt(i).performClick();
            }
        }
        SettingServicesDetailActivity detail = Robolectric.buildActivity(SettingServicesDetailActivity.class, startedOf(menu, SettingServicesDetailActivity.class)).setup().get();
        ContactUsActivity form = Robolectric.buildActivity(ContactUsActivity.class, startedOf(detail, ContactUsActivity.class)).setup().get();

        File image = new File(form.getCacheDir(), "photo.png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Uri picked = Uri.parse("content://com.jaldatix.test.photos/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{image.getPath()}});
        shadowOf(form.getContentResolver()).setCursor(picked, cursor);
        shadowOf(form.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(Files.readAllBytes(image.toPath())));
        form.findViewById(R.id.btn_upload_contactus_image).performClick();
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));

        ((EditText) form.findViewById(R.id.et_contactus_email)).setText("reader@example.org");
        ((EditText) form.findViewById(R.id.et_contactus_name)).setText("Reader");
        ((EditText) form.findViewById(R.id.et_contactus_msg)).setText("The harbour map is missing.");
        int sent = ContentServer.CONTACT_MESSAGES.size();
        form.findViewById(R.id.btn_submit_contact_us).performClick();
        waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.form_submit_successfully), ShadowToast.getTextOfLatestToast());
        Map<String, String> message = ContentServer.CONTACT_MESSAGES.get(sent);
        assertEquals("The harbour map is missing.", message.get("description"));
        assertEquals("4 bytes", message.get("Filedata"));
    }

    // C11: the agenda tab shows the app's agenda page.
    @Test
    public void agendaTabShowsTheAgendaPage() throws Exception {
        StoryboardKIWIActivity activity = start();
        activity.findViewById(R.id.tab_agenda).performClick();
        Fragment agenda = shown(activity);
        assertTrue(agenda instanceof AgendaBottommMenuFragment);
        assertFalse(activity.getColor_match(activity.text_agenda));
        WebView page = agenda.getView().findViewById(R.id.wv_agenda);
        assertTrue(get(shadowOf(page).getLastLoadedUrl()).contains("<h2>Kiwi agenda</h2>"));
    }

    // K41: the side menu opens the store's TV page and website in the web screen.
    @Test
    public void sideMenuOpensTvAndWebsite() throws Exception {
        StoryboardKIWIActivity activity = start();
        menu(activity, CoreConstant.TAG_MEDIA_TV);
        assertTrue(get(startedOf(activity, WebActivity.class).getStringExtra("newsUrl")).contains("<h2>Kiwi TV</h2>"));
        menu(activity, CoreConstant.TAG_EXTERNAL_LINK + TestServer.start() + "Page.ashx?StoreKey=KIWI&Page=website");
        assertTrue(get(startedOf(activity, WebActivity.class).getStringExtra("newsUrl")).contains("<h2>Kiwi Kiosk</h2>"));
    }

    // K40: the routes screen lists the store's locations; a location's detail shows its description
    // as text, offers walking directions, reads the description aloud and is kept as a favourite.
    @Test
    public void routeDetailGivesDirectionsReadsAloudAndIsKeptAsFavourite() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        StoryboardKIWIActivity activity = start();
        waitFor(() -> FileUtility.getRoutes(activity) != null);
        menu(activity, "routes_0");
        RoutesFragment routes = (RoutesFragment) shown(activity);
        waitFor(() -> !routes.getChildFragmentManager().getFragments().isEmpty());
        ListView list = routes.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.route_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        RouteLocationCategory location = (RouteLocationCategory) list.getAdapter().getItem(0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.listview_item_layout).performClick();
        idle();
        View detail = activity.getSupportFragmentManager().findFragmentById(com.example.nmcore.R.id.core_container_fl).getView();
        assertEquals(location.name, ((TextView) detail.findViewById(R.id.route_detail_title)).getText().toString());
        assertEquals("A bar with 300 malts.", ((TextView) detail.findViewById(R.id.desc)).getText().toString().trim());

        detail.findViewById(R.id.route_navigation).performClick();
        Intent directions = startedOf(activity, null);
        assertTrue(directions.getData().toString().contains("destination=" + location.latitude + "," + location.longitude));

        // The device's speech engine reports ready.
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        detail.findViewById(com.example.nmreaderlib.R.id.sound_btn).performClick();
        waitFor(() -> shadowOf(speech).getLastSynthesizeToFileText() != null);
        assertEquals(((TextView) detail.findViewById(R.id.desc)).getText().toString().trim(), shadowOf(speech).getLastSynthesizeToFileText());

        detail.findViewById(com.example.nmreaderlib.R.id.favourite_btn).performClick();
        assertNotNull(FileUtility.getFavRoute(activity, location.id));
    }
}
