/*
 * Shows the agenda page set in CoreConstant.AgendaUrl. A URL beginning with "extern" goes to
 * CommonUtility.openURLINBrowser, and any other non-empty URL loads in the fragment's WebView with
 * JavaScript, DOM storage, no caching and a fixed desktop user agent. Link taps either leave as
 * ACTION_VIEW intents or reload in the WebView, with hidenavmenu=true appended when that flag is
 * set. A loading dialog is shown on each page start and dismissed on finish. A back-press callback
 * walks WebView history before handing control back to the activity.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmcore.R;

import nl.jaldatix.ReaderConstants;

public class AgendaBottommMenuFragment extends Fragment {
    WebView wv_agenda;
    Context context;
    /**
     * Loading dialog shared by onPageStarted and onPageFinished; it stays null until the first
     * page starts.
     */
    Dialog myLoader;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agenda_bottom_menu_fragment, container, false);

        // Kept so the WebView callbacks can build the loading dialog later.
        context = requireContext();

        wv_agenda = view.findViewById(R.id.wv_agenda);


        // With an empty URL the WebView stays blank and no back-press callback is registered,
        // since registration happens only in setupWebview.
        if (!CoreConstant.AgendaUrl.isEmpty()) {
            if(CoreConstant.AgendaUrl.startsWith("extern")) {
                // The whole string, prefix included, is passed on, and the WebView is never set
                // up.
                CommonUtility.openURLINBrowser(getActivity(), CoreConstant.AgendaUrl);
            }else{
                setupWebview(CoreConstant.AgendaUrl);
            }
        }


        return  view;
    }

    private void setupWebview(String agendaUrl) {

        Log.d("mytag", "setupWebview: "+agendaUrl);

        // Clearing the cache, disk files included, together with LOAD_NO_CACHE below makes each
        // opening fetch the page from the network.
        wv_agenda.clearCache(true);

        WebSettings settings = wv_agenda.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Every request reports this fixed desktop user agent instead of the WebView default.
        settings.setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.110 Safari/537.36");




        wv_agenda.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest webResourceRequest) {

                String url;


                // When the first flag is set, every navigation, even within the same site, leaves
                // the WebView as an ACTION_VIEW intent. FLAG_ACTIVITY_NEW_TASK lets startActivity
                // work even when the view's context is not an Activity.
                if (CoreConstant.isScheepvaartkrantApp){

                    url = webResourceRequest.getUrl().toString();

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                    return true;
                }
                else if (CoreConstant.addHideNavMenu) {
                    url = webResourceRequest.getUrl().toString();
                    // addQueryParam skips URLs that already contain the name, so a URL rewritten
                    // once is not extended again when it comes back through here.
                    String addedQueryParam = addQueryParam(url, "hidenavmenu", "true");
                    Log.d("mytag", "shouldOverrideUrlLoading: AgendaBottomMenuFragment::If Condition::Added Url:: " + addedQueryParam);
                    view.loadUrl(addedQueryParam);
                } else {
                    url = webResourceRequest.getUrl().toString();
                    Log.d("mytag", "shouldOverrideUrlLoading: AgendaBottomMenuFragment::Else Condition::Added Url:: " + url);
                    view.loadUrl(url);
                }
                // Returning true stops the WebView from loading the original request itself; the
                // explicit loadUrl calls above take its place.
                return true;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start, including redirects, creates a new dialog and replaces the
                // reference. Any earlier dialog is dismissed before it is replaced.
                if (myLoader != null) {
                    myLoader.dismiss();
                }
                myLoader = ReaderConstants.showDialog(context);
                myLoader.show();
                Log.d("mytag", "onPageStarted:..... " + url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The reference is kept after dismissal. The next onPageStarted dismisses it
                // again, which has no effect on an already dismissed dialog.
                if (myLoader != null) {
                    myLoader.dismiss();
                }
                Log.d("mytag", "onPageFinished:..... ");
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors are only logged, and the loading dialog is still dismissed only by
                // onPageFinished.
                super.onReceivedError(view, request, error);
                Log.d("mytag", "onReceivedError: " + error.toString());
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Log.d("mytag", "onReceivedHttpError: " + errorResponse.toString());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Certificate details are logged only when error is non-null. The handler is
                // cancelled in every case, so a page with a certificate error is never shown.
                if (error != null) {
                    Log.e("SSL_ERROR", "onReceivedSslError: " + error.toString());
                    Log.e("SSL_ERROR", "Primary Error: " + error.getPrimaryError());
                    Log.e("SSL_ERROR", "URL: " + error.getUrl());
                    if (error.getCertificate() != null) {
                        Log.e("SSL_ERROR", "Certificate issued to: " + error.getCertificate().getIssuedTo().getCName());
                        Log.e("SSL_ERROR", "Certificate issued by: " + error.getCertificate().getIssuedBy().getCName());
                    }
                }

                handler.cancel();  // Cancel for security reasons
            }
        });

        wv_agenda.setWebChromeClient(new WebChromeClient());


        // The first page gets the same hidenavmenu treatment as later link taps.
        if (CoreConstant.addHideNavMenu) {
            String addedQueryParam = addQueryParam(agendaUrl, "hidenavmenu", "true");
            wv_agenda.loadUrl(addedQueryParam);
        }else {
            wv_agenda.loadUrl(agendaUrl);
        }

        /* Handle the Back button press */
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Log.d("mytag", " onBackpressed handleOnBackPressed: ");
                // The callback is bound to the view lifecycle owner, so it is removed when the
                // fragment's view is destroyed.
                if (wv_agenda.canGoBack()) {
                    Log.d("mytag", " onBackpressed handleOnBackPressed: wv_agenda.goBack()");
                    wv_agenda.goBack();
                } else {
                    // Call the default implementation if WebView can't go back
                    setEnabled(false);
                    Log.d("mytag", " onBackpressed handleOnBackPressed: Activity().onBackPressed()");
                    // The callback was disabled just before, so this call reaches the next handler
                    // or the default back action instead of re-entering here. It stays disabled,
                    // so later back presses skip WebView history until the view is recreated.
                    requireActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * The presence check is a plain substring match anywhere in the URL, path and values included.
     * Example: "page?b=1#top" with hidenavmenu and true becomes "page?b=1&hidenavmenu=true#top".
     */
    private String addQueryParam(String url, String paramName, String paramValue) {
        // Check if the parameter is already present
        if (url.contains(paramName)) {
            return url;
        }

        // Keep any in-page anchor at the end of the URL
        String fragment = "";
        // Only the first '#' counts, so everything after it stays together as the anchor.
        int hashIndex = url.indexOf('#');
        if (hashIndex >= 0) {
            fragment = url.substring(hashIndex);
            url = url.substring(0, hashIndex);
        }

        // If no query parameters, start with '?', otherwise append '&'
        if (url.contains("?")) {
            return url + "&" + paramName + "=" + paramValue + fragment;
        } else {
            return url + "?" + paramName + "=" + paramValue + fragment;
        }
    }

    @Override
    public void onResume() {
        Log.d("mytag", "onResume: AgendaBottomMenuFragment ");
        super.onResume();
    }
}
