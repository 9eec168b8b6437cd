package com.jaldatix.storyboard5.listener;

import android.content.Context;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.manager.navigation.OnLoadNavMenusListner;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the store drawer: one entry per store of the app's main store key, as the server lists
 * them, tagged "magazine_" plus the store key.
 */
public class OnLoadNavigationMenuListener implements OnLoadNavMenusListner, Store.OnStoreLoadedListener {

	private ArrayList<NavMenuDao> navmenu;

	@Override
	public void loadMenuItems(Context ctx, ArrayList<NavMenuDao> navmenu) {
		// Kept because the menu is filled later, when the stores arrive.
		this.navmenu = navmenu;
		Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), this);
	}

	@Override
	public void onStoreLoaded(List<StoreDto> data) {
		if (data != null) {
			navmenu.clear();
			for (StoreDto store : data) {
				navmenu.add(new NavMenuDao(NavMenuDao.NavigationType.SIDE_MENU, store.storeTitle, CoreConstant.TAG_MAGAZINE + "_" + store.storeKey));
			}
			Core.getInstance().getNavController().refreshAdapter();
			Core.getInstance().getNavController().setMenuAdapter();
		}
	}
}
