/*
 * Holds the app's process-wide configuration as public static fields, plus helpers for storage
 * paths, disk-space checks and two dialogs. Static initialization reads the core setup to build
 * directory paths and derives service URLs from the system property content.server.url, so the
 * core setup must be ready before any member here is first used. Every path helper starts from
 * getAppFolder, whose base depends on useSDCard and on a hash of the app name; getMagazineFolder
 * and getEpubFilePath then add magazine ids and file names. The space checks read free bytes
 * through the same useSDCard switch, and the external-storage probe can switch useSDCard off.
 * showDialog returns its loader unshown, while the language picker shows itself.
 */
package com.ee.jaldatix.core.constants;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.extra.ExtraButton;
import com.ee.jaldatix.core.interfaces.OnLanguageSelectionListner;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FontAssistantUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

/**
 * Almost every field is public, static and non-final, so any class can change it at runtime and
 * every reader sees the change; fields derived from other fields are computed once at class
 * initialization and do not follow later changes to their sources.
 */
public class CoreConstant {
    public static final int BILLING_RESPONSE = 101;
    public static final String IS_LAST = "isLast";
    public static final String ACTION_START_DOWNLOAD = "start_download";
    public static final String ACTION_CONTENT = "content";
    public static final String ACTION_DOWNLOAD = "download";
    public static final String MAGAZINE_POSITION = "magazine_position";
    public static final String MAGAZINE_ID = "magazine_id";
    public static final String MAGAZINE_OBJECT = "download_object";
    public static final String MAGAZINE_DOWNLOAD_URL = "download_content_url";
    public static final String MAGAZINE_DOWNLOAD_INDEX = "download_index";
    public static final String MAGAZINE_DOWNLOAD_LOCATION = "download_location";
    public static final String MAGAZINE_DOWNLOAD_COUNT = "download_download_count";
    public static final String MAGAZINE_CONTENT = "magazine_content";
    /**
     * Both extensions include the leading dot, so they are appended directly to a base name, as
     * getEpubFilePath does.
     */
    public static final String MAGAZINE_PDF_EXTENSION = ".pdf";
    public static final String MAGAZINE_EPUB_EXTENSION = ".epub";
    public static final String ACTION_SUBSCRIBE = "subscribe";
    public static final String MAGAZINE_VERSION_FILE = "version.txt";
    public static final String MAGAZINE_MODULE_FOLDER = "modules";
    public static final String MESSENGER = "messenger";
    /**
     * Built at class load from the external storage root and the plain app name; fixFOLDER moves
     * this directory, when it exists, into the current app folder.
     */
    public static final String JALDATIX_CORE_DIRECTORY_OLD = Environment.getExternalStorageDirectory() + File.separator + Core.getInstance().getCoreSetup().getCurrentAppName() + File.separator;
    /**
     * The directory is named by a dot plus the app name's hashCode rather than the name itself, so
     * the folder starts with a dot and a negative hash gives a segment such as '.-42'.
     */
    public static String JALDATIX_CORE_DIRECTORY = Environment.getExternalStorageDirectory() + File.separator + "." + Core.getInstance().getCoreSetup().getCurrentAppName().hashCode() + File.separator;

    /**
     * Captures JALDATIX_CORE_DIRECTORY once at class load, so reassigning that field later leaves
     * this path unchanged.
     */
    public static String MAGAZINE_FOLDER = JALDATIX_CORE_DIRECTORY + "magazines/";
    /**
     * When non-empty, getMagazineFolder uses this as its base instead of getAppFolder, adding a
     * separator and 'magazines/', so '/data/x' yields '/data/x/magazines/'.
     */
    public static String LOCAL_MAGAZINE_FOLDER = "";
    /**
     * This field and API_BASE_MAGAZINE_CONTENT read the same system property, so when it is set
     * they hold the same base; their separate defaults apply only when it is absent. The URLs
     * derived from this base are fixed at class load and keep the old value if it is reassigned
     * later.
     */
    public static String API_BASE_KIOSK = System.getProperty("content.server.url", "https://api.magazine-platform.example/");
    public static String API_BASE_MAGAZINE_CONTENT = System.getProperty("content.server.url", "https://content.magazine-platform.example/");
    public static String BaseAuhenticationDomain =  CoreConstant.API_BASE_KIOSK + "Articles.ashx";;
    /**
     * With a base of 'X/', this becomes 'X/2.0/' and API_RSS_NEWS_URL becomes
     * 'X/2.0/Store/News.ashx?Store=', whose Store parameter has no value after the '='.
     */
    public static String API_BASE_MAGAZINE = CoreConstant.API_BASE_KIOSK + "2.0/";
    public static String API_RSS_NEWS_URL = CoreConstant.API_BASE_MAGAZINE + "Store/News.ashx?Store=";
    public static String imageUrl = API_BASE_KIOSK + "Image.ashx";
    public static String widthOfCoverImage = "840";
    public static String ttlLocaleString = "nl";
    public static boolean ArticleContainerImageUrlSettings = false;
    /**
     * Read in megabytes by the hasEnoughSpace checks: 100 times 1048576 gives 104857600 bytes,
     * which free space must strictly exceed.
     */
    public static final long requiredDiskSpaceCheck = 100; // 1048576 bytes in 1 mb
    public static String PLAYER_ID = "";
    public static boolean downladinProgress = false;
    /**
     * MAIN_STOREKEY is read during class initialization by articleCoverUrl, so changing it later
     * only affects getArticleCoverUrl, which rebuilds the URL on each call.
     */
    public static boolean MagazineDetailPreviewShow = false; public static String MAIN_STOREKEY = "ABC";
    public static String AUTHENTICATION_STOREKEY = "";


