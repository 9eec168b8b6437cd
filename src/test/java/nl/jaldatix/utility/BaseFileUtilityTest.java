package nl.jaldatix.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Collections;

import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.reader.magazine.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** R1/R2: favourites, history, claimed editions and favourite pages kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class BaseFileUtilityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Article article(int id) {
        ArticleDTO dto = new ArticleDTO();
        dto.articleId = id;
        dto.articleTitle = "Article " + id;
        return new Article(dto);
    }

    @Test
    public void readerFavouriteToggleAndHistoryAreStoredForTheLists() {
        // The favourite button: add when getFavArticle is null, else remove.
        assertNull(BaseFileUtility.getFavArticle(context, article(5).getIntID()));
        BaseFileUtility.addArticleToFav(context, article(5).converttoArticleDTO());
        assertEquals("Article 5", BaseFileUtility.getFavArticle(context, 5).articleTitle);
        assertEquals(1, BaseFileUtility.getFavArticlesList(context).size());
        BaseFileUtility.removeFavArticles(context, article(5).converttoArticleDTO());
        assertNull(BaseFileUtility.getFavArticle(context, 5));

        // Reading an article twice keeps one history entry, the latest first.
        BaseFileUtility.addArticleToHistory(context, article(5));
        BaseFileUtility.addArticleToHistory(context, article(6));
        BaseFileUtility.addArticleToHistory(context, article(5));
        assertEquals(2, BaseFileUtility.getHistoryArticlesList(context).size());
        assertEquals(5, BaseFileUtility.getHistoryArticlesList(context).get(0).articleId);
        assertTrue(BaseFileUtility.getHistoryArticle(context, 6).isFromReader);

        assertFalse(BaseFileUtility.checkClaimedEdition(context, "12"));
        BaseFileUtility.saveClaimedEdition(context, "12");
        assertTrue(BaseFileUtility.checkClaimedEdition(context, "12"));
    }

    @Test
    public void favouritePagesAreKeptPerEditionAndRemovedByEditionAndPage() {
        BaseFileUtility.addFavoritePage(context, 12, 3, new byte[]{1, 2});
        BaseFileUtility.addFavoritePage(context, 14, 0, new byte[]{3});
        assertEquals(Collections.singletonList(3), BaseFileUtility.getFavoritePagesList(context, "12"));
        assertNotNull(BaseFileUtility.getAllFavoritePagesBmpHashMap(context).get("12_3"));

        BaseFileUtility.removeFavoritePageBmp(context, 12, 3);
        BaseFileUtility.removeFavoritePage(context, 12, 3);
        assertTrue(BaseFileUtility.getFavoritePagesList(context, "12").isEmpty());
        assertEquals(Collections.singleton("14_0"), BaseFileUtility.getAllFavoritePagesBmpHashMap(context).keySet());
    }
}
