/*
 * Static methods turn a store key, a device id and call-specific values into GET URLs for the
 * kiosk server, and an edition id into paths for its files. Most methods build on call(), which
 * writes the Articles.ashx prefix and the Call name; feed methods build on feedNew() and feed(),
 * which write FeedApi.ashx with FeedType and paging. Methods without a Context or store key
 * parameter use mainKey() and appDevice(), which read from Core's setup, so Core must be set up
 * before those are used. Nothing is cached, and each extra parameter is appended after what the
 * method it builds on wrote.
 */
package com.ee.jaldatix.core.constants;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.login.RegisterDTO;

import java.net.URLEncoder;

/**
 * Builds the content-server URLs (the shapes are listed in the URL contract the server follows).
 * Calls start from CoreConstant.API_BASE_KIOSK and edition files from API_BASE_MAGAZINE_CONTENT,
 * both read at call time. Edition files are plain paths without a query, because downloads name
 * the saved file after the last path segment. Every value is URL-encoded here, once: callers
 * hand values over as the user typed or the data holds them.
 */
public class CoreApiConstants {

    /**
     * null becomes "" and any other object its String.valueOf, so a null Long gives an empty value
     * such as "OptionID=". Form encoding turns "a b&c" into "a+b%26c". If encoding throws, the
     * failure is logged and "" is returned, so the parameter is sent empty and the URL is still
     * built.
     */
    private static String enc(Object value) {
        try {
            return URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8");
        } catch (Exception e) {
            Log.d("mytag", "enc EXC:: " + e);
            return "";
        }
    }

    /**
     * Only storeKey is encoded; the Call name goes in as given, and callers pass fixed literals
     * such as "stores". For example, key "k1" and call "stores" give base +
     * "Articles.ashx?StoreKey=k1&Call=stores".
     */
    private static String call(String storeKey, String call) {
        return CoreConstant.API_BASE_KIOSK + "Articles.ashx?StoreKey=" + enc(storeKey) + "&Call=" + call;
    }

    /**
     * The id is written as a plain decimal without encoding: id 123 and "index.xml" give base +
     * "Editions/123/index.xml".
     */
    private static String edition(long id, String file) {
        return CoreConstant.API_BASE_MAGAZINE_CONTENT + "Editions/" + id + "/" + file;
    }

    /**
     * Paging goes after FeedType. For example, count 20 and start 40 give
     * "...&FeedType=3&Count=20&Start=40".
     */
    private static String feed(String storeKey, int count, int start, int feedType, Context context) {
        return feedNew(storeKey, context, feedType) + "&Count=" + count + "&Start=" + start;
    }

    /**
     * The keys are lowercase here (storekey, device), unlike call(). context must be non-null,
     * because getDeviceId reads its ContentResolver.
     */
    private static String feedNew(String storeKey, Context context, int feedType) {
        return CoreConstant.API_BASE_KIOSK + "FeedApi.ashx?storekey=" + enc(storeKey) + "&device=" + enc(getDeviceId(context))
                + "&FeedType=" + feedType;
    }

    /**
     * Read from the Core singleton on each call, so a key changed in the setup takes effect for
     * the next URL built.
     */
    private static String mainKey() {
        return Core.getInstance().getCoreSetup().getVariableStoreMainKey();
    }

    /**
     * The device id taken from the setup's app Context, for methods that get no Context parameter.
     */
    private static String appDevice() {
        return getDeviceId(Core.getInstance().getCoreSetup().getAppContext());
    }

    /** The device id sent with every call: the ANDROID_ID, like the reader's; "" when unknown. */
    public static String getDeviceId(Context context) {
        // getString may return null when the id is unavailable. Mapping null to "" keeps the
        // device parameter present, with an empty value.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getVariableStoresURL(String storeKey) {
        return call(storeKey, "stores");
    }

    public static String getMagazines(String storeKey) {
        return call(storeKey, "editions");
    }

    /**
     * Simple=1 is added only when simple is true; otherwise the parameter is left out of the URL.
     */
    public static String getCategoriesUrl(String storeKey, int type, boolean simple) {
        return CoreConstant.API_BASE_KIOSK + "Categories.ashx?StoreKey=" + enc(storeKey) + "&Type=" + type + (simple ? "&Simple=1" : "");
    }

    /** mode is "latest" for the last added editions, "" for all. */
    public static String getLastaddedURL(String storeKey, String mode) {
        // For example, mode "latest" gives "...&Call=lastadded&Mode=latest".
        return call(storeKey, "lastadded") + "&Mode=" + enc(mode);
    }

