/*
 * Shows a scrolling list of section titles and purchasable subscription rows, and runs the Google
 * Play Billing steps that start from a row's button. Headers and rows are appended in display
 * order to itemData, and each header's index is also recorded in sectionHeader so getItemViewType
 * can pick the layout. Tapping a row's button stores that row's SubscriptionDto in the shared
 * subscriptionDto field and hands it to the hosting CoreChildActivity's launchSubscriptionFlow.
 * Billing results come back through onPurchasesUpdated or onPurchaseFinished, which acknowledge
 * purchases and show alerts whose confirmation reaches onSubscribeAlertClicked. That method
 * registers the order with the server, and onMagazineSubscribed then reloads the device's
 * subscriptions.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.DeviceSubscriptionDto;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.sectionlist.SectionHeaderItem;
import com.ee.jaldatix.core.views.sectionlist.SectionItem;
import com.ee.jaldatix.core.views.sectionlist.SectionRowItem;
import com.example.KIWI.R;
import com.facebook.FacebookSdk;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Acts both as the list's adapter and as the listener for every billing and server callback, so
 * all of them share the subscriptionDto field and mActivity.
 */
public class ListSectionHeaderAdapter extends BaseAdapter implements OnPurchaseFinishListener, OnSubscribeAlertClickListener, Subscription.OnMagazineSubscribeListener, PurchasesUpdatedListener {

    /**
     * BaseAdapter requires view types in the range 0 to getViewTypeCount() - 1, so these two
     * values must stay 0 and 1.
     */
    private static final int TYPE_SEPARATOR = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Position in this list is the ListView position; getItem, getView and sectionHeader all index
     * into it directly.
     */
    private List<SectionItem> itemData = new ArrayList<>();
    /**
     * Holds the itemData indexes of header entries, so a lookup decides a position's type without
     * inspecting the item.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<>();

    /**
     * Set to the row whose button was tapped last; onPurchasesUpdated reads it to match purchases
     * and then overwrites it with handleSingleSubscription's result.
     */
    SubscriptionDto subscriptionDto;

    private LayoutInflater mInflater;
    private Activity mActivity;

