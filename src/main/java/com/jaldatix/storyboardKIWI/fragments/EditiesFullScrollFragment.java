/*
 * Shows a grid of magazine editions gathered from every store and narrowed by category filters.
 * onCreateView starts one article load per cached store, or fetches the store list first when no
 * cached list exists. Each positional Onmagazineloaded result is kept in dictionary under its
 * position. Once every store has answered, getData downloads the categories, marks all of them
 * selected and calls loopAroundTheData, which joins the lists, keeps editions in a selected
 * category, sorts them by orderBy and hands them to the adapter. The filter dialog gets filtersG
 * and filtersGInt themselves and runs loopAroundTheData again when it is dismissed.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.adapters.EditiesFullScrollAdapter;
import com.jaldatix.storyboardKIWI.adapters.EditiesFullScrollFilterAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.listener.PushFilterInterfaceListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nl.jaldatix.ReaderConstants;

import org.json.JSONException;

public class EditiesFullScrollFragment extends Fragment implements Article.OnmagazineloadedExtended,
        Store.OnStoreLoadedListener,
        Article.Onmagazineloaded ,
        PushFilterInterfaceListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    TextView filterText;
    private String mParam1;
    private String mParam2;
    private List<StoreDto> mStoresList;
    EditiesFullScrollAdapter adapter;
    EditiesFullScrollFilterAdapter adapterFilter;
    private List<StoreDto> mStoresList_magazine;
    /**
     * One flag per entry of filtersG at the same index, where 1 marks that category as selected.
     * The filter dialog is given this same list object rather than a copy.
     */
    public ArrayList<Integer> filtersGInt = new ArrayList<>();

    /**
     * When true, the filter label gets a typeface from fontsList in onCreateView.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    /**
     * Index 0 is the regular face and index 1 the bold face, as textRegular and textBold read
     * them.
     */
    private String[] fontsList = KIWIConstants.FontsListCore;
    private String magazineUrl = null;
    /**
     * Maps a store's position, written as a decimal string, to its loaded magazines, or to null
     * when that store returned none. loopAroundTheData reads keys "0" up to size-1, so positions
     * must run contiguously from zero.
     */
    Map<String, List<MagazineDetailDto>> dictionary = new HashMap<>();
    /**
     * Static, so every instance shares it and it outlives a recreated view. The adapter is built
     * on this list, so a new view first shows the previous results.
     */
    static ArrayList<MagazineDetailDto> all_magazine = new ArrayList<>();
    /**
     * Categories from the most recent getData response, in server order.
     */
    ArrayList<MagazineFilterDto> filtersG = new ArrayList<>();

    public EditiesFullScrollFragment() {
        // Required empty public constructor
    }

    private void textBold(TextView txt) {
        // Needs fontsList to have at least two entries, because index 1 is read.
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), fontsList[1]);
        txt.setTypeface(myTypeface);
    }

    private void textRegular(TextView txt) {
        // Needs fontsList to have at least one entry.
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), fontsList[0]);
        txt.setTypeface(myTypeface);
    }

    /**
     * The two strings are read back into mParam1 and mParam2 in onCreate.
     */
    public static EditiesFullScrollFragment newInstance(String param1, String param2) {
        EditiesFullScrollFragment fragment = new EditiesFullScrollFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    /**
     * The dialog receives filtersG and filtersGInt themselves, not copies. On dismiss,
     * loopAroundTheData rebuilds the grid from the current flags.
     */
    public void showCustomAlertDialog(Context context) {
        EditiesFullScreenFilterFragment filterParentFragment = new EditiesFullScreenFilterFragment();
        filterParentFragment.filtersG = filtersG;
        filterParentFragment.filtersGInt = filtersGInt;


        filterParentFragment.editiesFullScreenFilterFragmentDismissListner = new EditiesFullScreenFilterFragment.EditiesFullScreenFilterFragmentDismissListner() {
            @Override
            public void onDismissCliked() {
                loopAroundTheData();
                Log.e("edities", "onDismissCliked: ");
            }
        };

        filterParentFragment.show(getFragmentManager(), "tg");
    }

    /**
     * Applies the language stored in preferences to this fragment's resources, so later string and
     * layout lookups use that locale.
     */
    private void setLocale() {

        String language = SharedPreferenceManager.get_language(getActivity());

        Log.e("MDFK", "set_language: " + language);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = new Locale(language);
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        Resources res = getResources();
// Change locale settings in the app.
        android.content.res.Configuration conf = res.getConfiguration();
        conf.setLocale(locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Runs before inflating, so the inflated layout already uses the stored language.
        setLocale();
        View view = inflater.inflate(R.layout.fragment_edities_full_scroll, container, false);
        LinearLayout topup = view.findViewById(R.id.topup);
        filterText = view.findViewById(R.id.filterTextt);

        // Clears the flag that loopAroundTheData reads to decide whether the generic label gets a
        // count appended.
        SharedPreferenceManager.setFilterClick(requireContext(),false);
        Log.d("mytag", "onCreateView: EditiesFullScrollFragment::");
        topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.w("mytag", "onCreateView: Click On Filter in EditiesFullScrollFragment::");
                showCustomAlertDialog(getContext());
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        // Uses three columns on tablets and two otherwise.
        int numColumns = 2;
        if (CommonUtility.isTablet(requireContext())) {
            Log.w("mytag", "onCreateView: TabletView If Condition:: " + CommonUtility.isTablet(requireContext()));
            numColumns = 3;
        }else{
            Log.w("mytag", "onCreateView: TabletView Else Condition:: " + CommonUtility.isTablet(requireContext()));
            numColumns = 2;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), numColumns));
        // Built on the static all_magazine, so it shows whatever the previous load left until
        // loopAroundTheData replaces the list.
        adapter = new EditiesFullScrollAdapter(getContext(), all_magazine);
        recyclerView.setAdapter(adapter);
        // A null result here means no store list has been cached yet, which leads to the fetch
        // branch below.
        mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());

        if (fontChangeManual) {
            // A single font and several fonts both give the regular face, index 0.
            if (fontsList.length > 0) {
                if (fontsList.length == 1) {
                    textRegular(filterText);

                } else {
                    textRegular(filterText);

                }
            }
        }

        // Nothing loads while offline, and the grid keeps the current contents of all_magazine.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            if (mStoresList != null) {
                mStoresList.size();
                // Each store's index i is passed along as the position that Onmagazineloaded
                // reports back, and it becomes that store's key in dictionary. Both app branches
                // make the same call.
                for (int i = 0; i < mStoresList.size(); i++) {
                    mStoresList_magazine = mStoresList;
                    String storeKey = mStoresList.get(i).storeKey;
                    magazineUrl = CoreApiConstants.getMagazines(storeKey);
                    if (KIWIConstants.isTijdschriftenPlazaApp){
                        Log.d("mytag", "onCreateView: Its isTijdschriftenPlazaApp App::");
                        Article.startLoadingArticles_returnThread(magazineUrl, i, this);
                    }else{
                        Log.d("mytag", "onCreateView: Its Other App:: "+getString(R.string.app_name));
                        Article.startLoadingArticles_returnThread(magazineUrl, i, this);
                    }

                }
            } else {
                // With no cached stores, the store list is fetched first, and onStoreLoaded starts
                // the per-store loads.
                String stroesUrl = CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey());
                Store.startLoadingStores(stroesUrl, this);

                String categoriesUrl = CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false);
                Route.startLoadingRoutes(categoriesUrl);
            }
        }
        // Requests the latest editions, but the callback returns at once, so the list it receives
        // is not kept.
        String lastaddedUrl = CoreApiConstants.getLastaddedURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "latest");
        Store.startLoadingLastaddedInThread(lastaddedUrl, new Store.OnlastAddedListener() {
            @Override
            public void onLastDataLoaded(List<MagazineDetailDto> magazineArchiveDto, String type) {
                return;
            }
        });

        return view;
    }

    @Override
    public void onStoreLoaded(List<StoreDto> storeDtoList) {

        mStoresList = storeDtoList;
        mStoresList_magazine = storeDtoList;
        FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), storeDtoList);

        if (storeDtoList != null) {
            for (int i = 0; i < storeDtoList.size(); i++) {
                magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);
                Article.startLoadingArticles_returnThread(magazineUrl, i, this);
                SystemClock.sleep(100);
            }
        }
    }

    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> list) {
        if (list != null) {
            list.size();
        }

    }

    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> list, int position) {

        List<StoreDto> mStoresListStore = mStoresList_magazine;

        if (list != null && list.size() > 0) {

            dictionary.put("" + position, list);
        } else {
            dictionary.put("" + position, null);

        }

        if (dictionary.size() == mStoresListStore.size()) {
            for (int i = 0; i < dictionary.size(); i++) {
            }
            getData();

        }
    }


    /**
     * Appends an edition unless one with the same id is already in all_magazine. As a result, an
     * edition that matches several selected categories is listed once. The scan is linear, so n
     * editions take up to n²/2 comparisons.
     */
    void addMagazine(MagazineDetailDto magDto) {
        for (int i = 0; i < all_magazine.size(); i++) {
            if (magDto.id == all_magazine.get(i).id) {
                return;
            }
        }
        all_magazine.add(magDto);

    }


    /**
     * Sorts by orderBy, highest first, as an insertion sort. It removes the first element from the
     * argument, so the caller's list is consumed. An empty input gives an empty list. On ties, a
     * later item goes before earlier equal ones. Example: orderBy 2, 5, 3 gives [2], then [5, 2],
     * then [5, 3, 2].
     */
    ArrayList<MagazineDetailDto> sortByOrderBy(ArrayList<MagazineDetailDto> magazineDetailDto) {
        ArrayList<MagazineDetailDto> output = new ArrayList<>();
        if (magazineDetailDto.size() >= 1) {
            output.add(magazineDetailDto.remove(0));
        }
        int counter = 0;
        while (counter < magazineDetailDto.size()) {
            boolean add = false;
            for (int i = 0; i < output.size(); i++) {
                if (output.get(i).orderBy > magazineDetailDto.get(counter).orderBy) {
                } else {
                    output.add(i, magazineDetailDto.get(counter));
                    add = true;
                    break;
                }
            }
            if (!add) {
                output.add(magazineDetailDto.get(counter));
            }
            counter++;
        }
        return output;
    }


    /**
     * Rebuilds all_magazine from dictionary using the current filter flags, updates the filter
     * label, and refreshes the adapter.
     */
    void loopAroundTheData() {
        List<MagazineDetailDto> tempFullJoinedList = new ArrayList<>();
        all_magazine.clear();
        // Reads stores in position order. A null entry adds nothing, but it still takes up its
        // position.
        for (int i = 0; i < dictionary.size(); i++) {

            List<MagazineDetailDto> tempList = dictionary.get("" + i);
            if (tempList != null) {
                for (int j = 0; j < tempList.size(); j++) {
                    // Tags each edition as "index within store,store position". For example, the
                    // third edition of store 1 gets "2,1".
                    tempList.get(j).detdata = j + "," + i;
                    tempFullJoinedList.add(tempList.get(j));
                }
            }
        }
        // Counts the selected flags. selectedIndex ends at the last selected one, which matters
        // only when exactly one is selected.
        int filtercount = 0;
        int selectedIndex = 0;
        ArrayList<MagazineFilterDto> filters = new ArrayList<>();
        boolean isAddAll = true;
        for (int i = 0; i < filtersGInt.size(); i++) {
            if (filtersGInt.get(i) == 1) {
                filters.add(filtersG.get(i));
                filtercount++;
                isAddAll = false;
                selectedIndex = i;
            }
            Log.e("EditiesFullScrollFrag", "filtersGInt: " + filtersGInt.get(i));
            Log.e("EditiesFullScrollFrag", "filters lenght: " + filtercount);

        }

        // With exactly one category selected, its name is saved as category data and shown before
        // the filter string. When showFilterTextWithAmount is set, the stored count follows in
        // parentheses, as in "Name <filter string> (5)".
        if (filtercount == 1) {
            Log.i("mytag", "filterCountOnClick :: If Condition");
            SharedPreferenceManager.set_CategoryData(getContext(), filtersG.get(selectedIndex).Name);
            if (!filtersG.get(selectedIndex).Name.isEmpty()){
                //For Filter Text Changes
                if (KIWIConstants.showFilterTextWithAmount){

                    int mFilterCount = SharedPreferenceManager.getFilterCount(requireContext());
                    Log.i("mytag", "filterCountOnClick: Details:" + mFilterCount);
                    filterText.setText(filtersG.get(selectedIndex).Name + " " + getResources().getString(R.string.edities_filter_v) + " (" + mFilterCount + ")");
                } else {
                    filterText.setText(filtersG.get(selectedIndex).Name + " " + getResources().getString(R.string.edities_filter_v));
                }
            }

        } else {
            // Zero or several selected categories give the generic label. With amounts enabled,
            // the count is appended only after the filter-click flag has been set.
            Log.i("mytag", "filterCountOnClick :: Else Condition");
            try {
                if (KIWIConstants.showFilterTextWithAmount) {
                    if (!SharedPreferenceManager.getFilterClick(requireContext())) {
                        filterText.setText(getContext().getString(R.string.fragment_full_screen));
                    } else {
                        int mFilterCount = SharedPreferenceManager.getFilterCount(requireContext());
                        Log.i("mytag", "filterCountOnClick :: condition:Else try if Condition:" + mFilterCount);
                        filterText.setText(getResources().getString(R.string.fragment_full_screen) + " (" + mFilterCount + ")");
                    }
                } else {
                    SharedPreferenceManager.set_CategoryData(getContext(), "");
                    filterText.setText(getContext().getString(R.string.fragment_full_screen));
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "loopAroundTheData: Exc:" + e);
            }
        }

        // No flag at 1 means no selection. In that case every category is used and every flag is
        // set back to 1, so an empty choice behaves as "all". filters then becomes the filtersG
        // list itself.
        if (isAddAll) {

            filters = filtersG;
            for (int i = 0; i < filtersGInt.size(); i++) {
                filtersGInt.set(i, 1);
            }

        }
        // An edition is kept as soon as any of its category ids equals a selected Id. The break
        // ends only the category scan for the current filter, and addMagazine drops the repeats
        // that the later filters produce.
        for (int i = 0; i < tempFullJoinedList.size(); i++) {
            for (int j = 0; j < filters.size(); j++) {
                for (int j2 = 0; j2 < tempFullJoinedList.get(i).categories.length; j2++) {
                    if (tempFullJoinedList.get(i).categories[j2] == filters.get(j).Id) {
                        addMagazine(tempFullJoinedList.get(i));

                        break;
                    }
                }



            }


        }
        // sortByOrderBy removes the first element from the list it is given, so all_magazine must
        // be replaced by the returned list before the adapter receives it.
        all_magazine = sortByOrderBy(all_magazine);
        adapter.setNewArrayList(all_magazine);
        adapter.notifyDataSetChanged();


    }

    /**
     * Runs only when online. A non-null response replaces filtersG, selects every category,
     * mirrors the names into CoreConstant.categories and rebuilds the grid. If parsing yields
     * null, the old filters are kept, but the grid is still rebuilt.
     */
    public void getData() {
        if (InternetUtility.isInternetAvailable(getContext())) {
            String categoryUrl = CoreConstant.API_BASE_KIOSK + "Categories.ashx?StoreKey=" + CoreConstant.storeKey + "&Type=1";
            CommonAsyncTask fetchCategories = new CommonAsyncTask(categoryUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    if (result != null) {
                        try {
                            List<MagazineFilterDto> categoryList = parseFilterData(result);
                            if (categoryList != null) {
                                // Sized to the parsed list and filled by index in the loop, so
                                // names line up with filtersG.
                                CoreConstant.categories = new String[categoryList.size()];
                                filtersG.clear();
                                filtersGInt.clear();
                                for (int i = 0; i < categoryList.size(); i++) {

                                    filtersG.add(categoryList.get(i));
                                    filtersGInt.add(1);
                                    CoreConstant.categories[i] = categoryList.get(i).Name;

                                }
                            }
                            loopAroundTheData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            fetchCategories.execute();
        }
    }

    /**
     * Gson maps the JSON array to filter objects. Malformed JSON is logged and gives null, which
     * getData handles by keeping its old filters.
     */
    private static List<MagazineFilterDto> parseFilterData(String result) throws JSONException {
        List<MagazineFilterDto> categoryList = null;
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<MagazineFilterDto>>() {
            }.getType();
            categoryList = gson.fromJson(result, listType);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return categoryList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPushSave() {
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("mytag", "onResume: EditiesFullScrollFragment");
        recordScreenView();
    }

    /**
     * When enableRecordScreen is set, logs a SCREEN_VIEW event on every resume with a fixed screen
     * name and this class's simple name.
     */
    private void recordScreenView() {

        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics firebaseAnaytics = ReaderConstants.getFirebaseAnalytics(getActivity());

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Edities Screen Bottom");
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            firebaseAnaytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
            Log.d("mytag", "onResume: Screen Recorded");
        }

    }

    public void onButtonPressed(Uri uri) {

    }
}
