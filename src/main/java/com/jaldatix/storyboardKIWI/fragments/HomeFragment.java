/*
 * Builds and keeps up to date the app's home screen: an ad or banner flipper, a row of store
 * tiles, a "last added" row, a personal-offer row, rows of downloaded editions, a row per store,
 * and blocks of feed articles. onCreateView wires the views and starts the store, last-added,
 * personal-list, feed and ad requests. Their results come back through the listener interfaces
 * this class implements. Most results are first written to local storage through FileUtility,
 * keyed by store index, so later clicks, "more" paging and the offline path read them back by that
 * index. Counters hand out view ids to each tile so checkDownloadingStatus and setValidText can
 * find its label and cover again. Many refreshes detach and reattach the fragment, which runs
 * onCreateView again and resets those counters.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.magazine.DataItemsVoucher;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.gson.Gson;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.model.DataBuild;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import nl.jaldatix.dto.ArticleDTO;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.SystemClock;
import androidx.fragment.app.FragmentManager;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import nl.jaldatix.ReaderConstants;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.text.Html;
import android.view.Gravity;
import android.widget.RelativeLayout;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import java.io.File;
import java.net.URL;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.utility.CustomImageDownload;
import com.jaldatix.storyboardKIWI.views.SwipeGestureDetector;
import android.widget.HorizontalScrollView;
import com.ee.jaldatix.core.interfaces.OnPossitiveAlertClickListener;
import com.ee.jaldatix.core.task.CommonLooperThread;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import nl.jaldatix.dto.ArticleContentDTO;
import android.graphics.Color;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.ee.jaldatix.core.adapters.ArticleFeedApiAdapter;
import com.ee.jaldatix.core.fragments.ArticleContainerDetailFragment;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragment;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragmentOnlyViewPager;
import com.ee.jaldatix.core.utility.DateCalculation;

/*
 * Home screen fragment of the app.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,Store.OnStoreLoadedListener,Article.Onmagazineloaded,MagazineFilter.OnMagazineFilterLoadedListener ,Article.OnArticleLoadedListener, Store.OnlastAddedListener,Store.OnPersonalListListener,Article.Onmagazinecontentloaded,Article.OnmagazineloadedExtended,OnMagazineContentDownloadListener, DynamicPage.OnFeedApiLoadListner, DynamicPage.OnFeedListApiLoadListner {

    /**
     * Root view inflated in onCreateView. It is kept so that code running after onCreateView
     * returns (the rotation handler, retry alerts, displayAdDetails) can still reach the layout.
     */
    View view1;
    private ViewFlipper mViewFlipper;
    /**
     * Row containers of the home layout. liniar_layout_parent is the parent whose children are
     * reordered when showDownloadedContentAtBegining is set, and progresshome is the
     * download-progress strip that opens the download manager when tapped.
     */
    private LinearLayout main_subscription,ll_last_added,last_add_linear,ll_personal_list,liniar_layout_parent,ll_all_magazine,main_read_further,ll_read_further,ll_all_stores_list,progresshome;
    LinearLayout ll_continue_read,ll_continue_reading,ll_home_placeholder_claimed,ll_download_placeholder;
    private ProgressBar progressloader;
    /**
     * Current store list. onStoreLoaded, storeLoadingAPICalls, initializeApiCall and
     * onStoreLoadedReloader all replace or refill it. set_all_magazine and setdata_StoresHome
     * index into it by store position, so a position passed to them must be below its size.
     */
    private List<StoreDto> mStoresList;
    /**
     * Store list used to size the collection of per-store magazine lists. The Onmagazineloaded
     * callbacks compare the number of lists received against its size to decide when every store
     * has answered. onStoreLoaded and onStoreLoadedReloader make it the same list object as
     * mStoresList.
     */
    private List<StoreDto> mStoresList_magazine;
    /**
     * Downloaded editions shown in the read-further and continue-reading rows. The delete button
     * of each tile stores an index into this list, which showDeleteDialog then uses, so the list
     * must not change between drawing the rows and the user confirming a delete.
     */
    private List<MagazineDetailDto> read_further_list;
    private TextView read_further_more,subscription_more,textremaining,tv_claim_your_first_edition;
    private LinearLayout main_all_magazine;
    private TextView read_futher_item_more,txtmore;
    private ImageView bannerIv, shadow_divider;

    private GestureDetector detector;

    /**
     * Build numbers received by getDataBuildVersion. They are boxed, so a missing value in the
     * response becomes null and throws when compared or stored. That exception is caught per list
     * entry.
     */
    Integer dataBuildNew;
    Integer dataBuildUpdate;

    /**
     * When no top ad is found, initView fills the flipper with banner images only if this flag is
     * set. Otherwise it hides the flipper.
     */
    boolean banner_show = KIWIConstants.BannerOn;
    /**
     * Local banner drawables, used instead of the remote URLs when
     * CoreConstant.Magazine_ShowBannerLocally is set. setFlipperImage gives each one a fixed
     * width-to-height ratio of 2.66.
     */
    private int[] bannerImagesDrawable = {R.drawable.magazine_banner1, R.drawable.magazine_banner2};
    private boolean personalCreated = false;
    private ViewGroup container;

    private List<MagazineDetailDto> first_all_magazine;
    /**
     * Remote banner images, built from CoreConstant.Magazine_BannerURL. initView starts a download
     * for each one, and an image joins the flipper only when its callback returns a non-null
     * bitmap, so failed downloads simply leave fewer pages.
     */
    private String[] bannerImageUrl =
            {
                    CoreConstant.Magazine_BannerURL + "/01.png",
                    CoreConstant.Magazine_BannerURL + "/02.png",
                    CoreConstant.Magazine_BannerURL + "/03.png",
                    CoreConstant.Magazine_BannerURL + "/04.png",
                    CoreConstant.Magazine_BannerURL + "/05.png"
            };


    /**
     * Static reference to the fragment instance that last ran onCreateView. It keeps pointing at
     * that instance after its view has been rebuilt or destroyed.
     */
    public static HomeFragment homeFragment;

    /**
     * Holds the latest banner-feed response. It is cleared and refilled on each response, and the
     * same list object is handed to adapters and click handlers, so a refill also changes what an
     * earlier block shows.
     */
    private ArrayList<ArticleDTO> feedBannerApiData = new ArrayList<>();
    /**
     * Holds the latest vertical-feed response. Like the banner list, it is cleared and refilled in
     * place and passed by reference to the adapter built in setDataVerticalList.
     */
    private ArrayList<ArticleDTO> feedListApiData = new ArrayList<>();
    private LinearLayout feedApiLinearLayout;

    /**
     * Progress dialog shown while store lists load. Each creation overwrites this reference. It is
     * dismissed one or two seconds after the last store's list is handled, or when the retry
     * alert's buttons are pressed.
     */
    Dialog myLoader;
    CoreSetup setup;
    /**
     * Display flags copied from CoreConstant when the fragment is built. setData reads them to
     * hide the "more" label in dark mode, to switch title colours, and to enlarge the category
     * title to 21sp.
     */
    boolean meerOverHide = CoreConstant.MeerOverHide;
    boolean mensenBackgroundColorChange = CoreConstant.MensenBackgroundColorChange;
    boolean mainCategoryFont = CoreConstant.MainCategoryFont;

    /**
     * Font asset paths. Entry 0 is the regular face and entry 1 the bold face. With exactly one
     * entry every text uses the regular face. textBold reads entry 1, so any path that calls it
     * needs at least two entries.
     */
    private boolean fontChangeCore = KIWIConstants.FontChangeCore;
  private String[] fontsListCore = KIWIConstants.FontsListCore;

    /**
     * Ads for this screen, read by initView. The screen key is KiwiMagazines when
     * showEditiesAddInHome is set and KiwiHome otherwise.
     */
    private List<AdDTO> _ads = new ArrayList<>();
    private LinearLayout ad_bottomLL = null;
    /**
     * URL of a store's magazine list. The loops in initializeApiCall and set_All_stores_list
     * overwrite it once per store, so after a loop it holds the URL of the last store.
     */
    private String magazineUrl = null;
    /**
     * Lowercase store-slot counter. The one-argument Onmagazineloaded and the editions-style path
     * use it as the storage slot for the next store's list, and setData passes count minus one to
     * the feed adapters. It is unrelated to the view-id counter Count.
     */
    private  int count = 0;
    /**
     * Smallest numeric storeId seen by the offline store loops, together with its index in
     * position. For ids "12", "7" and "9" the loops end with last_add 7 and position 1.
     */
    private int last_add = 0;
    private int position = 0;
    /**
     * Page size of every horizontal row. A row with more than 8 items first shows 7 tiles plus a
     * "more" tile, and each further page adds up to 7 more.
     */
    private int more = 8;
    /**
     * Id counter for tile title views, reset to 0 in onCreateView, so the first tile gets id 1.
     * setValidText later finds a price label again through this id.
     */
    private int Count = 0;
    /**
     * Id counter for tile images. It starts at 25000 so image ids stay clear of the title ids from
     * Count, as long as fewer than 25000 title tiles are built before the next reset.
     */
    private int imageCount = 25000;
    private boolean LastAddedDataShow = KIWIConstants.LastAddedDataShow;
    /**
     * Set while a retry alert is open. While it is set, later store lists skip both the alert and
     * all drawing until one of the alert's buttons clears the flag.
     */
    private boolean failedDueToNetworkError=false;
    private LayoutInflater layoutInflater;
    private String editionID;
    private boolean isFromNotification = false;
    /**
     * Downloaded editions checked for age-based deletion. It is static, so every instance shares
     * it, and deleteDownloadedMagazinesData replaces it on each view build.
     */
    public static List<MagazineDetailDto> downloadedMagzinesforDelete=new ArrayList<>();
    /**
     * Editions already recorded as downloaded. setValidText loops over it without a null check, so
     * updatePreviouslyDownloadedMagazines must run before any tile is drawn. That method never
     * leaves it null.
     */
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    Bundle savedState=null;
    Gson gson = new Gson();
    List<DataBuild> dataBuildList = new ArrayList<>();

    /**
     * Makes set_All_stores_list run at most once per store response. onResume clears it so the
     * next store response builds the per-store rows again.
     */
    boolean isStoreListAdded = false;
    private boolean loggedIn = false;
    /**
     * Set when a null list arrives in the two-argument Onmagazineloaded. It is cleared once the
     * per-store dictionary has filled.
     */
    Boolean failedDueToNetworkErrorMod = false;
    /**
     * True from onCreateView until the next onResume, so the resume that directly follows creation
     * does not detach and rebuild a view that was just built.
     */
    private boolean viewJustCreated = false;

    /**
     * Both orientations do the same work: reload ads, then rebuild the ad or banner flipper in
     * view1. The rest of the layout is not inflated again. Changes that leave the orientation in
     * neither state do nothing here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen for landscape and portrait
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

    /**
     * Registers this fragment again as the content-download listener each time the visibility hint
     * changes. onCreateView, onResume and refreashFragment make the same registration.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
    }

    /**
     * Only runs when the host is CoreKIWIActivity. It registers a login callback and a logout
     * callback, and each one rebuilds this screen so login-dependent content (the personal list,
     * claim rules) is read again.
     */
    void setOnLogoutListner() {
        if (getActivity() instanceof CoreKIWIActivity) {
            // Posting to the main looper makes each transaction start on the main thread,
            // whichever thread delivers the callback.
            final Handler handlerP = new Handler(Looper.getMainLooper());
            ((CoreKIWIActivity) getActivity()).setOnLogoutSuccessListnerForHome(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack() {
                @Override
                public void logoutSuccessFull() {
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Looks the fragment up by the tag "homeFragment", so the home
                                // screen must have been added under that tag. If it is missing the
                                // lookup returns null, isVisible throws, and the empty catch drops
                                // the refresh silently.
                                Fragment currentFragment = getFragmentManager().findFragmentByTag("homeFragment");
                                if (currentFragment.isVisible()) {
                                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                    fragmentTransaction.detach(currentFragment);
                                    fragmentTransaction.attach(currentFragment);
                                    fragmentTransaction.commit();
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            });
            ((CoreKIWIActivity) getActivity()).setOnLoginSuccessListnerForHome(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack() {
                @Override
                public void loginSuccessFull() {
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Same rebuild as the logout path: detach then attach, which runs
                                // onCreateView again on the same instance while the fragment is
                                // visible.
                                Fragment currentFragment = getFragmentManager().findFragmentByTag("homeFragment");
                                if (currentFragment.isVisible()) {
                                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                    fragmentTransaction.detach(currentFragment);
                                    fragmentTransaction.attach(currentFragment);
                                    fragmentTransaction.commit();
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Public way for other classes to send download progress and completion callbacks back to this
     * fragment.
     */
    public void setOnMagazineContentDownloadListener() {
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
    }

    /**
     * Working list of magazine_detail_screen. It is overwritten with whichever cached list
     * (downloaded, last added, personal or a store's) is being searched for an edition id.
     */
    List<MagazineDetailDto> magazine = new ArrayList<>();
    /**
     * The list from the most recent one-argument Onmagazineloaded. It is the same object as that
     * callback's argument.
     */
    List<MagazineDetailDto> all_magazines=new ArrayList<>();
    /**
     * Measured height of a tile label, taken right after the tile is added. The view has not been
     * laid out yet at that point, so getHeight returns 0 unless layout has already run.
     */
    int hlv_height=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs before inflating so the layout's strings resolve in the language saved in
        // preferences.
        setLocale();
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        Log.d("mytag", "onCreateView:HomeFragment");
        Log.e("mytag","onCreateView Home");
        final View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Inflater from the activity, kept for rows built later in callbacks: personal rows and
        // feed blocks.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        view1 = view;
        // Saved state and the parent container are kept in fields, but nothing else in this class
        // reads them.
        savedState=savedInstanceState;
        this.container = container;
        Log.e("mytag","onCreateView Home::"+savedState );

        // Login and logout callbacks are registered on every view build, so each rebuild replaces
        // the previous registration with one bound to this instance.
        setOnLogoutListner();
        // Must come before any tile is drawn, because setValidText iterates
        // previouslyDownloadedMagazines with no null check.
        updatePreviouslyDownloadedMagazines();
        homeFragment = this;
        // Detach and attach run onCreateView again on the same instance, so the counters are reset
        // here. Title ids restart at 1 and image ids at 25001, and store slot counting starts
        // again at 0.
        Count = 0;
        count = 0;
        imageCount = 25000;
        // Tells the onResume that directly follows creation to skip its detach and attach rebuild.
        viewJustCreated = true;
        // Feed blocks from onFeedApiLoaded and onFeedListApiLoaded are appended to this container
        // in arrival order.
        feedApiLinearLayout= view.findViewById(com.example.nmcore.R.id.feedApiLinearLayout);

        mViewFlipper = view.findViewById(R.id.view_flipper);
        ll_read_further = view.findViewById(R.id.ll_red_further);
        ll_last_added = view.findViewById(R.id.ll_last_added);
        ll_all_magazine = view.findViewById(R.id.ll_all_magazine);
        ll_all_stores_list = view.findViewById(R.id.ll_all_stores_list);
        main_read_further = view.findViewById(R.id.main_read_further);
         liniar_layout_parent = view.findViewById(R.id.liniar_layout_parent);
        main_subscription = view.findViewById(R.id.main_subscription);
        last_add_linear = view.findViewById(R.id.last_add);
        ll_personal_list = view.findViewById(R.id.personal_list);
        main_all_magazine = view.findViewById(R.id.main_all_magazine);
        read_futher_item_more = view.findViewById(R.id.red_futher_item_more);
        subscription_more = view.findViewById(R.id.subscription_more);
        read_further_more = view.findViewById(R.id.read_further_more);
        shadow_divider = view.findViewById(R.id.shadow_divider);
        progresshome= view.findViewById(R.id.progresshome);
        ll_continue_reading= view.findViewById(R.id.continue_reading);
        ll_home_placeholder_claimed= view.findViewById(R.id.home_placeholder_claimed);
        ll_download_placeholder= view.findViewById(R.id.ll_download_placeholder);

        tv_claim_your_first_edition=view. findViewById(R.id.claim_your_first_edition);
        ll_continue_read= view.findViewById(R.id.ll_continue_read);

        // ORs the underline flag into the existing paint flags, so other flags such as
        // anti-aliasing stay set.
        tv_claim_your_first_edition.setPaintFlags(tv_claim_your_first_edition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        try {
            // The login state is read when the link is tapped rather than when the view is built,
            // so a login made after the screen was drawn is seen.
            tv_claim_your_first_edition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                    Voucher_Dailog_fragment newFragment = new Voucher_Dailog_fragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // On a positive claim, if KIWIConstants.ClaimLoginRequired is set and the user
                    // is not logged in, only a login-required message is shown. Otherwise the
                    // screen is rebuilt and the voucher result is processed.
                    newFragment.setOnVoucherPositiveClaimListner(new Voucher_Dailog_fragment.VoucherPositiveClaimListner() {
                        @Override
                        public void OnPositiveButtonClicked(Voucher response) {
                            Log.d("mytag", "OnPositiveButtonClicked: Claim");
                            if (KIWIConstants.ClaimLoginRequired) {
                                if (loggedIn) {
                                    // The rebuild is queued first, then
                                    // startPositiveButtonClickedListner records the claimed
                                    // edition and shows the confirmation dialog.
                                    refreashFragment();
                                    startPositiveButtonClickedListner(response);
                                } else {
                                    // Uses the static MuPDFActivity.context for resources and for
                                    // the dialog, not this fragment's context.
                                    showLoginRequiredDialog((MuPDFActivity.context.getResources().getString(R.string.claim_login_required_string)));
                                }
                            } else {
                                refreashFragment();
                                startPositiveButtonClickedListner(response);
                            }

                        }
                    });
                    // The dialog transaction is started from this fragment's manager. It commits
                    // when show runs, after the claim listener has been attached.
                    newFragment.show(transaction, "login_dialog");
                }
            });
        }catch (Exception exc){
            Log.e("mytag","HomeFrgamnent:claimEditionPlaceholder"+exc.getMessage());
        }

        // The read-further section starts hidden or visible from a build flag. set_read_further
        // hides it again when there are no downloads.
        if(KIWIConstants.hideHomeReadFurther){
            main_read_further.setVisibility(View.GONE);
        }else{
            main_read_further.setVisibility(View.VISIBLE);
        }

        // When the placeholder is turned off, its children are removed rather than the container
        // hidden, so the container stays in the layout but is empty.
        if(KIWIConstants.home_ShowPlaceholder_PersonalOffer){
            ll_home_placeholder_claimed.setVisibility(View.VISIBLE);
        }else{
            ll_home_placeholder_claimed.removeAllViews();
        }

        if(KIWIConstants.home_ShowPlaceholder_Continuereading){
            ll_download_placeholder.setVisibility(View.VISIBLE);
        }else{
            ll_download_placeholder.removeAllViews();
        }


        // Tapping the download-progress strip opens the download manager dialog.
        progresshome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchDownloadManager();
            }
        });


       textremaining= view.findViewById(R.id.textremaining);
        progressloader=view.findViewById(R.id.progressloader);

        setup = Core.getInstance().getCoreSetup();


        // Requests the home banner feed. The response arrives in onFeedApiLoaded, which may then
        // also request the vertical feed list on tablets.
        if (KIWIConstants.homeFeedBannerList) {
            String url = CoreApiConstants.feedApiCategoryHome(setup.getVariableStoreMainKey(),
                    3, 0, CoreConstant.UseArticleType.getValue(), "", getContext());
            Log.e("FeedAPI Url :==> ",url);
            DynamicPage.getfeedapiHome(url,this);
        }

        TextView homeTitle = view.findViewById(R.id.home_title);
        TextView homeTitleSecond =view. findViewById(R.id.home_title_Second);

        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        // Moves sections within the parent layout by child index: it removes the child at index 6,
        // then inserts main_read_further at index 3 and ll_continue_reading at index 5. The
        // indices refer to the child order in fragment_home, so changing that layout's order
        // changes what moves here.
        if (KIWIConstants.showDownloadedContentAtBegining){
            liniar_layout_parent.removeViewAt(6);
            liniar_layout_parent.addView(main_read_further,3);
            liniar_layout_parent.addView(ll_continue_reading, 5);
        }

        // With one font every label uses the regular face. With two or more, the home title uses
        // the bold face and the other labels use the regular face.
        if (fontChangeCore) {
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    textRegular(read_futher_item_more);
                    textRegular(homeTitle);
                    textRegular(subscription_more);
                } else {
                    textRegular(read_futher_item_more);
                    textBold(homeTitle);
                    textRegular(subscription_more);
                }
            }
        }
        // The second title always uses the regular face whenever any font is configured.
        if (fontChangeCore){
            if (fontsListCore.length > 0) {
                textRegular(homeTitleSecond);
            }
        }

        if (CoreConstant.ShadowsDisabled) {
            shadow_divider.setVisibility(View.GONE);
        }

        read_futher_item_more.setText(getResources().getString(R.string.more));
        subscription_more.setText(getResources().getString(R.string.more));
        subscription_more.setOnClickListener(this);
        read_futher_item_more.setOnClickListener(this);


        // When online, ads are fetched first and the flipper is built once they arrive. When
        // offline, it is built at once from whatever AdManager already holds. Any exception from
        // either path is only printed.
        try {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                AdManager.loadAdsLate(new AdLoadedListener() {
                    @Override
                    public void onLoadCompleted() {
                        try {
                            initView(view);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                initView(view);
            }
        } catch (Exception e) {
                 e.printStackTrace();
        }
        // Starts the delayed personal-list request when online and logged in. When offline it
        // shows the no-internet alert, which storeLoadingAPICalls may show again on its offline
        // path.
        isLoggedIn();

        // Starts the store, route and last-added requests, or draws the cached stores when
        // offline.
        storeLoadingAPICalls();

        int categoryCount = CoreConstant.categories.length;

        // On notification bundle work
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            isFromNotification=true;
            editionID = bundle.getString("editionID");
            Log.d("mytag", "onCreateView: Home editionID:"+editionID);
            if (!editionID.isEmpty()) {
                if(!KIWIConstants.showNewSingleBrandView) {
                    magazine_detail_screen(editionID, true,false);
                }
            }
        }
        // After the store requests have started: request the top and bottom ad slots, draw the
        // downloaded-editions rows, then delete downloads older than the configured age. A
        // deletion queues a rebuild of this fragment.
        getNewAdPositions();
        set_read_further();
        deleteDownloadedMagazinesData();
        return view;
    }
    /**
     * Row views that were added for "latest", "personal" and "all_stores". removeContainsTag and
     * startCachedLoading use this list to take rows off last_add_linear before they are rebuilt.
     */
    ArrayList<View> v=new ArrayList<>();
    /**
     * Collects each store's magazine list under its index as a string ("0", "1", …) until every
     * store has answered. Then the rows are drawn in index order and the map is cleared.
     */
    Map<String, List<MagazineDetailDto>> dictionary=new HashMap<>();
   /**
    * A null response does nothing. Otherwise the ID of the first voucher item, if the response has
    * any items, is saved as the claimed edition, and the confirmation dialog is shown even when
    * there are no items. Any exception is logged.
    */
   void startPositiveButtonClickedListner(Voucher response) {

        try {
            Log.d("mytag", "startPositiveButtonClickedListner: ");
            if (response != null) {

                if (response.dataItems!=null){
                    if (response.dataItems.size()>0){
                        Log.d("mytag", "startPositiveButtonClickedListner: "+response.dataItems.size());
                        DataItemsVoucher dataItemsVoucher=response.dataItems.get(0);
                        Log.d("mytag", "startPositiveButtonClickedListner: dataItemsVoucher ID::"+dataItemsVoucher.ID);
                        Log.d("mytag", "startPositiveButtonClickedListner: dataItemsVoucher Title::"+dataItemsVoucher.Title);
                        FileUtility.saveClaimedEdition(MuPDFActivity.context,dataItemsVoucher.ID);
                    }
                }else{
                    Log.d("mytag", "startPositiveButtonClickedListner: dataItemsVoucher Null..");
                }

                Voucher_Positive_Dailog_fragment newFragment = new Voucher_Positive_Dailog_fragment(response);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                newFragment.show(transaction, "login_dialog");
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "startPositiveButtonClickedListner: EXC: "+e);
        }


    }

    /**
     * Builds the dialog on the static MuPDFActivity.context. That context must be a live activity
     * for show to succeed. The OK button only dismisses the dialog.
     */
    private void showLoginRequiredDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MuPDFActivity.context);

        alertDialogBuilder.setMessage(message);

        alertDialogBuilder.setPositiveButton(MuPDFActivity.context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();

                    }
                });
        alertDialogBuilder.show();

    }

    /**
     * Rebuilds the screen twice: once through this fragment's own manager and once through the
     * fragment found under the "homeFragment" tag in the activity's manager. If
     * CoreConstant.reloadEditions is set, it also reloads the stores and clears that global flag
     * so the next rebuild does not reload again.
     */
    void refreashFragment(){
        //refreshing fragment..
        try {
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction ();
            mFragmentTransaction.detach(HomeFragment.this).attach(HomeFragment.this).commit();
            if (getActivity() != null) {
                Log.d("mytag", "onRefresh: Home Reloading fragment.. ");
                Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentByTag("homeFragment");
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.detach(currentFragment);
                fragmentTransaction.attach(currentFragment);
                fragmentTransaction.commit();
            }else{
                Log.d("mytag", "onRefresh: Home getActivity NULL ");
            }

            if (CoreConstant.reloadEditions){
                Log.d("mytag", "onResume: Home Reloading editions.... ");
                storeLoadingAPICalls();
                CoreConstant.reloadEditions=false;
            }

        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "onResume: Home Exc:"+e);
        }
    }

  /**
   * Fetches build numbers and decides whether to rebuild. On the first run, marked by a preference
   * flag, the values are stored, the flag is cleared, and the screen is rebuilt. On later runs it
   * rebuilds only when the update number is above the stored one. With stored 4, a reply of 5 is
   * stored and triggers a rebuild, while a reply of 4 only logs.
   */
  private void getDataBuildVersion() {
    Log.d("mytag", "Inside: DataBuildVersion :");
    try {
      String key = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
      if (InternetUtility.isInternetAvailable(getContext())) {
        APIService service = APIClient.getRetrofit().create(APIService.class);
        Call<List<DataBuild>> call1 = service.getDataBuildList(key, "1");
        call1.enqueue(new Callback<List<DataBuild>>() {
          @Override
          public void onResponse(Call<List<DataBuild>> call, Response<List<DataBuild>> response) {

            if (response.isSuccessful()) {
              dataBuildList = response.body();
              Log.d("mytag", "getDataBuildVersion DataBuildResponse :" + gson.toJson(dataBuildList));
              Log.d("mytag", "getDataBuildVersion DataBuildResponseURL :" + call.request().url());
              // Every entry is handled in turn. The first-run flag is cleared on the first entry,
              // so any later entries go through the comparison branch.
              for (int i = 0; i < dataBuildList.size(); i++) {
                try {
                  boolean isFirst = SharedPreferenceManager.getDataBuildIsFirst(getContext());
                  if (isFirst) {
                    dataBuildUpdate = dataBuildList.get(i).getDatabuildUpdate();
                    dataBuildNew = dataBuildList.get(i).getDatabuildNew();
                    Log.d("mytag", "getDataBuildVersion DataBuildUpdate :" + dataBuildUpdate);
                    Log.d("mytag", "getDataBuildVersion DataBuildNew :" + dataBuildNew);
                    SharedPreferenceManager.setDataBuildIsFirst(getContext(), false);
                    SharedPreferenceManager.setDataBuildUpdate(getContext(), dataBuildUpdate);
                    SharedPreferenceManager.setDataBuildNew(getContext(), dataBuildNew);
                    Log.d("mytag", "getDataBuildVersion DataBuildUpdateshrdpref :" + SharedPreferenceManager.getDataBuildUpdate(getContext()));
                    Log.d("mytag", "getDataBuildVersion DataBuildNewshrdpref :" + SharedPreferenceManager.getDataBuildNew(getContext()));
                    refreashFragment();
                  } else {
                    dataBuildUpdate = dataBuildList.get(i).getDatabuildUpdate();
                    dataBuildNew = dataBuildList.get(i).getDatabuildNew();
                    // Compares the boxed number by unboxing it. A null update number throws here,
                    // which is caught and logged for this entry only.
                    if (dataBuildUpdate > SharedPreferenceManager.getDataBuildUpdate(getContext())) {
                      Log.d("mytag", "getDataBuildVersion DataBuildUpdate :" + dataBuildUpdate);
                      Log.d("mytag", "getDataBuildVersion DataBuildNew :" + dataBuildNew);
                      SharedPreferenceManager.setDataBuildUpdate(getContext(), dataBuildUpdate);
                      SharedPreferenceManager.setDataBuildNew(getContext(), dataBuildNew);
                      Log.d("mytag", "getDataBuildVersion SP DataBuildUpdate :" + SharedPreferenceManager.getDataBuildUpdate(getContext()));
                      Log.d("mytag", "getDataBuildVersion SP DataBuildNew :" + SharedPreferenceManager.getDataBuildNew(getContext()));
                      refreashFragment();
                    } else {
                      Log.d("mytag", "getDataBuildVersion DataBuildUpdate :" + SharedPreferenceManager.getDataBuildUpdate(getContext()));
                      Log.d("mytag", "getDataBuildVersion DataBuildNew :" + SharedPreferenceManager.getDataBuildNew(getContext()));
                    }
                  }
                } catch (Exception e) {
                  Log.d("mytag", "onResponse getDataBuildVersion dataBuildList EXC:::: " + e );
                }
              }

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
   * Draws store tiles from the cached store list and, when LastAddedDataShow is set, the cached
   * last-added row. Store ids must parse as integers. A NumberFormatException ends the loop early
   * and is logged by the outer catch.
   */
  private void loadStoresFromLocal() {
    try {
      Log.d("mytag", " insideLoadStoresFromLocal");
      mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
      if (mStoresList != null) {
        Log.d("mytag", "LoadStoresFromLocal: " + mStoresList.size());
        for (int i = 0; i < mStoresList.size(); i++) {
          // Tracks the smallest numeric storeId and its index. For ids "12", "7" and "9" it ends
          // with last_add 7 and position 1.
          if (i == 0) {
            last_add = Integer.parseInt(mStoresList.get(i).storeId);
          } else {
            if (Integer.parseInt(mStoresList.get(i).storeId) < last_add) {
              position = i;
              last_add = Integer.parseInt(mStoresList.get(i).storeId);
            }
          }
          ll_all_magazine.removeAllViews();
          FileUtility.getmagazine(getActivity(), i);
          set_all_magazine(ll_all_magazine, i);
        }
        List<MagazineDetailDto> magazinelast_addedList = FileUtility.getmagazine_lastadded(getActivity());
        if (magazinelast_addedList != null) {
          if (LastAddedDataShow) {
            setdata(magazinelast_addedList);
          }
        }
      }
    } catch (Exception e) {
      Log.e("mytag", " loadStoresFromLocal" + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * Adds the single-brand detail page over the content area with the edition object, position,
   * index and type in its arguments. It is put on the back stack under "sbDetail". Nothing happens
   * if that page is already the current fragment there. A null pos throws when unboxed and the
   * exception is logged.
   */
  private void openNewSingleBrandEditionDetail(Integer pos, int Index, MagazineDetailDto magazineDetailDto, String Type) {
    try {
      Fragment sbDetailFrag = new SigleBrandDetailFragment();
      FragmentManager fragManager = getActivity().getSupportFragmentManager();
      Fragment currentFragment = fragManager.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
      Bundle bundle = new Bundle();
      bundle.putSerializable("MagazineDetailObj", magazineDetailDto);
      bundle.putInt("POS", pos);
      bundle.putInt("Index", Index);
      bundle.putString("Type", Type);
      if (!(currentFragment instanceof SigleBrandDetailFragment)) {
        FragmentTransaction fragTransaction = fragManager.beginTransaction();
        sbDetailFrag.setArguments(bundle);
        fragTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), sbDetailFrag);
        fragTransaction.addToBackStack("sbDetail");
        fragTransaction.commit();
      }


    } catch (Exception ex) {
      ex.printStackTrace();
      Log.d("mytag", "openEditionDetailSingleBrand: Exc: " + ex);
    }
  }

  /**
   * Starts loading stores and other home data along one of three paths: first-row-only mode,
   * online, or offline. LastAddedDataShow is reset from its build constant first, because the
   * offline and callback paths read this field.
   */
  private void storeLoadingAPICalls() {
    LastAddedDataShow = KIWIConstants.LastAddedDataShow;
    Log.d("mytag", "onCreateView: showOnlyFirstHorizontalListInHomeOfEdititesScreen: " + CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()));
    if (KIWIConstants.showOnlyFirstHorizontalListInHomeOfEdititesScreen) {
      Log.d("mytag", "onCreateView: IF showOnlyFirstHorizontalListInHomeOfEdititesScreen " + CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()));
      main_all_magazine.setVisibility(View.GONE);
      // First-row-only mode loads stores whatever the connection state. It uses its own listener,
      // so onStoreLoaded on this class is not called. The result is cached, read back, drawn from
      // cache, and then initializeApiCall narrows the list to the first store.
      Store.startLoadingStoresInThread(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), new Store.OnStoreLoadedListener() {
        @Override
        public void onStoreLoaded(List<StoreDto> storeList) {
          try {
            if (storeList != null) {
              FileUtility.writeStores(getContext(), storeList);
              Log.e("home", "onStoreLoaded: Home ::" + storeList.size());
              for (int i = 0; i < storeList.size(); i++) {
                Log.d("write", "onStoreLoaded: " + storeList.get(i).storeTitle);
              }
              mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
              startCachedLoading();
            } else {
              Log.e("home", "onStoreLoaded: ELSE  writeStores" + storeList);
              mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
              startCachedLoading();
            }
            Log.d("mytag", "onStoreLoaded: mStoresList:: " + mStoresList.size());
            initializeApiCall();

          } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "onStoreLoaded: EXC:::" + ex);
          }
        }
      });
    } else {
      // Online path. Stores go to onStoreLoaded, routes load when Routeshow is set, and the
      // last-added list goes to onLastDataLoaded. With ShowAllEditionData set the last-added URL
      // is built with an empty filter; otherwise it is built with "latest".
      if (InternetUtility.isInternetAvailable(getActivity())) {
        Log.e("mytag", "Store Loading:" + CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()));
        Store.startLoadingStoresInThread(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), this);
        if (KIWIConstants.Routeshow) {
          Log.d("mytag", "onCreateView: RouteShow::" + CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
          Route.startLoadingRoutesInThread(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
        }
        if (LastAddedDataShow) {
          Log.d("mytag", "onCreateView: LastAddedDataShow::" + CoreApiConstants.getLastaddedURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "latest"));
          if (KIWIConstants.ShowAllEditionData) {
            Store.startLoadingLastaddedInThread(CoreApiConstants.getLastaddedURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), ""), this);
          } else {
            Store.startLoadingLastaddedInThread(CoreApiConstants.getLastaddedURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "latest"), this);
          }
        }
        // The progress dialog is only shown when the all-magazines row is in use and the build
        // flag asks for it. The loaded callbacks dismiss it.
        if (KIWIConstants.hideAllMagazine) {
          main_all_magazine.setVisibility(View.GONE);
        } else {
          if (KIWIConstants.showProgressDialogInHomeFragment) {
            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);
          }
        }
      } else {
        // Offline path. It draws one tile per cached store and the cached last-added row, and
        // always shows the no-internet alert, even when cached data was drawn.
        mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
        if (mStoresList != null) {
          Log.d("mytag", "onCreateView: Else Offline: " + mStoresList.size());
          ll_all_magazine.removeAllViews();
          for (int i = 0; i < mStoresList.size(); i++) {
            if (i == 0) {
              last_add = Integer.parseInt(mStoresList.get(i).storeId);
            } else {
              if (Integer.parseInt(mStoresList.get(i).storeId) < last_add) {
                position = i;
                last_add = Integer.parseInt(mStoresList.get(i).storeId);
              }
            }
            FileUtility.getmagazine(getActivity(), i);
            set_all_magazine(ll_all_magazine, i);
          }
          List<MagazineDetailDto> magazinelast_addedList = FileUtility.getmagazine_lastadded(getActivity());
          if (magazinelast_addedList != null) {
            if (LastAddedDataShow) {
              setdata(magazinelast_addedList);
            }
          }
        }
        CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
      }
    }
  }


  /**
   * Deletes downloads by age according to KIWIConstants.deleteDownloadsSetting. The setting is
   * compared, ignoring case, with the localized "never", "week" and "month" strings. Week means 7
   * days and month 30 days. Any other value deletes nothing. Each deletion queues a detach and
   * attach of this fragment.
   */
  private void deleteDownloadedMagazinesData() {
    try {
      downloadedMagzinesforDelete = FileUtility.getDownloadedMagazineList(getActivity());
      // Logs only the size and the first entry's download date, for diagnostics.
      if (downloadedMagzinesforDelete != null && downloadedMagzinesforDelete.size() > 0) {
        Log.d("mytag", "deleteDownloadedMagazinesData: Size::" + downloadedMagzinesforDelete.size());
        Log.d("mytag", "deleteDownloadedMagazinesData: Date::" + downloadedMagzinesforDelete.get(0).dowloadedDate);
      }
      if (downloadedMagzinesforDelete != null && !KIWIConstants.deleteDownloadsSetting.equalsIgnoreCase(getResources().getString(R.string.str_never)) && downloadedMagzinesforDelete.size() > 0) {
        if (KIWIConstants.deleteDownloadsSetting.equalsIgnoreCase(getResources().getString(R.string.str_week))) {
          for (int i = 0; i < downloadedMagzinesforDelete.size(); i++) {
            calculateDateDifference(i, 7);
          }
        } else if (KIWIConstants.deleteDownloadsSetting.equalsIgnoreCase(getResources().getString(R.string.str_month))) {
          for (int i = 0; i < downloadedMagzinesforDelete.size(); i++) {
            calculateDateDifference(i, 30);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Age is measured against the date saved in preferences, not the device clock. Both dates use
   * the pattern dd-MM-yyyy HH:mm. Division truncates: a gap of 167 hours gives Days 6 and a week
   * setting keeps the edition, while 168 hours gives 7 and deletes it. A date that fails to parse
   * is logged and the edition is kept.
   */
  private void calculateDateDifference(int pos, int totalDays) {
    try {
      SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy HH:mm");
      Date Date1 = simpleDate.parse(downloadedMagzinesforDelete.get(pos).dowloadedDate);
      Date Date2 = simpleDate.parse(SharedPreferenceManager.getSavedDate(getActivity()));
      long millis = Date2.getTime() - Date1.getTime();
      long seconds = millis / 1000;
      long Hours = seconds / (60 * 60);
      long Days = Hours / (24);
      Log.d("mytag", "calculateDateDifference: Days:" + Days);
      Log.d("mytag", "calculateDateDifference: hours:" + Hours);
      if (Days >= totalDays) {
        removeMagazineData(downloadedMagzinesforDelete, pos);
      }
    } catch (ParseException e) {
      e.printStackTrace();
      Log.d("mytag", "calculateDateDifference: " + e);
    } catch (Exception e) {
      e.printStackTrace();
      Log.d("mytag", "calculateDateDifference: " + e);
    }
  }

  /**
   * Prepares the per-store magazine loading. It empties mStoresList, and in first-row-only mode
   * keeps just the first cached store. When online it shows the progress dialog and sets
   * magazineUrl for each store in turn. When the list is null it reloads stores and routes
   * instead. When offline it does nothing.
   */
  void initializeApiCall() {
    try {
      if (mStoresList != null) {
        mStoresList.clear();
      }
      List<StoreDto> storeList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
      if (KIWIConstants.showOnlyFirstHorizontalListInHomeOfEdititesScreen) {
        // Throws when there is no cached store list (storeList null). The exception is caught and
        // logged by the catch below.
        if (storeList.size() > 0) {
          mStoresList.add(storeList.get(0));
        }
      }
      if (InternetUtility.isInternetAvailable(getActivity())) {
        if (mStoresList != null) {
          if (mStoresList.size() >= 1) {
            if (KIWIConstants.showProgressDialogInHomeFragment) {
              myLoader = ReaderConstants.showDialog(getActivity());
              myLoader.show();
              myLoader.setCanceledOnTouchOutside(true);
            }
          }
          // Each pass overwrites magazineUrl, so after the loop it holds the URL of the last store
          // only.
          for (int l = 0; l < mStoresList.size(); l++) {
            mStoresList_magazine = mStoresList;
            magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(l).storeKey);
          }
        } else {
          Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), this);
          Route.startLoadingRoutes(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
          if (KIWIConstants.showProgressDialogInHomeFragment) {
            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      Log.d("mytag", "initializeApiCall: Exc::" + ex);
    }
  }

  /**
   * Applies the saved language to both this fragment's resources and the activity's resources, so
   * strings read through either one match. A language that is not recognised still builds a
   * Locale, and resources then fall back to the default strings.
   */
  private void setLocale() {
    String language = SharedPreferenceManager.get_language(getActivity());
    Log.e("MDFK", "set_language: " + language);
    Resources res = getResources();
    Configuration conf = res.getConfiguration();
    Locale locale = new Locale(language);
    conf.setLocale(locale);
    res.updateConfiguration(conf, res.getDisplayMetrics());
    Resources resources = getActivity().getResources();
    Configuration configuration = resources.getConfiguration();
    configuration.setLocale(locale);
    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
  }


  /**
   * Reads the bold face from fontsListCore entry 1, which throws ArrayIndexOutOfBoundsException
   * when only one font is configured. A missing asset makes createFromAsset throw.
   */
  private void textBold(TextView textView) {
    Typeface tpb2 = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]);
    textView.setTypeface(tpb2);
  }

  /**
   * Reads the regular face from fontsListCore entry 0. Callers only reach this when at least one
   * font is configured.
   */
  private void textRegular(TextView textView) {
    Typeface tpb2 = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]);
    textView.setTypeface(tpb2);
  }

  /**
   * When online and logged in with the personal-list flag on, a background thread waits 3100 ms
   * and then requests the personal list. When offline it shows the no-internet alert instead.
   */
  private void isLoggedIn() {
    if (InternetUtility.isInternetAvailable(getActivity())) {
      boolean loggedIn = SharedPreferenceManager.loggedIn(getActivity());
      Log.e("HomeFragment", "LoggedIn " + loggedIn);
      if (loggedIn) {
        // check if we have to show personal list
        if (KIWIConstants.getPersonalisedList) {
          Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
              // The 3100 ms pause runs on its own thread, so the main thread is not blocked. The
              // request then starts from that thread.
              SystemClock.sleep(3100);
              get_personal_list(String.valueOf(CoreConstant.StoreListMode));
            }
          });
          thread.start();
        }
      }

    } else {
      CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
    }
  }

  /**
   * The list mode is lowercased before it is put into the URL. The response arrives in
   * onPersonaLsitloaded.
   */
  private void get_personal_list(String s) {
    Store.startLoadingPersonalThread(CoreApiConstants.getPesonlaListData(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
        s.toLowerCase()), this);
  }

    /**
     * Fills the read-further and continue-reading rows from the downloaded list and hides the
     * download placeholder. With no downloads, both sections are hidden instead. Calling it again
     * on filled rows only appends editions beyond the rows' current tile count.
     */
    private void set_read_further(){
        try {
            read_further_list= FileUtility.getDownloadedMagazineList(getActivity());
            if (read_further_list!=null && read_further_list.size()>0){
                Log.d("mytag", "set_read_further:read_further_list: "+read_further_list.size());
                setdata_common(read_further_list,ll_read_further);
                setdata_common(read_further_list,ll_continue_read);
                ll_download_placeholder.setVisibility(View.GONE);
                ll_continue_reading.setVisibility(View.VISIBLE);
            }else {
                Log.d("mytag", "set_read_further:read_further_list: NULL");
                main_read_further.setVisibility(View.GONE);
                ll_continue_reading.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "set_read_further: EX: "+e);
        }
    }
    /**
     * Appends one tile for the store at position to the given row. Its tag "position,all" sends a
     * tap to the "all" branch of onClick. The cover image is looked up by the id taken from the
     * store thumbnail's URL path.
     */
    private void set_all_magazine(final LinearLayout ll, int position) {
        Log.d("mytag", "set_all_magazine: Display Matrix:"+ CommonUtilityKIWI.getDisplayMetrics(getActivity()));
        try {

                View  view;
                // The cell layout follows homeFragmentOnlyImageCell, but when
                // homeAllMagazineImageCell is false the full item layout is used regardless.
                if(!KIWIConstants.homeFragmentOnlyImageCell) { view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null); }
                else { view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null); }

                if(!KIWIConstants.homeAllMagazineImageCell) { view = (LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null)); }

                RelativeLayout rl_kiwi_magazine = view.findViewById(R.id.rl_kiwi_magazine);
                ImageView ivImageCover = view.findViewById(R.id.list_item_hlv);

                // Removing the background also zeroes the cover's margins, so the image fills the
                // cell edge to edge.
                if (KIWIConstants.RemoveBackgroundMagazines) {
                    rl_kiwi_magazine.setBackgroundResource(0);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImageCover.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0); // Left, Top, Right, and Bottom margins
                    ivImageCover.setLayoutParams(layoutParams);
                }

                RelativeLayout r=view.findViewById(R.id.relativeLayout_item);
                RelativeLayout rl=view.findViewById(R.id.rl_listview_item);
                RelativeLayout rl2=view.findViewById(R.id.rl_bg_color);

                    TextView text_bg = view.findViewById(R.id.padding);
                    TextView text_bold = view.findViewById(R.id.hlv_item_text_type);

                // Custom titles are split by CommonUtilityKIWI and coloured with the two custom
                // title colours through HTML, then centred.
                if (KIWIConstants.showMagazinecustomTitles){

                    String storeColorTitle= CommonUtilityKIWI.setCustomTitle(mStoresList.get(position).storeTitle);
                    text_bold.setText(Html.fromHtml(CommonUtilityKIWI.getColorHTML(storeColorTitle,getResources().getString(R.color.custom_title_color1),getResources().getString(R.color.custom_title_color2))));

                    text_bold.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

                    Log.d("mytag", ": Download showMagazinecustomTitles.....");

                }else {
                    text_bold.setText(mStoresList.get(position).storeTitle);
                }

                text_bg.setVisibility(View.GONE);
                if(fontChangeCore) {
                    if (fontsListCore.length > 0) {
                        if (fontsListCore.length == 1) {
                            textRegular(text_bg);
                            textRegular(text_bold);
                        } else {
                            textRegular(text_bg);
                            textRegular(text_bold);
                        }
                    }
                }

                // Example: store 2 gets the tag "2,all". onClick splits on the comma and opens the
                // detail screen for store index 2.
                String finalId = position + ",all";
                r.setTag(finalId);
                r.setOnClickListener(HomeFragment.this);

                rl2.setVisibility(View.GONE);

                final String image_url = mStoresList.get(position).thumbnail;
                Log.e("mStoresList","storeTitle : "+mStoresList.get(position).storeTitle);
                Log.e("mStoresList","image url : "+image_url);

                // If the thumbnail URL cannot be parsed, the image id stays empty and the
                // cached-image loader is called with an empty id.
                String img_id = "";
                    try {
                        img_id = getIdFromExisitingUrl(image_url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "set_all_magazine: Img EX:"+e);
                    }

                CommonUtilityKIWI.cacheLoadingImage(getActivity(), img_id, ivImageCover);

                Log.d("mytag", "set_all_magazine: ChildViews:"+ll.getChildCount());
                // Tiles are appended, so the order of calls decides the order of the store tiles.
                ll.addView(view);
                Log.d("mytag", "set_all_magazine: view Added..!!");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "set_all_magazine: Exc::"+e);
        }
    }
    /**
     * Returns the second segment of the URL path. For the path /thumbs/42/cover.png, splitting on
     * "/" gives "", "thumbs", "42", "cover.png", and index 2 is "42". A malformed URL throws
     * MalformedURLException, and a path with fewer than two segments throws
     * ArrayIndexOutOfBoundsException.
     */
    String getIdFromExisitingUrl(String url) throws Exception{
        String id="";
        URL u = new URL(url);
        String path = u.getPath();
        String[] array = path.split("/");
        id = array[2];
        Log.d("pathing",id+" ");
        return id;
    }


    /**
     * Appends tiles only for entries past the row's current child count. The first call on an
     * empty row adds all of them, and a repeat call adds only new downloads. Each tile gets a
     * unique title id and image id, a download-status label, a delete button carrying its list
     * index, and a cover that opens the detail page.
     */
    private void setdata_common(final List<MagazineDetailDto> magazineData, final LinearLayout ll) {
        View view;
        int loop= ll.getChildCount();
        final int max= magazineData.size();
        // If the list is no longer than the row's children, the loop does not run. A row of 5
        // tiles and a list of 5 adds nothing.
        for(int i = loop; i< max; i++){
            if(!KIWIConstants.homeFragmentOnlyImageCell) view=LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            else  view= LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            Count++;
            imageCount++;

            // getDrawable(int) on Resources is the older API without a theme. The transparent
            // drawable lets the row's background show through.
            view.setBackground(getResources().getDrawable(R.drawable.transaparent));
            // The tile joins the row before its label is drawn, so setValidText can find the label
            // by id through the activity once the row is attached to the window.
            ll.addView(view);
            RelativeLayout rl_kiwi_magazine = view.findViewById(R.id.rl_kiwi_magazine);
            ImageView ivImageCover = view.findViewById(R.id.list_item_hlv);

            if (KIWIConstants.RemoveBackgroundMagazines) {
                rl_kiwi_magazine.setBackgroundResource(0);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImageCover.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0); // Left, Top, Right, and Bottom margins
                ivImageCover.setLayoutParams(layoutParams);

            }

            final TextView hlv_item_text_type = view.findViewById(R.id.hlv_item_text_type);
            // The title gets the next value of Count. That id is what checkDownloadingStatus
            // passes on as the price view id.
            hlv_item_text_type.setId(Count);
            TextView hlv_item_text_bg = view.findViewById(R.id.hlv_item_text_bg);
            if(fontChangeCore) {
                if (fontsListCore.length > 0) {
                    if (fontsListCore.length == 1) {
                        textRegular(hlv_item_text_type);
                        textRegular(hlv_item_text_bg);
                    } else {
                        textRegular(hlv_item_text_type);
                        textBold(hlv_item_text_bg);
                    }
                }
            }

            final ImageView ivImageCover1= view.findViewById(R.id.imageview_bg);
            // The overlay image gets an id from the separate 25000-based counter, so it cannot
            // clash with the title ids.
            ivImageCover1.setId(imageCount);
            RelativeLayout r=view.findViewById(R.id.relativeLayout_item);

            final LinearLayout ll_download = view.findViewById(R.id.ll_download_or_not);
            final String image_url = magazineData.get(i).thumbnail;

            final MagazineDetailDto download_object = magazineData.get(i);
            final LinearLayout ll_loader = view.findViewById(R.id.loader);
            // Sets the tile's label to downloading, read, update, buy or download, and may fetch a
            // fresh price later.
            checkDownloadingStatus(download_object, hlv_item_text_type, hlv_item_text_bg, ivImageCover1, ll, ll_download,hlv_item_text_type.getId(),imageCount,ll_loader);

            hlv_item_text_type.setTag(i+","+"");

            ImageView delete = view.findViewById(R.id.delete_iv);
            ImageView delete_back = view.findViewById(R.id.delete_back);
            delete.setVisibility(View.VISIBLE);
            delete_back.setVisibility(View.VISIBLE);
            // The tag is the index into read_further_list, which is the same list set_read_further
            // passes in, so showDeleteDialog names and removes the right edition.
            delete.setTag(i);
            delete.setOnClickListener(view1 -> {
                int clicked = (int) view1.getTag();
                showDeleteDialog(clicked);
            });
            // tag holds "position,magazineId"
            ivImageCover.setTag(i+","+download_object.id);
            ivImageCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only the magazine id part of the tag is used. The detail lookup then
                        // searches the downloaded list for that id.
                        String[] valueId= ((String) v.getTag()).split(",");
                        String pos= valueId[0];
                        String magid= valueId[1];

                        Log.d("mytag", "onClick: Downloaded Edition.... ");
                        magazine_detail_screen(magid, false,false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // A tag with an empty second part sends a tap to the last branch of onClick, which
            // opens the downloaded edition only when the label is "read".
            ll_download.setTag(i+","+"");
            ll_download.setOnClickListener(this);
            // The cover image is loaded through the image cache by magazine id.
            CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(magazineData.get(i).id), ivImageCover);
        }
    }
    /**
     * Shows a confirmation naming the edition at get_pos_id in read_further_list. Confirming
     * deletes its files and record and rebuilds the screen. Cancelling only closes the dialog.
     */
    private void showDeleteDialog(int get_pos_id) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(),android.R.style.Theme_DeviceDefault_Light_Dialog);
        dialog.setTitle(getActivity().getString(R.string.deletemagazine_title));
        String text= String.format(getActivity().getString(R.string.deletemagazine_confirm), read_further_list.get(get_pos_id).title);
        dialog.setMessage(text);
        dialog.setPositiveButton(getActivity().getString(R.string.deletemagazine_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                removeMagazineData(read_further_list, get_pos_id);
                dialog.cancel();
            }
        });
        dialog.setNegativeButton(getActivity().getString(R.string.deletemagazine_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        dialog.show();
    }

    /**
     * Deletes the edition's folder, removes its record from the downloaded list, then detaches and
     * attaches the fragment so every row is rebuilt without it.
     */
    private void removeMagazineData(List<MagazineDetailDto> downloadedmagazine, int index) {
        MagazineDetailDto magazine = downloadedmagazine.get(index);
        FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazine.id)));
        FileUtility.removeDownloadedMagazine(getActivity(),magazine);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.detach(HomeFragment.this).attach(HomeFragment.this).commit();
    }

    /**
     * Finds which cached list holds the edition id, then opens the detail page with the edition's
     * index in that list and the store loop index. The flags choose the list: personal list when
     * personellist is set, last added when lastadded is set, and the downloaded list when neither
     * is set. If the id is not found anywhere, nothing is opened.
     */
    private void magazine_detail_screen(String magazineid, boolean lastadded,boolean personellist) {
        Log.e("HomeFragment", "Sent MagazineID:" + magazineid);
        Log.e("HomeFragment", " lastAdded type: " + lastadded);
        Log.e("HomeFragment", "personel type: " + personellist);

        // The ad screen counter is bumped on every lookup, and again in call_magazinedetail when
        // the type is "all".
        CoreKIWIActivity.checkAdScreenCount();
        List<StoreDto> store = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
        String type = "all";
        if (store != null) {
            Log.e("HomeFragment", "listing size " + store.size());
            // The loop runs once per cached store. When neither flag is set, every pass searches
            // the same downloaded list. A store's own list is only read when the chosen list is
            // null.
            for (int j = 0; j < store.size(); j++) {

                if (personellist){
                    type = "personel";
                }
                else if (lastadded)
                    type = "lastadded";

                if (!personellist && !lastadded) {
                    /*Cover list*/
                    magazine=  FileUtility.getDownloadedMagazineList(getActivity());
                    Log.e("HomeFragment", "downloaded::"+magazine.size());
                    type = "downloaded";
                } else if (lastadded) {
                    /*Last added*/
                    magazine = FileUtility.getmagazine_lastadded(getActivity());
                } else if (personellist){
                    type = "personel";
                    Log.e("HomeFragment", "personel");
                    magazine = FileUtility.getpersonal_listing(getActivity());
                    Log.e("HomeFragment", "magazine size: "+magazine.size());
                } else {
                    Log.e("HomeFragment", "all");
                    type = "all";
                    magazine = FileUtility.getmagazine(getActivity(), j);
                }


                // Falls back to store j's own list when the chosen list is missing, and marks the
                // type "all".
                if (magazine == null) {
                    Log.e("HomeFragment", "all");
                    type = "all";
                    magazine = FileUtility.getmagazine(getActivity(), j);
                }

                if (magazine != null) {
                    Log.d("mytag", "magazine_detail_screen: magazine Size: "+magazine.size());
                    for (int i = 0; i < magazine.size(); i++) {
                        // Ids are compared as decimal strings, so "42" matches id 42 but "042"
                        // does not.
                        if (String.valueOf(magazine.get(i).id).equals(magazineid)) {
                            Log.e("HomeFragment", "MagazineID" + magazine.get(i).id);
                            call_magazinedetail(i, j, true, lastadded,personellist,type,magazine.get(i));
                            return;
                        }
                    }
                } else {
                    Log.d("mytag", "magazine_detail_screen: Magazine List NULL ");
                }
            }
        }

        // After the store loop, when no store list is cached, a personal-list request searches the
        // personal list directly with store index 0.
        if (personellist && (store == null || store.size()==0)){
            type = "personel";
            List<MagazineDetailDto> personalList = FileUtility.getpersonal_listing(getActivity());
            for (int i = 0; i < personalList.size(); i++) {
                if (String.valueOf(personalList.get(i).id).equals(magazineid)) {
                    Log.e("HomeFragment", "MagazineID" + personalList.get(i).id);
                    call_magazinedetail(i, 0, true, lastadded,personellist,type,personalList.get(i));
                    return;
                }
            }
        }else {
            Log.d("mytag", "magazine_detail_screen: start offline.......");
            type = "downloaded";
            magazine = FileUtility.getDownloadedMagazineList(getActivity());
            Log.e("HomeFragment", "downloaded::"+magazine.size());
            for (int i = 0; i < magazine.size(); i++) {
                if (String.valueOf(magazine.get(i).id).equals(magazineid)) {
                    Log.e("HomeFragment", "MagazineID" + magazine.get(i).id);
                    call_magazinedetail(i, 0, true, false,false,type,magazine.get(i));
                    return;
                }
            }
        }

    }

    /**
     * Chooses how a tile's label is filled. A magazine queued for download (its key is "magazine_"
     * plus the id, for example magazine_42) shows "downloading". A known new price draws the tile
     * with it. Otherwise the base price is drawn at once and, when online, a fresh price is
     * requested 3100 ms later on the main thread.
     */
    private void checkDownloadingStatus(MagazineDetailDto magazine, TextView hlv_item_text_type, TextView hlv_item_text_bg, ImageView ivImageCover, LinearLayout ll, LinearLayout ll_download,int id,int imgid,LinearLayout loader) {
        try
        {
            HashMap<String, String> downloadMagazineHashmap = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            // Handler on the main looper, so the delayed price request goes back to the thread
            // that owns the views.
            final Handler mHandler = new Handler(Looper.getMainLooper());
            if(downloadMagazineHashmap != null && downloadMagazineHashmap.containsKey("magazine_"+magazine.id))
            {
                hlv_item_text_type.setText(R.string.downloading);
                // The same label is set twice; the second call changes nothing.
                hlv_item_text_type.setText(R.string.downloading);
            }
            else
            {
                // A new price of null or "-1" counts as not yet fetched.
                if (magazine.newPrice != null&& !magazine.newPrice .equals("-1")){
                    setValidText(magazine, true, hlv_item_text_type, hlv_item_text_bg, ivImageCover, ll, ll_download,id,imgid);
                }
                else {

                    setValidText(magazine, false, hlv_item_text_type, hlv_item_text_bg, ivImageCover, ll, ll_download,id,imgid);
                    if (InternetUtility.isInternetAvailable(getActivity())){
                        final Thread priceThread = new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        try{
                                            // The delay runs on a separate thread, so building
                                            // many tiles does not block the main thread for 3100
                                            // ms each.
                                            Thread.sleep(3100L);
                                        }catch(InterruptedException e){
                                            e.printStackTrace();
                                        }
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                getUpdatedPrice(magazine, hlv_item_text_type, hlv_item_text_bg, ivImageCover,ll,ll_download,id,imgid);
                                            }
                                        });
                                    }
                                });
                        priceThread.start();
                    }
                }



            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Asks GetPriceService for the current price of one edition. The service gets a Messenger for
     * the handler below. Its reply carries the updated edition and the two view ids, and the
     * handler copies the new price into the original object and redraws the label.
     */
    private void getUpdatedPrice(MagazineDetailDto download_onject, TextView hlv_item_text_type, TextView hlv_item_text_bg, ImageView iv, LinearLayout ll, LinearLayout ll_download,int id,int imgid) {
        // Handler() with no looper binds to the calling thread's looper. This method runs on the
        // main thread through the posted runnable, so replies are handled there.
        final Handler mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                Bundle bundle = msg.getData();
                MagazineDetailDto magazine  = (MagazineDetailDto) bundle.get("download_object");

                // Ids missing from the reply default to -1. findViewById(-1) then finds nothing,
                // and setValidText falls back to the views passed in directly.
                int id = bundle.getInt("id",-1);
                int imgid = bundle.getInt("imgid",-1);

                Log.d("upid", magazine.id + " " + download_onject.id);
                Log.d("upid", magazine.newPrice +" "+ download_onject.newPrice);
                // Copying the price into the original object lets checkDownloadingStatus see a
                // known new price the next time this tile is drawn.
                download_onject.newPrice = magazine.newPrice;
                setValidText(magazine, true, hlv_item_text_type, hlv_item_text_bg, iv, ll, ll_download,id,imgid);
            }
        };
        try{
            final Handler mHandler2 = new Handler(Looper.getMainLooper());
            final Thread priceThread = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The extra thread only posts back to the main thread, so the service
                            // is started from the main thread.
                            mHandler2.post(new Runnable() {
                                @Override
                                public void run() {

                                    try
                                    {
                                        Intent mServiceIntent = new Intent(getContext(), GetPriceService.class);
                                        mServiceIntent.putExtra("messenger", new Messenger(mHandler));
                                        // A magazine position of -1 goes with the request. The
                                        // reply is matched by the passed ids rather than by a list
                                        // position.
                                        mServiceIntent.putExtra("magazine_position", -1);
                                        mServiceIntent.putExtra("download_object", download_onject);
                                        mServiceIntent.putExtra("id",id);
                                        mServiceIntent.putExtra("imgid",imgid);
                                        requireActivity().startService(mServiceIntent);
                                    }
                                    catch(Exception e){

                                    }

                                }
                            });
                        }
                    });
            priceThread.start();
        }
        catch(Exception e){

        }

    }



    /**
     * Sets a tile's label and colour and copies the label into detailsContainer's content
     * description, which onClick compares with the "read" string. Downloaded editions with a
     * matching version show "read" or the title. A version mismatch shows "update". Editions not
     * downloaded show a login, buy or download label, chosen by price. A null magazine or a
     * detached fragment returns at once.
     */
    private void setValidText(final MagazineDetailDto magazine, boolean isNewPrice, TextView magazineTV, TextView priceTV, final ImageView coverIV, LinearLayout magazineContainerMFLL, final LinearLayout detailsContainer, final int priceId, int downloadImageId) {

        if (getActivity() == null || magazine == null)
            return;
        if (!magazine.title.isEmpty()) {
            Log.d("mytag", "setValidText: Title:: " + magazine.title);
        }
        if (KIWIConstants.showMagazinecustomTitles) {
            magazineTV.setLines(2);
            magazineTV.setGravity(Gravity.CENTER);
        }
        final String magazineFolder = CoreConstant.getMagazineFolder(magazine.id);
        final File indexFile = new File(magazineFolder + "/index.xml");
        final File pdfFile = new File(magazineFolder + "/" + magazine.id + ".pdf");
        File versionFile = new File(magazineFolder + "/version.txt");
        String version = null;
        boolean isMagazinePreviouslyDownloaded = false;

        // The downloaded list is read again only when both content files exist, so a download that
        // has just finished is seen without a rebuild.
        if (indexFile.exists() && pdfFile.exists())
            updatePreviouslyDownloadedMagazines();

        if (previouslyDownloadedMagazines.size() > 0) {
            for (MagazineDetailDto magazineDetailDto : previouslyDownloadedMagazines) {
                // Finding the id in the downloaded record is part of the downloaded test. Files
                // alone do not count.
                if (magazine.id == magazineDetailDto.id) {
                    isMagazinePreviouslyDownloaded = true;
                    break;
                }
            }
        }

        // Downloaded means index.xml, <id>.pdf and a record in the downloaded list are all
        // present.
        if (indexFile.exists() && pdfFile.exists() && isMagazinePreviouslyDownloaded) {

            if (versionFile.exists())
                version = FileUtility.readFromFile(versionFile);

            // When version.txt is missing, this branch sets no label and no colour, and the label
            // keeps its layout text.
            if (version != null) {
                // The version file's text is trimmed before parsing, so "3\n" gives 3. Non-numeric
                // text throws NumberFormatException out of this method to the caller's catch.
                int vNum = Integer.parseInt(version.trim());

                // The version in the edition's data must equal the stored version. Either a higher
                // or a lower number shows "update".
                if (magazine.version == vNum) {
                    if (KIWIConstants.CoverMagazineName) {

                        if (magazine.title.isEmpty()) {
                            magazineTV.setText(getString(R.string.read));
                        } else {

                            if (KIWIConstants.showMagazinecustomTitles) {
                                String customTitle = CommonUtilityKIWI.setCustomTitle(magazine.title);

                                String magazineName = CommonUtilityKIWI.getColorHTML(customTitle, getResources().getString(R.color.custom_title_color1), getResources().getString(R.color.custom_title_color2));

                                if (!magazine.title.isEmpty()) {
                                    magazineTV.setText(Html.fromHtml(magazineName));
                                }

                            } else {

                                String titleString = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, magazine.title);
                                Log.d("mytag", "setValidText: titleString::" + titleString);
                                magazineTV.setText(titleString);

                            }
                        }
                    } else {
                        magazineTV.setText(getString(R.string.read));
                    }

                    // The overlay image is found by id through the activity. While the tile is not
                    // yet attached, the cover gets the colour filter instead.
                    ImageView downloadIV = getActivity().findViewById(downloadImageId);

                    if (downloadIV != null) {
                        downloadIV.setColorFilter(getResources().getColor(R.color.download_color));
                    } else {
                        coverIV.setColorFilter(getResources().getColor(R.color.download_color));
                    }
                } else {
                    magazineTV.setText(getString(R.string.update));
                    coverIV.setColorFilter(getResources().getColor(R.color.update_color));
                }
            }
        } else {
            // With validateAPIPrices set, a fetched price replaces the base price. Otherwise the
            // base price is used even after a fetch.
            String price = "";
            if (isNewPrice) {
                if (!CoreConstant.validateAPIPrices)
                    price = magazine.price;
                else
                    price = magazine.newPrice;
            } else {
                price = magazine.price;
            }
            try {

                // The price checks run in order. A negative price gives the login label. A price
                // that is not free gives the buy label. Anything else gives the download label.
                // With OverridePaidMagzines and CoverMagazineName set, the title replaces the
                // label.
                if (magazine.checkNegative(price)) {
                    // The price label is found by the id given to the tile's title view. If that
                    // view is not yet attached, the lookup returns null and the label is written
                    // to magazineTV.
                    TextView priceIv = getActivity().findViewById(priceId);

                    if (fontChangeCore) {
                        if (fontsListCore.length > 0 && fontsListCore.length == 1) {
                            textRegular(priceIv);
                        }
                    }

                    if (KIWIConstants.OverridePaidMagzines) {

                        if (KIWIConstants.CoverMagazineName) {
                            Log.d("mytag", "setValidText: title::: " + magazine.title);
                            Log.d("mytag", "setValidText: storeTitle::: " + magazine.storeTitle);
                            if (magazine.title.isEmpty()) {
                                if (priceIv != null) {
                                    priceIv.setText(getString(R.string.download_login));
                                } else {
                                    magazineTV.setText(getString(R.string.download_login));
                                }
                            } else
                            {
                                if (KIWIConstants.showMagazinecustomTitles)
                                {

                                    if (!magazine.title.isEmpty())
                                    {
                                        String customTitle = CommonUtilityKIWI.setCustomTitle(magazine.title);

                                        String magazineName = CommonUtilityKIWI.getColorHTML(customTitle, getResources().getString(R.color.custom_title_color1), getResources().getString(R.color.custom_title_color2));
                                        Log.d("mytag", "setValidTextDetails:  showMagazinecustomTitles.....");
                                        if (priceIv != null) {
                                            priceIv.setText(Html.fromHtml(magazineName));
                                        } else {
                                            magazineTV.setText(Html.fromHtml(magazineName));
                                        }
                                    }
                                }
                                else
                                {
                                    String titleString = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, magazine.title);
                                    Log.d("mytag", "setValidText: titleString::" + titleString);
                                    if (priceIv != null) {
                                        priceIv.setText(titleString);
                                    } else {
                                        magazineTV.setText(titleString);
                                    }
                                }
                            }
                        } else {
                            if (priceIv != null) {
                                priceIv.setText(getString(R.string.download_login));
                            } else {
                                magazineTV.setText(getString(R.string.download_login));
                            }
                        }
                    } else {
                        if (priceIv != null) {
                            priceIv.setText(getString(R.string.download_login));
                        } else {
                            magazineTV.setText(getString(R.string.download_login));
                        }
                    }
                } else if (!magazine.checkFree(price)) {

                    TextView priceIv = getActivity().findViewById(priceId);

                    if (fontChangeCore) {
                        if (fontsListCore.length > 0 && fontsListCore.length == 1) {
                            textRegular(priceIv);
                        }
                    }

                    if (KIWIConstants.OverridePaidMagzines) {
                        if (KIWIConstants.CoverMagazineName) {
                            Log.d("mytag", "setValidText: title Buy::: " + magazine.title);
                            Log.d("mytag", "setValidText: storeTitle Buy::: " + magazine.storeTitle);
                            if (magazine.title.isEmpty()) {
                                if (priceIv != null) {
                                    // The buy label is set to 12sp before the price, so a long
                                    // currency string fits the tile.
                                    priceIv.setTextSize(12);
                                    if (priceIv != null) {
                                        // Example: a price of "4.99" gives the buy string, a
                                        // space, then the result of
                                        // CommonUtility.getPriceWithCurrency("4.99").
                                        priceIv.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                                    } else {
                                        magazineTV.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                                    }
                                }
                            } else {
                                if (KIWIConstants.showMagazinecustomTitles) {
                                    String customTitle = CommonUtilityKIWI.setCustomTitle(magazine.title);

                                    String magazineName = CommonUtilityKIWI.getColorHTML(customTitle, getResources().getString(R.color.custom_title_color1),
                                            getResources().getString(R.color.custom_title_color2));

                                    if (priceIv != null) {
                                        priceIv.setText(Html.fromHtml(magazineName));
                                    } else {
                                        magazineTV.setText(Html.fromHtml(magazineName));
                                    }

                                } else {
                                    String titleString = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, magazine.title);
                                    Log.d("mytag", "setValidText: titleString::" + titleString);
                                    if (priceIv != null) {
                                        Log.d("mytag", "setValidText: btn_download Buy:: " + magazineTV.getText().toString());
                                        priceIv.setText(titleString);
                                    } else {
                                        magazineTV.setText(titleString);
                                    }
                                }
                            }
                        } else {
                            if (priceIv != null) {
                                priceIv.setTextSize(12);
                                if (priceIv != null) {
                                    priceIv.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                                } else {
                                    magazineTV.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                                }
                            }
                        }
                    } else {
                        if (priceIv != null) {
                            priceIv.setTextSize(12);
                            if (priceIv != null) {
                                priceIv.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                            } else {
                                magazineTV.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                            }
                        }
                    }

                } else {
                    TextView priceIv = getActivity().findViewById(priceId);
                    if (fontChangeCore) {
                        if (fontsListCore.length > 0 && fontsListCore.length == 1) {
                            textRegular(priceIv);
                        }
                    }
                    // Free editions show "download", or the title when CoverMagazineName is set
                    // and the title is not empty.
                    if (KIWIConstants.CoverMagazineName) {
                        if (magazine.title.isEmpty()) {
                            if (priceIv != null) {
                                priceIv.setText(getString(R.string.download));
                            } else {
                                magazineTV.setText(getString(R.string.download));
                            }
                        } else {

                            if (KIWIConstants.showMagazinecustomTitles) {

                                if (!magazine.title.isEmpty()) {
                                    String customTitle = CommonUtilityKIWI.setCustomTitle(magazine.title);

                                    String magazineName = CommonUtilityKIWI.getColorHTML(customTitle, getResources().getString(R.color.custom_title_color1), getResources().getString(R.color.custom_title_color2));
                                    if (priceIv != null) {
                                        priceIv.setText(Html.fromHtml(magazineName));
                                    } else {
                                        magazineTV.setText(customTitle);
                                    }
                                }
                            } else {
                                String titleString = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, magazine.title);
                                Log.d("mytag", "setValidText: titleString::" + titleString);
                                if (priceIv != null) {
                                    priceIv.setText(titleString);

                                } else {
                                    magazineTV.setText(titleString);
                                }
                            }
                        }
                    } else {
                        if (priceIv != null) {
                            priceIv.setText(getString(R.string.download));
                        } else {
                            magazineTV.setText(getString(R.string.download));
                        }
                    }
                    Log.e("HomeFragment", "setValidText: " + magazine.title);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Stores the shown text where onClick reads it back. A tile labelled "read" opens the
        // edition directly instead of the detail page.
        detailsContainer.setContentDescription(magazineTV.getText().toString());
    }

    /**
     * Refreshes the downloaded-editions list used by setValidText and replaces a null result with
     * an empty list, so later loops need no null check.
     */
    private void updatePreviouslyDownloadedMagazines() {
        List<MagazineDetailDto> downloadMagazineList = FileUtility.getDownloadedMagazineList(getActivity());
        previouslyDownloadedMagazines = downloadMagazineList != null ? downloadMagazineList : new ArrayList<MagazineDetailDto>();

        Log.e("HomeFragment", "updatePreviouslyDownloadedMagazines: " + previouslyDownloadedMagazines.size());
    }


    /**
     * Rebuilds the top area from ads. A top ad fills the flipper. With no top ad, banner images
     * are shown when banner_show is set, and otherwise the flipper is hidden. The flipper is
     * cleared first in every branch that fills it, so repeated calls on rotation do not stack
     * pages.
     */
    private void initView(View convertView) {

        try {

            if (KIWIConstants.showEditiesAddInHome) {
                _ads = AdManager.getAdsForScreen(AdDTO.AdScreen.KiwiMagazines);
            } else {
                _ads = AdManager.getAdsForScreen(AdDTO.AdScreen.KiwiHome);
            }

            // position 0 is the top banner slot, -1 the bottom slot
            AdPosition adPUp = AdManager.isAdOnPosition(_ads, 0);
            AdPosition adPBtm = AdManager.isAdOnPosition(_ads, -1);
            // The bottom ad is added only once ad_bottomLL has been assigned. Otherwise the bottom
            // slot is skipped and the top slot is still filled.
            if (adPBtm.hasAd && ad_bottomLL != null) {
                ad_bottomLL.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()),
                        (ViewGroup) convertView, adPBtm.ad,
                        getActivity(), true, true));
                ad_bottomLL.setVisibility(View.VISIBLE);
            }

            if (adPUp.hasAd) {
                mViewFlipper.removeAllViews();
                // The top ad is still added, but the flipper stays hidden while the personal-offer
                // placeholder is shown.
                if (KIWIConstants.home_ShowPlaceholder_PersonalOffer) {
                    mViewFlipper.setVisibility(View.GONE);
                } else {
                    mViewFlipper.setVisibility(View.VISIBLE);
                }
                try {
                    Log.e("mViewFlipper", "mViewFlipper addView:");
                    mViewFlipper.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()),
                            (ViewGroup) convertView, adPUp.ad,
                            getActivity(), true));
                } catch (Exception mx) {

                    Log.e("mViewFlipper", "mViewFlipper Exc:" + mx);
                }
            } else if (banner_show) {
                mViewFlipper.removeAllViews();

                if (CoreConstant.Magazine_ShowBannerLocally) {
                    Log.e("local", "local== ");
                    // Local banners use a fixed ratio of 2.66. On a 1080-pixel-wide screen the
                    // flipper becomes 1080 by 406 pixels.
                    for (int i = 0; i < bannerImagesDrawable.length; i++) {
                        bannerIv = new ImageView(getActivity());
                        bannerIv.setBackgroundResource(bannerImagesDrawable[i]);
                        setFlipperImage(bannerIv, 2.66f);
                    }
                } else {
                    // Connectivity is read once and passed to every download, so the image loader
                    // can decide between network and cache for each banner.
                    boolean isInterentOn = InternetUtility.isInternetAvailable(getActivity());
                    Log.e("local", "online== ");
                    for (int i = 0; i < bannerImageUrl.length; i++) {

                        CustomImageDownload customImageDownload = new CustomImageDownload();
                        customImageDownload.Download(bannerImageUrl[i], isInterentOn, new AsyncBitmapCallback() {
                            @Override
                            public void onComplete(Bitmap bitmap) {

                                // The flipper height follows each image's own ratio. A 1200 by 450
                                // bitmap gives a ratio of about 2.667 and a height of 405 on a
                                // 1080-pixel-wide screen.
                                if (bitmap != null) {
                                    int w = bitmap.getWidth();
                                    int h = bitmap.getHeight();
                                    float ratio = (float) w / h;

                                    ImageView bannerImage = new ImageView(getActivity());
                                    bannerImage.setImageBitmap(bitmap);
                                    setFlipperImage(bannerImage, ratio);
                                } else {
                                    Log.d("mytag", "onComplete: Flipper bitmap null");
                                }

                            }
                        });
                    }
                    // When offline, the flipper is hidden straight away, even though cached images
                    // may still be added to it by their callbacks.
                    if (!isInterentOn)
                        mViewFlipper.setVisibility(View.GONE);
                }
            } else {
                mViewFlipper.setVisibility(View.GONE);
            }
        } catch (Exception mx) {
            mx.printStackTrace();
        }

    }

    /**
     * Sizes the flipper to the full screen width and width divided by ratio, then adds the image
     * and restarts auto flipping. Each call resets the size, so the image added last decides the
     * height. It also replaces the swipe detector, and the touch listener consumes every touch so
     * swipes turn the pages.
     */
    private void setFlipperImage(ImageView mImageView, float ratio) {

        Log.d("mytag", "setFlipperImage:");

        WindowManager wm = (WindowManager) Core.getInstance().getCoreSetup().getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int w = size.x;
        // The float height is cut down to an int. 1080 divided by 2.66 is 406.02, which becomes
        // 406.
        float h = w / ratio;

        Log.d("mytag", "setFlipperImage: W:" + w + "  H:" + h);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                w, (int) h);

        mViewFlipper.setLayoutParams(layoutParam);

        Log.d("mytag", "setFlipperImage: bannerIv W:" + mImageView.getWidth() + "  H:" + mImageView.getHeight());

        mViewFlipper.addView(mImageView);
        // Auto start, the interval and the animations are set again for every image added, with
        // the same values each time.
        mViewFlipper.setAutoStart(true);
        mViewFlipper.setFlipInterval(CoreConstant.Magazine_Banner_FilpInterval);
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.left_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.left_out));
        mViewFlipper.startFlipping();

        detector = new GestureDetector(new SwipeGestureDetector(getActivity(), mViewFlipper));
        // Add the swipe gesture on the banner
        mViewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // Returning true consumes the touch, so the flipper's own click handling never
                // sees it.
                return true;
            }
        });
    }

    @Override
    public void onResume() {

        super.onResume();
        Log.d("mytag", "onResume: Home ");

        try {

            // Registers again as the download listener on every resume, because another screen may
            // have registered itself while this one was paused.
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            // Detaching and reattaching rebuilds this fragment's views, so tile labels reflect
            // downloads finished while it was paused. A view that was just built is not rebuilt.
            if (!viewJustCreated) {
            HomeFragment.this.getFragmentManager().beginTransaction().detach(HomeFragment.this)
                    .attach(HomeFragment.this).commit();

            if (getActivity() != null) {
                Log.d("mytag", "onResume: Home Reloading fragment.. ");
                Fragment homeFragment = getActivity().getSupportFragmentManager().findFragmentByTag("homeFragment");

                FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.detach(homeFragment);
                mFragmentTransaction.attach(homeFragment);
                mFragmentTransaction.commit();
            } else {
                Log.d("mytag", "onResume: Home getActivity NULL ");
            }
            }
            // Cleared after the first resume so later resumes rebuild the view.
            viewJustCreated = false;

            // Lets the next store response build the per-store rows again after a resume.
            isStoreListAdded = false;

            // Consumes the global reload request. The stores are reloaded once and the flag is
            // cleared for every screen that reads it.
            if (CoreConstant.reloadEditions) {
                Log.d("mytag", "onResume: Home Reloading editions.... ");
                storeLoadingAPICalls();
                CoreConstant.reloadEditions = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "onResume: Home Exc:" + ex);
        }

    }


    /**
     * Request code 1 with the result extra "1" replaces the content area with a new home fragment.
     * Other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("call", "== " + requestCode);
        if (requestCode == 1 && data != null && "1".equals(data.getStringExtra("result"))) {

            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(CoreKIWIActivity.getkiwicontent_layout(), new HomeFragment());
            ft.commit();
        }
    }

    /**
     * Routes taps on tiles by their tag. "<store>,all" opens store tiles. "<i>,last,<id>" and
     * "<i>,personal,<id>" open the item directly when its label reads "read" and otherwise open
     * the detail page by id. "<i>," opens a downloaded edition only when it reads "read".
     */
    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        // The two "more" labels, untagged views and empty tags are ignored. The row tags checked
        // here are always strings, so the cast below holds.
        if (viewId != R.id.red_futher_item_more
                && viewId != R.id.subscription_more
                && (v.getTag() != null) && !v.getTag().equals("")) {

            String Tag = (String) v.getTag();
            // The "all" test comes first. The other tags built in this class ("last", "personal"
            // and the empty second part) do not contain "all".
            if (Tag.contains("all")) {

                String getTag = (String) v.getTag();
                String parts[] = getTag.split(",");
                String layoutposition = parts[0];
                String pos = parts[1];


                String getmagazineid = Tag;
                Log.e("HomeFragment", "MagazineID" + getmagazineid);
                Log.e("HomeFragment", "MagazineID" + getTag);
                // Store tiles open with position 0, the store index and no edition object. The old
                // detail page reads the list itself, while the single-brand page receives a null
                // object.
                call_magazinedetail(0, Integer.parseInt(layoutposition), true, false, false, "all", null);

            } else if (Tag.contains("last")) {

                String getTag = (String) v.getTag();
                String parts[] = getTag.split(",");
                String layoutposition = parts[0];
                String pos = parts[2];

                String content = String.valueOf(v.getContentDescription());
                Log.e("HomeFragment", "onClick: Read" + content);
                // Example: tag "3,last,42" with the label "Read" opens item 3 of the cached
                // last-added list. Any other label opens the detail page for id "42".
                if (content.equals(getString(R.string.read))) {
                    List<MagazineDetailDto> filterResult = FileUtility.getmagazine_lastadded(getActivity());
                    CommonUtility.openMagazine(getActivity(), filterResult.get(Integer.parseInt(layoutposition)).id,
                            CoreConstant.getMagazineFolder(), "0");
                } else {
                    magazine_detail_screen(pos, true, false);
                }


            } else if (Tag.contains("personal")) {

                String getTag = (String) v.getTag();
                String parts[] = getTag.split(",");
                String layoutposition = parts[0];
                String pos = parts[2];


                String content = String.valueOf(v.getContentDescription());
                Log.e("HomeFragment", "onClick: Read" + content);
                if (content.equals(getString(R.string.read))) {
                    List<MagazineDetailDto> personallisting = FileUtility.getpersonal_listing(getActivity());
                    CommonUtility.openMagazine(getActivity(), personallisting.get(Integer.parseInt(layoutposition)).id, CoreConstant.getMagazineFolder(), "0");
                } else {
                    magazine_detail_screen(pos, false, true);
                }

            } else {
                // Downloaded tiles use their list position. A null downloaded list skips the open.
                int position = Integer.parseInt(((String) v.getTag()).split(",")[0]);
                String content = String.valueOf(v.getContentDescription());
                Log.e("HomeFragment", "onClick: Read" + content);
                if (content.equals(getString(R.string.read))) {

                    List<MagazineDetailDto> filterResult = FileUtility.getDownloadedMagazineList(getActivity());
                    if (filterResult != null) {
                        CommonUtility.openMagazine(getActivity(), filterResult.get(position).id, CoreConstant.getMagazineFolder(), "0");
                    }
                }
            }
        }
    }


    /**
     * Opens an edition's detail page. When showNewSingleBrandView is set, downloaded editions go
     * through openNewSingleBrandEditionDetail and other types through callNewMagazineDetailSB.
     * Otherwise the old detail page is used. Store-level ("all") opens also bump the ad screen
     * counter.
     */
    private void call_magazinedetail(Integer pos, int index, boolean listing, boolean lastAddedData, boolean personel, String type, MagazineDetailDto magazineDetailObj) {
        Log.d("mytag", "call_magazinedetail_screen: Home " + getActivity());
        Log.d("mytag", "call_magazinedetail: pos: " + pos + "  index: " + index);
        Log.d("mytag", "call_magazinedetail: type: " + type + "  index: " + index);
        if (type.equals("all")) {
            CoreKIWIActivity.checkAdScreenCount();
        }
        if (KIWIConstants.showNewSingleBrandView) {
            if (type.equals("downloaded")) {
                openNewSingleBrandEditionDetail(pos, index, magazineDetailObj, type);
            } else {
                callNewMagazineDetailSB(pos, index, magazineDetailObj, type);

            }

        } else {
            callOldMagazineDetail(pos, index, listing, lastAddedData, personel, type);

        }
    }

    /**
     * Adds the old detail page over the content area under the tag "MDetail" and puts it on the
     * back stack, so Back returns to the home screen. Exceptions, including a null pos, are
     * logged.
     */
    private void callOldMagazineDetail(Integer pos, int index, boolean listing, boolean lastAddedData, boolean personel, String type) {
        try {

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            MagazineDetailFragmentKIWI fragment_detail = new MagazineDetailFragmentKIWI(pos, index, listing, lastAddedData, personel, type);
            transaction.add(CoreKIWIActivity.getkiwicontent_layout(), fragment_detail, "MDetail");
            transaction.addToBackStack("MDetail");
            transaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "magazine_detail_screen: EXC: " + e);
        }
    }

    /**
     * Same behaviour as openNewSingleBrandEditionDetail, but it reaches the activity through
     * requireActivity, which throws inside the try when the fragment is detached. The exception is
     * logged.
     */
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

            if (!(currentFragment instanceof SigleBrandDetailFragment)) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                sigleBrandDetailFragment.setArguments(b);
                transaction.add(CoreKIWIActivity.getkiwicontent_layout(), sigleBrandDetailFragment);
                transaction.addToBackStack("sbDetail");
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openEditionDetailSingleBrand: Exc: " + e);
        }

    }

    /**
     * Opens the single-brand view, the tabbed variant when showTabsSingleBrand is set, unless that
     * view is already current. The active bottom tab is then reset to NONE.
     */
    private void callNewSingleBrandView() {
        try {
            Fragment currentFragment = requireActivity().getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
            if (KIWIConstants.showTabsSingleBrand) {
                if (!(currentFragment instanceof SingleBrandTabFragment)) {
                    ((CoreKIWIActivity) requireActivity()).setFragment_layout(new SingleBrandTabFragment(), true, null);
                }
            } else {
                if (!(currentFragment instanceof NewSingleBrandViewFragment)) {
                    ((CoreKIWIActivity) requireActivity()).setFragment_layout(new NewSingleBrandViewFragment(), true, null);

                }
            }


            CoreConstant.CurrentActiveTab = CoreConstant.ArticleBottomTab.NONE;

        } catch (Exception e) {
            Log.d("mytag", "openNewSingleBrandView: Exc: " + e);
        }
    }

    /**
     * Handles the online store list. It caches the list, starts the filter and article loading,
     * then draws one store tile per store (only the first when KiwiHomeSingleStore is set). It
     * then asks for the per-store rows once. A null list is still cached and starts the filter
     * load before the early return.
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

            // Both store rows are cleared before redrawing, so a repeated store response does not
            // duplicate tiles.
            ll_all_magazine.removeAllViews();
            ll_all_stores_list.removeAllViews();
            if (mStoresList == null) {
                return;
            }
            Log.d("store", "onStoreLoaded: mStoresList:" + this.mStoresList.size());

            int storesSize;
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

            // The loop runs once per store, but the flag makes set_All_stores_list run at most
            // once.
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

    /**
     * Redraws the store tiles from the cache. The row is cleared on the main thread, the cache is
     * read on a background thread, and one tile per store is posted back to the main thread in
     * store order.
     */
    public void onStoreLoadedReloader() {
        try {

            Handler handler = new Handler(Looper.getMainLooper());
            ll_all_magazine.removeAllViews();
            new Thread(new Runnable() {
                @Override
                public void run() {

                    List<StoreDto> list = FileUtility.getStores(getActivity());

                    // Both store fields are assigned from the background thread, before any tile
                    // is posted.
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
     * Filter results arrive in onMagazineFilterLoaded, which then starts article loading per
     * category.
     */
    private void loadAllData() {
        MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.EDITION, this);
    }


    /**
     * First-row-only handling. The list is written to storage slot count. An empty or null list
     * only advances count. A non-empty list is drawn by setdata, which advances count itself. Once
     * count reaches the number of stores, the progress dialog is dismissed two seconds later.
     */
    public void OnmagazineloadedEditiesStyle(List<MagazineDetailDto> magazineDetailDtos) {
        List<StoreDto> mStoresList_magazine = this.mStoresList_magazine;
        FileUtility.writemagazine(getActivity(), magazineDetailDtos, count);
        if (magazineDetailDtos == null || magazineDetailDtos.size() <= 0) {
            count++;
        } else {
            Log.d("mytag", "OnmagazineloadedEditiesStyle: " + magazineDetailDtos.size());
            setdata(mStoresList_magazine, magazineDetailDtos);
        }
        // Example with 3 stores: three non-empty responses leave count at 3 and start the delayed
        // dismiss.
        if (count == mStoresList_magazine.size()) {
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

    /**
     * Handles a store's magazine list without an index. Storage slot and store position both come
     * from count, so responses must arrive in store order. A null list opens one retry alert.
     * Otherwise the list is written, that store's tile is redrawn, and after the last store the
     * last-added and personal lists are copied to the next two slots.
     */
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
        // While a retry alert is open, further responses are neither drawn nor written.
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

                FileUtility.writemagazine(getActivity(), magazines, count);

                for (int i = 0; i < magazines.size(); i++) {
                    Log.e("trimmer", "" + all_magazines.get(i).id);

                }
                // The tile is drawn only when the written list reads back non-empty, so an empty
                // store gets no tile.
                List<MagazineDetailDto> storedMagazines = FileUtility.getmagazine(getActivity(), count);
                ll_all_magazine.removeAllViews();
                if (!KIWIConstants.hideAllMagazine) {
                    if (storedMagazines != null && storedMagazines.size() > 0) {
                        set_all_magazine(ll_all_magazine, count);
                    }
                }
                count++;
                if (count == mStoresList_magazine.size()) {
                    // Slot layout after the last store: stores use slots 0 to n-1, last added goes
                    // to slot n and personal to slot n+1. With 4 stores they are 4 and 5.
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


    /**
     * Collects store lists by index and draws all store tiles at once when every store has
     * answered. A second list for the same index overwrites the first, so the rows are drawn only
     * when each index from 0 to n-1 has arrived. A missing index reaches OnmagazineloadedLoop as
     * null and opens the retry alert.
     */
    @Override
    public void Onmagazineloaded(final List<MagazineDetailDto> magazines, final int index) {
        // A store's list that lands after the home was left is dropped with the home's views.
        if (getActivity() == null) {
            return;
        }
        Log.d("mytag", "Onmagazineloaded: magazines::: " + (magazines == null ? 0 : magazines.size()));
        Log.d("mytag", "Onmagazineloaded index: " + index);
        Log.d("write", "Onmagazineloaded: " + (magazines == null ? 0 : magazines.size()));

        for (int i = 0; magazines != null && i < magazines.size(); i++) {
            Log.d("write", "Onmagazineloaded: ID: " + magazines.get(i).id);
            Log.d("write", "Onmagazineloaded: Title:: " + magazines.get(i).title);

        }


        // New lists are dropped only when a failure has been flagged and nothing is being
        // collected. Once collection has started, every list is kept.
        if (!failedDueToNetworkErrorMod || !dictionary.isEmpty()) {
            if (KIWIConstants.showOnlyFirstHorizontalListInHomeOfEdititesScreen) {
                // In first-row-only mode the list is handled at once through the count-based slot,
                // and the index is ignored.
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
                    // Once a null list has arrived, the flag stays set while the remaining lists
                    // are collected. It is cleared only here, after the dictionary has filled.
                    failedDueToNetworkErrorMod = false;

                    ll_all_magazine.removeAllViews();
                    for (int i = 0; i < dictionary.size(); i++) {

                        // Lists are drawn in index order, whatever order they arrived in, so the
                        // tiles follow store order.
                        OnmagazineloadedLoop(dictionary.get("" + i), i);

                    }
                    dictionary.clear();

                }


                // The per-store row is built on every arrival, independent of the collection
                // above, so each store's row appears as soon as its list comes in.
                if (KIWIConstants.showAllStoresListHome) {
                    setdata_StoresHome(magazines, index);

                }
            }


        }
    }

    /**
     * Writes and draws one store's list at its own index. A null list opens a single retry alert,
     * and while the alert is open every later list is skipped, including its write. After the last
     * index the last-added list goes to slot n and the personal list to slot n+1, and the dialog
     * is dismissed one second later.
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

                List<MagazineDetailDto> storedMagazines = FileUtility.getmagazine(getActivity(), index);
                if (storedMagazines != null && storedMagazines.size() > 0) {
                    set_all_magazine(ll_all_magazine, index);
                }
                count++;
                // The last store is detected by index rather than by count, so this part does not
                // depend on arrival order.
                if (index + 1 == mStoresList_magazine.size()) {
                    List<MagazineDetailDto> last_added = FileUtility.getmagazine_lastadded(getActivity());
                    FileUtility.writemagazine(getActivity(), last_added, index + 1);
                    List<MagazineDetailDto> personal_listing = FileUtility.getpersonal_listing(getActivity());
                    FileUtility.writemagazine(getActivity(), personal_listing, index + 2);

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

    /**
     * Builds a first-row-only row: a header from string resources, the first page of tiles, and
     * "more" paging when the list exceeds 8. The row and its label are tagged with count before
     * count is advanced, so the paging handlers read that store's list back from its storage slot.
     */
    private void setdata(final List<StoreDto> mStoresList_magazine, final List<MagazineDetailDto> magazines) {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.home_listview_item, null);
        TextView listview_item_title = inflate.findViewById(R.id.listview_item_title);
        TextView txtmore = inflate.findViewById(R.id.listview_item_more);
        HorizontalScrollView scrollview_main = inflate.findViewById(R.id.scrollview_main);
        LinearLayout hlv_ll = inflate.findViewById(R.id.hlv_ll);
        if (!getResources().getString(R.string.show_only_first_item_of_edities_header).trim().equals("")) {

            listview_item_title.setText(getResources().getString(R.string.show_only_first_item_of_edities_header).trim());
        }
        if (KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen) {
            if (!getResources().getString(R.string.custome_editites_first_row_string).trim().equals("")) {
                listview_item_title.setText(getResources().getString(R.string.custome_editites_first_row_string));
            }
        }

        // Example with 20 items: the first page shows 7 tiles and a "more" tile, and each tap on
        // the label adds up to 7 more.
        if (magazines.size() > more) {
            txtmore.setText(getResources().getString(R.string.content_meer));
            txtmore.setTag(count);
            hlv_ll.setTag(count);
            txtmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag1 = (int) v.getTag();
                    List<MagazineDetailDto> storedMagazines = FileUtility.getmagazine(getActivity(), tag1);
                    int childCount = hlv_ll.getChildCount();
                    // The label is cleared when fewer than 8 items remain beyond the current
                    // children. With 20 items and 8 children (7 tiles plus the "more" tile), 12
                    // remain, so it stays.
                    if (storedMagazines.size() - childCount < more) {
                        txtmore.setText("");
                    }
                    // The "more" tile is always the last child. It is removed before the row
                    // appends the next page, so the page starts right after the real tiles.
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);

                    // the row's click listener appends the next items
                    hlv_ll.performClick();
                    // The scroll waits one second so the new tiles have been laid out before the
                    // row scrolls to its right end.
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
                    // findViewWithTag checks the view itself first. With the row's own Integer tag
                    // it returns the row, and add_data_magazine_more then appends to it.
                    LinearLayout ll = (LinearLayout) v.findViewWithTag(tag);
                    List<MagazineDetailDto> storedMagazines = FileUtility.getmagazine(getActivity(), tag);
                    add_data_magazine_more(storedMagazines, ll);
                }
            });
        }
        last_add_linear.addView(inflate);


        count++;

        add_data_magazine_EditiesStyle(magazines, hlv_ll, 0, txtmore);


    }
    /**
     * Takes off last_add_linear each row registered in v whose tag equals the given string, and
     * drops it from v. Rows are looked up by string tag, so every entry in v needs a non-null tag.
     * Any exception during the scan is logged and ends it.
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
    /**
     * Builds the "last added" row. Any earlier "latest" row is removed first, and the new row is
     * registered in v so a later rebuild can remove it. The row carries the tag 0 so its click
     * handler can find itself, and "more" paging reads the cached last-added list.
     */
    private void setdata(List<MagazineDetailDto> magazine) {
        final View last_add_layout = LayoutInflater.from(getActivity()).inflate(R.layout.home_listview_item, null);
        TextView listview_item_title = (TextView) last_add_layout.findViewById(R.id.listview_item_title);
        txtmore = (TextView) last_add_layout.findViewById(R.id.listview_item_more);
        removeContainsTag("latest");
        v.add(last_add_layout);
        last_add_layout.setTag("latest");

        final HorizontalScrollView scrollview_main = (HorizontalScrollView) last_add_layout.findViewById(R.id.scrollview_main);
        final LinearLayout hlv_ll = (LinearLayout) last_add_layout.findViewById(R.id.hlv_ll);

        listview_item_title.setText(String.valueOf(getResources().getString(R.string.last_added)));
        //Set fonts
        if(fontChangeCore){
            if(fontsListCore.length > 0){
                if (fontsListCore.length==1) {
                    textRegular(listview_item_title);
                    textRegular(txtmore);
                }else{
                    textRegular(txtmore);
                    textRegular(listview_item_title);
                }
            }
        }
        if (magazine.size() > more){
            txtmore.setText(getResources().getString(R.string.content_meer));
            hlv_ll.setTag(0);
            txtmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<MagazineDetailDto> magazine = FileUtility.getmagazine_lastadded(getActivity());

                    //Remove last "More Cell" item if total magazines not exceed "More Constant"
                    int childCount = hlv_ll.getChildCount();
                    // The count includes the "more" tile, which is still present at this point.
                    // With 16 items and 8 children, 8 remain, which is not below 8, so the label
                    // stays for one more page.
                    if ((magazine.size() - childCount) < more){
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                    //Scroll to right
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
                    LinearLayout ee = (LinearLayout) v.findViewWithTag((int) v.getTag());
                    List<MagazineDetailDto> magazine = FileUtility.getmagazine_lastadded(getActivity());
                    add_data_magazine_more(magazine, ee);

                }
            });
        }
        last_add_linear.addView(last_add_layout);
        // The first page is drawn after the row is added, so each tile's label can be found by id
        // once the row is in the window.
        add_data_magazine(magazine, hlv_ll, txtmore);
    }

    /**
     * Appends the next page of a row starting at the current child count. If more than 8 items
     * remain, it adds 7 and a new "more" tile; otherwise it adds all the rest. With 20 items and 7
     * tiles, it adds items 7 to 13 and a "more" tile. The next tap adds items 14 to 19 and no
     * "more" tile.
     */
    private void add_data_magazine_more(final List<MagazineDetailDto> magazine, final LinearLayout layout){
        Log.d("mytag", "add_data_magazine_more: ");
        int pos = layout.getChildCount();
        final int Count1 = magazine.size();
        int dataSize = 0;
        // pos is the child count after the old "more" tile was removed, so it equals the index of
        // the next item to show.
        if ((Count1 - pos ) > more) {
            dataSize = pos + (more ) - 1;
        } else {
            dataSize = magazine.size();
        }
        for(int i =pos;i<dataSize;i++) {
            final View view;
            if(!KIWIConstants.homeFragmentOnlyImageCell){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            }else{
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }

            Count++;
            imageCount = imageCount + 1;
            layout.addView(view);
            RelativeLayout rl_kiwi_magazine=(RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
            final ImageView list_item_hlv = (ImageView) view.findViewById(R.id.list_item_hlv);

            if(KIWIConstants.RemoveBackgroundMagazines){
                rl_kiwi_magazine.setBackgroundResource(0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) list_item_hlv.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                list_item_hlv.setLayoutParams(params);
            }

            final TextView hlv_item_text_type = (TextView) view.findViewById(R.id.hlv_item_text_type);
            hlv_item_text_type.setId(Count);
            final TextView hlv_item_text_bg = (TextView) view.findViewById(R.id.hlv_item_text_bg);

            //Check for Fonts Applicative
            if(fontChangeCore){
                if(fontsListCore.length > 0){
                    if (fontsListCore.length==1) {
                        textRegular(hlv_item_text_bg);
                        textRegular(hlv_item_text_type);
                    }else{
                        textRegular(hlv_item_text_type);
                        textBold(hlv_item_text_bg);
                    }
                }
            }

            final ImageView imageview_bg = (ImageView) view.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);
            final RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            final LinearLayout ll_download_or_not = (LinearLayout) view.findViewById(R.id.ll_download_or_not);
            final LinearLayout loader = (LinearLayout) view.findViewById(R.id.loader);

            final String icon = magazine.get(i).thumbnail;
            final MagazineDetailDto magazine_obj = magazine.get(i);

            //Check Magazine Status Either Download or not
            checkDownloadingStatus(magazine_obj, hlv_item_text_type, hlv_item_text_bg, imageview_bg, layout, ll_download_or_not, Count, imageCount, loader);
            hlv_height = hlv_item_text_type.getHeight();

            list_item_hlv.setTag(i + "," + magazine_obj.id);
            list_item_hlv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] arg = ((String) v.getTag()).split(",");
                    int i = Integer.valueOf(arg[0]);
                    String id = arg[1];
                    magazine_detail_screen(id, true, false);
                }
            });
            // The tag uses the item's index in the full list, so onClick can index the cached
            // last-added list directly.
            ll_download_or_not.setTag(i + ",last," + magazine_obj.id);
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(magazine.get(i).id), list_item_hlv);
        }
        Log.d("mytag", "add_data_magazine_more: " + "Count1:"+Count1+" Pos:"+pos+" More:"+more);
        if ((Count1 - pos) > more) {
            View view;
            if(!KIWIConstants.homeFragmentOnlyImageCell){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            }else{
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
            }

            RelativeLayout rl_item_more_cell = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            TextView hlv_item_text_type = (TextView) view.findViewById(R.id.hlv_item_text_type);
            final ImageView list_item_hlv = (ImageView) view.findViewById(R.id.list_item_hlv);

            if(KIWIConstants.showMagazinecustomTitles){
                Log.d("mytag", "add_data_magazine: set padding.........");
                hlv_item_text_type.setLines(2);
                hlv_item_text_type.setGravity(Gravity.CENTER);
                layout.setPadding(0,10,0,0);
            }
            rl_item_more_cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "more" tile removes itself and makes the row append the next page. The
                    // list it reads is only used for a size check that changes nothing.
                    List<MagazineDetailDto> magazine = FileUtility.getmagazine_lastadded(getActivity());
                    //Fall back to the stored magazine list if the last added list is missing
                    if(magazine == null){
                        magazine = FileUtility.getmagazine(getActivity(), pos);
                    }else{
                        Log.d("mytag", "add_data_magazine_more List Not NULL: ");
                    }
                    if(magazine != null){
                        int childCount = layout.getChildCount();
                        if ((magazine.size() - childCount) < more){
                        }
                    }
                    layout.removeViewAt(layout.getChildCount() - 1);
                    layout.performClick();
                }
            });

            layout.addView(view);
        }

    }

    //Applicative For Edities Fragment
    private void add_data_magazine_EditiesStyle(final List<MagazineDetailDto> magazine, final LinearLayout hlv_ll, final int position, final TextView txtmore) {
        // First page of a store row in the editions style: 7 tiles plus a "more" tile when the
        // list exceeds 8, otherwise every item. The cell layout follows
        // EditiesFragmentOnlyImageCell, but the "more" tile follows homeFragmentOnlyImageCell.
        int dataSize = 0;
        if (magazine.size() > more) {
            dataSize = more -1;
        } else {
            dataSize = magazine.size();
        }
        for (int i = 0; i < dataSize; i++) {
            final View v;
            if(!KIWIConstants.EditiesFragmentOnlyImageCell){
                v = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            }else{
                v = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }

            Count++;
            imageCount = imageCount + 1;
            hlv_ll.addView(v);

            final ImageView list_item_hlv = (ImageView) v.findViewById(R.id.list_item_hlv);
            //Remove Background Of Items
            RelativeLayout rl_kiwi_magazine=(RelativeLayout) v.findViewById(R.id.rl_kiwi_magazine);
            if(KIWIConstants.RemoveBackgroundMagazines){
                rl_kiwi_magazine.setBackgroundResource(0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) list_item_hlv.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                list_item_hlv.setLayoutParams(params);
            }

            final TextView hlv_item_text_type = (TextView) v.findViewById(R.id.hlv_item_text_type);
            hlv_item_text_type.setId(Count);
            final TextView hlv_item_text_bg = (TextView) v.findViewById(R.id.hlv_item_text_bg);

            final ImageView imageview_bg = (ImageView) v.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);
            final RelativeLayout relativeLayout_item = (RelativeLayout) v.findViewById(R.id.relativeLayout_item);
            final LinearLayout ll_download_or_not = (LinearLayout) v.findViewById(R.id.ll_download_or_not);
            final String icon = magazine.get(i).thumbnail;
            final MagazineDetailDto magazine_obj = magazine.get(i);
            final LinearLayout loader = (LinearLayout) v.findViewById(R.id.loader);
            //Check Magazine Status Either Download or not
            checkDownloadingStatus(magazine_obj, hlv_item_text_type, hlv_item_text_bg, imageview_bg, hlv_ll, ll_download_or_not, Count, imageview_bg.getId(), loader);

            // Tags carry the item index and the row position. setdata always passes position 0, so
            // every tile built there carries "i,0".
            hlv_item_text_type.setTag(i + "," + position);
            list_item_hlv.setTag(i + "," + position);
            list_item_hlv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    magazine_detail_screen(v);
                }
            });
            ll_download_or_not.setTag(i + "," + position);
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(magazine.get(i).id), list_item_hlv);
        }
        if (magazine.size() > more) {
            View view;
            if(!KIWIConstants.homeFragmentOnlyImageCell){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            }else{
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
            }
            RelativeLayout rl_item_more_cell = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            // The "more" tile keeps the row position, so its click reads that storage slot back
            // for the size check.
            rl_item_more_cell.setTag(position);
            rl_item_more_cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    List<MagazineDetailDto> magazine = FileUtility.getmagazine(getActivity(), position);

                    //Remove last "More Cell" item if total magazines not exceed "More Constant"
                    int childCount = hlv_ll.getChildCount();
                    if ((magazine.size() - childCount) < more){
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                }
            });

            hlv_ll.addView(view);
        }
    }
    /**
     * Opens the old detail page from a tile tag of the form "index,id" through the activity's
     * static fragment manager. Both parts must be integers. A non-numeric part throws
     * NumberFormatException, which is logged, and nothing opens.
     */
    private void magazine_detail_screen(View v) {
        try {
            Log.d("mytag", "magazine_detail_screen: Home: ");
            String arg[] = ((String)v.getTag()).split(",");
            int i = Integer.valueOf(arg[0]);
            String id = arg[1];
            FragmentTransaction fragmentTransaction = CoreKIWIActivity.fragmentManager.beginTransaction();
            MagazineDetailFragmentKIWI fragment = new MagazineDetailFragmentKIWI(true, Integer.valueOf(i), Integer.valueOf(id));
            fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), fragment, "MDetail");
            fragmentTransaction.addToBackStack("MDetail");
            fragmentTransaction.commit();
        }catch (Exception ex){
            ex.printStackTrace();
            Log.d("mytag", "magazine_detail_screen: EXC: " + ex);
        }
    }
    //This Method Used for Add Magazine Items in Layout
    private void add_data_magazine(List<MagazineDetailDto> magazine, final LinearLayout hlv_ll, final TextView txtmore) {
        // First page of the "last added" row. The row is emptied first, so calling this again
        // replaces the tiles instead of appending. Tiles beyond 7 come through
        // add_data_magazine_more when the row is tapped.
        try {
            Log.d("mytag", "add_data_magazine: ");
            View v;
            int dataSize = 0;
            if (magazine.size() > more) {
                dataSize = more -1;
            } else {
                dataSize = magazine.size();
            }
            hlv_ll.removeAllViews();
            for (int i = 0; i < dataSize; i++) {
                if(!KIWIConstants.homeFragmentOnlyImageCell){
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
                }else{
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
                }

                Count++;
                imageCount = imageCount + 1;
                hlv_ll.addView(v);
                //Remove Background Of Items
                RelativeLayout rl_kiwi_magazine=(RelativeLayout) v.findViewById(R.id.rl_kiwi_magazine);
                final ImageView list_item_hlv = (ImageView) v.findViewById(R.id.list_item_hlv);
                if(KIWIConstants.RemoveBackgroundMagazines){

                    rl_kiwi_magazine.setBackgroundResource(0);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) list_item_hlv.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    list_item_hlv.setLayoutParams(params);
                }
                final TextView hlv_item_text_type = (TextView) v.findViewById(R.id.hlv_item_text_type);

                hlv_item_text_type.setId(Count);
                final TextView hlv_item_text_bg = (TextView) v.findViewById(R.id.hlv_item_text_bg);

                //Check for Fonts Applicative
                if(fontChangeCore){
                    if(fontsListCore.length > 0){
                        if (fontsListCore.length==1) {
                            textRegular(hlv_item_text_bg);
                            textRegular(hlv_item_text_type);
                        }else{
                            textRegular(hlv_item_text_type);
                            textBold(hlv_item_text_bg);
                        }
                    }
                }

                final ImageView imageview_bg = (ImageView) v.findViewById(R.id.imageview_bg);
                imageview_bg.setId(imageCount);
                final RelativeLayout relativeLayout_item = (RelativeLayout) v.findViewById(R.id.relativeLayout_item);
                final LinearLayout ll_download_or_not = (LinearLayout) v.findViewById(R.id.ll_download_or_not);
                final String icon = magazine.get(i).thumbnail;
                final MagazineDetailDto magazine_obj = magazine.get(i);
                final LinearLayout loader = (LinearLayout) v.findViewById(R.id.loader);
                //Check Magazine Status Either Download or not
                checkDownloadingStatus(magazine_obj, hlv_item_text_type, hlv_item_text_bg, imageview_bg, hlv_ll, ll_download_or_not, hlv_item_text_type.getId(), imageCount, loader);
                list_item_hlv.setTag(i + "," + magazine_obj.id);
                list_item_hlv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String arg1 = (String) v.getTag();
                        Log.e("trimmer",arg1);
                        String[] arg = arg1.split(",");
                        int i = Integer.valueOf(arg[0]);
                        String id = arg[1];
                        magazine_detail_screen(id, true, false);

                    }
                });
                ll_download_or_not.setTag(i + ",last," + magazine_obj.id);
                ll_download_or_not.setOnClickListener(this);

                CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(magazine.get(i).id), list_item_hlv);
            }
            // The "more" tile is added only when the list exceeds 8 items. Its click removes it
            // and makes the row append the next page.
            if (magazine.size() > more) {
                View view;
                if(!KIWIConstants.homeFragmentOnlyImageCell){
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
                }else{
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
                }
                RelativeLayout rl_item_more_cell = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
                TextView hlv_item_text_type = (TextView) view.findViewById(R.id.hlv_item_text_type);
                final ImageView list_item_hlv = (ImageView) view.findViewById(R.id.list_item_hlv);

                if(KIWIConstants.showMagazinecustomTitles){
                    Log.d("mytag", "add_data_magazine: set padding3.........");
                    hlv_item_text_type.setLines(2);
                    hlv_item_text_type.setGravity(Gravity.CENTER);
                    // With custom two-line titles the row gets 10 pixels of top padding, so the
                    // taller labels fit.
                    hlv_ll.setPadding(0,10,0,0);
                }

                rl_item_more_cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<MagazineDetailDto> magazine = FileUtility.getmagazine_lastadded(getActivity());
                        //Remove last "More Cell" item if total magazines not exceed "More Constant"
                        int childCount = hlv_ll.getChildCount();
                        if ((magazine.size() - childCount) < more) {
                            txtmore.setText("");
                        }
                        hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                        hlv_ll.performClick();
                    }
                });

                hlv_ll.addView(view);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "add_data_magazine: EXC:::"+ex);
        }

    }

    /**
     * Saves the edition filters, then starts one article load per configured category, with this
     * fragment as the listener. Any exception is logged and the remaining categories are skipped.
     */
    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> response)
    {
        try {
            MagazineFilter.setFilters(Core.getInstance().getCoreSetup().getAppContext(), response, MagazineFilter.CategoryType.EDITION);
            for (int i = 0; i < CoreConstant.categories.length; i++) {
                String url = CoreApiConstants.getCategoryArticleURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreConstant.categories[i]);
                Log.e("here","magazine filter "+url);
                Article.startLoadingArticlesUsingThread(1, url, this);
            }
        } catch (Exception ex) {
            Log.i("myTag","Magzine Filter Exception:"+ex.getMessage());

        }
    }

    /**
     * Caches the last-added list and draws its row when LastAddedDataShow is set. A null list is
     * ignored. The type argument is not used.
     */
    @Override
    public void onLastDataLoaded(List<MagazineDetailDto> magazineListz, String type) {

        if (magazineListz != null) {
            Log.d("mytag", "onLastDataLoaded: " + magazineListz.size());
            FileUtility.write_lastadded_magazine(Core.getInstance().getCoreSetup().getAppContext(), magazineListz);

            try {
                if (LastAddedDataShow) {
                    setdata(magazineListz);
                }
            } catch (Exception ex) {
                Log.d("mytag", "onLastDataLoaded: Ex::: " + ex);
            }
        }

    }

    /**
     * Redraws the last-added row from the cache. The list is read on a background thread and the
     * row is built on the main thread.
     */
    public void onLastDataLoadedReload() {

        final Handler handler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MagazineDetailDto> magazine = FileUtility.getmagazine_lastadded(getActivity());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (magazine != null) {
                            if (LastAddedDataShow) {
                                setdata(magazine);
                            }
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Caches and draws the personal list only if no personal row has been built yet.
     * personalCreated is set when the first tile is added, so repeated responses are ignored.
     * Empty or null lists are ignored.
     */
    @Override
    public void onPersonaLsitloaded(List<MagazineDetailDto> magazine) {
        if (magazine != null) {
            if (magazine.size() > 0) {
                try {
                    if(!personalCreated) {
                        FileUtility.write_personal_list(getActivity(), magazine);
                        Log.e("onPersonaListloaded", "write_personal_list: " + magazine.size());
                        set_personal_data(magazine);
                    }
                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Rebuilds the personal row from the cached list, but only when online, logged in and the
     * personal-list flag is on. It then waits 3100 ms on another thread before drawing, and
     * nothing is drawn when the cache is empty or a personal row already exists.
     */
    public void onPersonaLsitloadedReload() {

        final Handler handler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MagazineDetailDto> magazine = FileUtility.getpersonal_listing(getActivity());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The connectivity and login checks run on the main thread, because they
                        // read the activity and preferences.
                        if(InternetUtility.isInternetAvailable(getActivity())) {
                            boolean loggedIn = SharedPreferenceManager.loggedIn(getActivity());
                            Log.e("HomeFragment", "LoggedIn " + loggedIn);

                            if (loggedIn) {
                                if(KIWIConstants.getPersonalisedList) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SystemClock.sleep(3100);
                                            if (magazine != null) {
                                                if (magazine.size() > 0) {
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if(!personalCreated) {
                                                                FileUtility.write_personal_list(getActivity(), magazine);
                                                                Log.e("onPersonaListReloaded", "write_personal_list: " + magazine.size());
                                                                set_personal_data(magazine);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }).start();
                                }
                            }
                        }
                    }
                });
            }
        }).start();


    }

    /**
     * Builds the personal-offer row in ll_personal_list. It registers the row in v with the tag
     * "personal" and adds "more" paging over the cached personal list when the list exceeds 8. The
     * row carries the tag 0 so its click handler can find itself.
     */
    private void set_personal_data(List<MagazineDetailDto> MainHorizontaList) {

        View viewHorizontal = layoutInflater.inflate(R.layout.home_listview_item, null);
        removeContainsTag("personal");
        v.add(viewHorizontal);
        viewHorizontal.setTag("personal");

        Log.d("mytag", "set_personal_data::" + viewHorizontal.getTag());
        TextView tv = (TextView) viewHorizontal.findViewById(R.id.listview_item_title);
        txtmore = (TextView) viewHorizontal.findViewById(R.id.listview_item_more);
        HorizontalScrollView scrollview_main = (HorizontalScrollView) viewHorizontal.findViewById(R.id.scrollview_main);

        LinearLayout hlv_ll = (LinearLayout) viewHorizontal.findViewById(R.id.hlv_ll);
        tv.setText(getResources().getString(R.string.my_personal_offer));

        if (fontChangeCore) {
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    textRegular(tv);
                    textRegular(txtmore);
                } else {
                    textRegular(txtmore);
                    textRegular(tv);
                }

            }
        }
        if (MainHorizontaList.size() > more) {
            txtmore.setText(getResources().getString(R.string.content_meer));
            hlv_ll.setTag(0);
            txtmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<MagazineDetailDto> MainHorizontaList_personal = FileUtility.getpersonal_listing(getActivity());
                    int listsize = hlv_ll.getChildCount();
                    if (MainHorizontaList_personal.size() - listsize < more) {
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
                    // findViewWithTag returns the row itself because the row carries the tag it
                    // looks for. Pages are then appended to that row.
                    LinearLayout lltaged = (LinearLayout) v.findViewWithTag((Integer) v.getTag());
                    List<MagazineDetailDto> MainHorizontaList_personal = FileUtility.getpersonal_listing(getActivity());
                    add_data_magazine_more_personal(MainHorizontaList_personal, lltaged);
                }
            });
        }
        ll_personal_list.addView(viewHorizontal);
        add_data_magazine_personal(MainHorizontaList, hlv_ll, txtmore);
    }

    /**
     * Appends the next page of personal tiles from the current child count. With more than 8
     * remaining it adds 7 and a "more" tile, otherwise the rest. With 18 items and 7 tiles, it
     * adds items 7 to 13 and a "more" tile, then the next tap adds 14 to 17.
     */
    private void add_data_magazine_more_personal(List<MagazineDetailDto> MainHorizontaList, final LinearLayout lltaged) {

        final int listsize = lltaged.getChildCount();
        int size = MainHorizontaList.size() - listsize;
        int countsize = listsize;
        int show = 0;
        if (size > more) {
            show = listsize + more - 1;
        } else {
            show = MainHorizontaList.size();
        }

        for (; countsize < show; countsize++) {

            View view;
            if (! KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }
            Count++;
            imageCount++;
            lltaged.addView(view);
            final RelativeLayout rl_kiwi_magazine = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
            final ImageView imageview = (ImageView) view.findViewById(R.id.list_item_hlv);
            if (KIWIConstants.RemoveBackgroundMagazines){
                rl_kiwi_magazine.setBackgroundResource(0);
                RelativeLayout.LayoutParams  layoutParams_imageview = (RelativeLayout.LayoutParams) imageview.getLayoutParams();
                layoutParams_imageview.setMargins(0, 0, 0, 0);
                imageview.setLayoutParams(layoutParams_imageview);

            }
            final TextView text = (TextView) view.findViewById(R.id.hlv_item_text_type);
            text.setId(Count);
            final TextView bgtext = (TextView) view.findViewById(R.id.hlv_item_text_bg);
            if (fontChangeCore) {
                if (fontsListCore.length > 0) {
                    if (fontsListCore.length == 1) {
                        textRegular(bgtext);
                        textRegular(text);
                    } else {
                        textRegular(text);
                        textBold(bgtext);
                    }

                }
            }
            ImageView imageview_bg = (ImageView) view.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            final LinearLayout ll_download_or_not = (LinearLayout) view.findViewById(R.id.ll_download_or_not);
            String filepath = MainHorizontaList.get(countsize).thumbnail;
            final MagazineDetailDto magazineObj = MainHorizontaList.get(countsize);
            LinearLayout loader = (LinearLayout) view.findViewById(R.id.loader);

            checkDownloadingStatus(magazineObj, text, bgtext, imageview_bg, lltaged, ll_download_or_not, text.getId(), imageCount, loader);

            imageview.setTag(countsize + "," + magazineObj.id);
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    String[] countsizeStr = tag.split(",");
                    String item_pos = countsizeStr[0];
                    String magazineidd = countsizeStr[1];
                    magazine_detail_screen(magazineidd, false, true);
                }
            });

            // The "personal" tag sends a tap on the label to the personal branch of onClick, with
            // the absolute index and the magazine id.
            ll_download_or_not.setTag(countsize + ",personal," + magazineObj.id);
            ll_download_or_not.setOnClickListener(this);

            CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(MainHorizontaList.get(countsize).id), imageview);
        }

        if (size > more) {
            View view;
            if (! KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
            }
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            TextView bg_more = (TextView) view.findViewById(R.id.hlv_item_text_type);

            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<MagazineDetailDto> MainHorizontaList_personal = FileUtility.getpersonal_listing(getActivity());
                    int listsize = lltaged.getChildCount();
                    if (MainHorizontaList_personal.size() - listsize < more) {
                        // This txtmore is the fragment field, which holds the label of whichever
                        // row was built most recently.
                        txtmore.setText("");
                    }
                    lltaged.removeViewAt(lltaged.getChildCount() - 1);
                    lltaged.performClick();
                }
            });
            lltaged.addView(view);
        }

    }


    /**
     * First page of the personal row: the row is emptied, then up to 7 tiles are added plus a
     * "more" tile when the list exceeds 8, or all items otherwise.
     */
    private void add_data_magazine_personal(List<MagazineDetailDto> MainHorizontaList, final LinearLayout hlv_ll, TextView txtmore) {

        int show = 0;
        int size = MainHorizontaList.size();
        if (size > more) {
            show = more - 1;
        } else {
            show = MainHorizontaList.size();
        }
        hlv_ll.removeAllViews();
        for (int a = 0; a < show; a++) {

            // Set inside the loop, so the flag only turns on once at least one tile has been
            // built. That blocks further personal rebuilds from onPersonaLsitloaded.
            personalCreated = true;
            View view;
            if (! KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }
            Count++;
            imageCount++;
            hlv_ll.addView(view);
            final RelativeLayout rl_kiwi_magazine = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
            final ImageView imageview = (ImageView) view.findViewById(R.id.list_item_hlv);
            if (KIWIConstants.RemoveBackgroundMagazines){
                rl_kiwi_magazine.setBackgroundResource(0);
                RelativeLayout.LayoutParams  layoutParams_imageview = (RelativeLayout.LayoutParams) imageview.getLayoutParams();
                layoutParams_imageview.setMargins(0, 0, 0, 0);
                imageview.setLayoutParams(layoutParams_imageview);

            }
            final TextView text = (TextView) view.findViewById(R.id.hlv_item_text_type);
            text.setId(Count);
            final TextView bgtext = (TextView) view.findViewById(R.id.hlv_item_text_bg);
            if (fontChangeCore){
                if (fontsListCore.length > 0) {
                    if (fontsListCore.length == 1) {
                        textRegular(bgtext);
                        textRegular(text);
                    } else {
                        textRegular(text);
                        textBold(bgtext);
                    }

                }
            }
            final ImageView imageview_bg = (ImageView) view.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            final LinearLayout ll_download_or_not = (LinearLayout) view.findViewById(R.id.ll_download_or_not);
            String filepath = MainHorizontaList.get(a).thumbnail;
            final MagazineDetailDto magazineObj = MainHorizontaList.get(a);
            LinearLayout loader = (LinearLayout) view.findViewById(R.id.loader);

            checkDownloadingStatus(magazineObj, text, bgtext, imageview_bg, hlv_ll, ll_download_or_not, text.getId(), imageCount, loader);

            imageview.setTag(a + "," + magazineObj.id);
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    String[] countsizeStr = tag.split(",");
                    String item_pos = countsizeStr[0];
                    String magazineidd = countsizeStr[1];
                    magazine_detail_screen(magazineidd, false, true);
                }
            });

            ll_download_or_not.setTag(a + ",personal," + magazineObj.id);
            ll_download_or_not.setOnClickListener(this);

            CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(MainHorizontaList.get(a).id), imageview);
        }
        if (MainHorizontaList.size() > more) {
            View view;
            if (! KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
            }
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            TextView bg_more = (TextView) view.findViewById(R.id.hlv_item_text_type);

            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<MagazineDetailDto> MainHorizontaList_personal = FileUtility.getpersonal_listing(getActivity());
                    int listsize = hlv_ll.getChildCount();
                    if (MainHorizontaList_personal.size() - listsize < more) {
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                }
            });
            hlv_ll.addView(view);
        }
    }


    /**
     * Shows the download manager as a dialog fragment from this fragment's manager.
     */
    void launchDownloadManager() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        DownloadManagerFragment downloadManagerFragment = new DownloadManagerFragment();
        downloadManagerFragment.show(ft, "downloadManager");
    }

    /**
     * Called on both success and failure. Either way every row is redrawn from the cache.
     */
    @Override
    public void onMagazineContentDownloaded(boolean isSuccess, MagazineDetailDto mMagazineDetail) {
        startCachedLoading();
    }
    /**
     * Removes the registered rows from last_add_linear, then rebuilds the store tiles, the
     * personal row and the last-added row from the cache on background threads. The entries are
     * not removed from v itself. Any exception is swallowed.
     */
    void startCachedLoading(){
        try {
            for (View vi :  v){
                last_add_linear.removeView(vi);
                Log.d("mytag", "removeContainsTag: last_add_linear Remove View...... ");
            }
            onStoreLoadedReloader();
            onPersonaLsitloadedReload();
            onLastDataLoadedReload();
        }
        catch (Exception e){

        }
    }

    /**
     * Progress updates are ignored while the fragment is not visible. When the queue is empty and
     * some downloads failed, the strip shows the failed count with an empty bar. When the queue is
     * empty with no failures, it is hidden. Otherwise it shows, for example, "2 " plus the
     * downloading string, with the bar at the given progress.
     */
    @Override
    public void onMagazineContentDownloadingProgress(int progress) {
        if (!isVisible()) {
            return;
        }
        Log.d("downloading", "Its me Home Now");

        // Sets visibility from the queue head first. The checks below decide the final state.
        if (QueueHandler.shared.getFromQueue() == null) {
            progresshome.setVisibility(View.GONE);
        } else {
            progresshome.setVisibility(View.VISIBLE);
        }

        int queueCount = QueueHandler.shared.getQueueCount();
        if (QueueHandler.shared.getFailedDownloadsList() != null && QueueHandler.shared.getFailedDownloadsList().size() >= 1 && queueCount == 0) {
            progresshome.setVisibility(View.VISIBLE);
            textremaining.setText((QueueHandler.shared.getFailedDownloadsList().size()) + " " + getResources().getString(R.string.downloading_progress_failed));
            progressloader.setProgress(0);
        } else if (queueCount == 0) {
            progresshome.setVisibility(View.GONE);
        } else {
            textremaining.setText(queueCount + " " + getResources().getString(R.string.downloading));
            progresshome.setVisibility(View.VISIBLE);
            progressloader.setProgress(progress);
        }
    }

    /**
     * Stores the banner feed and draws it for the devices allowed by forDevice: 0 for all, 1 for
     * phones only, 2 for tablets only. Any other value draws nothing. When the vertical list is
     * enabled, tablets also request it. Phones switch the global vertical-list flag off, which
     * changes how later feed blocks show their "more" label.
     */
    @Override
    public void onFeedApiLoaded(List<ArticleDTO> feedApiData, DynamicPageDto pageDto, String categoryName, int viewType, boolean showDark, int id, int forDevice) {

        Log.e("HomeFragment", "onFeedApiLoaded: ======================>");
        if (feedApiData != null) {
            Log.e("HomeFragment", "onFeedApiLoaded:" + feedApiData.size());
            // A null response keeps the previous data, so the block drawn below shows the last
            // successful feed.
            feedBannerApiData.clear();
            feedBannerApiData.addAll(feedApiData);
        }
        if (KIWIConstants.homeFeedVerticalList){
            try {
                if (CommonUtility.isTablet(getContext())){
                    String feedApiUrl = CoreApiConstants.feedApiCategoryHome(setup.getVariableStoreMainKey(), 2, 3, CoreConstant.UseArticleType.getValue(), "", getContext());
                    Log.e("FeedAPI Url :==> ", feedApiUrl);
                    DynamicPage.getfeedapiHomeList(feedApiUrl,this);
                }else {
                    // This changes a static flag for the rest of the process, not just for this
                    // fragment.
                    KIWIConstants.homeFeedVerticalList=false;
                }

            }catch (Exception e){
                Log.e("HomeFragment", "isTablet home crash Test");

            }

        }

        if (pageDto != null) {
            int ViewAmountTablet = pageDto.ViewAmountTablet;
        }

        Log.d("mytag", "onFeedApiLoaded: forDevice: " + forDevice);
        if (forDevice == 0) {
            setData(feedBannerApiData, categoryName, viewType, showDark, id, forDevice);
        } else if (forDevice == 1) {
            if (!CommonUtility.isTablet(getActivity())) {
                setData(feedBannerApiData, categoryName, viewType, showDark, id, forDevice);
            } else {
                Log.d("mytag", "onFeedApiLoaded: " + com.example.nmcore.R.string.forDevice_msg);
            }
        } else if (forDevice == 2) {
            if (CommonUtility.isTablet(getActivity())) {
                setData(feedBannerApiData, categoryName, viewType, showDark, id, forDevice);
            } else {
                Log.d("mytag", "onFeedApiLoaded: " + com.example.nmcore.R.string.forDevice_msg);
            }
        }
    }

    /**
     * Fills one tile of the three-tile tablet feed layout with article i, and returns when there
     * is no article i. It scans the article's content entries by isType: 33 with content "1" marks
     * it premium, the first 3 gives the image URL plus "_thumb.jpg", 8 the category name, 4 the
     * date, and a non-empty 58 the category label. A later 8 or 4 entry overwrites the earlier
     * one.
     */
    private void set_data(final ArrayList<ArticleDTO> feedApiData, final int i, RelativeLayout rl_article, ImageView articleImage, ImageView iv_premium_article_lock, CustomFontTextView tv_premium_article, CustomFontTextView tv_article_category, CustomFontTextView tv_article_titel, final LinearLayout main_ll) {
        String categoryname = null;
        String date = null;
        boolean isPremium = false;

        try {
            if (feedApiData.size() <= i) {
                return;
            }
            final List<ArticleContentDTO> mContentList = feedApiData.get(i).contentList;

            // Only the first tile sizes the container. Just before the first draw, it sets the
            // height to three quarters of the image's measured width in portrait, or of its height
            // in landscape. A measured width of 800 gives 600.
            if (i == 0) {
                final ImageView finalArticleImage = articleImage;
                articleImage.getViewTreeObserver()
                        .addOnPreDrawListener(
                                new ViewTreeObserver.OnPreDrawListener() {

                                    @Override
                                    public boolean onPreDraw() {
                                        final int currentOrientation = getContext().getResources().getConfiguration().orientation;

                                        // The listener removes itself before sizing, so the height
                                        // is set once and not on every frame.
                                        finalArticleImage.getViewTreeObserver().removeOnPreDrawListener(this);
                                        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                            int measuredWidth = finalArticleImage
                                                    .getMeasuredWidth();
                                            int height = measuredWidth - (measuredWidth/4);
                                            main_ll.getLayoutParams().height=height;
                                        } else {
                                            int measuredHeight = finalArticleImage
                                                    .getMeasuredHeight();
                                            int height = measuredHeight - (measuredHeight/4);
                                            main_ll.getLayoutParams().height=height;
                                        }
                                        return true;
                                    }
                                });
                // Sizes are in raw pixels, so the title is 38 pixels or 27 pixels whatever the
                // screen density.
                tv_article_titel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);

            } else {
                tv_article_titel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
            }

            tv_article_titel.setText(feedApiData.get(i).articleTitle);
            Log.e("ArticleContainer", "articleTitle: " + feedApiData.get(i).articleTitle);
            Log.e("ArticleContainer", "mContentList: " + mContentList.size());
            tv_article_titel.setTextColor(getResources().getColor(com.example.nmcore.R.color.white));

            articleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The default image shows until the thumbnail loads, or stays when the article has no
            // type-3 entry.
            articleImage.setImageResource(com.example.nmcore.R.drawable.no_image_default);

            String imageURL;
            boolean addimage = true;
            for (int i2 = 0; i2 < mContentList.size(); i2++) {
                Log.e("ArticleContainer", "mContentList isType: " + mContentList.get(i2).isType);
                int field = mContentList.get(i2).isType;
                String content = mContentList.get(i2).content;

                if (field == 33  && content.equals("1")) {
                    Log.d("mytag", "set_data: field == 33 Premium............................" + content);
                    isPremium = true;
                }

                if (field == 3 && addimage) {
                    imageURL = mContentList.get(i2).content + "_thumb.jpg";
                    Log.e("ArticleContainer", "SetDataImageurl:" + imageURL);
                    ImageLoader.getInstance().displayImage(imageURL, articleImage);
                    addimage = false;
                }
                if (field == 8) {
                    categoryname = mContentList.get(i2).content;

                }
                if (field == 4) {
                    date = dateCalculator(mContentList.get(i2).content);
                }

                if (field == 58) {
                    Log.d("mytag", "set_data : field == 58 tv_article_extra_category_label::" + content);
                    if (!content.isEmpty()) {
                        Log.d("mytag", "set_data : field == 58 tv_article_extra_category_label::");
                        tv_article_category.setVisibility(View.VISIBLE);
                        tv_article_category.setText(content);
                    } else {
                        Log.d("mytag", "set_data : field == 58 tv_article_extra_category_label:: COntent Empty..");
                    }
                }
            }

            final String finalCategoryname = categoryname;
            final String finalDate = date;

            Log.d("mytag", "set_data: isPremium:: " + isPremium);
            if (isPremium) {
                //Premium Article Items
                if (CoreConstant.showPremiumArticleTextLabel) {
                    Log.d("mytag", "set_data: showPremiumArticleTextLabel:: ");
                    tv_premium_article.setVisibility(View.VISIBLE);
                } else {
                    Log.d("mytag", "set_data: showPremiumArticleTextLabel Else:: ");
                    iv_premium_article_lock.setVisibility(View.VISIBLE);
                }
            } else {
                tv_premium_article.setVisibility(View.GONE);
                iv_premium_article_lock.setVisibility(View.GONE);
            }

            // The tile stores its index, and the click reads the article back from the list by
            // that index. Because the list is shared and refilled in place, a later refill changes
            // which article opens.
            articleImage.setTag(i);
            articleImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    Log.e("Omega pos", "== " + pos);
                    ArticleDTO articleDTO = feedApiData.get(pos);
                    start_articleFeedDetailScreen(articleDTO, finalCategoryname, finalDate, feedApiData);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "set_data: " + e);
        }

    }

    /**
     * Caches a feed response and appends one feed block: an optional title, a RecyclerView of
     * articles for every viewType except 3, and a layout set by viewType. On tablets, viewType 0
     * also adds the three-tile block. Nothing is drawn when the data is null or the fragment is
     * detached.
     */
    private void setData(ArrayList<ArticleDTO> feedApiData, String category, int viewType, boolean darkMode, int AdPageId, int forDevice) {
        if(feedApiData != null &&  getActivity() != null) {
            FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), category, feedApiData);
            View item_view = layoutInflater.inflate(com.example.nmcore.R.layout.feed_api_data_item, null);
            CustomFontTextView title = (CustomFontTextView) item_view.findViewById(com.example.nmcore.R.id.feed_main_title);
            CustomFontTextView more = (CustomFontTextView) item_view.findViewById(com.example.nmcore.R.id.feed_more);
            more.setBackgroundColor(getResources().getColor(R.color.home_screen_full_bg));

            // With both feeds enabled, the banner block hides its "more" label and the vertical
            // block shows it. With only the banner feed enabled, the banner block shows it.
            if (KIWIConstants.homeFeedVerticalList && KIWIConstants.homeFeedBannerList) {
                more.setVisibility(View.GONE);
            }else if(!KIWIConstants.homeFeedVerticalList && KIWIConstants.homeFeedBannerList){
                more.setVisibility(View.VISIBLE);
            }
            else if (KIWIConstants.homeFeedVerticalList ) {
                more.setVisibility(View.VISIBLE);
            }

            if (fontChangeCore && fontsListCore.length > 0) {
                if (fontsListCore.length==1) {
                    textRegular(title);
                    textRegular(more);
                }else {
                    textBold(title);
                    textRegular(more);
                }
            }
            LinearLayout ads_container = (LinearLayout) item_view.findViewById(com.example.nmcore.R.id.ads_container);
            View divider_highlight = item_view.findViewById(com.example.nmcore.R.id.divider_highlight);
            View divider_highlight2 = item_view.findViewById(com.example.nmcore.R.id.divider_highlight2);

            // Styling only applies to blocks with a category name when ShowTitle is set. Dark mode
            // uses black, or the darker grey pair when mensenBackgroundColorChange is set.
            if (!category.equals("") && CoreConstant.ShowTitle) {
                if (darkMode) {
                    title.setBackgroundColor(Color.BLACK);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(com.example.nmcore.R.dimen.article_detail_normal_text_feedapi));
                    title.setTextColor(getResources().getColor(com.example.nmcore.R.color.article_header_text_new_darkmode));
                    if (mensenBackgroundColorChange) {
                        title.setBackgroundColor(Color.parseColor("#191919"));
                        title.setTextColor(Color.parseColor("#AFAFAF"));
                    }
                } else {
                    title.setBackgroundColor(Color.WHITE);
                    title.setTextColor(getResources().getColor(com.example.nmcore.R.color.feed_title_color));
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(com.example.nmcore.R.dimen.article_detail_normal_text_feedapi));
                    title.setTextColor(getResources().getColor(com.example.nmcore.R.color.article_header_text_new_more));
                    if (mainCategoryFont) {
                        title.setTextSize(21f);
                    }
                }
                // viewType 0 and 2 leave the title's visibility as the layout defines it, 3 shows
                // the bundles string, and 4 hides the title.
                if (viewType != 0 && viewType != 2) {
                    title.setVisibility(View.VISIBLE);

                }
                title.setText(category);
                if (viewType == 3) {
                    title.setText(getResources().getString(com.example.nmcore.R.string.bundels));
                }
                if (viewType == 4) {
                    title.setVisibility(View.GONE);
                }
            }


            RecyclerView recyclerView = (RecyclerView) item_view.findViewById(com.example.nmcore.R.id.recycler_view);

            if (viewType != 3) {

                // The adapter receives count minus one. That is -1 while no store row has advanced
                // count.
                ArticleFeedApiAdapter adapter = new ArticleFeedApiAdapter(getActivity(), feedApiData, viewType, category, darkMode, CoreConstant.UseArticleType.getValue(), recyclerView, count-1, new ArticleFeedApiAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArticleDTO feedApiDataDTO, String articleFeedEventName, String articleFeedEventContentName) {
                        Log.e("title","else title== "+articleFeedEventName);
                        start_articleFeedDetailScreen(feedApiDataDTO, articleFeedEventName, articleFeedEventContentName, feedApiData);
                    }
                });
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                recyclerView.setNestedScrollingEnabled(false);

            }

            switch (viewType) {
                case 0:
                    if (getActivity() != null) {
                        if (CommonUtility.isTablet(getActivity())) {
                            Log.i("mytag", "HomeFragment::If Tablet View");

                            View custom_feed = layoutInflater.inflate(com.example.nmcore.R.layout.view_type_zero, null);
                            RelativeLayout left_rl = (RelativeLayout) custom_feed.findViewById(com.example.nmcore.R.id.left_rl);
                            RelativeLayout right_top_rl = (RelativeLayout) custom_feed.findViewById(com.example.nmcore.R.id.right_top_rl);
                            RelativeLayout right_bottom_rl = (RelativeLayout) custom_feed.findViewById(com.example.nmcore.R.id.right_bottom_rl);

                            ImageView article_image_left = (ImageView) custom_feed.findViewById(com.example.nmcore.R.id.article_image_left);
                            ImageView article_image_right_top = (ImageView) custom_feed.findViewById(com.example.nmcore.R.id.article_image_right_top);
                            ImageView article_image_right_bottom = (ImageView) custom_feed.findViewById(com.example.nmcore.R.id.article_image_right_bottom);

                            ImageView premium_left = (ImageView) custom_feed.findViewById(com.example.nmcore.R.id.premium_left);
                            ImageView premium_right_top = (ImageView) custom_feed.findViewById(com.example.nmcore.R.id.premium_right_top);
                            ImageView premium_right_bottom = (ImageView) custom_feed.findViewById(com.example.nmcore.R.id.premium_right_bottom);

                            CustomFontTextView tv_article_premiuml0 = (CustomFontTextView) custom_feed.findViewById(com.example.nmcore.R.id.tv_article_premiuml0);
                            CustomFontTextView tv_article_premiumr0 = (CustomFontTextView) custom_feed.findViewById(com.example.nmcore.R.id.tv_article_premiumr0);
                            CustomFontTextView tv_article_premiumr1 = (CustomFontTextView) custom_feed.findViewById(com.example.nmcore.R.id.tv_article_premiumr1);

                            CustomFontTextView tv_article_extra_category_labell0 = (CustomFontTextView) custom_feed.findViewById(com.example.nmcore.R.id.tv_article_extra_category_labell0);
                            CustomFontTextView tv_article_extra_category_labelr0 = (CustomFontTextView) custom_feed.findViewById(com.example.nmcore.R.id.tv_article_extra_category_labelr0);
                            CustomFontTextView tv_article_extra_category_labelr1 = (CustomFontTextView) custom_feed.findViewById(com.example.nmcore.R.id.tv_article_extra_category_labelr1);

                            CustomFontTextView title_left = (CustomFontTextView) custom_feed.findViewById(com.example.nmcore.R.id.article_title_left);
                            CustomFontTextView title_right_top = (CustomFontTextView) custom_feed.findViewById(com.example.nmcore.R.id.article_title_right_top);
                            CustomFontTextView title_right_bottom = (CustomFontTextView) custom_feed.findViewById(com.example.nmcore.R.id.article_title_right_bottom);
                            LinearLayout main_ll = (LinearLayout) custom_feed.findViewById(com.example.nmcore.R.id.main_ll);

                            if (fontChangeCore && fontsListCore.length > 1) {
                                textBold(title_left);
                                textBold(title_right_top);
                                textBold(title_right_bottom);

                            }

                            set_data(feedApiData, 0, left_rl, article_image_left, premium_left, tv_article_premiuml0, tv_article_extra_category_labell0, title_left, main_ll);
                            set_data(feedApiData, 1, right_top_rl, article_image_right_top, premium_right_top, tv_article_premiumr0, tv_article_extra_category_labelr0, title_right_top, main_ll);
                            set_data(feedApiData, 2, right_bottom_rl, article_image_right_bottom, premium_right_bottom, tv_article_premiumr1, tv_article_extra_category_labelr1, title_right_bottom, main_ll);
                            main_ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 800));
                            feedApiLinearLayout.addView(custom_feed);

                        } else {

                            Log.i("mytag", "HomeFragment::Else Mobile View");
                            // Phone grid of two columns where the first article spans both columns
                            // and the rest take one each.
                            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    if (position == 0) {
                                        Log.i("mytag", "HomeFragment::getSpanSize 2");

                                        return 2;
                                    } else {
                                        Log.i("mytag", "HomeFragment::getSpanSize 1");

                                        return 1;
                                    }
                                }
                            });

                            recyclerView.setLayoutManager(mLayoutManager);


                        }
                    }
                    break;
                case 1:

                    if (!darkMode) {
                        divider_highlight.setVisibility(View.VISIBLE);
                        if (CoreConstant.hideDividerInArticleFragment) {
                            divider_highlight.setVisibility(View.GONE);
                        }
                    }
                    //EXTRA LOGIC for more button categories

                    more.setText(getResources().getString(com.example.nmcore.R.string.meer_over).concat(category).concat(" >"));
                    String[] category_array = CoreConstant.categories;

                    int category_array_index = 0;
                    // The "more" label stores the index of the category in
                    // CoreConstant.categories, and 0 when the name is not found.
                    for (int i = 0; i < category_array.length; i++) {
                        if (category_array[i].equals(category)) {
                            category_array_index = i;
                            break;
                        }
                    }
                    more.setTag(category_array_index);

                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The Kiwi storyboard adds the category page as a fragment over the
                            // content area. Other storyboards show it as a dialog.
                            if(setup.getStotryboardType().equals("Kiwi")){
                                try{
                                    Log.e("setup","here== ");
                                    ArticleContainerDetailFragment fragment = new ArticleContainerDetailFragment(view.getTag().toString(),true,CoreKIWIActivity.getkiwicontent_layout(),false);
                                    FragmentTransaction fragmentTransactions1 = getActivity().getSupportFragmentManager().beginTransaction();
                                    fragmentTransactions1.add(CoreKIWIActivity.getkiwicontent_layout(), fragment, "article_contaner_detail");
                                    fragmentTransactions1.commit();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }else{
                                try {
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction ft = fragmentManager.beginTransaction();
                                    DialogFragment article_contaner_detail = new ArticleContainerDetailFragment(view.getTag().toString());
                                    article_contaner_detail.show(ft, "article_contaner_detail");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                    });

                    if(meerOverHide){
                        if (darkMode) {
                              more.setVisibility(View.GONE);
                        }
                        else {
                            more.setVisibility(View.VISIBLE);
                      }
                    }else{
                        more.setVisibility(View.VISIBLE);
                    }


                    RecyclerView.LayoutManager mLayoutManager;
                    if (CommonUtility.isTablet(getActivity())) {
                        mLayoutManager = new GridLayoutManager(getActivity(), 3);
                    } else {
                        mLayoutManager = new LinearLayoutManager(getActivity());
                    }
                    recyclerView.setLayoutManager(mLayoutManager);
                    break;
                case 3:
                    divider_highlight.setVisibility(View.VISIBLE);
                    divider_highlight2.setVisibility(View.VISIBLE);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    break;

                case 4:

                    Log.e("ACFN", "viewType: "+4 + " : "+AdPageId);
                    title.setVisibility(View.GONE);

                    // Ads for this block are loaded by page id, and only the first ad returned is
                    // added.
                    AdManager.loadAdsLateExtended("apppageid", AdPageId + "", new AdManager.OnAdLoadedListener() {
                        @Override
                        public void onAdLoaded(List<AdDTO> ads) {
                            if (ads != null && ads.size() >=1) {
                                ads_container.setVisibility(View.VISIBLE);

                                ads_container.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), ads_container, ads.get(0), getActivity(), true, false));
                            }
                        }
                    });
                    break;
                default:

                    more.setText(getResources().getString(com.example.nmcore.R.string.meer_over).concat(category).concat(" >"));
                    more.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    String[] category_array1 = CoreConstant.categories;

                    int category_array_index1 = 0;
                    for (int i = 0; i < category_array1.length; i++) {
                        if (category_array1[i].equals(category)) {
                            category_array_index1 = i;
                            break;
                        }
                    }
                    more.setTag(category_array_index1);

                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {
                                if(setup.getStotryboardType().equals("Kiwi")){
                                    Log.e("setup","here== ");
                                    ArticleContainerDetailFragment fragment = new ArticleContainerDetailFragment(view.getTag().toString(),true,CoreKIWIActivity.getkiwicontent_layout(),false);
                                    FragmentTransaction fragmentTransactions1 = getActivity().getSupportFragmentManager().beginTransaction();
                                    fragmentTransactions1.add(CoreKIWIActivity.getkiwicontent_layout(), fragment, "article_contaner_detail");
                                    fragmentTransactions1.commit();
                                }else{
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                                    ArticleContainerDetailFragment fragment = new ArticleContainerDetailFragment(view.getTag().toString());
                                    FragmentTransaction fragmentTransactions1 = fragmentManager.beginTransaction();
                                    fragmentTransactions1.add(CoreKIWIActivity.getkiwicontent_layout(), fragment, "article_contaner_detail");
                                    fragmentTransactions1.commit();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });

                    if(meerOverHide){

                            more.setVisibility(View.GONE);


                    }else{
                        more.setVisibility(View.VISIBLE);
                    }

                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    break;
            }
            // After the switch, this text and the click listener below replace whatever the switch
            // set, so for every viewType the label opens the home layout update.
            if(KIWIConstants.hideLatestNewsArrow) {
                more.setText(getResources().getString(com.example.nmcore.R.string.moreText_latest_news).concat(" ") + getString(com.example.nmcore.R.string.latest_news_more));
            }else {
                more.setText(getResources().getString(com.example.nmcore.R.string.moreText_latest_news).concat(" " + getString(com.example.nmcore.R.string.latest_news_more).concat(" >")));
            }
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), com.example.nmcore.R.id.core_container_fl, "home");
                }
            });

            feedApiLinearLayout.addView(item_view);
        }
    }

    /**
     * Replaces the vertical feed data and draws it as a separate block below the earlier ones.
     */
    @Override
    public void onFeedListApiLoaded(List<ArticleDTO> articleFeedList, String articleFeedEventContentName, int viewType, boolean darkMode, int AdPageId) {
        Log.e("HomeFragment", "onFeedApiLoaded: " +"======================>");
        Log.e("HomeFragment", "onFeedApiLoaded:"+articleFeedList.size());
        feedListApiData.clear();
        feedListApiData.addAll(articleFeedList);
        setDataVerticalList(feedListApiData,articleFeedEventContentName, viewType, darkMode, AdPageId);
    }

    /**
     * Builds the vertical feed block with adapter viewType 2 and a linear list. Its "more" label
     * opens the home layout update. Any exception is logged and the block is not added.
     */
    private void setDataVerticalList(ArrayList<ArticleDTO> feedApiData, String category, int viewType, boolean darkMode, int AdPageId) {

        if (feedApiData != null) {
            try {
                FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), category, feedApiData);
                View item_view = layoutInflater.inflate(com.example.nmcore.R.layout.feed_api_data_item, null);
                CustomFontTextView title = (CustomFontTextView) item_view.findViewById(com.example.nmcore.R.id.feed_main_title);
                CustomFontTextView more = (CustomFontTextView) item_view.findViewById(com.example.nmcore.R.id.feed_more);
                more.setBackgroundColor(getResources().getColor(R.color.home_screen_full_bg));

                // Here the visibility is the reverse of setData: with both feeds enabled the
                // vertical block shows "more", and with only the banner feed it hides it.
                if (KIWIConstants.homeFeedVerticalList && KIWIConstants.homeFeedBannerList) {
                    more.setVisibility(View.VISIBLE);
                }else if(!KIWIConstants.homeFeedVerticalList && KIWIConstants.homeFeedBannerList){
                    more.setVisibility(View.GONE);
                }
                else if (KIWIConstants.homeFeedVerticalList) {
                    more.setVisibility(View.VISIBLE);
                }

                RecyclerView recyclerView = (RecyclerView) item_view.findViewById(com.example.nmcore.R.id.recycler_view);

                if (fontChangeCore && fontsListCore.length > 0) {
                    if (fontsListCore.length == 1) {
                        textRegular(title);
                        textRegular(more);
                    } else {
                        textBold(title);
                        textRegular(more);
                    }
                }

                Log.e("HomeFragment","ArticleFeedApiAdapter :"+feedApiData.size());

                ArticleFeedApiAdapter adapter = new ArticleFeedApiAdapter(getActivity(), feedApiData, 2, category, darkMode, CoreConstant.UseArticleType.getValue(), recyclerView, count-1, new ArticleFeedApiAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArticleDTO feedApiDataDTO, String articleFeedEventName, String articleFeedEventContentName) {
                        start_articleFeedDetailScreen(feedApiDataDTO, articleFeedEventName, articleFeedEventContentName, feedApiData);
                    }
                });
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                recyclerView.setNestedScrollingEnabled(false);

                if(KIWIConstants.hideLatestNewsArrow) {
                    more.setText(getResources().getString(com.example.nmcore.R.string.moreText_latest_news).concat(" ") + getString(com.example.nmcore.R.string.latest_news_more));
                }else {
                    more.setText(getResources().getString(com.example.nmcore.R.string.moreText_latest_news).concat(" " + getString(com.example.nmcore.R.string.latest_news_more).concat(" >")));
                }
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), com.example.nmcore.R.id.core_container_fl, "home");
                    }
                });
                feedApiLinearLayout.addView(item_view);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag","setDataVerticalList:Exc: "+e);
            }
        }

    }

    /**
     * Opens an article's detail page. The category name is turned into its index in
     * CoreConstant.categories. The paging variant gets the whole list so the user can swipe
     * between articles, and goes on the back stack. The single-article variant is added without a
     * back stack entry.
     */
    private void start_articleFeedDetailScreen(ArticleDTO article, String categoryName,
                                               String date, ArrayList<ArticleDTO> articles) {
        String[] categories = CoreConstant.categories;

        // An unmatched category name falls back to index 0. If the name appears more than once,
        // the first match is used.
        int index = 0;// default index value
        for (int i = 0; i < categories.length; i++) {

            if (categories[i].equals(categoryName)) {

                index = i;
                break;

            }

        }
        if (CoreConstant.isPagingFeedDeailPage) {

            Log.e("title", "load title== " + categoryName);
            ArticleFeedDetailFragmentOnlyViewPager articleFeedDetailFragment = new ArticleFeedDetailFragmentOnlyViewPager(
                    article, articles, false, date,
                    String.valueOf(index), true);

            articleFeedDetailFragment.fragmentId = CoreKIWIActivity.getkiwicontent_layout();

            FragmentTransaction fragmentTransaction = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(),
                    articleFeedDetailFragment, "article_feed_detail");
            fragmentTransaction.addToBackStack("article_feed_detail");
            fragmentTransaction.commit();
        } else {
            try {
                // article feed detail screen
                ArticleFeedDetailFragment articleFeedDetailFragment = new ArticleFeedDetailFragment(
                        article, false, date, String.valueOf(index),
                        true);

                FragmentTransaction fragmentTransaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(),
                        articleFeedDetailFragment, "article_feed_detail");
                fragmentTransaction.commit();

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "start_articleFeedDetailScreen: Exc:" + e);
            }
        }
    }

    /**
     * Formats a raw date string through DateCalculation using this fragment's context.
     */
    private String dateCalculator(String tempDate) {
        String newDate = null;
        Log.e("dateCalculator", "inside ArticleContainerFragmentNew "
                + tempDate);
        newDate = new DateCalculation(getContext())
                .dateCalculator(tempDate);

        return newDate;
    }

    /**
     * Requests ad positions for this store. The device flag is 0 on tablets and 1 on phones. From
     * entries with ScreenINT 5, Position 1 becomes the top ad and Position 2 the bottom ad, and a
     * later match replaces an earlier one. Ads are shown only when both positions are found.
     */
    public void getNewAdPositions() {
        try {
            String StoreMainKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();


            Call<List<AdDTO>> call;
            int isPhone = CommonUtility.isTablet(getActivity()) ? 0 : 1;
            Log.d("mytag", "getNewAdPositions: StoreKey" + StoreMainKey);
            APIService apiService = APIClient.getRetrofit().create(APIService.class);
            call = apiService.getNewAdsPositions("ads", StoreMainKey, isPhone, 1, 1);
            call.enqueue(new Callback<List<AdDTO>>() {
                @Override
                public void onResponse(Call<List<AdDTO>> call, Response<List<AdDTO>> response) {
                    if (response.isSuccessful()) {
                        List<AdDTO> adList = response.body();
                        Log.d("mytag", "NEW AD: " + (adList != null ? adList.size() : 0));

                        if (adList != null && adList.size() > 0) {
                            AdDTO topAd = null;
                            AdDTO bottomAd = null;
                            for (int i = 0; i < adList.size(); i++) {

                                AdDTO adDTO = adList.get(i);
                                if (adDTO.ScreenINT == 5) {

                                    if (adDTO.Position == 1) topAd = adDTO;
                                    else if (adDTO.Position == 2) bottomAd = adDTO;

                                }

                            }

                            if (topAd != null && bottomAd != null) displayAdDetails(topAd, bottomAd);


                        }


                    }
                }

                @Override
                public void onFailure(Call<List<AdDTO>> call, Throwable t) {
                    Log.d("mytag", "NEW AD: onFailure " + t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getNewAdPositions: Ex: " + e);
        }
    }


    /**
     * Shows both ad containers and adds one ad view to each. The views are appended, so calling
     * this again adds a second ad to each container.
     */
    private void displayAdDetails(AdDTO topAd, AdDTO bottomAd) {
        LinearLayout ads_view_top = (LinearLayout) view1.findViewById(R.id.ads_view_top);
        LinearLayout ads_view_bottom = (LinearLayout) view1.findViewById(R.id.ads_view_bottom);

        try {

            ads_view_top.setVisibility(View.VISIBLE);
            ads_view_bottom.setVisibility(View.VISIBLE);

            ads_view_top.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), ads_view_top, topAd, getActivity(), true, false));
            ads_view_bottom.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), ads_view_bottom, bottomAd, getActivity(), true, false));

            Log.d("mytag", "displayAdDetails::");

        } catch (Exception e) {
            Log.d("mytag", "displayAdDetails: EXC:" + e);
        }
    }

    /**
     * Clears the store rows, loads each store's magazines into its row (Onmagazineloaded) and shows
     * the "last added" section. After the loop, magazineUrl holds the URL of the last store's
     * magazines, and it stays unchanged when mStoresList is empty.
     * mStoresList_magazine must be at least as long as mStoresList or the loop throws.
     */
    private void set_All_stores_list() {
        Log.d("mytag", "set_All_stores_list: mStoresList:: " + mStoresList.size());
        Log.d("mytag", "set_All_stores_list: magazineUrl:: " + magazineUrl);
        ll_all_stores_list.removeAllViews();
        for (int i = 0; i < mStoresList.size(); i++) {
            magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);
            // The index passed with each request comes back in the two-argument Onmagazineloaded
            // and becomes the store's dictionary key.
            Article.startLoadingArticles_returnThread(magazineUrl, i, this);
        }
        Log.d("mytag", "set_All_stores_list:  last_add_linear:::: " + last_add_linear.getChildCount());
        last_add_linear.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the row for store index count: its title from mStoresList, registration in v under
     * "all_stores", "more" paging over storage slot count, and the first page of tiles. The row is
     * inserted at position count while there are fewer rows than stores. Once there is one row per
     * store, a new row is built but not added.
     */
    private void setdata_StoresHome(
            final List<MagazineDetailDto> currentMagazineContent, final int count) {
        try {
            final View v1 = LayoutInflater.from(getActivity()).inflate(
                    R.layout.home_listview_item, null);
            TextView txtTitle = (TextView) v1.findViewById(R.id.listview_item_title);
            txtmore = (TextView) v1.findViewById(R.id.listview_item_more);
            v.add(v1);
            v1.setTag("all_stores");
            final HorizontalScrollView scrollview_main = (HorizontalScrollView) v1
                    .findViewById(R.id.scrollview_main);
            final LinearLayout hlv_ll = (LinearLayout) v1
                    .findViewById(R.id.hlv_ll);
            txtTitle.setText(mStoresList.get(count).storeTitle);
            // A store's title opens the single-brand view: one tab per store with its editions.
            txtTitle.setOnClickListener(view -> callNewSingleBrandView());

            if (fontChangeCore) {
                if (fontsListCore.length > 0) {
                    if (fontsListCore.length == 1) {
                        textRegular(txtTitle);
                        textRegular(txtmore);
                    } else {
                        textRegular(txtmore);
                        textRegular(txtTitle);
                    }
                }
            }

            if (currentMagazineContent.size() > more) {
                txtmore.setText(getResources()
                        .getString(R.string.content_meer));
                hlv_ll.setTag(0);
                txtmore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<MagazineDetailDto> magazine = FileUtility
                                .getmagazine(getActivity(), count);

                        int currentsize = hlv_ll.getChildCount();
                        if (magazine.size() - currentsize < more) {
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
                        LinearLayout mHlv_ll = (LinearLayout) v
                                .findViewWithTag(((Integer) v.getTag())
                                        .intValue());
                        List<MagazineDetailDto> magazine = FileUtility
                                .getmagazine(getActivity(), count);
                        add_data_magazine_more_all_stores(magazine, mHlv_ll);
                    }
                });
            }
            try {
                Log.d("mytag", "setdata_StoresHome getChildCount: " + ll_all_stores_list.getChildCount());
                Log.d("mytag", "setdata_StoresHome mStoresList.size(): " + mStoresList.size());
                Log.d("mytag", "setdata_StoresHome count: " + count);

                if (ll_all_stores_list.getChildCount() < mStoresList.size()) {
                    // addView at an index beyond the current child count throws
                    // IndexOutOfBoundsException. If store 2 answers before stores 0 and 1, the
                    // catch appends its row at the end instead.
                    ll_all_stores_list.addView(v1, count);
                    Log.d("mytag", "setdata_StoresHome View Added.....: ");
                }
            } catch (Exception e) {
                Log.d("mytag", "setdata_StoresHome: EXCCC:: " + e);
                ll_all_stores_list.addView(v1);
            }
            add_data_magazine_all_stores(currentMagazineContent, hlv_ll, txtmore);

        } catch (Exception e) {
            Log.d("mytag", "setdata_StoresHome: Exc: " + e);
        }
    }

    /**
     * Adds the magazine tiles of one store row, followed by a "more" tile when
     * the store has more magazines than fit.
     *
     * @param magazine - the main list of MagazineDetailDto
     * @param hlv_ll  - Base linear layout for added all vertical view
     * @param txtmore - the "more" text of the row, cleared when nothing is left to show
     */
    private void add_data_magazine_all_stores(List<MagazineDetailDto> magazine,
                                              LinearLayout hlv_ll, TextView txtmore) {

        try {
            View view = null;
            Log.d("mytag", "add_data_magazine_all_stores: ");

            // This local count shadows the fragment field. It is the number of tiles on the first
            // page: 7 when the list exceeds 8, otherwise the list size.
            int count = magazine.size();

            if (count > more) {
                count = more - 1;
            } else {
                count = magazine.size();
            }
            hlv_ll.removeAllViews();
            for (int i = 0; i < count; i++) {
                if (!KIWIConstants.homeFragmentOnlyImageCell) {
                    view = LayoutInflater.from(getActivity()).inflate(
                            R.layout.horizontal_listview_item, null);
                } else {
                    view = LayoutInflater.from(getActivity()).inflate(
                            R.layout.horizontal_listview_item_only_image, null);
                }

                Count = Count + 1;
                imageCount = imageCount + 1;
                hlv_ll.addView(view);

                RelativeLayout rlkiwi_magazine = (RelativeLayout) view
                        .findViewById(R.id.rl_kiwi_magazine);
                ImageView imageViewListitem = (ImageView) view
                        .findViewById(R.id.list_item_hlv);

                if (KIWIConstants.RemoveBackgroundMagazines) {
                    rlkiwi_magazine.setBackgroundResource(0);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageViewListitem
                            .getLayoutParams();
                    lp.setMargins(0, 0, 0, 0);

                    imageViewListitem.setLayoutParams(lp);
                }
                TextView txt_hlv_item_type = (TextView) view
                        .findViewById(R.id.hlv_item_text_type);
                txt_hlv_item_type.setId(Count);

                TextView txt_hlv_item_type_bg = (TextView) view
                        .findViewById(R.id.hlv_item_text_bg);

                if (fontChangeCore) {
                    if (fontsListCore.length > 0) {
                        if (fontsListCore.length == 1) {
                            textRegular(txt_hlv_item_type_bg);
                            textRegular(txt_hlv_item_type);
                        } else {
                            textRegular(txt_hlv_item_type);
                            textBold(txt_hlv_item_type_bg);
                        }
                    }
                }

                ImageView imageViewBg = (ImageView) view
                        .findViewById(R.id.imageview_bg);
                imageViewBg.setId(imageCount);

                RelativeLayout relativeLayout = (RelativeLayout) view
                        .findViewById(R.id.relativeLayout_item);
                LinearLayout ll_download_or_not = (LinearLayout) view
                        .findViewById(R.id.ll_download_or_not);

                String imagePath = magazine.get(i).thumbnail;

                MagazineDetailDto magazineObj = magazine.get(i);

                final LinearLayout loader = (LinearLayout) view
                        .findViewById(R.id.loader);

                checkDownloadingStatus(magazineObj, txt_hlv_item_type,
                        txt_hlv_item_type_bg, imageViewBg, hlv_ll,
                        ll_download_or_not, txt_hlv_item_type.getId(),
                        imageCount, loader);

                imageViewListitem.setTag(i + "," + magazineObj.id);
                imageViewListitem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tag = (String) v.getTag();// position in magazine list and magazine id

                        Log.e("trimmer", tag);
                        String[] tags = tag.split(",");
                        String pos = tags[0];
                        String m_id = tags[1];

                        magazine_detail_screen(m_id, true, false);
                    }
                });

                // These tiles use the "last" tag form, so a tap on the label goes through the
                // last-added branch of onClick.
                ll_download_or_not.setTag(i + ",last," + magazineObj.id);
                ll_download_or_not.setOnClickListener(HomeFragment.this);

                CommonUtilityKIWI.cacheLoadingImage(getActivity(),
                        String.valueOf(magazine.get(i).id), imageViewListitem);
            }

            // Inserting more icon to home screen if number of magazine is
            // greater than MORE
            if (magazine.size() > more) {
                if (!KIWIConstants.homeFragmentOnlyImageCell) {
                    view = LayoutInflater.from(getActivity()).inflate(
                            R.layout.more_layout, null);
                } else {
                    view = LayoutInflater.from(getActivity()).inflate(
                            R.layout.more_layout_only_image, null);
                }

                RelativeLayout relativeLayout = (RelativeLayout) view
                        .findViewById(R.id.relativeLayout_item);
                TextView txt_hlv_item_type = (TextView) view
                        .findViewById(R.id.hlv_item_text_type);
                final ImageView imageViewListitem = (ImageView) view
                        .findViewById(R.id.list_item_hlv);
                if (KIWIConstants.showMagazinecustomTitles) {
                    Log.d("mytag",
                            "add_data_magazine: set padding3.........");
                    txt_hlv_item_type.setLines(2);
                    txt_hlv_item_type.setGravity(Gravity.CENTER);
                    hlv_ll.setPadding(0, 10, 0, 0);
                }


                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            List<MagazineDetailDto> magazine = FileUtility
                                    .getmagazine(getActivity(), HomeFragment.this.count);
                            int currentsize = 0;
                            if (magazine != null) {
                                currentsize = hlv_ll.getChildCount();
                                if (magazine.size() - currentsize < more) {
                                    txtmore.setText("");
                                }
                            }
                            hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                            hlv_ll.performClick();
                        } catch (Exception e) {
                            Log.d("mytag", "onClick: EXC::......." + e);
                        }

                    }
                });
                hlv_ll.addView(view);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "add_data_magazine: EXC:::" + e);
        }

    }

    private void add_data_magazine_more_all_stores(
            List<MagazineDetailDto> magazine, final LinearLayout hlv_ll) {

        View view;
        int pos = hlv_ll.getChildCount();
        int count = magazine.size();
        Log.d("mytag", "add_data_magazine_more_all_stores: ");
        // Next page for a store row, from the current child count. With 15 items and 7 tiles, 8
        // remain, which is not more than 8, so items 7 to 14 are all added with no new "more"
        // tile.
        if (count - pos > more) {
            count = pos + more - 1;
        } else {
            count = magazine.size();
        }

        for (int i = pos; i < count; i++) {
            if (!KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.horizontal_listview_item, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.horizontal_listview_item_only_image, null);
            }

            Count = Count + 1;
            imageCount = imageCount + 1;
            hlv_ll.addView(view);

            RelativeLayout rlkiwi_magazine = (RelativeLayout) view
                    .findViewById(R.id.rl_kiwi_magazine);
            ImageView imageViewListitem = (ImageView) view
                    .findViewById(R.id.list_item_hlv);

            if (KIWIConstants.RemoveBackgroundMagazines) {
                rlkiwi_magazine.setBackgroundResource(0);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageViewListitem
                        .getLayoutParams();
                lp.setMargins(0, 0, 0, 0);

                imageViewListitem.setLayoutParams(lp);
            }
            TextView txt_hlv_item_type = (TextView) view
                    .findViewById(R.id.hlv_item_text_type);
            txt_hlv_item_type.setId(Count);

            TextView txt_hlv_item_type_bg = (TextView) view
                    .findViewById(R.id.hlv_item_text_bg);
            if (fontChangeCore) {
                if (fontsListCore.length > 0) {
                    if (fontsListCore.length == 1) {
                        textRegular(txt_hlv_item_type_bg);
                        textRegular(txt_hlv_item_type);
                    } else {
                        textRegular(txt_hlv_item_type);
                        textBold(txt_hlv_item_type_bg);
                    }
                }
            }

            ImageView imageViewBg = (ImageView) view
                    .findViewById(R.id.imageview_bg);
            imageViewBg.setId(imageCount);

            RelativeLayout relativeLayout = (RelativeLayout) view
                    .findViewById(R.id.relativeLayout_item);
            LinearLayout ll_download_or_not = (LinearLayout) view
                    .findViewById(R.id.ll_download_or_not);

            final LinearLayout loader = (LinearLayout) view
                    .findViewById(R.id.loader);

            String imagepath = magazine.get(i).thumbnail;
            MagazineDetailDto magazineObj = magazine.get(i);

            checkDownloadingStatus(magazineObj, txt_hlv_item_type,
                    txt_hlv_item_type_bg, imageViewBg, hlv_ll,
                    ll_download_or_not, txt_hlv_item_type.getId(), imageCount,
                    loader);

            // Read right after inflation, before layout, so the value is normally 0.
            hlv_height = txt_hlv_item_type.getHeight();

            imageViewListitem.setTag(i + "," + magazineObj.id);
            imageViewListitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();// position in magazine list and magazine id
                    String[] tags = tag.split(",");
                    String pos = tags[0];
                    String m_id = tags[1];
                    magazine_detail_screen(m_id, true, false);
                }
            });

            ll_download_or_not.setTag(i + ",last," + magazineObj.id);
            ll_download_or_not.setOnClickListener(HomeFragment.this);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(),
                    String.valueOf(magazine.get(i).id), imageViewListitem);

        }

        Log.d("mytag", "add_data_magazine_more: Count1:"
                + magazine.size() + " Pos:" + pos + " More:" + more);
        // Inserting more icon to stores screen if number of magazine is
        // greater than MORE
        if (magazine.size() - pos > more) {

            if (!KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.more_layout, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.more_layout_only_image, null);
            }

            RelativeLayout relativeLayout = (RelativeLayout) view
                    .findViewById(R.id.relativeLayout_item);
            TextView txt_hlv_item_type = (TextView) view
                    .findViewById(R.id.hlv_item_text_type);
            final ImageView imageViewListitem = (ImageView) view
                    .findViewById(R.id.list_item_hlv);
            if (KIWIConstants.showMagazinecustomTitles) {
                Log.d("mytag", "add_data_magazine: set padding.........");
                txt_hlv_item_type.setLines(2);
                txt_hlv_item_type.setGravity(Gravity.CENTER);
                hlv_ll.setPadding(0, 10, 0, 0);
            }

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("mytag", " OnClick add_data_magazine_more_all_stores: ");
                    List<MagazineDetailDto> magazine = FileUtility
                            .getmagazine(getActivity(), HomeFragment.this.count);

                    int currentsize = hlv_ll.getChildCount();
                    int totalsize = magazine.size();
                    if (totalsize - currentsize < more) {

                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                }

            });
            hlv_ll.addView(view);
        }

    }

    /**
     * Content results for a single edition are received but not used on this screen.
     */
    @Override
    public void Onmagazinecontentloaded(List<MagazineDetailcontentDto> mDataContent, long id) {

    }

    /**
     * Category article results from onMagazineFilterLoaded arrive here and are not used on this
     * screen.
     */
    @Override
    public void onArticleLoaded(int type, List<ArticleDTO> articles) {

    }
}
