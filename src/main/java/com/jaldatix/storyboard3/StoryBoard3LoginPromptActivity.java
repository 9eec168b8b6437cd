/*
 * Login prompt that a subclass drives by calling handleLoginPrompt with a listener supplying the
 * store key and a success callback. If credentials are already stored it calls onLogin at once.
 * Otherwise the Done key, the Enter key and the login button all lead to callLogin, while the
 * login label HTML is loaded into a WebView through the Settings callback. callLogin sends the
 * trimmed credentials through Subscription.login. PostLogin then maps the numeric result either to
 * an alert or to success, which stores the credentials, starts the user-detail fetch and calls
 * onLogin. The listener, the credential strings and the loader dialog are shared between these
 * steps.
 */
package com.jaldatix.storyboard3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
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
import com.example.nmstoryboard3.R;

import java.util.HashMap;

import nl.jaldatix.ReaderConstants;

public class StoryBoard3LoginPromptActivity extends Activity implements Settings.OnSettingContactLoadedListener {

    /**
     * Kept as fields so that PostLogin stores exactly the trimmed values that were sent in the
     * login request.
     */
    private String userNameStr, passwordStr;
    /**
     * Held so that the asynchronous login callback can dismiss the loader it belongs to.
     */
    private Dialog myLoader;
    /**
     * Set in handleLoginPrompt, which must run before any path that uses the store key or onLogin.
     */
    private LoginPromptSuccessListener LPSL;

    private WebView loginWeb;
    private EditText loginNameEditText, loginEditText;
    private Button loginButton;

    /**
     * Contract for the hosting subclass. The status constants match the integer carried in the
     * login response output.
     */
    public interface LoginPromptSuccessListener {
        //Post login status constant values
        int statusERROR = -3, statusEXPIRED = -2, statusENDED = -1, statusINVALID = 0, statusOK = 1;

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

