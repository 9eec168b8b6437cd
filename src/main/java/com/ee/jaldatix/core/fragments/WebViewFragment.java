/*
 * Hosts a WebView in a fragment and picks what to load from the "loadWebUrl" argument.
 * onCreateView applies the stored language and an optional font, then sets up the top bar and
 * close button from other arguments. It shows a loading dialog and branches on the page kind to
 * install a WebViewClient and load a URL or inline HTML; the page-finished callbacks dismiss that
 * shared dialog. For the "Jobs" kind, a WebChromeClient stores the page's file callback in a field
 * and starts an image chooser, and the registered result launcher later answers that callback and
 * clears it. The buttons either remove this fragment or pass a back press to the host activity.
 */
package com.ee.jaldatix.core.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.activities.CustomContactPageActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

import java.util.Locale;

import nl.jaldatix.ReaderConstants;

public class WebViewFragment extends Fragment {

    /**
     * pageKind holds the "loadWebUrl" argument that selects the branch in onCreateView; urlToLoad
     * keeps the resolved address for the news, route and about branches.
     */
    private String pageKind, urlToLoad;
    /**
     * Loading dialog shown while the first page loads; whichever WebViewClient is installed at
     * that time dismisses it when a page finishes.
     */
    private Dialog myLoader;
    private LinearLayout web_activity_main;
    private Button close_btn;
    private View layout_2;
    /**
     * Copied from CoreConstant when the fragment is built; when true and fontsListCore is not
     * empty, onCreateView applies fontsListCore[0] to the close button.
     */
    private final boolean fontChangeCore = CoreConstant.FontChangeCore;
    /**
     * Font asset paths: index 0 is used for buttons and index 1 for text views, so textView needs
     * at least two entries to avoid an out-of-bounds error.
     */
    private final String[] fontsListCore = CoreConstant.FontsListCore;

    ImageButton ib_back_webv;
    private TextView tv_webview_title;
    /**
     * Set from the "isContact" argument; when true the top bar shows the contact title and the
     * close button is hidden.
     */
    boolean isContact = false;

    private LinearLayout ll_web_topbar;

    private static final int FILE_CHOOSER_REQUEST_CODE = 100;

    private WebView webView;
    /**
     * Pending file-chooser callback from the page. onShowFileChooser sets it, and
     * fileChooserLauncher answers it and resets it to null; a new request replaces any earlier
     * one.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Registered in a field initializer, so registration happens before the fragment is created,
     * as the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> fileChooserLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                Log.d("WebActivity", "ActivityResultLauncher invoked ::");
                Log.e("WebActivity", "filePathCallback::" + filePathCallback);
                // Null when no chooser request is pending, in which case the result is dropped.
                if (filePathCallback != null) {
                    // Only an OK result that carries data yields a URI; a cancel or an empty
                    // result sends null, so the page's file input is still answered and not left
                    // waiting.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        Uri selectedFileUri = result.getData().getData();
                        Uri[] results = new Uri[]{selectedFileUri};
                        filePathCallback.onReceiveValue(results);
                    } else {
                        filePathCallback.onReceiveValue(null);
                    }
                    // Reset so a later result without a new request is not sent to a callback that
                    // has already been answered.
                    filePathCallback = null;
                }
            });

    public WebViewFragment() {
        // Required empty public constructor
    }

    /**
     * Applies the second font in fontsListCore; a new Typeface is created from the assets on every
     * call.
     */
    private void textView(TextView Textview) {
        Typeface custom_font = Typeface.createFromAsset(requireActivity().getAssets(), fontsListCore[1]);
        Textview.setTypeface(custom_font);
    }

