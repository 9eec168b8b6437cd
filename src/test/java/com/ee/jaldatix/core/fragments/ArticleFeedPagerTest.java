package com.ee.jaldatix.core.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.adapters.ArticleDetailFragmentPagerAdapter;
import com.example.nmcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

/** C3: the feed article pager opens on the tapped article and pages through the feed. */
@RunWith(RobolectricTestRunner.class)
public class ArticleFeedPagerTest {

    private static ArticleDTO article(int id, String title) {
        ArticleContentDTO content = new ArticleContentDTO();
        content.isType = 1;
        content.content = title;
        ArticleDTO article = new ArticleDTO();
        article.articleId = id;
        article.articleTitle = title;
        article.contentList = new ArrayList<>(Collections.singletonList(content));
        return article;
    }

    private static String shownTitle(ViewPager pager) {
        ArticleFeedDetailFragmentWithViewPager page = ((ArticleDetailFragmentPagerAdapter) pager.getAdapter()).getCurrentFragment();
        return ((TextView) page.getView().findViewById(R.id.title_tv)).getText().toString();
    }

    @Test
    public void opensOnTheTappedArticleAndPagesThroughTheFeed() {
        CoreSetup setup = Core.newInstance().getCoreSetup();
        setup.setLayoutUpdateListner((activity, containerId, tag) -> { });
        ArticleCoreActivity activity = Robolectric.buildActivity(ArticleCoreActivity.class).setup().get();
        ArrayList<ArticleDTO> feed = new ArrayList<>();
        feed.add(article(1, "First"));
        feed.add(article(2, "Second"));
        feed.add(article(3, "Third"));

        ArticleFeedDetailFragmentOnlyViewPager detail = new ArticleFeedDetailFragmentOnlyViewPager(feed.get(1), feed, false, "", "1", true);
        detail.fragmentId = R.id.core_container_fl;
        activity.getSupportFragmentManager().beginTransaction().add(R.id.core_container_fl, detail).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = detail.getView().findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Second", shownTitle(pager));

        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Third", shownTitle(pager));
    }
}
