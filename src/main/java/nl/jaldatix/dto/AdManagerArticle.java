/*
 * Builds the view for a single ad from an AdDTO and handles what happens when the ad is tapped or
 * its web content follows a link. createNewView inflates the ad layout, optionally wires the close
 * button, and then branches on the ad type. Image ads load through Picasso, Google ads get an
 * AdView sized by setAdViewSize, and the three web-based types go through setupWebView.
 * setupWebView caches the HTML to a file while online and reads that file back when offline. Taps
 * on an image ad call createClick, which reports a click through getAdsView and then opens the
 * link; links followed inside a WebView go straight to openUrlInWindow without a click report.
 */
package nl.jaldatix.dto;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.nmreaderlib.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.activity.WebActivity;
import nl.jaldatix.network.APIClient;
import nl.jaldatix.service.APIService;
import nl.jaldatix.utility.BaseFileUtility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdManagerArticle
{
    /**
     * Always returns the inflated ad_item view, even when mAct is null or the type has no case.
     * Video, Animated and Appnexus have no branch, so for those types the view comes back with no
     * ad content shown.
     */
    public static View createNewView(LayoutInflater inflater, ViewGroup container, AdDTO ad,Activity mAct,boolean showspinner,boolean canClose)
    {
        /*  Helper method to create a new visual adView container.
         *  Caller should provide the layoutInflater and parent container
         *  the adView is created on.
         */

        View adItemView = inflater.inflate(R.layout.ad_item, container, false);
        // Connectivity is checked before the null test on mAct. With a null activity, the
        // exception inside isInternetAvailable is caught there and false is returned. The result
        // is only used by the web-based ad types.
        boolean isInternet = isInternetAvailable(mAct);


        // Without an activity the ad content is not set up:
       if (mAct != null)
        {

            // Close button:
            ImageView adClose = (ImageView) adItemView.findViewById(R.id.ad_close);
            // With canClose false the close button is hidden. Otherwise a tap hides the whole ad
            // item (GONE, so it frees its layout space) rather than removing it from the parent.
            if (canClose == false)
            {
                adClose.setVisibility(View.GONE);
            }
            else
            {
                adClose.setVisibility(View.VISIBLE);
                adClose.setOnClickListener(view -> adItemView.setVisibility(View.GONE));
            }
            // Decide and create the Ad type:
            Log.e("ad", "here=" + ad.getType());
            // getType() indexes Adtype.values() with TypeINT, so the numeric type from the server
            // must lie in 0..7.
            switch (ad.getType())
            {
                case Image :
                    ImageView adImage = (ImageView) adItemView.findViewById(R.id.ad_image);
                    adImage.setVisibility(View.VISIBLE);

                    // For image ads, Content holds the image address. NO_CACHE makes Picasso skip
                    // its memory cache, so the image is fetched again for each new ad view. The
                    // placeholder shows until the load finishes.
                    Picasso.get().load(ad.Content)
                            .placeholder(R.drawable.no_image_default)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(adImage);

                    Log.d("mytag", "createNewView: Ad Image: " + ad.Content);
                    // The size is read right after the load is queued, before layout, so these
                    // values are typically 0.
                    Log.d("mytag", "createNewView: Ad Image Height: " + adImage.getHeight());
                    Log.d("mytag", "createNewView: Ad Image Width: " + adImage.getWidth());

                    // The click handler is only attached when Link is non-empty. An image ad
                    // without a link is display-only and sends no click report.
                    if (ad.Link.isEmpty() == false)
                    {
                        adImage.setOnClickListener((l) -> createClick(mAct, ad));
                    }
                    break;

                case Google_Ad : //Google Ad
                    try
                    {
                        View adGoogleAdView = adItemView.findViewById(R.id.adMobView);
                        // A fresh AdView is created per call and added into the adMobView
                        // container. The ad unit id comes from Content, and the size code comes
                        // from the AdSize field.
                        AdView googleMadView = new AdView(mAct);
                        Log.d("mytag", "createNewView: AdSize:: " + ad.AdSize);

                        // The size must be set before loadAd is called; setAdViewSize maps the
                        // numeric code to a Google ad size.
                        setAdViewSize(googleMadView, ad.AdSize, ad);//This is helper method for setting the adView Size.
                        googleMadView.setAdUnitId(ad.Content);
                        ((RelativeLayout) adGoogleAdView).addView(googleMadView);
                        adGoogleAdView.setVisibility(View.VISIBLE);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        // The listener is attached after loadAd, and its callbacks only log. A
                        // failed load leaves the container visible but empty.
                        googleMadView.loadAd(adRequest);
                        googleMadView.setAdListener(new AdListener() {
                            @Override
                            public void onAdClicked()
                            {
                                Log.d("mytag", "onAdClicked: GoogleAd");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError adError)
                            {
                                Log.d("mytag", "onAdFailedToLoad: GoogleAd");

                            }

                            @Override
                            public void onAdLoaded() {
                                Log.d("mytag", "onAdLoaded: GoogleAd");

                            }
                        });

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        Log.d("mytag", "createNewView: Exception:" + e);
                    }
                    break;

                //WebView
                case Pubble:
                    // The web-based types share the same ad_webview and setup; the last argument
                    // only changes the log text.
                    WebView pubbleWebview = adItemView.findViewById(R.id.ad_webview);
                    setupWebView(pubbleWebview, ad, mAct,isInternet,"pubble");
                    break;

                //WebView
                case Html:
                    WebView htmlWebview = adItemView.findViewById(R.id.ad_webview);
                    setupWebView(htmlWebview, ad, mAct,isInternet,"html");
                    break;

                //WebView
                case Url:
                    WebView urlWebview = adItemView.findViewById(R.id.ad_webview);
                    setupWebView(urlWebview, ad, mAct,isInternet,"url");
                    break;
            }

        }
        return adItemView;
    }


    /**
     * Helper method to set the adView Sizes
     * @param myAdView
     * @param adSizeCode
     * @param adDto
     */
    private static void setAdViewSize(AdView myAdView, int adSizeCode,AdDTO adDto)
    {
        // Maps the server's size code to a Google ad size. Codes 6 and 7 both give a smart banner.
        // Any code outside 0..8, including negatives, falls to the default banner.
        switch (adSizeCode)
        {
            case 0:
                myAdView.setAdSize(AdSize.INVALID);
                break;
            case 1:
                myAdView.setAdSize(AdSize.BANNER);
                break;
            case 2:
                myAdView.setAdSize(AdSize.LARGE_BANNER);
                break;
            case 3:
                myAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                break;
            case 4:
                myAdView.setAdSize(AdSize.FULL_BANNER);
                break;
            case 5:
                myAdView.setAdSize(AdSize.LEADERBOARD);
                break;
            case 6:
                myAdView.setAdSize(AdSize.SMART_BANNER);
                break;
            case 7:
                myAdView.setAdSize(AdSize.SMART_BANNER);
                break;
            case 8:
                // Code 8 applies CustomWidth and CustomHeight as layout parameters in pixels, but
                // the ad itself is still requested at banner size. For example, 320 by 100 gives a
                // 320x100 pixel box holding a banner.
                myAdView.setLayoutParams(new RelativeLayout.LayoutParams(adDto.CustomWidth,adDto.CustomHeight));
                myAdView.setAdSize(AdSize.BANNER);
                break;

            default:
                myAdView.setAdSize(AdSize.BANNER);
                break;
        }

    }
    /**
     * Uses a WebView to generate a visual ad from the HTML content of the ad.
     * This is used for ads of type Url, Html and Pubble.
     *
     */
    private static void setupWebView(WebView webView, AdDTO adInfo,Activity mAct, boolean isInternet,String adViewType)
    {
        // The setup of the WebView:
        webView.setVisibility(View.VISIBLE);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setPadding(0, 0, 0, 0);
        webView.setInitialScale(100);

        // The cache file is named from the ad id. For example, Id 42 gives "<app folder>42.html",
        // so each ad has exactly one cached copy that is overwritten on every online display.
        String adCacheFilePath = ReaderConstants.getAppFolder(mAct) + adInfo.Id + ".html";

        if (isInternet)
        {
            try
            {
                // A failed write is only logged; the ad still loads from memory below, but an
                // offline display of that ad may then find no file.
                BaseFileUtility.writeFileN(adCacheFilePath, adInfo.Content);// Save HTML local for offline view:
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            webView.clearCache(true);
            // Online, the HTML is loaded from Content directly rather than from the written file.
            // An empty base URL and clearing the cache first mean no earlier cached page data is
            // reused.
            webView.loadDataWithBaseURL("", adInfo.Content, "text/html", "UTF-8", "");

        }
        else // Offline: Load HTML from cache (also with Ad type URL):
        {
            //open the file and read it:
            File adCacheHtml = new File(adCacheFilePath);
            // Offline with no cached file, nothing is loaded and the WebView stays visible but
            // blank. For the Url type, Content is shown as HTML, just as for the other web types.
            if (adCacheHtml.exists())
            {
                String adOfflineContent = BaseFileUtility.readFromFileN(adCacheHtml);
                webView.loadDataWithBaseURL("", adOfflineContent, "text/html", "UTF-8", "");
            }
        }

        // Set the clickable behavior for this <div><a onclick..>URL</a></div> :
        webView.setWebViewClient(new WebViewClient() {

            // Every navigation from the ad's page is handed to openUrlInWindow. Returning true
            // keeps the WebView on the ad content instead of loading the target inside the small
            // ad frame.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                openUrlInWindow(mAct, url);
                return true;  //Returning true means that you need to handle what to do with the url
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                // Load errors are only logged; no fallback content is shown.
                Log.e("WebViewError", "Error: " + error);
            }
        });

        Log.d("mytag", "setupWebView: "+adViewType+ " Ad");
    }

    /**
     * Open the given URL in the Browser
     * @param url
     */

    private static void openUrlInWindow(Activity activity, String url)
    {
        // Opens the target with an external viewer, falling back to the in-app WebActivity when no
        // app can handle the intent.
        Log.d("mytag", "openUrlInWindow: "+url);
        // Replace the [deviceid] place-holder:
        if (url.contains("[deviceid]"))
        {
            // Every occurrence of "[deviceid]" is replaced with the Android ID. For example,
            // "...?d=[deviceid]" becomes "...?d=" followed by the device's hex ID string.
            String deviceId = getDeviceId(activity.getApplicationContext());
            url = url.replace("[deviceid]", deviceId);
        }

        Uri uri = Uri.parse(url);
        try
        {
            // ACTION_VIEW lets the system pick a handler for the URI, normally a browser. If none
            // exists, ActivityNotFoundException selects the fallback below.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        { // Show the webSite to user:
            // The fallback passes the URL in the "newsUrl" extra and the mode "news" in
            // "loadWebUrl"; WebActivity reads those keys.
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("loadWebUrl", "news");
            intent.putExtra("newsUrl", url);
            activity.startActivity(intent);
        }
    }


    /**
     * Here returns the deviceId of 64 bits(On later version) number (as a hex string)
     * that is uniquely generated on each device upon it's first launch.
     * @return
     */
    public static String getDeviceId(Context context)
    {
        // The value comes from Settings.Secure.ANDROID_ID; it is only read when a URL contains the
        // placeholder.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }



    /**
     * For wiring up clicks on the the ads.
     * @param adInfo
     */
    public static void createClick(Activity mAct,AdDTO adInfo)
    {
        //  Open the url and track:
        try
        {
            // The click report is sent asynchronously with type value 2. Any exception thrown
            // while building the call is caught here, so the link below is opened whether or not
            // tracking works.
            getAdsView(adInfo.Id,viewType.CLICK.getValue());
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            Log.d("mytag", "createClick: EXC:: "+exception);
        }

        // Link is used unchanged, apart from the placeholder replacement in openUrlInWindow.
        openUrlInWindow(mAct,adInfo.Link);
    }

    /**
     * Check if network connectivity exists
     *
     * @param c
     * @return
     */
    public static boolean isInternetAvailable(Context c)
    {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    c.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // Returns true as soon as any network is CONNECTED or CONNECTING, so a connection
                // still being set up already counts as online. With no networks, or on any
                // exception, the result is false.
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED ||
                            info[i].getState() == NetworkInfo.State.CONNECTING) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        return false;
    }


    /**
     * This is for count views and clicks.
     */
    private enum viewType
    {
        /**
         * These integer values are what the server receives as the view type: 0 unknown, 1 view, 2
         * click.
         */
        UNKNOWN(0),
        VIEW(1),
        CLICK(2);

        private final int value;
        viewType(int value)
        {
            this.value = value;
        }
        public int getValue()
        {
            return value;
        }
    }

    /**
     * This is to make a server call to Api and track the clicks and views.
     */
    public static void getAdsView(int adId,int ads_view_type)
    {
        try
        {
            String storeKey = ReaderConstants.variableStoreMainKey;
            // A Retrofit service is created on every call from the shared Retrofit instance.
            APIService apiService = APIClient.getRetrofit().create(APIService.class);

            // The request carries the fixed action "adview", the store key from ReaderConstants,
            // the ad id, and the view type code.
            Call<AdViewResult> viewAdsResponseCall = apiService.ads_view_api(
                    "adview",
                    storeKey,
                    adId,
                    ads_view_type);

            // Creating a callback
            viewAdsResponseCall.enqueue(new Callback<AdViewResult>()
            {
                /**
                 * Success callback
                 */
                @Override
                public void onResponse(Call<AdViewResult> call, Response<AdViewResult> response)
                {
                    // Both callbacks only log, and a non-successful response logs nothing. Callers
                    // get no result and cannot retry.
                    if (response.isSuccessful())
                    {
                        Log.d("mytag", "getAdsView: Success");
                    }

                }

                /**
                 * Failure callback
                 * @param call
                 * @param t
                 */
                @Override
                public void onFailure(Call<AdViewResult> call, Throwable t)
                {
                    Log.d("mytag", "getAdsView: onFailure: "+t);
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Log.d("mytag", "getAdsView: Exception: "+ex);
        }
    }

}
