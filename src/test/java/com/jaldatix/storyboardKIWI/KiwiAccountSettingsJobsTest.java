package com.jaldatix.storyboardKIWI;

import static com.jaldatix.TestHost.read;
import static com.jaldatix.TestHost.idle;
import static com.jaldatix.TestHost.row;
import static com.jaldatix.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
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

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.activities.CustomContactPageActivity;
import com.ee.jaldatix.core.activities.MyMagazineCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.fragments.WebURLFragmentBottomMenu;
import com.ee.jaldatix.core.fragments.WebViewFragment;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.HomeFragment;
import com.jaldatix.storyboardKIWI.fragments.Login_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;
import com.jaldatix.storyboardKIWI.fragments.Voucher_Positive_Dailog_fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;
import contentserver.TestServer;
import nl.jaldatix.SPLib;

/**
 * KIWI's account and settings jobs, each but the login prompt reached from the
 * launcher's account or settings tab on a phone (single pane: an option opens
 * SettingServicesDetailActivity), and the core's custom contact page and bottom-menu page
 * reached from there.
 */
public class KiwiAccountSettingsJobsTest extends KiwiJobs {

    /** Starts the app, taps the account or settings tab, then the option labelled label. */
    private static SettingServicesDetailActivity open(boolean account, int label) {
        return openOption(start(), account, label);
    }

    private static Fragment shown(SettingServicesDetailActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
    }

    private static WebView webView(SettingServicesDetailActivity activity) {
        return shown(activity).getView().findViewById(R.id.web_view);
    }

