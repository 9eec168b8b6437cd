package nl.jaldatix.reader;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

import nl.jaldatix.activity.OnArticlesParsed;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.utility.BaseFileUtility;

/**
 * Reads the articles file of a downloaded edition. The edition download saves it in the edition
 * folder as ARTICLES_FILE (the last path segment of the articles URL), and it holds a JSON array
 * of articles in the feed format:
 * [{"ID":5,"Title":"...","EditionID":12,"PageNumber":2,"Version":1,
 *   "content":[{"isType":1,"content":"Title","id":1},{"isType":2,"content":"<p>Body</p>","id":2}]}].
 * Article modules on the pages name these articles by ID.
 */
public class ParseEdition {

    public static final String ARTICLES_FILE = "articles.json";

    /**
     * Parses "<magazineFolder>articles.json" and reports the list, or an error when the file is
     * missing or not an article array. With an edition, its ArticlesDTOs and Articles are set from
     * the file too.
     */
    public void handleApiRequestArticles(Context context, String magazineFolder, Edition edition, OnArticlesParsed listener) {
        File file = new File(magazineFolder, ARTICLES_FILE);
        List<ArticleDTO> articles = null;
        try {
            if (file.exists())
                articles = new Gson().fromJson(BaseFileUtility.readFromFileN(file), new TypeToken<List<ArticleDTO>>() {}.getType());
        } catch (Exception e) {
            Log.d("mytag", "handleApiRequestArticles EXC:: " + e);
        }
        if (articles == null) {
            listener.onError("No articles in " + file.getPath());
            return;
        }
        if (edition != null) {
            edition.ArticlesDTOs = articles;
            edition.Articles.clear();
            for (ArticleDTO dto : articles) {
                edition.Articles.add(new Article(dto));
            }
        }
        listener.onSuccess(articles);
    }
}
