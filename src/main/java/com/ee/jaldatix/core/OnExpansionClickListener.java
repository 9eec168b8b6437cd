package com.ee.jaldatix.core;

import com.ee.jaldatix.core.manager.navigation.NavMenuDao;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Told of a click in the side menu: either a label item, or a child of the group titled title in
 * menu.
 */
public interface OnExpansionClickListener {
    void onNavClicked(LinkedHashMap<String, List<NavMenuDao>> menu, String title, int groupPosition, int childPosition, NavMenuDao item);
}
