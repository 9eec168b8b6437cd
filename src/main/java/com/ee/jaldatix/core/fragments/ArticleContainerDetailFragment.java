/*
 * Shows the articles of one category, or of its selected subcategory, in a paged grid inside a
 * full-screen dialog fragment, with pull-to-refresh, an offline fallback and a podcast player.
 * onCreateView resolves the title from contentTag and finds subcategories, either from stored data
 * or through a Retrofit request. It then calls getArticleData, which shows stored articles when
 * offline or has getArticleDataFromAPI build feed URLs and hand them to DynamicPage. Pages come
 * back through onFeedApiLoaded, which merges them into currentArticles and then calls loadArticles
 * or refreshes the adapter. The scroll listener, refresh, subcategory clicks and the load callback
 * all share the paging fields startIndex, isFirst and isLast.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.adapters.ArticleSubCategoriesAdapter;
import com.ee.jaldatix.core.adapters.ArticlecontainerNewAdapter;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.interfaces.UpdatePodcastUI;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.activity.WebActivity;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.CategoryDataDtoWithSubcat;
import nl.jaldatix.dto.SubCategories;
import nl.jaldatix.network.APIClient;
import nl.jaldatix.service.APIService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own back-button click listener, as the DynamicPage feed listener whose
 * onFeedApiLoaded receives every page, and as the subcategory adapter's click listener, so all
 * three flows change the same paging and title fields.
 */
public class ArticleContainerDetailFragment extends DialogFragment implements View.OnClickListener, DynamicPage.OnFeedApiLoadListner, ArticleSubCategoriesAdapter.OnSubcategoryClicked {

    String categoryName;
    /**
     * Set to this in onCreateView, so it holds whichever instance created its view last; it is
     * static and is not cleared when that instance is destroyed.
     */
    public static ArticleContainerDetailFragment shared;
    /**
     * True only through the constructor that takes newMenu and a layout id; it keeps
     * getArticleDataFromAPI from showing the loading dialog on the first page.
     */
    private boolean isFromNavClick = false;
    private Toolbar toolbar;
    private ImageView imageView;
    private CustomFontTextView backText;
    private LinearLayout ll_back;
    private CustomFontTextView article_main_name;
    private GridView article_gv;
    /**
     * Read from the "FeedType" argument or, with no arguments, from CoreConstant.UseArticleType.
     * It decides the fixed categoryID in initView, the value passed to the feed URL builders and
     * which branch an item tap takes (SUB, PODCAST or SECOND_FEED).
     */
    private int FeedType;
    /**
     * Comes from the "CategoryID" argument, but initView replaces it for SUB and PODCAST feeds;
     * getMenuSubcategories sends it as the category id of the Retrofit request.
     */
    private int categoryID;
    private ArticlecontainerNewAdapter adapter;
    private SwipeRefreshLayout swipe_refreshlayout;
    private ProgressBar progressBar;
    private CustomFontTextView noArticleFound;
    private LayoutInflater layoutInflater;
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;
    /**
     * Offset of the next page passed to the feed URL builders, which always ask for 20 items, so
     * the scroll listener moves it in steps of 20; refresh and subcategory clicks set it back to
     * 0.
     */
    private int startIndex = 0;
    /**
     * The one list the grid adapter is built on. It is cleared and refilled in place and never
     * replaced, so notifyDataSetChanged on the existing adapter shows later pages.
     */
    private List<ArticleDTO> currentArticles = new ArrayList<>();
    /**
     * isFirst marks the first page of the current listing: it hides the grid before loading and
     * makes onFeedApiLoaded build a new adapter instead of notifying the old one. The scroll
     * listener sets it false before asking for a further page.
     */
    private boolean isFirst = true;
    /**
     * Set once a page arrives empty or null; the scroll listener then asks for no more pages.
     */
    private boolean isLast = false;
    /**
     * contentTag holds a title, a search text or a decimal index into CoreConstant.categories or
     * CoreConstant.bundles, depending on the constructor flags. searchParam is the term sent in
     * place of the title while a subcategory is selected.
     */
    @Nullable
    private String contentTag, searchParam;
    /**
     * Compared with the string "true": in that case contentTag is used as the title as it stands
     * instead of as an index into CoreConstant.categories.
     */
    private String newMenu="false";
    /**
     * Set true when the shown list came from stored data rather than from the network.
     */
    boolean isFromLocal = false;
    /**
     * Loading dialog from ReaderConstants.showDialog. It is created only while it is null and is
     * never set back to null, so an instance shows it at most once; onFeedApiLoaded dismisses it.
     */
    Dialog myLoader;
    /**
     * With isKiwi, back removes the fragment from the activity's fragment manager instead of
     * dismissing its dialog, and SUB item taps open details inside fragment_layout_id or in a
     * WebActivity.
     */
    public boolean isKiwi=false;
    /**
     * isFromSearch switches to search URLs and a title prefixed with the result string; isTitle
     * uses contentTag as the title; isBundle reads the title from CoreConstant.bundles.
     */
    private boolean isFromSearch=false,isTitle=false,isBundle=false;
    private String currentCategoryTitle;
    private CoreSetup setup;
    private RecyclerView recycler_view_subcategories;
    private ArticleSubCategoriesAdapter subCategoriesAdapter;
    LinearLayout ads_container;
    /**
     * isFromTabs hides the toolbar and skips the load in onCreateView, which leaves the first load
     * to setUserVisibleHint.
     */
    boolean isFromTabs=false;
    boolean isFromMore=false;
    private List<String> stringList = new ArrayList<>();
    private int categoryId;
    public boolean isSubCategoryClicked;
    Gson gson = new Gson();
    /**
     * The whole category list from the Retrofit response; the subcategories of the entry whose
     * name matches go to subCategoriesList.
     */
    private List<CategoryDataDtoWithSubcat> categoryDataDtoWithSubcats = null;
    private List<SubCategories> subCategoriesList = null;
    /**
     * Subcategories that FileUtility returns for the current title in onCreateView; a non-empty
     * list skips the network request.
     */
    private List<SubCategories> subCategoriesListLocal = null;
    List<String> subCategoryListName = new ArrayList<>();
    /**
     * Set when the matching category has no subcategories; getArticleDataFromAPI then sends one
     * category request and clears it.
     */
    private boolean subCategoryIsNull =false;
    /**
     * Selects subcategory mode throughout: stored lookups and writes use currentSubCategoryTitle,
     * and requests use searchParam instead of the category title.
     */
    private boolean hasSubCategories = false;
    /**
     * Gates network work: getArticleDataFromAPI sends nothing and onFeedApiLoaded merges nothing
     * while it is false. Some constructors set it true; otherwise setUserVisibleHint does.
     */
    private boolean isVisibleToUser = false;
    /**
     * Container id into which inline article detail fragments are added.
     */
    private int fragment_layout_id;

    /**
     * Kept so that setUserVisibleHint can run initView again on the same root view.
     */
    View articleContainerView;
    /**
     * Set by setFirstSubCategoryData and cleared after getArticleDataFromAPI has sent one request
     * keyed by searchParam.
     */
    public boolean isSubcategoriesLoaded;
    /**
     * Name of the selected subcategory. It is the key for stored subcategory articles and the
     * title that checkArticleData compares with.
     */
    public String currentSubCategoryTitle;
    private boolean isScrolling=false;
    LinearLayout rl_grid_layout;
    LinearLayout ll_article_container_podcast_player;
    private boolean isPlaying=false;
    TextView tv_play_time, tv_total_time;
    /**
     * The single MediaPlayer behind the podcast player; startPodcastPlayer releases any earlier
     * one before it creates the next.
     */
    MediaPlayer mp;
    private FirebaseAnalytics mFirebaseAnalyics;
    /**
     * Runs the 50 ms progress poll that seekbarchange starts; onDestroy removes its callbacks.
     */
    Handler handler=new Handler();
    int progressSb;
    long sec;
    /**
     * Both skip offsets are in milliseconds, the unit of MediaPlayer positions and durations.
     */
    private int seekForwardTime = 30000; // 30 seconds
    private int seekBackwardTime = 10000; // 10 seconds
    AsyncTask updateDurationTask;
    boolean fromUserSb = false;

    /**
     * No-argument form for the fragment manager; it leaves contentTag null and every flag at its
     * default.
     */
    public ArticleContainerDetailFragment() {
    }

    /**
     * onCreateView treats the tag as an index into CoreConstant.categories; a tag that is not a
     * number stays the title as given.
     */
    public ArticleContainerDetailFragment(String contentTag) {
        this.contentTag = contentTag;
    }

