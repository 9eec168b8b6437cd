package com.ee.jaldatix.core.dto.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.example.nmcore.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

/**
 * C18: buying an edition through the billing helper. The store stand-in is never paid, so the
 * flow ends cancelled with no purchase; a purchase the test signs with the app's key (the only
 * way to be paid) is offered for download, and one with a forged signature is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingJobTest {

    private static final String EDITION = "edition_12";
    private Activity activity;
    private final List<Integer> codes = new ArrayList<>();
    private final List<Object> downloads = new ArrayList<>();
    private final MagazineDetailDto edition = new MagazineDetailDto();
    private KeyPair keys;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreSetup setup = Core.newInstance().getCoreSetup();
        setup.setAppContext(activity);
        setup.setActivityContext(activity);
        keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        setup.setInAppPurchaseKey(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
    }

    @After
    public void tearDown() {
        BillingClient.testPurchases.clear();
    }

    /** Starts the buy flow the way the edition screens do and hands a result to the helper. */
    private void buy() {
        CoreChildActivity.launchPurchaseFlowWithID(EDITION, (result, purchases) -> {
            codes.add(result.getResponseCode());
            if (purchases != null) {
                new BillingHelper().handleSinglePurchasesMagazineDetail(activity, purchases, CoreChildActivity.billingClient, EDITION,
                        (action, object, flag) -> downloads.add(object), edition);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Purchase purchase(boolean validSignature) throws Exception {
        String json = "{\"orderId\":\"GPA.1\",\"productIds\":[\"" + EDITION + "\"],\"purchaseToken\":\"token\",\"acknowledged\":false}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update((validSignature ? json : json.replace("GPA.1", "GPA.2")).getBytes("UTF-8"));
        return new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
    }

    @Test
    public void unpaidEditionEndsCancelledWithoutDownload() {
        buy();
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, (int) codes.get(0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, downloads.size());
    }

    @Test
    public void signedPurchaseIsOfferedForDownload() throws Exception {
        BillingClient.testPurchases.add(purchase(true));
        buy();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.purchase_success_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(edition, downloads.get(0));
    }

    @Test
    public void forgedPurchaseIsRefused() throws Exception {
        BillingClient.testPurchases.add(purchase(false));
        buy();
        assertEquals(BillingClient.BillingResponseCode.OK, (int) codes.get(0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.error_invalid_purchase), ShadowToast.getTextOfLatestToast());
    }
}