    /**
     * Returns the override when it is non-empty, otherwise the core setup's store main key, so the
     * empty string means no override. length() is called on the field unconditionally, so it must
     * never be set to null.
     */
    public static String getAuthenticationStorekey(){
        if(AUTHENTICATION_STOREKEY.length() == 0){
            return Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        }
        return AUTHENTICATION_STOREKEY;
    }

    public static boolean showPremiumNewLoginScreen = false;//TODO : latest login screen
    public static boolean isAVSApps = false;
    public static String storeKey = "";
    public static String ArticlesAPI_RegisterURL = "http://CHANGETHIS-registeraccount";
    public static String ArticlesAPI_ForgotPassURL = "http://CHANGETHIS-forgotpass";
    /**
     * Concatenated once at class load, when storeKey is still the empty string, so the StoreKey
     * parameter here stays empty unless this field itself is reassigned.
     */
    public static String ArticlesAPI_ResetPassURL = "https://api.magazine-platform.example/UserAccount.aspx?StoreKey=" + CoreConstant.storeKey + "&step=change";

    public static boolean ArticlesAPI_ForgotWeb = false;
    public static boolean Article_First = false;
    public static boolean ArticlesAPI_RegisterWeb = false;
    public static boolean MultiLanguageShow = false;  // true if to enable language selection option in menu dialog
    public static boolean MultiLanguageShowInMeerOption = true;
    public static boolean RouteOverview = false;//For routes appsmode
    public static boolean RouteitemSorting = false;//For routes appsmode
    public static boolean close_all_caps = false;
    public static boolean KIWISeachShow = false;
    public static boolean FontChangeCore = false;
    /**
     * Empty arrays rather than null, so callers can iterate or check length without a null test.
     */
    public static String[] FontsListCore = new String[0];
    public static String[] ArticleListFontsCore = new String[0];
    public static boolean DrawercategoryBold = true;
    public static boolean DrawerPadding;
    public static boolean useNewURLNewSB = false;

    public static PersonalListType StoreListMode = PersonalListType.Personal;

    public static boolean isPagingFeedDeailPage = false;
    public static boolean isFromSingleBrandTab = false;//For show single brand tab
    public static boolean useSDCard = false;

    public static boolean isKoBrApp = false;
    public static boolean isScheepvaartkrantApp = false;
    public static boolean hideDateOnArticleDetail = false;
    //get data from native base on language
    public static int count = 0;
    /**
     * The final entry is an empty string, so the array has five slots though only four carry
     * labels.
     */
    public static String[] menuItems = {"Artikelen", "Magazines", "Mijn Account", "Inloggen", ""};
    public static String[] categories = {"No internet available"};
    public static String[] bundles = {"No internet available"};
    public static String[] categoriesKiwi = {"No internet available"};
    public static String[] routes_submenu = {"Overzicht", "Whisky bars", "Whisky shops", "Whisky clubs", "Festivals", "Distilleries Scotland", "Distilleries other"};

    /**
     * Index-aligned with ArticlesAPI_Sort_Value: the label at position i pairs with the value at
     * position i, e.g. 'Laatste' with '90' and 'Titel aflopend' with 'za', so both arrays must
     * keep the same length and order.
     */
    public static String[] ArticlesAPI_Sort_Name = {"Laatste", "Oudste", "Titel oplopend", "Titel aflopend"};
    public static String[] ArticlesAPI_Sort_Value = {"90", "09", "az", "za"};
    public static String[] OakInTheApp = {"90", "09", "az", "za"};
    public static int ArticlesAPI_StartPage = 1;
    public static int ArticlesAPI_Count = 100;
    public static int ArticlesAPI_DefaultCount = 5;

