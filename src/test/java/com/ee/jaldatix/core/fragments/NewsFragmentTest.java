package com.ee.jaldatix.core.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.example.nmcore.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import contentserver.TestServer;

/** C10: the news screen shows the RSS news of the app's store from the content server. */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void showsTheNewsOfTheAppsStore() throws InterruptedException {
        CoreSetup setup = Core.newInstance().getCoreSetup();
        setup.setLayoutUpdateListner((activity, containerId, tag) -> { });
        setup.setVariableStoreMainKey("KIWI");
        ArticleCoreActivity activity = Robolectric.buildActivity(ArticleCoreActivity.class).setup().get();
        NewsFragment.htmlText = "";
        NewsFragment news = new NewsFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.core_container_fl, news).commitNow();

        WebView webView = news.getView().findViewById(R.id.news_webview);
        for (int i = 0; i < 300 && shadowOf(webView).getLastLoadData() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String html = shadowOf(webView).getLastLoadData().data;
        assertTrue(html.contains("Kiosk app updated"));
        assertTrue(html.contains("Summer routes online"));
        assertFalse(html.contains("Museum season opens"));
    }
}
