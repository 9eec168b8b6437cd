/*
 * Shows the store's RSS news in a WebView. On the first visit it shows a loader and requests the
 * feed. The callback parses the feed, builds HTML from a template asset, caches it in the static
 * htmlText and loads it. Later visits, even from new instances, reuse the cached HTML with no
 * network call for the life of the process. Links tapped in the page open WebActivity instead of
 * loading inside the WebView.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.news.News;
import com.ee.jaldatix.core.dto.news.NewsItemDTO;
import com.ee.jaldatix.core.parser.CommonXmlParser;
import com.example.nmcore.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import nl.jaldatix.ReaderConstants;

public class NewsFragment extends Fragment implements News.OnGetXMLStringListener {
    private ArrayList<NewsItemDTO> newsList;
    private WebView webView;
    private Dialog myLoader;
    /**
     * Shared by all instances; empty means the feed has not been rendered yet.
     */
    public static String htmlText = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        webView = (WebView) rootView.findViewById(R.id.news_webview);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new NewsWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(false);
        ((CoreChildActivity)getActivity()).findViewById(R.id.action_drawer_show).setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An empty cache triggers a fetch with this fragment as the listener. Otherwise the cached
        // page is shown at once.
        if (htmlText.equalsIgnoreCase("")) {
            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);
            News.getXMLString(CoreConstant.API_RSS_NEWS_URL + Core.getInstance().getCoreSetup().getVariableStoreMainKey(), this);
        } else {
            webView.loadDataWithBaseURL(null, htmlText, "text/html; charset=utf-8", "UTF-8", null);
        }
    }

    @Override
    public void OnGetXMLStringListener(String xmlString) {
        // The user may have left the screen before the feed arrived; a new visit loads it again.
        if (!isAdded()) {
            return;
        }
        CommonXmlParser xmlParser = new CommonXmlParser();
        News newsInstance = xmlParser.parseNews(xmlString);
        newsList = newsInstance.newsItemList;
        // Overwrites the shared cache, so later instances skip the fetch.
        htmlText = formHtmlText(getActivity(), newsList);
        webView.loadDataWithBaseURL(null, htmlText, "text/html; charset=utf-8", "UTF-8", null);
        if (myLoader != null) {
            myLoader.dismiss();
        }
    }

    /**
     * Splits the asset at [_SPLIT_]: the first part becomes the CSS in the head and the second is
     * the per-item template whose placeholders take each item's values. Title, date and link are
     * HTML-escaped, but the description goes in as raw HTML. An empty list gives the no-news
     * string, and an empty or unreadable asset gives an empty page.
     */
    private String formHtmlText(Context context, ArrayList<NewsItemDTO> newsList) {
        String newsItemFormat;
        String htmlText = "";
        String newsItemString = "";
        String temp_desc;
        if (newsList.size() > 0) {
            String fileText = getNewsStyleText(context);
            // Newlines are turned into spaces before splitting.
            fileText = fileText.replace("\n", " ");
            if (fileText.length() > 0) {
                // The asset must contain the [_SPLIT_] marker. Without it, splitText has one
                // element and reading splitText[1] throws.
                String[] splitText = fileText.split("\\[_SPLIT_\\]");
                htmlText = "<html><head><style>" + splitText[0];
                htmlText = htmlText + "</style></head><body>";
                newsItemFormat = splitText[1];
                for (int i = 0; i < newsList.size(); i++) {
                    newsItemString = newsItemFormat.replace("[*TITLE*]", TextUtils.htmlEncode(newsList.get(i).title))
                            .replace("[*DATE*]", TextUtils.htmlEncode(newsList.get(i).pubDate))
                            .replace("[*DESC*]", newsList.get(i).description);

                    // [*DESC_CLEARIMG*] gets the description with width= and height= renamed. For
                    // example, <img width="300"> becomes <img x-width="300">, which the browser
                    // ignores, so the image loses its fixed size.
                    if (newsItemString.contains("[*DESC_CLEARIMG*]")) {
                        temp_desc = newsList.get(i).description;
                        temp_desc = temp_desc.replace("width=", "x-width=");
                        temp_desc = temp_desc.replace("height=", "x-height=");

                        newsItemString = newsItemString.replace("[*DESC_CLEARIMG*]", temp_desc);
                    }

                    // [*LINK*] is replaced last, after the other placeholders, and each item is
                    // appended in list order.
                    htmlText = htmlText + newsItemString.replace("[*LINK*]", TextUtils.htmlEncode(newsList.get(i).link));
                }
                htmlText = htmlText + "</body></html>";
            } else {
                htmlText = "";
            }
        } else {
            htmlText = getResources().getString(R.string.no_news_availble);
        }
        return htmlText;
    }

    private String genrateNewsItemString(ArrayList<NewsItemDTO> newsList, String newsItemFormat) {
        String newsItems = "";
        for (int i = 0; i < newsItemFormat.length(); i++) {
            newsItems = newsItems.concat(String.format(newsItemFormat, newsList.get(i).link,
                            newsList.get(i).title, newsList.get(i).pubDate, newsList.get(i).description)
                    .trim());
        }
        return newsItems;
    }

    /**
     * Reads the whole Styling-News.txt asset into a string using the platform default charset. An
     * IOException gives an empty string.
     */
    private String getNewsStyleText(Context context) {
        InputStream is;
        String fileText = "";
        try {
            is = context.getAssets().open("Styling-News.txt");

            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();

            fileText = new String(buffer);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return fileText;
    }

    //Custom news webview
    private class NewsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("loadWebUrl", "news");
            intent.putExtra("newsUrl", url);
            startActivity(intent);
            return true;
        }
    }
}
