package com.ee.jaldatix.core.manager.navigation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Groups the side menu: every SIDE_MENU_CATEGORY entry opens a group, keyed by its title, that
 * holds the SIDE_MENU entries after it. Entries before the first heading belong to no group.
 */
public class ExpandableListDataPump {

    public static LinkedHashMap<String, List<NavMenuDao>> getData(List<NavMenuDao> menu) {
        LinkedHashMap<String, List<NavMenuDao>> groups = new LinkedHashMap<>();
        List<NavMenuDao> current = null;
        for (NavMenuDao item : menu) {
            if (item.getNavigationType() == NavMenuDao.NavigationType.SIDE_MENU_CATEGORY) {
                current = new ArrayList<>();
                groups.put(item.getStringResId(), current);
            } else if (current != null) {
                current.add(item);
            }
        }
        return groups;
    }
}
