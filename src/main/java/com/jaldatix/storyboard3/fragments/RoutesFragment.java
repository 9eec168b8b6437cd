/*
 * On creation, the route name is picked from the stored routes by selectedPageCount, and the
 * locations cached under that name are shown at once. An async request for that route's locations
 * then starts. A response that parses replaces both the cache and the rows, while a null or
 * unparsable response leaves the cached rows on screen. routeName is shared by view creation and
 * the callback, so the cache is written under the name it was read from.
 */
package com.jaldatix.storyboard3.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.route.RouteLocation;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.nmstoryboard3.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The locations of one route category: the selectedPageCount-th of the stored routes, or all
 * locations when no routes are stored. Each row shows a location's name and city.
 */
public class RoutesFragment extends Fragment implements CommonAsyncTask.OnAsyncTaskComplete {

    /**
     * Index into the stored routes; 0 by default.
     */
    private int selectedPageCount = 0;
    /**
     * Keeps this initial value when no route exists at the index, and is used as it stands for the
     * cache and the URL.
     */
    private String routeName = "";
    private ListView locationLv;

    public RoutesFragment() {
    }

    public RoutesFragment(int selectedPageCount) {
        this.selectedPageCount = selectedPageCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_routes, container, false);
        locationLv = (ListView) view.findViewById(R.id.route_lv);
        List<RouteLocation> routes = FileUtility.getRoutes(getActivity());
        // A null route list or an index past its end keeps the initial name instead of throwing.
        if (routes != null && selectedPageCount < routes.size()) {
            routeName = routes.get(selectedPageCount).name;
        }
        ((TextView) view.findViewById(R.id.route_title_tv)).setText(routeName);
        // Cached rows show first, so the list is filled before the network answers.
        showLocations(FileUtility.getRouteslocation(getActivity(), routeName));
        new CommonAsyncTask(CoreApiConstants.getlocationurl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), routeName), this).execute();
        return view;
    }

    @Override
    public void onTaskComplete(String result) {
        // Ignored when detached, since getActivity would then be null.
        if (result == null || !isAdded()) {
            return;
        }
        try {
            List<RouteLocationCategory> locations = Arrays.asList(new Gson().fromJson(result, RouteLocationCategory[].class));
            // The cache is written before the rows change, under the same name.
            FileUtility.writeRoutelocation(getActivity(), locations, routeName);
            showLocations(locations);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Log.d("mytag", "onTaskComplete routes EXC:: " + e);
        }
    }

    private void showLocations(List<RouteLocationCategory> locations) {
        List<String> rows = new ArrayList<>();
        if (locations != null) {
            for (RouteLocationCategory location : locations) {
                // Example: name "Museum" with city "Delft" gives "Museum, Delft"; a null city
                // gives "Museum".
                rows.add(location.city == null ? location.name : location.name + ", " + location.city);
            }
        }
        locationLv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }
}
