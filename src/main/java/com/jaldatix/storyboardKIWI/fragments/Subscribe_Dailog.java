/*
 * Full-screen dialog fragment that shows the user's account details (login email, last login, app
 * version code and device), lists subscription offers loaded from the server, and runs a Google
 * Play Billing purchase for the offer the user picks. onCreateView reads the argument flags,
 * initview binds views and sets their visibility from those flags, getUserDetail fills in the
 * account text, and set_personal_offer and getActiveSubscriptions start loads whose callbacks
 * build one row per offer and the active-subscription text. A row's button calls checkPurchases,
 * which builds the shared CoreKIWIActivity.billingClient with this fragment as its purchase
 * listener. Play then reports to onPurchasesUpdated, and handleSingleSubscription acknowledges the
 * matching purchase and shows an alert that has this fragment as its
 * OnSubscribeAlertClickListener. onSubscribeAlertClicked sends the order id and token to the
 * server, and onMagazineSubscribed rebuilds the rows.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.ActiveSubscriptionDTO;
import com.ee.jaldatix.core.dto.payment.BillingHelper;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.ServiceAndSettingActivity;
import com.jaldatix.storyboardKIWI.SettingServicesDetailActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;

/**
 * Implements every callback interface it needs, so server loads, billing setup, purchase updates
 * and alert clicks all come back to this one instance and share its fields.
 */
