/*
 * Lists the plans on offer. It appears as a dialog on tablets and inside a host activity on
 * phones. Once the activity exists, it starts the subscriptions and products requests one after
 * the other, both with this fragment as listener. onSubscriptionLoaded creates the list adapter
 * and adds a subscriptions section. onProductsLoaded appends a purchases section to that same
 * adapter. The isLogin flag travels in the arguments bundle so it survives re-creation.
 */
package com.jaldatix.storyboard5.fragments;

import android.app.Dialog;
import android.os.Bundle;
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
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboard5.adapters.ListSectionHeaderAdapter;

import java.util.HashMap;
import java.util.List;

public class SubscriptionFragment extends DialogFragment implements View.OnClickListener,
        Subscription.OnSubscriptionLoadedListener, Subscription.OnProductsLoadedListener {

    private ListSectionHeaderAdapter adapter;
    Dialog myLoader;

    private ListView productLv;
    private ImageButton closeImgBtn;

    private boolean isLogin;

    private HashMap<String, UserDetailDto> userDetailHash;

    /**
     * The framework re-creates the list through this constructor, after a rotation for example;
     * isLogin then comes from the arguments.
     */
    public SubscriptionFragment() {
    }

    /**
     * Also saves the flag in the arguments, which is where onCreateView reads it back, so a
     * framework-created instance gets the same value.
     */
    public SubscriptionFragment(boolean isLogin) {
        super();
        this.isLogin = isLogin;
        Bundle arguments = new Bundle();
        arguments.putBoolean("isLogin", isLogin);
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set, which this
        // method's timing ensures. The soft keyboard starts hidden.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isLogin = getArguments().getBoolean("isLogin");
        View v = inflater.inflate(R.layout.fragment_subscriptions, container, false);

        initView(v);
        setListener();

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String subscriptionUrl = CoreApiConstants.getSubscriptionUrl(Core.getInstance().getCoreSetup()
                .getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
        String productsUrl = CoreApiConstants.getProductsUrl(Core.getInstance().getCoreSetup()
                .getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
        // The URLs are built before connectivity is checked. Offline, no loader appears and only
        // the alert is shown.
        if (InternetUtility.isInternetAvailable(getActivity())) {

            myLoader = CoreConstant.showDialog(getActivity());
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);

            // The products callback adds its rows to the adapter that onSubscriptionLoaded creates
            // here.
            Subscription.startLoadingSubscriptions(subscriptionUrl, this);
            Subscription.startLoadingProdcts(productsUrl, this);
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title),
                    getString(R.string.no_internet_message));
        }

    }

    private void initView(View v) {

        productLv = (ListView) v.findViewById(R.id.product_lv);

        closeImgBtn = (ImageButton) v.findViewById(R.id.close_iv);

    }

    private void setListener() {
        closeImgBtn.setOnClickListener(this);
    }

    @Override
    public void onSubscriptionLoaded(List<SubscriptionDto> subscriptions) {
        // A list that was closed or re-created (after a rotation) before its reply shows nothing.
        if (!isAdded()) {
            return;
        }

        if (myLoader != null) {
            myLoader.dismiss();
        }

        if (isLogin) {

            if (userDetailHash != null) {

                String getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup()
                        .getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
                if (userDetailHash.containsKey(getLoggedInUrl)) {

                    UserDetailDto userDto = userDetailHash.get(getLoggedInUrl);
                    String subscriptions1[] = userDto.subscription.subscriptionTitle.split(";");
                }
            }
        }

        // A new adapter replaces any earlier list contents. The "choose_sub" header appears only
        // when at least one subscription arrived, and subscription rows are marked true where
        // product rows are marked false.
        adapter = new ListSectionHeaderAdapter(getActivity());
        productLv.setAdapter(adapter);

        if (subscriptions != null && subscriptions.size() > 0) {
            adapter.addSectionHeaderItem(getString(R.string.choose_sub));
            for (int i = 0; i < subscriptions.size(); i++) {
                adapter.addSectionRowItem(subscriptions.get(i), true);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_iv) {

            // If Tablet :Close frag
            if (CommonUtility.isTablet(getActivity())) {
                // Tablets dismiss just the dialog. Phones finish the host activity with the
                // pushDown transition, which reverses the pushUp used when SubscribeFragment
                // opened it.
                getDialog().dismiss();
            } else {
                // Transition for activity
                CommonUtility.pushDownActivity(getActivity());
                getActivity().finish();
            }
        }
    }

    @Override
    public void onProductsLoaded(List<SubscriptionDto> product) {
        // A null or empty product list, or a detached fragment, adds no section.
        if (product != null && product.size() > 0 && isAdded()) {

            adapter.addSectionHeaderItem(getString(R.string.choose_purchase));

            for (int i = 0; i < product.size(); i++) {
                adapter.addSectionRowItem(product.get(i), false);
            }
        }
    }

}
