/*
 * Builds the editions screen, which shows one horizontal row of magazines per store, plus a banner
 * or ad strip and a download-progress bar. On view creation it applies the saved language, hooks
 * itself into login/logout and download callbacks, and loads stores on a background thread. Once
 * stores are known, cached magazine lists are read into a map keyed by row index and shown in the
 * RecyclerView. Each store's magazine list is then requested over the network, and
 * `Onmagazineloaded(list, index)` collects the replies until every row has answered, writes them
 * to the cache and reloads the rows once. A second path (`setdata`/`add_data_magazine`) builds
 * rows directly in a LinearLayout with paging, and each cell's label comes from `setValidText`
 * based on files on disk and the price. The counters `count`, `Count` and `imageCount` are shared
 * by these builders and reset in `onCreateView`.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.CustomImageDownload;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.adapters.HomeAdapter;
import com.jaldatix.storyboardKIWI.adapters.KiwiRowAdapter;
import com.jaldatix.storyboardKIWI.adapters.KiwiRowCellAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.jaldatix.storyboardKIWI.views.SwipeGestureDetector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleDTO;

/**
 * Serves as the callback target for the store, filter, article, magazine-list and magazine-content
 * loaders and for download progress, so most of its methods run when those loaders report back
 * rather than from direct UI calls.
 */
