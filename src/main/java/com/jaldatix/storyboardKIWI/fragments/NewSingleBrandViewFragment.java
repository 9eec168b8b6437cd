/*
 * Builds a grid RecyclerView in code and asks Magazine to load the editions of one store from
 * FileUtility's stored store list. The fragment itself is the load listener. onMagazineLoaded
 * attaches an EditionsAdapter when the list is non-null and the fragment is still added.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.jaldatix.storyboardKIWI.adapters.EditionsAdapter;

import java.util.List;

/**
 * One store tab of the single-brand screen: the editions of the store at "StoreIndex" of the
 * stored store list, in a grid; a tap opens the edition's article list. storeIndex is the tab
 * selected last.
 */
public class NewSingleBrandViewFragment extends Fragment implements Magazine.OnMagazineLoadListenerWithUrl {

    /**
     * Static, so one value is shared by every instance; it is the fallback when no StoreIndex
     * argument is given.
     */
    public static int storeIndex;
    private RecyclerView editionsRv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        editionsRv = new RecyclerView(getActivity());
        // Three columns on tablets, two on phones.
        editionsRv.setLayoutManager(new GridLayoutManager(getActivity(), CommonUtility.isTablet(getActivity()) ? 3 : 2));
        List<StoreDto> stores = FileUtility.getStores(getActivity());
        // A StoreIndex argument wins; with no arguments, or no such key, storeIndex is used.
        int index = getArguments() != null ? getArguments().getInt("StoreIndex", storeIndex) : storeIndex;
        // With no stored stores or an index past the end, nothing loads and the grid stays empty.
        if (stores != null && index < stores.size()) {
            Magazine.startLoadingStoreMagazines(stores.get(index).storeKey, this);
        }
        return editionsRv;
    }

    @Override
    public void onMagazineLoaded(List<MagazineDetailDto> magazines, String url) {
        // The isAdded check stops the adapter from being built with a null activity after
        // detachment.
        if (magazines != null && isAdded()) {
            editionsRv.setAdapter(new EditionsAdapter(getActivity(), magazines));
        }
    }
}
