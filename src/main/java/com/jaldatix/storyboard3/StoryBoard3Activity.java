package com.jaldatix.storyboard3;

import android.content.Intent;
import android.os.Bundle;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.region.Region;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.listener.OnLayoutUpdateListener;
import com.jaldatix.storyboard3.listener.OnLoadNavigationMenuListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * The storyboard 3 start screen: sets up the core for the app (store, listeners), registers the
 * device and shows the article pager in core_container_fl. With CoreConstant.startLoginPrompt set,
 * nobody logged in is sent to the login prompt first. The side menu, the segment bar and the
 * header buttons reach the other screens through the app's OnLayoutUpdateListener.
 */
public class StoryBoard3Activity extends ArticleCoreActivity {

    @Override
    public boolean onSetup(CoreSetup coreSetup) {
        super.onSetup(coreSetup);
        coreSetup.setLanguage(this);
        coreSetup.setStotryboardType("SB3");
        if (getIntent().getBooleanExtra("isfromregion", false)) {
            SharedPreferenceManager.set_keystore(this, getIntent().getStringExtra("region_store_key"));
        }
        String storeKey = SharedPreferenceManager.get_keystore(this);
        coreSetup.setVariableStoreMainKey(storeKey.isEmpty() ? getString(R.string.sb3_store_key) : storeKey);
        coreSetup.setPushNotificationAppID(getString(R.string.sb3_push_app_id));
        // The storyboard 3 detail shows its description in a web view next to the page previews.
        CoreConstant.MagazineDetailPreviewShow = true;
        // The login screen's register and member-code sections; the account pages and its more
        // information, terms and privacy pages as the content server serves them for the store.
        CoreConstant.LoginScreen_Showsection_accountcreate = true;
        CoreConstant.LoginScreen_Showsection_membercode = true;
        String key = coreSetup.getVariableStoreMainKey();
        CoreConstant.ArticlesAPI_RegisterURL = CoreApiConstants.getAccountPageUrl(key, "register");
        CoreConstant.ArticlesAPI_ResetPassURL = CoreApiConstants.getAccountPageUrl(key, "change");
        CoreConstant.ArticlesAPI_ForgotPassURL = CoreApiConstants.getAccountPageUrl(key, "forgot");
        CoreConstant.ArticlesAPI_ExtraA_URL = CoreApiConstants.getStorePageUrl(key, "website");
        CoreConstant.ArticlesAPI_ExtraB_URL = CoreApiConstants.getStorePageUrl(key, "terms");
        CoreConstant.ArticlesAPI_ExtraC_URL = CoreApiConstants.getStorePageUrl(key, "privacy");
        // The side menu's TV page and radio stream, and the regions the Region screen offers.
        CoreConstant.TVUrl = CoreApiConstants.getStorePageUrl(key, "tv");
        CoreConstant.TopMenuEnableRadio = true;
        CoreConstant.RadioUrl = CoreConstant.API_BASE_KIOSK + "Media/radio.wav";
        String[] names = getResources().getStringArray(R.array.sb3_region_names);
        String[] keys = getResources().getStringArray(R.array.sb3_region_store_keys);
        List<Region> regions = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            regions.add(new Region(names[i], keys[i], null, keys[i].equals(coreSetup.getVariableStoreMainKey())));
        }
        SharedPreferenceManager.setRegionSettings(this, CoreConstant.REGION_SETTINGS, regions);
        TagManagerUtil.pushStoryBoard(this, "storyBoard3");

        // Downloads recorded as running when the app stopped are forgotten.
        HashMap<String, Integer> hm = FileUtility.getDownloadMagazineHashmap(getBaseContext());
        if (hm != null && hm.size() > 0) {
            FileUtility.addDownloadMagazine(getBaseContext(), new HashMap<String, Integer>());
        }

        coreSetup.setLayoutUpdateListner(new OnLayoutUpdateListener());
        coreSetup.setOnLoadNavMenusListner(new OnLoadNavigationMenuListener());
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CoreConstant.startLoginPrompt && !SharedPreferenceManager.loggedIn(this)) {
            startActivity(new Intent(this, StoryBoard3LoginGateActivity.class));
            finish();
            return;
        }
        CoreConstant.fixFOLDER();
        if (InternetUtility.isInternetAvailable(this)) {
            registerDeviceToStore(CoreApiConstants.getDeviceRegistrationUrl(this,
                    Integer.parseInt(Core.getInstance().getCoreSetup().getPushNotificationAppID()),
                    CommonUtility.getDeviceInfo()));
        }
    }
}
