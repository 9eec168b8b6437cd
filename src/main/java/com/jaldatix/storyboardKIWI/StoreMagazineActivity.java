/*
 * Shows the magazines of one store in a grid and handles buying, downloading, updating, reading,
 * sharing and previewing them. onCreate waits for late ads, then initView builds the views and
 * loadContent either starts a network load, whose result reaches magazinHandler and is cached per
 * URL, or shows the cached list when offline. Grid callbacks route each action: detail opens a
 * dialog on tablets and an activity otherwise, and the buy path runs through launchPurchaseFlow,
 * onPurchasesUpdated and handleSinglePurchases into a download alert. The field magazineDetailDto
 * carries the item being bought across those billing callbacks. A network receiver is registered
 * in onResume and unregistered in onPause and onDestroy.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.BillingHelper;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.ee.jaldatix.core.views.coverflow.ResourceImageAdapterBitMap;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.adapters.MagazineAdapter;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailDialogFragment;
import com.jaldatix.storyboardKIWI.listener.OnListItemClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class StoreMagazineActivity extends CoreChildActivity implements OnListItemClick, Magazine.OnCoverflowLoadedListener, OnMagazineContentDownloadListener, OnAlertClickListener, PurchasesUpdatedListener, MagazineDetailDialogFragment.OnMagazineDetailDialogDismiss {
    /**
     * magazineUrl is built from storeKey in onCreate, and loadContent uses it as the key for the
     * offline cache lookup.
     */
    private String magazineUrl,storeKey;
    private String magazineTitle;
    private TextView magazineTitleTv;
    private GridView magazineGv;
    private MagazineAdapter magazineAdapter;
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Starts as an empty list so the adapter can take it before initView replaces it with the ads
     * for the AllMagazines screen.
     */
    private List<AdDTO> _ads = new ArrayList<>();
    private View shadow_dividerView;
    /**
     * Stored as the value of each new entry in the persisted download map in onAlertClicked.
     */
    private int currentDownloadPos;
    private ProgressBar loaderbar;
    /**
     * Set on each Buy click before the purchase flow starts. The billing callbacks read its
     * storeKitIdentifier to match purchases and pass it to the download alert.
     */
    MagazineDetailDto magazineDetailDto;
    BillingHelper billingHelper;

    /**
     * Receives a Bundle with the keys magazineUrl, magazineList and magazineLastStore. It merges
     * the list into the persisted map, shows the list, and hides the loader. The no-argument
     * Handler binds to the looper of the thread that builds the activity, so the grid is touched
     * on the main thread.
     */
    Handler magazinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String groupUrl = data.getString("magazineUrl");
            List<MagazineDetailDto> magazineList = (List<MagazineDetailDto>) data.getSerializable("magazineList");
            boolean lastpage = data.getBoolean("magazineLastStore", false);

            // The persisted map is read again on each message so the entries of other stores
            // survive. Only the entry for this group URL is replaced.
            HashMap<String, List<MagazineDetailDto>> magazineMap = FileUtility.getMagazineHashmap(StoreMagazineActivity.this);
            if (magazineMap == null)
                magazineMap = new HashMap<>();
            // Caching needs both the URL and the list. A list without a URL is still shown but not
            // saved.
            if (groupUrl != null && magazineList != null) {
                magazineMap.put(groupUrl, magazineList);
                FileUtility.addMagazine(StoreMagazineActivity.this, magazineMap);
            }
            if (magazineList != null) {
                setListToAdapter(magazineList);
            }

            // The loader is hidden even when no list arrived.
            loaderbar.setVisibility(View.GONE);
        }
    };

    private LinearLayout ad_bottomLL = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storemagazine);
        loaderbar = (ProgressBar) findViewById(R.id.loading_pb);
        loaderbar.setVisibility(View.VISIBLE);

        billingHelper = new BillingHelper();

        // The extras are read as Serializable and cast, so they must have been put as Strings.
        magazineTitle = (String) getIntent().getSerializableExtra("store_title");
        storeKey= (String)getIntent().getSerializableExtra("store_key");
        Log.d("mytag", "StoreActivity: ");
        magazineUrl = CoreApiConstants.getMagazines(storeKey);

        // Views and content are built only once the ads have loaded, so the grid can place them.
        // Until then the loader spins and magazineGv stays null.
        AdManager.loadAdsLate(new AdLoadedListener() {
            @Override
            public void onLoadCompleted() {
                initView();
                loadContent();
            }
        });
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "magazinesScreen", "Magazines");
    }

    private void initView() {
        magazineGv = (GridView) findViewById(R.id.magazine_gv);
        magazineTitleTv = (TextView) findViewById(R.id.magazine_title_tv);
        magazineTitleTv.setText(magazineTitle);
        shadow_dividerView = findViewById(R.id.shadow_divider);
        if(CoreConstant.ShadowsDisabled) {
            shadow_dividerView.setVisibility(View.GONE);
        }
        // The category filter: the list keeps the chosen categories when it shows again (onResume).
        View filter = findViewById(R.id.category_filter_btn);
        filter.setVisibility(View.VISIBLE);
        // A click hands this activity, the grid id and the category filter tag to the core layout
        // listener, which performs the switch.
        filter.setOnClickListener(v -> Core.getInstance().getCoreSetup().getLayoutUpdateListner()
                .onLayoutUpdateListner(this, R.id.magazine_gv, CoreConstant.TAG_CATEGORYFILTERS));
        ad_bottomLL = (LinearLayout) findViewById(R.id.magazinespage_ad_bottom);
        _ads = AdManager.getAdsForScreen(AdDTO.AdScreen.AllMagazines);
        // Position -1 asks whether the ad list holds a bottom banner, as opposed to an in-grid
        // slot. When it does, the banner view is inflated into the bottom container.
        AdPosition adPosition = AdManager.isAdOnPosition(_ads, -1);
        if(adPosition.hasAd) {
            ad_bottomLL.setVisibility(View.VISIBLE);
            ad_bottomLL.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()),null,adPosition.ad, this, true, true));
        }

        // Only created here, after ads load, while onResume registers it.
        networkChangeReceiver = new NetworkChangeReceiver();
    }

    /**
     * When online, the load is asynchronous and its result arrives in magazinHandler. When
     * offline, the cached list for magazineUrl is shown. The alert appears only when there is no
     * cache at all. A cache without this store's URL shows nothing and just hides the loader.
     */
    private void loadContent() {
        Log.d("EELCO-NET", "loadcontent, WE HAVE ITNENRER?");
        if (InternetUtility.isInternetAvailable(this)) {
            Magazine.startLoadingStoreMagazines(this, magazinHandler, storeKey, true);
        } else {
            Log.d("EELCO-NET", "loadcontent, NOT INTENRET");
            loaderbar.setVisibility(View.GONE);
            HashMap<String, List<MagazineDetailDto>> magazineMap = FileUtility.getMagazineHashmap(this);
            if (magazineMap != null) {
                if (magazineMap.containsKey(magazineUrl)) {
                    setListToAdapter(magazineMap.get(magazineUrl));
                }
            } else {
                CommonUtility.showAlert(this, getString(R.string.no_internet_title), getString(R.string.no_internet_message));
            }
        }
    }

    @Override
    public void onResume() {

        // register for network intent broadcasts
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(networkChangeReceiver, filter);
        // The inherited loadActionbar flag is false while this screen is visible and set back to
        // true in onPause.
        this.loadActionbar = false;
        // Taking back the core download listener on each resume makes download callbacks return to
        // this screen.
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);

        // On the first resume the adapter is still null, because the list arrives after the ads
        // load. This keeps the reload below from running before onCreate's own loadContent.
        if (magazineAdapter != null)
            magazineAdapter.updateView();
        // Back from the category filter, which covers this screen, the list is built again with its choice.
        if (magazineAdapter != null)
            loadContent();

        super.onResume();
    }

    /**
     * A new adapter is built for each list, so the previous data and its view state are dropped.
     * The ads are attached before the grid sees the adapter.
     */
    private void setListToAdapter(List<MagazineDetailDto> magazineList) {
        magazineAdapter = new MagazineAdapter(this, magazineList, magazineTitle, this, false);
        magazineAdapter.setAds(_ads);
        magazineGv.setAdapter(magazineAdapter);
    }

    public void onCloseButtonClicked(View v) {
        finish(); // close the activity
    }

    @Override
    public void finish() {
        super.finish();
        // The static cover-flow position is shared by adapter instances, so resetting it to -1
        // keeps an open preview from carrying over to the next time this screen opens.
        MagazineAdapter.currentCoverFlowPos=-1;
        CommonUtility.pushDownActivity(this);
    }

    @Override
    public void onListAbboClicked(int position, MagazineDetailDto magazineDetail) {
        Log.d("EELCOCLICK2", "storemagazineLCick " + magazineDetail.PromoUrl);

    }

    @Override
    public void onListDetailClicked(int position, List<MagazineDetailDto> magazineContentArray) {
        // On tablets the detail is a dialog under the tag "detail_dialog". Any earlier dialog with
        // that tag is removed in the same transaction, so only one stays open. This activity is
        // passed in to receive the dismiss callback.
        if (CommonUtility.isTablet(this)) {
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            MagazineDetailDialogFragment magazineDetailDialogFragment = new MagazineDetailDialogFragment(magazineContentArray.get(position),this);
            FragmentManager fgManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fgManager.beginTransaction();
            MagazineDetailDialogFragment previousDialog = (MagazineDetailDialogFragment) fgManager.findFragmentByTag("detail_dialog");
            if (previousDialog != null) {
                fragmentTransaction.remove(previousDialog);
            }
            magazineDetailDialogFragment.show(fragmentTransaction, "detail_dialog");
        } else {
            // On phones the selected item is passed whole as an extra to the detail activity.
            Intent detailAct = new Intent(this, MagazineDetailActivity.class);
            detailAct.putExtra("magazine_content", magazineContentArray.get(position));
            startActivity(detailAct);
        }
    }

    @Override
    public void onListShareClicked(int position, List<MagazineDetailDto> magazineContentArray) {
        // Sharing needs a connection. The title, description, thumbnail and id of the tapped item
        // are passed on, and the share is tagged first.
        if (InternetUtility.isInternetAvailable(this)) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "sharemagazineButton", magazineContentArray.get(position).title);
            InternetUtility.share(this, magazineContentArray.get(position).title, magazineContentArray.get(position).description, magazineContentArray.get(position).thumbnail, String.valueOf(magazineContentArray.get(position).id));
        } else {
            CommonUtility.showToast(this, getString(R.string.no_internet_message));
        }
    }

    @Override
    public void onListPreviewClicked(CoverFlow coverFlow, ProgressBar progressBar, long id) {
        // The cover flow stays hidden while its pages load. OnCoverflowLoaded shows it again.
        coverFlow.setVisibility(View.INVISIBLE);
        Magazine.startLoadingCoverflowPages(this, coverFlow, progressBar, id, CoreConstant.getMagazineFolder());
    }

    @Override
    public void OnCoverflowLoaded(ArrayList<Bitmap> coverflowList, CoverFlow coverflow, ProgressBar cfprogressbar) {
        // With a null list the old adapter is kept, but the cover flow is still shown and its
        // progress bar hidden, so the preview never stays stuck loading.
        if (coverflowList != null)
            coverflow.setAdapter(new ResourceImageAdapterBitMap(this, coverflowList));

        coverflow.setVisibility(View.VISIBLE);
        cfprogressbar.setVisibility(View.GONE);
    }

    @Override
    public void onListDownloadClicked(int position, MagazineDetailDto mdto, String buttonText) {
        if (buttonText.equalsIgnoreCase(getString(R.string.buy))) {
            if (InternetUtility.isInternetAvailable(this)) {
                magazineDetailDto=mdto;
                Log.d("EELCO", "BUY!!");
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", mdto.title);
                launchPurchaseFlow(mdto,this);
                Log.d("billing", "onClick: StoreMagazineActivity");
            } else {
                CommonUtility.showToast(this, getString(R.string.no_internet_message));
            }

        } else {
            if (buttonText.equalsIgnoreCase(getString(R.string.download))) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "downloadButton", mdto.title);
                onAlertClicked("start_download", mdto, false);
            } else if (buttonText.equalsIgnoreCase(getString(R.string.read))) {
                CommonUtility.openMagazine(this, mdto.id, CoreConstant.getMagazineFolder(),"0");
            } else if (buttonText.equalsIgnoreCase(getString(R.string.update))) {
                onAlertClicked("start_download", mdto, true);
            }
        }
    }


    @Override
    protected void onPause() {
        // Set back to true when leaving the screen, mirroring onResume.
        this.loadActionbar = true;
        // unregisterReceiver throws IllegalArgumentException when the receiver isn't registered.
        // Both onPause and onDestroy unregister, so the second call after a pause is expected to
        // throw and is only logged.
        try {
            // unregister network intent boradcasts
            unregisterReceiver(networkChangeReceiver);
        } catch (IllegalArgumentException e) {
            Log.e("SB3", e.getMessage());
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            // unregister network intent boradcasts
            unregisterReceiver(networkChangeReceiver);
        } catch (IllegalArgumentException e) {
            Log.e("SB3", e.getMessage());
        }
        super.onDestroy();
    }

    /**
     * Acts only when connectivity is lost: the adapter resets its downloads. A regained connection
     * triggers nothing.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            if (!InternetUtility.isInternetAvailable(StoreMagazineActivity.this)) {
                CommonUtility.showLog("Store Activity BROADCAST");
                if (magazineAdapter != null) {
                    magazineAdapter.resetDownloads();
                }
            }
        }
    }

    @Override
    public void onMagazineContentDownloaded(boolean isDownloadSuccess, MagazineDetailDto magazineDetailDto) {
        if (!isDownloadSuccess) {
            CommonUtility.showToast(this, getString(R.string.downloading_failed));
        }
        magazineDetailDto.isDownloading = false;
        magazineAdapter.updateView();
        magazineAdapter.updatePrice(magazineDetailDto, true);
    }

    @Override
    public void onMagazineContentDownloadingProgress(int progressPercentage) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAlertClicked(String options, Object selectedObject, boolean deleteExistingFiles) {
        if (options.equals("start_download")) {
            if (InternetUtility.isInternetAvailable(this)) {
                MagazineDetailDto magazineDetailDto = (MagazineDetailDto) selectedObject;
                Long currentDownMagzineId = magazineDetailDto.id;

                HashMap<String, Integer> downloadMagazineMap = FileUtility.getDownloadMagazineHashmap(this);
                if (downloadMagazineMap == null) {
                    downloadMagazineMap = new HashMap<String, Integer>();
                }
                if (!downloadMagazineMap.containsKey("magazine_" + currentDownMagzineId.toString())) {
                    downloadMagazineMap.put("magazine_" + currentDownMagzineId.toString(), currentDownloadPos);
                    FileUtility.addDownloadMagazine(this, downloadMagazineMap);
                }

                // Flagging the item before updateView lets the grid show its progress state right
                // away.
                magazineDetailDto.isDownloading = true;

                magazineAdapter.updateView(); // to update the adapter progress..
                magazineAdapter.updatePrice(magazineDetailDto,false);
                // An update removes the magazine's folder before downloading again, so no old
                // files are mixed with the new ones.
                if (deleteExistingFiles) {
                    FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailDto.id)));
                }
                // The core listener is set again so that onMagazineContentDownloaded reaches this
                // screen.
                Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
                Magazine.startDownloadingMagazineContent(this, magazineDetailDto, CoreConstant.getMagazineFolder());
            } else {
                CommonUtility.showToast(this, getString(R.string.no_internet_title));
            }
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        Log.d("billing", "onPurchasesUpdated: StoreMagazineActivity ");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            handleSinglePurchases(this,list, billingClient, magazineDetailDto.storeKitIdentifier);
        }

         else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
         Log.d("billing", "onPurchasesUpdated: Result ITEM_ALREADY_OWNED");
             // An already-owned result comes without the purchase list, so the owned in-app
             // purchases are queried to find the matching one.
             QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                     .setProductType(BillingClient.ProductType.INAPP)
                     .build();

             billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                 @Override
                 public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> alreadyPurchases) {
                     // An empty result is ignored, and no message is shown.
                     if(alreadyPurchases.size()>0) {
                         Log.d("billing", "onQueryPurchasesResponse: alreadyPurchases:: " + alreadyPurchases.size());
                         handleSinglePurchases(StoreMagazineActivity.this, alreadyPurchases, billingClient,magazineDetailDto.storeKitIdentifier);
                     }

                 }
             });
        }
        else {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                Toast.makeText(getApplicationContext(),
                        "Purchase Canceled", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Only purchases whose first product id equals iOSpID are considered. A purchased,
     * unacknowledged one is acknowledged, and on OK the download alert follows. An already
     * acknowledged one shows the alert with the already_owned text. Pending and unspecified states
     * show a toast only.
     */
    void handleSinglePurchases(Activity context, List<Purchase> purchases, BillingClient billingClient, String iOSpID) {
        Log.d("billing", "handleSinglePurchases: ");
        for (Purchase purchase : purchases) {
            // item matches and is purchased
            if (iOSpID.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED ) {
                Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                            new AcknowledgePurchaseResponseListener() {

                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                                    Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                                    if (billingResult.getResponseCode() ==
                                            BillingClient.BillingResponseCode.OK) {
                                        // The dialog is posted to the UI thread because the
                                        // acknowledge callback is not tied to it.
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                CommonUtility.showDownloadAlert(StoreMagazineActivity.this, getString(R.string.purchase_success_title),
                                                        getString(R.string.purchase_success_message), magazineDetailDto, StoreMagazineActivity.this);
                                            }
                                        });
                                        Toast.makeText(getApplicationContext(),
                                                "Item Purchased", Toast.LENGTH_SHORT).show();
                                    }
                                    else {
                                        Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                                    }
                                }
                            });
                } else {

                    // The already-owned alert reuses the success title and the item held in
                    // magazineDetailDto.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtility.showDownloadAlert(StoreMagazineActivity.this, getString(R.string.purchase_success_title),
                                    getString(R.string.already_owned), magazineDetailDto, StoreMagazineActivity.this);
                        }
                    });


                    Toast.makeText(getApplicationContext(),
                            "Item Already Owned..", Toast.LENGTH_SHORT).show();
                }

            } else if (iOSpID.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING ) {
                Toast.makeText(getApplicationContext(),
                        "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
            } else if (iOSpID.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE ) {
                Toast.makeText(getApplicationContext(),
                        "Purchase Status Unknown", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onMagazineDetailDialogDismiss(boolean isUpdated) {
        if (isUpdated) {
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            if (magazineAdapter != null) {
                magazineAdapter.updateView();
            }
        }
    }
}
