package nl.jaldatix.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DownloadService;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.example.nmreaderlib.R;

import java.nio.file.Files;

import nl.jaldatix.activity.ArticleViewActivityNew;
import contentserver.TestServer;

import nl.jaldatix.activity.InterstitialPDFActivity;
import nl.jaldatix.activity.PDFOverviewPagesActivity;
import nl.jaldatix.activity.PreviewActivity;
import nl.jaldatix.activity.WebActivity;
import nl.jaldatix.reader.modules.PDFLink;
import nl.jaldatix.reader.modules.PDFText;
import nl.jaldatix.reader.modules.PDFVideoPlayer;
import nl.jaldatix.reader.views.CoverFlow;
import nl.jaldatix.reader.views.OverlayView;
import nl.jaldatix.reader.views.OverviewDialog;
import nl.jaldatix.utility.BaseFileUtility;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Reader jobs R1-R6, each from the reader's start: the content server's edition 401 (three pages
 * with article, text, link and video modules, two articles, two interstitial ads), downloaded by
 * the core and opened with CommonUtility.openMagazine.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

    private static final String BASE = TestServer.start();
    private static final long EDITION = 401;
    /** The magazine folder that the class downloads edition 401 into, once. */
    private static String folder;

    private final Application context = RuntimeEnvironment.getApplication();

    /** Downloads the served edition 401 as the core does: queued, then fetched by the download service. */
    private static synchronized String download(Application app) throws Exception {
        if (folder == null) {
            CoreSetup setup = Core.newInstance().getCoreSetup();
            setup.setVariableStoreMainKey("READER");
            setup.setAppContext(app);
            MagazineDetailDto edition = new MagazineDetailDto();
            edition.id = EDITION;
            String target = Files.createTempDirectory("magazines") + "/";
            Magazine.startDownloadingMagazineContent(app, edition, target);
            Magazine.startDownloadingMagazineService(app);
            Intent started = shadowOf(app).getNextStartedService();
            DownloadService service = Robolectric.buildIntentService(DownloadService.class, started).create().get();
            // The worker and the progress ticker it starts share this group, so both can be stopped.
            ThreadGroup download = new ThreadGroup("download");
            Thread worker = new Thread(download, () -> ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, started)));
            worker.setDaemon(true);
            worker.start();
            for (int i = 0; i < 1000 && QueueHandler.shared.getQueueCount() > 0; i++) {
                Thread.sleep(20);
                idle();
            }
            // The service polls its queue and reports progress for ever.
            download.stop();
            folder = target;
        }
        return folder;
    }

    /** Opens the downloaded edition as the apps do. */
    private MuPDFActivity openEdition() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtility.openMagazine(app, EDITION, download(context), "0");
        return next(app, MuPDFActivity.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void click(View root, int text) {
        assertTrue(clickButton(root, root.getContext().getString(text)));
        idle();
    }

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

    @Test
    public void r1ArticleViewShowsTheArticleAndKeepsFavouriteAndFontSize() throws Exception {
        MuPDFActivity reader = openEdition();
        click(reader.getWindow().getDecorView(), R.string.reader_articles);
        ArticleViewActivityNew articles = next(reader, ArticleViewActivityNew.class);

        assertEquals("Spring routes", ((TextView) articles.findViewById(R.id.title_tv)).getText().toString());
        WebView body = articles.findViewById(R.id.detail_wv);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Cycle along the dunes"));

        articles.findViewById(R.id.favourite_btn).performClick();
        ((SeekBar) articles.findViewById(R.id.seekbar)).setProgress(2);
        assertEquals(4001, BaseFileUtility.getFavArticle(context, 4001).articleId);
        assertEquals(2, SharedPreferenceManagerReaderMod.getFontSize(context));

        articles.findViewById(R.id.ib_next).performClick();
        assertEquals("Summer", ((TextView) articles.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void r2PageOverviewListsThePagesAndShowsAStoredFavouritePage() throws Exception {
        MuPDFActivity reader = openEdition();
        MuPDFActivity.mDocView.setDisplayedViewIndex(2);
        click(reader.getWindow().getDecorView(), R.string.reader_favourite);
        assertEquals(2, (int) BaseFileUtility.getFavoritePagesList(context, "401").get(0));

        click(reader.getWindow().getDecorView(), R.string.reader_overview);
        PDFOverviewPagesActivity overview = next(reader, PDFOverviewPagesActivity.class);
        assertEquals(3, ((GridView) overview.findViewById(R.id.lv_my_favorite_pages)).getAdapter().getCount());

        overview.findViewById(R.id.iv_favorite_pages).performClick();
        idle();
        GridView favourites = overview.findViewById(R.id.gv_my_favorite_pages);
        assertEquals(1, favourites.getAdapter().getCount());
        MuPDFActivity.mDocView.setDisplayedViewIndex(0);
        favourites.getAdapter().getView(0, null, favourites).performClick();
        assertEquals(2, MuPDFActivity.mDocView.getDisplayedViewIndex());
    }

    @Test
    public void r3PageModulesAreLaidOverThePageAndALinkTurnsThePage() throws Exception {
        openEdition();
        assertEquals("Welcome aboard", find(MuPDFActivity.mDocView, PDFText.class).getText().toString());
        assertEquals(3, find(MuPDFActivity.mDocView, OverlayView.class).getChildCount());

        find(MuPDFActivity.mDocView, PDFLink.class).performClick();
        assertEquals(2, MuPDFActivity.mDocView.getDisplayedViewIndex());
        assertEquals(0, find(MuPDFActivity.mDocView, OverlayView.class).getChildCount());
    }

    @Test
    public void r4CoverFlowOverviewMovesTheReaderToTheChosenPage() throws Exception {
        MuPDFActivity reader = openEdition();
        click(reader.getWindow().getDecorView(), R.string.reader_pages);
        OverviewDialog dialog = (OverviewDialog) reader.getFragmentManager().findFragmentByTag("overview");
        CoverFlow pages = dialog.getDialog().findViewById(R.id.overview_scroller);
        assertEquals(3, pages.getAdapter().getCount());

        pages.performItemClick(null, 1, 1);
        assertEquals(1, MuPDFActivity.mDocView.getDisplayedViewIndex());
    }

    @Test
    public void r5InterstitialAdsOfTheEditionAreShownInAPager() throws Exception {
        MuPDFActivity reader = openEdition();
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            idle();
            started = shadowOf(reader).peekNextStartedActivity();
        }
        InterstitialPDFActivity ads = next(reader, InterstitialPDFActivity.class);
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) ads.findViewById(R.id.viewPager_ads)).getAdapter().getCount());

        ads.findViewById(R.id.iv_close_ad_pdf).performClick();
        assertTrue(ads.isFinishing());
    }

    @Test
    public void r6VideoModuleOpensThePreviewAndALinkModuleTheWebPage() throws Exception {
        MuPDFActivity reader = openEdition();
        MuPDFActivity.mDocView.setDisplayedViewIndex(1);
        idle();

        find(MuPDFActivity.mDocView, PDFVideoPlayer.class).performClick();
        PreviewActivity preview = next(reader, PreviewActivity.class);
        assertEquals(BASE + "Media/episode.wav", shadowOf((WebView) preview.findViewById(R.id.wv_article_video)).getLastLoadedUrl());

        find(MuPDFActivity.mDocView, PDFLink.class).performClick();
        WebActivity web = next(reader, WebActivity.class);
        assertEquals(BASE + "Promo.ashx?ID=401", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
