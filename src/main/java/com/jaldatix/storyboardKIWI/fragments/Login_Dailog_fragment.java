/*
 * Handles the login screen's controls. A tap on login sends the trimmed email and password to the
 * login URL only when the device is online and both fields are filled. A reply whose output is "1"
 * stores the credentials and the login time, then calls closeAfter. Register, and forgot-password
 * when ArticlesAPI_ForgotWeb is set, open RegisterActivity with a loadWebUrl extra. Otherwise
 * forgot-password calls the server. Both server callbacks first check isAdded, because they can
 * arrive after the fragment has left its activity.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.RegisterActivity;

import java.text.DateFormat;
import java.util.Date;

/**
 * Email / password login, shown as a dialog or placed in the settings' detail container. A
 * login is kept (storeCredentials) and told to a Mylogin_dialog host; in a container the account
 * screen then takes its place.
 */
public class Login_Dailog_fragment extends DialogFragment implements View.OnClickListener {

    /**
     * Bound in onCreateView; onClick reads both edit texts on every tap.
     */
    EditText et_login_email, et_login_password;
    View ll_login_form;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_dialog_fragment, container, false);
        et_login_email = view.findViewById(R.id.et_login_email);
        et_login_password = view.findViewById(R.id.et_login_password);
        ll_login_form = view.findViewById(R.id.ll_login_form);
        // The four controls share one listener, and onClick tells them apart by view id. Each id
        // must exist in the inflated layout, because a missing one returns null and the
        // setOnClickListener call throws.
        for (int id : new int[]{R.id.btn_login, R.id.tv_register, R.id.tv_forgot_password, R.id.btn_logout}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The email is trimmed on every tap, but only login and forgot-password use it.
        String email = et_login_email.getText().toString().trim();
        if (id == R.id.btn_login) {
            // The password is trimmed too, so surrounding spaces are neither sent nor stored.
            callLogin(email, et_login_password.getText().toString().trim());
        } else if (id == R.id.tv_register) {
            // Passes "register" as the loadWebUrl extra; callForgetPassword passes
            // "forget_password" to the same activity.
            startActivity(new Intent(getActivity(), RegisterActivity.class).putExtra("loadWebUrl", "register"));
        } else if (id == R.id.tv_forgot_password) {
            callForgetPassword(email);
        } else if (id == R.id.btn_logout) {
            // Logout goes through closeAfter(true): the host receives (true, true), and in a
            // container a fresh login screen replaces this one.
            closeAfter(true);
        }
    }

    private void callLogin(final String email, final String password) {
        // Connectivity is checked first, so an offline tap with empty fields shows only the
        // no-internet alert.
        if (!InternetUtility.isInternetAvailable(getActivity())) {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
            return;
        }
        if (email.isEmpty() || password.isEmpty()) {
            CommonUtility.showAlert(getActivity(), getString(R.string.invalid_data_title), getString(R.string.invalid_data_description));
            return;
        }
        // The URL carries the store main key, the device id and both credentials.
        String loginUrl = CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()), email, password);
        Subscription.login(loginUrl, new Subscription.OnLoggedInListener() {
            @Override
            public void onLoggedIn(LoginDto loginDto) {
                // Without this check, getActivity and getString would fail once the fragment is
                // detached.
                if (!isAdded()) {
                    return;
                }
                // Only a non-null reply whose output is exactly "1" counts as success; null, "0"
                // or "1 " all show the failure alert.
                if (loginDto != null && "1".equals(loginDto.output)) {
                    SharedPreferenceManager.storeCredentials(getActivity(), email, password);
                    // The last login is saved as text in the default locale's date-time format for
                    // the current moment.
                    SharedPreferenceManager.setlastlogin(getActivity(), DateFormat.getDateTimeInstance().format(new Date()));
                    closeAfter(false);
                } else {
                    CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title), getString(R.string.login_fail_description));
                }
            }
        });
    }

    private void callForgetPassword(String email) {
        // While this flag is set, the email field is ignored and the web page always opens.
        if (CoreConstant.ArticlesAPI_ForgotWeb) {
            startActivity(new Intent(getActivity(), RegisterActivity.class).putExtra("loadWebUrl", "forget_password"));
        } else if (email.isEmpty()) {
            CommonUtility.showAlert(getActivity(), getString(R.string.forgot_password), getString(R.string.please_enter_email));
        } else {
            Subscription.startLoadingForgetPassword(CoreApiConstants.getForgetPasswordUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), email),
                    new Subscription.OnForgetPasswordListener() {
                        @Override
                        public void onForgetPasswordLoaded(LoginDto loginDto) {
                            if (isAdded()) {
                                // A null reply, or any output other than "1", selects the failure
                                // message.
                                CommonUtility.showAlert(getActivity(), getString(R.string.forgot_password), getString(
                                        loginDto != null && "1".equals(loginDto.output) ? R.string.forgot_password_sent : R.string.forgot_password_failed));
                            }
                        }
                    });
        }
    }

    /** Tells the host, then closes the dialog or puts the account screen in this one's place. */
    void closeAfter(boolean isLogout) {
        // Only a host activity that implements Mylogin_dialog is told; isSuccess is always true
        // from here.
        if (getActivity() instanceof Mylogin_dialog) {
            ((Mylogin_dialog) getActivity()).OnCloseDialog(true, isLogout);
        }
        // getShowsDialog is true when the fragment is shown as a dialog and false when it sits in
        // a container.
        if (getShowsDialog()) {
            dismissAllowingStateLoss();
        } else {
            Fragment account = new Login_FullScreenFragement();
            Bundle args = new Bundle();
            // The account screen gets isFromAccountLogoutMenu set to true.
            args.putBoolean("isFromAccountLogoutMenu", true);
            account.setArguments(args);
            // getId() is the container this fragment occupies. A logout puts a new login screen
            // there, and a login puts the account screen there. Allowing state loss lets the
            // commit run from the async login callback after the activity has saved its state.
            getParentFragmentManager().beginTransaction().replace(getId(), isLogout ? new Login_Dailog_fragment() : account).commitAllowingStateLoss();
        }
    }
}
