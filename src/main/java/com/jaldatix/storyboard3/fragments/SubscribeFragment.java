/*
 * Runs the account screen: it shows login, registration, member-code and subscription options, and
 * switches to a logged-in panel that lists the user's subscription titles. onCreateView picks one
 * of two layouts, initView binds the views and hides sections according to static CoreConstant
 * flags and empty string resources, setListener routes every button to onClick, and isLoggedIn
 * asks the server whether this device already has a session. Login, user-detail loading, password
 * change, forgotten password, member-code redemption and logout each send a request through
 * Subscription and react in a listener callback. Those callbacks share the fields isUserLoggedIn,
 * userNameStr, passwordStr, getLoggedInUrl and myLoader. Loaded user details are cached in a
 * file-backed map keyed by the logged-in URL, so the panel can be refilled later without a
 * request.
 */
package com.jaldatix.storyboard3.fragments;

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
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.RegisterActivity;
import com.jaldatix.storyboard3.SubscriptionActivity;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.HashMap;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * A single onClick handles every tappable view in the layout by switching on the view id, so each
 * new button needs both a setListener entry and a branch there.
 */
public class SubscribeFragment extends Fragment implements View.OnClickListener
{
    
    
    private boolean loggedInLocally = false;
    private TextView loginTv;
    private TextView registerTv;
    private TextView subscribeViaiTunesTv;
    /**
     * Progress dialog shown while isLoggedIn or callLogin waits for the server; a new one is
     * created on each call, and callbacks dismiss it only when it is non-null.
     */
    private Dialog myLoader;
    /**
     * Trimmed username typed for the last login attempt; changePassword reuses it as the account
     * name and falls back to the displayed email when it is still null.
     */
    private String userNameStr;
    private String passwordStr;
    private TextView userNameEt;
    private TextView passwordEt;
    private LinearLayout subscriptionLl;
    private LinearLayout credentialLl;
    private LinearLayout urSubscriptionLl;
    /**
     * Logged-in URL built from the main key and device id; it is used both as the user-detail
     * request URL and as the key into the cached user-detail map.
     */
    private String getLoggedInUrl;
    private TextView changePasswordTv;
    private LinearLayout changePasswordLl;
    private TextView changeTv;
    private TextView currentPasswordEt;
    private TextView newPasswordEt;
    private TextView memberCodeTv;
    private TextView repeatNewPasswordEt;
    private TextView logoutTv;
    private TextView loggedInUsernameEt;
    private ScrollView mainScrollView;
    private TextView forgotPasswordTv;
    private TextView addSubscriptionTv;
    private EditText memberCodeEt;
    private TextView continueTv;
    private LinearLayout normal_login;
    private TextView txt_login_sugg;
    private TextView txt_member_sugg;
    /**
     * Set by showLoggedIn and cleared by logout or by a server answer other than "1"; while it is
     * true, callLogin sends no request.
     */
    private boolean isUserLoggedIn = false;
    private TextView SubextraA;
    private TextView SubextraB;
    private TextView SubextraC;
    