    /**
     * With newMenu "true", the tag is taken as the title directly.
     */
    public ArticleContainerDetailFragment(String contentTag, String newMenu) {
        this.contentTag = contentTag;
        this.newMenu =newMenu;
    }

    /**
     * Used for navigation entries: it marks the fragment visible at once and suppresses the
     * loading dialog on its first page.
     */
    public ArticleContainerDetailFragment(@Nullable String contentTag, String newMenu, int fragment_layout_id) {
        this.contentTag = contentTag;
        this.newMenu =newMenu;
        this.fragment_layout_id =fragment_layout_id;
        isFromNavClick = true;
        isVisibleToUser = true;
    }
    /**
     * For tab pages: the toolbar is hidden and loading waits for setUserVisibleHint.
     */
    public ArticleContainerDetailFragment(@Nullable String contentTag, String newMenu, boolean isFromTabs) {
        this.contentTag = contentTag;
        this.newMenu =newMenu;
        this.isFromTabs =isFromTabs;
    }
    /**
     * Search form: contentTag is the search text, shown after the result string, and the fragment
     * loads at once.
     */
    public ArticleContainerDetailFragment(@Nullable String contentTag, boolean isFromSearch) {
        this.contentTag = contentTag;
        this.isFromSearch =isFromSearch;
        isVisibleToUser = true;
    }

    /**
     * Embedded form: isKiwi changes back handling and item taps, fragment_layout_id is where
     * details are added, and loading starts at once.
     */
    public ArticleContainerDetailFragment(@Nullable String contentTag, boolean isKiwi, int fragment_layout_id, boolean isFromMore) {
        this.contentTag = contentTag;
        this.isKiwi=isKiwi;
        this.fragment_layout_id=fragment_layout_id;
        this.isFromMore =isFromMore;
        isVisibleToUser = true;
    }
    /**
     * contentTag is read as an index into CoreConstant.bundles for the title; isVisibleToUser
     * stays false, so loads wait for setUserVisibleHint.
     */
    public ArticleContainerDetailFragment(@Nullable String contentTag, boolean isBundle,String xyz) {
        this.contentTag = contentTag;
        this.isBundle = isBundle;
    }

    /**
     * Search combined with isKiwi; like the bundle form, it does not mark the fragment visible.
     */
    public ArticleContainerDetailFragment(@Nullable String contentTag, boolean isKiwi, boolean isFromSearch) {
        this.contentTag = contentTag;
        this.isFromSearch = isFromSearch;
        this.isKiwi = isKiwi;
    }

    /**
     * contentTag is the title as given, and loading starts at once.
     */
    public ArticleContainerDetailFragment(boolean isTitle, @Nullable String contentTag) {
        this.contentTag = contentTag;
        this.isTitle = isTitle;
        isVisibleToUser = true;
    }

