package com.ee.jaldatix.core.interfaces;

/**
 * Receives the URL of a search the user started.
 */
public interface OnSearchQueryListner {
    void onSearchQuery(String url);
}
