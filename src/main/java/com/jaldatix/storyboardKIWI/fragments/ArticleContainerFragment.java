package com.jaldatix.storyboardKIWI.fragments;

/**
 * The article screen for "article_N" tags: the storyboard 3 pager of article categories, opened
 * on page N; searches go to its first page.
 */
public class ArticleContainerFragment extends com.jaldatix.storyboard3.fragments.ArticleContainerFragment {

    public ArticleContainerFragment() {
    }

    public ArticleContainerFragment(int page) {
        super(page);
    }
}
