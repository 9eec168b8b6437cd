/*
 * My magazines screen on top of CoreChildActivity: the favourites content fills the core container
 * first, any side menu entry that is not a category heading replaces it, and back from the last
 * back-stack entry closes the screen.
 */
package com.ee.jaldatix.core.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;

/**
 * My magazines screen; shows the favourites content through the layout update listener.
 */
public class MyMagazineCoreActivity extends CoreChildActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs onSetup and sets the core layout first, so the container is present
        // when the listener fills it.
        super.onCreate(savedInstanceState);
        Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), CoreConstant.TAG_MYFAVOURITES);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        super.onItemClick(adapterView, view, position, id);
        NavMenuDao selectedItem = (NavMenuDao) adapterView.getAdapter().getItem(position);
        // Category headings open nothing; for them the click only closes the drawer, which super
        // does.
        if (!selectedItem.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {
            Core.getInstance().getNavController().setSelectedItem(selectedItem);
            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), selectedItem.getNavigationCallbackTag());
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the last back-stack entry finishes this screen as well.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        }
        super.onBackPressed();
    }
}