    public static boolean HideAllMeer = false;
    public static int ArticleAuthorGravity = Gravity.RIGHT;
    public static boolean RemoveDivider = false;
    public static boolean MainCategoryFont = false;
    public static boolean DividerColorGerelated = false;
    public static boolean MeerOverHide = false; public static boolean feedMoreHide = false;
    public static boolean testDrawerCrash = false;
    /**
     * Fixed integer codes with gaps (no 6 or 9) and Pubname at 11 declared after Video at 15, so
     * they cannot be derived from position; compare against these fields directly.
     */
    public static int ArticlesView_TypeNumber_Title = 1;
    public static int ArticlesView_TypeNumber_Description = 2;
    public static int ArticlesView_TypeNumber_Image = 3;
    public static int ArticlesView_TypeNumber_Date = 4;
    public static int ArticlesView_TypeNumber_Subtitle = 5;
    public static int ArticlesView_TypeNumber_Author = 7;
    public static int ArticlesView_TypeNumber_Category = 8;
    public static int ArticlesView_TypeNumber_Copyright = 10;
    public static int ArticlesView_TypeNumber_Video = 15;
    public static int ArticlesView_TypeNumber_Pubname = 11;
    public static boolean Magazine_BannerOn = true;
    public static boolean Magazine_ShowBannerLocally = true;
    public static int Magazine_Banner_FilpInterval = 5000;
    public static String Magazine_BannerURL = "http://url.naar.folderzonderslash";
    /**
     * These strings are compared by value, and some share text with other fields: TAG_SUBSCRIBE
     * equals ACTION_SUBSCRIBE and TAG_LANGUAGE_CHANGE equals LANGUAGE, so a string comparison
     * cannot tell those pairs apart.
     */
    public static String TAG_MAGAZINE = "magazine";
    public static String TAG_MAGAZINE_FRAGMENT = "magazine_fragment";
    public static String TAG_MAGAZINE_ACTIVITY = "magazine_activity";
    public static String TAG_NEWS = "news";
    public static String TAG_HELP = "help";
    public static String TAG_SUBSCRIBE = "subscribe";
    public static String TAG_MY_MAGAZINE = "my_favorite";
    public static String TAG_CURRENT_PACKAGE = "current_package";
    public static String TAG_LANGUAGE_CHANGE = "language";
    public static String TAG_SETTINGS = "settings";
    public static String TAG_MYFAVOURITES = "my_favourites";
    public static String TAG_SUBSCRIBER = "subscriber";
    public static String TAG_CATEGORYFILTERS = "categoryfilters";
    public static String TAG_LOGIN = "login";
    public static String TAG_ALTERNATE_LOGIN = "alternate_login";
    public static String TAG_MEMBERLOGIN = "memberlogin";
    public static String TAG_MYACCOUNT = "myAccount";
    public static String TAG_MEDIA_RADIO = "media_radio";
    public static String TAG_MEDIA_TV = "media_tv";
    public static String TAG_LOCATION = "location_overview";
    public static String TAG_LOCATION_INDEX = "location_index";
    public static String ROUTES = "routes";
    public static String LANGUAGE = "language";
    public static String ABOUT_APP = "aboutapp";
    public static String TAG_REGION = "region";
    public static String WEBVIEW_LOGIN = "webviewlogin";
    public static String INTENT_CLASS = "intent_class_key";
    public static String REGION_SETTINGS = "region_settings_list";
    public static String TAG_EXTERNAL_LINK = "visit_external_link";
    /**
     * For web Acivity
     **/
    public static int WebActivityCloseButtonGravity = Gravity.LEFT;


    public static String dataLeftMenu = "";
    public static boolean isOverlayScreenEnabled = true;
    public static boolean categoryListAdv = true;
    public static boolean HideMagazinePreviewButton = false;
    public static boolean HideMagazineShareButton = false;
    public static boolean EnableMagazineAbboButton = false;
    public static boolean isRouteEnabled = false;
    public static boolean isRouteBannerShow = true;
    public static boolean Overlay_ShowLocally = false;
    public static boolean showOverlayForSmallDevice = false;
    public static String OverlayUrl = "";
    public static String AgendaUrl = "";
    public static String webURLBottomMenu = "";
    public static String OverlayUrlPhone = "";
    /**
     * Built once at class load from API_BASE_MAGAZINE_CONTENT and MAIN_STOREKEY;
     * getArticleCoverUrl builds the same path from their current values, so the two differ once
     * either source field is reassigned.
     */
    public static String articleCoverUrl = API_BASE_MAGAZINE_CONTENT + "AppAssets/" + CoreConstant.MAIN_STOREKEY + "/overlay/articlecover.png";
    public static boolean Article_ShowCover = false;
    public static boolean loginRequiredForFreeMagazines = false;
    public static boolean loginRequiredForPaidMagazines = false;
    public static boolean subscriptionTermsShow = false;
    public static boolean showPassForgotBtn = true;
    public static boolean ShadowsDisabled = false;
    public static String ArticlesAPI_ExtraA_URL = "";
    public static String ArticlesAPI_ExtraB_URL = "";
    public static String ArticlesAPI_ExtraC_URL = "";

    public static String RadioUrl = "";
    public static String TVUrl = "";

    public static String[] External_Links = new String[0];
    public static String[] External_Links2 = new String[0];
    public static boolean deepLink = false;
    public static boolean deeplink_second = true;
    public static String deepLine_article_name = "";
    public static int deepLine_article_position;
    public static int dynamic_page_editionid = 1;

    /**
     * For TermAnd Condition Activity
     **/
    public static String Service_url = "";
    public static String Privacy_url = "";
    public static String Term_and_condition_url = "";
    public static String Terms_of_subscription_url = "";
    public static String Subscribe_url = "";

    public static String Additional_subscription = "";
    /**
     * Begins with '&' so it extends a URL that already has a query, and ends in '=' with no value
     * after it.
     */
    public static String Additional_subscription_userid = "&and_uid=";

    public static String Support = "";
    public static String Contact = "";
    public static boolean Customcontactpage;
    /**
     * Has no initializer, so it is null until assigned, unlike the neighbouring URL strings that
     * start as empty strings.
     */
    public static String CustomcontactpageUrl;
    public static String ArticleFirstTab = "Home";
    public static boolean isHome = false;
    public static boolean ishome_click = false;
    public static boolean article_detail_hide_buy_button = false;
    public static boolean article_detail_hide_login_button = false;
    public static boolean about_app = false;
    public static boolean Webview_login = false;
    public static boolean isShowRegion = false;
    public static boolean appHasRegions;
    public static boolean isShowTermsAndCondition = false;
    public static boolean isShowPrivacyUrl = false;

