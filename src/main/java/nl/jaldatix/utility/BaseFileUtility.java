/*
 * Stores are whole objects under a key: each change reads the full store from the files dir,
 * changes it in memory and writes it all back, so a missing store acts as empty and the first
 * change creates its file. Only writeObject and readObject throw; the private read and write
 * helpers log a failure and carry on, with read returning the empty value it was given. Favourite
 * pages use two stores that addFavoritePage fills together but that are removed from one at a
 * time.
 */
package nl.jaldatix.utility;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.reader.magazine.Article;

import org.apache.commons.io.FileUtils;

/**
 * Storage on the device's files dir. Each store is one serialized object in a file named after
 * its key (the keys of ReaderConstants): favourite articles (getFavTag), history (HISTORY_TAG),
 * highlights, favourite pages (FAV_PAGE, FAV_PAGE_BMP), claimed editions (CLAIM_EDITIONS) and
 * info-slide flags (INFO_DONT_SHOW_TAG). Reader and core read and write the same stores.
 */
public class BaseFileUtility {

    /**
     * Each write replaces the file's whole content. Both this and readObject lock on the class, so
     * a read never overlaps a write made in this process.
     */
    public static synchronized void writeObject(Context context, String key, Object object) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), key)))) {
            out.writeObject(object);
        }
    }

    /**
     * The object stored under key, or null when there is none; a store that can't be read throws.
     */
    public static synchronized Object readObject(Context context, String key) throws IOException {
        File file = new File(context.getFilesDir(), key);
        if (!file.exists())
            return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }

    /** writeObject for the stores below, whose failures are only logged. */
    private static void write(Context context, String key, Object object) {
        try {
            writeObject(context, key, object);
        } catch (IOException e) {
            Log.d("mytag", "writeObject " + key + " EXC:: " + e);
        }
    }

    /**
     * Writes to an absolute path, not the files dir; a failure is only logged, so the caller can't
     * tell that nothing was written.
     */
    public static void writeFileN(String path, String content) {
        try {
            FileUtils.writeStringToFile(new File(path), content, "UTF-8");
        } catch (Exception e) {
            Log.d("mytag", "writeFileN " + path + " EXC:: " + e);
        }
    }

    /**
     * Returns null on any failure, a missing file included, so callers must check for null.
     */
    public static String readFromFileN(File file) {
        try {
            return FileUtils.readFileToString(file, "UTF-8");
        } catch (Exception e) {
            Log.d("mytag", "readFromFileN " + file + " EXC:: " + e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(Context context, String key, T empty) {
        try {
            Object stored = readObject(context, key);
            return stored != null ? (T) stored : empty;
        } catch (IOException e) {
            Log.d("mytag", "readObject " + key + " EXC:: " + e);
            return empty;
        }
    }

    /**
     * Linear scan returning the first entry with that articleId, or null; ArticleDTO.equals plays
     * no part here.
     */
    private static ArticleDTO findArticle(List<ArticleDTO> list, int articleId) {
        for (ArticleDTO article : list) {
            if (article.articleId == articleId)
                return article;
        }
        return null;
    }

    // Favourite articles

    public static ArrayList<ArticleDTO> getFavArticlesList(Context context) {
        return read(context, ReaderConstants.getInstance().getFavTag(), new ArrayList<ArticleDTO>());
    }

    public static ArticleDTO getFavArticle(Context context, int articleId) {
        return findArticle(getFavArticlesList(context), articleId);
    }

    public static void addArticleToFav(Context context, ArticleDTO article) {
        ArrayList<ArticleDTO> list = getFavArticlesList(context);
        // Duplicates are judged by ArticleDTO.equals; when the article is already there nothing is
        // rewritten.
        if (!list.contains(article)) {
            list.add(article);
            write(context, ReaderConstants.getInstance().getFavTag(), list);
        }
    }

    public static void removeFavArticles(Context context, ArticleDTO article) {
        ArrayList<ArticleDTO> list = getFavArticlesList(context);
        // remove returns true only when a match was found, so the file is rewritten only on a real
        // change.
        if (list.remove(article))
            write(context, ReaderConstants.getInstance().getFavTag(), list);
    }

    // History: most recently read first, one entry per article

    public static ArrayList<ArticleDTO> getHistoryArticlesList(Context context) {
        return read(context, ReaderConstants.HISTORY_TAG, new ArrayList<ArticleDTO>());
    }

    public static ArticleDTO getHistoryArticle(Context context, int articleId) {
        return findArticle(getHistoryArticlesList(context), articleId);
    }

    public static void addArticleToHistory(Context context, ArticleDTO article) {
        ArrayList<ArticleDTO> list = getHistoryArticlesList(context);
        // Removing first, then inserting at index 0, keeps one entry per article and the newest
        // first: [A, B, C] with B added becomes [B, A, C].
        list.remove(article);
        list.add(0, article);
        write(context, ReaderConstants.HISTORY_TAG, list);
    }

    /**
     * An article read in the reader goes to the same history, marked as coming from the reader.
     */
    public static void addArticleToHistory(Context context, Article article) {
        ArticleDTO dto = article.converttoArticleDTO();
        // The flag is set on the converted copy before it is stored.
        dto.isFromReader = true;
        addArticleToHistory(context, dto);
    }

    // Highlights, keyed "<editionId>_<articleId>_<page>"

    public static void saveHighlightedText(Context context, String key, String text) {
        // The highlight text store and the Article store are separate files under different keys.
        HashMap<String, String> map = read(context, ReaderConstants.getInstance().getHighlightTextTag(), new HashMap<String, String>());
        map.put(key, text);
        write(context, ReaderConstants.getInstance().getHighlightTextTag(), map);
    }

    /**
     * The highlighted article text saved under key, or null.
     */
    public static String getHighlitedArticles(Context context, String key) {
        HashMap<String, String> map = read(context, ReaderConstants.getInstance().getHighlightTextTag(), new HashMap<String, String>());
        return map.get(key);
    }

    public static void saveHighlightedArticleObj(Context context, String key, Article article) {
        HashMap<String, Article> map = read(context, ReaderConstants.getHighlightArticleObj(), new HashMap<String, Article>());
        map.put(key, article);
        write(context, ReaderConstants.getHighlightArticleObj(), map);
    }

    // Favourite pages: page numbers per edition id, and page thumbnails (PNG/JPEG bytes) keyed
    // "<editionId>_<page>"

    public static void addFavoritePage(Context context, int editionId, int page, byte[] thumbnail) {
        // Pages are keyed by the edition id as a string: edition 12, page 3 gives key "12" with
        // list [3], and thumbnail key "12_3".
        HashMap<String, ArrayList<Integer>> pages = read(context, ReaderConstants.FAV_PAGE, new HashMap<String, ArrayList<Integer>>());
        ArrayList<Integer> list = pages.get(String.valueOf(editionId));
        if (list == null)
            pages.put(String.valueOf(editionId), list = new ArrayList<Integer>());
        // Adding a page twice keeps one entry; the page store is still rewritten.
        if (!list.contains(page))
            list.add(page);
        write(context, ReaderConstants.FAV_PAGE, pages);
        HashMap<String, List<byte[]>> bitmaps = getAllFavoritePagesBmpHashMap(context);
        // The thumbnail always replaces any earlier one for the page, as a one-element list.
        List<byte[]> thumbs = new ArrayList<byte[]>();
        thumbs.add(thumbnail);
        bitmaps.put(editionId + "_" + page, thumbs);
        write(context, ReaderConstants.FAV_PAGE_BMP, bitmaps);
    }

    public static List<Integer> getFavoritePagesList(Context context, String editionId) {
        HashMap<String, ArrayList<Integer>> pages = read(context, ReaderConstants.FAV_PAGE, new HashMap<String, ArrayList<Integer>>());
        ArrayList<Integer> list = pages.get(editionId);
        // An edition with no pages gives a new empty list, which is not stored.
        return list != null ? list : new ArrayList<Integer>();
    }

    public static void removeFavoritePage(Context context, int editionId, int page) {
        HashMap<String, ArrayList<Integer>> pages = read(context, ReaderConstants.FAV_PAGE, new HashMap<String, ArrayList<Integer>>());
        ArrayList<Integer> list = pages.get(String.valueOf(editionId));
        // Integer.valueOf makes this remove(Object), which removes the page number; remove(int)
        // would treat page as an index, so with [5, 7] a call for page 7 would be out of range.
        if (list != null && list.remove(Integer.valueOf(page)))
            write(context, ReaderConstants.FAV_PAGE, pages);
    }

    public static HashMap<String, List<byte[]>> getAllFavoritePagesBmpHashMap(Context context) {
        return read(context, ReaderConstants.FAV_PAGE_BMP, new HashMap<String, List<byte[]>>());
    }

    public static void removeFavoritePageBmp(Context context, int editionId, int page) {
        HashMap<String, List<byte[]>> bitmaps = getAllFavoritePagesBmpHashMap(context);
        // Only the thumbnail goes; the page number stays until removeFavoritePage is called too.
        if (bitmaps.remove(editionId + "_" + page) != null)
            write(context, ReaderConstants.FAV_PAGE_BMP, bitmaps);
    }

    // Editions claimed with a voucher

    public static void saveClaimedEdition(Context context, String editionId) {
        ArrayList<String> claimed = read(context, ReaderConstants.CLAIM_EDITIONS, new ArrayList<String>());
        if (!claimed.contains(editionId)) {
            claimed.add(editionId);
            write(context, ReaderConstants.CLAIM_EDITIONS, claimed);
        }
    }

    public static boolean checkClaimedEdition(Context context, String editionId) {
        // False also when nothing was ever claimed, since the empty list is used.
        return read(context, ReaderConstants.CLAIM_EDITIONS, new ArrayList<String>()).contains(editionId);
    }

    /**
     * Remembers per store key that the info slides should not be shown again.
     */
    public static void saveInfoSlidesForDontShowAgain(Context context, String storeKey, boolean dontShow) {
        HashMap<String, Boolean> flags = read(context, ReaderConstants.INFO_DONT_SHOW_TAG, new HashMap<String, Boolean>());
        flags.put(storeKey, dontShow);
        write(context, ReaderConstants.INFO_DONT_SHOW_TAG, flags);
    }
}
