/*
 * Holds reader-wide settings as public mutable statics, shared string keys, and small helpers for
 * URLs, storage paths, dialogs and device data. An eager singleton carries the instance methods.
 * setStoryboardType writes the static storyboard type that getFavTag, getHighlightTextTag and
 * getHighlightArticleObj put in front of their keys, so the type should be set before those keys
 * are built or stored. The font, size and flag fields start at fixed defaults, and any code can
 * change them for all later readers.
 */
package nl.jaldatix;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.Window;

import com.example.nmreaderlib.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

public class ReaderConstants {

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares this
     * one object.
     */
    private static final ReaderConstants singleton = new ReaderConstants();
    /**
     * Static, so a value set through any instance is seen by all callers; it defaults to Kiwi.
     */
    private static String StoryboardType = "Kiwi";

    /**
     * Read from the content.server.url system property once, when the class loads, so setting the
     * property later does not change this value.
     */
    public static final String API_BASE_KIOSK = System.getProperty("content.server.url", "https://api.epublisher.world/");

    /**
     * Template for getViewAdsURL: the store key fills %s, and the ad id and type fill the two %d
     * slots.
     */
    private static final String ADS_VIEW_API = API_BASE_KIOSK + "Articles.ashx?StoreKey=%s&Call=adview&adid=%d&type=%d";

    public static final String FAV_TAG = "_FAV";
    public static final String FAV_PAGE = "MYF_PAGES";
    public static final String FAV_PAGE_BMP = "MYF_PAGES_BMP";
    public static final String FAV_PAGE_TH = "MYF_PAGES_THUMB";
    public static final String HISTORY_TAG = "_HISTORY";

    public static final String MAGAZINE_OBJECT_BILLING_TAG = "MAGAZINE_OBJ";
    public static final String MAGAZINE_OBJECT_BILLING_TAG_SBDETAIL = "MAGAZINE_OBJ_SBDETAIL";
    public static final String MAGAZINE_OBJECT_BILLING_TAG_NEWSB = "MAGAZINE_OBJ_NEWSB";
    public static final String MAGAZINE_OBJECT_DOWNLOADPROGRESS_TAG = "MAGAZINE_OBJECT_DOWNLOADPROGRESS_TAG";
    public static final String HIGHLIGHT_TEXT_TAG = "HIGHLIGHT_TEXT";
    public static final String HIGHLIGHT_ARTICLE_OBJ = "HIGHLIGHT_ARTICLE_OBJ";
    public static final String INFO_DONT_SHOW_TAG = "INFO_DONT_SHOW_TAG";

    public static final String EDITION_ID = "EditionID";
    public static final String EDITION_NAME = "Edition_Name";
    public static final String ARTICLE_ID = "ArticleID";
    public static final String ARTICLE_NAME = "Article_Name";
    public static final String EDITION_VIEW = "Edition_View";
    public static final String EDITIES_VIEW_NEWSB = "Edities_View_NewSB";
    public static final String EDITION_DETAIL_VIEW = "Edition_Detail_View";
    public static final String EDITION_DETAIL_VIEW_NEWSB = "Edition_Detail_View_NewSB";
    public static final String EDITION_PAGE_VIEW = "Edition_Page_View";
    public static final String ARTICLE_DETAIL_VIEW = "Article_Detail_View";
    public static final String READER_ARTICLE_VIEW = "Reader_Article_View";
    public static final String EDITION_PAGE_NO = "Edition_PageNo";
    public static final String CLAIM_EDITIONS = "CLAIM_EDITIONS";


    public static int ArticleDetailTitlePhone=42;
    public static int ArticleDetailTitleTablet=44;

    /**
     * Zero sizes and empty font names are the starting values and stay so until other code assigns
     * them.
     */
    public static int ArticleDetailIntroFontSize=0;
    public static int EditionArticleDetailIntroFontSize=0;
    public static int ArticleDetailDescFontSize=0;

    public static String ArticleDetailTitleFont="";
    public static String ArticleDetailDateFont="";
    public static String ArticleDetailSubTitleFont="";
    public static String ArticleDetailIntroFont="";
    public static String EditionArticleDetailIntroFont="";
    public static String EditionArticleDetailDescFont="";
    public static String ArticleDetailDescFont="";

    public static String ArticleDetailTitleKickerFont="";
    public static String ArticleDetailImageCaptionFont="";

    public static boolean ArticleDetailFontChange=false;

    public static boolean ShowAllCapsReaderArticleDetailTitle=false;

    public static boolean FontChangeReader=false;
    public static String[] FontsListReader = new String[0];

    public static boolean ShowReaderOptions=false;
    public static boolean enableRecordScreens=false;

    public static boolean showHighlightOptions=false;

    public static boolean hideArticleNextPreviousButtonsOnSwipe=false;

    public static boolean defaultArticleImageHide=false;
    public static DownloadOptions downloadOption=DownloadOptions.PDF;

