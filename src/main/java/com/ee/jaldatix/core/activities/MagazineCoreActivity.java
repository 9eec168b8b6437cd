/*
 * Main magazine screen. On creation, the layout-update listener fills either the tab content area,
 * starting with the first tag of tab_title_tags, or the plain content area with the tag from the
 * intent. Side-menu taps store the chosen entry in the NavController and reload the same area with
 * that entry's callback tag. Orientation is taken from CoreSetup on every creation. Results from
 * activities launched by the shown content are passed on to the fragment in the plain content
 * container.
 */
package com.ee.jaldatix.core.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.manager.navigation.NavController;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.example.nmcore.R;

public class MagazineCoreActivity extends CoreChildActivity {

    @Override
    public boolean onSetup(CoreSetup coreSetup) {
        //Set aditional coresetup parameters if needed
        return super.onSetup(coreSetup);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Core coreInstance = Core.getInstance();
        CoreSetup coreSetup = coreInstance.getCoreSetup();
        // Callers may pass "CONTENT_TAG" to open a specific section; without it, the magazine
        // fragment tag is used. This tag is read only when tabs are disabled.
        String CONTENT_TAG = getIntent().getStringExtra("CONTENT_TAG");
        Log.e("here", "tag...." + CONTENT_TAG);
        if (CONTENT_TAG == null) {
            CONTENT_TAG = CoreConstant.TAG_MAGAZINE_FRAGMENT;
        }

        try {
            // In tab mode the first entry of tab_title_tags opens first. If the array is empty,
            // the index exception is caught and printed, and no content is requested.
            if (coreSetup.isNavigationOptionsTabEnabled()) {
                try {
                    String[] tabtags = getResources().getStringArray(R.array.tab_title_tags);
                    coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(MagazineCoreActivity.this, getTabContentLayout(), tabtags[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(MagazineCoreActivity.this, getContentLayout(), CONTENT_TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setRequestedOrientation(coreSetup.getLayoutOrientation(Configuration.ORIENTATION_PORTRAIT));

        CoreConstant.fixFOLDER();//Creating folder for caching files

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        super.onItemClick(adapterView, view, i, l);
        Log.d("EELCODBG", "ActivityResult RES  ()");
        /* Detect if side menu is clicked so we can differentiate between normal color tag and side menu category */
        Core coreInstance = Core.getInstance();
        CoreSetup coreSetup = coreInstance.getCoreSetup();
        NavController navController = coreInstance.getNavController();// Navigation Menu Controller

        NavMenuDao selectedItem = (NavMenuDao) adapterView.getAdapter().getItem(i);
        try {
            // Category entries only group the menu, so they trigger no navigation and no change of
            // state.
            if (!selectedItem.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {
                // The flag and the NavController selection are both set before the listener
                // reloads the content, so they are already in place while the new content is
                // built.
                CoreConstant.isFromNavigation = true;
                navController.setSelectedItem(selectedItem);
                try {
                    if (coreSetup.isNavigationOptionsTabEnabled()) {
                        try {
                            coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(MagazineCoreActivity.this, getTabContentLayout(), selectedItem.getNavigationCallbackTag());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(MagazineCoreActivity.this, getContentLayout(), selectedItem.getNavigationCallbackTag());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A screen started for a result from the shown content (the category filter) answers to it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment in the plain content container is looked up. When none is found there,
        // the result is not forwarded.
        Fragment content = getSupportFragmentManager().findFragmentById(getContentLayout());
        if (content != null) {
            content.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // With exactly one back-stack entry, the activity finishes before the default back
        // handling runs, so Back from that state leaves the screen.
        if(getSupportFragmentManager().getBackStackEntryCount() == 1){
            finish();
        }
        super.onBackPressed();
    }
}