    public static String[] about_all_link = new String[0];
    public static String[] webview_login_sub_title = new String[0];
    public static String[] webview_login_sub_title_link = new String[0];
    public static String[] about_all_link_title = new String[0];


    public static boolean hideFaqInsSettingSegmentFragment = false;
    public static boolean hideInstellingenInsSettingSegmentFragment = false;
    public static boolean hideContactInSettingSegmentFragment = false;
    public static boolean showPreViewLastpageDialog = false;
    public static boolean reloadEditions = false;
    public static boolean removeHomeTabPodcastCategories = false;
    public static boolean removeHomeTabFromCategories = false;
    public static boolean disableDownloadNotification = true;
    public static boolean disableSettingsNotificationsSection = false;
    public static boolean hideDividerInArticleFragment = false;


    public static String articleTitle = "";
    public static String articleNotificationDetail = "";
    public static boolean HomeRequired = false;
    public static String defaultLanguageChangesDone = "";
    public static String[] KiwiMenu = {"Home", "Edities", "More"};

    public static String DefaultArticleDescFontSize = "11px";
    public static String DefaultArticleTitleFontSize = "12px";
    public static String DefaultArticleTitleWeight = "bold";

    public static boolean RemoveBackgroundMagazines = true;

    public static boolean homeFragmentOnlyImageCell = false;
    public static boolean setArticleContainerToolBarToDefault = true;
    public static boolean hideSubscriptionsRestoreButton = false;
    public static boolean validateAPIPrices = true;
    public static boolean showArticleDetailVPImageCaption = false;
    public static boolean KIWICategoryArticleMoreHide = false;
    public static boolean ShowHomeFragmentOnBackPress = false;
    public static boolean HideWeekDownload = false;
    public static boolean HideMonthDownload = false;
    public static boolean hideUnlimited;
    public static boolean NoNewsDateDash = false;
    public static boolean showPremiumArticleTextLabel = false;
    public static boolean ArticleTitleRegular = true;
    public static boolean defaultArticleImageHide = false;
    public static boolean showImagesWithPicasso;
    public static boolean ServiceAndSettingWebview = false;

    public static boolean showPremiumBuySubscribeHorizontally = false;
    public static boolean showOldPremiumOverlay = true;
    public static boolean setRegionAfterLogin = false;
    public static String WebViewUserAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.110 Safari/537.36";
    public static boolean pushFilter = false;
    public static boolean showPreViewLastpageDialogRelated = false;
    public static boolean isTransPortAndLogisticApp = false;

    public static boolean isPGIEPlusApp = false;
    public static boolean addHideNavMenu = false;
    public static boolean hideArticleImageContainer = false;
    /**
     * Each constant carries a distinct power of two from 1 to 512, one bit apiece, so any set of
     * them can be OR-ed into one int and each member recovered with a bitwise AND; e.g. Two and
     * Four give 2|8 = 10, and 10 & 8 is non-zero while 10 & 4 is zero.
     */
    public enum SubscriptionRights {
        One(1),
        Two(2),
        Three(4),
        Four(8),
        Five(16),
        Six(32),
        Seven(64),
        Eight(128),
        Nine(256),
        Ten(512);

        private final int rightValue;

        SubscriptionRights(int value) {
            this.rightValue = value;
        }

        public int getRightValue() {
            return rightValue;
        }
    }

    public enum PersonalListType{Personal, Purchased, Claimed, Purchasedclaimed}

    /**
     * With no initializer this is 0, the same value as Gravity.NO_GRAVITY, until something sets
     * it.
     */
    public static int RegisterActivityCloseButtonGravity;
    public static boolean Show_Actionbar_searchview = true;
    public static boolean Show_Actionbar_settingButton = true;
    public static boolean KobeServicesMenu = false;
    public static boolean ShowArticleOnEditiesFragment = false;
    public static boolean ChangeContactTopBarWhite = false;
    //GRide bottom tab buttons
    public static boolean showSearchAsDialog = false;
    public static boolean showArticleListView1News = false;
    public static boolean showSearchFromBottomDialog = false;
    public static String lastEditionStoreName = "";
    public static String lastEditionStoreName2 = "";
    public static boolean showSupportButton = false;
    public static String supportUrl = "";
    public static int magazinePagesPreviewAmount = 10;
    public static String appRedirectUrl = "";
    public static boolean appRedirectShowButton  = false;
    /**
     * Null until assigned, so readers must check for null before use; the same holds for
     * ForceCustomFontExtended.
     */
    public static FontAssistantUtility ForceCustomFont = null;
    public static FontAssistantUtility ForceCustomFontExtended = null;
    public static String DefaultArticleFont = "'Times New Roman'";
    public static boolean SingleStore = false;
    public static boolean KiwiHomeSingleStore = false;
    public static boolean FirstPublicationFullWidthSingleStore = false;
    /**
     * One mutable list shared by the whole process; additions from anywhere are seen by every
     * reader, and it starts empty rather than null.
     */
    public static List<ExtraButton> extraHeaderButtons = new ArrayList<>();
    public static boolean ShowTopMenu = false;
    public static boolean ShowTitle = true;
    public static boolean ShowCategoryMenu = false;
    public static boolean ShowLeftMenu = true;
    public static boolean LeftMenuDisableLogin = false;
    public static boolean LeftMenuDisableSettings = false;
    public static boolean LeftMenuDisableMyFavourites = false;
    public static boolean LeftMenuDisableDownloads = false;
    public static boolean isBaseSecondry = false;
    public static boolean DetailViewHasLogin = true;
    public static boolean appLogoCenterd = false;
    public static boolean AppLoginRequired = false;
    public static boolean startLoginPrompt = false;
    public static boolean LoginShowOnkiwiCoreActivity;
    public static boolean LeftMenuDisableLoginAndSettings = false;
    public static boolean HideFavouriteButton = false;
    public static boolean isTijdschriftenPlazaApp = false;
    public static boolean DisableArticles = false;
    public static boolean HideBottomMenuName = false;
    public static boolean DisableMagazine = false;
    public static boolean isShowLatestClub = false;
    public static boolean isShowRelatedArticle = false;
    public static boolean DisableRegistrationButton = false;
    public static int containerId;
    public static FragmentTransaction fragTrans;
    public static boolean MensenBackgroundColorChange = false;
    public static boolean showArticleDetailVideoView1 = false;
    public static boolean showArticleDetailPodcastView1 = false;


