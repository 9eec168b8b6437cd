/*
 * Drives the KIWI app under Robolectric through its edition, article, search, contact, agenda,
 * side-menu and route screens by clicking views, then checks what was shown, started, spoken,
 * stored or sent to the content server. Most tests start through the inherited start helper; the
 * route test builds the activity itself so it can recreate it later. Private helpers find the
 * fragment in the KIWI content container, take the next started intent of a wanted class, and
 * reach a store's editions grid through the single-brand view. Asynchronous loads are awaited with
 * waitFor, so each step that reads a view comes after the wait that proves its data arrived.
 */
package com.jaldatix.storyboardKIWI;

import static com.jaldatix.TestHost.read;
import static com.jaldatix.TestHost.idle;
import static com.jaldatix.TestHost.row;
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
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.jaldatix.storyboardKIWI.fragments.EditionArticleDetailFragment;
import com.jaldatix.storyboardKIWI.fragments.FullScreenSearchDialog;
import com.jaldatix.storyboardKIWI.fragments.RoutesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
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
 * KIWI's edition jobs and services (with the core's side-menu web page and agenda),
 * each reached from the launcher on the content server's KIWI data.
 */
public class KiwiEditionAndServicesJobsTest extends KiwiJobs {

    /**
     * Runs idle() before the lookup so work queued by the last click has run; the result is
     * whatever fragment occupies the KIWI content container, or null if there is none.
     */
    private static Fragment shown(StoryboardKIWIActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
    }

