package com.ee.jaldatix.core.dto.payment;

import static com.jaldatix.TestHost.idle;
import static com.jaldatix.TestHost.read;
import static com.jaldatix.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.example.KIWI.R;
import com.jaldatix.TestHost;
import com.jaldatix.storyboardKIWI.KiwiJobs;
import com.jaldatix.storyboardKIWI.SettingServicesDetailActivity;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.StoryboardKIWIApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import org.json.JSONException;

import java.util.Arrays;

/**
 * A subscription bought from KIWI's subscription screen goes through the core BillingHelper
 * to the store. The store stand-in answers unpaid; then this test plays a store that completes
 * the purchase (test code alone hands the paid purchases to the app's billing client), which
 * counts only for a PURCHASED purchase of the product, and the paid subscription is sent to the
 * content server. Its first half, the account's subscription screen listing the store's
 * subscription with its price, is tried with KIWI's account screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoryboardKIWIApplication.class)
public class BillingJobTest {

    @Before
    public void setUp() {
        TestHost.newDevice();
    }

    @After
    public void tearDown() {
        TestHost.settle();
    }

    /** A purchase of product in state, as the store reports it. */
    public static Purchase purchase(String product, int state) throws JSONException {
        return new Purchase("{\"orderId\":\"GPA." + product + "\",\"productIds\":[\"" + product + "\"],\"purchaseToken\":\"token-" + product
                + "\",\"purchaseState\":" + state + "}", "");
    }

    /** Plays a paid store, by test code alone: the app's billing client hears OK with these purchases. */
    public static void storeAnswers(Purchase... purchases) {
        BillingResult ok = ReflectionHelpers.callConstructor(BillingResult.class,
                ClassParameter.from(int.class, BillingClient.BillingResponseCode.OK), ClassParameter.from(String.class, ""));
        PurchasesUpdatedListener app = ReflectionHelpers.getField(CoreChildActivity.billingClient, "listener");
        app.onPurchasesUpdated(ok, Arrays.asList(purchases));
        idle();
    }

    @Test
    public void paidSubscriptionIsSentToTheServerAndShownActive() throws Exception {
        StoryboardKIWIActivity main = Robolectric.buildActivity(StoryboardKIWIActivity.class, new Intent()).setup().get();
        SettingServicesDetailActivity screen = KiwiJobs.openOption(main, true, R.string.subscription);
        LinearLayout rows = screen.findViewById(R.id.ll_login_subscription);
        waitFor(() -> rows.getChildCount() == 1);
        Button buy = rows.getChildAt(0).findViewById(R.id.btn_subscription);
        assertEquals("Kiwi Premium", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_subscription_title)).getText().toString());
        assertEquals(screen.getString(R.string.buy) + " " + screen.getString(R.string.currency_sign) + " 9.99", buy.getText().toString());

        buy.performClick();
        idle();
        assertEquals(screen.getString(R.string.purchase_canceled), ShadowToast.getTextOfLatestToast());

        // A paid store's answer counts only a PURCHASED purchase of the product: a pending one and
        // another product's are not the subscription.
        storeAnswers(purchase("kiwi.premium.month", Purchase.PurchaseState.PENDING), purchase("kiwi.other", Purchase.PurchaseState.PURCHASED));
        assertEquals(screen.getString(R.string.purchase_pending), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Bought again, the store completes the purchase later, as a paid store does.
        buy.performClick();
        storeAnswers(purchase("kiwi.premium.month", Purchase.PurchaseState.PURCHASED));
        AlertDialog paid = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.purchase_success_message), shadowOf(paid).getMessage().toString());
        paid.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        String active = CoreApiConstants.getActiveSubscriptionUrl("KIWI", CoreApiConstants.getDeviceId(RuntimeEnvironment.getApplication()));
        waitFor(() -> read(active).contains("Kiwi Premium"));
        waitFor(() -> rows.getChildCount() == 1 && ((Button) rows.getChildAt(0).findViewById(R.id.btn_subscription)).getText().toString()
                .equals(screen.getString(R.string.actief)));
    }
}