    public static boolean NewNavigationController = false;public static boolean actionBarAsButton = false;
    public static boolean showEpublisherLogo = false;//For demo only
    public static boolean MultipleStoreCategories = false;
    public static boolean Show_webivew_login = false;
    public static boolean LoginScreen_Showsection_showLogin = true;
    public static boolean LoginScreen_Showsection_subscriptions = true;
    public static boolean LoginScreen_Showsection_addsubscription = true;
    public static boolean LoginScreen_Showsection_accountfunctions_showpasswordbutton = true;
    public static boolean LoginScreen_Showsection_accountcreate = false;
    public static boolean LoginScreen_Showsection_membercode = false;
    public static enum BottomMenu{
        Home,
        Edities,
        Article,
        Video,
        Podcast,
        Agenda,
        Congres,
        Routes,
        SecondFeed
    }
    /**
     * Values 1, 2, 7, 8 and 9 are not consecutive, so getValue, not ordinal(), gives the numeric
     * id; PODCAST_CATEGORYID has ordinal 2 but value 7.
     */
    public static enum FeedCategoryID{
        EDITION_CATEGORYID(1),
        ARTICLE_CATEGORYID(2),
        PODCAST_CATEGORYID(7),
        VIDEO_CATEGORYID(8),
        SECONDFEED_CATEGORYID(9);
        private final int value;

        FeedCategoryID(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }
    public static String pushAppID ="0000";
    public static String oneSignalPushAppID = "";
    public static boolean BannerLoadArtcileDetailFragment = true;
    public static boolean isDyanamicArticlesList = false;
    public static boolean HidePaidMagazines = false;

    //For article type
    public static int defaulteWebBgColor = R.color.webview_bg_color;
    /**
     * Declaration order does not follow the numbers: NONE is -1 and PODCAST (5) comes after VIDEO
     * (6), so ordinal() differs from getValue() for every constant.
     */
    public enum ArticleType{
        NONE(-1),
        MAIN(0),
        SUB(1),
        VIDEO(6),
        PODCAST(5),
        SECOND_FEED(7);
        private final int value;

        ArticleType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }
    /**
     * Shares 6, 5 and 7 with ArticleType's VIDEO, PODCAST and SECOND_FEED, while NEWS uses 1, the
     * value ArticleType gives SUB, so an int alone does not say which enum it came from.
     */
    public enum ArticleBottomTab{
        NONE(-1),
        NEWS(1),
        VIDEO(6),
        PODCAST(5),
        SECOND_FEED(7);

        private final int value;

