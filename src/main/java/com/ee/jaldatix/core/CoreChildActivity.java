package com.ee.jaldatix.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ee.jaldatix.core.activities.LoginComplusoryActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.BillingHelper;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.manager.navigation.NavController;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.manager.navigation.NewSideNavigationLoader;
import com.ee.jaldatix.core.manager.navigation.SideNavigationLoader;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.IntConsumer;

/**
 * Base of every app activity. onCreate runs onSetup, then shows the core layout: header with the
 * side menu and the content container; an app that requires a login
 * (CoreConstant.AppLoginRequired) shows the compulsory login over it until one succeeds. onResume
 * binds the process-wide NavController to this activity and loads the side menu.
 */
public class CoreChildActivity extends CoreActivity implements AdapterView.OnItemClickListener, OnExpansionClickListener {

    /**
     * Static and shared: screens that show no core action bar clear it before onResume and set it
     * again in onPause.
     */
    public static boolean loadActionbar = true;
    /** The client of the last purchase flow started; its listener gets the result. */
    public static BillingClient billingClient;

    /**
     * Lets the app set its listeners and settings; runs first in onCreate. Subclasses call super.
     */
    public boolean onSetup(CoreSetup coreSetup) {
        coreSetup.setAppContext(this);
        coreSetup.setActivityContext(this);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreSetup coreSetup = Core.getInstance().getCoreSetup();
        onSetup(coreSetup);
        setContentView(R.layout.activity_core_child);
        if (CoreConstant.AppLoginRequired && !SharedPreferenceManager.loggedIn(this)) {
            startActivity(new Intent(this, LoginComplusoryActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Core.getInstance().getCoreSetup().setActivityContext(this);
        Core.getInstance().getNavController().createNavigationDrawer(this, this, this);
        if (getSupportActionBar() != null) {
            // The header layout inside the toolbar carries the logo, so no title is drawn.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        if (findViewById(R.id.drawer_layout) == null) {
            // A screen with a layout of its own (a store's editions, the subscriptions) has no side menu.
            return;
        }
        try {
            if (CoreConstant.NewNavigationController) {
                new NewSideNavigationLoader().loadMenu(this);
            } else {
                new SideNavigationLoader().loadMenu(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "loadMenu EXC:: " + e);
        }
    }

    public int getContentLayout() {
        return R.id.core_container_fl;
    }

    public int getTabContentLayout() {
        return R.id.core_tab_container_fl;
    }

    /**
     * Side menu item click; subclasses route the item's tag after calling super.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            Core.getInstance().getNavController().hideDrawer();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onItemClick hideDrawer EXC:: " + e);
        }
    }

    /**
     * Expandable side menu click: a label heading comes as item, a child as its group title and
     * position in the map. The entry's tag is shown in the content layout.
     */
    @Override
    public void onNavClicked(LinkedHashMap<String, List<NavMenuDao>> menu, String title, int groupPosition, int childPosition, NavMenuDao item) {
        if (item == null) {
            item = menu.get(title).get(childPosition);
        }
        NavController navController = Core.getInstance().getNavController();
        navController.setSelectedItem(item);
        navController.hideDrawer();
        Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), item.getNavigationCallbackTag());
    }

    /**
     * Sends the device registration; the reply is only logged.
     */
    public void registerDeviceToStore(String url) {
        new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                Log.d("mytag", "registerDeviceToStore: " + result);
            }
        }).execute();
    }

    public void launchPurchaseFlow(MagazineDetailDto magazine, PurchasesUpdatedListener listener) {
        startBillingFlow(magazine.storeKitIdentifier, false, listener);
    }

    public static void launchPurchaseFlowWithID(String productId, PurchasesUpdatedListener listener) {
        startBillingFlow(productId, false, listener);
    }

    public void launchSubscriptionFlow(SubscriptionDto subscription, PurchasesUpdatedListener listener) {
        startBillingFlow(subscription.inAppKey, true, listener);
    }

    /**
     * Starts the purchase of the magazine. Its purchases count only through BillingHelper's
     * magazine handling (the magazine's product, PURCHASED, acknowledged), which shows the
     * download alert to alert; any other answer reaches finish as its status.
     */
    public static void launchMagazinePurchase(Activity activity, MagazineDetailDto magazine, OnAlertClickListener alert, OnPurchaseFinishListener finish) {
        launchPurchaseFlowWithID(magazine.storeKitIdentifier, purchasesTo(BillingClient.ProductType.INAPP,
                (result, purchases) -> new BillingHelper().handleSinglePurchasesMagazineDetail(activity, purchases, billingClient, magazine.storeKitIdentifier, alert, magazine),
                status -> finish.onPurchaseFinished(magazine, null, status, null, null)));
    }

    /**
     * A purchase listener that hands the store's purchases to handle (for ITEM_ALREADY_OWNED, the
     * purchases of productType the store holds), so that only the handling decides what was
     * bought; any other answer than OK reaches finish as its status.
     */
    public static PurchasesUpdatedListener purchasesTo(String productType, PurchasesResponseListener handle, IntConsumer finish) {
        PurchasesResponseListener any = (result, purchases) -> {
            if (purchases != null && !purchases.isEmpty()) {
                handle.onQueryPurchasesResponse(result, purchases);
            }
        };
        return (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), any);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                any.onQueryPurchasesResponse(billingResult, purchases);
            } else {
                finish.accept(billingResult.getResponseCode());
            }
        };
    }

    /**
     * Connects a new billing client whose purchases go to listener, then starts the buy flow of
     * the product on the current activity.
     */
    private static void startBillingFlow(final String productId, final boolean subscription, PurchasesUpdatedListener listener) {
        final Activity activity = (Activity) Core.getInstance().getCoreSetup().getActivityContext();
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().enablePrepaidPlans().build())
                .setListener(listener)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.d("mytag", "startBillingFlow setup failed: " + billingResult.getDebugMessage());
                } else if (subscription) {
                    new BillingHelper().initiateSubsctiptions(activity, billingClient, productId);
                } else {
                    new BillingHelper().initiatePurchases(activity, billingClient, productId);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /** Tab hosts (storyboard 5's launcher) override the tab calls; other screens have no tabs. */
    public void switchTab(int index) {
    }

    public int getCurrentTab() {
        return 0;
    }

    public void setLastSelectedTab(int index) {
    }
}
