package com.jaldatix.storyboard5;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.fragments.HelpViewPagerFragment;
import com.ee.jaldatix.core.fragments.NewsFragment;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.jaldatix.storyboard5.fragments.MagazineFragment;
import com.jaldatix.storyboard5.fragments.MyMagazineFragment;
import com.jaldatix.storyboard5.fragments.SubscribeFragment;
import com.jaldatix.storyboard5.listener.OnLayoutUpdateListener;
import com.jaldatix.storyboard5.listener.OnLoadNavigationMenuListener;

/**
 * The storyboard 5 start screen: the core header and store drawer, the tab's content, the support
 * button and the tabs (magazines, my magazines, account, news, help) below it.
 */
public class StoryBoard5Activity extends CoreChildActivity implements View.OnClickListener {

	private static final int[] TABS = {R.id.sb5_tab_magazines, R.id.sb5_tab_my_magazines, R.id.sb5_tab_account, R.id.sb5_tab_news, R.id.sb5_tab_help};
	/** Tab shown when this screen starts; the language dialog keeps the current one here. */
	private static int lastSelectedTab = 0;
	private int currentTab;

	@Override
	public boolean onSetup(CoreSetup coreSetup) {
		super.onSetup(coreSetup);
		coreSetup.setStotryboardType("SB5");
		coreSetup.setVariableStoreMainKey(getString(R.string.store_key));
		coreSetup.setMultiLanguageSupport(true);
		coreSetup.setLayoutUpdateListner(new OnLayoutUpdateListener());
		coreSetup.setOnLoadNavMenusListner(new OnLoadNavigationMenuListener());
		// The screens' sections, support page and store drawer; pages come from the content server.
		CoreConstant.showSupportButton = true;
		CoreConstant.supportUrl = CoreApiConstants.getStorePageUrl(getString(R.string.store_key), "support");
		CoreConstant.LoginScreen_Showsection_accountcreate = true;
		CoreConstant.LoginScreen_Showsection_membercode = true;
		CoreConstant.MultipleStoreCategories = true;
		// The magazines screen searches in its own field (on tablets); the header's search acts only in
		// article and magazine core screens, none of which storyboard 5 has, so it stays out of sight.
		CoreConstant.Show_Actionbar_searchview = false;
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_storyboard5, (ViewGroup) findViewById(getContentLayout()).getParent());
		for (int tab : TABS) {
			findViewById(tab).setOnClickListener(this);
		}
		switchTab(lastSelectedTab);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == v.getId()) {
				switchTab(i);
			}
		}
	}

	/** A store chosen in the drawer becomes the selected item, whose tag goes to the app's listener. */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		super.onItemClick(adapterView, view, position, id);
		NavMenuDao store = (NavMenuDao) adapterView.getAdapter().getItem(position);
		Core.getInstance().getNavController().setSelectedItem(store);
		Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), store.getNavigationCallbackTag());
	}

	@Override
	public void switchTab(int index) {
		currentTab = index;
		for (int i = 0; i < TABS.length; i++) {
			findViewById(TABS[i]).setSelected(i == index);
		}
		Fragment fragment;
		if (index == 0) {
			fragment = new MagazineFragment();
		} else if (index == 1) {
			fragment = new MyMagazineFragment();
		} else if (index == 2) {
			fragment = new SubscribeFragment(getContentLayout());
		} else if (index == 3) {
			fragment = new NewsFragment();
		} else {
			fragment = new HelpViewPagerFragment();
		}
		getSupportFragmentManager().beginTransaction().replace(getContentLayout(), fragment).commit();
	}

	@Override
	public int getCurrentTab() {
		return currentTab;
	}

	@Override
	public void setLastSelectedTab(int index) {
		lastSelectedTab = index;
	}
}
