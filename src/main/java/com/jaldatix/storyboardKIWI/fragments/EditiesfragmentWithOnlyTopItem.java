/*
 * Builds a screen with a banner or ad strip at the top and, below it, one horizontally scrolling
 * row of magazine tiles per store. onCreateView sets up the views and a progress dialog, asks
 * AdManager for ads (initView runs once they arrive) and loads the store list, which leads to
 * initializeApiCall. Online, that starts one magazine request per store; the
 * Onmagazineloaded(list, pos) callbacks gather results in dictionary until every store has
 * answered, then build the rows in store order. Offline, it builds the rows from lists cached by
 * FileUtility. Each tile carries an "item,row" tag that its click handlers use to reread the
 * cached list. It also carries a generated view id so that an asynchronous price answer can find
 * its label again.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.CustomImageDownload;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.adapters.HomeAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.views.SwipeGestureDetector;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.jaldatix.dto.ArticleDTO;

/**
 * A fragment that also acts as the callback target for the store, filter, article and magazine
 * loaders it starts, and as the click listener for each tile's download or read area.
 */
public class EditiesfragmentWithOnlyTopItem extends Fragment implements Store.OnStoreLoadedListener, MagazineFilter.OnMagazineFilterLoadedListener, Article.OnArticleLoadedListener, View.OnClickListener, Article.Onmagazineloaded, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded {

    private ViewFlipper mViewFlipper;
    private boolean isSingleStore = false;
    private ProgressDialog progressDialog;
    private List<StoreDto> mStoresList;
    private GestureDetector detector;
    private ImageView bannerIv, shadow_divider;
    private LinearLayout listview_ll;
    private TextView emptyView;
    /**
     * The root view from onCreateView, kept so onConfigurationChanged can rebuild the top strip
     * against the same hierarchy.
     */
    View view1;
    boolean banner_show = KIWIConstants.BannerOn;
    /**
     * Banner drawables used when CoreConstant.Magazine_ShowBannerLocally is set; otherwise the
     * URLs below are downloaded.
     */
    private int[] bannerImagesDrawable = {R.drawable.magazine_banner1, R.drawable.magazine_banner2};
    /**
     * Five remote banner images under CoreConstant.Magazine_BannerURL, fetched one by one in
     * initView when banners are not local.
     */
    private String[] bannerImageUrl = new String[]{

            CoreConstant.Magazine_BannerURL + "/01.png",
            CoreConstant.Magazine_BannerURL + "/02.png",
            CoreConstant.Magazine_BannerURL + "/03.png",
            CoreConstant.Magazine_BannerURL + "/04.png",
            CoreConstant.Magazine_BannerURL + "/05.png"
    };
    private CoreSetup setup;
    private List<AdDTO> _ads = new ArrayList<AdDTO>();
    private LinearLayout ad_bottomLL = null;
    private String currentCategoryTitle;
    private String magazineUrl = null;
    private ListView home_listview;
    HomeAdapter homeAdapter;
    /**
     * Row counter shared by both setdata variants and both Onmagazineloaded paths. It is raised
     * once per store, whether or not that store had magazines, and the progress dialog is
     * dismissed when it equals the store count. The two-argument setdata also uses it as the store
     * index.
     */
    private int count = 0;
    private boolean local = false;
    private boolean refresh = false;
    private List<MagazineDetailDto> previouslyDownloadedMagazines = new ArrayList<>();
    /**
     * Store list the magazine callbacks use to turn a position into a store title and to know how
     * many answers to wait for.
     */
    private List<StoreDto> mStoresList_magazine;
    /**
     * Page size for a row. A list longer than this shows more - 1 tiles plus a trailing "more"
     * tile, and each later page adds up to more - 1 further tiles.
     */
    private int more = 8;
    /**
     * Next id for a tile's price TextView, starting at 5000 and raised once per tile. setValidText
     * uses it to find the label again with findViewById after an asynchronous price lookup.
     */
    private int Count = 5000;
    /**
     * Next id for a tile's icon ImageView. It is raised alongside Count, so the two always stay
     * exactly 10000 apart and never hand out the same id.
     */
    private int imageCount = 15000;
    /**
     * Magazine lists by store position (as a string key), filled by Onmagazineloaded(list, pos). A
     * store with no magazines is stored as null so that it still counts toward the total.
     */
    Map<String, List<MagazineDetailDto>> dictionary = new HashMap<String, List<MagazineDetailDto>>();

    /**
     * No-argument constructor, which the framework needs to recreate the fragment.
     */
    public EditiesfragmentWithOnlyTopItem() {
        super();
    }

