/*
 * Builds the side menu's entries and hands them to the core navigation controller. When
 * CoreConstant.categories is empty, loadMenuItems starts loading the article category filters and
 * the menu is built later in onMagazineFilterLoaded; otherwise it is built at once.
 */
package com.jaldatix.storyboard3.listener;

import android.content.Context;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.manager.navigation.OnLoadNavMenusListner;
import com.example.nmstoryboard3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the side menu: the app's screens (sb3_menu_titles / sb3_menu_tags), then one entry per
 * article category, whose tag "article_<index>" opens that page of the article pager.
 */
public class OnLoadNavigationMenuListener implements OnLoadNavMenusListner, MagazineFilter.OnMagazineFilterLoadedListener {

    private Context ctx;
    private ArrayList<NavMenuDao> navmenu;

    @Override
    public void loadMenuItems(Context ctx, ArrayList<NavMenuDao> navmenu) {
        // Both are kept because loadMenu may run later, from the filter callback.
        this.ctx = ctx;
        this.navmenu = navmenu;

        // With no categories yet, navmenu is left unchanged when this returns and is only filled
        // once the filter load calls back.
        if (CoreConstant.categories.length == 0) {
            MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.ARTICLE, this);
        } else {
            loadMenu();
        }
    }

    private void loadMenu() {
        // Clearing first keeps a repeated build from duplicating entries.
        navmenu.clear();
        String[] titles = ctx.getResources().getStringArray(R.array.sb3_menu_titles);
        String[] tags = ctx.getResources().getStringArray(R.array.sb3_menu_tags);
        // Titles and tags are paired by index, so the tags array needs at least as many items as
        // the titles array, in the same order.
        for (int i = 0; i < titles.length; i++) {
            navmenu.add(new NavMenuDao(NavMenuDao.NavigationType.SIDE_MENU, titles[i], tags[i]));
        }
        for (int i = 0; i < CoreConstant.categories.length; i++) {
            navmenu.add(new NavMenuDao(NavMenuDao.NavigationType.SIDE_MENU, CoreConstant.categories[i], "article_" + i));
        }
        Core.getInstance().getNavController().refreshAdapter();
        Core.getInstance().getNavController().setMenuAdapter();
    }

    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> filterList) {
        // The categories are set before loadMenu, which builds its category entries from
        // CoreConstant.categories.
        MagazineFilter.setCategories(filterList);
        loadMenu();
    }

}
