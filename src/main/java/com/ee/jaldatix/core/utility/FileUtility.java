/*
 * Every store goes through save and load: save serialises the value with Gson and writes it to
 * <filesDir>/<name>.json, and load parses it back. load gives null for a missing file and for one
 * that fails to parse, so a corrupt store reads as empty. Keyed stores hold a HashMap with String
 * keys. saveKey reads the whole map, changes one entry and rewrites the whole file, so entries
 * under other keys are kept. Removals follow the same read, change and rewrite path, and they save
 * only when something was removed.
 */
package com.ee.jaldatix.core.utility;

import android.content.Context;
import android.util.Log;

import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.dto.route.RouteLocation;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.dto.SubCategories;
import nl.jaldatix.utility.BaseFileUtility;

/**
 * The app's on-disk store. Favourite and history articles and claimed editions are the reader's
 * stores (inherited from BaseFileUtility), so reader and core see the same ones. Everything else
 * is kept as JSON in the files dir, one file per store; stores with a key (a store index, a
 * category, an edition id) hold a map from that key. A getter gives null while nothing is stored.
 */
public class FileUtility extends BaseFileUtility {

    /**
     * One Gson instance serves every store.
     */
    private static final Gson GSON = new Gson();
    /**
     * Base file names. file appends ".json", so STORES becomes stores.json in the files dir; each
     * name must be unique or two stores would share a file.
     */
    private static final String STORES = "stores";
    private static final String MAGAZINES = "magazines";
    private static final String MAGAZINES_NEW_SB = "magazines_new_sb";
    private static final String LAST_ADDED = "magazines_last_added";
    private static final String PERSONAL = "magazines_personal";
    private static final String MAGAZINE_MAP = "magazine_map";
    private static final String MAGAZINE_CONTENT = "magazine_content";
    private static final String DOWNLOADING = "downloading";
    private static final String DOWNLOADED = "downloaded";
    private static final String FAVORITE_MAGAZINES = "favorite_magazines";
    private static final String USER_DETAIL = "user_detail";
    private static final String ROUTES = "routes";
    private static final String ROUTE_LOCATIONS = "route_locations";
    private static final String FAVORITE_ROUTES = "favorite_routes";
    private static final String ADS = "ads";
    private static final String CATEGORIES = "categories";
    private static final String CATEGORIES_NEW = "categories_new";
    private static final String SUB_CATEGORIES = "sub_categories";
    private static final String ARTICLES_BY_CATEGORY = "articles_by_category";
    private static final String ARTICLES_BY_SUB_CATEGORY = "articles_by_sub_category";
    private static final String BUNDLES = "bundles";
    private static final String DYNAMIC_PAGE = "dynamic_page";
    private static final String ARTICLE_REMAINING_TIME = "article_remaining_time";

    /**
     * For example, file(context, ADS) points to <filesDir>/ads.json; the file need not exist yet.
     */
    private static File file(Context context, String name) {
        return new File(context.getFilesDir(), name + ".json");
    }

    /**
     * Replaces the file's whole content with the JSON of value.
     */
    private static void save(Context context, String name, Object value) {
        writeFileN(file(context, name).getPath(), GSON.toJson(value));
    }

    /**
     * Checking exists first keeps an absent store a quiet null, without logging.
     */
    private static <T> T load(Context context, String name, Type type) {
        File file = file(context, name);
        if (!file.exists()) {
            return null;
        }
        try {
            // A parse failure is logged and swallowed, so callers see the same null as for a
            // missing file.
            return GSON.fromJson(readFromFileN(file), type);
        } catch (Exception e) {
            Log.d("mytag", "load " + name + " EXC:: " + e);
            return null;
        }
    }

    /**
     * Gson needs the full generic type to build elements of the given class; with a raw list it
     * would turn each object into a map.
     */
    private static Type listOf(Type type) {
        return TypeToken.getParameterized(ArrayList.class, type).getType();
    }

    /**
     * Keys are always strings, so numeric keys are stored as text: store index 2 becomes "2", and
     * an edition id of 1042 becomes "1042".
     */
    private static Type mapOf(Type type) {
        return TypeToken.getParameterized(HashMap.class, String.class, type).getType();
    }

    /** The value under key in a keyed store, or null. */
    private static <T> T loadKey(Context context, String name, String key, Type valueType) {
        // Null when the file is missing or unreadable and also when the key is absent; callers
        // cannot tell these cases apart.
        HashMap<String, T> map = load(context, name, mapOf(valueType));
        return map != null ? map.get(key) : null;
    }

