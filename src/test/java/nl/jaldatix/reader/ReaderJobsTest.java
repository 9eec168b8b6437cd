/*
 * Robolectric tests that run storyboard 3's app against a local test server. Each test goes from
 * the side menu to the store list and the "Reader Samples" store, downloads edition 401 with the
 * row's button, and opens it in the reader. The tests then exercise page modules, the article
 * detail and article view with speech, favourites, the page overview, the cover flow, interstitial
 * ads, and the video and link modules. Screens the app starts are built from their recorded
 * intents through started and next. Views are found by depth-first searches of the view tree, and
 * reader state is read through MuPDFActivity's static mDocView.
 */
package nl.jaldatix.reader;

import static com.jaldatix.TestHost.idle;
import static com.jaldatix.TestHost.read;
import static com.jaldatix.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.activities.ArticleDetailActivity;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.example.nmreaderlib.R;
import com.jaldatix.TestHost;
import com.jaldatix.storyboard3.StoreMagazineActivity;
import com.jaldatix.storyboard3.StoryBoard3Activity;
import com.jaldatix.storyboard3.StoryBoard3Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;

import contentserver.TestServer;
import nl.jaldatix.ReaderConstants;
import nl.jaldatix.activity.ArticleViewActivityNew;
import nl.jaldatix.activity.InterstitialPDFActivity;
import nl.jaldatix.activity.PDFOverviewPagesActivity;
import nl.jaldatix.activity.PreviewActivity;
import nl.jaldatix.activity.WebActivity;
import nl.jaldatix.reader.modules.PDFArticle;
import nl.jaldatix.reader.modules.PDFLink;
import nl.jaldatix.reader.modules.PDFText;
import nl.jaldatix.reader.modules.PDFVideoPlayer;
import nl.jaldatix.reader.views.CoverFlow;
import nl.jaldatix.reader.views.OverlayView;
import nl.jaldatix.reader.views.OverviewDialog;
import nl.jaldatix.utility.BaseFileUtility;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

