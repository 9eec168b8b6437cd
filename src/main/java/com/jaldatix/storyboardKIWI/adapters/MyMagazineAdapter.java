/*
 * Shows a caller-given number of three-column article grids, one per pager position. getItem
 * builds a PageFragment for each position and puts the page number (position + 1) and the type
 * into its arguments. It also hands over the click listener directly, as a field. When its view is
 * created, each page reloads the whole favourite or history list from FileUtility, splits it with
 * MyMagazinesFragment.getFavoriteArticles(3, …) and takes the group for its own page number. A tap
 * reports the tapped index and that page's list to the listener.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ee.jaldatix.core.utility.FileUtility;
import com.jaldatix.storyboardKIWI.fragments.MyMagazinesFragment;
import com.jaldatix.storyboardKIWI.interfaces.OnMyMagazineContentClickListner;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

/**
 * One slider of the tablet my-magazines screen: size pages of three articles each, from the
 * favourite ("fav") or history ("his") articles; a tap goes to the listener.
 */
public class MyMagazineAdapter extends FragmentStatePagerAdapter {

    private final int size;
    private final String type;
    private final OnMyMagazineContentClickListner listener;

    public MyMagazineAdapter(FragmentManager fm, int size, String type, OnMyMagazineContentClickListner listener) {
        // With this behaviour only the visible page is resumed; neighbouring pages are created but
        // held at the started state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.size = size;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        PageFragment page = new PageFragment();
        // The listener travels as a plain field, not in the Bundle. A page that the pager rebuilds
        // from saved state therefore has a null listener, which the tap handler checks for.
        page.listener = listener;
        Bundle args = new Bundle();
        // Position 0 becomes page 1, position 1 becomes page 2, and so on.
        args.putInt("page", position + 1);
        args.putString("type", type);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        // The count is the caller's size and is not derived from the stored article lists.
        return size;
    }

    /**
     * One page: the articles of page number "page" (counted from 1, as MyMagazinesFragment pages
     * them) in a grid.
     */
    public static class PageFragment extends Fragment {
        OnMyMagazineContentClickListner listener;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Any type other than "fav", including a missing one, reads the history list.
            List<ArticleDTO> all = "fav".equals(getArguments().getString("type"))
                    ? FileUtility.getFavArticlesList(getActivity()) : FileUtility.getHistoryArticlesList(getActivity());
            // A null or empty list leaves articles null, so the grid is returned with no adapter
            // and no click handling.
            final ArrayList<ArticleDTO> articles = all == null || all.isEmpty() ? null
                    : MyMagazinesFragment.getFavoriteArticles(3, all).get(getArguments().getInt("page"));
            GridView grid = new GridView(getActivity());
            // Three columns match the three articles per page, so a full page fills one row.
            grid.setNumColumns(3);
            if (articles != null) {
                grid.setAdapter(new FavoriteArticleAdapter(getActivity(), articles));
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (listener != null) {
                            // The position is the index within this page's own list, not within
                            // the whole favourite or history list.
                            listener.onMyMagazineContentClickListner(false, position, articles, 0);
                        }
                    }
                });
            }
            return grid;
        }
    }
}
