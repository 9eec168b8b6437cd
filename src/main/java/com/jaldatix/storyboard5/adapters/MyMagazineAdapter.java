package com.jaldatix.storyboard5.adapters;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jaldatix.storyboard5.fragments.FavoriteMagazineFragment;
import com.jaldatix.storyboard5.listener.OnRemoveButtonClickListener;

/**
 * One slider of the my-magazines screen: pageCount pages, each a FavoriteMagazineFragment of the
 * given type ("magazine", "favorite" or "pinpoint").
 */
public class MyMagazineAdapter extends FragmentStatePagerAdapter {

	private final int pageCount;
	private final String type;
	private final OnRemoveButtonClickListener removeListener;
	private final SparseArray<FavoriteMagazineFragment> pages = new SparseArray<>();

	public MyMagazineAdapter(FragmentManager fm, int pageCount, String type, OnRemoveButtonClickListener removeListener) {
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		this.pageCount = pageCount;
		this.type = type;
		this.removeListener = removeListener;
	}

	@Override
	public Fragment getItem(int position) {
		FavoriteMagazineFragment page = FavoriteMagazineFragment.newInstance(position, type, removeListener);
		pages.put(position, page);
		return page;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	/**
	 * Redraws every page made so far, so each shows or hides its remove icons as
	 * MyMagazineFragment.isRemoveEnabled says. slider is 0 for magazines, 1 favorites, 2 pinpoints.
	 */
	public void notifyRemoveButton(int slider) {
		for (int i = 0; i < pages.size(); i++) {
			pages.valueAt(i).showRemoveButton();
		}
	}
}
