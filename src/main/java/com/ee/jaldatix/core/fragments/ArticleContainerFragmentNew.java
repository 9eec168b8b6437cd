/*
 * Builds a scrolling news page out of sections. It fetches a page layout that lists the sections,
 * fetches each section's articles, and inflates one block per section into feedApiLinearLayout,
 * styled by the section's view type and the kind of device. Control runs from onActivityCreated
 * through getFeedApiData, getCategories, onDynamicPageLoaded and loadBundles to onFeedApiLoaded,
 * setData and viewTypeChecking, and network results re-enter through the listener interfaces the
 * class implements. When online, the layout, the bundles and each section's articles are written
 * to local files; when offline, loadBundles replays those files through the same onFeedApiLoaded
 * path. Taps open a detail fragment, a video preview activity or a bottom-sheet podcast player
 * built on one shared MediaPlayer, and a 50 ms handler loop keeps that player's seek bar current.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.adapters.ArticleFeedApiAdapter;
import com.ee.jaldatix.core.adapters.EditionArticleListAdapter;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnArticleUpdateListener;
import com.ee.jaldatix.core.interfaces.UpdatePodcastUI;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DateCalculation;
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
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

/**
 * Implements four listener interfaces so the loaders it calls can hand results back. DynamicPage
 * delivers the page layout to onDynamicPageLoaded and section articles to onFeedApiLoaded, Store
 * delivers stores to onStoreLoaded, and CoreSetup is given this fragment as its article update
 * listener in onCreate. Most state sits in fields shared by these callbacks. Because the callbacks
 * touch views, they have to arrive on the main thread.
 */
public class ArticleContainerFragmentNew extends Fragment implements DynamicPage.OnDyanamisPageLoadListner, OnArticleUpdateListener, DynamicPage.OnFeedApiLoadListner, Store.OnStoreLoadedListener {
    /**
     * Reassigned to each section's RecyclerView as viewTypeChecking inflates it, so after a load
     * it refers to the last section only; adapter and articleListAdapter are reassigned per
     * section in the same way.
     */
    RecyclerView recyclerView;
    ArticleFeedApiAdapter adapter;
    private LayoutInflater layoutInflater;
    private LinearLayout ll_article_podcast_player;
    private LinearLayout feedApiLinearLayout;
    private int currentOffset = 0;
    /**
     * Page layout entries from the latest network or cached load. onDynamicPageLoaded sets it,
     * loadBundles replaces it from the cache when offline, and onFeedApiLoaded reads only its
     * size, for logging.
     */
    private List<DynamicPageDto> dynamicPageDtoList = new ArrayList<>();
    /**
     * Number of sections handled since the last reset. When it is zero, onFeedApiLoaded removes
     * every earlier section block before adding the new one, which is why the pull-to-refresh
     * handler sets it back to 0. After its increment, the value minus one is the section index
     * given to the adapters: the first section gets 0 and the second gets 1.
     */
    private int count;
    private CustomFontTextView noArticleFound;
    /**
     * View type of the section being built; EditionArticleListAdapter is constructed with this
     * value.
     */
    private int articleViewType;
    /**
     * Container view id into which detail fragments are added or replaced. It is 0 when the
     * fragment was made with the no-argument constructor.
     */
    private int fragment_layout_id;
    Dialog myLoader;
    /**
     * These four flags copy their CoreConstant values when the fragment is constructed, so a later
     * change to those constants does not reach an existing instance.
     */
    boolean meerOverHide = CoreConstant.MeerOverHide;
    boolean feedMoreHide = CoreConstant.feedMoreHide;
    boolean mensenBackgroundColorChange = CoreConstant.MensenBackgroundColorChange;
    boolean mainCategoryFont = CoreConstant.MainCategoryFont;
    /**
     * True while sections come from local files. The cache writers in onDynamicPageLoaded and
     * viewTypeChecking skip their write when it is set, so data read from files is not written
     * back to them. getCategories clears it before each network request, and only
     * loadDataLocalStorage sets it.
     */
    boolean isFromLocalStorage=false;
    private Boolean advCount = true;

    private boolean first = true;

    /**
     * The most recently started duration task. It is the one onPause and onDestroy cancel.
     */
    AsyncTask updateDurationTask;
    /**
     * Last playback position in milliseconds read by the seek-bar loop.
     */
    long sec;
    /**
     * Set after the user drags the seek bar; progressSb keeps the dragged position in
     * milliseconds.
     */
    boolean fromUserSb = false;
    boolean isCanceled = false;
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    /**
     * Asset file names under fonts/. textBold uses entry 0 and textRegular uses entry 1.
     */
    private String[] fontsListCore = CoreConstant.FontsListCore;
    private CoreSetup setup;
    private SwipeRefreshLayout swipe_refreshlayout_feedapi;
    /**
     * The article whose id matches the notification's articleID, found in onFeedApiLoaded. It
     * stays null until a section containing that id arrives.
     */
    private ArticleDTO articleDTO;
    private FirebaseAnalytics mFirebaseAnalyics;
    /**
     * Chooses how start_articleFeedDetailScreen opens details. When true, the detail is added into
     * fragment_layout_id on the back stack; when false, it is shown as a dialog fragment.
     */
    private boolean isKiwi=false;
    /**
     * Filled by the category request in getFeedApiData. A null result keeps the previous list.
     */
    private ArrayList<String> contents = new ArrayList<>();
    /**
     * Set when the arguments carry isFromNotificationClick. onFeedApiLoaded then searches each
     * non-empty section for articleID, and isAddedFeedDetail stops the article from being opened a
     * second time when a later section also contains it.
     */
    private boolean isFromNotification = false;
    private boolean isAddedFeedDetail = false;
    private String articleID;
    /**
     * Bundle list from the network or its cached copy. Only the adapters of view-type 3 sections
     * receive it.
     */
    public List<String> bundles;
    /**
     * The one podcast player. startPodcastPlayer releases any earlier instance before it creates a
     * new one, and the close button releases it and sets it to null.
     */
    MediaPlayer mp;
    private boolean isPlaying = false;
    /**
     * Captured in onPause so that onResume restarts playback only when it was running at that
     * moment.
     */
    private boolean playingWhenPaused = false;
    TextView tv_play_time;
    TextView tv_total_time;
    /**
     * -1 means no type has been chosen. It may come from the FeedType argument, otherwise
     * loadBundles sets it to CoreConstant.UseArticleType. It also picks the empty-state message
     * and is passed to the section adapters and to one of the detail screens.
     */
    int FeedType =-1;
    /**
     * 0 selects the general feed request in loadBundles; any other value selects the category feed
     * for that id.
     */
    int CategoryID=0;
    String CategoryName;
    /**
     * Bound to the looper of the thread that constructs the fragment and used only by the seek-bar
     * loop; onDestroy clears every message on it.
     */
    Handler handler = new Handler();
    /**
     * Jump sizes in milliseconds: 30 seconds forward and 10 seconds back.
     */
    private int seekForwardTime = 30000;
    private int seekBackwardTime = 10000;
    int progressSb;
    /**
     * Next cache key for a section, starting at 1. loadBundles resets it on every load;
     * viewTypeChecking advances it for each section rendered online, and loadBundles' offline loop
     * advances it for each cached page it reads.
     */
    private int k=1;
    /**
     * Used only to log an ad as JSON.
     */
    Gson gson = new Gson();

    /**
     * Every article from every section of the current load, appended in onFeedApiLoaded.
     * onDynamicPageLoaded clears it before each call to loadBundles, and the paging detail screen
     * receives the whole list so it can move across sections.
     */
    private ArrayList<ArticleDTO> feedApiData = new ArrayList<>();
    EditionArticleListAdapter articleListAdapter;


    /**
     * Public no-argument constructor, which the framework uses when it recreates the fragment;
     * fragment_layout_id then stays 0 and isKiwi stays false.
     */
    public ArticleContainerFragmentNew() {
    }

    /**
     * Used by callers that supply the container id for detail screens and choose the isKiwi way of
     * opening them.
     */
    public ArticleContainerFragmentNew(int fragment_layout_id, boolean isKiwi) {
        this.fragment_layout_id = fragment_layout_id;
        this.isKiwi=isKiwi;
    }

