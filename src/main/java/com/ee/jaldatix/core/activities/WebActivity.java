package com.ee.jaldatix.core.activities;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ee.jaldatix.core.fragments.WebViewFragment;

/**
 * Shows a web page in a WebViewFragment, which reads the intent's extras: "loadWebUrl" names the
 * page kind ("news" with "newsUrl", "route" with "routeurl", "webview" / "about" / "subscribe"
 * ... with "url") and "color", "textcolor", "closetext" style it. The activity finishes when the
 * fragment's close button removes it.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        String page = args.getString("loadWebUrl");
        if (args.containsKey("subscribeurl") && !args.containsKey("url")) {
            args.putString("url", args.getString("subscribeurl"));
        }
        // Callers that pass a link itself as "loadWebUrl", or only a "url", get that page loaded.
        if (page == null) {
            args.putString("loadWebUrl", "webview");
        } else if (page.startsWith("http")) {
            args.putString("loadWebUrl", "about");
            args.putString("url", page);
        }
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (!isChangingConfigurations()) {
                    finish();
                }
            }
        }, false);
        if (savedInstanceState == null) {
            WebViewFragment fragment = new WebViewFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