    private static <T> void saveKey(Context context, String name, String key, T value, Type valueType) {
        HashMap<String, T> map = load(context, name, mapOf(valueType));
        // With no file, or an unreadable one, a fresh map is started, so the rewritten file holds
        // only this key.
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(key, value);
        save(context, name, map);
    }

    // Plain files

    public static String readFromFile(File file) {
        return readFromFileN(file);
    }

    public static void writeFile(String path, String content) {
        writeFileN(path, content);
    }

    /** version.txt of a downloaded edition holds its version number. */
    public static void writeVersionFile(String path, long version) {
        writeFileN(path, String.valueOf(version));
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. On a plain file
     * listFiles gives null, so the method deletes just that file. The result only reports the top
     * deletion; a child that stays behind makes it false.
     */
    public static boolean deleteDirectory(File directory) {
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        return directory.delete();
    }

    /**
     * Empties the cache dir but leaves the directory itself in place.
     */
    public static void deleteCache(Context context) {
        File[] children = context.getCacheDir().listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
    }

    // Stores and their editions

    public static void writeStores(Context context, List<StoreDto> stores) {
        save(context, STORES, stores);
    }

    public static List<StoreDto> getStores(Context context) {
        return load(context, STORES, listOf(StoreDto.class));
    }

    /** The editions of the store at index in the stores list. */
    public static void writemagazine(Context context, List<MagazineDetailDto> magazines, int index) {
        // The key is the index as text, so the editions of store 3 sit under "3" in
        // magazines.json.
        saveKey(context, MAGAZINES, String.valueOf(index), magazines, listOf(MagazineDetailDto.class));
    }

    public static List<MagazineDetailDto> getmagazine(Context context, int index) {
        return loadKey(context, MAGAZINES, String.valueOf(index), listOf(MagazineDetailDto.class));
    }

    /** Drops the editions kept for the store at index; true when there were any. */
    public static boolean clearMagazinesData(Context context, int index) {
        HashMap<String, List<MagazineDetailDto>> map = load(context, MAGAZINES, mapOf(listOf(MagazineDetailDto.class)));
        // The file is rewritten only when an entry under that index was really removed.
        if (map == null || map.remove(String.valueOf(index)) == null) {
            return false;
        }
        save(context, MAGAZINES, map);
        return true;
    }

    public static void writemagazineNewSB(Context context, List<MagazineDetailDto> magazines, int index) {
        // Same keying as writemagazine, but kept in its own file, so the two sets of editions
        // never overwrite each other.
        saveKey(context, MAGAZINES_NEW_SB, String.valueOf(index), magazines, listOf(MagazineDetailDto.class));
    }

    public static void write_lastadded_magazine(Context context, List<MagazineDetailDto> magazines) {
        save(context, LAST_ADDED, magazines);
    }

    public static List<MagazineDetailDto> getmagazine_lastadded(Context context) {
        return load(context, LAST_ADDED, listOf(MagazineDetailDto.class));
    }

    public static void write_personal_list(Context context, List<MagazineDetailDto> magazines) {
        save(context, PERSONAL, magazines);
    }

    public static List<MagazineDetailDto> getpersonal_listing(Context context) {
        return load(context, PERSONAL, listOf(MagazineDetailDto.class));
    }

    /** Editions per store key. */
    public static void addMagazine(Context context, HashMap<String, List<MagazineDetailDto>> magazines) {
        // Replaces the whole map; stores left out of the argument are lost.
        save(context, MAGAZINE_MAP, magazines);
    }

    public static HashMap<String, List<MagazineDetailDto>> getMagazineHashmap(Context context) {
        return load(context, MAGAZINE_MAP, mapOf(listOf(MagazineDetailDto.class)));
    }

    /** An edition's table of contents. */
    public static void writemagazinecontent(Context context, List<MagazineDetailcontentDto> content, long magazineId) {
        // Each edition's contents sit under its id as text, beside those of other editions.
        saveKey(context, MAGAZINE_CONTENT, String.valueOf(magazineId), content, listOf(MagazineDetailcontentDto.class));
    }

    public static List<MagazineDetailcontentDto> getmagazinecontent(Context context, long magazineId) {
        return loadKey(context, MAGAZINE_CONTENT, String.valueOf(magazineId), listOf(MagazineDetailcontentDto.class));
    }

    // Downloads

    /** Editions being downloaded, keyed "magazine_<id>", with their progress. */
    public static void addDownloadMagazine(Context context, HashMap<String, Integer> downloading) {
        save(context, DOWNLOADING, downloading);
    }

    /** Callers only look at the keys, so each may take the values as it declares them. */
    public static <V> HashMap<String, V> getDownloadMagazineHashmap(Context context) {
        // The values are read as Integer whatever V the caller picks.
        return load(context, DOWNLOADING, mapOf(Integer.class));
    }

    /** Downloaded editions keyed by their id. */
    public static void addDownloadedMagazine(Context context, HashMap<String, MagazineDetailDto> downloaded) {
        save(context, DOWNLOADED, downloaded);
    }

    public static HashMap<String, MagazineDetailDto> getDownloadedMagazine(Context context) {
        return load(context, DOWNLOADED, mapOf(MagazineDetailDto.class));
    }

    public static List<MagazineDetailDto> getDownloadedMagazineList(Context context) {
        HashMap<String, MagazineDetailDto> downloaded = getDownloadedMagazine(context);
        // The copy follows HashMap order, not download order, and is null when nothing is stored.
        return downloaded != null ? new ArrayList<>(downloaded.values()) : null;
    }

    public static void removeDownloadedMagazine(Context context, MagazineDetailDto magazine) {
        HashMap<String, MagazineDetailDto> downloaded = getDownloadedMagazine(context);
        // Looks up the entry by the edition id as text, the same key the downloaded map uses, and
        // saves only when one was removed.
        if (downloaded != null && downloaded.remove(String.valueOf(magazine.id)) != null) {
            addDownloadedMagazine(context, downloaded);
        }
    }

    // Favourite editions

    public static List<MagazineDetailDto> getFavoriteMagazinesList(Context context) {
        return load(context, FAVORITE_MAGAZINES, listOf(MagazineDetailDto.class));
    }

    public static MagazineDetailDto getFavoriteMagazine(Context context, int magazineId) {
        List<MagazineDetailDto> favorites = getFavoriteMagazinesList(context);
        if (favorites != null) {
            for (MagazineDetailDto magazine : favorites) {
                // Linear search that returns the first entry with a matching id.
                if (magazine.id == magazineId) {
                    return magazine;
                }
            }
        }
        return null;
    }

    public static void addMagazineToFavorite(Context context, MagazineDetailDto magazine) {
        // Adds an edition only when its id is not yet a favourite, so one id appears at most once.
        if (getFavoriteMagazine(context, (int) magazine.id) == null) {
            List<MagazineDetailDto> favorites = getFavoriteMagazinesList(context);
            if (favorites == null) {
                favorites = new ArrayList<>();
            }
            favorites.add(magazine);
            save(context, FAVORITE_MAGAZINES, favorites);
        }
    }

    public static void removeFavoriteMagazine(Context context, MagazineDetailDto magazine) {
        List<MagazineDetailDto> favorites = getFavoriteMagazinesList(context);
        if (favorites != null) {
            // Walking backwards lets remove(i) shift only entries already visited. Every entry
            // with the id is removed, and the list is saved even when none matched.
            for (int i = favorites.size() - 1; i >= 0; i--) {
                if (favorites.get(i).id == magazine.id) {
                    favorites.remove(i);
                }
            }
            save(context, FAVORITE_MAGAZINES, favorites);
        }
    }

    // User

    /** The logged-in user, keyed by the URL it was fetched from. */
    public static void addUserDetail(Context context, HashMap<String, UserDetailDto> users) {
        save(context, USER_DETAIL, users);
    }

    public static HashMap<String, UserDetailDto> getUserDetailHashmap(Context context) {
        return load(context, USER_DETAIL, mapOf(UserDetailDto.class));
    }

    // Routes

    public static void writeRoute(Context context, List<RouteLocation> routes) {
        save(context, ROUTES, routes);
    }

    public static List<RouteLocation> getRoutes(Context context) {
        return load(context, ROUTES, listOf(RouteLocation.class));
    }

    /** The locations of the route named name. */
    public static void writeRoutelocation(Context context, List<RouteLocationCategory> locations, String name) {
        saveKey(context, ROUTE_LOCATIONS, name, locations, listOf(RouteLocationCategory.class));
    }

    public static List<RouteLocationCategory> getRouteslocation(Context context, String name) {
        return loadKey(context, ROUTE_LOCATIONS, name, listOf(RouteLocationCategory.class));
    }

    public static RouteLocationCategory getFavRoute(Context context, int locationId) {
        // Favourite routes are keyed by location id as text, so adding one whose id is already a
        // favourite replaces the earlier entry.
        return loadKey(context, FAVORITE_ROUTES, String.valueOf(locationId), RouteLocationCategory.class);
    }

    public static void addRouteToFav(Context context, RouteLocationCategory location) {
        saveKey(context, FAVORITE_ROUTES, String.valueOf(location.id), location, RouteLocationCategory.class);
    }

    public static void removeFavRoute(Context context, RouteLocationCategory location) {
        HashMap<String, RouteLocationCategory> favorites = load(context, FAVORITE_ROUTES, mapOf(RouteLocationCategory.class));
        // Rewritten only when that id was present.
        if (favorites != null && favorites.remove(String.valueOf(location.id)) != null) {
            save(context, FAVORITE_ROUTES, favorites);
        }
    }

    // Ads

    public static void writeAds(Context context, List<AdDTO> ads) {
        save(context, ADS, ads);
    }

    public static List<AdDTO> getAds(Context context) {
        return load(context, ADS, listOf(AdDTO.class));
    }

    // Categories

    public static void saveCategories(Context context, List<MagazineFilterDto> categories, MagazineFilter.CategoryType type) {
        // The key is the enum constant's name(), so renaming a constant leaves data stored under
        // the old name unreachable.
        saveKey(context, CATEGORIES, type.name(), categories, listOf(MagazineFilterDto.class));
    }

    public static List<MagazineFilterDto> getCategories(Context context, MagazineFilter.CategoryType type) {
        return loadKey(context, CATEGORIES, type.name(), listOf(MagazineFilterDto.class));
    }

    public static void saveCategoriesNew(Context context, List<StoreDto> categories) {
        save(context, CATEGORIES_NEW, categories);
    }

    public static List<StoreDto> getCategoriesNew(Context context) {
        return load(context, CATEGORIES_NEW, listOf(StoreDto.class));
    }

    /** The subcategories of the category titled category. */
    public static void writeSubCategoriesList(Context context, List<SubCategories> subCategories, String category) {
        saveKey(context, SUB_CATEGORIES, category, subCategories, listOf(SubCategories.class));
    }

    public static List<SubCategories> getSubCategoriesList(Context context, String category) {
        return loadKey(context, SUB_CATEGORIES, category, listOf(SubCategories.class));
    }

    // Articles and the feed

    public static void writeArticleByCategoryResponse(Context context, String category, List<ArticleDTO> articles) {
        saveKey(context, ARTICLES_BY_CATEGORY, category, articles, listOf(ArticleDTO.class));
    }

    public static List<ArticleDTO> getArticleByCategoryResponse(Context context, String category) {
        return loadKey(context, ARTICLES_BY_CATEGORY, category, listOf(ArticleDTO.class));
    }

    public static void writeArticleBySubCategoryResponse(Context context, String subCategory, List<ArticleDTO> articles) {
        saveKey(context, ARTICLES_BY_SUB_CATEGORY, subCategory, articles, listOf(ArticleDTO.class));
    }

    public static List<ArticleDTO> getArticleBySubCategoryResponse(Context context, String subCategory) {
        return loadKey(context, ARTICLES_BY_SUB_CATEGORY, subCategory, listOf(ArticleDTO.class));
    }

    /** Bundles are written under the bundle type as text and read back by its number. */
    public static void writeBundles(Context context, String bundleType, List<String> bundles) {
        // Read back with String.valueOf of an int, so a bundle written under "3" is found by
        // getBundles(context, 3); a type written as non-numeric text cannot be read by getBundles.
        saveKey(context, BUNDLES, bundleType, bundles, listOf(String.class));
    }

    public static List<String> getBundles(Context context, int bundleType) {
        return loadKey(context, BUNDLES, String.valueOf(bundleType), listOf(String.class));
    }

    public static void writeDynamicPage(Context context, List<DynamicPageDto> page) {
        save(context, DYNAMIC_PAGE, page);
    }

    public static List<DynamicPageDto> getDynamicPage(Context context) {
        return load(context, DYNAMIC_PAGE, listOf(DynamicPageDto.class));
    }

    public static void writeUpdateArticleRemainingTime(Context context, ArticleRemainingTimeDto remainingTime) {
        // A single object, overwritten on each call; no list or key is kept.
        save(context, ARTICLE_REMAINING_TIME, remainingTime);
    }
}
