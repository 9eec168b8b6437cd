package com.jaldatix.storyboardKIWI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreMainKiwiActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.BillingHelper;
import com.ee.jaldatix.core.fragments.AgendaBottommMenuFragment;
import com.ee.jaldatix.core.fragments.WebURLFragmentBottomMenu;
import com.ee.jaldatix.core.interfaces.UpdatePodcastUI;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.Editiesfragment;
import com.jaldatix.storyboardKIWI.fragments.FullScreenSearchDialog;
import com.jaldatix.storyboardKIWI.fragments.HomeFragment;
import com.jaldatix.storyboardKIWI.fragments.GoogleInterfaceListener;
import com.jaldatix.storyboardKIWI.fragments.MicrosoftInterfaceListener;
import com.jaldatix.storyboardKIWI.fragments.Mylogin_dialog;
import com.jaldatix.storyboardKIWI.fragments.SearchDialogFragment;
import com.jaldatix.storyboardKIWI.fragments.Subscribe_dialog_listner;

/**
 * Base of the KIWI main screen. Under the core header it shows the content container, the
 * podcast mini-player and the bottom tabs: home, editions, news, search, account, settings,
 * agenda (CoreConstant.AgendaUrl) and the store's bottom-menu web page.
 * Every screen of the app is placed in the content container (getkiwicontent_layout). Fragments
 * register login and logout callbacks here; the login and account screens report to it when they
 * close.
 */
