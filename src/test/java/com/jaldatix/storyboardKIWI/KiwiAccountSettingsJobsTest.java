package com.jaldatix.storyboardKIWI;

import static com.jaldatix.TestHost.idle;
import static com.jaldatix.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.activities.CustomContactPageActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.fragments.WebURLFragmentBottomMenu;
import com.ee.jaldatix.core.fragments.WebViewFragment;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.Login_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;
import com.jaldatix.storyboardKIWI.fragments.MemberCode_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Subscribe_Dailog;
import com.jaldatix.storyboardKIWI.fragments.Voucher_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Voucher_Positive_Dailog_fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;

import contentserver.ContentServer;
import contentserver.TestServer;
import nl.jaldatix.SPLib;
import nl.jaldatix.dto.ArticleDTO;

/**
 * KIWI's account and settings jobs (K21-K39), each but the login prompt (K24) reached from the
 * launcher's account or settings tab on a phone (single pane: an option opens
 * SettingServicesDetailActivity), and the core's custom contact page (C8) and bottom-menu page
 * (C12) reached from there.
 */
public class KiwiAccountSettingsJobsTest extends KiwiJobs {

    /** Starts the app, taps the account or settings tab, then the option labelled label. */
    private static SettingServicesDetailActivity open(boolean account, int label) {
        StoryboardKIWIActivity main = Robolectric.buildActivity(StoryboardKIWIActivity.class).setup().get();
        main.findViewById(account ? R.id.tab_account : R.id.tab_settings).performClick();
        Intent menuIntent;
        do {
            menuIntent = shadowOf(main).getNextStartedActivity();
        } while (!menuIntent.getComponent().getClassName().equals(ServiceAndSettingActivity.class.getName()));
        ServiceAndSettingActivity menu = Robolectric.buildActivity(ServiceAndSettingActivity.class, menuIntent).setup().get();
        idle();
        LinearLayout rows = menu.findViewById(R.id.ll_service_options);
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(menu.getString(label))) {
                row = rows.getChildAt(i);
            }
        }
        assertNotNull(menu.getString(label), row);
        row.performClick();
        Intent detail = shadowOf(menu).getNextStartedActivity();
        assertEquals(SettingServicesDetailActivity.class.getName(), detail.getComponent().getClassName());
        SettingServicesDetailActivity activity = Robolectric.buildActivity(SettingServicesDetailActivity.class, detail).setup().get();
        idle();
        return activity;
    }

    private static Fragment shown(SettingServicesDetailActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
    }

    private static SettingServicesDetailActivity login(String password) {
        return login("reader@example.org", password);
    }

    private static SettingServicesDetailActivity login(String email, String password) {
        SettingServicesDetailActivity activity = open(true, R.string.login);
        View login = shown(activity).getView();
        ((EditText) login.findViewById(R.id.et_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    // K23 a wrong password is refused, the right one logs in and shows the account; K27 log out.
    @Test
    public void loginRefusesWrongPasswordThenLogsInAndOut() {
        final SettingServicesDetailActivity refused = login("wrong");
        waitFor(() -> ShadowLog.getLogsForTag("login").stream().anyMatch(log -> log.msg.startsWith("result== ")));
        idle();
        assertFalse(SharedPreferenceManager.loggedIn(refused));
        assertTrue(shown(refused) instanceof Login_Dailog_fragment);

        final SettingServicesDetailActivity activity = login("secret1");
        waitFor(() -> SharedPreferenceManager.loggedIn(activity));
        assertTrue(shown(activity) instanceof Login_FullScreenFragement);

        SettingServicesDetailActivity account = open(true, R.string.my_account);
        assertTrue(shown(account) instanceof Login_FullScreenFragement);
        shown(account).getView().findViewById(R.id.btn_logout).performClick();
        idle();
        assertFalse(SharedPreferenceManager.loggedIn(account));
    }

    // K27 delete account: the request mails a code, the code dialog takes it and the account is
    // gone and logged out.
    @Test
    public void deleteAccountAsksForTheMailedCode() {
        final SettingServicesDetailActivity loggedIn = login("leaving@kiwi.example.org", "secret5");
        waitFor(() -> SharedPreferenceManager.loggedIn(loggedIn));
        SettingServicesDetailActivity account = open(true, R.string.my_account);
        int mails = ContentServer.OUTBOX.size();
        shown(account).getView().findViewById(R.id.tv_delete_account).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_delete_confirm_code) != null);
        android.app.Dialog codeDialog = ShadowDialog.getLatestDialog();
        String mail = ContentServer.OUTBOX.get(mails);
        ((EditText) codeDialog.findViewById(R.id.et_delete_confirm_code)).setText(mail.substring(mail.length() - 4));
        codeDialog.findViewById(R.id.btn_delete_code_submit).performClick();
        waitFor(() -> !SharedPreferenceManager.loggedIn(account));
        assertFalse(codeDialog.isShowing());
    }

    // C12: the menu tab shows the store's bottom-menu page for the logged-in reader.
    @Test
    public void menuTabShowsTheReadersBottomMenuPage() throws Exception {
        final SettingServicesDetailActivity loggedIn = login("secret1");
        waitFor(() -> SharedPreferenceManager.loggedIn(loggedIn));
        StoryboardKIWIActivity main = start();
        main.findViewById(R.id.tab_menu).performClick();
        idle();
        Fragment menu = main.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
        assertTrue(menu instanceof WebURLFragmentBottomMenu);
        String url = shadowOf((WebView) menu.getView().findViewById(R.id.wv_weburl)).getLastLoadedUrl();
        assertTrue(get(url).contains("Hello Ann"));
        shown(open(true, R.string.my_account)).getView().findViewById(R.id.btn_logout).performClick();
        idle();
    }

    /** A screen behind the login prompt: it shows its content once the user is logged in. */
    public static class GatedActivity extends StoryboardKIWILoginPromptActivity implements StoryboardKIWILoginPromptActivity.LoginPromptSuccessListener {
        boolean opened;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            handleLoginPrompt(this);
        }

        @Override
        public void onLogin() {
            opened = true;
        }

        @Override
        public String getStoreKey() {
            return "KIWI";
        }
    }

    // K24 the login prompt refuses a wrong password and lets the right one through.
    @Test
    public void loginPromptOpensTheScreenOnlyForTheRightPassword() throws Exception {
        Field alertOpen = CommonUtility.class.getDeclaredField("isNoInternetAlertAlreadyVisible");
        alertOpen.setAccessible(true);
        alertOpen.setBoolean(null, false);
        // The prompt is reached from the running app, whose start sets up Core.
        start();
        GatedActivity gated = Robolectric.buildActivity(GatedActivity.class).setup().get();
        ((EditText) gated.findViewById(R.id.loginNAME)).setText("reader@example.org");
        ((EditText) gated.findViewById(R.id.loginINPUT)).setText("wrong");
        gated.findViewById(R.id.loginBTN).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(gated.getString(R.string.login_fail_title), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertFalse(gated.opened);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((EditText) gated.findViewById(R.id.loginINPUT)).setText("secret1");
        gated.findViewById(R.id.loginBTN).performClick();
        waitFor(() -> gated.opened);
        assertTrue(SharedPreferenceManager.loggedIn(gated));
    }

    // K25 register opens the register page; forgot password sends the reset mail.
    @Test
    public void registerPageAndForgotPasswordMail() {
        SettingServicesDetailActivity activity = open(true, R.string.login);
        View login = shown(activity).getView();
        login.findViewById(R.id.tv_register).performClick();
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals("register", register.getStringExtra("loadWebUrl"));
        RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(CoreConstant.ArticlesAPI_RegisterURL, shadowOf(webView).getLastLoadedUrl());

        int mails = ContentServer.OUTBOX.size();
        ((EditText) login.findViewById(R.id.et_login_email)).setText("reader@example.org");
        login.findViewById(R.id.tv_forgot_password).performClick();
        waitFor(() -> ContentServer.OUTBOX.size() > mails);
        assertTrue(ContentServer.OUTBOX.get(mails).contains("reader@example.org"));
    }

    // K26 a member code: a wrong one is refused, the right one is kept as the device's login.
    @Test
    public void memberCodeIsAcceptedOnlyWhenRight() {
        KIWIConstants.loginShow = false;
        try {
            SettingServicesDetailActivity activity = open(true, R.string.login);
            assertTrue(shown(activity) instanceof MemberCode_Dailog_fragment);
            View view = shown(activity).getView();
            final TextView result = view.findViewById(R.id.tv_member_code_result);
            ((EditText) view.findViewById(R.id.et_member_code)).setText("NOT-A-CODE");
            view.findViewById(R.id.btn_member_code_submit).performClick();
            waitFor(() -> result.getText().toString().equals(activity.getString(R.string.code_not_accepted)));
            assertFalse(SharedPreferenceManager.getMemberCodeLoginStatus(activity));

            ((EditText) view.findViewById(R.id.et_member_code)).setText("MEMBER-2024");
            view.findViewById(R.id.btn_member_code_submit).performClick();
            waitFor(() -> result.getText().toString().equals(activity.getString(R.string.code_accepted)));
            assertTrue(SharedPreferenceManager.getMemberCodeLoginStatus(activity));
        } finally {
            KIWIConstants.loginShow = true;
        }
    }

    // K30 a logged-in user claims a voucher and gets the positive dialog; the claimed edition is
    // the login's, and no longer free on the device once it logs out.
    @Test
    public void voucherIsClaimed() throws Exception {
        final SettingServicesDetailActivity loggedIn = login("claims@kiwi.example.org", "secret4");
        waitFor(() -> SharedPreferenceManager.loggedIn(loggedIn));
        final SettingServicesDetailActivity activity = open(true, R.string.claim_edition);
        assertTrue(shown(activity) instanceof Voucher_Dailog_fragment);
        View view = shown(activity).getView();
        ((EditText) view.findViewById(R.id.loginINPUT)).setText("VOUCHER-10");
        view.findViewById(R.id.login_button).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("login_dialog") instanceof Voucher_Positive_Dailog_fragment);
        String price = CoreApiConstants.getMagazinePriceUrl(activity, "KIWI-NEWS", 102);
        assertEquals("0", get(price));
        shown(open(true, R.string.my_account)).getView().findViewById(R.id.btn_logout).performClick();
        idle();
        assertEquals("2.99", get(price));
    }

    // K32 / K39 the settings list opens the store's contact page.
    @Test
    public void contactInformationShowsTheStoreContact() {
        SettingServicesDetailActivity activity = open(false, R.string.contact_information);
        waitFor(() -> shown(activity) instanceof WebViewFragment);
        assertTrue(shown(activity).getArguments().getString("contact").length() > 0);
    }

    // C8: with a custom contact page set, the contact information hands over to it and it loads
    // the configured page, the store's contact page of the content server.
    @Test
    public void contactInformationOpensTheCustomContactPage() throws Exception {
        CoreConstant.Customcontactpage = true;
        CoreConstant.isKoBrApp = true;
        CoreConstant.CustomcontactpageUrl = TestServer.start() + "Page.ashx?StoreKey=KIWI&Page=contact";
        try {
            SettingServicesDetailActivity activity = open(false, R.string.contact_information);
            waitFor(activity::isFinishing);
            Intent custom = shadowOf(activity).getNextStartedActivity();
            assertEquals(CustomContactPageActivity.class.getName(), custom.getComponent().getClassName());
            CustomContactPageActivity contact = Robolectric.buildActivity(CustomContactPageActivity.class, custom).setup().get();
            String page = shadowOf((WebView) contact.findViewById(R.id.web_view)).getLastLoadedUrl();
            assertEquals(CoreConstant.CustomcontactpageUrl, page);
            assertTrue(get(page).contains("Kiwi contact page"));
            assertEquals(contact.getString(R.string.webview_contact), ((TextView) contact.findViewById(R.id.tv_webview_title)).getText().toString());
        } finally {
            CoreConstant.Customcontactpage = false;
            CoreConstant.isKoBrApp = false;
            CoreConstant.CustomcontactpageUrl = "";
        }
    }

    // K35 the FAQ lists the store's questions; a question opens its answer, back shows the list.
    @Test
    public void faqOpensAnAnswer() {
        SettingServicesDetailActivity activity = open(false, R.string.faq_title);
        final View view = shown(activity).getView();
        final RecyclerView list = view.findViewById(R.id.rv_settings_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_faq_container).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.tv_faq_detail_answer)).getText().length() > 0);
        activity.getSupportFragmentManager().popBackStack();
        idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_ffaq).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ll_faq_container).getVisibility());
    }

    // K36 the delete-downloads choice is kept and loaded again at the next start; K37 the reading mode.
    @Test
    public void deleteDownloadsAndReadingModeChoicesAreKept() {
        SettingServicesDetailActivity activity = open(false, R.string.delete_downloads_title);
        RadioGroup choices = shown(activity).getView().findViewById(R.id.rg_setting_choice);
        choices.getChildAt(1).performClick();
        assertEquals(activity.getString(R.string.str_week), SharedPreferenceManager.getDeleteDownloadsOption(activity));
        KIWIConstants.deleteDownloadsSetting = "never";
        Robolectric.buildActivity(StoryboardKIWIActivity.class).setup();
        assertEquals(activity.getString(R.string.str_week), KIWIConstants.deleteDownloadsSetting);
        KIWIConstants.deleteDownloadsSetting = "never";

        activity = open(false, R.string.reading_mode_title);
        choices = shown(activity).getView().findViewById(R.id.rg_setting_choice);
        assertEquals(2, choices.getChildCount());
        choices.getChildAt(1).performClick();
        assertEquals(activity.getString(R.string.reading_mode_text_display), new SPLib(activity).getPref(SPLib.Key.READING_MODE));
    }

    // K38 the store stand-in answers unpaid, so there is nothing to restore.
    @Test
    public void restorePurchasesFindsNoneWhenUnpaid() {
        SettingServicesDetailActivity activity = open(false, R.string.restore_purchases);
        View view = shown(activity).getView();
        view.findViewById(R.id.btn_restore_purchases).performClick();
        idle();
        assertEquals(activity.getString(R.string.no_purchases_found), ((TextView) view.findViewById(R.id.tv_restore_result)).getText().toString());
    }

    // K21 a favourite edition is listed under favourite editions.
    @Test
    public void favouriteEditionIsListed() {
        MagazineDetailDto edition = new MagazineDetailDto();
        edition.id = 101;
        edition.title = "Kiwi News";
        edition.thumbnail = "";
        FileUtility.addMagazineToFavorite(RuntimeEnvironment.getApplication(), edition);
        SettingServicesDetailActivity activity = open(true, R.string.my_favorite_editions);
        RecyclerView list = shown(activity).getView().findViewById(R.id.rv_my_favorite_editions);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    // K22 a favourite article is listed, and marking and removing it empties the list.
    @Test
    public void favouriteArticleIsListedAndRemoved() {
        ArticleDTO article = new ArticleDTO();
        article.articleId = 7;
        article.articleTitle = "Kiwi birds";
        article.contentList = new ArrayList<>();
        FileUtility.addArticleToFav(RuntimeEnvironment.getApplication(), article);
        SettingServicesDetailActivity activity = open(true, R.string.my_favorite_articles);
        View view = shown(activity).getView();
        RecyclerView list = view.findViewById(R.id.rv_settings_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_delete_article).performClick();
        view.findViewById(R.id.tv_deselect).performClick();
        assertTrue(FileUtility.getFavArticlesList(activity).isEmpty());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_no_items).getVisibility());
    }

    // K29 the subscription screen lists the store's subscriptions.
    @Test
    public void subscriptionsAreListed() {
        SettingServicesDetailActivity activity = open(true, R.string.subscription);
        final LinearLayout rows = shown(activity).getView().findViewById(R.id.ll_login_subscription);
        waitFor(() -> rows.getChildCount() > 0);
    }

    // K34 terms of service: the privacy policy opens as a web page.
    @Test
    public void termsOpenThePrivacyPolicy() {
        CoreConstant.Privacy_url = TestServer.start() + "privacy.html";
        try {
            SettingServicesDetailActivity activity = open(false, R.string.terms_of_service);
            shown(activity).getView().findViewById(R.id.tv_privacy_policy).performClick();
            assertTrue(shown(activity) instanceof WebViewFragment);
            assertEquals(CoreConstant.Privacy_url, shown(activity).getArguments().getString("url"));
        } finally {
            CoreConstant.Privacy_url = "";
        }
    }

    // K28 personal offers hold the account's offers and the subscriptions.
    @Test
    public void personalOffersShowOffersAndSubscriptions() {
        SettingServicesDetailActivity activity = open(true, R.string.my_personal_offers);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ll_my_personal_offers) instanceof Login_FullScreenFragement);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ll_subscription_details) instanceof Subscribe_Dailog);
    }
}
