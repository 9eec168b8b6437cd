/*
 * Runs an account screen that handles login, logout, password change, member codes and
 * subscription offers. onCreateView binds the views, hides sections switched off by CoreConstant
 * flags, routes every button to one onClick dispatcher, and asks the server whether this device is
 * already logged in. Each server action builds a URL from the core setup's main key, plus the
 * device id where needed, and passes it to a Subscription call. That call's callback then changes
 * view visibility or shows an alert. A positive logged-in check or a successful login leads to
 * getUserDetail, which adds one row per subscription title to subscriptionLl. logout undoes those
 * visibility changes and clears the rows.
 */
package com.jaldatix.storyboard5.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.jaldatix.storyboard5.ForgotPassActivity;
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboard5.ResgisterActivity;
import com.jaldatix.storyboard5.SubscriptionActivity;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * One click listener serves every button, and onClick tells them apart by view id.
 */
public class SubscribeFragment extends Fragment implements View.OnClickListener {

    private Dialog myLoader;

    /**
     * The int constructor sets this value, and it is shared by all instances. Because it is
     * static, an instance re-created through the no-argument constructor still sees the last
     * value. It is passed to CommonUtility.replaceFragments when registration opens in-app.
     */
    public static int cId;

    public static boolean isRegistered;

    /**
     * The framework uses this constructor to re-create the fragment, so it must stay public and
     * without arguments; cId keeps its earlier static value.
     */
    public SubscribeFragment() {

    }

    public SubscribeFragment(int cId) {
        SubscribeFragment.cId = cId;
    }

    private TextView loginTv, changePasswordTv, logoutTv, registerTv, subscribeViaiTunesTv, changeTv, forgotPasswordTv,
            userNameEt, passwordEt, currentPasswordEt, newPasswordEt, repeatNewPasswordEt, loggedInUsernameEt,
            addSubscriptionTv, memberCodeTv, continueTv, subscribeAltTv;

    private EditText memberCodeEt;

    private LinearLayout credentialLl, changePasswordLl, urSubscriptionLl, subscriptionLl;
    private String userNameStr, passwordStr;

    private String getLoggedInUrl;

    /**
     * Only isLoggedIn's callback and logout set this. While it is true, callLogin skips the login
     * request.
     */
    private boolean isUserLoggedIn = false;

    private ScrollView mainScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View v = inflater.inflate(R.layout.fragment_subscribe1, container, false);

        // initView must run before setListener, because setListener dereferences the fields it
        // fills. isLoggedIn runs last because its callback changes those views.
        initView(v);
        setListener();

        isLoggedIn();