public class Editiesfragment extends Fragment implements Store.OnStoreLoadedListener , MagazineFilter.OnMagazineFilterLoadedListener,
        Article.OnArticleLoadedListener,View.OnClickListener,Article.Onmagazineloaded,Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded, OnMagazineContentDownloadListener{



    /**
     * Container that `setdata` appends one inflated row to for each store that has magazines.
     */
    private LinearLayout listview_ll;
    private ListView home_listview;
    private ProgressDialog progressDialog;
    private String currentCategoryTitle ;

    TextView emptyView;

    /**
     * Store list read from cache or network; `initializeApiCall` trims it to the first entry when
     * only the first row is configured.
     */
    private List<StoreDto> mStoresList;
    /**
     * Same list as used by the magazine callbacks to know how many rows to expect; it is set
     * alongside `mStoresList` in `onStoreLoaded` and in the cached-store loop of
     * `initializeApiCall`.
     */
    private List<StoreDto> mStoresList_magazine;
    /**
     * Rebuilt on every `setFlipperImage` call; the flipper's touch listener forwards each event to
     * whichever instance was created last.
     */
    private GestureDetector detector;

    public RecyclerView recyclerView;
    private ViewFlipper mViewFlipper;
    private ImageView bannerIv,shadow_divider;
    boolean banner_show = KIWIConstants.BannerOn;
    /**
     * Local banners, used when `Magazine_ShowBannerLocally` is set; each one is shown at a fixed
     * 2.66 width-to-height ratio.
     */
    private int [] bannerImagesDrawable = new int[] {
            R.drawable.magazine_banner1,
            R.drawable.magazine_banner2
    };
    private boolean fontChangeManual = CoreConstant.FontChangeCore;
    private String [] fontsList = CoreConstant.FontsListCore;
    /**
     * Remote banner images, downloaded one by one; each bitmap that comes back non-null becomes a
     * flipper page sized by its own aspect ratio.
     */
    private String[] bannerImageUrl = new String[] {
            CoreConstant.Magazine_BannerURL+"/01.png",
            CoreConstant.Magazine_BannerURL+"/02.png",
            CoreConstant.Magazine_BannerURL+"/03.png",
            CoreConstant.Magazine_BannerURL+"/04.png",
            CoreConstant.Magazine_BannerURL+"/05.png"
    };
    private List<AdDTO> _ads= new ArrayList<>();
    private LinearLayout ad_bottomLL = null;
    private String magazineUrl = null;
    /**
     * Index of the next row for the LinearLayout path and the file index used by the
     * single-argument `Onmagazineloaded`; it is advanced by `setdata` or, for an empty list,
     * directly, and the progress dialog closes when it equals the store count.
     */
    private int count = 0;
    private boolean local = false;
    private boolean refresh = false;
    private List<MagazineDetailDto> previouslyDownloadedMagazines = new ArrayList<>();
    /**
     * Page size of a row: a list longer than 8 shows 7 cells plus a "more" cell, and each further
     * page adds up to 7 more.
     */
    private  int more = 8;
    /**
     * Start of the generated ids for cell labels. Each cell increments it, so the first label of a
     * view gets id 5001; `setValidText` later finds the label again with `findViewById(id)`.
     */
    private int Count = 5000;
    /**
     * Start of the generated ids for cell cover overlays, first one 15001; because the two
     * counters start 10000 apart, label and image ids stay distinct for the first 10000 cells of a
     * view.
     */
    private int imageCount = 15000;
    private CoreSetup setup;
/**
 * Holds the most recently created instance; it is assigned in `onCreateView`.
 */
static Editiesfragment editiesfragment;
    private boolean isSingleStore = false;
    private boolean isFromNotification = false;
    /**
     * Edition id passed in through the fragment arguments under "editionID", kept in a static
     * field.
     */
    public static String editionID;
    /**
     * Used by `onActivityResult` to recreate the screen with the refresh flag set.
     */
    public Editiesfragment(boolean refresh) {
        this.refresh = refresh;
    }

    public Editiesfragment() {
    }

    /**
     * Registers this fragment as the core's content-download listener so
     * `onMagazineContentDownloadingProgress` receives queue updates; it is repeated on every view
     * creation.
     */
    public void setOnMagazineContentDownloadListener() {
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
    }

    /**
     * Rebuilds the ad/banner area for the new orientation. In portrait it rebuilds once
     * immediately and again when the late ad load completes, so a newly arrived ad replaces the
     * banners.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            initView(view1);
        }
        else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT)
        {
            initView(view1);
            AdManager.loadAdsLate(new AdLoadedListener() {
                @Override
                public void onLoadCompleted() {
                    initView(view1);
                }
            });
        }
    }

    /**
     * Root view saved so that `onConfigurationChanged` can rebuild the ad area outside
     * `onCreateView`.
     */
    View view1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //SetupLocale
        setLocale();
        final View view = inflater.inflate(R.layout.edities_fragment, container, false);
        view1 = view;
        setOnLogoutListner();
        editiesfragment = this;
        setOnMagazineContentDownloadListener();
        Log.d("edities", "onCreateView: ");

        mViewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
        emptyView = (TextView) view.findViewById(R.id.magazine_gv_empty);
        listview_ll = (LinearLayout) view.findViewById(R.id.listview_ll);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // Resets the counters on each view creation, so ids restart at 5001 and 15001 and row
        // indexes start at 0.
        count=0;
        Count=5000;
        imageCount=15000;

        home_listview = (ListView) view.findViewById(R.id.home_listview);

        // Download banner; tapping it opens the download manager dialog.
        progresshome = view.findViewById(R.id.progresshome);
        progresshome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchDownloadManager();
            }
        });
        textremaining = view.findViewById(R.id.textremaining);
        progressloader = view.findViewById(R.id.progressloader);
        shadow_divider = (ImageView) view.findViewById(R.id.shadow_divider);
        // A custom font is applied only when manual fonts are on and the font list is not empty;
        // index 0 is the regular face and index 1 the bold one.
        if(fontChangeManual&&fontsList.length>0)
        {
            textRegular(textremaining);
        }

        if(CoreConstant.ShadowsDisabled)
            shadow_divider.setVisibility(View.GONE);

        // The dialog cannot be dismissed by the user; it is shown only when there are no cached
        // stores and the device is online, and it is closed in `onStoreLoaded` or 2 s after all
        // rows are counted.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.plese_wait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        setup = Core.getInstance().getCoreSetup();

        // The ad/banner area is built only after the ad manager reports completion, so `initView`
        // reads a loaded ad list for this screen.
        AdManager.loadAdsLate(new AdLoadedListener() {
            @Override
            public void onLoadCompleted() {
                initView(view);
            }
        });

        // Loads the downloaded-magazine list before any row is built, because `setValidText`
        // checks each cell against it.
        updatePreviouslyDownloadedMagazines();
        // On success the stores are written to the cache and read back, so the list in use always
        // comes from the cache; on a null result the existing cache is used. Both branches start
        // the cache-to-RecyclerView load, and the network magazine requests run only while the
        // fragment is still attached.
        Store.startLoadingStoresInThread(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), new Store.OnStoreLoadedListener() {
            @Override
            public void onStoreLoaded(List<StoreDto> storeDtos) {
                List<StoreDto> finalList;
                if(storeDtos!=null) {
                    FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), storeDtos);
                    finalList=FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
                    startCacheLoading();
                }
                else {
                    finalList=FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
                    startCacheLoading();
                }
                mStoresList=finalList;
                    if(isAdded()) {
                        initializeApiCall();
                    }
                }
        });

        // Any arguments at all mark the screen as opened from a notification; the edition id is
        // read from them and stored in the static field.
        if(getArguments()!=null){
            Bundle bundle = getArguments();
            isFromNotification = true;
            editionID = bundle.getString("editionID");
            Log.d("mytag", "onCreateView: Edities editionID:"+editionID);
        }
        int length = CoreConstant.categories.length;
        return view;
    }

    /**
     * Uses `fontsList[1]`, so callers must have at least two fonts; `setdata` and the cell
     * builders call it only when the list has more than one entry.
     */
    private void textBold(TextView title) {
        Typeface boldsetup = Typeface.createFromAsset(getContext().getAssets(), fontsList[1]);
        title.setTypeface(boldsetup);
    }

    private void textRegular(TextView title) {
        Typeface setup = Typeface.createFromAsset(getContext().getAssets(), fontsList[0]);
        title.setTypeface(setup);
    }

    /**
     * Registers logout and login callbacks with the host activity. Each callback posts to the main
     * thread and replaces the screen with a fresh instance tagged "editiesFragment" only when the
     * current fragment with that tag is visible. Any exception is caught, such as a null manager
     * or a missing tag after detaching.
     */
    void setOnLogoutListner()
    {
        if(getActivity() instanceof CoreKIWIActivity) {
            // Posting through a main-looper handler runs the fragment transaction on the main
            // thread whatever thread the activity invokes the callback on.
            Handler handlerP = new Handler(Looper.getMainLooper());
            ((CoreKIWIActivity) getActivity()).setOnLogoutSuccessListnerForEdities(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack() {
                @Override
                public void logoutSuccessFull() {
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if(getFragmentManager().findFragmentByTag("editiesFragment").isVisible()==false) {
                                    return;
                                }
                                FragmentManager fragmentManager = getFragmentManager();
                                        FragmentTransaction tx = fragmentManager.beginTransaction();
                                        tx.replace(CoreKIWIActivity.getkiwicontent_layout(), new Editiesfragment(), "editiesFragment");
                                        tx.commit();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            ((CoreKIWIActivity) getActivity()).setOnLoginSuccessListnerForEdities(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack() {
                @Override
                public void loginSuccessFull() {
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (getFragmentManager().findFragmentByTag("editiesFragment").isVisible()) {
                                    FragmentManager fragmentManager = getFragmentManager();
                                    FragmentTransaction tx = fragmentManager.beginTransaction();
                                    tx.replace(CoreKIWIActivity.getkiwicontent_layout(), new Editiesfragment(), "editiesFragment");
                                    tx.commit();
                                }
                            }
                            catch (Exception e){
                            }
                        }
                    });
                }
            });
        }
    }
    /**
     * Reads the saved language code and sets it as the locale of the activity's resources, then
     * repeats the same update on the resources fetched again; later `getString` calls in this
     * fragment resolve in that language.
     */
    private void setLocale() {
        String set_language = SharedPreferenceManager.get_language(getActivity());
        Log.e("MDFK","set_language: "+set_language);
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        Locale locale = new Locale(set_language);
        conf.setLocale(locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }



    /**
     * Re-reads stores from the cache, emptying the old list object first. Online with no cache, it
     * starts a network store load (answered by `onStoreLoaded`), a route load and the progress
     * dialog. Online with a cache, it requests each store's magazine list with its row index.
     * Offline, it builds LinearLayout rows from the cached magazine lists and shows a no-internet
     * alert.
     */
    void initializeApiCall() {
        if(mStoresList!=null)
        {
            mStoresList.clear();
        }
        mStoresList=FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
        if(KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen && mStoresList!=null){
           // Walks from the end and removes every index of 1 or more, leaving only the first
           // store; for a size of 3 it removes index 2, then index 1.
           for(int i=mStoresList.size()-1;i>=0;i--){
                  if(i>=1)
                      mStoresList.remove(i);
            }
       }

       if (InternetUtility.isInternetAvailable(getActivity())) {
           if (mStoresList == null) {
               Store.startLoadingStoresInThread(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), this);
               Route.startLoadingRoutesInThread(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
               progressDialog.show();
           }
         else if (mStoresList != null && mStoresList.size()>0) {
               for (int i = 0; i < mStoresList.size(); i++) {
                   // Both fields end up pointing to the same list; the assignment repeats on every
                   // iteration.
                   mStoresList_magazine = mStoresList;
                   magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);
                   if(CoreConstant.ShowArticleOnEditiesFragment) {
                       // The index `i` comes back as the row key in `Onmagazineloaded(list,
                       // index)`, which is how replies arriving in any order are matched to rows.
                       Article.startLoadingArticles_returnThread(magazineUrl, i, this);
                   }
                }
            }

        } else {
                if (mStoresList != null) {
                    for (int i = 0; i < mStoresList.size(); i++) {
                        // Offline fallback: rows whose cached list is null or empty are skipped,
                        // and the rest are appended in store order through `setdata`.
                        List<MagazineDetailDto> magazineDetailDtos = FileUtility.getmagazine(getActivity(), i);
                        if(magazineDetailDtos!=null&&magazineDetailDtos.size()>0)
                            setdata(mStoresList,magazineDetailDtos);
                    }
                }
                CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
            }
    }

    /**
     * Reads the cached stores and each row's cached magazine list on a worker thread, into a map
     * keyed by the row index as a string, then posts the RecyclerView reload to the main thread. A
     * null store list posts nothing, and an exception during reading stops the reload.
     */
    private void startCacheLoading() {
       Handler handler = new Handler(Looper.getMainLooper());
           new Thread(new Runnable() {
           @Override
           public void run() {
               List<StoreDto> finalList=FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
               Map<String, List<MagazineDetailDto>> dict = new HashMap<>();
               if(finalList!=null) {
                   try {
                       for (int i = 0; i < finalList.size(); i++) {
                           List<MagazineDetailDto> magazineDetailDtoList = FileUtility.getmagazine(getActivity(), i);
                           // The key format `"" + i` ("0", "1", ...) matches the keys that
                           // `Onmagazineloaded(list, index)` writes into `dictionary`, so both
                           // paths feed the same adapter format.
                           dict.put("" + i, magazineDetailDtoList);
                       }
                       handler.post(new Runnable() {
                           @Override
                           public void run() {
                               reloadRecyclerView(finalList, dict);
                           }
                       });

                   }catch (Exception e) {
                       e.printStackTrace();
                   }
               }
           }
       }).start();
    }



    /**
     * A null result becomes an empty list so that `setValidText` can call `size()` and iterate it
     * without a null check.
     */
    private void updatePreviouslyDownloadedMagazines() {
        List<MagazineDetailDto> downloadedMagazines = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
        previouslyDownloadedMagazines = downloadedMagazines==null?new ArrayList<MagazineDetailDto>(): downloadedMagazines;
        Log.e("EditiesFragemnt","previouslyDownloadedMagazines: "+previouslyDownloadedMagazines.size());
    }

    /**
     * Fills the top area of the screen. An ad at position 0 replaces the flipper contents with a
     * single ad view; otherwise, with banners enabled, the flipper is refilled with local or
     * remote banner pages; otherwise it is hidden. A bottom ad (position -1) is added only when
     * its container exists. `removeAllViews` runs before refilling so that repeated calls from
     * orientation changes do not stack pages.
     */
    private void initView(View view) {
        _ads = AdManager.getAdsForScreen(AdDTO.AdScreen.KiwiMagazines);
        AdPosition topAd = AdManager.isAdOnPosition(_ads,0);
        AdPosition bottomAD = AdManager.isAdOnPosition(_ads,-1);
        if(bottomAD.hasAd && ad_bottomLL != null)
        {
            ad_bottomLL.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup) view, bottomAD.ad,getActivity(),true,true));
            ad_bottomLL.setVisibility(View.VISIBLE);
        }
        Log.e("EditiesFrgament","topAd: "+topAd);
        if(topAd.hasAd){
            mViewFlipper.removeAllViews();
            mViewFlipper.setVisibility(View.VISIBLE);
            try{
                mViewFlipper.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup) view, topAd.ad,getActivity(),true));
            }catch (Exception e){
                Log.e("mViewFlipper","mViewFlippered");
            }

        } else if (banner_show){
            mViewFlipper.removeAllViews();
            // Set up the view flipper
            if(CoreConstant.Magazine_ShowBannerLocally)
            {
                int bannerSize = bannerImagesDrawable.length;
                for(int j = 0; j < bannerSize; j++){
                    bannerIv = new ImageView(getActivity());
                    bannerIv.setBackgroundResource(bannerImagesDrawable[j]);
                    // With the fixed ratio, a 1080 px wide display gives a 406 px tall flipper
                    // (1080 / 2.66, truncated).
                    setFlipperImage(bannerIv,2.66F);
                }
            }
            else {
                boolean isInernetAvailble = InternetUtility.isInternetAvailable(getActivity());
                for (int i = 0; i < bannerImageUrl.length; i++) {

                   new CustomImageDownload().Download(bannerImageUrl[i], isInernetAvailble, new AsyncBitmapCallback() {
                       @Override
                       public void onComplete(Bitmap bitmap) {
                           if(bitmap!=null)
                           {
                               int width = bitmap.getWidth();
                               int height = bitmap.getHeight();
                               ImageView bannerIv = new ImageView(getActivity());
                               bannerIv.setImageBitmap(bitmap);
                               // The page ratio comes from the bitmap itself; a 1200x400 banner
                               // gives 3.0, which on a 1080 px display makes the flipper 360 px
                               // tall.
                               setFlipperImage(bannerIv,(float) width/ height);
                           }
                       }
                   });
                }
            }

        }
        else {
            mViewFlipper.setVisibility(View.GONE);
        }
    }
    /**
     * Sizes the flipper to the full display width and the given ratio, adds the page, and
     * reapplies auto-flip, interval, animations and swipe handling. It runs once per page, so the
     * height set by the last page added is the one that stays.
     */
    private void setFlipperImage(ImageView bannerIv, float ratio) {
        WindowManager wm = (WindowManager) Core.getInstance().getCoreSetup().getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Integer truncation of width divided by ratio; the ratio must be non-zero.
        int height = (int) (width / ratio);
        LinearLayout.LayoutParams viewFlipperLP = new LinearLayout.LayoutParams(width, height);
        mViewFlipper.setLayoutParams(viewFlipperLP);
        mViewFlipper.addView(bannerIv);
        mViewFlipper.setAutoStart(true);
        mViewFlipper.setFlipInterval(CoreConstant.Magazine_Banner_FilpInterval);
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_out));
        mViewFlipper.startFlipping();
        detector = new GestureDetector(
                new SwipeGestureDetector(getActivity(), mViewFlipper));

        // Returning true claims the gesture, so the move and up events that follow a down event
        // keep reaching the swipe detector.
        mViewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return true;
            }
        });
    }
    /**
     * Network answer to the store request made in `initializeApiCall`. It closes the dialog on the
     * main thread, stores the list in both fields and the cache, starts the edition-filter load,
     * and then requests each store's magazine list with its row index. A null list skips the
     * requests.
     */
    @Override
    public void onStoreLoaded(List<StoreDto> storeDtos) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
       this.mStoresList = storeDtos;
       this.mStoresList_magazine = storeDtos;
        FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), mStoresList);
        loadAllData();
        if (storeDtos != null) {
            for (int i = 0; i < storeDtos.size(); i++) {
                magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);
                if(CoreConstant.ShowArticleOnEditiesFragment) {
                    Article.startLoadingArticles_returnThread(magazineUrl, i, this);
                }
            }
        }
    }

    /**
     * Starts loading the edition filters; the result arrives in `onMagazineFilterLoaded`.
     */
    private void loadAllData() {
        MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.EDITION, this);
    }


    /**
     * Saves the edition filters, then starts an article request of type 1 for each configured
     * category id under the current store key.
     */
    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> editionFilterDtos) {
        MagazineFilter.setFilters(Core.getInstance().getCoreSetup().getAppContext(), editionFilterDtos, MagazineFilter.CategoryType.EDITION);
        for (int i = 0; i < CoreConstant.categories.length; i++) {
            String categoryId = CoreConstant.categories[i];
            String categotyKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            String articleURL = CoreApiConstants.getCategoryArticleURL(categotyKey, categoryId);
            Log.e("here", "magazine filter " + articleURL);
            Article.startLoadingArticlesUsingThread(1, articleURL, this);
        }
    }

    /**
     * Click handler for a cell's download area. Its tag is "position,row", so "3,1" is magazine 3
     * of row 1. When the content description equals the "read" string (copied from the label by
     * `setValidText`), the downloaded magazine is opened from the cached row list. Otherwise the
     * detail screen is added on top with a back-stack entry.
     */
    @Override
    public void onClick(View v) {
        String[] parts= ((String)v.getTag()).split(",");
        String s1 = parts[0];
        String s2=parts[1];
        String s3 = String.valueOf(v.getTag());
        Log.e("child","s1= "+s1);
        Log.e("child","s2 = "+s2);
        if(String.valueOf(v.getContentDescription()).equals(getString(R.string.read)))
        {
            List<MagazineDetailDto> mn = FileUtility.getmagazine(getActivity(),Integer.parseInt(s2) );
            CommonUtility.openMagazine(getActivity(),mn.get(Integer.parseInt(s1)).id, CoreConstant.getMagazineFolder(),"0");
        }
        else {
            FragmentTransaction transaction;
            MagazineDetailFragmentKIWI detailFragment;
            transaction = CoreKIWIActivity.fragmentManager.beginTransaction();
            detailFragment = new MagazineDetailFragmentKIWI(true, Integer.valueOf(s1), Integer.valueOf(s2));
            transaction.add(CoreKIWIActivity.getkiwicontent_layout(), detailFragment, "MDetail");
            transaction.addToBackStack("MDetail");
            transaction.commit();
        }
    }



    /**
     * When request 1 returns the result "1", the screen is replaced with a new instance created
     * with the refresh flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==1)
        {
            if(data.getStringExtra("result").equals("1"))
            {
                FragmentTransaction fm= getActivity().getSupportFragmentManager().beginTransaction();
                fm.replace(CoreKIWIActivity.getkiwicontent_layout(),new Editiesfragment(true));
                fm.commit();
            }
        }
    }

    /**
     * Single-list magazine callback for the LinearLayout path. The list is written to the cache
     * under the current `count` before `setdata` advances it, so the file index and the row's tag
     * stay equal. An empty list just advances `count`. Once `count` reaches the store count, the
     * dialog is closed after 2 s. Exceptions are printed and swallowed.
     */
    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> article) {
        try {
            List<StoreDto> copy = mStoresList_magazine;
            {
                Log.d("writem", "Onmagazineloaded: "+ article.size());
                for(int i=0;i<article.size();i++){
                    Log.d("writem", "Onmagazineloaded: ID: "+ article.get(i).id);
                    Log.d("writem", "Onmagazineloaded: Title:: "+ article.get(i).title);
                }
                    FileUtility.writemagazine(getActivity(), article, count);
            }
            if (article != null && article.size()>0) {
              setdata(copy, article);
                }
            else {
                count = count + 1;
            }
            if (count == copy.size()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }, 2000);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one store row, applies fonts and an optional custom title for the single-row mode,
     * and adds paging for long lists. It then appends the row to `listview_ll` and fills the first
     * page of cells with the current `count` as the row tag, advancing `count` afterwards.
     */
    private void setdata(List<StoreDto> copy ,List<MagazineDetailDto> article)
    {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.home_listview_item, null);
        TextView title = (TextView) v.findViewById(R.id.listview_item_title);
        TextView txtmore = (TextView) v.findViewById(R.id.listview_item_more);
        HorizontalScrollView scrollview_main = v.findViewById(R.id.scrollview_main);

        LinearLayout hlv_ll = (LinearLayout) v.findViewById(R.id.hlv_ll);
        if(fontChangeManual&&fontsList.length>0) {
            if (fontsList.length == 1) {
                textRegular(title);
                textRegular(txtmore);
            } else {
                textRegular(title);
                textBold(txtmore);
            }
        }
        if(KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen){
            if(!getResources().getString(R.string.custome_editites_first_row_string).trim().equals("")) {
                title.setText(getResources().getString(R.string.custome_editites_first_row_string));
            }
        }
        // For lists longer than `more`, the "more" text and the cell container are both tagged
        // with the row index. Clicking the text reloads the row from the cache, clears the text
        // when fewer than `more` magazines are left beyond the current children, removes the
        // trailing "more" cell, and clicks the container to append the next page. It then scrolls
        // to the end after 1 s so the new cells are in view.
        if (article.size() > more) {
            txtmore.setText(getResources().getString(R.string.content_meer));
            txtmore.setTag(count);
            hlv_ll.setTag(count);
            txtmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (int) v.getTag();
                    List<MagazineDetailDto> article = FileUtility.getmagazine(getActivity(), i);
                    int count = hlv_ll.getChildCount();
                    // With 20 magazines and 8 children (7 cells plus the "more" cell), 20 - 8 = 12
                    // is not below 8, so the text stays.
                    if ((article.size() - count) < more) {
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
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
                    int tage = (int) v.getTag();
                    // `findViewWithTag` checks the view itself first, and the container carries
                    // this tag, so `l` is the container itself.
                    LinearLayout l = (LinearLayout) v.findViewWithTag(tage);
                    List<MagazineDetailDto> article = FileUtility.getmagazine(getActivity(), tage);
                    add_data_magazine_more(article, l, tage);
                }
            });
        }
        // The row is attached before its cells are built; `count++` passes the current row index
        // and then advances it for the next row.
        listview_ll.addView(v);
        add_data_magazine(article, hlv_ll, count++,txtmore);
    }
    HomeAdapter homeAdapter;
    KiwiRowAdapter kiwiRowAdapter;
    LinearLayout progresshome;
    ProgressBar progressloader;
    TextView textremaining;
    /**
     * The first call creates the row adapter with the store list and the row map and attaches it
     * with a vertical layout manager; later calls hand the new data to the same adapter. A cell
     * click opens the detail screen through the cell's "position,row" tag.
     */
    void reloadRecyclerView(List<StoreDto> list,Map<String, List<MagazineDetailDto>> rowDictionary) {
       if(kiwiRowAdapter == null) {
           kiwiRowAdapter = new KiwiRowAdapter(list, getContext(), rowDictionary, new KiwiRowCellAdapter.CellClickListner() {
               @Override
               public void onCellClicked(View v) {
                   magazine_detail_screen(v);
               }

               @Override
               public void checkDownloadingStatus(MagazineDetailDto magazineDetailDto, TextView hlv_item_text_type, TextView hlv_item_text_bg, ImageView img_magazine, LinearLayout articlelayout, LinearLayout ll_download_or_not, int id, int imgid) {

               }
           });
           recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
           recyclerView.setAdapter(kiwiRowAdapter);
       }
       else
       {
           kiwiRowAdapter.setKiwiRowAdapter(list,rowDictionary);
       }

    }

    /**
     * Appends the next page to a row whose trailing "more" cell has already been removed, so the
     * child count is the index of the first new magazine. With 20 magazines and 7 children, 13
     * remain, which is more than 8, so `j` = 7 + 8 - 1 = 14: items 7 to 13 are added, then a new
     * "more" cell. On the next click, with 14 children, 6 remain, so items 14 to 19 are added and
     * no "more" cell follows.
     */
    private void add_data_magazine_more(List<MagazineDetailDto> article, LinearLayout hlv_ll, final int tag) {
        int count = hlv_ll.getChildCount();
        View v;
        ImageView img_article;
        int size = article.size();
        int remaining = size - count;
        TextView hlv_item_text_type;
        ImageView img_magazine;
        TextView hlv_item_text_bg;
        RelativeLayout articlelayout;
        int j;
        LinearLayout ll_download_or_not;
        if (remaining > more) {
            j = count + more - 1;
        } else {
            j = article.size();
        }
        for (; count < j; count++) {
            if(!KIWIConstants.EditiesFragmentOnlyImageCell) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            }
            else {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }
            Count=Count+1;
            imageCount=imageCount+1;
            hlv_ll.addView(v);
            img_article = (ImageView) v.findViewById(R.id.list_item_hlv);
            hlv_item_text_type = (TextView) v.findViewById(R.id.hlv_item_text_type);
            // The generated id lets the label be found again in the activity, either by
            // `setValidText` or when a price reply arrives through `getUpdatedPrice`.
            hlv_item_text_type.setId(Count);
            hlv_item_text_bg = (TextView) v.findViewById(R.id.hlv_item_text_bg);
            img_magazine = (ImageView) v.findViewById(R.id.imageview_bg);
            img_magazine.setId(imageCount);
            articlelayout = (RelativeLayout) v.findViewById(R.id.relativeLayout_item);
            ll_download_or_not = (LinearLayout) v.findViewById(R.id.ll_download_or_not);
            String image = article.get(count).thumbnail;
            // Sets the label and overlay from the download queue, the files on disk and the price;
            // the row container is passed as the layout argument.
            checkDownloadingStatus(article.get(count), hlv_item_text_type, hlv_item_text_bg, img_magazine, hlv_ll, ll_download_or_not,Count,img_magazine.getId());
            // The "position,row" tag is what `onClick` and `magazine_detail_screen` split; the
            // position is the index in the row's cached list.
            hlv_item_text_type.setTag(count + "," + tag);
            hlv_item_text_type.setLines(2);
            img_article.setTag(count + "," + tag);
            if (fontChangeManual && fontsList.length > 0) {
                if (fontsList.length == 1) {
                    textRegular(hlv_item_text_type);
                    textRegular(hlv_item_text_bg);
                } else {
                    textRegular(hlv_item_text_type);
                    textBold(hlv_item_text_bg);
                }
            }
            img_article.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    magazine_detail_screen(v);
                }
            });
            ll_download_or_not.setTag(count + "," + tag);
            ll_download_or_not.setOnClickListener(this);
            // Loads the cover for this magazine id into the cell's image.
            CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(article.get(count).id), img_article);
        }
        if (remaining > more) {
            if(!KIWIConstants.EditiesFragmentOnlyImageCell) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            }
            else {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
            }
            articlelayout = (RelativeLayout) v.findViewById(R.id.relativeLayout_item);
            // The trailing "more" cell is tagged with the list size; its click removes it and
            // clicks the container, which runs `add_data_magazine_more` again.
            articlelayout.setTag(size);
            articlelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                }
            });
            hlv_ll.addView(v);
        }
    }

    /**
     * Builds a row's first page: with more than `more` magazines it shows `more - 1` = 7 cells
     * plus a "more" cell; otherwise it shows them all. So 8 magazines give 8 cells, and 9 give 7
     * cells plus "more".
     */
    private void add_data_magazine(List<MagazineDetailDto> article, LinearLayout hlv_ll, final int tag,TextView textView) {
        int size = article.size();
        View v;
        ImageView img_article;
        TextView hlv_item_text_type;
        ImageView img_magazine;
        TextView hlv_item_text_bg;
        RelativeLayout articlelayout;
        int j;
        LinearLayout ll_download_or_not;
        if (article.size() > more) {
            j = more - 1;
        } else {
            j = article.size();
        }
        for (int i = 0; i < j; i++) {
            if(!KIWIConstants.EditiesFragmentOnlyImageCell) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            }
            else {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }
            Count=Count+1;
             imageCount=imageCount+1;
            hlv_ll.addView(v);
            img_article = (ImageView) v.findViewById(R.id.list_item_hlv);
            hlv_item_text_type = (TextView) v.findViewById(R.id.hlv_item_text_type);
            hlv_item_text_type.setId(Count);
            hlv_item_text_bg = (TextView) v.findViewById(R.id.hlv_item_text_bg);
            img_magazine = (ImageView) v.findViewById(R.id.imageview_bg);
            img_magazine.setId(imageCount);
            articlelayout = (RelativeLayout) v.findViewById(R.id.relativeLayout_item);
            ll_download_or_not = (LinearLayout) v.findViewById(R.id.ll_download_or_not);
            String image = article.get(i).thumbnail;
            checkDownloadingStatus(article.get(i), hlv_item_text_type, hlv_item_text_bg, img_magazine, hlv_ll, ll_download_or_not,Count,img_magazine.getId());
            hlv_item_text_type.setTag(i + "," + tag);
            img_article.setTag(i + "," + tag);
            if (fontChangeManual && fontsList.length > 0) {
                if (fontsList.length == 1) {
                    textRegular(hlv_item_text_type);
                    textRegular(hlv_item_text_bg);
                } else {
                    textRegular(hlv_item_text_type);
                    textBold(hlv_item_text_bg);
                }
            }
            img_article.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    magazine_detail_screen(v);
                }
            });
            ll_download_or_not.setTag(i + "," + tag);
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(article.get(i).id), img_article);
        }
        if (article.size() > more) {
            if(!KIWIConstants.EditiesFragmentOnlyImageCell) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            }
            else {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
            }
            articlelayout = (RelativeLayout) v.findViewById(R.id.relativeLayout_item);
            // This "more" cell carries the row index, and its click behaves like the row's "more"
            // text: reload from cache, clear the text if the rest fits, remove itself, and click
            // the container.
            articlelayout.setTag(tag);
            articlelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (int) v.getTag();
                    List<MagazineDetailDto> article = FileUtility.getmagazine(getActivity(), i);
                    int count = hlv_ll.getChildCount();
                    if ((article.size() - count) < more) {
                        textView.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                }
            });
            hlv_ll.addView(v);
        }
    }

    /**
     * Updates the activity's ad counter, then reads "position,row" from the view tag and adds the
     * detail fragment over the content area with the back-stack name "MDetail". Because it is
     * added rather than replaced, this screen stays underneath. A malformed tag or failing
     * transaction is only logged.
     */
    private  void magazine_detail_screen(View v){
        try {

            CoreKIWIActivity.checkAdScreenCount();
            String[] parts= ((String)v.getTag()).split(",");
            String s1 = parts[0];
            String s2=parts[1];
            Log.d("edities", "magazine_detail_screen: S1:: "+s1+" S2:: "+s2);
            FragmentTransaction transaction;
            MagazineDetailFragmentKIWI detailFragment;{
            transaction = CoreKIWIActivity.fragmentManager.beginTransaction();
            detailFragment = new MagazineDetailFragmentKIWI(true, Integer.valueOf(s1), Integer.valueOf(s2));
            transaction.add(CoreKIWIActivity.getkiwicontent_layout(), detailFragment, "MDetail");
            transaction.addToBackStack("MDetail");
            transaction.commit();}
        }
        catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "magazine_detail_screen: EXC: "+e);
        }
    }

    /**
     * Picks a cell's label in this order: a queued download under the key "magazine_<id>" shows
     * "downloading"; a known service price (not "-1") goes through `setValidText` with that price;
     * otherwise the catalog price is shown first, and when online a fresh price is requested,
     * whose reply relabels the cell.
     */
    private void checkDownloadingStatus(MagazineDetailDto magazineDetailDto, TextView hlv_item_text_type, TextView hlv_item_text_bg, ImageView img_magazine, LinearLayout articlelayout, LinearLayout ll_download_or_not,int id,int imgid) {
        HashMap<String, Object> downloadMagazine = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (downloadMagazine != null && downloadMagazine.containsKey("magazine_"+magazineDetailDto.id)) {
            hlv_item_text_type.setText(R.string.downloading);
        } else if(magazineDetailDto.newPrice!=null && !magazineDetailDto.newPrice.equals("-1")) {
            setValidText(magazineDetailDto,true, hlv_item_text_type, hlv_item_text_bg, img_magazine, articlelayout, ll_download_or_not,id,imgid);
        }else {
            // update the price
            setValidText(magazineDetailDto,false, hlv_item_text_type, hlv_item_text_bg, img_magazine, articlelayout, ll_download_or_not,id,imgid);
            if (InternetUtility.isInternetAvailable(getActivity())) {
                getUpdatedPrice(magazineDetailDto, hlv_item_text_type, hlv_item_text_bg, img_magazine, articlelayout, ll_download_or_not, id, imgid);
            }
        }
    }

    /**
     * Makes the same decision as `checkDownloadingStatus` without touching views; only the last
     * case acts, fetching a price into the object when online.
     */
    private void checkDownloadingStatusNoUiUpdate(MagazineDetailDto magazineDetailDto) {
        HashMap<String, Object> downloadMagazine = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (downloadMagazine != null && downloadMagazine.containsKey("magazine_"+magazineDetailDto.id)) {

        } else if(magazineDetailDto.newPrice!=null && !magazineDetailDto.newPrice.equals("-1")) {

        }else {
            // update the price
            if (InternetUtility.isInternetAvailable(getActivity())) {
                getUpdatedPriceNoUiUpdate(magazineDetailDto);
            }
        }
    }

    /**
     * Starts the price service with a messenger and stores the returned price on the given object.
     * The id extras are 0 because there is no cell to relabel.
     */
    private void getUpdatedPriceNoUiUpdate(MagazineDetailDto magazineObj){
        // A no-argument Handler binds to the calling thread's looper, so the service reply is
        // handled on that thread.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                MagazineDetailDto magazineDetailServiceDto = (MagazineDetailDto) b.get("download_object");
                int id = b.getInt("id", -1);
                int imgid = b.getInt("imgid", -1);
                magazineObj.newPrice = magazineDetailServiceDto.newPrice;
            }
        };
        Intent intent = new Intent(getActivity(), GetPriceService.class);
        Messenger messenger = new Messenger(mHandler);
        intent.putExtra("messenger",messenger);
        intent.putExtra("magazine_position",-1);
        intent.putExtra("download_object",magazineObj);
        intent.putExtra("id",0);
        intent.putExtra("imgid",0);
        getActivity().startService(intent);
    }

    /**
     * The cell ids travel through the intent and come back in the reply, so `setValidText` can
     * find the label and overlay again by id. The price is also copied onto the original object,
     * so a later `checkDownloadingStatus` takes the known-price branch instead of fetching again.
     */
    private void getUpdatedPrice(MagazineDetailDto magazineObj,TextView textView,TextView bg,ImageView iv,LinearLayout llv,LinearLayout ll_download_or_not,int id,int imgid){
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                MagazineDetailDto magazineDetailServiceDto = (MagazineDetailDto) b.get("download_object");
                int id = b.getInt("id", -1);
                int imgid = b.getInt("imgid", -1);
                magazineObj.newPrice = magazineDetailServiceDto.newPrice;
                setValidText(magazineDetailServiceDto,true, textView, bg, iv, llv, ll_download_or_not,id,imgid);
            }
        };
        Intent intent = new Intent(getActivity(), GetPriceService.class);
        Messenger messenger = new Messenger(mHandler);
        intent.putExtra("messenger",messenger);
        intent.putExtra("magazine_position",-1);
        intent.putExtra("download_object",magazineObj);
        intent.putExtra("id",id);
        intent.putExtra("imgid",imgid);
        getActivity().startService(intent);
    }

    /**
     * Does nothing when the fragment is detached or the magazine is null. A magazine counts as
     * downloaded when both index.xml and the PDF exist and its id is in the downloaded list. In
     * that case, a version.txt equal to the magazine version gives "read" (or the custom title)
     * and the download colour; a different version gives "update" and the update colour; no
     * version file leaves the label unchanged. Otherwise the label depends on the price: negative,
     * free, or "buy" with the price. The content description is then copied from the label.
     */
    private void setValidText(MagazineDetailDto magazineDetailDto, boolean fromServicePrice, TextView hlv_item_text_type, TextView hlv_item_text_bg, ImageView img_mag, LinearLayout articlelayout, LinearLayout ll_download_or_not,int id,int imgid) {
        if(getActivity()==null||magazineDetailDto==null)
            return;
        String magazineDir = CoreConstant.getMagazineFolder(magazineDetailDto.id);
        File indexFile = new File(magazineDir+ "/index.xml");
        File pdfFile = new File(magazineDir+ "/"+magazineDetailDto.id+".pdf");
        File vFile = new File (magazineDir+ "/version.txt");

        // Reloading the downloaded list when both files are present lets a magazine downloaded
        // since the screen opened count as downloaded.
        if(indexFile.exists() && pdfFile.exists())
            updatePreviouslyDownloadedMagazines();

        boolean  previouslyDownloaded = false;

        Log.e("EditiesFragemnt","previouslyDownloadedMagazines: aboveif"+ previouslyDownloadedMagazines.size());
        if(previouslyDownloadedMagazines.size()>0) {
            for (MagazineDetailDto magazineDetailDtoItem: previouslyDownloadedMagazines) {
                if(magazineDetailDto.id == magazineDetailDtoItem.id) {
                    previouslyDownloaded = true;
                    break;
                }
            }
        }


        if(indexFile.exists() && pdfFile.exists() && previouslyDownloaded){
            String version = null;
            if(vFile.exists()){
                version = FileUtility.readFromFile(vFile);
            }
            if(version != null){
                // The file content is trimmed before parsing, so "3" followed by a newline reads
                // as 3.
                int versionNumber = Integer.parseInt(version.trim());
                if (magazineDetailDto.version == versionNumber) {
                    // The label is looked up by its generated id in the activity's views; when
                    // that lookup returns null, the view passed in is used instead.
                    TextView read = (TextView)getActivity().findViewById(id);
                    if(fontChangeManual&&fontsList.length>0) {
                        textRegular(read);
                    }
                    if(KIWIConstants.showMagazinecustomTitles) {
                        if (magazineDetailDto.title.isEmpty() == false) {
                            String title = CommonUtilityKIWI.setCustomTitle(magazineDetailDto.title);
                            if(read!=null) {
                                read.setText(title);
                            }
                            else {
                                hlv_item_text_type.setText(title);
                            }
                        }
                    }
                    else {
                        if(read!=null) {
                            read.setText(getString(R.string.read));
                        }
                        else {
                        hlv_item_text_type.setText(getString(R.string.read));
                        }
                    }
                    // The overlay found by `imgid` is tinted; when that lookup returns null, the
                    // passed overlay is tinted instead.
                    ImageView imageView = (ImageView)getActivity().findViewById(imgid);
                    if(imageView!=null)
                    {
                        imageView.setColorFilter(getResources().getColor(R.color.download_color));
                    }
                    else
                    img_mag.setColorFilter(getResources().getColor(R.color.download_color));
                } else {
                    hlv_item_text_type.setText(getString(R.string.update));
                    img_mag.setColorFilter(getResources().getColor(R.color.update_color));
                }
            }

            Log.e("EditiesFragemnt","version: "+ version);
        }
        else {
            String pricev;
            if(fromServicePrice) {
                 // For a price from the service, `validateAPIPrices` decides the source: when it
                 // is off the catalog price is still used, and when it is on the service's
                 // `newPrice` is used.
                 pricev = !CoreConstant.validateAPIPrices?magazineDetailDto.price:magazineDetailDto.newPrice;
            }else {
                 pricev = magazineDetailDto.price;
            }
            // The negative check runs before the free check, so a value that passes both gets the
            // login-download label.
            if (magazineDetailDto.checkNegative(pricev)) {
                TextView textView = (TextView)getActivity().findViewById(id);
                if(fontChangeManual&&fontsList.length>0) {
                    textRegular(textView);
                }
                if(KIWIConstants.showMagazinecustomTitles) {
                    if(magazineDetailDto.title.isEmpty()==false) {
                        String title = CommonUtilityKIWI.setCustomTitle(magazineDetailDto.title);
                        if(textView!=null) {
                            textView.setText(title);
                        }
                        else {
                            hlv_item_text_type.setText(title);
                        }
                    }
                }
                else {
                    if(textView!=null) {
                       textView.setText(getString(R.string.download_login));
                    }
                    else {
                    hlv_item_text_type.setText(getString(R.string.download_login));
                    }
                }
            } else if (magazineDetailDto.checkFree(pricev)) {
                TextView read = (TextView)getActivity().findViewById(id);
                if(fontChangeManual&&fontsList.length>0) {
                    textRegular(read);
                }
                if(KIWIConstants.showMagazinecustomTitles) {
                    if (magazineDetailDto.title.isEmpty() == false) {
                        String buy = CommonUtilityKIWI.setCustomTitle(magazineDetailDto.title);
                        if(read!=null) {
                            read.setText(buy);
                        }
                        else {
                            hlv_item_text_type.setText(buy);
                        }
                    }
                }
                else {
                    if(read!=null) {
                        read.setText(getString(R.string.download));
                    }
                    else {
                    hlv_item_text_type.setText(getString(R.string.download));
                    }
                }
            } else {
                TextView read = (TextView)getActivity().findViewById(id);
                if(fontChangeManual&&fontsList.length>0) {
                    textRegular(read);
                    textRegular(hlv_item_text_type);
                }
                if(KIWIConstants.showMagazinecustomTitles) {
                    if (magazineDetailDto.title.isEmpty() == false) {
                        String buy = CommonUtilityKIWI.setCustomTitle(magazineDetailDto.title);
                        if(read!=null) {
                            // The smaller text size is applied only to the label found by id, not
                            // to the fallback view.
                            read.setTextSize(12);
                            read.setText(buy);
                        }
                        else {
                            hlv_item_text_type.setText(buy);
                        }
                        Log.e("priceigs",(read != null ? read : hlv_item_text_type).getText().toString());
                    }
                }
                else {
                    if(read!=null) {
                        read.setTextSize(12);
                        read.setText(getString(R.string.kiwi_home_buy)+ " "+ CommonUtility.getPriceWithCurrency(pricev));
                    }
                    else {
                    hlv_item_text_type.setText(getString(R.string.kiwi_home_buy)+ " "+ CommonUtility.getPriceWithCurrency(pricev));
                }
                    Log.e("priceigs",(read != null ? read : hlv_item_text_type).getText().toString());
                }
            }
        }
        // `onClick` compares this description with the "read" string to choose between opening the
        // magazine and showing its details.
        ll_download_or_not.setContentDescription(hlv_item_text_type.getText().toString());
    }

    /**
     * Row index as a string mapped to that row's magazine list, or null for an empty row; it is
     * filled by `Onmagazineloaded(list, index)` and kept for the life of the fragment.
     */
    Map<String, List<MagazineDetailDto>> dictionary = new HashMap<>();
    /**
     * Indexed magazine callback for the RecyclerView path. Each reply is stored under its row
     * index, and a repeated index overwrites without growing the map. When the map holds one entry
     * per store, for example after replies for rows 2, 0 and 1 of three stores, a worker thread
     * writes the stores and every row list to the cache, then the main thread reloads the rows. A
     * null list is not stored, so that row never counts and the reload waits.
     */
    @Override
    public void Onmagazineloaded(final List<MagazineDetailDto> article, int index) {
        try {
            List<StoreDto> copy = mStoresList_magazine;
            List<StoreDto> finalCopy = copy;
            if(article!=null)
            {
                if(article.size()>0)
                {
                    Log.d("write", "Onmagazineloaded: "+ article.size());
                    dictionary.put("" + index, article);
                }
                else {
                    dictionary.put("" + index, null);
                }
                if (dictionary.size() == copy.size())
                {
                    Handler handler = new Handler(Looper.getMainLooper());
                    if(!networkOneTimeLoader) {
                        networkOneTimeLoader =true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FileUtility.writeStores(getContext(), finalCopy);
                                // Iterating 0 to size - 1 relies on the keys being "0" through
                                // "n-1", which holds because the indexes come from the loop over
                                // the store list.
                                for (int j = 0; j < dictionary.size(); j++) {
                                    FileUtility.writemagazine(getActivity(), dictionary.get(""+j), j);
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("Errorinloading", "RecyclerKiller");
                                        reloadRecyclerView(mStoresList_magazine, dictionary);

                                        for(int i=0;i<article.size();i++)
                                        {
                                           long id = article.get(i).id;
                                        }
                                    }
                                });

                            }
                        }).start();
                    }
                    }
                }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Ensures the cache write and reload run once per fragment instance; later replies only update
     * `dictionary`.
     */
    boolean networkOneTimeLoader = false;
