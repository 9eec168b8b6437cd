/*
 * Modal login dialog with no title bar that outside taps do not close. Tapping login checks
 * connectivity, records a tag event and calls callLogin. callLogin checks the trimmed username and
 * password, shows a loader and submits them through Subscription.login. On output "1" the
 * credentials are stored and the host activity finishes; any other output closes the loader and
 * shows a failure alert.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontEditTextView;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.tagmanager.TagManagerUtil;

public class LoginComplusoryDialog extends DialogFragment implements View.OnClickListener {

    CustomFontEditTextView userNameEt, passwordEt;
    CustomFontTextView login_tv;
    private String userNameStr, passwordStr;
    private Dialog myLoader;

    public Fragment currentFragment;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature has to be requested before content is attached, which is why it
        // happens here rather than in onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Outside taps no longer dismiss the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.logincomplusory_fragment_dialog, container, false);

        login_tv = v.findViewById(R.id.login_tv);
        userNameEt = v.findViewById(R.id.username_et);
        passwordEt = v.findViewById(R.id.password_et);


        login_tv.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.login_tv) {
            // Offline, only a toast appears and no request is made.
            if (InternetUtility.isInternetAvailable(getActivity())) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "loginButton", "Login");
                callLogin();
            } else {
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
            }
        }
    }



    /**
     * Both fields are trimmed first, so whitespace-only input counts as empty and shows the
     * invalid-data alert instead of sending a request.
     */
    private void callLogin() {
        CommonUtility.hideKeyboard(getActivity(), passwordEt.getWindowToken());
        userNameStr = userNameEt.getText().toString().trim();
        passwordStr = passwordEt.getText().toString().trim();

        if (userNameStr.length() != 0 && passwordStr.length() != 0) {
            myLoader = ReaderConstants.showDialog(getActivity());

            myLoader.show();
            // Unlike the login dialog, the loader can be closed by tapping outside it.
            myLoader.setCanceledOnTouchOutside(true);

            // The login URL is built from the store main key, the device id and the entered
            // username and password.
            Subscription.login(CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()), userNameStr, passwordStr),
                    new Subscription.OnLoggedInListener() {
                        @Override
                        public void onLoggedIn(LoginDto loginDto) {
                            if (loginDto != null) {
                                // Only the output string "1" counts as success. Any other value is
                                // treated as a failed login.
                                if (loginDto.output.equals("1")) {
                                    // Credentials are stored before finish(), which closes the
                                    // host activity along with this dialog.
                                    SharedPreferenceManager.storeCredentials(getActivity(), userNameStr, passwordStr);


                                    getActivity().finish();
                                } else {
                                    TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(),
                                            "loginfailureScreen", "login failed");
                                    if (myLoader != null) {
                                        myLoader.dismiss();
                                    }
                                    CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title), getString(R.string.login_fail_description));
                                }
                            }
                        }
                    });
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.invalid_data_title),
                    getString(R.string.invalid_data_description));
        }
    }



}
