package com.ee.jaldatix.core.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ee.jaldatix.core.activities.ArticleDetailActivity;

import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.reader.magazine.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S3-10: an article tapped on a reader page opens in the core article detail. */
@RunWith(RobolectricTestRunner.class)
public class PDFReaderRecieverTest {

    @Test
    public void theTappedArticleOfThisAppOpensInArticleDetail() {
        Application app = RuntimeEnvironment.getApplication();
        ArticleDTO dto = new ArticleDTO();
        dto.articleId = 7;
        dto.articleTitle = "Tapped";
        // As PDFArticle broadcasts it.
        Intent tapped = new Intent("intent.action.SHOW_ARTICLE_DETAIL")
                .putExtra("clicked_article", new Article(dto))
                .putExtra("clicked_package", "other.app");
        new PDFReaderReciever().onReceive(app, tapped);
        assertNull(shadowOf(app).getNextStartedActivity());

        new PDFReaderReciever().onReceive(app, tapped.putExtra("clicked_package", app.getPackageName()));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Tapped", ((ArticleDTO) started.getSerializableExtra("clicked_article")).articleTitle);
    }
}
