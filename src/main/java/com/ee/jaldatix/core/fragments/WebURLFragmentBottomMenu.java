/*
 * Shows a bottom-menu web page in a WebView, but only when the user is logged in. onCreateView
 * inflates the layout, finds the WebView and calls setupWebview, which reads the stored user id,
 * builds the menu URL from it, configures the WebView and loads that URL. Back navigation goes
 * through the WebView history first: both the key listener and the activity back-dispatcher
 * callback step back a page, and they hand control to the activity only when no history is left.
 * Each loaded page gets a popstate hook that calls the native object registered under the name
 * AndroidInterface.
 */
package com.ee.jaldatix.core.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

import nl.jaldatix.SPLib;

public class WebURLFragmentBottomMenu extends Fragment {
    View layout_2;
    WebView wv_weburl;
    boolean isLoggedIn;
    /**
     * Stays null until setupWebview finds a user detail entry for the current login key.
     */
    String user_id;
    Dialog myLoader;
    SPLib spLib;
    public WebURLFragmentBottomMenu() {
        // Required empty public constructor
    }
    /**
     * Asks the loaded page to handle back by calling its onNativeBackPressed function. The script
     * result arrives later on the callback, so this method returns true before the page has
     * answered.
     */
    public boolean onBackPressed() {
        Log.d("EELCO","FRAGMENT BACK! ");
        String javascript = "javascript:onNativeBackPressed()";
        wv_weburl.evaluateJavascript(javascript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.d("EELCO","onreceivevalue: " + value);
                if (value != null) {
                    value.equals("true");
                }
            }
        });
        return true;
    }
    /**
     * Exposed to page scripts by addJavascriptInterface in setupWebview. Only methods marked with
     * JavascriptInterface can be called from JavaScript.
     */
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }
        @JavascriptInterface
        public void onBackRequested() {
            //This method will be called from the web page
            Log.d("mytag", "onBackRequested:----------- " );
            // JavaScript interface calls arrive on a WebView background thread, so any view work
            // has to be posted to the main looper as done here.
            new Handler(Looper.getMainLooper()).post(() -> {
            });
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        layout_2 = inflater.inflate(R.layout.weburl_fragment_bottommenu, container, false);
        // This has to run before setupWebview, because every path in setupWebview uses wv_weburl.
        wv_weburl = layout_2.findViewById(R.id.wv_weburl);
        spLib = new SPLib(requireActivity());

        // The value passed here is only logged; the page that is actually loaded comes from
        // getBottomMenuURL.
        setupWebview(CoreConstant.webURLBottomMenu);

        return layout_2;
    }


    private void setupWebview(String strUrl){
        Log.d("mytag", "setupWebview: webURLBottomMenu:"+ strUrl );

        try {
            // Looks up the logged-in user's details by a key built from the variable store main
            // key and the device id. Any failure is logged and leaves user_id unchanged.
            UserDetailDto userInfo = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getActivityContext()).get(CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getActivityContext())));
            if (userInfo != null) {
                Log.d("mytag", "setupWebview: userInfo.userId:: " + userInfo.userId);
                user_id = String.valueOf(userInfo.userId);
            }
        }catch(Exception e){
            Log.d("mytag", "setupWebview: EXC::" + e);
        }

        try {
            boolean loggedIn = SharedPreferenceManager.loggedIn(getActivity());
            Log.d("mytag", "setupWebview: loggedIn::"+ loggedIn );
        if(loggedIn){

            Log.d("mytag", "setupWebview: user_id::"+ user_id );
            // If no user detail was found, user_id is null and String.valueOf turns it into the
            // text "null" inside the URL.
            String webURLBottomMenu = CoreApiConstants.getBottomMenuURL(this.getActivity(),String.valueOf(user_id),CoreConstant.pushAppID);
            Log.d("mytag", "setupWebview: getBottomMenuURL webURLBottomMenu::" + webURLBottomMenu );
            // Passing true also clears cached disk files, so the menu is fetched again every time
            // the view is set up.
            wv_weburl.clearCache(true);

            WebSettings settings = wv_weburl.getSettings();
            settings.setJavaScriptEnabled(true);

            settings.setDomStorageEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);

            settings.setLoadWithOverviewMode(true);
            settings.setDatabaseEnabled(true);

            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.110 Safari/537.36");
            // The name AndroidInterface has to match the object name used in the injected popstate
            // scripts below.
            wv_weburl.addJavascriptInterface(new WebAppInterface(this.getActivity()), "AndroidInterface");


            wv_weburl.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Log.d("mytag", "onKey: keyCode:::::::"+keyCode );
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        Log.d("mytag", "onKey: ACTION_DOWN "  );
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                Log.d("mytag", "onKey: KEYCODE_BACK "  );
                                // Returns true only when a history step was taken. Otherwise the
                                // listener falls through to false, so the back key still reaches
                                // other handlers.
                                if (wv_weburl.canGoBack()) {
                                    wv_weburl.goBack();
                                    return true;
                                }else{
                                    Log.d("mytag", "onKey: wv_weburl.canGoBack() false "  );
                                }
                                break;
                        }
                    }
                    return false;
                }
            });


            wv_weburl.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                    // With this flag set, every link leaves the WebView and opens in whatever
                    // external app handles ACTION_VIEW for that URL.
                    if (CoreConstant.isScheepvaartkrantApp ){
                        // Open links in an external app
                        String strUrlToAdd = request.getUrl().toString();

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrlToAdd));
                        // NEW_TASK allows the intent to be started from a context that is not an
                        // activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        view.getContext().startActivity(intent);
                        // Returning true stops the WebView from loading the link itself.
                        return true;
                    }
                    String strUrlToAdd = request.getUrl().toString();
                    Log.d("mytag", "shouldOverrideUrlLoading: WebURL Fragment::Else Condition::Added Url:: " + strUrlToAdd);
                    // Without the flag, the link is loaded into this same WebView by hand.
                    // Returning true afterwards keeps the WebView from also loading the same
                    // request a second time.
                    view.loadUrl(strUrlToAdd);


                    // Logs every entry in the back-forward history, oldest first, for debugging.
                    WebBackForwardList mWebBackForwardList = wv_weburl.copyBackForwardList();
                    for (int i = 0; i < mWebBackForwardList.getSize(); i++) {
                        WebHistoryItem item = mWebBackForwardList.getItemAtIndex(i);
                        Log.d("WebHistory", item.getUrl());
                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.d("mytag", "onPageStarted:..... " + url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // A new document drops the window handlers set on the previous page, so the
                    // popstate hook is injected again after each page finishes loading.
                    super.onPageFinished(view, url);
                    Log.d("mytag", "onPageFinished:..... ");
                    // Inject JavaScript that calls the Android interface method when the back button is pressed
                    String js = "(function() {" +
                            "  window.onpopstate = function() {" +
                            "    AndroidInterface.onBackRequested();" +
                            "  };" +
                            "})();";

                    // This JS script injects a listener that responds to the popstate event, which occurs when the back button is pressed

                    view.evaluateJavascript(js, null);
                }

                //webview error page handling
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    Log.d("mytag", "onReceivedError: " + error.toString());
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    Log.d("mytag", "onReceivedHttpError: " + errorResponse.toString());
                }
            });
            wv_weburl.setWebChromeClient(new WebChromeClient());
            // An empty menu URL skips loading and leaves the WebView blank.
            if (!webURLBottomMenu.isEmpty()) {
                wv_weburl.loadUrl(webURLBottomMenu);
            }else{
                Log.d("mytag", "setupWebview: strUrl Empty.." );
            }




            // Inject JavaScript that calls the Android interface method when the back button is pressed
            String js = "(function() {" +
                    "  window.onpopstate = function() {" +
                    "    AndroidInterface.onBackRequested();" +
                    "  };" +
                    "})();";
