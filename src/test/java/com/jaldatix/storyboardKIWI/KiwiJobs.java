package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static com.jaldatix.TestHost.idle;
import static com.jaldatix.TestHost.row;
import static com.jaldatix.TestHost.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.jaldatix.TestHost;

import contentserver.TestServer;

/** What every KIWI job test shares: the content server, the app's start and waiting for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoryboardKIWIApplication.class)
public abstract class KiwiJobs {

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
    }

    static StoryboardKIWIActivity start() {
        return Robolectric.buildActivity(StoryboardKIWIActivity.class, new Intent()).setup().get();
    }

    /** The screen of KIWI's content container (the tab shown). */
    public static View content(StoryboardKIWIActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout()).getView();
    }

    /** Taps the first article of the news feed on screen; returns the feed article screen it opens. */
    public static View openFirstFeedArticle(StoryboardKIWIActivity activity, View screen) {
        waitFor(() -> screen.findViewById(R.id.recycler_view) != null);
        RecyclerView feed = screen.findViewById(R.id.recycler_view);
        row(feed, 0).performClick();
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag("article_feed_detail").getView();
    }

    /**
     * Taps the cover of edition id in the home's last-added row; returns the edition detail it
     * opens once its button shows label (the price it shows comes after a lookup).
     */
    static MagazineDetailFragmentKIWI openEdition(StoryboardKIWIActivity activity, long id, String label) {
        ViewGroup rows = activity.findViewById(R.id.last_add);
        // The tap looks the edition up in the store list the home loads beside the row.
        waitFor(() -> cover(rows, id) != null && FileUtility.getStores(activity) != null);
        cover(rows, id).performClick();
        idle();
        MagazineDetailFragmentKIWI detail = (MagazineDetailFragmentKIWI) activity.getSupportFragmentManager().findFragmentByTag("MDetail");
        waitFor(() -> detail.getView() != null && ((TextView) detail.getView().findViewById(R.id.btn_download)).getText().toString().equals(label));
        return detail;
    }

    /** The cover of edition id in rows: its tag is "position in the row,id". */
    static View cover(ViewGroup rows, long id) {
        for (int i = 0; i < 8; i++) {
            if (rows.findViewWithTag(i + "," + id) != null) {
                return rows.findViewWithTag(i + "," + id);
            }
        }
        return null;
    }

    /**
     * On the app's screen main, taps the account or settings tab, then the option labelled label;
     * returns the option's screen (on a phone, SettingServicesDetailActivity).
     */
    public static SettingServicesDetailActivity openOption(StoryboardKIWIActivity main, boolean account, int label) {
        main.findViewById(account ? R.id.tab_account : R.id.tab_settings).performClick();
        ServiceAndSettingActivity menu = Robolectric.buildActivity(ServiceAndSettingActivity.class, started(main, ServiceAndSettingActivity.class)).setup().get();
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
        SettingServicesDetailActivity activity = Robolectric.buildActivity(SettingServicesDetailActivity.class, started(menu, SettingServicesDetailActivity.class)).setup().get();
        idle();
        return activity;
    }

    /** The next started screen of type, skipping the others; waits for the app to start it. */
    static Intent started(Activity activity, Class<?> type) {
        Intent[] found = {null};
        waitFor(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Downloads edition id with its detail's Download button: the download service fetches it and
     * the detail opens it in the reader when done. Returns the reader's start.
     */
    static Intent download(StoryboardKIWIActivity activity, long id) {
        TextView button = openEdition(activity, id, activity.getString(R.string.download)).getView().findViewById(R.id.btn_download);
        button.performClick();
        assertEquals(activity.getString(R.string.downloading), button.getText().toString());
        return started(activity, MuPDFActivity.class);
    }

    /**
     * Logs in as the content server's reader from the "Log in" button of an edition that asks for
     * a login (Travel Guide, 103), then leaves its detail.
     */
    static void logIn(StoryboardKIWIActivity activity) {
        MagazineDetailFragmentKIWI detail = openEdition(activity, 103, activity.getString(R.string.download_login));
        detail.getView().findViewById(R.id.btn_download).performClick();
        idle();
        View login = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("login_dialog")).getView();
        ((EditText) login.findViewById(R.id.et_login_email)).setText("reader@example.org");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> SharedPreferenceManager.loggedIn(activity));
        detail.getView().findViewById(R.id.previous_button_detail).performClick();
        idle();
    }

    /** Whether the view shows with a size in the visible part of the screen. */
    static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** Taps the side-menu entry of tag once the menu has loaded. */
    static void menu(StoryboardKIWIActivity activity, String tag) {
        ListView menu = activity.findViewById(R.id.left_drawer_list);
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((NavMenuDao) menu.getAdapter().getItem(i)).getNavigationCallbackTag().equals(tag)) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                idle();
                return;
            }
        }
        fail("no menu entry " + tag);
    }
}
