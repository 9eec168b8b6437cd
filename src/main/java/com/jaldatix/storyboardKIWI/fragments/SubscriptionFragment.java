/*
 * A dialog listing subscriptions and one-time products for the current store and device, with a
 * close button that ends the host activity. After the activity is created, getAllSubscriptions
 * builds both URLs from the store main key and device id, shows a loader and starts two loads
 * through Subscription. Their results come back to onSubscriptionLoaded, which dismisses the
 * loader and creates the list adapter, and to onProductsLoaded, which appends a second section to
 * that same adapter. The product section therefore depends on the adapter that the subscription
 * callback creates.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.adapters.ListSectionHeaderAdapter;

import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.tagmanager.TagManagerUtil;

public class SubscriptionFragment extends DialogFragment implements View.OnClickListener, Subscription.OnSubscriptionLoadedListener, Subscription.OnProductsLoadedListener {
    /**
     * Read back from the arguments in onCreateView, so the value survives re-creation through the
     * empty constructor.
     */
    private boolean isLogin;
    private ListView productLv;
    private ImageButton closeImgBtn;
    private Dialog myLoader;
    private ListSectionHeaderAdapter sectionHeaderAdapter;
    private HashMap<String , UserDetailDto> userDetailHash;

    /**
     * The framework re-creates the list through this constructor, after a rotation for example;
     * isLogin then comes from the arguments.
     */
    public SubscriptionFragment() {
    }

    /**
     * The flag goes both into the field and into the arguments bundle, which the framework keeps
     * when it re-creates the fragment.
     */
    public SubscriptionFragment(boolean isLogin) {
        this.isLogin = isLogin;
        Bundle arguments = new Bundle();
        arguments.putBoolean("isLogin", isLogin);
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Keeps the keyboard hidden, and tapping outside does not close the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs an arguments bundle; the framework restores the one set by the boolean
        // constructor.
        isLogin = getArguments().getBoolean("isLogin");
        View view = inflater.inflate(R.layout.fragment_subscriptions, container, false);

        initView(view);
        setListener();
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "subscriptionsScreen","Subscriptions");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only once the views exist, so the callbacks can fill productLv.
        getAllSubscriptions();
    }

    private void getAllSubscriptions() {
        String subscriptionUrl = CoreApiConstants.getSubscriptionUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
        Log.d("mytag", "Subscription Fragment URL: "+subscriptionUrl);
        String productUrl = CoreApiConstants.getProductsUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));

        // When offline, only an alert is shown: no loader, no loads, and the list stays empty.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.show();
            // Unlike the dialog itself, the loader can be dismissed by tapping outside it.
            myLoader.setCanceledOnTouchOutside(true);

            Log.e("subscriptionUrl", "== " + subscriptionUrl);
            Log.e("productUrl", "== " + productUrl);
            Subscription.startLoadingSubscriptions(subscriptionUrl, this);
            Subscription.startLoadingProdcts(productUrl, this);
        } else
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        // The saved user details are read even when offline; onSubscriptionLoaded uses them on the
        // login path.
        userDetailHash = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
    }

    private void initView(View view) {

        productLv = (ListView) view.findViewById(R.id.product_lv);
        closeImgBtn = (ImageButton) view.findViewById(R.id.close_iv);
    }

    private void setListener() {

        closeImgBtn.setOnClickListener(this);

    }

    @Override
    public void onSubscriptionLoaded(List<SubscriptionDto> subsList) {
        // A list that was closed or re-created (after a rotation) before its reply shows nothing.
        if (!isAdded()) {
            return;
        }

        // This is the only place the loader is dismissed, so it stays up until the subscription
        // reply arrives.
        if (myLoader != null)
            myLoader.dismiss();
        if (isLogin) {

            if (userDetailHash != null) {
                // Saved user details are keyed by the logged-in URL for this store and device, so
                // the lookup rebuilds that URL.
                String url = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));

                if(userDetailHash.containsKey(url))
                {
                    UserDetailDto userDetail = userDetailHash.get(url);

                    SubscriptionDto sub = userDetail.subscription;
                    if( sub != null)
                    {
                        sub.subscriptionTitle.split(";");
                    }
                }


            }
        }

        // A fresh adapter on every call replaces any earlier rows; the header is added only for a
        // non-empty list, and subscription rows are passed true while product rows below are
        // passed false.
        sectionHeaderAdapter = new ListSectionHeaderAdapter(getActivity());
        productLv.setAdapter(sectionHeaderAdapter);

        if (subsList != null && subsList.size() > 0) {
            sectionHeaderAdapter.addSectionHeaderItem(getString(R.string.choose_sub));
            for (int sub = 0; sub < subsList.size(); sub++) {

                sectionHeaderAdapter.addSectionRowItem(subsList.get(sub), true);
            }
        }
    }

    @Override
    public void onProductsLoaded(List<SubscriptionDto> productsList) {
        // Products also skip a fragment that is no longer attached, and add their header only when
        // there is at least one product.
        if (productsList != null && productsList.size() > 0 && isAdded()) {
            sectionHeaderAdapter.addSectionHeaderItem(getString(R.string.choose_purchase));
            for (int sub = 0; sub < productsList.size(); sub++) {
                sectionHeaderAdapter.addSectionRowItem(productsList.get(sub), false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_iv) {
            // Closing ends the whole host activity, not just the dialog.
            CommonUtility.pushDownActivity(getActivity());
            getActivity().finish();
        }
    }


}