    public static String getPesonlaListData(String storeKey, String mode) {
        // The device comes from the app setup's Context, not from a parameter.
        return call(storeKey, "personal") + "&Mode=" + enc(mode) + "&device=" + enc(appDevice());
    }

    public static String getMagazineContentUrl(long id) {
        return edition(id, "index.xml");
    }

    public static String getMagazinePdfUrl(long id) {
        // The PDF is named after the id: 42 gives "Editions/42/42.pdf".
        return edition(id, id + ".pdf");
    }

    /** A JSON array of the edition's articles, saved as articles.json in its folder. */
    public static String getMagazineArticleUrl(long id) {
        return edition(id, "articles.json");
    }

    public static String getMagazinePdfPreviewUrl(long id) {
        // For example, 42 gives "Editions/42/preview_42.pdf".
        return edition(id, "preview_" + id + ".pdf");
    }

    public static String getMagazineDownloadUrl(Context context, long id) {
        // Always uses the main store key, whichever store the edition was listed in.
        return call(mainKey(), "download") + "&device=" + enc(getDeviceId(context)) + "&ID=" + id;
    }

    public static String getMagazinePriceUrl(Context context, String storeKey, long id) {
        return call(storeKey, "price") + "&device=" + enc(getDeviceId(context)) + "&ID=" + id;
    }

    /**
     * The caller passes deviceId directly; the Call name here is "SearchPages", not "search".
     */
    public static String getMagazineSearchUrl(String storeKey, String deviceId, String keyword) {
        // KIWI's layout listener runs the popup search only for a URL that names "Search".
        return call(storeKey, "SearchPages") + "&device=" + enc(deviceId) + "&q=" + enc(keyword);
    }

    /**
     * Call "search", with the device read from the given Context.
     */
    public static String getMagazineSearchUrl(Context context, String storeKey, String query) {
        return call(storeKey, "search") + "&device=" + enc(getDeviceId(context)) + "&q=" + enc(query);
    }

    /**
     * The ID arrives as a string and is encoded like any other value.
     */
    public static String getMagazineSearchUrl1(String storeKey, String deviceId, String id) {
        return call(storeKey, "edition") + "&device=" + enc(deviceId) + "&ID=" + enc(id);
    }

    /**
     * The int id becomes a string and goes through getMagazineFromSearchUrl with the main key, so
     * this URL has no device parameter.
     */
    public static String getMagazineSearchByIdUrl(int id) {
        return getMagazineFromSearchUrl(mainKey(), String.valueOf(id));
    }

    public static String getMagazineFromSearchUrl(String storeKey, String id) {
        return call(storeKey, "edition") + "&ID=" + enc(id);
    }

    public static String getMagazineNewSearchUrl(String storeKey, String query) {
        return call(storeKey, "searchresults") + "&q=" + enc(query);
    }

    /**
     * Same as getMagazineNewSearchUrl, except that Advanced=1 is inserted before q.
     */
    public static String getMagazineNewSearchUrlWithAdvanced(String storeKey, String query) {
        return call(storeKey, "searchresults") + "&Advanced=1&q=" + enc(query);
    }

    public static String getCategoryArticleURL(String storeKey, String category) {
        return call(storeKey, "articles") + "&Category=" + enc(category);
    }

    /** Only the articles newer than highestId. */
    public static String getCategoryArticleByIDURL(String storeKey, String category, int highestId) {
        // HighestID follows Category: "sport" and 500 give
        // "...&Call=articles&Category=sport&HighestID=500".
        return getCategoryArticleURL(storeKey, category) + "&HighestID=" + highestId;
    }

    public static String getArticleSearchUrl(String storeKey, String sort, String keyword) {
        // Both the sort value and the keyword are encoded, so a keyword such as "a&b" stays one
        // value.
        return call(storeKey, "articles") + "&Sort=" + enc(sort) + "&q=" + enc(keyword);
    }

    public static String feedApiCall(String storeKey, int count, int start, int feedType, String category, Context context) {
        // The Category is added after the paging parameters. For example:
        // "...&Count=20&Start=0&Category=news".
        return feed(storeKey, count, start, feedType, context) + "&Category=" + enc(category);
    }

    public static String feedApiSearch(String storeKey, int count, int start, int feedType, String search, Context context) {
        return feed(storeKey, count, start, feedType, context) + "&Search=" + enc(search);
    }

    public static String feedApiItemWithPageConfigId(String storeKey, int count, int start, int feedType, String pageConfigId, Context context) {
        return feed(storeKey, count, start, feedType, context) + "&PageConfigID=" + enc(pageConfigId);
    }

    public static String feedApiSearchWithPageConfigId(String storeKey, int count, int start, int feedType, String search, Context context) {
        // Adds AllPages=1 to the feedApiSearch URL; no PageConfigID parameter is written.
        return feedApiSearch(storeKey, count, start, feedType, search, context) + "&AllPages=1";
    }

