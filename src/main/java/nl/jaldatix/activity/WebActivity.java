/*
 * Opens the URL from the loadWebUrl extra in a WebView and shows a loader dialog until the page
 * finishes. The optional closetext extra relabels the close button, which finishes the activity.
 */
package nl.jaldatix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.nmreaderlib.R;

import nl.jaldatix.ReaderConstants;

public class WebActivity extends Activity {

	private WebView webView;
	private Dialog myLoader;
	private Button close_btn;
	private String webUrl;
	private LinearLayout web_activity_main;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);
	       setContentView(R.layout.activity_readerwebview);
			web_activity_main = (LinearLayout)findViewById(R.id.web_activity_main);
			close_btn = (Button) findViewById(R.id.close_btn);

	       Bundle extras = getIntent().getExtras();
	       webUrl = extras.getString("loadWebUrl");

		   String text = extras.getString("closetext", null);

		  Log.e("text", "== " +text);

		   if (text != null) {
			   close_btn.setText(text);
		   }


	       webView = (WebView) findViewById(R.id.web_view);
	       // Enables JavaScript, a wide viewport with overview mode so pages open zoomed out to
	       // fit the width, and built-in pinch zoom.
	       webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setBuiltInZoomControls(true);
	   		webView.setWebViewClient(new WebViewClient()
	       {

				  @Override
				  public boolean shouldOverrideUrlLoading(WebView view, String url) {

					  // Links open in this same WebView rather than in another app.
					  view.loadUrl(url);
					  return true;
				  }

				  @Override
                public void onPageFinished(WebView view, String url) {
                             super.onPageFinished(view, url);
                             // The dialog is dismissed whenever any page load finishes, including
                             // later navigations.
                             if (myLoader != null) {
                            	 myLoader.dismiss();
                             }
                }
            });

	   		// The dialog is created and shown before loadUrl, so the first onPageFinished finds it
	   		// to dismiss; tapping outside it also cancels it early.
	   		myLoader = ReaderConstants.showDialog(this);
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);

           webView.loadUrl(webUrl);

	   }

	private void webview_call(Bundle extras, String url) {
		// Missing color or textcolor keys read as 0.
		int mColor = extras.getInt("color");
		int textColor = extras.getInt("textcolor");
		close_btn.setAllCaps(false);
		close_btn.setTextColor(textColor);
		web_activity_main.setBackgroundColor(mColor);
			webView.loadUrl(url);
	}

	public void onCloseButtonClicked(View view) {
		finish();
	}

}