    /**
     * Lint warns about non-default fragment constructors; onActivityResult uses this one to build
     * a fresh instance with refresh set.
     */
    @SuppressLint("ValidFragment")
    public EditiesfragmentWithOnlyTopItem(boolean refresh) {
        this.refresh = refresh;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {


            AdManager.loadAdsLate(new AdLoadedListener() {
                @Override
                public void onLoadCompleted() {
                    initView(view1);
                }
            });


        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            AdManager.loadAdsLate(new AdLoadedListener() {
                @Override
                public void onLoadCompleted() {
                    initView(view1);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in view1 and in the local used by the ad callback below.
        View view = inflater.inflate(R.layout.edities_fragment, container, false);
        view1 = view;
        mViewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
        emptyView = (TextView) view.findViewById(R.id.magazine_gv_empty);

        listview_ll = (LinearLayout) view.findViewById(R.id.listview_ll);
        // Resets the row counter and both view id counters, so a recreated view numbers its rows
        // and tiles from the start again.
        count = 0;
        Count = 5000;
        imageCount = 15000;
        home_listview = (ListView) view.findViewById(R.id.home_listview);
        shadow_divider = (ImageView) view.findViewById(R.id.shadow_divider);

        if (CoreConstant.ShadowsDisabled) {
            shadow_divider.setVisibility(View.GONE);
        }


        // Non-cancellable wait dialog. It is shown while magazine requests are outstanding and
        // dismissed from the magazine callbacks once the row counter reaches the store count.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.plese_wait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        setup = Core.getInstance().getCoreSetup();

        // initView chooses between a top ad and the banners, so it only runs after the ad list has
        // loaded.
        AdManager.loadAdsLate(new AdLoadedListener() {
            @Override
            public void onLoadCompleted() {
                initView(view);
            }
        });
        // The downloaded-magazine list must be current before any tile label is computed in
        // setValidText.
        updatePreviouslyDownloadedMagazines();

        // The stores are written to storage before initializeApiCall runs, because that method
        // clears mStoresList and reads the stores back from storage.
        Store.startLoadingStoresInThread(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), new Store.OnStoreLoadedListener() {
            @Override
            public void onStoreLoaded(List<StoreDto> stores) {

                FileUtility.writeStores(getContext(), stores);
                mStoresList = stores;
                initializeApiCall();

            }
        });


        for (int i = 0; i < CoreConstant.categories.length; ++i) {
        }
        return view;
    }

    /**
     * Clears mStoresList and refills it from the stored stores. When
     * KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen is set, only the first stored
     * store is kept; otherwise the list stays empty and no rows are built. Offline, rows come from
     * cached lists and an alert is shown. Online, one request per store is started, tagged with
     * the store's index, and each answer returns through Onmagazineloaded(list, pos).
     */
    void initializeApiCall() {
        mStoresList.clear();
        List<StoreDto> myStores = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
        // For example, with the flag set and three stored stores, mStoresList ends up holding only
        // the first of them, so exactly one request is started below.
        if (KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen && myStores.size() > 0) {
            mStoresList.add(myStores.get(0));
        }
        if (!InternetUtility.isInternetAvailable(getActivity())) {
            if (mStoresList != null) {
                for (int i = 0; i < mStoresList.size(); i++) {
                    // Reads the list cached under index i by FileUtility.writemagazine. setdata
                    // then uses count as the row and store index, and empty cached lists are
                    // skipped.
                    List<MagazineDetailDto> magazinetemp = FileUtility.getmagazine(getActivity(), i);
                    if (magazinetemp.size() > 0)
                        setdata(mStoresList, magazinetemp);
                }
            }
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title),
                    getString(R.string.no_internet_message));
        } else {
            if (mStoresList != null) {
                if (mStoresList.size() >= 1) {
                    // The dialog is shown only when there is at least one request to wait for.
                    progressDialog.show();
                }
                for (int i = 0; i < mStoresList.size(); i++) {
                    // Callbacks read titles and the expected answer count from
                    // mStoresList_magazine, so it must be set before the first request can answer.
                    mStoresList_magazine = mStoresList;
                    magazineUrl = CoreApiConstants.getMagazines(mStoresList.get(i).storeKey);
                    // The loop index is passed as the position, and it comes back as pos in
                    // Onmagazineloaded(list, pos).
                    Article.startLoadingArticles_returnThread(magazineUrl, i, this);

                }
            } else {
                // Fallback when no store list exists: reloads stores, which arrive at
                // onStoreLoaded, and starts loading routes for the categories URL.
                Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(Core.getInstance().
                        getCoreSetup().getVariableStoreMainKey()), this);
                Route.startLoadingRoutes(CoreApiConstants.
                        getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
                progressDialog.show();
            }


        }
    }

    private void updatePreviouslyDownloadedMagazines() {
        List<MagazineDetailDto> magazineList = FileUtility.getDownloadedMagazineList(Core.getInstance().
                getCoreSetup().getAppContext());
        // A null result from storage becomes an empty list so that later size checks and loops
        // work without null checks.
        previouslyDownloadedMagazines = magazineList == null ? new ArrayList<MagazineDetailDto>() : magazineList;
        Log.e("EditiesFragemnt", "previouslyDownloadedMagazines: " + previouslyDownloadedMagazines.size());
    }

    /**
     * Builds the top strip and, where a container exists, the bottom ad. An ad at position 0
     * replaces the banners entirely, while position -1 marks the bottom ad.
     */
    private void initView(View view) {
        _ads = AdManager.getAdsForScreen(AdDTO.AdScreen.KiwiMagazines);
        AdPosition _topAd = AdManager.isAdOnPosition(_ads, 0);
        AdPosition _bottomAd = AdManager.isAdOnPosition(_ads, -1);
        if (_bottomAd.hasAd && ad_bottomLL != null) {
            ad_bottomLL.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup) view, _bottomAd.ad, getActivity(), true, true));
            ad_bottomLL.setVisibility(View.VISIBLE);
        }
        Log.e("EditiesFrgament", "topAd: " + _topAd);
        if (_topAd.hasAd) {

            // The flipper is emptied first so that a rerun from onConfigurationChanged does not
            // stack a second ad on the first.
            mViewFlipper.removeAllViews();
            mViewFlipper.setVisibility(View.VISIBLE);
            // If building the ad view throws, the flipper is hidden rather than left empty.
            try {
                mViewFlipper.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().
                        getAppContext()), (ViewGroup) view, _topAd.ad, getActivity(), true));
            } catch (Exception e) {
                Log.e("mViewFlipper", "mViewFlippered");
                mViewFlipper.setVisibility(View.GONE);
            }
        } else {
            if (banner_show) {
                // Cleared before banners are added so that reruns do not duplicate them.
                mViewFlipper.removeAllViews();
                if (CoreConstant.Magazine_ShowBannerLocally) {
                    for (int i = 0; i < bannerImagesDrawable.length; ++i) {
                        bannerIv = new ImageView(getActivity());
                        bannerIv.setBackgroundResource(bannerImagesDrawable[i]);
                        // Local banners use a fixed width-to-height ratio of 2.66. On a display
                        // 1080 pixels wide, setFlipperImage makes the flipper (int)(1080 / 2.66) =
                        // 406 pixels high.
                        setFlipperImage(bannerIv, 2.66f);

                    }
                } else {
                    // Internet availability is checked once and passed to every download.
                    boolean internetAvailable = InternetUtility.isInternetAvailable(getActivity());
                    for (int i = 0; i < bannerImageUrl.length; ++i) {
                        new CustomImageDownload().Download(bannerImageUrl[i], internetAvailable, new AsyncBitmapCallback() {
                            @Override
                            public void onComplete(Bitmap image) {
                                // A null bitmap is skipped. A remote banner's ratio comes from its
                                // own size; an 800×300 image gives 2.67 and a 1080×405 flipper.
                                if (image != null) {
                                    int imgWidth = image.getWidth();
                                    int imgHeight = image.getHeight();
                                    ImageView bannerImage = new ImageView(getActivity());
                                    bannerImage.setImageBitmap(image);
                                    float imgRatio = (float) imgWidth / imgHeight;
                                    setFlipperImage(bannerImage, imgRatio);
                                }
                            }
                        });
                    }
                }
            } else {
                mViewFlipper.setVisibility(View.GONE);
            }


        }


    }

    /**
     * Sizes the flipper to the full display width, with height width / ratio, then appends the
     * image and restarts auto-flipping with the left-slide animations. Each call resets the layout
     * params, so the ratio of the last image added decides the height. The gesture detector and
     * touch listener are also replaced on every call.
     */
    private void setFlipperImage(ImageView imageView, float ratio) {

        Display display = ((WindowManager) Core.getInstance().
                getCoreSetup().getAppContext().getSystemService
                        (Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.
                LayoutParams(size.x, (int) (size.x / ratio));
        mViewFlipper.setLayoutParams(layoutParams);
        mViewFlipper.addView(imageView);
        mViewFlipper.setAutoStart(true);
        mViewFlipper.setFlipInterval(CoreConstant.Magazine_Banner_FilpInterval);
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_out));
        // then start it
        mViewFlipper.startFlipping();

        // Swipes on the flipper are passed to SwipeGestureDetector, which is given the flipper to
        // move.
        detector = new GestureDetector(new SwipeGestureDetector(getActivity(), mViewFlipper));

        mViewFlipper.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // Returning true consumes every touch, so the flipper's swipes go only to the
                // detector.
                return true;
            }
        });
    }

    @Override
    public void onStoreLoaded(List<StoreDto> stores) {
        mStoresList = stores;
        mStoresList_magazine = stores;
        FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), stores);
        loadAllData();
        if (stores != null) {
            for (int i = 0; i < stores.size(); i++) {
                magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);
                SystemClock.sleep(100);
            }

        }
    }


    /**
     * Requests the EDITION filters; they arrive at onMagazineFilterLoaded.
     */
    private void loadAllData() {


        MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.EDITION, this);


    }

    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> filters) {
        MagazineFilter.setFilters(Core.getInstance().getCoreSetup().getAppContext(), filters, MagazineFilter.CategoryType.EDITION);

        String category;
        String categoryArticleURL;
        for (int i = 0; i < CoreConstant.categories.length; ++i) {
            category = CoreConstant.categories[i];
            categoryArticleURL = CoreApiConstants.getCategoryArticleURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), category);
            Log.e("here","magazine filter "+categoryArticleURL);
            Article.startLoadingArticlesUsingThread(1, categoryArticleURL, this);
        }
    }

    @Override
    public void onArticleLoaded(int taskId, List<ArticleDTO> article) {

    }


    @Override
    public void onClick(View v) {

        String tag = (String) v.getTag();
        String[] spl = tag.split(",");
        String s1 = spl[0];
        String s2 = spl[1];
        Log.e("child", "s1= " + s1);
        Log.e("child", "s2 = " + s2);
        if (String.valueOf(v.getContentDescription()).equals(getString(R.string.read))) {
            // The row's list is reread from storage, where it was written under the same row index
            // when the row was built.
            List<MagazineDetailDto> magazinesTemp = FileUtility.getmagazine(getActivity(), Integer.parseInt(s2));

            CommonUtility.openMagazine(getActivity(), magazinesTemp.get(Integer.parseInt(s1)).id, CoreConstant.getMagazineFolder(), "0");
        } else {

            try {
                FragmentTransaction transaction = CoreKIWIActivity.fragmentManager.beginTransaction();
                transaction.add(CoreKIWIActivity.getkiwicontent_layout(),new MagazineDetailFragmentKIWI(true, Integer.valueOf(s1), Integer.valueOf(s2)), "MDetail");
                transaction.addToBackStack("MDetail");
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "magazine_detail_screen: EXC: " + e);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            String fetch = data.getStringExtra("result");
            if (fetch.equals("1")) {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(CoreKIWIActivity.getkiwicontent_layout(), new EditiesfragmentWithOnlyTopItem(true));
                fragmentTransaction.commit();

            }

        }
    }

    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> magazineDetailDto) {
        List<StoreDto> storesList = this.mStoresList_magazine;
        FileUtility.writemagazine(getActivity(), magazineDetailDto, count);

        if (magazineDetailDto != null && magazineDetailDto.size() > 0) {
            setdata(storesList, magazineDetailDto);
        } else {
            count++;
        }

        if (count == storesList.size()) {
            // The Handler is bound to the looper of the thread running this callback, and it posts
            // the dismissal there.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }, 2000);

        }
    }

    /**
     * Builds a row for the store at index count and then raises count, so row and store index
     * advance together. The title is replaced by the custom first-row string when that flag is set
     * and the string is not blank. Lists longer than more get a "more" text and the paging
     * listeners.
     */
    private void setdata(List<StoreDto> storesList, List<MagazineDetailDto> magazineDetailDtos) {

        View v = null;

        v = LayoutInflater.from(getActivity()).inflate(R.layout.home_listview_item, null);
        TextView txtTitle = (TextView) v.findViewById(R.id.listview_item_title);
        TextView txtmore = (TextView) v.findViewById(R.id.listview_item_more);
        final HorizontalScrollView scrollview_main = (HorizontalScrollView) v.findViewById(R.id.scrollview_main);
        LinearLayout hlv_ll = (LinearLayout) v.findViewById(R.id.hlv_ll);

        txtTitle.setText(storesList.get(count).storeTitle);
        if (KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen && !getResources().getString(R.string.custome_editites_first_row_string).trim().equals("")) {
            txtTitle.setText(getResources().getString(R.string.custome_editites_first_row_string));
        }
        if (magazineDetailDtos.size() > this.more) {
            txtmore.setText(getResources().getString(R.string.content_meer));
            // Both the "more" text and the tile container are tagged with the row index, so their
            // handlers can reread the cached list for that row.
            txtmore.setTag(count);
            hlv_ll.setTag(count);
            txtmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "more" text asks for another page. For a 20-item row showing 7 tiles
                    // plus the "more" tile (8 children), 20 - 8 = 12 is not below 8, so the text
                    // stays. The "more" tile is removed and hlv_ll is clicked to append tiles 7 to
                    // 13 and a new "more" tile. On the next press, 20 - 15 = 5 < 8 clears the
                    // text, and the remaining tiles 14 to 19 are appended.
                    int current_pos = (Integer) v.getTag();
                    List<MagazineDetailDto> magazinetemp = FileUtility.getmagazine(getActivity(), current_pos);
                    int childcount = hlv_ll.getChildCount();
                    if (magazinetemp.size() - childcount < more) txtmore.setText("");
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // Scrolls to the end after a second so that the newly appended tiles
                            // come into view.
                            scrollview_main.fullScroll(View.FOCUS_RIGHT);
                        }
                    }, 1000L);
                }
            });

            hlv_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current_pos = (Integer) v.getTag();
                    // findViewWithTag also checks the view itself, and hlv_ll carries this tag, so
                    // llv is the clicked container. The next page is then appended from its
                    // current child count.
                    final LinearLayout llv = v.findViewWithTag(current_pos);
                    List<MagazineDetailDto> magazinetemp = FileUtility.getmagazine(getActivity(), current_pos);
                    add_data_magazine_more(magazinetemp, llv, current_pos);
                }
            });

        }


        listview_ll.addView(v);
        // count is passed before being raised, so the tiles' row tags match the index the row's
        // list was cached under.
        add_data_magazine(magazineDetailDtos, hlv_ll, count++, txtmore);

    }

    /**
     * Same row building as the two-argument version, but the store index comes from the callback's
     * position. That keeps titles and tile tags tied to the store even when rows are built in a
     * different order. count is raised only to track how many rows are done.
     */
    private void setdata(List<StoreDto> storesList, List<MagazineDetailDto> magazineDetailDtos, int position) {

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.home_listview_item, null);
        TextView txtTitle = (TextView) v.findViewById(R.id.listview_item_title);
        TextView txtmore = (TextView) v.findViewById(R.id.listview_item_more);
        final HorizontalScrollView scrollview_main = (HorizontalScrollView) v.findViewById(R.id.scrollview_main);

        LinearLayout hlv_ll = (LinearLayout) v.findViewById(R.id.hlv_ll);
        txtTitle.setText(storesList.get(position).storeTitle);
        if (KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen && !getResources().getString(R.string.custome_editites_first_row_string).trim().equals("")) {
            txtTitle.setText(getResources().getString(R.string.custome_editites_first_row_string));
        }
        if (magazineDetailDtos.size() > this.more) {
            txtmore.setText(getResources().getString(R.string.content_meer));
            txtmore.setTag(position);
            hlv_ll.setTag(position);
            txtmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Same paging step as in the two-argument setdata: it clears the "more" text
                    // when fewer than more items remain beyond the current children, drops the
                    // "more" tile, triggers the container's page load and scrolls right after a
                    // second.
                    int current_pos = (Integer) v.getTag();
                    List<MagazineDetailDto> magazinetemp = FileUtility.getmagazine(getActivity(), current_pos);
                    int childcount = hlv_ll.getChildCount();
                    if (magazinetemp.size() - childcount < more) txtmore.setText("");
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();




                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            scrollview_main.fullScroll(View.FOCUS_RIGHT);
                        }
                    }, 1000L);

                }
            });

            hlv_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current_pos = (Integer) v.getTag();
                    final LinearLayout llv = v.findViewWithTag(current_pos);
                    List<MagazineDetailDto> magazinetemp = FileUtility.getmagazine(getActivity(), current_pos);
                    add_data_magazine_more(magazinetemp, llv, current_pos);
                }
            });

        }

        listview_ll.addView(v);
        count++;
        add_data_magazine(magazineDetailDtos, hlv_ll, position, txtmore);
    }

    /**
     * Appends the next page to a row, starting at the current child count. This relies on the
     * "more" tile having been removed, so that the children are exactly the tiles shown, one per
     * list index. If more than more items remain, the page ends at more + childcount - 1 (7 new
     * tiles) and a new "more" tile follows; otherwise it runs to the end of the list.
     */
    private void add_data_magazine_more(List<MagazineDetailDto> magazineDetailDtos, LinearLayout
            hlv_ll, int position) {
        int childcount, lastRec = 0;

        childcount = hlv_ll.getChildCount();
        int list_size = magazineDetailDtos.size();

        if ((list_size - childcount) > this.more) {
            lastRec = more + childcount - 1;
        } else {
            lastRec = magazineDetailDtos.size();
        }


        for (int i = childcount; i < lastRec; i++) {
            View iv = null;
            if (!KIWIConstants.EditiesFragmentOnlyImageCell) {
                iv = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            } else {
                iv = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }

            // Each tile takes a fresh pair of ids from the shared counters. They are later passed
            // to checkDownloadingStatus so that a delayed price answer can find this tile's views.
            Count++;
            imageCount++;
            hlv_ll.addView(iv);

            ImageView iv_loadimage = (ImageView) iv.findViewById(R.id.list_item_hlv);
            TextView txtHLVType = (TextView) iv.findViewById(R.id.hlv_item_text_type);
            txtHLVType.setId(Count);
            TextView txtHLVType_bg = (TextView) iv.findViewById(R.id.hlv_item_text_bg);
            ImageView imageView = (ImageView) iv.findViewById(R.id.imageview_bg);


            imageView.setId(imageCount);
            RelativeLayout relativeLayout = (RelativeLayout) iv.findViewById(R.id.relativeLayout_item);
            LinearLayout mrelitve_item = (LinearLayout) iv.findViewById(R.id.ll_download_or_not);

            String url = magazineDetailDtos.get(i).thumbnail;

            MagazineDetailDto obj = magazineDetailDtos.get(i);
            final int iconsId = imageView.getId();
            checkDownloadingStatus(obj, txtHLVType, txtHLVType_bg, imageView, hlv_ll, mrelitve_item, Count, iconsId);


            // The "item,row" tag is read back by magazine_detail_screen and onClick to locate the
            // magazine.
            txtHLVType.setTag(i + "," + position);


            iv_loadimage.setTag(i + "," + position);

            iv_loadimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    magazine_detail_screen(v);
                }
            });



            mrelitve_item.setTag(i + "," + position);
            mrelitve_item.setOnClickListener(this);
            // An empty thumbnail URL loads the default image directly, instead of sending an empty
            // URL to Picasso.
            if (!url.isEmpty()) {


                Picasso.get()
                        .load(url)
                        .placeholder(R.drawable.no_image_default)
                        .into(iv_loadimage);
            } else {
                Picasso.get()
                        .load(R.drawable.no_image_default)
                        .into(iv_loadimage);
            }

        }
        // The "more" tile removes itself and clicks the container, which runs this method again
        // for the following page.
        if (list_size - childcount > this.more) {

            View iv = null;
            iv = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);

            RelativeLayout relativeLayout = (RelativeLayout) iv.findViewById(R.id.relativeLayout_item);
            relativeLayout.setTag(list_size);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                }
            });

            hlv_ll.addView(iv);
        }
    }

    /**
     * Builds a row's first page. For more than more items it shows more - 1 tiles and a "more"
     * tile: a list of 9 gives 7 tiles plus "more", while a list of 8 gives all 8 tiles and no
     * "more" tile. Here i is the row index, used in tile tags and in the "more" tile's tag.
     */
    private void add_data_magazine(List<MagazineDetailDto> magazineDetailDtos, LinearLayout hlv_ll, int i, TextView txt) {
        int where;
        int list_size = magazineDetailDtos.size();

        if (list_size > more) {
            where = more - 1;
        } else where = magazineDetailDtos.size();


        for (int j = 0; j < where; j++) {

            View iv = null;

            if (!KIWIConstants.EditiesFragmentOnlyImageCell) {
                iv = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            } else {
                iv = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }
            Count++;
            imageCount++;
            hlv_ll.addView(iv);

            ImageView iv_loadimage = (ImageView) iv.findViewById(R.id.list_item_hlv);
            TextView txtHLVType = (TextView) iv.findViewById(R.id.hlv_item_text_type);
            txtHLVType.setId(Count);
            TextView txtHLVType_bg = (TextView) iv.findViewById(R.id.hlv_item_text_bg);
            ImageView imageView = (ImageView) iv.findViewById(R.id.imageview_bg);
            imageView.setId(imageCount);

            RelativeLayout relativeLayout = (RelativeLayout) iv.findViewById(R.id.relativeLayout_item);

            LinearLayout mrelitve_item = (LinearLayout) iv.findViewById(R.id.ll_download_or_not);

            String url = magazineDetailDtos.get(j).thumbnail;
            MagazineDetailDto obj = magazineDetailDtos.get(j);
            final int iconsId = imageView.getId();
            checkDownloadingStatus(obj, txtHLVType, txtHLVType_bg, imageView, hlv_ll, mrelitve_item, Count, iconsId);


            txtHLVType.setTag(j + "," + i);


            iv_loadimage.setTag(j + "," + i);

            iv_loadimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    magazine_detail_screen(v);
                }
            });


            mrelitve_item.setTag(j + "," + i);
            mrelitve_item.setOnClickListener(this);
            if (!url.isEmpty()) {

                Picasso.get()
                        .load(url)
                        .placeholder(R.drawable.no_image_default)
                        .into(iv_loadimage);
            } else {
                Picasso.get()
                        .load(R.drawable.no_image_default)
                        .into(iv_loadimage);
            }

        }
        // The "more" tile's handler matches the "more" text's handler. It rereads the row's cached
        // list, clears the text when fewer than more items remain beyond the current children,
        // removes itself and clicks the container for the next page.
        if (magazineDetailDtos.size() > more) {

            View iv = null;
            iv = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);

            RelativeLayout relativeLayout = (RelativeLayout) iv.findViewById(R.id.relativeLayout_item);
            relativeLayout.setTag(i);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current_pos = (Integer) v.getTag();
                    List<MagazineDetailDto> magazinetemp = FileUtility.getmagazine(getActivity(), current_pos);
                    int childcount = hlv_ll.getChildCount();
                    if (magazinetemp.size() - childcount < more) txt.setText("");
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                }
            });

            hlv_ll.addView(iv);
        }

    }


    /**
     * Opens the detail fragment for a tapped thumbnail, using the item and row indexes from its
     * "item,row" tag. Any failure, including a malformed tag, is caught and logged.
     */
    private void magazine_detail_screen(View view) {
        try {
            String tag = (String) view.getTag();
            String[] spl = tag.split(",");
            String s1 = spl[0];
            String s2 = spl[1];



            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(CoreKIWIActivity.getkiwicontent_layout(),new MagazineDetailFragmentKIWI(true, Integer.valueOf(s1), Integer.valueOf(s2)), "MDetail");
            transaction.addToBackStack("MDetail");
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "magazine_detail_screen: EXC: " + e);
        }
    }

    /**
     * Picks a tile's initial label. A download in progress (key "magazine_" plus the id in the
     * stored hashmap) shows the downloading label. Otherwise, a newPrice that is present and not
     * "-1" is used as the API price. In every remaining case the stored price is shown first and,
     * when online, a fresh price is requested. index and gritemID are the tile's generated
     * TextView and ImageView ids.
     */
    private void checkDownloadingStatus(MagazineDetailDto magazineDetailDto, TextView textView_price, TextView textView_price_bg, ImageView imageView, LinearLayout magazineGv, LinearLayout LinearlayoutDownload, int index, int gritemID) {
        HashMap downloadMagazineHashmap = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (downloadMagazineHashmap != null && downloadMagazineHashmap.containsKey("magazine_" + magazineDetailDto.id)) {
            textView_price.setText(getString(R.string.downloading));
        } else if ((magazineDetailDto.newPrice != null && !magazineDetailDto.newPrice.equals("-1"))) {
            setValidText(magazineDetailDto, true, textView_price,textView_price_bg,imageView, magazineGv, LinearlayoutDownload, index, gritemID);
        } else {
            setValidText(magazineDetailDto, false, textView_price,textView_price_bg,imageView, magazineGv, LinearlayoutDownload, index, gritemID);
            if (InternetUtility.isInternetAvailable(getActivity())) {
                getUpdatedPrice(magazineDetailDto,textView_price,textView_price_bg,imageView, magazineGv, LinearlayoutDownload, index, gritemID);
            }

        }
    }

    /**
     * Asks GetPriceService for a current price and receives the answer through a Messenger
     * wrapping a Handler on the calling thread's looper. The reply echoes the object and the two
     * view ids sent as extras. newPrice is copied back into the list's object, and setValidText
     * relabels the tile, finding its views again by those ids.
     */
    private void getUpdatedPrice(final MagazineDetailDto magazineObj, final TextView mmag_txt_buy,TextView textView_price_bg,ImageView imageView, LinearLayout magazineGv, LinearLayout LinearlayoutDownload, int index, int gritemID) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                MagazineDetailDto downloadObj = (MagazineDetailDto) bundle.get("download_object");
                int id = bundle.getInt("id", -1);
                int imgid = bundle.getInt("imgid", -1);

                magazineObj.newPrice = downloadObj.newPrice;
                setValidText(downloadObj, true, mmag_txt_buy,textView_price_bg,imageView, magazineGv, LinearlayoutDownload, id, imgid);
            }
        };
        Intent intent = new Intent(getActivity(), GetPriceService.class);
        intent.putExtra("messenger", new Messenger(handler));
        intent.putExtra("magazine_position", -1);
        intent.putExtra("download_object", magazineObj);
        intent.putExtra("id", index);
        intent.putExtra("imgid", gritemID);

        getActivity().startService(intent);
    }

    /**
     * Labels a tile. It returns early when the fragment has no activity or there is no object. A
     * magazine counts as downloaded only if index.xml and <id>.pdf exist in its folder and its id
     * is in the downloaded list. A downloaded magazine shows read or update depending on
     * version.txt; any other magazine shows a login, buy or free-download label based on its
     * price.
     */
    private void setValidText(MagazineDetailDto magazineDetailDto, boolean isAPIPrice, TextView mmag_txt_buy,TextView textView_price_bg,ImageView imageView, LinearLayout magazineGv, LinearLayout LinearlayoutDownload, int gridID, int gritemID) {
        if (getActivity() == null || magazineDetailDto == null) return;
        String magazineFolder = CoreConstant.getMagazineFolder(magazineDetailDto.id);
        File ff = new File(magazineFolder + "/index.xml");
        File ff2 = new File(magazineFolder + "/" + magazineDetailDto.id + ".pdf");
        File file = new File(magazineFolder + "/version.txt");

        if (ff.exists() && ff2.exists()) {
            // The downloaded list is refreshed whenever the files exist, so a magazine finished
            // since the screen opened is matched below.
            updatePreviouslyDownloadedMagazines();

        }
        String s = null;
        Log.e("EditiesFragemnt", "previouslyDownloadedMagazines: aboveif" + previouslyDownloadedMagazines.size());

        boolean availableFLag = false;

        if (previouslyDownloadedMagazines.size() > 0)
        {

            for (MagazineDetailDto dto : previouslyDownloadedMagazines) {
                if (magazineDetailDto.id == dto.id) {
                    availableFLag = true;
                    break;
                }
            }
        }

        if (ff.exists() && ff2.exists() && availableFLag) {
            if (file.exists()) {
                s = FileUtility.readFromFile(file);
            }
            if (s != null) {
                // version.txt must hold an integer. When the file is missing, s stays null and the
                // label is left unchanged.
                int version = Integer.parseInt(s.trim());
                // A matching version shows the read label and download colour, preferring the
                // views found by the generated ids.
                if (magazineDetailDto.version == version) {
                    // prefer the views currently attached to the activity, fall back to the passed ones
                    TextView textView_price = (TextView) getActivity().findViewById(gridID);
                    if(textView_price!=null) {
                        textView_price.setText(getString(R.string.read));
                    } else mmag_txt_buy.setText(getString(R.string.read));

                    ImageView icon = (ImageView) getActivity().findViewById(gritemID);
                    if(icon!=null)
                        icon.setColorFilter(getResources().getColor(R.color.download_color));
                    else imageView.setColorFilter(getResources().getColor(R.color.download_color));

                } else {
                    // A differing version shows the update label and colour on the passed views.
                    mmag_txt_buy.setText(getString(R.string.update));
                    imageView.setColorFilter(getResources().getColor(R.color.update_color));
                }

            }

            Log.e("EditiesFragemnt", "version: " + s);

        } else {
            // The API price is used only when it came from the API and
            // CoreConstant.validateAPIPrices is set; otherwise the stored price is used.
            String price = isAPIPrice ? CoreConstant.validateAPIPrices ? magazineDetailDto.newPrice : magazineDetailDto.price : magazineDetailDto.price;
            // checkNegative selects the login-to-download label; a non-free price shows the buy
            // label with the currency-formatted price, and a free price shows the download label.
            if (magazineDetailDto.checkNegative(price)) {
                TextView textView_price = (TextView) getActivity().findViewById(gridID);
                if(textView_price!=null) {
                    textView_price.setText(getString(R.string.download_login));
                } else mmag_txt_buy.setText(getString(R.string.download_login));

            } else if (!magazineDetailDto.checkFree(price)) {
                TextView textView_price = (TextView) getActivity().findViewById(gridID);
                if(textView_price!=null) {
                    textView_price.setTextSize(12);
                }

                    if(textView_price!=null) {
                        textView_price.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                    } else mmag_txt_buy.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));

                    Log.e("priceigs", (textView_price != null ? textView_price : mmag_txt_buy).getText().toString());

            } else {

                TextView textView_price = (TextView) getActivity().findViewById(gridID);
                if(textView_price!=null) {
                    textView_price.setText(getString(R.string.download));
                } else mmag_txt_buy.setText(getString(R.string.download));

            }
        }

        // The content description copies the label so that onClick can compare it with the read
        // string to choose between opening the magazine and showing its details.
        LinearlayoutDownload.setContentDescription(mmag_txt_buy.getText().toString());
    }

    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> magazineDetailDto, int pos) {
        List<StoreDto> storesList = mStoresList_magazine;

        if (magazineDetailDto != null && magazineDetailDto.size() > 0) {


            dictionary.put("" + pos, magazineDetailDto);

        } else {

            dictionary.put("" + pos, null);
        }

        if (dictionary.size() == storesList.size()) {

            // The stores are written before the rows are built, because each row's list is then
            // cached under the same index.
            FileUtility.writeStores(getContext(), storesList);

            for (int i=0;i<dictionary.size();i++) {
                OnmagazineloadedLoop(dictionary.get("" + i),i);
            }


            for (int i = 0; magazineDetailDto != null && i < magazineDetailDto.size(); i++) {
                long id = magazineDetailDto.get(i).id;
            }


        }

    }

    /**
     * Caches one store's list under its position, even when it is null. A non-empty list becomes a
     * row through the positional setdata; an empty or null list only raises count. Once count
     * reaches the store count, the dialog is dismissed after a second.
     */
    void OnmagazineloadedLoop(List<MagazineDetailDto> magazineDetailDto, int pos)
    {
        List<StoreDto> storesList = mStoresList_magazine;

        FileUtility.writemagazine(getActivity(), magazineDetailDto, pos);
        if (magazineDetailDto != null && magazineDetailDto.size() > 0) {
            setdata(storesList,magazineDetailDto,pos);
        } else {
            count++;
        }

        if (count == storesList.size()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }, 1000);

        }
    }

    @Override
    public void Onmagazinecontentloaded(List<MagazineDetailcontentDto> magazineDetailcontentDto, long id) {
        FileUtility.writemagazinecontent(getActivity(), magazineDetailcontentDto, id);
    }
}
