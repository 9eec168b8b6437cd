/*
 * A tap on the restore button builds a new BillingClient and connects it. Once setup succeeds,
 * purchases are queried for one-time products and then for subscriptions. Each query callback adds
 * the purchased items to the shared field restored and acknowledges those not yet acknowledged.
 * Only the subscription query, passed last as true, writes the result text, using the count that
 * restored holds at that moment.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;

import java.util.List;

/**
 * Asks the store for this account's purchases (single editions and subscriptions), confirms
 * the ones not yet acknowledged and tells how many were found.
 */
public class RestorePurchasesFragment extends Fragment {

    TextView tv_restore_result;
    /**
     * Rebuilt on each tap; the query and acknowledgement calls in the callbacks go through this
     * field.
     */
    BillingClient billingClient;
    /**
     * Both query callbacks add to this one count, so one-time products and subscriptions are
     * reported together.
     */
    int restored;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.restore_purchases_fragment, container, false);
        tv_restore_result = view.findViewById(R.id.tv_restore_result);
        view.findViewById(R.id.ib_back_restore).setVisibility(CommonUtility.isTablet(getActivity()) ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.ib_back_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.btn_restore_purchases).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restorePurchases();
            }
        });
        return view;
    }

    private void restorePurchases() {
        // Reset before each restore, so a second tap does not add to the count of the first.
        restored = 0;
        billingClient = BillingClient.newBuilder(requireActivity())
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> list) {
                    }
                }).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Any other setup result shows restore_purchases_failed and runs no query.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    tv_restore_result.setText(R.string.restore_purchases_failed);
                    return;
                }
                queryPurchases(BillingClient.ProductType.INAPP, false);
                queryPurchases(BillingClient.ProductType.SUBS, true);
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryPurchases(String productType, final boolean last) {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                for (Purchase purchase : purchases) {
                    // Purchases in any state other than PURCHASED, such as pending ones, are
                    // skipped and not counted.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        continue;
                    }
                    restored++;
                    if (!purchase.isAcknowledged()) {
                        // The acknowledgement is sent without waiting, and its result is not read;
                        // the count has already been raised.
                        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                                new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                    }
                                });
                    }
                }
                // isAdded stops getString from running once the fragment has left its activity.
                // For example, two editions and one subscription give purchases_restored with 3;
                // none gives no_purchases_found.
                if (last && isAdded()) {
                    tv_restore_result.setText(restored == 0 ? getString(R.string.no_purchases_found)
                            : getString(R.string.purchases_restored, restored));
                }
            }
        });
    }
}
