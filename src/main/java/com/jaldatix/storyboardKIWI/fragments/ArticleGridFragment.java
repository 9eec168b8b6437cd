package com.jaldatix.storyboardKIWI.fragments;

/**
 * One category page of article tiles: the storyboard 3 article grid under the KIWI name that the
 * KIWI listener tests for.
 */
public class ArticleGridFragment extends com.jaldatix.storyboard3.fragments.ArticleGridFragment {
}
