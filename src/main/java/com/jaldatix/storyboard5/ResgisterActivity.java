package com.jaldatix.storyboard5;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.ee.jaldatix.core.constants.CoreConstant;

/**
 * Shows the web page named by the "loadWebUrl" extra: a URL such as the register page, or
 * "forget_password" for the forgot-password page. Links open in the same view.
 */
public class ResgisterActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String url = getIntent().getStringExtra("loadWebUrl");
		webView.loadUrl("forget_password".equals(url) ? CoreConstant.ArticlesAPI_ForgotPassURL : url);
	}
}
