/*
 * Hosts two embedded screens on one account page: Login_FullScreenFragement in
 * ll_my_personal_offers and Subscribe_Dailog in ll_subscription_details. onCreateView inflates the
 * layout, shows the back button only on phones, and sets the title font. It then builds each
 * embedded fragment with its argument flags and commits it through replaceFragments. onResume logs
 * a screen view when recording is enabled.
 */
package com.jaldatix.storyboardKIWI;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;
import com.jaldatix.storyboardKIWI.fragments.Subscribe_Dailog;

import nl.jaldatix.ReaderConstants;

public class MyPersonalOffersFragment extends Fragment {
    ImageButton ib_back_poffers;
    View rootView;
    /**
     * Copied from KIWIConstants at construction; the title font is changed only when the flag is
     * set and the list is not empty.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    LinearLayout ll_my_personal_offers,ll_subscription_details;
    private TextView tv_service_title;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.activity_my_personal_offers,container,false);
        ll_subscription_details=rootView.findViewById(R.id.ll_subscription_details);
        ll_my_personal_offers=rootView.findViewById(R.id.ll_my_personal_offers);
        ib_back_poffers=rootView.findViewById(R.id.ib_back_poffers);

        tv_service_title=rootView.findViewById(R.id.tv_service_title);
        // As on the other account screens, tablets hide the back button.
        if(CommonUtility.isTablet(getActivity())){
            ib_back_poffers.setVisibility(View.GONE);
        }
        else{
            ib_back_poffers.setVisibility(View.VISIBLE);
        }
        // textBold reads fontsList[1], or fontsList[0] when the list holds one entry.
        if (fontChangeManual && (fontsList.length > 0)) {
            textBold(tv_service_title);
        }

        // Both embedded screens get isFromAccountPersonalOffer set to true, and the subscription
        // screen also gets isNewSubscriptionUI set to true; what these flags change is up to the
        // receiving fragments.
        Fragment frag_subscription = new Login_FullScreenFragement();
        Bundle b = new Bundle();
        b.putBoolean("isFromAccountPersonalOffer",true);
        frag_subscription.setArguments(b);
        // The login screen goes into the offers container first, then the subscription details go
        // into their own container; each call is a separate transaction.
        replaceFragments(frag_subscription,R.id.ll_my_personal_offers);
        Fragment frag_subscription_details = new Subscribe_Dailog();
        Bundle b2 = new Bundle();
        b2.putBoolean("isNewSubscriptionUI",true);
        b2.putBoolean("isFromAccountPersonalOffer",true);
        frag_subscription_details.setArguments(b2);
        replaceFragments(frag_subscription_details,R.id.ll_subscription_details);

        ib_back_poffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the activity's normal back handling, the same path as the device
                // back key.
                getActivity().onBackPressed();
            }
        });
         return rootView;
    }

    /**
     * Uses replace on the activity's fragment manager. Each call in onCreateView therefore swaps
     * out any instance already in the container.
     */
    public void replaceFragments(Fragment fragmentName, int FragContainerLayoutId) {

        Log.d("mytag", "replaceFragment: ");

        // Uses the activity's fragment manager rather than this fragment's child manager, so the
        // embedded screens are owned by the activity.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(FragContainerLayoutId, fragmentName);
        // Both a transition and a transition style are set on the same transaction.
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // The embedded screens are not put on any back stack, so a back press, including
        // from ib_back_poffers, leaves this screen directly.
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation.
        recordScreenView();
    }

    private void textRegular(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }
    private void textBold(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList.length > 1 ? fontsList[1] : fontsList[0]));
    }

    private void recordScreenView() {
        // Nothing is logged unless recording is switched on in KIWIConstants.
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "My Personal Offers Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
