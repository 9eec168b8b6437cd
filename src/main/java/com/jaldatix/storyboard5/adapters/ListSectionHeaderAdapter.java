/*
 * Fills a list with section headers and purchasable rows, using a separate layout for each kind,
 * and runs each row's buy button through a billing purchase. Subscriptions and one-off purchases
 * start different flows on CoreChildActivity; both report back to onPurchaseFinished, which shows
 * an alert. The success and already-owned alerts get this adapter as their click listener, so
 * onSubscribeAlertClicked can register the order with the magazine server. onMagazineSubscribed
 * then loads the device's subscriptions and logs them. Header positions are stored when headers
 * are added, so they stay correct only because items are appended at the end.
 */
package com.jaldatix.storyboard5.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.BillingHelper;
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
import com.jaldatix.storyboard5.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ListSectionHeaderAdapter extends BaseAdapter implements OnPurchaseFinishListener,OnSubscribeAlertClickListener,Subscription.OnMagazineSubscribeListener {

    private Activity mActivity;
    private List<SectionItem> itemData = new ArrayList<SectionItem>();
    /**
     * Indexes into itemData of the header entries; getItemViewType looks positions up here.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
    private LayoutInflater mInflater;

    /**
     * ListView needs view types numbered 0 to getViewTypeCount() - 1, so these two values must
     * stay 0 and 1.
     */
    private static final int TYPE_SEPARATOR = 0;
    private static final int TYPE_ITEM = 1;

    public ListSectionHeaderAdapter(Activity activity) {
        this.mActivity = activity;
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addSectionHeaderItem(final String item) {
        itemData.add(new SectionHeaderItem(item));
        // The header just appended sits at the last index, so the third item added is recorded as
        // position 2.
        sectionHeader.add(itemData.size() - 1);
        notifyDataSetChanged();
    }

    public void addSectionRowItem(SubscriptionDto item, boolean isSubscription) {
        itemData.add(new SectionRowItem(item, isSubscription));
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two type constants. ListView recycles views by type, so a header view is
        // never handed back for a row, and the reverse.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubscriptionViewHolder holder = null;
        int type = getItemViewType(position);
        // A header holder fills only titleTv; the row-only fields stay null and are never read for
        // headers.
        if (convertView == null) {
            holder = new SubscriptionViewHolder();
            switch (type) {
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.list_section_header, parent, false);
                    holder.titleTv = (TextView) convertView.findViewById(R.id.section_title_tv);
                    break;
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.subscription_row, parent, false);
                    holder.titleTv = (TextView) convertView.findViewById(R.id.subscription_title_tv);
                    holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
                    holder.descriptionTv = (TextView) convertView.findViewById(R.id.description_tv);
                    holder.subscribeBtn = (Button) convertView.findViewById(R.id.subscribe_btn);
                    holder.checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (SubscriptionViewHolder) convertView.getTag();
        }
        if (itemData.get(position).isSection()) {
            SectionHeaderItem headerItem = ((SectionHeaderItem) itemData.get(position));
            holder.titleTv.setText(headerItem.getTitle());
        } else {
            final SectionRowItem rowItem = ((SectionRowItem) itemData.get(position));
            holder.titleTv.setText(rowItem.subscriptions.subscriptionTitle);
            // The price gets a fixed currency suffix, so 4.99 shows as "4.99 EUR".
            holder.priceTv.setText(rowItem.subscriptions.price + " EUR");
            holder.descriptionTv.setText(rowItem.subscriptions.description);
            if (rowItem.isSubscription)
                holder.subscribeBtn.setText(R.string.subscribe_now);
            else
                holder.subscribeBtn.setText(R.string.buy);

            holder.checkIv.setVisibility(View.GONE);
            holder.subscribeBtn.setVisibility(View.VISIBLE);
            holder.priceTv.setVisibility(View.VISIBLE);

            // An item already in use shows the check mark. The button and price become INVISIBLE
            // rather than GONE, so the row keeps its layout.
            if (rowItem.subscriptions.isInUse) {
                holder.checkIv.setVisibility(View.VISIBLE);
                holder.subscribeBtn.setVisibility(View.INVISIBLE);
                holder.priceTv.setVisibility(View.INVISIBLE);
            } else {
                holder.checkIv.setVisibility(View.GONE);
                holder.subscribeBtn.setVisibility(View.VISIBLE);
                holder.priceTv.setVisibility(View.VISIBLE);
            }

            // The listener is set again on every bind, so a recycled row always buys the item it
            // now shows.
            holder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a purchased subscription (BillingHelper's handling) is confirmed; other answers come back as their status.
                    PurchasesUpdatedListener listener = CoreChildActivity.purchasesTo(rowItem.isSubscription ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP, (result, purchases) -> {
                        // On success the first purchase's order id and token are passed on as
                        // orderId and msg with code 0.
                        if (new BillingHelper().handleSingleSubscription(mActivity, purchases, rowItem.subscriptions, CoreChildActivity.billingClient) != null)
                            onPurchaseFinished(null, rowItem.subscriptions, 0, purchases.get(0).getOrderId(), purchases.get(0).getPurchaseToken());
                    }, status -> onPurchaseFinished(null, rowItem.subscriptions, status, null, null));
                    // Subscriptions go through an instance method, so mActivity must be a
                    // CoreChildActivity. One-off purchases use the static flow keyed by inAppKey.
                    if (rowItem.isSubscription)
                        ((CoreChildActivity) mActivity).launchSubscriptionFlow(rowItem.subscriptions, listener);
                    else
                        CoreChildActivity.launchPurchaseFlowWithID(rowItem.subscriptions.inAppKey, listener);
                }
            });
        }
        return convertView;
    }

    /**
     * Stored as the view's tag so a recycled view skips the findViewById lookups.
     */
    public static class SubscriptionViewHolder {
        TextView titleTv;
        TextView priceTv;
        TextView descriptionTv;
        Button subscribeBtn;
        ImageView checkIv;
    }

    @Override
    public void onPurchaseFinished(Object object, SubscriptionDto dto, int errorCode, String orderId, String msg) {
    	
	    // Only codes 0, 1 and 7 show an alert; any other code does nothing.
	    switch (errorCode) {
		 case 0:
			 // A missing order id becomes an empty string before it reaches the alert and the
			 // server call.
			 if(orderId==null)
			 {
				 orderId="";
			 }
	   	     // Passing this adapter with the dto, order id and token lets the alert's click lead
	   	     // to onSubscribeAlertClicked.
	   	     CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_success_title), mActivity.getString(R.string.purchase_success_message), this, dto, orderId, msg);
	 		break;
	 	
		 case 1:
		     // This alert has no listener, so after this code nothing is sent to the server.
		     CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_error_title), mActivity.getString(R.string.try_again_message));
		 break;
		 
		 case 7:
		     // An already-owned item also gets the listener, so its purchase can still be
		     // registered with the server.
		     CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_error_title), this.mActivity.getString(R.string.already_owned), this, dto, orderId,msg);
		 break;
	 }
    }
    
    @Override
    public void onSubscribeAlertClicked(SubscriptionDto dto, String orderId, String msg) {
    	// Without a connection only an alert is shown and nothing is sent.
    	if(InternetUtility.isInternetAvailable(this.mActivity)) {
	    	Long magazineId=Long.valueOf("0");
	        // Uses the first option's id when there are options, otherwise the subscription id.
	        // Options with ids 12 and 15 give 12; no options gives subscriptionId.
	        if(dto.options!=null && dto.options.size()>0)
	        	magazineId=dto.options.get(0).id;
	        else
	        	magazineId=dto.subscriptionId;
	    
	        // The URL carries the store key, both ids, the order id and the purchase token. The
	        // reply comes back through onMagazineSubscribed.
	        Subscription.subscribeMagazine(CoreApiConstants.getMagazineSubscribeUrl(mActivity, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), dto.subscriptionId, magazineId, orderId, msg), this);
    	} else {
    		CommonUtility.showAlert(mActivity,mActivity.getString(R.string.no_internet_title) , mActivity.getString(R.string.no_internet_message));
    	}
    }

    @Override
    public void onMagazineSubscribed(LoginDto loginDto) {
    	// A null login result ends the chain; no device subscriptions are fetched.
    	if(loginDto!=null) {
    		Subscription.getDeviceSubscriptions(CoreApiConstants.getDeviceSubscriptionUrl(mActivity), new Subscription.OnDeviceSubscriptionLoadListener() {
    			
    			@Override
    			public void onDeviceSubscriptionLoaded(DeviceSubscriptionDto deviceSubscriptionDto) {
    				// The loaded device subscriptions are only written to the log.
    				if(deviceSubscriptionDto!=null) {
						CommonUtility.showLog("Device Subscriptions " +deviceSubscriptionDto);
    				}
    			}
    		});
    	}
    }
}