    public static String feedApiCategoryHome(String storeKey, int count, int start, int feedType, String category, Context context) {
        // Home=1 is added after the Category parameter.
        return feedApiCall(storeKey, count, start, feedType, category, context) + "&Home=1";
    }

    public static String feedApiCallNew(String storeKey, Context context, int feedType, int complete) {
        // No Count or Start is sent. complete is written as an int, e.g. 1 gives
        // "&GetCompletePage=1".
        return feedNew(storeKey, context, feedType) + "&GetCompletePage=" + complete;
    }

    public static String feedApiCategoryCallNew(String storeKey, Context context, int feedType, int complete) {
        return feedApiCallNew(storeKey, context, feedType, complete) + "&Categories=1";
    }

    public static String feedApiCallCategory(String storeKey, Context context, int feedType, int complete, int category) {
        // Here the category is an int id, written unencoded, unlike the String category of
        // feedApiCall.
        return feedApiCallNew(storeKey, context, feedType, complete) + "&Category=" + category;
    }

    public static String getDynamicSetupPage(String storeKey, int pageId) {
        return call(storeKey, "pagesetup") + "&ID=" + pageId;
    }

    public static String getMarkArticleReadURL(String storeKey, int articleId, String deviceId) {
        return call(storeKey, "read") + "&device=" + enc(deviceId) + "&article=" + articleId;
    }

    public static String getArticleRemainingTimeURL(String storeKey, String deviceId) {
        return call(storeKey, "get") + "&device=" + enc(deviceId);
    }

    /**
     * Writes the Articles.ashx prefix itself, with lowercase "call" and "articleid" keys, so a
     * change to call() does not reach this URL.
     */
    public static String getEditionPurchaseInfoURL(String storeKey, String deviceId, int feedType, String articleId) {
        return CoreConstant.API_BASE_KIOSK + "Articles.ashx?StoreKey=" + enc(storeKey) + "&call=purchaseinfo&device=" + enc(deviceId)
                + "&FeedType=" + feedType + "&articleid=" + enc(articleId);
    }

    public static String getLoginURL(String storeKey, String deviceId, String email, String password) {
        // Email and password are encoded, so a password with '&' or '+' stays one value: "a&b"
        // becomes "a%26b".
        return call(storeKey, "login") + "&device=" + enc(deviceId) + "&Email=" + enc(email) + "&Pass=" + enc(password);
    }

    public static String getIsLoggedinUrl(String storeKey, String deviceId) {
        return call(storeKey, "isloggedin") + "&device=" + enc(deviceId);
    }

    public static String getLoggedinUrl(String storeKey, String deviceId) {
        return call(storeKey, "getloggedin") + "&device=" + enc(deviceId);
    }

    public static String getlogoutUrl(String storeKey, Context context) {
        // The device is read from the Context, while the login checks above take deviceId
        // directly.
        return call(storeKey, "logout") + "&device=" + enc(getDeviceId(context));
    }

    public static String getChangePasswordUrl(String storeKey, String email, String password, String newPassword) {
        // No device parameter; the account is identified by Email and Pass.
        return call(storeKey, "changepassword") + "&Email=" + enc(email) + "&Pass=" + enc(password) + "&NewPass=" + enc(newPassword);
    }

    public static String getForgetPasswordUrl(String storeKey, String email) {
        return call(storeKey, "forgotpassword") + "&Email=" + enc(email);
    }

    public static String getRegisterURL(RegisterDTO r) {
        // Each form field is encoded, and a null field is sent as an empty value.
        // RegisterDTO.extra is not sent.
        return call(r.storeKey, "register") + "&device=" + enc(appDevice()) + "&Email=" + enc(r.email) + "&Pass=" + enc(r.password)
                + "&Salutation=" + enc(r.salutation) + "&FirstName=" + enc(r.firstname) + "&LastName=" + enc(r.lastname)
                + "&Postcode=" + enc(r.postcode) + "&HouseNumber=" + enc(r.housenumber) + "&BirthDate=" + enc(r.birthdate)
                + "&Telephone=" + enc(r.telephone) + "&CustomerNumber=" + enc(r.customerNumber);
    }

    public static String getMemberCodeUrl(Context context, String code, String storeKey) {
        return call(storeKey, "membercode") + "&device=" + enc(getDeviceId(context)) + "&Code=" + enc(code);
    }

    public static String getDeviceSubscriptionUrl(Context context) {
        // Uses the main key with the Context's device id.
        return call(mainKey(), "devicesubscriptions") + "&device=" + enc(getDeviceId(context));
    }

