/*
 * Shows three horizontal sliders: downloaded editions, favourite editions and favourite pages
 * ("pinpoints"). Each slider is paged two items at a time, and a message replaces any slider with
 * nothing to show. Each time the fragment resumes, or a removal is reported through the listener,
 * the lists are read again and split into pages, and a new adapter is set on each pager with the
 * page count and a type key. A remove button toggles the static isRemoveEnabled flag and tells the
 * existing adapters without rebuilding them.
 */
package com.jaldatix.storyboard5.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.google.gson.Gson;
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboard5.adapters.MyMagazineAdapter;
import com.jaldatix.storyboard5.listener.OnRemoveButtonClickListener;

import nl.jaldatix.utility.BaseFileUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The host activity must be a CoreChildActivity, because initView casts it to that type.
 */
public class MyMagazineFragment extends Fragment implements View.OnClickListener, OnRemoveButtonClickListener {

    private ViewPager myMagazineVp;
    private ViewPager myFavoriteVp;
    private ViewPager myPinpointsVp;
    private RelativeLayout magazinesRl;
    private RelativeLayout favoritesRl;
    private RelativeLayout pinpointsRl;
    private TextView noMagazinesTv;
    private TextView noFavoritesTv;
    private TextView noPinpointsTv;
    private MyMagazineAdapter myMagazineAdapter;
    private MyMagazineAdapter myFavoriteAdapter;
    private MyMagazineAdapter myPinpointAdapter;
    /**
     * One scratch list is used by each slider in turn. It is cleared and refilled for magazines,
     * then favourites, then pinpoints, so after a refresh it holds the pinpoint entries.
     */
    private List<MagazineDetailDto> favoriteMagazineList = new ArrayList<>();
    /**
     * Only its entry count is read, as the page count for the adapter just built. It is
     * overwritten for each slider.
     */
    private HashMap<Integer, ArrayList<MagazineDetailDto>> magazineMap;
    private Button removeButton;
    private TextView myPinpointPageCountTv;
    /**
     * Static, so other classes can read whether remove mode is on. It is reset to false whenever
     * the view is created and toggled by the remove button.
     */
    public static boolean isRemoveEnabled = false;