    /**
     * Container passed to onCreateView, kept only to supply layout params when
     * setLoggedInUserDetail inflates subscription rows; it may be null.
     */
    private ViewGroup parentView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view;
        // Both layouts must contain every id that initView and setListener use, because
        // findViewById returns null for a missing id and the following setVisibility or
        // setOnClickListener call would throw.
        if(CoreConstant.isBaseSecondry)
        {
            view = inflater.inflate(R.layout.fragment_subscribe_base_secondry, container, false);
        }else{
            view = inflater.inflate(R.layout.fragment_subscribe, container, false);
        }
        parentView = container;
        initView(view);
        setListener();
        // Runs after initView and setListener because its callback can call showLoggedIn, which
        // changes views that must already be bound.
        isLoggedIn();
        // Keeps the soft keyboard closed when the screen opens, even though the login form has
        // text fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(),
                "subscribeScreen", "Account");
        return view;
    }
    
    /**
     * Binds every view field, then applies the visibility configuration; it must run before any
     * other method here touches a view field.
     */
    private void initView(View view)
    {
        loginTv = (TextView) view.findViewById(R.id.login_tv);
        registerTv = (TextView) view.findViewById(R.id.register_tv);
        subscribeViaiTunesTv = (TextView) view.findViewById(R.id.sub_via_itune_tv);
        SubextraA = (TextView) view.findViewById(R.id.extra_a);
        SubextraB = (TextView) view.findViewById(R.id.extra_b);
        SubextraC = (TextView) view.findViewById(R.id.extra_c);
        userNameEt = (TextView) view.findViewById(R.id.username_et);
        passwordEt = (TextView) view.findViewById(R.id.password_et);
        subscriptionLl = (LinearLayout) view.findViewById(R.id.subscription_title_ll);
        credentialLl = (LinearLayout) view.findViewById(R.id.credential_ll);
        urSubscriptionLl = (LinearLayout) view.findViewById(R.id.ur_subscription_ll);
        changePasswordTv = (TextView) view.findViewById(R.id.change_password_tv);
        changePasswordLl = (LinearLayout) view.findViewById(R.id.change_password_ll);
        changeTv = (TextView) view.findViewById(R.id.change_tv);
        currentPasswordEt = (EditText) view.findViewById(R.id.current_password_et);
        newPasswordEt = (EditText) view.findViewById(R.id.new_password_et);
        repeatNewPasswordEt = (EditText) view.findViewById(R.id.repeat_new_password_et);
        logoutTv = (TextView) view.findViewById(R.id.logout_tv);
        loggedInUsernameEt = (TextView) view.findViewById(R.id.loggedin_username_et);
        mainScrollView = (ScrollView) view.findViewById(R.id.main_scroll_view);
        forgotPasswordTv = (TextView) view.findViewById(R.id.forgot_password_tv);
        addSubscriptionTv = (TextView) view.findViewById(R.id.add_subscription_tv);
        memberCodeTv = (TextView) view.findViewById(R.id.member_code_tv);
        memberCodeEt = (EditText) view.findViewById(R.id.member_code_et);
        continueTv = (TextView) view.findViewById(R.id.continue_tv);
        normal_login = (LinearLayout) view.findViewById(R.id.normal_login);
        txt_login_sugg = (TextView) view.findViewById(R.id.txt_login_sugg);
        txt_member_sugg = (TextView) view.findViewById(R.id.txt_member_sugg);

        // An empty configured URL means there is no target for that extra link, so its text view
        // is removed from the layout.
        if(CoreConstant.ArticlesAPI_ExtraA_URL.isEmpty()){
            SubextraA.setVisibility(View.GONE);
        }
        if(CoreConstant.ArticlesAPI_ExtraB_URL.isEmpty()){
            SubextraB.setVisibility(View.GONE);
        }
        if(CoreConstant.ArticlesAPI_ExtraC_URL.isEmpty()){
            SubextraC.setVisibility(View.GONE);
        }


        // The nested flags apply only when the login section is shown: web-view login hides the
        // native username/password form, and native login hides both suggestion texts instead.
        LinearLayout ll_login = (LinearLayout) view.findViewById(R.id.ll_section_login);
        if (!CoreConstant.LoginScreen_Showsection_showLogin){
            ll_login.setVisibility(View.GONE);
        }else {
            ll_login.setVisibility(View.VISIBLE);
            if (CoreConstant.Show_webivew_login){
                normal_login.setVisibility(View.GONE);
            }else {
                normal_login.setVisibility(View.VISIBLE);
                txt_login_sugg.setVisibility(View.GONE);
                txt_member_sugg.setVisibility(View.GONE);
            }
        }

        LinearLayout ll_subscription = (LinearLayout) view.findViewById(R.id.ll_section_subscriptions);
        if (!CoreConstant.LoginScreen_Showsection_subscriptions){
            ll_subscription.setVisibility(View.GONE);
        }else {
            ll_subscription.setVisibility(View.VISIBLE);
        }

        LinearLayout ll_account = (LinearLayout) view.findViewById(R.id.ll_section_account_create);
        if (!CoreConstant.LoginScreen_Showsection_accountcreate){
            ll_account.setVisibility(View.GONE);
        }else {
            ll_account.setVisibility(View.VISIBLE);
        }

        LinearLayout ll_addsubscription = (LinearLayout) view.findViewById(R.id.ll_section_subscription_add);
        if (!CoreConstant.LoginScreen_Showsection_addsubscription){
            ll_addsubscription.setVisibility(View.GONE);
        }else {
            ll_addsubscription.setVisibility(View.VISIBLE);
        }

        // Only the change-password button is toggled here; the change-password form itself is left
        // as the layout defines it.
        if (!CoreConstant.LoginScreen_Showsection_accountfunctions_showpasswordbutton){
            changePasswordTv.setVisibility(View.GONE);
        }else {
            changePasswordTv.setVisibility(View.VISIBLE);
        }

        if (!CoreConstant.showPassForgotBtn){
            forgotPasswordTv.setVisibility(View.GONE);
        }else {
            forgotPasswordTv.setVisibility(View.VISIBLE);
        }

        LinearLayout ll_membercode = (LinearLayout) view.findViewById(R.id.ll_section_membercode);
        if (!CoreConstant.LoginScreen_Showsection_membercode){
            ll_membercode.setVisibility(View.GONE);
        }else {
            ll_membercode.setVisibility(View.VISIBLE);
        }

        // Each call hides one text view whose string resource is empty, so a build can drop a
        // header or footer block just by blanking its string.
        HideFooterBlocks(view,R.id.sub_via_itune_tv,R.string.appstore_subscription_view);
        HideFooterBlocks(view,R.id.tv_subscribe_footer_1_1,R.string.subscribe_footer_1_1);
        HideFooterBlocks(view,R.id.tv_subscribe_header_1_2,R.string.subscribe_header_1_2);
        HideFooterBlocks(view,R.id.tv_subscribe_footer_1_2,R.string.subscribe_footer_1_2);
        HideFooterBlocks(view,R.id.tv_subscribe_detail_extra_a_text,R.string.subscribe_detail_extra_a_text);
        HideFooterBlocks(view,R.id.tv_subscribe_detail_extra_b_text,R.string.subscribe_detail_extra_b_text);
        HideFooterBlocks(view,R.id.tv_subscribe_footer_3_0,R.string.subscribe_footer_3_0);
        HideFooterBlocks(view,R.id.tv_subscribe_footer_3_1,R.string.subscribe_footer_3_1);
        HideFooterBlocks(view,R.id.tv_subscribe_footer_1_0,R.string.subscribe_footer_1_0);


    }

    /**
     * Only ever hides: a non-empty string leaves the view at its layout visibility. The id must
     * exist in the inflated layout, or findViewById returns null and the call throws.
     */
    private void HideFooterBlocks(View view, int uitext, int stringText) {
        if(getResources().getString(stringText).isEmpty()){
            view.findViewById(uitext).setVisibility(View.GONE);
        }
    }

    /**
     * Registers this fragment for all twelve tappable views; onClick tells them apart by id.
     */
    private void setListener()
    {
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
     * Shows the loader and builds the check URL from the main key and device id. Online, a server
     * output of "1" switches to the logged-in panel and, under Webview_login, reloads user
     * details; any other output only clears isUserLoggedIn without changing the views, and a null
     * result changes nothing but the loader. Offline, the locally stored login flag decides
     * whether the logged-in panel is shown.
     */
    private void isLoggedIn(){
        myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.show();
        // Tapping outside closes the loader, but the request still completes and its callback
        // still runs.
        myLoader.setCanceledOnTouchOutside(true);
        String url = CoreApiConstants.getIsLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
        if(InternetUtility.isInternetAvailable(getActivity()))
        {
            Subscription .isLoggedin(url, new Subscription.OnLoggedInListener() {
                @Override
                public void onLoggedIn(LoginDto loginDto) {
                    if (myLoader != null){
                        myLoader.dismiss();
                    }
                    if(loginDto != null)
                    {
                        if(loginDto.output.equals("1")){
                            showLoggedIn();

                            if (CoreConstant.Webview_login){
                                getUserDetail();
                            }
                        }else {
                            isUserLoggedIn = false;
                        }
                    }
                }
            });
        }else {
            // Offline fallback: the cached user detail lets showLoggedIn fill the panel without a
            // network call.
            if(SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext())){
                showLoggedIn();
            }
            if(myLoader != null){
                myLoader.dismiss();
            }
            // The no-internet alert appears even when the cached logged-in panel was just shown.
            CommonUtility.showAlert(getActivity(),getString(R.string.no_internet_title),getString(R.string.no_internet_message));
        }
    }

    /**
     * Swaps the credential form and scroll view for the subscription panel and fills it from the
     * cached user-detail map when an entry exists for the current logged-in URL.
     */
    private void showLoggedIn(){
        isUserLoggedIn = true;
        credentialLl.setVisibility(View.GONE);
        mainScrollView.setVisibility(View.GONE);
        urSubscriptionLl.setVisibility(View.VISIBLE);
        HashMap<String, UserDetailDto> userDetailHashMap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
        // The assignment to getLoggedInUrl sits inside the condition, so it only happens when the
        // map is non-null, because && short-circuits. The cache key includes the device id and
        // main key, so details stored under another key are not shown.
        if(userDetailHashMap != null && userDetailHashMap.containsKey(getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()))))
        {
            setLoggedInUserDetail(userDetailHashMap.get(getLoggedInUrl));
        }
    }

    /**
     * Any activity started for a result returns here, including the web-view login with request
     * code 100; request and result codes are ignored and the login state is simply checked again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        isLoggedIn();
    }
    
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.login_tv)
        {
            // Web-view login uses startActivityForResult so that onActivityResult re-runs
            // isLoggedIn when the user comes back; the other RegisterActivity screens below use
            // startActivity and trigger no recheck.
            if (CoreConstant.Webview_login){
                Intent in = new Intent(getActivity(), RegisterActivity.class);
                in.putExtra("loadWebUrl","webview_login");
                startActivityForResult(in,100);
            }else {
                callLogin();
                // Closes the keyboard using the password field's window token once the login
                // request is on its way.
                CommonUtility.hideKeyboard(getActivity(), passwordEt.getWindowToken());
            }
        }
        else if (id == R.id.register_tv)
        {
            Intent in = new Intent(getActivity(), RegisterActivity.class);
            in.putExtra("loadWebUrl","register");
            startActivity(in);
        }
        else if (id == R.id.sub_via_itune_tv)
        {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "websubscriptionsButton", "Subscribe using Store");
            // false opens the normal subscription flow; the add-subscription button passes true.
            callSubscription(false);
        }
        else if (id == R.id.change_password_tv)
        {
            Intent intent = new Intent(getActivity(), RegisterActivity.class);
            intent.putExtra("loadWebUrl","reset_pass");
            startActivity(intent);
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "changepassButton", "Change password");
        }
        else if (id == R.id.change_tv)
        {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "changepassButton", "Change password");
            changePassword();
        }
        else if (id == R.id.logout_tv)
        {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "logoutButton", "Logout");

            logout();
        }
        else if (id == R.id.forgot_password_tv)
        {
            callForgetPassword();
        }
        else if (id == R.id.add_subscription_tv)
        {
            Log.e("here","here");
            callSubscription(true);
        }
        else if (id == R.id.extra_a)
        {
            Intent intent = new Intent(getActivity(), RegisterActivity.class);
            intent.putExtra("loadWebUrl","extra_a");
            startActivity(intent);
        }
        else if (id == R.id.extra_b)
        {
            Intent intent = new Intent(getActivity(), RegisterActivity.class);
            intent.putExtra("loadWebUrl","extra_b");
            startActivity(intent);
        }
        else if (id == R.id.extra_c)
        {
            Intent intent = new Intent(getActivity(), RegisterActivity.class);
            intent.putExtra("loadWebUrl","extra_c");
            startActivity(intent);
        }
        else if (id == R.id.continue_tv)
        {
            // The button label doubles as the form state. When it reads continue_btn, a tap
            // submits the code; after the code is accepted the label becomes enter_code, so the
            // next tap resets the form. The empty-code alert branch runs only when the button
            // label itself is empty.
            String continueText = continueTv.getText().toString();
            //noinspection ConstantConditions
            if(!continueText.isEmpty()){
                //noinspection ConstantConditions
                if(continueText.equals(getString(R.string.continue_btn))){
                    if(InternetUtility.isInternetAvailable(getActivity()))
                    {
                        // The request URL combines the activity, the entered code and the main
                        // key; the result comes back as a status string.
                        Subscription.subscribeMemberCode(CoreApiConstants.getMemberCodeUrl(getActivity(),memberCodeEt.getText().toString(),Core.getInstance().getCoreSetup().getVariableStoreMainKey()),new Subscription.OnMemberCodeSubscribeListener() {
                            @Override
                            public void onMemberCodeSubscribed(String status) {
                                if(status != null){
                                    // Status "1" means the code was accepted: the input is hidden,
                                    // the label flips to enter_code and the device subscriptions
                                    // are fetched. Any other non-null status only shows a toast.
                                    if(status.equals("1")){
                                        //noinspection ConstantConditions
                                        memberCodeTv.setText(R.string.code_accepted);
                                        memberCodeEt.setVisibility(View.GONE);
                                        continueTv.setText(R.string.enter_code);
                                        getDeviceSubscriptions();
                                    }else {
                                        //noinspection ConstantConditions
                                        CommonUtility.showToast(getActivity(),"Code is not accepted...");
                                    }
                                }else {
                                    //noinspection ConstantConditions
                                    CommonUtility.showToast(getActivity(),"Odd");
                                }
                            }
                        });
                    }else {
                        CommonUtility.showAlert(getActivity(),getString(R.string.no_internet_title),getString(R.string.no_internet_message));
                    }
                }else{
                    //noinspection ConstantConditions
                    memberCodeTv.setText(R.string.member_code);
                    memberCodeEt.setVisibility(View.VISIBLE);
                    memberCodeEt.setText("");
                    continueTv.setText(R.string.continue_btn);
                }
            }else {
                //noinspection ConstantConditions
                CommonUtility.showAlert(getActivity(),"Enter code","Member code can't be empty");
            }
        }
    }

    /**
     * Needs a connection and a non-empty trimmed username and password, otherwise an alert is
     * shown. When isUserLoggedIn is already true it returns silently. On server output "1" it
     * stores the credentials and chains into getUserDetail, which switches the panel.
     */
    private void callLogin()
    {
        TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "loginButton", "Login");
        if(InternetUtility.isInternetAvailable(getActivity()))
        {
            userNameStr = userNameEt.getText().toString().trim();
            passwordStr = passwordEt.getText().toString().trim();
            if (userNameStr.length() != 0 && passwordStr.length() != 0)
            {
                if(!isUserLoggedIn)
                {
                    myLoader = ReaderConstants.showDialog(getActivity());
                    myLoader.show();
                    myLoader.setCanceledOnTouchOutside(true);
                    String url = CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()),userNameStr,passwordStr);
                    Subscription.login(url, new Subscription.OnLoggedInListener() {
                        @Override
                        public void onLoggedIn(LoginDto loginDto) {
                            if (myLoader != null){
                                myLoader.dismiss();
                            }
                            // The response can arrive after the fragment has left its activity;
                            // returning here avoids getActivity() returning null in the alert and
                            // storage calls below. The loader is dismissed first, so it does not
                            // stay on screen.
                            if (!isAdded()) {
                                return;
                            }
                            if(loginDto != null)
                            {
                                if(loginDto.output.equals("1")){
                                    // The credentials are saved before the detail request, so they
                                    // persist even if that second call never returns.
                                    SharedPreferenceManager.storeCredentials(getActivity(), userNameStr, passwordStr);
                                    getUserDetail();
                                }else {
                                    CommonUtility.showAlert(getActivity(),getString(R.string.login_fail_title),getString(R.string.login_fail_description));
                                }
                            }else {
                                // A null result is reported as a login failure screen to tag
                                // tracking and logged; the user sees no alert.
                                TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(),
                                        "loginfailureScreen", "login failed");
                                CommonUtility.showLog("No login data");
                            }
                        }
                    });
                }

            }
            else
            {
                CommonUtility.showAlert(getActivity(),getString(R.string.login_fail_title),getString(R.string.login_fail_description));
            }
        }
        else
        {
            CommonUtility.showAlert(getActivity(),getString(R.string.no_internet_title),getString(R.string.no_internet_message));
        }
    }

    /**
     * Recomputes getLoggedInUrl, requests the user detail, and on reply shows the subscription
     * panel even if the detail is null. A non-null detail is stored in the cache map under that
     * URL, written back to file, and displayed.
     */
    private void getUserDetail()
    {
        if(InternetUtility.isInternetAvailable(getActivity()))
        {
            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            Subscription.startLoadingUserDetail(getLoggedInUrl, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userDetailDto) {


                    credentialLl.setVisibility(View.GONE);
                    urSubscriptionLl.setVisibility(View.VISIBLE);
                    HashMap<String, UserDetailDto> userDetailHashMap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
                    // With web-view login no credentials were typed, so the email and password
                    // from the server's detail are stored instead.
                    if (CoreConstant.Show_webivew_login && userDetailDto != null){
                        SharedPreferenceManager.storeCredentials(getActivity(), userDetailDto.email, String.valueOf(userDetailDto.password));
                    }
                    // On first login no cache file exists yet, so a new map is started and later
                    // written by addUserDetail.
                    if(userDetailHashMap ==  null)
                    {
                        userDetailHashMap = new HashMap<>();
                    }
                    if(userDetailDto != null)
                    {
                        SharedPreferenceManager.storeUserID(getActivity(), userDetailDto.userId);
                        // This is the same key that showLoggedIn looks up, so a later offline
                        // start can refill the panel from this entry.
                        userDetailHashMap.put(getLoggedInUrl, userDetailDto);
                        FileUtility.addUserDetail(Core.getInstance().getCoreSetup().getAppContext(), userDetailHashMap);
                        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(),
                                "loginsuccessScreen", "USER"+userDetailDto.userId);
                        setLoggedInUserDetail(userDetailDto);
                    }
                }
            });
        }
        else
        {
            CommonUtility.showAlert(getActivity(),getString(R.string.no_internet_title),getString(R.string.no_internet_message));
        }
    }

    
    /**
     * Requires all three fields to be non-empty and the new password to equal the repeated one,
     * then sends a change request. Only an output equal to "invalid call" (ignoring case) produces
     * an alert; any other reply gives no feedback. Example: "a1", "b2", "b2" is sent; "a1", "b2",
     * "b3" shows the wrong-password alert.
     */
    private void changePassword()
    {
        String currentPassword = currentPasswordEt.getText().toString().trim();
        String newPassword = newPasswordEt.getText().toString().trim();
        String retypePassword = repeatNewPasswordEt.getText().toString().trim();
        
        if (currentPassword.length() != 0 && newPassword.length() != 0 && retypePassword.length() != 0)
        {
            if(newPassword.equals(retypePassword))
            {
                // After the equals check this value is the same as newPassword.
                String password = repeatNewPasswordEt.getText().toString().trim();
                
                if(InternetUtility.isInternetAvailable(getActivity()))
                {
                    // userNameStr stays null when the session was restored by isLoggedIn without a
                    // typed login; the email shown by setLoggedInUserDetail is used then.
                    String userName = userNameStr != null ? userNameStr : loggedInUsernameEt.getText().toString().trim();
                    Subscription.startLoadingChangePassword(CoreApiConstants.getChangePasswordUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),userName,currentPassword,password), new Subscription.OnChangePasswordListener() {
                        @Override
                        public void onChangePasswordLoaded(LoginDto loginDto) {
                            if(loginDto != null && loginDto.output.equalsIgnoreCase("invalid call"))
                            {
                                CommonUtility.showAlert(getActivity(),getString(R.string.change_password_fail_title),getString(R.string.change_password_fail_message));
                            }
                        }
                    });
                }
                else
                {
                    CommonUtility.showAlert(getActivity(),getString(R.string.no_internet_title),getString(R.string.no_internet_message));
                }
            }
            else
            {
                CommonUtility.showAlert(getActivity(),getString(R.string.wrong_password_title),getString(R.string.wrong_password_message));
            }
        }
        else
        {
            CommonUtility.showAlert(getActivity(),getString(R.string.change_password_fail_title),getString(R.string.change_password_fail_message));
        }
    }



    /**
     * Uses the username field as the email. When Webview_login or ArticlesAPI_ForgotWeb is set, it
     * opens the web form and ignores the field; otherwise it needs a non-empty email and calls the
     * API. The connectivity check comes first in every case.
     */
    private void callForgetPassword()
    {
        String email = userNameEt.getText().toString().trim();
        
        if(InternetUtility.isInternetAvailable(getActivity()))
        {
            if (CoreConstant.Webview_login){
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                intent.putExtra("loadWebUrl","forget_password");
                startActivity(intent);
            }else if (CoreConstant.ArticlesAPI_ForgotWeb){
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                intent.putExtra("loadWebUrl","forget_password");
                startActivity(intent);
            }else {
                if(email.length()>0)
                {
                    Subscription.startLoadingForgetPassword(CoreApiConstants.getForgetPasswordUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),email), new Subscription.OnForgetPasswordListener() {
                        @Override
                        public void onForgetPasswordLoaded(LoginDto loginDto) {
                            // Only a reply whose output is not "1" shows an alert; output "1" and
                            // a null result show nothing.
                            if(loginDto != null && !loginDto.output.equals("1"))
                            {
                                CommonUtility.showAlert(getActivity(),"Forget Password","");
                            }
                        }
                    });
                }
                else
                {
                    CommonUtility.showAlert(getActivity(),"Forget Password","Please enter email");
                }
            }

        }
        else
        {
            CommonUtility.showAlert(getActivity(),getString(R.string.no_internet_title),getString(R.string.no_internet_message));
        }
    }
    
    
    /**
     * Public entry point, called after a member code is accepted; it fetches the device's
     * subscriptions and only logs the result.
     */
    public void getDeviceSubscriptions()
    {
        if(InternetUtility.isInternetAvailable(getActivity()))
        {
            Subscription.getDeviceSubscriptions(CoreApiConstants.getDeviceSubscriptionUrl(getActivity()), new Subscription.OnDeviceSubscriptionLoadListener() {
                @Override
                public void onDeviceSubscriptionLoaded(DeviceSubscriptionDto deviceSubscriptionDto) {
                    CommonUtility.showLog("Device Subscriptions " + deviceSubscriptionDto);

                }
            });
        }
        else
        {
            CommonUtility.showAlert(getActivity(),getString(R.string.no_internet_title),getString(R.string.no_internet_message));
        }
    }
    
    /**
     * On tablets the subscription screen opens as a dialog fragment that receives the
     * add-subscription flag. On phones it opens SubscriptionActivity, which is given no flag, and
     * then runs pushUpActivity.
     */
    private void callSubscription(boolean isAddSubscription)
    {
        if(CommonUtility.isTablet(getActivity()))
        {
            SubscriptionFragment subscriptionFragment = new SubscriptionFragment(isAddSubscription);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
    
            // Any dialog already shown under "detail_dialog" is removed in the same transaction,
            // so only one of them is visible at a time.
            SubscriptionFragment prev = (SubscriptionFragment) fm.findFragmentByTag("detail_dialog");
            if (prev != null)
            {
                ft.remove(prev);
            }
            subscriptionFragment.show(ft, "detail_dialog");
        }
        else
        {
            startActivity(new Intent(getActivity(), SubscriptionActivity.class));
            CommonUtility.pushUpActivity(getActivity());
        }
    }
    
    /**
     * Shows the email, then rebuilds the subscription list from scratch, adding one row per
     * ';'-separated title. For example, "Basic;Premium" gives two rows, "Basic;" gives one, and an
     * empty title gives one blank row, because String.split keeps the single empty element and
     * drops trailing empties.
     */
    private void setLoggedInUserDetail(UserDetailDto dto)
    {
        loggedInUsernameEt.setText(dto.email);
        // Clearing first prevents rows from repeating when this runs more than once, for example
        // from both showLoggedIn and getUserDetail.
        subscriptionLl.removeAllViews();
        if(dto.subscription != null)
        {
            String[] subscriptionTitles = dto.subscription.subscriptionTitle.split(";");
            for (int i = 0; i < subscriptionTitles.length; i++)
            {
                LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // parentView only supplies layout params; attachToRoot is false because the row is
                // added to subscriptionLl on the next lines.
                final View viewSubscription = inflater.inflate(R.layout.subscrition_content,parentView, false);
                TextView subscriptionTv = (TextView)viewSubscription.findViewById(R.id.subscription_tv);
                subscriptionTv.setText(subscriptionTitles[i]);
                subscriptionLl.addView(viewSubscription);
            }
        }
    }

    /**
     * logout
     */
    private void logout() {
        // Web-view login ends the session with a server call whose callback does nothing. Native
        // login instead drops its session cookies locally. In both cases the stored credentials
        // are cleared and the login flag is reset.
        if (CoreConstant.Webview_login){
            Subscription.logoutcalling(CoreApiConstants.getlogoutUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),getActivity()), new Subscription.OnlogoutListener() {
                @Override
                public void onlogout() {
                }
            });
        }else {
            // Installs a new, empty default CookieManager, so later java.net connections that use
            // the default handler no longer send earlier cookies.
            CookieManager cm = new CookieManager();
            CookieHandler.setDefault(cm);
        }
        SharedPreferenceManager.clearCredentails(getActivity());
        isUserLoggedIn = false;
        // With AlternateLogin the hosting activity is closed; otherwise the form is cleared and
        // the credential views are shown again in place of the subscription panel.
        if(CoreConstant.AlternateLogin){
            getActivity().finish();
        }else {
            userNameEt.setText("");
            passwordEt.setText("");
            subscriptionLl.removeAllViews();
            credentialLl.setVisibility(View.VISIBLE);
            mainScrollView.setVisibility(View.VISIBLE);
            urSubscriptionLl.setVisibility(View.GONE);
        }
    }
}
