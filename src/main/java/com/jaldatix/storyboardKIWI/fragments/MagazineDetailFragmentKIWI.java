/*
 * Shows one magazine edition's detail screen: cover, title, description, a page index, a row of
 * other editions from the same listing, video and podcast rows, practice tests and a single
 * download button whose label drives what a tap does. set_detail picks the edition from a stored
 * list chosen by type or fromEdition; when no list is stored it fetches one and re-enters through
 * Onmagazineloaded. It then fills the views and starts asynchronous fetches for the price, article
 * index, children and tests, and setValidText turns local files plus price into the button label
 * that onClick later compares against string resources. Purchases go through the Play Billing
 * client: the edition is written to storage under MAGAZINE_OBJ before the flow starts and read
 * back in onPurchasesUpdated and onAlertClicked, since the fragment may be rebuilt in between.
 * Download progress and completion arrive through the core download listener, which this screen
 * also forwards to the home and editions fragments.
 */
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
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.magazine.DataItemsVoucher;
import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.MagazineDetailsDetailViewer;
import java.util.Locale;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import java.io.IOException;
import nl.jaldatix.ReaderConstants;
import nl.jaldatix.utility.BaseFileUtility;
import android.os.Message;
import android.os.Messenger;
import android.widget.RelativeLayout;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.QueueHandler;
import java.io.File;
import java.util.Iterator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;
import com.ee.jaldatix.core.activities.WebActivity;
import nl.jaldatix.tagmanager.TagManagerUtil;
import org.apache.commons.io.FilenameUtils;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.squareup.picasso.Picasso;
import nl.jaldatix.reader.magazine.Edition;
import android.net.Uri;
import android.util.DisplayMetrics;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import java.text.SimpleDateFormat;
import java.util.Date;
import retrofit2.Call;
import retrofit2.Response;
import android.widget.SeekBar;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.jaldatix.storyboardKIWI.QuestionAnswerActivity;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import org.json.JSONArray;
import org.json.JSONException;
import org.xml.sax.InputSource;
import retrofit2.Callback;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;

/**
 * Implements the callback interfaces of the core download service, the purchase flow, alert and
 * storage prompts, and the article, magazine and children loaders, so each of those sources can
 * call back into this one screen through the overrides below.
 */