// This JS script injects a listener that responds to the popstate event, which occurs when the back button is pressed

            wv_weburl.evaluateJavascript(js, null);
            //ONBackpressedCallback with this fragment regarding web history
            requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(),
                    new OnBackPressedCallback(true) {
                        @Override
                        public void handleOnBackPressed() {

                            Log.d("mytag", " onBackpressed handleOnBackPressed: ");

                            if (wv_weburl.canGoBack()){
                                Log.d("mytag", " onBackpressed handleOnBackPressed: wv_agenda.goBack()");
                                wv_weburl.goBack();
                            }else{

                                // The callback disables itself before forwarding. Otherwise the
                                // activity's onBackPressed would dispatch straight back to this
                                // enabled callback and loop.
                                this.setEnabled(false);
                                Log.d("mytag", " onBackpressed handleOnBackPressed: Activity().onBackPressed()");
                                requireActivity().onBackPressed();
                            }

                        }
                    });

        }else{
            Log.d("mytag", "setupWebview: !!!!!!loggedIn ");
        }
        } catch (Exception e) {
        }

        // This runs whether or not the user is logged in. When nothing has been loaded yet, the
        // history is empty and nothing is logged.
        WebBackForwardList mWebBackForwardList = wv_weburl.copyBackForwardList();
        for (int i = 0; i < mWebBackForwardList.getSize(); i++) {
            WebHistoryItem item = mWebBackForwardList.getItemAtIndex(i);
            Log.d("WebHistory", item.getUrl());
        }


    }

    private String addQueryParam(String strUrl, String queryName, String queryValue) {
        String tmpstrUrl;
        if (strUrl.contains(queryName)) {
            return strUrl;
        }else if(strUrl.contains("?")){
            tmpstrUrl = strUrl+"&"+queryName+"="+queryValue;
        }else{
            tmpstrUrl = strUrl+"?"+queryName+"="+queryValue;
        }
        return tmpstrUrl;
    }


}
