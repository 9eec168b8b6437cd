/*
 * Login screen logic for subclasses. handleLoginPrompt inflates the layout and either reports an
 * existing login straight to the listener, or wires Done, Enter and button presses to callLogin
 * and requests the login label text for the WebView. callLogin sends the trimmed credentials, and
 * the numeric status in the reply goes to PostLogin. On success, PostLogin stores the credentials,
 * fetches user details and calls the listener's onLogin. handleLoginPrompt must run first, since
 * the other methods read the views and listener it sets.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.dto.settings.Settings;
import com.ee.jaldatix.core.dto.settings.SettingsContactDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;

import java.util.HashMap;

import nl.jaldatix.ReaderConstants;

public class StoryboardKIWILoginPromptActivity extends Activity implements
        Settings.OnSettingContactLoadedListener {

    /**
     * Set by handleLoginPrompt and read by callLogin and PostLogin.
     */
    private LoginPromptSuccessListener LPSL;

    private WebView loginWeb;
    private EditText loginNameEditText, loginEditText;
    private Button loginButton;

    private Dialog myLoader;

    /**
     * Kept from callLogin so PostLogin stores exactly the trimmed values that were submitted.
     */
    private String userNameStr, passwordStr;

    /**
     * Callback supplied by the subclass. The status constants are the values the server's login
     * output is parsed into: 1 OK, 0 invalid, -1 ended, -2 expired, -3 error. getStoreKey supplies
     * the key for the login URL and for the label request.
     */
    public interface LoginPromptSuccessListener {
        int statusINVALID = 0;
        int statusOK = 1;
        int statusENDED = -1;
        int statusEXPIRED = -2;
        int statusERROR = -3;

        void onLogin();

        String getStoreKey();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void handleLoginPrompt(LoginPromptSuccessListener listener) {
        // Captured once, so the login button keeps using the connectivity found at this moment;
        // the keyboard actions call callLogin without checking it.
        final boolean hasInternet = InternetUtility.isInternetAvailable(this);

        LPSL = listener;

        setContentView(R.layout.activity_loginprompt);

        // findViewById's here, buttons etc.
        loginButton = (Button) findViewById(R.id.loginBTN);
        loginEditText = (EditText) findViewById(R.id.loginINPUT);
        loginNameEditText = (EditText) findViewById(R.id.loginNAME);
        loginWeb = (WebView) findViewById(R.id.loginWEB);
        // Alpha 0 makes the web view transparent so the layout behind it shows through.
        loginWeb.setBackgroundColor(0x00000000);

        // An existing login skips all input wiring and goes straight to onLogin.
        if (SharedPreferenceManager.loggedIn(getApplicationContext())) {
            LPSL.onLogin();
        } else {
            // Returning true for Done consumes the action; other editor actions pass through.
            loginEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        callLogin();
                        return true;
                    }
                    return false;
                }
            });

            // Returning false lets the Enter key event continue to other handlers after callLogin
            // runs.
            loginEditText.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER:
                                callLogin();
                                break;

                            default:
                                break;
                        }
                    }
                    return false;
                }
            });

            loginButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (hasInternet)
                        callLogin();
                    else
                        NoInternet();
                }
            });

            if (hasInternet) {
                // The result is delivered to onSettingContactLoaded, with this activity as the
                // listener.
                Settings.startLoadingContact(CoreApiConstants.getTextLabel(
                        LPSL.getStoreKey(), "", "login"), this);
            } else {
                NoInternet();
            }
        }
    }

    private void NoInternet() {
        CommonUtility.showAlert(this, getString(R.string.no_internet_title),
                getString(R.string.no_internet_message));
    }

    /**
     * Both fields are trimmed; the login URL builder encodes them.
     */
    private void callLogin() {
        userNameStr = loginNameEditText.getText().toString().trim();
        passwordStr = loginEditText.getText().toString().trim();

        // Empty or whitespace-only input in either field shows the invalid-data alert instead of
        // calling the server.
        if (userNameStr.length() != 0 && passwordStr.length() != 0) {
            myLoader = ReaderConstants.showDialog(this);
            myLoader.show();
            // Lets the user dismiss the progress dialog by touching outside it.
            myLoader.setCanceledOnTouchOutside(true);


            Subscription.login(CoreApiConstants.getLoginURL(
                    LPSL.getStoreKey(),
                    CoreApiConstants.getDeviceId(getApplicationContext()),
                    userNameStr, passwordStr),
                    new Subscription.OnLoggedInListener() {
                        @Override
                        public void onLoggedIn(LoginDto loginDto) {
                            if (myLoader != null) {
                                myLoader.dismiss();
                            }

                            if (loginDto != null) {
                                String output = loginDto.output;

                                // Integer.valueOf throws NumberFormatException if the output is
                                // not a whole number; "1" maps to statusOK, "-2" to statusEXPIRED.
                                PostLogin(Integer.valueOf(output));
                            } else {
                                CommonUtility.showLog("No login data");
                            }
                        }
                    });
        } else {
            CommonUtility.showAlert(this,
                    getString(R.string.invalid_data_title),
                    getString(R.string.invalid_data_description));
        }

    }

    private void PostLogin(int status) {

        // Output "-1" (statusENDED) is handled exactly like statusOK, so an ended subscription
        // still logs in. Only these two codes store credentials and call onLogin. Codes 0, -2 and
        // -3 show their alert, and any other value returns with no message.
        switch (status) {
            case LoginPromptSuccessListener.statusOK:
            case LoginPromptSuccessListener.statusENDED:
                SharedPreferenceManager.storeCredentials(this, userNameStr,
                        passwordStr);
                getUserDetail();
                LPSL.onLogin();
                return; // succeeded

            case LoginPromptSuccessListener.statusINVALID:
                CommonUtility.showAlert(this,
                        getString(R.string.login_fail_title),
                        getString(R.string.login_fail_InvalidCode));
                break;

            case LoginPromptSuccessListener.statusEXPIRED:
                CommonUtility.showAlert(this,
                        getString(R.string.login_fail_title),
                        getString(R.string.login_fail_ExpiredCode));
                break;

            case LoginPromptSuccessListener.statusERROR:
                CommonUtility.showAlert(this,
                        getString(R.string.login_fail_title),
                        getString(R.string.login_fail_description));
                break;
            default:
                break;

        }
    }

    @Override
    public void onSettingContactLoaded(SettingsContactDto SCCD) {
        // These settings apply even when SCCD is null; the view then stays blank.
        loginWeb.setHorizontalScrollBarEnabled(false);
        loginWeb.getSettings().setJavaScriptEnabled(true);
        loginWeb.getSettings().setLoadWithOverviewMode(true);
        loginWeb.getSettings().setUseWideViewPort(true);
        loginWeb.getSettings().setBuiltInZoomControls(false);
        loginWeb.setBackgroundColor(0x00000000);
        loginWeb.getSettings().setSupportZoom(false);

        if (SCCD != null) {
            String mimeType = "text/html";
            String encoding = "utf-8";

            // The prepended viewport tag lays the HTML out at device width, matching the
            // wide-viewport and overview settings above.
            String data = "<meta name=\"viewport\" content=\"width=device-width\"/>"
                    + SCCD.contactOutput;
            // The asset base URL lets relative links or images in the HTML resolve to files under
            // the app's assets.
            loginWeb.loadDataWithBaseURL("file:///android_asset/", data,
                    mimeType, encoding, null);
        }
    }

    /**
     * Does nothing when offline. The URL uses the main store key from Core's setup, not the
     * listener's store key.
     */
    private void getUserDetail() {

        if (InternetUtility.isInternetAvailable(this)) {
            final String getLoggedInUrl = CoreApiConstants.getLoggedinUrl(
                    Core.getInstance().getCoreSetup()
                            .getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(getApplicationContext()));


            Subscription.startLoadingUserDetail(getLoggedInUrl,
                    new Subscription.OnUserDetailListener() {

                        @Override
                        public void onUserLoaded(UserDetailDto UDD) {
                            // Reads the stored user details keyed by request URL; a null result is
                            // replaced by a new map.
                            HashMap<String, UserDetailDto> userDetailHashmap = FileUtility.getUserDetailHashmap(getApplicationContext());
                            if (userDetailHashmap == null)
                                userDetailHashmap = new HashMap<>();

                            // A null result stores nothing.
                            if (UDD != null) {
                                SharedPreferenceManager.storeUserID(getApplicationContext(), UDD.userId);

                                // A later result for the same URL replaces the earlier entry.
                                userDetailHashmap.put(getLoggedInUrl, UDD);

                                FileUtility.addUserDetail(getApplicationContext(), userDetailHashmap);
                            }
                        }
                    });
        }

    }

}
