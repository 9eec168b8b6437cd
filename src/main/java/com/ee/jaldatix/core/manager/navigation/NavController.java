/*
 * Builds and drives the navigation drawer and custom toolbar of a CoreChildActivity.
 * createNavigationDrawer must run first: it stores the activity, the two click listeners and the
 * drawer, list and toolbar views in fields, then wires the search, radio, region, language and
 * tablet segment controls according to CoreConstant flags and the CoreSetup singleton.
 * refreshAdapter filters the shared menu list mNavMenuDataList down to side-menu entries and
 * builds either a NavAdapter for the plain ListView or a CustomExpandableListAdapter when
 * CoreConstant.NewNavigationController is set, and setMenuAdapter attaches whichever one that flag
 * selects. Segment, group, child and label clicks are turned into page tags or menu items and
 * handed to the CoreSetup layout-update listener or the OnExpansionClickListener, with segment
 * clicks gated by a login check.
 */
package com.ee.jaldatix.core.manager.navigation;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreMainKiwiActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.OnExpansionClickListener;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.MusicUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.SegmentedGroup;
import com.example.nmcore.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as the checked-change listener of the tablet segment bar and as the label-click listener
 * that refreshAdapter passes as `this` into CustomExpandableListAdapter.
 */
public class NavController implements RadioGroup.OnCheckedChangeListener, OnLabelClickListener {

    /**
     * Holds only the SIDE_MENU_CATEGORY entries, rebuilt on every refreshAdapter; onGroupClick and
     * onClick look items up here by group or label position, so those positions are read against
     * this list's order.
     */
    List<NavMenuDao> expandableGroupDetail = new ArrayList<>();
    // nav drawer title
    private CharSequence mDrawerTitle;

    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mDrawerList;
    private ExpandableListView mDrawerExpList;

    private NavAdapter mNavAdapter;
    private CustomExpandableListAdapter customExpandableListAdapter;

    /**
     * Full menu model; callers fill it through getNavigationOptions, and refreshAdapter only reads
     * it, keeping SIDE_MENU and SIDE_MENU_CATEGORY entries.
     */
    private ArrayList<NavMenuDao> mNavMenuDataList = new ArrayList<NavMenuDao>();

    private ViewGroup mDrawerHolder;

    private AdapterView.OnItemClickListener onItemClickListener;
    private OnExpansionClickListener expansionClickListener;

    private CoreChildActivity mActivity;
    private CoreMainKiwiActivity mActivityKiwi;
    /**
     * Static, so every instance shares one drawer reference and the most recent
     * createNavigationDrawer call decides which layout it points to.
     */
    public static DrawerLayout mDrawerLayout;
    public RadioButton actionSegmentRB;

    private ImageView actionLogoIV;
    ActionBar mActionBar;
    private ImageView mShowDrawerIV;
    private SearchView actionSearchView;
    private Spinner actionSearchSpinner;
    private ImageView actionSettingIV, radioIV, actionLanguageIV, actionRegion;
    private SegmentedGroup actionSegmentedGroup;
    private ImageView actionSettingButton;

    private NavMenuDao selectedItem;

    private Toolbar mToolbar;

    public interface NavControllerInterface {
        void onSearchClicked();

        void onSearchIconClicked();
    }

    public NavControllerInterface listnerr;
    private ImageView actionFilterIV;

    public void setSearchListner(NavControllerInterface listnerr) {
        this.listnerr = listnerr;
    }

    /**
     * Maps each group title to its child items; as a LinkedHashMap it keeps insertion order, so
     * expandableListTitle, built from its key set, lines up with group positions in the expandable
     * list.
     */
    LinkedHashMap<String, List<NavMenuDao>> expandableListDetail;
    List<String> expandableListTitle;

