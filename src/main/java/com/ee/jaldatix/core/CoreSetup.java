package com.ee.jaldatix.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.interfaces.LayoutUpdateListner;
import com.ee.jaldatix.core.interfaces.OnArticleUpdateListener;
import com.ee.jaldatix.core.interfaces.OnLoginClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnSearchQueryListner;
import com.ee.jaldatix.core.interfaces.UpdatePodcastUI;
import com.ee.jaldatix.core.manager.navigation.OnLoadNavMenusListner;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

import java.util.Locale;

/**
 * The process-wide settings and listeners of the running app, handed out by Core. Each app fills
 * it in its activities' onSetup; CoreChildActivity sets the app and activity context.
 */
public class CoreSetup {

    public static final String TAG = "JaldatixCore";

    /** Shared by every CoreSetup, so a fresh instance reports the app's storyboard too. */
    private static String mStoryboardType = "";
    private static OnLoginClickListener mOnLoginClickListener;

    private String mVariableStoreMainKey;
    private Context mAppContext;
    private Context mActivityContext;
    private String mCurrentAppName = "";
    private LayoutUpdateListner mLayoutUpdateListner;
    private OnLoadNavMenusListner mOnLoadNavMenusListner;
    private OnMagazineContentDownloadListener mOnMagazineContentDownloadListener;
    private UpdatePodcastUI mUpdatePodcastUIListener;
    private OnSearchQueryListner mSearchQueryListner;
    private OnArticleUpdateListener mArticleUpdateListner;
    private String mPushNotificationAppID = CoreConstant.pushAppID;
    private String mGoogleAnalyticID = "";
    private String mInAppPurchaseKey = "";
    private String[] mArticleSortParam = CoreConstant.ArticlesAPI_Sort_Value;
    private boolean mNavigationOptionsTabEnabled;
    private boolean mActionBarVisible = true;
    private boolean mMultiLanguageSupport;
    private boolean mPinpointHidden;

    /** Falls back to CoreConstant.MAIN_STOREKEY until an app or a region sets its own key. */
    public String getVariableStoreMainKey() {
        return mVariableStoreMainKey != null ? mVariableStoreMainKey : CoreConstant.MAIN_STOREKEY;
    }

    public void setVariableStoreMainKey(String variableStoreMainKey) {
        mVariableStoreMainKey = variableStoreMainKey;
        CoreConstant.storeKey = variableStoreMainKey;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    /** Keeps the application context, and takes the app's name from it. */
    public void setAppContext(Context context) {
        mAppContext = context.getApplicationContext();
        mCurrentAppName = mAppContext.getString(R.string.app_name);
    }

    public Context getActivityContext() {
        return mActivityContext;
    }

    public void setActivityContext(Context activityContext) {
        mActivityContext = activityContext;
    }

    /** The app's name, "" until the app context is set. */
    public String getCurrentAppName() {
        return mCurrentAppName;
    }

    public LayoutUpdateListner getLayoutUpdateListner() {
        return mLayoutUpdateListner;
    }

    public void setLayoutUpdateListner(LayoutUpdateListner layoutUpdateListner) {
        mLayoutUpdateListner = layoutUpdateListner;
    }

    public OnLoadNavMenusListner getOnLoadNavMenusListner() {
        return mOnLoadNavMenusListner;
    }

    public void setOnLoadNavMenusListner(OnLoadNavMenusListner onLoadNavMenusListner) {
        mOnLoadNavMenusListner = onLoadNavMenusListner;
    }

    public OnMagazineContentDownloadListener getOnMagazineContentDownloadListener() {
        return mOnMagazineContentDownloadListener;
    }

    public void setOnMagazineContentDownloadListener(OnMagazineContentDownloadListener listener) {
        mOnMagazineContentDownloadListener = listener;
    }

    public UpdatePodcastUI getUpdatePodcastUIListener() {
        return mUpdatePodcastUIListener;
    }

    public void setUpdatePodcastUIListener(UpdatePodcastUI updatePodcastUIListener) {
        mUpdatePodcastUIListener = updatePodcastUIListener;
    }

    public OnSearchQueryListner getSearchQueryListner() {
        return mSearchQueryListner;
    }

    public void setSearchQueryListner(OnSearchQueryListner searchQueryListner) {
        mSearchQueryListner = searchQueryListner;
    }

    public void setmArticleUpdateListner(OnArticleUpdateListener articleUpdateListner) {
        mArticleUpdateListner = articleUpdateListner;
    }

    public static OnLoginClickListener getOnLoggedInListener() {
        return mOnLoginClickListener;
    }

    /** The screen to tell once a login started from it has finished. */
    public static void setOnLoggedInListener(OnLoginClickListener onLoginClickListener) {
        mOnLoginClickListener = onLoginClickListener;
    }

    public String getStotryboardType() {
        return mStoryboardType;
    }

    public void setStotryboardType(String storyboardType) {
        mStoryboardType = storyboardType;
    }

    public String getPushNotificationAppID() {
        return mPushNotificationAppID;
    }

    public void setPushNotificationAppID(String pushNotificationAppID) {
        mPushNotificationAppID = pushNotificationAppID;
        CoreConstant.pushAppID = pushNotificationAppID;
    }

    public String getGoogleAnalyticID() {
        return mGoogleAnalyticID;
    }

    /** The app's base64 public key that purchase signatures are verified with. */
    public String getInAppPurchaseKey() {
        return mInAppPurchaseKey;
    }

    /** The article sort values, by default CoreConstant's; index 1 is sent with an article search. */
    public String[] getArticleSortParam() {
        return mArticleSortParam;
    }

    /** The requested orientation (an ActivityInfo value) that keeps the given Configuration orientation. */
    public int getLayoutOrientation(int configurationOrientation) {
        if (configurationOrientation == Configuration.ORIENTATION_PORTRAIT) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        if (configurationOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    public boolean isNavigationOptionsTabEnabled() {
        return mNavigationOptionsTabEnabled;
    }

    public boolean isActionBarVisible() {
        return mActionBarVisible;
    }

    public boolean isMultiLanguageSupport() {
        return mMultiLanguageSupport;
    }

    public void setMultiLanguageSupport(boolean multiLanguageSupport) {
        mMultiLanguageSupport = multiLanguageSupport;
    }

    public boolean isPinpointHidden() {
        return mPinpointHidden;
    }

    /**
     * Applies the language the user picked in the language dialog (stored as its name, written in
     * that language, e.g. "Nederlands") to the activity's resources. Nothing changes while none is
     * stored or the name matches no locale.
     */
    public void setLanguage(Activity activity) {
        String language = SharedPreferenceManager.get_language(activity);
        for (Locale locale : Locale.getAvailableLocales()) {
            if (!language.isEmpty() && locale.getDisplayLanguage(locale).equalsIgnoreCase(language)) {
                Locale chosen = new Locale(locale.getLanguage());
                Locale.setDefault(chosen);
                Resources resources = activity.getResources();
                Configuration configuration = new Configuration(resources.getConfiguration());
                configuration.setLocale(chosen);
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                return;
            }
        }
    }
}
