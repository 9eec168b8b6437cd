package com.jaldatix.storyboard5.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboard5.adapters.FavoriteMagazineAdapter;
import com.jaldatix.storyboard5.listener.OnRemoveButtonClickListener;

import java.util.List;

/**
 * 
 * This class shows a list of articles which user favorites
 *
 */
public class FavoriteMagazineFragment extends Fragment{

	// UI Objects
	private GridView favoriteGv;
	

	private Bundle bundle;

	public FavoriteMagazineFragment(){
		super();
	}

	private List<MagazineDetailDto> favoriteMagazinesList;
	public FavoriteMagazineAdapter favoriteAdapter;

	private OnRemoveButtonClickListener removeListener;

	/**
	 * The listener is stored in a field of the returned instance, not in the Bundle, so each
	 * newInstance call sets it only for the fragment it creates.
	 */
	public static FavoriteMagazineFragment newInstance(int currentPos, String currentType, OnRemoveButtonClickListener removeListenerCall){
		FavoriteMagazineFragment fragmentFavArticle = new FavoriteMagazineFragment();

		Bundle args = new Bundle();
		args.putInt("currentPos", currentPos);
		args.putString("currentType", currentType);
		fragmentFavArticle.removeListener = removeListenerCall;

		fragmentFavArticle.setArguments(args);

		return fragmentFavArticle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favorite, container, false);

		initView(view);

		setupContent();

		return view;
	}
	/**
	 * Initialize UI objects
	 */
	private void initView(View view){
		favoriteGv = (GridView) view.findViewById(R.id.favorite_article_gv);
	}

	/**
	 * This does nothing until setupContent has created an adapter.
	 */
	public void showRemoveButton(){
		if(favoriteAdapter != null){
			favoriteAdapter.setRemoveButtonVisible();
		}
	}

	@Override
	public void onResume() {
		
		// bundle is only assigned here, so the setupContent call from onCreateView does nothing
		// before the first resume.
		bundle = getArguments();

		setupContent();

		super.onResume();
	}

	private void setupContent() {

		if(bundle != null){
			final String mFragmentType = bundle.getString("currentType");
			// This page's editions of the slider, two a page as the slider counts its pages.
			favoriteMagazinesList = MyMagazineFragment.getFavoriteMagazines(2, MyMagazineFragment.getMyMagazines(getActivity(), mFragmentType)).get(bundle.getInt("currentPos") + 1);

			if(mFragmentType.equalsIgnoreCase("magazine")){

			}else if(mFragmentType.equalsIgnoreCase("favorite")){

			}else if(mFragmentType.equalsIgnoreCase("pinpoint")){

			}
			// A fresh adapter replaces the previous one on every resume, and showRemoveButton acts
			// on whichever adapter is current.
			favoriteAdapter = new FavoriteMagazineAdapter(getActivity(),favoriteMagazinesList, mFragmentType, removeListener);
			favoriteGv.setAdapter(favoriteAdapter);
			favoriteAdapter.notifyGrid(favoriteMagazinesList);
		}
	}

}
