/*
 * Turns a list of image URLs into pager pages, one ArticleImageFragment per URL. Each page is told
 * through its arguments which URL to load and whether it sits on a detail page.
 */
package com.ee.jaldatix.core.adapters;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ee.jaldatix.core.fragments.ArticleImageFragment;

import java.util.List;

public class ArticleImageAdapter extends FragmentStatePagerAdapter {
    private List<String> imgUrlList;
    private boolean mIsDetail;

    public ArticleImageAdapter(Activity context, FragmentManager fm, List<String> imgUrlList,boolean isDetail) {
        super(fm);
        this.imgUrlList = imgUrlList;
        this.mIsDetail = isDetail;

    }

    @Override
    public int getCount() {

        return imgUrlList.size();
    }

    /**
     * A new fragment is made on each call, with the URL and the detail flag passed as arguments,
     * so the fragment can rebuild them after the pager restores it.
     */
    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        ArticleImageFragment articleImageFragment = new ArticleImageFragment();
        bundle.putString("articleImageUrl", imgUrlList.get(position));
        bundle.putBoolean("isDetailPage", mIsDetail);
        articleImageFragment.setArguments(bundle);
        return articleImageFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces pages to be recreated on notifyDataSetChanged
        return POSITION_NONE;
    }


}
