/*
 * Fills the side navigation menu from string resources once article categories are available.
 * loadMenuItems keeps the context and target list in fields, then either builds the menu at once
 * or starts an asynchronous category load. That load's callback, onMagazineFilterLoaded, stores
 * the categories and then builds the menu, so the stored fields must still be valid when it fires.
 */
package com.jaldatix.storyboardKIWI.listener;

import android.content.Context;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.manager.navigation.OnLoadNavMenusListner;
import com.example.KIWI.R;

import java.util.ArrayList;
import java.util.List;

public class OnLoadNavigationMenuListener implements OnLoadNavMenusListner, MagazineFilter.OnMagazineFilterLoadedListener {

    private Context ctx;
    private ArrayList<NavMenuDao> navmenu;

    @Override
    public void loadMenuItems(Context ctx, ArrayList<NavMenuDao> navmenu) {
        this.ctx = ctx;
        this.navmenu = navmenu;

        // An empty category array means categories are not loaded yet; passing this object makes
        // the load return to onMagazineFilterLoaded.
        if (CoreConstant.categories.length == 0) {
            MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.ARTICLE, this);
        } else {
            loadMenu();
        }
    }

    private void loadMenu() {
        navmenu.clear();
        String[] titles = ctx.getResources().getStringArray(R.array.kiwi_menu_titles);
        String[] tags = ctx.getResources().getStringArray(R.array.kiwi_menu_tags);
        for (int i = 0; i < titles.length; i++) {
            // Each tag is a format string filled with the kiosk API base and store key; tags needs
            // at least as many entries as titles, so three titles give three menu items.
            navmenu.add(new NavMenuDao(NavMenuDao.NavigationType.SIDE_MENU, titles[i], String.format(tags[i], CoreConstant.API_BASE_KIOSK, CoreConstant.storeKey)));
        }
        Core.getInstance().getNavController().refreshAdapter();
        Core.getInstance().getNavController().setMenuAdapter();
    }

    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> filterList) {
        MagazineFilter.setCategories(filterList);
        loadMenu();
    }

}
