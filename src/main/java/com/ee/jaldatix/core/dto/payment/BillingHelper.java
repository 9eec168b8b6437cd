/*
 * Starts Google Play Billing purchase flows and processes the purchases that come back from them.
 * The two initiate methods query product details for one product ID, either a subscription or a
 * one-time item, and launch the billing flow when the returned product matches the requested ID.
 * The handle methods walk the purchase list, verify each signature against the key from the Core
 * setup, and then acknowledge or consume unacknowledged purchases, telling the user about each
 * state with a Toast. The magazine variant goes on to open a download dialog. The activity saved
 * in the context field is shared, so handleSubscriptions and handleSinglePurchase need an earlier
 * call that sets it.
 */
package com.ee.jaldatix.core.dto.payment;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmcore.R;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class BillingHelper {

    /**
     * Activity shared across calls. It is written by initiateSubsctiptions, initiatePurchases and
     * handlePurchases, and read by handleSubscriptions, handleSinglePurchase and the callback in
     * initiatePurchases. It stays null until one of those setters has run, so methods that only
     * read it must come after one of them.
     */
    Activity context;

    /**
     * Looks up one subscription product by ID and, if Play returns that same product, opens the
     * purchase screen with its first offer. Every outcome ends in a log line or a Toast; nothing
     * is returned, and the purchase result arrives through the BillingClient's own purchases
     * listener.
     */
    public void initiateSubsctiptions(Activity context, BillingClient billingClient, String purchaseItemID) {
        String subscriptionItemID = purchaseItemID;
        Activity activity = context;
        // Saved so the handlers called later, which take no activity parameter, can show Toasts
        // and read string resources.
        this.context = context;

        Log.d("billing", "initiateSubscriptions: "+subscriptionItemID);
        // The query holds exactly one product of type SUBS, so the response list has at most that
        // one entry, and the callback only ever reads index 0.
        QueryProductDetailsParams queryProductDetailsParams =
        QueryProductDetailsParams.newBuilder().setProductList(
                ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(subscriptionItemID)
                                 .setProductType(
                                BillingClient.ProductType.SUBS)
                        .build())
        ).build();

        // Subscription support is checked before any query is made. If it is missing, the only
        // effect is the "not supported" Toast and no network call is made.
        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            // The lambda runs later, when the library answers. It closes over the local activity,
            // subscriptionItemID and billingClient, not the field, so a later call that replaces
            // the field does not affect this callback.
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult1, queryProductDetailsResult) ->
            {
                Log.d("billing","SUBS onProductDetailsResponse code="+billingResult1.getResponseCode()+" msg="+billingResult1.getDebugMessage());
                if (billingResult1.getResponseCode()  == BillingClient.BillingResponseCode.OK) {
                    // An OK response with an empty list means the ID is not known as a
                    // subscription; that case goes to the "not found" Toast below.
                    if (!queryProductDetailsResult.getProductDetailsList().isEmpty()){
                        Log.d("billing", "initiateSubsctiptions: skuDetailsList::"+queryProductDetailsResult);
                        Log.d("billing", "initiateSubsctiptions: PRODUCT_ID::"+subscriptionItemID);
                        Log.d("billing", "initiateSubsctiptions: productDetailsList PRODUCT_ID::"+queryProductDetailsResult.getProductDetailsList().get(0).getProductId());
                        // If the product has no offer details, the lookup throws, the exception is
                        // only logged, and the token keeps this initial value when it is passed to
                        // setOfferToken below.
                        String offerToken = "";
                        try {
                              // Takes the first offer of the first product. When several base
                              // plans or offers exist, which one is bought depends on the order
                              // the library returns them in.
                              offerToken = queryProductDetailsResult.getProductDetailsList()
                                   .get(0).getSubscriptionOfferDetails().get(0).getOfferToken();
                              Log.d("billing", "onProductDetailsResponse: offerToken:::"+offerToken);
                        } catch (Exception e){
                            Log.d("mytag", "onProductDetailsResponse EXC::: "+e);
                        }

                        try {
                             // One ProductDetailsParams per flow, pairing the queried product with
                             // the chosen offer token.
                             ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                    ImmutableList.of(
                                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    .setProductDetails(queryProductDetailsResult.getProductDetailsList().get(0))
                                                    // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                                    // for a list of offers that are available to the user
                                                    .setOfferToken(offerToken)
                                                    .build()
                                    );

                             BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();
                            Log.d("billing", "initiateSubsctiptions: BillingFlowParams::"+billingFlowParams);

                            // Launches only when the returned ID equals the requested one. A
                            // mismatch shows "Product not available.." instead, and any exception
                            // while building the params is logged without a Toast.
                            if (subscriptionItemID.equals(queryProductDetailsResult.getProductDetailsList().get(0).getProductId())) {
                                // The item is available. Start purchase..
                                billingClient.launchBillingFlow(activity, billingFlowParams);
                                Log.d("billing", "initiateSubsctiptions: Success");
                            } else {
                                Log.d("billing", "onSkuDetailsResponse: Product not available..");
                                Toast.makeText(activity,"Product not available..",Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e){
                            Log.d("mytag", "onProductDetailsResponse: EXC:: "+e);
                            e.printStackTrace();
                        }

                    } else {
                        // The message is the subscribe_item string, then the ID, then not_found,
                        // each joined by a space.
                        Log.d("billing", "initiateSubsctiptions: Not Found "+subscriptionItemID);
                        Toast.makeText(activity, activity.getString(R.string.subscribe_item)
                                +" " +subscriptionItemID+" "
                                +activity.getString(R.string.not_found),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any non-OK response code, such as a network or service error, shows the
                    // library's debug message after the error string.
                    Log.d("billing", "initiateSubsctiptions: Error");
                    Toast.makeText(activity," "+activity.getString(R.string.error)+" "+billingResult1.getDebugMessage(),Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            // Reached when isFeatureSupported returns anything but OK.
            Toast.makeText(activity,activity.getString(R.string.subscription_not_supported),Toast.LENGTH_SHORT).show();
        }
    }

    //------------------------------------------------------
    //  INITIATE PURCHASE FOR AN ITEM BASED ON ITEM_ID
    //------------------------------------------------------
    public void initiatePurchases(Activity context, BillingClient billingClient, String purchaseItemID ) {

        // The one-time (INAPP) counterpart of initiateSubsctiptions. It makes no feature-support
        // check and sets no offer token; otherwise the flow is the same: query one product, then
        // launch only if the first result's ID matches.
        String mPurchaseItemID = purchaseItemID;
        Activity activity = context;
        this.context = context;

        Log.d("billing", "initiatePurchase: "+mPurchaseItemID);
        QueryProductDetailsParams queryProductDetailsParams =
        QueryProductDetailsParams.newBuilder().setProductList(
                ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(mPurchaseItemID)
                                .setProductType(BillingClient.ProductType.INAPP)
                        .build())
        ).build();

        // The callback builds its not-found and error messages from this.context, the shared
        // field, rather than from the captured activity. Another call on the same helper that
        // replaces the field before this answer arrives changes which activity supplies those
        // strings.
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,(billingResult1, queryProductDetailsResult) -> {

                    Log.d("billing","SUBS onProductDetailsResponse code="+billingResult1.getResponseCode()+" msg="+billingResult1.getDebugMessage());
                    if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        if (!queryProductDetailsResult.getProductDetailsList().isEmpty()) {

                            try {

                                // One-time products carry no subscription offers, so only the
                                // product details are set here.
                                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                        ImmutableList.of(
                                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                        .setProductDetails(queryProductDetailsResult.getProductDetailsList().get(0))
                                                        .build()
                                        );

                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .build();

                                Log.d("billing", "onProductDetailsResponse: Success..!  ");
                                // The ID check guards against the response naming a different
                                // product. On a match the billing UI opens over the captured
                                // activity.
                                if (mPurchaseItemID.equals(queryProductDetailsResult.getProductDetailsList().get(0).getProductId())) {
                                    // The item is available. Start purchase..
                                    billingClient.launchBillingFlow(activity, billingFlowParams);
                                } else {
                                    Log.d("billing", "onProductDetailsResponse: Product not available..");
                                    Toast.makeText(activity,"Product not available..",Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                Log.d("billing", "onProductDetailsResponse: EXC:" + e);
                                e.printStackTrace();
                            }
                        } else {
                            Log.d("billing", "onProductDetailsResponse: Not Found "+mPurchaseItemID);
                            // Same message layout as the subscription path: subscribe_item, the
                            // ID, then not_found.
                            Toast.makeText(activity, this.context.getString(R.string.subscribe_item)+" " +mPurchaseItemID+" "+this.context.getString(R.string.not_found),Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Log.d("billing", "onProductDetailsResponse:Error "+billingResult1.getDebugMessage());
                        Toast.makeText(activity," "+this.context.getString(R.string.error)+" "+billingResult1.getDebugMessage(),Toast.LENGTH_SHORT).show();

                    }
            }
        );
    }


    //------------------------------------------------------
    //           PROCESS ALL THE PURCHASES
    //------------------------------------------------------
    public void handlePurchases(Activity context, BillingClient billingClient, List<Purchase> purchases, List<String> purchaseItemIDs) {

        // Handles a batch of purchases against a list of accepted IDs. For each one that is
        // purchased and carries a valid signature but is not yet acknowledged, it calls
        // consumeAsync, so the item becomes buyable again. Pending and unspecified purchases only
        // get a Toast.
        List<String> itemIDs = purchaseItemIDs;
        this.context = context;

        Log.d("billing", "handlePurchases: ");
        // A null or empty list is only logged; it is not treated as an error.
        if (purchases != null && purchases.size()>0) {
            for (Purchase purchase : purchases) {
                // Only the first product of each purchase is looked up. For example, with IDs
                // ["a","b"] and a purchase whose products are ["b"], index is 1; a purchase for
                // "c" gives -1 and is skipped without any message.
                int index  =  purchaseItemIDs.indexOf(purchase.getProducts().get(0));
                if (index>-1) {
                    if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // A failed signature check shows an error and moves on to the next
                        // purchase, so one bad entry does not stop the rest of the batch.
                        boolean purchaseValid = verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature());
                        if (!purchaseValid) {
                            // Invalid purchase
                            // show error to user
                            Toast.makeText(context,context.getString(R.string.error_invalid_purchase)+" ",Toast.LENGTH_SHORT).show();
                            continue;
                        }
                        Log.d("mytag", "handlePurchases: "+"Valid Purchase.. ");
                        // The purchase is valid. If the purchase is not consumed/acknowledged, process further.
                        if (!purchase.isAcknowledged()) {
                            // Consume the purchase if it hasn't been acknowledged yet.
                            ConsumeParams consumeParams =
                                    ConsumeParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                            // Purchases that are already acknowledged skip this block silently.
                            // Consumption here also settles the purchase, so no separate
                            // acknowledge call is made.
                            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {

                                @Override
                                public void onConsumeResponse(BillingResult billingResult, String s) {
                                    // Only an OK result is reported. Other codes are dropped
                                    // without a log, and the purchase stays unconsumed until a
                                    // later pass sees it again.
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                        // index is effectively final, so the callback can use it
                                        // to name the item once the consume finishes.
                                        Toast.makeText(context,context.getString(R.string.consume_response_item)+" "+itemIDs.get(index)
                                                +context.getString(R.string.consume_response_text),Toast.LENGTH_SHORT).show();
                                        Log.d("billing", "onConsumeResponse: Success:"+itemIDs.get(index));
                                    }
                                }
                            });
                        }
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        // PENDING means the user started checkout but payment has not completed;
                        // nothing is consumed until a later pass sees the purchase as PURCHASED.
                        Toast.makeText(context,itemIDs.get(index)+" "+context.getString(R.string.purchase_pending),Toast.LENGTH_SHORT).show();
                       // The user has started the purchase process
                       // but a form of payment has not yet been selected
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                        Toast.makeText(context,itemIDs.get(index)+" "+context.getString(R.string.purchase_status_unknown),Toast.LENGTH_SHORT).show();
                       // The purchase has not been assigned a status
                    }
                }

            }
        } else {
            Log.d("billing", "handlePurchases: Purchases list not found..! ");
        }
    }

    //----------------------------------------------------------------------------
    //   HANDLING EACH SUBSCRIPTION SEPARATELY PROVIDING ITEM NAMES
    //----------------------------------------------------------------------------
    public SubscriptionDto handleSubscriptions(BillingClient billingClient, List<Purchase> purchases, List<SubscriptionDto> subscriptions) {
        // Reads the shared context field, so an earlier initiate or handlePurchases call must have
        // set it before this runs.
        Activity activity = context;
        List<Purchase> purchaseList = purchases;
        List<SubscriptionDto> subscriptionList = subscriptions;

        Log.d("billing", "handlePurchases: ");

        // With a null subscription list, nothing is checked and the method ends with the null
        // return at the bottom.
        if (subscriptionList != null) {
            // purchases must not be null here; only the subscription list is null-checked.
            for (Purchase purchase : purchaseList) {
                // index is the position in the subscription list of an element that equals the
                // purchase's full product list; -1 skips the purchase without any message.
                int index = subscriptionList.indexOf(purchase.getProducts());
                if (index>-1) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // Invalid signatures show an error and continue with the next purchase
                        // rather than returning.
                        boolean purchaseValid = verifyValidSignature(purchase.getOriginalJson(),purchase.getSignature());
                        if (!purchaseValid) {
                            // Invalid purchase
                            // show error to user
                            Toast.makeText(activity,context.getString(R.string.error_invalid_purchase),Toast.LENGTH_LONG).show();
                            continue;
                        }

                        // An unacknowledged purchase is acknowledged asynchronously and the loop
                        // goes on without returning it. An already acknowledged one returns its
                        // matching SubscriptionDto at once, so the first such match decides the
                        // result.
                        if (!purchase.isAcknowledged()) {
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();

                            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    // The index, not an item name, is what appears at the front of
                                    // the Toast text.
                                    int mIndex = index;
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                                        Toast.makeText(context,mIndex+" "+context.getString(R.string.item_subscribed),Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            // The acknowledgement result arrives later. Only OK produces a Toast;
                            // other codes are ignored.
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                        } else {
                            Toast.makeText(activity,index+" "+context.getString(R.string.item_subscribed),Toast.LENGTH_LONG).show();
                            // Returning here stops the loop, so later purchases in the list are
                            // not processed.
                            return subscriptionList.get(index);
                        }

                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        Toast.makeText(activity,index+" "+context.getString(R.string.purchase_pending),Toast.LENGTH_SHORT).show();
                        // The user has started the purchase process
                        // but a form of payment has not yet been selected

                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                        Toast.makeText(activity,index+" "+context.getString(R.string.purchase_status_unknown),Toast.LENGTH_SHORT).show();
                        // The purchase has not been assigned a status

                    }
                }
            }

        } else{
            Log.d("billing", "handlePurchases: NULL");
        }
        // Null means no matching purchase was already acknowledged on this pass. That includes the
        // case where one was just sent for acknowledgement.
        return null;
    }

    //----------------------------
    // Handling Single Subscription
    //----------------------------
    public void handleSinglePurchase(BillingClient billingClient, Purchase purchase) {
        // Checks one purchase with no product-ID filter. It relies on the context field having
        // been set by an earlier call, because every Toast and string lookup goes through it.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            boolean purchaseValid = verifyValidSignature(purchase.getOriginalJson(),purchase.getSignature() );
            // Returns on an invalid signature, so no acknowledgement is sent for it.
            if (!purchaseValid) {
                // Invalid purchase
                // show error to user
                Toast.makeText(context,context.getString(R.string.error_invalid_purchase),Toast.LENGTH_SHORT).show();
                return;
            }

            // Unacknowledged purchases are acknowledged, and the success Toast waits for an OK
            // result. Already acknowledged ones show the same message at once.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                            Toast.makeText(context," "+context.getString(R.string.item_subscribed),Toast.LENGTH_SHORT).show();

                        }
                    }
                };
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            } else {
                Toast.makeText(context," "+context.getString(R.string.item_subscribed),Toast.LENGTH_SHORT).show();
            }

        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // Pending and unspecified states get their own Toasts; any other state falls through
            // with no action.
            Toast.makeText(context," "+context.getString(R.string.purchase_pending),Toast.LENGTH_SHORT).show();
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            Toast.makeText(context," "+context.getString(R.string.purchase_status_unknown),Toast.LENGTH_SHORT).show();
        }

    }

    //----------------------------
    // Handling Single Subscription
    //----------------------------
    public SubscriptionDto handleSingleSubscription(Activity context, List<Purchase> purchases, SubscriptionDto subscriptionItemID, BillingClient billingClient) {
        // Looks only at purchases whose first product is the literal "subscription_monthly"; the
        // subscriptionItemID argument is only returned, never compared. The first valid PURCHASED
        // match returns that argument whether or not its acknowledgement later succeeds; no valid
        // match returns null.
        Activity mContext = context;
        List<Purchase> purchaseList = purchases;

        Log.d("billing", "handleSinglePurchases: ");

        if (subscriptionItemID!=null) {
            String inAppKey = subscriptionItemID.inAppKey;
        }

        // purchases must be non-null and each purchase must have at least one product, or get(0)
        // throws.
        for (Purchase purchase : purchaseList) {
            if ("subscription_monthly".equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                boolean purchaseValid = verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature());
                // Invalid signatures show an error and the loop continues with the remaining
                // purchases.
                if (!purchaseValid) {
                    // Invalid purchase
                    // show error to user
                    Toast.makeText(mContext, mContext.getString(R.string.error_invalid_purchase), Toast.LENGTH_SHORT).show();
                    continue;
                }
                // Acknowledgement runs asynchronously and its outcome is only logged. The method
                // returns below without waiting for it.
                if (!purchase.isAcknowledged()) {

                    Log.d("billing", "handleSinglePurchases: Not Ack ");
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                Log.d("billing", "onAcknowledgePurchaseResponse: OK..");

                            } else {
                                Log.d("billing", "onAcknowledgePurchaseResponse: Not OK ");
                            }

                        }
                    };
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                } else {
                    // An already acknowledged match shows the item_purchased message and is
                    // returned straight away.
                    Toast.makeText(mContext, mContext.getString(R.string.item_purchased), Toast.LENGTH_SHORT).show();
                    Log.d("billing", "handleSinglePurchases: ITEM SUBSCRIBED... ");
                }
                return subscriptionItemID;
            } else if ("subscription_monthly".equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // show error to user
                Toast.makeText(mContext, mContext.getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();
                // Pending and unspecified matches only inform the user and keep scanning, so a
                // later PURCHASED entry can still be returned.
                Log.d("billing", "Purchase is Pending. Please complete Transaction.. ");
            } else if ("subscription_monthly".equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Toast.makeText(mContext, mContext.getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
                Log.d("billing", "Purchase Status Unknown ");
            }
        }
        return null;
    }

    //---------------------------------
    // Verifying Purchases
    //---------------------------------
    public static boolean verifyValidSignature(String signedData, String signature) {
        // The key comes from the Core singleton's setup on every call, and Security.verifyPurchase
        // is called once for the log line and once for the result. Any exception, including a
        // missing setup or key, makes the method return false, so callers treat the purchase as
        // invalid.
        try {
            String base64Key = Core.getInstance().getCoreSetup().getInAppPurchaseKey();
            Log.d("billing", "verifyValidSignature:::base64Key:: " + base64Key);
            Log.d("billing", "verifyValidSignature:::Signature:: " + signature);
            Log.d("billing", "verifyValidSignature::: " + Security.verifyPurchase(base64Key, signedData, signature));
            return Security.verifyPurchase(base64Key, signedData, signature);
        } catch (Exception e) {
            Log.d("billing", "verifyValidSignature: EXC:: " + e);
            return false;
        }
    }

    //-----------------------------------------
    // HANDLING ONLY ONE CONSUME PURCHASE
    //-----------------------------------------
    void handleSingleConsumePurchases(Activity context, BillingClient billingClient, List<Purchase> purchases, String purchaseItemID, ConsumeResponseListener consumeResponseListener){

        // Package-private variant that lets the caller supply the consume listener, so the caller
        // decides what happens after consumption. Unlike the other loops, an invalid signature
        // returns from the whole method, and any purchases after it are left unchecked.
        String mPurchaseItemID = purchaseItemID;
        Activity activity = context;
        List<Purchase> purchaseList = purchases;

        for (Purchase purchase : purchaseList) {

            // Matches when the ID appears anywhere in the purchase's product list, not only at
            // index 0 as in the other handlers.
            if(purchase.getProducts().contains(mPurchaseItemID) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                boolean purchaseValid = verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature());
                if (!purchaseValid) {
                    Toast.makeText(activity,context.getString(R.string.error_invalid_purchase),Toast.LENGTH_SHORT).show();
                    return;
                }

                // Already acknowledged purchases are neither consumed nor reported, and the
                // supplied listener is not called for them.
                if (!purchase.isAcknowledged()) {
                    // Consume the purchase if it hasn't been acknowledged yet.
                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.consumeAsync(consumeParams, consumeResponseListener);
                }
            } else if (purchase.getProducts().contains(mPurchaseItemID) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // The pending and unspecified branches only show a Toast; purchases for other IDs
                // are ignored.
                Toast.makeText(activity,context.getString(R.string.purchase_pending),Toast.LENGTH_SHORT).show();
                // The user has started the purchase process
                // but a form of payment has not yet been selected
            } else if (purchase.getProducts().contains(mPurchaseItemID) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                // The purchase has not been assigned a status
                Toast.makeText(activity,context.getString(R.string.purchase_status_unknown),Toast.LENGTH_SHORT).show();


            }
        }
    }

    //--------------------------------------------------
    // Single purchases of the fixed publication item
    //---------------------------------------------------
    public void handleSinglePurchases(Activity context, List<Purchase> purchases, BillingClient billingClient, String purchaseItemID) {

        // Matches only the fixed product ID "publication4"; the purchaseItemID argument plays no
        // part in the checks. Each matching PURCHASED entry with a valid signature is acknowledged
        // if needed, and every matching state gets a Toast.
        List<Purchase> purchaseList = purchases;

        Log.d("billing", "handleSinglePurchases: ");

        // purchases must be non-null, and every purchase needs at least one product for get(0).
        for (Purchase purchase : purchaseList) {

            if ("publication4".equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                boolean purchaseValid = verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature());
                // Skips to the next purchase on an invalid signature.
                if (!purchaseValid) {
                    // Invalid purchase
                    // show error to user
                    Toast.makeText(context,context.getString(R.string.error_invalid_purchase),Toast.LENGTH_SHORT).show();
                    continue;
                }

                // Acknowledgement is asynchronous. The success Toast shows only when the callback
                // reports OK; otherwise the failure is only logged.
                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");

                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                            // This log line runs for every response, before the code is checked,
                            // so it appears even when acknowledgement fails.
                            Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");

                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                                Toast.makeText(context,"Item Purchased Successfully..",Toast.LENGTH_LONG).show();

                            } else {
                                Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                            }

                        }
                    };

                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

                } else {
                    // An already acknowledged match is reported as owned, with no further call to
                    // the billing client.
                    Toast.makeText(context,"Item Already Owned..",Toast.LENGTH_LONG).show();
                }

            } else if ("publication4".equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {

                Toast.makeText(context,"Purchase is Pending. Please complete Transaction",Toast.LENGTH_LONG).show();
                // The user has started the purchase process
                // but a form of payment has not yet been selected

            } else if ("publication4".equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {

                // The purchase has not been assigned a status
                Toast.makeText(context,"Purchase Status Unknown",Toast.LENGTH_LONG).show();

            }

        }
    }

    //------------------------------------------------------------
    // Single Purchases with Item name provided in MAGAZINE DETAIL
    //-------------------------------------------------------------
    public void handleSinglePurchasesMagazineDetail(Activity context, List<Purchase> purchases, BillingClient billingClient, String purchaseItemID, OnAlertClickListener onAlertClickListener, MagazineDetailDto magazineDetailDto) {
        // Handles purchases for the given ID on the magazine detail screen. A valid purchase is
        // acknowledged if needed and then leads to the purchase-success download dialog; one
        // already acknowledged leads to the already-owned dialog. Both dialogs receive the
        // caller's listener and magazine DTO.
        List<Purchase> purchaseList = purchases;
        Log.d("billing", "handleSinglePurchases: Detail ");
        // Diagnostics only. They read the first purchase in a non-null list, so an empty list
        // throws here, before the try inside the loop.
        if(purchases!=null) {
            Log.d("billing", "handleSinglePurchases: Detail Size:"+purchases);
            Log.d("billing", "handleSinglePurchases: Detail State: "+purchases.get(0).getPurchaseState());
            Log.d("billing", "handleSinglePurchases: Detail State: "+purchaseItemID+":::" +purchases.get(0).getProducts());
            Log.d("billing", "handleSinglePurchases: Detail if1: "+(purchaseItemID.equals(purchases.get(0).getProducts().get(0)) && purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED));
        }
        // purchases must be non-null, since the loop does not check it.
        for (Purchase purchase : purchaseList) {
        // The try wraps each purchase separately, so an exception on one entry is logged and the
        // loop moves on to the next.
        try {
            // Compares only the first product ID of each purchase with purchaseItemID, which must
            // be non-null or equals throws.
            if (purchaseItemID.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                boolean purchaseValid = verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature());
                if (!purchaseValid) {
                    // Invalid purchase
                    // show error to user
                    Toast.makeText(context, context.getString(R.string.error_invalid_purchase), Toast.LENGTH_SHORT).show();
                    // continue inside the try still moves to the next purchase; the catch is not
                    // involved.
                    continue;
                }
                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // The dialog opens only after the acknowledgement comes back OK. A failed
                    // acknowledgement shows nothing to the user, only a log line.
                    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                Log.d("billing", "onAcknowledgePurchaseResponse: Item Purchased..");
                                try {
                                    // Show the alert on the UI thread
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMagazineDownloadAlert(context, true, onAlertClickListener, magazineDetailDto);
                                        }
                                    });
                                    // Resources.NotFoundException is the only exception caught
                                    // here; any other exception raised in this callback is not
                                    // handled by this try.
                                    Toast.makeText(context, context.getResources().getString(R.string.item_purchased), Toast.LENGTH_SHORT).show();
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                    Log.d("billing", "onAcknowledgePurchaseResponse: Exc:" + e);
                                }
                            } else {
                                Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                            }
                        }
                    };
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                } else {
                    // Already acknowledged purchases skip the billing call and go straight to the
                    // already-owned dialog and Toast.
                    Log.d("billing", "handleSinglePurchases: Already Owned");

                    try {
                        // Show the alert on the UI thread
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the same dialog as showMagazineDownloadAlert with iftrue
                                // set to false.
                                showMagazineAlreadyOwnedAlert(context,onAlertClickListener,magazineDetailDto);
                            }
                        });

                        Log.d("billing", "handleSinglePurchases: Item purchased..Already owned ");
                        Toast.makeText(context,"Item Already Owned", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("billing", "handleSinglePurchasesMagazineDetail: Exc: "+e);
                    }
                }
            } else if (purchaseItemID.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // Pending and unspecified matches only get a Toast; no dialog opens for them.
                Log.d("billing", "handleSinglePurchases: PENDING ");
                Toast.makeText(context, context.getResources().getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();
                // The user has started the purchase process
                // but a form of payment has not yet been selected
            } else if (purchaseItemID.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Log.d("billing", "handleSinglePurchases: UNSPECIFIED_STATE ");
                // The purchase has not been assigned a status
                Toast.makeText(context, context.getResources().getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            e.printStackTrace();
            Log.d("billing", "handleSinglePurchasesMagazineDetail: EXC:"+e);
        }
        }
    }

    //--------------------------------------------------------------------------------
    // Magazine Download Alert Dialog
    //--------------------------------------------------------------------------------
    public void showMagazineDownloadAlert(Activity activity, boolean iftrue, OnAlertClickListener onAlertClickListener, MagazineDetailDto magazineDetailDto) {
        // Shows the download dialog for the given magazine through CommonUtility. iftrue picks the
        // body text: purchase_success_message when true, already_owned when false, with
        // purchase_success_title in both cases. A null activity does nothing, and any exception
        // from building the dialog is logged.
        Log.d("billing","onPurchasesUpdated: Result Ok");
        //Build a dialog here to confirm downloading the magazine
        if(activity !=null) {
            // Catching here keeps a failure while showing the dialog from propagating into the
            // billing callback that posted it.
            try {
                if (iftrue) {
                    CommonUtility.showDownloadAlert(activity,
                            activity.getString(R.string.purchase_success_title),
                            activity.getString(R.string.purchase_success_message),magazineDetailDto, onAlertClickListener);
                } else {
                    CommonUtility.showDownloadAlert(activity,
                            activity.getString(R.string.purchase_success_title),
                            activity.getString(R.string.already_owned),magazineDetailDto, onAlertClickListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "showMagazineDownloadAlert: EXC:"+e);
            }
        }
    }

    //----------------------------------------
    // Already Owned alert
    //----------------------------------------
    private void showMagazineAlreadyOwnedAlert(Activity activity, OnAlertClickListener onAlertClickListener, MagazineDetailDto magazineDetailDto) {
        //Build a dialog here to confirm downloading the magazine
        if(activity !=null) {
            // Same dialog and title as the false branch of showMagazineDownloadAlert. It is kept
            // private and used only for the already-owned path above.
            try {
                CommonUtility.showDownloadAlert(activity,
                        activity.getString(R.string.purchase_success_title),
                        activity.getString(R.string.already_owned), magazineDetailDto, onAlertClickListener);

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC1:: "+e);
            }
        }
    }




}
