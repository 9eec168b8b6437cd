package com.jaldatix.storyboardKIWI;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ee.jaldatix.core.constants.CoreConstant;

/**
 * Shows the account web page the "loadWebUrl" extra names: "register", "reset_pass" and
 * "change_pass" (the change-password page), "forget_password", "extra_a" / "extra_b" /
 * "extra_c". Links open in the same view; back closes it.
 */
public class RegisterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getPageUrl(getIntent().getStringExtra("loadWebUrl")));
    }

    private static String getPageUrl(String page) {
        switch (String.valueOf(page)) {
            case "reset_pass":
            case "change_pass":
                return CoreConstant.ArticlesAPI_ResetPassURL;
            case "forget_password":
                return CoreConstant.ArticlesAPI_ForgotPassURL;
            case "extra_a":
                return CoreConstant.ArticlesAPI_ExtraA_URL;
            case "extra_b":
                return CoreConstant.ArticlesAPI_ExtraB_URL;
            case "extra_c":
                return CoreConstant.ArticlesAPI_ExtraC_URL;
            default:
                return CoreConstant.ArticlesAPI_RegisterURL;
        }
    }
}
