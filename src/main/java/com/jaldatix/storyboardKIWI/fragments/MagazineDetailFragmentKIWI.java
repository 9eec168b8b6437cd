package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.BillingHelper;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.model.TestObject;
import com.jaldatix.storyboardKIWI.views.CircleProgressBar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import nl.jaldatix.SPLib;

public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener
        , OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded
        , ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {

    private SPLib spLib;
    Activity context;
    private static Button btn_download;
    private boolean download = false, edities_fragment = false, listing = true, subscribe = false;
    private TextView voucherTextView;
    private String MagazineID = "";
    private boolean lastAddedData = false, personel = false, fromEdition = false;
    private String promoUrl = "";
    private String type = "";
    private boolean isFromSearch = false;
    private ImageView iv_add_fav;
    private boolean isAddedFavorite = false;
    List<String> purchaseItemIDs = new ArrayList<>();
    ViewGroup container;
    /**
     * The player and its views are static, so only one player exists across all instances of this
     * fragment.
     */
    public static PlayerControlView playerControlView;
    public static PlayerView exoplayerView;
    public static SimpleExoPlayer simpleExoplayer;
    private String PRODUCT_ID = "";
    private int pos, index;
    private MagazineDetailDto magazineDetailObj;
    /**
     * A Handler built with no Looper binds to the looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler();
    private ContentWriteListener contentWriteListener;
    Fragment.SavedState savedState = null;
    private TextView title_tv, detail_text, description_text, magazine_detail_text, textView15;
    /**
     * These lists are static, so they are shared by every instance and outlive any single
     * fragment.
     */
    public static List<MagazineDetailDto> downloadedMagzinesforDeleteAuto = new ArrayList<>();
    public static List<MagazineDetailDto> myFavoritrEditionsList = new ArrayList<>();
    private List<StoreDto> stores;
    private static List<String> myFavoriteeditionsIds = new ArrayList<>();
    private LinearLayout listview_ll,
            previous_button_detail;
    public static int EPUB_REQ = 7001;
    static boolean okToContinue = true;
    static boolean hasSpace = false;
    public int downloadCount = 0;
    BillingHelper billingHelper;
    public boolean checkClaimVoucher = true;

    public MagazineDetailFragmentKIWI(Activity context) {
        this.context = context;
    }

    /**
     * Unboxing the Integer and Boolean arguments throws NullPointerException if any of them is
     * null.
     */
    public MagazineDetailFragmentKIWI(Integer pos, Integer index, Boolean listing) {
        this.pos = pos;
        this.index = index;
        this.listing = listing;
        Log.e("magdetail", pos+" "+index+" "+listing);
    }

    public MagazineDetailFragmentKIWI(Integer pos, Integer index, Boolean listing, Boolean lastAddedData, Boolean personel, String type) {
        this.pos = pos;
        this.index = index;
        this.listing = listing;
        this.lastAddedData = lastAddedData;
        this.personel = personel;
        this.type = type;
        Log.e("magdetail", "pos: "+pos+"index: "+index+"listing: "+listing+
                "lastAddedData: "+
                lastAddedData+" personel: "+personel+" type: "+type);
    }

    /**
     * This constructor always marks the fragment as opened from an edition, whatever openEditions
     * is.
     */
    public MagazineDetailFragmentKIWI(boolean openEditions, Integer pos, Integer index) {
        this.pos = pos;
        this.index = index;
        this.edities_fragment = openEditions;
        this.fromEdition = true;
        Log.e("magdetail", pos+" "+index);
    }

    /**
     * Opened from search with the detail supplied directly; pos and index stay 0.
     */
    public MagazineDetailFragmentKIWI(MagazineDetailDto detailDto, boolean isFromSearch) {
        magazineDetailObj = detailDto;
        this.isFromSearch = isFromSearch;
    }


    public void setTheListener(ContentWriteListener listener) {
        contentWriteListener = listener;
    }

    private LinearLayout content_list_ll, loader;
    private View view, view1, viewroot;

    private
    CircleProgressBar circleProgressBar;

    private ProgressBar progress_detail;
    int count = 0;

    private ImageView magazine_detail_iv;

    private TextView magazine_content_text, tv_my_highlights;

    private Button btn_subscribe, btn_look;
    private TextView txtmore, textView13, textView14;


    private int Count = 10000;
    private int imageCount = 20000, more = 20;
    private NestedScrollView nested_detail, nested_content;
    /**
     * These defaults are copied from KIWIConstants when the fragment is constructed, so later
     * changes to those constants do not reach an existing instance.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;


    MagazineDetailDto magazineDetailDto1;

    private boolean loggedIn = false;
    boolean btn_subscriber = KIWIConstants.SubscribeMagazineShow;

    private Dialog myLoader;

    private List<MagazineDetailcontentDto> articlesList;
    private HashMap<String, Integer> currentDownloadList;
    private List<MagazineDetailDto> list;
    private String mag_id;
    private List<MagazineDetailDto> previouslyDownloadedMagazines;

    List<EditionChildren> editionChildList;
    LayoutInflater inflater;
    List<TestObject> testObjects;
    TextView tv_play_time, tv_podcast_title, tv_total_time;
    long sec;
    LinearLayout ll_edition_child, ll_podcast_player;
    boolean hasChildren;
    private int tempIndex = 0;
    private int tempPos = 0;
    private boolean tempFirst = true;
    String playDuration = "";


    void setOnLogoutListner() {
        if (context instanceof CoreKIWIActivity) {
            // Price refreshes after login/logout are posted to the main thread
            Handler handlerP = new Handler(Looper.getMainLooper());
            ((CoreKIWIActivity) context).setOnLogoutSuccessListner(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack() {
                @Override
                public void logoutSuccessFull() {
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            // The magazine detail may not be loaded yet when a login or logout
                            // completes, so the price refresh runs only once a detail object
                            // exists; any failure in the refresh is swallowed so it cannot break
                            // the callback.
                            if (magazineDetailObj != null) {
                                try {
                                    getUpdatedPrice(magazineDetailObj);
                                } catch (Exception ex) {
                                }
                            }
                        }
                    });
                }
            });

            ((CoreKIWIActivity) context).setOnLoginSuccessListner(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack() {
                @Override
                public void loginSuccessFull() {
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            if (magazineDetailObj != null) {
                                try {
                                    getUpdatedPrice(magazineDetailObj);
                                } catch (Exception ex) {
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    public void reloadFragmentNew() {
        if (context != null) {
            Log.d("mytag", "reloadFragmentNEW: MagazineDetailKIWI Context Not Null ");

            // The context must be a FragmentActivity here; only null is guarded, so any other
            // Activity type throws ClassCastException.
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Reordering is off so the remove and the re-add of this same instance run in the
            // order given instead of being merged into a no-op.
            ft.setReorderingAllowed(false);
            onDestroy();
            ft.remove(this);
            ft.replace(CoreKIWIActivity.getkiwicontent_layout(), this);
            // Each reload pushes a new "detail" back stack entry, so repeated reloads add one Back
            // press each.
            ft.addToBackStack("detail");
            ft.commit();

        }
    }


    void refreashFragment() {
        try {
            if (getActivity() != null) {


                Log.d("billing", "refreashFragment: MagazineDetailKIWI getActivity NOT NULL ");
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setReorderingAllowed(false);
                // Detaching and re-attaching destroys and recreates this fragment's view,
                // rebuilding the screen from the current field values without a new instance.
                fragmentTransaction.detach(this);
                fragmentTransaction.attach(this);
                fragmentTransaction.commit();
                Log.d("billing", "refreashFragment:isAdded: " + isAdded());

            } else {
                if (context != null) {
                    Log.d("billing", "refreashFragment: MagazineDetailKIWI Context Not Null ");
                    // When this instance is not attached, the fragment currently shown in the
                    // content container is refreshed instead, which may be another fragment.
                    Fragment fragment = CoreKIWIActivity.fragmentManager.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
                    FragmentTransaction ft = CoreKIWIActivity.fragmentManager.beginTransaction();
                    ft.detach(fragment);
                    ft.attach(fragment);
                    ft.commit();
                    Log.d("billing", "refreashFragment:isAdded: " + isAdded());
                    Log.d("billing", "refreashFragment:getBackStackEntryCount: " + CoreKIWIActivity.fragmentManager.getBackStackEntryCount());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "reloadFragment:EXC: " + e);
        }
    }

    public void addFragment(MagazineDetailDto magazineDetailDto1) {
        try {

            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // commit() only schedules the transaction, so isAdded() below still reflects the state
            // from before this attach.
            fragmentTransaction.attach(this);
            fragmentTransaction.commit();
            if (isAdded()) {
                Log.d("billing", "addFragment: isAdded true");
                // btn_download is static, so this uses the button from whichever instance last
                // assigned it.
                setValidText(magazineDetailDto1, true, btn_download.getId());
            } else {
                Log.d("billing", "addFragment: isAdded false");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "addFragment:EXC: " + e);
        }
    }

    /**
     * Download status is re-checked only when a connectivity broadcast reports the network as
     * available and a magazine is loaded; broadcasts received while offline do nothing.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (InternetUtility.isInternetAvailable(context)) {
                    if (magazineDetailObj != null) {
                        CommonUtility.showLog("Mag. Detail BROADCAST");
                        checkDownloadingStatus(magazineDetailObj);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public NetworkChangeReceiver networkChangeReceiver;

    void launchDownloadManager() {
        DownloadManagerFragment dialogfragment = new DownloadManagerFragment();
        // show() commits the given transaction itself, adding the dialog under the tag
        // "downloadManager".
        dialogfragment.show(getFragmentManager().beginTransaction(), "downloadManager");

    }

}
