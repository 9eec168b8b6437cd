/*
 * Pager adapter that gives one tab per store, each titled with the store's storeTitle. Each page
 * is a new NewSingleBrandViewFragment that receives only its position as the "StoreIndex"
 * argument, not the StoreDto itself. FragmentStatePagerAdapter can destroy and recreate pages,
 * which are rebuilt from that saved argument.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ee.jaldatix.core.dto.store.StoreDto;
import com.jaldatix.storyboardKIWI.fragments.NewSingleBrandViewFragment;

import java.util.List;

public class SingleBrandTabsAdapter extends FragmentStatePagerAdapter {
    /**
     * Held by reference. The page count and the tab titles both follow this list.
     */
    List<StoreDto> storeList ;
    Activity context;

    public SingleBrandTabsAdapter(Activity context,FragmentManager mgr, List<StoreDto> storeList) {
        super(mgr);
        this.context = context;
        this.storeList = storeList;
    }


    @Override
    public Fragment getItem(int position) {

        Fragment fragment = new NewSingleBrandViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("StoreIndex", position);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getCount() {
        return storeList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return storeList.get(position).storeTitle;
    }
}