    /**
     * Only logs the new orientation; the sections are not rebuilt here.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("onConfigurationChanged", "ORIENTATION_LANDSCAPE");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("onConfigurationChanged", "ORIENTATION_PORTRAIT");
        }
    }

    /**
     * Registers this fragment with the shared CoreSetup as the article update listener, sets the
     * search view's visibility from a constant, and records the notification arguments. Nothing is
     * loaded yet; loading starts in onActivityCreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Core core = Core.getInstance();
        Log.e("mytag", "ArticleContainerFragmentNew");
        setup = core.getCoreSetup();
        setup.setmArticleUpdateListner(this);
        if (CoreConstant.Show_Actionbar_searchview) {
            core.getNavController().showSearchView();
        } else {
            core.getNavController().hideSearchView();
        }
        // The isFromNotificationClick key marks this screen as opened from a notification whatever
        // its value. articleID is later parsed as a long, so it has to hold a decimal number for
        // the lookup in onFeedApiLoaded to succeed.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("isFromNotificationClick")) {
                isFromNotification = true;
                articleID = bundle.getString("articleID");
                Log.d("mytag", "ArticleContainerFragmentNew: isFromNotificationClick: " + articleID);
            }
        }
    }

    /**
     * Inflates the base layout, keeps references to the section container, the empty-state text,
     * the podcast holder and the swipe layout, and reads the feed arguments. The activity's
     * LayoutInflater is stored because section blocks are inflated later from network callbacks,
     * long after this method has returned.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_base_new, container, false);
        layoutInflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFirebaseAnalyics = ReaderConstants.getFirebaseAnalytics(requireActivity());
        // Shows the empty-state message that onDynamicPageLoaded chooses; onFeedApiLoaded hides it
        // as soon as any section has articles.
        noArticleFound = (CustomFontTextView) view.findViewById(R.id.no_article_content_tv);
        ll_article_podcast_player=view.findViewById(R.id.ll_article_podcast_player);
        feedApiLinearLayout = view.findViewById(R.id.feedApiLinearLayout);
        swipe_refreshlayout_feedapi=view.findViewById(R.id.swipe_refreshlayout_feedapi);
        Log.d("mytag", "onCreate: isFromArticleContainerFrg: inside new: ");

        // A pull to refresh sets count to 0, so the first section delivered afterwards clears the
        // old blocks, and then reruns the whole chain from the category request.
        swipe_refreshlayout_feedapi.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                count = 0;
                getFeedApiData();
            }
        });
        // Repeats the notification check from onCreate, then reads FeedType, CategoryID and
        // CategoryName. Any key that is absent keeps its default of -1, 0 or null.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("isFromNotificationClick")) {
                isFromNotification = true;
                articleID = bundle.getString("articleID");
                Log.d("mytag", "onCreate: isFromNotificationClick: " + articleID);
            }
            if (bundle.containsKey("FeedType")) {
                FeedType = bundle.getInt("FeedType");
                Log.d("mytag", "onCreate: FeedType: " + FeedType);
            }
            if (bundle.containsKey("CategoryID")) {
                CategoryID = bundle.getInt("CategoryID");
                Log.d("mytag", "onCreate: CategoryID: " + CategoryID);
            }
            if (bundle.containsKey("CategoryName")) {
                CategoryName = bundle.getString("CategoryName");
                Log.d("mytag", "ArticleContainerFragmentNew::onCreate: CategoryName: " + CategoryName);
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Starts loading once the activity exists. When online with routes enabled, it also starts the
     * store and route requests. Only the store result comes back to this class, through
     * onStoreLoaded, which caches it. getFeedApiData then runs whether or not there is a
     * connection.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (InternetUtility.isInternetAvailable(getActivity())) {
            if (CoreConstant.isRouteEnabled) {
                // Both requests are keyed by the store main key from CoreSetup and run on their
                // own without waiting for each other.
                String storesUrl = CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey());
                Store.startLoadingStores(storesUrl, this);
                String routeUrl = CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false);
                Route.startLoadingRoutes(routeUrl);
            }
        }
        getFeedApiData();

    }
    /**
     * Gets the page layout. Online, it shows a loader dialog and requests the layout on a worker,
     * and the dialog is dismissed later in onDynamicPageLoaded or onFeedApiLoaded. Offline, it
     * reads the cached layout and calls onDynamicPageLoaded directly. Exceptions are logged and
     * stop the load.
     */
    private void getCategories() {
        try {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                // The loader can be closed by a touch outside it; the request carries on without a
                // visible indicator.
                myLoader = ReaderConstants.showDialog(getActivity());
                myLoader.show();
                myLoader.setCanceledOnTouchOutside(true);
                Log.d("mytag", "getCategories: output::" + FileUtility.getDynamicPage(Core.getInstance().getCoreSetup().getActivityContext()));
                String url;
                String Storekey = setup.getVariableStoreMainKey();
                // Cleared before the request so that the fresh layout is written to the cache in
                // onDynamicPageLoaded.
                isFromLocalStorage = false;
                url = CoreApiConstants.getDynamicSetupPage(Storekey, CoreConstant.dynamic_page_editionid);

                Log.e("mytag", CoreConstant.dynamic_page_editionid + " " + url);
                // The result comes back to onDynamicPageLoaded, with this fragment as the
                // listener.
                DynamicPage.getdynamicPageUsingThread(url, this);
            } else {
                // No network callback will end the pull-to-refresh spinner on this path, so it is
                // stopped here.
                if (swipe_refreshlayout_feedapi.isRefreshing()){
                    swipe_refreshlayout_feedapi.setRefreshing(false);
                }
                List<DynamicPageDto> localDynamicPageList = FileUtility.getDynamicPage(Core.getInstance().getCoreSetup().getAppContext());
                onDynamicPageLoaded(localDynamicPageList);
                return;
            }
        }catch (Exception exception){
            exception.printStackTrace();
            Log.d("mytag", "getCategories: Exc: " + exception);

        }
    }

    /**
     * Renders every cached page straight from files, reading each page's articles under its
     * category name rather than under the numeric keys loadBundles uses. A page without category
     * data uses an empty name. A page with no cached list is skipped but still counted in count.
     * isFromLocalStorage is set first so nothing read here is written back.
     */
    private void loadDataLocalStorage(List<DynamicPageDto> localDynamicPageList) {
        String categoryName = null;
        Log.d("mytag", "loadDataLocalStorage: " + localDynamicPageList.size());
        if (localDynamicPageList != null) {
            isFromLocalStorage=true;
            for (int i = 0; i < localDynamicPageList.size(); i++) {
                int viewType = localDynamicPageList.get(i).ViewType;
                boolean showDarkMode = localDynamicPageList.get(i).ShowDark;
                int ID = (int) localDynamicPageList.get(i).ID;
                int pageID = ID;
                final int articleAmount = localDynamicPageList.get(i).ArticleAmount;
                final int forDevice = localDynamicPageList.get(i).ForDevice;
                int ViewAmountTablet = localDynamicPageList.get(i).ViewAmountTablet;
                if (localDynamicPageList.get(i).CategoryData != null) {
                    categoryName = localDynamicPageList.get(i).CategoryData.name;
                }else {
                    categoryName = "";
                }
                Log.d("mytag", "getCategories: categoryName::" + categoryName);
                // The file key here is the category name, which differs from the counter keys
                // written by viewTypeChecking.
                List<ArticleDTO> articleDTOList = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(),categoryName);
                if (articleDTOList!=null){
                    feedApiLinearLayout.setVisibility(View.VISIBLE);
                    setData(articleDTOList,categoryName,viewType,showDarkMode,pageID,forDevice,ViewAmountTablet);
                }
                count++;
            }
        }
        if (myLoader!= null){
            myLoader.dismiss();
        }
    }

    /**
     * First step of every load. It requests the category list for FeedType on a worker, stores a
     * non-null result in contents, and then calls getCategories from the callback whether or not
     * the result was null, so the layout request always follows the category request.
     */
    private void getFeedApiData() {
        try {
            String url1 = CoreApiConstants.feedApiCategoryCallNew(setup.getVariableStoreMainKey(), getActivity(), FeedType, 1);
            Log.e("FragNewUrl", "feedApiCategoryCallNew Api " + url1);
            DynamicPage.getfeedCategoryUsingThread(url1, new DynamicPage.OnCatergoryApiLoadListner() {
                @Override
                public void onFeedApiLoaded(ArrayList<String> contentsFound) {
                    if (contentsFound != null) {
                        contents = contentsFound;
                        Log.e("FragNewUrl", "getFeedApiData length" + contentsFound.size());
                    }
                    getCategories();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getFeedApiData: EXC: " + e);
        }
    }

    /**
     * Receives the page layout and starts the article loads through loadBundles. A non-empty
     * layout loads bundles for CoreConstant.UseArticleType. A null layout falls back to bundles
     * for CoreConstant.dynamic_page_editionid and also shows the empty-state text, and an empty
     * list shows only that text. Every branch dismisses the loader dialog.
     */
    @Override
    public void onDynamicPageLoaded(List<DynamicPageDto> results) {


        try {
            // The connection is checked again here, so a connection lost between the request and
            // this callback sends the call down the cached path, where the argument is ignored and
            // the layout file is read instead.
            if (!InternetUtility.isInternetAvailable(requireContext())) {
                try {
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                    List<DynamicPageDto> localDynamicPageList = FileUtility.getDynamicPage(getContext());
                    if (localDynamicPageList != null && localDynamicPageList.size() > 0) {
                        dynamicPageDtoList = localDynamicPageList;
                        Log.e("onDynamicPageLoaded", "results length" + localDynamicPageList.size());
                        int useArticleType =CoreConstant.UseArticleType.getValue();

                        String storeKey = setup.getVariableStoreMainKey();
                        String url1=null;
                        // getActivity() returns null once the fragment has detached, and the load
                        // is then dropped at this point.
                        if (getActivity()!=null){
                            url1 = CoreApiConstants.feedApiCallNew(storeKey, getActivity(), useArticleType, 1);
                            Log.e("FragNewUrl", "feedApiCallNew Api " + url1);
                            // Cleared so that the paging detail screen only sees articles from
                            // this load.
                            feedApiData.clear();
                            loadBundles(useArticleType);
                        }


                    } else {
                        if (localDynamicPageList == null) {
                            Log.e("onDynamicPageLoaded", "outputIsNull");
                            int useArticleType = CoreConstant.UseArticleType.getValue();
                            String url = CoreApiConstants.feedApiCallNew(CoreConstant.getAuthenticationStorekey(), getActivity(), CoreConstant.dynamic_page_editionid, 1);
                            feedApiData.clear();
                            loadBundles(  CoreConstant.dynamic_page_editionid);

                        }

                        try {

                            if (myLoader != null) {
                                myLoader.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Log.d("mytag", "onDynamicPageLoaded: progressDialog EXC: " + ex);
                        }
                        // The empty-state message depends on FeedType: the podcast message, the
                        // video message, or the no_history string for every other type.
                        try {
                            Log.e("onDynamicPageLoaded", "setting no article found text");
                            noArticleFound.setVisibility(View.VISIBLE);
                            if (FeedType==CoreConstant.ArticleType.PODCAST.getValue() ) {
                                noArticleFound.setText(requireActivity().getResources().getString(R.string.no_podcast));

                            }
                            else if (FeedType==CoreConstant.ArticleType.VIDEO.getValue() ) {
                                noArticleFound.setText(requireActivity().getResources().getString(R.string.no_video));
                            }else {
                                noArticleFound.setText(requireActivity().getResources().getString(R.string.no_history));
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Log.d("mytag", "onDynamicPageLoaded: output::::" + results);
                if (myLoader != null) {
                    myLoader.dismiss();
                }
                // Layout results are written to the cache only when they came from the network;
                // getCategories and loadBundles read this file when offline.
                if (results != null && results.size() > 0) {
                    dynamicPageDtoList = results;
                    if (!isFromLocalStorage){
                        FileUtility.writeDynamicPage(Core.getInstance().getCoreSetup().getActivityContext(), results);
                        Log.d("mytag", "onDynamicPageLoaded: Written....::::" );
                    }

                    Log.e("onDynamicPageLoaded", "results length" + results.size());
                    int useArticleType = CoreConstant.UseArticleType.getValue();
                    if (getActivity()!=null){

                        String url1 = CoreApiConstants.feedApiCallNew(setup.getVariableStoreMainKey(), getActivity(), useArticleType, 1);
                        Log.e("onDynamicPageLoaded", "feedApiCallNew Api " + url1);
                        feedApiData.clear();
                        loadBundles(useArticleType);

                    }

                } else {
                    if (results == null) {
                        Log.e("onDynamicPageLoaded", "outputIsNull");

                        int useArticleType = CoreConstant.UseArticleType.getValue();

                        String url = CoreApiConstants.feedApiCallNew(setup.getVariableStoreMainKey(), getActivity(), CoreConstant.dynamic_page_editionid, 1);

                        feedApiData.clear();
                        loadBundles(  CoreConstant.dynamic_page_editionid);

                    }
                    try {
                        if (myLoader != null) {
                            myLoader.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.d("mytag", "onDynamicPageLoaded: progressDialog EXC: " + ex);
                    }
                    try {
                        Log.e("onDynamicPageLoaded", "setting no article found text");
                        noArticleFound.setVisibility(View.VISIBLE);
                        if (FeedType==CoreConstant.ArticleType.PODCAST.getValue() ) {
                            noArticleFound.setText(requireActivity().getResources().getString(R.string.no_podcast));

                        }
                        else if (FeedType==CoreConstant.ArticleType.VIDEO.getValue() ) {
                            noArticleFound.setText(requireActivity().getResources().getString(R.string.no_video));
                        }else {
                            noArticleFound.setText(requireActivity().getResources().getString(R.string.no_history));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the cache key counter and then loads the articles. Online, it fetches the bundle list
     * on a worker, caches it under bundleType, and from that callback requests the feed with this
     * fragment as the listener: the general feed when CategoryID is 0, otherwise the category
     * feed. Offline, it reads the cached bundles and layout and feeds each page's cached article
     * list to onFeedApiLoaded itself.
     */
    public void loadBundles(int bundleType) {
        k = 1;
        if (InternetUtility.isInternetAvailable(getContext())) {
            try {
                // The server base comes from the content.server.url system property when it is
                // set, otherwise from the built-in default.
                String bundlesUrl = System.getProperty("content.server.url", "https://api.newsfeed.example/") + "Categories.ashx?StoreKey=" + Core.getInstance().getCoreSetup().getVariableStoreMainKey() + "&Simple=1&type=5";
                Log.d("mytag", " onDynamicPageLoaded loadBundles: getBundlesUsingThread:: " + bundlesUrl);
                DynamicPage.getBundlesUsingThread(bundlesUrl, new DynamicPage.OnBundleLoadListnerListner() {
                    @Override
                    public void onBundleApiLoaded(List<String> bundles) {
                        try {
                            Log.d("mytag", "onDynamicPageLoaded onBundleApiLoaded: " + bundles);
                            // The cache entry is keyed by bundleType, the same value the offline
                            // branch passes back to getBundles.
                            FileUtility.writeBundles(Core.getInstance().getCoreSetup().getAppContext(), String.valueOf(bundleType), bundles);
                            Log.d("mytag", "onDynamicPageLoaded onBundleApiLoaded: Bundle Written.. " + bundles);
                            String feedUrl = "";
                            ArticleContainerFragmentNew.this.bundles = bundles;

                            int useArticleType = CoreConstant.UseArticleType.getValue();
                            // A FeedType still at -1 falls back to the configured article type
                            // before any feed URL is built.
                            if (ArticleContainerFragmentNew.this.FeedType==-1){
                                ArticleContainerFragmentNew.this.FeedType = useArticleType;
                            }
                            try {
                                if (ArticleContainerFragmentNew.this.CategoryID==0){
                                    feedUrl = CoreApiConstants.feedApiCallNew(setup.getVariableStoreMainKey(), getActivity(), ArticleContainerFragmentNew.this.FeedType, 1);
                                }else {
                                    feedUrl = CoreApiConstants.feedApiCallCategory(setup.getVariableStoreMainKey(), getActivity(), ArticleContainerFragmentNew.this.FeedType, 1,ArticleContainerFragmentNew.this.CategoryID);
                                }

                            }catch (Exception e){
                                Log.d("mytag", "onBundleApiLoaded: feedUrl EXC:: " + e);
                            }
                            Log.d("mytag", "onBundleApiLoaded: feedUrl::" + feedUrl);
                            Log.d("mytag", "onBundleApiLoaded: CategoryID::" + ArticleContainerFragmentNew.this.CategoryID);
                            Log.d("mytag", "onBundleApiLoaded: CategoryName::" + ArticleContainerFragmentNew.this.CategoryName);
                            // Results for each section come back through onFeedApiLoaded; failures
                            // are only logged.
                            try {
                                if (ArticleContainerFragmentNew.this.CategoryID==0){
                                    DynamicPage.getfeedapidataNewUsingRetrofit(getActivity(), ArticleContainerFragmentNew.this.FeedType, 1, feedUrl, ArticleContainerFragmentNew.this);
                                }else {
                                    DynamicPage.getfeedapidataNewCategoryRetrofit(getActivity(), ArticleContainerFragmentNew.this.FeedType, 1, feedUrl, ArticleContainerFragmentNew.this,ArticleContainerFragmentNew.this.CategoryID);
                                }

                            }catch (Exception e){
                                Log.d("mytag", "onBundleApiLoaded: getfeedapidataNewUsingRetrofit Exc::: " + e);
                            }
                        }catch (Exception e){
                            Log.d("mytag", "onBundleApiLoaded: Exc::: " + e);
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                Log.d("mytag", "loadBundles: Exc: " + e);
            }
        } else {
            try {
                // Offline: the cached bundle list for bundleType replaces the field, and FeedType
                // falls back in the same way as on the online path.
                bundles = FileUtility.getBundles(Core.getInstance().getCoreSetup().getAppContext(),bundleType);

                int useArticleType =CoreConstant.UseArticleType.getValue();
                if (FeedType==-1){
                    FeedType = useArticleType;
                }
                dynamicPageDtoList = FileUtility.getDynamicPage(Core.getInstance().getCoreSetup().getAppContext());
                if (dynamicPageDtoList != null) {
                    for (int i=0;i<dynamicPageDtoList.size();i++) {
                        int viewType = dynamicPageDtoList.get(i).ViewType;
                        boolean showDarkMode = dynamicPageDtoList.get(i).ShowDark;
                        int ID = (int) dynamicPageDtoList.get(i).ID;
                        int pageID = ID;
                        final int articleAmount = dynamicPageDtoList.get(i).ArticleAmount;
                        final int forDevice = dynamicPageDtoList.get(i).ForDevice;
                        int ViewAmountTablet = dynamicPageDtoList.get(i).ViewAmountTablet;
                        String categoryName="";
                        if (dynamicPageDtoList.get(i).CategoryData != null) {
                            categoryName = dynamicPageDtoList.get(i).CategoryData.name;
                        }
                        // Keys follow layout order: with three pages, the files read are 1, 2 and
                        // 3 whatever category each page has.
                        int ArticleNumber = k++;

                        Log.d("mytag", "loadBundles: categoryName::"+ categoryName );
                        Log.d("mytag", "loadBundles: dynamicPageDtoList.size::" + dynamicPageDtoList.size());

                        List<ArticleDTO> localArticleList = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(),String.valueOf(ArticleNumber));

                        Log.d("mytag", "loadBundles: getArticleByCategoryResponse::No internet" + localArticleList.size());

                        // Each cached page goes through the same callback as network results, so
                        // rendering is shared; pageID, viewType and forDevice come from the cached
                        // layout entry.
                        onFeedApiLoaded(localArticleList, dynamicPageDtoList.get(i), categoryName, viewType, showDarkMode, pageID, forDevice);
                        Log.d("mytag", "loadBundles: localArticleList.size::" + localArticleList.size());
                    }
                }

            }
            catch (Exception e){
                Log.d("mytag", "onBundleApiLoaded: Exc::: " + e);
            }
        }

    }

    /**
     * Renders one section. A null list is ignored completely. An empty list still advances count
     * and reaches setData, so it can produce an empty block; a non-empty one also shows the
     * container, hides the empty-state text and records the view type. The list is appended to the
     * field before setData sees it.
     */
    @Override
    public void onFeedApiLoaded(List<ArticleDTO> feedApiData, DynamicPageDto dynamicPageDto, String categoryName, int viewType, boolean showDarkMode, int pageID, int forDevice) {
        if (feedApiData != null) {
            try {
                Log.e("mytag", "onFeedApiLoaded:feedApiData  feedApiData.size()" + feedApiData.size());
                Log.e("mytag", "onFeedApiLoaded:count "+count );
                Log.e("mytag", "onFeedApiLoaded:dynamicPageDtoList.size()  " +dynamicPageDtoList.size() );

                if (myLoader != null) {
                    myLoader.dismiss();
                } else {
                    Log.d("mytag", "onFeedApiLoaded: ArticleContainerNew myLoader NUll");
                }
                if (feedApiData.size() > 0) {
                    feedApiLinearLayout.setVisibility(View.VISIBLE);
                    noArticleFound.setVisibility(View.GONE);
                    this.articleViewType = viewType;
                    // Opens the notification's article from the first section that contains it.
                    // isAddedFeedDetail blocks a second open, and articleDTO stays set across
                    // sections once found.
                    if (isFromNotification) {
                        for (int i = 0; i < feedApiData.size(); i++) {
                            if (feedApiData.get(i).articleId == Long.parseLong(articleID)) {
                                articleDTO = feedApiData.get(i);
                                Log.d("mytag", "isFromNotification: articleId found");
                                break;
                            }
                        }
                        if (articleDTO!=null && !isAddedFeedDetail){
                            Log.d("mytag", "isFromNotification: start_articleFeedDetailScreen");
                            start_articleFeedDetailScreen(articleDTO, categoryName,"",true);
                            isAddedFeedDetail = true;
                        }
                    }
                }
                // The first section of a load, or of a refresh after count was reset, removes
                // every earlier block, so old and new sections never sit side by side.
                if (count == 0) {
                    feedApiLinearLayout.removeAllViews();
                    // This is where a pull-to-refresh spinner stops, once the first fresh section
                    // arrives.
                    if (swipe_refreshlayout_feedapi.isRefreshing()){
                        swipe_refreshlayout_feedapi.setRefreshing(false);
                    }
                }
                count++;

                // Appended before viewTypeChecking can cut a view-type 0 list to three items, so
                // the paging detail still has every article.
                this.feedApiData.addAll(feedApiData);
                // Column count for tablet grids; 3 when no layout entry comes with the list.
                int viewAmountTab = 3;
                if (dynamicPageDto!=null){
                    viewAmountTab = dynamicPageDto.ViewAmountTablet;
                }
                setData(feedApiData,categoryName, viewType,showDarkMode,pageID,forDevice,viewAmountTab);

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "onFeedApiLoaded: EXC::" + e);
            }
        }
    }

    /**
     * Filters by device. forDevice 0 renders on any device, 1 renders only where
     * CommonUtility.isTablet is false, and 2 only where it is true. Any other value, or a device
     * mismatch, renders nothing and leaves k unchanged, although onFeedApiLoaded has already
     * counted the section.
     */
    private void setData(List<ArticleDTO> feedApiData,String categoryName, int viewType,boolean showDarkMode, int pageID, int forDevice, int ViewAmountTablet) {
        Log.d("mytag", "setData: forDevice" + forDevice);
        Log.d("mytag", "setData: ViewType" + viewType);
        Log.d("mytag", "setData: categoryName" + categoryName);
        try {
            if (forDevice == 0) {
                viewTypeChecking(feedApiData,categoryName, viewType,showDarkMode,pageID,ViewAmountTablet);

            } else if (forDevice == 1) {
                boolean isTablet = CommonUtility.isTablet(getActivity());
                if (!isTablet) {
                    viewTypeChecking(feedApiData,categoryName, viewType,showDarkMode,pageID,ViewAmountTablet);
                } else {
                    Log.d("mytag", "onFeedApiLoaded: " + R.string.forDevice_msg);
                }
            } else if (forDevice == 2) {
                boolean isTablet = CommonUtility.isTablet(getActivity());
                if (isTablet) {
                    viewTypeChecking(feedApiData,categoryName, viewType,showDarkMode,pageID,ViewAmountTablet);
                } else {
                    Log.d("mytag", "onFeedApiLoaded: " + R.string.forDevice_msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setData: EXC: " + e);
        }
    }

    /**
     * Inflates one section block and adds it to feedApiLinearLayout. The online and offline
     * branches build the same views; the online one also writes the list to the cache under k and
     * advances k, and the two differ in what their more-link listeners pass on. By view type: 0
     * with three items becomes a lead-plus-two grid, 1 a titled list with a more link, 3 a bundle
     * list, 4 an ad slot, and any other value a plain list with its link hidden.
     */
    private void viewTypeChecking(List<ArticleDTO> feedApiData, String categoryName, int viewType, boolean showDarkMode,int pageID, int ViewAmountTablet) {
        if (InternetUtility.isInternetAvailable(getContext())) {
            try {
                Log.d("mytag", "categoryName :: " + categoryName);
                if (feedApiData != null) {
                    Log.d("mytag", "onDynamicPageLoaded viewTypeChecking: viewType::" + viewType);
                    Log.d("mytag", "onDynamicPageLoaded viewTypeChecking: " + feedApiData.size());
                    this.articleViewType = viewType;
                    // Cache key for this section; loadBundles reads it back with the same counter when offline
                    int articleNumber = k;
                    k++;
                    Log.d("mytag", "categoryNameAssigned :: " + categoryName);
                    if (!isFromLocalStorage) {
                        FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), String.valueOf(articleNumber), feedApiData);
                        Log.d("mytag", " onDynamicPageLoaded viewTypeChecking: writeArticleByCategoryResponse........ " + feedApiData.size());
                    }
                    View child = null;
                    CustomFontTextView mSpannableTextView = null;
                    CustomFontTextView feedTitle = null;
                    // Inflated without a parent, so the root's XML layout params are not applied
                    // and the block gets the container's default params when it is added.
                    child = layoutInflater.inflate(R.layout.feed_api_data_item, null);
                    feedTitle = (CustomFontTextView) child.findViewById(R.id.feed_main_title);
                    mSpannableTextView = (CustomFontTextView) child.findViewById(R.id.feed_more);
                    // The field now points at this section's list, and the adapter and layout
                    // manager chosen below are applied to it.
                    recyclerView = child.findViewById(R.id.recycler_view);
                    // With exactly one font configured, the title and the more link both go
                    // through textBold (index 0). With more than one, only the title does.
                    if (fontChangeCore && fontsListCore.length > 0) {
                        if (fontsListCore.length == 1) {
                            textBold(feedTitle);
                            textBold(mSpannableTextView);
                        } else {
                            textBold(feedTitle);
                            textRegular(mSpannableTextView);
                        }

                    }
                    // The ad container and the two dividers belong to this block only and are
                    // shown according to the view type below.
                    LinearLayout ads_container = (LinearLayout) child.findViewById(R.id.ads_container);
                    View advurlContainer = child.findViewById(R.id.divider_highlight);
                    View bottomView = child.findViewById(R.id.divider_highlight2);
                    // Title styling runs only for a named section with CoreConstant.ShowTitle set;
                    // otherwise the title keeps its layout defaults.
                    if (!categoryName.equals("")) {
                        if (CoreConstant.ShowTitle) {
                            CustomFontTextView finalFeedTitle = feedTitle;
                            final CustomFontTextView sectionTitle = feedTitle;
                            finalFeedTitle.setTypeface(finalFeedTitle.getTypeface(), Typeface.BOLD);
                            // Dark sections get the dark-mode colour, which a fixed grey
                            // background and text pair replaces when mensenBackgroundColorChange
                            // is set. Light sections get a white background and, with
                            // mainCategoryFont, a 21 sp title.
                            if (showDarkMode) {
                                    sectionTitle.setBackgroundColor(getResources().getColor(R.color.article_dark_mode_color));
                                    if (mensenBackgroundColorChange) {
                                            sectionTitle.setBackgroundColor(Color.parseColor("#191919"));
                                            sectionTitle.setTextColor(Color.parseColor("#AFAFAF"));
                                    }
                            } else {
                                    sectionTitle.setBackgroundColor(Color.WHITE);
                                    if (mainCategoryFont) {
                                            sectionTitle.setTextSize(21f);
                                    }
                            }

                            // View types 0 and 2 leave the title at its layout visibility. View
                            // type 3 shows the bundels string instead of the category name, and
                            // view type 4 hides the title.
                            if (viewType != 0 && viewType !=2) {
                                    sectionTitle.setVisibility(View.VISIBLE);
                            }
                            sectionTitle.setText(categoryName);
                            if (viewType == 3) {
                                sectionTitle.setText(getResources().getString(R.string.bundels));
                                int size = feedApiData.size();
                            }
                            if (viewType == 4) {
                                    sectionTitle.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Bundle sections hand bundles to the adapter. A tap adds
                    // ArticleContainerDetailFragment into CoreConstant.containerId on the back
                    // stack rather than opening a single article.
                    if (viewType == 3){
                        // count - 1 is this section's index, because count was incremented before
                        // setData was called.
                        adapter = new ArticleFeedApiAdapter(getActivity(), feedApiData, viewType, categoryName, showDarkMode, recyclerView, count - 1, bundles, new ArticleFeedApiAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(ArticleDTO article, String categoryName, String dateStr) {
                                Log.e("title", "title== " + categoryName);
                                try {
                                    ArticleContainerDetailFragment fragmentContainerDetail = new ArticleContainerDetailFragment(categoryName, true, "");
                                    fragmentContainerDetail.isKiwi=true;
                                    FragmentManager fm2 = ((FragmentActivity) getContext()).getSupportFragmentManager();
                                    FragmentTransaction transaction2 = fm2.beginTransaction();
                                    transaction2.add(CoreConstant.containerId, fragmentContainerDetail);
                                    transaction2.addToBackStack(null);
                                    transaction2.commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }else {
                        // Keeps only the first three articles: the incoming list is emptied and
                        // the local variable switches to a new list, so everything below,
                        // including the adapter and the tile layout, works with three items.
                        // Example: six articles arrive and items 0, 1 and 2 are kept.
                        if (viewType == 0 && feedApiData.size() > 3){
                            List<ArticleDTO> newList = new ArrayList<>();
                            for (int i = 0; i < 3; i++) {
                                newList.add(feedApiData.get(i));
                            }
                            feedApiData.clear();
                            feedApiData = newList;
                        }
                        // CoreConstant.showArticleListView1News chooses between two adapters; only
                        // the ArticleFeedApiAdapter path gets podcast durations and the podcast,
                        // video or article choice on tap.
                        if (CoreConstant.showArticleListView1News) {
                            Log.d("mytag", "EditionArticleListAdapter viewTypeChecking: viewType:: "+viewType );
                            articleListAdapter = new EditionArticleListAdapter(requireActivity(), feedApiData,articleViewType,fragment_layout_id, new EditionArticleListAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(ArticleDTO articleDTO, String headline, int position) {
                                    Log.d("mytag", "EditionArticleListAdapter onItemClick: " + position);
                                    openArticleDetail(articleDTO,position);
                                }
                            });
                            Log.d("mytag", "EditionArticleListAdapter viewTypeChecking: viewType:+++++: "+viewType );
                        }else {
                            Log.d("mytag", "ArticleFeedApiAdapter viewTypeChecking11: viewType:: "+viewType );
                            Log.d("mytag", "ArticleFeedApiAdapter viewTypeChecking11: feedApiData:: "+feedApiData.size() );
                            adapter = new ArticleFeedApiAdapter(getActivity(), feedApiData, viewType, categoryName, showDarkMode, FeedType,recyclerView, count - 1, new ArticleFeedApiAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(ArticleDTO article, String dynamicPagecategoryName, String dateStr) {
                                    Log.e("title", "else title== " + dynamicPagecategoryName);
                                    try {
                                        // A podcast entry takes precedence over a video entry, and
                                        // an article with neither opens the detail screen.
                                        // Example: an article holding both an isType 54 entry and
                                        // an isType 29 entry starts the podcast player.
                                        String videoUrl = checkIfVideo(article);
                                        String podcastUrl = checkIfPodcast(article);
                                        Log.d("mytag", "onItemClick: videoUrl::::" + videoUrl);
                                        Log.d("mytag", "onItemClick: podcastUrl::::" + podcastUrl);
                                        if (!podcastUrl.isEmpty()) {
                                            startPodcastPlayer(podcastUrl, article);
                                        } else if (!videoUrl.isEmpty()) {
                                            startVideoPreview(videoUrl);
                                        } else {
                                            start_articleFeedDetailScreen(article,dynamicPagecategoryName,dateStr,false);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.d("mytag", "onItemClick: Ex: " + e);

                                    }
                                }
                            });
                        }
                    }

                    // Durations are computed only for ArticleFeedApiAdapter. The task's result is
                    // delivered to the main thread, after this block has run, so the adapter is
                    // already attached when setDurationList reaches it.
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    if (!CoreConstant.showArticleListView1News) {
                        updateDuration(feedApiData, viewType);
                        recyclerView.setAdapter(adapter);
                    }else {
                        recyclerView.setAdapter(articleListAdapter);
                        articleListAdapter.notifyDataSetChanged();
                    }

                    recyclerView.setNestedScrollingEnabled(false);
                    // On a tablet, a separate three-tile view is added to feedApiLinearLayout
                    // ahead of this block. Its height starts at 800 px and is recomputed once
                    // drawn by the pre-draw listener in set_data. On a phone, a two-column grid is
                    // used where position 0 spans both columns and positions 1 and 2 share the
                    // next row.
                    if (viewType == 0 && feedApiData.size() == 3) {
                        if (CommonUtility.isTablet(getActivity())) {
                            View view_type_zero = layoutInflater.inflate(R.layout.view_type_zero, null);
                            RelativeLayout left_rl = view_type_zero.findViewById(R.id.left_rl);
                            RelativeLayout right_top_rl = view_type_zero.findViewById(R.id.right_top_rl);
                            RelativeLayout right_bottom_rl = view_type_zero.findViewById(R.id.right_bottom_rl);

                            ImageView article_image_left = view_type_zero.findViewById(R.id.article_image_left);
                            ImageView article_image_right_top = view_type_zero.findViewById(R.id.article_image_right_top);
                            ImageView article_image_right_bottom = view_type_zero.findViewById(R.id.article_image_right_bottom);

                            ImageView iv_premium_left = view_type_zero.findViewById(R.id.premium_left);
                            ImageView iv_premium_right_top = view_type_zero.findViewById(R.id.premium_right_top);
                            ImageView iv_premium_right_bottom = view_type_zero.findViewById(R.id.premium_right_bottom);

                            CustomFontTextView tv_premium_left = view_type_zero.findViewById(R.id.tv_article_premiuml0);
                            CustomFontTextView tv_premium_right_top = view_type_zero.findViewById(R.id.tv_article_premiumr0);
                            CustomFontTextView tv_premium_right_bottom = view_type_zero.findViewById(R.id.tv_article_premiumr1);

                            CustomFontTextView tv_article_extra_category_label_left = view_type_zero.findViewById(R.id.tv_article_extra_category_labell0);
                            CustomFontTextView tv_article_extra_category_label_right_top= view_type_zero.findViewById(R.id.tv_article_extra_category_labelr0);
                            CustomFontTextView tv_article_extra_category_label_right_bottom = view_type_zero.findViewById(R.id.tv_article_extra_category_labelr1);

                            CustomFontTextView article_title_left = view_type_zero.findViewById(R.id.article_title_left);
                            CustomFontTextView article_title_right_top = view_type_zero.findViewById(R.id.article_title_right_top);
                            CustomFontTextView article_title_right_bottom = view_type_zero.findViewById(R.id.article_title_right_bottom);
                            LinearLayout main_ll = view_type_zero.findViewById(R.id.main_ll);
                            // With custom fonts on, all three tile titles use the font at index 0.
                            if (fontChangeCore && fontsListCore.length > 0) {
                                textBold(article_title_left);
                                textBold(article_title_right_top);
                                textBold(article_title_right_bottom);
                            }
                            set_data(feedApiData, 0, left_rl, article_image_left, iv_premium_left,tv_premium_left,tv_article_extra_category_label_left, article_title_left,main_ll);
                            set_data(feedApiData, 1, right_top_rl,  article_image_right_top, iv_premium_right_top,tv_premium_right_top,tv_article_extra_category_label_right_top, article_title_right_top,main_ll);
                            set_data(feedApiData, 2, right_bottom_rl,  article_image_right_bottom, iv_premium_right_bottom,tv_premium_right_bottom,tv_article_extra_category_label_right_bottom, article_title_right_bottom,main_ll);
                            main_ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
                            feedApiLinearLayout.addView(view_type_zero);
                        } else {
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    if (position == 0) {
                                        return 2;
                                    }
                                    return 1;
                                }
                            });
                            recyclerView.setLayoutManager(gridLayoutManager);
                        }

                    } else if (viewType == 1) {
                        // The top divider shows only for light sections, and even then not when
                        // hideDividerInArticleFragment is set.
                        if (!showDarkMode) {
                            advurlContainer.setVisibility(View.VISIBLE);
                            if (CoreConstant.hideDividerInArticleFragment) {
                                advurlContainer.setVisibility(View.GONE);
                            }
                        }
                        if (CoreConstant.KIWICategoryArticleMoreHide){
                            mSpannableTextView.setVisibility(View.GONE);
                        }else {
                            mSpannableTextView.setText(getResources().getString(R.string.meer_over) + categoryName + " >");
                        }
                        // The more link's tag is the category's index in CoreConstant.categories,
                        // or 0 when the name is not listed. Example: with categories A, B and C,
                        // the name C gives 2, while D gives 0, the same as A.
                        String[] categoriesArray = CoreConstant.categories;
                        int tag = 0;
                        for (int i = 0; i < categoriesArray.length; i++) {
                            if (categoriesArray[i].equals(categoryName)) {
                                tag = i;
                                break;
                            }
                        }
                        mSpannableTextView.setTag(tag);
                        // Kiwi storyboards add the category detail fragment into
                        // fragment_layout_id without a back stack entry; other storyboards show it
                        // as a dialog. This online branch passes the category name itself, not the
                        // tag.
                        mSpannableTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Log.d("mytag", "ACFN::Feedmore:Clicked:  viewType == 1:contenttag" + v.getTag().toString());
                                if (setup.getStotryboardType().equals("Kiwi")) {
                                    try {
                                        Log.e("setup", "here== ");
                                        ArticleContainerDetailFragment fragmentContainerDetail = new ArticleContainerDetailFragment(categoryName, true, fragment_layout_id,false);
                                        FragmentManager fm = requireActivity().getSupportFragmentManager();
                                        FragmentTransaction transaction = fm.beginTransaction();
                                        transaction.add(fragment_layout_id, fragmentContainerDetail,"article_contaner_detail");
                                        transaction.commit();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        FragmentManager fm = getActivity().getSupportFragmentManager();
                                        DialogFragment fragmentContainerDetail = new ArticleContainerDetailFragment(categoryName);
                                        FragmentTransaction transaction = fm.beginTransaction();
                                        fragmentContainerDetail.show(transaction, "article_contaner_detail");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        });
                        // feedMoreHide is checked last and sets the visibility either way, so the
                        // link's final visibility follows feedMoreHide alone.
                        if (meerOverHide) {
                            if (showDarkMode) {
                                mSpannableTextView.setVisibility(View.GONE);
                            } else {
                                mSpannableTextView.setVisibility(View.VISIBLE);
                            }

                        } else {
                            mSpannableTextView.setVisibility(View.VISIBLE);
                        }
                        if (feedMoreHide) {
                            mSpannableTextView.setVisibility(View.GONE);
                        } else
                            mSpannableTextView.setVisibility(View.VISIBLE);

                        // On tablets a GridLayoutManager with ViewAmountTablet columns is used; it
                        // extends LinearLayoutManager, which is why one variable can hold either.
                        LinearLayoutManager linearLayoutManager;
                        if (CommonUtility.isTablet(getActivity())) {
                            linearLayoutManager = new GridLayoutManager(getActivity(), ViewAmountTablet);
                        } else {
                            linearLayoutManager = new LinearLayoutManager(getActivity());
                        }
                        recyclerView.setLayoutManager(linearLayoutManager);
                    }else if (viewType == 4) {
                        // Ad slot: the title is hidden and ads are requested for this page id.
                        // Only the first ad returned is shown, and an empty or null result leaves
                        // the container hidden.
                        try {
                            Log.e("mytag", "viewType: 4 : " + pageID);
                            feedTitle.setVisibility(View.GONE);
                            // The callback can arrive after this block has been added to the page,
                            // so the ad goes straight into this block's own ads_container; the
                            // getActivity check drops it if the fragment has detached in the
                            // meantime.
                            AdManager.loadAdsLateExtended("apppageid", "" + pageID, new AdManager.OnAdLoadedListener() {
                                @Override
                                public void onAdLoaded(List<AdDTO> adDTOList) {
                                    if (adDTOList != null && adDTOList.size() >= 1) {
                                        try {
                                            if (getActivity() != null) {
                                                ads_container.setVisibility(View.VISIBLE);

                                                Log.d("mytag", "onAdLoaded: ads.get(0): " + gson.toJson(adDTOList.get(0)));

                                                // feedApiLinearLayout is made visible as well, since
                                                // an ad can arrive when no section with articles has
                                                // shown the container yet.
                                                ads_container.addView(AdManager.createNewView(LayoutInflater.from(getActivity()), ads_container, adDTOList.get(0), getActivity(),true,false));
                                                Log.e("mytag", "ads_container.addView1:InsideACFN:withInternet ");
                                                feedApiLinearLayout.setVisibility(View.VISIBLE);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.d("mytag", "onAdLoaded: Exc: " + e);
                                        }
                                    }

                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("mytag", "setData:AD EXC " + e);
                        }
                    }

                    else if (viewType!= 3) {
                        // Reached by every view type other than 1, 3 and 4, which includes
                        // view-type 0 sections of fewer than three items, since longer ones were
                        // cut to three above. The link text and listener are set, but the last
                        // visibility call below hides the link whatever the flags say.
                        mSpannableTextView.setText(getResources().getString(R.string.meer_over) + categoryName + " >");
                        mSpannableTextView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

                        String[] categoriesArray = CoreConstant.categories;
                        int tag = 0;
                        for (int i = 0; i < categoriesArray.length; i++) {
                            if (categoriesArray[i].equals(categoryName)) {
                                tag = i;
                                break;
                            }
                        }
                        mSpannableTextView.setTag(tag);
                        // Records the feed-more preference, then opens the category detail with
                        // the tag index as a string, as an added fragment for Kiwi storyboards or
                        // as a dialog otherwise.
                        mSpannableTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d("mytag", "ACFN::Feedmore:Clicked:  viewType == 3");
                                SharedPreferenceManager.setFeedmore(getContext(), true);
                                if (setup.getStotryboardType().equals("Kiwi")) {
                                    try {
                                        Log.e("setup", "here== ");
                                        ArticleContainerDetailFragment fragmentContainerDetail = new ArticleContainerDetailFragment(v.getTag().toString(), true, fragment_layout_id,true);
                                        FragmentManager fm = requireActivity().getSupportFragmentManager();
                                        FragmentTransaction transaction = fm.beginTransaction();
                                        transaction.add(fragment_layout_id, fragmentContainerDetail,"article_contaner_detail");
                                        transaction.commit();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        FragmentManager fm = getActivity().getSupportFragmentManager();
                                        DialogFragment fragmentContainerDetail = new ArticleContainerDetailFragment(v.getTag().toString());
                                        FragmentTransaction transaction = fm.beginTransaction();
                                        fragmentContainerDetail.show(transaction, "article_contaner_detail");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        });
                        if (meerOverHide) {
                            mSpannableTextView.setVisibility(View.GONE);
                        } else {
                            mSpannableTextView.setVisibility(View.VISIBLE);
                        }
                        if (feedMoreHide) {
                            mSpannableTextView.setVisibility(View.GONE);
                        } else
                            mSpannableTextView.setVisibility(View.VISIBLE);
                        mSpannableTextView.setVisibility(View.GONE);

                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);

                    }else {
                        // Only view type 3 reaches this branch: it shows both dividers over a
                        // plain vertical list.
                        advurlContainer.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.VISIBLE);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);
                    }


                    // The block goes in after any tablet tile view added above, so the tiles
                    // appear before the list.
                    feedApiLinearLayout.addView(child);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "viewTypeChecking: ");
            }
            Log.d("mytag", "viewTypeChecking feedApiLinearLayout.getChildCount(): "+feedApiLinearLayout.getChildCount() );
            Log.d("mytag", "viewTypeChecking feedApiLinearLayout.getVisibility(): "+feedApiLinearLayout.getVisibility() );
        }else {
            // Same block as the online branch, but nothing is written to the cache and k is not
            // advanced, because loadBundles already advanced it when it read this list.
            if (feedApiData != null) {
                try {
                    View child = null;
                    CustomFontTextView mSpannableTextView = null;
                    CustomFontTextView feedTitle = null;
                    this.articleViewType = viewType;
                    child = layoutInflater.inflate(R.layout.feed_api_data_item, null);
                    feedTitle = (CustomFontTextView) child.findViewById(R.id.feed_main_title);
                    mSpannableTextView = child.findViewById(R.id.feed_more);
                    recyclerView = child.findViewById(R.id.recycler_view);
                    if (fontChangeCore && fontsListCore.length > 0) {
                        if (fontsListCore.length == 1) {
                            textBold(feedTitle);
                            textBold(mSpannableTextView);
                        } else {
                            textBold(feedTitle);
                            textRegular(mSpannableTextView);
                        }

                    }
                    LinearLayout ads_container = child.findViewById(R.id.ads_container);
                    View advurlContainer = child.findViewById(R.id.divider_highlight);
                    View bottomView = child.findViewById(R.id.divider_highlight2);
                    if (!categoryName.equals("")) {
                        if (CoreConstant.ShowTitle) {
                            CustomFontTextView finalFeedTitle = feedTitle;
                            final CustomFontTextView sectionTitle = feedTitle;
                            finalFeedTitle.setTypeface(finalFeedTitle.getTypeface(), Typeface.BOLD);
                            if (showDarkMode) {
                                sectionTitle.setBackgroundColor(getResources().getColor(R.color.article_dark_mode_color));
                                if (mensenBackgroundColorChange) {
                                    sectionTitle.setBackgroundColor(Color.parseColor("#191919"));
                                    sectionTitle.setTextColor(Color.parseColor("#AFAFAF"));
                                }
                            } else {
                                sectionTitle.setBackgroundColor(Color.WHITE);
                                if (mainCategoryFont) {
                                    sectionTitle.setTextSize(21f);
                                }
                            }

                            if (viewType != 0 && viewType != 2) {
                                sectionTitle.setVisibility(View.VISIBLE);
                            }
                            sectionTitle.setText(categoryName);
                            if (viewType == 3) {
                                sectionTitle.setText(getResources().getString(R.string.bundels));
                                int size = feedApiData.size();
                            }
                            if (viewType == 4) {
                                sectionTitle.setVisibility(View.GONE);
                            }
                        }
                    }
                    if (viewType == 3){
                        adapter = new ArticleFeedApiAdapter(getActivity(), feedApiData, viewType, categoryName, showDarkMode, recyclerView, count - 1, bundles, new ArticleFeedApiAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(ArticleDTO article, String categoryName, String date) {
                                Log.e("title", "title== " + categoryName);
                                try {
                                    ArticleContainerDetailFragment fragmentContainerDetail = new ArticleContainerDetailFragment(categoryName, true, "");
                                    fragmentContainerDetail.isKiwi=true;
                                    FragmentManager fm2 = ((FragmentActivity) getContext()).getSupportFragmentManager();
                                    FragmentTransaction transaction2 = fm2.beginTransaction();
                                    transaction2.add(CoreConstant.containerId, fragmentContainerDetail);
                                    transaction2.addToBackStack(null);
                                    transaction2.commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }else {
                        if (viewType == 0 && feedApiData.size() > 3){
                            List<ArticleDTO> newList = new ArrayList<>();
                            for (int i = 0; i < 3; i++) {
                                newList.add(feedApiData.get(i));
                            }
                            feedApiData.clear();
                            feedApiData = newList;
                        }
                        if (CoreConstant.showArticleListView1News) {
                            Log.d("mytag", "EditionArticleListAdapter viewTypeChecking: viewType:: "+viewType );
                            articleListAdapter = new EditionArticleListAdapter(requireActivity(), feedApiData, articleViewType,fragment_layout_id,new EditionArticleListAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(ArticleDTO articleDTO, String headline, int position) {
                                    Log.d("mytag", "EditionArticleListAdapter onItemClick: " + position);
                                    openArticleDetail(articleDTO,position);
                                }
                            });

                            Log.d("mytag", "EditionArticleListAdapter viewTypeChecking: viewType:+++++: "+viewType );
                        }else {
                            Log.d("mytag", "ArticleFeedApiAdapter viewTypeChecking22: viewType:: "+viewType );
                            adapter = new ArticleFeedApiAdapter(getActivity(), feedApiData, viewType, categoryName, showDarkMode,FeedType, recyclerView, count - 1, new ArticleFeedApiAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(ArticleDTO article, String dynamicPagecategoryName, String dateStr) {
                                    Log.e("title", "else title== " + dynamicPagecategoryName);
                                    try {
                                        String videoUrl = checkIfVideo(article);
                                        String podcastUrl = checkIfPodcast(article);
                                        Log.d("mytag", "onItemClick: videoUrl::::" + videoUrl);
                                        Log.d("mytag", "onItemClick: podcastUrl::::" + podcastUrl);
                                        if (!podcastUrl.isEmpty()) {
                                            startPodcastPlayer(podcastUrl, article);
                                        } else if (!videoUrl.isEmpty()) {
                                            startVideoPreview(videoUrl);
                                        } else {
                                            start_articleFeedDetailScreen(article,dynamicPagecategoryName,dateStr,false);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.d("mytag", "onItemClick: Ex: " + e);

                                    }
                                }
                            });
                        }
                    }

                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    if (!CoreConstant.showArticleListView1News) {
                        updateDuration(feedApiData, viewType);
                        recyclerView.setAdapter(adapter);
                    }else {
                        recyclerView.setAdapter(articleListAdapter);
                        articleListAdapter.notifyDataSetChanged();
                    }

                    recyclerView.setNestedScrollingEnabled(false);
                    if (viewType == 0 && feedApiData.size() == 3) {
                        if (CommonUtility.isTablet(getActivity())) {
                            View view_type_zero = layoutInflater.inflate(R.layout.view_type_zero, null);
                            RelativeLayout left_rl = view_type_zero.findViewById(R.id.left_rl);
                            RelativeLayout right_top_rl = view_type_zero.findViewById(R.id.right_top_rl);
                            RelativeLayout right_bottom_rl = view_type_zero.findViewById(R.id.right_bottom_rl);

                            ImageView article_image_left = view_type_zero.findViewById(R.id.article_image_left);
                            ImageView article_image_right_top = view_type_zero.findViewById(R.id.article_image_right_top);
                            ImageView article_image_right_bottom = view_type_zero.findViewById(R.id.article_image_right_bottom);

                            ImageView iv_premium_left = view_type_zero.findViewById(R.id.premium_left);
                            ImageView iv_premium_right_top = view_type_zero.findViewById(R.id.premium_right_top);
                            ImageView iv_premium_right_bottom = view_type_zero.findViewById(R.id.premium_right_bottom);

                            CustomFontTextView tv_premium_left = view_type_zero.findViewById(R.id.tv_article_premiuml0);
                            CustomFontTextView tv_premium_right_top = view_type_zero.findViewById(R.id.tv_article_premiumr0);
                            CustomFontTextView tv_premium_right_bottom = view_type_zero.findViewById(R.id.tv_article_premiumr1);

                            CustomFontTextView tv_article_extra_category_label_left = view_type_zero.findViewById(R.id.tv_article_extra_category_labell0);
                            CustomFontTextView tv_article_extra_category_label_right_top= view_type_zero.findViewById(R.id.tv_article_extra_category_labelr0);
                            CustomFontTextView tv_article_extra_category_label_right_bottom = view_type_zero.findViewById(R.id.tv_article_extra_category_labelr1);

                            CustomFontTextView article_title_left = view_type_zero.findViewById(R.id.article_title_left);
                            CustomFontTextView article_title_right_top = view_type_zero.findViewById(R.id.article_title_right_top);
                            CustomFontTextView article_title_right_bottom = view_type_zero.findViewById(R.id.article_title_right_bottom);
                            LinearLayout main_ll = view_type_zero.findViewById(R.id.main_ll);
                            if (fontChangeCore && fontsListCore.length > 0) {
                                textBold(article_title_left);
                                textBold(article_title_right_top);
                                textBold(article_title_right_bottom);
                            }
                            set_data(feedApiData, 0, left_rl, article_image_left, iv_premium_left,tv_premium_left,tv_article_extra_category_label_left, article_title_left,main_ll);
                            set_data(feedApiData, 1, right_top_rl,  article_image_right_top, iv_premium_right_top,tv_premium_right_top,tv_article_extra_category_label_right_top, article_title_right_top,main_ll);
                            set_data(feedApiData, 2, right_bottom_rl,  article_image_right_bottom, iv_premium_right_bottom,tv_premium_right_bottom,tv_article_extra_category_label_right_bottom, article_title_right_bottom,main_ll);
                            main_ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
                            feedApiLinearLayout.addView(view_type_zero);
                        } else {
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    if (position == 0) {
                                        return 2;
                                    }
                                    return 1;
                                }
                            });
                            recyclerView.setLayoutManager(gridLayoutManager);
                        }

                    } else if (viewType == 1) {
                        if (!showDarkMode) {
                            advurlContainer.setVisibility(View.VISIBLE);
                            if (CoreConstant.hideDividerInArticleFragment) {
                                advurlContainer.setVisibility(View.GONE);
                            }
                        }
                        if (CoreConstant.KIWICategoryArticleMoreHide){
                            mSpannableTextView.setVisibility(View.GONE);
                        }else {
                            mSpannableTextView.setText(getResources().getString(R.string.meer_over) + categoryName + " >");
                        }
                        String[] categoriesArray = CoreConstant.categories;
                        int tag = 0;
                        for (int i = 0; i < categoriesArray.length; i++) {
                            if (categoriesArray[i].equals(categoryName)) {
                                tag = i;
                                break;
                            }
                        }
                        mSpannableTextView.setTag(tag);
                        // Unlike the online view-type 1 link, this one records the feed-more
                        // preference and passes the tag index rather than the category name.
                        mSpannableTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                SharedPreferenceManager.setFeedmore(getContext(), true);
                                if (setup.getStotryboardType().equals("Kiwi")) {
                                    try {
                                        Log.e("setup", "here== ");
                                        ArticleContainerDetailFragment fragmentContainerDetail = new ArticleContainerDetailFragment(v.getTag().toString(), true, fragment_layout_id,false);
                                        FragmentManager fm = requireActivity().getSupportFragmentManager();
                                        FragmentTransaction transaction = fm.beginTransaction();
                                        transaction.add(fragment_layout_id, fragmentContainerDetail,"article_contaner_detail");
                                        transaction.commit();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        FragmentManager fm = getActivity().getSupportFragmentManager();
                                        DialogFragment fragmentContainerDetail = new ArticleContainerDetailFragment(v.getTag().toString());
                                        FragmentTransaction transaction = fm.beginTransaction();
                                        fragmentContainerDetail.show(transaction, "article_contaner_detail");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        });
                        if (meerOverHide) {
                            if (showDarkMode) {
                                mSpannableTextView.setVisibility(View.GONE);
                            } else {
                                mSpannableTextView.setVisibility(View.VISIBLE);
                            }

                        } else {
                            mSpannableTextView.setVisibility(View.VISIBLE);
                        }
                        if (feedMoreHide) {
                            mSpannableTextView.setVisibility(View.GONE);
                        } else
                            mSpannableTextView.setVisibility(View.VISIBLE);

                        LinearLayoutManager linearLayoutManager;
                        if (CommonUtility.isTablet(getActivity())) {
                            linearLayoutManager = new GridLayoutManager(getActivity(), ViewAmountTablet);
                        } else {
                            linearLayoutManager = new LinearLayoutManager(getActivity());
                        }
                        recyclerView.setLayoutManager(linearLayoutManager);
                    }else if (viewType == 4) {
                        try {
                            Log.e("ACFN", "viewType: 4 : " + pageID);
                            feedTitle.setVisibility(View.GONE);

                            AdManager.loadAdsLateExtended("apppageid", "" + pageID, new AdManager.OnAdLoadedListener() {
                                @Override
                                public void onAdLoaded(List<AdDTO> adDTOList) {
                                    if (adDTOList != null && adDTOList.size() >= 1) {
                                        try {
                                            if (getActivity() != null) {
                                                ads_container.setVisibility(View.VISIBLE);

                                                ads_container.addView(AdManager.createNewView(LayoutInflater.from(getActivity()), ads_container, adDTOList.get(0), getActivity(),true,false));
                                                Log.e("mytag", "ads_container.addView1:InsideACFN:No Internet ");
                                                feedApiLinearLayout.setVisibility(View.VISIBLE);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.d("mytag", "onAdLoaded: Exc: " + e);
                                        }
                                    }

                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("mytag", "setData:AD EXC " + e);
                        }
                    }

                    else if (viewType != 3) {
                        // Unlike the online link for these view types, this one records no
                        // feed-more preference; as online, the link ends up hidden.
                        mSpannableTextView.setText(getResources().getString(R.string.meer_over) + categoryName + " >");
                        mSpannableTextView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

                        String[] categoriesArray = CoreConstant.categories;
                        int tag = 0;
                        for (int i = 0; i < categoriesArray.length; i++) {
                            if (categoriesArray[i].equals(categoryName)) {
                                tag = i;
                                break;
                            }
                        }
                        mSpannableTextView.setTag(tag);
                        mSpannableTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (setup.getStotryboardType().equals("Kiwi")) {
                                    try {
                                        Log.e("setup", "here== ");
                                        ArticleContainerDetailFragment fragmentContainerDetail = new ArticleContainerDetailFragment(v.getTag().toString(), true, fragment_layout_id,true);
                                        FragmentManager fm = requireActivity().getSupportFragmentManager();
                                        FragmentTransaction transaction = fm.beginTransaction();
                                        transaction.add(fragment_layout_id, fragmentContainerDetail,"article_contaner_detail");
                                        transaction.commit();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        FragmentManager fm = getActivity().getSupportFragmentManager();
                                        DialogFragment fragmentContainerDetail = new ArticleContainerDetailFragment(v.getTag().toString());
                                        FragmentTransaction transaction = fm.beginTransaction();
                                        fragmentContainerDetail.show(transaction, "article_contaner_detail");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        });
                        if (meerOverHide) {
                            mSpannableTextView.setVisibility(View.GONE);
                        } else {
                            mSpannableTextView.setVisibility(View.VISIBLE);
                        }
                        if (feedMoreHide) {
                            mSpannableTextView.setVisibility(View.GONE);
                        } else
                            mSpannableTextView.setVisibility(View.VISIBLE);
                        mSpannableTextView.setVisibility(View.GONE);

                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);

                    }else {
                        advurlContainer.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.VISIBLE);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);
                    }


                    feedApiLinearLayout.addView(child);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "viewTypeChecking: ");
                }
            }
        }


    }

    /**
     * Computes podcast durations off the main thread and hands them to this section's adapter.
     * Only view type 2 yields entries: one string per isType 54 content item, in article order,
     * empty where the length could not be read. Other view types deliver an empty list.
     */
    private void updateDuration(List<ArticleDTO> feedApiData, int viewType) {
        try {
            // Captures the adapter now, because the field is reassigned by the next section and
            // each task must update its own section.
            final ArticleFeedApiAdapter sectionAdapter = adapter;
            updateDurationTask  = new AsyncTask<Void, Void, List<String>>() {
                // Owned by this task; filled in doInBackground and returned to onPostExecute.
                List<String> durationList = new ArrayList<>();
                @Override
                protected void onPreExecute() {

                }

                @Override
                protected List<String> doInBackground(Void... voids) {

                    Log.d("mytag", "doInBackground: isCancelled:: "+isCancelled() );
                    // Cancellation is checked before the loops and before each media read. The
                    // break only leaves the current article's content loop, so the check runs
                    // again on the next article's entries.
                    if (!isCancelled()) {
                        try {
                            for (int i = 0; i < feedApiData.size(); i++) {

                                List<ArticleContentDTO> contentList = feedApiData.get(i).contentList;
                                for (int j = 0; j < contentList.size(); j++) {
                                    int isType = contentList.get(j).isType;
                                    if (viewType == 2) {
                                        if (isType == 54) {
                                            String podcastUrl = contentList.get(j).content;
                                            Log.d("mytag", "doInBackground: isCancelled:: "+isCancelled() );
                                            if (isCancelled()){
                                                break;
                                            }
                                            // A blocking read per entry, so a section with five
                                            // podcast entries makes five media requests one after
                                            // another.
                                            String dur = getAudioDuration(podcastUrl);

                                            durationList.add(dur);
                                            Log.d("mytag", "doInBackground: Podcast Duration:: " + dur);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                            Log.d("mytag", "doInBackground: Exc:::" + e);
                        }
                    }
                    return durationList;
                }
                // AsyncTask runs onCancelled instead of this method after a cancel, so a cancelled
                // task never touches the adapter.
                @Override
                protected void onPostExecute(List<String> durationList) {
                    Log.d("mytag", "onPostExecute: durationList:"+durationList );
                    // The adapter rebinds its rows with the duration strings after
                    // notifyDataSetChanged.
                    sectionAdapter.setDurationList(durationList);
                    sectionAdapter.notifyDataSetChanged();
                }
            }.execute();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "calculateDurationAndUpdateUI: Exc: "+e );
        }
    }

    /**
     * Reads the media length from the URL through MediaMetadataRetriever; it is called only from
     * the worker in updateDuration. The result is HH:MM:SS for an hour or more and MM:SS
     * otherwise. Example: 3,725,000 ms gives 1 hour, 62 minutes wrapped to 2, and 3,725 s less 62
     * × 60 s leaves 5 seconds, so 01:02:05; 125,000 ms gives 02:05. Any failure, such as a missing
     * duration, returns an empty string.
     */
    private String getAudioDuration(String podcastUrl) {
        String durationInMin = "";
        MediaMetadataRetriever mmr = null;
        try {
            Uri uri = Uri.parse(podcastUrl);
            mmr = new MediaMetadataRetriever();
            // From Android Q on, the overload taking a header map is used, here with no headers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mmr.setDataSource(String.valueOf(uri), new HashMap<String, String>());
            } else {
                mmr.setDataSource(String.valueOf(uri));
            }

            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            int millSecond = Integer.parseInt(durationStr);
            int getMin = (int) TimeUnit.MILLISECONDS.toMinutes(millSecond);
            int getHours = (int) TimeUnit.MILLISECONDS.toHours(millSecond);
            // Minutes above 59 wrap, because the hours field carries the rest.
            if (getMin>=60){
                getMin = getMin % 60;
            }
            if(getHours > 0) //if song is longer than an hour, give hours
            {
                durationInMin = String.format("%02d:%02d:%02d", getHours , getMin, TimeUnit.MILLISECONDS.toSeconds(millSecond)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millSecond)));
            }
            else
            {
                durationInMin = String.format("%02d:%02d", getMin, TimeUnit.MILLISECONDS.toSeconds(millSecond)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millSecond)));
            }
            Log.d("mytag", "getAudioDuration Adapter: Duration::"+durationInMin);
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "getAudioDuration: Exc::"+e);
        } finally {
            if (mmr != null) {
                try {
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return durationInMin;
    }

    /**
     * Plays a podcast and builds two controls for it: a compact bar inflated from
     * podcast_player_bottom and handed to the UpdatePodcastUI listener to display, and a full
     * bottom sheet that opens when the track name is tapped. Both drive the shared mp and keep
     * their play and pause icons matched. The sheet cannot be closed with the back key or an
     * outside tap, only with its own back button.
     */
    private void startPodcastPlayer(String podcastUrl,ArticleDTO article) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the holder's layout params but not attached; the listener places it.
        View view = inflater.inflate(R.layout.podcast_player_bottom, ll_article_podcast_player, false);

        ImageView iv_play_pause = view.findViewById(R.id.iv_play_pause);
        TextView tv_track_name = view.findViewById(R.id.tv_track_name);
        ImageView iv_close_track = view.findViewById(R.id.iv_close_track);
        // The content view is set before the lookups below so that the sheet's children exist.
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(R.layout.play_media_exoplayer_popup_layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView ib_back = dialog.findViewById(R.id.ib_back_podcast);
        ImageView iv_track_image = dialog.findViewById(R.id.iv_track_imagep);
        ImageView iv_rewind = dialog.findViewById(R.id.iv_rewind);
        ImageView iv_forward = dialog.findViewById(R.id.iv_track_forward);
        LinearLayout ll_top_podcast_player = dialog.findViewById(R.id.ll_top_podcast_player);
        LinearLayout ll_forward_rewind = dialog.findViewById(R.id.ll_forward_rewind);
        ImageView iv_play_pause_dialog = dialog.findViewById(R.id.iv_play_pause_dialog);
        TextView tv_track_namep = dialog.findViewById(R.id.tv_track_namep);
        TextView tv_edition_subtypep = dialog.findViewById(R.id.tv_edition_subtypep);
        PlayerView exoPlayerp = dialog.findViewById(R.id.exoPlayerp);
        CustomFontTextView tv_track_name_bottom = dialog.findViewById(R.id.tv_track_name_bottom);
        LinearLayout ll_play_time = dialog.findViewById(R.id.ll_play_time);
        SeekBar sb_track = dialog.findViewById(R.id.sb_track);
        // Kept as fields so that the seek-bar loop and calculateTotalTime can update them.
        tv_play_time = dialog.findViewById(R.id.tv_play_time);
        tv_total_time = dialog.findViewById(R.id.tv_total_time1);
        tv_track_name_bottom.setVisibility(View.VISIBLE);
        ll_forward_rewind.setVisibility(View.VISIBLE);


        // This listener decides where the compact bar appears, so it has to be set on CoreSetup
        // before any podcast is tapped.
        UpdatePodcastUI updatePodcastUIListener = Core.getInstance().getCoreSetup().getUpdatePodcastUIListener();

        ll_top_podcast_player.setBackgroundColor(Color.WHITE);
        tv_track_namep.setTextColor(Color.BLACK);
        ib_back.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);

        // A track that is already playing is stopped and released first, and one that is paused
        // or still preparing is released, so only one MediaPlayer plays at a time and the tapped
        // track starts below.
        if (mp!= null){
            Log.d("mytag", "startPodcastPlayer: Already Playing ");
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
            mp=null;
            isPlaying =false;

        }
        String name = "";
        String imageUrl = "";
        List<ArticleContentDTO> dTOList = article.contentList;
        // The title comes from isType 1 entries and the image from isType 3 entries; when several
        // match, the last one wins.
        for (int i=0;i<dTOList.size();i++){
           int itype = dTOList.get(i).isType;
           if (itype ==1){
               name = dTOList.get(i).content;
               Log.d("mytag", "startPodcastPlayer: "+name );
               tv_track_name.setText(name);
               tv_track_namep.setText(name);
               tv_track_name_bottom.setText(name);
           }
           if (itype ==3){
               imageUrl = dTOList.get(i).content;
           }
        }
        // With no image entry, the sheet's image keeps its layout default.
        if (!imageUrl.isEmpty()){
            Picasso.get().load(imageUrl).placeholder(R.drawable.no_image_default).into(iv_track_image);
        }

        tv_edition_subtypep.setText(getResources().getString(R.string.podcast_category));

        // An earlier player was released above, so mp is null here: a new player is created,
        // prepared asynchronously and started once ready.
        if (isPlaying && mp != null) {
            isPlaying = false;
            iv_play_pause.setImageResource(R.drawable.icon_play);
            iv_play_pause_dialog.setImageResource(R.drawable.icon_play);
            stopPlaying();
        } else {
            isPlaying = true;
            mp = new MediaPlayer();

            try {
                mp.setDataSource(podcastUrl);
                // Playback, the pause icons and the seek bar's maximum are set only once
                // preparation finishes.
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        Log.d("mytag", "startPodcastPlayer: Mp start..");
                        iv_play_pause.setImageResource(R.drawable.icon_pause);
                        iv_play_pause_dialog.setImageResource(R.drawable.icon_pause);
                        sb_track.setMax(player.getDuration());
                    }
                });
                mp.prepareAsync();
            } catch (Exception e) {
                Log.e("mytag", "prepare() failed" + e);
            }
        }
        // The seek bar is wired now, before preparation ends; its loop does nothing until mp
        // reports that it is playing.
        SeekBar finalSb_track = sb_track;
        seekbarchange(finalSb_track,iv_forward,iv_rewind);


        // Returns to the compact bar and closes the sheet; playback continues.
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePodcastUIListener.showPodcastPlayer();
                dialog.dismiss();

            }
        });
        // Removes the compact bar, calls closePodcast on the listener and frees the player; the
        // seek-bar loop keeps running but does nothing while mp is null.
        iv_close_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePodcastUIListener.removeAllPodcastViews();
                updatePodcastUIListener.closePodcast();
                if (mp != null) {
                    // release also stops playback and, unlike stop, is allowed while preparing.
                    mp.release();
                    mp = null;
                }
            }
        });
        // Toggles between pause and start on the shared player and sets both icons to match; with
        // no player it only logs.
        iv_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.pause();
                        iv_play_pause.setImageResource(R.drawable.icon_play);
                        iv_play_pause_dialog.setImageResource(R.drawable.icon_play);
                    } else {
                        mp.start();
                        iv_play_pause.setImageResource(R.drawable.icon_pause);
                        iv_play_pause_dialog.setImageResource(R.drawable.icon_pause);
                    }
                }else {
                    Log.d("mytag", "iv_play_pause: Mp Null..");
                }
            }
        });
        // The same toggle for the sheet's own button, so either control leaves both icons in the
        // same state.
        iv_play_pause_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.pause();
                        iv_play_pause.setImageResource(R.drawable.icon_play);
                        iv_play_pause_dialog.setImageResource(R.drawable.icon_play);
                    } else {
                        mp.start();
                        iv_play_pause.setImageResource(R.drawable.icon_pause);
                        iv_play_pause_dialog.setImageResource(R.drawable.icon_pause);
                    }
                }else {
                    Log.d("mytag", "iv_play_pause: Mp Null..");
                }
            }
        });

        SeekBar finalSb_track1 = sb_track;
        // Opens the full sheet with the seek bar and play time visible and the video player view
        // hidden, and calls closePodcast on the listener while the sheet is up.
        tv_track_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                finalSb_track1.setVisibility(View.VISIBLE);
                exoPlayerp.setVisibility(View.GONE);
                setupFullHeight(dialog);
                updatePodcastUIListener.closePodcast();
                ll_play_time.setVisibility(View.VISIBLE);

            }
        });
        // Earlier podcast views are removed through the listener before this bar is handed to it.
        updatePodcastUIListener.removeAllPodcastViews();
        updatePodcastUIListener.showPodcastPlayer(view);
    }

    /**
     * Requires mp to be non-null. It releases the player and drops the reference so that the next
     * play builds a new one.
     */
    private void stopPlaying() {
        mp.release();
        mp = null;
    }

    /**
     * Opens PreviewActivity with the URL as a one-item list under video_url_list; an empty URL
     * starts the activity without that extra.
     */
    private void startVideoPreview(String videoUrl) {
        Intent intent = new Intent(getActivity(), PreviewActivity.class);
        ArrayList<String> contents = new ArrayList<>();

        contents.add(videoUrl);
        if (!videoUrl.isEmpty()) {
            intent.putStringArrayListExtra("video_url_list", contents);
        }

        startActivity(intent);
    }

    /**
     * Returns the content of the first entry whose isType is 29, or an empty string when there is
     * none; the tap handler treats empty as no video. contentList must not be null.
     */
    private String checkIfVideo(ArticleDTO article) {
        List<ArticleContentDTO> contentList = article.contentList;
        for (int i = 0; i < contentList.size(); i++) {
            if (contentList.get(i).isType == 29) {
                return contentList.get(i).content;
            }
        }
        return "";
    }

    /**
     * Returns the content of the first entry whose isType is 54, or an empty string when there is
     * none; the tap handler checks this before the video entry.
     */
    private String checkIfPodcast(ArticleDTO article) {
        List<ArticleContentDTO> contentList = article.contentList;
        for (int i = 0; i < contentList.size(); i++) {
            if (contentList.get(i).isType == 54) {
                return contentList.get(i).content;
            }
        }
        return "";
    }

    /**
     * Applies the asset fonts/ plus the first name in fontsListCore. A missing asset or an empty
     * list leaves the typeface unchanged, because the exception is caught and dropped.
     */
    private void textBold(TextView textView) {
        try {
            Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontsListCore[0]);
            textView.setTypeface(font);
        }catch (Exception e){

        }

    }

    /**
     * Uses the second name in fontsListCore; viewTypeChecking calls it only when the list has more
     * than one entry.
     */
    private void textRegular(TextView textView) {
        try {
            Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontsListCore[1]);
            textView.setTypeface(font);
        }catch (Exception e){

        }

    }

    @Override
    public void onArticleUpdateListner(boolean update) {
    }


    /**
     * Opens an article in one of four ways. With isKiwi set: a notification opens
     * ArticleFeedDetailFragment; otherwise CoreConstant.isPagingFeedDeailPage opens the pager
     * version over every loaded article; otherwise ArticleFeedDetailFragment is added with
     * FeedType in its arguments. These three are added into fragment_layout_id on the back stack
     * under article_feed_detail. Without isKiwi, the detail fragment is shown as a dialog.
     */
    private void start_articleFeedDetailScreen(ArticleDTO articleDTO, String dynamicPagecategoryName,String dateStr,boolean isFromNotification) {
            Log.d("mytag", "start_articleFeedDetailScreen: "+isKiwi);

        // The category passed to the detail screen is its index in CoreConstant.categories as a
        // string, or 0 when the name is not listed.
        String[] categoriesArray = CoreConstant.categories;
        int tag = 0;
        for (int i = 0; i < categoriesArray.length; i++) {
            if (categoriesArray[i].equals(dynamicPagecategoryName)) {
                tag = i;
                break;
            }
        }
        if (isKiwi){
            Log.d("mytag", "start_articleFeedDetailScreen: isKiwi if Condition");
            Log.d("mytag", "start_articleFeedDetailScreen: isKiwi if Condition::"+isKiwi);
            if (isFromNotification){
                try {
                    Log.d("mytag", "start_articleFeedDetailScreen: isKiwi isFromNotification");
                    FragmentManager fm = requireActivity().getSupportFragmentManager();
                    Fragment currentFragment = fm.findFragmentById(fragment_layout_id);
                    Log.d("mytag", "start_articleFeedDetailScreen: "+currentFragment);

                    ArticleFeedDetailFragment articleFeedDetailFragment = new ArticleFeedDetailFragment(articleDTO, false, dateStr, String.valueOf(tag),true);
                    if (articleFeedDetailFragment.getDialog() != null && articleFeedDetailFragment.getDialog().isShowing()){
                        Log.d("mytag", "start_articleFeedDetailScreen: Already available ");
                        return;
                    }
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(fragment_layout_id, articleFeedDetailFragment,"article_feed_detail");
                    transaction.addToBackStack("article_feed_detail");
                    transaction.commit();
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("mytag", "start_articleFeedDetailScreen: EXC:" +e);
                }

            }
            else if (CoreConstant.isPagingFeedDeailPage) {
                Log.d("mytag", "start_articleFeedDetailScreen: isKiwi elseif Condition");
                try {
                    Log.e("title", "load title== " + dynamicPagecategoryName);
                    // Gets the whole accumulated feedApiData, so the pager can move across every
                    // section of this load, and receives fragment_layout_id through its field.
                    ArticleFeedDetailFragmentOnlyViewPager fragmentContainerDetail = new ArticleFeedDetailFragmentOnlyViewPager(articleDTO, feedApiData, false, dateStr, String.valueOf(tag),true);
                    fragmentContainerDetail.fragmentId = fragment_layout_id;
                    FragmentManager fm = requireActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(fragment_layout_id, fragmentContainerDetail,"article_feed_detail");
                    transaction.addToBackStack("article_feed_detail");
                    transaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "start_articleFeedDetailScreen: EXCCC:" +e);
                }
            } else {
                Log.d("mytag", "start_articleFeedDetailScreen: isKiwi else Condition");
                try {
                    Log.e("mytag", "start_articleFeedDetailScreen CurrentFragmentDetails ID:: " + fragment_layout_id);
                    FragmentManager fm = requireActivity().getSupportFragmentManager();
                    Fragment currentFragment = fm.findFragmentById(fragment_layout_id);
                    Log.e("mytag", "start_articleFeedDetailScreen CurrentFragmentDetails:: " + currentFragment);
                    // FeedType reaches the detail screen through its arguments only on this path.
                    ArticleFeedDetailFragment articleFeedDetailFragment = new ArticleFeedDetailFragment(articleDTO, false, dateStr, String.valueOf(tag),true);
                    Bundle bundle = new Bundle();
                    bundle.putInt("FeedType",FeedType);
                    articleFeedDetailFragment.setArguments(bundle);

                    if (articleFeedDetailFragment.getDialog() != null && articleFeedDetailFragment.getDialog().isShowing()){
                        Log.d("mytag", "start_articleFeedDetailScreen: Already available ");
                        return;
                    }

                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(fragment_layout_id, articleFeedDetailFragment,"article_feed_detail");
                    transaction.addToBackStack("article_feed_detail");
                    transaction.commit();
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("mytag", "start_articleFeedDetailScreen: EXC:" +e);
                }
            }
        }else {
            Log.d("mytag", "start_articleFeedDetailScreen: isKiwi else Condition::"+isKiwi);
            try {
                FragmentManager fm = requireActivity().getSupportFragmentManager();
                // This constructor takes fragment_layout_id in place of the boolean flag used by
                // the other paths.
                ArticleFeedDetailFragment articleFeedDetailFragment = new ArticleFeedDetailFragment(articleDTO, false, dateStr, String.valueOf(tag),fragment_layout_id);
                if (articleFeedDetailFragment.getDialog() != null && articleFeedDetailFragment.getDialog().isShowing()){
                    Log.d("mytag", "start_articleFeedDetailScreen: Already available1 ");
                    return;
                }
                articleFeedDetailFragment.show(fm.beginTransaction(), "article_feed_detail");
            }catch (Exception e){
                e.printStackTrace();
                Log.d("mytag", "start_articleFeedDetailScreen: EXC1:" +e);
            }


        }
    }

    /**
     * Screen height in pixels from the default display; the context must be an Activity for the
     * cast to succeed.
     */
    private int getWindowHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Fills one tile of the tablet three-tile layout from the article at pos: title, thumbnail,
     * premium marker and extra label, and a tap on the image opens that article. A pos past the
     * end of the list returns without touching the tile. Position 0 is the lead tile, with larger
     * text, and it sets the height of the whole block.
     */
    private void set_data(List<ArticleDTO> feedApiData, final int pos, RelativeLayout rl, ImageView article_image, ImageView iv_premium, CustomFontTextView tv_premium, CustomFontTextView tv_article_extra_category_label, CustomFontTextView title, LinearLayout main_ll) {
        if (feedApiData.size()<= pos){
            return;
        }
        List<ArticleContentDTO> mContentList = feedApiData.get(pos).contentList;

        if (pos == 0) {
            // Before the first draw, main_ll's height is set from the lead image's measured size
            // less a quarter, and the listener then removes itself so this runs once. Orientation
            // 1 is Configuration.ORIENTATION_PORTRAIT and uses the width: 1000 px gives 750 px.
            // Otherwise the height is used: 800 px gives 600 px.
            article_image.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int orientation = getContext().getResources().getConfiguration().orientation;
                    article_image.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (orientation == 1) {
                        int height = article_image.getMeasuredWidth() - (article_image.getMeasuredWidth() / 4);
                        main_ll.getLayoutParams().height = height;
                    } else {
                        int height = article_image.getMeasuredHeight() - (article_image.getMeasuredHeight() / 4);
                        main_ll.getLayoutParams().height = height;
                    }
                    return true;
                }
            });
            // Sizes are raw pixels: 38 px for the lead title and 27 px for the other two.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);

        } else {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
        }
        String mTitle = feedApiData.get(pos).articleTitle;
        title.setText(mTitle);
        Log.e("ArticleContainer", "articleTitle: " + mTitle);
        Log.e("ArticleContainer", "mContentList: " + mContentList.size());
        title.setTextColor(getResources().getColor(R.color.white));

        article_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String imageUrl;
        // A local counter, separate from the field count, so that only the first isType 3 entry
        // sets the image.
        int count = 1;
        String dateStr = null;
        String contentCategoryStr = null;
        boolean isPremium = false;
        for (int i = 0; i < mContentList.size(); i++) {
            Log.e("ArticleContainer", "mContentList isType: " + mContentList.get(i).isType);
            int field = mContentList.get(i).isType;
            String content = mContentList.get(i).content;
            // The content 1 on an isType 33 entry marks the article premium; any other value
            // leaves it unmarked.
            if (field == 33) {
                if (content.equals("1")) {
                    isPremium = true;
                    Log.d("mytag", "set_data: field == 33 Premium............................"+content);
                }
            }

            // The stored value gets _thumb.jpg appended to form the thumbnail URL, so a value
            // ending in /img/42 loads /img/42_thumb.jpg.
            if (field == 3) {
                if (count == 1) {
                    count++;
                    imageUrl = mContentList.get(i).content;
                    imageUrl = imageUrl + "_thumb.jpg";

                    Log.e("ArticleContainer", "SetDataImageurl:" + imageUrl);
                    Picasso.get().load(imageUrl).placeholder(R.drawable.no_image_default).into(article_image);
                }
            }
            // The isType 8 value, not the section name, becomes the category passed on tap; later
            // entries override earlier ones, as they do for the isType 4 date.
            if (field == 8) {
                contentCategoryStr = mContentList.get(i).content;
            }
            if (field == 4) {
                dateStr = mContentList.get(i).content;
                dateStr = dateCalculator(dateStr);
            }

            // Non-empty isType 58 text shows the extra label; empty text leaves the label at its
            // layout visibility.
            if (field == 58) {
                Log.d("mytag", "set_data : field == 58 tv_article_extra_category_label::"+content);
                if (!content.isEmpty()) {
                    Log.d("mytag", "set_data : field == 58 tv_article_extra_category_label::");
                    tv_article_extra_category_label.setVisibility(View.VISIBLE);
                    tv_article_extra_category_label.setText(content);
                }else {
                    Log.d("mytag", "set_data : field == 58 tv_article_extra_category_label:: COntent Empty..");
                }

            }

        }
        Log.d("mytag", "set_data: isPremium:: "+isPremium);
        // A premium article shows either the text label or the icon, chosen by
        // CoreConstant.showPremiumArticleTextLabel; a non-premium article hides both.
        if (isPremium) {
            if (CoreConstant.showPremiumArticleTextLabel){
                Log.d("mytag", "set_data: showPremiumArticleTextLabel:: ");
                tv_premium.setVisibility(View.VISIBLE);
            }else {
                Log.d("mytag", "set_data: showPremiumArticleTextLabel Else:: ");
                iv_premium.setVisibility(View.VISIBLE);
            }
        } else {
            tv_premium.setVisibility(View.GONE);
            iv_premium.setVisibility(View.GONE);
        }

        // The position travels on the image's tag and is parsed back on click to pick the article.
        article_image.setTag(pos);
        final String finalContentCategoryStr = contentCategoryStr;
        final String finalDateStr = dateStr;
        article_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int myPos = Integer.parseInt(view.getTag().toString());
                Log.e("mytag", "click on Omega pos == " + myPos);

                ArticleDTO articleDTO = feedApiData.get(myPos);
                start_articleFeedDetailScreen(articleDTO, finalContentCategoryStr, finalDateStr,false);

            }
        });
    }

    /**
     * Hands the date string to DateCalculation with this fragment's context and returns its
     * result.
     */
    private String dateCalculator(String dateStr) {
        Log.e("dateCalculator", "inside ArticleContainerFragmentNew " + dateStr);
        return new DateCalculation(getContext()).dateCalculator(dateStr);
    }

    /**
     * Writes the loaded stores to local files; a failure is printed and otherwise ignored.
     */
    @Override
    public void onStoreLoaded(List<StoreDto> dtos) {
        try {
            FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), dtos);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Restarts the player if it was playing when the fragment paused, then logs a screen view. An
     * IllegalStateException from start is printed and ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("mytag", "onResume: Article Container New" );
        try {
            if (mp!=null && playingWhenPaused){
                mp.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        try {
            Log.d("mytag", "onResume: CurrentActiveTab:: "+CoreConstant.CurrentActiveTab);
            recordScreenView();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Logs the SCREEN_VIEW event with a fixed screen name and this class's simple name, only when
     * ReaderConstants.enableRecordScreens is on.
     */
    private void recordScreenView() {
        try {
            if (ReaderConstants.enableRecordScreens)
            {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Niews Screen");
                params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
                mFirebaseAnalyics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
                Log.d("mytag", "onResume: Screen Recorded Article Container New" );
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
    }

    /**
     * The bar's max is set to the duration only if mp is playing at this moment. The posted
     * runnable re-posts itself every 50 ms whatever the player state, and each call of this method
     * replaces the previous loop. While playing, it refreshes the total time, the bar and the
     * elapsed time.
     */
    private void seekbarchange(final SeekBar sb_track,ImageView iv_track_forward ,ImageView iv_rewind) {

        // A player just created in startPodcastPlayer is still preparing at this point, so its
        // maximum comes from onPrepared instead.
        if (mp != null && mp.isPlaying()) {
            sb_track.setMax(mp.getDuration());
            Log.d("mytag", "Duration "+mp.getDuration());
        }
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mp != null && mp.isPlaying() ) {
                        calculateTotalTime();
                        sec = mp.getCurrentPosition();
                        Log.d("mytag", "run: fromUserSb::"+fromUserSb);
                        Log.d("mytag", "run: sec::"+sec);
                        Log.d("mytag", "run: sec Duration::"+ mp.getDuration());
                        if (!fromUserSb  ) {
                            sb_track.setProgress(mp.getCurrentPosition());
                        } else{
                            sb_track.setProgress(mp.getCurrentPosition());
                        }

                        Log.d("mytag", "Run:"+sec+"::" +sec * 100 / mp.getDuration());
                        Log.d("mytag", "run: sec Progress::"+sb_track.getProgress());
                        // The position is shown as HH:MM:SS: 3,725,000 ms is 3,725 s, which gives
                        // 1 hour, 125 s of remainder divided by 60 for 2 minutes, and 3,725 mod 60
                        // for 5 seconds, so 01:02:05.
                        Object[] os = new Object[3];
                        long l =mp.getCurrentPosition() / 1000;
                        long getHours = l / 3600;
                        long getMinute = l % 3600 / 60;
                        long getSecond = l % 60;
                        os[0] = Long.valueOf(getHours);
                        os[1] = Long.valueOf(getMinute);
                        os[2] = Long.valueOf(getSecond);
                        String s2 = String.format("%02d:%02d:%02d", os);
                        Log.d("mytag", "run: " + s2);
                        tv_play_time.setText(s2);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("mytag", "run: Exc::"+e);
                }
                // Posting after the try block means an exception in one tick does not end the
                // loop.
                handler.postDelayed(this, 50);

            }

        }, 0);


        sb_track.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only user drags seek the player. Progress set by the loop arrives with fromUser
            // false and is ignored, which keeps the loop from seeking the player to where it
            // already is.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mp != null){
                    Log.d("mytag", "onProgressChanged: progress::"+progress);
                    if (fromUser) {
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

        // Both buttons require mp to be set, since forwardPodcast and rewindPodcast use it
        // directly.
        iv_track_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                int currentPositionSeek = mp.getCurrentPosition();
                Log.d("mytag", "onClick: iv_track_forward currentProgressSeek:: "+sb_track.getProgress());
                forwardPodcast();
            }
        });
        iv_rewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                int currentPositionSeek = mp.getCurrentPosition();
                Log.d("mytag", "onClick: iv_rewind currentProgressSeek:: "+sb_track.getProgress());
                rewindPodcast();
            }
        });
    }
    /**
     * Formats the duration as HH:MM:SS into tv_total_time on each tick while playing: 5,400,000 ms
     * gives 01:30:00.
     */
    private void calculateTotalTime() {
        if (mp != null && mp.isPlaying()){
            Log.d("mytag", "calculateTotalTime: ");
            Object[] os = new Object[3];
            long l =mp.getDuration() / 1000;
            long getHours = l / 3600;
            long getMinute = l % 3600 / 60;
            long getSecond = l % 60;
            os[0] = Long.valueOf(getHours);
            os[1] = Long.valueOf(getMinute);
            os[2] = Long.valueOf(getSecond);
            String s2 = String.format("%02d:%02d:%02d", os);
            tv_total_time.setText(s2);
            Log.d("mytag", "calculateTotalTime: Duration:"+s2);
        }

    }

    /**
     * Jumps ahead by seekForwardTime. Example: at 50,000 ms of a 120,000 ms track it seeks to
     * 80,000; at 100,000 ms the target 130,000 is past the end, so it seeks to 120,000.
     */
    public void forwardPodcast(){
        int currentPosition = mp.getCurrentPosition();
        Log.v("mytag", "forwardSong currentPosition" + mp.getCurrentPosition());
        Log.v("mytag", "forwardSong getDuration" + mp.getDuration());
        int forwaodTime =  currentPosition + seekForwardTime;
        Log.v("mytag", "forwardSong forwaodTime::"+forwaodTime);
        if(forwaodTime <= mp.getDuration()){
            mp.seekTo(currentPosition + seekForwardTime);
        }else{
            // would pass the end, so jump to the end
            Log.v("mytag", "forwardSong else state");
            mp.seekTo(mp.getDuration());
        }
    }

    /**
     * Moves back by seekBackwardTime: at 25,000 ms it seeks to 15,000 ms.
     */
    public void rewindPodcast(){
        int currentPosition = mp.getCurrentPosition();
        Log.v("mytag", "rewindSong currentPosition" + mp.getCurrentPosition());
        int forwaodTime =  currentPosition - seekForwardTime;
        if(forwaodTime <= mp.getDuration()){
            mp.seekTo(currentPosition - seekBackwardTime);
        }else{
            Log.v("mytag", "rewindSong else state");
            mp.seekTo(mp.getDuration());
        }
    }
    /**
     * Remembers whether mp was playing, for onResume, and cancels the latest duration task; the
     * player itself is not paused here.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            Log.d("mytag", "onPause: ArticleContainerFragmentNew");
            playingWhenPaused = mp != null && mp.isPlaying();
            isCanceled = true;
            if (updateDurationTask!=null){
                updateDurationTask.cancel(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stops the seek-bar loop by clearing every pending message on the handler and cancels the
     * latest duration task.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Log.d("mytag", "onDestroy: ArticleContainerFragmentNew");
            handler.removeCallbacksAndMessages(null);
            isCanceled = true;
            if (updateDurationTask!=null){
                updateDurationTask.cancel(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Used by EditionArticleListAdapter taps. It passes the article as a Serializable under
     * articleObj and swaps EditionArticleDetailFragment into fragment_layout_id through
     * CommonUtility.replaceFragments. Unlike the other openers, a failure is rethrown as a
     * RuntimeException instead of being logged.
     */
    private void openArticleDetail(ArticleDTO article, int position) {
        try {
            Log.d("mytag", "openArticleDetail: ");
            EditionArticleDetailFragment editionArticleDetailFragment = new EditionArticleDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("articleObj", article);
            editionArticleDetailFragment.setArguments(bundle);
            CommonUtility.replaceFragments(requireActivity(), editionArticleDetailFragment,fragment_layout_id);
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }
}