        ArticleBottomTab(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    public static boolean backFinishApp = false;
    public static boolean AlternateLogin = false;
    public static boolean voucherClaimProcess;

    public static boolean LogoutSetup = false;
    public static ArticleType UseArticleType =  ArticleType.SUB;
    public static ArticleBottomTab CurrentActiveTab =  ArticleBottomTab.NONE;
    /**
     * Stored as the raw int 0 from ArticleType.MAIN rather than as the enum, so comparisons
     * against it must use getValue().
     */
    public static int articleFeedType =  ArticleType.MAIN.getValue();
    public enum ArticleImageScaleType{Fill, Fit, Scalefill, Center}
    public static ArticleImageScaleType ArticleImageContentMode =  ArticleImageScaleType.Center;// ArticleImageScaleType.Center for full image and ArticleImageScaleType.Scalefill for crop image
    public static boolean MagazinesPageCoversEnabled = false;

    // for newsportal app
    //For routes appsmode
    public static boolean TopMenuEnableRadio = false;
    public static String RSSDefaultCategory = "";
    public static int RSSpreviewamount = 3;
    public static int RSSStripNewsCategoryTitle = 0;

    public static boolean SetPriceNotAvailable = false;
    public static boolean hideSigleBrandDetailsHeader = false;

    public static boolean showArticleCategoriesTabs = false;
    public static boolean showPodCastCategoriesTabs = false;
    public static boolean showProgressDialogArticleContainer = true;

    public static boolean isFromNavigation = false;

    //For logged user
    public static boolean ShowAccountMenuLogin = false;

    //New article list view
    public static boolean showArticleFeedListDescription = false;
    public static boolean showNewArticleViewForEditions =false;
    public static boolean showArticleDetailwithActionbar = false;
    public static boolean showArticleListView1 = false;
    public static boolean showArticleDetailView1 = false;
    public static boolean showSpreadByDefault = false;
    public static boolean ArticleFeedApiAdapterTitleChange = false;
    public static boolean ArticleFeedApiAdapterFontChange = false;
    public static boolean ArticleDetailHideSubtitle = false;
    public static boolean ArticleDetailFontChange = false;
    public static boolean fullScreenIsAdvancedCompromised = false;
    public static boolean ArticleDetailFontFaceChange = false;
    public static boolean ArticleDetailDateFromApi = false;
    public static boolean OnsAmsterdamAppContentShow = false;
    public static boolean ArticleDetailHideAuthor = false;
    public static boolean ArticleDetailShowAuthorWebView = false;
    public static String ArticleDetailIsUrlis = "";
    public static boolean IsVeeAndLogistekApp = false;
    public static boolean IsLequotidienApp = false;
    public static boolean BtnSubscribePremiumArticle = false;


    public static String JaarBoekUrl;
    public static String JobsUrl;

    public static boolean enableRestrictionsBottomTab = false;

    /**
     * A plain HashMap shared statically; it has no synchronization, so writes from more than one
     * thread need outside locking. A missing key gives null, which throws if unboxed to int.
     */
    public static HashMap<String, Integer> BottomMenuRights = new HashMap<String, Integer>();

    /**
     * Picks the internal files directory or, when useSDCard is set, the app-specific external
     * files directory, then appends a dot, the app name's hashCode and a separator, e.g.
     * '<filesDir>/.123/'. The trailing separator lets callers append names directly. Any exception
     * is logged and the empty string returned, so callers then build relative paths such as
     * 'magazines/'.
     */
    public static String getAppFolder() {
        String path = "";
        try {
            if (!useSDCard) {
                path = Core.getInstance().getCoreSetup().getAppContext().getFilesDir() + File.separator + "."+Core.getInstance().getCoreSetup().getCurrentAppName().hashCode()+ File.separator;
            } else {
                path = Core.getInstance().getCoreSetup().getAppContext().getExternalFilesDir(null) + File.separator + "."+Core.getInstance().getCoreSetup().getCurrentAppName().hashCode()+ File.separator;
            }
            Log.d("mytag", "getAppFolder: path " + path);
            Log.d("mytag", "getAppFolder:External path " + Core.getInstance().getCoreSetup().getAppContext().getExternalFilesDir(null) + File.separator + "."+Core.getInstance().getCoreSetup().getCurrentAppName().hashCode()+ File.separator);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getAppFolder: Exc:" + e);
        }
        return path;
    }


    /**
     * Appends the id straight after 'magazines/' with no trailing separator, e.g. id 42 gives
     * '.../magazines/42', so callers add '/' before any file name.
     */
    public static String getMagazineFolder(long magID) {
        String path = getMagazineFolder();
        path += magID;
        return path;
    }
    /**
     * Same as the long overload with the id text used as is; an empty id returns the bare
     * magazines folder.
     */
    public static String getMagazineFolder(String magID) {
        String path = getMagazineFolder();
        path += magID;
        return path;
    }

    /**
     * A non-empty LOCAL_MAGAZINE_FOLDER takes precedence and gets a separator plus 'magazines/';
     * otherwise the app folder gets 'magazines/'. Both results end with a separator.
     */
    public static String getMagazineFolder() {
        try {
            if (!LOCAL_MAGAZINE_FOLDER.isEmpty()) {
                return LOCAL_MAGAZINE_FOLDER + File.separator + "magazines/";
            }
            Log.d("magazine", "getMagazineFolder: " + getAppFolder() + "magazines/");
            return getAppFolder() + "magazines/";
        } catch (Exception e) {
            Log.d("mytag", "getMagazineFolderEXC::" + e);
            return getAppFolder() + "magazines/";
        }
    }

    /**
     * Reads getAppFolder at call time, so the current useSDCard value decides the destination of
     * the rename; nothing happens when the old directory is absent.
     */
    public static void fixFOLDER() {
        String oldPath = JALDATIX_CORE_DIRECTORY_OLD;
        Log.d("mytag", "fixFOLDER: " + oldPath);
        File src = new File(oldPath);
        if (src.exists()) {
            src.renameTo(new File(getAppFolder()));
        }
    }

    /**
     * Creates an empty .nomedia marker in the app folder, which Android's media scanner treats as
     * a request to skip that directory. createNewFile leaves an existing file untouched, and an
     * IOException, such as when the folder does not exist yet, is only printed.
     */
    public static void createNOMEDIA() {
        File nomediaFile = new File(getAppFolder(), ".nomedia");
        try {
            nomediaFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the volume by useSDCard, matching getAppFolder, so the figure describes the storage
     * the app writes to. File.getFreeSpace returns 0 for a path that does not name a partition,
     * which makes every hasEnoughSpace check fail.
     */
    public static long getFreeDiskSpace(Context _context) {
        long freeSpace = 0;
        if (!useSDCard) {
            freeSpace = new File(_context.getFilesDir().getAbsoluteFile().toString()).getFreeSpace();
        } else {
            freeSpace = new File(_context.getExternalFilesDir(null).toString()).getFreeSpace();
        }
        Log.d("mytag", "getFreeDiskSpace: freespace:: " + freeSpace);
        return freeSpace;
    }

    /**
     * Always queries the internal files directory, ignoring useSDCard.
     */
    public static long getFreeDiskSpaceFromInternalStorage(Context _context) {
        long freeSpace;
        freeSpace = new File(_context.getFilesDir().getAbsoluteFile().toString()).getFreeSpace();
        Log.d("mytag", "getFreeDiskSpaceFromInternalStorage: " + freeSpace);
        return freeSpace;
    }

    /**
     * Treats external storage as usable only when it is mounted and at least two app-specific
     * external directories exist, meaning a secondary volume beyond the primary one. Otherwise it
     * returns -1 and switches useSDCard off for the whole process, which sends getAppFolder and
     * the other space checks to internal storage.
     */
    public static long getFreeDiskSpaceFromExternalStorage(Context _context) {
        long freeSpace;

        boolean isExternalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        boolean isExternalStorageRemovable = ContextCompat.getExternalFilesDirs(_context, null).length >= 2;
        Environment.isExternalStorageRemovable();
        Log.d("mytag", "getFreeDiskSpaceFromExternalStorage: getExternalFilesDirs:  "+ContextCompat.getExternalFilesDirs(_context, null).length);
        if (isExternalStorageAvailable && isExternalStorageRemovable) {
            freeSpace = new File(_context.getExternalFilesDir(null).toString()).getFreeSpace();
        }else{
            Log.d("mytag", " SDCard Not available: ");
            freeSpace = -1;
            useSDCard = false;
        }
        return freeSpace;
    }

    /**
     * Always queries the app-specific external files directory, regardless of useSDCard.
     */
    public static long getFreeDiskSpaceNew(Context _context) {
        long freeSpace = 0;
        freeSpace = new File(_context.getExternalFilesDir(null).toString()).getFreeSpace();
        return freeSpace;
    }

    /**
     * Uses the same useSDCard switch as getFreeDiskSpace, so free and total figures come from the
     * same volume.
     */
    public static long getTotalDiskSpace(Context _context) {
        long totalSpace = 0;
        if (!useSDCard) {
            totalSpace = new File(_context.getFilesDir().getAbsoluteFile().toString()).getTotalSpace();
        } else {
            totalSpace = new File(_context.getExternalFilesDir(null).toString()).getTotalSpace();
        }
        return totalSpace;
    }

    /**
     * Produces a short, locale-aware size string with a unit suffix, suitable for showing free or
     * required space to the user.
     */
    public static String formatDiskSpace(Context _context, long space) {
        return Formatter.formatShortFileSize(_context, space);
    }

    /**
     * Free space must strictly exceed requiredDiskSpaceCheck megabytes: with 100 MB required,
     * 104857600 free bytes fails and 104857601 passes.
     */
    public static boolean hasEnoughSpace(Context _context) {
        long freeSpace = getFreeDiskSpace(_context);
        long required = requiredDiskSpaceCheck * 1048576;
        Log.d("mytag", "hasEnoughSpace: Required: " + required);
        if (required < freeSpace) {
            return true;
        }
        return false;
    }

    /**
     * Same strict test with a caller-given size in megabytes, e.g. 250 gives 262144000 bytes. A
     * request of 0 passes whenever any byte is free, and a negative request passes even with 0
     * bytes free.
     */
    public static boolean hasEnoughSpace(Context _context, long reqAmountInMb) {
        long freeSpace = getFreeDiskSpace(_context);
        long required = reqAmountInMb * 1048576;
        Log.d("mytag", "hasEnoughSpace: Required: " + required);

        if (required < freeSpace) {
            return true;
        }
        return false;
    }

    /**
     * Internal-only variant of the check, ignoring useSDCard.
     */
    public static boolean hasEnoughSpaceInternal(Context _context) {
        long freeSpace = getFreeDiskSpaceFromInternalStorage(_context);
        long required = requiredDiskSpaceCheck * 1048576;
        Log.d("mytag", "hasEnoughSpaceInternal: Required: " + required);
        if (required < freeSpace) {
            return true;
        }
        return false;
    }

    /**
     * When external storage is unusable the probe returns -1, which never exceeds the 104857600
     * required bytes, so this returns false; the probe also clears useSDCard as a side effect.
     */
    public static boolean hasEnoughSpaceExternal(Context _context) {
        long freeSpace = getFreeDiskSpaceFromExternalStorage(_context);
        long required = requiredDiskSpaceCheck * 1048576;
        Log.d("mytag", "hasEnoughSpaceExternal: free: " + freeSpace);
        Log.d("mytag", "hasEnoughSpace: Required: " + required);
        if (required < freeSpace) {
            return true;
        }
        return false;
    }

    public static String getArticleCoverUrl() {
        return API_BASE_MAGAZINE_CONTENT + "AppAssets/" + CoreConstant.MAIN_STOREKEY + "/overlay/articlecover.png";
    }


    /**
     * Opens the URL from the epublisher_url string resource in whichever app handles ACTION_VIEW
     * for it.
     */
    public static void openEpublisherUrl(Context ctx) {
        String url = ctx.getResources().getString(R.string.epublisher_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ctx.startActivity(intent);
    }

    /**
     * FilenameUtils.getBaseName drops any directory part and extension, so 'dl/issue.pdf' with
     * magID '42' maps to '<magazines folder>42/issue.epub'. The File is returned whether or not it
     * exists, so callers must check exists() themselves.
     */
    public static File getEpubFilePath(String fileName, String magID) {

        String path = null;
        String baseName = FilenameUtils.getBaseName(fileName);
        Log.d("mytag", "onClick: epubFilePath: fileName:" + baseName);
        Log.d("mytag", "onClick: epubFilePath: magID:" + magID);
        Log.d("mytag", "onClick: epubFilePath: magID:" + fileName);

        path = CoreConstant.getMagazineFolder() + magID + "/" + baseName + CoreConstant.MAGAZINE_EPUB_EXTENSION;
        Log.d("mytag", "onClick: epubFilePath:" + path);
        File file = new File(path);

        Log.d("mytag", "onClick: path:" + file.exists());
        return file;
    }

    /**
     * Writes the 'allowspread' flag to the default shared preferences with commit(), which blocks
     * the caller until the write finishes. isSpread is unboxed by putBoolean, so null throws a
     * NullPointerException.
     */
    public static void setAllowSpread(Context mContext,Boolean isSpread){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean("allowspread", isSpread);
        edit.commit();
    }

    /**
     * Only logs when MultiLanguageShow is false, and returns true in both cases, so the result
     * carries no information. When enabled it builds a non-cancellable dialog with one row per
     * entry of the app_language array; a tap saves that language string, passes the row index to
     * the listener and closes the dialog.
     */
    public static boolean MultiLanguageShow_dialog(Context ctx, OnLanguageSelectionListner mLanguageSelectionListner){
        Log.e("CoreConstant","MultiLanguageShow_dialog: "+MultiLanguageShow);
        if(MultiLanguageShow){
            String[] language_items = ctx.getResources().getStringArray(R.array.app_language);
            Dialog language_dialog = new Dialog(ctx);
            language_dialog.setCanceledOnTouchOutside(false);
            language_dialog.setCancelable(false);
            language_dialog.setContentView(R.layout.custom_language_layout);
            Window title_window = language_dialog.getWindow();
            language_dialog.setCanceledOnTouchOutside(false);
            // Tablets get a fixed 400dp width converted to pixels, while phones span the full
            // width; height wraps the rows in both cases.
            if(CommonUtility.isTablet(ctx)) {
                title_window.setLayout(CommonUtility.dpToPx(ctx.getResources(),400), LinearLayout.LayoutParams.WRAP_CONTENT);
            }else{
                title_window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            LinearLayout ll_language_show = (LinearLayout) language_dialog.findViewById(R.id.language_show_layout);
            for (int i = 0; i < language_items.length; i++) {
                View layout = LayoutInflater.from(ctx).inflate(R.layout.language_item, null);
                LinearLayout ll_language_text = (LinearLayout) layout.findViewById(R.id.ll_language_text);
                TextView tv_language_text = (TextView) layout.findViewById(R.id.text_language);
                View view_language = layout.findViewById(R.id.view_language);
                tv_language_text.setText(language_items[i]);
                // The loop index is stored as a boxed Integer tag and cast back on click, which
                // maps the tap to language_items[position] without capturing the loop variable.
                ll_language_text.setTag(i);
                ll_language_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int)v.getTag();
                        SharedPreferenceManager.set_language(ctx, language_items[position]);
                        mLanguageSelectionListner.OnLanguageSelectionListner(position);
                        language_dialog.dismiss();
                    }
                });
                // The last row's divider is made INVISIBLE rather than GONE, so it stops showing
                // but keeps its space.
                if(language_items.length-1 == i){
                    view_language.setVisibility(View.INVISIBLE);
                }
                ll_language_show.addView(layout);
            }

            language_dialog.show();
        }
        return true;
    }

    /**
     * Builds a non-cancellable loader dialog but does not show it; the caller must call show() and
     * later dismiss(). requestWindowFeature has to run before setContentView, and the transparent
     * window background leaves only the layout's own content visible.
     */
    public static Dialog showDialog(Context ctx){
        Dialog progress_dialog = new Dialog(ctx);
        progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress_dialog.setCancelable(false);
        progress_dialog.setContentView(R.layout.new_loader_layout);
        progress_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return progress_dialog;
    }

    /**
     *Expected dateInput = "10 August" which convert into "10 augustus"
     **/
    public static String convertToDutchDateFormat(String dateInput) {
        // No year is parsed, so SimpleDateFormat fills in 1970, and parsing is lenient by default,
        // so '29 February' rolls over to '01 maart'. The dd pattern pads the day, turning '5
        // August' into '05 augustus'. Anything unparseable, such as 'tomorrow', is returned
        // unchanged.
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd MMMM", Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM", new Locale("nl", "NL"));

        try {
            Date date = inputFormat.parse(dateInput); // Parse input date
            return outputFormat.format(date); // Convert to Dutch format
        } catch (Exception e) {
            e.printStackTrace();
            return dateInput; // Return original if parsing fails
        }
    }



}
