package com.ee.jaldatix.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.receiver.PDFReaderReciever;
import com.example.nmcore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import contentserver.TestServer;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.reader.magazine.Article;

/** C4 article detail, C6 preview and C8's PDF contact page, opened as the code opens them. */
@RunWith(RobolectricTestRunner.class)
public class CoreScreensJobsTest {

    static {
        TestServer.start();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CoreSetup setup = Core.newInstance().getCoreSetup();
        setup.setLayoutUpdateListner((activity, containerId, tag) -> { });
        setup.setVariableStoreMainKey("KIWI");
        setup.setAppContext(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ArticleContentDTO content(int type, String text) {
        ArticleContentDTO content = new ArticleContentDTO();
        content.isType = type;
        content.content = text;
        return content;
    }

    @Test
    public void tappedReaderArticleShowsInDetailAndItsImageOpensInPreview() {
        ArticleDTO dto = new ArticleDTO();
        dto.articleId = 7;
        dto.articleTitle = "Dune walk";
        dto.contentList = new ArrayList<>(Arrays.asList(content(1, "Dune walk"),
                content(2, "<p>Along the sea</p>"), content(3, "http://img.test/dune.png")));
        new PDFReaderReciever().onReceive(app, new Intent("intent.action.SHOW_ARTICLE_DETAIL")
                .putExtra("clicked_article", new Article(dto)).putExtra("clicked_package", app.getPackageName()));
        Intent detailIntent = shadowOf(app).getNextStartedActivity();
        ActivityController<ArticleDetailActivity> detailScreen = Robolectric.buildActivity(ArticleDetailActivity.class, detailIntent).setup();
        ArticleDetailActivity detail = detailScreen.get();
        idle();

        assertEquals("DUNE WALK", ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
        WebView body = detail.findViewById(R.id.detail_wv);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Along the sea"));

        detail.findViewById(R.id.preview_iv).performClick();
        detailScreen.pause();
        Intent previewIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, previewIntent).setup().get();
        idle();
        ViewPager pager = preview.findViewById(R.id.article_vp);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void previewOfAVideoPlaysItsFirstUrl() {
        Intent intent = new Intent(app, PreviewActivity.class)
                .putStringArrayListExtra("video_url_list", new ArrayList<>(Arrays.asList("http://video.test/a.mp4", "http://video.test/b.mp4")));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        idle();
        assertEquals(View.GONE, preview.findViewById(R.id.article_vp).getVisibility());
        WebView video = preview.findViewById(R.id.wv_article_video);
        assertEquals("http://video.test/a.mp4", shadowOf(video).getLastLoadedUrl());
    }

    // C8 (reached from KIWI's contact information in its tests): a PDF contact page opens in the
    // document viewer.
    @Test
    public void contactPagePdfOpensInTheDocumentViewer() {
        CoreConstant.CustomcontactpageUrl = "http://files.test/contact.pdf";
        CustomContactPageActivity contact = Robolectric.buildActivity(CustomContactPageActivity.class).setup().get();
        assertEquals("https://docs.google.com/viewer?url=http://files.test/contact.pdf",
                shadowOf((WebView) contact.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