public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener
        , OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded
        , ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {

    /**
     * Preference store used to read the "PDF" reading-mode key, which decides whether index taps
     * and the read button open the PDF or the article view.
     */
    private SPLib spLib;
    /**
     * Activity used everywhere instead of getActivity(); it is set by the first constructor,
     * onAttach, onCreateView and onPurchasesUpdated, so it can still be non-null while the
     * fragment is detached.
     */
    Activity context;
    /**
     * Static, so all instances share the button bound by the latest initUI; its current text is
     * the state that onClick, the highlights tap and the child rows compare against string
     * resources.
     */
    private static Button btn_download;
    /**
     * subscribe is set when the subscribe dialog is added; while it is true the back key only
     * clears it instead of leaving the screen. listing controls whether set_detail builds the row
     * of other editions.
     */
    private boolean download = false, edities_fragment = false, listing = true, subscribe = false;
    private TextView voucherTextView;
    /**
     * String form of the shown edition's id, refreshed by set_detail and set_detailFromSearch and
     * handed to add_data_magazine.
     */
    private String MagazineID = "";
    private boolean lastAddedData = false, personel = false, fromEdition = false;
    /**
     * When non-empty, the subscribe button opens this edition's promo page in WebActivity instead
     * of the configured subscribe URL.
     */
    private String promoUrl = "";
    /**
     * Chooses the stored list in set_detail: "all", "lastadded", "downloaded" or "personel"; any
     * other value, including the empty default, loads the list by store index.
     */
    private String type = "";
    /**
     * Set by the search constructor: the edition arrives ready-made, set_detailFromSearch renders
     * it, and reading opens at page 0.
     */
    private boolean isFromSearch = false;
    private ImageView iv_add_fav;
    /**
     * Mirrors the favourite icon; the icon tap flips it and writes the change to storage, and
     * setFavoriteEdition sets it from storage.
     */
    private boolean isAddedFavorite = false;
    List<String> purchaseItemIDs = new ArrayList<>();
    ViewGroup container;
    /**
     * Static player pieces shared with CoreKIWIActivity's player strip; simpleExoplayer is
     * replaced both by showBottomPodcastPlayer and by calculateDuration for every child row built,
     * so it holds the player created last.
     */
    public static PlayerControlView playerControlView;
    public static PlayerView exoplayerView;
    public static SimpleExoPlayer simpleExoplayer;
    /**
     * Store product id of the shown edition, matched against the first product of each Purchase
     * when a billing result comes back.
     */
    private String PRODUCT_ID = "";
    /**
     * pos is the edition's position inside list; index is the store index passed to
     * FileUtility.getmagazine and carried in row tags.
     */
    private int pos, index;
    /**
     * Edition currently shown; replaced by set_detail, by the search constructor and by reading
     * MAGAZINE_OBJ back after a purchase.
     */
    private MagazineDetailDto magazineDetailObj;
    /**
     * Created with the looper of the thread that constructs the fragment; seekbarchange posts its
     * 50 ms refresh loop on it.
     */
    Handler handler = new Handler();
    /**
     * Set to this in onCreateView, so when Onmagazinecontentloaded saves a fetched index,
     * contentWritten rebuilds the index views from storage.
     */
    private ContentWriteListener contentWriteListener;
    Fragment.SavedState savedState = null;
    private TextView title_tv, detail_text, description_text, magazine_detail_text, textView15;
    /**
     * Static list that startDownload appends the edition to, stamped with the saved download date,
     * each time a download is started.
     */
    public static List<MagazineDetailDto> downloadedMagzinesforDeleteAuto = new ArrayList<>();
    public static List<MagazineDetailDto> myFavoritrEditionsList = new ArrayList<>();
    private List<StoreDto> stores;
    private static List<String> myFavoriteeditionsIds = new ArrayList<>();
    private LinearLayout listview_ll,
            previous_button_detail;
    /**
     * Public request code kept with the fragment; nothing in this class sends or checks it.
     */
    public static int EPUB_REQ = 7001;
    /**
     * Static gate for starting a free download: reset to true on every download tap, set false
     * while the storage prompt is open or login is required, and set again by
     * onStorageAlertClicked.
     */
    static boolean okToContinue = true;
    /**
     * Static: once a space check succeeds, or the user agrees to switch to the SD card, later
     * download taps on any instance skip the space checks.
     */
    static boolean hasSpace = false;
    /**
     * Counts download-button taps; it is only written to the log.
     */
    public int downloadCount = 0;
    BillingHelper billingHelper;
    /**
     * True until a voucher lookup answers; magazine_detail_screen sets it back so set_detail may
     * look up vouchers again for the newly picked edition.
     */
    public boolean checkClaimVoucher = true;

    /**
     * Used when only the activity is known: pos and index stay 0, listing stays true and type
     * stays empty, so set_detail loads the store-index list.
     */
    public MagazineDetailFragmentKIWI(Activity context) {
        this.context = context;
    }

    /**
     * type stays empty here, so set_detail's switch falls to its default branch and loads by store
     * index.
     */
    public MagazineDetailFragmentKIWI(Integer pos, Integer index, Boolean listing) {
        this.pos = pos;
        this.index = index;
        this.listing = listing;
        Log.e("magdetail", pos+" "+index+" "+listing);
    }

    /**
     * Full listing constructor; lastAddedData and personel are kept for logging, while type alone
     * picks the list source in set_detail.
     */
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
     * Marks the fragment as opened from editions: fromEdition makes set_detail load the
     * store-index list whatever type holds.
     */
    public MagazineDetailFragmentKIWI(boolean openEditions, Integer pos, Integer index) {
        this.pos = pos;
        this.index = index;
        this.edities_fragment = openEditions;
        this.fromEdition = true;
        Log.e("magdetail", pos+" "+index);
    }

    /**
     * Search entry point: the given edition is shown as-is by set_detailFromSearch and no list is
     * loaded.
     */
    public MagazineDetailFragmentKIWI(MagazineDetailDto detailDto, boolean isFromSearch) {
        magazineDetailObj = detailDto;
        this.isFromSearch = isFromSearch;
    }


    /**
     * Stores the receiver of contentWritten; onCreateView passes this fragment itself.
     */
    public void setTheListener(ContentWriteListener listener) {
        contentWriteListener = listener;
    }

    /**
     * loader is the progress strip with the circular bar; tapping it opens the download manager
     * dialog.
     */
    private LinearLayout content_list_ll, loader;
    /**
     * view is the divider shown only when both an index and a description exist; view1 and
     * viewroot point to the same inflated root, and view1 is cleared in onDetach and onDestroy.
     */
    private View view, view1, viewroot;

    private
    CircleProgressBar circleProgressBar;

    private ProgressBar progress_detail;
    int count = 0;

    private ImageView magazine_detail_iv;

    private TextView magazine_content_text, tv_my_highlights;

    private Button btn_subscribe, btn_look;
    private TextView txtmore, textView13, textView14;
    /**
     * Starting ids for the row cells' text and image views; each cell increments both before
     * taking an id, so setValidText_new can find a cell's views again with findViewById. initUI
     * resets them for every rebuilt view.
     */
    private int Count = 10000;
    /**
     * Page size of the editions row: a list longer than 20 shows 19 cells and a "more" cell, and
     * each "more" tap appends up to 19 further cells.
     */
    private int imageCount = 20000, more = 20;
    private NestedScrollView nested_detail, nested_content;
    /**
     * When fontChangeManual is on and fontsList has entries, fontsList[0] is the regular face and
     * fontsList[1] the bold one.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;


    /**
     * Edition read back from MAGAZINE_OBJ in onPurchasesUpdated; when present it replaces
     * magazineDetailObj and PRODUCT_ID.
     */
    MagazineDetailDto magazineDetailDto1;

    private boolean loggedIn = false;
    boolean btn_subscriber = KIWIConstants.SubscribeMagazineShow;

    /**
     * Shared progress dialog; several paths create a new dialog and overwrite this field, and each
     * path dismisses whatever the field holds at that moment.
     */
    private Dialog myLoader;

    /**
     * Article list from the last Onmagazinecontentloaded; checkReadingModeAndOpenMagzine uses null
     * versus empty to choose between PDF fallback and a toast.
     */
    private List<MagazineDetailcontentDto> articlesList;

    /**
     * Map read from storage whose keys are "magazine_" plus the edition id; an edition with a key
     * counts as already downloaded in checkDownloadingStatus_new.
     */
    private HashMap<String, Integer> currentDownloadList;
    /**
     * Editions of the current listing; pos indexes into it and add_data builds the row from it.
     */
    private List<MagazineDetailDto> list;
    private String mag_id;
    /**
     * Downloaded editions read from storage; null until updatePreviouslyDownloadedMagazines first
     * runs, and non-null after it.
     */
    private List<MagazineDetailDto> previouslyDownloadedMagazines;

    /**
     * Children (video, podcast, EPUB) of the shown edition; null means not yet taken from the
     * edition, and getEditionChildrensByStores only fills it while it is null.
     */
    List<EditionChildren> editionChildList;
    LayoutInflater inflater;
    /**
     * Practice tests of the shown edition as returned by getQuestionsAnswers; onChildrenLoaded
     * re-adds them after rebuilding the child rows.
     */
    List<TestObject> testObjects;
    TextView tv_play_time, tv_podcast_title, tv_total_time;
    long positionMs;
    LinearLayout ll_edition_child, ll_podcast_player;
    boolean hasChildren;
    /**
     * Arguments of the latest set_detail call; OnmagazineloadedLoop replays them once a fetched
     * list has been stored.
     */
    private int tempIndex = 0;
    private int tempPos = 0;
    private boolean tempFirst = true;
    /**
     * Last duration text written by calculateDuration's player listener, as "HH:MM".
     */
    String playDuration = "";


    /**
     * Registers login and logout callbacks on CoreKIWIActivity so the price, and with it the label
     * choice between download_login and no_subsciption_after_login, is fetched again after either;
     * nothing is registered when the host is another activity.
     */
    void setOnLogoutListner() {
        if (context instanceof CoreKIWIActivity) {
            // Price refreshes after login/logout are posted to the main thread
            Handler handlerP = new Handler(Looper.getMainLooper());
            ((CoreKIWIActivity) context).setOnLogoutSuccessListner(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack() {
                @Override
                public void logoutSuccessFull() {
                    // Posting to the main looper keeps getUpdatedPrice, which shows a dialog and
                    // changes views, on the UI thread whichever thread delivers the callback;
                    // failures are swallowed.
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

    /**
     * Re-inserts this fragment into the activity's content container and pushes a "detail"
     * back-stack entry; onDestroy is called directly first, which clears view1.
     */
    public void reloadFragmentNew() {
        if (context != null) {
            Log.d("mytag", "reloadFragmentNEW: MagazineDetailKIWI Context Not Null ");

            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setReorderingAllowed(false);
            onDestroy();
            ft.remove(this);
            ft.replace(CoreKIWIActivity.getkiwicontent_layout(), this);
            ft.addToBackStack("detail");
            ft.commit();

        }
    }


    /**
     * Detaching and attaching this fragment in one transaction tears down and rebuilds its view,
     * so onCreateView runs again with the current fields.
     */
    void refreashFragment() {
        try {
            if (getActivity() != null) {


                Log.d("billing", "refreashFragment: MagazineDetailKIWI getActivity NOT NULL ");
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setReorderingAllowed(false);
                fragmentTransaction.detach(this);
                fragmentTransaction.attach(this);
                fragmentTransaction.commit();
                Log.d("billing", "refreashFragment:isAdded: " + isAdded());

            } else {
                // Without an activity, the static fragment manager of CoreKIWIActivity is used and
                // whatever fragment sits in the content container is rebuilt, which may be a
                // different fragment.
                if (context != null) {
                    Log.d("billing", "refreashFragment: MagazineDetailKIWI Context Not Null ");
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

    /**
     * Attaches this fragment and relabels the button; commit is asynchronous, so isAdded() below
     * reports the state before this transaction has run.
     */
    public void addFragment(MagazineDetailDto magazineDetailDto1) {
        try {

            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.attach(this);
            fragmentTransaction.commit();
            if (isAdded()) {
                Log.d("billing", "addFragment: isAdded true");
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
     * Reacts to connectivity and Wi-Fi state broadcasts: once the internet is reachable again, the
     * shown edition's label is recomputed, fetching its price if it has none yet.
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

    /**
     * Created and registered on the activity by initUI.
     */
    public NetworkChangeReceiver networkChangeReceiver;

    /**
     * Opens the download manager as a dialog fragment; reached by tapping the progress strip.
     */
    void launchDownloadManager() {
        DownloadManagerFragment dialogfragment = new DownloadManagerFragment();
        dialogfragment.show(getFragmentManager().beginTransaction(), "downloadManager");

    }



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {

        // Prefers the host activity over the constructor-supplied one once attached.
        if (getActivity() != null)
        {
            context = getActivity()!=null?getActivity():context;
        }
        Log.d("mytag", "onCreateView:MagazineDetailFragmentKIWI");
        // Applied before inflating so the layout's strings come from the language saved in
        // preferences.
        setLocale();
        // Makes this screen the core's download listener; the callbacks forward to the home and
        // editions fragments themselves.
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        Log.e("deiails....", "" + subscribe);
        Log.e("MDFW....", "itemindex: " + index);
        Log.e("MDFW....", "itemPosition: " + pos);
        viewroot = inflater.inflate(R.layout.magazine_detail_fragment, container, false);
        billingHelper = new BillingHelper();
        setOnLogoutListner();

        Log.d("billing", "onCreateView: MagazineDetailKiwi ");
        try {
            viewroot.setFocusableInTouchMode(true);
            viewroot.requestFocus();
            // Back consumes the key: with subscribe set it only clears the flag and stays,
            // otherwise it leaves through the activity's back handling. Other keys pass through.
            viewroot.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        Log.e("subscribe....", "" + subscribe);
                        if (!subscribe)
                        {
                            remove_fragment_back();
                        }
                        else
                        {
                            subscribe = false;
                        }
                        return true;

                    } else {
                        return false;
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Log.d("billing", "onCreateView: MagazineDetailKiwi ");
        // A view keeps a single key listener, so this identical registration replaces the one set
        // just above.
        try {
            viewroot.setFocusableInTouchMode(true);
            viewroot.requestFocus();
            viewroot.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        Log.e("subscribe....", "" + subscribe);
                        if (!subscribe) {
                            remove_fragment_back();
                        } else {
                            subscribe = false;
                        }
                        return true;

                    } else {
                        return false;
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Must run before anything below touches views: it binds every field that the flag
        // handling and listeners use.
        initUI(false);
        setTheListener(this);
        // Ad lookup runs asynchronously; displayAdDetails fills the ad container only if a
        // matching ad comes back.
        getNewAdPositions();
        Log.d("mytag", "type:: "+type);
        // For store listings the store's magazine list is also requested from the network;
        // Onmagazineloaded stores it and replays set_detail.
        if (type=="all")
        {
            stores = FileUtility.getStores(context);
            String magazineUrl= CoreApiConstants.getMagazines(stores.get(index).storeKey);
            Log.d("mytag", "onCreateView: magazineUrl "+magazineUrl);
            Article.startLoadingArticles_returnThread(magazineUrl, index,this);
        }

        if(KIWIConstants.hideHighlightsMagazineDetail)
        {
            tv_my_highlights.setVisibility(View.GONE);
        }

        if (KIWIConstants.hideDetailsInMagazineDetail) {
            magazine_detail_text.setVisibility(View.GONE);
            textView13.setVisibility(View.GONE);
            detail_text.setVisibility(View.GONE);
            tv_my_highlights.setVisibility(View.GONE);
        }

        //hide read all text view form details_txt
        if (KIWIConstants.hideMagazineDetailDetailedDescription) {
            textView13.setVisibility(View.GONE);

        }

        if (KIWIConstants.showAllServicesAndSetting) {
            iv_add_fav.setVisibility(View.VISIBLE);
        } else {
            iv_add_fav.setVisibility(View.GONE);
        }

        //click listeners
        try
        {

            // Index tab: shows the index panel, hides the description panel and its read-all link.
            description_text.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Log.d("mytag", " description_text onClick: ");
                    nested_detail.setVisibility(View.GONE);
                    nested_content.setVisibility(View.VISIBLE);
                    textView13.setVisibility(View.GONE);
                }
            });
            // Description tab; the hide flags are applied again here because set_detail and
            // setContentData select this tab with performClick, which would otherwise re-show
            // hidden views.
            detail_text.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Log.d("mytag", " detail_text onClick: ");
                    nested_detail.setVisibility(View.VISIBLE);
                    nested_content.setVisibility(View.GONE);
                    textView13.setVisibility(View.VISIBLE);

                    if (KIWIConstants.hideDetailsInMagazineDetail) {
                        detail_text.setVisibility(View.GONE);
                    }

                    //hide read all text view form details_txt
                    if (KIWIConstants.hideMagazineDetailDetailedDescription) {
                        textView13.setVisibility(View.GONE);

                    }
                }
            });

            tv_my_highlights.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Highlights need the edition on the device, which the code takes from the
                    // button reading exactly the "read" string (case ignored).
                    if(!btn_download.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.read)))
                    {
                        showNotDownloadedAlert();
                        return;
                    }
                    else
                    {
                        openOverlayScreen(KIWIConstants.HIGHLIGHT);
                    }
                }
            });

            // Shows the full description in its own activity, with HTML markup stripped to plain
            // text.
            textView13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(context, MagazineDetailsDetailViewer.class);
                    myIntent.putExtra("magazine_detail", Html.fromHtml(magazineDetailObj.description).toString());
                    startActivity(myIntent);
                }
            });

            // Stays hidden until checkVoucherStatus finds a positive, unclaimed voucher.
            voucherTextView.setVisibility(View.GONE);
            voucherTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {

                    // Login state is read at tap time, so a login done after the screen opened is
                    // honoured by the claim handler below.
                    loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                    Voucher_Dailog_fragment vw = new Voucher_Dailog_fragment();
                    Bundle bndle = new Bundle();
                    bndle.putLong("magId", magazineDetailObj.id);
                    vw.setArguments(bndle);

                    final FragmentTransaction ft = getFragmentManager().beginTransaction();
                    vw.setOnVoucherPositiveClaimListner(new Voucher_Dailog_fragment.VoucherPositiveClaimListner() {
                        @Override
                        public void OnPositiveButtonClicked(Voucher modelData) {
                            Log.d("mytag", "OnPositiveButtonClicked: Claim");
                            // With ClaimLoginRequired a claim needs a login; otherwise the screen
                            // is rebuilt and the claim recorded straight away.
                            if (KIWIConstants.ClaimLoginRequired) {
                                if (loggedIn) {
                                    refreashFragment();
                                    startPositiveButtonClickedListner(modelData);
                                } else {
                                    showLoginRequiredDialog(context.getResources().getString(R.string.claim_login_required_string));
                                }
                            } else {
                                refreashFragment();
                                startPositiveButtonClickedListner(modelData);
                            }

                        }
                    });
                    vw.show(ft, "login_dialog");

                }
            });
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "onClickedListner: EXC: "+e);
        }

        // Preview button is dropped entirely when the preview feature is off; set_detail also
        // hides it in EPUB mode.
        if (!KIWIConstants.showMagazineDetailPreviewButton) {
            btn_look.setVisibility(View.GONE);
        }

        // A search result renders at once; the other paths first read the downloaded list on a
        // worker thread, since index taps and labels rely on previouslyDownloadedMagazines.
        if (isFromSearch) {
            set_detailFromSearch();
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Thread mThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    updatePreviouslyDownloadedMagazines();

                    // Back on the main thread: the loader is dismissed and the edition at pos is
                    // shown as a first entry, so the editions row is built.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (myLoader != null)
                                myLoader.dismiss();
                            set_detail(index, pos, true);
                        }
                    });
                }
            });
            mThread.start();
        }

        if (KIWIConstants.SubscribeMagazineShow) {
            btn_subscribe.setVisibility(View.VISIBLE);
        } else {
            btn_subscribe.setVisibility(View.GONE);
        }
        TextView view = (TextView) view1.findViewById(R.id.close);

        // With a single font every view gets the regular face; with two or more, the title also
        // gets the bold face from fontsList[1].
        if (fontChangeManual && fontsList.length > 0)
        {
            if (fontsList.length == 1)
            {
                textRegular(view);
                textRegular(detail_text);
                textRegular(description_text);
                textRegular(magazine_detail_text);
                textRegular(magazine_content_text);
                textRegular(textView13);
                textRegular(voucherTextView);
                textRegular(btn_look);
                textRegular(btn_subscribe);
                textRegular(btn_download);
            } else
            {
                textBold(title_tv);
                textRegular(view);
                textRegular(detail_text);
                textRegular(description_text);
                textRegular(magazine_detail_text);
                textRegular(magazine_content_text);
                textRegular(textView13);
                textRegular(voucherTextView);
                textRegular(btn_look);
                textRegular(btn_subscribe);
                textRegular(btn_download);
            }


        }

        try
        {
            // Toggles the favourite: icon, flag and stored favourites change together; the
            // favourites list is read back here only for logging.
            iv_add_fav.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {

                    Log.d("mytag", "Magazine Contents: " + magazineDetailObj.categories.length);
                    if (isAddedFavorite)
                    {
                        iv_add_fav.setBackground(getResources().getDrawable(R.drawable.ic_fav_no));
                        isAddedFavorite = false;
                        FileUtility.removeFavoriteMagazine(context, magazineDetailObj);


                    }
                    else
                    {
                        iv_add_fav.setBackground(getResources().getDrawable(R.drawable.ic_fav_yes));
                        isAddedFavorite = true;
                        FileUtility.addMagazineToFavorite(context, magazineDetailObj);

                    }

                    List<MagazineDetailDto> myFavoritrEditionsListFromDevice = FileUtility.getFavoriteMagazinesList(context);

                    if (myFavoritrEditionsList != null && myFavoritrEditionsListFromDevice != null) {
                        Log.d("mytag", "myFavoritrEditionsListFromDevice: " + myFavoritrEditionsListFromDevice.size());
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "onClickedListner: EXC: "+e);
        }

        return viewroot;
    }

    /**
     * Binds every view of the inflated root, resets the cell id seeds to 10000 and 20000, hides
     * the tabs and panels until content is known, and wires the four buttons to onClick.
     */
    private void initUI(boolean b)
    {
        view1 = viewroot;
        Count = 10000;
        imageCount = 20000;
        loader = (LinearLayout) view1.findViewById(R.id.loader);

        try
        {
            // Tapping the progress strip opens the download manager dialog.
            loader.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    launchDownloadManager();
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }


        textView14 = (TextView) view1.findViewById(R.id.textView14);
        try
        {
            // Receiver is registered on the activity with connectivity and Wi-Fi actions; failures
            // are only printed.
            networkChangeReceiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            context.registerReceiver(networkChangeReceiver, filter);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        voucherTextView = (TextView) view1.findViewById(R.id.textView16);
        textView15 = (TextView) view1.findViewById(R.id.textView15);
        circleProgressBar = (CircleProgressBar) view1.findViewById(R.id.circularbar);
        magazine_detail_iv = (ImageView) view1.findViewById(R.id.magazine_detail_iv);
        progress_detail = (ProgressBar) view1.findViewById(R.id.progress_detail);
        magazine_detail_text = (TextView) view1.findViewById(R.id.magazine_detail_text);
        magazine_content_text = (TextView) view1.findViewById(R.id.magazine_content_text);
        content_list_ll = (LinearLayout) view1.findViewById(R.id.content_list_ll);
        previous_button_detail = (LinearLayout) view1.findViewById(R.id.previous_button_detail);
        view = view1.findViewById(R.id.view);
        textView13 = (TextView) view1.findViewById(R.id.textView13);
        detail_text = (TextView) view1.findViewById(R.id.detail_text);
        tv_my_highlights = (TextView) view1.findViewById(R.id.tv_my_highlights);
        description_text = (TextView) view1.findViewById(R.id.description_text);
        nested_content = (NestedScrollView) view1.findViewById(R.id.nested_content);
        nested_detail = (NestedScrollView) view1.findViewById(R.id.nested_detail);
        tv_podcast_title = (TextView) view1.findViewById(R.id.tv_podcast_title);
        ll_edition_child = (LinearLayout) view1.findViewById(R.id.ll_edition_video_podcast);

        // Both panels, both tabs and the divider start hidden; set_detail and setContentData
        // reveal what the edition has.
        nested_content.setVisibility(View.GONE);
        nested_detail.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        detail_text.setVisibility(View.GONE);
        description_text.setVisibility(View.GONE);
        btn_look = (Button) view1.findViewById(R.id.btn_look);
        btn_subscribe = (Button) view1.findViewById(R.id.btn_subscribe);
        btn_download = (Button) view1.findViewById(R.id.btn_download);
        title_tv = (TextView) view1.findViewById(R.id.title_tv);
        listview_ll = (LinearLayout) view1.findViewById(R.id.listview_ll_detail);
        iv_add_fav = (ImageView) view1.findViewById(R.id.iv_add_fav);
        spLib = new SPLib(context);

        // Preview, subscribe, download and previous all route to onClick; the tabs and other views
        // have their own listeners.
        btn_look.setOnClickListener(this);
        btn_subscribe.setOnClickListener(this);
        btn_download.setOnClickListener(this);
        previous_button_detail.setOnClickListener(this);


    }

    /**
     * Applies the language code saved in preferences to both the fragment's resources and the
     * activity's resources, so later getString calls through either use it.
     */
    private void setLocale()
    {
        String language = SharedPreferenceManager.get_language(context);
        Log.e("MDFK", "set_language: " + language);
        Resources resources = getResources();
        Configuration configuration =resources.getConfiguration();
        Locale locale = new Locale(language);
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());

        Resources resources2 = context.getResources();
        Configuration configuration2 = resources2.getConfiguration();
        configuration2.setLocale(locale);
        resources2.updateConfiguration(configuration2, resources2.getDisplayMetrics());

    }

    /**
     * Sets the regular face from fontsList[0]; callers first check the list is non-empty.
     */
    private void textRegular(TextView itemTitle)
    {
        itemTitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    /**
     * Same face as textRegular.
     */
    private void textBoldForZero(TextView itemTitle)
    {
        itemTitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    /**
     * Uses fontsList[1]; every caller reaches it only in the branch where the list has more than
     * one entry.
     */
    private void textBold(TextView itemTitle)
    {
        itemTitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[1]));
    }

    /**
     * Records a successful voucher claim: the first voucher item's ID is saved as a claimed
     * edition, then the positive claim dialog opens; the dialog still opens when the item list is
     * null or empty, but nothing is saved.
     */
    void startPositiveButtonClickedListner(Voucher modelData) {
        try {
            Log.d("mytag", "startPositiveButtonClickedListner: ");
            if (modelData!=null)
            {

              if (modelData.dataItems!=null)
              {
                  if (modelData.dataItems.size()>0)
                  {
                      Log.d("mytag", "startPositiveButtonClickedListner: "+modelData.dataItems.size());
                     DataItemsVoucher dataItemsVoucher=modelData.dataItems.get(0);
                      Log.d("mytag", "startPositiveButtonClickedListner: "+"dataItemsVoucher ID::"+dataItemsVoucher.ID);
                      Log.d("mytag", "startPositiveButtonClickedListner: "+"dataItemsVoucher Title::"+dataItemsVoucher.Title);

                      FileUtility.saveClaimedEdition(context, dataItemsVoucher.ID);
                  }
              }

              else
              {
                  Log.d("mytag", "startPositiveButtonClickedListner: "+"dataItemsVoucher Null..");
              }
                Voucher_Positive_Dailog_fragment voucher_dailog_fragmentPositiveClaim = new Voucher_Positive_Dailog_fragment(modelData);
                final FragmentTransaction ft = getFragmentManager().beginTransaction();
                voucher_dailog_fragmentPositiveClaim.show(ft, "login_dialog");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "startPositiveButtonClickedListner: EXC: " + e);
        }
    }

    boolean isTestAdded = false;

    /**
     * Asks the voucher endpoint, keyed by the main store key and edition id, whether this edition
     * has a voucher; the link is shown only when the voucher is positive and the edition is not
     * yet recorded as claimed.
     */
    void checkVoucherStatus() {
        try {
            String url = CoreApiConstants.getCheckVoucherURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), context, "" + magazineDetailObj.id);
            Log.d("mytag", "checkVoucherStatus: claim MagazineDetail url: " + url);
            Magazine.startLoadingVouchers(url, new Magazine.OnVoucherLoadListner() {
                @Override
                public void onVoucherLoaded(Voucher voucher) {
                    // Cleared on any answer, so set_detail does not look up again until
                    // magazine_detail_screen sets the flag back.
                    checkClaimVoucher = false;
                    if (voucher == null) {
                        voucherTextView.setVisibility(View.GONE);
                    } else {
                        if (voucher.isVaucherIsPositive()) {
                            if (BaseFileUtility.checkClaimedEdition(context, String.valueOf(magazineDetailObj.id))) {
                                voucherTextView.setVisibility(View.GONE);
                            } else {
                                voucherTextView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            voucherTextView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "checkVoucherStatus: EXC: " + e);
        }
    }

    /**
     * Leaves the screen through the activity's back handling, which pops this fragment.
     */
    private void remove_fragment_back() {
        getActivity().onBackPressed();
    }

    /**
     * Renders an edition passed in from search: label and price, voucher link, description, stored
     * index and cover; no editions row is built and no article index is fetched here.
     */
    private void set_detailFromSearch() {
        if (magazineDetailObj != null) {

            checkDownloadingStatus(magazineDetailObj);
            // An edition already recorded as claimed never gets the voucher link; otherwise the
            // server is asked.
            if (BaseFileUtility.checkClaimedEdition(context, String.valueOf(magazineDetailObj.id))) {
                voucherTextView.setVisibility(View.GONE);
            } else {
                checkVoucherStatus();
            }
            Log.e("here", "====recall ");
            content_list_ll.removeAllViews();
            if (magazineDetailObj.PromoUrl != null) {
                promoUrl = magazineDetailObj.PromoUrl;
            }
            Log.e("MDFK", "PRomo: " + magazineDetailObj.title + " " + promoUrl);
            magazine_detail_text.setText(Html.fromHtml(magazineDetailObj.description));
            Log.e("MDFW", "Detail text: " + magazineDetailObj.description);
            MagazineID = String.valueOf(magazineDetailObj.id);
            // A non-empty description shows the description tab and selects it through
            // performClick, which runs the tab listener set in onCreateView.
            if (magazine_detail_text.getText().length() != 0) {
                if (KIWIConstants.hideDetailsInMagazineDetail) {
                    detail_text.setVisibility(View.GONE);
                }
                detail_text.setVisibility(View.VISIBLE);
                nested_detail.setVisibility(View.VISIBLE);
                detail_text.performClick();
            }
            // The index comes from storage, where Onmagazinecontentloaded writes it; when nothing
            // is stored the index panel stays hidden.
            List<MagazineDetailcontentDto> content_list = FileUtility.getmagazinecontent((FragmentActivity) context, magazineDetailObj.id);
            if (content_list != null && content_list.size() > 0) {
                nested_content.setVisibility(View.VISIBLE);
                description_text.setVisibility(View.VISIBLE);
                description_text.performClick();
                Log.d("mytag", "set_detailFromSearch: content_list:" + content_list.size());
                for (int i = 0; i < content_list.size(); i++) {
                    final View vv = LayoutInflater.from(context).inflate(R.layout.content_list_item, null);
                    TextView st_tv = vv.findViewById(R.id.text);
                    // Page numbers are stored zero-based and shown one-based: a stored 0 is shown
                    // as page 1.
                    st_tv.setText(getResources().getString(R.string.index_page_text) + " " + (content_list.get(i).pagenumber + 1) + "        " + content_list.get(i).title);
                    // The tag keeps the zero-based page, which is passed as a string to
                    // openMagazine.
                    st_tv.setTag(content_list.get(i).pagenumber);
                    if (fontChangeManual && fontsList.length > 0) {
                        textRegular(st_tv);
                    }
                    try {
                        st_tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int pageNum = (int) v.getTag();
                                Log.e("content_list", "onClick: " + String.valueOf(pageNum));
                                // Opening a page needs the edition in the downloaded list;
                                // otherwise the not-downloaded alert is shown.
                                if (previouslyDownloadedMagazines.size() > 0) {
                                    if (isMagazineDownloaded(magazineDetailObj)) {
                                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(pageNum));
                                    } else {
                                        showNotDownloadedAlert();
                                        Log.d("mytag", "onClick: Magazine is not Downloaded..");
                                    }
                                } else {
                                    showNotDownloadedAlert();
                                    Log.d("mytag", "onClick: Downloaded list 0");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    content_list_ll.addView(vv);
                }
            }


            // Divider between description and index appears only when both have content.
            if (content_list != null && content_list.size() > 0 && magazine_detail_text.getText().length() != 0)
                view.setVisibility(View.VISIBLE);

            title_tv.setText(magazineDetailObj.title);
            String url = magazineDetailObj.thumbnail;
            // Cover is loaded through the cache keyed by edition id.
            CommonUtilityKIWI.cacheLoadingImage(context, String.valueOf(magazineDetailObj.id), magazine_detail_iv);
        }

    }

    /**
     * Shows the edition at pos of the listing selected by type or fromEdition; isFirst decides
     * whether the editions row is rebuilt.
     */
    private void set_detail(int index, int pos, boolean isFirst) {
        Log.d("mytag", "set_detail:....... index:" + index + "pos: " + pos + " isAdded:" + isAdded());

        // Arguments are also saved as temp copies, since a fetched list comes back through
        // Onmagazineloaded, which replays this call with them.
        this.pos = pos;
        this.index = index;
        // Cleared so the new edition's tests are added once when getQuestionsAnswers answers.
        isTestAdded = false;
        tempFirst = isFirst;
        tempPos = pos;
        tempIndex = index;

        try {
            // requireActivity throws when detached; the catch below then leaves list as it was.
            if (context != null) {
                context = requireActivity();
            }
            stores = FileUtility.getStores(context);
            if (stores != null) {
                Log.d("mytag", "set_detail:stores: " + stores.size());
            }
            // Opening from editions always loads by store index.
            if (fromEdition) {
                list = FileUtility.getmagazine((FragmentActivity) context, index);

            } else {
                Log.d("mytag", "set_detail: type:" + type);
                // An unknown type loads by store index, the same as "all".
                switch (type) {
                    case "all":
                        list = FileUtility.getmagazine((FragmentActivity) context, index);
                        break;
                    case "lastadded":
                        list = FileUtility.getmagazine_lastadded((FragmentActivity) context);
                        break;
                    case "downloaded":
                        list = FileUtility.getDownloadedMagazineList(context);
                        break;
                    case "personel":
                        list = FileUtility.getpersonal_listing((FragmentActivity) context);
                        break;
                    default:
                        list = FileUtility.getmagazine((FragmentActivity) context, index);

                }

                Log.e("mytag", "type:=====> " + type);
                if (list != null) {
                    Log.e("mytag", "List Size" + list.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "set_detail: EXC:" + e);
        }

        try {
            // No stored list yet: a loader is shown and the store's magazines are fetched; if
            // stores is null or index is out of range, the exception is caught and the loader
            // dismissed.
            if (list == null) {
                myLoader = ReaderConstants.showDialog(getActivity());
                myLoader.show();
                myLoader.setCanceledOnTouchOutside(true);
                String url_magazines;
                try {
                    url_magazines = CoreApiConstants.getMagazines(stores.get(index).storeKey);
                    Log.d("mytag", "set_detail: magazineUrl " + url_magazines);
                    if (KIWIConstants.isTijdschriftenPlazaApp) {
                        Article.startLoadingArticles_returnThread(url_magazines, index, this);
                    } else {
                        Article.startLoadingArticles_returnThread(url_magazines, index, this);
                    }
                } catch (Exception e) {
                    Log.d("mytag", "set_detail: EXC1: " + e);
                    if (myLoader != null)
                        myLoader.dismiss();
                    Log.d("billing", "magazineDetailObj storeKitIdentifier: " + magazineDetailObj.storeKitIdentifier);
                }

            } else {
                if (list != null) {

                    // When pos is beyond the list, magazineDetailObj keeps the edition it already
                    // held.
                    if (pos < list.size()) {

                        magazineDetailObj = list.get(pos);

                        // Without an attached activity, the edition saved under MAGAZINE_OBJ
                        // before the purchase flow replaces the list entry.
                        if (getActivity() == null) {
                            try {
                                magazineDetailObj = (MagazineDetailDto) BaseFileUtility.readObject(context, "MAGAZINE_OBJ");
                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.d("billing", "onClick: " + "MAGAZINE_OBJECT_BILLING_TAG" + " EXC: " + e);
                            }
                        }

                    }
                    Log.d("mytag", "set_detail: version:::" + magazineDetailObj.version);

                    PRODUCT_ID = magazineDetailObj.storeKitIdentifier;
                    Log.e("mytag", "magazineDetailObj " + String.valueOf(magazineDetailObj.id));
                    Log.d("mytag", "magazineDetailObj storeKitIdentifier: " + magazineDetailObj.storeKitIdentifier);

                    // The voucher lookup here is guarded by checkClaimVoucher, which
                    // checkVoucherStatus clears when it answers.
                    if (!BaseFileUtility.checkClaimedEdition(context, String.valueOf(magazineDetailObj.id))) {
                        voucherTextView.setVisibility(View.GONE);
                    } else {
                        if (checkClaimVoucher)
                            checkVoucherStatus();
                    }

                    // First pass over label and index uses what is already stored; both are
                    // recomputed below once more data is known.
                    checkDownloadingStatus(magazineDetailObj);
                    setContentData();

                    // The article index is fetched for the entry at pos; its result arrives in
                    // Onmagazinecontentloaded, is stored, and triggers setContentData through
                    // contentWritten.
                    long id = list.get(pos).id;
                    mag_id = String.valueOf(magazineDetailObj.id);
                    Log.d("mytag", "set_detail: ID::" + mag_id);

                    Log.d("mytag", "set_detail: Article URL::" + CoreApiConstants.getarticlelist(id));
                    Log.d("mytag", "set_detail: startLoadingmagazine_contentlistThread " + CoreApiConstants.getarticlelist(id));
                    Article.startLoadingmagazine_contentlist(CoreApiConstants.getarticlelist(id), this, id);

                    // Old index rows are removed before this edition's rows are added.
                    content_list_ll.removeAllViews();
                    if (magazineDetailObj.PromoUrl != null) {
                        promoUrl = magazineDetailObj.PromoUrl;
                    }
                    Log.e("MDFK", "PRomo: " + magazineDetailObj.title + " " + promoUrl);
                    magazine_detail_text.setText(Html.fromHtml(magazineDetailObj.description));

                    // Posted so the line count is read after layout; before layout a TextView
                    // reports 0 lines.
                    magazine_detail_text.post(new Runnable() {
                        @Override
                        public void run() {
                            // The description fits, so the expand toggle is not needed.
                            if (magazine_detail_text.getLineCount() <= 9) {
                                textView13.setVisibility(View.GONE);
                            }
                        }
                    });

                    Log.e("mytag", "set Detail text: " + magazineDetailObj.description);
                    MagazineID = String.valueOf(magazineDetailObj.id);
                    if (magazine_detail_text.getText().length() != 0) {
                        if (KIWIConstants.hideDetailsInMagazineDetail) {
                            detail_text.setVisibility(View.GONE);
                        }
                        detail_text.setVisibility(View.VISIBLE);
                        nested_detail.setVisibility(View.VISIBLE);
                        detail_text.performClick();

                    }
                    Log.e("MDFW", "magazine_detail_text: " + magazine_detail_text.getText().length());

                    // EPUB mode has no PDF preview, so the preview button is hidden.
                    if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.EPUB) {
                        btn_look.setVisibility(View.GONE);

                    }

                    // Children must be read before the relabel further down, since setValidText's
                    // EPUB branch inspects editionChildList.
                    getEditionChildrensByStores();
                    getVideoAndPodcast();
                    setContentData();
                    setFavoriteEdition();
                    // Tests are requested with addItem true, so rows are added when they arrive
                    // unless isTestAdded is already set.
                    getQuestionsAnswers(true);

                    Log.d("mytag", "set_detail: btn_download: " + btn_download.getText().toString());
                    Log.d("mytag", "set_detail: price:" + magazineDetailObj.price);
                    Log.d("mytag", "set_detail: newPrice:" + magazineDetailObj.newPrice);
                    // Label is computed again now that the children and stored price are known.
                    setValidText(magazineDetailObj, true, btn_download.getId());
                    title_tv.setText(magazineDetailObj.title);
                    Log.e("MDKW", "thumbnail: " + magazineDetailObj.thumbnail);
                    CommonUtilityKIWI.cacheLoadingImage(context, String.valueOf(magazineDetailObj.id), magazine_detail_iv);
                    // The editions row is built only on first entry of a listing; picking another
                    // edition from the row passes false, so the row stays as it is.
                    if (isFirst && listing) {
                        add_data();

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "set_detail:  EXC:" + e);
        }
    }

    /**
     * Takes the children from the edition object, but only while editionChildList is still null;
     * magazine_detail_screen resets it so a newly picked edition gets its own children. An edition
     * without children clears the list.
     */
    private void getEditionChildrensByStores() {

        if (magazineDetailObj.Children != null) {
            Log.d("mytag", "getEditionChildrensByStores: Magazine childList: " + magazineDetailObj.Children.size());

            if (magazineDetailObj.Children.size() > 0 && editionChildList == null) {

                editionChildList = magazineDetailObj.Children;
                Log.d("mytag", "getEditionChildrensByStores: editionChildList: " + editionChildList.size());

                if (editionChildList.size() > 0) {//if edition list size > 0 then Show ll, otherwise GONE
                    ll_edition_child.setVisibility(View.VISIBLE);
                    // onChildrenLoaded builds the video and podcast rows and re-adds any tests.
                    onChildrenLoaded(editionChildList);
                } else {
                    ll_edition_child.setVisibility(View.GONE);
                    Log.d("mytag", "getEditionChildrensByStores: editionChildList 0  ll_edition_child GONE:..... ");
                    tv_podcast_title.setVisibility(View.GONE);
                }
            }

        } else {
            editionChildList = null;
            Log.d("mytag", "getEditionChildrensByStores: Magazine childList: NULL");
        }
    }

    /**
     * Looks the edition up among stored favourites by the numeric id in mag_id and sets icon and
     * flag; an id that does not parse leaves both unchanged.
     */
    private void setFavoriteEdition() {

        Log.d("mytag", "setFavoriteEdition: ID:" + mag_id);
        try {
            if (FileUtility.getFavoriteMagazine(context, Integer.parseInt(mag_id)) == null) {
                Log.d("mytag", "This is not Favorite Edition: NULL");
                iv_add_fav.setBackground(context.getResources().getDrawable(R.drawable.ic_fav_no));
                isAddedFavorite = false;
                Log.d("mytag", "This is not Favorite Edition: NULL");
                return;
            }

            MagazineDetailDto dto = FileUtility.getFavoriteMagazine(context, Integer.parseInt(mag_id));
            if (dto != null) {
                if (dto.id == Integer.parseInt(mag_id)) {
                    iv_add_fav.setBackground(context.getResources().getDrawable(R.drawable.ic_fav_yes));
                    isAddedFavorite = true;
                    Log.d("mytag", "This is my Favorite Edition: ");
                } else {
                    iv_add_fav.setBackground(context.getResources().getDrawable(R.drawable.ic_fav_no));
                    isAddedFavorite = false;
                    Log.d("mytag", "This is not Favorite Edition: ");
                }

            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.d("mytag", "Fav Edition: NumberFormatException::" + e);
        } catch (Exception e) {
            Log.d("mytag", "setFavoriteEdition:EXC:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the index rows from stored content, then picks which tab is selected and whether
     * the divider shows; it runs again whenever fetched content has been written.
     */
    private void setContentData() {

        Log.d("mytag", "setContentData: ");

        List<MagazineDetailcontentDto> content_list = null;

        try {
            content_list = FileUtility.getmagazinecontent((FragmentActivity) context, magazineDetailObj.id);

            if (content_list != null && content_list.size() > 0) {

                nested_content.setVisibility(View.VISIBLE);
                description_text.setVisibility(View.VISIBLE);
                description_text.performClick();

                Log.d("mytag", "set_detail content_list:" + content_list.size());


                //set Index

                if (KIWIConstants.ShowIndexInMagazineDetail ) {
                    content_list_ll.setVisibility(View.VISIBLE);
                } else {
                    content_list_ll.setVisibility(View.GONE);
                }

                content_list_ll.removeAllViews();

                for (int i = 0; i < content_list.size(); i++) {

                    // This local view shadows the divider field, which is reached below as
                    // this.view.
                    View view = LayoutInflater.from(context).inflate(R.layout.content_list_item, null);
                    final TextView tv_item = (TextView) view.findViewById(R.id.text);
                    tv_item.setText(getResources().getString(R.string.index_page_text) + " " + ((content_list.get(i).pagenumber) + 1) + "        " + content_list.get(i).title);
                    tv_item.setTag(content_list.get(i).pagenumber);


                    if (fontChangeManual && fontsList.length > 0) {
                        textRegular(tv_item);
                    }
                    tv_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Tapped page: downloaded editions open at that page; PDF mode opens
                            // the PDF, text mode opens the article view for the entry at pos, and
                            // an unknown mode opens the PDF.
                            int pageno = (int) view.getTag();

                            if (previouslyDownloadedMagazines.size() > 0) {

                                if (isMagazineDownloaded(magazineDetailObj)) {

                                    if (KIWIConstants.showAllServicesAndSetting) {
                                        if (spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_pdf))) {
                                            Log.e("content_list", "Page NO: " + String.valueOf(pageno));
                                            CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(pageno));
                                        } else if (spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_text_display))) {
                                            Log.e("content_list", "Page NO: " + pageno);
                                            CommonUtility.openArticle(context, list.get(pos).id, CoreConstant.getMagazineFolder(), String.valueOf(pageno), "");
                                        } else {
                                            CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(pageno));
                                        }
                                    }
                                    else {
                                        Log.e("content_list", "onClick: " + String.valueOf(pageno));
                                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(pageno));
                                    }


                                } else {
                                    showNotDownloadedAlert();
                                    Log.d("mytag", "onClick: Magazine is not Downloaded..");
                                }
                            } else {
                                showNotDownloadedAlert();
                                Log.d("mytag", "onClick: Downloaded list 0");
                            }

                        }
                    });
                    content_list_ll.addView(view);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setContentData: EXC: " + e);

        }

        // With both tabs present, showDescriptionFirstMagazineDetail selects the description tab;
        // otherwise the index tab is selected.
        if (detail_text.getVisibility() == View.VISIBLE && description_text.getVisibility() == View.VISIBLE) {
            Log.d("mytag", "onCreateView: Detail and Description both available ");

            if (KIWIConstants.showDescriptionFirstMagazineDetail) {
                detail_text.performClick();
            } else {
                description_text.performClick();
            }


        } else {
            Log.d("mytag", "onCreateView: Detail and Description both not available ");
        }
        if (content_list != null && content_list.size() > 0 && magazine_detail_text.getText().length() != 0) {
            this.view.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the "all editions" row under the detail for a listing with more than one edition,
     * filling the first page through add_data_magazine.
     */
    private void add_data() {

        Log.e("MagazineDetailFragment", "AddData:" + listview_ll.getChildCount());
        // Removes any earlier row so repeated first entries do not stack rows.
        if (listview_ll.getChildCount() > 0) {
            listview_ll.removeAllViews();
        }
        final LinearLayout hlv_ll;
        TextView pageTitle;
        Log.e("MagazineDetailFragment", "List Size" + String.valueOf(list.size()));
        if (list.size() != 1) {

            View view = LayoutInflater.from(context).inflate(R.layout.home_listview_item, null);
            pageTitle = (TextView) view.findViewById(R.id.listview_item_title);
            txtmore = (TextView) view.findViewById(R.id.listview_item_more);

            if (fontChangeManual && fontsList.length > 0) {
                if (fontsList.length == 1) {
                    textRegular(pageTitle);
                    textRegular(txtmore);
                } else {
                    textRegular(txtmore);
                    textRegular(pageTitle);
                }
            }

            pageTitle.setText(context.getResources().getString(R.string.all_expenses));

            // "more" label only when the listing exceeds one page of 20.
            if (list.size() > more) //if size is greater than more than only show more button
                txtmore.setText(context.getResources().getString(R.string.content_meer));

            // Both the label and the row carry the store index, which their click handlers read
            // back.
            txtmore.setTag(index);
            hlv_ll = (LinearLayout) view.findViewById(R.id.hlv_ll);
            hlv_ll.setTag(index);

            try {
                // "More" appends a page: the label is cleared when fewer than 20 editions remain
                // beyond the current cells, the trailing "more" cell is removed, and performClick
                // on the row appends the next cells.
                txtmore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        List<MagazineDetailDto> detailDtos = FileUtility.getmagazine((FragmentActivity) context, pos);
                        int start = hlv_ll.getChildCount();

                        if ((detailDtos.size() - start) < more)
                            txtmore.setText("");

                        hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                        hlv_ll.performClick();
                    }
                });
                hlv_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // findViewWithTag also matches the view itself, so ll is this row, which
                        // add_data_magazine_more extends.
                        int index = (int) v.getTag();
                        LinearLayout ll = (LinearLayout) v.findViewWithTag(index);
                        add_data_magazine_more(list, ll, index);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            listview_ll.addView(view);
            add_data_magazine(list, hlv_ll, txtmore, MagazineID);
        }
    }

    /**
     * Fills the first page of the editions row: a list of 20 or fewer gets a cell per edition; a
     * longer list gets 19 cells and a trailing "more" cell. For 45 editions that is 19 cells plus
     * "more".
     */
    private void add_data_magazine(List<MagazineDetailDto> list, LinearLayout hlv_ll, TextView txtmore, String magazineid) {

        try {
            int max_size;
            View view;
            if (list.size() > more) {
                max_size = more - 1;
            } else
                max_size = list.size();
            for (int i = 0; i < max_size; i++) {

                if (!KIWIConstants.homeFragmentOnlyImageCell) {
                    //not only image cell
                    view = LayoutInflater.from(context).inflate(R.layout.horizontal_listview_item, null);
                } else {
                    //only image cell than get only image layout
                    view = LayoutInflater.from(context).inflate(R.layout.horizontal_listview_item_only_image, null);
                }
                // Both counters move before use, so each cell's text and image get ids not used by
                // earlier cells.
                Count++;
                imageCount++;

                hlv_ll.addView(view);

                RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
                ImageView list_item_hlv = (ImageView) view.findViewById(R.id.list_item_hlv);

                // Strips the cell's background and the cover image margins when backgrounds are
                // turned off.
                if (KIWIConstants.RemoveBackgroundMagazines) {

                    relativeLayout_item.setBackgroundResource(0);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) list_item_hlv.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    list_item_hlv.setLayoutParams(layoutParams);
                }


                final TextView hlv_item_text_type = (TextView) view.findViewById(R.id.hlv_item_text_type);
                // The cell's label gets a generated id so setValidText_new can find it in view1 by
                // that id.
                hlv_item_text_type.setId(Count);
                final TextView hlv_item_text_bg = (TextView) view.findViewById(R.id.hlv_item_text_bg);

                if (fontChangeManual && fontsList.length > 0) {
                    if (fontsList.length == 1) {
                        textRegular(hlv_item_text_bg);
                        textRegular(hlv_item_text_type);
                    } else {
                        textRegular(hlv_item_text_type);
                        textBold(hlv_item_text_bg);
                    }
                }


                final ImageView imageview_bg = (ImageView) view.findViewById(R.id.imageview_bg);
                imageview_bg.setId(imageCount);
                final RelativeLayout relativeLayout_item_bg = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);



                final LinearLayout ll_download_or_not = (LinearLayout) view.findViewById(R.id.ll_download_or_not);

                String imagepath = list.get(i).thumbnail;
                // Sets the cell label (read, update, buy or download) from local files and price,
                // fetching the price when it is unknown and the device is online.
                checkDownloadingStatus_new(list.get(i), hlv_item_text_type, hlv_item_text_bg,imageview_bg, ll_download_or_not, hlv_item_text_type.getId(), imageCount);

                // Tag "position,storeIndex" is parsed by magazine_detail_screen; "3,1" means the
                // fourth edition of store index 1.
                list_item_hlv.setTag(i + "," + index);

                list_item_hlv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("mytag", "Magazine Detail List click: ");
                        magazine_detail_screen(v);
                        // A buy tap makes the download button unclickable; picking another edition
                        // makes it usable again.
                        btn_download.setClickable(true);
                    }
                });
                // Same tag format; onClick's tag branch opens the edition directly when the cell's
                // content description reads "read", and otherwise shows it in this screen.
                ll_download_or_not.setTag(i + "," + index);
                ll_download_or_not.setOnClickListener(this);
                CommonUtilityKIWI.cacheLoadingImage(context, String.valueOf(list.get(i).id), list_item_hlv);
            }

            if (list.size() > more) {

                if (!KIWIConstants.homeFragmentOnlyImageCell) {
                    //not only image cell
                    view = LayoutInflater.from(context).inflate(R.layout.more_layout, null);
                } else {
                    //only image cell than get only image layout
                    view = LayoutInflater.from(context).inflate(R.layout.more_layout_only_image_bottom, null);
                }
                RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
                // Same paging step as the header's "more" label.
                relativeLayout_item.setTag(index);
                relativeLayout_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int pos = (int) v.getTag();
                        int start = hlv_ll.getChildCount();
                        if ((list.size() - start) < more)
                            txtmore.setText("");
                        hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);

                        hlv_ll.performClick();

                    }
                });
                hlv_ll.addView(view);
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("mytag", "add_data_magazine" + e.getMessage());
        }
    }

    /**
     * Parses the tapped cell's "position,storeIndex" tag, drops the previous edition's children
     * and allows a new voucher lookup, then shows the picked edition without rebuilding the row.
     */
    private void magazine_detail_screen(View v) {
        String tag[] = v.getTag().toString().split(",");
        int pos = Integer.valueOf(tag[0]);
        int index = Integer.valueOf(tag[1]);
        editionChildList = null;
        checkClaimVoucher = true;
        set_detail(index, pos, false);
    }

    /**
     * Appends the next page of cells after the current children, where start counts the cells
     * already present. With 45 editions and 19 cells present, 26 remain, more than 20, so cells 19
     * to 37 are added plus a "more" cell; on the next tap 38 are present, 7 remain, and cells 38
     * to 44 complete the row.
     */
    private void add_data_magazine_more(List<MagazineDetailDto> list, LinearLayout hlv_ll, int index) {
        int start = hlv_ll.getChildCount();
        int max_size;
        if ((list.size() - start) > more) {
            max_size = start + more - 1;
        } else
            max_size = list.size();

        View view;

        for (int i = start; i < max_size; i++) {

            if (!KIWIConstants.homeFragmentOnlyImageCell) {
                //not only image cell
                view = LayoutInflater.from(context).inflate(R.layout.horizontal_listview_item, null);
            } else {
                //only image cell than get only image layout
                view = LayoutInflater.from(context).inflate(R.layout.horizontal_listview_item_only_image_bottom, null);
            }
            Count++;
            imageCount++;
            hlv_ll.addView(view);

            ImageView list_item_hlv = (ImageView) view.findViewById(R.id.list_item_hlv);
            TextView hlv_item_text_type = (TextView) view.findViewById(R.id.hlv_item_text_type);
            TextView hlv_item_text_bg = (TextView) view.findViewById(R.id.hlv_item_text_bg);

            hlv_item_text_type.setId(Count);

            if (fontChangeManual && fontsList.length > 0) {
                if (fontsList.length == 1) {
                    textRegular(hlv_item_text_bg);
                    textRegular(hlv_item_text_type);
                } else {
                    textRegular(hlv_item_text_type);
                    textBold(hlv_item_text_bg);
                }
            }

            final ImageView imageview_bg = (ImageView) view.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);

            RelativeLayout relativeLayout_item_bg = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);


            LinearLayout ll_download_or_not = (LinearLayout) view.findViewById(R.id.ll_download_or_not);
            String imagepath = list.get(i).thumbnail;
            checkDownloadingStatus_new(list.get(i), hlv_item_text_type, hlv_item_text_bg,imageview_bg, ll_download_or_not, hlv_item_text_type.getId(), imageCount);

            list_item_hlv.setTag(i + "," + index);
            list_item_hlv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    magazine_detail_screen(v);
                }
            });

            // Uses the fragment's index field, not the row's index parameter.
            ll_download_or_not.setTag(i + "," + this.index);
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(context, String.valueOf(list.get(i).id), list_item_hlv);
        }

        if ((list.size() - start) > more) {

            if (!KIWIConstants.homeFragmentOnlyImageCell) {
                //not only image cell
                view = LayoutInflater.from(context).inflate(R.layout.more_layout, null);
            } else {
                //only image cell than get only image layout
                view = LayoutInflater.from(context).inflate(R.layout.more_layout_only_image, null);
            }
            RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            relativeLayout_item.setTag(list.size());
            relativeLayout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = (int) v.getTag();
                    int start = hlv_ll.getChildCount();

                    if ((list.size() - start) < more)
                        txtmore.setText("");
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);

                    hlv_ll.performClick();

                }
            });
            hlv_ll.addView(view);
        }
    }

    /**
     * Labels one row cell: nothing changes for editions already in the stored download map;
     * otherwise a fetched price is used when known, else the list price is shown first and, when
     * online, the price is fetched and the cell relabelled.
     */
    private void checkDownloadingStatus_new(final MagazineDetailDto downloadObject, final TextView hlv_item_text_type, final TextView hlv_item_text_bg, final ImageView imageview_bg, final LinearLayout ll_download_or_not, final int ele_id, final int position) {
         /* checking whether magazine already downloaded by the user */

        if (getActivity() != null)
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        else
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(context);


        if (currentDownloadList == null || !currentDownloadList.containsKey("magazine_" + downloadObject.id)) { //if not downloaded
            // A newPrice of null or "-1" counts as not yet fetched.
            if (downloadObject.newPrice != null && !downloadObject.newPrice.equals("-1")) {//price already asked and updated
                setValidText_new(downloadObject, true, hlv_item_text_type, hlv_item_text_bg,imageview_bg, ll_download_or_not, ele_id, position);
            } else {
                setValidText_new(downloadObject, false, hlv_item_text_type, hlv_item_text_bg,imageview_bg, ll_download_or_not, ele_id, position);

                if (InternetUtility.isInternetAvailable(context)) {
                    Log.e("update", "asking price for == " + downloadObject.id + " " + ele_id);
                    getUpdatedPrice_new(downloadObject, hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, ele_id, position);
                }
            }
        }
    }

    /**
     * Fetches a cell's price through GetPriceService and relabels the cell when the service
     * replies; the reply Bundle carries the updated edition under "download_object" and the cell's
     * ids under "id" and "imgid".
     */
    private void getUpdatedPrice_new_t(final MagazineDetailDto downloadObject, final TextView hlv_item_text_type, final TextView hlv_item_text_bg, final ImageView imageview_bg, final LinearLayout ll_download_or_not, final int id, final int imgid) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle bundle = message.getData();
                MagazineDetailDto returnevent = (MagazineDetailDto) bundle.get("download_object");
                int id = bundle.getInt("id", -1);
                int returnimgid = bundle.getInt("imgid", -1);
                // Copies the price onto the cell's own edition only when the reply belongs to it.
                if (downloadObject.id == id) {
                    downloadObject.newPrice = returnevent.newPrice;
                }
                setValidText_new(returnevent, true, hlv_item_text_type, hlv_item_text_bg,imageview_bg, ll_download_or_not, id, returnimgid);

            }
        };
        Intent intent = new Intent(context, GetPriceService.class);
        Messenger messenger = new Messenger(handler);
        intent.putExtra("messenger", messenger);
        intent.putExtra("magazine_position", -1);
        intent.putExtra("download_object", downloadObject);
        Log.e("id", "id: "+id);

        intent.putExtra("id", id);
        intent.putExtra("imgid", imgid);


        context.startService(intent);
    }

    /**
     * Fetches a cell's price on a worker thread and relabels the cell on the main looper; ele_id
     * and imgid identify the cell's label and image.
     */
    private void getUpdatedPrice_new(final MagazineDetailDto downloadObject, final TextView hlv_item_text_type, final TextView hlv_item_text_bg, final ImageView imageview_bg, final LinearLayout ll_download_or_not, final int id, final int imgid) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Magazine.getMagazinePriceUsingThread(context, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), downloadObject.id, downloadObject, new Magazine.OnGetMagazinePriceListener() {
            @Override
            public void onGetPrice(final String price, final MagazineDetailDto myEvent) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fetched price is written onto the cell's edition and onto
                        // magazineDetailObj before relabelling.
                        downloadObject.newPrice = price;
                        magazineDetailObj.newPrice = price;
                        setValidText_new(myEvent, true, hlv_item_text_type, hlv_item_text_bg,imageview_bg, ll_download_or_not, id, imgid);
                    }
                });
            }
        });
    }

    /**
     * Computes a row cell's label and tint from local files and price, then copies the label into
     * the cell's content description, which onClick's tag branch reads.
     */
    private void setValidText_new(MagazineDetailDto magazineDetailObj, boolean isNewPrice, TextView txtDownload, TextView txtUpdate, ImageView img, LinearLayout linearLayout, int btnId, int imgId) {

        try {

            if (context != null) {

                if (magazineDetailObj != null) {

                    // An edition counts as downloaded when its folder holds index.xml and
                    // "<id>.pdf" and the id is in the downloaded list; version.txt holds the
                    // version it was downloaded at.
                    String folderPath = CoreConstant.getMagazineFolder(magazineDetailObj.id);

                    File indexFIle = new File(folderPath + "/index.xml");
                    File pdfFIle = new File(folderPath + "/" + magazineDetailObj.id + ".pdf");
                    File fversion = new File(folderPath + "/" + "version.txt");


                    // The downloaded list is refreshed from storage only when both files exist.
                    if (indexFIle.exists() && pdfFIle.exists())
                        updatePreviouslyDownloadedMagazines();


                    boolean found = false;

                    if (previouslyDownloadedMagazines != null && previouslyDownloadedMagazines.size() > 0) {
                        for (MagazineDetailDto currentMagazine : previouslyDownloadedMagazines) {

                            if (magazineDetailObj.id == currentMagazine.id) {
                                found = true;
                                break;
                            }
                        }
                    }

                    if (indexFIle.exists() && pdfFIle.exists() && found) {


                        String version = null;

                        if (fversion.exists()) version = FileUtility.readFromFile(fversion);

                        // Without version.txt the cell keeps its current label.
                        if (version != null) {

                            // A non-numeric version text throws here and is caught at the end,
                            // leaving the label as it was.
                            int cachedVersion = Integer.parseInt(version.trim());
                            Log.d("mytag", "setValidText_new: cachedVersion:" + cachedVersion + ":::Obj Version:" + magazineDetailObj.version);

                            // Same version as the server's edition: the cell reads "read" (or a
                            // custom title) and the image gets the download tint; a different
                            // version asks for an update with the update tint.
                            if (magazineDetailObj.version == cachedVersion) {

                                // The label is looked up in view1 by its generated id; if not
                                // found, the text view passed in gets the text.
                                TextView txtTitle = (TextView) view1.findViewById(btnId);
                                if (KIWIConstants.showMagazinecustomTitles) {

                                    String title = magazineDetailObj.title;
                                    if (!title.isEmpty()) {

                                        String s = CommonUtilityKIWI.setCustomTitle(title);
                                        if (txtTitle != null)
                                            txtTitle.setText(s);
                                        else txtDownload.setText(s);

                                    }
                                } else {

                                    if (txtTitle != null)
                                        txtTitle.setText(context.getString(R.string.read));
                                    else txtDownload.setText(context.getString(R.string.read));

                                }

                                ImageView button = (ImageView) view1.findViewById(imgId);

                                if (button != null) {
                                    button.setColorFilter(context.getResources().getColor(R.color.download_color));
                                }


                            } else {

                                txtDownload.setText(context.getString(R.string.update));

                                img.setColorFilter(context.getResources().getColor(R.color.update_color));
                            }
                        }
                    } else {
                        String magPrice = "";

                        // The fetched price is used only when it has been fetched and
                        // validateAPIPrices is on; otherwise the list price decides.
                        if (isNewPrice) {
                            if (!CoreConstant.validateAPIPrices) {
                                magPrice = magazineDetailObj.price;
                            } else {
                                magPrice = magazineDetailObj.newPrice;
                            }
                        } else {
                            magPrice = magazineDetailObj.price;
                        }

                        Log.e("MDFK", " new Price check" + magazineDetailObj.checkNegative(magPrice));

                        // A price flagged negative by checkNegative means login or subscription is
                        // needed; the cell shows download_login, a custom title, or, with
                        // showTitleDetailMag, the title's last word ("Spring Issue 12" gives
                        // "12").
                        if (magazineDetailObj.checkNegative(magPrice)) {
                            TextView txtTitle = null;
                            if (view1 != null)
                                txtTitle = (TextView) view1.findViewById(btnId);

                            if (KIWIConstants.showMagazinecustomTitles) {
                                String title = magazineDetailObj.title;
                                if (!title.isEmpty()) {
                                    String s = CommonUtilityKIWI.setCustomTitle(title);
                                    if (txtTitle != null) txtTitle.setText(s);
                                    else txtDownload.setText(s);

                                }

                            } else {

                                if (txtTitle != null) {

                                    txtTitle.setText(getString(R.string.download_login));
                                    if (KIWIConstants.showTitleDetailMag && magazineDetailObj.title != null) {
                                        String[] myTitle = magazineDetailObj.title.split(" ");
                                        txtTitle.setText(myTitle[myTitle.length - 1]);
                                    }
                                } else {
                                    txtDownload.setText(context.getResources().getString(R.string.download_login));

                                    if (KIWIConstants.showTitleDetailMag && magazineDetailObj.title != null) {
                                        String[] myTitle = magazineDetailObj.title.split(" ");
                                        txtDownload.setText(myTitle[myTitle.length - 1]);
                                    }
                                }
                            }

                        } else if (!magazineDetailObj.checkFree(magPrice)) {

                            TextView txtTitle = (TextView) view1.findViewById(btnId);


                            Log.d("mytag", "setValidText_new: " + magazineDetailObj.title);


                            if (KIWIConstants.OverridePaidMagzines) {


                                if (KIWIConstants.CoverMagazineName) {

                                    String title = magazineDetailObj.title;
                                    if (title.isEmpty()) {
                                        if (txtTitle != null)
                                            txtTitle.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(magPrice) + "");
                                        else
                                            txtDownload.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(magPrice) + "");

                                    } else {

                                        String s = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, title);
                                        if (txtTitle != null)
                                            txtTitle.setText(s);
                                        else txtDownload.setText(s);
                                    }

                                } else {

                                    if (txtTitle != null)
                                        txtTitle.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(magPrice) + "");
                                    else
                                        txtDownload.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(magPrice) + "");

                                }

                            } else {
                                if (KIWIConstants.showMagazinecustomTitles) {

                                    String title = magazineDetailObj.title;
                                    if (!title.isEmpty()) {
                                        String s = CommonUtilityKIWI.setCustomTitle(title);
                                        txtDownload.setText(s);

                                    }

                                } else
                                    txtDownload.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(magPrice) + "");

                            }



                        } else {

                            TextView txtTitle = null;
                            if (view1 != null)
                                txtTitle = (TextView) view1.findViewById(btnId);


                            // Free editions show "download", or a shortened title when
                            // CoverMagazineName is on, or a custom title when
                            // showMagazinecustomTitles is on.
                            if (KIWIConstants.CoverMagazineName) {

                                String title = magazineDetailObj.title;
                                if (title.isEmpty()) {
                                    if (txtTitle != null)
                                        txtTitle.setText(context.getString(R.string.download));
                                    else txtDownload.setText(context.getString(R.string.download));

                                } else {

                                    String s = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, title);
                                    if (txtTitle != null)
                                        txtTitle.setText(s);
                                    else txtDownload.setText(s);
                                }

                            } else if (KIWIConstants.showMagazinecustomTitles) {

                                String title = magazineDetailObj.title;
                                if (!title.isEmpty()) {

                                    String s = CommonUtilityKIWI.setCustomTitle(title);
                                    if (txtTitle != null)
                                        txtTitle.setText(s);
                                    else txtDownload.setText(s);
                                }

                            } else {

                                if (txtTitle != null)
                                    txtTitle.setText(context.getString(R.string.download));
                                else txtDownload.setText(context.getString(R.string.download));

                            }


                        }

                    }

                    // onClick's tag branch compares this description with the "read" string to
                    // decide between opening and showing.
                    linearLayout.setContentDescription(txtDownload.getText().toString());
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setValidText_new: EXC: " + e);
        }
    }

    /**
     * Sets the main button for an edition: a queued edition reads "downloading" and cannot be
     * clicked; otherwise a fetched price labels it at once, and an unknown price is fetched when
     * online and left unchanged offline.
     */
    private void checkDownloadingStatus(MagazineDetailDto md) {
        Log.d("mytag", "checkDownloadingStatus: " + md.id);
        Log.d("mytag", "checkDownloadingStatus: newPrice:" + md.newPrice);
        try {
            if (getActivity() != null) {
                currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            } else {
                currentDownloadList = FileUtility.getDownloadMagazineHashmap(context);
            }
            if (QueueHandler.shared.checkIfMagazineIDFoundInQueue(md.id)) {
                btn_download.setClickable(false);
                btn_download.setText(R.string.downloading);
                if (CoreConstant.downladinProgress) {
                }
            } else {
                //feature to see if user has previously downloaded the magazine and then present option to read or update the same.
                if (md.newPrice != null && !md.newPrice.equals("-1")) {
                    setValidText(md, true, btn_download.getId());

                } else {
                    if (InternetUtility.isInternetAvailable(context)) {
                        getUpdatedPrice(md);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the shown edition's price through GetPriceService; the reply's "download_object"
     * price is copied onto the edition and the label recomputed for the id sent along.
     */
    private void getUpdatedPrice_t(MagazineDetailDto magazineDetailObj) {
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                MagazineDetailDto magazineDetailDto = (MagazineDetailDto) bundle.get("download_object");
                magazineDetailObj.newPrice = magazineDetailDto.newPrice;
                int id = bundle.getInt("id", -1);
                Log.e("update", "update=" + magazineDetailDto.toString());
                setValidText(magazineDetailObj, true, id);
            }
        };


        Intent intent = new Intent(context, GetPriceService.class);
        intent.putExtra("messenger", new Messenger(handler));
        intent.putExtra("magazine_position", -1);
        intent.putExtra("download_object", magazineDetailObj);
        intent.putExtra("id", btn_download.getId());
        context.startService(intent);
    }

    /**
     * Fetches the edition's price on a worker thread with a loader shown; the loader is dismissed
     * as soon as the request has started, not when the price arrives.
     */
    private void getUpdatedPrice(MagazineDetailDto magazineDetailObj) {
        try {
            Log.d("billing", "getUpdatedPrice: ");

            Handler handler = new Handler(Looper.getMainLooper());
            try {
                myLoader = ReaderConstants.showDialog(getActivity());
                myLoader.setCanceledOnTouchOutside(true);
                if (!myLoader.isShowing()) {
                    myLoader.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Magazine.getMagazinePriceUsingThread(context, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), magazineDetailObj.id, magazineDetailObj, new Magazine.OnGetMagazinePriceListener() {
                @Override
                public void onGetPrice(String newPrice, MagazineDetailDto magazineChecking) {
                    Log.d("mytag", "getUpdatedPrice:price:: " + newPrice);
                    // After a 50 ms delay on the main looper, the price is written onto both the
                    // object passed in and the fragment's current edition, then the button is
                    // relabelled.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                magazineDetailObj.newPrice = newPrice;
                                MagazineDetailFragmentKIWI.this.magazineDetailObj.newPrice = newPrice;
                                setValidText(magazineDetailObj, true, btn_download.getId());
                                if (isAdded()) {
                                    Log.d("billing", "run: isAdded:");
                                } else {
                                    Log.d("billing", "run: NOT isAdded:");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 50);
                }

            });

            if (myLoader != null) {
                myLoader.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();

            if (myLoader != null) {
                myLoader.dismiss();
            }
        }
    }

    /**
     * Decides the main button's label. A downloaded edition with version.txt reads "read" when
     * versions match and "update" otherwise. Otherwise the price picks between download_login (not
     * logged in) or no_subsciption_after_login (logged in) for a negative price, "buy" plus price
     * for a paid one, and "download" for a free one.
     */
    private void setValidText(MagazineDetailDto magazineDetailObj, boolean isNewPrice, int id) {

        Log.e("setvalidtext", "== ");

        Log.e("mytag", "setValidText MagzineDetailObj Price== " + magazineDetailObj.price);
        Log.e("mytag", "setValidText MagzineDetailObj NewPrice== " + magazineDetailObj.newPrice);

        try {

            if (context != null) {

                if (magazineDetailObj != null) {

                    File indexFIle = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/index.xml");
                    File pdfFIle = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/" + magazineDetailObj.id + ".pdf");
                    File fversion = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/" + "version.txt");
                    Log.d("mytag", "setValidText: pdfFile:" + pdfFIle.getPath());


                    // The downloaded list is refreshed from storage only when both files exist, so
                    // a deleted edition drops back to price-based labels.
                    if (indexFIle.exists() && pdfFIle.exists())
                        updatePreviouslyDownloadedMagazines();


                    boolean found = false;
                    if (previouslyDownloadedMagazines != null && previouslyDownloadedMagazines.size() > 0) {
                        for (MagazineDetailDto currentMagazine : previouslyDownloadedMagazines) {
                            if (magazineDetailObj.id == currentMagazine.id) {
                                found = true;
                                break;
                            }
                        }
                    }


                    if (indexFIle.exists() && pdfFIle.exists() && found) {

                        String version = null;
                        if (fversion.exists())
                            version = FileUtility.readFromFile(fversion);

                        // Without version.txt the button keeps its current label even though the
                        // edition is on disk.
                        if (version != null) {
                            int cachedVersion = Integer.parseInt(version.trim());

                            Log.d("mytag", "setValidText: cachedVersion:" + cachedVersion + ":::Obj Version:" + magazineDetailObj.version);
                            Log.d("mytag", "setValidText: cachedVersion:" + cachedVersion + ":::magazineDetailObj ID:" + magazineDetailObj.id);

                            if (magazineDetailObj.version == cachedVersion) {
                                btn_download.setText(context.getString(R.string.read));
                            } else {
                                btn_download.setText(context.getString(R.string.update));
                            }

                        }
                    } else {

                        String magPrice = "";

                        if (isNewPrice) {
                            Log.d("mytag", "setValidText: isNewPrice true");
                            if (!CoreConstant.validateAPIPrices) {
                                Log.d("mytag", "setValidText: isNewPrice price=price");
                                magPrice = magazineDetailObj.price;
                            } else {
                                Log.d("mytag", "setValidText: isNewPrice price=newPrice");
                                magPrice = magazineDetailObj.newPrice;
                            }
                        } else {
                            Log.d("mytag", "setValidText: isNewPrice false");
                            magPrice = magazineDetailObj.price;
                        }
                        Log.e("mytag", "setValidText final price== " + magPrice);
                        Log.e("mytag", " setValidText old Price check" + magazineDetailObj.checkNegative(magPrice));

                        // Login state is read fresh, since it decides between the two labels for a
                        // negative price.
                        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());

                        Log.e("mytag", "setValidText loggedIn====>" + loggedIn);

                        if (magazineDetailObj.checkNegative(magPrice)) {

                            Log.d("mytag", "setValidText: checkNegative true");

                            if (!loggedIn) {
                                btn_download.setText(context.getString(R.string.download_login));
                            } else {
                                btn_download.setText(context.getString(R.string.no_subsciption_after_login));
                            }

                        } else if (!magazineDetailObj.checkFree(magPrice)) {
                            Log.d("mytag", "setValidText: checkFree false");

                            btn_download.setText(context.getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(magPrice));
                        } else {

                            Log.d("mytag", "setValidText: checkFree true");


                            // In EPUB mode a free edition reads "read" when the EPUB of a child
                            // with EditionType 10 is already on disk; with several such children
                            // the last one decides, and without any the label is "download".
                            if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.EPUB) {

                                if (editionChildList != null) {

                                    if (editionChildList.size() > 0) {

                                        boolean hasEPUB = false;

                                        for (int h = 0; h < editionChildList.size(); h++) {

                                            if (editionChildList.get(h).EditionType == 10) {

                                                File epubFile = getEpubFilePath(editionChildList.get(h).TypeBasedContent);

                                                if (epubFile.exists()) {
                                                    Log.d("mytag", "setValidText: Epub path exist -> Read ");
                                                    btn_download.setText(R.string.read);
                                                } else {
                                                    Log.d("mytag", "setValidText: Epub path not exist -> Download ");
                                                    btn_download.setText(context.getString(R.string.download));
                                                }

                                                hasEPUB = true;

                                            }
                                        }

                                        if (!hasEPUB) {
                                            btn_download.setText(context.getString(R.string.download));
                                        }


                                    } else {
                                        btn_download.setText(context.getString(R.string.download));
                                    }

                                } else {
                                    btn_download.setText(context.getString(R.string.download));
                                }


                            } else {
                                btn_download.setText(context.getString(R.string.download));
                            }

                        }

                    }

                }

                Log.d("mytag", "setValidText: btn_download text: " + btn_download.getText().toString());

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();

            Log.d("mytag", "setValidText: EXC: " + e);
        }

    }


    /**
     * Sets the download button text from the magazine's price.
     *
     * @param isNewPrice whether the price fetched from the API may be used
     * @param id         id of the download button
     */
    private void setPriceDetails(boolean isNewPrice, int id) {

        Log.d("mytag", "setPriceDetails: Price:" + magazineDetailObj.price);
        Log.d("mytag", "setPriceDetails: NewPrice:" + magazineDetailObj.newPrice);


        String magPrice = "";
        if (isNewPrice) {
            if (!CoreConstant.validateAPIPrices) {
                magPrice = magazineDetailObj.price;
            } else {
                magPrice = magazineDetailObj.newPrice;

            }
        } else {
            magPrice = magazineDetailObj.price;

        }
        Log.e("price", "detail== " + magPrice);
        Log.e("MDFK", " old Price check" + magazineDetailObj.checkNegative(magPrice));


        // Login state decides between the two labels for a negative price.
        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());

        Log.e("MDFK", "loggedIn====>" + loggedIn);


        if (magazineDetailObj.checkNegative(magPrice)) {

            if (!loggedIn) {
                btn_download.setText(context.getString(R.string.download_login));
            } else {
                btn_download.setText(context.getString(R.string.no_subsciption_after_login));
            }


        } else if (!magazineDetailObj.checkFree(magPrice)) {

            Log.d("billing", "setValidText: not free Buy ");

            btn_download.setText(context.getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(magPrice));


        } else {


            Log.d("billing", "setValidText: Download..." + btn_download.getText().toString() + "  String Res::" + context.getResources().getString(R.string.download));
            // The button field is rebound by id from view1 before the free label is set.
            btn_download = (Button) view1.findViewById(id);
            Log.d("billing", "setValidText: ID: " + id);

            // The free label is set both through runOnUiThread and through a post on the button,
            // so it is applied on the UI thread in either case.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    Log.d("billing", "run: view1" + view1.getVisibility());
                    Log.d("billing", "run: btn_download" + btn_download.isEnabled());
                    btn_download.setText(context.getResources().getString(R.string.download));
                    Log.d("billing", "run: Price free " + btn_download.getText().toString());
                    btn_download.invalidate();

                    btn_download.requestLayout();

                    btn_download.postInvalidate();
                    Log.d("billing", "run: btn_download" + btn_download.getText().toString());


                }
            });

            btn_download.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            Log.d("mytag", "run: btn_download ");

                            btn_download.setText(context.getResources().getString(R.string.download));
                            Log.d("billing", "run: Price free " + btn_download.getText().toString());

                        }
                    }
            );


        }
    }

    /**
     * Rereads the downloaded editions from storage; a null result becomes an empty list, so
     * callers can test its size.
     */
    private void updatePreviouslyDownloadedMagazines() {
        previouslyDownloadedMagazines = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
        if (previouslyDownloadedMagazines == null) previouslyDownloadedMagazines = new ArrayList<>();
        Log.d("mytag", "updatePreviouslyDownloadedMagazines:: " + previouslyDownloadedMagazines.size());
    }

    /**
     * Dispatches taps on the four buttons and on tagged row cells; the download button's action is
     * chosen by its current text.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.btn_look) {
                Log.d("click", "inkijken is clicked..!!!!!!" + magazineDetailObj.id);
                Log.w("mytag", "Click on Preview Button");
                startDownloadDemo();
            } else if (id == R.id.btn_download) {
                // Each download tap starts open; the space check or the login requirement below
                // may close it.
                okToContinue = true;
                Log.e("EELCODBG", "koop random " + btn_download.getText().toString());
                downloadCount++;
                Log.d("download", "onClick: Download Clicked... downloadCount:: " + downloadCount);
                // Space is checked only for a plain "download" label and only until a check has
                // passed once. With no internal space and no external space, an alert shows the
                // free SD space (0 when getFreeDiskSpaceFromExternalStorage returns -1) and the
                // tap ends; with external space, the storage prompt opens and
                // onStorageAlertClicked decides.
                if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
                    if (!hasSpace) {
                        hasSpace = CoreConstant.hasEnoughSpaceInternal(Core.getInstance().getCoreSetup().getAppContext());
                        Log.d("mytag", "onClick: hasEnoughSpaceInternal: " + hasSpace);
                        if (!hasSpace) {
                            boolean hasEnoughSpaceExternal = CoreConstant.hasEnoughSpaceExternal(context);
                            if (!hasEnoughSpaceExternal) {
                                long freeSpace = CoreConstant.getFreeDiskSpaceFromExternalStorage(Core.getInstance().getCoreSetup().getAppContext());
                                Log.d("mytag", "onClick: freespace: " + freeSpace);
                                if (freeSpace == -1) {
                                    Log.d("mytag", "No SDcard available: ");
                                    CommonUtility.showAlert(context, getString(R.string.error_diskspace_title),
                                            getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), 0L)));
                                } else {
                                    Log.d("mytag", "Not enough space in SDCard..");
                                    CommonUtility.showAlert(context, getString(R.string.error_diskspace_title),
                                            getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), freeSpace)));
                                }
                                return;
                            } else {
                                okToContinue = false;
                                CommonUtility.showStorageAlert(context, context.getResources().getString(R.string.storage_switch_title), context.getResources().getString(R.string.storage_switch_message), this);
                            }
                        }
                    } else {
                        Log.d("mytag", "onClick: hasSpace else");
                    }
                }

                loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                // Labels are matched with contains, so "buy" followed by a price still matches its
                // branch. Both login-related labels send a logged-out user to login and a
                // logged-in, online user into the purchase flow.
                if (btn_download.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.no_subsciption_after_login))) {
                    Log.e("EELCODBG", "koop random no_subsciption_after_login");
                    boolean showLogin = true;
                    if (!loggedIn) {
                        if (context instanceof CoreKIWIActivity) {
                            ((CoreKIWIActivity) context).callLogin();
                        }
                        showLogin = false;
                    }
                    if (InternetUtility.isInternetAvailable(context)) {
                        if (showLogin) {
                            Log.e("EELCOBUTTON", "preflow");
                            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);
                            PRODUCT_ID = magazineDetailObj.storeKitIdentifier;
                            try {
                                // The edition is saved under MAGAZINE_OBJ before the flow starts,
                                // because onPurchasesUpdated and onAlertClicked read it back and
                                // the fragment may be rebuilt meanwhile.
                                BaseFileUtility.writeObject(context, "MAGAZINE_OBJ", magazineDetailObj);
                                CoreKIWIActivity.launchPurchaseFlow(context, magazineDetailObj, this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
                            }
                        }
                    } else {
                        CommonUtility.showToast(context, getString(R.string.no_internet_message));
                    }
                }
                else if (btn_download.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.download_login))) {

                    Log.e("EELCODBG", "koop random Download");
                    boolean showLogin = true;
                    if (!loggedIn) {
                        if (context instanceof CoreKIWIActivity) {
                            ((CoreKIWIActivity) context).callLogin();

                        }
                        showLogin = false;
                    }
                    if (InternetUtility.isInternetAvailable(context)) {
                        if (showLogin) {
                            Log.e("EELCOBUTTON", "preflow");
                            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);
                            PRODUCT_ID = magazineDetailObj.storeKitIdentifier;
                            try {
                                BaseFileUtility.writeObject(context, "MAGAZINE_OBJ", magazineDetailObj);
                                CoreKIWIActivity.launchPurchaseFlow(context, magazineDetailObj, this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
                            }
                        }
                    } else {
                        CommonUtility.showToast(context, getString(R.string.no_internet_message));
                    }
                }
                else if (btn_download.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.buy))) {
                    Log.e("EELCODBG", "koop random Login");
                    Log.d("mytag", "Buy button onClick: ");
                    boolean showLogin = true;
                    // Paid editions require login only when loginRequiredForPaidMagazines is set.
                    if (CoreConstant.loginRequiredForPaidMagazines && !loggedIn) {
                        if (context instanceof CoreKIWIActivity) {
                            ((CoreKIWIActivity) context).callLogin();
                        } else
                            Log.d("mytag", " Login not Called:: " + context);
                        showLogin = false;
                    }
                    // Stays unclickable until a billing callback or a row pick makes it clickable
                    // again.
                    btn_download.setClickable(false);
                    if (InternetUtility.isInternetAvailable(context)) {
                        if (showLogin) {
                            Log.e("EELCOBUTTON", "preflow");
                            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);
                            PRODUCT_ID = magazineDetailObj.storeKitIdentifier;
                            try {
                                BaseFileUtility.writeObject(context, "MAGAZINE_OBJ", magazineDetailObj);
                                CoreKIWIActivity.launchPurchaseFlow(context, magazineDetailObj, this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
                            }
                        }
                    } else {
                        CommonUtility.showToast(context, getString(R.string.no_internet_message));
                    }
                }else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
                    Log.d("mytag", "onClick: Button download clicked..!");
                    TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "downloadButton", magazineDetailObj.title);
                    Log.e("MDFK", "Login Status: " + loggedIn);
                    // Free editions can require login; okToContinue false stops the download
                    // below, as does a pending storage prompt.
                    if (CoreConstant.loginRequiredForFreeMagazines && !loggedIn) {
                        okToContinue = false;
                        if (context instanceof CoreKIWIActivity) {
                            ((CoreKIWIActivity) context).callLogin();
                        }


                    }
                    if (okToContinue) {
                        Log.d("mytag", "onClick: downloadOption:" + ReaderConstants.downloadOption);
                        // PDF mode downloads the full content; EPUB mode downloads the first child
                        // with EditionType 10 from its content URL, and falls back to the full
                        // content when no such child exists.
                        if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.PDF) {
                            startDownload(false, "");
                        } else if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.EPUB) {
                            if (editionChildList != null) {
                                if (editionChildList.size() > 0) {
                                    boolean epubAvailable = false;
                                    for (int i = 0; i < editionChildList.size(); i++) {
                                        if (editionChildList.get(i).EditionType == 10) {
                                            epubAvailable = true;
                                            Log.d("mytag", "onClick:epubFilePath " + getEpubFilePath(editionChildList.get(i)
                                                    .TypeBasedContent));
                                            startDownload(false,
                                                    editionChildList.get(i).TypeBasedContent);
                                            break;
                                        }
                                        Log.d("mytag", "editionChildList EditionType:" + editionChildList
                                                .get(i).EditionType);
                                    }
                                    if (!epubAvailable) {
                                        Log.d("mytag", "onClick: epubAvailable NOT AVAILABLE");
                                        startDownload(false, "");
                                    }
                                } else {
                                    Log.d("mytag", "editionChildList 0");

                                    startDownload(false, "");
                                }
                            } else {
                                Log.d("mytag", "editionChildList NULL");
                                startDownload(false, "");
                            }
                        }
                    }
                    Log.e("MDFK", "btn_download: " + btn_download.getText().toString());
                } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.read))) {
                    // The screen is left first, then the edition is opened: a search result at
                    // page 0, otherwise by reading mode.
                    remove_fragment_back();
                    Log.d("mytag", "Reading Mode:" + spLib.getPref("PDF"));
                    if (isFromSearch) {
                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
                    } else {
                        if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.PDF) {
                            checkReadingModeAndOpenMagzine();
                        } else if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.EPUB) {
                            if (editionChildList != null) {
                                if (editionChildList.size() > 0) {
                                    boolean epubAvailable = false;
                                    for (int i = 0; i < editionChildList.size(); i++) {
                                        if (editionChildList.get(i).EditionType == 10) {
                                            epubAvailable = true;
                                            getEpubFilePath(editionChildList.get(i).TypeBasedContent);
                                            break;
                                        }
                                    }
                                    // In EPUB mode an edition without an EditionType 10 child
                                    // falls back to the reading-mode choice.
                                    if (!epubAvailable) {
                                        Log.d("mytag", "! epubAvailable");
                                        checkReadingModeAndOpenMagzine();
                                    }
                                } else {
                                    checkReadingModeAndOpenMagzine();
                                }
                            } else {
                                Log.d("mytag", "editionChildList NULL");
                                checkReadingModeAndOpenMagzine();
                            }
                        }
                    }
                } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                    // An update deletes the local folder and downloads again.
                    startDownload(true, "");
                } else if (!btn_download.getText().toString().equalsIgnoreCase(getString(R.string.downloading))) {
                    if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                        startDownload(true, "");
                    } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.downloading))) {
                        startDownload(true, "");
                    }
                }

            } else if (id == R.id.btn_subscribe) {
                // Either open the subscribe URL directly or show the subscribe dialog
                if (KIWIConstants.MagazineDetailOpenSubscribeURL) {
                    // Without a promo URL the configured subscribe URL is used: a value starting
                    // with "extern" opens in the browser, anything else in WebActivity; an empty
                    // configured URL does nothing.
                    if (promoUrl.isEmpty()) {
                        if (!CoreConstant.Subscribe_url.isEmpty()) {
                            if (CoreConstant.Subscribe_url.startsWith("extern")) {
                                CommonUtility.openURLINBrowser(getActivity(), CoreConstant.Subscribe_url);
                            } else {
                                Intent webView = new Intent(getActivity(), WebActivity.class);
                                webView.putExtra("loadWebUrl", "subscribe");
                                webView.putExtra("url", CoreConstant.Subscribe_url);
                                webView.putExtra("color", getResources().getColor(R.color.webview_bg_color));
                                webView.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
                                startActivity(webView);
                            }
                        }
                    } else {
                        Log.e("url", "onClick: url " + promoUrl);
                        Intent webView = new Intent(getActivity(), WebActivity.class);
                        webView.putExtra("loadWebUrl", "subscribe");
                        webView.putExtra("url", promoUrl);
                        webView.putExtra("color", getResources().getColor(R.color.webview_bg_color));
                        webView.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
                        startActivity(webView);
                    }
                } else {
                    // Marks the dialog as open, so the next back press only clears the flag; the
                    // dialog is added as a fragment over this screen.
                    subscribe = true;
                    Subscribe_Dailog alertDialog = new Subscribe_Dailog();
                    Bundle args = new Bundle();
                    args.putBoolean("isNewSubscriptionUI", true);
                    args.putBoolean("isFromSubscribeBottom", true);
                    alertDialog.setArguments(args);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.add(CoreKIWIActivity.getkiwicontent_layout(), alertDialog, "subscribe_dialog");
                    transaction.commit();


                }

            } else if (id == R.id.previous_button_detail) {
                remove_fragment_back();
            }
            if (v.getTag()!= null && !v.getTag().equals("")) {
                // Tag holds "position,magazinePosition"
                String[] tags = ((String) v.getTag()).split(",");
                String pos = tags[0];
                String mag_pos = tags[1];
                // A cell whose content description reads "read" opens its edition at page 0 from
                // the store-index list; any other cell is shown in this screen.
                if (String.valueOf(v.getContentDescription()).equals(context.getString(R.string.read))) {
                    List<MagazineDetailDto> list = FileUtility.getmagazine((FragmentActivity)context, Integer.parseInt(mag_pos));
                    CommonUtility.openMagazine(context,list.get(Integer.parseInt(pos)).id, CoreConstant.getMagazineFolder(), "0");
                } else {
                    set_detail(Integer.valueOf(mag_pos), Integer.valueOf(pos), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("mytag", "OnClick" + e.getMessage());
        }
    }



    /**
     * Opens the downloaded edition at page 0 by reading mode: without a saved mode, or in PDF
     * mode, the PDF opens. In text mode a loaded, non-empty article list opens the article view,
     * an empty one shows a toast, and an unloaded one falls back to the PDF.
     */
    private void checkReadingModeAndOpenMagzine() {

        if (spLib.checkSharedPrefs("PDF")) {
            if (articlesList != null) {
                Log.d("mytag", "Article Size ::" + articlesList.size());
                Log.d("mytag", "Pages Size ::" + list.get(pos).numberOfPages);
            }
            if (spLib.getPref("PDF").equals(context.getResources().getString(R.string.reading_mode_pdf))) {
                CommonUtility.openMagazine(context, list.get(pos).id, CoreConstant.getMagazineFolder(), "0");
            } else {
                if (articlesList != null) {
                    if (articlesList.size() > 0) {
                        CommonUtility.openArticle(context, list.get(pos).id, CoreConstant.getMagazineFolder(), "0", "");
                    } else {
                        Log.d("mytag", "Article View is Not Available");
                        Toast.makeText(context, context.getResources().getString(R.string.article_view_unavailble), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.d("mytag", "Article View is Not Available");
                    CommonUtility.openMagazine(context, list.get(pos).id, CoreConstant.getMagazineFolder(), "0");
                }
            }
        } else {
            Log.d("mytag", "Reading Mode not set yet: ");
            CommonUtility.openMagazine(context, list.get(pos).id, CoreConstant.getMagazineFolder(), "0");
        }
    }

    /**
     * Maps an EPUB URL to its expected local file: the URL's base name without extension plus
     * ".epub" inside the edition's folder, so "a/b/book.epub" for edition 7 becomes "<magazine
     * folder>7/book.epub".
     */
    private File getEpubFilePath(String epubPath) {
        String name = FilenameUtils.getBaseName(epubPath);
        Log.d("mytag", "onClick: epubFilePath:fileName:" + name);
        String PATH = CoreConstant.getMagazineFolder() + magazineDetailObj.id + "/" +
                name + ".epub";
        Log.d("mytag", "onClick: epubFilePath:" + PATH);
        File path = new File(PATH);
        Log.d("mytag", "onClick: path:" + path.exists());

        return path;

    }



    /**
     * Preview download runs as an AsyncTask; ShowPreviewPDFTask opens the preview when it arrives.
     */
    private void startDownloadDemo() {
        new ShowPreviewPDFTask().execute("");
    }

    /**
     * Plain message dialog with a single OK button that only dismisses it.
     */
    private void showLoginRequiredDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();


            }


        });
        builder.show();
    }

    /**
     * Starts downloading the shown edition, or its EPUB when url is non-empty. The edition is
     * stamped and added to the auto-delete list before the internet check; offline, only a toast
     * follows.
     */
    private void startDownload(boolean isFromUpdate, String url) {

        magazineDetailObj.dowloadedDate = SharedPreferenceManager.getSavedDate(context);
        downloadedMagzinesforDeleteAuto.add(magazineDetailObj);
        Log.d("mytag", "startDownload: " + downloadedMagzinesforDeleteAuto.size());
        if (InternetUtility.isInternetAvailable(context)) {

            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            if (currentDownloadList == null)
                currentDownloadList = new HashMap<>();
            // Marks the edition as downloading in the map read from storage, under the
            // "magazine_<id>" key.
            currentDownloadList.put("magazine_" + magazineDetailObj.id, (int) magazineDetailObj.id);

            btn_download.setClickable(false);
            btn_download.setText(R.string.downloading);
            // Both paths delete the edition's folder so the download starts from empty; for a
            // fresh download a failed delete is ignored.
            if (isFromUpdate) {
                File magazineFolderFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id));
                FileUtility.deleteDirectory(magazineFolderFile);
            } else {
                try {
                    File magazineFolder = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id));
                    FileUtility.deleteDirectory(magazineFolder);
                } catch (Exception ignored) {
                }
            }
            Log.e("MDFK", "startDownload: " + isFromUpdate);

            magazineDetailObj.dowloadedDate = SharedPreferenceManager.getSavedDate(context);
            QueueHandler.AddQueueStatus addQueueStatus;
            // An empty url queues the full content; otherwise the EPUB is queued from that URL.
            // The service is started afterwards in either case.
            if (url.equals("")) {
                addQueueStatus = Magazine.startDownloadingMagazineContent(context, magazineDetailObj,
                        CoreConstant.getMagazineFolder());
            } else {
                addQueueStatus = Magazine.startDownloadingEPUBContent(context, magazineDetailObj,
                        CoreConstant.getMagazineFolder(), url);
            }
            Magazine.startDownloadingMagazineService(context);

            // A full queue or an edition already queued only produces a toast; a successful add
            // shows nothing here, and progress arrives through
            // onMagazineContentDownloadingProgress.
            if (addQueueStatus == QueueHandler.AddQueueStatus.queueOverFlow) {
                Toast.makeText(getContext(), getResources().getString(R.string.wait_remaining_downloaded), Toast.LENGTH_LONG).show();
            } else if (addQueueStatus == QueueHandler.AddQueueStatus.alreadyInQueue) {
                Toast.makeText(getContext(), getResources().getString(R.string.magazine_already_downloading), Toast.LENGTH_LONG).show();
            }

        } else {
            CommonUtility.showToast(context, getString(R.string.no_internet_message));
        }
    }

    /**
     * Forwards the download result to the home and editions fragments, then, while visible,
     * updates this screen when the result belongs to the shown edition.
     */
    @Override
    public void onMagazineContentDownloaded(boolean downloaded, MagazineDetailDto magazineDetailDto) {
        Log.d("mytag", "onMagazineContentDownloaded: downloaded: " + downloaded);
        try {
            Editiesfragment.editiesfragment.onMagazineContentDownloaded(downloaded, magazineDetailDto);
        } catch (Exception e) {

        }

        try {
            HomeFragment.homeFragment.onMagazineContentDownloaded(downloaded, magazineDetailDto);
        } catch (Exception e) {

        }
        // Results for other editions are ignored.
        if (isVisible()) {
            // Only react to the magazine shown in this fragment
            if (magazineDetailObj == null) {
                Log.d("downloading", "Null");
            } else if (magazineDetailObj.id != magazineDetailDto.id) {
                return;
            }
            if (downloaded) {
                Log.e("MDFK", "onMagazineContentDownloaded: Success");
                // Captured before re-enabling, so the auto-open below runs only when this screen
                // started the download and disabled the button.
                boolean isClickable = btn_download.isClickable();
                btn_download.setText(getString(com.example.KIWI.R.string.read));
                btn_download.setClickable(true);

                // Re-renders so label, index and children reflect the newly stored files.
                if (isFromSearch) {
                    set_detailFromSearch();
                } else {
                    set_detail(index, pos, true);
                }


                if (!isClickable) {
                    // With openDownloadedMagazine on, the click lands on the "read" label and
                    // opens the edition.
                    if (KIWIConstants.openDownloadedMagazine) {
                        btn_download.performClick();
                    }
                }

                if (myLoader != null) {
                    myLoader.dismiss();
                }
                updateDownloadCount();
                Log.d("mytag", "onMagazineContentDownloaded: Downloaded...");
            } else {

                // On failure the edition's key is removed from the download map, the button is
                // reset to "download" and a toast reports the failure.
                currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                if (currentDownloadList == null) {
                    currentDownloadList = new HashMap<>();
                }

                Long magazineId = magazineDetailObj.id;
                String key = "magazine_" + magazineDetailObj.id;

                currentDownloadList.remove(key);

                if (myLoader != null) {
                    myLoader.dismiss();
                }

                btn_download.setText(getResources().getString(com.example.KIWI.R.string.download));
                CommonUtility.showToast(context, getString(R.string.downloading_failed));

            }
        }
    }

    /**
     * Progress may arrive off the main thread, so the forwarding and view updates are posted to
     * the main looper.
     */
    @Override
    public void onMagazineContentDownloadingProgress(final int percentage) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Editiesfragment.editiesfragment.onMagazineContentDownloadingProgress(percentage);
                } catch (Exception e) {

                }

                try {
                    HomeFragment.homeFragment.onMagazineContentDownloadingProgress(percentage);
                } catch (Exception e) {

                }

                if (isVisible()) {
                    try {
                        if (magazineDetailObj != null) {
                            // Failed downloads show 0% and "failed"; editions no longer queued
                            // hide the strip; the head of the queue shows the real percentage;
                            // other queued editions show 0% and "waiting".
                            if (QueueHandler.shared.checkIfFailedDoownloadListAlreadyContainsSystem(magazineDetailObj.id)) {
                                loader.setVisibility(View.VISIBLE);
                                textView15.setText("0%");
                                circleProgressBar.setProgress(0);

                                textView14.setVisibility(View.VISIBLE);
                                textView14.setText(getResources().getString(R.string.failed));
                            } else if (!QueueHandler.shared.checkIfMagazineIDFoundInQueue(magazineDetailObj.id)) {
                                Log.d("downloading", "invisble");
                                loader.setVisibility(View.GONE);
                            } else if (magazineDetailObj.id == QueueHandler.shared.getFromQueue().magazineDetailDto.id) {
                                // This magazine is the one currently downloading
                                loader.setVisibility(View.VISIBLE);
                                textView15.setText(percentage + "%");
                                circleProgressBar.setProgress(percentage);
                                textView14.setVisibility(View.GONE);
                            } else {
                                loader.setVisibility(View.VISIBLE);
                                textView15.setText("0%");
                                circleProgressBar.setProgress(0);

                                textView14.setVisibility(View.VISIBLE);
                                textView14.setText(getResources().getString(R.string.waiting));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "run: EXC::: " + e);
                    }
                }
            }
        });

    }

    /**
     * Runs when the download alert's positive button is pressed after a purchase: the saved
     * edition is restored, the purchase is reported to the download URL with "&Purchased=1", and
     * the button is relabelled; when the report completes, the price is fetched again and the
     * screen rebuilt.
     */
    @Override
    public void onAlertClicked(String tag, Object Obj, boolean buttonClick) {


        try {
            // The edition saved before the purchase flow replaces the current one, since this
            // callback may reach a rebuilt fragment.
            magazineDetailObj = (MagazineDetailDto) BaseFileUtility.readObject(context, "MAGAZINE_OBJ");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
        }
        Log.d("billing", "onAlertClicked: MagazineDetailKIWI"+magazineDetailObj.storeKitIdentifier);

        try {
            if (context != null) {

                String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, magazineDetailObj.id);
                downloadUrl = downloadUrl + "&Purchased=1";
                Log.e("billing", "downloadUrl : " + downloadUrl);

                CommonAsyncTask downloadCount = new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {

                        Log.e("billing", "result : " + result);
                        getUpdatedPrice(magazineDetailObj);
                        // A fragment still added is rebuilt in place; if it is no longer added, it
                        // is put back on the stack through reloadFragment.
                        if (isAdded()) {
                            refreashFragment();

                            if (!isAdded()) {
                                reloadFragment();
                            }
                        } else {
                            reloadFragment();
                        }

                    }
                });
                downloadCount.execute();

                Log.d("billing", "onAlertClicked:btn_download Text Before:: " + btn_download.getText().toString());
                btn_download.setText(context.getResources().getString(com.example.KIWI.R.string.download));
                btn_download.setClickable(true);

                setValidText(magazineDetailObj, true, btn_download.getId());

                Log.d("billing", "onAlertClicked:btn_download Text:: " + btn_download.getText().toString());
                Log.d("billing", "onAlertClicked:btn_download Text:: " + btn_download.getVisibility());
                Bundle bundle = new Bundle();
            } else {
                Log.d("billing", "onAlertClicked: getActivity Null ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "onAlertClicked: EXC: " + e);
        }


    }


    /**
     * Puts the fragment tagged "MDetail" back on the stack: the top back-stack entry is popped at
     * once, then that fragment is added again under the same tag. Nothing happens when the back
     * stack is empty or no such fragment exists.
     */
    private void reloadFragment() {

        try {

            if (CoreKIWIActivity.fragmentManager.getBackStackEntryCount() > 0) {

                Log.e("billing", " Alert pos: " + pos + "index: " + index + "listing: " + listing + "lastAddedData: " + lastAddedData + " personel: " + personel + " type: " + type);
                Log.d("billing", "reloadFragment: getBackStackEntryCount:" + CoreKIWIActivity.fragmentManager.getBackStackEntryCount());
                Fragment fragment = CoreKIWIActivity.fragmentManager.findFragmentByTag("MDetail");
                if (fragment != null) {
                    Log.d("billing", "reloadFragment: Fragment Not NUll ");
                    FragmentTransaction fragmentTransaction = CoreKIWIActivity.fragmentManager.beginTransaction();

                    CoreKIWIActivity.fragmentManager.popBackStackImmediate();
                    Log.d("billing", "reloadFragment: Fragment Removed: " + isAdded());

                    fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), fragment);
                    fragmentTransaction.addToBackStack("MDetail");
                    fragmentTransaction.commit();
                    Log.d("billing", "reloadFragment: Fragment Added: " + isAdded());
                }else{
                    Log.d("billing", "reloadFragment: Fragment NUll ");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "reloadFragment:EXC: " + e);
        }


    }

    /**
     * Receives a store's fetched magazine list; a null list leaves the screen as it is.
     */
    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> magazineList, final int Index) {
        Log.e( "index-finder", "" + Index);
        if (myLoader != null) {
            myLoader.dismiss();
        }
        if (magazineList != null) {
            Log.d("mytag", "Onmagazineloaded: " + magazineList.size());
            OnmagazineloadedLoop(magazineList, Index);
        }


    }

    /**
     * Stores the fetched list under its store index, then replays the last set_detail call, which
     * now finds the list in storage.
     */
    void OnmagazineloadedLoop(List<MagazineDetailDto> magazineList, int Index) {

        Log.d("mytag", "OnmagazineloadedLoop: ");

        FileUtility.writemagazine((FragmentActivity) context, magazineList, Index);
        if (myLoader != null) {
            if (myLoader.isShowing()) {
                myLoader.dismiss();
            }
        }
        set_detail(tempIndex, tempPos, tempFirst);
    }


    /**
     * Keeps the fetched article list for reading-mode decisions, stores it for the edition, and
     * triggers contentWritten so the index views are rebuilt; a null list is ignored.
     */
    @Override
    public void Onmagazinecontentloaded(List<MagazineDetailcontentDto> articlesList, long magazineId) {

        if (articlesList != null) {
            if (this.articlesList == null) {
                this.articlesList = new ArrayList<>();
            }
            this.articlesList = articlesList;
            Log.e("mytag", " ContentLoaded: " + this.articlesList.size());
            FileUtility.writemagazinecontent((FragmentActivity) context, articlesList, magazineId);
            contentWriteListener.contentWritten();
        }
    }

    @Override
    public void contentWritten() {
        Log.e("contentWritten", "setting Content Data: ");
        setContentData();
    }


    /**
     * Rebuilds the child area: any running player is stopped, old rows removed and a row added per
     * child; then stored tests are re-added, or fetched when none have been requested yet.
     */
    @Override
    public void onChildrenLoaded(List<EditionChildren> editionChildList) {
        if (editionChildList != null) {
            this.editionChildList = editionChildList;
            Log.d("mytag", "onChildrenLoaded:editionList:: " + editionChildList.size());

            if (this.editionChildList.size() > 0) {
                Log.d("mytag", "onChildrenLoaded: stopPlayer");
                stopPlayer();
                ll_edition_child.removeAllViews();
                ll_edition_child.setVisibility(View.VISIBLE);
                tv_podcast_title.setVisibility(View.VISIBLE);
                for (int position = 0; position < editionChildList.size(); position++) {
                    addEditionTypeData(editionChildList.get(position), position);
                }
            } else {
                Log.d("mytag", "onChildrenLoaded: editionChildList 0  ll_edition_child GONE:..... ");
                ll_edition_child.setVisibility(View.GONE);
                tv_podcast_title.setVisibility(View.GONE);
            }

            if (testObjects != null) {
                if (testObjects.size() > 0) {
                    Log.d("mytag", "onChildrenLoaded: testObjects::::" + testObjects.size());
                    // Test rows replace the area's contents only when there were no child rows;
                    // otherwise they follow the child rows.
                    if (this.editionChildList.size() == 0) {
                        ll_edition_child.removeAllViews();
                    }
                    for (int position = 0; position < testObjects.size(); position++) {
                        addTestData(testObjects.get(position), position);
                    }
                } else if (this.editionChildList.size() == 0) {
                    Log.d("mytag", "onChildrenLoaded: editionChildList 0 testObjects 0 ll_edition_child GONE:..... ");
                    ll_edition_child.setVisibility(View.GONE);
                    tv_podcast_title.setVisibility(View.GONE);
                }
            } else {
                // Tests not fetched yet
                getQuestionsAnswers(true);
            }
        } else {
            Log.d("mytag", "onChildrenLoaded: editionList NULL ");
        }
    }


    // Reports the completed download to the server
    private void updateDownloadCount() {
        try {
            String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, magazineDetailObj.id);
            Log.d("mytag", "updateDownloadCount downloadUrl: " + downloadUrl);

            // The request result is only logged.
            CommonAsyncTask downloadCount = new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    Log.e("mytag", "result : " + result);
                    Log.d("mytag", "Epub Download Status Updated... : " + result);
                }
            });
            downloadCount.execute();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "downloadEpubFile: EXC2:: " + e);
        }
    }


    /**
     * Builds one row for a child edition: title, subtype text, formatted date and thumbnail.
     * EditionType 3 and 8 rows get an icon and duration and are added; other types add no row and
     * hide the section title.
     */
    public void addEditionTypeData(final EditionChildren editionChildObj, int position) {

        Log.d("mytag", "addEditionTypeData: " + editionChildObj.Title);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.podcast_edition_row_layout, ll_edition_child, false);

        ImageView img_podcast = rowView.findViewById(R.id.img_podcast);
        ImageView iv_child_type = rowView.findViewById(R.id.iv_child_type);

        TextView tv_pod_title = rowView.findViewById(R.id.tv_pod_title);
        TextView tv_subtype = rowView.findViewById(R.id.tv_edition_subtype);
        TextView tv_pod_edition_date = rowView.findViewById(R.id.tv_pod_edition_date);
        final TextView tv_edition_duration = rowView.findViewById(R.id.tv_edition_duration);


        tv_pod_title.setText(editionChildObj.Title);
        tv_subtype.setText(Edition.Type.getEditionSubType(editionChildObj.EditionType));
        tv_pod_edition_date.setText(getDate(editionChildObj.PublishDate));


        // A child must have a non-null Thumbnail; an empty one loads the default image.
        if (!editionChildObj.Thumbnail.isEmpty()) {
            Picasso.get().load(editionChildObj.Thumbnail).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(img_podcast);
        } else {
            Picasso.get().load(com.example.nmreaderlib.R.drawable.no_image_default).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(img_podcast);
        }

        String totalTime = "";
        if (editionChildObj.EditionType == 3) {

            iv_child_type.setImageResource(R.drawable.ic_video);
            // calculateDuration returns the duration text from an earlier ready event; the row's
            // own duration is written later by the player listener once this child's media is
            // ready.
            totalTime = calculateDuration(editionChildObj, tv_edition_duration, true, position);
            final String videoDuration = getAudioDuration(editionChildObj.TypeBasedContent);

            tv_edition_duration.setText(String.valueOf(totalTime));

            Log.d("mytag", ": totalTime video 3::" + videoDuration);
            Log.d("mytag", ": totalTime::" + totalTime);
        } else if (editionChildObj.EditionType == 8) {

            iv_child_type.setImageResource(R.drawable.podcast);

            final String audioDuration = getAudioDuration(editionChildObj.TypeBasedContent);
            totalTime = calculateDuration(editionChildObj, tv_edition_duration, false, position);

            tv_edition_duration.setText(totalTime);


            Log.d("mytag", ": totalTime podcast 8::" + audioDuration);
            Log.d("mytag", ": totalTime::" + totalTime);
        }

        // Tapping a row stops any playing media; playback needs login and the edition's button
        // reading "read", otherwise the subscription dialog shows. Type 3 plays from a progressive
        // source in a bottom sheet; types 8 and 4 play an HLS source in the activity's player
        // strip.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("mytag", "rowView: stopPlayer");
                stopPlayer();
                loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                Log.d("mytag", "onClick: rowView EditionType::: " + editionChildObj.EditionType);
                if (loggedIn) {

                    // Playback is only available once the edition itself is readable
                    if (btn_download.getText().toString().equals(getResources().getString(R.string.read))) {

                        if (editionChildObj.EditionType == 3) {

                            showBottomPodcastPlayer(editionChildObj, false,tv_edition_duration );

                        } else if (editionChildObj.EditionType == 8 || editionChildObj.EditionType == 4) {

                            showBottomPodcastPlayer(editionChildObj, true,tv_edition_duration );
                        }
                    } else {
                        showLoginRequiredDialog(context.getString(R.string.str_podcast_subscription_required));
                    }

                } else {
                    showLoginRequiredDialog(context.getString(R.string.str_podcast_subscription_required));
                }

            }
        });

        Log.d("mytag", "addEditionTypeData: tv_edition_duration:" + tv_edition_duration.getText().toString());

        if ((editionChildObj.EditionType == 3

        )
                ||


                (editionChildObj.EditionType == 8
                )) {
            tv_podcast_title.setVisibility(View.VISIBLE);
            ll_edition_child.addView(rowView);
        } else {
            tv_podcast_title.setVisibility(View.GONE);
        }

    }


    /**
     * Stops and releases the shared player and empties the activity's player strip, but only while
     * it is playing; an idle player is left as it is.
     */
    private void stopPlayer() {
        try {
            Log.d("mytag", "stopPlayer: " + CoreKIWIActivity.ll_podcast_player.getChildCount());

            if (simpleExoplayer != null) {
                if (simpleExoplayer.isPlaying()) {
                    simpleExoplayer.stop();
                    simpleExoplayer.release();


                    Log.d("mytag", "rowView: simpleExoplayer Stopped...");
                    CoreKIWIActivity.ll_podcast_player.removeAllViews();


                } else {
                    Log.d("mytag", "rowView: simpleExoplayer Not playing.." + simpleExoplayer.getPlaybackState());
                }
            } else {
                Log.d("mytag", "rowView: simpleExoplayer Null");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytaf", "stopPlayer: " + e);
        }
    }


    /**
     * Formats milliseconds as "HH:MM:SS", or "MM:SS" under an hour: 3,725,000 ms gives 3725 s,
     * shown as 01:02:05, and 125,000 ms gives 02:05. Hours wrap at 24.
     */
    public static String convertMillieToHMmSs(long millie) {
        long seconds = (millie / 1000);
        long second = seconds % 60;
        long minute = (seconds / 60) % 60;
        long hour = (seconds / (60 * 60)) % 24;

        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }

    }

    /**
     * Turns a timestamp such as "yyyy-MM-dd'T'HH:mm:ss.SSS" into the two-digit day and standalone
     * month name separated by a space, using the default locale and time zone; a parse failure
     * returns a single space.
     */
    public String getDate(String originaldate) {
        String day = "";
        String monthString = "";
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            Date date = inputFormat.parse(originaldate);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/LLLL/yyyy HH:mm:ss aaa z");
            String newDate = outputFormat.format(date);
            Log.d("mytag", "getDate: newDate " + newDate);
            day = newDate.split("/")[0];
            monthString = newDate.split("/")[1];
            Log.d("mytag", "getDate: day " + day);
            Log.d("mytag", "getDate: monthString " + monthString);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getDate: EXC:: " + e);

        }
        return day + " " + monthString;
    }

    /**
     * Plays a child's media: clears the activity's player strip, replaces the shared player,
     * builds an HLS source when isVideo is true and a progressive one otherwise, and starts
     * playback with controls shown permanently. With isVideo the player goes into the strip at 400
     * px height; otherwise it opens in a bottom sheet at 1000 px.
     */
    private void showBottomPodcastPlayer(EditionChildren childDto, boolean isVideo, TextView txt_player_title) {
        MediaSource mediaSource = null;
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View layout = inflater.inflate(R.layout.podcast_player_bottom, ll_edition_child, false);
            exoplayerView = layout.findViewById(R.id.exoplayer_view);
            Log.d("mytag", "showBottomPodcastPlayer: getChildCount:::" + CoreKIWIActivity.ll_podcast_player.getChildCount());

            try {
                if (CoreKIWIActivity.ll_podcast_player.getChildCount() > 0) {

                    for (int i = 0; i < CoreKIWIActivity.ll_podcast_player.getChildCount(); i++) {
                        View currentView = CoreKIWIActivity.ll_podcast_player.getChildAt(i);
                    }

                    CoreKIWIActivity.ll_podcast_player.removeAllViews();

                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "showBottomPodcastPlayer: Exc::" + e);
            }


            TrackSelector trackSelector = new DefaultTrackSelector();
            Uri mp4VideoUri = Uri.parse(childDto.TypeBasedContent);

            // A playing instance is stopped and released before the new player is created.
            if (simpleExoplayer != null) {
                if (simpleExoplayer.isPlaying()) {
                    Log.d("mytag", "showBottomPodcastPlayer Already: Playing...");
                    simpleExoplayer.stop();
                    simpleExoplayer.release();
                    simpleExoplayer = null;
                } else {
                    simpleExoplayer = null;
                }
            }

            // Player
            if (simpleExoplayer == null) {
                Log.d("mytag", "showBottomPodcastPlayer initialized Player " + mp4VideoUri);
                simpleExoplayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
            }

            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, "agent");

            Uri madioUri = Uri.parse(childDto.TypeBasedContent);

            if (isVideo) {
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(madioUri);
            } else {
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(madioUri);
            }


            exoplayerView.setPlayer(simpleExoplayer);

            // Prepare the player with the source.
            simpleExoplayer.prepare(mediaSource);
            simpleExoplayer.setPlayWhenReady(true);
            exoplayerView.setControllerHideOnTouch(false);
            exoplayerView.setControllerShowTimeoutMs(0);
            // The bottom sheet is stored in AlternativeLoginDialogFragment's static dialog field
            // and is shown only for the non-HLS case below.
            AlternativeLoginDialogFragment.dialog = new BottomSheetDialog(context);
            AlternativeLoginDialogFragment.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    BottomSheetDialog d = (BottomSheetDialog) dialog;
                    MagazineDetailFragmentKIWI.this.setupFullHeight(d);
                }
            });

            if (!childDto.Thumbnail.isEmpty()) {
                Picasso.get().load(childDto.Thumbnail).placeholder(com.example.nmreaderlib.R.drawable.no_image_default);

            }
            Log.d("mytag", "playerSetup:Duration: " + simpleExoplayer.getDuration());
            if (isVideo) {
                CoreKIWIActivity.ll_podcast_player.setVisibility(View.VISIBLE);
                CoreKIWIActivity.ll_podcast_player.removeAllViews();
                CoreKIWIActivity.ll_podcast_player.addView(layout);
                exoplayerView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 400));
            } else {
                AlternativeLoginDialogFragment.dialog.setContentView(layout);
                AlternativeLoginDialogFragment.dialog.show();
                exoplayerView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1000));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "showBottomPodcastPlayer:EXC: " + e);
        }


    }

    /**
     * Screen height in pixels from the default display; the context must be an Activity.
     */
    private int getWindowHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Rebuilds the view on every resume, records a screen view with the edition's id and title
     * when analytics recording is on, and takes the core download listener back from any other
     * screen that registered meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) {
            refreashFragment();
            Log.d("mytag", "onResume: getActivity:" + getActivity());
        } else {
            Log.d("mytag", "onResume: Context not null");
        }
        Log.d("billing", "onResume: MagazineDetailKIWI:" + getActivity());
        refreashFragment();
        if (KIWIConstants.enableRecordScreen) {
            try {
                FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
                Bundle bundle = new Bundle();
                bundle.putString("screen_name", "Magazine Detail Screen");
                bundle.putString("screen_class", getClass().getSimpleName());

                if (magazineDetailObj != null) {
                    Log.d("mytag", "onResume: RecordScreen magazineDetailObj added:");
                    bundle.putString("item_list_id", getClass().getSimpleName() + "_" + magazineDetailObj.id);
                    bundle.putString("item_id", getClass().getSimpleName() + "_" + magazineDetailObj.id);

                    bundle.putString("EditionID", String.valueOf(magazineDetailObj.id));
                    bundle.putString("Edition_Name", String.valueOf(magazineDetailObj.title));

                } else {
                    Log.d("mytag", "onResume: RecordScreen magazineDetailObj Null:");
                }
                mFirebaseAnalytics.logEvent("screen_view", bundle);
                mFirebaseAnalytics.logEvent("Edition_Detail_View", bundle);
                Log.d("mytag", "onResume: MDetail Screen Recorded");
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "onResume: MDetail EXC:" + e);
            }


        }

        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);


    }

    /**
     * Asks the ads endpoint for this store key, sending 0 for tablets and 1 for phones, and shows
     * the first ad whose ScreenINT is 9 and Position is 0; a failed or empty answer shows nothing.
     */
    public void getNewAdPositions() {
        String AppVariableStoreMainKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();

        int deviceType = CommonUtility.isTablet(context) ? 0 : 1;
        Log.d("mytag", "getNewAdPositions: StoreKey" + AppVariableStoreMainKey);
        APIService service = APIClient.getRetrofit().create(APIService.class);
        Call<List<AdDTO>> call = service.getNewAdsPositions("ads", AppVariableStoreMainKey, deviceType, 1, 1);
        call.enqueue(new retrofit2.Callback<List<AdDTO>>() {
            @Override
            public void onResponse(Call<List<AdDTO>> call, Response<List<AdDTO>> response) {
                if (response.isSuccessful()) {
                    List<AdDTO> adList = response.body();
                    Log.d("mytag", "NEW AD: " + adList.size());
                    if (adList != null && adList.size() > 0) {
                        AdDTO adDTO = null;
                        for (int i = 0; i < adList.size(); i++) {
                            if (adList.get(i).ScreenINT == 9 && adList.get(i).Position == 0) {
                                adDTO = adList.get(i);
                                break;
                            }
                        }
                        if (adDTO != null) {
                            displayAdDetails(adDTO);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<AdDTO>> call, Throwable t) {
                Log.d("mytag", "NEW AD: onFailure " + t);

            }
        });

    }

    /**
     * Makes the ad container visible and adds the view built for the ad; errors are only logged.
     */
    private void displayAdDetails(AdDTO adDTO) {
        LinearLayout ads_container_details = viewroot.findViewById(R.id.ads_container_details);

        try {
            ads_container_details.setVisibility(View.VISIBLE);

            ads_container_details.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), ads_container_details, adDTO, getActivity(), true, false));

            Log.d("mytag", "displayAdDetails::");
        } catch (Exception e) {
            Log.d("mytag", "displayAdDetails: EXC:" + e);

        }

    }

    /**
     * Handles a finished purchase: codes 0 and 7 both show the download alert, report the purchase
     * with "&Purchased=1" and set the button to "download", differing only in message; code 1
     * shows a try-again alert. The button is made clickable first in all cases.
     */
    @Override
    public void onPurchaseFinished(Object purchase, SubscriptionDto subscChild, int error, String productId, String debugMessage) {
        btn_download.setClickable(true);
        Log.e("MDFKIWI", "onPurchaseFinished: " + error);
        if (error == 0)//SUCCESS
        {
            //successfully purchased
            CommonUtility.showDownloadAlert(context, getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), purchase, this);
            String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, magazineDetailObj.id);
            downloadUrl += "&Purchased=1";
            Log.e("Data", "downloadUrl : " + downloadUrl);
            try {
                new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        Log.e("Data", "result : " + result);
                    }
                }).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            btn_download.setText(context.getResources().getString(R.string.download));
        } else if (error == 1)//user cancel
        {
            //user cancel
            Log.e("MDFKIWI", "onPurchaseFinished: ERROR_CANCELLED");
            CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title), getString(R.string.try_again_message));
        } else if (error == 7)//AlreadyOwned
        {
            CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), purchase, this);
            String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(getActivity(), magazineDetailObj.id);
            downloadUrl += "&Purchased=1";
            Log.e("Data", "downloadUrl : " + downloadUrl);
            try {
                new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        Log.e("Data", "result : " + result);
                    }
                }).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            btn_download.setText(getResources().getString(R.string.download));
        }
    }

    /**
     * Play Billing result: the edition saved under MAGAZINE_OBJ is restored, then OK hands the
     * purchases to handleSinglePurchasesMagazineDetail, ITEM_ALREADY_OWNED queries owned in-app
     * purchases and handles those, USER_CANCELED shows a toast and an alert, and any other code
     * shows a toast with the debug message.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        try {
            // Keeps the stored activity when detached; the toasts and alerts below use it.
            if (getActivity() == null) {
                Log.d("billing", "onPurchasesUpdated: getActivity Null Before:" + context);
                Log.d("billing", "onPurchasesUpdated: getActivity Null:" + context);
            } else {
                context = getActivity();
                Log.d("billing", "onPurchasesUpdated: getActivity Not Null:" + getActivity());
            }

            try {
                magazineDetailDto1 = (MagazineDetailDto) BaseFileUtility.readObject(context, "MAGAZINE_OBJ");

            } catch (IOException e) {
                e.printStackTrace();

                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);

            }
            if (magazineDetailDto1 != null) {
                PRODUCT_ID = magazineDetailDto1.storeKitIdentifier;
                magazineDetailObj = magazineDetailDto1;
            }


            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                btn_download.setClickable(true);
                Log.d("billing", "onPurchasesUpdated: MagazineDetailKIWI " + PRODUCT_ID);
                Log.d("billing", "onPurchasesUpdated: MagazineDetailKIWI OK::" + purchases);
                if (context != null) {
                    handleSinglePurchasesMagazineDetail(context, purchases, CoreKIWIActivity.billingClient, PRODUCT_ID, this, magazineDetailObj);
                }


            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

                Log.d("billing", "onPurchasesUpdated: Result ITEM_ALREADY_OWNED");
                Log.d("billing", "onPurchasesUpdated: MagazineDetailKIWI " + PRODUCT_ID);

                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP).build();

                // The query's answer is handled like an OK result with the owned purchases.
                CoreKIWIActivity.billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (list.size() > 0) {
                            if (context != null) {
                                btn_download.setClickable(true);

                                handleSinglePurchasesMagazineDetail(context, list, CoreKIWIActivity.billingClient, PRODUCT_ID, MagazineDetailFragmentKIWI.this, magazineDetailObj);
                            }
                        }
                    }
                });

            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
                Log.d("billing", "onPurchasesUpdated: Result USER Canceled");
                if (getActivity() != null && context != null) {
                    Toast.makeText(context, context.getResources().getString(R.string.failure_please_try_again), Toast.LENGTH_SHORT).show();
                    CommonUtility.showAlert(context, context.getResources().getString(R.string.purchase_error_title), context.getString(R.string.try_again_message));
                }
                btn_download.setClickable(true);
            } else {
                // Handle any other error codes.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.failure_please_try_again_later) + result.getDebugMessage(), Toast.LENGTH_SHORT).show();

                } else {
                    Log.d("billing", "onPurchasesUpdated: Error. ");
                    if (context != null) {
                        Toast.makeText(context, context.getResources().getString(R.string.failure_please_try_again_later) + result.getDebugMessage(), Toast.LENGTH_SHORT).show();
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "onPurchasesUpdated: " + e);

        }
    }

    /**
     * Shows the already-owned alert for the current edition, reports the purchase to the download
     * URL with "&Purchased=1", and resets the button to "download"; each step catches its own
     * failures.
     */
    private void showMagazineAlreadyOwnedAlert(Activity context) {

        try {
            if (context != null) {
                CommonUtility.showDownloadAlert(context, context.getString(R.string.purchase_success_title), context.getString(R.string.already_owned), magazineDetailObj, this);

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC1:: " + e);
        }


        try {
            String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, magazineDetailObj.id);
            downloadUrl += "&Purchased=1";
            Log.e("Data", "downloadUrl : " + downloadUrl);
            new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    Log.e("Data", "result : " + result);
                }
            }).execute();

            btn_download.setText(context.getResources().getString(R.string.download));

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC2:: " + e);
        }

    }

    /**
     * Shows the purchase-success or already-owned alert, reports the purchase and resets the
     * button to "download", but only while the fragment has an activity.
     */
    public void showMagazineDownloadAlert(Activity context, boolean isShowAlert) {
        Log.d("billing", "onPurchasesUpdated: Result Ok");
        if (getActivity() != null) {
            if (isShowAlert) {
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), magazineDetailObj, this);
            } else {
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), magazineDetailObj, this);
            }

            String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, magazineDetailObj.id);
            downloadUrl += "&Purchased=1";
            Log.e("billing", "downloadUrl : " + downloadUrl);
            try {
                new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        Log.e("billing", "result : " + result);
                    }
                }).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            btn_download.setText(getResources().getString(R.string.download));
        }
    }


    /**
     * Acknowledges and announces purchases of skuProduct, matched against each Purchase's first
     * product: a purchased, unacknowledged item is acknowledged and the success alert shown once
     * that succeeds; an acknowledged one shows the already-owned alert; pending and unspecified
     * states only toast.
     */
    void handleSinglePurchases(Activity context, List<Purchase> purchases, BillingClient billingClient, String skuProduct) {
        Log.d("billing", "handleSinglePurchases: ");
        for (Purchase purchase : purchases) {
            if (skuProduct.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                            .newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // The acknowledgement callback's thread is not guaranteed, so the
                                // alert is shown through runOnUiThread.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMagazineDownloadAlert(context, true);
                                    }
                                });
                                Log.d("billing", "onAcknowledgePurchaseResponse: Item Purchased..");

                                Toast.makeText(context, context.getResources().getString(R.string.item_purchased), Toast.LENGTH_SHORT).show();


                            } else {
                                Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                            }
                        }
                    });
                } else {
                    Log.d("billing", "handleSinglePurchases: Already Owned");
                    context.runOnUiThread(new Runnable() {
                        @Override

                        public void run() {
                            showMagazineAlreadyOwnedAlert(context);
                        }
                    });
                    Log.d("billing", "handleSinglePurchases: Item purchased..Already owned ");
                    Toast.makeText(context, context.getResources().getString(R.string.item_purchased), Toast.LENGTH_SHORT).show();


                }
            } else if (skuProduct.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Log.d("billing", "handleSinglePurchases: PENDING ");
                Toast.makeText(context, context.getResources().getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();


            } else if (skuProduct.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Log.d("billing", "handleSinglePurchases: UNSPECIFIED_STATE ");
                Toast.makeText(context, context.getResources().getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Alert for actions that need the edition on the device; both the button and cancelling
     * dismiss it.
     */
    public void showNotDownloadedAlert() {

        AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setTitle(com.example.nmreaderlib.R.string.cannot_open_document);
        alert.setMessage(getResources().getString(com.example.nmreaderlib.R.string.cannot_open_document_message));
        alert.setButton(AlertDialog.BUTTON_POSITIVE,
                getResources().getString(com.example.nmreaderlib.R.string.dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alert.dismiss();
                    }
                }
        );
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Builds the edition's folder path for the log; a failure hides the podcast section title.
     */
    public void getVideoAndPodcast() {
        Log.d("mytag", "getVideoAndPodcast: " + magazineDetailObj.id);

        try {
            String magFolderpath = CoreConstant.getMagazineFolder() + magazineDetailObj.id + "/";
            Log.d("mytag", "getVideoAndPodcast: path::" + magFolderpath);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getVideoAndPodcast: EXC: " + e);
            tv_podcast_title.setVisibility(View.GONE);
        }
    }
    
    /**
     * Opens folderPath plus fileName and tries to read it as a JSON array; a missing file is
     * logged and parsing is skipped.
     */
    public void getChildrenJSON(String folderPath, String fileName) {
        InputSource inputSource = null;
        FileInputStream fileInputStream = null;
        try {

             fileInputStream = new FileInputStream(folderPath + fileName);
             inputSource = new InputSource(fileInputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d("mytag", "getChildrenJSON execute: EXC1: " + e);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getChildrenJSON execute: EXC: " + e);
        }

        if (fileInputStream != null && inputSource != null) {

            try {
                JSONArray jsonArray = new JSONArray(inputSource);
                Log.d("mytag", "getChildrenJSON: JSONArray " + jsonArray.length());


            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("mytag", "getChildrenJSON: EXC::" + e);
            }
        }
    }

   


    /**
     * Linear search of the cached downloaded list by edition id; false when the list is null or
     * empty.
     */
    public boolean isMagazineDownloaded(MagazineDetailDto magazineObj) {
        if ((this.previouslyDownloadedMagazines != null) && (this.previouslyDownloadedMagazines.size() > 0)) {
            for (MagazineDetailDto mObj : previouslyDownloadedMagazines) {
                if (magazineObj.id == mObj.id) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * A "PDFVIEW" result with RESULT_OK opens the edition at page 0 if its button reads "read" and
     * otherwise toasts; any other result carrying data repeats the download-button tap. Results
     * without data are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("mytag", "onActivityResult: MagazineDetailKIWI requestCode " + requestCode);
        if (data != null) {
            try {
                if ("PDFVIEW".equals(data.getAction()) && resultCode == Activity.RESULT_OK) {
                    Log.d("mytag", "onActivityResult: Text: " + btn_download.getText().toString());
                    if (btn_download.getText().toString().equals(getString(R.string.read))) {
                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
                    } else {
                        Log.d("mytag", "onActivityResult: Magazine not downloaded ");
                        Toast.makeText(context, "Magazine not Downloaded yet", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    onClick(btn_download);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("mytag", "onActivityResult: OnClick" + e.getMessage());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, since the cast fails for any other context.
        this.context = (Activity) context;
        Log.d("billing", "onAttach: MagazineDetailKIWI:");
        Log.d("fragment", "onAttach: MagazineDetailKIWI:");


    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("billing", "onDetach: ");
        // Cleared so code that checks view1 for null stops looking up cell views once detached.
        view1 = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("billing", "onSaveInstanceState: MagazineDetail ");

    }

    /**
     * Sets the seek bar maximum from the duration in seconds when playing, then starts a loop that
     * updates total time, progress and elapsed time, formatted so 3725 s reads 01:02:05.
     */
    private void seekbarchange(final TextView tv_edition_duration, final SeekBar sb_track) {

        if (simpleExoplayer.isPlaying()) {
            sb_track.setMax((int) simpleExoplayer.getDuration() / 1000);
            Log.d("mytag", "Duration " + simpleExoplayer.getDuration());
        }
        // Refreshes progress and elapsed time every 50 ms while playing
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (simpleExoplayer != null && simpleExoplayer.isPlaying()) {

                    calculateTotalTime(tv_edition_duration);
                    positionMs = simpleExoplayer.getCurrentPosition();

                    sb_track.setProgress((int) (positionMs * 100 / simpleExoplayer.getDuration()));
                    Log.d("mytag", "Run:" + positionMs + "::" + (positionMs * 100) / simpleExoplayer.getDuration());
                    long seconds = simpleExoplayer.getCurrentPosition() / 1000;
                    String currentTime = String.format("%02d:%02d:%02d",
                            (seconds / 3600),
                            ((seconds % 3600) / 60),
                            (seconds % 60));

                    tv_play_time.setText(currentTime);
                }
                // The runnable reposts itself even when nothing is playing, so the loop keeps
                // running on handler until its callbacks are removed.
                handler.postDelayed(this, 50);
            }
        }, 0);
    }

    private void calculateTotalTime(TextView tv_edition_duration) {
        if (simpleExoplayer != null && simpleExoplayer.isPlaying()) {
            Log.d("mytag", "calculateTotalTime: ");
            // For example, 5,400,000 ms gives 5400 s, shown as 01:30:00.
            long totalSeconds = simpleExoplayer.getDuration() / 1000;
            long minutes = (totalSeconds % 3600) / 60;
            long hours = totalSeconds / 3600;
            long seconds = totalSeconds % 60;

            String totalmF = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            tv_total_time.setText(totalmF);

            // The row's duration text gets the full "HH:MM:SS" form here, while calculateDuration
            // writes "HH:MM".
            tv_edition_duration.setText("Duration: " + totalmF);

            Log.d("mytag", "calculateTotalTime: Duration:" + totalmF);
        }
    }

    /**
     * Creates a fresh player per child just to learn its duration, replacing the shared
     * simpleExoplayer, and prepares it without starting playback. The flag chooses a progressive
     * source when true and HLS when false.
     */
    private String calculateDuration(final EditionChildren editionChild, final TextView tv_edition_duration, boolean isHlsPodcastvideo, int position) {

        Log.d("mytag", "calculateDuration: TypeBasedContent::" + editionChild.TypeBasedContent);
        Log.d("mytag", "calculateDuration: Position:" + position);
        final String[] playDurationtotal = {""};
        BaseMediaSource mediaSource;
        simpleExoplayer = null;
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        //create the player
        Log.d("mytag", "initialized Player ");
        simpleExoplayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        DefaultDataSourceFactory datasourseFactory = new DefaultDataSourceFactory(context, "agent");
        Uri uriOfContentUrl = Uri.parse(editionChild.TypeBasedContent);
        Log.d("mytag", "calculateDuration: uriOfContentUrl:" + uriOfContentUrl);
        if (isHlsPodcastvideo) {
            mediaSource = new ProgressiveMediaSource.Factory(datasourseFactory).createMediaSource(uriOfContentUrl);
        } else {
            mediaSource = new HlsMediaSource.Factory(datasourseFactory).createMediaSource(uriOfContentUrl);
        }
        simpleExoplayer.prepare(mediaSource);
        Log.d("mytag", "calculateDuration: getDuration:: ::" + simpleExoplayer.getDuration());

        simpleExoplayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                // Once ready, the duration is written as hours and minutes with seconds dropped:
                // 5,400,000 ms gives 5400 s, hours 1 and minutes 30, shown as "Duration: 01:30".
                if (playbackState == Player.STATE_READY) {
                    long totalSeconds = simpleExoplayer.getDuration() / 1000;
                    Log.d("mytag", "onPlayerStateChanged: totalSeconds:" + totalSeconds);

                    long minutes = (totalSeconds % 3600) / 60;
                    long seconds = totalSeconds % 60;
                    long hours = totalSeconds / 3600;
                    Log.d("mytag", "onPlayerStateChanged: " + hours + "::" + minutes);
                    String totalmF = String.format("%02d:%02d", hours, minutes);
                    Log.d("mytag", "onPlayerStateChanged: totalMi: " + totalmF);
                    tv_edition_duration.setText("Duration: " + totalmF);
                    playDuration = totalmF;
                    playDurationtotal[0] = totalmF;
                }
                if (playbackState == Player.STATE_ENDED) {
                    // Media playback has ended.
                    simpleExoplayer.release();
                }
            }
        });

        Log.d("mytag", "calculateDuration: playDuration:: " + playDuration);
        Log.d("mytag", "calculateDuration: tv_edition_duration:: " + tv_edition_duration.getText().toString());
        // The listener has not fired yet at this point, so this returns the text left by an
        // earlier child or an empty string.
        return playDuration;
    }

    /**
     * Fetches the edition's practice tests and adds a row per test. Rows are added once per
     * set_detail call through isTestAdded, and added again if the area was emptied later; addItem
     * false marks them added without adding.
     */
    private void getQuestionsAnswers(boolean addItem) {
        try {
            String variableStoreMainKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            Log.d("mytag", "getQuetionsAnswers: StoreKey" + variableStoreMainKey + "magazineDetailObj:ID:" + magazineDetailObj.id);

            APIService apiInterface = APIClient.getRetrofit().create(APIService.class);

            apiInterface.getQuestionaries(variableStoreMainKey, magazineDetailObj.id).enqueue(new Callback<List<TestObject>>() {
                @Override
                public void onResponse(Call<List<TestObject>> call, Response<List<TestObject>> response) {
                    if (response.isSuccessful()) {
                        // Kept so onChildrenLoaded can add the test rows again after rebuilding
                        // the child area.
                        testObjects = response.body();

                        if (testObjects != null) {
                            if (testObjects.size() > 0) {

                                // The edition's podcast and video rows stay, as in onChildrenLoaded.
                                if (editionChildList == null || editionChildList.isEmpty()) {
                                    ll_edition_child.removeAllViews();
                                }

                                Log.d("mytag", "getQuetionsAnswers " + "testObjects::::: " + testObjects.size() + "    addData:::" + addItem + "    isTestAdded::::" + isTestAdded);
                                Log.d("mytag", "getQuetionsAnswers onResponse: testObjects: sections: " + testObjects.get(0).getSections().size());
                                Log.d("mytag", "getQuetionsAnswers onResponse: ll_edition_child: getChildCount: " + ll_edition_child.getChildCount());
                                if (!isTestAdded) {
                                    for (int i = 0; i < testObjects.size(); i++) {
                                        if (addItem) {

                                            addTestData(testObjects.get(i), i);
                                        }
                                    }
                                    isTestAdded = true;
                                } else if (ll_edition_child.getChildCount() == 0) {
                                    Log.d("mytag", "onResponse: getQuetionsAnswers getChildCount 0");

                                    for (int i = 0; i < testObjects.size(); i++) {
                                        addTestData(testObjects.get(i), i);
                                    }
                                }

                            }
                        } else {
                            // A null body hides the section when the edition is known to have no
                            // children.
                            if (editionChildList != null && editionChildList.size() == 0) {
                                Log.d("mytag", "getQuestionsAnswers: editionChildList 0  ll_edition_child GONE:..... ");
                                ll_edition_child.setVisibility(View.GONE);
                                tv_podcast_title.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        Log.d("mytag", "getQuetionsAnswers Response not success:: ");
                    }

                }

                @Override
                public void onFailure(Call<List<TestObject>> call, Throwable t) {
                    Log.d("mytag", "getQuetionsAnswers: onFailure EXC: " + t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getQuetionsAnswers: onFailure EXC: " + e);
        }
    }

    /**
     * Adds a practice-test row with its title, thumbnail and the practice-exam subtitle; tapping
     * opens QuestionAnswerActivity with the edition id and the test's position when logged in, and
     * otherwise shows the subscription dialog.
     */
    private void addTestData(TestObject testObject, int position) {
        Log.d("mytag", "addTestData: " + testObject.getTitle());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate a new view hierarchy from the specified xml resource.
        final View inflate = inflater.inflate(R.layout.podcast_edition_row_layout, ll_edition_child, false);

        ImageView img_podcast = inflate.findViewById(R.id.img_podcast);
        ImageView iv_child_type = inflate.findViewById(R.id.iv_child_type);
        TextView tv_pod_title = inflate.findViewById(R.id.tv_pod_title);
        TextView tv_edition_subtype = inflate.findViewById(R.id.tv_edition_subtype);
        TextView tv_edition_duration = inflate.findViewById(R.id.tv_edition_duration);
        tv_pod_title.setText(testObject.getTitle());

        tv_edition_subtype.setText(context.getResources().getString(R.string.practice_exam));
        tv_edition_duration.setVisibility(View.GONE);
        iv_child_type.setImageResource(R.drawable.ic_test_icon);
        if (!testObject.getThumb().isEmpty()) {
            Picasso.get().load(testObject.getThumb()).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(img_podcast);
        } else {
            Picasso.get().load(com.example.nmreaderlib.R.drawable.no_image_default).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(img_podcast);
        }
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());

                if (loggedIn) {
                    try {
                        Intent intent = new Intent(getActivity(), QuestionAnswerActivity.class);
                        intent.putExtra("editionID", magazineDetailObj.id);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "onClick: Intent QuestionAnswerActivity EXC:" + e);
                    }

                } else {
                    showLoginRequiredDialog(context.getString(R.string.str_podcast_subscription_required));
                }

            }
        });
        // Tagged "Test" so test rows can be told apart from child rows.
        inflate.setTag("Test");

        Log.d("mytag", "addTestData: childCount: " + ll_edition_child.getChildCount());
        ll_edition_child.setVisibility(View.VISIBLE);
        ll_edition_child.addView(inflate);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d("billing", "onActivityCreated: " + savedInstanceState);
        // Runs initUI a second time after onCreateView, rebinding the fields to the same root view
        // and registering another network receiver.
        initUI(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("billing", "onStop: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("billing", "onDestroy: ");
        // Cleared so code that checks view1 for null stops using the torn-down view.
        view1 = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("billing", "onDestroyView: ");
    }

    /**
     * Same handling as handleSinglePurchases, with the alert listener and edition passed in: each
     * purchase whose first product equals mySubscriptionId is acknowledged if needed and then
     * announced, pending and unspecified states toast, and a failure on one item does not stop the
     * rest.
     */
    public void handleSinglePurchasesMagazineDetail(Activity context, List<Purchase> productItems, BillingClient billingClient, String mySubscriptionId, OnAlertClickListener onAlertClickListener, MagazineDetailDto magObj) {
        Log.d("billing", "handleSinglePurchases: Detail ");
        if (productItems != null) {
            Log.d("billing", "handleSinglePurchases: Detail Size:" + productItems);
            Log.d("billing", "handleSinglePurchases: Detail State: " + productItems.get(0).getPurchaseState());
            Log.d("billing", "handleSinglePurchases: Detail State: " + mySubscriptionId + ":::" + productItems.get(0).getProducts());
            boolean if1 = mySubscriptionId.equals(productItems.get(0).getProducts().get(0)) && productItems.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED;
            Log.d("billing", "handleSinglePurchases: Detail if1: " + if1);
        }

        for (Purchase item : productItems) {
            try {
                boolean if1 = mySubscriptionId.equals(item.getProducts().get(0)) && item.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
                if (if1) {
                    Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                    // Acknowledge the purchase if that has not happened yet
                    if (!item.isAcknowledged()) {
                        Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");

                        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(item.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    Log.d("billing", "onAcknowledgePurchaseResponse: Item Purchased..");
                                    try {
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMagazineDownloadAlert(context, true, onAlertClickListener, magObj);
                                            }
                                        });
                                        Toast.makeText(context, context.getResources().getString(com.example.nmcore.R.string.item_purchased), Toast.LENGTH_SHORT).show();
                                    } catch (Resources.NotFoundException e) {
                                        e.printStackTrace();
                                        Log.d("billing", "onAcknowledgePurchaseResponse: Exc:" + e);
                                    }
                                } else {
                                    Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                                }
                            }
                        });
                    } else {
                        Log.d("billing", "handleSinglePurchases: Already Owned");
                        try {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMagazineAlreadyOwnedAlert(context, onAlertClickListener, magObj);
                                }
                            });
                            Log.d("billing", "handleSinglePurchases: Item purchased..Already owned ");
                            Toast.makeText(context, "Item Already Owned", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("billing", "handleSinglePurchasesMagazineDetail: Exc: "+e);
                        }
                    }
                } else if (mySubscriptionId.equals(item.getProducts().get(0)) && item.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    Log.d("billing", "handleSinglePurchases: PENDING ");
                    Toast.makeText(context, context.getResources().getString(com.example.nmcore.R.string.purchase_pending), Toast.LENGTH_SHORT).show();
                } else if (mySubscriptionId.equals(item.getProducts().get(0)) && item.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    Log.d("billing", "handleSinglePurchases: UNSPECIFIED_STATE ");
                    Toast.makeText(context, context.getResources().getString(com.example.nmcore.R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("billing", "handleSinglePurchasesMagazineDetail: EXC:" + e);
            }
        }
    }

    /**
     * Shows the download alert with the success message when isPurchased is true, or the
     * already-owned message otherwise; a null activity shows nothing.
     */
    public void showMagazineDownloadAlert(Activity context, boolean isPurchased, OnAlertClickListener onAlertClickListener, MagazineDetailDto magObj) {
        Log.d("billing", "onPurchasesUpdated: Result Ok");
        if (context != null) {
            try {
                if (isPurchased) {
                    showDownloadAlert(context, context.getString(com.example.nmcore.R.string.purchase_success_title), context.getString(com.example.nmcore.R.string.purchase_success_message), magObj, onAlertClickListener);
                } else {
                    showDownloadAlert(context, context.getString(com.example.nmcore.R.string.purchase_success_title), context.getString(com.example.nmcore.R.string.already_owned), magObj, onAlertClickListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "showMagazineDownloadAlert: EXC:" + e);
            }
        }
    }

    /**
     * Already-owned variant of the download alert; a null activity shows nothing.
     */
    private void showMagazineAlreadyOwnedAlert(Activity context, OnAlertClickListener onAlertClickListener, MagazineDetailDto magObj) {
        if (context != null) {
            try {
                showDownloadAlert(context, context.getString(com.example.nmcore.R.string.purchase_success_title), context.getString(com.example.nmcore.R.string.already_owned), magObj, onAlertClickListener);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC1:: "+e);
            }
        }
    }

    /**
     * Non-cancelable alert whose single button calls onAlertClicked with "start_download" and the
     * given object; in this fragment that reports the purchase and relabels the button.
     */
    public void showDownloadAlert(Context context, String title, String message, Object magObject, OnAlertClickListener onAlertClickListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);

            builder.setPositiveButton(com.example.nmcore.R.string.positive_alertDialog_btn,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (onAlertClickListener != null) {
                                onAlertClickListener.onAlertClicked("start_download", magObject, false);
                            }
                            dialog.cancel();
                        }
                    });
            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "showDownloadAlert: EXC::" + e);
        }
    }

    /**
     * Answer to the storage prompt: switching turns on SD-card use, marks space as available and
     * repeats the download tap, which now skips the space check; declining keeps the download
     * blocked.
     */
    @Override
    public void onStorageAlertClicked(boolean switchStorage) {
        Log.d("mytag", "onStorageAlertClicked: switchStorage1:" + switchStorage);
        if (switchStorage) {
            CoreConstant.useSDCard = true;
            this.hasSpace = true;
            this.okToContinue = true;
            btn_download.performClick();
        } else {
            this.okToContinue = false;
        }
    }

    /**
     * Opens the highlights overlay over the content container with the edition's id, description
     * and object, unless an overlay of that type is already the top fragment there.
     */
    private void openOverlayScreen(String flag) {
        try {
            IndexDescriptionHighlightFragmentSingleBrand indexDescriptionFragment = new IndexDescriptionHighlightFragmentSingleBrand();
            FragmentManager fManager = getActivity().getSupportFragmentManager();
            Fragment indexDescriptionPopup = fManager.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
            Bundle bundle = new Bundle();
            long id = magazineDetailObj.id;
            Log.d("mytag", "openOverlayScreen: MagId::" + id);
            bundle.putLong("MagId", id);
            bundle.putBoolean("isFromMDetail", true);
            bundle.putString("screenFlag", flag);
            bundle.putString("DESC", magazineDetailObj.description);
            bundle.putSerializable("MagazineObj", magazineDetailObj);
            if (!(indexDescriptionPopup instanceof IndexDescriptionHighlightFragmentSingleBrand)) {
                FragmentTransaction fragmentTransaction = fManager.beginTransaction();
                indexDescriptionFragment.setArguments(bundle);
                fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), indexDescriptionFragment);
                fragmentTransaction.addToBackStack("IndexDescPopup");
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openOverlayScreen: Exc: " + e);
        }
    }

    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
    }

    /**
     * Parses a voucher item from JSON with Gson; any parse failure returns null.
     */
    public static DataItemsVoucher parseVoucherData(String vOUcherData) throws JSONException {
        try {
            Log.d("mytag", "parseVoucherData: DataItemsVoucher::" + vOUcherData);
            Gson gson = new Gson();
            Type aResponseType = new TypeToken<DataItemsVoucher>() {
            }.getType();
            // Parse the Response
            return gson.fromJson(vOUcherData, aResponseType);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "parseVoucherData: Exc: " + e);
        }
        return null;
    }

    /**
     * Reads a media duration by preparing a MediaPlayer synchronously, which blocks the calling
     * thread; any preparation failure returns an empty string.
     */
    public static String getAudioDuration(String url) {
        Log.d("mytag", "getAudioDuration: "+url);
        MediaPlayer mediaPlayer = new MediaPlayer();
        long totalDuration = 0;
        long totalHours;
        long totalMinutes;
        int totalSeconds;
        String time = "";
        try {

            mediaPlayer.reset();
            String activeFileName = "";
            activeFileName = "https://content.example/Magazines/43081/Resources/430314d25d22f-4eff-4482-ac39-810e3be935e8.mp4";
            mediaPlayer.setDataSource(activeFileName);
            mediaPlayer.prepare();

            totalDuration = mediaPlayer.getDuration();
            totalHours = totalDuration / 3600;
            totalMinutes = totalDuration / 1000 / 60;
            totalSeconds = (int) (totalDuration / 1000 % 60);
            time = String.format("%02d:%02d:%02d", totalHours, totalMinutes, totalSeconds);
            Log.d("mytag", "getAudioDuration: duration: " + totalDuration);
            Log.d("mytag", "getAudioDuration: duration: totalHours::" + totalHours + "totalMinutes::" + totalMinutes + "totalSeconds::" + totalSeconds);
            Log.d("mytag", "getAudioDuration: totalDuration: " + time);
            mediaPlayer.stop();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("mytag", "getAudioDuration IOException:" + e);
        } catch (Exception e) {
            Log.d("mytag", "getAudioDuration start playing IllegalStateException" + e);

        }
        Log.d("mytag", "getAudioDuration: duration:... " + totalDuration);
        return time;
    }

    /**
     * Returns the duration metadata, in milliseconds as text, through MediaMetadataRetriever with
     * no extra headers; a failure returns an empty string.
     */
    public String getDurationMediaRetrival(String activeFileName) {
        String time = "";
        try {
            MediaMetadataRetriever metaRetriver;
            metaRetriver = new MediaMetadataRetriever();
            metaRetriver.setDataSource(activeFileName, new HashMap<String, String>());
            time = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            Log.d("mytag", "getDurationMediaRetrival: time:" + time);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getDurationMediaRetrival: Exc::" + e);
        }
        return time;
    }


    /**
     * Downloads an EPUB into the edition's folder on a worker thread with the loader shown, and
     * sets the button to "read" when a file comes back.
     */
    private class downloadEpubFile extends AsyncTask<String, Void, Void> {

        private String epubUrl;
        private File ePubFile;

        public downloadEpubFile(String epubUrl) {
            this.epubUrl = epubUrl;
            Log.d("mytag", "downloadEpubFile: epubUrl:" + epubUrl);
        }

        @Override
        protected void onPreExecute() {
            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);
        }

        @Override
        public Void doInBackground(String... params) {
            ePubFile = InternetUtility.downloadToFile(epubUrl, CoreConstant.getMagazineFolder() + magazineDetailObj.id + "/", true);
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {

            if (myLoader != null) {
                myLoader.dismiss();
            }
            if (ePubFile != null) {
                Log.d("mytag", "onPostExecute:ePubFile: Name:" + ePubFile.getName());
                Log.d("mytag", "onPostExecute:ePubFile: Path: " + ePubFile.getPath());
                try {
                    btn_download.setText(R.string.read);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "onPostExecute: openBook EXC: " + e);
                }
            } else {
                Log.d("mytag", "onPostExecute: ePubFile Null");
            }
        }
    }


    /**
     * Downloads the edition's preview PDF into the magazine folder with the loader shown; no file
     * gives a not-available alert, otherwise the preview opens with the button's current label.
     */
    private class ShowPreviewPDFTask extends AsyncTask<String, Void, Void> {
        private File PreviewPDF;

        @Override
        protected void onPreExecute() {
            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);
        }

        @Override
        protected Void doInBackground(String... Strings) {
            PreviewPDF = InternetUtility.downloadToFile(CoreApiConstants.getMagazinePdfPreviewUrl(magazineDetailObj.id), CoreConstant.getMagazineFolder(), true);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (myLoader != null) {
                myLoader.dismiss();
            }
            if (PreviewPDF == null) {
                Context appContext = Core.getInstance()
                        .getCoreSetup()
                        .getAppContext();
                CommonUtility.showAlert(context, appContext.getString(R.string.not_available_title),
                        appContext.getString(R.string.not_available_message));
                return;
            }

            Log.e("reading............", "== ");
            Log.e("mytag", "Article Title::" + magazineDetailObj.title);
            CommonUtility.openDemoMagazine(context, magazineDetailObj.id, magazineDetailObj.title, magazineDetailObj.thumbnail, btn_download.getText().toString(), 0L, "", "");

        }
    }
}
