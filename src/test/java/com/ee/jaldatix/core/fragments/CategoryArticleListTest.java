package com.ee.jaldatix.core.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.example.nmcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import contentserver.TestServer;
import nl.jaldatix.dto.ArticleDTO;

/** C2: a category tapped in an article opens the list of that category's articles from the feed. */
@RunWith(RobolectricTestRunner.class)
public class CategoryArticleListTest {

    static {
        TestServer.start();
    }

    @Test
    public void listsTheArticlesOfTheTappedCategory() throws InterruptedException {
        CoreSetup setup = Core.newInstance().getCoreSetup();
        setup.setLayoutUpdateListner((activity, containerId, tag) -> { });
        setup.setVariableStoreMainKey("KIWI");
        setup.setAppContext(RuntimeEnvironment.getApplication());
        ArticleCoreActivity activity = Robolectric.buildActivity(ArticleCoreActivity.class).setup().get();
        // As the feed article pager opens it for its category label.
        ArticleContainerDetailFragment list = new ArticleContainerDetailFragment(true, "Travel");
        list.show(activity.getSupportFragmentManager().beginTransaction(), "article_contaner_detail");
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = list.getView().findViewById(R.id.article_gv);
        for (int i = 0; i < 300 && (grid.getAdapter() == null || grid.getAdapter().getCount() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListAdapter adapter = grid.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((ArticleDTO) adapter.getItem(i)).articleTitle);
        }
        assertEquals(2, titles.size());
        assertEquals(true, titles.contains("City walk") && titles.contains("Train deals"));
    }
}