    public static boolean setReaderBackgroundColor=false;

    public static boolean showTextToSpeechButtonArticles=true;
    public static boolean showArticleDetailVPImageCaption=false;
    public static boolean DecreaseArticleImageSize=true;
    public static boolean hideAllTopImage=false;
    public static boolean showArticleViewSwitchButtonInReader=false;

    public enum DownloadOptions
    {
        EPUB,
        PDF
    }

    public static String variableStoreMainKey;


    private String currentAppName="";
    public void setCurrentAppName(String currentAppName)
    {
        this.currentAppName=currentAppName;
    }

    private ReaderConstants()
    {
    }

    public static ReaderConstants getInstance(){
        return singleton;
    }

    /**
     * Although it is called on an instance, this writes the static field, so it changes the type
     * for every caller.
     */
    public void setStoryboardType(String StoryboardType)
    {
        this.StoryboardType = StoryboardType;
    }


    public static String getStoryboardType()
    {
        return  StoryboardType;
    }

    /**
     * With the default type this gives Kiwi_FAV, so favorites stored under one storyboard type are
     * not found under another.
     */
    public String getFavTag() {
        return getStoryboardType() + FAV_TAG;
    }

    public String getFavPage() {
        return FAV_PAGE;
    }

    public String getFavPageTh() {
        return FAV_PAGE_TH;
    }

    /**
     * The type is put directly in front with no separator, so the default type yields
     * KiwiHIGHLIGHT_TEXT.
     */
    public String getHighlightTextTag() {
        return getStoryboardType() + HIGHLIGHT_TEXT_TAG;
    }

    public static String getHighlightArticleObj() {
        return getStoryboardType() + HIGHLIGHT_ARTICLE_OBJ;
    }

    /**
     * Masks screenLayout down to its size bits; only the large and xlarge size classes count as
     * tablet, so normal and small screens return false.
     */
    public static boolean isTablet(Context c) {
        int screenSize = c.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
                || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * For example, getViewAdsURL("abc", 7, 2) fills StoreKey=abc, adid=7 and type=2 after the
     * server base. A null key is formatted as the text null.
     */
    public static String getViewAdsURL(String StoreKey, int adID, int type) {
        return String.format(ADS_VIEW_API, StoreKey, adID, type);
    }


    /**
     * Chooses internal or external app storage and returns a folder path ending in a separator;
     * the folder itself is not created here.
     */
    public static String getAppFolder(Context context)
    {
        File internalDir = new File(context.getFilesDir().getAbsolutePath());
        long availableSpace = internalDir.getFreeSpace();
        String folderName = "." + context.getResources().getString(R.string.app_name).hashCode();
        File externalFilesDir = context.getExternalFilesDir(null);
        boolean externalFolderExists = externalFilesDir != null && new File(externalFilesDir, folderName).exists();

        // Use internal storage while more than 100 MB is free, otherwise external storage when available
        // A folder that already exists stays in use, so files stored earlier are found again
        // when the free space changes.
        String directoryPath="";
        // Because && binds tighter than ||, internal storage is chosen if its folder already
        // exists, or if enough space is free and no external folder exists. For example, 50 MB
        // free and no folder anywhere sends the path to external storage.
        if(new File(internalDir, folderName).exists() || availableSpace>104857600 && !externalFolderExists)
        {
            directoryPath =context.getFilesDir().getPath();
        }else{
            File externalDir = context.getExternalFilesDir(null);
            // getExternalFilesDir returns null when shared storage is unavailable, so the internal
            // directory is the fallback even when space is low.
            directoryPath = externalDir != null ? externalDir.getPath() : context.getFilesDir().getPath();
        }

         // The name is "." plus the app name's hashCode, which may be negative, as in
         // "<files>/.-12345/".
         return String.format("%s%s.%d%s",
                directoryPath,
                File.separator,
                context.getResources().getString(R.string.app_name).hashCode(),
                File.separator);
    }


    /**
     * Synchronized on the class, so concurrent calls run one at a time;
     * FirebaseAnalytics.getInstance returns the app's shared analytics object.
     */
    public static synchronized FirebaseAnalytics getFirebaseAnalytics(Context context)
    {
        return FirebaseAnalytics.getInstance(context);
    }

    /**
     * Builds a titleless, non-cancelable loader dialog with a transparent window but does not show
     * it. The caller must call show and later dismiss, since a back press cannot close it.
     */
    public static Dialog showDialog(Context mContext) {
        Dialog progressDialog = new Dialog(mContext);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.new_loader_layout);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        return progressDialog;
    }


    /**
     * A null context yields an empty string instead of a lookup; otherwise the value is the system
     * ANDROID_ID setting.
     */
    public static String getDeviceId(Context context) {
        if (context==null)
            return "";
        return Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
    }

    /**
     * Reads the app_name resource from the given context on each call.
     */
    public static String getCurrentAppName(Context context)
    {
        return  context.getString(R.string.app_name);
    }

}
