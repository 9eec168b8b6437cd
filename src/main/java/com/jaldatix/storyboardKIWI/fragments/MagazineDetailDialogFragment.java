/*
 * Shows one magazine's title, HTML description and cover in a dialog, and drives a single download
 * button whose text (price, download, read, update or downloading) comes from local files, a
 * persisted map of in-progress downloads and the magazine's price. onClick branches on that text:
 * a buy label hands off to the host activity's purchase flow, download first checks internal then
 * external storage, and update deletes the magazine folder and downloads again. Purchase results
 * arrive through onPurchaseFinished or Play Billing's onPurchasesUpdated. Success or already-owned
 * results show a download alert that gets this fragment as its listener, and its onAlertClicked
 * calls startDownload. When login is enabled, the view checks login state on creation, and a
 * successful login loads user details and then refreshes the price. A connectivity receiver is
 * registered in onResume and unregistered in onPause; it re-runs checkDownloadingStatus when the
 * network drops.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * Implements the download, alert, purchase, billing-update and storage-alert callbacks itself, so
 * each asynchronous result comes back into this instance and can update downloadBtn directly.
 */
public class MagazineDetailDialogFragment extends DialogFragment implements View.OnClickListener,
        OnMagazineContentDownloadListener,
        OnAlertClickListener,
        OnPurchaseFinishListener, PurchasesUpdatedListener, OnStorageAlertClickListener {

    /**
     * Set true after a successful login here and after this magazine downloads successfully; being
     * static, the value outlives this dialog instance.
     */
    public static boolean isLoggedInFromDetailPage;
    /**
     * Comes from the constructor or, if that was null, from the "magazine" argument in
     * onCreateView; nearly every method dereferences it, so it must be set before initView runs.
     */
    private MagazineDetailDto magazineDetailObj;
    private ImageView closeImgBtn, coverIv, shareImgBtn;
    private TextView titleTv;
    private WebView descriptionTv;
    /**
     * Its text is the state that onClick branches on, so any text set here also selects the next
     * click's action; being static, it holds the button of the most recently built view.
     */
    private static Button downloadBtn;
    private Button subscribeBtn;
    private EditText userNameEt, passwordEt;
    private Button loginBtn;
    /**
     * Reflects the server answer from isLoggedIn; when true, callLogin does not send credentials
     * again.
     */
    private boolean isUserLoggedIn = false;
    private View dialogView;
    /**
     * Progress dialog created in initView and replaced in callLogin; each completion path
     * dismisses it behind a null check.
     */
    private Dialog myLoader;
    /**
     * Read from shared preferences at construction and set true after a successful login; when
     * login is required for free magazines, a false value blocks the download-button action.
     */
    private boolean loggedIn = false;
    private String userNameStr, passwordStr;
    private String getLoggedInUrl;
    private LinearLayout loginContainer;
    /**
     * Keys have the form "magazine_<id>" and mark magazines currently downloading; it is reloaded
     * from FileUtility before each check so other screens' downloads are seen.
     */
    private HashMap<String, Integer> currentDownloadList;
    private NetworkChangeReceiver networkChangeReceiver;
    private ProgressBar coverProgressBar;
    private OnMagazineDetailDialogDismiss magazineDetailDialogDismissListner;
    /**
     * Holds the last formatted price shown on the button.
     */
    private String priceText = "";
    /**
     * Static gate for the download-button action: false while the storage choice is pending or
     * when login is required but missing, true once a path may proceed.
     */
    static boolean okToContinue = true;
    /**
     * Static cache of a positive space check, so later download clicks skip the storage checks;
     * onStorageAlertClicked also sets it after switching to the SD card.
     */
    static boolean hasSpace;


    /**
     * The framework re-creates the dialog through this constructor, after a rotation for example;
     * the magazine then comes from the arguments.
     */
    public MagazineDetailDialogFragment() {
        // A null magazine leaves magazineDetailObj null here, so onCreateView falls back to the
        // serialized "magazine" argument; the dismiss listener stays null on this path.
        this(null, null);
    }

    public MagazineDetailDialogFragment(MagazineDetailDto magazine, OnMagazineDetailDialogDismiss magazineDetailDialogDismissListner) {
        magazineDetailObj = magazine;
        this.magazineDetailDialogDismissListner = magazineDetailDialogDismissListner;
        // Login state is read once, so a login made elsewhere after construction is not seen by
        // this instance unless callLogin succeeds here.
        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup()
                .getAppContext());
        // Stores the magazine as a Serializable argument so a re-created fragment can restore it
        // in onCreateView.
        Bundle arguments = new Bundle();
        arguments.putSerializable("magazine", magazine);
        setArguments(arguments);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature must run before the window gets content, which is why it is done here
        // rather than in onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Keeps the soft keyboard closed on open even though the login panel contains text fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Outside taps do not close the dialog; the close icon in onClick is the way out.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        dialogView = inflater.inflate(R.layout.fragment_magazine_detail_kiwi, container, false);
        // The download listener is global, so the latest fragment to register receives every
        // completion; onMagazineContentDownloaded filters by magazine id.
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        // Null only when built through the no-argument constructor, as on re-creation.
        if (magazineDetailObj == null) {
            magazineDetailObj = (MagazineDetailDto) getArguments().getSerializable("magazine");
        }
        initView(dialogView);
        // Sets the button label before any network login check, so the state shows even offline.
        checkDownloadingStatus();
        // Login is checked only when the detail view has a login panel; offline, an alert is shown
        // and the panel keeps its layout visibility.
        if (CoreConstant.DetailViewHasLogin) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                isLoggedIn();
            } else {
                CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title),
                        getString(R.string.no_internet_message));
            }
        }

        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(),
                "magazineDetailScreen", "MagazineDetail");
        return dialogView;
    }

    @Override
    public void onResume() {
        // A new receiver is registered on each resume and unregistered in onPause, so
        // registrations never pile up.
        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(networkChangeReceiver, intentFilter);
        super.onResume();
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Acts only when connectivity is lost; checkDownloadingStatus then re-reads the
            // download map, and because the network is down it does not request a new price.
            if (!InternetUtility.isInternetAvailable(getActivity())) {
                CommonUtility.showLog("Mag. Detail BROADCAST");
                checkDownloadingStatus();
            }
        }
    }

    /**
     * Binds all views, loads the cover, wires clicks and hides login controls when the detail view
     * has no login; must run before checkDownloadingStatus, which uses downloadBtn.
     */
    private void initView(View dialogView) {
        titleTv = dialogView.findViewById(R.id.title_tv);
        titleTv.setText(magazineDetailObj.title);


        descriptionTv = dialogView.findViewById(R.id.description_tv);
        // The description is treated as an HTML fragment and wrapped in a minimal page so the
        // WebView renders its markup.
        descriptionTv.loadData("<html><head></head><body>" + magazineDetailObj.description + "</body></html>", "text/html; charset=utf-8", "UTF-8");
        coverIv = dialogView.findViewById(R.id.cover_iv);
        downloadBtn = dialogView.findViewById(R.id.download_btn);
        closeImgBtn = dialogView.findViewById(R.id.close_iv);
        shareImgBtn = dialogView.findViewById(R.id.share_iv);
        subscribeBtn = dialogView.findViewById(R.id.subscribe_btn);
        userNameEt = dialogView.findViewById(R.id.username_et);
        passwordEt = dialogView.findViewById(R.id.password_et);
        loginBtn = dialogView.findViewById(R.id.login_btn);
        loginContainer = dialogView.findViewById(R.id.login_container);

        if (CoreConstant.HideMagazineShareButton) {
            shareImgBtn.setVisibility(View.GONE);
        }

        coverProgressBar = dialogView.findViewById(R.id.cover_loading_pb);
        // Created hidden; isLoggedIn shows it and the response callbacks dismiss it.
        myLoader = CommonUtility.getProgressDialog(getActivity());
        // The cover URL is the thumbnail URL with every "thumb" replaced by "background", e.g.
        // ".../thumb/12.jpg" becomes ".../background/12.jpg"; a null thumbnail passes a null URI.
        ImageLoader.getInstance().displayImage(magazineDetailObj.thumbnail == null ? null : magazineDetailObj.thumbnail.replace("thumb", "background"), coverIv, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                coverProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                coverProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                coverProgressBar.setVisibility(View.GONE);
                // When the magazine has no thumbnail, the default image is set as the view
                // background.
                if (magazineDetailObj.thumbnail == null) {
                    coverIv.setBackground(getResources().getDrawable(R.drawable.no_image_default));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                coverProgressBar.setVisibility(View.GONE);
            }
        });
        setUpListener();

        // Without a login feature, both the login panel and the subscribe button are removed from
        // the layout.
        if (!CoreConstant.DetailViewHasLogin) {
            loginContainer.setVisibility(View.GONE);
            subscribeBtn.setVisibility(View.GONE);
        }
    }

    private void setUpListener() {
        closeImgBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        shareImgBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        subscribeBtn.setOnClickListener(this);
    }

    /**
     * Chooses the label in three cases: in the download map gives an unclickable "downloading"; a
     * newPrice other than null or "-1" uses it; otherwise the stored price is shown first and,
     * when online, a fresh price is fetched, which calls setValidText again.
     */
    private void checkDownloadingStatus() {
        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (currentDownloadList != null && currentDownloadList.containsKey("magazine_" + magazineDetailObj.id)) {
            downloadBtn.setClickable(false);
            downloadBtn.setText(R.string.downloading);
        } else if (magazineDetailObj.newPrice != null && !magazineDetailObj.newPrice.equals("-1")) {
            setValidText(magazineDetailObj, true);
        } else {
            setValidText(magazineDetailObj, false);
            if (InternetUtility.isInternetAvailable(getActivity())) {
                getUpdatedPrice(magazineDetailObj);
            }
        }
    }

    /**
     * Reads magazineDetailObj for all values; a magazine counts as downloaded only when index.xml
     * and <id>.pdf both exist in its folder.
     */
    private void setValidText(MagazineDetailDto magazine, boolean useNewPrice) {


        File index = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/index.xml");
        File pdffile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/" + magazineDetailObj.id + ".pdf");
        File versionFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/version.txt");

        if ((index.exists() && pdffile.exists())) {
            // If both content files exist but version.txt does not, the button keeps whatever text
            // it already had.
            if (versionFile.exists()) {
                String versionStr = FileUtility.readFromFile(versionFile).trim();// version.txt holds the downloaded version number
                // The trimmed file content must be a plain integer, or parseInt throws
                // NumberFormatException; e.g. "3\n" gives 3, which shows Read when the magazine's
                // version is 3 and Update otherwise.
                int version = Integer.parseInt(versionStr);
                if (magazineDetailObj.version == version) {
                    downloadBtn.setText(R.string.read);
                } else {
                    downloadBtn.setText(R.string.update);
                }
            }
        } else {
            String finalPrice;
            // newPrice is used only when useNewPrice is true and API prices are validated; every
            // other combination falls back to price.
            if (useNewPrice) {
                if (!CoreConstant.validateAPIPrices) {
                    finalPrice = magazineDetailObj.price;
                } else {
                    finalPrice = magazineDetailObj.newPrice;
                }
            } else {
                finalPrice = magazineDetailObj.price;
            }
            // For a non-free price the formatted text becomes the label; onClick starts a purchase
            // only when this label contains the buy string.
            if (!magazineDetailObj.checkFree(finalPrice)) {

                String priceStr = CommonUtility.formatPrice(finalPrice, true);
                priceText = priceStr;
                downloadBtn.setText(priceStr);
            } else {
                downloadBtn.setText(R.string.download);
            }
        }
    }

    /**
     * Asks GetPriceService for a current price and receives the answer through a Messenger
     * wrapping a Handler bound to this thread's looper; the reply bundle must carry the magazine
     * under "download_object".
     */
    private void getUpdatedPrice(MagazineDetailDto magazine) {
        // Any visible loader is dismissed before the request; the login flow relies on this to
        // close the loader it left open.
        if (myLoader != null) {
            myLoader.dismiss();
        }
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                MagazineDetailDto object = (MagazineDetailDto) msg.getData().get("download_object");
                // Only newPrice is copied from the reply into the magazine that was sent.
                magazine.newPrice = object.newPrice;

                if (myLoader != null) {
                    myLoader.dismiss();
                }

                // A magazine already downloading keeps its "downloading" label; otherwise the
                // label is rebuilt with the new price.
                if (currentDownloadList != null && currentDownloadList.containsKey("magazine_" + magazineDetailObj.id)) {
                } else {
                    setValidText(magazine, true);
                }
            }
        };

        Intent intent = new Intent(getActivity(), GetPriceService.class);
        intent.putExtra("messenger", new Messenger(handler));
        intent.putExtra("magazine_position", -1);
        intent.putExtra("download_object", magazine);
        getActivity().startService(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // On tablets only the dialog closes; on other devices the whole host activity finishes.
        if (id == R.id.close_iv) {
            if (myLoader != null) {
                myLoader.dismiss();
            }

            if (CommonUtility.isTablet(getActivity())) {
                getDialog().dismiss();
            } else {
                getActivity().finish();
            }

        } else if (id == R.id.download_btn) {

            // Storage is checked only for the plain download label; buy, read and update skip it.
            if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
                if (!hasSpace) {
                    // Internal space is checked first; external storage is offered only when
                    // internal space is short.
                    hasSpace = CoreConstant.hasEnoughSpaceInternal(Core.getInstance().getCoreSetup().getAppContext());
                    Log.d("mytag", "onClick: hasEnoughSpaceInternal: " + hasSpace);
                    if (!hasSpace) {
                        //internal not enough, if external, than ask
                        if (!CoreConstant.hasEnoughSpaceExternal(Core.getInstance().getCoreSetup().getAppContext())) {
                            // Free external space in bytes; -1 means no external storage, in which
                            // case the alert reports zero free space.
                            long freeDiskSpace = CoreConstant.getFreeDiskSpaceFromExternalStorage(Core.getInstance().getCoreSetup().getAppContext());
                            Log.d("mytag", "onClick: freespace: " + freeDiskSpace);
                            if (freeDiskSpace == -1L) { //no external memory
                                Log.d("mytag", "No SDcard available: ");
                                CommonUtility.showAlert(Core.getInstance().getCoreSetup().getAppContext(),
                                        getString(R.string.error_diskspace_title),
                                        getString(R.string.error_diskspace_text,
                                                CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), 0L)));
                            } else {
                                Log.d("mytag", "Not enough space in SDCard..");
                                CommonUtility.showAlert(Core.getInstance().getCoreSetup().getAppContext(),
                                        getString(R.string.error_diskspace_title),
                                        getString(R.string.error_diskspace_text,
                                                CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), freeDiskSpace)));
                            }
                            //alert to inform that there is no space anymore in internal nor external
                            return;
                        } else { //external is available and enough space
                            okToContinue = false;// continues in onStorageAlertClicked
                            CommonUtility.showStorageAlert(Core.getInstance().getCoreSetup().getAppContext(),
                                    Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.string.storage_switch_title),
                                    Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.string.storage_switch_message), MagazineDetailDialogFragment.this);
                            return;
                        }
                    }
                } else { // hasSpace
                    Log.d("mytag", "onClick: hasSpace else");
                }
            }

            // Reached once storage is known to suffice; the login requirement below can still turn
            // the gate off.
            okToContinue = true;
            // Example: with login required and loggedIn false, okToContinue becomes false, so buy
            // and download do nothing, read and update still run, and the login dialog appears at
            // the end.
            if (CoreConstant.loginRequiredForFreeMagazines && !loggedIn) {
                okToContinue = false;
            }

            Log.d("EELCODBG", "Button text : " + downloadBtn.getText().toString());
            // The button is disabled before the purchase starts; onPurchaseFinished turns it back
            // on.
            if (downloadBtn.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.buy))) {
                Log.e("EELCODBG", "koop bullshit");
                downloadBtn.setClickable(false);
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    if (okToContinue) {
                        Log.e("EELCOBUTTON", "preflow");
                        TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),
                                "buyButton", magazineDetailObj.title);
                        ((CoreKIWIActivity) getActivity()).launchPurchaseFlow(magazineDetailObj, this);
                        Log.d("billing", "MagazineDetailDialogFragment: ");
                    }
                } else {
                    CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
                }
            } else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.download))) {

                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),
                        "downloadButton", magazineDetailObj.title);
                if (okToContinue) {
                    startDownload(false);
                }
            } else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.read))) {
                CommonUtility.openMagazine(getActivity(), magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
            } else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                // Update does not check okToContinue, so it proceeds even when the login dialog is
                // shown afterwards.
                startDownload(true);
            }
            // Shown after whichever branch ran, whenever the gate was closed by the login
            // requirement.
            if (!okToContinue) {
                showLoginRequiredDialog();
            }
        } else if (id == R.id.share_iv) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),
                        "sharemagazineButton", magazineDetailObj.title);
                InternetUtility.share(getActivity(), magazineDetailObj.title, magazineDetailObj.description, magazineDetailObj.thumbnail,
                        String.valueOf(magazineDetailObj.id));
            } else {
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
            }

        } else if (id == R.id.subscribe_btn) {

            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),
                    "subscribeButton", "Subscribe");

            // Asks the app's layout listener to show the "subscriber" screen in core_container_fl.
            Core.getInstance().getCoreSetup().getLayoutUpdateListner()
                    .onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");

        } else if (id == R.id.login_btn) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),
                        "loginButton", "Login");
                callLogin();
            } else {
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
            }
        }
    }


    /**
     * Both buttons only close this alert; the actual login goes through the login panel's button.
     */
    private void showLoginRequiredDialog() {
        Context context = Core.getInstance().getCoreSetup().getAppContext();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(context.getString(R.string.login_required_title));
        alertDialog.setMessage(context.getString(R.string.login_required_message));
        alertDialog.setPositiveButton(context.getString(R.string.login_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }


    /**
     * Records the magazine in the persisted download map before starting, so
     * checkDownloadingStatus anywhere shows it as downloading; offline, only a toast is shown and
     * nothing is recorded.
     */
    private void startDownload(boolean isUpdate) {
        Log.e("EELCO-startDownload", "isUpdate " + isUpdate);
        if (InternetUtility.isInternetAvailable(getActivity())) {
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            if (currentDownloadList == null) {
                currentDownloadList = new HashMap<>();
            }
            Long magazineId = magazineDetailObj.id;
            Log.e("EELCO-startDownload", "magazineId " + magazineId);
            // The value is the id as an int, e.g. id 42 gives key "magazine_42" and value 42;
            // intValue keeps only the low 32 bits of ids above Integer.MAX_VALUE.
            currentDownloadList.put("magazine_" + magazineDetailObj.id, magazineId.intValue());
            FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);

            downloadBtn.setClickable(false);
            downloadBtn.setText(R.string.downloading);

            if (isUpdate) {
                // For updates the old folder is removed first, so setValidText cannot see stale
                // index.xml or PDF files.
                FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailObj.id)));
            }
            // Re-registers this fragment, because another screen may have taken the global
            // listener since onCreateView.
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            Magazine.startDownloadingMagazineContent(getActivity(), magazineDetailObj, CoreConstant.getMagazineFolder());
        } else {
            CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
        }
    }


    /**
     * Runs for any magazine's download; the loader is dismissed before the id filter.
     */
    @Override
    public void onMagazineContentDownloaded(boolean success, MagazineDetailDto magazine) {
        if (myLoader != null) {
            myLoader.dismiss();
        }
        Long lastDownloadedId = magazine.id;
        // Results for other magazines are ignored, since the listener is shared.
        if (lastDownloadedId.longValue() != magazineDetailObj.id) {
            return;
        }
        if (success) {
            isLoggedInFromDetailPage = true;
            downloadBtn.setText(R.string.read);
            downloadBtn.setClickable(true);
        } else {
            CommonUtility.showToast(getActivity(), getString(R.string.downloading_failed));
        }
    }

    /**
     * Shows the loader and asks the server, by store key and device id, whether this device is
     * logged in; output "1" hides the login panel with INVISIBLE, so it keeps its space, and a
     * null response changes nothing.
     */
    private void isLoggedIn() {
        if (myLoader != null) {
            myLoader.show();
        }
        Subscription.isLoggedin(CoreApiConstants.getIsLoggedinUrl(Core.getInstance().getCoreSetup()
                .getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())),
                new Subscription.OnLoggedInListener() {
                    @Override
                    public void onLoggedIn(LoginDto login) {

                        if (myLoader != null) {
                            myLoader.dismiss();
                        }
                        if (login != null) {
                            if (login.output.equals("1")) {
                                isUserLoggedIn = true;
                                loginContainer.setVisibility(View.INVISIBLE);

                            } else {
                                isUserLoggedIn = false;
                                loginContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Credentials are trimmed, so fields holding only spaces count as empty and show the
     * invalid-data alert; when already logged in, nothing is sent.
     */
    private void callLogin() {
        CommonUtility.hideKeyboard(getActivity(), passwordEt.getWindowToken());
        userNameStr = userNameEt.getText().toString().trim();
        passwordStr = passwordEt.getText().toString().trim();
        if (userNameStr.length() == 0 || passwordStr.length() == 0) {
            CommonUtility.showAlert(getActivity(), getString(R.string.invalid_data_title),
                    getString(R.string.invalid_data_description));
        } else if (!isUserLoggedIn) {
            // Replaces the loader from initView with one that outside taps can dismiss.
            myLoader = CommonUtility.getProgressDialog(getActivity());
            myLoader.setCanceledOnTouchOutside(true);
            myLoader.show();

            Subscription.login(CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup()
                            .getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()), userNameStr,
                    passwordStr), new Subscription.OnLoggedInListener() {
                @Override
                public void onLoggedIn(LoginDto login) {
                    if (login != null) {
                        // On success the loader stays open through getUserDetail and is closed
                        // when getUpdatedPrice starts.
                        if (login.output.equals("1")) {
                            loginContainer.setVisibility(View.INVISIBLE);
                            isLoggedInFromDetailPage = true;
                            loggedIn = true;
                            // Persists the trimmed credentials entered here.
                            SharedPreferenceManager.storeCredentials(getActivity(), userNameStr, passwordStr);

                            getUserDetail();
                        } else {
                            TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(),
                                    "loginfailureScreen", "login failed");
                            if (myLoader != null) {
                                myLoader.dismiss();
                            }
                            CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title),
                                    getString(R.string.login_fail_description));
                        }
                    } else {
                        if (myLoader != null) {
                            myLoader.dismiss();
                        }
                        CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title),
                                getString(R.string.login_fail_description));
                    }
                }
            });
        }
    }

    /**
     * Loads user details and stores them in a persisted map keyed by the logged-in URL, which is
     * built from store key and device id; the price refresh runs even when no detail comes back.
     */
    private void getUserDetail() {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup()
                            .getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            Subscription.startLoadingUserDetail(getLoggedInUrl, new Subscription.OnUserDetailListener() {

                @Override
                public void onUserLoaded(UserDetailDto userDetail) {
                    HashMap<String, UserDetailDto> userDetailHashmap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
                    if (userDetailHashmap == null) {
                        userDetailHashmap = new HashMap<>();
                    }
                    if (userDetail != null) {
                        TagManagerUtil
                                .pushScreen(Core.getInstance().getCoreSetup().getAppContext(),
                                        "loginsuccessScreen", "USER" + userDetail.userId);
                        userDetailHashmap.put(getLoggedInUrl, userDetail);
                        FileUtility.addUserDetail(Core.getInstance().getCoreSetup().getAppContext(), userDetailHashmap);
                    }
                    // Also dismisses the loader left open by callLogin.
                    getUpdatedPrice(magazineDetailObj);
                }
            });
        } else {
            if (myLoader != null) {
                myLoader.dismiss();
            }

            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title),
                    getString(R.string.no_internet_message));
        }
    }

    /**
     * Ignores the tag and magazine and downloads this dialog's magazine, as a fresh download or an
     * update depending on isUpdate.
     */
    @Override
    public void onAlertClicked(String tag, Object magazine, boolean isUpdate) {
        Log.e("EELCO-AKLERT", "alertclicked");
        startDownload(isUpdate);
    }

    // Called when an in-app purchase completes
    @Override
    public void onPurchaseFinished(Object magazine, SubscriptionDto purchaseReceipt, int result, String action, String signedRequest) {
        downloadBtn.setClickable(true);
        Log.e("EELCO-purcdhasefinished", "result: " + result);
        switch (result) {
            case 0:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title)
                        , getString(R.string.purchase_success_message), magazine, this);
                break;
            case 1:
                Log.e("MagazineDetailDialog", "onPurchaseFinished: ");
                CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title),
                        getString(R.string.try_again_message));
                break;
            case 7:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title)
                        , getString(R.string.already_owned), magazine, this);
                break;
        }
    }

    @Override
    public void onPause() {
        // Matches the registration in onResume; every pause unregisters the receiver registered by
        // the preceding resume.
        getActivity().unregisterReceiver(networkChangeReceiver);
        super.onPause();
    }


    public interface OnMagazineDetailDialogDismiss {
        void onMagazineDetailDialogDismiss(boolean isDismiss);
    }

    /**
     * The listener is null when the fragment was re-created through the no-argument constructor,
     * so nothing is notified then.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (magazineDetailDialogDismissListner != null) {
            magazineDetailDialogDismissListner.onMagazineDetailDialogDismiss(true);
        }

    }

    @Override
    public void onMagazineContentDownloadingProgress(int progress) {

    }

    /**
     * OK with a list handles those purchases; already-owned re-queries in-app purchases
     * asynchronously and handles any found; cancel and other codes only show toasts.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        Log.d("billing", "onPurchasesUpdated: MagazineDetailDialogFragment ");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            handleSinglePurchases(getActivity(), list, CoreKIWIActivity.billingClient, magazineDetailObj.storeKitIdentifier);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.d("billing", "onPurchasesUpdated:ITEM_ALREADY_OWNED ...........");
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            CoreKIWIActivity.billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    // An empty purchase list leaves the screen unchanged.
                    if (list.size() > 0) {
                        Log.d("billing", "onQueryPurchasesResponse: alreadyPurchases:: " + list.size());
                        handleSinglePurchases(getActivity(), list, CoreKIWIActivity.billingClient, magazineDetailObj.storeKitIdentifier);
                    }
                }
            });
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(FacebookSdk.getApplicationContext(), "Purchase Canceled", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(FacebookSdk.getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Matches each purchase's first product id against storeKitIdentifier, so purchases of other
     * products are skipped; purchased items are acknowledged first if needed, and pending or
     * unspecified ones only show toasts.
     */
    void handleSinglePurchases(Activity context, List<Purchase> purchases, BillingClient billingClient, String storeKitIdentifier) {
        Log.d("billing", "handleSinglePurchases: ");
        for (Purchase purchase : purchases) {
            if (storeKitIdentifier.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // Play Billing requires purchases to be acknowledged; the success alert
                    // appears only after the acknowledgement returns OK.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // The acknowledgement callback is not guaranteed to run on the
                                // main thread, so the alert is posted to the UI thread.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title)
                                                , getString(R.string.purchase_success_message), magazineDetailObj, MagazineDetailDialogFragment.this);
                                    }
                                });
                                Toast.makeText(FacebookSdk.getApplicationContext(), "Item Purchased", Toast.LENGTH_SHORT).show();
                            } else {
                                Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                            }
                        }
                    });
                } else {
                    // An already acknowledged purchase shows the already-owned alert, which also
                    // leads to a download through onAlertClicked.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title)
                                    , getString(R.string.already_owned), magazineDetailObj, MagazineDetailDialogFragment.this);
                        }
                    });
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Item Already Owned..", Toast.LENGTH_SHORT).show();
                }
            } else if (storeKitIdentifier.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Toast.makeText(FacebookSdk.getApplicationContext(), "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
            } else if (storeKitIdentifier.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Toast.makeText(FacebookSdk.getApplicationContext(), "Purchase Status Unknown", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Completes a download that onClick paused for the storage choice.
     */
    @Override
    public void onStorageAlertClicked(boolean switchStorage) {

        Log.d("mytag", "onStorageAlertClicked: switchStorage2:" + switchStorage);
        if (switchStorage) { //use sdCard, change value and continue with the download
            // With the SD card chosen, hasSpace true lets the repeated click skip all storage
            // checks.
            CoreConstant.useSDCard = true;
            hasSpace = true;
            okToContinue = true;
            // Re-enters onClick with the label still on download; with hasSpace set it moves on to
            // the login gate and startDownload.
            downloadBtn.performClick();

        } else { //dont use sdCard hence internal memory, there is no space so do nothing
            // Declining the SD card leaves the download unstarted; the next click repeats the
            // storage checks, since hasSpace stays false.
            okToContinue = false;

        }
    }
}
