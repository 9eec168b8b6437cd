/*
 * Fetches ad definitions as a JSON list, turns them into AdDTO objects with Gson, and builds the
 * Android views that show them. The loaders run a CommonAsyncTask when the device is online and
 * pass the parsed list, or null, to a listener; some also save the list to a local file, which is
 * read back when there is no connection. A static list set through setAds is the shared state that
 * getAdsForScreen filters and that loadAdsLate checks before it fetches. createNewView inflates
 * one ad item and fills it by ad type: image, Google Mobile Ads banner, HTML snippet or web page.
 * Clicks go through createClick and openUrlInWindow to an external app or the in-app WebActivity,
 * while isAdOnPosition and the position constants place ads inside lists.
 */
package com.ee.jaldatix.core.dto.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.utility.BaseFileUtility;

import org.json.JSONException;

public class AdManager
{
    /**
     * Slot indexes for the article detail screen. Several groups below reuse the same numbers (0,
     * 1, -1), so a value only has meaning when compared with positions from its own screen.
     */
    public static final int             POSarticledetailTop                 = 0;
    public static final int             POSarticledetailBottom              = 1;
    public static final int             POSarticledetailBottom2              = 2;

    /**
     * Article list slots. Bottom is -1, which no list index can equal unless an offset is added in
     * isAdOnPosition.
     */
    public static final int 			POSarticleBottom                    = -1;
    public static final int 			POSarticleHomeBottom 	            = 1;
    public static final int 			POSarticleHomeTop 		            = 0;

    /**
     * Magazine screen slots. Both values are negative, like the -1 slots above.
     */
    public static final int 			POSmagazineTop                      = -2;
    public static final int 			POSmagazineBottom 		            = -1;

    /**
     * Slots for the magazines page. Top is 0 and bottom is -1.
     */
    public static final int             POSmagazinespageTop                = 0;
    public static final int             POSmagazinespageBottom             = -1;

    /**
     * Shared marker string with the value "isAD". Nothing in this class reads it.
     */
    public static final String          TAG_AD          = "isAD";

    /**
     * One interstitial ad slot for the whole process, held in a public static field.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * Ad list shared by the static methods. It starts empty rather than null, which lets
     * loadAdsLate call size() on it before setAds has ever run.
     */
    private static List<AdDTO> _ads = new ArrayList<>();

    /**
     * Set the ads to show
     * @param ads the ads
     */

    public static void setAds(List<AdDTO> ads)
    {
        // Keeps the caller's list itself, not a copy, so later changes to that list show up here.
        // Passing null makes getAdsForScreen return an empty list.
        _ads = ads;
    }

    /**
     * Builds a new list of the stored ads whose screen equals the given one, in their stored
     * order. It never returns null: a null store or any failure gives an empty list.
     */
    public static List<AdDTO> getAdsForScreen(AdDTO.AdScreen screen)
    {
        try
        {
            // A fresh list each call, so callers can change the result without touching the shared
            // _ads.
            List<AdDTO> adForScreen = new ArrayList<AdDTO>();
            if(_ads != null)
            {
                for (AdDTO ad : _ads)
                {
                    // A failure on one entry, such as a null element, skips only that ad and not
                    // the rest of the list.
                    try
                    {
                        // AdScreen is an enum, so == is an identity check. A null screen matches
                        // only ads whose getScreen() is also null.
                        if (ad.getScreen() == screen)
                        {
                            adForScreen.add(ad);
                        }
                    }
                    catch (Exception ex)
                    {

                    }
                }
            }

            return adForScreen;
        }
        catch (Exception ex)
        {
            // Any unexpected failure while filtering gives an empty result, never null.
            return new ArrayList<AdDTO>();
        }
    }

    /**
     * Load the ads from internet or read from local file
     * @param url url of json file to load
     * @param ctx Context
     */
    public static void loadAds(String url, final Context ctx)
    {
        // A new listener is made for each call, so the loaded list goes only to this
        // AdLoadedListener instance. Nothing here assigns it to _ads.
        final AdLoadedListener listener = new AdLoadedListener();
        // When online, the list is fetched from url in the background. When offline, the file
        // written by an earlier successful fetch is used instead.
        if (InternetUtility.isInternetAvailable(ctx))
        {
            CommonAsyncTask task = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete()
            {
                @Override
                public void onTaskComplete(String result)
                {
                    // A null result is passed on as null, so the listener can tell a failed
                    // download from an empty ad list.
                    if (result != null)
                    {
                        List<AdDTO> ads = new ArrayList<>();
                        try
                        {
                            // parseAdData returns null on malformed JSON, and in that case the
                            // null list is written to the file and passed to the listener.
                            ads = parseAdData(result);

                            // Saves the freshly parsed list so that the offline branch below can
                            // return it later.
                            FileUtility.writeAds(ctx, ads);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        // If a JSONException was thrown, ads is still the empty list created
                        // above.
                        listener.onAdLoaded(ads);
                    }
                    else
                    {
                        listener.onAdLoaded(null);
                    }
                }
            });
            task.execute();
        }
        else
        {
            // No network is used here; the listener gets whatever FileUtility last stored.
            listener.onAdLoaded(FileUtility.getAds(ctx));
        }
    }

