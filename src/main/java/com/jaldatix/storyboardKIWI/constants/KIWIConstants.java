package com.jaldatix.storyboardKIWI.constants;

/**
 * The KIWI app's switches: which screens, rows and controls it shows. Static and not final, so a
 * screen (or a test) can change one at run time.
 */
public class KIWIConstants {

    // Navigation: the home tab shows HomeFragment (navigationTypeIsHome) or the article feed
    // (navigationTypeIsArcticle); "#" tags open a magazine page unless the navigation is by article.
    public static boolean navigationTypeIsHome = true;
    public static boolean navigationTypeIsArcticle = false;
    public static boolean Homeshow = true;
    public static boolean Editieshow = true;
    public static boolean Articleshow = true;
    public static boolean Routeshow = true;
    public static boolean loginShow = true;

    // Fonts (asset paths: regular, bold), applied by the screens only when FontChangeCore is set.
    public static boolean FontChangeCore = false;
    public static String[] FontsListCore = {"fonts/OpenSans-Regular.ttf", "fonts/OpenSans-Regular.ttf"};

    // Home screen
    public static boolean BannerOn = true;
    public static boolean LastAddedDataShow = true;
    public static boolean getPersonalisedList = true;
    public static boolean showAllStoresListHome = true;
    public static boolean hideAllMagazine = false;
    public static boolean homeFeedBannerList = true;
    public static boolean homeFeedVerticalList = true;
    public static boolean homeFragmentOnlyImageCell = false;
    public static boolean homeAllMagazineImageCell = false;
    public static boolean home_ShowPlaceholder_Continuereading = true;
    public static boolean home_ShowPlaceholder_PersonalOffer = true;
    public static boolean hideHomeReadFurther = false;
    public static boolean hideLatestNewsArrow = false;
    public static boolean showEditiesAddInHome = false;
    public static boolean showProgressDialogInHomeFragment = true;
    public static boolean showDownloadedContentAtBegining = false;

    // Edition titles on covers: the title (CoverMagazineName), coloured custom titles, or the
    // title's words at the positions (from 0) in MagazineTitleWords.
    public static boolean CoverMagazineName = true;
    public static boolean showMagazinecustomTitles = false;
    public static Integer[] MagazineTitleWords = {0, 1};
    public static boolean RemoveBackgroundMagazines = false;
    public static boolean OverridePaidMagzines = false;

    // Editions tab and single-brand stores
    public static boolean EditiesFragmentOnlyImageCell = false;
    public static boolean ShowAllEditionData = true;
    public static boolean isEditionFilterActive = true;
    public static boolean showFilterTextWithAmount = true;
    public static boolean showOnlyFirstHorizontalListInEdititesScreen = false;
    public static boolean showOnlyFirstHorizontalListInHomeOfEdititesScreen = false;
    public static boolean showNewSingleBrandView = false;
    public static boolean showTabsSingleBrand = true;

    // Edition detail
    /** screenFlag of the overlay that shows an edition's highlights. */
    public static String HIGHLIGHT = "highlight";
    public static boolean ShowIndexInMagazineDetail = true;
    public static boolean showMagazineDetailPreviewButton = true;
    public static boolean showDescriptionFirstMagazineDetail = false;
    public static boolean hideDetailsInMagazineDetail = false;
    public static boolean hideHighlightsMagazineDetail = false;
    public static boolean hideMagazineDetailDetailedDescription = false;
    public static boolean showTitleDetailMag = true;
    public static boolean openDownloadedMagazine = true;
    public static boolean MagazineDetailOpenSubscribeURL = false;
    public static boolean SubscribeMagazineShow = true;

    // Search
    public static boolean showArticlesInSearchFullScreenDialog = true;
    public static boolean inverseSearchResultCount = false;
    public static boolean hideCountAndSwitch = false;

    // Account, login and subscriptions
    public static boolean ShowAlternativeLogin = false;
    public static boolean ChangePasswordShow = true;
    public static boolean RefreshSubsShowLogin = true;
    public static boolean SubscribeShowLogin = true;
    public static boolean SubscribeShowText = true;
    public static boolean SubscriptionClaimShow = true;
    public static boolean ClaimLoginRequired = true;
    public static boolean HideSubscriberAdvantages = false;
    public static boolean hideSubscribeText3 = false;
    public static boolean hideSuscriberInfo = false;
    public static boolean hideVoucherListDisplayInsideDialog = false;
    public static boolean showAppInfoSubscriptions = true;
    public static boolean showDescriptionWithNewSubscriptionUI = false;
    public static boolean showLoginLogoutConfirmationMessage = true;
    public static boolean PersonalOfferFragmentImageOnly = false;
    public static boolean personalOffersOnlyImageCell = false;
    public static boolean isTijdschriftenPlazaApp = false;

    // Services and settings
    public static boolean showAllServicesAndSetting = true;
    public static boolean disableLoginInAccountMenu = false;
    public static boolean service_push_filter = true;
    public static boolean managePushmessagesToSettings = false;
    public static boolean ImageUploadContactForm = true;
    public static boolean MyFavoriteArticlesisTwoPane = false;
    public static boolean MyFavoriteEditionsisTwoPane = false;
    public static boolean MyFavoritePagesisTwoPane = false;
    public static boolean myDownloadsisTwoPane = false;
    /**
     * Age after which downloaded editions are deleted: compared with the str_never / str_week /
     * str_month labels. The launcher loads the choice saved in the settings.
     */
    public static String deleteDownloadsSetting = "never";

    public static boolean enableRecordScreen = false;
}