public class Subscribe_Dailog extends DialogFragment implements View.OnClickListener, Subscription.OnSubscriptionLoadedListener, Subscription.OnActiveSubscriptionLoadedListener, OnPurchaseFinishListener,
        OnSubscribeAlertClickListener, Subscription.OnMagazineSubscribeListener, PurchasesUpdatedListener {
    /**
     * Status codes switched on in onPurchaseFinished; they have the same values as Play Billing's
     * OK, USER_CANCELED and ITEM_ALREADY_OWNED response codes.
     */
    public static final int MAGAZINE_PURCHASED = 0;
    public static final int ERROR_CANCELLED = 1;
    public static final int ERROR_ALREADY_OWNED = 7;
    /**
     * Set from the fragment arguments in onCreateView before initview runs, because initview's
     * visibility rules read them.
     */
    private boolean isNewSubscriptionUI;
    private boolean isFromAccountPersonalOffer;
    /**
     * Chooses the bottom-entry layout variant in initview; stays false when no arguments bundle is
     * given.
     */
    private boolean isFromSubscribeBottom;
    private View view;
    private TextView last_logged;
    private TextView version;
    private TextView device_info;
    private TextView x_close;
    private TextView login_username;
    private TextView tv_privacy;
    private TextView tv_active_sub;
    private LinearLayout ll_login_subscription;
    private Dialog myLoader;
    private TextView tv_term_of_use;
    private RelativeLayout rl_subscribe_topbar;
    private TextView tv_active_subs_title;
    private Context context;
    private TextView tv_appInfo_subscription_text;
    private TextView tv_service_title;
    /**
     * Turns on the asset font overrides in initview; fontsList[0] is the regular face, and
     * fontsList[1], when present, is the bold face.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    LinearLayout ll_extra_abonnement_claim;
    TextView tv_sub_text1;
    TextView tv_sub_text2;
    TextView tv_sub_text3;
    LinearLayout ll_active_sub;
    LinearLayout ll_sub_topbar;
    LinearLayout ll_sub_topbar_bottom_new;
    ImageButton ib_back_sub;
    ImageButton ib_back_sub_bottom_new;
    Button btn_claim;
    LinearLayout ll_sub_bottom_title;
    private LinearLayout tv_sub_3_layout;
    //in app
    SubscriptionDto subscriptionDto;
    /**
     * Created in onCreateView and used by checkPurchases to start the purchase flow for a product
     * key once the billing connection is ready.
     */
    BillingHelper billingHelper;

    private OnPurchaseFinishListener purchaseListener;
    private SubscriptionDto magazineSubscription;
    private MagazineDetailDto purchaseMagazineDTO;

    /**
     * Last offer list from the server, kept so reloadSubsription can rebuild the rows without a
     * new request; it is null until the first load.
     */
    private List<SubscriptionDto> subscriptions_list;
    /**
     * Notified when the view is destroyed; assigned only when the host is not one of the two
     * settings activities, and the cast requires every other host to implement
     * Subscribe_dialog_listner.
     */
    private Subscribe_dialog_listner mListener;
    /**
     * Active subscriptions from the last onActiveSubscriptionLoaded call; each entry's
     * subscription title is appended to active_subscriptions.
     */
    private List<ActiveSubscriptionDTO> active_subscriptions_list;
    public Subscribe_Dailog() {
        // Required empty public constructor
    }
    private final int RC_REQUEST = 10001;
    private boolean back = false;
    /**
     * Text shown in tv_active_sub, built by two callbacks. onSubscriptionLoaded resets it and
     * appends in-use offers, and onActiveSubscriptionLoaded appends without resetting, so the
     * final text depends on which arrives last. For example, if active titles A and B load first,
     * the text is "A\n\nB\n\n", and a later offer load replaces it with only the in-use offers.
     */
    private String active_subscriptions = "";
    /**
     * Set to the chosen offer's inAppKey once the billing connection succeeds.
     */
    String PRODUCT_ID = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is created, for the full-screen style to take
        // effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("mytag", "onDestroyView: ");

        // Reports the close to the host with true; mListener is null for the settings hosts, so
        // they are skipped here.
        if (mListener != null) {
            mListener.OnSubscibeCloseDialog(true);
        }
        // The settings activities get no mListener, so closing the dialog finishes them.
        if (getActivity() instanceof ServiceAndSettingActivity || getActivity() instanceof SettingServicesDetailActivity) {
            getActivity().finish();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_subscribe_dialog, container, false);

        try {
            // The view must be focusable and hold focus for the key listener below to receive the
            // BACK key.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Consumes BACK by removing this fragment through a transaction; any other key
                    // falls through with false.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        remove_fragment_back();
                        return true;
                    }
                    return false;
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Set again here even though onAttach already stored the attached context; both
        // assignments refer to the host activity.
        context = getActivity();
        if (getActivity() instanceof ServiceAndSettingActivity || getActivity() instanceof SettingServicesDetailActivity) {
        } else {
            // Throws ClassCastException if a host other than the two settings activities does not
            // implement Subscribe_dialog_listner.
            mListener = (Subscribe_dialog_listner) getActivity();
        }
        // Each flag defaults to false when it is absent. With no bundle at all, only
        // isNewSubscriptionUI is assigned, and the other two keep their field default of false.
        Bundle args = getArguments();
        if(args != null) {
            if(args.containsKey("isNewSubscriptionUI")){
                isNewSubscriptionUI = args.getBoolean("isNewSubscriptionUI", false);
            }else{
                isNewSubscriptionUI = false;
            }

            if(args.containsKey("isFromSubscribeBottom"))
                isFromSubscribeBottom = args.getBoolean("isFromSubscribeBottom", false);
            else
                isFromSubscribeBottom = false;

            if(args.containsKey("isFromAccountPersonalOffer")){
                isFromAccountPersonalOffer = args.getBoolean("isFromAccountPersonalOffer", false);
            }else{
                isFromAccountPersonalOffer = false;
            }

        }else {
            isNewSubscriptionUI = false;
        }
        Log.d("mytag", "initview: isNewSubscriptionUI::"+isNewSubscriptionUI);
        Log.d("mytag", "initview: isFromAccountPersonalOffer::"+isFromAccountPersonalOffer);

        // Must come after the flags are read and before the version and device text are set,
        // because those lines use fields that initview binds.
        initview();

        try {
            // Shows the integer versionCode; if the package lookup fails, the version field keeps
            // its layout text.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int version_code = pInfo.versionCode;
            version.setText(String.valueOf(version_code));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        device_info.setText(manufacturer + " " + model);
        //inApp
        billingHelper= new BillingHelper();


        // These three views share the fragment's onClick, which tells them apart by id.
        x_close.setOnClickListener(this);
        tv_privacy.setOnClickListener(this);
        tv_term_of_use.setOnClickListener(this);


        // Shows a progress dialog that stays up until the user-detail callback returns or the
        // device turns out to be offline.
        getUserDetail();

        // The personal-offer entry loads only the offers; the new UI also loads active
        // subscriptions; otherwise nothing is loaded and the subscription list stays empty.
        if(isFromAccountPersonalOffer) {
            set_personal_offer();
        }else if(isNewSubscriptionUI){
            set_personal_offer();
            getActiveSubscriptions();
        }
        return view;
    }

    //LOAD SUBSCRIPTIONS
    private void set_personal_offer() {
        // When offline this does nothing, with no message, so the list stays as it was.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            String subscriptionUrl = CoreApiConstants.getSubscriptionUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(getActivity()));
            Log.d("mytag", "Subscribe URL: "+subscriptionUrl);
            Log.d("billing", "set_personal_offer: "+subscriptionUrl);
            // The result arrives at onSubscriptionLoaded on this fragment.
            Subscription.startLoadingSubscriptions(subscriptionUrl, this);

        }
    }

    private void getActiveSubscriptions() {
        // The result arrives at onActiveSubscriptionLoaded; when offline nothing is requested.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            Log.d("mytag", "getActiveSubscriptions: ");

            String activeSubscriptionUrl = CoreApiConstants.getActiveSubscriptionUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(getActivity()));
            Log.d("mytag", "getActiveSubscriptions URL: "+activeSubscriptionUrl);
            Subscription.startLoadingActiveSubscriptions(activeSubscriptionUrl, this);

        }
    }

    //GET LOGIN DETAILS
    private void getUserDetail() {
        // The loader is shown before the connectivity check, so the offline branch below dismisses
        // it right away.
        myLoader = CommonUtility.getProgressDialog(getActivity());
        myLoader.setCanceledOnTouchOutside(true);
        myLoader.show();
        if (InternetUtility.isInternetAvailable(getActivity())) {
            final String getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(getActivity()));
            Subscription.startLoadingUserDetail(getLoggedInUrl, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(final UserDetailDto userDetailDto) {
                    // The load can finish after the fragment has been removed; the early return
                    // keeps getActivity and getResources from being used while detached, but the
                    // loader then stays up.
                    if (!isAdded()) {
                        return;
                    }
                    // User details are cached in a file-backed map keyed by the logged-in URL,
                    // which is built from the store key and device id. A missing map is started
                    // fresh, and the new entry replaces any earlier one for the same URL.
                    HashMap<String, UserDetailDto> userHashmap = FileUtility.getUserDetailHashmap(getActivity());
                    if (userHashmap == null) {
                        userHashmap = new HashMap<String, UserDetailDto>();
                    }
                    if (userDetailDto != null) {
                        SharedPreferenceManager.storeUserID(getActivity(), userDetailDto.userId);
                        userHashmap.put(getLoggedInUrl, userDetailDto);
                        FileUtility.addUserDetail(getActivity(), userHashmap);
                        // The username line is set only when an email is present; last_logged is
                        // filled for any non-null result.
                        if (userDetailDto.email != null) {
                            login_username.setText(getResources().getString(R.string.logged_user, userDetailDto.email));
                        }
                        last_logged.setText(SharedPreferenceManager.getlast_logged(getActivity()));
                    }
                    // Dismissed whether or not a user came back, so a null result still clears the
                    // loader.
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                }
            });
        } else {
            if (myLoader != null) {
                myLoader.dismiss();
            }
        }
    }

    /**
     * Binds every view, then applies visibility rules in blocks where a later block overrides an
     * earlier one. For example, with new UI and bottom entry on and personal offer off,
     * ll_sub_topbar ends GONE, ll_active_sub ends VISIBLE and vertical, and the bottom bar with
     * its back button is shown.
     */
    private void initview() {
        last_logged = (TextView) view.findViewById(R.id.last_logged);
        version = (TextView) view.findViewById(R.id.version);
        device_info = (TextView) view.findViewById(R.id.device_info);
        x_close = (TextView) view.findViewById(R.id.x_close);
        login_username = (TextView) view.findViewById(R.id.login_username);
        tv_privacy = (TextView) view.findViewById(R.id.tv_privacy);
        tv_active_sub = (TextView) view.findViewById(R.id.tv_active_sub);
        tv_active_subs_title = (TextView) view.findViewById(R.id.tv_active_subs_title);
        tv_appInfo_subscription_text = (TextView) view.findViewById(R.id.tv_appInfo_subscription_text);
        tv_service_title = (TextView) view.findViewById(R.id.tv_service_title);
        tv_term_of_use = (TextView) view.findViewById(R.id.tv_term_of_use);
        ll_login_subscription = (LinearLayout) view.findViewById(R.id.ll_login_subscription);
        rl_subscribe_topbar = (RelativeLayout) view.findViewById(R.id.rl_subscribe_topbar);
        ib_back_sub = (ImageButton) view.findViewById(R.id.ib_back_sub);
        ib_back_sub_bottom_new = (ImageButton) view.findViewById(R.id.ib_back_sub_bottom_new);
        ll_sub_topbar = (LinearLayout) view.findViewById(R.id.ll_sub_topbar);
        ll_sub_topbar_bottom_new  = (LinearLayout) view.findViewById(R.id.ll_sub_topbar_bottom_new);
        ll_active_sub = (LinearLayout) view.findViewById(R.id.ll_active_sub);
        ll_extra_abonnement_claim = (LinearLayout) view.findViewById(R.id.ll_extra_abonnement_claim);
        btn_claim = (Button) view.findViewById(R.id.btn_claim);
        ll_sub_bottom_title = (LinearLayout) view.findViewById(R.id.ll_sub_bottom_title);
        tv_sub_text1 = (TextView) view.findViewById(R.id.tv_sub_text1);
        tv_sub_text2 = (TextView) view.findViewById(R.id.tv_sub_text2);
        tv_sub_text3 = (TextView) view.findViewById(R.id.tv_sub_text3);
        tv_sub_3_layout = (LinearLayout)view.findViewById(R.id.tv_sub_3_layout);

        // Checked again inside the bottom-entry block, because that block can make the title
        // visible again.
        if(KIWIConstants.HideSubscriberAdvantages)
            ll_sub_bottom_title.setVisibility(View.GONE);

        // Both back buttons remove the fragment; the back-stack count is only logged.
        ib_back_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
                Log.d("mytag", "onClick: " + count);
                remove_fragment_back();
            }
        });
        ib_back_sub_bottom_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
                Log.d("mytag", "onClick: " + count);
                remove_fragment_back();
            }
        });

        if(KIWIConstants.hideSubscribeText3){
            tv_sub_3_layout.setVisibility(View.GONE);
        }

        // textBold below reads index 1, or index 0 when the list holds one entry.
        if (fontChangeManual && fontsList.length > 0) {
            textRegular(last_logged);
            textRegular(version);
            textRegular(x_close);
            textRegular(login_username);
            textRegular(tv_privacy);
            textRegular(tv_active_sub);
            textRegular(tv_active_subs_title);
            textRegular(tv_appInfo_subscription_text);
            textRegular(tv_term_of_use);
            textBold(tv_sub_text1);
            textBold(tv_sub_text2);
            textBold(tv_sub_text3);
            textBold(tv_service_title);
        }

     // Base layout: the new UI swaps the old top bar for ll_sub_topbar, while the old UI also
     // hides the active list and the bottom title.
     if(isNewSubscriptionUI){
         rl_subscribe_topbar.setVisibility(View.GONE);
         ll_sub_topbar.setVisibility(View.VISIBLE);
     }else {
         rl_subscribe_topbar.setVisibility(View.VISIBLE);
         ll_active_sub.setVisibility(View.GONE);
         ll_sub_bottom_title.setVisibility(View.GONE);
         ll_sub_topbar.setVisibility(View.GONE);
     }

     // Bottom-entry variant stacks the active list vertically, hides the claim block and the plain
     // active text, and uses the title string; with the new UI it shows the bottom bar with its
     // own back button.
     if(isFromSubscribeBottom){
         ll_active_sub.setOrientation(LinearLayout.VERTICAL);
         ll_extra_abonnement_claim.setVisibility(View.GONE);
         tv_active_subs_title.setText(getResources().getString(R.string.active_subs_title));
         tv_active_sub.setVisibility(View.GONE);
         ll_sub_topbar.setVisibility(View.GONE);
         if(isNewSubscriptionUI){
             ll_sub_topbar.setVisibility(View.GONE);
             ll_sub_topbar_bottom_new.setVisibility(View.VISIBLE);
             ib_back_sub_bottom_new.setVisibility(View.VISIBLE);
             ll_sub_bottom_title.setVisibility(View.VISIBLE);
             if(KIWIConstants.HideSubscriberAdvantages)
                 ll_sub_bottom_title.setVisibility(View.GONE);

         }
     }

     // INVISIBLE keeps the back button's space in the layout.
     if(isFromAccountPersonalOffer) {
         ll_sub_topbar.setVisibility(View.GONE);
         ll_active_sub.setVisibility(View.GONE);
         ll_sub_bottom_title.setVisibility(View.GONE);
         ll_extra_abonnement_claim.setVisibility(View.GONE);
         ib_back_sub.setVisibility(View.INVISIBLE);
     }else {
         ll_sub_topbar.setVisibility(View.VISIBLE);
         if (isFromSubscribeBottom) {
             ll_sub_topbar.setVisibility(View.GONE);
         }
         ll_active_sub.setVisibility(View.VISIBLE);
         ll_extra_abonnement_claim.setVisibility(View.VISIBLE);
         // Tablets get no top back button; phones get one.
         if (CommonUtility.isTablet(getActivity())) {
             ib_back_sub.setVisibility(View.GONE);
         } else {
             ib_back_sub.setVisibility(View.VISIBLE);
         }
     }

        // Overrides every earlier claim visibility. The app-info text set here is then overridden
        // again by showAppInfoSubscriptions, so with the claim on and app info off, the claim
        // shows and the text is hidden.
        if(KIWIConstants.SubscriptionClaimShow){
            ll_extra_abonnement_claim.setVisibility(View.VISIBLE);
            tv_appInfo_subscription_text.setVisibility(View.VISIBLE);
        }else{
            tv_appInfo_subscription_text.setVisibility(View.GONE);
            ll_extra_abonnement_claim.setVisibility(View.GONE);
        }

        if(KIWIConstants.showAppInfoSubscriptions){
            tv_appInfo_subscription_text.setVisibility(View.VISIBLE);
        }else{
            tv_appInfo_subscription_text.setVisibility(View.GONE);
        }

        // URL is the base alone when the user-id parameter is empty, and otherwise base +
        // parameter + stored user id; for example, base B, parameter K and id 42 give BK42. A base
        // starting with "extern" opens in the browser; any other opens in WebActivity.
        btn_claim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CoreConstant.Additional_subscription_userid.equals("")) {
                    if (CoreConstant.Additional_subscription.startsWith("extern")) {
                        CommonUtility.openURLINBrowser(getActivity(), CoreConstant.Additional_subscription + "");
                    } else {
                        webview_call("webview", CoreConstant.Additional_subscription + "");
                    }
                } else {
                    if (CoreConstant.Additional_subscription.startsWith("extern")) {
                        CommonUtility.openURLINBrowser(getActivity(), CoreConstant.Additional_subscription + CoreConstant.Additional_subscription_userid +
                                SharedPreferenceManager.getUserID(getActivity().getApplicationContext()));
                    } else {
                        webview_call("webview", CoreConstant.Additional_subscription + CoreConstant.Additional_subscription_userid +
                                SharedPreferenceManager.getUserID(getActivity().getApplicationContext()));
                    }
                }
            }
        });
    }

    /**
     * Dispatches the close, privacy and terms views by id; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.x_close) {
            remove_fragment_back();
        } else if (id == R.id.tv_privacy) {
            // Same rule as the claim button: an "extern" prefix means the external browser, and
            // anything else means the in-app WebActivity.
            if (CoreConstant.Privacy_url.startsWith("extern")) {
                CommonUtility.openURLINBrowser(getActivity(), CoreConstant.Privacy_url);
            } else {
                webview_call("webview", CoreConstant.Privacy_url);
            }
        } else if (id == R.id.tv_term_of_use) {
            if (CoreConstant.Term_and_condition_url.startsWith("extern")) {
                CommonUtility.openURLINBrowser(getActivity(), CoreConstant.Term_and_condition_url);
            } else {
                webview_call("webview", CoreConstant.Term_and_condition_url);

            }
        }
    }

    /**
     * Removing the fragment destroys its view, which runs onDestroyView and so notifies mListener
     * or finishes a settings host. It requires an attached activity, and the commit runs
     * asynchronously.
     */
    private void remove_fragment_back() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(Subscribe_Dailog.this).commit();

    }

    /**
     * Colors are resolved to ints here, so WebActivity receives plain values; loadWebUrl is passed
     * through as the mode string.
     */
    private void webview_call(String loadWebUrl, String url) {
        Intent intent_web = new Intent(context, WebActivity.class);
        intent_web.putExtra("loadWebUrl", loadWebUrl);
        intent_web.putExtra("url", url);
        intent_web.putExtra("color", context.getResources().getColor(R.color.webview_bg_color));
        intent_web.putExtra("textcolor", context.getResources().getColor(R.color.webview_text_color));
        startActivity(intent_web);
    }

    /**
     * Rebuilds rows from the cached list; if no list has loaded yet, onSubscriptionLoaded ignores
     * the null.
     */
    void reloadSubsription() {
        Log.d("billing", "reloadSubsription: ");
        onSubscriptionLoaded(subscriptions_list);
    }
    //got Subscription
    @Override
    public void onSubscriptionLoaded(List<SubscriptionDto> subscriptionDtos) {
        // A null list, or a fragment that is no longer added, leaves the UI untouched. Otherwise
        // every row is replaced, and any exception while clearing the old rows is swallowed.
        if (subscriptionDtos != null && isAdded()) {
            subscriptions_list = subscriptionDtos;
            try {
                ll_login_subscription.removeAllViews();
            }catch (Exception e){}
            Log.d("mytag", "onSubscriptionLoaded: SIZE:"+subscriptionDtos.size());
            Log.d("mytag", "onSubscriptionLoaded: isNewSubscriptionUI:"+isNewSubscriptionUI);
            // Reset before the loop so each rebuild lists only the current in-use offers and does
            // not duplicate titles.
            active_subscriptions = "";
            for (int i = 0; i < subscriptionDtos.size(); i++) {

                // One global switch picks the row layout for all offers; only the
                // without-description layout adds in-use titles to active_subscriptions.
                if (KIWIConstants.showDescriptionWithNewSubscriptionUI) {
                    SubsciptionUIwithDescription(subscriptionDtos.get(i), i);
                } else {
                    SubsciptionUIwithoutDescription(subscriptionDtos.get(i), i);
                }

            }

            tv_active_sub.setText(active_subscriptions);
            Log.d("mytag", "onSubscriptionLoaded:active_subscriptions: "+active_subscriptions+" Subscriptions::"+subscriptionDtos.size());

            // The section is hidden whenever the core flag disables it, even if rows were added.
            if (!CoreConstant.LoginScreen_Showsection_subscriptions) {
                ll_login_subscription.setVisibility(View.GONE);
            } else {
                ll_login_subscription.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onActiveSubscriptionLoaded(List<ActiveSubscriptionDTO> active_subscriptions_list) {

        // Logs the list object itself, which may be null.
        Log.d("mytag", "onActiveSubscriptionLoaded: SIZE:"+active_subscriptions_list);
        if (active_subscriptions_list != null) {
            // The parameter shadows the field, so this. is needed to store it.
            this.active_subscriptions_list = active_subscriptions_list;
            Log.d("mytag", "onActiveSubscriptionLoaded: SIZE:"+active_subscriptions_list.size());
            for (int i = 0; i < this.active_subscriptions_list.size(); i++) {

                // Appends to the current text without resetting it, so titles A and B give
                // "A\n\nB\n\n" added after whatever was already there.
                active_subscriptions = active_subscriptions +
                        this.active_subscriptions_list.get(i).subscription.subscriptionTitle +"\n"+"\n";
                Log.d("mytag", "onActiveSubscriptionLoaded: active_subscriptions: "+active_subscriptions);
            }

            tv_active_sub.setText(active_subscriptions);
            Log.d("mytag", "onActiveSubscriptionLoaded: active_subscriptions: "+active_subscriptions+" Subscriptions::"+active_subscriptions_list.size());

            if (!CoreConstant.LoginScreen_Showsection_subscriptions) {
                ll_login_subscription.setVisibility(View.GONE);
            } else {
                ll_login_subscription.setVisibility(View.VISIBLE);
            }

        }


    }

    /**
     * Inflates one compact row and appends it to ll_login_subscription in list order; idx is the
     * offer's position in the loaded list.
     */
    private void SubsciptionUIwithoutDescription(final SubscriptionDto subscriptionObj, final int idx) {
        Log.d("mytag", "SubsciptionUIwithoutDescription: ");
        View subScriptionView = LayoutInflater.from(getActivity())
                .inflate(R.layout.subscrption_row_layout_new, null);
        TextView tv_subscription_title = (TextView) subScriptionView.findViewById(R.id.tv_subscription_title);
        TextView tv_subscription_period = (TextView) subScriptionView.findViewById(R.id.tv_subscription_period);
        Button btnSubscription = (Button) subScriptionView.findViewById(R.id.btn_subscription);

        // The price is shown through String.valueOf(float), so 4.99f shows as 4.99 and 5f shows as
        // 5.0, after the buy label and currency sign.
        final float price = subscriptionObj.price;
        String periodSub = getSubscriptionPeriod(subscriptionObj.dateType, subscriptionObj.length);
        String buyTXT = getResources().getString(R.string.buy) + " " + getResources().getString(R.string.currency_sign) + " " + String.valueOf(price);

        tv_subscription_title.setText(subscriptionObj.subscriptionTitle);
        tv_subscription_period.setText(periodSub);

        // An in-use offer shows the active label and color, and its title is added to the active
        // text; any other offer shows the buy text.
        if (subscriptionObj.isInUse) {
            btnSubscription.setText(getResources().getString(R.string.actief));
            btnSubscription.setBackgroundColor(getResources().getColor(R.color.sub_active_color));
            active_subscriptions = active_subscriptions + subscriptionObj.subscriptionTitle +"\n"+"\n";
            Log.d("mytag", "SubsciptionUIwithoutDescription: active_subscriptions: "+active_subscriptions);
        } else {
            btnSubscription.setText(buyTXT);
        }
        // The index is stored in the tag but the click uses the captured subscriptionObj and idx.
        btnSubscription.setTag(idx);

        btnSubscription.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = (int) v.getTag();
                Log.e("subscription", "id ==" + subscriptionObj.subscriptionId);
                Log.d("mytag", "btn_subscription onClick: ");

                // An offer not in use starts billing; an active one only shows an alert.
                if (subscriptionObj.isInUse == false) {
                    checkPurchases(subscriptionObj, idx);
                } else {
                    CommonUtility.showAlert(getContext(), getString(R.string.actief_alert_title),
                            getString(R.string.actief_alert_msg));
                }

            }
        });

        ll_login_subscription.addView(subScriptionView);
    }

    //For Subscription: 0 = days, 1 = weeks, 2 = months, 3 = years
    private String getSubscriptionPeriod(int sub_type, int sub_length) {
        String dateDuration = "";
        switch (sub_type) {
            case 0:
                dateDuration = getResources().getString(R.string.days);
                break;
            case 1:
                dateDuration = getResources().getString(R.string.weeks);
                break;
            case 2:
                dateDuration = getResources().getString(R.string.month);
                break;
            case 3:
                dateDuration = getResources().getString(R.string.year);
                break;
        }
        return sub_length + " " + dateDuration;
    }
    /**
     * Row with a scrollable description and the price in the title; unlike the compact row it adds
     * nothing to active_subscriptions.
     */
    private void SubsciptionUIwithDescription(final SubscriptionDto subscriptionObj, final int idx) {

        Log.d("mytag", "SubsciptionUIwithDescription: ");
        View subScriptionView = LayoutInflater.from(getActivity())
                .inflate(R.layout.custom_subscription_layout, null);
        TextView tv_sub_title = subScriptionView.findViewById(R.id.tv_sub_title);
        TextView tv_subscription_text = subScriptionView.findViewById(R.id.tv_subscription_text);
        Button btn_login_subscription = subScriptionView.findViewById(R.id.btn_login_subscription);

        final float price = subscriptionObj.price;

        Log.d("mytag", "SubsciptionUIwithDescription: price:: "+price);

        // Lets a long description scroll inside its TextView instead of stretching the row.
        tv_subscription_text.setMovementMethod(new ScrollingMovementMethod());

        if (subscriptionObj.isInUse) {
            btn_login_subscription.setText(getResources().getString(R.string.actief));
            btn_login_subscription.setBackgroundColor(getResources().getColor(R.color.sub_active_color));
        } else {
            btn_login_subscription.setText(getResources().getString(R.string.buy));
        }

        // A zero price shows " (0.00)". Any other price is wrapped in the bracket strings, so 2.5f
        // gives the title, a space, the left bracket, the currency sign, " 2.5" and the right
        // bracket.
        if (price == 0.0f) {
            tv_sub_title.setText(subscriptionObj.subscriptionTitle + " (0.00)" );
        } else {
            tv_sub_title.setText(subscriptionObj.subscriptionTitle + " " + getResources().getString(R.string.sub_title_bow_left) + getActivity().getString(R.string.currency_sign) + " " + price + getResources().getString(R.string.sub_title_bow_right));
        }

        Log.d("mytag", "SubsciptionUIwithDescription: description:: "+subscriptionObj.description);

        tv_subscription_text.setText(subscriptionObj.description);
        btn_login_subscription.setTag(idx);
        btn_login_subscription.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = (int) v.getTag();
                Log.e("subscription", "id ==" + subscriptionObj.subscriptionId);
                if (subscriptionObj.isInUse == false) {
                    checkPurchases(subscriptionObj, idx);
                } else {
                    CommonUtility.showAlert(getContext(), getString(R.string.actief_alert_title),
                            getString(R.string.actief_alert_msg));
                }

            }
        });
        ll_login_subscription.addView(subScriptionView);
    }

    /**
     * Acts only when both the order id and the receipt are present. The option id is the first
     * option's id when options exist, or otherwise the subscription id, and it goes into the
     * subscribe URL.
     */
    @Override
    public void onSubscribeAlertClicked(SubscriptionDto subDto, String orderid, String receipt) {
        Log.d("billing", "onSubscribeAlertClicked: ");
        if (orderid != null && receipt != null) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                Long optionId = 0L;
                if (subDto.options != null && subDto.options.size() > 0) {
                    optionId = Long.valueOf(subDto.options.get(0).id);
                } else {
                    optionId = Long.valueOf(subDto.subscriptionId);
                }

                String magazineSubscribeUrl = CoreApiConstants.getMagazineSubscribeUrl(getActivity(),
                        Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                        subDto.subscriptionId, optionId, orderid, receipt);
                Log.e("billing", "=====> " + magazineSubscribeUrl);
                // The server reply goes to onMagazineSubscribed; the offer reload started on the
                // next line runs alongside it and refreshes the rows again when it returns.
                Subscription.subscribeMagazine(magazineSubscribeUrl, this);
                set_personal_offer();
            } else {
                // Offline, nothing is sent and the user sees a no-internet alert.
                CommonUtility.showAlert(getActivity(), getActivity().getString(R.string.no_internet_title), getActivity().getString(R.string.no_internet_message));
            }
        }
    }


    @Override
    public void onMagazineSubscribed(LoginDto loginDto) {
        // Rebuilds from the cached list, so rows show the old in-use state until
        // set_personal_offer's reload arrives; the toast appears only for a non-null reply with a
        // true status.
        reloadSubsription();
        if (null != loginDto && loginDto.status) {
            CommonUtility.showToast(getActivity(), getResources().getString(R.string.magazine_is_subscribed));
        }
    }



    /**
     * Builds a new BillingClient on every tap and stores it in the static
     * CoreKIWIActivity.billingClient, which the purchase callbacks below also read. Setting this
     * fragment as the listener routes purchase results to onPurchasesUpdated. Pending purchases
     * are enabled for one-time products and prepaid plans.
     */
    public void checkPurchases(final SubscriptionDto subscriptionDto, final int idx) {
        Log.d("mytag", "checkPurchases: " + subscriptionDto.subscriptionTitle);

        CoreKIWIActivity.billingClient = BillingClient.newBuilder(requireActivity())
                .enablePendingPurchases(
                        PendingPurchasesParams.newBuilder().enableOneTimeProducts().enablePrepaidPlans().build())
                .setListener(this)
                .build();

        CoreKIWIActivity.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On success, the product key and the offer are stored before the flow starts, so
                // onPurchasesUpdated can match the returned purchase against this offer.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    PRODUCT_ID = subscriptionDto.inAppKey;
                    Subscribe_Dailog.this.subscriptionDto = subscriptionDto;
                    Log.d("billing", "onBillingSetupFinished: InAPPKey:: "+subscriptionDto.inAppKey);
                    billingHelper.initiateSubsctiptions(getActivity(), CoreKIWIActivity.billingClient,
                            String.valueOf(subscriptionDto.inAppKey));
                } else {
                    // On a setup failure, shows the error string plus the billing debug message,
                    // using the application context from FacebookSdk.
                    Toast.makeText(FacebookSdk.getApplicationContext(), getResources().getString(R.string.error) + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        Log.d("billing", "onPurchasesUpdated: Subscribe Dialog ");

        try {

            // On OK the purchases are matched against the stored offer. The return value replaces
            // subscriptionDto, and it is null when no PURCHASED item matches, for example when the
            // only purchase is pending.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                if(context != null && list != null){

                    this.subscriptionDto = handleSingleSubscription((Activity) context, list, subscriptionDto,
                            CoreKIWIActivity.billingClient);

                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // On already owned, queries the purchases of type INAPP and hands them to
                // handleSingleSubscription. It then shows an already-owned alert with the first
                // purchase's order id and token and a null offer.
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
                CoreKIWIActivity.billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, @NonNull List<Purchase> list) {
                        // An empty result shows nothing.
                        if (list.size() > 0) {
                            try {
                                Log.d("billing", "onQueryPurchasesResponse: alreadyPurchases:: " + list.size());
                                if (context != null) {
                                    handleSingleSubscription((Activity) context, list, subscriptionDto, CoreKIWIActivity.billingClient);
                                    CommonUtility.showAlert(context, context.getString(R.string.purchase_error_title),
                                            context.getString(R.string.already_owned), Subscribe_Dailog.this,
                                            null, list.get(0).getOrderId(), list.get(0).getPurchaseToken());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("billing", "onPurchasesUpdated: EXCC: " + e);
                            }
                        }
                    }
                });
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Cancelling only shows a toast; the dialog stays open.
                if (context != null)
                    Toast.makeText(context, context.getResources().getString(R.string.purchase_canceled), Toast.LENGTH_SHORT).show();
                Log.d("billing", "onPurchasesUpdated: Subscribe Dialog  Result Cancel..");
            } else {
                // Any other code shows the error string plus the debug message. The surrounding
                // catch handles only Resources.NotFoundException.
                if (context != null)
                    Toast.makeText(context, getResources().getString(R.string.error) + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();

                Log.d("billing", "onPurchasesUpdated: Error..!");
            }

        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
            Log.d("billing", "onPurchasesUpdated: EXC:: " + ex);

        }

    }

    @Override
    public void onPurchaseFinished(Object purchaseParams, SubscriptionDto subscriptionDto, int STATUS, String orderId, String receipt) {
        // Each status opens an alert that carries the offer, order id and receipt back to
        // onSubscribeAlertClicked; any other status does nothing.
        switch (STATUS) {
            case MAGAZINE_PURCHASED:
                CommonUtility.showAlert(getActivity(), getActivity().getString(R.string.purchase_success_title), getActivity().getString(R.string.purchase_success_message), this, subscriptionDto, orderId, receipt);
                break;
            case ERROR_CANCELLED:
                CommonUtility.showAlert(getActivity(), getActivity().getString(R.string.purchase_error_title), getActivity().getString(R.string.try_again_message), this, subscriptionDto, orderId, receipt);
                break;
            case ERROR_ALREADY_OWNED:
                CommonUtility.showAlert(getActivity(), getActivity().getString(R.string.purchase_error_title), getActivity().getString(R.string.already_owned), this, subscriptionDto, orderId, receipt);
                break;
        }
    }

    /**
     * Compares the offer's inAppKey with each purchase's first product id. At the first match in
     * PURCHASED state it returns the offer at once: an unacknowledged purchase is acknowledged
     * asynchronously, and an acknowledged one shows the already-owned alert. Pending and unknown
     * states show a toast and the loop continues. With no PURCHASED match it returns null.
     */
    public SubscriptionDto handleSingleSubscription(final Activity context, List<Purchase> purchases, SubscriptionDto subscriptionDto, BillingClient billingClient) {
        Log.d("billing", "handleSinglePurchases: ");
        String productIdKey;
        // With a null offer the key is the empty string, which is compared against each purchase's
        // first product id.
        if(subscriptionDto != null){
            productIdKey = subscriptionDto.inAppKey;
        }else {
            productIdKey = "";
        }

        Log.d("billing", "handleSingleSubscription: purchases:"+purchases);
        for (Purchase purchase : purchases) {
            if (productIdKey.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Play refunds purchases that stay unacknowledged, so a new purchase is
                // acknowledged before the success alert appears.
                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Not Ack ");
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                try {
                                    if (context != null) {
                                        // runOnUiThread makes sure the alert is built on the main
                                        // thread, whichever thread delivers the acknowledgement
                                        // response.
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The alert uses the order id and token of the
                                                // list's first purchase, not of the purchase that
                                                // matched.
                                                CommonUtility.showAlert(context, context.getString(R.string.purchase_success_title),
                                                        context.getString(R.string.purchase_success_message), Subscribe_Dailog.this, subscriptionDto,
                                                        purchases.get(0).getOrderId(), purchases.get(0).getPurchaseToken());
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("billing", "onAcknowledgePurchaseResponse: EXC:" + e);
                                }
                                Log.d("billing", "onAcknowledgePurchaseResponse: OK..");
                            } else {
                                Log.d("billing", "onAcknowledgePurchaseResponse: Not OK ");
                            }

                        }
                    });
                    // Returns as soon as the acknowledgement is requested, before its result is
                    // known.
                    return subscriptionDto;
                } else {
                    // Already acknowledged: shows a toast, then an already-owned alert on the UI
                    // thread.
                    if (context != null) {
                        Toast.makeText(context, context.getResources().getString(R.string.item_purchased), Toast.LENGTH_SHORT).show();
                        Log.d("billing", "handleSinglePurchases: ITEM SUBSCRIBED... ");

                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtility.showAlert(context, context.getString(R.string.purchase_error_title),
                                        context.getString(R.string.already_owned), Subscribe_Dailog.this,
                                        subscriptionDto, purchases.get(0).getOrderId(),
                                        purchases.get(0).getPurchaseToken());
                            }
                        });

                    }

                    return subscriptionDto;
                }


            } else if (productIdKey.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Toast.makeText(context, context.getResources().getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();
                Log.d("billing", "Purchase is Pending. Please complete Transaction.. ");
            } else if (productIdKey.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Toast.makeText(context, context.getResources().getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
                Log.d("billing", "Purchase Status Unknown ");
            }
        }
        return null;
    }

    //Font Change
    private void textRegular(TextView v) {
        v.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    private void textBold(TextView v) {
        // Uses the second font as bold, or falls back to the first when the list holds one entry.
        v.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList.length > 1 ? fontsList[1] : fontsList[0]));
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the context that the billing callbacks later cast to Activity and use for toasts
        // and alerts.
        this.context = context;
    }
    @Override
    public void onResume(){
        super.onResume();
        // Logged on every resume, so returning to the dialog records another screen view.
        recordScreenView();

    }
    private void recordScreenView() {
        // Sends a Firebase Analytics screen_view event with a fixed screen name and this class's
        // simple name, but only when screen recording is enabled.
        if(KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle params = new Bundle();
            params.putString("screen_name", "My Subscriptions Screen");
            params.putString("screen_class", getClass().getSimpleName());
            mFirebaseAnalytics.logEvent("screen_view", params);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
