package com.ee.jaldatix.core.interfaces;

/**
 * Told that the article feed should be refreshed.
 */
public interface OnArticleUpdateListener {
    void onArticleUpdateListner(boolean update);
}
