package nl.jaldatix.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.example.nmreaderlib.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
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

/**
 * Reader jobs R1-R6, each from the reader's start: a downloaded edition (index.xml with pages and
 * modules, the PDF, page thumbnails, the articles file) opened with the extras the apps pass.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

    static {
        TestServer.start();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private static String module(int id, int type, String content) {
        return "<Module><ID>" + id + "</ID><ModuleType>" + type + "</ModuleType><Left>0</Left><Top>" + id * 100
                + "</Top><Width>300</Width><Height>80</Height><Content>" + content + "</Content></Module>";
    }

    /** Lays edition 101 on disk and opens it as CommonUtility.openMagazine does. */
    private MuPDFActivity openEdition() throws Exception {
        File folder = new File(context.getFilesDir(), "magazines/101");
        folder.mkdirs();
        String[] modules = {
                module(1, 16, "5") + module(2, 1, "Welcome aboard") + module(3, 7, "3"),
                module(4, 4, "http://video.test/clip.mp4") + module(5, 7, "http://web.test/route"),
                ""};
        StringBuilder index = new StringBuilder("<Magazine><Version>2</Version><Pages>");
        for (int i = 0; i < modules.length; i++) {
            index.append("<Page><Thumbnail>http://h/101/thumb_").append(i).append(".png</Thumbnail><Modules>")
                    .append(modules[i]).append("</Modules></Page>");
            Bitmap thumb = Bitmap.createBitmap(3, 4, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.PNG, 100, png);
            Files.write(new File(folder, "thumb_" + i + ".png").toPath(), png.toByteArray());
        }
        Files.write(new File(folder, "index.xml").toPath(), (index + "</Pages></Magazine>").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "101.pdf").toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "articles.json").toPath(), ("[{\"ID\":5,\"Title\":\"Spring\",\"EditionID\":101,\"PageNumber\":1,\"content\":["
                + "{\"isType\":1,\"content\":\"Spring routes\",\"id\":1},{\"isType\":2,\"content\":\"<p>Cycle along the dunes</p>\",\"id\":2}]},"
                + "{\"ID\":6,\"Title\":\"Summer\",\"EditionID\":101,\"PageNumber\":3,\"content\":[{\"isType\":1,\"content\":\"Summer\",\"id\":3}]}]")
                .getBytes(StandardCharsets.UTF_8));
        String magazineFolder = context.getFilesDir() + "/magazines/";
        Intent intent = new Intent(context, MuPDFActivity.class)
                .putExtra("MAGAZINEID", 101L)
                .putExtra("OVERLAYLIBRARY", magazineFolder + "101/")
                .putExtra("HIDEMORE", true)
                .putExtra("ALLOWSPREAD", false)
                .putExtra("HIDEPINPOINTS", false)
                .putExtra("PAGE", "0")
                .setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse(magazineFolder + "101/101.pdf"));
        MuPDFActivity reader = Robolectric.buildActivity(MuPDFActivity.class, intent).setup().get();
        idle();
        return reader;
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
        assertEquals(5, BaseFileUtility.getFavArticle(context, 5).articleId);
        assertEquals(2, SharedPreferenceManagerReaderMod.getFontSize(context));

        articles.findViewById(R.id.ib_next).performClick();
        assertEquals("Summer", ((TextView) articles.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void r2PageOverviewListsThePagesAndShowsAStoredFavouritePage() throws Exception {
        MuPDFActivity reader = openEdition();
        MuPDFActivity.mDocView.setDisplayedViewIndex(2);
        click(reader.getWindow().getDecorView(), R.string.reader_favourite);
        assertEquals(2, (int) BaseFileUtility.getFavoritePagesList(context, "101").get(0));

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
        assertEquals("http://video.test/clip.mp4", shadowOf((WebView) preview.findViewById(R.id.wv_article_video)).getLastLoadedUrl());

        find(MuPDFActivity.mDocView, PDFLink.class).performClick();
        WebActivity web = next(reader, WebActivity.class);
        assertEquals("http://web.test/route", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
