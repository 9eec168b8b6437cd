// Stand-in for Google Play Billing (com.android.billingclient), which is not served here and is a
// billing service that is not rebuilt: it answers unpaid. Only the members the project calls.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
