package com.jaldatix.storyboardKIWI.fragments;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPossitiveAlertClickListener;
import com.ee.jaldatix.core.task.CommonLooperThread;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home screen. It renders one horizontal magazine row per store and persists each store's list to
 * an index-numbered slot through FileUtility.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, Store.OnStoreLoadedListener, Article.Onmagazineloaded, MagazineFilter.OnMagazineFilterLoadedListener, Article.OnArticleLoadedListener, Store.OnlastAddedListener, Store.OnPersonalListListener, Article.Onmagazinecontentloaded, Article.OnmagazineloadedExtended, OnMagazineContentDownloadListener , DynamicPage.OnFeedApiLoadListner, DynamicPage.OnFeedListApiLoadListner {
    private List<StoreDto> mStoresList_magazine;
    private List<StoreDto> mStoresList;
    private LinearLayout ll_all_magazine;
    private LinearLayout ll_all_stores_list;
    private int count = 0;
    View view1;
    private int more = 8;
    private boolean failedDueToNetworkError = false;
    Dialog myLoader;
    private LinearLayout last_add_linear;
    List<MagazineDetailDto> all_magazines = new ArrayList<>();
    boolean isStoreListAdded = false;
    Map<String, List<MagazineDetailDto>> dictionary = new HashMap<String, List<MagazineDetailDto>>();
    Boolean failedDueToNetworkErrorMod = false;
    ArrayList<View> v = new ArrayList<>();


    private void call_magazinedetail(Integer pos, int index, boolean is_reminder, boolean is_ad, boolean is_premium, String type, MagazineDetailDto magazineDetailObj) {
        Log.d("mytag", "call_magazinedetail_screen: Home " + getActivity());
        Log.d("mytag", "call_magazinedetail: pos: " + pos + "  index: " + index);
        Log.d("mytag", "call_magazinedetail: type: " + type + "  index: " + index);
        // Only openings from the "all" list count towards the ad screen.
        if (type.equals("all")) {
            CoreKIWIActivity.checkAdScreenCount();
        }
        // In the new single-brand view, downloaded items open the edition detail. Every other type
        // opens the single-brand detail.
        if (KIWIConstants.showNewSingleBrandView) {
            if (type.equals("downloaded")) {
                openNewSingleBrandEditionDetail(pos, index, magazineDetailObj, type);
            } else {
                callNewMagazineDetailSB(pos, index, magazineDetailObj, type);

            }

        } else {
            callOldMagazineDetail(pos, index, is_reminder, is_ad, is_premium, type);

        }
    }

    private void callOldMagazineDetail(Integer pos, int index, boolean is_reminder, boolean is_ad, boolean is_premium, String type) {
        try {

            FragmentTransaction MyFragment = getFragmentManager().beginTransaction();
            MagazineDetailFragmentKIWI fragment_detail = new MagazineDetailFragmentKIWI(pos, index, is_reminder, is_ad, is_premium, type);
            MyFragment.add(CoreKIWIActivity.getkiwicontent_layout(), fragment_detail, "MDetail");
            MyFragment.addToBackStack("MDetail");
            MyFragment.commit();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "magazine_detail_screen: EXC: " + e);
        }
    }

    private void callNewMagazineDetailSB(Integer pos, int index, MagazineDetailDto magazineDetailObj, String type) {
        try {
            Fragment currentFragment;

            SigleBrandDetailFragment sigleBrandDetailFragment = new SigleBrandDetailFragment();
            FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            currentFragment = fragmentManager.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
            Log.d("mytag", "callNewMagazineDetailSBCurrentFragment:" + currentFragment);
            Bundle b = new Bundle();
            Log.d("mytag", "callNewMagazineDetailSB: POS::" + pos);
            b.putSerializable("MagazineDetailObj", magazineDetailObj);
            b.putInt("POS", pos);
            b.putInt("Index", index);
            b.putString("Type", type);

            Log.d("mytag", "callNewMagazineDetailSBInstance:" + (currentFragment instanceof SigleBrandDetailFragment));

            // If a detail fragment is already shown in the content container, nothing is added,
            // and the fragment created above is dropped.
            if (!(currentFragment instanceof SigleBrandDetailFragment)) {
                FragmentTransaction MyFragment = fragmentManager.beginTransaction();
                sigleBrandDetailFragment.setArguments(b);
                MyFragment.add(CoreKIWIActivity.getkiwicontent_layout(), sigleBrandDetailFragment);
                MyFragment.addToBackStack("sbDetail");
                MyFragment.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openEditionDetailSingleBrand: Exc: " + e);
        }

    }

    private void callNewSingleBrandView() {
        try {
            Fragment currentFragment = requireActivity().getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
            if (KIWIConstants.showTabsSingleBrand) {
                if (!(currentFragment instanceof SingleBrandTabFragment)) {
                    ((CoreKIWIActivity) requireActivity()).setFragment_layout(new SingleBrandTabFragment(), true, null);
                }
            } else {
                if (!(currentFragment instanceof NewSingleBrandViewFragment)) {
                    ((CoreKIWIActivity) requireActivity()).setFragment_layout(new SingleBrandTabFragment(), true, null);

                }
            }


            // The bottom tab is marked inactive after this view is opened.
            CoreConstant.CurrentActiveTab = CoreConstant.ArticleBottomTab.NONE;

        } catch (Exception e) {
            Log.d("mytag", "openNewSingleBrandView: Exc: " + e);
        }
    }

    /**
     * Store callback. It persists the stores, starts the filter load, then rebuilds the magazine
     * rows and the optional store list.
     */
    @Override
    public void onStoreLoaded(List<StoreDto> mStoresList) {
        Log.d("mytag", "onStoreLoaded:inside ");
        try {

            this.mStoresList = mStoresList;
            mStoresList_magazine = mStoresList;
            FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), mStoresList);
            Log.e("store", "onStoreLoaded: writeStores");
            loadAllData();
            CommonLooperThread looperThread = new CommonLooperThread();

            // The views are cleared before the null check, so a null store list leaves both
            // containers empty. Stores are still written and filters still loaded.
            ll_all_magazine.removeAllViews();
            ll_all_stores_list.removeAllViews();
            if (mStoresList == null) {
                return;
            }
            Log.d("store", "onStoreLoaded: mStoresList:" + this.mStoresList.size());

            int storesSize;
            // In single-store mode only the first store is rendered, even when the list holds
            // more.
            if (CoreConstant.KiwiHomeSingleStore) {
                storesSize = 1;
            } else {
                storesSize = mStoresList.size();
            }

            Log.d("mytag", "onStoreLoaded: storesSize:: " + storesSize);
            for (int i = 0; i < storesSize; i++) {
                try {
                    Log.d("store", "onStoreLoaded: storeTitle: " + mStoresList.get(i).storeTitle);
                    set_all_magazine(ll_all_magazine, i);

                } catch (Exception e) {

                }
            }

            // The store list is added at most once per instance. isStoreListAdded blocks any later
            // iterations and later loads.
            for (int i = 0; i < storesSize; i++) {
                try {
                    if (KIWIConstants.showAllStoresListHome && !isStoreListAdded) {
                        set_All_stores_list();
                        isStoreListAdded = true;
                    }
                } catch (Exception e) {
                    Log.d("mytag", "onStoreLoaded: EXc::" + e);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onStoreLoaded: EXC:" + e);
        }
    }

    public void onStoreLoadedReloader() {
        try {

            Handler handler = new Handler(Looper.getMainLooper());
            // This clears on the calling thread before the background read starts. The rows are
            // rebuilt later, from the posted runnables.
            ll_all_magazine.removeAllViews();
            // Stores are read from file off the main thread. Each view update is posted to the
            // main looper, with finalI capturing the store index.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    List<StoreDto> list = FileUtility.getStores(getActivity());

                    mStoresList = list;
                    mStoresList_magazine = list;

                    if (list != null) {
                        {
                            int storesSize;
                            if (CoreConstant.KiwiHomeSingleStore) {
                                storesSize = 1;
                            } else {
                                storesSize = list.size();
                            }

                            for (int i = 0; i < storesSize; i++) {
                                int finalI = i;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        set_all_magazine(ll_all_magazine, finalI);
                                    }
                                });
                            }
                        }

                    }


                }
            }).start();


        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onStoreLoadedReloader: Exc:" + e);

        }
    }

    /**
     * Starts loading EDITION filters, with this fragment as the listener.
     */
    private void loadAllData() {
        MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.EDITION, this);
    }


    public void OnmagazineloadedEditiesStyle(List<MagazineDetailDto> magazineDetailDtos) {
        List<StoreDto> mStoresList_magazine = this.mStoresList_magazine;
        // The list is written to slot count before count moves on. setdata tags the row with that
        // same count, so the "more" handlers read back this list.
        FileUtility.writemagazine(getActivity(), magazineDetailDtos, count);
        if (magazineDetailDtos == null || magazineDetailDtos.size() <= 0) {
            count++;
        } else {
            Log.d("mytag", "OnmagazineloadedEditiesStyle: " + magazineDetailDtos.size());
            setdata(mStoresList_magazine, magazineDetailDtos);
        }
        // count advances once per delivery, whether or not the list is empty: here for empty
        // lists, inside setdata for non-empty ones. The loader is dismissed after the delivery
        // whose number equals the store count.
        if (count == mStoresList_magazine.size()) {
            // The Handler is bound to the calling thread's looper. The loader closes two seconds
            // after the last store has reported.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }


                }
            }, 2000);

        }
    }

    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> magazines) {
        Log.d("write", "Onmagazineloaded: HOME " + (magazines == null ? 0 : magazines.size()));
        all_magazines = magazines;


        Log.d("mytag", "Onmagazineloaded: All Magazine:::" + (all_magazines == null ? 0 : all_magazines.size()));

        for (int i = 0; magazines != null && i < magazines.size(); i++) {
            Log.d("write", "Onmagazineloaded: ID: " + magazines.get(i).id);
            Log.d("write", "Onmagazineloaded: Title:: " + magazines.get(i).title);
            Log.d("write", "Onmagazineloaded: storeTitle:: " + magazines.get(i).storeTitle);
        }
        // Only one retry alert is shown at a time. Further null results are ignored while the flag
        // is set.
        if (!failedDueToNetworkError) {
            if (magazines == null) {
                failedDueToNetworkError = true;
                CommonUtility.showAlert(view1.getContext(),
                        getResources().getString(R.string.retryTitle),
                        getResources().getString(R.string.retryMessage),
                        getResources().getString(R.string.retryPossitiveText),
                        getResources().getString(R.string.retryNegativeText),
                        new OnPossitiveAlertClickListener() {
                            @Override
                            public void onPossitiveButtonClicked() {
                                // The flag is cleared before reloading, so a null result after the
                                // reload can raise the alert again.
                                failedDueToNetworkError = false;
                                if (myLoader != null)
                                    myLoader.dismiss();

                                // reload this fragment to retry
                                FragmentTransaction tr = getFragmentManager().beginTransaction();
                                tr.detach(HomeFragment.this).attach(HomeFragment.this).commit();
                            }

                            @Override
                            public void onNegativeButtonClicked() {
                                failedDueToNetworkError = false;
                                if (myLoader != null)
                                    myLoader.dismiss();
                            }
                        });
            } else {
                List<StoreDto> mStoresList_magazine = this.mStoresList_magazine;

                FileUtility.writemagazine(getActivity(), magazines, count);

                for (int i = 0; i < magazines.size(); i++) {
                    Log.e("trimmer", "" + all_magazines.get(i).id);

                }
                List<MagazineDetailDto> get = FileUtility.getmagazine(getActivity(), count);
                ll_all_magazine.removeAllViews();
                if (!KIWIConstants.hideAllMagazine) {
                    if (get != null && get.size() > 0) {
                        // This reads the same slot that was just written, so the row shows what
                        // was persisted.
                        set_all_magazine(ll_all_magazine, count);
                    }
                }
                count++;
                // This uses the same slot layout as the per-index path, but keyed on the running
                // count. With 3 stores, the third delivery makes count 3, so "last added" goes to
                // slot 3 and the personal listing to slot 4.
                if (count == mStoresList_magazine.size()) {
                    List<MagazineDetailDto> last_added = FileUtility.getmagazine_lastadded(getActivity());
                    FileUtility.writemagazine(getActivity(), last_added, count);
                    List<MagazineDetailDto> personal_listing = FileUtility.getpersonal_listing(getActivity());
                    FileUtility.writemagazine(getActivity(), personal_listing, count + 1);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (myLoader != null) {
                                myLoader.dismiss();
                            }

                        }
                    }, 2000);

                }
            }
        }
    }


    @Override
    public void Onmagazineloaded(final List<MagazineDetailDto> magazines, final int index) {
        Log.d("mytag", "Onmagazineloaded: magazines::: " + (magazines == null ? 0 : magazines.size()));
        Log.d("mytag", "Onmagazineloaded index: " + index);
        Log.d("write", "Onmagazineloaded: " + (magazines == null ? 0 : magazines.size()));

        for (int i = 0; magazines != null && i < magazines.size(); i++) {
            Log.d("write", "Onmagazineloaded: ID: " + magazines.get(i).id);
            Log.d("write", "Onmagazineloaded: Title:: " + magazines.get(i).title);

        }


        if (!failedDueToNetworkErrorMod) {
            // In this mode every delivery goes to the single-row style, and the index is ignored.
            if (KIWIConstants.showOnlyFirstHorizontalListInHomeOfEdititesScreen) {
                OnmagazineloadedEditiesStyle(magazines);
            } else {

                Log.e("index-finder", "" + index);


                if (magazines == null) {
                    failedDueToNetworkErrorMod = true;
                }

                dictionary.put("" + index, magazines);
                List<StoreDto> mStoresList_magazine = this.mStoresList_magazine;

                // build the rows only once every store has delivered its list
                if (dictionary.size() == mStoresList_magazine.size()) {
                    // Once a null list has arrived, the check above skips every later callback
                    // until this flag is cleared. It is cleared only here, after the dictionary
                    // has filled.
                    failedDueToNetworkErrorMod = false;

                    // This lookup works only if the keys are exactly "0" to "n-1". Any other index
                    // would return null here and be treated like a failed load.
                    for (int i = 0; i < dictionary.size(); i++) {

                        OnmagazineloadedLoop(dictionary.get("" + i), i);

                    }
                    dictionary.clear();

                }


                // This runs on every delivery, including null ones, whether or not the dictionary
                // has filled.
                if (KIWIConstants.showAllStoresListHome) {
                    setdata_StoresHome(magazines, index);

                }
            }


        }
    }

    /**
     * Handles one store's list once all lists are in. A null list raises the retry alert; anything
     * else is written to slot index and rendered.
     */
    void OnmagazineloadedLoop(final List<MagazineDetailDto> magazines, final int index) {
        if (!failedDueToNetworkError) {
            if (magazines == null) {
                failedDueToNetworkError = true;
                CommonUtility.showAlert(view1.getContext(),
                        getResources().getString(R.string.retryTitle),
                        getResources().getString(R.string.retryMessage),
                        getResources().getString(R.string.retryPossitiveText),
                        getResources().getString(R.string.retryNegativeText),
                        new OnPossitiveAlertClickListener() {
                            @Override
                            public void onPossitiveButtonClicked() {
                                failedDueToNetworkError = false;
                                if (myLoader != null)
                                    myLoader.dismiss();

                                // reload this fragment to retry
                                FragmentTransaction tr = getFragmentManager().beginTransaction();
                                tr.detach(HomeFragment.this).attach(HomeFragment.this).commit();
                            }

                            @Override
                            public void onNegativeButtonClicked() {
                                failedDueToNetworkError = false;
                                if (myLoader != null)
                                    myLoader.dismiss();
                            }
                        });
            } else {
                List<StoreDto> mStoresList_magazine = this.mStoresList_magazine;
                Log.d("write", "OnmagazineloadedLoop: Before Write Home ");
                FileUtility.writemagazine(getActivity(), magazines, index);

                for (int i = 0; i < magazines.size(); i++) {
                    long magazineIDD = magazines.get(i).id;
                }
                ll_all_magazine.removeAllViews();

                List<MagazineDetailDto> get = FileUtility.getmagazine(getActivity(), index);
                if (get != null && get.size() > 0) {
                    set_all_magazine(ll_all_magazine, index);
                }
                count++;
                // Slots 0 to n-1 hold one list per store. The last store also writes "last added"
                // at slot n and the personal listing at slot n+1. With 3 stores, the stores use 0,
                // 1 and 2, "last added" uses 3 and the personal listing uses 4.
                if (index + 1 == mStoresList_magazine.size()) {
                    List<MagazineDetailDto> last_added = FileUtility.getmagazine_lastadded(getActivity());
                    FileUtility.writemagazine(getActivity(), last_added, index + 1);
                    List<MagazineDetailDto> personal_listing = FileUtility.getpersonal_listing(getActivity());
                    FileUtility.writemagazine(getActivity(), personal_listing, index + 2);

                    // On this path the loader closes one second after the last index arrives.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (myLoader != null) {
                                myLoader.dismiss();
                            }

                        }
                    }, 1000);

                }

            }
        }
    }

    private void setdata(final List<StoreDto> mStoresList_magazine, final List<MagazineDetailDto> get) {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.home_listview_item, null);
        TextView listview_item_title = inflate.findViewById(R.id.listview_item_title);
        TextView txtmore = inflate.findViewById(R.id.listview_item_more);
        HorizontalScrollView scrollview_main = inflate.findViewById(R.id.scrollview_main);
        LinearLayout hlv_ll = inflate.findViewById(R.id.hlv_ll);
        if (!getResources().getString(R.string.show_only_first_item_of_edities_header).trim().equals("")) {

            listview_item_title.setText(getResources().getString(R.string.show_only_first_item_of_edities_header).trim());
        }
        // When both header strings are non-empty, the edities first-row title replaces the header
        // set above.
        if (KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen) {
            if (!getResources().getString(R.string.custome_editites_first_row_string).trim().equals("")) {
                listview_item_title.setText(getResources().getString(R.string.custome_editites_first_row_string));
            }
        }

        // A row gets a "more" link only when it has more than 8 items. Otherwise neither click
        // handler is installed.
        if (get.size() > more) {
            txtmore.setText(getResources().getString(R.string.content_meer));
            // These tags are set before setdata increments count, so they equal the slot this list
            // was written to.
            txtmore.setTag(count);
            hlv_ll.setTag(count);
            txtmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag1 = (int) v.getTag();
                    List<MagazineDetailDto> get = FileUtility.getmagazine(getActivity(), tag1);
                    int childCount = hlv_ll.getChildCount();
                    // Hides "more" once fewer than `more` items remain beyond what is shown. For
                    // example, 20 items with 17 children gives 3, which is below 8, so the link is
                    // cleared.
                    if (get.size() - childCount < more) {
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);

                    // the row's click listener appends the next items
                    hlv_ll.performClick();
                    // The scroll is delayed so it runs after the appended items have been added to
                    // the row.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollview_main.fullScroll(View.FOCUS_RIGHT);
                        }
                    }, 1000);
                }

            });
            hlv_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int tag = (int) v.getTag();
                    // findViewWithTag matches the view itself first, and v carries this tag, so ll
                    // is the clicked row.
                    LinearLayout ll = (LinearLayout) v.findViewWithTag(tag);
                    List<MagazineDetailDto> get = FileUtility.getmagazine(getActivity(), tag);
                    add_data_magazine_more(get, ll);
                }
            });
        }
        last_add_linear.addView(inflate);


        count++;

        add_data_magazine_EditiesStyle(get, hlv_ll, 0, txtmore);


    }
    /**
     * This removes from last_add_linear and from v every view whose tag text equals tag. A view
     * with a null tag throws, and the exception is caught and logged.
     */
    void removeContainsTag(String tag) {
        try {
            for (View view : v) {
                Log.d("tagger", view.getTag().toString() + " asd");
                if (view.getTag().toString().equals(tag)) {
                    last_add_linear.removeView(view);
                    Log.d("mytag", "removeContainsTag: last_add_linear Remove View ");
                    v.remove(view);
                }
            }
        } catch (Exception e){
            Log.d("tagger", "Donwloading Bug");
            e.printStackTrace();
        }
    }
}