public class CoreKIWIActivity extends CoreMainKiwiActivity implements View.OnClickListener, Mylogin_dialog,
        GoogleInterfaceListener, MicrosoftInterfaceListener, Subscribe_dialog_listner, UpdatePodcastUI {

    /** Number of screens opened from the edition lists per interstitial ad slot. */
    private static final int AD_SCREEN_INTERVAL = 5;
    private static int adScreenCount = 0;
    /** The manager of the latest KIWI main screen; the lists open details through it. */
    public static FragmentManager fragmentManager;
    /** Holds the bottom podcast player while an edition's podcast plays. */
    public static LinearLayout ll_podcast_player;
    /** Finishes the purchases of this screen's billing flows. */
    public BillingHelper billingHelper = new BillingHelper();
    public ImageView img_home, img_edities, img_article, img_search, img_account, img_settings, img_agenda, img_menu;
    public TextView text_home, text_edities, text_article, text_search, text_account, text_settings, text_agenda, text_menu;
    private MagazineDetailFragmentKIWIOnLoginDoneCallBack onLoginDone, onLoginDoneForHome, onLoginDoneForEdities;
    private MagazineDetailFragmentKIWIOnLogoutDoneCallBack onLogoutDone, onLogoutDoneForHome, onLogoutDoneForEdities;

    public interface MagazineDetailFragmentKIWIOnLoginDoneCallBack {
        void loginSuccessFull();
    }

    public interface MagazineDetailFragmentKIWIOnLogoutDoneCallBack {
        void logoutSuccessFull();
    }

    public static int getkiwicontent_layout() {
        return R.id.kiwi_content_fl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDisplayLayout(R.layout.activity_kiwi_main);
        fragmentManager = getSupportFragmentManager();
        ll_podcast_player = findViewById(R.id.ll_podcast_player);
        Core.getInstance().getCoreSetup().setUpdatePodcastUIListener(this);
        img_home = findViewById(R.id.img_home);
        img_edities = findViewById(R.id.img_edities);
        img_article = findViewById(R.id.img_article);
        img_search = findViewById(R.id.img_search);
        img_account = findViewById(R.id.img_account);
        img_settings = findViewById(R.id.img_settings);
        img_agenda = findViewById(R.id.img_agenda);
        img_menu = findViewById(R.id.img_menu);
        text_home = findViewById(R.id.text_home);
        text_edities = findViewById(R.id.text_edities);
        text_article = findViewById(R.id.text_article);
        text_search = findViewById(R.id.text_search);
        text_account = findViewById(R.id.text_account);
        text_settings = findViewById(R.id.text_settings);
        text_agenda = findViewById(R.id.text_agenda);
        text_menu = findViewById(R.id.text_menu);
        for (int id : new int[]{R.id.tab_home, R.id.tab_edities, R.id.tab_article, R.id.tab_search, R.id.tab_account, R.id.tab_settings, R.id.tab_agenda, R.id.tab_menu}) {
            findViewById(id).setOnClickListener(this);
        }
        setclick(null);
    }

    @Override
    protected void onDestroy() {
        if (fragmentManager == getSupportFragmentManager()) {
            fragmentManager = null;
            ll_podcast_player = null;
            Core.getInstance().getCoreSetup().setUpdatePodcastUIListener(null);
        }
        super.onDestroy();
    }

    /** Side-menu and search content goes to the KIWI content container. */
    @Override
    public int getContentLayout() {
        return getkiwicontent_layout();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        super.onItemClick(adapterView, view, position, id);
        NavMenuDao selectedItem = (NavMenuDao) adapterView.getAdapter().getItem(position);
        if (!selectedItem.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {
            Core.getInstance().getNavController().setSelectedItem(selectedItem);
            showTag(selectedItem.getNavigationCallbackTag());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_home) {
            showHome();
        } else if (id == R.id.tab_edities) {
            setclick(img_edities);
            setFragment_layout(new Editiesfragment(), false, null);
        } else if (id == R.id.tab_article) {
            // "home" shows the news: the article categories as tabs (CoreConstant.showArticleCategoriesTabs).
            setclick(img_article);
            showTag("home");
        } else if (id == R.id.tab_search) {
            // On the news tab the search runs over the news feed; elsewhere over editions and
            // articles.
            if (!getColor_match(text_article)) {
                new SearchDialogFragment().show(fragmentManager, "search_dialog");
            } else {
                new FullScreenSearchDialog(getkiwicontent_layout()).show(fragmentManager, FullScreenSearchDialog.TAG);
            }
        } else if (id == R.id.tab_account || id == R.id.tab_settings) {
            startActivity(new Intent(this, ServiceAndSettingActivity.class)
                    .putExtra("isAccount", id == R.id.tab_account)
                    .putExtra("isLoggedIn", SharedPreferenceManager.loggedIn(this)));
        } else if (id == R.id.tab_agenda) {
            setclick(img_agenda);
            setFragment_layout(new AgendaBottommMenuFragment(), false, null);
        } else if (id == R.id.tab_menu) {
            setclick(img_menu);
            setFragment_layout(new WebURLFragmentBottomMenu(), false, null);
        }
    }

    /** The core's article podcasts show their mini player in ll_podcast_player. */
    @Override
    public void showPodcastPlayer() {
        ll_podcast_player.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPodcastPlayer(View playerView) {
        ll_podcast_player.addView(playerView);
        ll_podcast_player.setVisibility(View.VISIBLE);
    }

    @Override
    public void removeAllPodcastViews() {
        ll_podcast_player.removeAllViews();
    }

    @Override
    public void closePodcast() {
        ll_podcast_player.setVisibility(View.GONE);
    }

    private void showTag(String tag) {
        Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(this, getkiwicontent_layout(), tag);
    }

    public void showHome() {
        setclick(img_home);
        setFragment_layout(new HomeFragment(), false, null);
    }

    /** Marks the tab of img as the current one (its image and text in the selected colour). */
    public void setclick(ImageView img) {
        ImageView[] images = {img_home, img_edities, img_article, img_search, img_account, img_settings, img_agenda, img_menu};
        TextView[] texts = {text_home, text_edities, text_article, text_search, text_account, text_settings, text_agenda, text_menu};
        for (int i = 0; i < images.length; i++) {
            int color = ContextCompat.getColor(this, images[i] == img ? R.color.kiwi_tab_selected : R.color.kiwi_tab_unselected);
            images[i].setColorFilter(color);
            texts[i].setTextColor(color);
        }
    }

    /** True while the tab of text is not the current one (its text has the unselected colour). */
    public boolean getColor_match(TextView text) {
        return text.getCurrentTextColor() == ContextCompat.getColor(this, R.color.kiwi_tab_unselected);
    }

    /**
     * Shows fragment in the content container, with data as its arguments when given. A tab's
     * screen (addToBackStack false) first clears the screens stacked on the previous one. The home
     * screen goes under the tag "homeFragment", by which it refreshes itself.
     */
    public void setFragment_layout(Fragment fragment, boolean addToBackStack, Bundle data) {
        if (data != null) {
            fragment.setArguments(data);
        }
        FragmentManager manager = getSupportFragmentManager();
        if (!addToBackStack) {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = manager.beginTransaction().replace(getkiwicontent_layout(), fragment,
                fragment instanceof HomeFragment ? "homeFragment" : null);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Counts the screens opened from the edition lists; every AD_SCREEN_INTERVAL-th one is an
     * interstitial slot. Interstitials come from Google Mobile Ads (AdManager.mInterstitialAd),
     * whose stand-in in this build never loads one, so the slot stays empty.
     */
    public static void checkAdScreenCount() {
        adScreenCount++;
        if (adScreenCount >= AD_SCREEN_INTERVAL) {
            adScreenCount = 0;
            Log.d("mytag", "checkAdScreenCount: interstitial slot, ad loaded: " + (AdManager.mInterstitialAd != null));
        }
    }

    /** Starts the purchase of a single edition on the current activity. */
    public static void launchPurchaseFlow(Context context, MagazineDetailDto magazine, PurchasesUpdatedListener listener) {
        launchPurchaseFlowWithID(magazine.storeKitIdentifier, listener);
    }

    /** Starts the purchase of the in-app product inAppId (a premium article). */
    public static void launchPurchaseFlowWithInAppID(Context context, String inAppId, PurchasesUpdatedListener listener) {
        launchPurchaseFlowWithID(inAppId, listener);
    }

    public void callLogin() {
        showTag(CoreConstant.TAG_LOGIN);
    }

    /** Opens the push-notification filters in the settings screen. */
    public void callFilter() {
        startActivity(new Intent(this, ServiceAndSettingActivity.class).putExtra("option", "push_filter"));
    }

    public void setOnLoginSuccessListner(MagazineDetailFragmentKIWIOnLoginDoneCallBack callBack) {
        onLoginDone = callBack;
    }

    public void setOnLoginSuccessListnerForHome(MagazineDetailFragmentKIWIOnLoginDoneCallBack callBack) {
        onLoginDoneForHome = callBack;
    }

    public void setOnLoginSuccessListnerForEdities(MagazineDetailFragmentKIWIOnLoginDoneCallBack callBack) {
        onLoginDoneForEdities = callBack;
    }

    public void setOnLogoutSuccessListner(MagazineDetailFragmentKIWIOnLogoutDoneCallBack callBack) {
        onLogoutDone = callBack;
    }

    public void setOnLogoutSuccessListnerForHome(MagazineDetailFragmentKIWIOnLogoutDoneCallBack callBack) {
        onLogoutDoneForHome = callBack;
    }

    public void setOnLogoutSuccessListnerForEdities(MagazineDetailFragmentKIWIOnLogoutDoneCallBack callBack) {
        onLogoutDoneForEdities = callBack;
    }

    /** A login or logout tells every screen that registered for it. */
    @Override
    public void OnCloseDialog(boolean isSuccess, boolean isLogout) {
        if (!isSuccess) {
            return;
        }
        if (isLogout) {
            for (MagazineDetailFragmentKIWIOnLogoutDoneCallBack callBack : new MagazineDetailFragmentKIWIOnLogoutDoneCallBack[]{onLogoutDone, onLogoutDoneForHome, onLogoutDoneForEdities}) {
                if (callBack != null) {
                    callBack.logoutSuccessFull();
                }
            }
        } else {
            for (MagazineDetailFragmentKIWIOnLoginDoneCallBack callBack : new MagazineDetailFragmentKIWIOnLoginDoneCallBack[]{onLoginDone, onLoginDoneForHome, onLoginDoneForEdities}) {
                if (callBack != null) {
                    callBack.loginSuccessFull();
                }
            }
        }
    }

    /** Google and Microsoft sign-in are outside services this build does not include. */
    @Override
    public void GoogleLogout() {
        Log.d("mytag", "GoogleLogout");
    }

    @Override
    public void MicroLogout() {
        Log.d("mytag", "MicroLogout");
    }

    @Override
    public void OnSubscibeCloseDialog(boolean isClosed) {
        Log.d("mytag", "OnSubscibeCloseDialog: " + isClosed);
    }
}