    public MyMagazineFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_my_magazine1, container, false);
        initView(v);
        setListener();
        return v;
    }

    private void initView(View v) {
        myMagazineVp = (ViewPager) v.findViewById(R.id.my_magazine_vp);
        myFavoriteVp = (ViewPager) v.findViewById(R.id.my_favorite_vp);
        myPinpointsVp = (ViewPager) v.findViewById(R.id.my_pinpoints_vp);
        noMagazinesTv = (TextView) v.findViewById(R.id.no_magazines_tv);
        noFavoritesTv = (TextView) v.findViewById(R.id.no_favorites_tv);
        noPinpointsTv = (TextView) v.findViewById(R.id.no_pinpoints_tv);
        magazinesRl = (RelativeLayout) v.findViewById(R.id.my_magazines_rl);
        favoritesRl = (RelativeLayout) v.findViewById(R.id.my_favorites_rl);
        pinpointsRl = (RelativeLayout) v.findViewById(R.id.my_pinpoints_rl);
        removeButton = (Button) v.findViewById(R.id.remove_btn);
        myPinpointPageCountTv = (TextView) v.findViewById(R.id.my_pinpoints_page_tv);
        ((CoreChildActivity) getActivity()).findViewById(R.id.action_drawer_show).setVisibility(View.GONE);
        isRemoveEnabled = false;
    }

    private void setListener() {
        removeButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Rebuilt on every resume, so downloads or favourites changed elsewhere show up when the
        // user returns.
        setMyMagazineContent();
        super.onResume();
    }

    private void setMyMagazineContent() {
        /* for my magazine slider */
        favoriteMagazineList.clear();
        favoriteMagazineList.addAll(getMyMagazines(getActivity(), "magazine"));
        if (favoriteMagazineList != null && favoriteMagazineList.size() > 0) {
            // Pages hold two items. For example, five downloads give pages 1 and 2 with two each
            // and page 3 with one, so the adapter gets a count of 3.
            magazineMap = getFavoriteMagazines(2, favoriteMagazineList);
            magazinesRl.setVisibility(View.VISIBLE);
            noMagazinesTv.setVisibility(View.GONE);
            int sizeAdapter = magazineMap.entrySet().size();
            myMagazineAdapter = new MyMagazineAdapter(getChildFragmentManager(), sizeAdapter, "magazine", this);
            myMagazineVp.setAdapter(myMagazineAdapter);
        } else {
            noMagazinesTv.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the slider's space in the layout while the empty
            // message shows.
            magazinesRl.setVisibility(View.INVISIBLE);
        }

        /* for favorite magazine slider */
        if (favoriteMagazineList != null) {
            favoriteMagazineList.clear();
        }
        favoriteMagazineList.addAll(getMyMagazines(getActivity(), "favorite"));

        if (favoriteMagazineList != null && favoriteMagazineList.size() > 0) {
            magazineMap = getFavoriteMagazines(2, favoriteMagazineList);
            favoritesRl.setVisibility(View.VISIBLE);
            noFavoritesTv.setVisibility(View.GONE);
            int sizeAdapter = magazineMap.entrySet().size();
            myFavoriteAdapter = new MyMagazineAdapter(getChildFragmentManager(), sizeAdapter, "favorite", this);
            myFavoriteVp.setAdapter(myFavoriteAdapter);
        } else {
            noFavoritesTv.setVisibility(View.VISIBLE);
            favoritesRl.setVisibility(View.INVISIBLE);
        }

        /* for pinpoints magazine slider */
        if (favoriteMagazineList != null) {
            favoriteMagazineList.clear();
        }
        favoriteMagazineList.addAll(getMyMagazines(getActivity(), "pinpoint"));
        if (favoriteMagazineList != null && favoriteMagazineList.size() > 0) {
            magazineMap = getFavoriteMagazines(2, favoriteMagazineList);
            pinpointsRl.setVisibility(View.VISIBLE);
            noPinpointsTv.setVisibility(View.GONE);
            int sizeAdapter = magazineMap.entrySet().size();
            myPinpointAdapter = new MyMagazineAdapter(getChildFragmentManager(), sizeAdapter, "pinpoint", this);
            myPinpointsVp.setAdapter(myPinpointAdapter);
            // A new adapter starts at its first item, so the label is reset to page 1 before any
            // page is selected.
            myPinpointPageCountTv.setText("Page 1");
            // Replaces any listener set by an earlier refresh, so only one listener updates the
            // label.
            myPinpointsVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The position is zero-based, so one is added for the label; the third page
                    // reads "Page 3".
                    myPinpointPageCountTv.setText("Page " + (position + 1));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            noPinpointsTv.setVisibility(View.VISIBLE);
            pinpointsRl.setVisibility(View.INVISIBLE);
            if (myPinpointPageCountTv != null) {
                // Cleared so a stale page number is not left beside the empty message.
                myPinpointPageCountTv.setText("");
            }
        }
    }

    /**
     * The editions of a slider as the app keeps them: "magazine" the downloads, "favorite" the
     * favourite editions, "pinpoint" one entry per favourite page of a download.
     */
    public static List<MagazineDetailDto> getMyMagazines(Context context, String type) {
        // Favourites come from their own stored list. Both "magazine" and "pinpoint" start from
        // the downloaded list.
        List<MagazineDetailDto> kept = type.equals("favorite") ? FileUtility.getFavoriteMagazinesList(context) : FileUtility.getDownloadedMagazineList(context);
        List<MagazineDetailDto> result = new ArrayList<>();
        // Any type other than pinpoint returns the stored list as it is, or an empty list when
        // none is stored.
        if (kept == null || !type.equals("pinpoint")) {
            return kept != null ? kept : result;
        }
        for (MagazineDetailDto magazine : kept) {
            // Each favourite page stored under the edition's id yields one entry. An edition with
            // no favourite pages adds nothing.
            for (int page : BaseFileUtility.getFavoritePagesList(context, String.valueOf(magazine.id))) {
                // The Gson round trip makes a separate copy per page, so setting pageNumber on one
                // entry leaves the stored edition and the other entries unchanged.
                MagazineDetailDto pinpoint = new Gson().fromJson(new Gson().toJson(magazine), MagazineDetailDto.class);
                pinpoint.pageNumber = page;
                result.add(pinpoint);
            }
        }
        return result;
    }

    /* Splits the list into pages of the given size, keyed from 1. */
    public static HashMap<Integer, ArrayList<MagazineDetailDto>> getFavoriteMagazines(int rows, List<MagazineDetailDto> magDetailDtos) {
        HashMap<Integer, ArrayList<MagazineDetailDto>> map = new HashMap<>();
        ArrayList<MagazineDetailDto> magazineDtos = new ArrayList<>();
        int j = 1;
        // This is the number of items left over after the full pages, minus one. With rows 2 and
        // five items it is 5 % 2 - 1 = 0. When the list divides evenly it is -1 and never matches
        // below, because size - i is never negative.
        int count = magDetailDtos.size() % rows - 1;
        for (int i = 1; i <= magDetailDtos.size(); i++) {
            magazineDtos.add(magDetailDtos.get(i - 1));
            // A page is full: it is stored under the current key, a fresh list is started and the
            // key advances.
            if (((i % rows) == 0)) {
                map.put(j, magazineDtos);
                magazineDtos = new ArrayList<>();
                j++;
            } else if (count == magDetailDtos.size() - i) {
                if (count == 0) {
                    // The key is not advanced here, because no page follows.
                    map.put(j, magazineDtos);
                    magazineDtos = new ArrayList<>();
                }
                if (count >= 1) {
                    count = count - 1;
                }
            }
        }

        // Keys run from 1 to n with no gaps. An empty input gives an empty map.
        return map;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.remove_btn:
                // The button's label tracks the mode: "remove" means off and "clear" means on. A
                // label matching neither leaves the flag unchanged.
                if (removeButton.getText().toString().equals(getActivity().getString(R.string.remove))) {
                    MyMagazineFragment.isRemoveEnabled = true;
                    removeButton.setText(getString(R.string.clear));
                } else if (removeButton.getText().toString().equals(getActivity().getString(R.string.clear))) {
                    MyMagazineFragment.isRemoveEnabled = false;
                    removeButton.setText(getString(R.string.remove));
                }
                // Tells the existing adapters about the new mode without rebuilding them.
                setListContent();
                break;
            default:
                break;
        }
    }

    /**
     * Rereads the three lists only to decide which sliders have content. For each non-empty slider
     * that has an adapter, it calls notifyRemoveButton with that slider's index: 0 for magazines,
     * 1 for favourites and 2 for pinpoints. For an empty slider it shows that slider's message.
     */
    private void setListContent() {
        /* for my magazine slider */
        if (favoriteMagazineList != null) {
            favoriteMagazineList.clear();
        }
        favoriteMagazineList.addAll(getMyMagazines(getActivity(), "magazine"));
        if (favoriteMagazineList != null && favoriteMagazineList.size() > 0) {
            if (myMagazineAdapter != null) {
                myMagazineAdapter.notifyRemoveButton(0);
            }
        } else {
            noMagazinesTv.setVisibility(View.VISIBLE);
        }

        /* for favorite magazine slider */
        if (favoriteMagazineList != null) {
            favoriteMagazineList.clear();
        }
        favoriteMagazineList.addAll(getMyMagazines(getActivity(), "favorite"));
        if (favoriteMagazineList != null && favoriteMagazineList.size() > 0) {
            if (myFavoriteAdapter != null) {
                myFavoriteAdapter.notifyRemoveButton(1);
            }
        } else {
            noFavoritesTv.setVisibility(View.VISIBLE);
        }

        /* for pinpoints magazine slider */
        if (favoriteMagazineList != null) {
            favoriteMagazineList.clear();
        }
        favoriteMagazineList.addAll(getMyMagazines(getActivity(), "pinpoint"));
        if (favoriteMagazineList != null && favoriteMagazineList.size() > 0) {
            if (myPinpointAdapter != null) {
                myPinpointAdapter.notifyRemoveButton(2);
            }
        } else {
            noPinpointsTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRemoveClicked() {
        // A removal can empty a slider or change its page count, so all three adapters are
        // rebuilt.
        setMyMagazineContent();
    }
}
