/*
 * Drives the account screen, where the user logs in, manages a password, adds subscriptions and
 * redeems a member code. onCreateView picks a layout from a core flag, and initView hides sections
 * based on configuration flags and empty string resources. The fragment then asks the server
 * whether this device is logged in, or reads a stored flag when offline. A successful login stores
 * the credentials, fetches the user detail and caches it in a file-backed map keyed by the
 * logged-in URL, then lists one row per subscription title. The fields isUserLoggedIn, myLoader,
 * userNameStr and getLoggedInUrl carry state between these asynchronous callbacks and the click
 * handlers.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.payment.DeviceSubscriptionDto;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.Subscription.OnChangePasswordListener;
import com.ee.jaldatix.core.dto.payment.Subscription.OnDeviceSubscriptionLoadListener;
import com.ee.jaldatix.core.dto.payment.Subscription.OnForgetPasswordListener;
import com.ee.jaldatix.core.dto.payment.Subscription.OnLoggedInListener;
import com.ee.jaldatix.core.dto.payment.Subscription.OnMemberCodeSubscribeListener;
import com.ee.jaldatix.core.dto.payment.Subscription.OnUserDetailListener;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.RegisterActivity;
import com.jaldatix.storyboardKIWI.SubscriptionActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.HashMap;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * Every button click goes through the single onClick switch, because the fragment registers itself
 * as the click listener for each button in setListener.
 */
public class SubscribeFragment extends Fragment implements View.OnClickListener {
    /**
     * These views are bound in initView and used by the click handlers. The three password views
     * are filled from EditText widgets, and changePassword reads them as text.
     */
    private TextView loginTv, registerTv, subscribeViaiTunesTv, changePasswordTv, SubextraA, SubextraB, SubextraC,
            forgotPasswordTv, addSubscriptionTv, memberCodeTv, changeTv, continueTv, logoutTv, loggedInUsernameEt,
            currentPasswordEt, newPasswordEt, repeatNewPasswordEt;
    private TextView userNameEt, passwordEt;
    private EditText memberCodeEt;
    private LinearLayout subscriptionLl, credentialLl, changePasswordLl, urSubscriptionLl, ll_section_subscription_add;
    /**
     * Set only by callLogin, after trimming. changePassword reuses userNameStr and falls back to
     * the displayed email while it is still null, which happens when no login has run in this
     * fragment instance.
     */
    private String userNameStr, passwordStr;
    /**
     * Holds the current progress dialog, which both isLoggedIn and callLogin create anew. Each
     * callback dismisses whatever dialog the field holds when the callback runs.
     */
    private Dialog myLoader;
    /**
     * Set true by showLoggedIn. Set false by a negative status reply or by logout. While it is
     * true, callLogin does nothing.
     */
    private boolean isUserLoggedIn = false;
    /**
     * The container passed to onCreateView. setLoggedInUserDetail uses it only for layout
     * parameters when inflating subscription rows, without attaching them to it.
     */
    private ViewGroup parentView;
    private ScrollView mainScrollView;
    /**
     * The cache key for the user-detail map. showLoggedIn and getUserDetail compute it from the
     * main key and device id, and the detail callback stores under the value the field holds when
     * the callback runs.
     */
    private String getLoggedInUrl;

    private boolean loggedInLocally;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("mytag", "OnCreateView:: SubscribeFragment");

        View rootView;
        // A core flag selects between two layouts. Both layouts must contain every view id that
        // initView looks up.
        if (CoreConstant.isBaseSecondry) {
            rootView = inflater.inflate(R.layout.fragment_subscribe_base_secondry, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_subscribe, container, false);
        }

        // The container is kept so that subscription rows inflated later get correct layout
        // parameters.
        this.parentView = container;
        // This order matters: setListener and isLoggedIn both use the views bound here. When the
        // device is offline, isLoggedIn may call showLoggedIn synchronously, and that method
        // touches several views.
        initView(rootView);
        setListener();
        isLoggedIn();

