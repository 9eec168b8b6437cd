/*
 * Displays a fixed contact page in a full-window WebView, with a title and a back button that
 * closes the screen. Edge-to-edge drawing is enabled, and the root view is padded by the
 * system-bar insets so content stays clear of the bars. The page address comes from CoreConstant
 * and passes through webview_call, which decides how it is loaded.
 */
package com.ee.jaldatix.core.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmcore.R;

public class CustomContactPageActivity extends AppCompatActivity {

    private WebView webView;
    private ImageButton ib_back_webv;
    private TextView tv_webview_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_custom_contact_page);
        // Each side is padded by the matching system-bar inset. The insets are returned unchanged,
        // so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        webView = findViewById(R.id.web_view);
        ib_back_webv = findViewById(R.id.ib_back_webv);
        tv_webview_title = findViewById(R.id.tv_webview_title);
        tv_webview_title.setText(getResources().getString(R.string.webview_contact));

        webView.setHorizontalScrollBarEnabled(false);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport scales the loaded page down to fit the
        // screen width.
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        ws.setBuiltInZoomControls(false);

        webview_call(CoreConstant.CustomcontactpageUrl);

        ib_back_webv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Any URL that contains ".pdf" anywhere, not only at its end, is prefixed with an online
     * document viewer address so the WebView can render it. A font size is set only for other
     * URLs: 20 when CommonUtility.isTablet is true, otherwise 25.
     */
    private void webview_call(String url) {
        Log.e("WebActivity", "Web Url: " + url);
        if (url.contains(".pdf")) {
            url = "https://docs.google.com/viewer?url=" + url;
            Log.e("WebActivity", "is a pdf " + url);
            webView.loadUrl(url);
        } else {
            if (CommonUtility.isTablet(this)) {
                webView.getSettings().setDefaultFontSize(20);
            } else {
                webView.getSettings().setDefaultFontSize(25);
            }
            webView.loadUrl(url);
        }
    }

}