    /** The titles of the grid's rows that show on the screen, top to bottom. */
    private static List<String> shownTitles(ViewGroup grid) {
        idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.article_tv);
            if (onScreen(title)) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Logs in from the account tab's login row; the account screen then takes the form's place. */
    private static SettingServicesDetailActivity login(String email, String password) {
        SettingServicesDetailActivity activity = open(true, R.string.login);
        View login = shown(activity).getView();
        ((EditText) login.findViewById(R.id.et_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    /** The text of the latest alert, once one shows. */
    private static String alert() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.dismiss();
        return shadowOf(alert).getTitle() + " " + shadowOf(alert).getMessage();
    }

    /** The page the account web screen that intent starts shows, as the content server serves it. */
    private static String page(Intent intent) throws Exception {
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        return read(shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }

    // A wrong password is refused; an address with "+" and its password log in and the
    // account shows the address.
    @Test
    public void loginRefusesWrongPasswordThenLogsIn() {
        login("kea+kiwi@example.org", "wrong");
        assertTrue(alert().startsWith(RuntimeEnvironment.getApplication().getString(R.string.login_fail_title)));
        SettingServicesDetailActivity activity = login("kea+kiwi@example.org", "kea16");
        waitFor(() -> shown(activity) instanceof Login_FullScreenFragement);
        View account = shown(activity).getView();
        waitFor(() -> text(account, R.id.tv_user_email).equals("kea+kiwi@example.org"));
    }

    // The account shows the reader's e-mail and subscription; log out ends the login, so the
    // account tab offers it again; delete account asks for the mailed code and removes the account.
    @Test
    public void accountShowsDetailsLogsOutAndDeletesTheAccount() {
        SettingServicesDetailActivity loggedIn = login("reader@example.org", "secret1");
        waitFor(() -> shown(loggedIn) instanceof Login_FullScreenFragement);
        View account = shown(open(true, R.string.my_account)).getView();
        waitFor(() -> text(account, R.id.subscription_title).equals("Kiwi Premium"));
        assertTrue(account.findViewById(R.id.subscription_title).isShown());
        assertTrue(account.findViewById(R.id.tv_user_email).isShown());
        assertEquals("reader@example.org", text(account, R.id.tv_user_email));
        assertFalse(text(account, R.id.last_logged).isEmpty());
        // The main screen's menu rows (push filters) are not the settings' to show.
        assertFalse(account.findViewById(R.id.push_filter).isShown());
        account.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout_success).performClick();
        SettingServicesDetailActivity again = open(true, R.string.login);
        assertTrue(shown(again) instanceof Login_Dailog_fragment);

        SettingServicesDetailActivity leaving = login("leaving@kiwi.example.org", "secret5");
        waitFor(() -> shown(leaving) instanceof Login_FullScreenFragement);
        int mails = ContentServer.OUTBOX.size();
        shown(leaving).getView().findViewById(R.id.tv_delete_account2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ContentServer.OUTBOX.size() > mails && ShadowDialog.getLatestDialog().findViewById(R.id.et_delete_confirm_code) != null);
        Dialog code = ShadowDialog.getLatestDialog();
        String mail = ContentServer.OUTBOX.get(mails);
        ((EditText) code.findViewById(R.id.et_delete_confirm_code)).setText(mail.substring(mail.lastIndexOf(' ') + 1));
        code.findViewById(R.id.btn_delete_code_submit).performClick();
        waitFor(() -> !code.isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout_success).performClick();
        login("leaving@kiwi.example.org", "secret5");
        assertTrue(alert().startsWith(RuntimeEnvironment.getApplication().getString(R.string.login_fail_title)));
    }

    // The menu tab shows the store's bottom-menu page for the logged-in reader.
    @Test
    public void menuTabShowsTheReadersBottomMenuPage() throws Exception {
        final SettingServicesDetailActivity loggedIn = login("reader@example.org", "secret1");
        waitFor(() -> SharedPreferenceManager.loggedIn(loggedIn));
        StoryboardKIWIActivity main = start();
        main.findViewById(R.id.tab_menu).performClick();
        idle();
        Fragment menu = main.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
        assertTrue(menu instanceof WebURLFragmentBottomMenu);
        String url = shadowOf((WebView) menu.getView().findViewById(R.id.wv_weburl)).getLastLoadedUrl();
        assertTrue(read(url).contains("Hello Ann"));
    }

    // With the login prompt on, the app starts on it; a wrong password is refused, the right
    // one opens the app.
    @Test
    public void loginPromptOpensTheAppOnlyForTheRightPassword() {
        CoreConstant.startLoginPrompt = true;
        StoryboardKIWIActivity gated = start();
        assertTrue(gated.isFinishing());
        Intent prompt = shadowOf(gated).getNextStartedActivity();
        assertEquals(StoryboardKIWILoginGateActivity.class.getName(), prompt.getComponent().getClassName());
        StoryboardKIWILoginGateActivity gate = Robolectric.buildActivity(StoryboardKIWILoginGateActivity.class, prompt).setup().get();
        ((EditText) gate.findViewById(R.id.loginNAME)).setText("reader@example.org");
        ((EditText) gate.findViewById(R.id.loginINPUT)).setText("wrong");
        gate.findViewById(R.id.loginBTN).performClick();
        assertTrue(alert().startsWith(gate.getString(R.string.login_fail_title)));
        assertFalse(gate.isFinishing());
        ((EditText) gate.findViewById(R.id.loginINPUT)).setText("secret1");
        gate.findViewById(R.id.loginBTN).performClick();
        waitFor(gate::isFinishing);
        Intent app = shadowOf(gate).getNextStartedActivity();
        assertEquals(StoryboardKIWIActivity.class.getName(), app.getComponent().getClassName());
        StoryboardKIWIActivity main = Robolectric.buildActivity(StoryboardKIWIActivity.class, app).setup().get();
        assertFalse(main.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout()) instanceof HomeFragment);
    }

    // Create an account opens the store's register form and change password its change form;
    // forgot password asks for the address, then mails the reset link.
    @Test
    public void registerAndChangePasswordPagesAndForgotPasswordMail() throws Exception {
        SettingServicesDetailActivity activity = open(true, R.string.login);
        View login = shown(activity).getView();
        login.findViewById(R.id.tv_register).performClick();
        assertTrue(page(shadowOf(activity).getNextStartedActivity()).contains("Kiwi Kiosk: Register"));

        login.findViewById(R.id.tv_forgot_password).performClick();
        assertTrue(alert().endsWith(activity.getString(R.string.please_enter_email)));
        int mails = ContentServer.OUTBOX.size();
        ((EditText) login.findViewById(R.id.et_login_email)).setText("reader@example.org");
        login.findViewById(R.id.tv_forgot_password).performClick();
        waitFor(() -> ContentServer.OUTBOX.size() > mails);
        assertTrue(ContentServer.OUTBOX.get(mails).startsWith("To reader@example.org: reset your password"));

        SettingServicesDetailActivity loggedIn = login("reader@example.org", "secret1");
        waitFor(() -> shown(loggedIn) instanceof Login_FullScreenFragement);
        shown(loggedIn).getView().findViewById(R.id.tv_change_pass).performClick();
        assertTrue(page(shadowOf(loggedIn).getNextStartedActivity()).contains("Kiwi Kiosk: Change password"));
    }

    // The side menu's member code: a wrong code is refused, the right one is accepted and
    // gives the device the code's subscription.
    @Test
    public void memberCodeIsAcceptedOnlyWhenRight() throws Exception {
        StoryboardKIWIActivity main = start();
        menu(main, CoreConstant.TAG_MEMBERLOGIN);
        View view = main.getSupportFragmentManager().findFragmentByTag("login_member_dialog").getView();
        final TextView result = view.findViewById(R.id.tv_member_code_result);
        ((EditText) view.findViewById(R.id.et_member_code)).setText("NOT-A-CODE");
        view.findViewById(R.id.btn_member_code_submit).performClick();
        waitFor(() -> result.getText().toString().equals(main.getString(R.string.code_not_accepted)));

        ((EditText) view.findViewById(R.id.et_member_code)).setText("MEMBER-2024");
        view.findViewById(R.id.btn_member_code_submit).performClick();
        waitFor(() -> result.getText().toString().equals(main.getString(R.string.code_accepted)));
        assertTrue(read(CoreApiConstants.getDeviceSubscriptionUrl(main)).contains("901"));
    }

    /** Claims code from the account's claim row of a logged-in reader; returns the claim screen. */
    private static SettingServicesDetailActivity claim(String code) {
        SettingServicesDetailActivity activity = open(true, R.string.claim_edition);
        View view = shown(activity).getView();
        ((EditText) view.findViewById(R.id.loginINPUT)).setText(code);
        view.findViewById(R.id.login_button).performClick();
        return activity;
    }

    // A wrong code is refused; the right code's success dialog names the editions it gave;
    // logged out, a claim is answered with the request to log in.
    @Test
    public void voucherIsClaimedOnlyWhenLoggedIn() throws Exception {
        SettingServicesDetailActivity loggedIn = login("claims@kiwi.example.org", "secret4");
        waitFor(() -> shown(loggedIn) instanceof Login_FullScreenFragement);
        claim("NOT-A-CODE");
        assertTrue(alert().endsWith(loggedIn.getString(R.string.voucher_alert_dialog_sub_title)));
        SettingServicesDetailActivity activity = claim("VOUCHER-10");
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("login_dialog") instanceof Voucher_Positive_Dailog_fragment);
        idle();
        String told = text(activity.getSupportFragmentManager().findFragmentByTag("login_dialog").getView(), R.id.description);
        assertTrue(told, told.endsWith("\nKiwi News 2\nTravel Guide"));
        // The claimed edition is the login's: free while logged in, for sale again after log out.
        String price = CoreApiConstants.getMagazinePriceUrl(activity, "KIWI-NEWS", 102);
        assertEquals("0", read(price));
        shown(open(true, R.string.my_account)).getView().findViewById(R.id.btn_logout).performClick();
        idle();
        assertEquals("2.99", read(price));

        SettingServicesDetailActivity loggedOut = claim("VOUCHER-10");
        assertTrue(alert().endsWith(loggedOut.getString(R.string.claim_login_required_string)));
        assertNull(loggedOut.getSupportFragmentManager().findFragmentByTag("login_dialog"));
    }