        // The soft keyboard stays hidden on entry, even though the screen opens with text fields.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Google Tag Manager
        // ==================
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "subscribeScreen", "Account");

        return rootView;
    }

    /**
     * Binds every view, then hides whole sections by configuration. The three extra links are
     * hidden when their URL constant is empty, and footer texts are hidden when their string
     * resource is blank.
     */
    private void initView(View rootView) {
        loginTv = (TextView) rootView.findViewById(R.id.login_tv);
        registerTv = (TextView) rootView.findViewById(R.id.register_tv);
        subscribeViaiTunesTv = (TextView) rootView.findViewById(R.id.sub_via_itune_tv);
        SubextraA = (TextView) rootView.findViewById(R.id.extra_a);
        SubextraB = (TextView) rootView.findViewById(R.id.extra_b);
        SubextraC = (TextView) rootView.findViewById(R.id.extra_c);
        userNameEt = (TextView) rootView.findViewById(R.id.username_et);
        passwordEt = (TextView) rootView.findViewById(R.id.password_et);
        subscriptionLl = (LinearLayout) rootView.findViewById(R.id.subscription_title_ll);
        credentialLl = (LinearLayout) rootView.findViewById(R.id.credential_ll);
        urSubscriptionLl = (LinearLayout) rootView.findViewById(R.id.ur_subscription_ll);
        changePasswordTv = (TextView) rootView.findViewById(R.id.change_password_tv);
        changePasswordLl = (LinearLayout) rootView.findViewById(R.id.change_password_ll);
        changeTv = (TextView) rootView.findViewById(R.id.change_tv);
        currentPasswordEt = (EditText) rootView.findViewById(R.id.current_password_et);
        newPasswordEt = (EditText) rootView.findViewById(R.id.new_password_et);
        repeatNewPasswordEt = (EditText) rootView.findViewById(R.id.repeat_new_password_et);
        logoutTv = (TextView) rootView.findViewById(R.id.logout_tv);
        loggedInUsernameEt = (TextView) rootView.findViewById(R.id.loggedin_username_et);
        mainScrollView = (ScrollView) rootView.findViewById(R.id.main_scroll_view);
        forgotPasswordTv = (TextView) rootView.findViewById(R.id.forgot_password_tv);
        addSubscriptionTv = (TextView) rootView.findViewById(R.id.add_subscription_tv);
        memberCodeTv = (TextView) rootView.findViewById(R.id.member_code_tv);
        memberCodeEt = (EditText) rootView.findViewById(R.id.member_code_et);
        continueTv = (TextView) rootView.findViewById(R.id.continue_tv);

        // An empty URL for an extra article removes its link entirely. For example, if
        // ArticlesAPI_ExtraB_URL is "", the extra_b view becomes GONE and can no longer be tapped.
        if (CoreConstant.ArticlesAPI_ExtraA_URL.isEmpty()) {
            SubextraA.setVisibility(View.GONE);
        }
        if (CoreConstant.ArticlesAPI_ExtraB_URL.isEmpty()) {
            SubextraB.setVisibility(View.GONE);
        }
        if (CoreConstant.ArticlesAPI_ExtraC_URL.isEmpty()) {
            SubextraC.setVisibility(View.GONE);
        }

        LinearLayout ll_section_login = (LinearLayout) rootView.findViewById(R.id.ll_section_login);
        // Each section flag either hides or shows its container. Both branches are set, so the
        // visibility from the layout XML never decides it.
        if (!CoreConstant.LoginScreen_Showsection_showLogin) {
            ll_section_login.setVisibility(View.GONE);
        } else {
            ll_section_login.setVisibility(View.VISIBLE);
        }

        LinearLayout ll_section_subscriptions = (LinearLayout) rootView.findViewById(R.id.ll_section_subscriptions);
        if (!CoreConstant.LoginScreen_Showsection_subscriptions) {
            ll_section_subscriptions.setVisibility(View.GONE);
        } else {
            ll_section_subscriptions.setVisibility(View.VISIBLE);
        }

        LinearLayout ll_section_account_create = (LinearLayout) rootView.findViewById(R.id.ll_section_account_create);
        if (!CoreConstant.LoginScreen_Showsection_accountcreate) {
            ll_section_account_create.setVisibility(View.GONE);
        } else {
            ll_section_account_create.setVisibility(View.VISIBLE);
        }

        ll_section_subscription_add = (LinearLayout) rootView.findViewById(R.id.ll_section_subscription_add);
        if (!CoreConstant.LoginScreen_Showsection_addsubscription) {
            ll_section_subscription_add.setVisibility(View.GONE);
        } else {
            ll_section_subscription_add.setVisibility(View.VISIBLE);
        }

        // Only the button that opens the web page for changing the password is controlled here.
        // The inline change form under change_tv is not affected.
        if (!CoreConstant.LoginScreen_Showsection_accountfunctions_showpasswordbutton) {
            changePasswordTv.setVisibility(View.GONE);
        } else {
            changePasswordTv.setVisibility(View.VISIBLE);
        }

        LinearLayout ll_section_membercode = (LinearLayout) rootView.findViewById(R.id.ll_section_membercode);
        if (!CoreConstant.LoginScreen_Showsection_membercode) {
            ll_section_membercode.setVisibility(View.GONE);
        } else {
            ll_section_membercode.setVisibility(View.VISIBLE);
        }

        //-------------------------------------HIDDEN FOOTER BLOCKS ---------------------------------------------
        HideFooterBlocks(rootView, R.id.sub_via_itune_tv,R.string.appstore_subscription_view); // itune hidden block
        // Each call pairs a view id with the string resource that view displays. A build can drop
        // a block simply by making that string empty.
        HideFooterBlocks(rootView, R.id.tv_subscribe_footer_1_1,R.string.subscribe_footer_1_1); // member code
        HideFooterBlocks(rootView, R.id.tv_subscribe_header_1_2,R.string.subscribe_header_1_2); // header two
        HideFooterBlocks(rootView, R.id.tv_subscribe_footer_1_2,R.string.subscribe_footer_1_2); //  Footer two
        HideFooterBlocks(rootView, R.id.tv_subscribe_detail_extra_a_text,R.string.subscribe_detail_extra_a_text); // extra a
        HideFooterBlocks(rootView, R.id.tv_subscribe_detail_extra_b_text,R.string.subscribe_detail_extra_b_text); //extra b
        HideFooterBlocks(rootView, R.id.tv_subscribe_footer_3_0,R.string.subscribe_footer_3_0); // forget password
        HideFooterBlocks(rootView, R.id.tv_subscribe_footer_3_1,R.string.subscribe_footer_3_1); // create account
        HideFooterBlocks(rootView, R.id.tv_subscribe_footer_1_0,R.string.subscribe_footer_1_0); // login button

    }

    /**
     * Hides the view with UI_ID when the string resource String_Id resolves to an empty string.
     * For example, a blank subscribe_footer_3_0 makes the forgot-password footer text GONE. A view
     * is never set back to visible here.
     */
    private void HideFooterBlocks(View view , int UI_ID ,int String_Id ){
        //-------------------------------------HIDDEN FOOTER BLOCKS ---------------------------------------------
        if (getResources().getString(String_Id).isEmpty()) {
            view.findViewById(UI_ID).setVisibility(View.GONE);
        }
    }

    /**
     * memberCodeTv gets no listener, because it only shows a status label. The continue_tv button
     * drives the member-code flow instead.
     */
    private void setListener() {
        loginTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        SubextraA.setOnClickListener(this);
        SubextraB.setOnClickListener(this);
        SubextraC.setOnClickListener(this);
        subscribeViaiTunesTv.setOnClickListener(this);
        changePasswordTv.setOnClickListener(this);
        changeTv.setOnClickListener(this);
        logoutTv.setOnClickListener(this);
        forgotPasswordTv.setOnClickListener(this);
        addSubscriptionTv.setOnClickListener(this);
        continueTv.setOnClickListener(this);

    }

    /**
     * Asks the server whether this device is logged in. The loader can be dismissed by touching
     * outside it. When online, a reply with output "1" switches to the account panel, any other
     * output clears isUserLoggedIn, and a null reply changes nothing except dismissing the loader.
     */
    private void isLoggedIn() {

        myLoader = CommonUtility.getProgressDialog(getActivity());
        myLoader.setCanceledOnTouchOutside(true);
        myLoader.show();
        // The status URL is built from the main variable-store key and the device id, so login
        // state is tracked per device rather than per typed username.
        String isLoggedInUrl = CoreApiConstants.getIsLoggedinUrl(
                Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
        if (InternetUtility.isInternetAvailable(getActivity())) {
            OnLoggedInListener onLoggedInListener = new OnLoggedInListener() {

                @Override
                public void onLoggedIn(LoginDto loginDto) {
                    if (myLoader != null)
                        myLoader.dismiss();
                    if (loginDto != null) {
                        if (loginDto.output.equals("1")) {

                            showLoggedIn();

                        } else {
                            isUserLoggedIn = false;
                        }
                    }

                }
            };
            Subscription.isLoggedin(isLoggedInUrl, onLoggedInListener);
        } else {
            // When offline, the stored logged-in flag decides whether the account panel appears.
            // The no-internet alert is shown either way.
            if (SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext())) {
                showLoggedIn();
            }
            if (myLoader != null)
                myLoader.dismiss();
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title),
                    getString(R.string.no_internet_message));
        }
    }

    /**
     * Switches the screen to the logged-in account panel. The email and subscriptions are filled
     * from the cached user detail only if the cache holds an entry under the current logged-in
     * URL. Otherwise they stay empty, because no detail request is made here.
     */
    private void showLoggedIn() {
        isUserLoggedIn = true;
        credentialLl.setVisibility(View.GONE);
        mainScrollView.setVisibility(View.GONE);
        urSubscriptionLl.setVisibility(View.VISIBLE);
        HashMap<String, UserDetailDto> userDetailHashmap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (userDetailHashmap != null) {
            // This URL is the same key that getUserDetail uses to store the detail, so the lookup
            // finds entries written by an earlier login on this device.
            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(
                    Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            if (userDetailHashmap.containsKey(getLoggedInUrl)) {
                UserDetailDto userDetailDto = userDetailHashmap.get(getLoggedInUrl);
                setLoggedInUserDetail(userDetailDto);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.login_tv:
                callLogin();
                // callLogin has already read the fields, so hiding the keyboard afterwards does
                // not affect the request.
                CommonUtility.hideKeyboard(requireActivity(), passwordEt.getWindowToken());
                break;
            case R.id.register_tv:
                Intent registerActIntent = new Intent(getActivity(), RegisterActivity.class);
                // The loadWebUrl extra tells RegisterActivity which page to open. This file sends
                // register, reset_pass, extra_a, extra_b, extra_c and forget_password.
                registerActIntent.putExtra("loadWebUrl", "register");
                startActivity(registerActIntent);
                break;
            case R.id.sub_via_itune_tv:
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "websubscriptionsButton", "Subscribe using Store");

                // false marks a new subscription. Only the tablet dialog receives this flag; the
                // phone activity is started without it.
                callSubscription(false);
                break;
            case R.id.change_password_tv:
                Intent registerIntent = new Intent(getActivity(), RegisterActivity.class);
                registerIntent.putExtra("loadWebUrl", "reset_pass");
                startActivity(registerIntent);
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "changepassButton", "Change password");
                break;
            case R.id.change_tv:
                // change_tv submits the inline password form. The change_password_tv case above
                // opens a web page instead, and both send the same tag event.
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "changepassButton", "Change password");
                changePassword();
                break;
            case R.id.logout_tv:
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "logoutButton", "Logout");
                logout();
                break;
            case R.id.forgot_password_tv:
                callForgetPassword();
                break;
            case R.id.add_subscription_tv:
                Log.e("here", "here");
                callSubscription(true);
                break;
            case R.id.extra_a:
                Intent registerIntentA = new Intent(getActivity(), RegisterActivity.class);
                registerIntentA.putExtra("loadWebUrl", "extra_a");
                startActivity(registerIntentA);
                break;
            case R.id.extra_b:
                Intent registerIntentB = new Intent(getActivity(), RegisterActivity.class);
                registerIntentB.putExtra("loadWebUrl", "extra_b");
                startActivity(registerIntentB);
                break;
            case R.id.extra_c:
                Intent registerIntentC = new Intent(getActivity(), RegisterActivity.class);
                registerIntentC.putExtra("loadWebUrl", "extra_c");
                startActivity(registerIntentC);
                break;
            // The button's label acts as the state of the member-code flow. When the label reads
            // continue_btn, a tap submits the code; when it reads anything else, a tap resets the
            // form. For example, a first tap with "continue" submits, and a "1" reply switches the
            // label to enter_code. A second tap then restores the input field and the continue
            // label.
            case R.id.continue_tv:
                String continueTvText = continueTv.getText().toString();
                if (!continueTvText.isEmpty()) {
                    if (continueTvText.equals(getString(R.string.continue_btn))) {
                        if (InternetUtility.isInternetAvailable(getActivity())) {
                            String memberCode = memberCodeEt.getText().toString();

                            // The code is sent exactly as typed, without trimming, together with
                            // the main variable-store key.
                            String apiUrl = CoreApiConstants.getMemberCodeUrl(getActivity(),
                                    memberCode, Core.getInstance().getCoreSetup().getVariableStoreMainKey());
                            OnMemberCodeSubscribeListener onMemberCodeSubscribeListener = new OnMemberCodeSubscribeListener() {
                                @Override
                                public void onMemberCodeSubscribed(String output) {
                                    if (output != null) {
                                        // Only an output of exactly "1" counts as accepted. The
                                        // code field is then hidden and the device subscriptions
                                        // are requested. Any other text shows the not-accepted
                                        // toast, and null shows a separate message.
                                        if (output.equals("1")) {
                                            memberCodeTv.setText(R.string.code_accepted);
                                            memberCodeEt.setVisibility(View.GONE);
                                            continueTv.setText(R.string.enter_code);
                                            getDeviceSubscriptions();
                                        } else {
                                            CommonUtility.showToast(getActivity(), getResources().getString(R.string.code_not_accepted));
                                        }
                                    } else {
                                        CommonUtility.showToast(getActivity(), getResources().getString(R.string.odd));
                                    }


                                }
                            };
                            Subscription.subscribeMemberCode(apiUrl, onMemberCodeSubscribeListener);

                        } else {
                            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title),
                                    getString(R.string.no_internet_message));
                        }
                    } else {
                        memberCodeTv.setText(R.string.member_code);
                        memberCodeEt.setVisibility(View.VISIBLE);
                        memberCodeEt.setText("");
                        continueTv.setText(R.string.continue_btn);
                    }
                } else {
                    CommonUtility.showAlert(getActivity(), "Enter code", getResources().getString(R.string
                            .member_code_cant_be_empty));
                }


                break;

            default:
                break;
        }

    }

    /**
     * Sends the login request and, on success, chains into getUserDetail. The tag event is sent
     * before any checks, so it is recorded even when the device is offline or the fields are
     * empty.
     */
    private void callLogin() {

        TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "loginButton", "Login");
        if (InternetUtility.isInternetAvailable(getActivity())) {

            userNameStr = userNameEt.getText().toString().trim();
            passwordStr = passwordEt.getText().toString().trim();

            // Both fields are trimmed first, so input made only of spaces counts as empty and
            // shows the invalid-data alert.
            if (userNameStr.length() != 0 && passwordStr.length() != 0) {
                // When isUserLoggedIn is already true, the tap does nothing at all: no request is
                // sent and no message is shown.
                if (!isUserLoggedIn) {

                    myLoader = CommonUtility.getProgressDialog(getActivity());
                    myLoader.show();

                    String apiUrl = CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                            CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()),
                            userNameStr, passwordStr);
                    final OnLoggedInListener onLoggedInListener = new Subscription.OnLoggedInListener() {
                        @Override
                        public void onLoggedIn(LoginDto loginDto) {
                            if (myLoader != null)
                                myLoader.dismiss();
                            // The reply may arrive after the fragment has left its activity.
                            // getActivity and getString need an attached fragment, so the callback
                            // stops here after dismissing the loader.
                            if (!isAdded()) {
                                return;
                            }
                            if (loginDto != null) {
                                if (loginDto.output.equals("1")) {
                                    // The credentials are saved before the detail request, so they
                                    // persist even if the detail fetch later fails.
                                    SharedPreferenceManager.storeCredentials(getActivity(), userNameStr, passwordStr);
                                    getUserDetail();

                                } else {
                                    CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title),
                                            getString(R.string.login_fail_description));
                                }
                            } else {
                                //Google Tag Manager
                                //==================
                                TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "loginfailureScreen", "login failed");
                                CommonUtility.showLog("No login data");
                            }
                        }
                    };
                    Subscription.login(apiUrl, onLoggedInListener);

                }
            } else {
                CommonUtility.showAlert(getActivity(), getString(R.string.invalid_data_title),
                        getString(R.string.invalid_data_description));
            }

        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title),
                    getString(R.string.no_internet_message));
        }

    }

    /**
     * Fetches the account detail for this device, switches to the account panel, and updates the
     * file cache. The panel switch happens even when the reply is null; the cache and the
     * displayed details change only for a non-null reply.
     */
    private void getUserDetail() {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(
                    Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            OnUserDetailListener onUserDetailListener = new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userDetailDto) {


                    credentialLl.setVisibility(View.GONE);
                    urSubscriptionLl.setVisibility(View.VISIBLE);

                    // This is a read-modify-write of the whole cache. The map is loaded, or
                    // created empty when no file exists, the entry under the current URL is
                    // replaced, and the full map is written back, so entries under other keys are
                    // kept.
                    HashMap<String, UserDetailDto> userDetailHashmap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
                    if (userDetailHashmap == null) {
                        userDetailHashmap = new HashMap<String, UserDetailDto>();
                    }
                    if (userDetailDto != null) {
                        // The user id is stored separately from the cache, and it also names the
                        // success screen in the tag event.
                        SharedPreferenceManager.storeUserID(getActivity(), userDetailDto.userId);
                        userDetailHashmap.put(getLoggedInUrl, userDetailDto);
                        FileUtility.addUserDetail(Core.getInstance().getCoreSetup().getAppContext(), userDetailHashmap);
                        //Google Tag Manager
                        //==================
                        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "loginsuccessScreen", "USER" + userDetailDto.userId);
                        setLoggedInUserDetail(userDetailDto);
                    }

                }
            };
            Subscription.startLoadingUserDetail(getLoggedInUrl, onUserDetailListener);
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title),
                    getString(R.string.no_internet_message));
        }

    }

    /**
     * Requires all three password fields to be non-empty after trimming and the new password to
     * equal the repeat. Failing either check shows a different alert. Only an output of "invalid
     * call", in any letter case, produces feedback; any other reply shows nothing.
     */
    private void changePassword() {


        String currentPasswordStr = currentPasswordEt.getText().toString().trim();
        String newPasswordStr = newPasswordEt.getText().toString().trim();
        String repeatPasswordStr = repeatNewPasswordEt.getText().toString().trim();

        if (currentPasswordStr.length() != 0 && newPasswordStr.length() != 0 && repeatPasswordStr.length() != 0) {
            if (newPasswordStr.equals(repeatPasswordStr)) {
                // pass_again is read again from the repeat field. Because the equality check above
                // has passed, it equals the new password that is sent.
                String pass_again = repeatNewPasswordEt.getText().toString().trim();


                if (InternetUtility.isInternetAvailable(getActivity())) {
                    OnChangePasswordListener onChangePasswordListener = new OnChangePasswordListener() {

                        @Override
                        public void onChangePasswordLoaded(LoginDto loginDto) {
                            if (loginDto.output.equalsIgnoreCase("invalid call"))
                                CommonUtility.showAlert(getActivity(),
                                        getString(R.string.change_password_fail_title),
                                        getString(R.string.change_password_fail_message));
                        }
                    };
                    // The username comes from the last login in this fragment, or else from the
                    // displayed email of the logged-in account.
                    String apiUrl = CoreApiConstants.getChangePasswordUrl(
                            Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                            userNameStr != null ? userNameStr : loggedInUsernameEt.getText().toString(),
                            currentPasswordStr, pass_again);
                    Subscription.startLoadingChangePassword(apiUrl, onChangePasswordListener);
                } else {
                    CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title),
                            getString(R.string.no_internet_message));
                }
            } else {
                CommonUtility.showAlert(getActivity(), getString(R.string.wrong_password_title),
                        getString(R.string.wrong_password_message));
            }
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.change_password_fail_title),
                    getString(R.string.change_password_fail_message));
        }

    }

    /**
     * The local userNameStr shadows the field, so a forgot-password request never changes the
     * value that changePassword later uses.
     */
    private void callForgetPassword() {

        String userNameStr = userNameEt.getText().toString().trim();

        if (InternetUtility.isInternetAvailable(getActivity())) {
            // When this flag is set, the web page handles the reset and the typed username is not
            // used at all.
            if (CoreConstant.ArticlesAPI_ForgotWeb) {
                Intent registerIntent = new Intent(getActivity(), RegisterActivity.class);
                registerIntent.putExtra("loadWebUrl", "forget_password");
                startActivity(registerIntent);
            } else {
                if (userNameStr.length() > 0) {
                    OnForgetPasswordListener onForgetPasswordListener = new OnForgetPasswordListener() {
                        @Override
                        public void onForgetPasswordLoaded(LoginDto loginDto) {
                            if (loginDto != null) {
                                // Any output other than "1" shows an alert with an empty message.
                                // A null reply shows nothing.
                                if (!loginDto.output.equals("1")) {
                                    CommonUtility.showAlert(getActivity(), "Forget Password", "");
                                }
                            }
                        }

                    };
                    String forgetPasswordUrl = CoreApiConstants.getForgetPasswordUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), userNameStr);
                    Subscription.startLoadingForgetPassword(forgetPasswordUrl, onForgetPasswordListener);
                } else {
                    CommonUtility.showAlert(getActivity(), "Forget Password", getResources().getString(R.string.please_enter_email));
                }
            }
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title),
                    getString(R.string.no_internet_message));
        }

    }

    /**
     * Requests the device's subscriptions after a member code is accepted. The result is only
     * written to the log and does not change the screen.
     */
    public void getDeviceSubscriptions() {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            String apiUrl = CoreApiConstants.getDeviceSubscriptionUrl(getActivity());
            OnDeviceSubscriptionLoadListener onDeviceSubscriptionLoadListener = new OnDeviceSubscriptionLoadListener() {
                @Override
                public void onDeviceSubscriptionLoaded(DeviceSubscriptionDto deviceSubscriptionDto) {
                    CommonUtility.showLog("Device Subscriptions " + deviceSubscriptionDto);
                }
            };
            Subscription.getDeviceSubscriptions(apiUrl, onDeviceSubscriptionLoadListener);
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title),
                    getString(R.string.no_internet_message));
        }
    }

    /**
     * On tablets, shows SubscriptionFragment as a dialog under the tag detail_dialog. Any earlier
     * dialog with that tag is removed in the same transaction, so only one is shown at a time. On
     * phones, opens SubscriptionActivity with the transition animation from pushUpActivity.
     */
    private void callSubscription(boolean isAddSubscription) {

        if (CommonUtility.isTablet(getActivity())) {
            SubscriptionFragment newFragment = new SubscriptionFragment(isAddSubscription);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            SubscriptionFragment prev = (SubscriptionFragment) fm.findFragmentByTag("detail_dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            newFragment.show(ft, "detail_dialog");
        } else {
            Intent subscriptionIntent = new Intent(getActivity(), SubscriptionActivity.class);
            startActivity(subscriptionIntent);
            CommonUtility.pushUpActivity(getActivity());
        }


    }

    /**
     * Shows the email and adds one row per subscription title, splitting the titles on ";". For
     * example, "Basic;Premium" gives two rows, and "A;B;" also gives two, because String.split
     * drops trailing empty strings. Rows are appended without clearing the list first; only logout
     * removes them.
     */
    private void setLoggedInUserDetail(UserDetailDto userDetailDto) {
        loggedInUsernameEt.setText(userDetailDto.email);
        if (userDetailDto.subscription != null) {
            String[] titleArray = userDetailDto.subscription.subscriptionTitle.split(";");
            for (int i = 0; i < titleArray.length; i++) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                View contentView = inflater.inflate(R.layout.subscrition_content, parentView, false);
                TextView subscriptionTv = (TextView) contentView.findViewById(R.id.subscription_tv);
                subscriptionTv.setText(titleArray[i]);
                subscriptionLl.addView(contentView);
            }

        }
    }

    private void logout() {
        // Installs a new CookieManager as the process-wide default handler. Later connections that
        // rely on the default handler therefore start with no cookies from the previous session.
        CookieHandler msCookieManager = new CookieManager();
        CookieHandler.setDefault(msCookieManager);
        SharedPreferenceManager.clearCredentails(getActivity());
        isUserLoggedIn = false;
        // With AlternateLogin set, logout closes the hosting activity instead of resetting this
        // screen back to the login form.
        if (CoreConstant.AlternateLogin) {
            getActivity().finish();
        } else {
            userNameEt.setText("");
            passwordEt.setText("");
            subscriptionLl.removeAllViews();
            credentialLl.setVisibility(View.VISIBLE);
            mainScrollView.setVisibility(View.VISIBLE);
            urSubscriptionLl.setVisibility(View.GONE);
        }
    }

    /**
     * A screen view is recorded on every resume, including when the user returns from
     * RegisterActivity or SubscriptionActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        //FirebaseAnalytics
        recordScreenView();
    }

    //FirebaseAnalytics
    private void recordScreenView() {
        // Nothing is sent to Firebase unless the enableRecordScreen flag is set. The event carries
        // both the fixed screen name and this class's simple name.
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics analytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Subscribe Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }

}