    /** The next started screen of type (null: one named by its action), skipping the others. */
    private static Intent startedOf(android.app.Activity activity, Class<?> type) {
        // Drains the shadow's queue of started intents in order, so a non-matching intent is
        // consumed and lost; a later call only sees intents queued after the match.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // With type null only intents without a component match, i.e. those resolved by action
            // and data; otherwise the component's class name must equal the type's name, e.g.
            // WebActivity.
            if (type == null ? next.getComponent() == null : next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        // fail throws an AssertionError, so the null return below is never reached.
        fail("not started: " + type);
        return null;
    }

    // The preview button fetches the preview PDF and opens it in the reader.
    @Test
    public void previewOpensThePreviewPdf() {
        StoryboardKIWIActivity activity = start();
        // The expected label is the buy text, a space and 2.99 formatted with the currency, which
        // is what edition 102's detail shows while unpaid.
        String buy = activity.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency("2.99");
        TextView preview = openEdition(activity, 102, buy).getView().findViewById(R.id.btn_look);
        assertEquals(activity.getString(R.string.reader_preview), preview.getText().toString());
        preview.performClick();
        Intent reader = started(activity, MuPDFActivity.class);
        // The preview file is named after the edition id, so edition 102 gives a path ending
        // preview_102.pdf; the nonzero length shows the file was written, not only named.
        assertTrue(reader.getData().getPath().endsWith("preview_102.pdf"));
        assertTrue(new File(reader.getData().getPath()).length() > 0);
    }

    // A paid edition offers buy; the store stand-in answers unpaid, so it stays for sale.
    @Test
    public void buyStartsThePurchaseAndTheEditionStaysUnpaid() {
        StoryboardKIWIActivity activity = start();
        String buy = activity.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency("2.99");
        TextView button = openEdition(activity, 102, buy).getView().findViewById(R.id.btn_download);
        button.performClick();
        idle();
        // The failed purchase surfaces as the retry toast, and the button keeps its buy label
        // rather than switching to download or read.
        assertEquals(activity.getString(R.string.failure_please_try_again), ShadowToast.getTextOfLatestToast());
        assertEquals(buy, button.getText().toString());
    }

    // Download fetches the edition into its folder through the download service and
    // opens it; from then on its detail offers Read, which opens it in the reader.
    @Test
    public void downloadFetchesTheEditionAndReadOpensIt() throws Exception {
        StoryboardKIWIActivity activity = start();
        // The inherited download helper returns the reader intent that the finished download
        // started.
        Intent reader = download(activity, 101);
        File folder = new File(CoreConstant.getMagazineFolder(101));
        // The edition is stored in its own magazine folder as the edition id plus .pdf, here
        // 101.pdf.
        assertEquals(new File(folder, "101.pdf").getPath(), reader.getData().getPath());
        assertTrue(new File(folder, "101.pdf").length() > 0);
        // The folder's index.xml must carry version 3, the version the content server lists for
        // edition 101.
        assertTrue(new String(Files.readAllBytes(new File(folder, "index.xml").toPath())).contains("<Version>3</Version>"));
        // Once downloaded, the same button reads Read, and clicking it must start the reader
        // again.
        openEdition(activity, 101, activity.getString(R.string.read)).getView().findViewById(R.id.btn_download).performClick();
        reader = started(activity, MuPDFActivity.class);
        // The reader gets the edition id as a long extra; the default 0 would fail this check if
        // the extra were missing.
        assertEquals(101L, reader.getLongExtra("MAGAZINEID", 0));
        assertEquals(new File(folder, "101.pdf").getPath(), reader.getData().getPath());
    }

    /** The editions of a store's tab in the single-brand view, which the title of a home row opens. */
    private static RecyclerView singleBrandEditions(StoryboardKIWIActivity activity, String store) {
        ViewGroup rows = activity.findViewById(R.id.ll_all_stores_list);
        // The home screen lists three store rows; the first row's title opens the single-brand
        // view.
        waitFor(() -> rows.getChildCount() == 3);
        rows.getChildAt(0).findViewById(R.id.listview_item_title).performClick();
        idle();
        Fragment brands = shown(activity);
        TabLayout tabs = brands.getView().findViewById(R.id.tab_layout_sb);
        // The single-brand view builds one tab per store, three in all, once its data loads.
        waitFor(() -> tabs.getTabCount() == 3);
        // Selects the tab whose text equals the store name; with no match the current tab stays
        // selected.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getText().toString().equals(store)) {
                tabs.getTabAt(i).select();
            }
        }
        ViewPager pages = brands.getView().findViewById(R.id.viewpager_sb_tabs);
        // Waits until the pager has followed the selected tab and that page's grid has an adapter.
        waitFor(() -> pages.getCurrentItem() == tabs.getSelectedTabPosition() && editions(brands, pages) != null);
        return editions(brands, pages);
    }

    /** The editions grid of the pager's current page once loaded, or null. */
    private static RecyclerView editions(Fragment brands, ViewPager pages) {
        // Asks the pager's adapter for the fragment at the current position to read its view.
        Fragment page = (Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem());
        // Returns null until the page's view is a RecyclerView with an adapter, so the caller's
        // waitFor keeps polling.
        return page.getView() instanceof RecyclerView && ((RecyclerView) page.getView()).getAdapter() != null ? (RecyclerView) page.getView() : null;
    }

    // The single-brand view shows a tab per store with its editions; an edition opens
    // its article list, an article its metered read, read aloud and with a font size kept.
    @Test
    public void singleBrandEditionOpensItsArticlesAsMeteredReads() throws Exception {
        StoryboardKIWIActivity activity = start();
        RecyclerView editions = singleBrandEditions(activity, "Kiwi News");
        // The Kiwi News tab holds two editions.
        assertEquals(2, editions.getAdapter().getItemCount());
        // The covers come in the order the server lists the store's editions.
        MagazineDetailDto[] news = new Gson().fromJson(read(CoreApiConstants.getMagazines("KIWI-NEWS")), MagazineDetailDto[].class);
        // With two editions, row 0 is edition 101 when the server lists 101 first, otherwise row 1
        // is.
        row(editions, news[0].id == 101 ? 0 : 1).performClick();
        idle();
        RecyclerView rows = shown(activity).getView().findViewById(R.id.rv_edition_article_list);
        // Edition 101's article list loads two articles; the first one is opened.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        row(rows, 0).performClick();
        Fragment article = shown(activity);
        assertTrue(article instanceof EditionArticleDetailFragment);
        View view = article.getView();
        assertEquals("Harbour opens", ((TextView) view.findViewById(R.id.tv_articled_title)).getText().toString());
        // Opening the article records it in the read history under id 1001, and as a free article
        // its premium overlay stays hidden.
        waitFor(() -> FileUtility.getHistoryArticle(activity, 1001) != null);
        assertEquals(View.GONE, view.findViewById(R.id.ll_ediotion_article_detail_premium).getVisibility());
        // On the phone screen the title and the Listen, Size and Share buttons show, over a background.
        idle();
        // Each of the title and the Listen, Size and Share buttons must lie on the phone screen.
        for (int id : new int[]{R.id.tv_articled_title, R.id.iv_sound_btn, R.id.iv_resize_btn, R.id.iv_share_btn}) {
            assertTrue(onScreen(view.findViewById(id)));
        }
        assertNotNull(view.getBackground());

        // The device's speech engine reports ready.
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Calls the engine's init listener with SUCCESS so the screen treats speech as ready
        // before Listen is clicked.
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        view.findViewById(R.id.iv_sound_btn).performClick();
        waitFor(() -> shadowOf(speech).getLastSpokenText() != null);
        // The spoken text starts with the article title.
        assertTrue(shadowOf(speech).getLastSpokenText().startsWith("Harbour opens"));

        view.findViewById(R.id.iv_resize_btn).performClick();
        idle();
        // The Size button reveals the seekbar; setting it to step 2 must store font size 2 in the
        // reader preferences.
        assertTrue(onScreen(view.findViewById(R.id.seekbar_article_detail)));
        ((SeekbarIntervals) view.findViewById(R.id.seekbar_article_detail)).setProgress(2);
        assertEquals(2, SharedPreferenceManagerReaderMod.getFontSize(activity));
    }

    // The search finds a premium article, which shows its price; the store stand-in answers
    // unpaid, so it stays locked until a subscriber logs in from its paywall.
    @Test
    public void premiumArticleShowsItsPriceAndStaysLockedWhenUnpaid() {
        StoryboardKIWIActivity activity = start();
        activity.findViewById(R.id.tab_search).performClick();
        idle();
        // The search tab shows the full-screen search dialog, found by its tag.
        FullScreenSearchDialog search = (FullScreenSearchDialog) activity.getSupportFragmentManager().findFragmentByTag(FullScreenSearchDialog.TAG);
        search.button3.performClick();
        // Submits the query and waits until exactly one article hit is held by the dialog.
        search.searchView.setQuery("City walk", true);
        waitFor(() -> search.searchArticleList.size() == 1);
        RecyclerView hits = search.getView().findViewById(R.id.recyclerview);
        row(hits, 0).findViewById(R.id.holder_layout).performClick();
        idle();
        View view = shown(activity).getView();
        TextView buy = view.findViewById(R.id.btn_more_info_buy);
        // The premium article's buy label ends with its price, 0.99 formatted with the currency.
        waitFor(() -> buy.getText().toString().endsWith(CommonUtility.getPriceWithCurrency("0.99")));
        buy.performClick();
        idle();
        // After the unpaid answer the paywall overlay and the buy button both stay visible.
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_ediotion_article_detail_premium).getVisibility());
        assertEquals(View.VISIBLE, buy.getVisibility());

        // The login link on the paywall opens the dialog tagged login_dialog.
        view.findViewById(R.id.tv_premium_overlay_title_login).performClick();
        idle();
        View login = activity.getSupportFragmentManager().findFragmentByTag("login_dialog").getView();
        ((EditText) login.findViewById(R.id.et_login_email)).setText("reader@example.org");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // After the subscriber logs in, the overlay is hidden.
        waitFor(() -> view.findViewById(R.id.ll_ediotion_article_detail_premium).getVisibility() == View.GONE);
    }

    // The settings list opens the contact form; a picked image goes with the message.
    @Test
    public void contactFormSendsTheMessageWithItsImage() throws Exception {
        StoryboardKIWIActivity main = start();
        SettingServicesDetailActivity detail = openOption(main, false, R.string.contact_us);
        // The form is built from the intent the settings detail started, so it receives the same
        // extras.
        ContactUsActivity form = Robolectric.buildActivity(ContactUsActivity.class, startedOf(detail, ContactUsActivity.class)).setup().get();

        File image = new File(form.getCacheDir(), "photo.png");
        // Writes a four-byte file that the picked image will point to.
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Uri picked = Uri.parse("content://com.jaldatix.test.photos/7");
        RoboCursor cursor = new RoboCursor();
        // The cursor maps the picked URI to the file's path in the DATA column, for a form that
        // resolves the image by path.
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{image.getPath()}});
        shadowOf(form.getContentResolver()).setCursor(picked, cursor);
        // The same bytes are also served as the URI's input stream, for a form that reads the
        // content directly.
        shadowOf(form.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(Files.readAllBytes(image.toPath())));
        form.findViewById(R.id.btn_upload_contactus_image).performClick();
        // The upload button starts a picker for a result; answering it with RESULT_OK and the URI
        // hands the image to the form.
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));

        ((EditText) form.findViewById(R.id.et_contactus_email)).setText("reader@example.org");
        ((EditText) form.findViewById(R.id.et_contactus_name)).setText("Reader");
        ((EditText) form.findViewById(R.id.et_contactus_msg)).setText("The harbour map is missing.");
        // Counts the server's stored messages first, so the new message is the one at index sent.
        int sent = ContentServer.CONTACT_MESSAGES.size();
        form.findViewById(R.id.btn_submit_contact_us).performClick();
        // A successful send finishes the form and shows the success toast.
        waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.form_submit_successfully), ShadowToast.getTextOfLatestToast());
        Map<String, String> message = ContentServer.CONTACT_MESSAGES.get(sent);
        assertEquals("The harbour map is missing.", message.get("description"));
        // The server records the attachment by size, and the four bytes written above give 4
        // bytes.
        assertEquals("4 bytes", message.get("Filedata"));
    }

    // The agenda tab shows the app's agenda page.
    @Test
    public void agendaTabShowsTheAgendaPage() throws Exception {
        StoryboardKIWIActivity activity = start();
        activity.findViewById(R.id.tab_agenda).performClick();
        // The agenda tab replaces the content with the agenda fragment.
        Fragment agenda = shown(activity);
        assertTrue(agenda instanceof AgendaBottommMenuFragment);
        assertFalse(activity.getColor_match(activity.text_agenda));
        WebView page = agenda.getView().findViewById(R.id.wv_agenda);
        // The web view's last loaded URL must serve the agenda page.
        assertTrue(read(shadowOf(page).getLastLoadedUrl()).contains("<h2>Kiwi agenda</h2>"));
    }

    // The side menu opens the store's TV page
    // and website in the web screen.
    @Test
    public void sideMenuOpensTvAndWebsite() throws Exception {
        StoryboardKIWIActivity activity = start();
        // The TV menu entry starts the web screen with the page URL in its newsUrl extra.
        menu(activity, CoreConstant.TAG_MEDIA_TV);
        assertTrue(read(startedOf(activity, WebActivity.class).getStringExtra("newsUrl")).contains("<h2>Kiwi TV</h2>"));
        // An external-link entry is its tag followed by the full URL, here the test server's
        // website page.
        menu(activity, CoreConstant.TAG_EXTERNAL_LINK + TestServer.start() + "Page.ashx?StoreKey=KIWI&Page=website");
        // Builds the started web screen to check that its web view loads the website page.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, startedOf(activity, WebActivity.class)).setup().get();
        idle();
        assertTrue(read(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl()).contains("<h2>Kiwi Kiosk</h2>"));
    }

    // The routes screen lists the store's locations; a location's detail shows its description
    // as text, offers walking directions, reads the description aloud and is kept as a favourite.
    @Test
    public void routeDetailGivesDirectionsReadsAloudAndIsKeptAsFavourite() {
        // Location permissions are granted before the activity is built, so any check during setup
        // sees them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // Keeps the controller so the activity can be recreated later, as on a rotation.
        ActivityController<StoryboardKIWIActivity> screen = Robolectric.buildActivity(StoryboardKIWIActivity.class, new Intent()).setup();
        StoryboardKIWIActivity activity = screen.get();
        // Waits until the routes data is stored before opening the routes entry.
        waitFor(() -> FileUtility.getRoutes(activity) != null);
        menu(activity, "routes_0");
        RoutesFragment routes = (RoutesFragment) shown(activity);
        waitFor(() -> !routes.getChildFragmentManager().getFragments().isEmpty());
        // The list lives in the first child fragment of the routes fragment.
        ListView list = routes.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.route_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        RouteLocationCategory location = (RouteLocationCategory) list.getAdapter().getItem(0);
        // The first row shows on the phone screen; its Directions ask for walking directions, the
        // row itself opens the location's detail.
        idle();
        View row = list.getChildAt(0).findViewById(R.id.listview_item_layout);
        assertTrue(onScreen(row));
        TextView rowDirections = row.findViewById(R.id.routeitem_t1);
        assertEquals(activity.getString(R.string.route_directions), rowDirections.getText().toString());
        rowDirections.performClick();
        // The directions intent has no component; its data URI carries destination as
        // latitude,longitude of the first location.
        assertTrue(startedOf(activity, null).getData().toString().contains("destination=" + location.latitude + "," + location.longitude));
        row.performClick();
        idle();
        // The route detail is shown in the core container, not the KIWI content container.
        View detail = activity.getSupportFragmentManager().findFragmentById(com.example.nmcore.R.id.core_container_fl).getView();
        assertEquals(location.name, ((TextView) detail.findViewById(R.id.route_detail_title)).getText().toString());
        // The description is shown as plain text, compared after trimming surrounding whitespace.
        assertEquals("A bar with 300 malts.", ((TextView) detail.findViewById(R.id.desc)).getText().toString().trim());

        detail.findViewById(R.id.route_navigation).performClick();
        Intent directions = startedOf(activity, null);
        assertTrue(directions.getData().toString().contains("destination=" + location.latitude + "," + location.longitude));

        // The device's speech engine reports ready.
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        detail.findViewById(com.example.nmreaderlib.R.id.sound_btn).performClick();
        // The detail reads aloud by synthesizing to a file, so the text is checked through the
        // last synthesized text rather than the last spoken text.
        waitFor(() -> shadowOf(speech).getLastSynthesizeToFileText() != null);
        assertEquals(((TextView) detail.findViewById(R.id.desc)).getText().toString().trim(), shadowOf(speech).getLastSynthesizeToFileText());

        detail.findViewById(com.example.nmreaderlib.R.id.favourite_btn).performClick();
        // Tapping favourite stores the route under the location's id.
        assertNotNull(FileUtility.getFavRoute(activity, location.id));

        // After a rotation the system re-creates the detail, which shows the same location.
        StoryboardKIWIActivity rotated = screen.recreate().get();
        idle();
        View again = rotated.getSupportFragmentManager().findFragmentById(com.example.nmcore.R.id.core_container_fl).getView();
        assertEquals(location.name, ((TextView) again.findViewById(R.id.route_detail_title)).getText().toString());
    }
}
