package com.ee.jaldatix.core.dto.news;

import com.ee.jaldatix.core.task.CommonAsyncTask;

import java.util.ArrayList;

/**
 * Fetches news content
 */
public class News {

    /** The items of a parsed feed (see CommonXmlParser.parseNews). */
    public ArrayList<NewsItemDTO> newsItemList = new ArrayList<>();

    /**
     * Fetches the XML real time and passes it to the listener, or an empty string if nothing was fetched
     * @param fetchURL URL to fetch the XML from
     * @param listener receives the XML as a string
     */
    public static void getXMLString(String fetchURL, final OnGetXMLStringListener listener) {
        // The download runs in a CommonAsyncTask and the listener is called from its completion
        // callback. A null result is passed on as "", so listeners never receive null and cannot
        // tell a failure from an empty response.
        new CommonAsyncTask(fetchURL, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                if (result != null) {
                    listener.OnGetXMLStringListener(result);
                } else {
                    listener.OnGetXMLStringListener("");
                }
            }
        }).execute();
    }

    /**
     * Implement this listener to receive the fetched XML string.
     */
    public interface OnGetXMLStringListener {
        void OnGetXMLStringListener(String result);
    }
}
