/*
 * Turns the option key from the intent into one fragment and puts it in the container, only on a
 * fresh start, because a recreated activity gets its fragments back from the fragment manager.
 * Most keys map straight to a page. Some carry arguments, and some open another activity or the
 * browser and return no fragment. The server-loaded contact page arrives later through
 * onSettingContactLoaded, which shows it through the same showFragment. Helper methods build the
 * login, voucher and web-coloured pages.
 */
package com.jaldatix.storyboardKIWI;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.ee.jaldatix.core.dto.settings.Settings;
import com.ee.jaldatix.core.dto.settings.SettingsContactDto;
import com.ee.jaldatix.core.fragments.WebViewFragment;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.AlternativeLoginDialogFragment;
import com.jaldatix.storyboardKIWI.fragments.Login_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;
import com.jaldatix.storyboardKIWI.fragments.MemberCode_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Subscribe_Dailog;
import com.jaldatix.storyboardKIWI.fragments.Voucher_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Voucher_Positive_Dailog_fragment;

import java.util.ArrayList;

/**
 * The single-pane screen of one settings option (extra "option", the keys of
 * ServiceAndSettingActivity.onOptionSelected), shown in R.id.settingsContainer.
 */
public class SettingServicesDetailActivity extends AppCompatActivity implements Settings.OnSettingContactLoadedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_services_detail);
        if (savedInstanceState == null) {
            // String.valueOf turns a missing extra into "null", which falls to the default case
            // and leaves the container empty.
            Fragment fragment = getOptionFragment(String.valueOf(getIntent().getStringExtra("option")));
            if (fragment != null) {
                showFragment(fragment);
            }
        }
    }

    private void showFragment(Fragment fragment) {
        // replace keeps a single page in the container; allowing state loss lets a callback that
        // comes after the activity's state was saved still commit, where a plain commit throws.
        getSupportFragmentManager().beginTransaction().replace(R.id.settingsContainer, fragment).commitAllowingStateLoss();
    }

    /** The screen of an option, or null when it opens elsewhere or loads first. */
    private Fragment getOptionFragment(String option) {
        // Cases that break share the end of the method, which sets args on their fragment; cases
        // that return build their fragment themselves.
        Bundle args = new Bundle();
        Fragment fragment;
        switch (option) {
            case "contact_info":
                // A value starting with "extern" opens in the browser; an empty one asks the
                // server for the contact text and waits for onSettingContactLoaded; any other
                // value is loaded as a URL in a WebViewFragment.
                if (CoreConstant.Contact.startsWith("extern")) {
                    CommonUtility.openURLINBrowser(this, CoreConstant.Contact);
                } else if (CoreConstant.Contact.isEmpty()) {
                    Settings.startLoadingContact(CoreApiConstants.getSettingContact(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), ""), this);
                } else {
                    fragment = new WebViewFragment();
                    args.putString("loadWebUrl", "webview");
                    args.putString("url", CoreConstant.Contact);
                    args.putBoolean("isContact", true);
                    return withWebColors(fragment, args);
                }
                // On the browser and server paths the container stays empty here; only the server
                // path fills it later.
                return null;
            case "contact_us":
                // This option is its own activity; finishing here keeps this empty screen off the
                // back stack.
                startActivity(new Intent(this, ContactUsActivity.class));
                finish();
                return null;
            case "my_subscription":
                fragment = new Subscribe_Dailog();
                args.putBoolean("isNewSubscriptionUI", true);
                break;
            case "reading_mode":
                return new ReadingModeFragment();
            case "logout":
                // Logged out, the logout key shows the login page. Logged in, there is no break,
                // so it runs on into account_info and shows the account screen with
                // isFromAccountLogoutMenu.
                if (!SharedPreferenceManager.loggedIn(this)) {
                    return getLoginFragment();
                }
                // logged in: the account screen
            case "account_info":
                fragment = new Login_FullScreenFragement();
                args.putBoolean("isFromAccountLogoutMenu", true);
                break;
            case "delete_downloads":
                return new DeleteDownloadsFragment();
            case "restore_purchases":
                return new RestorePurchasesFragment();
            case "push_filter":
                return new PushFilterFragmentServices(new ArrayList<>());
            case "terms_service":
                return new TermsOfServiceFragment();
            case "faq":
                return new FAQFragmentServices();
            case "my_fav_editions":
                return new MyFavoriteEditionsFragment();
            case "my_fav_articles":
                return new MyFavoriteArticlesFragment();
            case "my_downloads":
                return new MyDownloadsFragments();
            case "my_personal_offers":
                return new MyPersonalOffersFragment();
            case "claim_edition":
                return getVoucherFragment();
            default:
                return null;
        }
        fragment.setArguments(args);
        return fragment;
    }

    private Fragment getLoginFragment() {
        // With loginShow off, the member-code page is shown. With it on, the plain login page is
        // shown unless ShowAlternativeLogin is set, which gives the alternative login with
        // isDialog false.
        if (!KIWIConstants.loginShow) {
            return new MemberCode_Dailog_fragment();
        }
        if (!KIWIConstants.ShowAlternativeLogin) {
            return new Login_Dailog_fragment();
        }
        Fragment fragment = new AlternativeLoginDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("isDialog", false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A claimed voucher shows its editions; with ClaimLoginRequired, only when somebody was logged
     * in as the dialog opened (as ServiceAndSettingActivity's claim does).
     */
    private Fragment getVoucherFragment() {
        // Read once here, so a login made while the dialog is open does not count for this claim.
        final boolean loggedIn = SharedPreferenceManager.loggedIn(this);
        Voucher_Dailog_fragment fragment = new Voucher_Dailog_fragment();
        Bundle args = new Bundle();
        args.putBoolean("FromAccMenu", true);
        fragment.setArguments(args);
        fragment.setOnVoucherPositiveClaimListner(new Voucher_Dailog_fragment.VoucherPositiveClaimListner() {
            @Override
            public void OnPositiveButtonClicked(Voucher voucherClaimed) {
                // With ClaimLoginRequired set and nobody logged in at the start, only a message is
                // shown. Otherwise a claimed voucher opens the positive dialog with isFromAcc, and
                // a null voucher shows nothing.
                if (KIWIConstants.ClaimLoginRequired && !loggedIn) {
                    new AlertDialog.Builder(SettingServicesDetailActivity.this).setMessage(R.string.claim_login_required_string)
                            .setPositiveButton(R.string.ok, null).show();
                } else if (voucherClaimed != null) {
                    Voucher_Positive_Dailog_fragment positive = new Voucher_Positive_Dailog_fragment(voucherClaimed);
                    Bundle positiveArgs = new Bundle();
                    positiveArgs.putBoolean("isFromAcc", true);
                    positive.setArguments(positiveArgs);
                    positive.show(getSupportFragmentManager(), "login_dialog");
                }
            }
        });
        return fragment;
    }

    private Fragment withWebColors(Fragment fragment, Bundle args) {
        // Both colours are read from resources and passed in the arguments to the web page.
        args.putInt("color", getResources().getColor(R.color.webview_bg_color));
        args.putInt("textcolor", getResources().getColor(R.color.webview_text_color));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSettingContactLoaded(SettingsContactDto contact) {
        // Only a non-empty contact text replaces the page; a null contact, null text or empty text
        // leaves the container as it was.
        if (contact != null && contact.contactOutput != null && !contact.contactOutput.isEmpty()) {
            Bundle args = new Bundle();
            args.putString("loadWebUrl", "contact");
            args.putString("contact", contact.contactOutput);
            args.putBoolean("isContact", true);
            showFragment(withWebColors(new WebViewFragment(), args));
        }
    }
}