    // The editions a voucher gave show as the reader's personal offers.
    @Test
    public void personalOffersShowTheClaimedEditions() {
        SettingServicesDetailActivity loggedIn = login("claims@kiwi.example.org", "secret4");
        waitFor(() -> shown(loggedIn) instanceof Login_FullScreenFragement);
        SettingServicesDetailActivity claimed = claim("VOUCHER-10");
        waitFor(() -> claimed.getSupportFragmentManager().findFragmentByTag("login_dialog") instanceof Voucher_Positive_Dailog_fragment);
        SettingServicesDetailActivity activity = open(true, R.string.my_personal_offers);
        waitFor(() -> activity.findViewById(R.id.hlv_ll) != null);
        LinearLayout cards = activity.findViewById(R.id.hlv_ll);
        assertEquals(2, cards.getChildCount());
        assertTrue(cards.isShown());
    }

    // On a tablet (two panes): logged in from the account tab's login pane, the login
    // row, chosen again after another option, shows the account, not the login form.
    @Test
    @Config(qualifiers = "sw600dp-large")
    public void tabletLoginRowShowsTheAccountOnceLoggedIn() {
        StoryboardKIWIActivity main = start();
        main.findViewById(R.id.tab_account).performClick();
        ServiceAndSettingActivity menu = Robolectric.buildActivity(ServiceAndSettingActivity.class, started(main, ServiceAndSettingActivity.class)).setup().get();
        idle();
        View login = menu.getSupportFragmentManager().findFragmentById(R.id.detailContainer).getView();
        ((EditText) login.findViewById(R.id.et_login_email)).setText("reader@example.org");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.detailContainer) instanceof Login_FullScreenFragement);
        LinearLayout rows = menu.findViewById(R.id.ll_service_options);
        assertEquals(menu.getString(R.string.my_favorite_articles), ((TextView) rows.getChildAt(5)).getText().toString());
        rows.getChildAt(5).performClick();
        idle();
        rows.getChildAt(0).performClick();
        idle();
        Fragment account = menu.getSupportFragmentManager().findFragmentById(R.id.detailContainer);
        assertTrue(String.valueOf(account), account instanceof Login_FullScreenFragement);
        waitFor(() -> text(account.getView(), R.id.tv_user_email).equals("reader@example.org"));
    }

    // The settings list shows the store's contact text.
    @Test
    public void contactInformationShowsTheStoreContact() {
        SettingServicesDetailActivity activity = open(false, R.string.contact_information);
        waitFor(() -> shown(activity) instanceof WebViewFragment);
        assertTrue(shadowOf(webView(activity)).getLastLoadDataWithBaseURL().data.contains("<h2>Contact Kiwi</h2><p>Mail support@kiwi.example.org"));
    }

    // With a custom contact page set, the contact information hands over to it and it loads
    // the configured page, the store's contact page of the content server.
    @Test
    public void contactInformationOpensTheCustomContactPage() throws Exception {
        CoreConstant.Customcontactpage = true;
        CoreConstant.isKoBrApp = true;
        CoreConstant.CustomcontactpageUrl = TestServer.start() + "Page.ashx?StoreKey=KIWI&Page=contact";
        SettingServicesDetailActivity activity = open(false, R.string.contact_information);
        waitFor(activity::isFinishing);
        Intent custom = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomContactPageActivity.class.getName(), custom.getComponent().getClassName());
        CustomContactPageActivity contact = Robolectric.buildActivity(CustomContactPageActivity.class, custom).setup().get();
        String page = shadowOf((WebView) contact.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(CoreConstant.CustomcontactpageUrl, page);
        assertTrue(read(page).contains("Kiwi contact page"));
        assertEquals(contact.getString(R.string.webview_contact), ((TextView) contact.findViewById(R.id.tv_webview_title)).getText().toString());
    }

    // The FAQ lists the store's questions; a question opens its answer, back shows the list.
    @Test
    public void faqOpensAnAnswer() {
        SettingServicesDetailActivity activity = open(false, R.string.faq_title);
        final View view = shown(activity).getView();
        final RecyclerView list = view.findViewById(R.id.rv_settings_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        row(list, 0).performClick();
        idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_faq_container).getVisibility());
        assertEquals("Open the edition and tap Download.", text(activity.findViewById(R.id.tv_faq_detail_answer), R.id.tv_faq_detail_answer));
        activity.getSupportFragmentManager().popBackStack();
        idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_ffaq).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ll_faq_container).getVisibility());
    }

    // The delete-downloads choice is kept and loaded again at the next start; so is the reading mode,
    // in which editions then open.
    @Test
    public void deleteDownloadsAndReadingModeChoicesAreKept() {
        SettingServicesDetailActivity activity = open(false, R.string.delete_downloads_title);
        RadioGroup choices = shown(activity).getView().findViewById(R.id.rg_setting_choice);
        choices.getChildAt(1).performClick();
        assertEquals(activity.getString(R.string.str_week), SharedPreferenceManager.getDeleteDownloadsOption(activity));
        // The next start, in a new process, begins from the default.
        KIWIConstants.deleteDownloadsSetting = "never";
        Robolectric.buildActivity(StoryboardKIWIActivity.class).setup();
        assertEquals(activity.getString(R.string.str_week), KIWIConstants.deleteDownloadsSetting);
        KIWIConstants.deleteDownloadsSetting = "never";

        activity = open(false, R.string.reading_mode_title);
        choices = shown(activity).getView().findViewById(R.id.rg_setting_choice);
        assertEquals(2, choices.getChildCount());
        choices.getChildAt(1).performClick();
        assertEquals(activity.getString(R.string.reading_mode_text_display), new SPLib(activity).getPref(SPLib.Key.READING_MODE));
        // The detail lists the edition's contents; once downloaded, and from Read, it opens in the
        // article view.
        StoryboardKIWIActivity main = start();
        View detail = openEdition(main, 101, main.getString(R.string.download)).getView();
        LinearLayout contents = detail.findViewById(R.id.content_list_ll);
        waitFor(() -> contents.getChildCount() == 2);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.nested_content).getVisibility());
        assertEquals("Page 1        Harbour opens", ((TextView) contents.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals("Page 2        Rain expected", ((TextView) contents.getChildAt(1).findViewById(R.id.text)).getText().toString());
        detail.findViewById(R.id.btn_download).performClick();
        Intent reader = started(main, MuPDFActivity.class);
        assertEquals(101L, reader.getLongExtra("MAGAZINEID", 0));
        assertTrue(reader.getBooleanExtra("showArticleView", false));
        // Read picks the article view once the detail holds the edition's contents.
        View again = openEdition(main, 101, main.getString(R.string.read)).getView();
        waitFor(() -> ((LinearLayout) again.findViewById(R.id.content_list_ll)).getChildCount() == 2);
        again.findViewById(R.id.btn_download).performClick();
        assertTrue(started(main, MuPDFActivity.class).getBooleanExtra("showArticleView", false));

        // With PDF, Read opens the pages.
        activity = open(false, R.string.reading_mode_title);
        ((RadioGroup) shown(activity).getView().findViewById(R.id.rg_setting_choice)).getChildAt(0).performClick();
        main = start();
        openEdition(main, 101, main.getString(R.string.read)).getView().findViewById(R.id.btn_download).performClick();
        reader = started(main, MuPDFActivity.class);
        assertEquals(101L, reader.getLongExtra("MAGAZINEID", 0));
        assertFalse(reader.getBooleanExtra("showArticleView", false));
    }

    // The store stand-in answers unpaid, so there is nothing to restore.
    @Test
    public void restorePurchasesFindsNoneWhenUnpaid() {
        SettingServicesDetailActivity activity = open(false, R.string.restore_purchases);
        View view = shown(activity).getView();
        view.findViewById(R.id.btn_restore_purchases).performClick();
        idle();
        assertEquals(activity.getString(R.string.no_purchases_found), ((TextView) view.findViewById(R.id.tv_restore_result)).getText().toString());
    }

    // An edition made favourite in its detail is listed under favourite editions and opens.
    @Test
    public void favouriteEditionIsListed() {
        StoryboardKIWIActivity main = start();
        MagazineDetailFragmentKIWI detail = openEdition(main, 101, main.getString(R.string.download));
        detail.getView().findViewById(R.id.iv_add_fav).performClick();
        detail.getView().findViewById(R.id.previous_button_detail).performClick();
        SettingServicesDetailActivity activity = openOption(main, true, R.string.my_favorite_editions);
        RecyclerView list = shown(activity).getView().findViewById(R.id.rv_my_favorite_editions);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        assertEquals(101L, started(activity, MuPDFActivity.class).getLongExtra("MAGAZINEID", 0));
    }

    // Two articles read from the home feed and marked favourite, one with a picture, show in
    // My magazines (side menu) under favourites and history, a downloaded edition under magazines
    // with its delete button; the articles show under the account's favourite articles, where they
    // are removed again.
    @Test
    public void readAndFavouriteArticleShowInMyMagazinesAndFavourites() {
        StoryboardKIWIActivity main = start();
        View article = openFirstFeedArticle(main, content(main));
        article.findViewById(R.id.favourite_btn_pager).performClick();
        article.findViewById(R.id.article_detail_close_iv).performClick();
        idle();
        // "Harbour opens", the feed's third article, has a picture.
        row(content(main).findViewById(R.id.recycler_view), 2).performClick();
        idle();
        main.getSupportFragmentManager().findFragmentByTag("article_feed_detail").getView().findViewById(R.id.favourite_btn_pager).performClick();
        // The articles count as read once the server has marked them.
        waitFor(() -> FileUtility.getHistoryArticlesList(main).size() == 2);
        download(main, 101);
        menu(main, CoreConstant.TAG_MYFAVOURITES);
        MyMagazineCoreActivity magazines = Robolectric.buildActivity(MyMagazineCoreActivity.class, started(main, MyMagazineCoreActivity.class)).setup().get();
        idle();
        View screen = magazines.getSupportFragmentManager().findFragmentById(R.id.core_container_fl).getView();
        AsymmetricGridView grid = screen.findViewById(R.id.article_gv);
        assertEquals("[TRAIN DEALS, HARBOUR OPENS]", shownTitles(grid).toString());
        // The history lists the last read first.
        screen.findViewById(R.id.history_btn).performClick();
        assertEquals("[HARBOUR OPENS, TRAIN DEALS]", shownTitles(grid).toString());
        screen.findViewById(R.id.magazine_btn).performClick();
        assertEquals("[Kiwi News 1]", shownTitles(grid).toString());
        assertTrue(onScreen(grid.findViewById(R.id.delete_iv)));

        SettingServicesDetailActivity activity = open(true, R.string.my_favorite_articles);
        View view = shown(activity).getView();
        RecyclerView list = view.findViewById(R.id.rv_settings_list);
        assertEquals("Train deals", text(row(list, 0), R.id.tv_article_title));
        row(list, 0).findViewById(R.id.rl_delete_article).performClick();
        row(list, 1).findViewById(R.id.rl_delete_article).performClick();
        view.findViewById(R.id.tv_deselect).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_no_items).getVisibility());
    }

    // Terms of service open the store's privacy policy and terms of use.
    @Test
    public void termsOpenThePrivacyPolicyAndTerms() throws Exception {
        SettingServicesDetailActivity activity = open(false, R.string.terms_of_service);
        View terms = shown(activity).getView();
        terms.findViewById(R.id.tv_privacy_policy).performClick();
        assertTrue(read(shadowOf(webView(activity)).getLastLoadedUrl()).contains("Kiwi privacy"));
        activity.getSupportFragmentManager().popBackStack();
        shown(activity).getView().findViewById(R.id.tv_terms_of_use).performClick();
        assertTrue(read(shadowOf(webView(activity)).getLastLoadedUrl()).contains("Kiwi terms"));
    }
}
