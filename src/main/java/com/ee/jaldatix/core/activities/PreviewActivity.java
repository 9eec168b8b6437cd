/*
 * Full-screen media preview. Image URLs from the "image_url_list" extra are paged through an
 * ImageViewPager. When a "video_url_list" extra holds at least one URL, the pager is hidden and
 * the first video URL is shown in a WebView instead. With the secondary base setting on, colours
 * passed as "color" and "textcolor" restyle the close button and the backgrounds.
 * onCloseButtonClicked takes a View so it can act as a click handler, and it finishes the
 * activity.
 */
package com.ee.jaldatix.core.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.adapters.ArticleImageAdapter;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;

import java.util.List;

import nl.jaldatix.utility.ImageViewPager;

public class PreviewActivity extends FragmentActivity {

    private ImageViewPager articleVp;
    private LinearLayout web_activity_main;
    private Button close_btn;
    WebView myWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview);

        web_activity_main = (LinearLayout) findViewById(R.id.preview_main);
        close_btn = (Button) findViewById(R.id.close_btn);

        // The close button keeps all-caps text unless close_all_caps is false.
        if (!CoreConstant.close_all_caps) {
            close_btn.setAllCaps(false);
        }

        // initView must run before setAdapter, which uses articleVp.
        initView();

        setAdapter();

        List<String> yourArrayList = getIntent().getStringArrayListExtra("video_url_list");
        // Video wins over images: setAdapter has already run, so even when images exist the pager
        // is hidden here.
        if (yourArrayList != null && yourArrayList.size() > 0) {
            myWebView = (WebView) findViewById(R.id.wv_article_video);
            myWebView.setWebViewClient(new WebViewClient());
            WebSettings webSettings = myWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            myWebView.setWebChromeClient(new WebChromeClient());
            // The WebView's default user agent is replaced with a fixed desktop browser identity.
            myWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.110 Safari/537.36");

            articleVp.setVisibility(View.GONE);
            myWebView.setVisibility(View.VISIBLE);
            Log.d("mytag", "onCreate: videoUrlList::" + yourArrayList.size());
            Log.d("mytag", "onCreate: videoUrlList::" + yourArrayList.get(0));

            try {
                // Loading is posted to the view's message queue, so it runs after onCreate
                // returns. By then the client assigned further down in this same onCreate is
                // already in place.
                myWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        myWebView.loadUrl(yourArrayList.get(0));
                    }
                });
            } catch (Exception e) {
                Log.d("mytag", "onCreate: Exc::" + e);
            }

            try {
                myWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                        super.onReceivedError(view, req, rerr);
                        Log.d("mytag", "onReceivedError PreviewActivity: " + rerr);
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                        Log.d("mytag", "onReceivedHttpError PreviewActivity: " + errorResponse);
                    }


                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private void initView() {
        articleVp = (ImageViewPager) findViewById(R.id.article_vp);
    }

    private void setAdapter() {
        List<String> yourArrayList = getIntent().getStringArrayListExtra("image_url_list");
        getIntent().getStringArrayListExtra("video_url_list");
        if (yourArrayList != null && yourArrayList.size() > 0) {
            articleVp.setVisibility(View.VISIBLE);
            ArticleImageAdapter articleAdapter = new ArticleImageAdapter(this, getSupportFragmentManager(), yourArrayList, true);
            // Two pages on each side of the current one are kept alive.
            articleVp.setOffscreenPageLimit(2);
            articleVp.setAdapter(articleAdapter);
        }
        // for secondry base
        if (CoreConstant.isBaseSecondry) {
            Bundle mDataBundle = getIntent().getExtras();
            int color = mDataBundle.getInt("color", 0);
            int textcolor = mDataBundle.getInt("textcolor", 0);

            // A value of 0 counts as absent, so a colour whose int value is 0 cannot be applied
            // through these extras.
            if (textcolor != 0) {
                close_btn.setTextColor(textcolor);
            }
            if (color != 0) {
                // Passing a background colour also switches the button to the close label in mixed
                // case, turns the pager black and gives the root layout that colour.
                close_btn.setText(getResources().getString(R.string.close));
                close_btn.setAllCaps(false);
                articleVp.setBackgroundColor(getResources().getColor(R.color.black));
                web_activity_main.setBackgroundColor(color);

            }
        }
    }

    public void onCloseButtonClicked(View v) {
        finish();
    }
}
