package com.jaldatix.storyboard3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.jaldatix.TestHost.read;
import static com.jaldatix.TestHost.idle;
import static com.jaldatix.TestHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentActivity;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.activities.MyMagazineCoreActivity;
import com.ee.jaldatix.core.activities.RegionActivity;
import com.ee.jaldatix.core.activities.RouteCoreActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.MusicService;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.adapters.MagazineAdapter;
import com.jaldatix.storyboard3.fragments.ArticleContainerFragment;
import com.jaldatix.storyboard3.fragments.ArticleDetailFragment;
import com.jaldatix.storyboard3.fragments.MyMagazinesFragment;
import com.jaldatix.storyboard3.fragments.SubscribeFragment;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.security.Permission;
import java.util.Locale;

import com.jaldatix.TestHost;

import contentserver.ContentServer;
import contentserver.TestServer;

/**
 * Storyboard 3 from its start screen, on the content server's SB3 stores: "Storyboard Three"
 * (store 4, editions 201 "Storyboard Monthly" 1.99, culture, and 203 "Storyboard Junior", free,
 * kids) and "Storyboard Kids" (store 5, edition 202 "Kids Corner", free, kids); user
 * sb3@example.org / secret3, member code CLUB-3, subscription "Storyboard Club", location "City
 * Museum", articles "Museum night" and "Kids craft".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoryBoard3Application.class)
public class StoryBoard3ActivityTest {

    private static String server;
    private StoryBoard3Activity activity;
    private ActivityController<StoryBoard3Activity> controller;

    @BeforeClass
    public static void startServer() {
        server = TestServer.start();
    }

    @Before
    public void setUp() {
        TestHost.newDevice();
    }

    @After
    public void tearDown() {
        TestHost.settle();
    }

    private StoryBoard3Activity start() {
        controller = Robolectric.buildActivity(StoryBoard3Activity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Taps the side-menu entry with this tag on the given screen. */
    private static void menu(CoreChildActivity screen, String tag) {
        ListView menu = screen.findViewById(R.id.left_drawer_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((NavMenuDao) menu.getAdapter().getItem(i)).getNavigationCallbackTag().equals(tag)) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                idle();
                return;
            }
        }
        fail("no menu entry " + tag);
    }

    /** The screen the given one started last, created from its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Fragment shown(FragmentActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.core_container_fl);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private MagazineCoreActivity openMagazines() {
        start();
        menu(activity, CoreConstant.TAG_MAGAZINE_FRAGMENT);
        return next(activity, MagazineCoreActivity.class);
    }

    private StoreMagazineActivity openStore(String title) {
        return openStore(openMagazines(), title);
    }

    /** Taps the store's header on the Magazines screen and waits for the store's editions. */
    private static StoreMagazineActivity openStore(MagazineCoreActivity magazines, String title) {
        GridView stores = magazines.findViewById(R.id.magazine_gv);
        waitFor(() -> stores.getAdapter() != null && stores.getAdapter().getCount() > 0);
        for (int i = 0; i < stores.getAdapter().getCount(); i++) {
            View row = stores.getAdapter().getView(i, null, stores);
            if (stores.getAdapter().getItem(i) != null && text(row, R.id.store_name).equals(title)) {
                row.findViewById(R.id.magazine_header_ll).performClick();
            }
        }
        StoreMagazineActivity store = next(magazines, StoreMagazineActivity.class);
        GridView grid = store.findViewById(R.id.magazine_gv);
        waitFor(() -> grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return store;
    }

    /** The grid's row at position, scrolled to as a user scrolls to it. */
    private static View shownRow(GridView grid, int position) {
        grid.setSelection(position);
        idle();
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private static View row(Activity screen) {
        GridView grid = screen.findViewById(R.id.magazine_gv);
        return grid.getAdapter().getView(0, null, grid);
    }

    private static boolean alertShown(String title) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert != null && alert.isShowing() && title.equals(String.valueOf(shadowOf(alert).getTitle()));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    // The Magazines screen lists the stores; a store's header lists its editions.
    @Test
    public void magazinesListTheStoresAndAStoreListsItsEditions() {
        StoreMagazineActivity store = openStore("Storyboard Three");
        assertEquals("Storyboard Three", text(store.getWindow().getDecorView(), R.id.magazine_title_tv));
        GridView editions = store.findViewById(R.id.magazine_gv);
        assertEquals(2, editions.getAdapter().getCount());
        assertEquals("Storyboard Monthly", text(row(store), R.id.store_name));
    }

    // A category chosen in the filter narrows the Magazines screen it was opened from, and
    // then the store screen, to that category's editions.
    @Test
    public void categoryFilterNarrowsTheMagazinesAndTheStore() {
        MagazineCoreActivity magazines = openMagazines();
        GridView grid = magazines.findViewById(R.id.magazine_gv);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals("Storyboard Monthly", text(grid.getAdapter().getView(0, null, grid), R.id.magazine_title_tv));
        menu(magazines, CoreConstant.TAG_CATEGORYFILTERS);
        Intent request = shadowOf(magazines).getNextStartedActivity();
        CategoryFilterActivity filter = Robolectric.buildActivity(CategoryFilterActivity.class, request).setup().get();
        ListView list = filter.findViewById(R.id.filter_lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals("Kids")) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        filter.findViewById(R.id.close_iv).performClick();
        assertTrue(filter.isFinishing());
        shadowOf(magazines).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitFor(() -> text(grid.getAdapter().getView(0, null, grid), R.id.magazine_title_tv).equals("Storyboard Junior"));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.magazine_header_ll).performClick();
        StoreMagazineActivity store = next(magazines, StoreMagazineActivity.class);
        GridView editions = store.findViewById(R.id.magazine_gv);
        waitFor(() -> editions != null && editions.getAdapter() != null);
        assertEquals(1, editions.getAdapter().getCount());
        assertEquals("Storyboard Junior", text(row(store), R.id.store_name));
    }

    @Test
    public void magazineSearchShowsTheHitsInAPopup() {
        MagazineCoreActivity magazines = openMagazines();
        ((SearchView) magazines.findViewById(R.id.ab_search_view)).setQuery("Museum", true);
        waitFor(() -> popup() != null && popup().isShowing());
        ListView hits = popup().getContentView().findViewById(R.id.list_info);
        assertTrue(hits.getAdapter().getCount() > 0);
        assertEquals("Storyboard Monthly", text(hits.getAdapter().getView(0, null, hits), R.id.tv_titlename));
    }

    @Test
    public void detailsShowTheEdition() {
        StoreMagazineActivity store = openStore("Storyboard Three");
        row(store).findViewById(R.id.details_btn).performClick();
        MagazineDetailActivity details = next(store, MagazineDetailActivity.class);
        assertEquals("Storyboard Monthly", text(details.getWindow().getDecorView(), R.id.title_tv));
        details.findViewById(R.id.close_iv).performClick();
        assertTrue(details.isFinishing());
    }

    // Buy on a paid edition opens its details, whose Buy starts the purchase; the billing
    // stand-in answers unpaid, so the purchase-error alert shows and Buy can be tried again.
    @Test
    public void buyStartsThePurchaseAndShowsItsAnswer() {
        StoreMagazineActivity store = openStore("Storyboard Three");
        waitFor(() -> text(row(store), R.id.download_btn).startsWith("Buy"));
        row(store).findViewById(R.id.download_btn).performClick();
        // rotated: the system re-creates the details
        MagazineDetailActivity details = Robolectric.buildActivity(MagazineDetailActivity.class, shadowOf(store).getNextStartedActivity()).setup().recreate().get();
        View buy = details.findViewById(R.id.download_btn);
        waitFor(() -> ((TextView) buy).getText().toString().startsWith("Buy"));
        buy.performClick();
        waitFor(() -> alertShown(getString(R.string.purchase_error_title)));
        assertTrue(buy.isClickable());
        assertFalse(new File(CoreConstant.getMagazineFolder(201) + "/201.pdf").exists());
    }

    // The preview shows the two pages the server's index of "Storyboard Monthly" lists.
    @Test
    public void previewShowsTheEditionsPages() {
        StoreMagazineActivity store = openStore("Storyboard Three");
        View row = row(store);
        row.findViewById(R.id.preview_btn).performClick();
        com.ee.jaldatix.core.views.coverflow.CoverFlow pages = row.findViewById(R.id.coverflow);
        waitFor(() -> pages.getAdapter() != null && pages.getVisibility() == View.VISIBLE);
        assertEquals(2, pages.getAdapter().getCount());
    }

    // The Magazines screen's store rows offer no Subscribe (an edition without a promo page
    // has none to open); an edition's Share offers its title.
    @Test
    public void storeRowsOfferNoSubscribeAndShareOffersTheEditionsTitle() {
        MagazineCoreActivity magazines = openMagazines();
        GridView stores = magazines.findViewById(R.id.magazine_gv);
        waitFor(() -> stores.getAdapter() != null && stores.getAdapter().getCount() > 1);
        for (int i = 0; i < stores.getAdapter().getCount(); i++) {
            View subscribe = shownRow(stores, i).findViewById(R.id.abbo_btn);
            assertTrue(subscribe == null || !subscribe.isShown());
        }
        StoreMagazineActivity store = openStore(magazines, "Storyboard Three");
        row(store).findViewById(R.id.share_btn).performClick();
        waitFor(() -> shadowOf(store).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).contains("Storyboard Monthly"));
    }

    // Where an app's Magazines screen lists its one store's editions (a mode no app's start
    // sets), an edition with a promo page offers Subscribe, which opens the page; one without has
    // no Subscribe.
    @Test
    public void subscribeOpensTheEditionsPromoPage() {
        CoreConstant.SingleStore = true;
        MagazineCoreActivity magazines = openMagazines();
        GridView editions = magazines.findViewById(R.id.magazine_gv);
        waitFor(() -> editions.getAdapter() != null && editions.getAdapter().getCount() > 1);
        assertEquals("Storyboard Monthly", text(shownRow(editions, 0), R.id.store_name));
        shownRow(editions, 0).findViewById(R.id.abbo_btn).performClick();
        assertTrue(read(next(magazines, WebActivity.class).getIntent().getStringExtra("newsUrl")).contains("<h1>Storyboard Monthly</h1>"));
        // The last row (past an ad slot when the store's ads have come in first).
        View junior = shownRow(editions, editions.getAdapter().getCount() - 1);
        assertEquals("Storyboard Junior", text(junior, R.id.store_name));
        assertFalse(junior.findViewById(R.id.abbo_btn).isShown());
    }

    private View account() {
        start();
        menu(activity, CoreConstant.TAG_LOGIN);
        waitFor(() -> shown(activity) instanceof SubscribeFragment && shown(activity).getView() != null);
        return shown(activity).getView();
    }

    private static void login(View form, int name, int password, String secret) {
        ((TextView) form.findViewById(name)).setText("sb3@example.org");
        ((TextView) form.findViewById(password)).setText(secret);
    }

    /** Presses the alert's button, as a user does; until then CommonUtility shows no other alert. */
    private static void closeAlert() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    // A wrong password is refused; the right one shows the account.
    @Test
    public void loginShowsTheAccount() {
        View account = account();
        login(account, R.id.username_et, R.id.password_et, "wrong");
        account.findViewById(R.id.login_tv).performClick();
        waitFor(() -> alertShown(getString(R.string.login_fail_title)));
        closeAlert();
        login(account, R.id.username_et, R.id.password_et, "secret3");
        account.findViewById(R.id.login_tv).performClick();
        waitFor(() -> text(account, R.id.loggedin_username_et).equals("sb3@example.org"));
        assertEquals(View.GONE, account.findViewById(R.id.credential_ll).getVisibility());
    }

    // Log out clears the account, and Log in opened again asks the server and offers the
    // form, not the account.
    @Test
    public void logoutEndsTheLogin() {
        View account = account();
        login(account, R.id.username_et, R.id.password_et, "secret3");
        account.findViewById(R.id.login_tv).performClick();
        waitFor(() -> text(account, R.id.loggedin_username_et).equals("sb3@example.org"));
        account.findViewById(R.id.logout_tv).performClick();
        assertEquals(View.VISIBLE, account.findViewById(R.id.credential_ll).getVisibility());
        assertEquals("", text(account, R.id.username_et));
        menu(activity, CoreConstant.TAG_LOGIN);
        waitFor(() -> shown(activity).getView() != account && !ShadowDialog.getLatestDialog().isShowing());
        View again = shown(activity).getView();
        assertEquals(View.VISIBLE, again.findViewById(R.id.credential_ll).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ur_subscription_ll).getVisibility());
    }

    // With the login prompt on, the app starts on it; a wrong password is refused, the right
    // one opens the app.
    @Test
    public void loginPromptOpensTheAppOnlyForTheRightPassword() {
        CoreConstant.startLoginPrompt = true;
        start();
        assertTrue(activity.isFinishing());
        StoryBoard3LoginGateActivity gate = next(activity, StoryBoard3LoginGateActivity.class);
        View form = gate.getWindow().getDecorView();
        login(form, R.id.loginNAME, R.id.loginINPUT, "wrong");
        form.findViewById(R.id.loginBTN).performClick();
        waitFor(() -> alertShown(getString(R.string.login_fail_title)));
        assertFalse(gate.isFinishing());
        closeAlert();
        login(form, R.id.loginNAME, R.id.loginINPUT, "secret3");
        form.findViewById(R.id.loginBTN).performClick();
        waitFor(gate::isFinishing);
        StoryBoard3Activity app = next(gate, StoryBoard3Activity.class);
        assertFalse(app.isFinishing());
        assertTrue(shown(app) instanceof ArticleContainerFragment);
    }

    // With the web-view login on (a mode no app's start sets), a club member logged in at
    // the login prompt finds the account's subscription listed once on the login screen.
    @Test
    public void accountListsTheSubscriptionOnce() {
        CoreConstant.startLoginPrompt = true;
        CoreConstant.Webview_login = true;
        start();
        StoryBoard3LoginGateActivity gate = next(activity, StoryBoard3LoginGateActivity.class);
        View form = gate.getWindow().getDecorView();
        ((TextView) form.findViewById(R.id.loginNAME)).setText("club@sb3.example.org");
        ((TextView) form.findViewById(R.id.loginINPUT)).setText("club3");
        form.findViewById(R.id.loginBTN).performClick();
        waitFor(gate::isFinishing);
        activity = next(gate, StoryBoard3Activity.class);
        menu(activity, CoreConstant.TAG_LOGIN);
        waitFor(() -> shown(activity) instanceof SubscribeFragment && shown(activity).getView() != null);
        ViewGroup titles = shown(activity).getView().findViewById(R.id.subscription_title_ll);
        waitFor(() -> titles.getChildCount() > 0);
        TestHost.settle();
        assertEquals(1, titles.getChildCount());
        assertEquals("Storyboard Club", text(titles.getChildAt(0), R.id.subscription_tv));
    }

    // The login screen offers creating an account, which opens the store's register form,
    // and the store's more information, terms and privacy pages; forgot password mails the reset
    // link; change password opens the store's change form.
    @Test
    public void registerForgotAndChangePasswordReachTheStoresPages() throws IOException {
        View account = account();
        assertEquals(View.VISIBLE, account.findViewById(R.id.ll_section_account_create).getVisibility());
        account.findViewById(R.id.register_tv).performClick();
        assertTrue(read(loadedUrl(next(activity, RegisterActivity.class))).contains("Storyboard Three: Register"));
        int[] links = {R.id.extra_a, R.id.extra_b, R.id.extra_c};
        String[] pages = {"Culture and museums every month.", "Storyboard terms", "Storyboard privacy"};
        for (int i = 0; i < links.length; i++) {
            assertTrue(account.findViewById(links[i]).isShown());
            account.findViewById(links[i]).performClick();
            assertTrue(read(loadedUrl(next(activity, RegisterActivity.class))).contains(pages[i]));
        }
        int mails = ContentServer.OUTBOX.size();
        ((TextView) account.findViewById(R.id.username_et)).setText("sb3@example.org");
        account.findViewById(R.id.forgot_password_tv).performClick();
        waitFor(() -> ContentServer.OUTBOX.size() > mails);
        assertTrue(ContentServer.OUTBOX.get(mails).startsWith("To sb3@example.org: reset your password"));
        login(account, R.id.username_et, R.id.password_et, "secret3");
        account.findViewById(R.id.login_tv).performClick();
        waitFor(() -> account.findViewById(R.id.ur_subscription_ll).getVisibility() == View.VISIBLE);
        account.findViewById(R.id.change_password_tv).performClick();
        assertTrue(read(loadedUrl(next(activity, RegisterActivity.class))).contains("Storyboard Three: Change password"));
    }

    private static String loadedUrl(RegisterActivity page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    // The login screen's member code: the right code is accepted and gives the device the
    // code's subscription.
    @Test
    public void memberCodeIsAccepted() throws IOException {
        View account = account();
        assertEquals(View.VISIBLE, account.findViewById(R.id.ll_section_membercode).getVisibility());
        ((EditText) account.findViewById(R.id.member_code_et)).setText("CLUB-3");
        account.findViewById(R.id.continue_tv).performClick();
        waitFor(() -> text(account, R.id.member_code_tv).equals(getString(R.string.code_accepted)));
        assertEquals(View.GONE, account.findViewById(R.id.member_code_et).getVisibility());
        assertTrue(read(CoreApiConstants.getDeviceSubscriptionUrl(activity)).contains("905"));
    }

    // The store's subscription is listed; Subscribe starts the subscription flow, whose
    // unpaid answer shows the purchase-error alert.
    @Test
    public void subscriptionsListTheStoresSubscriptionAndSubscribeShowsTheAnswer() {
        View account = account();
        account.findViewById(R.id.sub_via_itune_tv).performClick();
        ActivityController<SubscriptionActivity> subscriptionController = Robolectric.buildActivity(SubscriptionActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        ListView loaded = subscriptionController.get().findViewById(R.id.product_lv);
        waitFor(() -> loaded.getAdapter() != null && loaded.getAdapter().getCount() > 1);
        // rotated: the system re-creates the list
        SubscriptionActivity subscriptions = subscriptionController.recreate().get();
        ListView list = subscriptions.findViewById(R.id.product_lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        View club = list.getAdapter().getView(1, null, list);
        assertTrue(text(club, R.id.subscription_title_tv).contains("Storyboard Club"));
        club.findViewById(R.id.subscribe_btn).performClick();
        waitFor(() -> alertShown(getString(R.string.purchase_error_title)));
    }

    // The start screen is the article pager; a search there lists the first
    // hit in the page's header at its full height; the hit opens in the article reader, whose Next
    // shows the second hit; My magazines' Read then lists both, the last read first.
    @Test
    public void articleSearchOpensTheHitsWhichMyMagazinesListAsRead() {
        start();
        waitFor(() -> shown(activity) instanceof ArticleContainerFragment && activity.findViewById(R.id.article_header_tv) != null
                && text(activity.getWindow().getDecorView(), R.id.article_header_tv).equals("MUSEUM NIGHT"));
        ((SearchView) activity.findViewById(R.id.ab_search_view)).setQuery("craft", true);
        waitFor(() -> activity.findViewById(R.id.article_header_tv) != null
                && text(activity.getWindow().getDecorView(), R.id.article_header_tv).equals("KIDS CRAFT"));
        View header = activity.findViewById(R.id.article_header_rl);
        assertEquals(200 * activity.getResources().getDisplayMetrics().density, header.getHeight(), 1);
        header.performClick();
        idle();
        assertTrue(shown(activity) instanceof ArticleDetailFragment);
        assertEquals("KIDS CRAFT", text(activity.getWindow().getDecorView(), R.id.title_tv));
        WebView body = activity.findViewById(R.id.detail_wv);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Fold a paper boat."));
        View next = activity.findViewById(R.id.next_btn);
        assertTrue(next.isShown() && next.getHeight() > 0);
        next.performClick();
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.title_tv).equals("CRAFT FAIR"));
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Craft stalls in the museum garden."));
        // A rotation re-creates the reader from its arguments; the app then shows its start
        // screen again, as on each start.
        activity = controller.recreate().get();
        waitFor(() -> shown(activity) instanceof ArticleContainerFragment);

        menu(activity, CoreConstant.TAG_MYFAVOURITES);
        MyMagazineCoreActivity mine = next(activity, MyMagazineCoreActivity.class);
        waitFor(() -> shown(mine) instanceof MyMagazinesFragment);
        shown(mine).getView().findViewById(R.id.history_btn).performClick();
        idle();
        ViewGroup read = mine.findViewById(R.id.article_gv);
        assertEquals(2, read.getChildCount());
        assertEquals("CRAFT FAIR", text(read.getChildAt(0), R.id.article_tv));
        assertEquals("KIDS CRAFT", text(read.getChildAt(1), R.id.article_tv));
    }

    // An edition downloaded from its store shows in My magazines and opens from there.
    @Test
    public void myMagazinesListTheDownloadedEditionAndOpenIt() {
        StoreMagazineActivity store = openStore("Storyboard Kids");
        waitFor(() -> text(row(store), R.id.download_btn).equals(getString(R.string.download)));
        row(store).findViewById(R.id.download_btn).performClick();
        waitFor(() -> text(row(store), R.id.download_btn).equals(getString(R.string.read)));
        menu(activity, CoreConstant.TAG_MYFAVOURITES);
        MyMagazineCoreActivity mine = next(activity, MyMagazineCoreActivity.class);
        waitFor(() -> shown(mine) instanceof MyMagazinesFragment);
        shown(mine).getView().findViewById(R.id.magazine_btn).performClick();
        ListView list = mine.findViewById(R.id.magazine_lv);
        assertEquals("Kids Corner", list.getAdapter().getItem(0));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent reader = shadowOf(mine).getNextStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(202L, reader.getLongExtra("MAGAZINEID", 0));
    }

    @Test
    public void settingsShowTheStoresContactPage() {
        start();
        menu(activity, CoreConstant.TAG_SETTINGS);
        SettingActivity settings = next(activity, SettingActivity.class);
        WebView page = settings.findViewById(R.id.setting_contact_wv);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Contact Storyboard"));
        settings.findViewById(R.id.close_iv).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void routesListTheStoresLocations() {
        start();
        menu(activity, CoreConstant.ROUTES);
        RouteCoreActivity routes = next(activity, RouteCoreActivity.class);
        ListView list = routes.findViewById(R.id.route_lv);
        waitFor(() -> list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("City Museum"));
    }

    // The Region screen lists the app's regions with the current one checked; choosing
    // another restarts the app, which then runs for the chosen region.
    @Test
    public void regionChoiceRestartsTheAppForTheChosenRegion() {
        start();
        RegionActivity regions = regions(activity);
        RecyclerView list = regions.findViewById(R.id.region_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Storyboard Three", text(TestHost.row(list, 0), R.id.region_text));
        assertEquals(View.VISIBLE, TestHost.row(list, 0).findViewById(R.id.image_checked).getVisibility());
        restarts(() -> TestHost.row(list, 1).findViewById(R.id.region_rl).performClick());
        // The system starts the app's launcher again with the relaunch's extras.
        Intent relaunch = shadowOf(regions).getNextStartedActivity();
        activity = Robolectric.buildActivity(StoryBoard3Activity.class, new Intent().putExtras(relaunch)).setup().get();
        RecyclerView again = regions(activity).findViewById(R.id.region_rv);
        assertEquals(View.GONE, TestHost.row(again, 0).findViewById(R.id.image_checked).getVisibility());
        assertEquals(View.VISIBLE, TestHost.row(again, 1).findViewById(R.id.image_checked).getVisibility());
    }

    private static RegionActivity regions(StoryBoard3Activity from) {
        menu(from, CoreConstant.TAG_REGION);
        return next(from, RegionActivity.class);
    }

    /** Does what the user does, after which the app restarts its process (System.exit). */
    private static void restarts(Runnable tap) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            tap.run();
            fail("the app did not restart");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    // Choosing a language stores it and restarts the app; choosing it again changes nothing.
    @Test
    public void languageChoiceStoresTheLanguageAndRestarts() {
        start();
        restarts(() -> menu(activity, "language_1"));
        assertEquals("Français", SharedPreferenceManager.get_language(activity));
        assertTrue(activity.isFinishing());
        // The next start shows the app in the chosen language; choosing it again changes nothing.
        Locale locale = Locale.getDefault();
        try {
            assertEquals("fr", start().getResources().getConfiguration().getLocales().get(0).getLanguage());
            menu(activity, "language_1");
            assertFalse(activity.isFinishing());
        } finally {
            Locale.setDefault(locale);
        }
    }

    // TV opens the store's TV page in the web screen; Radio plays the stream and stops it.
    @Test
    public void tvPageAndRadioStream() throws IOException {
        // The media shadow plays what it is told the server's stream holds; the system binds the service.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server + "Media/radio.wav"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(new Intent()));
        start();
        menu(activity, CoreConstant.TAG_MEDIA_TV);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(read(web.getStringExtra("newsUrl")).contains("Storyboard TV"));

        ImageView radio = activity.findViewById(R.id.action_radio);
        assertEquals(View.VISIBLE, radio.getVisibility());
        menu(activity, CoreConstant.TAG_MEDIA_RADIO);
        assertEquals(R.drawable.ic_radio_stop, shadowOf(radio.getDrawable()).getCreatedFromResId());
        menu(activity, CoreConstant.TAG_MEDIA_RADIO);
        assertEquals(R.drawable.ic_radio_play, shadowOf(radio.getDrawable()).getCreatedFromResId());
    }

    // The start registers the device for the app's push messages with the device's info.
    @Test
    public void startRegistersTheDeviceForPush() {
        start();
        String device = CoreApiConstants.getDeviceId(activity) + "|3";
        waitFor(() -> ContentServer.REGISTERED_DEVICES.containsKey(device));
        assertEquals(CommonUtility.getDeviceInfo(), ContentServer.REGISTERED_DEVICES.get(device));
    }
}
