package com.jaldatix.storyboardKIWI.listener;

/** A magazine search hit: storyboard 3's SearchResponse under the name KIWI's listener uses. */
public class SearchResponse extends com.jaldatix.storyboard3.listener.SearchResponse {
}
