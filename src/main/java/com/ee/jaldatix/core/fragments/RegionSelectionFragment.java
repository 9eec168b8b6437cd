/*
 * Shows the regions saved in shared preferences as a vertical list whose rows come from
 * RegionAdapter. The activity is passed to the adapter twice, as its first and third arguments.
 */
package com.ee.jaldatix.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.adapters.RegionAdapter;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.region.Region;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the regions the app stored under CoreConstant.REGION_SETTINGS; RegionAdapter applies a
 * choice.
 */
public class RegionSelectionFragment extends Fragment {

    /** The screen that was showing when the region choice was opened. */
    public Fragment currentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_region_selection, container, false);
        RecyclerView regionRv = view.findViewById(R.id.region_rv);
        regionRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Reread each time the view is created, so a region list saved while this screen was off
        // shows when it returns.
        List<Region> regions = SharedPreferenceManager.getRegionSettings(getActivity(), CoreConstant.REGION_SETTINGS);
        // A null result, as when no regions are saved, becomes an empty list, so the adapter
        // always gets a list and shows no rows.
        regionRv.setAdapter(new RegionAdapter(getActivity(), regions != null ? regions : new ArrayList<Region>(), getActivity()));
        return view;
    }
}
