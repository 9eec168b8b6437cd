/*
 * Pages through onboarding slides whose image names arrive in the "images" intent extra, with a
 * dot indicator bound to the pager. The stored app language is applied before the layout is
 * inflated, so resources resolve in that locale. The close button finishes without storing
 * anything. The "never show" text stores two don't-show-again records, one a preference and one
 * saved under the core setup's variable store main key, and then finishes. onResume logs a screen
 * view when recording is enabled.
 */
package com.jaldatix.storyboardKIWI;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.adapters.OnboardingViewPageAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;
import nl.jaldatix.activity.InterstitialPDFActivity;
import nl.jaldatix.dto.AdDTO;
import nl.jaldatix.utility.BaseFileUtility;

/**
 * Shows the onboarding screen info slides.
 */
public class OnboardingActivity extends AppCompatActivity {
    OnboardingViewPageAdapter adapter;
    ImageButton  imageButton;
    TextView tv_never_show;
    /**
     * Created in onCreate; its shared preferences hold the show_intro flag.
     */
    SPLib spLib;

    private DotsIndicator mIndicator;
    /**
     * Taken from CoreConstant rather than KIWIConstants, unlike the fragment screens.
     */
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so that the inflated layout picks up strings for the
        // chosen locale.
        setLocale();
        setContentView(R.layout.activity_onboarding);
        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);

        ArrayList<String> imageNames;
        Intent intent = getIntent();
        // getStringArrayListExtra returns null when the extra is absent, and the adapter receives
        // the value as it is.
        imageNames= intent.getStringArrayListExtra("images");
        Bundle bundle = this.getIntent().getExtras();
        adapter = new OnboardingViewPageAdapter(getSupportFragmentManager(),imageNames);
        pager.setAdapter(adapter);
        imageButton = (ImageButton) findViewById(R.id.imageButton);
        tv_never_show = (TextView) findViewById(R.id.textView3);
        spLib=new SPLib(this);
        // Whether the list holds one font or several, tv_never_show gets the regular font
        // fontsListCore[0].
        if(fontChangeCore && (fontsListCore.length > 0)) {
            if (fontsListCore.length == 1) {
                textRegular(tv_never_show);

            } else {
                // for 2 or more
                textRegular(tv_never_show);
            }
        }
        mIndicator = (DotsIndicator) findViewById(R.id.indicator);
        // Bound after the pager has its adapter, so the indicator can read the page count.
        mIndicator.setViewPager(pager);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the slides without storing any don't-show-again flag.
                finish();
            }
        });

        tv_never_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes the preference synchronously, so show_intro is stored before the
                // activity finishes.
                spLib.sharedpreferences.edit().putBoolean("show_intro",true).commit();
                Log.d("mytag", "onClick: tv_never_show StorKey::::"+ Core.getInstance().getCoreSetup().getVariableStoreMainKey());
                // A second, file-based record of the choice, keyed by the core setup's variable
                // store main key.
                BaseFileUtility.saveInfoSlidesForDontShowAgain(OnboardingActivity.this, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), true);
                finish();
            }
        });
        // Only onPageSelected acts, calling resetNeverShowAgain on each page change.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                resetNeverShowAgain();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void textBold(TextView txt) {
        // Indexes fontsListCore[1] directly, so the list needs at least two entries.
        txt.setTypeface(Typeface.createFromAsset(getAssets(), fontsListCore[1]));

    }

    private void textRegular(TextView txt) {

        txt.setTypeface(Typeface.createFromAsset(getAssets(), fontsListCore[0]));

    }


    private void resetNeverShowAgain() {

    }

    /**
     * Reads the stored language, wraps it in a Locale treated as a language code, and writes it
     * into the resource configuration.
     */
    private void setLocale() {
        String set_language= SharedPreferenceManager.get_language(getApplicationContext());
        Log.e("MDFK", "set_language: "+set_language );
        Resources res = getResources();
        // Change locale settings in the app.
        Configuration conf = res.getConfiguration();
        Locale locale = new Locale(set_language);
        conf.setLocale(locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
        Resources standardResources = getResources();
        Configuration s_configuration = standardResources.getConfiguration();
        s_configuration.setLocale(locale);
        standardResources.updateConfiguration(s_configuration, standardResources.getDisplayMetrics());
    }


    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();

    }



    /**
     * Starts InterstitialPDFActivity; the AdObj extra is added only when hasBannerAd is false, so
     * with a banner ad the activity receives an empty bundle.
     */
    private void showAdAfterFirstScreen(boolean hasBannerAd, AdDTO adObj, List<AdDTO> interstitialList) {
        Log.d("mytag", "showAdsPDF: ");
        spLib.sharedpreferences.edit().putBoolean("false", true).apply();
        Intent intent = new Intent(OnboardingActivity.this, InterstitialPDFActivity.class);
        Bundle bundle = new Bundle();
        if (!hasBannerAd) {
            bundle.putSerializable("AdObj", adObj);
        }
        intent.putExtras(bundle);
        startActivity(intent);

    }


    private void recordScreenView() {
        // Nothing is logged unless recording is switched on in KIWIConstants.
        if(KIWIConstants.enableRecordScreen){
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(this);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Info Slider Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }

    }
}
