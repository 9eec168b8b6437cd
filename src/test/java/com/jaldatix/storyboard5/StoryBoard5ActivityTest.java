package com.jaldatix.storyboard5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ee.jaldatix.core.dto.payment.BillingJobTest.purchase;
import static com.ee.jaldatix.core.dto.payment.BillingJobTest.storeAnswers;
import static com.jaldatix.TestHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.Purchase;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.activities.LoginComplusoryActivity;
import com.ee.jaldatix.core.fragments.HelpViewPagerFragment;
import com.ee.jaldatix.core.fragments.NewsFragment;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.jaldatix.storyboard5.fragments.MagazineFragment;
import com.jaldatix.storyboard5.fragments.MyMagazineFragment;
import com.jaldatix.storyboard5.fragments.RegistrationFragment;
import com.jaldatix.storyboard5.fragments.SubscribeFragment;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import com.jaldatix.TestHost;

import contentserver.TestServer;

/**
 * Storyboard 5 from its start screen, on the content server's SB5 store: two editions, newest
 * first, "Science Plus" (302, 4.99) and "Science Today" (301, free), users sb5@example.org /
 * secret5 (subscribed) and lab@sb5.example.org / beaker5 (whose password a test changes), member
 * code SCIENCE-5, subscription "Science Year", product "Science single" and the second store
 * "Five Space" with "Space Notes" (303, free). Tablet-only controls are tried on a tablet's "sw600dp-large" screen: the code's
 * tablet test reads the screen size, which Robolectric's sw600dp alone leaves normal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoryBoard5Application.class)
public class StoryBoard5ActivityTest {

    private static final Locale LOCALE = Locale.getDefault();
    private StoryBoard5Activity activity;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void setUp() {
        TestHost.newDevice();
    }

    @After
    public void tearDown() {
        TestHost.settle();
        Locale.setDefault(LOCALE);
        if (activity != null) {
            activity.setLastSelectedTab(0);
        }
    }

    private ActivityController<StoryBoard5Activity> controller;

    private StoryBoard5Activity start() {
        controller = Robolectric.buildActivity(StoryBoard5Activity.class).setup();
        activity = controller.get();
        return activity;
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.core_container_fl);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a control the screen shows. */
    private void click(int id) {
        assertTrue(activity.findViewById(id).isShown());
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app and waits until the cover flow shows the store's editions. */
    private CoverFlow startWithCovers() {
        start();
        return covers();
    }

    private CoverFlow covers() {
        CoverFlow coverFlow = activity.findViewById(R.id.magazine_coverflow);
        waitFor(() -> coverFlow.getAdapter() != null && coverFlow.getAdapter().getCount() == 2);
        waitFor(() -> text(R.id.magazine_title_tv).equals("Science Plus"));
        return coverFlow;
    }

    private void select(CoverFlow coverFlow, int position, String title) {
        coverFlow.setSelection(position);
        waitFor(() -> text(R.id.magazine_title_tv).equals(title));
    }

    /** Starts the app and downloads "Science Today" with its cover flow button. */
    private CoverFlow downloadScienceToday() {
        CoverFlow coverFlow = startWithCovers();
        select(coverFlow, 1, "Science Today");
        click(R.id.magazine_content_download_btn);
        assertEquals(getString(R.string.downloading), text(R.id.magazine_content_download_btn));
        waitFor(() -> text(R.id.magazine_content_download_btn).equals(getString(R.string.read)));
        return coverFlow;
    }

    /** The title and second line of the first edition a my-magazines slider shows. */
    private String firstInSlider(int pager) {
        View row = ((GridView) activity.findViewById(pager).findViewById(R.id.favorite_article_gv)).getChildAt(0);
        return ((TextView) row.findViewById(R.id.my_magazine_title_tv)).getText() + " / "
                + ((TextView) row.findViewById(row.findViewById(R.id.my_magazine_page_tv).isShown() ? R.id.my_magazine_page_tv : R.id.my_magazine_published_date_tv)).getText();
    }

    /** Searches for a word (tablets wire the search field) and returns the list of the popup. */
    private ListView search(String word) {
        startWithCovers();
        ((SearchView) activity.findViewById(R.id.magazine_sv)).setQuery(word, true);
        waitFor(() -> popup() != null && popup().isShowing());
        return (ListView) popup().getContentView();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    // Browsing the cover flow; leaving the tab while a price is still asked is harmless.
    @Test
    public void startShowsTheStoresEditionsInTheCoverFlow() {
        CoverFlow coverFlow = startWithCovers();
        assertTrue(shown() instanceof MagazineFragment);
        assertTrue(activity.findViewById(R.id.sb5_tab_magazines).isSelected());
        assertEquals(View.GONE, activity.findViewById(R.id.no_magazine_tv).getVisibility());
        // Phones wire no search, preview, contents, share or favourite, so none shows.
        for (int control : new int[] {R.id.ab_search_view, R.id.magazine_sv, R.id.magazine_content_example_btn, R.id.magazine_content_btn,
                R.id.magazine_content_share_btn, R.id.magazine_content_favorite_btn}) {
            assertFalse(activity.findViewById(control).isShown());
        }
        select(coverFlow, 1, "Science Today");
        assertEquals("Comets, batteries and more.", text(R.id.magazine_content_description_tv));
        assertEquals(getString(R.string.download), text(R.id.magazine_content_download_btn));
        // The tab is left while the edition's price is still being asked.
        select(coverFlow, 0, "Science Plus");
        click(R.id.sb5_tab_my_magazines);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null);
        TestHost.idle();
    }

    // The details of a paid edition; its Buy goes to the billing stand-in, which answers unpaid.
    // Closing them while the edition's price is still asked is harmless.
    @Test
    @Config(qualifiers = "sw600dp-large")
    public void searchResultOpensTheEditionsDetails() {
        search("science").performItemClick(null, 0, 0);
        waitFor(() -> detail() != null && detail().getDialog() != null && detail().getDialog().isShowing());
        Dialog dialog = detail().getDialog();
        assertEquals("Science Plus", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(dialog.findViewById(R.id.title_tv).getWidth() > 0);
        assertEquals("The paid science special.", ((TextView) dialog.findViewById(R.id.description_tv)).getText().toString());
        Button buy = dialog.findViewById(R.id.download_btn);
        waitFor(() -> buy.getText().toString().startsWith(getString(R.string.buy)));
        buy.performClick();
        assertPurchaseRefused();
        // The details are closed before the edition's price is answered.
        dialog.findViewById(R.id.close_iv).performClick();
        TestHost.idle();
        waitFor(() -> detail() == null && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null);
        TestHost.idle();
    }

    // The details download a free edition and still offer to read it when the connection
    // changes; after a rotation the system re-creates them with the same edition.
    @Test
    @Config(qualifiers = "sw600dp-large")
    public void detailsKeepADownloadedEditionReadableOnAConnectionChangeAndARotation() {
        search("today").performItemClick(null, 0, 0);
        waitFor(() -> detail() != null && detail().getDialog() != null && detail().getDialog().isShowing());
        Button download = detail().getDialog().findViewById(R.id.download_btn);
        waitFor(() -> download.getText().toString().equals(getString(R.string.download)));
        download.performClick();
        waitFor(() -> download.getText().toString().equals(getString(R.string.read)));
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        TestHost.idle();
        assertEquals(getString(R.string.read), download.getText().toString());

        activity = controller.recreate().get();
        waitFor(() -> detail() != null && detail().getDialog() != null && detail().getDialog().isShowing());
        assertEquals("Science Today", ((TextView) detail().getDialog().findViewById(R.id.title_tv)).getText().toString());
        Button read = detail().getDialog().findViewById(R.id.download_btn);
        waitFor(() -> read.getText().toString().equals(getString(R.string.read)));
    }

    /** The billing stand-in's unpaid answer shows as the purchase-error alert, which the user closes. */
    private void assertPurchaseRefused() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(getString(R.string.try_again_message), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();
    }

    private DialogFragment detail() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("detail_dialog");
    }

    // On tablets the cover flow's edition shows its publishing date, then its pages.
    @Test
    @Config(qualifiers = "sw600dp-large")
    public void previewShowsTheEditionsPages() {
        startWithCovers();
        assertEquals("2024-06-10", text(R.id.magazine_content_published_date_tv));
        click(R.id.magazine_content_example_btn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.magazine_example_rl).getVisibility());
        CoverFlow pages = activity.findViewById(R.id.example_coverflow);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        click(R.id.magazine_example_close_btn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.magazine_content_rl).getVisibility());
    }

    // The share offers the title with the cover attached.
    @Test
    @Config(qualifiers = "sw600dp-large")
    public void shareOffersTheEditionsTitle() {
        startWithCovers();
        click(R.id.magazine_content_share_btn);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Science Plus", share.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri cover = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.example.nmcore.provider/share/Science_Plus.png", String.valueOf(cover));
    }

    // The billing stand-in answers unpaid, so the purchase error shows and nothing is downloaded.
    // A paid store (test code) is heard only through the core's purchase handling: a pending
    // purchase or another product's is not the edition bought, and a purchased one must pass the
    // signature check, which no key of this build passes.
    @Test
    public void paidEditionOffersBuyAndStaysUndownloaded() throws JSONException {
        startWithCovers();
        String label = text(R.id.magazine_content_download_btn);
        assertTrue(label, label.startsWith(getString(R.string.buy)) && label.contains("4,99"));
        click(R.id.magazine_content_download_btn);
        assertPurchaseRefused();
        storeAnswers(purchase("sb5.plus.302", Purchase.PurchaseState.PENDING), purchase("sb5.year", Purchase.PurchaseState.PURCHASED));
        assertEquals(getString(R.string.purchase_pending), ShadowToast.getTextOfLatestToast());
        storeAnswers(purchase("sb5.plus.302", Purchase.PurchaseState.PURCHASED));
        assertEquals(getString(R.string.error_invalid_purchase), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(label, text(R.id.magazine_content_download_btn));
        assertFalse(new File(CoreConstant.getMagazineFolder(302) + "/302.pdf").exists());
    }

    // The download service fetches the free edition, and its button then offers to read it,
    // also after the cover flow went to another edition and back.
    @Test
    public void downloadFetchesTheEditionAndOffersToReadIt() {
        CoverFlow coverFlow = downloadScienceToday();
        assertEquals("1", FileUtility.readFromFile(new File(CoreConstant.getMagazineFolder(301) + "/version.txt")).trim());
        assertTrue(new File(CoreConstant.getMagazineFolder(301) + "/301.pdf").length() > 0);
        select(coverFlow, 0, "Science Plus");
        select(coverFlow, 1, "Science Today");
        assertEquals(getString(R.string.read), text(R.id.magazine_content_download_btn));
    }

    @Test
    public void downloadedEditionOpensInTheReader() {
        downloadScienceToday();
        click(R.id.magazine_content_download_btn);
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(301L, reader.getLongExtra("MAGAZINEID", 0));
    }

    // Tablets search in the magazines screen's own field; the header's search, which acts in
    // no storyboard 5 screen, is out of sight (on phones too). A word with no hit is told.
    @Test
    @Config(qualifiers = "sw600dp-large")
    public void searchListsTheMatchingEditions() {
        ListView list = search("science");
        assertFalse(activity.findViewById(R.id.ab_search_view).isShown());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Science Plus", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("The paid science special.", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        popup().dismiss();
        ((SearchView) activity.findViewById(R.id.magazine_sv)).setQuery("zebra", true);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(getString(R.string.Storyboard_SearchtNotFound_Body), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // The support page opens in the web screen, whose Close leaves it.
    @Test
    public void supportButtonOpensTheSupportPage() throws IOException {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.supportbtn).getVisibility());
        click(R.id.supportbtn);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(TestHost.read(web.getStringExtra("newsUrl")).contains("Five Press support"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        TestHost.idle();
        Button close = page.findViewById(R.id.close_btnn);
        assertTrue(close.isShown() && close.getHeight() > 0);
        assertEquals(getString(R.string.close), close.getText().toString());
        close.performClick();
        TestHost.idle();
        assertTrue(page.isFinishing());
    }

    // The account shows the user's e-mail and subscription; after log out, coming back to
    // the tab shows the login form again. A login's answer after the tab was left is harmless.
    @Test
    public void accountTabLogsInAndOut() {
        start();
        logIn("sb5@example.org", "secret5");
        waitFor(() -> text(R.id.loggedin_username_et).equals("sb5@example.org"));
        // The login keeps the e-mail on the device, not the password.
        assertEquals("sb5@example.org", SharedPreferenceManager.getCredentails(activity)[0]);
        assertEquals("", SharedPreferenceManager.getCredentails(activity)[1]);
        TextView subscription = (TextView) ((ViewGroup) activity.findViewById(R.id.subscription_title_ll)).getChildAt(0);
        assertEquals("Science Year", subscription.getText().toString());

        click(R.id.logout_tv);
        assertTrue(activity.findViewById(R.id.credential_ll).isShown());
        click(R.id.sb5_tab_magazines);
        click(R.id.sb5_tab_account);
        Dialog loader = ShadowDialog.getLatestDialog();
        waitFor(() -> !loader.isShowing());
        assertTrue(activity.findViewById(R.id.credential_ll).isShown());
        assertFalse(activity.findViewById(R.id.ur_subscription_ll).isShown());

        // A wrong password's answer lands after the user cancelled the loader and left the tab.
        ((EditText) activity.findViewById(R.id.username_et)).setText("sb5@example.org");
        ((EditText) activity.findViewById(R.id.password_et)).setText("wrong");
        activity.findViewById(R.id.login_tv).performClick();
        ShadowDialog.getLatestDialog().cancel();
        activity.findViewById(R.id.sb5_tab_magazines).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        covers();
    }

    private void logIn(String email, String password) {
        click(R.id.sb5_tab_account);
        ((EditText) activity.findViewById(R.id.username_et)).setText(email);
        ((EditText) activity.findViewById(R.id.password_et)).setText(password);
        click(R.id.login_tv);
        waitFor(() -> activity.findViewById(R.id.ur_subscription_ll).isShown());
    }

    // The new account is created, the form closes and the account logs in; the same address
    // again is refused and the form stays.
    @Test
    public void registrationFormCreatesTheAccountAndCloses() {
        start();
        for (int i = 0; i < 2; i++) {
            click(R.id.sb5_tab_account);
            click(R.id.register_tv);
            assertTrue(shown() instanceof RegistrationFragment);
            ((EditText) activity.findViewById(R.id.reg_email_id)).setText("new5@example.org");
            ((EditText) activity.findViewById(R.id.reg_wachtwoord)).setText("pass5");
            ((EditText) activity.findViewById(R.id.reg_wachtwoord_herhalen)).setText("pass5");
            ((EditText) activity.findViewById(R.id.reg_klantnummer)).setText("K-5501");
            click(R.id.registreren_btn);
            if (i == 0) {
                waitFor(() -> shown() instanceof SubscribeFragment);
                logIn("new5@example.org", "pass5");
                // The account has the customer number the form was given.
                assertTrue(TestHost.read(CoreApiConstants.getLoggedinUrl("SB5", CoreApiConstants.getDeviceId(activity))).contains("\"customerNumber\":\"K-5501\""));
                click(R.id.logout_tv);
            }
        }
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(getString(R.string.invalid_registration_description), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(shown() instanceof RegistrationFragment);
    }

    // The logged-in user changes the password (a wrong current one is refused), logs in
    // with the new one, and after log out asks for a new password by mail.
    @Test
    public void passwordIsChangedAndForgotten() {
        start();
        logIn("lab@sb5.example.org", "beaker5");
        waitFor(() -> text(R.id.loggedin_username_et).equals("lab@sb5.example.org"));
        click(R.id.change_password_tv);
        for (String current : new String[] {"wrong5", "beaker5"}) {
            ((EditText) activity.findViewById(R.id.current_password_et)).setText(current);
            ((EditText) activity.findViewById(R.id.new_password_et)).setText("flask5");
            ((EditText) activity.findViewById(R.id.repeat_new_password_et)).setText("flask5");
            click(R.id.change_tv);
            if (current.equals("wrong5")) {
                waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
                assertEquals(getString(R.string.wrong_password_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        waitFor(() -> getString(R.string.sb5_password_changed).equals(ShadowToast.getTextOfLatestToast()));
        click(R.id.logout_tv);
        logIn("lab@sb5.example.org", "flask5");
        click(R.id.logout_tv);

        click(R.id.forgot_password_tv);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForgotPassActivity.class.getName(), intent.getComponent().getClassName());
        ForgotPassActivity forgot = Robolectric.buildActivity(ForgotPassActivity.class, intent).setup().get();
        ((EditText) forgot.findViewById(R.id.forgot_email_et)).setText("lab@sb5.example.org");
        forgot.findViewById(R.id.forgot_send_btn).performClick();
        waitFor(forgot::isFinishing);
        assertEquals(getString(R.string.sb5_forgot_pass_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberCodeIsAccepted() {
        start();
        click(R.id.sb5_tab_account);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.section_membercode_ll).getVisibility());
        ((EditText) activity.findViewById(R.id.member_code_et)).setText("SCIENCE-5");
        click(R.id.continue_tv);
        waitFor(() -> text(R.id.member_code_tv).equals(getString(R.string.code_accepted)));
        assertEquals(View.GONE, activity.findViewById(R.id.member_code_et).getVisibility());
        assertEquals(getString(R.string.enter_code), text(R.id.continue_tv));
    }

    // Subscribing and buying go to the billing stand-in, which answers unpaid.
    @Test
    public void subscriptionsScreenListsSubscriptionsAndProductsAndStartsTheirPurchase() {
        start();
        click(R.id.sb5_tab_account);
        click(R.id.sub_via_itune_tv);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<SubscriptionActivity> subscriptionController = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup();
        ListView loaded = subscriptionController.get().findViewById(R.id.product_lv);
        waitFor(() -> loaded.getAdapter() != null && loaded.getAdapter().getCount() == 4);
        // rotated: the system re-creates the list
        SubscriptionActivity subscriptions = subscriptionController.recreate().get();
        ListView list = subscriptions.findViewById(R.id.product_lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("Science Year", rowTitle(list, 1, R.id.subscription_title_tv));
        assertEquals(getString(R.string.choose_purchase), rowTitle(list, 2, R.id.section_title_tv));
        assertEquals("Science single", rowTitle(list, 3, R.id.subscription_title_tv));
        for (int position : new int[] {1, 3}) {
            list.getChildAt(position).findViewById(R.id.subscribe_btn).performClick();
            assertPurchaseRefused();
        }
    }

    private static String rowTitle(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    // A download with a page pinned in the reader and a starred edition (the star is on
    // tablets) show in their sliders; in remove mode the favourite is taken out.
    @Test
    @Config(qualifiers = "sw600dp-large")
    public void myMagazinesShowsDownloadsFavouritesAndPinpoints() {
        CoverFlow coverFlow = downloadScienceToday();
        click(R.id.magazine_content_download_btn);
        MuPDFActivity reader = Robolectric.buildActivity(MuPDFActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewGroup readerBar = (ViewGroup) ((ViewGroup) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(getString(R.string.reader_favourite), ((Button) readerBar.getChildAt(2)).getText().toString());
        readerBar.getChildAt(2).performClick();
        reader.finish();
        select(coverFlow, 0, "Science Plus");
        click(R.id.magazine_content_favorite_btn);

        click(R.id.sb5_tab_my_magazines);
        assertTrue(shown() instanceof MyMagazineFragment);
        assertEquals("Science Today / Storyboard Five", firstInSlider(R.id.my_magazine_vp));
        assertEquals("Science Plus / 2024-06-10", firstInSlider(R.id.my_favorite_vp));
        assertEquals("Science Today / Page 1", firstInSlider(R.id.my_pinpoints_vp));
        click(R.id.remove_btn);
        assertEquals(getString(R.string.clear), text(R.id.remove_btn));
        activity.findViewById(R.id.my_favorite_vp).findViewById(R.id.my_magazine_remove_iv).performClick();
        TestHost.idle();
        assertTrue(activity.findViewById(R.id.no_favorites_tv).isShown());
        assertFalse(activity.findViewById(R.id.no_magazines_tv).isShown());
    }

    @Test
    public void languageDialogSwitchesTheCountryAndRestartsOnTheSameTab() {
        start();
        click(R.id.sb5_tab_my_magazines);
        click(R.id.action_bar_language);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.lux).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, CommonUtility.getCurrentLanguage(activity));
        assertEquals(new Locale("lu", "DE"), Locale.getDefault());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryBoard5Activity.class.getName(), restart.getComponent().getClassName());
        StoryBoard5Activity restarted = Robolectric.buildActivity(StoryBoard5Activity.class, restart).setup().get();
        assertEquals(1, restarted.getCurrentTab());
        assertTrue(restarted.getSupportFragmentManager().findFragmentById(R.id.core_container_fl) instanceof MyMagazineFragment);
    }

    // The drawer lists the stores; the one chosen there shows its magazines.
    @Test
    public void storeDrawerShowsTheChosenStoresMagazines() {
        startWithCovers();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_drawer_show).getVisibility());
        click(R.id.action_drawer_show);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Nothing draws here, so the drawer's slide is stepped by hand.
        waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        ListView stores = activity.findViewById(R.id.left_drawer_list);
        waitFor(() -> stores.getAdapter() != null && stores.getAdapter().getCount() == 2);
        assertEquals("Storyboard Five", stores.getAdapter().getItem(0).toString());
        assertEquals("Five Space", stores.getAdapter().getItem(1).toString());
        stores.performItemClick(stores.getChildAt(1), 1, stores.getItemIdAtPosition(1));
        waitFor(() -> text(R.id.magazine_title_tv).equals("Space Notes"));
        assertEquals(1, ((CoverFlow) activity.findViewById(R.id.magazine_coverflow)).getAdapter().getCount());
        assertEquals("Rockets and moons.", text(R.id.magazine_content_description_tv));
        waitFor(() -> text(R.id.magazine_content_download_btn).equals(getString(R.string.download)));
    }

    // An app that requires a login opens the compulsory login at its start; a wrong password
    // is refused there, the right one closes it, and the next start goes straight in.
    @Test
    public void requiredLoginOpensAtStartUntilTheRightAccountLogsIn() {
        CoreConstant.AppLoginRequired = true;
        start();
        Intent required = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginComplusoryActivity.class.getName(), required.getComponent().getClassName());
        LoginComplusoryActivity login = Robolectric.buildActivity(LoginComplusoryActivity.class, required).setup().get();
        ((EditText) login.findViewById(R.id.username_et)).setText("sb5@example.org");
        ((EditText) login.findViewById(R.id.password_et)).setText("wrong");
        login.findViewById(R.id.login_tv).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.password_et)).setText("secret5");
        login.findViewById(R.id.login_tv).performClick();
        waitFor(login::isFinishing);
        assertTrue(SharedPreferenceManager.loggedIn(login));
        start();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next == null || !LoginComplusoryActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    // The news tab shows the RSS news of the app's store.
    @Test
    public void newsTabShowsTheStoresNews() {
        NewsFragment.htmlText = "";
        start();
        // The user leaves the news for the help before the feed arrives, and comes back.
        activity.findViewById(R.id.sb5_tab_news).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.findViewById(R.id.sb5_tab_help).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        TestHost.settle();
        click(R.id.sb5_tab_news);
        assertTrue(shown() instanceof NewsFragment);
        WebView news = activity.findViewById(R.id.news_webview);
        // The page is handed over as HTML, not as a data URL, so its "%" and "#" stay text.
        waitFor(() -> shadowOf(news).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(news).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Comet week"));
        assertTrue(html.contains("100% dark sky at spot #4."));
        assertFalse(html.contains("Kiosk app updated"));
    }

    // The help tab pages through the help images, with the store drawer's button hidden.
    @Test
    public void helpTabPagesThroughTheHelpImages() {
        start();
        waitFor(() -> shown() != null && shown().getView() != null);
        click(R.id.sb5_tab_help);
        assertTrue(shown() instanceof HelpViewPagerFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.action_drawer_show).getVisibility());
        ViewPager pager = activity.findViewById(R.id.help_vp);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
    }

    private String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
