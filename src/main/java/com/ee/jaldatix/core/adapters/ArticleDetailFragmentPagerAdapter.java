/*
 * Builds an article detail fragment for each position of the feed list, handing it the shared
 * pager, page listener, date and origin flag, plus the adapter's public fragmentId and parent
 * fragment. The ViewPager reports the page it shows through setPrimaryItem, and getCurrentFragment
 * returns that page to callers.
 */
package com.ee.jaldatix.core.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragmentOnlyViewPager;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragmentWithViewPager;

import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

/**
 * One article detail page per article of the feed. The page on screen is the current fragment.
 * notifyDataSetChanged rebuilds every page, so a new font size reaches all of them.
 */
public class ArticleDetailFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final List<ArticleDTO> articles;
    private final ViewPager pager;
    private final boolean isfromactivity;
    private final String date;
    private final ArticleFeedDetailFragmentWithViewPager.onPageChangedListner listener;
    private ArticleFeedDetailFragmentWithViewPager currentFragment;
    /**
     * Read in getItem, so both public fields must be set before pages are created; pages already
     * made keep the values they were given.
     */
    public int fragmentId;
    public ArticleFeedDetailFragmentOnlyViewPager articleFeedDetailFragmentOnlyViewPager;

    public ArticleDetailFragmentPagerAdapter(FragmentManager fm, List<ArticleDTO> articles, ViewPager pager, boolean isfromactivity,
                                             String date, ArticleFeedDetailFragmentWithViewPager.onPageChangedListner listener) {
        // Only the page on screen is resumed; neighbouring pages kept by the pager stay merely
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.articles = articles;
        this.pager = pager;
        this.isfromactivity = isfromactivity;
        this.date = date;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        ArticleFeedDetailFragmentWithViewPager fragment =
                new ArticleFeedDetailFragmentWithViewPager(articles.get(position), isfromactivity, date, pager, listener);
        fragment.fragmentId = fragmentId;
        fragment.articleFeedDetailFragmentOnlyViewPager = articleFeedDetailFragmentOnlyViewPager;
        return fragment;
    }

    @Override
    public int getCount() {
        // The count follows the list passed in, which the adapter keeps by reference rather than
        // copying.
        return articles.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the pager that no existing page keeps its place, so every page is
        // dropped and rebuilt.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because getItem only ever creates ArticleFeedDetailFragmentWithViewPager
        // pages.
        currentFragment = (ArticleFeedDetailFragmentWithViewPager) object;
    }

    /**
     * Null until the pager first sets a primary item.
     */
    public ArticleFeedDetailFragmentWithViewPager getCurrentFragment() {
        return currentFragment;
    }
}