    /**
     * Load the ads from internet or read from local file
     * @param listener listerner that will load the ad
     */
    public static void loadAdsLate(AdLoadedListener listener)
    {
        // Uses the cached-list check by default. An ad list that is already present is not
        // downloaded again.
        loadAdsLate(listener, false);
    }

    /**
     * Load the ads from internet or read from local file
     * @param listener listerner that will load the ad
     * @param forceReload force the load to reload
     */
    public static void loadAdsLate(AdLoadedListener listener, boolean forceReload)
    {
        // Both the context and the store key come from the Core singleton, so Core must be set up
        // before this is called.
        final Core core = Core.getInstance();
        final Context ctx = core.getCoreSetup().getAppContext();
        // The second argument is true on phones and false on tablets, so each device class gets
        // its own ad feed URL.
        String url = CoreApiConstants.getAdsURL(core.getCoreSetup().getVariableStoreMainKey(),!CommonUtility.isTablet(ctx));

        // Fetches only when the shared list is empty or a reload is forced. Otherwise only
        // onLoadCompleted is called and onAdLoaded is not. The fetched list is handed to the
        // listener but not stored in _ads here.
        if (_ads.size() == 0 || forceReload) {
            // The online branch downloads, caches to file and reports the list. The offline branch
            // reports the last cached file, which may be out of date.
            if (InternetUtility.isInternetAvailable(ctx)) {
                CommonAsyncTask task = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        try {
                            if (result != null) {
                                List<AdDTO> ads = new ArrayList<>();
                                try {
                                    ads = parseAdData(result);

                                    FileUtility.writeAds(ctx, ads);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // If parsing threw a JSONException, the listener gets the empty
                                // list; if the JSON was malformed, it gets null.
                                listener.onAdLoaded(ads);
                            } else {
                                listener.onAdLoaded(null);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                // The task runs in the background, so this method returns before the listener is
                // called.
                task.execute();
            } else {
                /** No internet we have to read the ads from file, might be out of date :( **/
                listener.onAdLoaded(FileUtility.getAds(ctx));
            }
        } else {
            // Signals that no load was needed because the shared list already holds ads.
            listener.onLoadCompleted();
        }
    }
    /**
     * Fetches the ads for one key and id from the extended ads URL and passes them to the
     * listener. With the categoryListAdv flag on, the first ad for the id values "7" and "12" is
     * also saved as an object. Offline, or when the download returns null, the listener gets null.
     * Unlike loadAdsLate, this method reads no cached file.
     */
    public static void loadAdsLateExtended(
            String key,
            String id,
            OnAdLoadedListener listener)
    {

        Gson gson = new Gson();
        try
        {
            // The context comes from Core, and the authentication store key is used here rather
            // than the main store key that loadAdsWithRetrofit uses.
            final Context ctx = Core.getInstance().getCoreSetup().getAppContext();
            final String storeKey = CoreConstant.getAuthenticationStorekey();

             // The tablet check is inverted, as in loadAdsLate, so the flag is true on phones.
             final String url = CoreApiConstants.getAdsURLExtended(key, storeKey, !CommonUtility.isTablet(ctx), id);

            Log.d("mytag", "loadAdsLateExtended: StoreMainKey "+storeKey);
            Log.d("mytag", "loadAdsLateExtended: Ads Url:"+url);
            Log.d("mytag", "loadAdsLateExtended: listener:"+listener);
            Log.e("Ads_url", "url= " + url);
            Log.e("its a tablet", "bool= " + CommonUtility.isTablet(ctx));


                // This catch guards only the start-up of the task. Failures inside the callback
                // are caught in the callback itself.
                try
                {
                    if (InternetUtility.isInternetAvailable(ctx))
                    {
                        CommonAsyncTask task = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete()
                        {
                            @Override
                            public void onTaskComplete(String result)
                            {


                            try
                            {
                                // For any non-null result the listener is called once: either on
                                // an early return below or after the inner try block.
                                if (result != null)
                                {
                                    List<AdDTO> ads = new ArrayList<>();
                                    try
                                    {
                                        Log.d("mytag", "loadAdsLateExtended: Ads:result"+result);
                                        // If parsing gives null, the ads.size() call below throws,
                                        // the inner catch logs it, and the listener then receives
                                        // null.
                                        ads = parseAdData(result);
                                        Log.d("mytag", "loadAdsLateExtended: Ads:ads" + gson.toJson(ads));

                                        // An empty list skips the saving step entirely and is
                                        // passed to the listener as it is.
                                        if (ads.size()>0)
                                        {

                                            // Saving only happens when this global flag is on and
                                            // the id is one of the two values checked below; any
                                            // other id falls through to the common listener call.
                                            if (CoreConstant.categoryListAdv)
                                            {
                                                // A null id throws here, which the inner catch
                                                // absorbs, so the listener still gets the parsed
                                                // list.
                                                if (id.equals("7"))
                                                {
                                                    // Only the first ad in the list is saved, under the
                                                    // name "Category_ad1". The id "12" branch saves
                                                    // under "Category_ad2" in the same way.
                                                    BaseFileUtility.writeObject(ctx, "Category_ad1", ads.get(0));
                                                    Log.d("mytag", "loadAdsLateExtended: Category_ad1 write" );
                                                    // The listener is called and the method returns
                                                    // early, so the shared call below is not reached a
                                                    // second time.
                                                    listener.onAdLoaded(ads);
                                                    return;
                                                }

                                                else if (id.equals("12"))
                                                {
                                                    BaseFileUtility.writeObject(ctx, "Category_ad2", ads.get(0));
                                                    Log.d("mytag", "loadAdsLateExtended: Category_ad2 write" );
                                                    listener.onAdLoaded(ads);
                                                    return;
                                                }
                                            }
                                        }
                                        else
                                        {
                                            Log.d("mytag", "loadAdsLateExtended: Ad Size 0:");
                                        }
                                    }
                                    catch (Exception ex)
                                    {
                                        ex.printStackTrace();
                                        Log.d("mytag", "onTaskComplete: Ads Exc: "+ex);
                                    }
                                    // This shared call is reached when no saving branch applied or
                                    // when the inner try threw.
                                    listener.onAdLoaded(ads);
                                }
                                else
                                {
                                    // A null download result is passed on as null.
                                    listener.onAdLoaded(null);
                                }
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                                Log.d("mytag", "loadAdsLateExtended:Exc: "+ex);
                            }

                            }
                        });
                        task.execute();
                    }
                    else
                    {
                        // Offline gives null, not a cached list.
                        listener.onAdLoaded(null);
                    }

                }
                catch (Exception ex)
                {
                    // This catch covers failures before the task is started; the listener is not
                    // called in that case.
                    Log.d("mytag", "loadAdsLateExtended:Exc: "+ex);
                }

        }
        catch (Exception ex)
        {
            // Reached when Core or the URL could not be built. The listener is not called then.
            ex.printStackTrace();
            Log.d("mytag", "loadAdsLateExtended:Exc: "+ex);
        }
    }

    /**
     * The fetch uses the same CommonAsyncTask as the other loaders. It parses the result and
     * passes it on without writing a file, and gives null when offline or when the download fails.
     */
    public static void loadAdsWithRetrofit(String key, String id, OnAdLoadedListener listener)
    {
        final Context ctx = Core.getInstance().getCoreSetup().getAppContext();
        // This URL is built with the main store key, unlike loadAdsLateExtended.
        String url = CoreApiConstants.getAdsURLExtended(key, Core.getInstance().getCoreSetup().getVariableStoreMainKey(),!CommonUtility.isTablet(ctx),id);
        Log.e("ad url", "url= " + url);
        Log.e("its a tablet", "bool= " + CommonUtility.isTablet(ctx));


            if (InternetUtility.isInternetAvailable(ctx))
            {
                CommonAsyncTask task = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete()
                {
                    @Override
                    public void onTaskComplete(String result)
                    {
                        if (result != null)
                        {
                            List<AdDTO> ads = new ArrayList<>();
                            try
                            {
                                // The result is not written to a file, so loadAds' offline branch
                                // never sees ads loaded here.
                                ads = parseAdData(result);

                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            // A list that fails to parse is passed to the listener as null.
                            listener.onAdLoaded(ads);

                        }
                        else
                        {
                            listener.onAdLoaded(null);
                        }

                    }
                });
                task.execute();
            }
            else
            {
                // Offline, the listener gets null at once, on the calling thread.
                listener.onAdLoaded(null);
            }

    }

    /**
     * Parse the json
     * @param json json containing the AdDTO data
     * @return List of AdDTO's, or null when the json is invalid
     * @throws JSONException
     */
    private static List<AdDTO> parseAdData(String json) throws JSONException
    {
        // Only Gson syntax errors are caught and turned into null. The declared JSONException is
        // not thrown by this body.
        try
        {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type List<AdDTO>, so Gson builds
            // AdDTO objects instead of plain maps.
            Type listType = new TypeToken<List<AdDTO>>() {}.getType();
            return gson.fromJson(json, listType);
        }
        catch (JsonSyntaxException ex)
        {
            // The caller receives null, which every caller in this class passes on unchanged.
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Reports a click to the server, then opens the ad's link. Reporting failures are only logged,
     * so the link still opens.
     */
    public static void createClick(final Activity activity, AdDTO ad)
    {
        Log.d("mytag"," HTML createClick:");
        final Core core = Core.getInstance();
        try
        {
            // The view type is sent as an integer: CLICK gives 2.
            String viewUrl = CoreApiConstants.getViewAdsURL(core.getCoreSetup().getVariableStoreMainKey(),ad.Id, AdManager.viewType.CLICK.getValue());
            InternetUtility.getServerResponse(viewUrl);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // ad.Link goes through placeholder substitution in openUrlInWindow before it is opened.
        openUrlInWindow(activity, ad.Link);

    }

    /**
     * Handles the other AdDTO type. It opens the link without sending a click report.
     */
    public static void createClick(final Activity activity, nl.jaldatix.dto.AdDTO ad)
    {
        Log.d("mytag","createClick:");

        openUrlInWindow(activity, ad.Link);
    }

    /**
     * Fills in the device and user placeholders, then opens the URL. A URL with a target query
     * parameter goes to any app that can view it; every other URL goes to WebActivity.
     */
    private static void openUrlInWindow(Activity activity, String url)
    {
        Log.d("mytag"," HTML AD clicked....onClick: openUrlInWindow");
        String deviceId = CoreApiConstants.getDeviceId(activity.getApplicationContext());
        // Every occurrence of the literal [deviceid] is replaced. For example, "a?d=[deviceid]"
        // with device id "x1" becomes "a?d=x1".
        url = url.replace("[deviceid]", deviceId);
        long userId = SharedPreferenceManager.getUserID(activity.getApplicationContext());
        // The user id is a long. For example, user 42 turns "u=[userid]" into "u=42".
        url = url.replace("[userid]", String.valueOf(userId));

        Uri uri = Uri.parse(url);
        // Only the presence of target matters. The intent below opens the full URL, not the target
        // value.
        final String targetUrl =uri.getQueryParameter("target");
        if (targetUrl != null)
        {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            try
            {
                // Returns after a successful start, so WebActivity is not opened as well.
                activity.startActivity(browserIntent);
                return;
            }
            catch (ActivityNotFoundException e)
            { // No app handles the link: the app's web page shows it.
            }
        }
        // WebActivity reads the extras "loadWebUrl" and "newsUrl". This is the same pair of extras
        // the Html case uses for its in-page links.
        Intent mainIntent = new Intent(activity, WebActivity.class);
        mainIntent.putExtra("loadWebUrl", "news");
        mainIntent.putExtra("newsUrl", url);
        activity.startActivity(mainIntent);

    }

    /**
     * Shorthand for createNewView without a close button.
     */
    public static View createNewView(LayoutInflater vi, ViewGroup parent, final AdDTO ad, final Activity mAct, boolean isVisible)
    {
        return AdManager.createNewView(vi, parent, ad, mAct, isVisible, false);
    }

    /**
     * Numeric action codes put into the view-report URL. Only the integer reaches the server, so
     * changing a number changes what the server receives.
     */
    private enum viewType
    {
        UNKNOWN(0),
        VIEW(1),
        CLICK(2);

        /**
         * The code sent for this action, returned by getValue.
         */
        private final int value;

        private viewType(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }


    /**
     * Create a new view based on the template
     * @param vi layoutinflater
     * @param parent parent container
     * @param ad the ad to show
     * @param mAct activity where the ad has to appear
     * @param isVisible not used
     * @param showCrossBtn should the close button be shown, clicking it hides the ad view
     * @return the new view containing the ad, or null on failure
     */
    public static View createNewView(LayoutInflater vi, ViewGroup parent, final AdDTO ad, final Activity mAct, boolean isVisible, boolean showCrossBtn)
    {
        // Inflates the ad layout without attaching it to parent, then shows the part of it that
        // matches ad.getType(). It returns the view, or null if any step outside the per-type try
        // blocks throws. isVisible is not read.
        Gson gson = new Gson();
        Log.d("mytag", "createNewView: ad.getType: "+ ad.getType());
        try
        {
            final View v;

                // attachToRoot is false, so the caller must add the returned view to a container
                // itself.
                v = vi.inflate(R.layout.ad_item, parent, false);
            // Without an activity, the inflated view is returned with nothing set up, not even the
            // close button.
            if (mAct == null)
            {
                return v;
            }

            // Checked once here and used only by the Pubble case.
            boolean internetAvailable = InternetUtility.isInternetAvailable(mAct);
            ImageView adClose = (ImageView) v.findViewById(R.id.ad_close);
            // When the close button is shown, tapping it sets the whole ad view to GONE. The view
            // stays in its parent and is not removed.
            if (!showCrossBtn)
            {
                adClose.setVisibility(View.GONE);
            }
            else
            {
                adClose.setVisibility(View.VISIBLE);
                adClose.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        v.setVisibility(View.GONE);
                    }
                });
            }
                Log.e("mytag", "createNewView AdType=" + ad.getType());
                Log.e("mytag", "createNewView Adv ID::" + ad.Content);
                Log.e("mytag", "createNewView Adv Link::" + ad.Link);
                Log.e("mytag", "createNewView Adv AppPageID::" + ad.AppPageID);

                // Any ad type that has no case below returns the inflated view with no
                // type-specific setup.
                switch (ad.getType())

            {
                // Image ads: ad.Content is the image URL and ad.Link is the click target. No try
                // block wraps this case, so an exception here makes the method return null.
                case Image:
                    final ImageView adImage = (ImageView) v.findViewById(R.id.ad_image);
                    adImage.setVisibility(View.VISIBLE);
                    adImage.setPadding(0, 0, 0, 0);
                    CommonUtility.getDisplayMetrics(mAct.getApplicationContext());

                    Log.d("mytag", "createNewView: CustomWidth:"+ad.CustomWidth);
                    Log.d("mytag", "createNewView: CustomHeight:"+ad.CustomHeight);
                        // With MemoryPolicy.NO_CACHE, Picasso neither reads the image from its
                        // memory cache nor stores it there, so a changed image at the same URL
                        // shows up on the next load.
                        Picasso.get()
                                .load(ad.Content)
                                .placeholder(R.drawable.no_image_default)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(adImage);

                    Log.d("mytag", "createNewView: Ad Image: "+ ad.Content);
                    // A null Link throws here and the outer catch returns null. An empty Link
                    // leaves the image with no click handler.
                    if (!ad.Link.isEmpty())
                    {
                        adImage.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {

                                createClick(mAct, ad);
                            }
                        });
                    }
                    break;
                // Google ads: ad.Content is the ad unit id and ad.AdSize is a size code. Errors in
                // this case are caught locally, so the view is still returned.
                case Google_Ad:
                    try
                    {
                        View layout = v.findViewById(R.id.adMobView);
                        // Size codes: 0 INVALID, 1 BANNER, 2 LARGE_BANNER, 3 MEDIUM_RECTANGLE, 4
                        // FULL_BANNER, 5 LEADERBOARD, 6 and 7 SMART_BANNER, 8 custom. For example,
                        // code 3 gives a 300 by 250 rectangle. Any other code sets no size.
                        int adSize = ad.AdSize;
                        AdView adView = new AdView(mAct);

                        Log.d("mytag", "createNewView: AdSize:: " +adSize);
                        Log.e("mytag", "Google Adv ID::" + ad.Content);
                        Log.e("mytag", "Google Adv Link::" + ad.Link);
                        Log.e("mytag", "Google Adv Link::" + ad.AppPageID);


                        if(adSize == 0)
                            adView.setAdSize(AdSize.INVALID);
                        else if(adSize == 1)
                            adView.setAdSize(AdSize.BANNER);
                        else if(adSize == 2)
                            adView.setAdSize(AdSize.LARGE_BANNER);
                        else if(adSize == 3)
                            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                        else if(adSize == 4)
                            adView.setAdSize(AdSize.FULL_BANNER);
                        else if(adSize == 5)
                            adView.setAdSize(AdSize.LEADERBOARD);
                        else if(adSize == 6)
                            adView.setAdSize(AdSize.SMART_BANNER);
                        else if(adSize == 7)
                            adView.setAdSize(AdSize.SMART_BANNER);
                        else if(adSize == 8)
                        {
                            // Code 8 uses CustomWidth and CustomHeight both for the view's layout
                            // params and for the requested AdSize.
                            adView.setLayoutParams(new RelativeLayout.LayoutParams(ad.CustomWidth,ad.CustomHeight));
                            adView.setAdSize(new AdSize(ad.CustomWidth, ad.CustomHeight));
                        }


                            Log.d("mytag", "createNewView: Size: " +ad.AdSize);

                            Log.d("mytag", "createNewView: ad content: " +ad.Content);
                            // The ad unit id must be set before loadAd is called below.
                            adView.setAdUnitId(ad.Content);

                            ((RelativeLayout)layout).addView(adView);
                            // The container is cast to RelativeLayout, so the layout must declare
                            // adMobView as one.
                            layout.setVisibility(View.VISIBLE);

                            AdRequest adRequest = new AdRequest.Builder().build();
                            // The request is sent before the listener is attached. The listener
                            // only logs events.
                            adView.loadAd(adRequest);

                            adView.setAdListener(new AdListener()
                            {
                                @Override
                                public void onAdClicked()
                                {
                                    // Code to be executed when the user clicks on an ad.
                                    super.onAdClicked();

                                    Log.d("mytag", "onAdClicked: GoogleAd");
                                }

                                @Override
                                public void onAdClosed()
                                {
                                    // Code to be executed when the user is about to return
                                    // to the app after tapping on an ad.
                                    super.onAdClosed();
                                    Log.d("mytag", "onAdClosed: GoogleAd");
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError adError)
                                {
                                    // Code to be executed when an ad request fails.
                                    super.onAdFailedToLoad(adError);
                                    Log.d("mytag", "onAdFailedToLoad: GoogleAd");
                                }

                                @Override
                                public void onAdImpression()
                                {
                                    // Code to be executed when an impression is recorded
                                    // for an ad.
                                    super.onAdImpression();
                                    Log.d("mytag", "onAdImpression: GoogleAd");
                                }

                                @Override
                                public void onAdLoaded()
                                {
                                    // Code to be executed when an ad finishes loading.
                                    super.onAdLoaded();
                                    Log.d("mytag", "onAdLoaded............: GoogleAd");
                                }

                                @Override
                                public void onAdOpened()
                                {
                                    // Code to be executed when an ad opens an overlay that
                                    // covers the screen.
                                    super.onAdOpened();
                                    Log.d("mytag", "onAdOpened: GoogleAd");
                                }
                            });
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        Log.d("mytag", "createNewView: Exception:"+ex);
                    }
                    break;
                case Html:
                    try
                    {
                        Log.d("mytag", "VISIBLE HTML!!!!");
                        // HTML ads: ad.Content is markup that is rendered directly. ad.Link, if
                        // not empty, is the tap target.
                        final WebView html_wv = (WebView) v.findViewById(R.id.ad_webview);

                        try
                        {
                            // The same 10-pixel margin is applied in the Pubble and Url cases. If
                            // the container is missing or is not a RelativeLayout, the view is
                            // kept and only the error is logged.
                            RelativeLayout llAdImage = (RelativeLayout) v.findViewById(R.id.ll_ad_item_main);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            params.setMargins(10,10,10,10);
                            llAdImage.setLayoutParams(params);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                            Log.d("mytag", "createNewView: ll_ad_item_main EXC:"+ex);
                        }


                        html_wv.setVisibility(View.VISIBLE);
                        html_wv.getSettings().setJavaScriptEnabled(true);
                        html_wv.getSettings().setLoadWithOverviewMode(true);
                        html_wv.getSettings().setUseWideViewPort(true);
                        // This plain client is replaced by the one set below, after loading
                        // starts.
                        html_wv.setWebViewClient(new WebViewClient());
                        html_wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

                        html_wv.setPadding(0, 0, 0, 0);
                        html_wv.setInitialScale(100);

                        // Computed but not read in this case.
                        String cacheFileLocation = CoreConstant.getAppFolder() + ad.Id + ".html";

                        html_wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                        html_wv.getSettings().setDomStorageEnabled(true);
                        html_wv.getSettings().setUseWideViewPort(true);
                        html_wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                        html_wv.getSettings().setAllowFileAccessFromFileURLs(true);
                        html_wv.setFocusable(true);
                        html_wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                        html_wv.getSettings().getLoadWithOverviewMode() ;
                        // Cached resources are used when available, even if expired, and the
                        // network is used otherwise.
                        html_wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        html_wv.getSettings().setDisplayZoomControls(true);
                        html_wv.getSettings().setDatabaseEnabled(true);

                        // A null base URL loads the markup without an origin for relative links.
                        // The content is decoded as UTF-8.
                        html_wv.loadDataWithBaseURL(null, ad.Content, "text/html", "UTF-8", null);

                        // Replaces the earlier client. Every navigation the page tries, including
                        // link taps, is sent to WebActivity.
                        html_wv.setWebViewClient(new WebViewClient()
                        {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url)
                            {
                                Log.d("mytag", "shouldOverrideUrlLoading");

                                Intent mainIntent = new Intent(mAct, WebActivity.class);
                                mainIntent.putExtra("loadWebUrl", "news");
                                mainIntent.putExtra("newsUrl", url);
                                mAct.startActivity(mainIntent);

                                // Returning true keeps the ad's WebView from navigating away from
                                // the ad markup.
                                return true;
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                Log.i("AD_WEBVIEW", "Finished loading URL: " + url);
                            }

                            @Override
                            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                Log.e("AD_WEBVIEW", "Error: " + description);
                                Log.e("AD_WEBVIEW", "failingUrl: " + failingUrl);
                            }
                        });

                        Log.d("mytag", "loadhtml");


                        // The tap handler reports the click and opens ad.Link. Errors anywhere in
                        // this case are logged and the view is still returned.
                        if (!ad.Link.isEmpty())
                        {
                            html_wv.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    Log.d("mytag","html_wv HTML AD clicked....onClick: ");

                                    createClick(mAct, ad);
                                }
                            });
                        }
                    }
                    catch (Exception ex)
                    {
                        Log.d("mytag", "createNewView: Html_ad:"+ex.getMessage());
                    }
                    break;
                // Pubble ads: the markup in ad.Content is rendered with a fixed base URL, and a
                // copy is written to a per-ad cache file when online.
                case Pubble:
                    final  WebView html_pubble = (WebView) v.findViewById(R.id.ad_webview);

                    try
                    {
                        RelativeLayout llAdImage = (RelativeLayout) v.findViewById(R.id.ll_ad_item_main);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        params.setMargins(10,10,10,10);
                        llAdImage.setLayoutParams(params);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        Log.d("mytag", "createNewView: ll_ad_item_main EXC:"+ex);
                    }

                    html_pubble.setVisibility(View.VISIBLE);
                    html_pubble.getSettings().setJavaScriptEnabled(true);
                    html_pubble.getSettings().setLoadWithOverviewMode(true);
                    html_pubble.getSettings().setUseWideViewPort(true);
                    html_pubble.setPadding(0, 0, 0, 0);
                    html_pubble.setInitialScale(100);
                    // Relative links in the markup resolve against this base.
                    String base = "https://content.adhost.example/";
                    // The cache file is named after the ad id, for example id 17 gives "<app
                    // folder>17.html".
                    String cacheFileLocation = CoreConstant.getAppFolder() + ad.Id + ".html";
                    File cacheFile = new File(cacheFileLocation);
                    // An id containing '/', '\\' or NUL fails this check, so nothing is written
                    // outside the app folder.
                    boolean cacheNameValid = isPlainFileName(String.valueOf(ad.Id));

                    // Online, the markup is saved first and the WebView cache is cleared, so the
                    // page is loaded fresh.
                    if (internetAvailable)
                    {
                        Log.i("AD_WEBVIEW", " ad.Content: "+ ad.Content);
                        Log.i("AD_WEBVIEW", " cacheFileLocation: "+ cacheFileLocation);
                        if (cacheNameValid)
                        {
                            try
                            {
                                // A failed write is logged and the ad is still shown.
                                FileUtility.writeFile(cacheFileLocation, ad.Content);
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                        html_pubble.clearCache(true);
                        // post queues the load on the view's message queue, so when called on the
                        // main thread it runs after the client below has been set.
                        html_pubble.post(new Runnable() {
                            @Override
                            public void run() {
                                html_pubble.loadDataWithBaseURL(base, ad.Content, "text/html", "UTF-8", "");
                            }
                        });
                    }
                    else
                    {
                        // Offline, the cached file is read when it exists, and the page is loaded
                        // from ad.Content in both branches.
                        if (cacheNameValid && cacheFile.exists())
                        {
                            FileUtility.readFromFile(cacheFile);
                        }
                        html_pubble.post(new Runnable() {
                            @Override
                            public void run() {
                                html_pubble.loadDataWithBaseURL(base, ad.Content, "text/html", "UTF-8", "");
                            }
                        });
                    }

                    // In-page navigations go through openUrlInWindow, so the placeholders are
                    // filled in and target URLs open in an external app.
                    html_pubble.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url)
                        {
                            // Links clicked inside the ad are opened outside the ad view
                            openUrlInWindow(mAct, url);
                            Log.i("AD_WEBVIEW", "openUrlInWindow: "+url);
                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            Log.i("AD_WEBVIEW", "Finished loading URL: " + url);
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            Log.e("AD_WEBVIEW", "Error: " + description);

                        }
                    });

                    // Taps on the WebView itself report the click and open ad.Link.
                    if (!ad.Link.isEmpty())
                    {
                        html_pubble.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {

                                createClick(mAct, ad);
                            }
                        });
                    }
                    break;
                // Url ads: ad.Content is a page address loaded into the WebView. Unlike the Html
                // and Pubble cases, this case has no try block, so an error here makes the method
                // return null.
                case Url:
                    final WebView webView = (WebView) v.findViewById(R.id.ad_webview);

                    try
                    {
                        RelativeLayout llAdImage = (RelativeLayout) v.findViewById(R.id.ll_ad_item_main);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        params.setMargins(10,10,10,10);
                        llAdImage.setLayoutParams(params);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        Log.d("mytag", "createNewView: ll_ad_item_main EXC:"+ex);
                    }


                    webView.setVisibility(View.VISIBLE);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.setPadding(0, 0, 0, 0);
                    webView.setInitialScale(100);
                    // The client is set before loadUrl, so even the first redirect from the page
                    // is sent to openUrlInWindow.
                    webView.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url)
                        {
                            // Links clicked inside the ad are opened outside the ad view
                            openUrlInWindow(mAct, url);
                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        }
                    });

                    webView.loadUrl(ad.Content);
                    if (!ad.Link.isEmpty())
                    {
                        webView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {

                                createClick(mAct, ad);
                            }
                        });
                    }
                    break;


            }

            // Reached for every ad type once its setup has finished, including types that have no
            // case.
            return v;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Log.d("mytag", "createNewView: EXC: "+ex);
        }

            // Returned only when an exception escaped the per-case handling, so callers must check
            // for null.
            return null;
    }

    /**
     * Same as the three-argument form with an offset of 0.
     */
    public static AdPosition isAdOnPosition(List<AdDTO> ads,  int position)
    {
        return isAdOnPosition(ads, position, 0);
    }

    /**
     * True when the name has no path separator or NUL character. For example, "123" passes and
     * "../x" fails.
     */
    private static boolean isPlainFileName(String name)
    {
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    /**
     * Returns the first ad in list order whose Position plus offset equals position. For example,
     * an ad at Position 2 with offset 1 matches position 3. If no ad matches, or the list is null,
     * hasAd is false.
     */
    public static AdPosition isAdOnPosition(List<AdDTO> ads,  int position, int offset)
    {
        /**
         * Check if we have an ad for this index
         */
        AdPosition adPos = new AdPosition();
        adPos.hasAd = false;
        if (ads != null)
        {
            for (AdDTO ad : ads)
            {
                // If several ads share a slot, only the first one is returned.
                if ((ad.Position + offset) == position)
                {
                    adPos.position = position;
                    adPos.hasAd = true;
                    adPos.ad = ad;
                    break;
                }
            }
        }

        return adPos;
    }


    /**
     * Within the article screen positions 2 and 3 are swapped,
     * all other positions stay the same
     * @param position position to correct
     * @return corrected position
     */
    public static int correctAdToArticleScreenPosition(int position)
    {
        switch (position)
        {
            case 2:
                position = 3;
                break;
            case 3:
                position = 2;
                break;
        }
        return position;
    }
    
    /**
     * Callback for the key and id loaders. It receives the parsed list, or null when offline, on a
     * failed download or on malformed JSON.
     */
    public static interface OnAdLoadedListener
    {
        public void onAdLoaded(List<AdDTO> ads);
    }
}