    /**
     * Applies the first font in fontsListCore to a button.
     */
    private void textButton(Button Button) {
        Typeface custom_font = Typeface.createFromAsset(requireActivity().getAssets(), fontsListCore[0]);
        Button.setTypeface(custom_font);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs before inflation so the layout and the getString calls below resolve text in the
        // stored language.
        setLocale();
        layout_2 = inflater.inflate(R.layout.activity_webview, container, false);

        web_activity_main = layout_2.findViewById(R.id.web_activity_main);
        close_btn = layout_2.findViewById(R.id.close_btnn);
        ll_web_topbar = layout_2.findViewById(R.id.ll_web_topbar);
        ib_back_webv = layout_2.findViewById(R.id.ib_back_webv);
        tv_webview_title = layout_2.findViewById(R.id.tv_webview_title);


        // Both inner branches apply fontsListCore[0], so when the flag is set and the list has at
        // least one entry, the close button gets that font.
        if(fontChangeCore)
            if(fontsListCore.length > 0) if(fontsListCore.length == 1) {
                textButton(close_btn);
            } else {
                textButton(close_btn);
            }

        // The close button gets wrap-content size and the gravity set in CoreConstant, which
        // positions it inside its parent layout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = CoreConstant.WebActivityCloseButtonGravity; // Set the desired gravity
        close_btn.setLayoutParams(layoutParams);


        // Arguments must be present and hold "loadWebUrl": both bundle and pageKind are
        // dereferenced below without a null check.
        Bundle bundle = getArguments();
        pageKind = bundle.getString("loadWebUrl");
        web_activity_main.setBackgroundColor(getResources().getColor(R.color.webview_back_color));

        // In secondary base builds, a non-zero "color" keeps the resource background and sets the
        // close label; a missing key also reads as 0 and selects the configured default color.
        if (CoreConstant.isBaseSecondry) {
            int color = bundle.getInt("color", 0);
            if (color != 0) {
                close_btn.setText(getString(R.string.webview_close));
                web_activity_main.setBackgroundColor(getResources().getColor(R.color.webview_back_color));
            } else {
                web_activity_main.setBackgroundColor(getResources().getColor(CoreConstant.defaulteWebBgColor));
            }
        }

        // A non-null "closetext" overrides any close label set above.
        String closeText = bundle.getString("closetext", null);
        Log.e("text", "== "+closeText);
        if (closeText!=null) {
            close_btn.setText(closeText);
        }


        // Three top-bar modes, checked in this order: an "isContact" key, then a "showTopbar" key,
        // otherwise the bar is hidden. For showTopbar only the key's presence matters; its value
        // is never read.
        if (bundle.containsKey("isContact")) {

            isContact = bundle.getBoolean("isContact", false);

            // Contact mode swaps the close button for the titled top bar, and the back arrow shows
            // only on non-tablets.
            if (isContact) {
                tv_webview_title.setText(getResources().getString(R.string.webview_contact));
                ll_web_topbar.setVisibility(View.VISIBLE);
                Log.i("mytag", "ChangeContactTopBar Status::" + CoreConstant.ChangeContactTopBarWhite);
                if (CoreConstant.ChangeContactTopBarWhite) {
                    ll_web_topbar.setBackgroundColor(requireActivity().getResources().getColor(R.color.white));

                }
                close_btn.setVisibility(View.GONE);
                if(CommonUtility.isTablet(requireActivity()))
                    ib_back_webv.setVisibility(View.GONE);
                else
                    ib_back_webv.setVisibility(View.VISIBLE);
            } else {
                // With "isContact" present but false, the bar shows with a blank title; the back
                // arrow keeps its layout visibility.
                tv_webview_title.setText("");
                ll_web_topbar.setVisibility(View.VISIBLE);
                close_btn.setVisibility(View.GONE);
            }
        }
        else if (bundle.containsKey("showTopbar")){
            Log.d("mytag", "onCreateView:isContact: "+isContact+":Condition else If");
            // The title is set only when the white top bar option is on; otherwise the bar shows
            // with a blank title.
            String topBarTitle = bundle.getString("topBarTitle");

            tv_webview_title.setText("");
            ll_web_topbar.setVisibility(View.VISIBLE);

            if (CoreConstant.ChangeContactTopBarWhite) {
                ll_web_topbar.setBackgroundColor(requireActivity().getResources().getColor(R.color.white));
                tv_webview_title.setText(topBarTitle);

            }
            close_btn.setVisibility(View.GONE);
            if(CommonUtility.isTablet(requireActivity()))
                ib_back_webv.setVisibility(View.GONE);
            else
                ib_back_webv.setVisibility(View.VISIBLE);
        }
        else {
            Log.d("mytag", "onCreateView:isContact: "+isContact+":Condition else");
            ll_web_topbar.setVisibility(View.GONE);
        }

        Log.d("mytag", "onCreateView:isContact: "+isContact);

        webView = layout_2.findViewById(R.id.web_view);
        // Base settings shared by all branches; some branches below change these settings again or
        // replace the client.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // Default client: every link opens inside this WebView, and a finished page dismisses the
        // loader.
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                final FragmentActivity activity = getActivity();
                // The callback can arrive after the fragment is detached or while the activity is
                // closing; requireActivity would then throw, so it returns first.
                if(activity == null || activity.isFinishing() || !isAdded())
                    return;
                if (myLoader != null && myLoader.isShowing() && !requireActivity().isFinishing())
                    myLoader.dismiss();
            }
        };

        webView.setWebViewClient(webViewClient);

        Log.e("WebActivity", "url_type: " + pageKind);

        // The dialog is shown only if the activity is not finishing, because a dialog window
        // cannot be attached to an activity that is closing.
        myLoader = ReaderConstants.showDialog(getActivity());
        if (!requireActivity().isFinishing())
            myLoader.show();

        // Touching outside dismisses the loader; the page keeps loading.
        myLoader.setCanceledOnTouchOutside(true);

        // Only "register" is matched case-insensitively; every other page kind must match exactly.
        if (pageKind.equalsIgnoreCase("register")) {
            webView.loadUrl(CoreConstant.ArticlesAPI_RegisterURL);
        } else if (pageKind.equals("news")) {
            urlToLoad = bundle.getString("newsUrl");
            // News replaces the default client: http and https links keep loading here, links with
            // any other scheme are blocked, and load errors are ignored.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Check if the URL uses a custom scheme (not "http" or "https")
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        // Load the URL within WebView
                        return false;
                    } else {
                        // Block other schemes
                        return true;
                    }
                }


                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.e("TAG", "Finished loading URL: " + url);
                    // Dismisses the loader without the attached and finishing checks that the
                    // default client makes.
                    if (myLoader!=null)
                        myLoader.dismiss();
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }
            });

            webView.loadUrl(urlToLoad);
            Log.e("WebActivity", "urlToLoad: " + urlToLoad);
        }

        else if (pageKind.equals("route")) {
            urlToLoad = bundle.getString("routeurl");
            if (!urlToLoad.startsWith("https://") && !urlToLoad.startsWith("http://")) {
                urlToLoad = "https://" + urlToLoad;
            }
            Log.e("WebActivity", "routeurl: " + urlToLoad);
            webView.loadUrl(urlToLoad);
        }

        else if (pageKind.equals("webview")) {
            // webview_call picks the font size, or a PDF viewer, based on this URL.
            String strUrl = bundle.getString("url");
            webview_call(bundle, strUrl);
        }

        else if (pageKind.equals("about")) {
            urlToLoad = bundle.getString("url");
            webView.loadUrl(urlToLoad);
        }

        else if (pageKind.equals("dialog_forgot")) {
            String strUrl = bundle.getString("url");
            webview_call(bundle, strUrl);
        }

        else if (pageKind.equals("dialog_register")) {
            String strUrl = bundle.getString("url");
            webview_call(bundle, strUrl);
        }

        else if (pageKind.equals("subscribe")) {
            String strUrl = bundle.getString("url");
            webview_call(bundle, strUrl);
        }

        else if (pageKind.equals("contact")) {
            // Raw HTML for the contact page, used only when no custom contact page is configured.
            String contact = bundle.getString("contact");
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(false);

            // Base font size is 16 on tablets and 14 on phones, and zoom is turned off for this
            // page.
            if (CommonUtility.isTablet(requireActivity())) {
                webView.getSettings().setDefaultFontSize(16);
            } else{
                webView.getSettings().setDefaultFontSize(14);
            }

            webView.getSettings().setSupportZoom(false);

            // With a custom contact page configured, one app variant hands off to
            // CustomContactPageActivity and the others load the configured URL through
            // webview_call.
            if(CoreConstant.Customcontactpage){

                Log.d("WebActivity", "CustomContactPageIfCondition:: ");

                if(CoreConstant.isKoBrApp){
                    // Hand over to the custom contact page activity
                    ll_web_topbar.setVisibility(View.GONE);
                    Intent webIntent = new Intent(requireActivity(), CustomContactPageActivity.class);
                    // The host activity is finished before the new activity starts, so back from
                    // the custom page does not return here.
                    requireActivity().finish();
                    startActivity(webIntent);

                }else{
                    Log.d("WebActivity", "CustomContactPage If else Condition:: ");

                    // Load the configured custom contact page URL
                    webview_call(bundle, CoreConstant.CustomcontactpageUrl);
                }
            } else {
                Log.d("WebActivity", "CustomContactPageElseCondition:: ");

                // Load the contact HTML passed in the arguments
                String data = "<meta name=\"viewport\" content=\"width=device-width, target-densityDpi=medium-dpi\"/>"+contact;
                webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
            }
            int color = bundle.getInt("color");
            int textColor = bundle.getInt("textcolor");


            close_btn.setAllCaps(false);
        }
        else if (pageKind.equals("Jobs")) {

            // The Jobs page hides both the top bar and the close button, and it turns on file
            // access and DOM storage for the page.
            ll_web_topbar.setVisibility(View.GONE);
            close_btn.setVisibility(View.GONE);

            String strUrl = bundle.getString("url");

            WebSettings webSetting = webView.getSettings();
            webSetting.setJavaScriptEnabled(true);
            webSetting.setAllowFileAccess(true);
            webSetting.setDomStorageEnabled(true);


            webView.setWebViewClient(new WebViewClient() {

                @SuppressLint("SetJavaScriptEnabled")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // In one app variant, every non-empty link leaves the app through an
                    // ACTION_VIEW intent; in the others, links load in place. The NEW_TASK flag
                    // lets the intent start from a context that may not be an activity.
                    if(CoreConstant.isScheepvaartkrantApp){
                        if (!url.isEmpty()) {
                            // Handle external links by opening them in a web browser
                            Log.d("WebActivity", "Jobs:: isScheepvaartkrantApp:: ShouldOverrideUrlLoading:url:: " + url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            view.getContext().startActivity(intent);
                            return true;
                        }
                    }else{
                        if (!url.isEmpty()) {
                            // Handle external links by opening them in WebView
                            Log.d("WebActivity", "Jobs " + "ShouldOverrideUrlLoading:url:: " + url);
                            view.loadUrl(url);
                            return true;
                        } else {
                            Log.d("WebActivity", "Jobs " + "SetupWebview: strUrl Empty..");
                        }
                    }
                    // Reached for an empty URL.
                    return false; // Let the WebView handle the URL
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.e("WebActivity", "Jobs " + "Page started: " + url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.e("WebActivity", "Jobs " + "Page finished: " + url);
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                }

                @Override
                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                    Log.e("WebActivity", "Jobs " +"On Received Error:: " + errorCode+" Error Description::"+description);
                }

            });

            // Answers the page's file-input requests: it stores the callback in the field, opens a
            // chooser limited to images, and returns true to show that fileChooserLauncher will
            // deliver the result later.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onShowFileChooser(
                        WebView webView, ValueCallback<Uri[]> filePathCallback,
                        FileChooserParams fileChooserParams) {
                    Log.i("WebActivity", "onShowFileChooser invoked");

                    // The parameter hides the field of the same name, so the assignment is
                    // qualified with the outer instance.
                    WebViewFragment.this.filePathCallback = filePathCallback;

                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    fileChooserLauncher.launch(Intent.createChooser(intent, "Select Image"));
                    Log.i("WebActivity", "onShowFileChooser fileChooserLauncher invoked");
                    return true;
                }
            });

            webView.loadUrl(strUrl);
        }
        else if (pageKind.equals("JaarBoek")) {

            // JaarBoek hides the bars, enables DOM storage and script-opened windows, and sends a
            // desktop browser user agent, so the site gets a desktop browser identification.
            ll_web_topbar.setVisibility(View.GONE);
            close_btn.setVisibility(View.GONE);

            String strUrl = bundle.getString("url");
            webView.getSettings().setJavaScriptEnabled(true); // Enable JavaScript
            webView.setWebChromeClient(new WebChromeClient()); // Add a WebChromeClient for JavaScript execution
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            String newUserAgent ="Mozilla/5.0 (Windows NT 6.1; WOW64) " +
                    "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.110 Safari/537.36";
            webView.getSettings().setUserAgentString(newUserAgent);
            // Page script can call Android.showToast(text); only methods marked
            // @JavascriptInterface are exposed.
            webView.addJavascriptInterface(new WebAppInterface(), "Android");

            webView.setWebViewClient(new WebViewClient() {
                @SuppressLint("SetJavaScriptEnabled")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Handle URL loading within the WebView
                    if (!url.isEmpty()) {
                        Log.d("WebActivity", "shouldOverrideUrlLoading:url:: " +url);

                        // In this variant both branches open the link externally, so every
                        // non-empty link, map directions or not, leaves the WebView.
                        if (CoreConstant.isScheepvaartkrantApp) {
                            if(url.contains("https://www.google.com/maps/dir/")){
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                view.getContext().startActivity(intent);
                                return true;
                            }else{
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                view.getContext().startActivity(intent);
                                return true;


                            }

                        }else{
                            // In other variants, links load inside the WebView and the load is
                            // reported as handled.
                            view.loadUrl(url);
                            return true;
                        }
                    }else{
                        Log.d("WebActivity","setupWebview: strUrl Empty..");
                        return false;
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.e("WebActivity","Page started: " + url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.e("WebActivity","Page finished: " + url);
                    if (myLoader!=null)
                        myLoader.dismiss();
                }

                @Override
                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                    Log.e("WebActivity","On Received Error:: " + errorCode+" Error Description::"+description);
                }
            });

            webView.loadUrl(strUrl);
        }

        else {
            // Any page kind not matched above falls here. A forgot-password URL starting with
            // "extern" goes to CommonUtility's browser helper; any other value loads in the
            // WebView.
            if (CoreConstant.ArticlesAPI_ForgotPassURL.startsWith("extern"))
                CommonUtility.openURLINBrowser(getActivity(), CoreConstant.ArticlesAPI_ForgotPassURL);
            else
                webView.loadUrl(CoreConstant.ArticlesAPI_ForgotPassURL);
        }

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only this fragment from its manager; the host activity stays open.
                getFragmentManager().beginTransaction().remove(WebViewFragment.this).commit();
            }
        });

        ib_back_webv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow passes the press to the activity's back handling.
                requireActivity().onBackPressed();
            }
        });


        return layout_2;
    }

    /**
     * Applies the stored language to this fragment's resources before any views are inflated. Both
     * blocks get the same Resources object from getResources, so the second update repeats the
     * first.
     */
    private void setLocale() {


        String languageToLoad = SharedPreferenceManager.get_language(requireActivity());  // your language
        Log.e("MDFK","set_language: "+languageToLoad);
        Resources activityRes = getResources();
        Configuration activityConf = activityRes.getConfiguration();
        // The stored value is used as a language code, e.g. "nl" gives a Dutch locale for resource
        // lookup.
        Locale newLocale = new Locale(languageToLoad);
        activityConf.setLocale(newLocale);
        activityRes.updateConfiguration(activityConf, activityRes.getDisplayMetrics());

        Resources applicationRes = getResources();
        Configuration applicationConf = applicationRes.getConfiguration();
        applicationConf.setLocale(newLocale);
        applicationRes.updateConfiguration(applicationConf,
                applicationRes.getDisplayMetrics());
    }

    /**
     * Shared loader for the webview, dialog_forgot, dialog_register and subscribe kinds, and for
     * the configured custom contact page.
     */
    private void webview_call(Bundle bundle, String strUrl) {
        close_btn.setAllCaps(false);

        Log.e("WebActivity", "Web Url: " + strUrl);
        if(strUrl.contains(".pdf")){
            String pdfUrl = "https://docs.google.com/viewer?url=" + strUrl;
            Log.e("WebActivity", "is a pdf " + pdfUrl);
            webView.loadUrl(pdfUrl);
        }
        else {

            Log.e("WebActivity", "Url contains not pdf::");

            boolean isTablet = CommonUtility.isTablet(requireActivity());

            Log.e("WebActivity", "Url contains not pdf::isTablet:: "+isTablet);

            // Default font size is 20 on tablets and 14 on phones before the URL loads.
            if (isTablet) {
                Log.e("WebActivity", "Web Url: Tablet: " + strUrl);
                webView.getSettings().setDefaultFontSize(20);
            }
            else{
                Log.e("WebActivity", "Web Url: Mobile: " + strUrl);
                webView.getSettings().setDefaultFontSize(14);
            }
            webView.loadUrl(strUrl);
        }
    }

    /**
     * Bridge object added to the WebView only in the JaarBoek branch, under the name "Android".
     */
    public class WebAppInterface {
        @JavascriptInterface
        public void showToast(String toast) {
            // requireContext throws if the page calls this after the fragment is detached.
            Toast.makeText(requireContext(), toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same effect as the back arrow: it passes a back press to the host activity.
     */
    public void onCloseButtonClicked(View view) {
        requireActivity().onBackPressed();
    }

    /**
     * Shows the picked file's name as a small HTML page. htmlEncode escapes the name, so
     * "a<b>.png" is shown as text, not markup. Nothing is loaded when no name can be read.
     */
    private void displayFileNameInWebView(Uri fileUri) {
        String fileName = getFileName(fileUri);
        if (fileName != null) {
            // Create an HTML string to display the selected file name
            String html = "<html><body>" +
                    "<h1>Selected File:</h1>" +
                    "<p>" + TextUtils.htmlEncode(fileName) + "</p>" +
                    "</body></html>";

            // Load the HTML string into the WebView
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }

    /**
     * Reads DISPLAY_NAME through the content resolver. It returns null when the query gives no
     * cursor, the column is absent (index -1) or there are no rows; otherwise it returns the first
     * row's name. The cursor is closed after reading.
     */
    private String getFileName(Uri uri) {
        String fileName = null;
        Cursor cursor = requireContext().getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (nameIndex >= 0 && cursor.moveToFirst()) {
                fileName = cursor.getString(nameIndex);
                Log.e("WebActivity", "Selected File Name:: "+fileName);

            }
            cursor.close();
        }
        return fileName;
    }





}