    /**
     * Sets the content view itself, so the layout appears only once a subclass calls this method.
     */
    protected void handleLoginPrompt(LoginPromptSuccessListener l) {
        // Checked once, for loading the label text. The button checks again on every tap.
        final boolean hasInternet = InternetUtility.isInternetAvailable(StoryBoard3LoginPromptActivity.this);
        LPSL = l;

        setContentView(R.layout.activity_loginprompt);

        loginButton = (Button) findViewById(R.id.loginBTN);
        loginEditText = (EditText) findViewById(R.id.loginINPUT);
        loginNameEditText = (EditText) findViewById(R.id.loginNAME);
        loginWeb = (WebView) findViewById(R.id.loginWEB);
        loginWeb.setBackgroundColor(Color.TRANSPARENT);

        //Check if the user is already logged in
        if (SharedPreferenceManager.loggedIn(getApplicationContext())) {
            LPSL.onLogin();
            return;
        }

        loginEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    callLogin();
                    return true;
                }
                return false;
            }
        });

        // Handles the hardware Enter key on key-down only. Returning false lets the event continue
        // to default handling.
        loginEditText.setOnKeyListener(new EditText.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    callLogin();
                    return false;
                }
                return false;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only the button path shows the no-internet alert. The Done and Enter paths call
                // callLogin without checking.
                if (InternetUtility.isInternetAvailable(StoryBoard3LoginPromptActivity.this)) {
                    callLogin();
                } else {
                    NoInternet();
                }
            }
        });

        if (hasInternet) {
            // Fetches the "login" text label for the listener's store key. The result arrives in
            // onSettingContactLoaded.
            String settingsUrl = CoreApiConstants.getTextLabel(LPSL.getStoreKey(), "", "login");
            Settings.startLoadingContact(settingsUrl, this);
        } else {
            NoInternet();
        }
    }

    private void NoInternet() {
        CommonUtility.showAlert(StoryBoard3LoginPromptActivity.this, getString(R.string.no_internet_title), getString(R.string.no_internet_message));
    }

    private void callLogin() {
        // Values are trimmed, so a field containing only spaces counts as empty and shows the
        // invalid-data alert instead of sending a request.
        userNameStr = loginNameEditText.getText().toString().trim();
        passwordStr = loginEditText.getText().toString().trim();

        if (userNameStr.length() != 0 && passwordStr.length() != 0) {
            //Show loader
            myLoader = ReaderConstants.showDialog(StoryBoard3LoginPromptActivity.this);
            myLoader.show();
            // The loader can be dismissed by tapping outside it. The login request still completes
            // and reaches onLoggedIn.
            myLoader.setCanceledOnTouchOutside(true);
            Subscription.login(CoreApiConstants.getLoginURL(LPSL.getStoreKey(), CoreApiConstants.getDeviceId(getApplicationContext()), userNameStr, passwordStr), new Subscription.OnLoggedInListener() {

                @Override
                public void onLoggedIn(LoginDto loginDto) {
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                    if (loginDto != null) {
                        String output = loginDto.output;
                        // The output string is parsed as an integer status; for example, "1"
                        // becomes statusOK and "-2" becomes statusEXPIRED.
                        PostLogin(Integer.valueOf(output));
                    } else {
                        CommonUtility.showLog("No login data");
                    }
                }
            });
        } else {

            CommonUtility.showAlert(StoryBoard3LoginPromptActivity.this,
                    getString(R.string.invalid_data_title),
                    getString(R.string.invalid_data_description));
        }
    }

    /**
     * Values outside -3..1 match no case and do nothing.
     */
    private void PostLogin(int logginIn) {
        switch (logginIn) {
            case LoginPromptSuccessListener.statusERROR: {
                CommonUtility.showAlert(StoryBoard3LoginPromptActivity.this,
                        getString(R.string.login_fail_title),
                        getString(R.string.login_fail_description));
                break;
            }
            case LoginPromptSuccessListener.statusEXPIRED: {
                CommonUtility.showAlert(StoryBoard3LoginPromptActivity.this,
                        getString(R.string.login_fail_title),
                        getString(R.string.login_fail_ExpiredCode));
                break;
            }
            // statusENDED falls through to statusOK, so an ended subscription is still treated as
            // a successful login.
            case LoginPromptSuccessListener.statusENDED:
            case LoginPromptSuccessListener.statusOK: {
                SharedPreferenceManager.storeCredentials(StoryBoard3LoginPromptActivity.this, userNameStr, passwordStr);
                // The user-detail fetch is asynchronous, so onLogin runs without waiting for it to
                // finish.
                getUserDetail();
                LPSL.onLogin();
                break;
            }
            case LoginPromptSuccessListener.statusINVALID: {
                CommonUtility.showAlert(StoryBoard3LoginPromptActivity.this,
                        getString(R.string.login_fail_title),
                        getString(R.string.login_fail_InvalidCode));
                break;
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onSettingContactLoaded(SettingsContactDto settingsContactOutput) {
        // These WebView settings are applied each time the label content is delivered, before any
        // HTML is loaded.
        loginWeb.setHorizontalScrollBarEnabled(false);
        loginWeb.getSettings().setJavaScriptEnabled(true);
        loginWeb.getSettings().setLoadWithOverviewMode(true);
        loginWeb.getSettings().setUseWideViewPort(true);
        loginWeb.getSettings().setBuiltInZoomControls(false);
        loginWeb.setBackgroundColor(Color.TRANSPARENT);
        loginWeb.getSettings().setSupportZoom(false);
        // A null result leaves the WebView empty and transparent.
        if (settingsContactOutput != null) {
            // The viewport meta tag makes the label HTML lay out at device width. The asset base
            // URL lets relative references resolve against the app's assets.
            String htmlContent = "<meta name=\"viewport\" content=\"width=device-width\"/>" + settingsContactOutput.contactOutput;
            loginWeb.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "utf-8", null);
        }
    }

    private void getUserDetail() {
        if (InternetUtility.isInternetAvailable(StoryBoard3LoginPromptActivity.this)) {
            // Uses the core setup's main store key rather than the listener's store key. The
            // resulting URL doubles as the cache key below.
            final String getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getApplicationContext()));
            Subscription.startLoadingUserDetail(getLoggedInUrl, new Subscription.OnUserDetailListener() {

                @Override
                public void onUserLoaded(UserDetailDto userDetailDto) {
                    // The cached map is keyed by URL. A missing map starts empty, a newer response
                    // for the same URL replaces the old entry, and the whole map is written back.
                    HashMap<String, UserDetailDto> userDetailMap = FileUtility.getUserDetailHashmap(getApplicationContext());
                    if (userDetailMap == null) {
                        userDetailMap = new HashMap<String, UserDetailDto>();
                    }
                    if (userDetailDto != null) {
                        SharedPreferenceManager.storeUserID(getApplicationContext(), userDetailDto.userId);
                        userDetailMap.put(getLoggedInUrl, userDetailDto);
                        FileUtility.addUserDetail(getApplicationContext(), userDetailMap);
                    }
                }
            });
        }
    }
}
