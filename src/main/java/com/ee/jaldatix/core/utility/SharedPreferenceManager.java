/*
 * Persists small pieces of app state in private SharedPreferences files through static setter and
 * getter pairs, where each getter reads the same file name and key its setter writes and returns a
 * fixed default until that write happens. Several unrelated values share a file, such as "myPrefs"
 * for login data and UI flags, or "search_pref" for search and download options, so clearing a
 * file drops all of them together. String lists are stored as a count key plus one key per index,
 * and region lists as one Gson JSON string. Most writes use commit(), which finishes the disk
 * write before returning; its boolean result is ignored everywhere.
 */
package com.ee.jaldatix.core.utility;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ee.jaldatix.core.dto.region.Region;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SharedPreferenceManager {
    static SharedPreferences loginPreferences;
    static  SharedPreferences isFirstTimePref;
    /**
     * Reassigned by every call of the settings and navigation list methods, so it refers to
     * whichever of "settingSectionPrefs" or "setNavigationListPref" was opened last; each method
     * assigns it before reading it.
     */
    static  SharedPreferences settingsSectionPrefs;
    static SharedPreferences settingNotificationPrefs;
    static final String PREFS_NAME = "MyPrefsFile";
    static final String LANGUAGE_PREFS_NAME = "language_pref";
    static final String LANGUAGE_PREFS_NAME_REGION = "language_pref_region";
    static final String INTRO_PREFERNCE_NAME = "INTRO_PREFERNCE_NAME";
    static final String FILTER_PREFERNCE_NAME = "FILTER_PREFERNCE_NAME";

    static final Integer DATA_BUILD_UPDATE = 0;
    static final Integer DATA_BUILD_NEW =  DATA_BUILD_UPDATE;

    public static void setNavClicked(Context context, Boolean value){
        // Lives in "myPrefs" with the login data, so clearCredentails also resets this flag to its
        // false default.
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("myPrefs", MODE_PRIVATE).edit();
        prefsEditor.putBoolean("NavClicked", value);
        prefsEditor.commit();
    }
    public static Boolean getNavClicked(Context context) {
        SharedPreferences settings = context.getSharedPreferences("myPrefs", MODE_PRIVATE);
        return settings.getBoolean("NavClicked", false);
    }

    public static void setFeedmore(Context context, boolean value){
        // Same "myPrefs" file, so this flag is also wiped by clearCredentails and then reads
        // false.
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("myPrefs", MODE_PRIVATE).edit();
        prefsEditor.putBoolean("feedmore", value);
        prefsEditor.commit();
    }
    public static boolean getfeedmore(Context context) {
        SharedPreferences settings = context.getSharedPreferences("myPrefs", MODE_PRIVATE);
        return settings.getBoolean("feedmore", false);
    }

    public static void setArticleFeedDetailCategoryClick(Context context, boolean value){
        // The key is "Category_tv" although the method names speak of category clicks; the getter
        // must use the same string.
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("myPrefs", MODE_PRIVATE).edit();
        prefsEditor.putBoolean("Category_tv", value);
        prefsEditor.commit();
    }
    public static boolean getArticleFeedDetailCategoryClick(Context context) {
        SharedPreferences settings = context.getSharedPreferences("myPrefs", MODE_PRIVATE);
        return settings.getBoolean("Category_tv", false);
    }

    // Saves the category list as a size entry plus one entry per index
    public static void setSettingsPref (Context context, ArrayList<String> catList)
    {
        // For ["a","b"] this writes categoryList=2, categoryList0="a", categoryList1="b". A null
        // list or a null element throws inside the try, and because commit() is then never
        // reached, nothing from this call is saved and the earlier list stays.
        try {
            settingsSectionPrefs =  context.getSharedPreferences("settingSectionPrefs", MODE_PRIVATE);
            SharedPreferences.Editor editor =  settingsSectionPrefs.edit();
            // Saving a shorter list leaves older indexed keys behind, e.g. categoryList2 from a
            // three-item list; they do no harm because readers stop at the stored count.
            editor.putInt("categoryList", catList.size());
            for (int i = 0; i < catList.size(); i++) {
                editor.putString("categoryList" + i, catList.get(i).toString());
            }
            editor.commit();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public static ArrayList<String> getSettingsPref (Context context) {
        ArrayList<String> categoryList = new ArrayList<>();
        try {
            settingsSectionPrefs =  context.getSharedPreferences("settingSectionPrefs", MODE_PRIVATE);
            if(settingsSectionPrefs != null) {
                // Reads the count first and then exactly that many indexed keys; with nothing
                // saved the count defaults to 0 and an empty list is returned. An index key that
                // is missing yields a null element rather than being skipped.
                int size = settingsSectionPrefs.getInt("categoryList", 0);
                for (int i = 0; i < size; i++) {
                    categoryList.add(settingsSectionPrefs.getString("categoryList" + i, null));
                }
            }
            return  categoryList;
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return categoryList;
    }

    /**
     * Same count-plus-index layout as setSettingsPref, but in the "settingNotificationPrefs" file
     * under "uncheckedNotificationList" keys; a failure on a null list or element leaves the
     * stored list unchanged.
     */
    public static void setNotificationPref (Context context, ArrayList<String> notiList)
    {

        try {
            settingNotificationPrefs = context.getSharedPreferences("settingNotificationPrefs", MODE_PRIVATE);
            SharedPreferences.Editor editor =  settingNotificationPrefs.edit();
            editor.putInt("uncheckedNotificationList", notiList.size());
            for (int i = 0; i < notiList.size(); i++) {
                editor.putString("uncheckedNotificationList" + i, notiList.get(i).toString());
            }
            editor.commit();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public static ArrayList<String> getNotificationPref (Context context) {
        ArrayList<String> notificationList = new ArrayList<>();
        try {
            settingNotificationPrefs =  context.getSharedPreferences("settingNotificationPrefs", MODE_PRIVATE);

            // The count defaults to 0, so before any save this returns an empty list, never null.
            int size = settingNotificationPrefs.getInt("uncheckedNotificationList", 0);
            for (int i = 0; i < size; i++) {
                notificationList.add(settingNotificationPrefs.getString("uncheckedNotificationList" + i, null));
            }

            return  notificationList;
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return notificationList;
    }

    /**
     * Uses the same "categoryList" key names as setSettingsPref but a different file,
     * "setNavigationListPref", so the two lists don't overwrite each other.
     */
    public static void setNavigationListPref (Context context, ArrayList<String> navigationList)
    {
        try {
            settingsSectionPrefs = context.getSharedPreferences("setNavigationListPref", MODE_PRIVATE);
            SharedPreferences.Editor editor =  settingsSectionPrefs.edit();
            editor.putInt("categoryList", navigationList.size());
            for (int i = 0; i < navigationList.size(); i++) {
                editor.putString("categoryList" + i, navigationList.get(i).toString());
            }
            editor.commit();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public static ArrayList<String> getNavigationListPref (Context context) {
        ArrayList<String> categoryList = new ArrayList<>();
        try {
            settingsSectionPrefs =  context.getSharedPreferences("setNavigationListPref", MODE_PRIVATE);

            // Same read loop as getSettingsPref: stored count first, then that many indexed
            // entries, with null for any missing one.
            int size = settingsSectionPrefs.getInt("categoryList", 0);
            for (int i = 0; i < size; i++) {
                categoryList.add(settingsSectionPrefs.getString("categoryList" + i, null));
            }

            return  categoryList;
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return categoryList;
    }

    /**
     * Each data-build integer has its own file; the getters default to 0, so an unset value can't
     * be told apart from a stored 0.
     */
    public static void setDataBuildUpdate(Context context, Integer value) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("DATA_BUILD_UPDATE", MODE_PRIVATE).edit();
        prefsEditor.putInt("dataBuildUpdate", value);
        prefsEditor.commit();
    }

    public static Integer getDataBuildUpdate(Context context) {
        SharedPreferences settings = context.getSharedPreferences("DATA_BUILD_UPDATE", MODE_PRIVATE);
        return settings.getInt("dataBuildUpdate",0);
    }

    public static void setDataBuildNew(Context context, Integer value) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("DATA_BUILD_NEW", MODE_PRIVATE).edit();
        prefsEditor.putInt("dataBuildNew", value);
        prefsEditor.commit();
    }

    public static Integer getDataBuildNew(Context context) {
        SharedPreferences settings = context.getSharedPreferences("DATA_BUILD_NEW", MODE_PRIVATE);
        return settings.getInt("dataBuildNew",0);
    }

    /**
     * Kept in a third file, "DATA_BUILD_UPDATE_OLD", separate from the current update value, so
     * both can be read and compared.
     */
    public static void setDataBuildUpdateOldValue(Context context, Integer value) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("DATA_BUILD_UPDATE_OLD", MODE_PRIVATE).edit();
        prefsEditor.putInt("initialValue", value);
        prefsEditor.commit();
    }

    public static Integer getDataBuildUpdateOldValue(Context context) {
        SharedPreferences settings = context.getSharedPreferences("DATA_BUILD_UPDATE_OLD", MODE_PRIVATE);
        return settings.getInt("initialValue",0);
    }

    public static void setDataBuildIsFirst(Context context, Boolean value) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("DATA_BUILD_IS_FIRST", MODE_PRIVATE).edit();
        prefsEditor.putBoolean("IsFirst", value);
        prefsEditor.commit();
    }

    /**
     * The is-first flag defaults to true until setDataBuildIsFirst stores a value.
     */
    public static Boolean getDataBuildIsFirst(Context context) {
        try {
            // With a null context settings is null, getBoolean throws, and the empty catch makes
            // the method return null instead of a Boolean; a caller unboxing that into boolean
            // would throw.
            SharedPreferences settings = context != null ? context.getSharedPreferences("DATA_BUILD_IS_FIRST", MODE_PRIVATE) : null;
            return settings.getBoolean("IsFirst", true);
        } catch (Exception e) {

        }
        return null;
    }

    public static boolean getIsFirstTime(Context context) {

        // This local variable shadows the static field of the same name, so the field stays
        // unassigned; the result is false until setIsFirstTime has run.
        SharedPreferences isFirstTimePref = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        return  (isFirstTimePref != null) ? isFirstTimePref.getBoolean("isFirstTime", false) :  false;


    }

    /**
     * Only ever writes true, and since the flag lives in "MyPrefsFile" rather than "myPrefs",
     * clearCredentails does not reset it.
     */
    public static void setIsFirstTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putBoolean("isFirstTime", true);
        prefsEditor.commit();
    }


    public static void storeCredentials(Context context, String name, String password) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("myPrefs", MODE_PRIVATE).edit();
        // Sets the same "loggedIn" flag in "myPrefs" that loggedIn() reads, in one commit with the
        // username.
        prefsEditor.putString("USERNAME", name);
        // The password is not kept on the device; a copy an earlier version stored is removed.
        prefsEditor.remove("PASSWORD");
        prefsEditor.putBoolean("loggedIn", true);
        prefsEditor.commit();
    }

    public static void setAlternateLogin(Context context) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("myPrefs", MODE_PRIVATE).edit();
        prefsEditor.putBoolean("loggedIn", true);
        // apply() writes to disk in the background but updates the in-memory values at once, so
        // the loggedIn(context) call right after already sees true; its result is only logged and
        // then discarded.
        prefsEditor.apply();
        loggedIn(context);
    }

    public static void storeMemberCodeLogin(Context context, String memberCode) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("memCode", MODE_PRIVATE).edit();
        // This "loggedIn" flag is in the "memCode" file and independent of the one in "myPrefs";
        // clearCredentails leaves it and the stored code untouched.
        prefsEditor.putBoolean("loggedIn", true);
        prefsEditor.putString("code", memberCode);
        prefsEditor.commit();
    }

    public static boolean getMemberCodeLoginStatus(Context context) {
        SharedPreferences settings = context.getSharedPreferences("memCode", MODE_PRIVATE);
        return settings.getBoolean("loggedIn", false);
    }

    /**
     *
     * @param context
     * @param username - user's name
     * @param password - user's password, not stored
     * @param currentDate - date to store
     * @param rememberMeStatus - remember me status
     */
    public static void storeCredentialsNew(Context context, String username, String password, String currentDate, boolean rememberMeStatus) {
        // Username, date, remember-me state and the logged-in flag all change in one commit, so
        // readers never see only part of them updated.
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("myPrefs", MODE_PRIVATE).edit();
        prefsEditor.putString("USERNAME", username);
        // The password is not kept on the device; a copy an earlier version stored is removed.
        prefsEditor.remove("PASSWORD");
        // The date string is stored as given; getSavedDate returns "empty" until one is saved.
        prefsEditor.putString("DATE", currentDate);
        prefsEditor.putBoolean("remStatus", rememberMeStatus);
        prefsEditor.putBoolean("loggedIn", true);
        prefsEditor.commit();
    }

    //Save font size
    public static void setFontSize(Context context, int fontSize){
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("myFontSize", MODE_PRIVATE).edit();
        prefsEditor.putInt("FONTSIZE", fontSize);
        prefsEditor.commit();
    }
    //Get the saved font size
    public static int getFontSize(Context context){
        SharedPreferences settings = context.getSharedPreferences("myFontSize", MODE_PRIVATE);
        // Returns 0 when no size has been saved, so callers must treat 0 as "not set".
        return settings.getInt("FONTSIZE", 0);
    }

    public static void storeUserID(Context context, long id) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("myPrefs", MODE_PRIVATE).edit();
        prefsEditor.putLong("USERID", id);
        prefsEditor.commit();
    }

    public static void storeTimeElapsed(Context context, String str) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("myPrefs", MODE_PRIVATE).edit();
        prefsEditor.putString("elapsed_date", str);
        prefsEditor.commit();
    }

    public static String getElapsedDate(Context context) {
        SharedPreferences settings = context.getSharedPreferences("myPrefs", MODE_PRIVATE);
        // Returns "" when storeTimeElapsed has never run or after clearCredentails.
        return settings.getString("elapsed_date", "");
    }


    public static String getLoginType(Context context) {
        SharedPreferences settings = context.getSharedPreferences("login_type", MODE_PRIVATE);
        // Defaults to "normal" when setLoginType has never run; stored in its own file, so
        // clearing "myPrefs" keeps it.
        return settings.getString("type", "normal");
    }

    public static boolean getRemStatus(Context context) {
        SharedPreferences settings = context.getSharedPreferences("myPrefs", MODE_PRIVATE);
        return settings.getBoolean("remStatus",false);
    }

    public static String getSavedDate(Context context) {
        SharedPreferences settings = context.getSharedPreferences("myPrefs", MODE_PRIVATE);
        return settings.getString("DATE", "empty");
    }

    public static void setLoginType(Context context, String type) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("login_type", MODE_PRIVATE).edit();
        prefsEditor.putString("type", type);
        prefsEditor.commit();
    }

    public static long getUserID(Context context) {
        SharedPreferences settings = context.getSharedPreferences("myPrefs", MODE_PRIVATE);
        return settings.getLong("USERID", 0);
    }

    /**
     * Returns a two-element array: index 0 is the saved username and index 1 the "PASSWORD" entry,
     * each "" when the key is absent. Both credential-storing methods remove "PASSWORD", so after
     * either of them index 1 is "".
     */
    public static String[] getCredentails(Context context) {
        SharedPreferences settings = context.getSharedPreferences("myPrefs", MODE_PRIVATE);
        String[] strAry = new String[2];
        strAry[0] = settings.getString("USERNAME", "");
        strAry[1] = settings.getString("PASSWORD", "");

        return strAry;
    }

    public static boolean loggedIn(Context context) {
        boolean isLoggedIn = false;
        // Any exception, such as one from a null context, is logged and the method falls back to
        // false.
        try {
            SharedPreferences settings = context.getSharedPreferences("myPrefs", MODE_PRIVATE);
            isLoggedIn = settings.getBoolean("loggedIn", false);
            Log.d("mytag", "loggedIn::: "+isLoggedIn);
        } catch (Exception exc) {
            Log.d("mytag", "loggedIn: EXC:::"+exc);
        }

        return isLoggedIn;
    }

    public static void clearCredentails(Context context) {
        SharedPreferences settings = context.getSharedPreferences("myPrefs", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();
        // clear() removes every key in "myPrefs": username, user ID, dates, remember-me, loggedIn
        // and the navigation, feed and category flags. Files such as "memCode", "login_type" and
        // "MyPrefsFile" are not touched.
        prefsEditor.clear();
        prefsEditor.commit();
    }

    public static void setlastlogin(Context context, String date) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("myPrefs", MODE_PRIVATE).edit();
        prefsEditor.putString("last_logged", date);
        prefsEditor.commit();
    }

    public static String getlast_logged(Context context) {
        SharedPreferences settings = context.getSharedPreferences("myPrefs", MODE_PRIVATE);
        return settings.getString("last_logged", "");
    }

    public static String get_language(Context context) {
        // The "language_pref" file also holds the key_store value, so both are read from the same
        // file.
        SharedPreferences settings = context.getSharedPreferences(LANGUAGE_PREFS_NAME, MODE_PRIVATE);
        return settings.getString("selected_language", "");
    }

    public static void set_language(Context context, String language) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(LANGUAGE_PREFS_NAME, MODE_PRIVATE).edit();
        prefsEditor.putString("selected_language", language);
        prefsEditor.commit();
    }

    public static String get_language_region(Context context) {
        // The region file holds this "selected_language" entry and the JSON lists
        // setRegionSettings writes under caller-given keys; using "selected_language" as such a
        // key would replace this string.
        SharedPreferences settings = context.getSharedPreferences(LANGUAGE_PREFS_NAME_REGION, MODE_PRIVATE);
        return settings.getString("selected_language", "");
    }

    public static void set_language_region(Context context, String language) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(LANGUAGE_PREFS_NAME_REGION, MODE_PRIVATE).edit();
        prefsEditor.putString("selected_language", language);
        prefsEditor.commit();
    }

    public static boolean get_ShowIntro(Context context) {
        SharedPreferences settings = context.getSharedPreferences(INTRO_PREFERNCE_NAME, MODE_PRIVATE);
        return settings.getBoolean("show_intro", false);
    }

    public static void set_CategoryData(Context context, String data) {
        // With a null context only a debug log is written and nothing is saved, unlike most
        // setters here, which would throw.
        if (context != null) {
            SharedPreferences.Editor prefsEditor = context.getSharedPreferences("mag_cat", MODE_PRIVATE).edit();
            // Stores the given category data
            prefsEditor.putString("category_data", data);
            prefsEditor.commit();
        }else{
            Log.d("mytag", "set_CategoryData:  Cntext NULL");
        }
    }

    public static String get_CategoryData(Context context) {
        SharedPreferences settings = context.getSharedPreferences("mag_cat", MODE_PRIVATE);
        return settings.getString("category_data", "");
    }

    public static boolean get_pushFilterShow(Context context) {
        SharedPreferences settings = context.getSharedPreferences(FILTER_PREFERNCE_NAME, MODE_PRIVATE);
        return settings.getBoolean("filter_status", false);
    }

    public static void set_pushFilterShow(Context context, boolean state) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(FILTER_PREFERNCE_NAME, MODE_PRIVATE).edit();
        prefsEditor.putBoolean("filter_status", state);
        prefsEditor.commit();
    }


    public static void set_ShowIntro(Context context, boolean status) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(INTRO_PREFERNCE_NAME, MODE_PRIVATE).edit();
        prefsEditor.putBoolean("show_intro", status);
        prefsEditor.commit();
    }

    public static void set_keystore(Context context, String keystore) {
        // Stored in the language file next to "selected_language", under its own key.
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(LANGUAGE_PREFS_NAME, MODE_PRIVATE).edit();
        prefsEditor.putString("key_store", keystore);
        prefsEditor.commit();
    }

    public static String get_keystore(Context context) {
        SharedPreferences settings = context.getSharedPreferences(LANGUAGE_PREFS_NAME, MODE_PRIVATE);
        return settings.getString("key_store", "");
    }

    public static int getselectionsorting(Context context) {
        SharedPreferences settings = context.getSharedPreferences("selection_pref", MODE_PRIVATE);
        // Defaults to 0 when no sort selection has been saved.
        return settings.getInt("selection", 0);
    }

    public static void setselectionsorting(Context context, int selection) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("selection_pref", MODE_PRIVATE).edit();
        prefsEditor.putInt("selection", selection);
        prefsEditor.commit();
    }

    public static void setSearchString(Context context,String searchString) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("search_pref", MODE_PRIVATE).edit();
        prefsEditor.putString("searchString", searchString);
        prefsEditor.commit();
    }

    public static String getSearchString(Context context) {
        SharedPreferences settings = context.getSharedPreferences("search_pref", MODE_PRIVATE);
        return settings.getString("searchString", "");
    }

    public static void setSearchIsAdvanced(Context context,Boolean isAdvancedSearch) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("search_pref", MODE_PRIVATE).edit();
        prefsEditor.putBoolean("isAdvanced", isAdvancedSearch);
        prefsEditor.commit();
    }

    public static Boolean getSearchIsAdvanced(Context context) {
        SharedPreferences settings = context.getSharedPreferences("search_pref", MODE_PRIVATE);
        // Unlike most flags here, both search booleans default to true until saved.
        return settings.getBoolean("isAdvanced",true);
    }

    public static void setSearchIsEdities(Context context,Boolean isEditites) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("search_pref", MODE_PRIVATE).edit();
        prefsEditor.putBoolean("isEditites", isEditites);
        prefsEditor.commit();
    }

    public static Boolean getSearchIsEdities(Context context) {
        SharedPreferences settings = context.getSharedPreferences("search_pref", MODE_PRIVATE);
        return settings.getBoolean("isEditites",true);
    }

    public static void setDeleteDownloadsOption(Context context,String option) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("search_pref", MODE_PRIVATE).edit();
        // Also kept in "search_pref", so it shares that file with the search values.
        prefsEditor.putString("deleteDownloadOption", option);
        prefsEditor.commit();
    }

    public static String getDeleteDownloadsOption(Context context) {
        SharedPreferences settings = context.getSharedPreferences("search_pref", MODE_PRIVATE);
        return settings.getString("deleteDownloadOption","");
    }

    public static void setFilterCount(Context context, int filterCount){
        // The filter count and the filter-click flag share "filter_count_pref" under separate
        // keys.
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("filter_count_pref", MODE_PRIVATE).edit();
        prefsEditor.putInt("filter_count", filterCount);
        prefsEditor.commit();
    }

    public static int getFilterCount(Context context) {
        SharedPreferences settings = context.getSharedPreferences("filter_count_pref", MODE_PRIVATE);
        return settings.getInt("filter_count",0);
    }

    public static  void setFilterClick(Context context, boolean isClick){
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("filter_count_pref", MODE_PRIVATE).edit();
        prefsEditor.putBoolean("filter_click", isClick);
        prefsEditor.commit();
    }

    public static Boolean getFilterClick(Context context) {
        SharedPreferences settings = context.getSharedPreferences("filter_count_pref", MODE_PRIVATE);
        return settings.getBoolean("filter_click",false);
    }

    /**
     * Serializes any list with Gson into one JSON string stored under the given key in the region
     * file; a null list is written as the string "null".
     */
    public static <T> void setRegionSettings(Context context, String key, List<T> objList){
        Gson gson = new Gson();
        String json = gson.toJson(objList);
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(LANGUAGE_PREFS_NAME_REGION, MODE_PRIVATE).edit();
        prefsEditor.putString(key, json);
        prefsEditor.commit();
    }

    /**
     * Reads the string back as List<Region>, so a list saved with another element type is only
     * recovered as far as its JSON fields match those of Region. A missing key gives "", which
     * Gson turns into null, and malformed JSON also yields null, so callers must handle null.
     */
    public static List<Region> getRegionSettings(Context context, String key){
        SharedPreferences settings = context.getSharedPreferences(LANGUAGE_PREFS_NAME_REGION, MODE_PRIVATE);
        String jsonObj = settings.getString(key,"");
        try {
            return parseRegionData(jsonObj);
        } catch (JSONException e) {
            return null;
        }
    }

    public static List<Region> parseRegionData(final String response) throws JSONException {
        try {
            final Gson gson = new Gson();
            // The anonymous TypeToken subclass captures the generic type List<Region>, letting
            // Gson build Region elements instead of generic maps.
            return  gson.fromJson(response, new TypeToken<List<Region>>() {
            }.getType());
        } catch (final JsonSyntaxException e) {
            // Malformed JSON is only printed, and the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }
}