/**
 * Writes a magazine's content list to the cache under its id on a worker thread, off the thread
 * the callback arrives on.
 */
@Override
public void Onmagazinecontentloaded(final List<MagazineDetailcontentDto> article, long id) {
    new Thread(new Runnable() {
        @Override
        public void run() {
            FileUtility.writemagazinecontent(getActivity(), article, id);
        }
    }).start();

}


    /**
     * Shows the download manager as a dialog tagged "downloadManager".
     */
    void launchDownloadManager()
    {
        DownloadManagerFragment downloadManagerFragment = new DownloadManagerFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        downloadManagerFragment.show(transaction, "downloadManager");
    }

    /**
     * Updates the download banner only while the fragment is visible. The banner shows while the
     * queue still has an item. Failed downloads with an empty queue show the failure count and a
     * zero bar. An empty queue with no failures hides the banner. Otherwise it shows the remaining
     * count and the progress, for example "2" plus the remaining text and a bar at 40.
     */
    @Override
    public void onMagazineContentDownloadingProgress(int currentProgress) {
        if(isVisible()==false)
        {
            return;
        }
        Log.d("downloading","Its me Edities Now");
        if(QueueHandler.shared.getFromQueue()==null)
        {
            progresshome.setVisibility(View.GONE);
        }
        else {
            progresshome.setVisibility(View.VISIBLE);
        }
        int remaining = QueueHandler.shared.getQueueCount();
        // The failure case is checked before the empty-queue case hides the banner, so failures
        // stay visible after the queue drains.
        if(QueueHandler.shared.getFailedDownloadsList()!=null && QueueHandler.shared.getFailedDownloadsList().size()>=1&&remaining==0)
        {
            progresshome.setVisibility(View.VISIBLE);
            textremaining.setText((QueueHandler.shared.getFailedDownloadsList().size())+" "+getResources().getString(R.string.downloading_progress_failed));
            progressloader.setProgress(0);
            return;
        }
        if(remaining==0)
        {
            progresshome.setVisibility(View.GONE);
        }
        else {
            textremaining.setText(remaining + " "+getResources().getString(R.string.downloading_progress_remaining));
            progressloader.setProgress(currentProgress);

        }
    }



    public void onArticleLoaded(int type, List<ArticleDTO> articles){
    }

    @Override
    public void onMagazineContentDownloaded(boolean isSucess, MagazineDetailDto magazineDetailDto) {

    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("mytag", "onResume: EditiesFragment");
        // Runs on every resume, so each return to this screen is logged as a new screen view.
        recordScreenView();
    }
    /**
     * When screen recording is enabled, logs a Firebase Analytics screen-view event with a fixed
     * screen name and this class's simple name.
     */
    private void recordScreenView(){
        if(KIWIConstants.enableRecordScreen){
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Edities Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
