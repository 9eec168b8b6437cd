package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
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
import androidx.fragment.app.FragmentTransaction;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.DataItemsVoucher;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.ee.jaldatix.core.dto.payment.BillingHelper;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.MagazineDetailsDetailViewer;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.views.CircleProgressBar;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import nl.jaldatix.SPLib;

/**
 * Detail screen for one magazine edition. It implements the download, purchase, alert,
 * content-loading and storage callbacks itself, so it is registered as the listener for each of
 * them.
 */
public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener, OnPurchaseFinishListener,
        OnAlertClickListener, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded, ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded,
        OnStorageAlertClickListener
{
    /**
     * Static, so every instance of this fragment shares one button reference, and the most recent
     * initUI call sets it. The highlights click reads its label to decide whether the edition is
     * downloaded.
     */
    private static Button btn_download;
    /**
     * Shared across the whole app. In this file it is only null-checked before logging the
     * favorites count.
     */
    public static List<MagazineDetailDto> myFavoritrEditionsList = new ArrayList<>();
    BillingHelper billingHelper;
    private Button btn_look;
    private Button btn_subscribe;
    private CircleProgressBar circleProgressBar;
    private LinearLayout content_list_ll;
    private TextView description_text;
    private TextView detail_text;
    private ImageView iv_add_fav;
    private LinearLayout listview_ll;
    LinearLayout ll_edition_child;
    private LinearLayout loader;
    private TextView magazine_content_text;
    private ImageView magazine_detail_iv;
    private TextView magazine_detail_text;
    private Dialog myLoader;
    private NestedScrollView nested_content;
    private NestedScrollView nested_detail;
    public NetworkChangeReceiver networkChangeReceiver;
    private LinearLayout previous_button_detail;
    private ProgressBar progress_detail;
    private SPLib spLib;
    private List<StoreDto> stores;
    private TextView textView13;
    private TextView textView14;
    private TextView textView15;
    private TextView title_tv;
    private TextView tv_my_highlights;
    TextView tv_podcast_title;
    private View view;
    private View view1;
    private View viewroot;
    private TextView voucherTextView;
    /**
     * Reset to 10000 here and again in initUI, so each view creation starts from the same value.
     */
    private int Count = 10000;
    /**
     * Reset to 20000 here and again in initUI.
     */
    private int imageCount = 20000;
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    /**
     * Index 0 is the regular typeface and index 1 is the bold one. textBold reads index 1, so it
     * must only run when the list has at least two entries.
     */
    private String[] fontsList = KIWIConstants.FontsListCore;
    private boolean loggedIn = false;
    private boolean subscribe = false;
    /**
     * Starts empty, so the store-loading branch in onCreateView runs only after this has been set
     * to "all".
     */
    private String type = "";
    private boolean isFromSearch = false;
    private boolean isAddedFavorite = false;
    Handler handler = new Handler();
    Activity context;
    private MagazineDetailDto magazineDetailObj;
    private int pos;
    private int index;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {

        // context keeps its earlier value when the fragment is detached. setLocale and initUI both
        // read it, so it must be set before they run.
        if (getActivity() != null)
        {
            context = getActivity()!=null?getActivity():context;
        }
        Log.d("mytag", "onCreateView:MagazineDetailFragmentKIWI");
        // Runs before inflation so the layout and the string lookups below resolve in the saved
        // language.
        setLocale();
        // Makes this fragment receive the content download callbacks from now on.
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
            // The event action is not checked, so this runs for both the key-down and the key-up
            // of one back press. While subscribe is set, the first event only clears it, and a
            // later event removes the fragment. Returning true consumes the back key.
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
        try {
            viewroot.setFocusableInTouchMode(true);
            viewroot.requestFocus();
            // A view holds only one key listener, so this one replaces the listener set just above
            // and is the one in effect.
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
        // Binds every view field and registers the network receiver. It must run before the
        // visibility flags and click listeners below touch those fields.
        initUI(false);
        setTheListener(this);
        getNewAdPositions();
        Log.d("mytag", "type:: "+type);
        // index must be a valid position in the stored store list here, otherwise stores.get
        // throws outside any try block.
        if (type=="all")
        {
            stores = FileUtility.getStores(context);
            String magazineUrl= CoreApiConstants.getMagazines(stores.get(index).storeKey);
            Log.d("mytag", "onCreateView: magazineUrl "+magazineUrl);
            Article.startLoadingArticles_returnThread(magazineUrl, index,this);
        }

        // The hide flags are applied after initUI because the views only exist from that point.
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
            detail_text.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Log.d("mytag", " detail_text onClick: ");
                    nested_detail.setVisibility(View.VISIBLE);
                    nested_content.setVisibility(View.GONE);
                    // Showing the detail pane makes textView13 visible again, so the hide flags
                    // below are applied once more after it.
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

                    // Highlights open only when the download button shows the localized "read"
                    // label, meaning the edition is on the device. The check ignores case and
                    // compares against the string for the current locale.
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

            textView13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(context, MagazineDetailsDetailViewer.class);
                    // description holds HTML. It is reduced to plain text before being passed on.
                    // magazineDetailObj must already be loaded when this is tapped.
                    myIntent.putExtra("magazine_detail", Html.fromHtml(magazineDetailObj.description).toString());
                    startActivity(myIntent);
                }
            });

            voucherTextView.setVisibility(View.GONE);
            voucherTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {

                    // Login state is read when the voucher dialog opens. The claim callback below
                    // uses that value, not the state at the moment of claiming.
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
                            // When a claim needs login, a logged-out user gets only the login
                            // prompt, and nothing is recorded.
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

        if (!KIWIConstants.showMagazineDetailPreviewButton) {
            btn_look.setVisibility(View.GONE);
        }

        if (isFromSearch) {
            set_detailFromSearch();
        } else {
            // updatePreviouslyDownloadedMagazines runs on a worker thread. set_detail touches
            // views, so it is posted back to the main looper, after the loader is dismissed.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Thread mThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    updatePreviouslyDownloadedMagazines();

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
        // This local variable hides the view field inside this method and holds the close label
        // from the inflated root.
        TextView view = (TextView) view1.findViewById(R.id.close);

        // Custom fonts apply only when manual font change is on and at least one font is listed.
        // With a single font the title keeps its layout typeface, since textBold needs a second
        // entry.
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
            iv_add_fav.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {

                    Log.d("mytag", "Magazine Contents: " + magazineDetailObj.categories.length);
                    // Each tap flips the icon, the flag and the stored favorites together, so all
                    // three stay in step.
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

                    // The stored list is read back only to log its size.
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
     * Binds the views, resets the two counters, registers the network receiver and starts with
     * both content panes, the divider and both tabs hidden. Failures while attaching the loader
     * click or registering the receiver are logged and skipped.
     */
    private void initUI(boolean b)
    {
        view1 = viewroot;
        Count = 10000;
        imageCount = 20000;
        loader = (LinearLayout) view1.findViewById(R.id.loader);

        try
        {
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
            networkChangeReceiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            // Registered on the activity context, listening for both connectivity and Wi-Fi state
            // changes.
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

        btn_look.setOnClickListener(this);
        btn_subscribe.setOnClickListener(this);
        btn_download.setOnClickListener(this);
        previous_button_detail.setOnClickListener(this);


    }

    /**
     * Applies the saved language to both the fragment's resources and the activity's, so strings
     * read through either one match.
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

    private void textRegular(TextView itemTitle)
    {
        itemTitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    /**
     * Uses index 0, the same typeface as textRegular.
     */
    private void textBoldForZero(TextView itemTitle)
    {
        itemTitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    private void textBold(TextView itemTitle)
    {
        itemTitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[1]));
    }

    /**
     * When the network comes back, rechecks the download state of the shown edition. It does
     * nothing until magazineDetailObj is set. One change can deliver both actions, so the check
     * may run more than once.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {

            try
            {
                if (InternetUtility.isInternetAvailable(context))
                {
                    if (magazineDetailObj != null)
                    {
                        CommonUtility.showLog("Mag. Detail BROADCAST");
                        checkDownloadingStatus(magazineDetailObj);
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Does nothing for a null voucher. Otherwise only the first data item is saved as a claimed
     * edition. A null or empty item list skips saving, but the confirmation dialog is still shown.
     * Exceptions are logged and swallowed.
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

}
