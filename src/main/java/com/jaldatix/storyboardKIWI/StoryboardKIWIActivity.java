package com.jaldatix.storyboardKIWI;

import android.content.Intent;
import android.os.Bundle;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.region.Region;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.listener.OnLayoutUpdateListener;
import com.jaldatix.storyboardKIWI.listener.OnLoadNavigationMenuListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.jaldatix.SPLib;

/**
 * The KIWI start screen. Sets the core up for the app (store, push app, agenda page, regions,
 * switches of KIWI's screens, listeners), registers the device and shows the home tab. On first
 * run the region choice (through the listener) and the onboarding slides open over it. The region
 * choice restarts the app with the extras isfromregion and region_store_key, and the chosen store
 * is kept from then on. A download notification starts it with MAGAZINEID and PAGE, which opens
 * that edition. With CoreConstant.startLoginPrompt set, nobody logged in is sent to the login
 * prompt first.
 */
public class StoryboardKIWIActivity extends CoreKIWIActivity {

    @Override
    public boolean onSetup(CoreSetup coreSetup) {
        super.onSetup(coreSetup);
        coreSetup.setStotryboardType("KIWI");
        if (getIntent().getBooleanExtra("isfromregion", false)) {
            SharedPreferenceManager.set_keystore(this, getIntent().getStringExtra("region_store_key"));
        }
        String storeKey = SharedPreferenceManager.get_keystore(this);
        coreSetup.setVariableStoreMainKey(storeKey.isEmpty() ? getString(R.string.kiwi_store_key) : storeKey);
        coreSetup.setPushNotificationAppID(getString(R.string.kiwi_push_app_id));
        // The app's pages and streams, as the content server serves them for the store.
        String key = coreSetup.getVariableStoreMainKey();
        CoreConstant.ArticlesAPI_RegisterURL = CoreApiConstants.getAccountPageUrl(key, "register");
        CoreConstant.ArticlesAPI_ResetPassURL = CoreApiConstants.getAccountPageUrl(key, "change");
        CoreConstant.ArticlesAPI_ForgotPassURL = CoreApiConstants.getAccountPageUrl(key, "forgot");
        CoreConstant.AgendaUrl = CoreApiConstants.getStorePageUrl(key, "agenda");
        CoreConstant.Privacy_url = CoreApiConstants.getStorePageUrl(key, "privacy");
        CoreConstant.Term_and_condition_url = CoreApiConstants.getStorePageUrl(key, "terms");
        CoreConstant.Support = CoreApiConstants.getStorePageUrl(key, "support");
        CoreConstant.TVUrl = CoreApiConstants.getStorePageUrl(key, "tv");
        CoreConstant.TopMenuEnableRadio = true;
        CoreConstant.RadioUrl = CoreConstant.API_BASE_KIOSK + "Media/radio.wav";

        CoreConstant.isShowRegion = true;
        String[] names = getResources().getStringArray(R.array.kiwi_region_names);
        String[] keys = getResources().getStringArray(R.array.kiwi_region_store_keys);
        List<Region> regions = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            regions.add(new Region(names[i], keys[i], null, keys[i].equals(coreSetup.getVariableStoreMainKey())));
        }
        SharedPreferenceManager.setRegionSettings(this, CoreConstant.REGION_SETTINGS, regions);

        String deleteOption = SharedPreferenceManager.getDeleteDownloadsOption(this);
        if (!deleteOption.isEmpty()) {
            KIWIConstants.deleteDownloadsSetting = deleteOption;
        }
        // KIWI's own screens: the editions tab loads each store's editions; "home" (the news tab,
        // the home's more news) shows the article categories as tabs, the home tab the home screen;
        // the header search lists articles; editions open their article lists in KIWI's screens.
        CoreConstant.ShowArticleOnEditiesFragment = true;
        CoreConstant.showArticleCategoriesTabs = true;
        KIWIConstants.navigationTypeIsHome = false;
        CoreConstant.KIWISeachShow = true;
        CoreConstant.isDyanamicArticlesList = true;
        CoreConstant.showArticleListView1 = true;
        CoreConstant.showArticleDetailView1 = true;
        CoreConstant.showNewArticleViewForEditions = true;
        CoreConstant.Magazine_BannerURL = CoreConstant.API_BASE_KIOSK + "Images";
        coreSetup.setLayoutUpdateListner(new OnLayoutUpdateListener());
        coreSetup.setOnLoadNavMenusListner(new OnLoadNavigationMenuListener());
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CoreConstant.startLoginPrompt && !SharedPreferenceManager.loggedIn(this)) {
            startActivity(new Intent(this, StoryboardKIWILoginGateActivity.class));
            finish();
            return;
        }
        CoreConstant.fixFOLDER();
        if (InternetUtility.isInternetAvailable(this)) {
            registerDeviceToStore(CoreApiConstants.getDeviceRegistrationUrl(this,
                    Integer.parseInt(Core.getInstance().getCoreSetup().getPushNotificationAppID()),
                    CommonUtility.getDeviceInfo()));
        }
        if (savedInstanceState == null) {
            showHome();
            // A tag that names no screen: the listener only opens the region choice on first run.
            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(this, getkiwicontent_layout(), "");
            if (!new SPLib(this).sharedpreferences.getBoolean(SPLib.Key.SHOW_INTRO_SCREEN, false)) {
                startActivity(new Intent(this, OnboardingActivity.class).putStringArrayListExtra("images",
                        new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.kiwi_onboarding_images)))));
            }
        }
        openNotifiedMagazine(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openNotifiedMagazine(intent);
    }

    private void openNotifiedMagazine(Intent intent) {
        if (intent.hasExtra("MAGAZINEID")) {
            CommonUtility.openMagazine(this, intent.getLongExtra("MAGAZINEID", 0), CoreConstant.getMagazineFolder(), intent.getStringExtra("PAGE"));
        }
    }
}
