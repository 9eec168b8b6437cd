package com.ee.jaldatix.core.fragments;

import nl.jaldatix.dto.ArticleDTO;

/**
 * The feed article detail screen for one article. It is ArticleFeedDetailFragmentWithViewPager
 * (the article with its image pager) under the name its callers use.
 */
public class ArticleFeedDetailFragment extends ArticleFeedDetailFragmentWithViewPager {

    public ArticleFeedDetailFragment(ArticleDTO articleObj, boolean isfromactivity, String date) {
        super(articleObj, isfromactivity, date);
    }

    public ArticleFeedDetailFragment(ArticleDTO articleObj, boolean isfromactivity, String date, String countPosition, int fragmentId) {
        super(articleObj, isfromactivity, date, countPosition, fragmentId);
    }

    public ArticleFeedDetailFragment(ArticleDTO articleObj, boolean isfromactivity, String date, String countPosition, boolean isKiwi) {
        super(articleObj, isfromactivity, date, countPosition, isKiwi);
    }

    /** Opened from a category list; the screen shows the category the article itself names. */
    public ArticleFeedDetailFragment(ArticleDTO articleObj, boolean isfromactivity, String date, String countPosition, int fragmentId,
                                     boolean isKiwi, String categoryName) {
        super(articleObj, isfromactivity, date, countPosition, isKiwi);
        this.fragmentId = fragmentId;
    }
}