        return v;
    }

    private void initView(View v) {

        loginTv = v.findViewById(R.id.login_tv);
        registerTv = v.findViewById(R.id.register_tv);
        subscribeViaiTunesTv = v.findViewById(R.id.sub_via_itune_tv);
        subscribeAltTv = v.findViewById(R.id.sub_alt_tv);
        userNameEt = v.findViewById(R.id.username_et);
        passwordEt = v.findViewById(R.id.password_et);

        subscriptionLl = v.findViewById(R.id.subscription_title_ll);

        // After logged in
        credentialLl = v.findViewById(R.id.credential_ll);
        urSubscriptionLl = v.findViewById(R.id.ur_subscription_ll);
        changePasswordTv = v.findViewById(R.id.change_password_tv);
        changePasswordLl = v.findViewById(R.id.change_password_ll);
        changeTv = v.findViewById(R.id.change_tv);
        currentPasswordEt = v.findViewById(R.id.current_password_et);
        newPasswordEt = v.findViewById(R.id.new_password_et);
        repeatNewPasswordEt = v.findViewById(R.id.repeat_new_password_et);
        logoutTv = v.findViewById(R.id.logout_tv);
        loggedInUsernameEt = v.findViewById(R.id.loggedin_username_et);
        mainScrollView = v.findViewById(R.id.main_scroll_view);
        forgotPasswordTv = v.findViewById(R.id.forgot_password_tv);
        addSubscriptionTv = v.findViewById(R.id.add_subscription_tv);

        // Member code

        memberCodeTv = v.findViewById(R.id.member_code_tv);
        memberCodeEt = v.findViewById(R.id.member_code_et);
        continueTv = v.findViewById(R.id.continue_tv);

        // Each optional section gets an explicit visibility in both branches, so the result
        // depends only on its CoreConstant flag and not on the layout default.
        LinearLayout ll_section_login = (LinearLayout) v.findViewById(R.id.section_login_ll);
        if (!CoreConstant.LoginScreen_Showsection_showLogin) {
            ll_section_login.setVisibility(View.GONE);
        } else {
            ll_section_login.setVisibility(View.VISIBLE);
        }
        LinearLayout ll_section_subscriptions = (LinearLayout) v.findViewById(R.id.ll_section_subscriptions);
        if (!CoreConstant.LoginScreen_Showsection_subscriptions) {
            ll_section_subscriptions.setVisibility(View.GONE);
        } else {
            ll_section_subscriptions.setVisibility(View.VISIBLE);
        }
        LinearLayout ll_section_account_create = (LinearLayout) v.findViewById(R.id.ll_section_account_create);
        if (!CoreConstant.LoginScreen_Showsection_accountcreate) {
            ll_section_account_create.setVisibility(View.GONE);
        } else {
            ll_section_account_create.setVisibility(View.VISIBLE);
        }
        LinearLayout ll_section_subscription_add = (LinearLayout) v.findViewById(R.id.ll_section_subscription_add);
        if (!CoreConstant.LoginScreen_Showsection_addsubscription) {
            ll_section_subscription_add.setVisibility(View.GONE);
        } else {
            ll_section_subscription_add.setVisibility(View.VISIBLE);
        }
        LinearLayout ll_section_membercode = (LinearLayout) v.findViewById(R.id.section_membercode_ll);
        if (!CoreConstant.LoginScreen_Showsection_membercode) {
            ll_section_membercode.setVisibility(View.GONE);
        } else {
            ll_section_membercode.setVisibility(View.VISIBLE);
        }

        // Hide footer blocks if its empty
        HideFooterBlocks(v, R.id.tv_subscribe_footer_3_0, R.string.subscribe_footer_3_0);
        HideFooterBlocks(v, R.id.tv_subscribe_footer_3_1, R.string.subscribe_footer_3_1);

    }

    /**
     * Hides the TextView tv_id only when the string resource string_value is empty. A non-empty
     * text leaves the view as the layout declared it.
     */
    private void HideFooterBlocks(View v, int tv_id, int string_value) {
        String footerDescription = getResources().getString(string_value);
        if (footerDescription.isEmpty()) {
            TextView tv_subscribe_footer = (TextView) v.findViewById(tv_id);
            tv_subscribe_footer.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        loginTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        subscribeViaiTunesTv.setOnClickListener(this);
        changePasswordTv.setOnClickListener(this);
        changeTv.setOnClickListener(this);
        logoutTv.setOnClickListener(this);
        forgotPasswordTv.setOnClickListener(this);

        addSubscriptionTv.setOnClickListener(this);

        continueTv.setOnClickListener(this);

        subscribeAltTv.setOnClickListener(this);
    }

    /**
     * Shows the loader, then asks the server whether this device id has a session. The callback
     * always dismisses the loader. A null result or a detached fragment changes nothing else.
     */
    private void isLoggedIn() {
        myLoader = CoreConstant.showDialog(getActivity());
        myLoader.show();
        myLoader.setCanceledOnTouchOutside(true);

        String IsLoggin = CoreApiConstants.getIsLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                CoreApiConstants.getDeviceId(getActivity()));
        CommonUtility.showLog("IsLoggin" + IsLoggin);
        Subscription.isLoggedin(IsLoggin, new Subscription.OnLoggedInListener() {

            @Override
            public void onLoggedIn(LoginDto result) {

                if (myLoader != null) {
                    myLoader.dismiss();
                }

                // The reply can arrive after the fragment has left its activity, and touching
                // views or getActivity() then is not possible. An output of "1" switches to the
                // subscription panel and loads the user details; any other output keeps the login
                // form.
                if (result != null && isAdded()) {
                    if (result.output.equals("1")) {
                        isUserLoggedIn = true;
                        credentialLl.setVisibility(View.GONE);
                        mainScrollView.setVisibility(View.GONE);
                        urSubscriptionLl.setVisibility(View.VISIBLE);
                        getUserDetail();
                    } else {
                        isUserLoggedIn = false;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Connectivity is checked once for every click, so even showing the change-password panel
        // or opening the forgot-password screen needs a network.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            int id = v.getId();
            if (id == R.id.login_tv) {
                callLogin();
                // Any view in the window supplies a usable token for hiding the keyboard;
                // memberCodeEt is simply one such view.
                CommonUtility.hideKeyboard(getActivity(), memberCodeEt.getWindowToken());
            } else if (id == R.id.register_tv && !CoreConstant.ArticlesAPI_RegisterWeb) {
                CommonUtility.replaceFragments(getActivity(), new RegistrationFragment(), cId);
            } else if (id == R.id.register_tv) {

                Intent iWebview = new Intent(getActivity(), ResgisterActivity.class);
                iWebview.putExtra("loadWebUrl", CoreConstant.ArticlesAPI_RegisterURL);
                startActivity(iWebview);

            } else if (id == R.id.sub_alt_tv) {
                // no action
            } else if (id == R.id.sub_via_itune_tv) {
                callSubscription(false);
            } else if (id == R.id.change_password_tv) {
                changePasswordLl.setVisibility(View.VISIBLE);
            } else if (id == R.id.change_tv) {
                changePassword();
            } else if (id == R.id.logout_tv) {
                logout();
            } else if (id == R.id.forgot_password_tv) {
                Intent iForgot = new Intent(getActivity(), ForgotPassActivity.class);
                startActivity(iForgot);
            } else if (id == R.id.add_subscription_tv) {
                callSubscription(true);
            } else if (id == R.id.continue_tv) {

                // continueTv's label doubles as the form state. Text equal to continue_btn means a
                // code is being entered. Any other text, such as enter_code after acceptance,
                // resets the form so another code can be typed. The emptiness check is on the
                // button label, not on the entered code.
                String buttonTextState = continueTv.getText().toString();

                if (!buttonTextState.isEmpty()) {
                    if (buttonTextState.equals(getString(R.string.continue_btn))) {

                        if (InternetUtility.isInternetAvailable(getActivity())) {

                            String code = memberCodeEt.getText().toString();
                            String MemberCodeUrl = CoreApiConstants.getMemberCodeUrl(getActivity(), code, Core.getInstance()
                                    .getCoreSetup().getVariableStoreMainKey());
                            Subscription.subscribeMemberCode(MemberCodeUrl, new Subscription.OnMemberCodeSubscribeListener() {

                                @Override
                                public void onMemberCodeSubscribed(String result) {
                                    // Only "1" means the code was accepted. A null reply is
                                    // ignored without feedback, and any other value shows a toast.
                                    if (result != null) {
                                        if (result.equals("1")) {

                                            // Change UI
                                            memberCodeTv.setText(R.string.code_accepted);
                                            memberCodeEt.setVisibility(View.GONE);
                                            continueTv.setText(R.string.enter_code);

                                            // Getting device subscriptions
                                            getDeviceSubscriptions();

                                        } else {
                                            CommonUtility.showToast(getActivity(), "Code is not accepted...");
                                        }
                                    }
                                }
                            });
                        } else {
                            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title),
                                    getString(R.string.no_internet_message));
                        }

                    } else {
                        // Restores the entry state: the prompt, a visible empty field, and the
                        // continue_btn label that the branch above matches on.
                        memberCodeTv.setText(R.string.member_code);
                        memberCodeEt.setVisibility(View.VISIBLE);
                        memberCodeEt.setText("");
                        continueTv.setText(R.string.continue_btn);
                    }
                } else {
                    CommonUtility.showAlert(getActivity(), "Enter code", "Member code can't be empty");
                }

            }
        } else {

            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));

        }
    }

    /**
     * Both trimmed fields must be non-empty, or the invalid-data alert is shown. A login request
     * is sent only when isUserLoggedIn is false. On output "1", the credentials are saved through
     * SharedPreferenceManager before the details are loaded.
     */
    private void callLogin() {

        userNameStr = userNameEt.getText().toString().trim();
        userNameStr.replace(" ", "");
        passwordStr = passwordEt.getText().toString().trim();

        if (userNameStr.length() != 0 && passwordStr.length() != 0) {

            if (!isUserLoggedIn) {
                myLoader = CoreConstant.showDialog(getActivity());
                myLoader.show();
                myLoader.setCanceledOnTouchOutside(true);

                // Call login API
                String loginUrl = CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                        CoreApiConstants.getDeviceId(getActivity()), userNameStr, passwordStr);
                Subscription.login(loginUrl, new Subscription.OnLoggedInListener() {

                    @Override
                    public void onLoggedIn(LoginDto result) {

                        if (myLoader != null) {
                            myLoader.dismiss();
                        }

                        // A non-null result is assumed to carry a non-null output. Any output
                        // other than "1" shows the login-failure alert.
                        if (result != null && isAdded()) {
                            if (result.output.equals("1")) {

                                SharedPreferenceManager.storeCredentials(getActivity(), userNameStr, passwordStr);
                                getUserDetail();
                            } else {
                                CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title),
                                        getString(R.string.login_fail_description));
                            }
                        }
                    }
                });

            }
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.invalid_data_title), getString(R.string.invalid_data_description));
        }
    }

    /**
     * Stores the details URL in getLoggedInUrl. The callback reveals the subscription panel even
     * for a null result, but fills in the email and titles only when a result arrived.
     */
    private void getUserDetail() {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(getActivity()));

            Subscription.startLoadingUserDetail(getLoggedInUrl, new Subscription.OnUserDetailListener() {

                @Override
                public void onUserLoaded(UserDetailDto result) {

                    credentialLl.setVisibility(View.GONE);
                    urSubscriptionLl.setVisibility(View.VISIBLE);
                    if (result != null) {
                        setLoggedInUserDetail(result);
                    }
                }
            });
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));

        }
    }

    /**
     * Requires all three trimmed fields to be non-empty and the new password to equal the repeat.
     * The request sends the username shown in loggedInUsernameEt, which setLoggedInUserDetail
     * fills with the account email.
     */
    private void changePassword() {
        String currentPass = currentPasswordEt.getText().toString().trim();
        String newPass = newPasswordEt.getText().toString().trim();
        String repeatPass = repeatNewPasswordEt.getText().toString().trim();

        if (currentPass.length() == 0 || newPass.length() == 0 || repeatPass.length() == 0) {
            CommonUtility.showToast(getActivity(), "All fields are mandatory");
        } else {

            if (newPass.equals(repeatPass)) {
                // Gives the same trimmed text as repeatPass, because the two fields have just been
                // compared for equality.
                String repeartNewPassStr = repeatNewPasswordEt.getText().toString().trim();
                if (InternetUtility.isInternetAvailable(getActivity())) {

                    Subscription.startLoadingChangePassword(
                            CoreApiConstants.getChangePasswordUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                                    loggedInUsernameEt.getText().toString(), currentPass, repeartNewPassStr),
                            new Subscription.OnChangePasswordListener() {

                                @Override
                                public void onChangePasswordLoaded(LoginDto result) {
                                    // A null result and any output other than "1" both lead to the
                                    // wrong-password alert.
                                    if (result != null && result.output.equals("1")) {
                                        CommonUtility.showToast(getActivity(), getString(R.string.sb5_password_changed));
                                    } else {
                                        CommonUtility.showAlert(getActivity(), getString(R.string.wrong_password_title), getString(R.string.wrong_password_message));
                                    }
                                }
                            });

                } else {
                    CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                }
            } else {
                CommonUtility.showToast(getActivity(), "Passwords are not matching");
            }
        }
    }

    /**
     * When ArticlesAPI_ForgotWeb is set, opens ResgisterActivity with "forget_password" as its
     * loadWebUrl. Otherwise it requires the username field to be non-empty and sends it as the
     * email. A success shows nothing, and only an output other than "1" raises an alert. When
     * offline, nothing happens.
     */
    private void callForgetPassword() {
        String email = userNameEt.getText().toString().trim();

        if (InternetUtility.isInternetAvailable(getActivity())) {
            if (CoreConstant.ArticlesAPI_ForgotWeb) {
                Intent iWebview = new Intent(getActivity(), ResgisterActivity.class);
                iWebview.putExtra("loadWebUrl", "forget_password");
                startActivity(iWebview);
            } else {
                if (email.length() > 0) {
                    String url = CoreApiConstants.getForgetPasswordUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                            email);

                    CommonUtility.showLog("Forget Password :" + url);

                    Subscription.startLoadingForgetPassword(url, new Subscription.OnForgetPasswordListener() {

                        @Override
                        public void onForgetPasswordLoaded(LoginDto result) {
                            if (result != null) {
                                if (!result.output.equals("1")) {
                                    CommonUtility.showAlert(getActivity(), "Forget Password", "");
                                }
                            }
                        }
                    });

                } else {
                    CommonUtility.showAlert(getActivity(), "Forget Password", "Please enter email");
                }
            }
        }
    }

    /**
     * On tablets, shows SubscriptionFragment as a dialog tagged "detail_dialog". Any earlier
     * dialog with that tag is removed in the same transaction, so at most one is showing. On
     * phones, it opens SubscriptionActivity with the pushUp transition instead, and isLogin is not
     * used on that path.
     */
    private void callSubscription(boolean isLogin) {

        if (CommonUtility.isTablet(getActivity())) {
            SubscriptionFragment dialog = new SubscriptionFragment(isLogin);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            SubscriptionFragment prev = (SubscriptionFragment) fm.findFragmentByTag("detail_dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            dialog.show(ft, "detail_dialog");
        } else {
            Intent i = new Intent(getActivity(), SubscriptionActivity.class);
            startActivity(i);
            CommonUtility.pushUpActivity(getActivity());
        }
    }

    /**
     * Puts the account email into the username field, then adds one row per title in the
     * ';'-separated subscriptionTitle. For example, "Gold;Print" adds two rows, and an empty title
     * adds one blank row, because split returns one empty element. A missing subscription adds a
     * single no_subscription row. Rows are appended, and only logout removes them.
     */
    private void setLoggedInUserDetail(UserDetailDto result) {

        loggedInUsernameEt.setText(result.email);

        boolean isSuscriptionAvailable = false;
        if (result.subscription != null) {
            isSuscriptionAvailable = true;
            String subscriptions[] = result.subscription.subscriptionTitle.split(";");
            for (int i = 0; i < subscriptions.length; i++) {

                makeTextForsubScription(subscriptions[i]);
            }
        }

        if (!isSuscriptionAvailable) {
            makeTextForsubScription(getResources().getString(R.string.no_subscription));

        }

    }

    /**
     * The 20 px padding is in raw pixels, not dp, so its visual size depends on screen density.
     */
    private void makeTextForsubScription(String title) {

        TextView subscriptionTitleTv = new TextView(getActivity());
        subscriptionTitleTv.setText(title);
        subscriptionTitleTv.setTextAppearance(getActivity(), R.style.normalTextStyle);
        subscriptionTitleTv.setPadding(0, 20, 0, 20);
        subscriptionLl.addView(subscriptionTitleTv);
    }

    /**
     * Public so other code can trigger it. The callback only logs the returned
     * DeviceSubscriptionDto, without changing the UI.
     */
    @SuppressWarnings("deprecation")
    public void getDeviceSubscriptions() {

        if (InternetUtility.isInternetAvailable(getActivity())) {
            String deviceSubscriptionUrl = CoreApiConstants.getDeviceSubscriptionUrl(getActivity());
            Subscription.getDeviceSubscriptions(deviceSubscriptionUrl, new Subscription.OnDeviceSubscriptionLoadListener() {

                @Override
                public void onDeviceSubscriptionLoaded(DeviceSubscriptionDto result) {

                    CommonUtility.showLog("Device Subscriptions " + result);

                }
            });

        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));

        }
    }

    /**
     * Logs out locally, without a server request. Installing a new default CookieManager means
     * java.net requests that use the default handler no longer send the earlier session cookies.
     * The fields, subscription rows, panel visibility, isUserLoggedIn and stored credentials are
     * then reset.
     */
    private void logout() {

        // Drop stored session cookies
        CookieHandler.setDefault(new CookieManager());

        userNameEt.setText("");
        passwordEt.setText("");
        isUserLoggedIn = false;
        subscriptionLl.removeAllViews();
        credentialLl.setVisibility(View.VISIBLE);
        mainScrollView.setVisibility(View.VISIBLE);
        urSubscriptionLl.setVisibility(View.GONE);
        SharedPreferenceManager.clearCredentails(getActivity());

    }

}