    /**
     * The activity must also be a CoreChildActivity, because row button clicks cast mActivity to
     * that type.
     */
    public ListSectionHeaderAdapter(Activity context) {
        mActivity = context;
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The header's index is taken after the add, so appending to a list of 3 items records index
     * 3, the new last position.
     */
    public void addSectionHeaderItem(String title) {
        itemData.add(new SectionHeaderItem(title));
        sectionHeader.add(itemData.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * Rows are not recorded in sectionHeader, so getItemViewType reports them as TYPE_ITEM.
     */
    public void addSectionRowItem(SubscriptionDto subscription, boolean isSubscription) {
        itemData.add(new SectionRowItem(subscription, isSubscription));
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the ListView keep separate recycle pools, so getView only receives a
        // convertView built for the same type.
        return 2;
    }

    @Override
    public int getCount() {
        return itemData.size();
    }

    @Override
    public Object getItem(int position) {
        return itemData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change if items are ever inserted before existing
        // ones.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int rowType = getItemViewType(position);

        SubscriptionViewHolder subscriptionViewHolder;
        // A new view is built per type: rows inflate the full layout, while a header is a bare
        // TextView, so only titleTv is set in a header's holder.
        if (convertView == null) {
            subscriptionViewHolder = new SubscriptionViewHolder();
            switch (rowType) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.subscription_row, parent, false);
                    subscriptionViewHolder.titleTv = (TextView) convertView.findViewById(R.id.subscription_title_tv);
                    subscriptionViewHolder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
                    subscriptionViewHolder.descriptionTv = (TextView) convertView.findViewById(R.id.description_tv);
                    subscriptionViewHolder.subscribeBtn = (Button) convertView.findViewById(R.id.subscribe_btn);
                    subscriptionViewHolder.checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
                    break;
                case TYPE_SEPARATOR:
                    subscriptionViewHolder.titleTv = new TextView(mActivity);
                    convertView = subscriptionViewHolder.titleTv;
                    break;
            }
            // The holder is stored as the view's tag so recycled views skip the findViewById
            // lookups.
            convertView.setTag(subscriptionViewHolder);
        } else {
            // A recycled view comes from the same type's pool, so its holder has the fields this
            // position needs.
            subscriptionViewHolder = (SubscriptionViewHolder) convertView.getTag();
        }

        // The item itself decides which cast and which holder fields are used for binding.
        if (itemData.get(position).isSection()) {
            SectionHeaderItem sectionHeaderItem = (SectionHeaderItem) itemData.get(position);
            subscriptionViewHolder.titleTv.setText(sectionHeaderItem.getTitle());
        } else {
            final SectionRowItem rowItem = (SectionRowItem) itemData.get(position);
            subscriptionViewHolder.titleTv.setText(rowItem.subscriptions.subscriptionTitle);
            subscriptionViewHolder.priceTv.setText(CommonUtility.formatPrice(rowItem.subscriptions.price, false));
            subscriptionViewHolder.descriptionTv.setText(rowItem.subscriptions.description);

            if (rowItem.isSubscription) {
                subscriptionViewHolder.subscribeBtn.setText(R.string.subscribe_now);
            } else {
                subscriptionViewHolder.subscribeBtn.setText(R.string.buy);
            }

            // Visibilities are reset to defaults because the view may be recycled from a row in
            // another state; the isInUse check below then sets the final state.
            subscriptionViewHolder.checkIv.setVisibility(View.GONE);
            subscriptionViewHolder.subscribeBtn.setVisibility(View.VISIBLE);
            subscriptionViewHolder.priceTv.setVisibility(View.VISIBLE);

            // A row already in use shows the check mark. INVISIBLE keeps the button's and price's
            // space, so the row's layout does not shift.
            if (rowItem.subscriptions.isInUse) {
                subscriptionViewHolder.checkIv.setVisibility(View.VISIBLE);
                subscriptionViewHolder.subscribeBtn.setVisibility(View.INVISIBLE);
                subscriptionViewHolder.priceTv.setVisibility(View.INVISIBLE);
            } else {
                subscriptionViewHolder.checkIv.setVisibility(View.GONE);
                subscriptionViewHolder.subscribeBtn.setVisibility(View.VISIBLE);
                subscriptionViewHolder.priceTv.setVisibility(View.VISIBLE);
            }

            // The listener is set again on every bind so a recycled button refers to this
            // position's row, not the one it showed before.
            subscriptionViewHolder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving the row here lets onPurchasesUpdated later match purchases against
                    // its inAppKey.
                    subscriptionDto=rowItem.subscriptions;
                    String subsId=       "subscriptionId="+rowItem.subscriptions.subscriptionId
                            +" : "+rowItem.isSubscription;


                    ((CoreChildActivity) mActivity).launchSubscriptionFlow(rowItem.subscriptions,
                                ListSectionHeaderAdapter.this);

                }
            });
        }
        return convertView;
    }

    @Override
    public void onPurchaseFinished(Object paymentSourceProduct, SubscriptionDto subscription, int resultCode, String orderId, String purchaseToken) {
        // Codes 0 and 7 show an alert with this adapter as its click listener, which leads to
        // onSubscribeAlertClicked. Code 1 shows a plain try-again alert, and any other code shows
        // nothing.
        switch (resultCode) {
            case 0:
                // A null orderId is replaced by an empty string before it is passed on to the
                // alert.
                if (orderId == null)
                    orderId = "";

                CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_success_title), mActivity.getString(R.string.purchase_success_message), this, subscription, orderId, purchaseToken);

                break;
            case 7:
                if (orderId == null)
                    orderId = "";
                CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_error_title), mActivity.getString(R.string.already_owned), this, subscription, orderId, purchaseToken);
                break;
            case 1:
                Log.e("LisSectionHeaderAdapter","onPurchaseFinished: ");
                CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_error_title), mActivity.getString(R.string.try_again_message));
                break;
        }
    }

    @Override
    public void onSubscribeAlertClicked(SubscriptionDto subscription, final String orderId, String subscriptionToken) {
        // Without a network connection only an alert is shown and no request is made.
        if (InternetUtility.isInternetAvailable(mActivity)) {
            // The id sent is the first option's id when options is non-empty, otherwise the
            // subscription's own id; for example, options whose first entry has id 42 send 42.
            Long magazineId = 0L;
            if (subscription.options != null && subscription.options.size() > 0) {
                magazineId = subscription.options.get(0).id;
            } else {
                magazineId = subscription.subscriptionId;
            }
            String url = CoreApiConstants.getMagazineSubscribeUrl(mActivity, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), subscription.subscriptionId, magazineId, orderId, subscriptionToken);

            // The server reply arrives in onMagazineSubscribed on this adapter.
            Subscription.subscribeMagazine(url, this);

        } else {
            CommonUtility.showAlert(mActivity, mActivity.getString(R.string.no_internet_title), mActivity.getString(R.string.no_internet_message));
        }
    }

    @Override
    public void onMagazineSubscribed(LoginDto login) {
        // A null login stops here; otherwise the device's subscriptions are fetched, and the
        // result is only logged.
        if (login != null) {
            String url = CoreApiConstants.getDeviceSubscriptionUrl(mActivity);
            Subscription.getDeviceSubscriptions(url, new Subscription.OnDeviceSubscriptionLoadListener() {
                @Override
                public void onDeviceSubscriptionLoaded(DeviceSubscriptionDto deviceSubscriptionDto) {
                    if (deviceSubscriptionDto != null) {
                        CommonUtility.showLog("Device Subscriptions " + deviceSubscriptionDto);
                    }
                }
            });
        }
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        Log.d("billing", "onPurchasesUpdated: ListSectionAdapter ");
        // A successful update with a purchase list is matched against the last tapped row, and the
        // result replaces subscriptionDto, which becomes null if no purchased item matched.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            subscriptionDto= handleSingleSubscription(mActivity,  purchases, subscriptionDto, CoreKIWIActivity.billingClient);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            Log.d("mytag", "onPurchasesUpdated:ITEM_ALREADY_OWNED ...........");
            // Only in-app product purchases are queried for the already-owned case.
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            CoreKIWIActivity.billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, @NonNull List<Purchase> purchases) {
                    // An empty query result shows nothing to the user.
                    if (purchases.size() > 0){
                        Log.d("billing", "onQueryPurchasesResponse: alreadyPurchases:: "+purchases.size());
                        // The return value is not stored here, so subscriptionDto keeps its
                        // current value.
                        handleSingleSubscription(mActivity, purchases, subscriptionDto, CoreKIWIActivity.billingClient);
                        CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_error_title), mActivity.getString(R.string.already_owned), ListSectionHeaderAdapter.this, null, purchases.get(0).getOrderId(), purchases.get(0).getPurchaseToken());
                    }
                }
            });
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(FacebookSdk.getApplicationContext(), "Purchase Canceled", Toast.LENGTH_SHORT).show();
            Log.d("billing", "onPurchasesUpdated: Subscribe Dialog  Result Cancel..");
            // The billing library usually delivers no purchases on cancel
            boolean hasPurchase = purchases != null && !purchases.isEmpty();
            // The order id and token come from the first purchase only when the list has one;
            // otherwise both are passed as null.
            CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_error_title), mActivity.getString(R.string.try_again_message), ListSectionHeaderAdapter.this, null, hasPurchase ? purchases.get(0).getOrderId() : null, hasPurchase ? purchases.get(0).getPurchaseToken() : null);
        } else {
            // Any other response code only shows a toast with the billing client's debug message.
            Toast.makeText(FacebookSdk.getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }



    /*Purchase product (single) through google billing*/
    public SubscriptionDto handleSingleSubscription(Activity context, List<Purchase> purchases, SubscriptionDto subscriptionDto, BillingClient billingClient) {
        // Finds the purchase whose first product id equals the dto's inAppKey, acknowledges it if
        // needed and shows the matching alert.
        Log.d("billing", "handleSinglePurchases: ");
        // With no dto the id stays an empty string.
        String id="";
        if (subscriptionDto!=null){
            id=subscriptionDto.inAppKey;
        }
        // Purchases are checked in list order. A PURCHASED match ends the loop, while PENDING or
        // UNSPECIFIED_STATE matches only show a toast and the loop moves on.
        for (Purchase purchase : purchases) {
            if (id.equals(purchase.getProducts().get(0))
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // An unacknowledged purchase is acknowledged first; the success alert appears only
                // when the acknowledgement returns OK.
                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Not Ack ");
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // runOnUiThread posts the alert to the UI thread wherever the
                                // callback ran.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The order id and token shown come from the list's first
                                        // purchase.
                                        CommonUtility.showAlert(context, context.getString(R.string.purchase_success_title), context.getString(R.string.purchase_success_message), ListSectionHeaderAdapter.this, subscriptionDto, purchases.get(0).getOrderId(), purchases.get(0).getPurchaseToken());
                                    }
                                });
                                Log.d("billing", "onAcknowledgePurchaseResponse: OK..");
                            } else {
                                Log.d("billing", "onAcknowledgePurchaseResponse: Not OK ");
                            }
                        }
                    });
                } else {
                    // An already acknowledged purchase is reported to the user as already owned.
                    Toast.makeText(context, "Item Purchased", Toast.LENGTH_SHORT).show();
                    Log.d("billing", "handleSinglePurchases: ITEM SUBSCRIBED... ");
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtility.showAlert(context, context.getString(R.string.purchase_error_title), context.getString(R.string.already_owned), ListSectionHeaderAdapter.this, subscriptionDto, purchases.get(0).getOrderId(), purchases.get(0).getPurchaseToken());
                        }
                    });
                }
                // Returning here means later purchases in the list are not examined.
                return subscriptionDto;
            }else if (id.equals(purchase.getProducts().get(0))
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Toast.makeText(context, "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
                Log.d("billing", "Purchase is Pending. Please complete Transaction.. ");
            } else if (id.equals(purchase.getProducts().get(0))
                    && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Toast.makeText(context, "Purchase Status Unknown", Toast.LENGTH_SHORT).show();
                Log.d("billing", "Purchase Status Unknown ");
            }
        }

        // Reached when no purchase in the list matched the id with state PURCHASED.
        return null;
    }

    /**
     * Header rows fill only titleTv; the other fields are set only for subscription rows.
     */
    public static class SubscriptionViewHolder {
        TextView titleTv;
        TextView priceTv;
        TextView descriptionTv;
        Button subscribeBtn;
        ImageView checkIv;
    }
}