/**
 * The reader jobs and the core's edition download, reader article detail and
 * speech file, each from storyboard 3's start: its store list's "Reader Samples" store
 * holds the content server's edition 401 (three pages with article, text, link and video modules,
 * two articles, two interstitial ads), which the store's row downloads and opens in the reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoryBoard3Application.class)
public class ReaderJobsTest {

    /**
     * The test server starts once, when the class is loaded, and BASE is the address that expected
     * media and link URLs are built from.
     */
    private static final String BASE = TestServer.start();
    private static final long EDITION = 401;

    /**
     * The application context is used to read the reader's stored favourites and font size after
     * the UI has changed them.
     */
    private final android.app.Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestHost.newDevice();
    }

    @After
    public void tearDown() {
        TestHost.settle();
    }

    /** The next screen of type that the app started (the reader's interstitial ads may come between). */
    private static Intent started(Class<? extends Activity> type) {
        // A one-element array holds the result because the waitFor lambda can only capture
        // effectively final locals. Each poll drains started intents until one targets type.
        // Non-matching intents, such as the interstitial ads screen, are discarded. Because
        // found[0] is tested before the next intent is taken, intents started after the match stay
        // queued for a later call.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static <T extends Activity> T next(Class<T> type) {
        // Builds the found screen through setup() and idles the looper, so the screen's first load
        // and any posted work have run before the test reads it.
        T activity = Robolectric.buildActivity(type, started(type)).setup().get();
        idle();
        return activity;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for a new view of position 0 with no recycled view. Each call therefore
     * reflects the adapter's current data, which lets waitFor see the button label change from
     * download to read.
     */
    private static View row(Activity store) {
        GridView grid = store.findViewById(com.example.nmstoryboard3.R.id.magazine_gv);
        return grid.getAdapter().getView(0, null, grid);
    }

    /** The side menu's stores, the "Reader Samples" store, and its edition downloaded with the row's button. */
    private static StoreMagazineActivity downloadSample() {
        // Clicks every menu entry whose callback tag is the magazine fragment tag; the loop does
        // not stop at the first match.
        StoryBoard3Activity main = Robolectric.buildActivity(StoryBoard3Activity.class).setup().get();
        ListView menu = main.findViewById(com.example.nmcore.R.id.left_drawer_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((NavMenuDao) menu.getAdapter().getItem(i)).getNavigationCallbackTag().equals(CoreConstant.TAG_MAGAZINE_FRAGMENT)) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        idle();
        MagazineCoreActivity magazines = next(MagazineCoreActivity.class);
        GridView stores = magazines.findViewById(com.example.nmstoryboard3.R.id.magazine_gv);
        View[] samples = new View[1];
        waitFor(() -> {
            // The adapter may still be null while the store list loads, so the loop condition
            // guards it on each poll. A row without a store_name view is skipped, and if several
            // rows were named "Reader Samples" the last one would win.
            for (int i = 0; stores.getAdapter() != null && i < stores.getAdapter().getCount(); i++) {
                View store = stores.getAdapter().getView(i, null, stores);
                TextView name = store.findViewById(com.example.nmstoryboard3.R.id.store_name);
                if (name != null && name.getText().toString().equals("Reader Samples")) {
                    samples[0] = store;
                }
            }
            return samples[0] != null;
        });
        samples[0].findViewById(com.example.nmstoryboard3.R.id.magazine_header_ll).performClick();
        StoreMagazineActivity store = next(StoreMagazineActivity.class);
        String download = store.getString(com.example.nmstoryboard3.R.string.download);
        String read = store.getString(com.example.nmstoryboard3.R.string.read);
        GridView editions = store.findViewById(com.example.nmstoryboard3.R.id.magazine_gv);
        // Exactly one edition is expected, still labelled download; the same button, relabelled
        // read, then signals that the download has finished.
        waitFor(() -> editions.getAdapter() != null && editions.getAdapter().getCount() == 1
                && text(row(store), com.example.nmstoryboard3.R.id.download_btn).equals(download));
        row(store).findViewById(com.example.nmstoryboard3.R.id.download_btn).performClick();
        waitFor(() -> text(row(store), com.example.nmstoryboard3.R.id.download_btn).equals(read));
        return store;
    }

    /** Downloads the sample and opens it with the row's read button. */
    private static MuPDFActivity openSample() {
        StoreMagazineActivity store = downloadSample();
        // After the download the row's button reads "read", and clicking it starts the reader.
        row(store).findViewById(com.example.nmstoryboard3.R.id.download_btn).performClick();
        return next(MuPDFActivity.class);
    }

    private static void click(View root, int text) {
        // The button is found by the text of the given string resource; the assertion fails when
        // no matching button accepted the click.
        assertTrue(clickButton(root, root.getContext().getString(text)));
        idle();
    }

    /**
     * Does a depth-first search for a Button whose text equals text and returns performClick's
     * result. If a matching button reports false, the search goes on to later children. For
     * example, two buttons with the same text where the first has no listener are both clicked.
     */
    private static boolean clickButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText()))
            return view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (clickButton(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /** The first view of a type in the page shown by the reader (its overlay, a module of it). */
    private static <T extends View> T find(View view, Class<T> type) {
        // Does a pre-order depth-first search in which the root itself counts, so the first match
        // is the outermost and earliest in child order.
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    // The row's download fetches the edition's index, PDF,
    // page thumbnails and articles, and its read button then opens the downloaded PDF in the reader,
    // which shows the first page with its downloaded thumbnail.
    @Test
    public void downloadFetchesTheEditionAndReadOpensIt() {
        StoreMagazineActivity store = downloadSample();
        File folder = new File(CoreConstant.getMagazineFolder(EDITION));
        assertTrue(new File(folder, "index.xml").length() > 0);
        assertTrue(new File(folder, EDITION + ".pdf").length() > 0);
        // The third page's thumbnail file, page_3.png, is one of the downloaded files that must be
        // non-empty.
        assertTrue(new File(folder, "page_3.png").length() > 0);
        // The server was told of the download: the edition is on the device's personal list.
        assertTrue(read(CoreApiConstants.getPesonlaListData("SB3", "personal")).contains("Reader Sample"));
        row(store).findViewById(com.example.nmstoryboard3.R.id.download_btn).performClick();
        Intent reader = started(MuPDFActivity.class);
        // The reader intent's data URI points at the downloaded PDF file in the edition's folder.
        assertEquals(new File(folder, EDITION + ".pdf").getPath(), reader.getData().getPath());
        // After setup the reader's document view is reachable through the static mDocView. On the
        // first page, the view holds the "Page 1" text and the page's thumbnail image.
        Robolectric.buildActivity(MuPDFActivity.class, reader).setup();
        assertEquals("Page 1", find(MuPDFActivity.mDocView, TextView.class).getText().toString());
        assertNotNull(find(MuPDFActivity.mDocView, ImageView.class).getDrawable());
    }

    // An article area of a page sends the article to the app, which opens it in the article
    // detail screen.
    @Test
    public void articleAreaOpensTheArticleDetail() {
        openSample();
        // The first PDFArticle module of the shown page is clicked, and idle() lets the app start
        // the article detail before next() looks for it.
        find(MuPDFActivity.mDocView, PDFArticle.class).performClick();
        idle();
        ArticleDetailActivity detail = next(ArticleDetailActivity.class);
        assertEquals("SPRING ROUTES", text(detail.getWindow().getDecorView(), com.example.nmcore.R.id.title_tv));
        WebView body = detail.findViewById(com.example.nmcore.R.id.detail_wv);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Cycle along the dunes"));
    }

    // The article view's read-aloud button has the article spoken into the app's speech file.
    @Test
    public void readAloudSpeaksTheArticleIntoTheSpeechFile() {
        MuPDFActivity reader = openSample();
        // The reader's "articles" button opens the article view, which creates the TextToSpeech
        // instance that the shadow lookup below returns.
        click(reader.getWindow().getDecorView(), R.string.reader_articles);
        ArticleViewActivityNew articles = next(ArticleViewActivityNew.class);
        // The device's speech engine reports ready.
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        articles.findViewById(R.id.sound_btn).performClick();
        // The speech is written asynchronously, so the test polls until some text has been
        // synthesized to a file and then checks both the text and the file.
        waitFor(() -> speech.getLastSynthesizeToFileText() != null);
        assertTrue(speech.getLastSynthesizeToFileText().startsWith("Spring routes"));
        assertTrue(speech.getLastSynthesizeToFile().exists());
    }

    @Test
    public void articleViewShowsTheArticleAndKeepsFavouriteAndFontSize() {
        MuPDFActivity reader = openSample();
        click(reader.getWindow().getDecorView(), R.string.reader_articles);
        ArticleViewActivityNew articles = next(ArticleViewActivityNew.class);

        assertEquals("Spring routes", text(articles.getWindow().getDecorView(), R.id.title_tv));
        WebView body = articles.findViewById(R.id.detail_wv);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Cycle along the dunes"));

        articles.findViewById(R.id.favourite_btn).performClick();
        ((SeekBar) articles.findViewById(R.id.seekbar)).setProgress(2);
        assertEquals(4001, BaseFileUtility.getFavArticle(context, 4001).articleId);
        assertEquals(2, SharedPreferenceManagerReaderMod.getFontSize(context));

        // The next button moves the article view from "Spring routes" to the edition's second
        // article, "Summer".
        articles.findViewById(R.id.ib_next).performClick();
        assertEquals("Summer", text(articles.getWindow().getDecorView(), R.id.title_tv));
    }

    @Test
    public void pageOverviewListsThePagesAndShowsAStoredFavouritePage() {
        MuPDFActivity reader = openSample();
        // The cover's link turns to the third page, which is kept as a favourite.
        find(MuPDFActivity.mDocView, PDFLink.class).performClick();
        click(reader.getWindow().getDecorView(), R.string.reader_favourite);
        // Turning back to page index 0 makes the overview show the stored favourite, page index 2,
        // rather than the page currently displayed.
        turnTo(reader, 0);

        click(reader.getWindow().getDecorView(), R.string.reader_overview);
        PDFOverviewPagesActivity overview = next(PDFOverviewPagesActivity.class);
        // The overview's page grid has one entry per page of the edition, which is three.
        assertEquals(3, ((GridView) overview.findViewById(R.id.lv_my_favorite_pages)).getAdapter().getCount());

        overview.findViewById(R.id.iv_favorite_pages).performClick();
        idle();
        GridView favourites = overview.findViewById(R.id.gv_my_favorite_pages);
        assertEquals(1, favourites.getAdapter().getCount());
        favourites.getAdapter().getView(0, null, favourites).performClick();
        // Tapping the only favourite moves the reader to index 2, the third page that the link
        // turned to.
        assertEquals(2, MuPDFActivity.mDocView.getDisplayedViewIndex());
    }

    // With manual fonts on and one configured font, as an app may configure them: the favourite
    // pages open in that font; a row marked for deletion does not mark the page its view is reused
    // for, and deleting the marked one of two leaves the other and hides the delete control.
    @Test
    public void favouritePagesInOneFontDeleteTheMarkedPage() {
        // These static reader settings switch manual fonts on with a single font file before the
        // reader opens.
        ReaderConstants.FontChangeReader = true;
        ReaderConstants.FontsListReader = new String[]{"fonts/OpenSans-Regular.ttf"};
        MuPDFActivity reader = openSample();
        // The cover is kept as a favourite, the link turns to the third page, and that page is
        // kept as well, giving two favourites.
        click(reader.getWindow().getDecorView(), R.string.reader_favourite);
        find(MuPDFActivity.mDocView, PDFLink.class).performClick();
        click(reader.getWindow().getDecorView(), R.string.reader_favourite);

        click(reader.getWindow().getDecorView(), R.string.reader_overview);
        PDFOverviewPagesActivity overview = next(PDFOverviewPagesActivity.class);
        overview.findViewById(R.id.iv_favorite_pages).performClick();
        idle();
        GridView favourites = overview.findViewById(R.id.gv_my_favorite_pages);
        assertEquals(2, favourites.getAdapter().getCount());
        // Row 0 is built without a recycled view, and its delete_back tap marks that page for
        // deletion.
        View marked = favourites.getAdapter().getView(0, null, favourites);
        marked.findViewById(R.id.delete_back).performClick();
        // The marked row's view, reused for the other page, shows that page unmarked.
        assertEquals(View.GONE, favourites.getAdapter().getView(1, marked, favourites).findViewById(R.id.rl_tick_reader).getVisibility());
        TextView delete = overview.findViewById(R.id.tv_deselect_fav_pages);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deleting removes only the marked page, which leaves one favourite and hides the delete
        // control.
        assertEquals(1, ((GridView) overview.findViewById(R.id.gv_my_favorite_pages)).getAdapter().getCount());
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void pageModulesAreLaidOverThePageAndALinkTurnsThePage() {
        openSample();
        // On the cover, the text module shows "Welcome aboard" and the overlay holds three child
        // views.
        assertEquals("Welcome aboard", find(MuPDFActivity.mDocView, PDFText.class).getText().toString());
        assertEquals(3, find(MuPDFActivity.mDocView, OverlayView.class).getChildCount());

        find(MuPDFActivity.mDocView, PDFLink.class).performClick();
        // The cover's link turns to index 2, whose overlay holds no child views.
        assertEquals(2, MuPDFActivity.mDocView.getDisplayedViewIndex());
        assertEquals(0, find(MuPDFActivity.mDocView, OverlayView.class).getChildCount());
    }

    /** The reader's page cover flow, and the page at index chosen in it. */
    private static CoverFlow turnTo(MuPDFActivity reader, int index) {
        // The pages button opens the OverviewDialog, which is found by the tag "overview" in the
        // platform fragment manager rather than the support one.
        click(reader.getWindow().getDecorView(), R.string.reader_pages);
        OverviewDialog dialog = (OverviewDialog) reader.getFragmentManager().findFragmentByTag("overview");
        CoverFlow pages = dialog.getDialog().findViewById(R.id.overview_scroller);
        // Performs an item click on the cover flow with a null view and the same value for
        // position and id, which moves the reader to that page index.
        pages.performItemClick(null, index, index);
        idle();
        return pages;
    }

    @Test
    public void coverFlowOverviewMovesTheReaderToTheChosenPage() {
        CoverFlow pages = turnTo(openSample(), 1);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, MuPDFActivity.mDocView.getDisplayedViewIndex());
    }

    @Test
    public void interstitialAdsOfTheEditionAreShownInAPager() {
        openSample();
        // After the reader opens, the app starts the interstitial ads screen, whose pager holds
        // the edition's two ads; closing it finishes the screen.
        InterstitialPDFActivity ads = next(InterstitialPDFActivity.class);
        assertEquals(2, ((ViewPager) ads.findViewById(R.id.viewPager_ads)).getAdapter().getCount());

        ads.findViewById(R.id.iv_close_ad_pdf).performClick();
        assertTrue(ads.isFinishing());
    }

    @Test
    public void videoModuleOpensThePreviewAndALinkModuleTheWebPage() {
        MuPDFActivity reader = openSample();
        // The page at index 1 carries both the video module and the link module.
        turnTo(reader, 1);

        find(MuPDFActivity.mDocView, PDFVideoPlayer.class).performClick();
        PreviewActivity preview = next(PreviewActivity.class);
        // The preview's WebView loads the media file from the test server's Media path.
        assertEquals(BASE + "Media/episode.wav", shadowOf((WebView) preview.findViewById(R.id.wv_article_video)).getLastLoadedUrl());

        find(MuPDFActivity.mDocView, PDFLink.class).performClick();
        WebActivity web = next(WebActivity.class);
        // The link module opens the promo page with the edition id, 401, in its ID query
        // parameter.
        assertEquals(BASE + "Promo.ashx?ID=401", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
