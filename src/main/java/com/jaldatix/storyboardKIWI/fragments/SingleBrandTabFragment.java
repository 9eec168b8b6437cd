/*
 * Shows one tab per store in a ViewPager with a TabLayout, and puts a badge on the current tab
 * when the server reports a newer data build. onViewCreated starts the store-list request; its
 * Retrofit reply goes to onStoreLoaded, which saves the stores, sets the pager adapter and gives
 * the current tab a custom view holding the title and the badge. Separately, onCreateView and
 * every onResume request the data-build list, compare it with the numbers kept in
 * SharedPreferenceManager and show or hide the badge. Both replies arrive asynchronously, so the
 * badge changes only once ll_badgeCotainer exists; until then the null checks leave it alone.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.jaldatix.storyboardKIWI.adapters.SingleBrandTabsAdapter;
import com.jaldatix.storyboardKIWI.model.DataBuild;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SingleBrandTabFragment extends Fragment implements Store.OnStoreLoadedListener {
    /**
     * Created in onStoreLoaded once a non-empty store list arrives; until then the pager has no
     * adapter.
     */
    SingleBrandTabsAdapter adapter;
    View layout;
    ViewPager viewpager_sb_tabs;
    TabLayout tab_layout_sb;
    Store.OnStoreLoadedListener onStoreLoadedListener;
    /**
     * The tab last selected, or the current tab after the stores load; its custom view supplies
     * the badge and the title view.
     */
    private TabLayout.Tab tabLayoutTab;
    TextView tv_tabName;
    /**
     * Badge view inside the current tab's custom view; it stays null until a custom view is set,
     * and every use checks for null.
     */
    View ll_badgeCotainer;
    /**
     * Boxed values from the latest data-build reply; a null coming from the server throws when
     * unboxed in the comparison below, and the surrounding try only logs it.
     */
    private Integer dataBuildUpdate, dataBuildNew;
    Gson gson = new Gson();
    private List<DataBuild> dataBuildList = new ArrayList<>();
    /**
     * Set on each tab selection but only read for logging in onResume.
     */
    private int tabSelectedposition;
    /**
     * Filled by the store reply and indexed by tab position to find each tab's title.
     */
    private List<StoreDto> stores;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("mytag", "onCreateView::SingleBrandTabFragment");
        onStoreLoadedListener = this;
        layout = inflater.inflate(R.layout.single_brand_tab_fragment, container, false);
        tab_layout_sb = layout.findViewById(R.id.tab_layout_sb);
        viewpager_sb_tabs = layout.findViewById(R.id.viewpager_sb_tabs);
        // Linking the two lets the TabLayout rebuild its tabs from the adapter's pages when
        // onStoreLoaded sets the adapter.
        tab_layout_sb.setupWithViewPager(viewpager_sb_tabs);
        CoreConstant.isFromSingleBrandTab = true;
        viewpager_sb_tabs.setOffscreenPageLimit(0);
        Log.d("mytag", "onCreateView: getOffscreenPageLimit: " + viewpager_sb_tabs.getOffscreenPageLimit());
        tab_layout_sb.setPadding(0, 0, 0, 0);
        tab_layout_sb.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the tab for later badge lookups and publishes its index into a static
                // field of NewSingleBrandViewFragment, so that fragment sees which store page is
                // showing.
                tabLayoutTab = tab;
                Log.d("mytag", "onTabSelected: " + tab.getPosition());
                NewSingleBrandViewFragment.storeIndex = tab.getPosition();
                setUserVisibleHint(true);
                tabSelectedposition = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Hides the badge when its tab loses selection; the same view is shown again only
                // on reselect or by a later data-build reply.
                setUserVisibleHint(false);
                if (ll_badgeCotainer != null) {
                    ll_badgeCotainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Acts only once a badge view exists; it then takes the badge from the reselected
                // tab's custom view, and a tab without one makes getCustomView return null, which
                // is caught and logged.
                try {
                    if (ll_badgeCotainer != null) {
                        ll_badgeCotainer = tab.getCustomView().findViewById(R.id.badgeCotainer);
                        ll_badgeCotainer.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.d("mytag", "onTabReselected: EXC: " + e);

                }
            }
        });

        // This needs a tab selected earlier and stores already loaded; otherwise it throws, and
        // the badge and tab title are not set here. onStoreLoaded sets them once the tabs exist.
        try {
            tabLayoutTab.setCustomView(R.layout.custom_tab);
            ll_badgeCotainer = tabLayoutTab.getCustomView().findViewById(R.id.badgeCotainer);
            tv_tabName = tabLayoutTab.getCustomView().findViewById(R.id.tab_name);
            tv_tabName.setText(stores.get(tabLayoutTab.getPosition()).storeTitle);
        } catch (Exception e) {
            Log.d("mytag", "onCreateView:tabLayoutTab " + e.getMessage());
        }


        // Started before the store list exists, so a reply that comes before onStoreLoaded finds
        // no badge view and changes nothing on screen until the next run from onResume.
        getDataBuildVersion();
        return layout;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        getNewStoreList();


    }

    /**
     * Does nothing when offline or when the request fails; a non-successful response or a null
     * body only leaves the stored numbers as they were.
     */
    private void getDataBuildVersion() {


        try {
            String storeMainKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();

            if (InternetUtility.isInternetAvailable(getContext())) {

                APIService apiService = APIClient.getRetrofit().create(APIService.class);

                Call<List<DataBuild>> dataBuildCall = apiService.getDataBuildList(storeMainKey, "1");

                dataBuildCall.enqueue(new Callback<List<DataBuild>>() {
                    @Override
                    public void onResponse(Call<List<DataBuild>> call, Response<List<DataBuild>> response) {
                        try {
                            if (response.isSuccessful()) {
                                if (response.body() != null) {


                                    dataBuildList = response.body();
                                    Log.d("mytag", "DataBuildResponse :" + gson.toJson(dataBuildList));
                                    Log.d("mytag", " mypref" + SharedPreferenceManager.getDataBuildIsFirst(getContext()));
                                    Log.d("mytag", "DataBuildResponseURL :" + call.request().url());
                                    // Every item overwrites the stored pair, so the last item
                                    // wins. First run with [{update 5, new 2}, {update 7, new 3}]:
                                    // item 0 takes the first-run branch, stores 5/2, clears the
                                    // flag and shows the badge; item 1 then takes the else branch,
                                    // 7 > 5, so it stores 7/3 and shows the badge again.
                                    for (int i = 0; i < dataBuildList.size(); i++) {
                                        if (SharedPreferenceManager.getDataBuildIsFirst(getContext())) {

                                            dataBuildUpdate = dataBuildList.get(i).getDatabuildUpdate();
                                            dataBuildNew = dataBuildList.get(i).getDatabuildNew();
                                            Log.d("mytag", "DataBuildUpdate :" + dataBuildUpdate);
                                            Log.d("mytag", "DataBuildNew :" + dataBuildNew);
                                            // Clearing the flag inside the loop sends every later
                                            // item, in this reply and in all later calls, to the
                                            // comparison branch.
                                            SharedPreferenceManager.setDataBuildIsFirst(getContext(), false);
                                            SharedPreferenceManager.setDataBuildUpdate(getContext(), dataBuildUpdate);
                                            SharedPreferenceManager.setDataBuildNew(getContext(), dataBuildNew);


                                            Log.d("mytag", "DataBuildUpdateshrdpref :" + SharedPreferenceManager.getDataBuildUpdate(getContext()));
                                            Log.d("mytag", "DataBuildNewshrdpref :" + SharedPreferenceManager.getDataBuildNew(getContext()));
                                            if (ll_badgeCotainer != null) {
                                                ll_badgeCotainer.setVisibility(View.VISIBLE);
                                            }

                                        } else {
                                            dataBuildUpdate = dataBuildList.get(i).getDatabuildUpdate();
                                            dataBuildNew = dataBuildList.get(i).getDatabuildNew();
                                            // The badge shows only when the server's update number
                                            // is strictly greater than the stored one; a later run
                                            // with [{7, 3}] finds 7 > 7 false and hides it.
                                            if (dataBuildUpdate > SharedPreferenceManager.getDataBuildUpdate(getContext())) {
                                                Log.d("mytag", "DataBuildUpdate :" + dataBuildUpdate);
                                                Log.d("mytag", "DataBuildNew :" + dataBuildNew);
                                                SharedPreferenceManager.setDataBuildUpdate(getContext(), dataBuildUpdate);
                                                SharedPreferenceManager.setDataBuildNew(getContext(), dataBuildNew);

                                                Log.d("mytag", "DataBuildUpdate :" + SharedPreferenceManager.getDataBuildUpdate(getContext()));
                                                Log.d("mytag", "DataBuildNew :" + SharedPreferenceManager.getDataBuildNew(getContext()));
                                                if (ll_badgeCotainer != null) {
                                                    ll_badgeCotainer.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                // An equal or lower number is still saved, so if the
                                                // server drops from 7 to 6 the stored value becomes
                                                // 6 and a later 7 shows the badge again.
                                                SharedPreferenceManager.setDataBuildUpdate(getContext(), dataBuildUpdate);
                                                SharedPreferenceManager.setDataBuildNew(getContext(), dataBuildNew);

                                                Log.d("mytag", "DataBuildUpdate :" + SharedPreferenceManager.getDataBuildUpdate(getContext()));
                                                Log.d("mytag", "DataBuildNew :" + SharedPreferenceManager.getDataBuildNew(getContext()));
                                                if (ll_badgeCotainer != null) {
                                                    ll_badgeCotainer.setVisibility(View.GONE);
                                                }
                                            }
                                        }

                                    }


                                } else {
                                    Log.d("mytag", "onResponse :" + "response.body() is null");
                                }
                            }
                        } catch (Exception e) {
                            Log.e("mytag", "onResponse :" + e.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(Call<List<DataBuild>> call, Throwable t) {
                        Log.e("mytag", "DataBuildonFailure :" + call.request().url());
                        Log.e("mytag", "DataBuildonFailure :" + t.getLocalizedMessage());
                    }
                });

            }

        } catch (Exception e) {
            Log.d("mytag", "DataBuildUpdate: EXC1: " + e);

        }
    }

    /**
     * A non-successful response is ignored and a failure only logged, so the pager stays empty; a
     * successful reply with a null body reaches onStoreLoaded, which skips it.
     */
    private void getNewStoreList() {
        try {
            String storeMainKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();

            if (InternetUtility.isInternetAvailable(getContext())) {

                APIService apiService = APIClient.getRetrofit().create(APIService.class);

                Call<List<StoreDto>> NewStoreCall = apiService.getStoreList(storeMainKey);


                NewStoreCall.enqueue(new Callback<List<StoreDto>>() {
                    @Override
                    public void onResponse(Call<List<StoreDto>> call, Response<List<StoreDto>> response) {
                        if (response.isSuccessful()) {
                            stores = response.body();

                            Log.d("mytag", "NewStoreResponse :" + gson.toJson(stores));
                            onStoreLoaded(stores);
                        }

                    }

                    @Override
                    public void onFailure(Call<List<StoreDto>> call, Throwable t) {
                        Log.e("mytag", "NewStoreonFailure :" + call.request().url());
                        Log.e("mytag", "NewStoreonFailure :" + t.getLocalizedMessage());
                    }
                });
            }
        } catch (Exception e) {
            Log.d("mytag", "onStoreLoaded: EXC::" + e);
            e.printStackTrace();
        }
    }

    /**
     * Also serves as the Store.OnStoreLoadedListener callback; a null or empty list leaves the
     * pager without an adapter and the tabs untouched.
     */
    @Override
    public void onStoreLoaded(List<StoreDto> stores) {
        if (stores != null) {
            try {
                Log.d("mytag", "getStoreList onStoreLoaded: " + stores.size());
                Log.d("mytag", "getStoreList onStoreLoaded: " + gson.toJson(stores));
                this.stores = stores;
                if (this.stores.size() > 0) {
                    // Saves the store list to a file through FileUtility before the tabs are
                    // built.
                    FileUtility.writeStores(getActivity(), this.stores);
                    FileUtility.writeStores(getActivity(), this.stores);
                    // The child fragment manager makes the page fragments belong to this fragment
                    // rather than to the activity.
                    adapter = new SingleBrandTabsAdapter(getActivity(), getChildFragmentManager(), this.stores);
                    viewpager_sb_tabs.setAdapter(adapter);
                    // setAdapter has already rebuilt the tabs, so this fetches the tab for the
                    // current page, 0 on a first load; only that tab gets the custom_tab layout,
                    // and the others keep the default look.
                    tabLayoutTab = tab_layout_sb.getTabAt(viewpager_sb_tabs.getCurrentItem());
                    if (tabLayoutTab != null) {
                        tabLayoutTab.setCustomView(R.layout.custom_tab);
                        ll_badgeCotainer = tabLayoutTab.getCustomView().findViewById(R.id.badgeCotainer);
                        tv_tabName = tabLayoutTab.getCustomView().findViewById(R.id.tab_name);
                        // Indexes this.stores by the tab's position, so tab 2 shows
                        // stores.get(2).storeTitle.
                        tv_tabName.setText(this.stores.get(tabLayoutTab.getPosition()).storeTitle);
                    }
                    Log.d("mytag", "viewpager_sb_tabs: getOffscreenPageLimit: " + viewpager_sb_tabs.getOffscreenPageLimit());
                    // With a single store the tab strip is hidden while the pager still shows its
                    // one page.
                    if (this.stores.size() == 1) {
                        tab_layout_sb.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
                Log.d("mytag", "onStoreLoaded: EXC::" + e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {

        Log.d("mytag", "onResume:tabSelectedposition" + tabSelectedposition);
        // Rechecks the data build each time the fragment resumes, so the badge follows server
        // changes made while it was in the background.
        getDataBuildVersion();

        super.onResume();

    }
}