    /**
     * Applies the full-screen dialog style before the dialog is created, so the fragment fills the
     * window when it is shown as a dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup = new CoreSetup();
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    /**
     * Builds the screen in a fixed order: views, arguments, title, subcategories, the first load,
     * then listeners. The title must be final before the subcategory lookup, because stored
     * subcategory lists are keyed by it.
     */
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                          @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_article_container_new, container, false);
        Log.i("mytag", "onCreateView: ArticleContainerDetailFragment");
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFirebaseAnalyics = ReaderConstants.getFirebaseAnalytics(getActivity());
        shared = this;
        articleContainerView = view;
        recycler_view_subcategories = view.findViewById(R.id.recycler_view_subcategories);

        // When arguments are present, they override only the keys they contain, and fields without
        // a key keep their constructor or default values. Without any arguments, FeedType falls
        // back to CoreConstant.UseArticleType.
        if (getArguments() != null) {
            if (getArguments().containsKey("FeedType")) {
                FeedType = getArguments().getInt("FeedType");
                Log.d("mytag", "onCreateView: ArticleCOntainerDetail FeedType:" + FeedType);
            }
            if (getArguments().containsKey("CategoryID")) {
                categoryID = getArguments().getInt("CategoryID");
                Log.d("mytag", "onCreateView: ArticleCOntainerDetail categoryID:" + categoryID);
            }
            if (getArguments().containsKey("CategoryName")) {
                categoryName = getArguments().getString("CategoryName");
                Log.d("mytag", "onCreateView: ArticleCOntainerDetail categoryName:" + categoryName);
            }

        } else {
            FeedType = CoreConstant.UseArticleType.getValue();
        }
        // A numeric contentTag is resolved to its category name right after initView, before the
        // subcategory lookup and the first load use the title.
        currentCategoryTitle = this.contentTag;

        initView(view);
        // Search and isTitle use the tag as it stands; other forms parse it as a bundle or
        // category index. For example, contentTag "3" with isBundle gives CoreConstant.bundles[3].
        // A tag that is not a number or is out of range throws, the catch only logs, and the title
        // keeps the raw tag.
        if (isFromSearch){
            currentCategoryTitle=contentTag;
            article_main_name.setText(getResources().getString(R.string.result).concat(contentTag));
        } else {
            if (isTitle){
                currentCategoryTitle=contentTag;
            }else {
                try {
                    if (isBundle){
                        currentCategoryTitle= CoreConstant.bundles[Integer.parseInt(contentTag)];
                    }else {
                        if (newMenu.equals("true")){
                            currentCategoryTitle=contentTag;
                            Log.d("mytag", "ArticleContainerDetailFragment: currentCategoryTitle" +currentCategoryTitle);
                        }else {
                            currentCategoryTitle= CoreConstant.categories[Integer.parseInt(contentTag)];
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "onCreateView: EXC:"+e);
                }
            }

            article_main_name.setText(currentCategoryTitle);
        }

        // A non-empty stored list shows the chips and selects the first subcategory without a
        // request, and its articles load through the getArticleData call below. A null or empty
        // list asks the server, whose callback loads again once it knows the subcategories.
        try {
            List<SubCategories> subCategoriesList = FileUtility.getSubCategoriesList(getActivity(), currentCategoryTitle);
            subCategoriesListLocal = subCategoriesList;
            if (subCategoriesListLocal != null) {
                if (subCategoriesListLocal.size() > 0) {
                    Log.d("mytag", "onCreateView: subCategoriesListLocal::: " + subCategoriesListLocal.size());
                    hasSubCategories = true;
                    callSubcategoryAdapter(subCategoriesListLocal);
                    setFirstSubCategoryData(subCategoriesListLocal);
                } else {
                    getMenuSubcategories(currentCategoryTitle);
                }
            } else {
                getMenuSubcategories(currentCategoryTitle);
            }
        } catch (Exception e) {
            Log.d("mytag", "onCreateView: getMenuSubcategories Local EXC::" + e);
        }
        Log.d("mytag", "onCreateView: isFromTabs" + isFromTabs);
        // Tab pages skip this load; setUserVisibleHint starts it when the tab becomes visible.
        if (!isFromTabs) {
            Log.d("mytag", "onCreateView: getArticleData  !isFromTabs");
            getArticleData(0, false);
        }
        Log.e("ArticleContainerFrag", "inside ACF:====> " + contentTag);
        Log.e("story board type", "== " + setup.getStotryboardType());

        // Resets the paging state before asking for page 0, so onFeedApiLoaded treats the result
        // as a first page and builds a new adapter. The true argument is only logged.
        swipe_refreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentArticles.clear();
                isFirst = true;
                isLast = false;
                startIndex = 0;
                Log.d("mytag", "swipe_refreshlayout onRefresh getArticleData:................. ");
                getArticleData(0, true);
            }
        });


        ll_back.setOnClickListener(this);

        boolean setArticleContainerToolBarDefault = CoreConstant.showProgressDialogArticleContainer;
        // When the flag is false, the toolbar is restyled to a white background with black back
        // controls and a blue title.
        if (!CoreConstant.setArticleContainerToolBarToDefault) {
            toolbar.setBackgroundColor(Color.WHITE);
            article_main_name.setTextColor(getResources().getColor(R.color.bluee));
            imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.black));
            backText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }

        return view;
    }


    /**
     * Asks the server for the category tree, using the categoryID field rather than the name, and
     * picks the entry whose name matches mainMenuName ignoring case. Without network nothing
     * happens, so the screen stays in category mode. Retrofit delivers the callback on the main
     * thread, so the callback may touch views.
     */
    private void getMenuSubcategories(String mainMenuName) {
        try {
            String storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            Log.d("mytag", "`getMenuSubcategories`: storeKey " + storeKey);
            if (InternetUtility.isInternetAvailable(getContext())) {

                APIService apiService = APIClient.getRetrofit().create(APIService.class);
                Call<List<CategoryDataDtoWithSubcat>> call = apiService.getCategories(storeKey, String.valueOf(categoryID));

                call.enqueue(new Callback<List<CategoryDataDtoWithSubcat>>() {
                    @Override
                    public void onResponse(Call<List<CategoryDataDtoWithSubcat>> call, Response<List<CategoryDataDtoWithSubcat>> response) {
                        // A response that is not successful is ignored: no load and no message.
                        if (response.isSuccessful()) {
                            Log.d("mytag", "getMenuSubcategories :" + gson.toJson(response.body()));
                            Log.d("mytag", "getMenuSubcategories :" + call.request().url());
                            try {

                                categoryDataDtoWithSubcats = response.body();
                                Log.d("mytag", "getMenuSubcategories : categoryDataDtoWithSubcats:" + gson.toJson(categoryDataDtoWithSubcats));
                                if (categoryDataDtoWithSubcats != null) {
                                    Log.d("mytag", "getMenuSubcategories :mainMenuName: " + mainMenuName);
                                    // Every matching entry is handled; a null name throws, and the
                                    // catch below only logs.
                                    for (int i = 0; i < categoryDataDtoWithSubcats.size(); i++) {
                                        Log.d("mytag", "getMenuSubcategories :categoryDataDtoWithSubcatsName: " + categoryDataDtoWithSubcats.get(i).getName());
                                        if (categoryDataDtoWithSubcats.get(i).getName().equalsIgnoreCase(mainMenuName)) {

                                            subCategoriesList = categoryDataDtoWithSubcats.get(i).getSubCategories();

                                            Log.d("mytag", "getMenuSubcategories :subCategoriesList: " + gson.toJson(subCategoriesList));
                                            if (subCategoriesList != null) {
                                                // Non-empty: the list is stored under the category
                                                // title for the next opening and the chips are
                                                // shown. The first subcategory is selected and
                                                // loaded after the loop.
                                                if (subCategoriesList.size() > 0) {
                                                    hasSubCategories = true;
                                                    FileUtility.writeSubCategoriesList(getActivity(), subCategoriesList, currentCategoryTitle);

                                                    for (int j = 0; j < subCategoriesList.size(); j++) {
                                                        subCategoryListName.add(j, subCategoriesList.get(j).getName());
                                                        Log.d("mytag", "getMenuSubcategories :subCategoryListName: " + subCategoryListName);
                                                    }
                                                    callSubcategoryAdapter(subCategoriesList);
                                                } else {
                                                    Log.d("mytag", "onResponse: SubCategories Not Available..!!! ");
                                                    hasSubCategories = false;
                                                    subCategoryIsNull = true;
                                                    if (currentArticles != null)
                                                        currentArticles.clear();
                                                    Log.d("mytag", "getArticleData getMenuSubcategories else ...:");
                                                    getArticleData(0, false);

                                                }
                                            } else {
                                                Log.d("mytag", "onResponse: SubCategories Not Available..! ");
                                                hasSubCategories = false;
                                                subCategoryIsNull = true;
                                                hasSubCategories = false;
                                                if (currentArticles != null)
                                                    currentArticles.clear();
                                                Log.d("mytag", "getArticleData getMenuSubcategories else ...:");
                                                getArticleData(0, false);
                                            }

                                        }
                                    }

                                    // Runs once after the loop: it selects the first entry of
                                    // subCategoriesList, which also sets isSubcategoriesLoaded,
                                    // and loads page 0 with that entry's search term.
                                    if (hasSubCategories) {
                                        setFirstSubCategoryData(subCategoriesList);
                                        Log.d("mytag", "SubcategoriesFirstItem :" + subCategoriesList.get(0).getSearchParams());
                                        Log.d("mytag", "getArticleData getMenuSubcategories ...:");
                                        getArticleData(0, false);
                                    }

                                }


                            } catch (Exception e) {
                                Log.d("mytag", "getMenuSubcategoriestrycatchblock :" + e.getMessage());
                            }

                        }
                    }

                    // A failed request is only logged; the screen keeps whatever the earlier load
                    // showed.
                    @Override
                    public void onFailure(Call<List<CategoryDataDtoWithSubcat>> call, Throwable t) {
                        Log.e("mytag", "getMenuSubcategoriesonFailure :" + call.request().url());
                        Log.e("mytag", "getMenuSubcategoriesonFailure :" + t.getLocalizedMessage());

                    }
                });


            }
        } catch (Exception e) {
            Log.d("mytag", "getMenuSubcategorieson: EXC1: " + e);
        }
    }

    /**
     * Needs a non-empty list. It marks the first subcategory as current and picks its search term:
     * SearchParams when non-empty, otherwise the name. For example, a first entry named "Sport"
     * with empty SearchParams gives searchParam "Sport".
     */
    private void setFirstSubCategoryData(List<SubCategories> subCategoriesList) {
        isSubcategoriesLoaded = true;
        currentSubCategoryTitle=subCategoriesList.get(0).Name;
        if (subCategoriesList.get(0).getSearchParams() != null) {
            if (!subCategoriesList.get(0).getSearchParams().isEmpty()) {
                searchParam = subCategoriesList.get(0).getSearchParams();
            } else {
                searchParam = subCategoriesList.get(0).getName();
            }
        } else {
            searchParam = subCategoriesList.get(0).getName();
        }
    }

    /**
     * Resets the adapter's static selectedPosition to 0, so the highlighted chip matches the
     * subcategory that setFirstSubCategoryData selects. This fragment is passed as the listener
     * for chip clicks.
     */
    private void callSubcategoryAdapter(List<SubCategories> subcategories) {
        Log.d("mytag", "callSubcategoryAdapter: currentCategoryTitle::"+currentCategoryTitle);
        ArticleSubCategoriesAdapter.selectedPosition=0;
        subCategoriesAdapter = new ArticleSubCategoriesAdapter(getActivity(),getChildFragmentManager(), subcategories, this, null,
                0);

        recycler_view_subcategories.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recycler_view_subcategories.setAdapter(subCategoriesAdapter);
    }

    /**
     * Entry 1 of fontsListCore is the bold face and entry 0 the regular one; both are loaded from
     * the app's assets.
     */
    private void textBold(TextView textView) {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]);
        textView.setTypeface(typeface);
    }

    private void textRegular(TextView textView) {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]);

        textView.setTypeface(typeface);
    }

    /**
     * Runs from onCreateView and again from setUserVisibleHint, so it must tolerate repeat calls:
     * it only looks views up and re-applies the feed-type category id. Any exception, such as a
     * null view before onCreateView, is logged and leaves the fields as they were.
     */
    private void initView(View view) {
        try {
            if (view == null) {
                Log.d("mytag", "initView: View Null");
            }else {
                Log.d("mytag", "initView: View !!!!Null");
            }
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            ll_back = (LinearLayout) toolbar.findViewById(R.id.ll_back);
            imageView = (ImageView) toolbar.findViewById(R.id.tint_back);
            backText = (CustomFontTextView) toolbar.findViewById(R.id.backtext);
            article_main_name = (CustomFontTextView) toolbar.findViewById(R.id.article_main_name);
            // Only the regular face is applied here, so a list with at least one entry is enough.
            if (fontChangeCore) {
                if (fontsListCore.length > 0) {
                    textRegular(article_main_name);
                    textRegular(backText);

                }

            }
            article_gv = view.findViewById(R.id.article_gv);
            swipe_refreshlayout = view.findViewById(R.id.swipe_refreshlayout);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            noArticleFound = (CustomFontTextView) view.findViewById(R.id.no_article_content_tv);
            ads_container = view.findViewById(R.id.ads_container);
            ll_article_container_podcast_player = view.findViewById(R.id.ll_article_container_podcast_player);

            if (isFromTabs){
                toolbar.setVisibility(View.GONE);
            }else {
                toolbar.setVisibility(View.VISIBLE);
            }
            // SUB and PODCAST feeds replace the CategoryID from the arguments with a fixed id;
            // other feed types keep the argument value, or 0 when there is none.
            if (FeedType == CoreConstant.ArticleType.SUB.getValue()) {
                //Normal Feed Type
                categoryID = CoreConstant.FeedCategoryID.ARTICLE_CATEGORYID.getValue();
            } else if (FeedType == CoreConstant.ArticleType.PODCAST.getValue()) {
                //PODCAST Feed type
                categoryID = CoreConstant.FeedCategoryID.PODCAST_CATEGORYID.getValue();
            }
            Log.d("mytag", "onCreateView: ArticleCOntainerDetail categoryID:" + categoryID);
        } catch (Exception e) {
            Log.d("mytag", "initView: EXC::"+e);
        }
    }

    /**
     * Entry point for every load; it returns at once when the fragment is not attached. The
     * startIndex parameter is only logged, and the URL uses the startIndex field, so callers must
     * set the field first.
     */
    private void getArticleData(int startIndex, boolean isFromSwipeRefresh) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        boolean isInternetAvailable = InternetUtility.isInternetAvailable(requireActivity());
        if (isInternetAvailable) {
            try {
                Log.d("mytag", "getArticleData: Inside::" + startIndex);
                Log.d("mytag", "getArticleData: isFromSwipeRefresh::" + isFromSwipeRefresh);
                Log.d("mytag", "getArticleData: hasSubCategories::" + hasSubCategories);
                Log.d("mytag", "getArticleData: currentCategoryTitle::" + currentCategoryTitle);
            } catch (Exception e) {
                Log.d("mytag", "getArticleData: Start  EXC::" + e);
            }
            try {
                List<ArticleDTO> articleDTOS;

                // A first page hides the grid and empties the list, so the new result does not
                // merge with the old listing.
                if (isFirst) {
                    article_gv.setVisibility(View.GONE);
                    currentArticles.clear();
                }
                if (hasSubCategories) {
                    Log.d("mytag", "getArticleData: currentSubCategoryTitle::"+currentSubCategoryTitle);
                    articleDTOS =
                            FileUtility.getArticleBySubCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentSubCategoryTitle);

                } else {
                    articleDTOS =
                            FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle);

                }
                Log.d("mytag", "getArticleDataFromAPI: isFromSwipeRefresh");
                // Online loads always go through the network request; the stored list is shown
                // only when offline.
                getArticleDataFromAPI();

            } catch (Exception e) {
                Log.d("mytag", "onCreateView: localArticleList EXC:: " + e);
            }
        } else {
            // Offline: any refresh spinner is stopped, then the stored list for the subcategory or
            // category is shown. The local flag keeps loadArticles from writing the same list
            // back. When nothing is stored, the catch only logs and the grid keeps its state.
            try {
                if (swipe_refreshlayout.isRefreshing()) {
                    Log.d("mytag", "getArticleData: swipe_refreshlayout Before setRefreshing " + swipe_refreshlayout.isRefreshing());
                    swipe_refreshlayout.setRefreshing(false);
                    Log.d("mytag", "getArticleData: swipe_refreshlayout After setRefreshing " + swipe_refreshlayout.isRefreshing());
                }
            } catch (Exception e) {

            }
            try {
                List<ArticleDTO> articleDTOS;
                if (hasSubCategories) {
                    articleDTOS =
                            FileUtility.getArticleBySubCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentSubCategoryTitle);

                } else {
                    articleDTOS =
                            FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle);

                }
                currentArticles.addAll(articleDTOS);

                if (articleDTOS != null) {
                    isFromLocal = true;
                    loadArticles(articleDTOS, true);
                }
            } catch (Exception e) {
                Log.d("mytag", "getArticleData:else::Exception " + e.getMessage());
            }
        }

    }

    /**
     * Builds the feed URL for the current mode and hands it to DynamicPage with this fragment as
     * listener; each request's result arrives in onFeedApiLoaded. While isVisibleToUser is false,
     * nothing is sent.
     */
    private void getArticleDataFromAPI() {
        Log.d("mytag", "getArticleDataFromAPI isVisibleToUser: " + isVisibleToUser);
        try {
            if (isVisibleToUser) {
                // The loading dialog appears only on a first page, and never for instances created
                // from navigation.
                if (isFirst && !isFromNavClick) {
                    if (myLoader == null) {
                        myLoader = ReaderConstants.showDialog(getActivity());
                        myLoader.show();
                        myLoader.setCanceledOnTouchOutside(true);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getArticleDataFromAPI: progress EXC::" + e);
        }
        if (isVisibleToUser) {
            String url = null;
            try {
                Log.d("mytag", "getArticleDataFromAPI: currentCategoryTitle:" + currentCategoryTitle);
                isFromLocal = false;
                // Search mode builds a search URL and sends nothing in this branch; its only
                // request is the final one, made when there are no subcategories.
                if (isFromSearch){
                    CoreSetup coreSetup = Core.getInstance().getCoreSetup();
                    url= CoreApiConstants.feedApiSearch(coreSetup.getVariableStoreMainKey(),
                            20, startIndex, FeedType, currentCategoryTitle,getActivity());
                    if (isBundle){
                        url= CoreApiConstants.feedApiSearch(coreSetup.getVariableStoreMainKey(),
                                20, startIndex, FeedType, currentCategoryTitle,getActivity());
                    }
                }else {
                    // The one-shot flags below are checked in order, and each one that is set
                    // sends a request and is cleared, so several can fire in one call. For
                    // example, with subCategoryIsNull set and no subcategories, the category URL
                    // is sent once for the flag and once by the final check, and the merge in
                    // onFeedApiLoaded drops articles that compare equal.
                    int feedTypeValue = CoreConstant.UseArticleType.getValue();
                    CoreSetup coreSetup = Core.getInstance().getCoreSetup();
                    url = CoreApiConstants.feedApiCall(coreSetup.getVariableStoreMainKey(),
                            20, startIndex, FeedType, currentCategoryTitle,getActivity());
                    // The feedmore preference is consumed here: it sends one request with the
                    // category URL and is then reset.
                    if (SharedPreferenceManager.getfeedmore(getContext())) {
                        DynamicPage.getfeedapidata(url, this.currentCategoryTitle, 0, false, 0, this);
                        SharedPreferenceManager.setFeedmore(getContext(), false);
                        Log.d("mytag", "getArticleData: getfeedmore: url::" + url);
                    }
                    if (subCategoryIsNull) {
                        url =  CoreApiConstants.feedApiCall(coreSetup.getVariableStoreMainKey(),
                                20, startIndex, FeedType, currentCategoryTitle,getActivity());
                        Log.d("mytag", "getArticleData: ArticleContainerDetailsubCategoryIsNull url::" + url);
                        DynamicPage.getfeedapidata(url, currentCategoryTitle, 0, false, 0, this);
                        subCategoryIsNull = false;
                    }
                    // Bundles use the search builder with the default article type rather than
                    // FeedType.
                    if (isBundle){
                        url = CoreApiConstants.feedApiSearch(coreSetup.getVariableStoreMainKey(), 20, startIndex, feedTypeValue, currentCategoryTitle,getActivity());
                    }

                    // In subcategory mode the request carries searchParam, while the label passed
                    // to DynamicPage stays the category title.
                    if (hasSubCategories) {
                        // The builder URL-encodes the subcategory search term.
                        url = CoreApiConstants.feedApiCall(coreSetup.getVariableStoreMainKey(), 20, startIndex, FeedType, searchParam,getActivity());
                        Log.d("mytag", "getArticleData: ArticleContainerDetailSubcatdata url:: hasSubCategories " + url);
                        Log.d("mytag", "getArticleData: ArticleContainerDetailSubcatsearchParam:: isSubCategoryClicked" + searchParam);
                        Log.d("mytag", "getArticleData: ArticleContainerDetailSubcatsearchParam:: encodedSearchParams" + searchParam);
                        DynamicPage.getfeedapidata(url, this.currentCategoryTitle, 0, false, 0, this);
                    }

                    try {
                        // The first load after setFirstSubCategoryData sends the subcategory URL
                        // once more, labelled with searchParam, and then clears the flag; the
                        // merge in onFeedApiLoaded drops the repeated articles.
                        if (isSubcategoriesLoaded) {
                            if (this.searchParam != null) {
                                url = CoreApiConstants.feedApiCall(coreSetup.getVariableStoreMainKey(), 20, startIndex, FeedType, searchParam,getActivity());
                                Log.d("mytag", "getArticleData: ArticleContainerDetailSubcatdata url::isSubcategoriesLoaded " + url);
                                Log.d("mytag", "getArticleData: ArticleContainerDetailSubcatsearchParam:: encodedSearchParams" + searchParam);
                                Log.d("mytag", "getArticleData: ArticleContainerDetailSubcatsearchParam:: " + searchParam );
                                DynamicPage.getfeedapidata(url, searchParam, 0, false, 0, this);
                                isSubcategoriesLoaded = false;
                            }
                        }
                    } catch (Exception e) {
                        Log.d("mytag", "getArticleDataFromAPI: Else EXC::" + e);
                    }
                    // The nav-click and category-click preferences each send the URL as built so
                    // far, which is the subcategory URL in subcategory mode, and then reset their
                    // flag.
                    if (SharedPreferenceManager.getNavClicked(getContext())) {
                        DynamicPage.getfeedapidata(url, this.currentCategoryTitle, 0, false, 0, this);
                        Log.d("mytag", "getArticleData: getNavClicked: url::" + url);
                        SharedPreferenceManager.setNavClicked(getContext(), false);
                    }
                    if (SharedPreferenceManager.getArticleFeedDetailCategoryClick(getContext())) {
                        DynamicPage.getfeedapidata(url, this.currentCategoryTitle, 0, false, 0, this);
                        SharedPreferenceManager.setArticleFeedDetailCategoryClick(getContext(), false);
                        Log.d("mytag", "getArticleData: ArticleFeedDetailCategoryClick: url::" + url);
                    }
                }
                // Category mode, in its search and its normal form, ends with this request.
                if (!hasSubCategories) {
                    Log.d("mytag", "getArticleData: !!hasSubCateries ArticleContainerDetail url:: " + url);
                    Log.d("mytag", "getArticleData: ArticleContainerDetail currentCategoryTitle:: " + currentCategoryTitle);
                    DynamicPage.getfeedapidata(url, this.currentCategoryTitle, 0, false, 0, this);
                }
            } catch (Exception e) {
                Log.d("mytag", "getArticleData:Exception " + e.getMessage());
            }
        } else {
            Log.d("mytag", "getArticleDataFromAPI: !!!!!isVisible ");

        }
    }

    /**
     * With isKiwi, the fragment is removed from the activity's fragment manager; otherwise only
     * its dialog is dismissed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            if (isKiwi) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            } else {
                getDialog().dismiss();
            }
        }
    }

    /**
     * Same back behaviour as the toolbar button, for callers outside the fragment; without isKiwi
     * the fragment must be showing as a dialog, since getDialog is dereferenced.
     */
    public void backClick() {
        if (isKiwi) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } else {
            getDialog().dismiss();
        }
    }


    /**
     * The parameter shadows the field. It decides what is stored and whether the grid or the empty
     * message shows, but the new adapter is built on the field this.currentArticles, which already
     * holds the merged pages.
     */
    private void loadArticles(List<ArticleDTO> currentArticles, boolean local) {
        try {
            Log.d("mytag", "loadArticles: isFirst::: " + isFirst);
            Log.d("mytag", "loadArticles: local::: " + local);
            Log.d("mytag", "loadArticles: progressBar::: " + progressBar.isShown());
            Log.d("mytag", "loadArticles: currentArticles::" + currentArticles.size());
            Log.d("mytag", "loadArticles: this.currentArticles::" + this.currentArticles.size());
            if (hasSubCategories){
                Log.d("mytag", "loadArticles: writeArticleBySubCategoryResponse currentSubCategoryTitle::"+currentSubCategoryTitle);
            }
            // Only non-empty network results are stored, keyed by the subcategory title in
            // subcategory mode and by the category title otherwise; getArticleData reads them back
            // under the same keys when offline.
            if (!local) {
                if (currentArticles.size() > 0) {

                    if (hasSubCategories) {
                        Log.i("mytag", "loadArticles: writeArticleBySubCategoryResponse::If Condition");
                        Log.d("mytag", "loadArticles: writeArticleBySubCategoryResponse currentSubCategoryTitle::"+currentSubCategoryTitle);
                        Log.d("mytag", "loadArticles: writeArticleBySubCategoryResponse currentArticles::" + currentArticles.size());
                        Log.d("mytag", "loadArticles: writeArticleBySubCategoryResponse this.currentArticles::" + this.currentArticles.size());
                        FileUtility.writeArticleBySubCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentSubCategoryTitle, currentArticles);
                    } else {
                        Log.i("mytag", "loadArticles: writeArticleBySubCategoryResponse::Else Condition");
                        Log.d("mytag", "loadArticles: writeArticleByCategoryResponse currentCategoryTitle::"+currentCategoryTitle);
                        Log.d("mytag", "loadArticles: writeArticleByCategoryResponse currentCategoryTitle::" + currentArticles.size());
                        FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle, currentArticles);
                    }
                }
            }
            Log.d("mytag", "loadArticles:currentArticles: " + currentArticles.size());
            Log.d("mytag", "loadArticles:currentArticles: " + gson.toJson(currentArticles));
            if (currentArticles.size() > 0) {
                // The old adapter is detached before a new one is built on the same list.
                article_gv.setAdapter(null);
                adapter = new ArticlecontainerNewAdapter(getActivity(), this.currentArticles, currentCategoryTitle,currentSubCategoryTitle,
                        hasSubCategories, new ArticlecontainerNewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArticleDTO article, String articleDate, String categoryName1) {
                        Log.e("item", "onItemClick");
                        Log.e("mytag", "ArticleContainer onItemClick FeedType:: " + FeedType);
                        Log.e("mytag", "ArticleContainer onItemClick CategoryName:: " + categoryName1);
                        // Taps are routed by FeedType, and each branch opens a different view of
                        // the tapped article.
                        if (FeedType == CoreConstant.ArticleType.SUB.getValue()) {
                            if (isKiwi) {
                                // With isKiwi, two checks decide between a WebActivity and an
                                // inline detail: the content of the first isType 29 entry, and
                                // whether the first isType 31 entry equals "1" after trimming. For
                                // example, a type 29 text containing "youtube" opens the web view
                                // with that text as loadWebUrl.
                                String str1 = "";
                                boolean b = false;
                                for (int i = 0; i < article.contentList.size(); i++) {
                                    if (article.contentList.get(i).isType == 29) {
                                        str1 = article.contentList.get(i).content;
                                        break;
                                    }
                                }

                                for (int i = 0; i < article.contentList.size(); i++) {
                                    try {
                                        if (article.contentList.get(i).isType == 31) {
                                            String str = article.contentList.get(i).content;
                                            b = str.trim().equals("1");
                                            break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                Log.e("item", "str.trim() : " + str1.trim());
                                Log.e("item", "str.trim() : " + b);
                                if (str1.trim().contains("youtube") || b) {
                                    Intent intent = new Intent(getContext(), WebActivity.class);
                                    intent.putExtra("loadWebUrl", str1.trim());
                                    startActivity(intent);
                                } else {
                                    try {
                                        Log.d("mytag", "onItemClick: ArticleFeedDetailFragment::11");
                                        // Inline details are added on top of this fragment in
                                        // fragment_layout_id and put on the back stack, so back
                                        // returns to the list.
                                        ArticleFeedDetailFragment detailFragment = new ArticleFeedDetailFragment(article, true, articleDate, contentTag, fragment_layout_id, true, categoryName1);
                                        FragmentManager manager = requireActivity().getSupportFragmentManager();
                                        FragmentTransaction transaction = manager.beginTransaction();
                                        transaction.add(fragment_layout_id, detailFragment, "article_feed_detail");
                                        transaction.addToBackStack("article_feed_detail");
                                        transaction.commit();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }


                            } else {
                                // Outside kiwi mode the detail opens as a dialog. In search mode
                                // the tapped article's category name is looked up in
                                // CoreConstant.bundles or categories, and its index replaces
                                // contentTag: a match at index 4 passes "4" and isVideo false.
                                // With no match, contentTag and isVideo true stay.
                                boolean isVideo = true;
                                String contentTag1 = contentTag;
                                if (isFromSearch) {
                                    if (isBundle) {
                                        for (int i = 0; i < CoreConstant.bundles.length; i++) {
                                            String pos_new_bundle = CoreConstant.bundles[i];
                                            if (pos_new_bundle.equals(categoryName1)) {
                                                contentTag1 = String.valueOf(i);
                                                isVideo = false;
                                                Log.e("pos", "pos" + contentTag1);
                                                break;
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < CoreConstant.categories.length; i++) {
                                            String pos_new = CoreConstant.categories[i];
                                            if (pos_new.equals(categoryName1)) {
                                                contentTag1 = String.valueOf(i);
                                                isVideo = false;
                                                Log.e("pos", "pos" + contentTag1);
                                                break;
                                            }
                                        }
                                    }
                                }
                                try {
                                    Log.d("mytag", "onItemClick: ArticleFeedDetailFragment22");
                                    FragmentManager fm = requireActivity().getSupportFragmentManager();
                                    ArticleFeedDetailFragment detailFragment = new ArticleFeedDetailFragment(article, isVideo, articleDate, contentTag1, fragment_layout_id, true, categoryName1);
                                    detailFragment.show(fm.beginTransaction(), "article_feed_detail");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (FeedType == CoreConstant.ArticleType.PODCAST.getValue()) {
                            Log.d("mytag", "onItemClick: PODCAST CLICKED..!");
                            String podcastUrl = getPodcastURL(article);
                            if (!podcastUrl.isEmpty()) {
                                startPodcastPlayer(podcastUrl, article);
                            } else {
                                Toast.makeText(getActivity(), "PODCAST Content Not Available..!", Toast.LENGTH_SHORT).show();
                            }

                        } else if (FeedType == CoreConstant.ArticleType.SECOND_FEED.getValue()) {
                            // Second-feed taps always open the inline detail, as in kiwi mode,
                            // with isVideo true.
                            try {
                                Log.d("mytag", "onItemClick: SECOND_FEED..!");
                                ArticleFeedDetailFragment detailFragment = new ArticleFeedDetailFragment(article, true, articleDate, contentTag, fragment_layout_id, true, categoryName1);
                                FragmentManager manager = requireActivity().getSupportFragmentManager();
                                FragmentTransaction transaction = manager.beginTransaction();
                                transaction.add(fragment_layout_id, detailFragment, "article_feed_detail");
                                transaction.addToBackStack("article_feed_detail");
                                transaction.commit();
                            } catch (Exception e) {
                                Log.d("mytag", "onItemClick: SECOND_FEED Exception..!" + e.getMessage());
                            }

                        }
                    }

                });
                // The grid's own item listener does nothing.
                article_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    }
                });

                Log.d("mytag", "article_gv: setAdapter.........................................");
                Log.d("mytag", "article_gv: setAdapter....." + String.valueOf(article_gv.getVisibility() == View.VISIBLE));
                article_gv.setAdapter(adapter);
                article_gv.setVisibility(View.VISIBLE);
                noArticleFound.setVisibility(View.GONE);

                // The next page is requested when the last visible row reaches the item count, no
                // page is in flight (the progress bar is hidden) and isLast is not set. For
                // example, firstVisibleItem 14 and visibleItemCount 6 with 20 items gives 20 >=
                // 20, so startIndex goes from 0 to 20 and the next page is requested.
                AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        try {
                            Log.d("mytag", "onScroll firstVisibleItem:. " + firstVisibleItem);
                            int current_page = firstVisibleItem + visibleItemCount;

                            if (current_page >= totalItemCount) {
                                if (!progressBar.isShown() && !isLast) {
                                    if (InternetUtility.isInternetAvailable(getActivity())) {
                                        Log.d("mytag", "onScroll firstVisibleItem:. " + firstVisibleItem);
                                        Log.d("mytag", "onScroll: visibleItemCount.. " + visibleItemCount);
                                        Log.d("mytag", "onScroll: totalItemCount.... " + totalItemCount);
                                        // Search mode always advances the offset. Other modes
                                        // advance only when visible and scrolled past the first
                                        // item, while the request below needs only the second
                                        // condition.
                                        if (isFromSearch) {
                                            startIndex = startIndex + 20;
                                        } else {
                                            if (isVisibleToUser) {
                                                if (firstVisibleItem != 0) {
                                                    startIndex = startIndex + 20;
                                                }
                                            }
                                        }


                                        // The visible progress bar blocks further requests until
                                        // onFeedApiLoaded hides it; isFirst false makes that
                                        // callback notify the existing adapter.
                                        if (firstVisibleItem != 0) {
                                            Log.d("mytag", "onScroll: getArticleData firstVisibleItem ....." + firstVisibleItem);
                                            Log.d("mytag", "onScroll: getArticleData isFirst ....." + isFirst);
                                            progressBar.setVisibility(View.VISIBLE);
                                            isFirst = false;
                                            getArticleData(startIndex, false);
                                        }

                                        if (current_page == totalItemCount) {
                                            Log.d("mytag", "onScroll: lastItem:::" + current_page);
                                            Log.d("mytag", "onScroll: totalItemCount:::" + totalItemCount);
                                            Log.d("mytag", "onScroll: Load More......................");

                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.d("mytag", "onScroll: EXC::" + e);
                        }

                    }
                };
                article_gv.setOnScrollListener(onScrollListener);

            } else {
                article_gv.setVisibility(View.GONE);
                noArticleFound.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.d("mytag", "loadArticles: Exc: " + e.getMessage());
        }
    }

    /**
     * Receives every DynamicPage result, whichever request sent it. It always hides the progress
     * bar, and it dismisses the loading dialog while attached.
     */
    @Override
    public void onFeedApiLoaded(List<ArticleDTO> articleDTOList, DynamicPageDto data, String categoryname, int viewtype, boolean showdark, int id, int forDevice) {
        Log.d("mytag", "onFeedApiLoaded: ");
        progressBar.setVisibility(View.GONE);

        if (getActivity() != null) {
            if (myLoader != null) {
                myLoader.dismiss();
                Log.d("mytag", "onFeedApiLoaded: myLoader dismissed ");
            } else {
                Log.d("mytag", "onFeedApiLoaded: ArticleContainerDetail myLoader NULL ");

            }
        }
        Set<ArticleDTO> currentArticlesSet = new HashSet<>();
        if (articleDTOList != null && articleDTOList.size() > 0) {
            Log.d("mytag", "ACD:onFeedApiLoaded: " + articleDTOList.size());
            Log.d("mytag", "ACD:onFeedApiLoaded: " + gson.toJson(articleDTOList));
            // New articles are appended and then passed through a LinkedHashSet, which drops those
            // equal to one already present and keeps first-seen order: [A, B] plus [B, C] becomes
            // [A, B, C]. The list is refilled in place, so the adapter still holds it. Invisible
            // instances merge nothing.
            if (currentArticles != null) {
                if (isVisibleToUser) {
                    Log.d("mytag", "onFeedApiLoaded: currentArticles::: " + currentArticles.size());
                    Log.d("mytag", "onFeedApiLoaded: isDataCorrect:: " + checkArticleData(articleDTOList));
                    currentArticles.addAll(articleDTOList);
                    Log.d("mytag", "onFeedApiLoaded: currentArticles addAll::: " + currentArticles.size());
                    currentArticlesSet = new LinkedHashSet<>(currentArticles);
                    currentArticles.clear();
                    currentArticles.addAll(currentArticlesSet);
                    Log.d("mytag", "onFeedApiLoaded: Correct Data Added... ");
                    Log.d("mytag", "onFeedApiLoaded: currentArticles from currentArticlesSet:: " + currentArticles.size());
                }

            }

            if (swipe_refreshlayout.isRefreshing()) {
                swipe_refreshlayout.setRefreshing(false);
                Log.d("mytag", "onFeedApiLoaded: swipe_refreshlayout isRefreshing " + swipe_refreshlayout.isRefreshing());

            }
            Log.d("mytag", "onFeedApiLoaded: isFirst:::"+isFirst);
            // A first page builds a new adapter through loadArticles; later pages only notify the
            // adapter created then.
            if (isFirst) {
                // An empty categoryname marks the result as local, so loadArticles does not write
                // it back to the cache.
                if(categoryname.isEmpty()){
                    isFromLocal = true;
                    loadArticles(articleDTOList, true);
                }else {
                    isFromLocal = false;
                    loadArticles(articleDTOList, false);
                }

            } else {
                adapter.notifyDataSetChanged();
            }


        } else {
            // An empty or null page ends paging. isLast is cleared by the swipe refresh and by
            // choosing another subcategory.
            isLast = true;
            // An empty first page shows the no-articles message; an empty later page leaves the
            // grid as it is.
            if (isFirst) {
                article_gv.setVisibility(View.GONE);
                noArticleFound.setVisibility(View.VISIBLE);
            }
            if (swipe_refreshlayout.isRefreshing()) {
                swipe_refreshlayout.setRefreshing(false);
                Log.d("mytag", "onFeedApiLoaded: swipe_refreshlayout isRefreshing " + swipe_refreshlayout.isRefreshing());

            }
        }
    }

    /**
     * Its result is only logged. It looks only at the first article, which the caller guarantees
     * exists. It returns true when that article's first isType 8 entry equals the current
     * subcategory title (in subcategory mode) or the category title, ignoring case, and false on a
     * mismatch or when there is no such entry.
     */
    private boolean checkArticleData(List<ArticleDTO> articleDTOList) {
        // the content of an entry with isType 8 is the category name
        List<ArticleContentDTO> articleContentDTOS=articleDTOList.get(0).contentList;
        for (int i = 0; i < articleContentDTOS.size(); i++) {
            int type=articleContentDTOS.get(i).isType;
            if (type==8){
                String category=articleContentDTOS.get(i).content;
                Log.d("mytag", "checkArticleData: category:...... "+category);
                if (hasSubCategories){
                    Log.d("mytag", "checkArticleData: currentSubCategoryTitle:...... "+currentSubCategoryTitle);
                    if(currentSubCategoryTitle.equalsIgnoreCase(category)){
                        return true;
                    }else {
                        return false;
                    }
                }else {
                    Log.d("mytag", "checkArticleData: currentCategoryTitle:...... "+currentCategoryTitle);
                    if(currentCategoryTitle.equalsIgnoreCase(category)){
                        return true;
                    }else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Records the screen view each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("mytag", "onResume: ArticleContainerDetail ");
        recordScreenView();

    }

    /**
     * Stops the progress poll so that it no longer runs after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sends a Firebase screen_view event with a fixed screen name and this class's simple name,
     * only when ReaderConstants.enableRecordScreens is set.
     */
    private void recordScreenView() {
        if (ReaderConstants.enableRecordScreens) {
            Bundle bundle = new Bundle();
            bundle.putString("screen_name", "Article Detail Screen");
            bundle.putString("screen_class", this.getClass().getSimpleName());
            mFirebaseAnalyics.logEvent("screen_view", bundle);
            Log.d("mytag", "onResume: Screen Recorded ArticleContainerDetail ");

        }
    }

    /**
     * Switches the listing to the tapped subcategory: new search term and title, paging back to
     * page 0, the chip highlight moved, the list emptied and page 0 loaded in subcategory mode.
     * isSubcategoriesLoaded is not set here, so the request comes from the hasSubCategories
     * branch.
     */
    @Override
    public void onClickSubCategory(int position, int categoryId, String searchParam, List<SubCategories> subCategoriesListLocal,String subCategoryName) {
        Log.d("mytag", "onClickSubCategory: " + gson.toJson(subCategoriesListLocal));
        Log.d("mytag", "onClickSubCategory Fragment Details: ArticleContainerDetailFragment");
        Log.d("mytag", "onClickSubCategory: " + this.searchParam);
        Log.d("mytag", "onClickSubCategory: " + categoryId);
        Log.d("mytag", "onClickSubCategory: subCategoryName::" + subCategoryName);
        // Set the subcategory name as the current Title
        this.searchParam = searchParam;
        startIndex = 0;
        isFirst = true;
        isLast = false;
        this.categoryId = categoryId;
        this.currentSubCategoryTitle=subCategoryName;
        Log.d("mytag", "onClickSubCategory: startIndex::"+startIndex);
        Log.d("mytag", "onClickSubCategory: isFirst::"+isFirst);
        Log.d("mytag", "onClickSubCategory: currentCategoryTitle::"+currentCategoryTitle);
        Log.d("mytag", "onClickSubCategory: currentSubCategoryTitle::"+this.currentSubCategoryTitle);

        try {
            ArticleSubCategoriesAdapter.selectedPosition = position;
            subCategoriesAdapter.notifyDataSetChanged();
            if (currentArticles != null)
                currentArticles.clear();
            Log.d("mytag", "onClickSubCategory: currentArticles::...." + currentArticles.size());
            Log.d("mytag", "onClickSubCategory: getArticleData::....");
            currentArticles.clear();
            getArticleData(0,false);
            // The first visible position is read before and after the scroll only for logging;
            // smoothScrollToPosition animates, so the second read can still show the old position.
            int scrollIndex = article_gv.getFirstVisiblePosition();
            Log.d("mytag", "onClickSubCategory: B scrollIndex:: " + scrollIndex);
            // Move to Position 0 on Scroll
            article_gv.smoothScrollToPosition(0);
            scrollIndex = article_gv.getFirstVisiblePosition();
            Log.d("mytag", "onClickSubCategory: A scrollIndex:: " + scrollIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Pagers can call this before onCreateView. On becoming visible it re-runs initView on the
     * stored root view and loads from the current startIndex; that load returns early while the
     * fragment is not attached. Becoming invisible only clears the flag, which stops later network
     * loads and merges.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("mytag", "setUserVisibleHint: getArticleData..... "+currentArticles.size());
        Log.d("mytag", "setUserVisibleHint: isVisibleToUser"+isVisibleToUser);
        //Make sure that we are currently visible
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            initView(articleContainerView);
            Log.d("mytag", "setUserVisibleHint: getArticleData..... ");
            getArticleData(startIndex, false);
        }

    }

    /**
     * Replaces any playing podcast with the tapped one. It builds a mini player row for the host's
     * podcast area and a full bottom-sheet player, and both control the same MediaPlayer. The
     * track name from isType 1 entries and the image from isType 3 entries fill both; when several
     * entries match, the last one wins.
     */
    private void startPodcastPlayer(String podcastUrl, ArticleDTO article) {
        Log.d("mytag", "startPodcastPlayer podcastUrl: " + podcastUrl);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The podcast container is passed only for layout parameters; the row is attached later
        // through showPodcastPlayer.
        View view = inflater.inflate(R.layout.podcast_player_bottom, ll_article_container_podcast_player, false);

        ImageView iv_play_pause = view.findViewById(R.id.iv_play_pause);
        TextView tv_track_name = view.findViewById(R.id.tv_track_name);
        ImageView iv_close_track = view.findViewById(R.id.iv_close_track);

        // The full player cannot be closed by tapping outside or by back; its own back button
        // calls the host's showPodcastPlayer and dismisses it.
        BottomSheetDialog dialog1 = new BottomSheetDialog(getActivity());
        dialog1.setContentView(R.layout.play_media_exoplayer_popup_layout);

        dialog1.setCancelable(false);
        dialog1.setCanceledOnTouchOutside(false);

        ImageView ib_back_podcast = dialog1.findViewById(R.id.ib_back_podcast);
        ImageView iv_track_image = dialog1.findViewById(R.id.iv_track_imagep);
        ImageView iv_track_forward = dialog1.findViewById(R.id.iv_track_forward);
        ImageView iv_rewind = dialog1.findViewById(R.id.iv_rewind);
        LinearLayout ll_top_podcast_player = dialog1.findViewById(R.id.ll_top_podcast_player);
        LinearLayout ll_forward_rewind = dialog1.findViewById(R.id.ll_forward_rewind);
        ImageView iv_play_pause_dialog = dialog1.findViewById(R.id.iv_play_pause_dialog);
        TextView tv_track_namep = dialog1.findViewById(R.id.tv_track_namep);
        TextView tv_edition_subtypep = dialog1.findViewById(R.id.tv_edition_subtypep);
        PlayerView exoPlayerp = dialog1.findViewById(R.id.exoPlayerp);
        CustomFontTextView tv_track_name_bottom = dialog1.findViewById(R.id.tv_track_name_bottom);
        LinearLayout ll_play_time=dialog1.findViewById(R.id.ll_play_time);

        SeekBar sb_track=dialog1.findViewById(R.id.sb_track);
        tv_play_time=dialog1.findViewById(R.id.tv_play_time);
        tv_total_time=dialog1.findViewById(R.id.tv_total_time1);
        tv_track_name_bottom.setVisibility(View.VISIBLE);
        ll_forward_rewind.setVisibility(View.VISIBLE);

        UpdatePodcastUI updatePodcastUI = Core.getInstance().getCoreSetup().getUpdatePodcastUIListener();
        ll_top_podcast_player.setBackgroundColor(Color.WHITE);
        tv_track_namep.setTextColor(Color.BLACK);
        ib_back_podcast.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        // Stop a podcast that is already playing, and release one that is paused or still
        // preparing, so the tapped podcast starts below.
        if (mp != null) {
            Log.d("mytag", "startPodcastPlayer: Already Playing ");
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
            mp = null;
            isPlaying = false;
        }

        List<ArticleContentDTO> articleContentDTOS = article.contentList;
        String img_Url = "";
        for (int i = 0; i < articleContentDTOS.size(); i++) {
            int type = articleContentDTOS.get(i).isType;
            if (type == 1) {
                String category = articleContentDTOS.get(i).content;
                Log.d("mytag", "startPodcastPlayer: " + category);
                tv_track_name.setText(category);
                tv_track_namep.setText(category);
                tv_track_name_bottom.setText(category);
            }
            if (type == 3) {
                img_Url = articleContentDTOS.get(i).content;
            }

        }
        // An empty image URL keeps the layout's own image; otherwise Picasso loads it with a
        // placeholder.
        if (!img_Url.isEmpty()) {
            Picasso.get().load(img_Url).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(iv_track_image);
        }
        tv_edition_subtypep.setText(getResources().getString(R.string.podcast_category));
        tv_edition_subtypep.setBackgroundColor(getResources().getColor(R.color.podcast_category_bg_bottom_dialog));
        // An earlier player was released above, so mp is null here and the tapped podcast
        // starts.
        if (isPlaying && mp != null) {
            isPlaying = false;
            iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
            iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
            stopPlaying();
        } else {
            isPlaying = true;
            mp = new MediaPlayer();
            try {
                mp.setDataSource(podcastUrl);
                // The stream is prepared in the background and started once ready. A failure is
                // only logged and leaves the play icons unchanged.
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        sb_track.setMax(player.getDuration());
                        iv_play_pause.setEnabled(true);
                        tv_track_name.setEnabled(true);
                        Log.d("mytag", "startPodcastPlayer: Mp start..");
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                        iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                    }
                });
                mp.prepareAsync();
                // Play and name stay disabled until onPrepared, so the user cannot toggle a player
                // that is not ready or open the full player before then.
                iv_play_pause.setEnabled(false);
                tv_track_name.setEnabled(false);

            } catch (Exception e) {
                Log.e("mytag", "prepare() failed" + String.valueOf(e));
            }
        }
        BottomSheetDialog finalDialog = dialog1;
        // Starts the progress poll and wires the seek bar and skip buttons to the new player.
        seekbarchange(sb_track,iv_track_forward,iv_rewind);

        ib_back_podcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePodcastUI.showPodcastPlayer();
                finalDialog.dismiss();
            }
        });

        // Closing calls removeAllPodcastViews and closePodcast on the host and releases the
        // player; the poll then finds mp null and only reschedules itself.
        iv_close_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePodcastUI.removeAllPodcastViews();
                updatePodcastUI.closePodcast();
                if (mp != null) {
                    mp.release();
                    mp = null;
                }
            }
        });

        // Both play buttons toggle the same player and keep both icons in step.
        iv_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.pause();
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                        iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                    } else {
                        mp.start();
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                        iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                    }
                } else {
                    Log.d("mytag", "iv_play_pause: Mp Null..");
                }
            }
        });
        iv_play_pause_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.pause();
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                        iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                    } else {
                        mp.start();
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                        iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                    }
                } else {
                    Log.d("mytag", "iv_play_pause: Mp Null..");
                }
            }
        });

        // Tapping the track name opens the full player with the seek bar and time row shown and
        // the video view hidden, and calls closePodcast on the host.
        tv_track_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDialog.show();
                sb_track.setVisibility(View.VISIBLE);
                exoPlayerp.setVisibility(View.GONE);
                setupFullHeight(finalDialog);
                updatePodcastUI.closePodcast();
                ll_play_time.setVisibility(View.VISIBLE);

            }
        });
        // Any earlier mini player is removed before the new one is shown, so only one is visible.
        updatePodcastUI.removeAllPodcastViews();
        updatePodcastUI.showPodcastPlayer(view);


    }

    /**
     * Needs mp to be non-null; it releases the player without stopping it and leaves mp null.
     */
    private void stopPlaying() {
        mp.release();
        mp = null;
    }

    /**
     * Starts one repeating poll: earlier callbacks are removed first, then a runnable runs at once
     * and reposts itself every 50 ms until onDestroy. While the player is playing, it updates the
     * total time, the seek bar and the elapsed time.
     */
    private void seekbarchange(SeekBar sb_track,ImageView iv_track_forward,ImageView iv_rewind) {
        if (mp != null && mp.isPlaying()) {
            sb_track.setMax(mp.getDuration());
            Log.d("mytag", "Duration "+mp.getDuration());
        }
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    if (mp != null) {
                        if (mp.isPlaying()) {
                            calculateTotalTime();
                            sec = mp.getCurrentPosition();
                            Log.d("mytag", "run: fromUserSb::"+fromUserSb);
                            Log.d("mytag", "run: sec::"+sec);
                            Log.d("mytag", "run: sec Duration::"+mp.getDuration());
                            if (!fromUserSb) {
                                sb_track.setProgress(mp.getCurrentPosition());
                            } else {
                                sb_track.setProgress(mp.getCurrentPosition());
                            }
                            Log.d("mytag", "Run:" + sec + "::" + sec * 100 / mp.getDuration());
                            Log.d("mytag", "run: sec Progress::"+sb_track.getProgress());
                            // Milliseconds become HH:MM:SS; for example, 3,725,000 ms is 3725 s,
                            // shown as 01:02:05.
                            long totalSeconds = mp.getCurrentPosition() / 1000;
                            String time_display = String.format("%02d:%02d:%02d",
                                    totalSeconds / 3600L,
                                    totalSeconds % 3600L / 60L,
                                    totalSeconds % 60L);
                            Log.d("mytag", "run: " + time_display);
                            tv_play_time.setText(time_display);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "run: Exc::"+e);
                }
                // The repost happens even when mp is null or paused, so the poll keeps running
                // until its callbacks are removed.
                handler.postDelayed(this, 50);
            }
        }, 0);
        sb_track.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; progress set by the poll arrives with fromUser
                // false and is ignored.
                if (mp != null) {
                    Log.d("mytag", "onProgressChanged: progress::" + progress);
                    if(fromUser){
                        mp.seekTo(progress);
                        sb_track.setProgress(progress);
                        fromUserSb = fromUser;
                        progressSb = progress;
                        Log.d("mytag", "onProgressChanged: fromUser::"+fromUser);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The skip buttons move the player by seekForwardTime and seekBackwardTime through
        // forwardPodcast and rewindPodcast.
        iv_track_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentProgressSeek =mp.getCurrentPosition();

                Log.d("mytag", "onClick: iv_track_forward currentProgressSeek:: "+sb_track.getProgress());
                // add fast forward
                forwardPodcast();
            }
        });
        iv_rewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentProgressSeek =mp.getCurrentPosition();

                Log.d("mytag", "onClick: iv_rewind currentProgressSeek:: "+sb_track.getProgress());
                rewindPodcast();
            }
        });


    }

    /**
     * Shows the duration in the same HH:MM:SS form, for example 5,400,000 ms as 01:30:00. It does
     * nothing unless the player is playing.
     */
    private void calculateTotalTime() {
        if (mp != null && mp.isPlaying()) {
            Log.d("mytag", "calculateTotalTime: ");
            long totalSeconds = mp.getDuration() / 1000;
            String time_display = String.format("%02d:%02d:%02d",
                    totalSeconds / 3600L,
                    totalSeconds % 3600L / 60L,
                    totalSeconds % 60L);
            tv_total_time.setText(time_display);
            Log.d("mytag", "calculateTotalTime: Duration:" + time_display);
        }
    }
    /**
     * Jumps ahead 30,000 ms and stops at the end: at 100,000 ms of a 120,000 ms track, 130,000
     * would pass the end, so it seeks to 120,000.
     */
    public void forwardPodcast() {
        // get current song position
        int currentPosition = mp.getCurrentPosition();
        Log.v("mytag", "forwardSong currentPosition" + mp.getCurrentPosition());
        Log.v("mytag", "forwardSong getDuration" + mp.getDuration());
        Log.v("mytag", "forwardSong forwaodTime::" +currentPosition+seekForwardTime);
        // check if seekForward time is lesser than song duration
        if (currentPosition + seekForwardTime <= mp.getDuration()) {
            // forward song
            mp.seekTo(currentPosition + seekForwardTime);
        } else {
            // forward to end position
            Log.v("mytag", "forwardSong else state");
            mp.seekTo(mp.getDuration());
        }
    }

    /**
     * Moves back by seekBackwardTime: at 50,000 ms it seeks to 40,000 ms.
     */
    public void rewindPodcast() {
        // get current song position
        int currentPosition = mp.getCurrentPosition();
        Log.v("mytag", "rewindSong currentPosition" + mp.getCurrentPosition());
        if (currentPosition - seekForwardTime <= mp.getDuration()) {
            // rewind song
            mp.seekTo(currentPosition - seekBackwardTime);
        } else {
            Log.v("mytag", "rewindSong else state");
            mp.seekTo(mp.getDuration());
        }
    }

    /**
     * Returns the default display's height in pixels; the context must be an Activity for the
     * cast.
     */
    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Returns the content of the first isType 54 entry, or an empty string, which the tap handler
     * treats as no podcast.
     */
    private String getPodcastURL(ArticleDTO article) {
        List<ArticleContentDTO> articleContentDTOS = article.contentList;
        for (int i = 0; i < articleContentDTOS.size(); i++) {
            int type = articleContentDTOS.get(i).isType;
            if (type == 54) {
                return articleContentDTOS.get(i).content;
            }
        }
        return "";
    }

    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
    }

}
