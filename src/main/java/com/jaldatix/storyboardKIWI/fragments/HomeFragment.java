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

/*
 * Home screen fragment of the app.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,Store.OnStoreLoadedListener,Article.Onmagazineloaded,MagazineFilter.OnMagazineFilterLoadedListener ,Article.OnArticleLoadedListener, Store.OnlastAddedListener,Store.OnPersonalListListener,Article.Onmagazinecontentloaded,Article.OnmagazineloadedExtended,OnMagazineContentDownloadListener, DynamicPage.OnFeedApiLoadListner, DynamicPage.OnFeedListApiLoadListner {

    View view1;
    private ViewFlipper mViewFlipper;
    private LinearLayout main_subscription,ll_last_added,last_add_linear,ll_personal_list,liniar_layout_parent,ll_all_magazine,main_read_further,ll_read_further,ll_all_stores_list,progresshome;
    LinearLayout ll_continue_read,ll_continue_reading,ll_home_placeholder_claimed,ll_download_placeholder;
    private ProgressBar progressloader;
    private List<StoreDto> mStoresList;
    private List<StoreDto> mStoresList_magazine;
    private List<MagazineDetailDto> read_further_list;
    private TextView read_further_more,subscription_more,textremaining,tv_claim_your_first_edition;
    private LinearLayout main_all_magazine;
    private TextView read_futher_item_more,txtmore;
    private ImageView bannerIv, shadow_divider;

    private GestureDetector detector;

    Integer dataBuildNew;
    Integer dataBuildUpdate;

    boolean banner_show = KIWIConstants.BannerOn;
    private int[] bannerImagesDrawable = {R.drawable.magazine_banner1, R.drawable.magazine_banner2};
    private boolean personalCreated = false;
    private ViewGroup container;

    private List<MagazineDetailDto> first_all_magazine;
    private String[] bannerImageUrl = {CoreConstant. Magazine_BannerURL +"/01.png"
            , CoreConstant. Magazine_BannerURL +"/02.png"
            , CoreConstant. Magazine_BannerURL +"/03.png"
            , CoreConstant. Magazine_BannerURL +"/04.png"
            , CoreConstant. Magazine_BannerURL +"/05.png"};


    /**
     * Static reference set in onCreateView; it points at the latest instance.
     */
    public static HomeFragment homeFragment;

    private ArrayList<ArticleDTO> feedBannerApiData = new ArrayList<>();
    private ArrayList<ArticleDTO> feedListApiData = new ArrayList<>();
    private LinearLayout feedApiLinearLayout;

    Dialog myLoader;
    CoreSetup setup;

    boolean meerOverHide = CoreConstant.MeerOverHide;
    boolean mensenBackgroundColorChange = CoreConstant.MensenBackgroundColorChange;
    boolean mainCategoryFont = CoreConstant.MainCategoryFont;

    private boolean fontChangeCore = KIWIConstants.FontChangeCore;
    private String[] fontsListCore = KIWIConstants.FontsListCore;

    private List<AdDTO> _ads = new ArrayList<AdDTO>();
    private LinearLayout ad_bottomLL = null;
    private String magazineUrl = null;
    private  int count = 0;
    private int last_add = 0;
    private int position = 0;
    private int more = 8;
    private int Count = 0;
    private int imageCount = 25000;
    private boolean LastAddedDataShow = KIWIConstants.LastAddedDataShow;
    private boolean failedDueToNetworkError=false;
    private LayoutInflater layoutInflater;
    private String editionID;
    private boolean isFromNotification = false;
    /**
     * Static, so the list is shared by every instance and survives view rebuilds.
     */
    public static List<MagazineDetailDto> downloadedMagzinesforDelete=new ArrayList<>();
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    Bundle savedState=null;
    Gson gson = new Gson();
    List<DataBuild> dataBuildList = new ArrayList<>();
    boolean isStoreListAdded = false;
    private boolean loggedIn = false;
    Boolean failedDueToNetworkErrorMod = false;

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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
    }

    void setOnLogoutListner() {
        if (getActivity() instanceof CoreKIWIActivity) {
            // One main-looper handler serves both callbacks, so the fragment transaction is always
            // built and committed on the UI thread.
            final Handler handlerP = new Handler(Looper.getMainLooper());
            ((CoreKIWIActivity) getActivity()).setOnLogoutSuccessListnerForHome(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack() {
                @Override
                public void logoutSuccessFull() {
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Detach and attach in one transaction destroys and recreates the
                                // view, so onCreateView runs again with the new login state. This
                                // happens only while the tagged fragment is visible, and
                                // exceptions are dropped.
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

    public void setOnMagazineContentDownloadListener() {
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
    }

    List<MagazineDetailDto> magazine = new ArrayList<>();
    List<MagazineDetailDto> all_magazines=new ArrayList<>();
    int hlv_height=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setLocale();
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        Log.d("mytag", "onCreateView:HomeFragment");
        Log.e("mytag","onCreateView Home");
        final View view = inflater.inflate(R.layout.fragment_home, container, false);
        layoutInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        view1 = view;
        // The saved state is kept so it stays available after onCreateView returns.
        savedState=savedInstanceState;
        this.container = container;
        Log.e("mytag","onCreateView Home::"+savedState );

        setOnLogoutListner();
        updatePreviouslyDownloadedMagazines();
        // Holds the most recently created instance. It is replaced every time the view is
        // recreated, including by the detach/attach refreshes.
        homeFragment = this;
        // The refreshes keep this instance but rebuild its view, so the counters are reset here
        // instead of keeping values from the previous view.
        Count = 0;
        count = 0;
        imageCount = 25000;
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

        // Setting the underline with OR keeps the paint flags the TextView already had.
        tv_claim_your_first_edition.setPaintFlags(tv_claim_your_first_edition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        try {
            tv_claim_your_first_edition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login state is read when the link is clicked, not when the view is built, so
                    // a login made after the screen appeared is counted.
                    loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                    Voucher_Dailog_fragment newFragment = new Voucher_Dailog_fragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    newFragment.setOnVoucherPositiveClaimListner(new Voucher_Dailog_fragment.VoucherPositiveClaimListner() {
                        @Override
                        public void OnPositiveButtonClicked(Voucher response) {
                            Log.d("mytag", "OnPositiveButtonClicked: Claim");
                            // When a claim requires login, a logged-out user gets only the message
                            // dialog. There is no refresh and the edition is not saved.
                            if (KIWIConstants.ClaimLoginRequired) {
                                if (loggedIn) {
                                    refreashFragment();
                                    startPositiveButtonClickedListner(response);
                                } else {
                                    showLoginRequiredDialog((MuPDFActivity.context.getResources().getString(R.string.claim_login_required_string)));
                                }
                            } else {
                                refreashFragment();
                                startPositiveButtonClickedListner(response);
                            }

                        }
                    });
                    newFragment.show(transaction, "login_dialog");
                }
            });
        }catch (Exception exc){
            Log.e("mytag","HomeFrgamnent:claimEditionPlaceholder"+exc.getMessage());
        }

        if(KIWIConstants.hideHomeReadFurther){
            main_read_further.setVisibility(View.GONE);
        }else{
            main_read_further.setVisibility(View.VISIBLE);
        }

        // When the placeholder is turned off, its children are removed but the container stays in
        // the layout. Its position among the parent's children therefore does not change.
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


        progresshome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchDownloadManager();
            }
        });


       textremaining= view.findViewById(R.id.textremaining);
        progressloader=view.findViewById(R.id.progressloader);

        setup = Core.getInstance().getCoreSetup();


        if (KIWIConstants.homeFeedBannerList) {
            String url = CoreApiConstants.feedApiCategoryHome(setup.getVariableStoreMainKey(),
                    3, 0, CoreConstant.UseArticleType.getValue(), "", getContext());
            Log.e("FeedAPI Url :==> ",url);
            DynamicPage.getfeedapiHome(url,this);
        }

        TextView homeTitle = view.findViewById(R.id.home_title);
        TextView homeTitleSecond =view. findViewById(R.id.home_title_Second);

        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        if (KIWIConstants.showDownloadedContentAtBegining){
            // The removal runs first, so the insert indices count the children after it. Adding at
            // 3 pushes later children down by one, so index 5 already counts main_read_further's
            // new slot. Reordering these three calls moves both sections.
            liniar_layout_parent.removeViewAt(6);
            liniar_layout_parent.addView(main_read_further,3);
            liniar_layout_parent.addView(ll_continue_reading, 5);
        }

        // With one configured font every label uses the regular face. With two or more, the title
        // switches to bold. An empty list leaves the default fonts.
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


        // With a connection, the view is built only after ads finish loading. Offline it is built
        // at once. Exceptions from either path are printed and do not stop the rest of
        // onCreateView.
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
        isLoggedIn();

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
        getNewAdPositions();
        set_read_further();
        deleteDownloadedMagazinesData();
        return view;
    }
    ArrayList<View> v=new ArrayList<>();
    Map<String, List<MagazineDetailDto>> dictionary=new HashMap<>();
   /**
    * Only the first voucher item is saved as a claimed edition; any further items are ignored. The
    * confirmation dialog is shown for any non-null response, even one with no items, and
    * exceptions are only logged.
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
                        // The claimed edition is stored by the item's ID before the confirmation
                        // dialog opens.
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

    private void showLoginRequiredDialog(String message) {
        // The dialog is built on MuPDFActivity.context, not on this fragment's own context.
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
     * Forces this fragment's view to be rebuilt. It detaches and reattaches twice: once through
     * getFragmentManager(), then through the activity's support manager by the "homeFragment" tag.
     * Any exception is logged and the refresh stops there.
     */
    void refreashFragment(){
        //refreshing fragment..
        try {
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction ();
            // This chain commits the first detach/attach pair on the manager that holds this
            // fragment.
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

            // The store calls run only while reloadEditions is set. The flag is cleared right
            // after, so one request to reload triggers one reload.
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
}
