/*
 * Wraps one private SharedPreferences file for reading string, int and boolean values, checking
 * whether a key is present, and clearing every entry. The constructor opens the file, and all
 * reads go through that one instance. Callers write through getInstance, since this class offers
 * no setters.
 */
package nl.jaldatix;

import android.content.Context;
import android.content.SharedPreferences;

public class SPLib {
    private static final String SP_FILE_NAME = "my_prefernces";
    Context context;
    public SharedPreferences sharedpreferences;

    /**
     * These are the key names passed to the getters; what is stored in the file is each constant's
     * string value, not its name.
     */
    public class Key {

        public final static String USER_EMAIL = "user_email";
        public final static String USER_ID = "user_id";
        public final static String SHOW_REGION_SETTING = "false";
        public final static String SHOW_INTRO_SCREEN = "show_intro";
        public final static String SHOW_AD_AFTER_SCREEN = "false";
        public final static String BILLINGRESPONSECODE = "response_code";
        public final static String REMIND_ME_LATER = "0";
        public final static String DONT_ASK_AGAIN = "false";
        public final static String APP_OPENING_COUNT = "";
        public final static String isFirstTimeArticle = "true";
        public final static String DELETE_DOWNLOADS_OPTION = "delete_option";
        public final static String ARTICLE_VIEW_PAGE = "article_view_page";
        public final static String READING_MODE = "PDF";

        public final static String ISPURCHASEPENDING= "is_purchase_pending";

        public final static String isFirstTimePDF = "true";


        public final static String ISFIRSTTIME= "is_first_time";






    }

    public SPLib(Context context) {
        this.context = context;
        sharedpreferences = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as an empty string, just as getInt gives 0 and getPrefBoolean gives
     * false, so checkSharedPrefs is needed to tell an absent key from a stored default. A value
     * stored under another type makes the getter throw ClassCastException.
     */
    public String getPref(String key) {
        return sharedpreferences.getString(key, "");
    }

    public int getInt(String key)
    {
        return sharedpreferences.getInt(key,0);
    }


    public boolean getPrefBoolean(String key) {
        return sharedpreferences.getBoolean(key, false);
    }

    /**
     * commit writes synchronously and removes every key in this file, not only those listed in
     * Key.
     */
    public void clearSharedPrefs() {

        SharedPreferences.Editor editor = sharedpreferences.edit();

        editor.clear();
        editor.commit();
    }

    public boolean checkSharedPrefs(String key){
        if (sharedpreferences.contains(key))
        {
            return true;
        }else {
            return false;
        }
    }

    public SharedPreferences getInstance() {
        return sharedpreferences;
    }
}
