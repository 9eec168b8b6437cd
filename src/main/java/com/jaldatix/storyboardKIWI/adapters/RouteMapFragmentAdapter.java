package com.jaldatix.storyboardKIWI.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.route.RouteLocation;
import com.ee.jaldatix.core.utility.FileUtility;
import com.jaldatix.storyboardKIWI.fragments.RouteItemFragment;

import java.util.List;

/**
 * The routes pager: one RouteItemFragment per route name in route_menu, with the route's banner
 * image from the stored routes. The last page is flagged so that loading it closes the routes
 * loader once lastItem (all routes fetched) is set.
 */
public class RouteMapFragmentAdapter extends FragmentStatePagerAdapter {

    private final String[] route_menu;
    private final boolean lastItem;

    public RouteMapFragmentAdapter(FragmentManager fm, ViewPager viewpager, String[] route_menu, boolean lastItem) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.route_menu = route_menu;
        this.lastItem = lastItem;
    }

    @Override
    public Fragment getItem(int position) {
        List<RouteLocation> routes = FileUtility.getRoutes(Core.getInstance().getCoreSetup().getAppContext());
        String image = routes != null && position < routes.size() && routes.get(position).image != null ? routes.get(position).image : "";
        return new RouteItemFragment(route_menu[position], position, route_menu, image, lastItem && position == getCount() - 1);
    }

    @Override
    public int getCount() {
        return route_menu == null ? 0 : route_menu.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return route_menu[position];
    }
}
