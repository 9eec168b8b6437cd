/*
 * Builds the terms-of-service screen: three link labels, a back button and optional fonts from the
 * app's assets. Each label opens its URL in the external browser when the URL starts with
 * "extern". Otherwise webview_call places a WebViewFragment either in the detail pane or in the
 * settings container, chosen by ServiceAndSettingActivity.isTwoPane. The subscription-terms label
 * is shown only when CoreConstant.subscriptionTermsShow is set, and the back button is hidden on
 * tablets. Each resume logs a screen-view event when KIWIConstants.enableRecordScreen is on.
 */
package com.jaldatix.storyboardKIWI;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.fragments.WebViewFragment;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;

import nl.jaldatix.ReaderConstants;

public class TermsOfServiceFragment extends Fragment {
    View layout;
    TextView tv_privacy_policy, tv_terms_of_use,tv_terms_of_subscription,tv_service_title;
    ImageButton ib_back_tservice;
    /*
     * installed fonts are applied when FontChangeCore is enabled in KIWIConstants
     * */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    /**
     * Index 0 holds the regular font's asset path and index 1 the bold one. The array reference
     * and the flag above are read once, when the fragment is created.
     */
    private String[] fontsList = KIWIConstants.FontsListCore;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.activity_terms_of_service, container, false);
        tv_privacy_policy = (TextView) layout.findViewById(R.id.tv_privacy_policy);
        tv_terms_of_use = (TextView) layout.findViewById(R.id.tv_terms_of_use);
        tv_terms_of_subscription = (TextView) layout.findViewById(R.id.tv_terms_of_subscription);
        tv_service_title = (TextView) layout.findViewById(R.id.tv_service_title);
        ib_back_tservice = (ImageButton) layout.findViewById(R.id.ib_back_tservice);

        // textRegular reads fontsList[0] and textBold reads fontsList[1], so the bold face is
        // applied only when the list has a second entry.
        if (fontChangeManual && fontsList.length > 0){
            if (fontsList.length > 1) {
                textBold(tv_service_title);
            }
            textRegular(tv_privacy_policy);
            textRegular(tv_terms_of_use);
            textRegular(tv_terms_of_subscription);
        }

        // Visibility is set in both branches, so the label's state always follows the constant
        // whatever the layout declares.
        if (CoreConstant.subscriptionTermsShow){
            tv_terms_of_subscription.setVisibility(View.VISIBLE);
        }else {
            tv_terms_of_subscription.setVisibility(View.GONE);
        }

        // On tablets the back button is hidden; on phones it calls the host activity's
        // onBackPressed.
        if (CommonUtility.isTablet(getActivity())) {
            ib_back_tservice.setVisibility(View.GONE);
        } else {
            ib_back_tservice.setVisibility(View.VISIBLE);
        }

        tv_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is a case-sensitive prefix match, and the whole URL, prefix included,
                // goes to openURLINBrowser. Otherwise the page opens in-app under the localized
                // privacy-policy title.
                if (CoreConstant.Privacy_url.startsWith("extern")) {
                    CommonUtility.openURLINBrowser(getActivity(), CoreConstant.Privacy_url);
                } else {
                    String privacy = getString(R.string.privacy_policy);
                    webview_call("webview", CoreConstant.Privacy_url, privacy);
                }
            }
        });
        tv_terms_of_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same browser-or-webview rule as the privacy link, using the terms-of-use URL and
                // title.
                if (CoreConstant.Term_and_condition_url.startsWith("extern")) {
                    CommonUtility.openURLINBrowser(getActivity(), CoreConstant.Term_and_condition_url);
                } else {
                    String terms = getString(R.string.terms_of_use);
                    webview_call("webview", CoreConstant.Term_and_condition_url, terms);
                }
            }
        });

        tv_terms_of_subscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule again for the subscription terms, which can only be tapped while the
                // label is visible.
                if (CoreConstant.Terms_of_subscription_url.startsWith("extern")) {
                    CommonUtility.openURLINBrowser(getActivity(), CoreConstant.Terms_of_subscription_url);
                } else {
                    String terms = getString(R.string.terms_of_subscription);
                    webview_call("webview", CoreConstant.Terms_of_subscription_url, terms);
                }
            }
        });

        ib_back_tservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return layout;
    }

    /**
     * Packs the arguments WebViewFragment reads under fixed keys: the mode string (always
     * "webview" from this class), URL, bar title, the two colours resolved to int values now, and
     * showTopbar true. It then swaps the fragment into the chosen container. For example, tapping
     * terms of use with a non-"extern" URL ends here with the terms-of-use title.
     */
    private void webview_call(String loadWebUrl, String url, String topBarTitle) {
        /*
         * web view calling
         * */
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle b = new Bundle();
        b.putString("loadWebUrl", loadWebUrl);
        b.putInt("color", getResources().getColor(R.color.webview_back_color));
        b.putInt("textcolor", getResources().getColor(R.color.webview_text_color));
        b.putString("url", url);
        b.putString("topBarTitle", topBarTitle);
        b.putBoolean("showTopbar", true);
        webViewFragment.setArguments(b);
        // isTwoPane is a static field owned by ServiceAndSettingActivity; in two-pane mode the
        // page replaces the detail container so the list stays visible.
        if (ServiceAndSettingActivity.isTwoPane) {
            CommonUtilityKIWI.replaceFragments(requireActivity(), webViewFragment, R.id.detailContainer);
        }else {
            CommonUtilityKIWI.replaceFragments(requireActivity(), webViewFragment, R.id.settingsContainer);
        }
    }

    /**
     * A new Typeface is created from the asset path on every call; the caller has already checked
     * that fontsList is non-empty.
     */
    private void textRegular(TextView textView) {
        /*
         * installed regular fonts setting
         * */
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    /**
     * Reads fontsList[1], so it must be called only when the list has at least two entries, as the
     * onCreateView check ensures.
     */
    private void textBold(TextView textView) {
        /*
         * installed BOLD fonts setting
         * */
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[1]));
    }

    /**
     * The event is logged on every resume, including returning to this screen from a web page.
     */
    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    private void recordScreenView() {
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            // The screen name is a fixed string, and the class field is the simple class name,
            // "TermsOfServiceFragment".
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Terms of Service Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }

}
