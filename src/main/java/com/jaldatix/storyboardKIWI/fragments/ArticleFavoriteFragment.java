/*
 * Shows one page of a grid holding favorite articles, articles from one fixed category, or
 * downloaded magazines. newInstance stores the page index and the content type ("fav", "his" or
 * "mag") in the arguments. On every resume, setupContent reloads the full list from disk, splits
 * it with the MyMagazinesFragment helpers, picks this page's slice and sets a new adapter on the
 * grid. Taps are passed to a listener, which gets either the page's article list or the tapped
 * magazine's id.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.adapters.FavoriteArticleAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.OnMyMagazineContentClickListner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleDTO;

public class ArticleFavoriteFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static final String UPDATE_CONTENT_INTENT_FILTER = "com.jaldatix.storyboard1.fragments.ArticleFavoriteFragment.UpdateContentReceiver";
    Bundle bundle;
    private GridView favoriteGv;
    private List<ArticleDTO> favoriteArticlesList;
    private List<MagazineDetailDto> favoriteMagazinesList;
    private FavoriteArticleAdapter favoriteAdapter;
    private boolean isMagazine;
    /**
     * Receives grid taps. It is set by a constructor or, after the system re-creates the page,
     * taken from the parent fragment in onAttach.
     */
    private OnMyMagazineContentClickListner mListner;

    public ArticleFavoriteFragment() {
    }

    public ArticleFavoriteFragment(OnMyMagazineContentClickListner listner) {
        mListner = listner;
    }

    public ArticleFavoriteFragment(List<MagazineDetailDto> favoriteMagazinesList, boolean isMagazine, OnMyMagazineContentClickListner onMyMagazineContentClickListner, int pos) {
        this.favoriteMagazinesList = favoriteMagazinesList;
        this.isMagazine = isMagazine;
        this.mListner = onMyMagazineContentClickListner;
    }

    /**
     * The page index and type go in the arguments, so they survive re-creation. The listener
     * cannot be stored there, which is why onAttach restores it.
     */
    public static ArticleFavoriteFragment newInstance(int pos, String from, OnMyMagazineContentClickListner onMyMagazineContentClickListner) {
        ArticleFavoriteFragment fragment = new ArticleFavoriteFragment(onMyMagazineContentClickListner);
        Bundle bundle = new Bundle();
        bundle.putInt("currentPos", pos);
        bundle.putString("currentType", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Re-created by the system through the no-argument constructor, the page takes the
        // listener from the screen that holds it.
        if (mListner == null && getParentFragment() instanceof OnMyMagazineContentClickListner) {
            mListner = (OnMyMagazineContentClickListner) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_magazine_main, container, false);
        initView(view);
        // setupContent does nothing while this field is null, so a page created without arguments
        // stays empty.
        bundle = getArguments();
        return view;
    }

    @Override
    public void onResume() {
        // The content is rebuilt on every resume, before the base call, so favorites or downloads
        // changed while the page was away show up.
        setupContent();
        super.onResume();
        if (KIWIConstants.enableRecordScreen) {
            setScreenView();
        }
    }

    private void setScreenView() {
        FirebaseAnalytics firebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, this.getClass().getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    private void initView(View v) {
        favoriteGv = v.findViewById(R.id.favorite_article_gv);
        favoriteGv.setOnItemClickListener(this);
    }

    private void setupContent() {
        if (bundle != null) {
            int currentPos = bundle.getInt("currentPos");
            // currentType must not be null, because equalsIgnoreCase is called on it.
            String currentType = bundle.getString("currentType");
            // Only "mag" selects magazine mode, and every other type shows articles.
            if (currentType.equalsIgnoreCase("mag")) {
                isMagazine = true;
            } else {
                isMagazine = false;
            }
            if (currentType.equalsIgnoreCase("fav")) {
                List<ArticleDTO> articleDTOList = FileUtility.getFavArticlesList(Core.getInstance().getCoreSetup().getAppContext());

                if (articleDTOList != null && articleDTOList.size() > 0) {

                    // The helper is called with 3 and returns slices keyed by page. Keys start at
                    // 1, so page index 0 reads key 1. A missing key yields null, which is treated
                    // as an empty page below.
                    HashMap<Integer, ArrayList<ArticleDTO>> hashMap = MyMagazinesFragment.getFavoriteArticles(3, articleDTOList);
                    if (favoriteArticlesList != null) {
                        favoriteArticlesList.clear();
                    } else {
                        favoriteArticlesList = new ArrayList<>();
                    }
                    favoriteArticlesList = hashMap.get(currentPos + 1);
                } else {
                    favoriteArticlesList = null;
                }
            } else if (currentType.equalsIgnoreCase("his")) {
                // The "his" type reads the stored articles of one fixed category title, not a
                // separate history list.
                List<ArticleDTO> articleDTOList = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), "Laatste Nieuws");
                if (articleDTOList != null && articleDTOList.size() > 0) {
                    HashMap<Integer, ArrayList<ArticleDTO>> hashMap = MyMagazinesFragment.getFavoriteArticles(3, articleDTOList);
                    if (favoriteArticlesList != null) {
                        favoriteArticlesList.clear();
                    } else {
                        favoriteArticlesList = new ArrayList<>();
                    }
                    favoriteArticlesList = hashMap.get(currentPos + 1);
                } else {
                    favoriteArticlesList = null;
                }
            } else if (currentType.equalsIgnoreCase("mag")) {
                // With no downloaded magazines, favoriteMagazinesList keeps whatever it held
                // before.
                List<MagazineDetailDto> magazineList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
                if (magazineList != null && magazineList.size() > 0) {
                    HashMap<Integer, ArrayList<MagazineDetailDto>> favoriteMagazines = MyMagazinesFragment.getFavoriteMagazines(3, magazineList);
                    if (favoriteMagazinesList != null) {
                        favoriteMagazinesList.clear();
                    } else {
                        favoriteMagazinesList = new ArrayList<>();
                    }
                    favoriteMagazinesList = favoriteMagazines.get(currentPos + 1);
                }
            }
            // A magazine adapter is built even when the list is null. An article adapter is built
            // for the page list, or for an empty list when there is no page.
            if (isMagazine) {
                favoriteAdapter = new FavoriteArticleAdapter(getActivity(), favoriteMagazinesList, isMagazine);
            } else {
                if (favoriteArticlesList != null) {
                    favoriteAdapter = new FavoriteArticleAdapter(getActivity(), favoriteArticlesList);
                } else {
                    // A null article page becomes an empty list, so the adapter and onItemClick
                    // never receive null in article mode.
                    favoriteArticlesList = new ArrayList<>();
                    favoriteAdapter = new FavoriteArticleAdapter(getActivity(), favoriteArticlesList);
                }
            }
            if (favoriteAdapter != null) {
                favoriteGv.setAdapter(favoriteAdapter);
                favoriteAdapter.notifyGrid();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes this page's slice. For magazines, only the tapped item's id is passed.
        // For articles, the whole page list is passed with position and an id of 0.
        if (isMagazine) {
            mListner.onMyMagazineContentClickListner(isMagazine, position, null, favoriteMagazinesList.get(position).id);
        } else {
            mListner.onMyMagazineContentClickListner(isMagazine, position, favoriteArticlesList, 0L);
        }
    }


}
