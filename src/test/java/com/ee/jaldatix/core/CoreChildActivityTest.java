package com.ee.jaldatix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.example.nmcore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The core screens: a core activity shows its content through the app's layout update listener,
 * the side menu lists the app's menu items through the NavController and opens the tapped one, and
 * a tab host shows the tapped tab's content.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreChildActivityTest {

    /** The tags the layout update listener was asked for, with a fragment shown for each. */
    private final List<String> shownTags = new ArrayList<>();

    @Before
    public void setUp() {
        CoreSetup setup = Core.newInstance().getCoreSetup();
        setup.setLayoutUpdateListner((activity, containerId, tag) -> {
            shownTags.add(tag);
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(containerId, new Fragment()).commit();
        });
        setup.setOnLoadNavMenusListner((ctx, menu) -> {
            menu.add(new NavMenuDao(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY, "Stores", "stores"));
            menu.add(new NavMenuDao(NavMenuDao.NavigationType.SIDE_MENU, "Settings", "settings"));
            menu.add(new NavMenuDao(NavMenuDao.NavigationType.ACTION_BAR_ICON, "Search", "search"));
        });
    }

    @Test
    public void magazineScreenShowsItsContentAndSideMenuOpensTheTappedItem() {
        MagazineCoreActivity activity = Robolectric.buildActivity(MagazineCoreActivity.class).setup().get();

        assertEquals("magazine_fragment", shownTags.get(0));
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.core_container_fl));

        ListView menu = activity.findViewById(R.id.left_drawer_list);
        assertEquals(2, menu.getAdapter().getCount());
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        assertEquals("settings", shownTags.get(1));
        assertEquals("Settings", ((TextView) menu.getAdapter().getView(1, null, menu)).getText().toString());
        // A heading opens nothing.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        assertEquals(2, shownTags.size());
    }

    @Test
    public void tabHostShowsTheSelectedTabInTheTabContainer() {
        Core.getInstance().getCoreSetup().setNavigationOptionsTabEnabled(true);
        MagazineCoreActivity activity = Robolectric.buildActivity(MagazineCoreActivity.class).setup().get();
        assertEquals("magazine_fragment", shownTags.get(0));

        activity.switchTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.getCurrentTab());
        assertEquals("subscriber", shownTags.get(shownTags.size() - 1));
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.core_tab_container_fl));
    }
}
