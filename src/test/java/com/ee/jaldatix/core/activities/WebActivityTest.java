package com.ee.jaldatix.core.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C7 web pages: WebActivity loads the page its caller names, under each caller's extra. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private String loadedUrl(Intent intent) {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        return shadowOf(webView).getLastLoadedUrl();
    }

    private Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
    }

    @Test
    public void loadsTheNewsSubscribeAndLinkUrls() {
        assertEquals(CoreConstant.API_BASE_KIOSK + "news.html",
                loadedUrl(intent().putExtra("loadWebUrl", "news").putExtra("newsUrl", CoreConstant.API_BASE_KIOSK + "news.html")));
        assertEquals(CoreConstant.API_BASE_KIOSK + "subscribe.html",
                loadedUrl(intent().putExtra("loadWebUrl", "subscribe").putExtra("subscribeurl", CoreConstant.API_BASE_KIOSK + "subscribe.html")));
        assertEquals(CoreConstant.API_BASE_KIOSK + "link.html",
                loadedUrl(intent().putExtra("loadWebUrl", CoreConstant.API_BASE_KIOSK + "link.html")));
    }
}
