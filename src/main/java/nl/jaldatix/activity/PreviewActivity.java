/*
 * Full-screen preview that shows either a swipeable gallery of image URLs or, when video URLs are
 * passed, the first of them in a WebView. onCreate binds the views, then fills the gallery and
 * applies the optional color through setAdapter. If the video list is not empty, it then hides the
 * gallery and loads the WebView. All input comes from the intent extras image_url_list,
 * video_url_list and color, and the close button ends the activity.
 */
package nl.jaldatix.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.example.nmreaderlib.R;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.utility.ImageViewPager;

public class PreviewActivity extends FragmentActivity {


    private ImageViewPager articleVp;
    WebView myWebView;
    private Button close_btn;
    private LinearLayout web_activity_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview);

        // close_btn and web_activity_main must be bound before setAdapter, which styles both.
        web_activity_main = (LinearLayout) findViewById(R.id.preview_main);
        close_btn = (Button) findViewById(R.id.close_btn);
        initView();
        setAdapter();
        List<String> videoUrlList = getIntent().getStringArrayListExtra("video_url_list");
        // A null list means there is no video extra; an empty list is treated the same way, and
        // the image gallery stays visible.
        if (videoUrlList != null) {
            if (videoUrlList.size() > 0) {
                myWebView = (WebView) findViewById(R.id.wv_article_video);

                // This plain client is replaced further down before any page loads, because the
                // load is posted and runs only after onCreate returns.
                myWebView.setWebViewClient(new WebViewClient());
                myWebView.getSettings().setJavaScriptEnabled(true);
                myWebView.setWebChromeClient(new WebChromeClient());
                // Sends a desktop browser user agent string instead of the WebView default.
                myWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.110 Safari/537.36");
                articleVp.setVisibility(View.GONE);
                myWebView.setVisibility(View.VISIBLE);

                Log.d("mytag", "onCreate: videoUrlList::" + videoUrlList.size());
                Log.d("mytag", "onCreate: videoUrlList::" + videoUrlList.get(0));

                  try {
                    // Posting delays the load to a later UI-thread pass, by which time the custom
                    // WebViewClient is installed. Only the first URL in the list is ever loaded.
                    myWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            myWebView.loadUrl((videoUrlList.get(0)));
                        }

                    });

                } catch (Exception e) {
                    Log.d("mytag", "onCreate: Exc::" + e);
                }


                try {

                    myWebView.setWebViewClient(new WebViewClient() {

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {



                            // Loading the link in the same view and returning true keeps
                            // navigation inside this WebView instead of handing it to another app.
                            view.loadUrl(url);

                            return true;

                        }

                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);
                            // Load and HTTP errors are only logged; nothing is shown to the user.
                            Log.d("mytag", "onReceivedError PreviewActivity: "+error);
                        }

                        @Override
                        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                            super.onReceivedHttpError(view, request, errorResponse);
                            Log.d("mytag", "onReceivedHttpError PreviewActivity: "+errorResponse);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else
            Log.d("mytag", "onCreate: VideoUrl list Null");


    }

    private void initView() {
        articleVp = (ImageViewPager) findViewById(R.id.article_vp);
        web_activity_main = (LinearLayout) findViewById(R.id.preview_main);
    }

    private void setAdapter() {
        ArrayList<String> imageUrlList = getIntent().getStringArrayListExtra("image_url_list");
        // The adapter is set only for a non-empty list, so without images the pager has no
        // content.
        if (imageUrlList != null && imageUrlList.size() > 0) {
            ArticleImageAdapterReader articleImageAdapter = new ArticleImageAdapterReader(this, getSupportFragmentManager(),
                    imageUrlList, false);
            articleVp.setOffscreenPageLimit(2);
            articleVp.setAdapter(articleImageAdapter);
        }
        // A color of 0 is the default for a missing extra, so 0 itself cannot be requested. Any
        // other value relabels the close button, sets the pager background to black and tints the
        // root layout.
        int mColor = getIntent().getExtras().getInt("color", 0);

        /*Calling to change the color of Activity background*/
        if (mColor != 0) {
            close_btn.setText("Close");
            close_btn.setAllCaps(false);
            articleVp.setBackgroundColor(getResources().getColor(R.color.black));
            web_activity_main.setBackgroundColor(mColor);
        }
    }

    /**
     * Public with a single View parameter, the form an XML onClick handler takes; it just finishes
     * the activity.
     */
    public void onCloseButtonClicked(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("mytag", "onResume: PreviewActivityReader");
    }

}