    public static String getSubscriptionUrl(String storeKey, String deviceId) {
        return call(storeKey, "subscriptions") + "&device=" + enc(deviceId);
    }

    public static String getProductsUrl(String storeKey, String deviceId) {
        return call(storeKey, "products") + "&device=" + enc(deviceId);
    }

    public static String getActiveSubscriptionUrl(String storeKey, String deviceId) {
        return call(storeKey, "activesubscriptions") + "&device=" + enc(deviceId);
    }

    public static String getMagazineSubscribeUrl(Context context, String storeKey, long subscriptionId, Long optionId, String orderId, String token) {
        // subscriptionId is written as a raw long. optionId is a Long, so null sends "OptionID="
        // empty.
        return call(storeKey, "subscribe") + "&device=" + enc(getDeviceId(context)) + "&SubscriptionID=" + subscriptionId
                + "&OptionID=" + enc(optionId) + "&OrderID=" + enc(orderId) + "&Token=" + enc(token);
    }

    public static String getCheckVoucherURL(String storeKey, Context context, String editionId) {
        return call(storeKey, "checkvoucher") + "&device=" + enc(getDeviceId(context)) + "&edition=" + enc(editionId);
    }

    public static String getClaimVoucherURL(String storeKey, Context context, String code) {
        return call(storeKey, "claimvoucher") + "&device=" + enc(getDeviceId(context)) + "&Code=" + enc(code);
    }

    public static String getTextLabel(String storeKey, String language, String section) {
        return call(storeKey, "text") + "&Language=" + enc(language) + "&Section=" + enc(section);
    }

    public static String getSettingContact(String storeKey, String language) {
        return call(storeKey, "contact") + "&Language=" + enc(language);
    }

    public static String getAdsURL(String storeKey, boolean isPhone) {
        // The flag is sent as 1 or 0.
        return call(storeKey, "ads") + "&phone=" + (isPhone ? 1 : 0);
    }

    /** key names the query parameter that id fills, e.g. "screen" or "apppageid". */
    public static String getAdsURLExtended(String key, String storeKey, boolean isPhone, String id) {
        // key is appended unencoded, so it must already be a valid parameter name. For example,
        // "screen" and "home" give "...&Call=ads&phone=1&screen=home".
        return getAdsURL(storeKey, isPhone) + "&" + key + "=" + enc(id);
    }

    public static String getViewAdsURL(String storeKey, int adId, int type) {
        return call(storeKey, "adview") + "&adid=" + adId + "&type=" + type;
    }

    public static String getBottomMenuURL(Context context, String userId, String pushAppId) {
        // Goes to BottomMenu.ashx with the main store key and no Call parameter.
        return CoreConstant.API_BASE_KIOSK + "BottomMenu.ashx?StoreKey=" + enc(mainKey()) + "&device=" + enc(getDeviceId(context))
                + "&UserID=" + enc(userId) + "&AppID=" + enc(pushAppId);
    }

    public static String getDeviceRegistrationUrl(Context context, int pushAppId, String deviceInfo) {
        // Goes to Push.ashx with no store key; the int AppID is written unencoded.
        return CoreConstant.API_BASE_KIOSK + "Push.ashx?Call=register&AppID=" + pushAppId + "&device=" + enc(getDeviceId(context))
                + "&Info=" + enc(deviceInfo);
    }

    /** A page of the store the server serves (terms, privacy, agenda, support, tv, ...). */
    public static String getStorePageUrl(String storeKey, String page) {
        return CoreConstant.API_BASE_KIOSK + "Page.ashx?StoreKey=" + enc(storeKey) + "&Page=" + enc(page);
    }

    /** The store's account form for step register, change or forgot. */
    public static String getAccountPageUrl(String storeKey, String step) {
        return CoreConstant.API_BASE_KIOSK + "UserAccount.aspx?StoreKey=" + enc(storeKey) + "&step=" + enc(step);
    }

    /** GET reads the device's push filters; a POSTed JSON body saves them. */
    public static String getPushFilterUrl(String deviceId, String pushAppId) {
        // Has no store key; the device and the app id are both encoded.
        return CoreConstant.API_BASE_KIOSK + "Push.ashx?Call=filters&device=" + enc(deviceId) + "&AppID=" + enc(pushAppId);
    }

    /** category "" asks for every location. */
    public static String getlocationurl(String storeKey, String category) {
        return call(storeKey, "locations") + "&Category=" + enc(category);
    }

    public static String getarticlelist(long id) {
        // Uses the main key with Call "editionarticles" and the raw long id.
        return call(mainKey(), "editionarticles") + "&ID=" + id;
    }
}
