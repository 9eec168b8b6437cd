package com.jaldatix.storyboard3.fragments;

import android.os.Bundle;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.utility.FileUtility;

import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

/**
 * The article reader of storyboard 3: the core article detail pager opened on one article of a
 * grid list.
 */
public class ArticleDetailFragment extends com.ee.jaldatix.core.fragments.ArticleDetailFragment {

    /**
     * The framework re-creates the reader through this constructor, after a rotation for example;
     * the list and position then come from the arguments.
     */
    public ArticleDetailFragment() {
    }

    public ArticleDetailFragment(List<ArticleDTO> articleList, int selectedPos, String categoryTitle, boolean isFavoriteArticle) {
        super(articleList, selectedPos, categoryTitle, isFavoriteArticle);
    }

    /**
     * Shows the article at the pager's position, on opening and after each previous / next slide,
     * and adds it to the reading history.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setDetails(articleList.get(selectedPos));
        FileUtility.addArticleToHistory(Core.getInstance().getCoreSetup().getAppContext(), articleList.get(selectedPos));
        super.onActivityCreated(savedInstanceState);
    }
}