    /**
     * Must run before the other methods, since nearly all of them dereference fields set here;
     * setup steps sit in separate try blocks so a view missing from one layout does not stop the
     * steps that follow.
     */
    public void createNavigationDrawer(CoreChildActivity activity,
                                       AdapterView.OnItemClickListener listener, OnExpansionClickListener listener2) {
        // If fetching the setup throws, setup stays null and the later setup.isActionBarVisible
        // call throws into the outer catch, so the whole toolbar section is skipped.
        CoreSetup setup = null;
        boolean drawerPaddingNeeded = false;
        try {
            setup = Core.getInstance().getCoreSetup();
            Log.e("nav_control", "nav");
            drawerPaddingNeeded = CoreConstant.DrawerPadding;
            mActivity = activity;
            onItemClickListener = listener;
            expansionClickListener = listener2;
            mDrawerTitle = activity.getTitle();
            mDrawerLayout = (DrawerLayout) activity
                    .findViewById(R.id.drawer_layout);
            // Locking closed blocks the swipe gesture; the drawer is then opened and closed only
            // through openDrawer and closeDrawer in toggleDrawer and hideDrawer.
            if (mDrawerLayout != null) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            mDrawerHolder = (ViewGroup) activity
                    .findViewById(R.id.left_drawer);
            mDrawerList = (ListView) activity
                    .findViewById(R.id.left_drawer_list);
            mDrawerExpList = (ExpandableListView) activity.findViewById(R.id.expandableListView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The same flag decides which adapter refreshAdapter builds and setMenuAdapter
            // attaches, so the visible list is always the one that receives data.
            if (CoreConstant.NewNavigationController) {
                mDrawerExpList.setVisibility(View.VISIBLE);
                mDrawerList.setVisibility(View.GONE);
            } else {
                mDrawerExpList.setVisibility(View.GONE);
                mDrawerList.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the plain list is adjusted; if that view is absent in the layout the exception is
        // ignored.
        if (drawerPaddingNeeded) {
            try {
                mDrawerList.setPadding(0, 0, 0, 0);
                mDrawerList.setDividerHeight(0);
            } catch (Exception ex) {
            }
        }
        // The toolbar is installed as the support action bar first so getSupportActionBar below
        // returns it rather than whatever bar the theme supplies.
        mToolbar = mActivity
                .findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mActivity.setSupportActionBar(mToolbar);
        }
        mActionBar = mActivity.getSupportActionBar();

        mShowDrawerIV = mActivity.findViewById(R.id.action_drawer_show);

        try {
            // Toolbar controls are wired only when the setup reports a visible action bar and the
            // static loadActionbar switch is on; otherwise the else branch hides the toolbar.
            if (setup.isActionBarVisible() && CoreChildActivity.loadActionbar) {
                if (CoreConstant.ShowLeftMenu) {
                    // With the left menu enabled, the drawer icon hands its clicks to
                    // NavigationHandler; without it, the icon is hidden and the drawer stays
                    // locked closed.
                    mShowDrawerIV.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NavigationHandler.handleClickAction(mActivity, v);
                        }
                    });
                } else {
                    if (mShowDrawerIV != null) {
                        mShowDrawerIV.setVisibility(View.GONE);
                    }

                    try {
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                actionSettingIV = mActivity.findViewById(R.id.action_bar_settings);

                actionSegmentedGroup = (SegmentedGroup) mActivity.findViewById(R.id.segment_radio_text);

                // The radio icon is looked up and configured only when the current app name does
                // not contain the given text; otherwise radioIV stays unset.
                if (!setup.getCurrentAppName().contains("Schietsport")) {
                    radioIV = mActivity.findViewById(R.id.action_radio);
                    if (CoreConstant.TopMenuEnableRadio) {
                        // Load binds the player to the icon before the click handler starts
                        // playback through the same singleton.
                        MusicUtility.getInstance().Load(mActivity, radioIV);
                        radioIV.setVisibility(View.VISIBLE);
                        radioIV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MusicUtility.getInstance().startMusic();
                            }
                        });
                    } else {
                        radioIV.setVisibility(View.GONE);
                    }
                }

                // The segment bar is configured only on tablets; on phones it is left as the
                // layout defines it.
                if (CommonUtility.isTablet(mActivity)) {
                    if (CoreConstant.ShowTopMenu) {
                        // Each RadioButton child i is labelled with CoreConstant.menuItems[i], so
                        // menuItems needs at least as many entries as the group has children; an
                        // empty label hides that button, e.g. four children with labels "A", "",
                        // "C", "D" hide the second one and pass true, false, true, true to
                        // notifyActiveItems.
                        Boolean[] atLeastOneDataAvailable = new Boolean[actionSegmentedGroup.getChildCount()];
                        for (int i = 0; i < actionSegmentedGroup.getChildCount(); i++) {

                            String str = CoreConstant.menuItems[i];
                            ((RadioButton) actionSegmentedGroup.getChildAt(i)).setText(str);
                            atLeastOneDataAvailable[i] = !(str.isEmpty());
                            if (!atLeastOneDataAvailable[i]) {
                                ((RadioButton) actionSegmentedGroup.getChildAt(i)).setVisibility(View.GONE);
                            }
                        }

                        actionSegmentedGroup.notifyActiveItems(atLeastOneDataAvailable);
                        // Registered after the labels are set, so clicks are routed to
                        // onCheckedChanged below.
                        actionSegmentedGroup.setOnCheckedChangeListener(this);

                    } else {
                        // Without a top menu the tablet hides both the segment bar and the
                        // settings icon.
                        actionSegmentedGroup.setVisibility(View.GONE);
                        actionSettingIV.setVisibility(View.GONE);
                    }
                }

                if (CoreConstant.isShowRegion) {
                    actionRegion = mActivity.findViewById(R.id.action_region);
                    actionRegion.setVisibility(View.VISIBLE);
                    // Tapping the region icon asks the layout-update listener to load the
                    // TAG_REGION page into core_container_fl.
                    actionRegion.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Core.getInstance()
                                    .getCoreSetup()
                                    .getLayoutUpdateListner()
                                    .onLayoutUpdateListner(mActivity, R.id.core_container_fl,
                                            CoreConstant.TAG_REGION);
                        }
                    });
                }

                if (Core.getInstance().getCoreSetup().isMultiLanguageSupport()) {
                    actionLanguageIV = mActivity.findViewById(R.id.action_bar_language);
                    actionLanguageIV.setVisibility(View.VISIBLE);
                    // The click passes the icon's own tag string as the page key, so whoever sets
                    // that tag picks the target page; getLanguageFlag exposes this view to
                    // callers.
                    actionLanguageIV.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Core.getInstance()
                                    .getCoreSetup()
                                    .getLayoutUpdateListner()
                                    .onLayoutUpdateListner(mActivity, R.id.core_container_fl,
                                            v.getTag().toString());
                        }
                    });
                }
                actionSearchSpinner = mActivity
                        .findViewById(R.id.action_bar_search_spinner);
                // The sort spinner starts hidden and every search state change below hides it
                // again.
                actionSearchSpinner.setVisibility(View.GONE);
                String sorting[] = CoreConstant.ArticlesAPI_Sort_Name;
                ArrayAdapter<String> adapterSearch = new ArrayAdapter<String>(mActivity,
                        R.layout.search_sort_spinner_item, R.id.search_sort_item_tv, sorting);

                actionLogoIV = mActivity.findViewById(R.id.action_bar_logo);
                actionSearchView = mActivity.findViewById(R.id.ab_search_view);
                if (!CoreConstant.Show_Actionbar_searchview) {
                    actionSearchView.setVisibility(View.GONE);
                }
                // search_src_text is the id of the EditText inside the search widget; the lookup
                // can return null, hence the check before colouring it.
                EditText etSearch = (EditText) actionSearchView.findViewById(androidx.appcompat.R.id.search_src_text);
                if (etSearch != null) {
                    etSearch.setTextColor(mActivity.getResources().getColor(R.color.header_Search_text_color));
                    etSearch.setHintTextColor(mActivity.getResources().getColor(R.color.white));
                }

                actionLogoIV.clearColorFilter();

                RelativeLayout action_bar_content = mActivity.findViewById(R.id.header);
                // Article and magazine activities, and any activity when KIWISeachShow is set,
                // replace the header colours just applied with searchbar_textcolor for both text
                // and hint.
                if (mActivity instanceof ArticleCoreActivity || mActivity instanceof MagazineCoreActivity) {
                    EditText etSearch1 = (EditText) actionSearchView.findViewById(androidx.appcompat.R.id.search_src_text);
                    if (etSearch1 != null) {
                        etSearch1.setTextColor(mActivity.getResources().getColor(R.color.searchbar_textcolor));
                        etSearch1.setHintTextColor(mActivity.getResources().getColor(R.color.searchbar_textcolor));
                    }
                } else if (CoreConstant.KIWISeachShow) {
                    EditText etSearch1 = (EditText) actionSearchView.findViewById(androidx.appcompat.R.id.search_src_text);
                    if (etSearch1 != null) {
                        etSearch1.setTextColor(mActivity.getResources().getColor(R.color.searchbar_textcolor));
                        etSearch1.setHintTextColor(mActivity.getResources().getColor(R.color.searchbar_textcolor));
                    }
                } else {
                    Log.e("visible", "== " + getVisibleFragment());
                }

                // A tap on the search icon takes one of three paths: dialog mode collapses the
                // view at once and calls onSearchClicked, bottom-dialog mode collapses it and
                // calls onSearchIconClicked, and inline mode hides the phone logo or tablet
                // segment bar to make room and clears the query.
                actionSearchView.setOnSearchClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Both dialog modes do nothing beyond iconifying when no listener was
                        // registered through setSearchListner.
                        if (CoreConstant.showSearchAsDialog) {
                            actionSearchView.setIconified(true);
                            if (listnerr != null) {
                                listnerr.onSearchClicked();
                            }

                        } else if (CoreConstant.showSearchFromBottomDialog) {
                            try {
                                actionSearchView.setIconified(true);
                                if (listnerr != null) {
                                    listnerr.onSearchIconClicked();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            actionSearchSpinner.setVisibility(View.GONE);
                            if (!CommonUtility.isTablet(mActivity)) {
                                actionLogoIV.setVisibility(View.GONE);
                            }
                            // The drawer icon is forced back to the state ShowLeftMenu dictates,
                            // since other code paths can change its visibility.
                            if (CoreConstant.ShowLeftMenu) {
                                mShowDrawerIV.setVisibility(View.VISIBLE);
                            } else {
                                mShowDrawerIV.setVisibility(View.GONE);
                            }

                            actionSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                            actionSearchView.setQuery("", true);

                            if (CommonUtility.isTablet(mActivity)) {
                                actionSegmentedGroup.setVisibility(View.GONE);
                            }
                        }
                    }
                });

                // On submit, the dynamic article list receives "article#searchfeed_" plus the
                // keyword, e.g. "boat" gives "article#searchfeed_boat"; article and magazine
                // activities instead receive a URL key, and with isDyanamicArticlesList set in an
                // article activity both updates are sent.
                actionSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String keyword) {

                        if (CoreConstant.isDyanamicArticlesList) {
                            Core.getInstance()
                                    .getCoreSetup()
                                    .getLayoutUpdateListner()
                                    .onLayoutUpdateListner(mActivity, mActivity.getContentLayout(),
                                            "article#searchfeed_" + keyword);
                        }
                        if (mActivity instanceof ArticleCoreActivity) {
                            CoreSetup setup = Core.getInstance().getCoreSetup();
                            // The article search URL takes the main key, the second entry of the
                            // article sort parameters and the keyword, prefixed by
                            // "article_Search=" so the listener can tell it apart.
                            String url = "article_Search="
                                    + CoreApiConstants
                                    .getArticleSearchUrl(
                                            setup.getVariableStoreMainKey(),
                                            setup.getArticleSortParam()[1],
                                            keyword);
                            Core.getInstance()
                                    .getCoreSetup()
                                    .getLayoutUpdateListner()
                                    .onLayoutUpdateListner(mActivity, mActivity.getContentLayout(),
                                            url);
                        } else if (mActivity instanceof MagazineCoreActivity) {
                            // Magazine search URLs include the device id and are prefixed with
                            // "new_url=".
                            String url = "new_url=" + CoreApiConstants
                                    .getMagazineSearchUrl(Core.getInstance()
                                            .getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(mActivity), keyword);
                            Core.getInstance()
                                    .getCoreSetup()
                                    .getLayoutUpdateListner()
                                    .onLayoutUpdateListner(mActivity, mActivity.getContentLayout(),
                                            url);
                        }

                        // After dispatching, the search view collapses and the header is restored
                        // the same way onClose does: drawer icon per ShowLeftMenu, segment bar on
                        // tablets, logo on phones.
                        actionSearchView.invalidate();
                        actionSearchView.onActionViewCollapsed();

                        actionSearchSpinner.setVisibility(View.GONE);
                        if (CoreConstant.ShowLeftMenu) {
                            mShowDrawerIV.setVisibility(View.VISIBLE);
                        } else {
                            mShowDrawerIV.setVisibility(View.GONE);
                        }

                        if (CommonUtility.isTablet(mActivity)) {
                            if (CoreConstant.ShowTopMenu) {
                                actionSegmentedGroup.setVisibility(View.VISIBLE);
                            } else {
                                actionSegmentedGroup.setVisibility(View.GONE);
                            }
                        } else {
                            actionLogoIV.setVisibility(View.VISIBLE);
                        }
                        // Returning true marks the submit as handled by this listener.
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String arg0) {
                        // Typing is consumed without any live filtering; only submit triggers a
                        // search.
                        return true;
                    }
                });

                actionSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        actionSearchSpinner.setVisibility(View.GONE);
                        if (CoreConstant.ShowLeftMenu) {
                            mShowDrawerIV.setVisibility(View.VISIBLE);
                        } else {
                            mShowDrawerIV.setVisibility(View.GONE);
                        }

                        if (CommonUtility.isTablet(mActivity)) {
                            if (CoreConstant.ShowTopMenu) {
                                actionSegmentedGroup.setVisibility(View.VISIBLE);
                            } else {
                                actionSegmentedGroup.setVisibility(View.GONE);
                            }
                        } else {
                            actionLogoIV.setVisibility(View.VISIBLE);
                        }
                        // Returning false lets the search view carry out its normal close
                        // behaviour after the header is restored.
                        return false;
                    }
                });
                // Checks login without showing the alert; when login is required and the user is
                // not logged in, the drawer stays locked closed.
                if (!AppLoginStatus(false)) {
                    if (CoreConstant.ShowLeftMenu) {
                        try {
                            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // With the action bar turned off, both the toolbar view and the support action bar
                // are hidden.
                if (mToolbar != null) {
                    mToolbar.setVisibility(View.GONE);
                    mActionBar.hide();
                }
                if (!CoreConstant.ShowLeftMenu) {
                    if (mShowDrawerIV != null) {
                        mShowDrawerIV.setVisibility(View.GONE);
                    }

                    try {
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "createNavigationDrawer: EXC:: " + e);
        }
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel, e.g. 15 dp at density 1.5 gives
     * 22.5 + 0.5 = 23, and 16 dp at density 2.0 gives 32.5, truncated to 32.
     */
    public int getPixelsFromDips(float dips) {
        // Get the screen's density scale
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }

    /**
     * Returns the first visible fragment in the fragment manager's list order, or null when none
     * is visible.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    public void setSelectedItem(NavMenuDao item) {
        this.selectedItem = item;
    }

    public void showSearchView() {
        // isShown is also false when an ancestor is hidden, so this can set VISIBLE on a view
        // whose parent is still gone.
        if (actionSearchView != null && !actionSearchView.isShown()) {
            actionSearchView.setVisibility(View.VISIBLE);
        }
    }

    public void hideSearchView() {
        if (actionSearchView != null && actionSearchView.isShown()) {
            actionSearchView.setVisibility(View.GONE);
        }
    }

    public NavMenuDao getSeletedItem() {
        return selectedItem;
    }

    public ArrayList<NavMenuDao> getNavigationOptions() {
        return mNavMenuDataList;
    }

    /**
     * Rebuilds the adapters from the current mNavMenuDataList; e.g. entries SIDE_MENU A,
     * ACTION_BAR_ICON B, SIDE_MENU_CATEGORY C leave A and C in dataLeftMenu and, in the expandable
     * mode, only C in expandableGroupDetail.
     */
    public void refreshAdapter() {

        List<NavMenuDao> dataLeftMenu = new ArrayList<>();
        for (NavMenuDao ss : mNavMenuDataList) {
            if (ss.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU) || ss.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY))
                dataLeftMenu.add(ss);
        }
        if (CoreConstant.NewNavigationController) {
            expandableGroupDetail.clear();
            for (int i = 0; i < dataLeftMenu.size(); i++) {
                if (dataLeftMenu.get(i).getNavigationType() == NavMenuDao.NavigationType.SIDE_MENU_CATEGORY) {
                    expandableGroupDetail.add(dataLeftMenu.get(i));
                }
            }
            // Grouping is delegated to ExpandableListDataPump; the group titles are taken from its
            // map in insertion order.
            expandableListDetail = ExpandableListDataPump.getData(dataLeftMenu);
            expandableListTitle = new ArrayList<String>(expandableListDetail.keySet());
            customExpandableListAdapter = new CustomExpandableListAdapter(mActivity,
                    expandableListTitle, expandableListDetail, mDrawerExpList, expandableGroupDetail, this);
            // A label group forwards its string resource and item to the expansion listener and
            // rebuilds the adapter data; returning false lets the list still expand or collapse
            // the group itself.
            mDrawerExpList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, final View v,
                                            int groupPosition, long id) {
                    Log.d("mytag", "onGroupClick: Nav " + groupPosition);
                    if (expandableGroupDetail.get(groupPosition).isIslabel()) {
                        expansionClickListener.onNavClicked(null, expandableGroupDetail.get(groupPosition).getStringResId(),
                                0, 0, expandableGroupDetail.get(groupPosition));
                        refreshAdapter();
                    } else {
                        Log.d("mytag", "onGroupClick: Nav !!isIslabel");
                    }
                    return false;
                }
            });
            // A child click forwards the whole group map, the group title and both positions, with
            // a null item, which separates it from label clicks.
            mDrawerExpList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                            int childPosition, long id) {
                    Log.d("mytag", "onChildClick Nav listener");
                    expansionClickListener.onNavClicked(expandableListDetail, expandableListTitle.get(groupPosition), groupPosition, childPosition, null);
                    return false;
                }
            });
        } else {
            mNavAdapter = new NavAdapter(mActivity, R.layout.drawer_list_item,
                    dataLeftMenu);
        }
    }


    /**
     * Lazily builds through refreshAdapter, which creates only the adapter that the
     * NewNavigationController flag selects.
     */
    private NavAdapter getNavigationAdapter() {
        if (mNavAdapter == null) {
            refreshAdapter();
        }
        return mNavAdapter;
    }

    private CustomExpandableListAdapter getExpNavigationAdapter() {
        if (customExpandableListAdapter == null) {
            refreshAdapter();
        }
        return customExpandableListAdapter;
    }

    public void handleNavigation(CoreChildActivity activity, int index) {
        final NavMenuDao navItem = mNavMenuDataList.get(index);
        final NavMenuDao.NavigationType navType = navItem.getNavigationType();
        switch (navType) {
            case ACTION_BAR_ICON:
                break;
            case SIDE_MENU:
                break;
            default:
                break;
        }
    }

    public void showActionBar() {
        actionSearchView.setVisibility(View.VISIBLE);
    }

    // sets the adapter
    public void setMenuAdapter() {
        // Attaches the adapter matching the visible list; the plain list also gets the item
        // listener given to createNavigationDrawer.
        if (CoreConstant.NewNavigationController) {
            mDrawerExpList.setAdapter(getExpNavigationAdapter());
        } else {
            mDrawerList.setAdapter(getNavigationAdapter());
            mDrawerList.setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * Returns whatever adapter the plain list currently holds, including one installed through
     * setCustomAdapter.
     */
    public NavAdapter getAdapter() {
        return ((NavAdapter) mDrawerList.getAdapter());
    }

    public CustomExpandableListAdapter getExpAdapter() {
        return (customExpandableListAdapter);
    }

    /**
     * Replaces both the adapter and the item listener of the plain list, bypassing the adapter
     * refreshAdapter builds.
     */
    public void setCustomAdapter(NavAdapter adapter, AdapterView.OnItemClickListener listener) {
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(listener);
    }

    public void setItemChecked(int possition, boolean checkValue) {
        mDrawerList.setItemChecked(possition, checkValue);
    }

    public void onPrepareOptionsMenu(final Menu menu) {
        try {
            mDrawerLayout.isDrawerOpen(mDrawerHolder);
        } catch (Exception e) {
            Log.e("mytag", "onPrepareOptionsMenu: EXC:: " + e);
        }
    }

    /**
     * Reports true only when a drawer toggle exists and consumed the menu item.
     */
    public Boolean onOptionsItemSelected(MenuItem item) {
        // Toggle drawer when click the nav-drawer icon in header layout.
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }

    /**
     * Reloads the menu data on every toggle, using the activity context for the expandable loader
     * and the app context for the plain one, before opening or closing the drawer.
     */
    public void toggleDrawer() {
        try {
            Log.d("EELCO_NC", "navcontroller, toggleDrawer");
            Log.d("mytag", "toggleDrawer dataLeftMenu:: "
                    + CoreConstant.dataLeftMenu);
            if (CoreConstant.NewNavigationController) {
                new NewSideNavigationLoader().loadMenu(Core.getInstance().getCoreSetup().getActivityContext());
                // Expands group i once any of its children reports not expanded; this reads
                // expandableListTitle from refreshAdapter, and if it is still null the exception
                // lands in the catch and the drawer is not toggled.
                for (int i = 0; i < expandableListTitle.size(); i++) {
                    for (int j = 0; j < expandableListDetail.get(expandableListTitle.get(i)).size(); j++) {
                        if (!expandableListDetail.get(expandableListTitle.get(i)).get(j).isExpanded()) {
                            mDrawerExpList.expandGroup(i);
                        }
                    }
                }
            } else {
                new SideNavigationLoader().loadMenu(Core.getInstance().getCoreSetup().getAppContext());
            }
            // Clears focus from the layout and drawer before switching so no focused view inside
            // stays active.
            mDrawerLayout.clearFocus();
            mDrawerHolder.clearFocus();
            if (mDrawerLayout.isDrawerOpen(mDrawerHolder)) {
                mDrawerLayout.closeDrawer(mDrawerHolder);
                Log.d("mytag", "toggleDrawer: closed ");
            } else {
                mDrawerLayout.openDrawer(mDrawerHolder);
                Log.d("mytag", "toggleDrawer: opened ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the drawer whether or not it is open.
     */
    public void hideDrawer() {
        mDrawerLayout.closeDrawer(mDrawerHolder);
    }

    public void onPostCreate(Bundle savedInstanceState) {
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Segment clicks are ignored, with an alert shown, when login is required and missing;
     * otherwise the checked button id maps to a page tag, and an unknown id leaves the tag null.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int selectedRadio) {

        if (AppLoginStatus()) {
            if (radioGroup == actionSegmentedGroup) {
                String page = null;
                if (selectedRadio == R.id.article_btn) {
                    page = "article_0";
                } else if (selectedRadio == R.id.magazine_btn) {
                    page = CoreConstant.TAG_MAGAZINE_FRAGMENT;
                } else if (selectedRadio == R.id.my_magazine_btn) {
                    page = CoreConstant.TAG_MYFAVOURITES;
                } else if (selectedRadio == R.id.route_btn) {
                    page = CoreConstant.ROUTES;
                } else if (selectedRadio == R.id.subscriber_btn) {
                    page = CoreConstant.TAG_SUBSCRIBER;
                }
                // With isBaseSecondry set, the article segment opens "base_secondry_magazine"
                // instead of "article_0".
                if(CoreConstant.isBaseSecondry && "article_0".equals(page))
                    page = "base_secondry_magazine";
                setUpListener(page);
            }
        }
    }

    /**
     * Every page switch from this class loads into core_container_fl through the CoreSetup
     * layout-update listener.
     */
    private void setUpListener(String mTag) {
        Log.e("route", "r l= " + mTag);
        Core.getInstance()
                .getCoreSetup()
                .getLayoutUpdateListner()
                .onLayoutUpdateListner(mActivity, R.id.core_container_fl,
                        mTag);
    }

    public ImageView getLanguageFlag() {
        return actionLanguageIV;
    }

    private boolean AppLoginStatus() {
        return AppLoginStatus(true);
    }

    /**
     * Returns false only when CoreConstant.AppLoginRequired is set and the shared preferences
     * report no login; showDialog decides whether the alert appears.
     */
    private boolean AppLoginStatus(boolean showDialog) {
        if (CoreConstant.AppLoginRequired
                && !SharedPreferenceManager.loggedIn(mActivity)) {
            if (showDialog)
                CommonUtility.showAlert(mActivity,
                        mActivity.getString(R.string.applogin_required_title),
                        mActivity.getString(R.string.applogin_required_text));
            return false;
        }
        return true;
    }

    /**
     * Unlike hideSearchView, this changes visibility unconditionally and requires
     * createNavigationDrawer to have set the view.
     */
    public void HideSearchView() {
        actionSearchView.setVisibility(View.GONE);
    }

    public void ShowSearchView() {
        actionSearchView.setVisibility(View.VISIBLE);
    }

    /**
     * Label clicks from the expandable adapter forward the label's string resource and item like
     * the group-click path, but without rebuilding the adapter.
     */
    @Override
    public void onClick(int labelPosition) {
        Log.e("mytag", "NAV Item clicked:........................ " + labelPosition);
        expansionClickListener.onNavClicked(null, expandableGroupDetail.get(labelPosition).getStringResId(),
                0, 0, expandableGroupDetail.get(labelPosition));
    }
}
