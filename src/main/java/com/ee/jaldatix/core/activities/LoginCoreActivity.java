/*
 * Login screen built on CoreChildActivity. On creation, the app's layout-update listener fills the
 * content area using the login tag. Later side-menu taps reload that same area with the tapped
 * entry's callback tag.
 */
package com.ee.jaldatix.core.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;

public class LoginCoreActivity extends CoreChildActivity {

    @Override
    public boolean onSetup(CoreSetup coreSetup) {
        //Set aditional coresetup parameters if needed
        return super.onSetup(coreSetup);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener, not this class, decides what goes into the content layout, and TAG_LOGIN
        // is what it receives here.
        Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(LoginCoreActivity.this, getContentLayout(), CoreConstant.TAG_LOGIN);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        super.onItemClick(arg0, arg1, arg2, arg3);
        Core coreInstance = Core.getInstance();
        CoreSetup coreSetup = coreInstance.getCoreSetup();
        coreInstance.getNavController();// Navigation Menu Controller
        // The adapter item at the tapped position is the menu entry. Entries of type
        // SIDE_MENU_CATEGORY are skipped, so tapping them leaves the content unchanged.
        NavMenuDao selectedItem = (NavMenuDao) arg0.getAdapter().getItem(arg2);
        if (!selectedItem.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {
            coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(LoginCoreActivity.this, getContentLayout(), selectedItem.getNavigationCallbackTag());
        }
    }

    @Override
    public void onBackPressed() {
        // With exactly one back-stack entry, the activity is finished before the default back
        // handling runs, so Back from that state leaves this screen.
        if(getSupportFragmentManager().getBackStackEntryCount() == 1){
            finish();
        }
        super.onBackPressed();
    }

}
