/*
 * Routes navigation requests, each named by a text tag, to fragment transactions, dialogs, new
 * activities or a background search, and turns purchase results into alerts. onLayoutUpdateListner
 * stores the calling activity in a field, looks at the tag and at the fragment already in the
 * given container, and then replaces or adds a fragment, shows a dialog fragment, starts another
 * activity, or starts an AsyncTask. On the magazine-search path, LongOperation fetches a JSON
 * array through connection and shows it with popupwindow and NewAdapter. Tapping a row's details
 * runs LongOperation1, which fetches one magazine and shows a detail dialog or activity. setRegion
 * and onPurchaseFinished read the activity field, so they rely on an earlier onLayoutUpdateListner
 * call having set it.
 */
package com.jaldatix.storyboardKIWI.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.activities.MyMagazineCoreActivity;
import com.ee.jaldatix.core.activities.RegionActivity;
import com.ee.jaldatix.core.activities.RouteCoreActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.fragments.ArticleCategoriesTabFragment;
import com.ee.jaldatix.core.fragments.ArticleContainerDetailFragment;
import com.ee.jaldatix.core.fragments.ArticleContainerFragmentNew;
import com.ee.jaldatix.core.fragments.RegionSelectionFragment;
import com.ee.jaldatix.core.interfaces.LayoutUpdateListner;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnLoginClickListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.MusicUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.goebl.david.Webb;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.CategoryFilterActivity;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.MagazineDetailActivity;
import com.jaldatix.storyboardKIWI.SettingActivity;
import com.jaldatix.storyboardKIWI.StoreMagazineActivity;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.StoryboardKIWIApplication;
import com.jaldatix.storyboardKIWI.adapters.MagazineAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.AlternativeLoginDialogFragment;
import com.jaldatix.storyboardKIWI.fragments.ArticleContainerFragment;
import com.jaldatix.storyboardKIWI.fragments.ArticleDetailFragment;
import com.jaldatix.storyboardKIWI.fragments.ArticleGridFragment;
import com.jaldatix.storyboardKIWI.fragments.CategoryfilterSegmentFragment;
import com.jaldatix.storyboardKIWI.fragments.HomeFragment;
import com.jaldatix.storyboardKIWI.fragments.Login_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailDialogFragment;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;
import com.jaldatix.storyboardKIWI.fragments.MagazineFragment;
import com.jaldatix.storyboardKIWI.fragments.MemberCode_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.MyMagazinesFragment;
import com.jaldatix.storyboardKIWI.fragments.RoutesFragment;
import com.jaldatix.storyboardKIWI.fragments.SettingSegmentFragment;
import com.jaldatix.storyboardKIWI.fragments.SubscribeFragment;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as layout, purchase and alert listener. Its only per-call state is the
 * activity field, which the latest dispatch overwrites and the later callbacks reuse.
 */
public class OnLayoutUpdateListener implements LayoutUpdateListner, OnPurchaseFinishListener, OnAlertClickListener {
    /**
     * Static, so the listener stored through setOnLoggedInListener is shared by every instance of
     * this class, and the most recent call replaces it for all of them.
     */
    public static OnLoginClickListener loginClickListener;
    /**
     * Set at the start of every onLayoutUpdateListner call. setRegion and onPurchaseFinished use
     * it without setting it, so they depend on a dispatch having run first.
     */
    FragmentActivity activity;

    /**
     * Writes the static field through an instance reference, so it replaces the listener held for
     * all instances, not just this one.
     */
    public void setOnLoggedInListener(OnLoginClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }

    @Override
    public void onLayoutUpdateListner(FragmentActivity fragmentActivity, int i, String currentTag) {
        activity = fragmentActivity;
        try {
            Log.d("mytag", "onLayoutUpdateListner: ViewTag::" + currentTag);
            Log.d("mytag", "onLayoutUpdateListner: containerID::" + i);
            // Diagnostic logging only. A null activity does not end the method here; the call
            // below fails and the outer catch logs it.
            if (activity == null){
                Log.d("mytag", "onLayoutUpdateListner: activity is NULL");
            }else {
                Log.d("mytag", "onLayoutUpdateListner: activity is !!NULL");

            if(activity.getSupportFragmentManager() == null){
                Log.d("mytag", "onLayoutUpdateListner: getSupportFragmentManager is NULL");
            }else{  Log.d("mytag", "onLayoutUpdateListner: getSupportFragmentManager is !!NULL");
            }
            }
            // ft is begun once and shared by the branches below. Paths that need a second commit,
            // or a transaction of their own, open a new one instead.
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Log.d("oMEGA", "onLayoutUpdateListner " + currentTag + "");
            // The fragment now in container i. Many branches below decide from its type whether to
            // replace it, update it in place or leave it alone.
            Fragment oldfragment = fm.findFragmentById(i);
            if (activity instanceof CoreKIWIActivity)
                Log.d("ALEX-OLUL", "onlayoutupdatelistener viewtag: yes" + currentTag + "");
            Log.d("ALEX-OLUL", "onlayoutupdatelistener viewtag:" + currentTag + "");
            // This if is not part of the else-if chain below. A tag containing
            // base_secondry_magazine commits a MagazineFragment here and still runs through every
            // later check.
            if (currentTag.contains("base_secondry_magazine")) {

                // Replacing rather than adding removes whatever container i held. The back-stack
                // entry lets Back restore it.
                ft.replace(i, new MagazineFragment());
                ft.addToBackStack(null);
                ft.commit();
            }

            // Region selection can start on any tag, not only region tags, as long as the feature
            // flag is on and no language has been stored yet.
            String language = SharedPreferenceManager.get_language(activity);
            if (CoreConstant.isShowRegion && language.equals("")) {
                Log.e("region","region");
                // The first app_language entry is saved before region selection opens. A later
                // call then skips this step, as long as that entry is not empty.
                SharedPreferenceManager.set_language(activity, activity.getResources().getStringArray(R.array.app_language)[0]);
                setRegion(oldfragment);
            }
            // Exact match after trimming, so " home " matches but "homepage" does not and falls to
            // the checks below.
            if (currentTag.trim().equals("home")) {
                try {
                    Log.d("mytag", "onLayoutUpdateListner: home::" + currentTag);
                    Fragment currentFragment = null;
                    // Article navigation switches the content area to ArticleContainerFragmentNew
                    // only when it is not already shown and getColor_match is true for the article
                    // tab text. The casts need a CoreKIWIActivity; any other activity throws
                    // ClassCastException, which the inner catch logs.
                    if (KIWIConstants.navigationTypeIsArcticle == true) {
                        Log.d("mytag", "onLayoutUpdateListner: navigationTypeIsArcticle::" + currentTag);
                        currentFragment = fm.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
                        Log.d("mytag", "onLayoutUpdateListner: getColor_match::" + ((CoreKIWIActivity) activity).getColor_match(((CoreKIWIActivity) activity).text_article));
                        Log.d("mytag", "onLayoutUpdateListner: navigationTypeIsArcticle::" + (!(currentFragment instanceof ArticleContainerFragmentNew) && ((CoreKIWIActivity) activity).getColor_match(((CoreKIWIActivity) activity).text_article)));

                        if (!(currentFragment instanceof ArticleContainerFragmentNew) && ((CoreKIWIActivity) activity).getColor_match(((CoreKIWIActivity) activity).text_article)) {
                            Log.d("mytag", "onLayoutUpdateListner: navigationTypeIsArcticle TRUE:");
                            ((CoreKIWIActivity) activity).setclick(((CoreKIWIActivity) activity).img_article);
                            ((CoreKIWIActivity) activity).setFragment_layout(new ArticleContainerFragmentNew(CoreKIWIActivity.getkiwicontent_layout(), true), false, null);
                        }
                        else{
                            Log.d("mytag", "onLayoutUpdateListner: navigationTypeIsArcticle False:");

                        }
                    }

                    // When category tabs are on, an ArticleCategoriesTabFragment gets the feed
                    // type, the content container id and isFromNews. The same Bundle goes to both
                    // setArguments and setFragment_layout.
                    if (CoreConstant.showArticleCategoriesTabs) {
                        Log.d("mytag", "showArticleCategoriesTabs::" + CoreConstant.showArticleCategoriesTabs);

                        Bundle data = new Bundle();
                        data.putInt("FeedType", CoreConstant.UseArticleType.getValue());
                        data.putInt("ContainerID", CoreKIWIActivity.getkiwicontent_layout());
                        data.putBoolean("isFromNews", true);
                        ArticleCategoriesTabFragment dialogFragment = new ArticleCategoriesTabFragment();
                        dialogFragment.setArguments(data);

                        ((CoreKIWIActivity)activity).setFragment_layout(dialogFragment, false, data);

                        // Records NEWS as the active bottom tab in a static field shared across
                        // the app, so it outlives this call.
                        CoreConstant.CurrentActiveTab = CoreConstant.ArticleBottomTab.NEWS;

                    }
                    // The home branches are not exclusive. If several flags are true, each one
                    // calls setFragment_layout in turn, in this order.
                    if (KIWIConstants.navigationTypeIsHome == true) {
                        HomeFragment homeFragment = new HomeFragment();
                        ((CoreKIWIActivity) activity).setFragment_layout(homeFragment, false, null);

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else if (!currentTag.contains("#")) {
                // Tags without "#" are checked in this fixed order and only the first match runs.
                // For example, a tag containing both "article" and "location" takes the article
                // path.
                if (currentTag.contains("article")) {
                    // Sends a screen view under the name "Article", then a timing hit with the
                    // fixed value 10000. The magazine branches below repeat the same pair.
                    Tracker t = ((StoryboardKIWIApplication) activity.getApplication()).getTracker();
                    t.setScreenName("Article");
                    t.send(new HitBuilders.AppViewBuilder().build());
                    t.send(new HitBuilders.TimingBuilder().setValue(10000).build());
                    // From any activity other than ArticleCoreActivity or StoryboardKIWIActivity,
                    // article tags restart in ArticleCoreActivity with the whole tag passed as
                    // CONTENT_TAG.
                    if (!(activity instanceof ArticleCoreActivity) && !(activity instanceof StoryboardKIWIActivity)) {
                        CommonUtility.startActivityNoTransition(activity, new Intent(activity, ArticleCoreActivity.class).putExtra("CONTENT_TAG", currentTag), true);
                    } else if (oldfragment == null) {
                        // The page index is the text after the first underscore and defaults to
                        // "0". "article_3" gives 3 and "article" gives 0. "my_article_3" gives
                        // "article_3", which fails parseInt, so the catch logs it and nothing is
                        // committed.
                        String value = "0";
                        if (currentTag.contains("_")) {
                            value = currentTag.substring(currentTag.indexOf("_") + 1, currentTag.length());
                        }
                        try {
                            ft.replace(i, new ArticleContainerFragment(Integer.parseInt(value)));
                            ft.addToBackStack(null);
                            ft.commit();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else if (oldfragment instanceof ArticleContainerFragment) {
                        // The existing container is updated in place rather than replaced. A
                        // Search tag passes everything after the first "=" as the query, so
                        // "articleSearch=cats" searches for "cats". Any other tag moves the pager
                        // to the number after the first "_".
                        if (currentTag.contains("Search")) {
                            String value = currentTag.substring(currentTag.indexOf("=") + 1, currentTag.length());
                            ((ArticleContainerFragment) oldfragment).onSearchQueryInitiated(value);
                        } else {
                            // Without any "_", indexOf returns -1 and value becomes the whole tag.
                            // parseInt then throws, and only the outer catch logs it.
                            String value = currentTag.substring(currentTag.indexOf("_") + 1, currentTag.length());
                            ((ArticleContainerFragment) oldfragment).setPagerPostionTo(Integer.parseInt(value));
                        }
                    } else if (!(oldfragment instanceof ArticleContainerFragment)) {
                        if (currentTag.contains("Search")) {
                            if (oldfragment instanceof ArticleGridFragment) {
                                String value = currentTag.substring(currentTag.indexOf("=") + 1, currentTag.length());
                                ((ArticleGridFragment) oldfragment).onSearchQueryListner.onSearchQuery(value);
                            }
                        } else if (currentTag.contains("_")) {
                            String value = currentTag.substring(currentTag.indexOf("_") + 1, currentTag.length());
                            // "article_5" gives page 5. Digits must follow the first "_",
                            // otherwise parseInt throws to the outer catch.
                            ft.replace(i, new ArticleContainerFragment(Integer.parseInt(value)));
                            ft.addToBackStack(null);
                            ft.commit();
                        } else {
                            String value = "0";
                            ft.replace(i, new ArticleContainerFragment(Integer.parseInt(value)));
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    } else if (!(oldfragment instanceof ArticleDetailFragment)) {
                        if (!(oldfragment instanceof ArticleGridFragment)) {
                            ft.replace(i, new ArticleContainerFragment(0));
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    }
                } else if (currentTag.contains("location")) {
                    // Location tags add a RoutesFragment to the content container instead of
                    // replacing it, so the previous fragment stays beneath and Back removes the
                    // new one. Container i is not used on this path.
                    Log.d("mytag", "onLayoutUpdateListner: TAG_LOCATION1 ");
                    try {
                        Log.d("mytag", "onLayoutUpdateListner: TAG_LOCATION ");

                        fm.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
                        // The id is the text after the last "_": "location_7" gives 7, and
                        // "city_location_12" gives 12. A non-numeric tail throws, and the catch
                        // below logs it.
                        String tag = currentTag.substring(currentTag.lastIndexOf("_") + 1);
                        Log.d("mytag", "onLayoutUpdateListner:tag:: " + tag);
                        Log.d("mytag", "onLayoutUpdateListner: Location !current ");
                        ft.add(CoreKIWIActivity.getkiwicontent_layout(), new RoutesFragment(Integer.parseInt(tag)));
                        ft.addToBackStack(null);
                        ft.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "onLayoutUpdateListner:EXC: " + e);
                    }
                } else if (currentTag.equalsIgnoreCase(CoreConstant.TAG_MAGAZINE_FRAGMENT) || currentTag.contains("new_url")) {
                    // Reached for the magazine fragment tag, in any letter case, or for any tag
                    // containing new_url. Inside MagazineCoreActivity it shows MagazineFragment or
                    // runs a search. Any other activity restarts in MagazineCoreActivity with the
                    // tag as CONTENT_TAG.
                    Tracker t = ((StoryboardKIWIApplication) activity.getApplication()).getTracker();
                    t.setScreenName("Magazine");
                    t.send(new HitBuilders.AppViewBuilder().build());
                    t.send(new HitBuilders.TimingBuilder().setValue(10000).build());
                    if (activity instanceof MagazineCoreActivity) {
                        // An empty container always gets a MagazineFragment, even for a Search
                        // tag. The search only runs once a fragment is shown.
                        if (oldfragment == null) {
                            ft.replace(i, new MagazineFragment());
                            ft.addToBackStack(null);
                            ft.commit();
                        } else if (currentTag.contains("Search")) {
                            // Everything after the first "=" becomes the request URL that
                            // LongOperation fetches in the background. For example, "xSearch=abc"
                            // passes "abc".
                            String value = currentTag.substring(currentTag.indexOf("=") + 1, currentTag.length());
                            if (value != null) {
                                new LongOperation(activity, value).execute();
                            }
                        } else if (!(oldfragment instanceof MagazineFragment)) {
                            ft.replace(i, new MagazineFragment());
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    } else {
                        CommonUtility.startActivityNoTransition(activity, new Intent(activity, MagazineCoreActivity.class).putExtra("CONTENT_TAG", currentTag), true);
                    }
                } else if (currentTag.contains(CoreConstant.TAG_MAGAZINE) && !(activity instanceof CoreKIWIActivity)) {

                    // Store magazine tags outside CoreKIWIActivity. With exactly one stored store,
                    // the container shows MagazineFragment. With several stores, the tag is
                    // compared with TAG_MAGAZINE plus each storeId, ignoring case. A null store
                    // list does nothing.
                    Tracker t = ((StoryboardKIWIApplication) activity.getApplication()).getTracker();
                    t.setScreenName("Magazine");
                    t.send(new HitBuilders.AppViewBuilder().build());
                    t.send(new HitBuilders.TimingBuilder().setValue(10000).build());
                    List<StoreDto> storeDtos = FileUtility.getStores(activity);
                    if (storeDtos != null) {
                        if (storeDtos.size() == 1) {
                            if (oldfragment == null) {
                                ft.replace(i, new MagazineFragment());
                                ft.addToBackStack(null);
                                ft.commit();
                            } else if (!(oldfragment instanceof MagazineFragment)) {
                                ft.replace(i, new MagazineFragment());
                                ft.addToBackStack(null);
                                ft.commit();
                            }
                        } else {
                            // An empty list also lands here, and the loop does nothing. If two
                            // stores share a storeId, each match starts its own
                            // StoreMagazineActivity.
                            for (int index = 0; index < storeDtos.size(); index++) {
                                if (currentTag.equalsIgnoreCase(CoreConstant.TAG_MAGAZINE + storeDtos.get(index).storeId)) {
                                    // Resets the static cover-flow position, which MagazineAdapter
                                    // shares, before the store screen opens.
                                    MagazineAdapter.currentCoverFlowPos = -1;
                                    // The store title and key are the only data passed to the
                                    // store screen.
                                    Intent i_magazine = new Intent(activity, StoreMagazineActivity.class);
                                    i_magazine.putExtra("store_title", storeDtos.get(index).storeTitle);
                                    i_magazine.putExtra("store_key", storeDtos.get(index).storeKey);
                                    activity.startActivity(i_magazine);
                                    CommonUtility.pushUpActivity(activity);
                                }
                            }
                        }
                    }
                } else if (currentTag.equalsIgnoreCase(CoreConstant.TAG_SETTINGS)) {
                    // Settings: tablets show a SettingSegmentFragment dialog tagged
                    // settings_dialog, and phones open SettingActivity instead.
                    SettingSegmentFragment dialogFragment = new SettingSegmentFragment();
                    // When a fragment is shown, a dialog already registered under settings_dialog
                    // is removed in the same transaction before the new one appears, so at most
                    // one stays.
                    SettingSegmentFragment prev = (SettingSegmentFragment) fm.findFragmentByTag("settings_dialog");
                    if (oldfragment == null) {
                        if (CommonUtility.isTablet(activity))
                            dialogFragment.show(ft, "settings_dialog");
                        else {
                            CommonUtility.pushUpActivity(activity);
                            activity.startActivity(new Intent(activity, SettingActivity.class));
                        }
                    } else {
                        if (CommonUtility.isTablet(activity)) {
                            if (prev != null)
                                ft.remove(prev);
                            dialogFragment.show(ft, "settings_dialog");
                        } else {
                            CommonUtility.pushUpActivity(activity);
                            activity.startActivity(new Intent(activity, SettingActivity.class));
                        }
                    }

                } else if (currentTag.equalsIgnoreCase(CoreConstant.TAG_MYFAVOURITES)) {
                    // Favourites either restart in MyMagazineCoreActivity or, when already there,
                    // replace container i with MyMagazinesFragment.
                    if (!(activity instanceof MyMagazineCoreActivity)) {
                        CommonUtility.startActivityNoTransition(activity, new Intent(activity, MyMagazineCoreActivity.class), true);
                    } else {
                        ft.replace(i, new MyMagazinesFragment());
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                } else if (currentTag.equalsIgnoreCase(CoreConstant.TAG_SUBSCRIBER)) {
                    Log.d("mytag", "onLayoutUpdateListner: TAG_SUBSCRIBER:");
                    // popBackStack only queues a pop, so getBackStackEntryCount does not change
                    // while the loop runs. Exactly that many pops are queued, ahead of the replace
                    // committed below, which leaves the subscribe screen as the base.
                    for (int c = 0; c < fm.getBackStackEntryCount(); c++) {
                        fm.popBackStack();
                    }

                    ft.replace(i, new SubscribeFragment());
                    ft.addToBackStack(null);
                    ft.commit();
                } else if (currentTag.equalsIgnoreCase(CoreConstant.TAG_MYACCOUNT)) {
                    // The account tag shows the full-screen login in container i, and Back can
                    // undo it.
                    ft.replace(i, new Login_FullScreenFragement());
                    ft.addToBackStack(null);
                    ft.commit();
                } else if (currentTag.equalsIgnoreCase(CoreConstant.TAG_LOGIN)) {
                    // ShowAlternativeLogin picks the dialog. The standard dialog gets
                    // isRefresh=true, and the alternative dialog gets isDialog=true under its own
                    // fragment tag.
                    if (!KIWIConstants.ShowAlternativeLogin) {
                        Login_Dailog_fragment dialogFragment = new Login_Dailog_fragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isRefresh", true);
                        dialogFragment.setArguments(bundle);
                        dialogFragment.show(ft, "login_dialog");
                    } else {
                        Log.d("mytag", "onLayoutUpdateListner: TAG_ALTERNATE_LOGIN...... ");
                        AlternativeLoginDialogFragment dialogFragment = new AlternativeLoginDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isDialog", true);
                        dialogFragment.setArguments(bundle);
                        dialogFragment.show(ft, "alternate_login_dialog");
                    }

                } else if (currentTag.equalsIgnoreCase(CoreConstant.TAG_MEMBERLOGIN)) {
                    // The member-code login opens as a dialog with no arguments, under the
                    // login_member_dialog tag.
                    MemberCode_Dailog_fragment dialogFragment = new MemberCode_Dailog_fragment();
                    dialogFragment.show(ft, "login_member_dialog");
                } else if (currentTag.equalsIgnoreCase(CoreConstant.TAG_MEDIA_TV)) {
                    // Stops audio before leaving for TV. The push-up transition is used only on
                    // phones.
                    MusicUtility.getInstance().StopMusic();
                    if (!CommonUtility.isTablet(activity))
                        CommonUtility.pushUpActivity(activity);
                    // A TVUrl starting with "extern" goes to the browser helper. Any other value
                    // loads in WebActivity in its "news" mode, with the URL as the newsUrl extra.
                    if (CoreConstant.TVUrl.startsWith("extern")) {
                        CommonUtility.openURLINBrowser(activity, CoreConstant.TVUrl);
                    } else {
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("loadWebUrl", "news");
                        intent.putExtra("newsUrl", CoreConstant.TVUrl);
                        activity.startActivity(intent);
                    }
                } else if (currentTag.contains(CoreConstant.TAG_MEDIA_RADIO)) {
                    // Radio tags only start music. No fragment or activity changes.
                    MusicUtility.getInstance().startMusic();
                    Log.e("Omega", "Radio Started");
                } else if (currentTag.contains(CoreConstant.TAG_EXTERNAL_LINK)) {
                    Log.d("mytag", "onLayoutUpdateListner: TAG_EXTERNAL_LINK::" + currentTag);
                    try {
                        // Removes every occurrence of the external-link prefix, leaving the
                        // target. A tag made of TAG_EXTERNAL_LINK followed by "page" leaves
                        // "page".
                        String external_url = currentTag.replace(CoreConstant.TAG_EXTERNAL_LINK, "");
                        MusicUtility.getInstance().StopMusic();
                        if (!CommonUtility.isTablet(activity))
                            CommonUtility.pushUpActivity(activity);
                        Log.d("mytag", "onLayoutUpdateListner: TAG_EXTERNAL_LINK:: external_url::" + external_url);
                        // Targets starting with "extern" open in the browser helper. Everything
                        // else loads in WebActivity.
                        if (external_url.startsWith("extern")) {
                            CommonUtility.openURLINBrowser(activity, external_url);
                        } else {

                            // For isKoBrApp, one exact address is swapped for a fixed replacement
                            // page, and every other address gets the navigation-hiding parameter.
                            // Other apps load the address unchanged.
                            if (CoreConstant.isKoBrApp) {
                                if (external_url.equals("https://www.partner.example?hideNavMenu=1")) {
                                    Log.i("mytag", "IsPartner App If Condition:: external_url::" + external_url);
                                    external_url = "https://www.partner.example/team?hidenavmenu";
                                    Intent intent = new Intent(activity, WebActivity.class);
                                    intent.putExtra("loadWebUrl", "news");
                                    intent.putExtra("newsUrl", external_url);
                                    activity.startActivity(intent);
                                } else {
                                    // Make sure the web page is opened without its own navigation menu
                                    if (!external_url.contains("hideNavMenu=1")) {
                                        // The parameter joins with "&" when a query string is
                                        // present and with "?" otherwise: "a/b" becomes
                                        // "a/b?hideNavMenu=1", and "a?x=1" becomes
                                        // "a?x=1&hideNavMenu=1". The contains check is
                                        // case-sensitive, so a lower-case hidenavmenu=1 gets the
                                        // parameter added again.
                                        if (external_url.contains("?")) {
                                            external_url = external_url + "&hideNavMenu=1";
                                        } else {
                                            external_url = external_url + "?hideNavMenu=1";
                                        }
                                    }
                                    Log.i("mytag", "IsPartner App Else Condition:: external_url::" + external_url);
                                    Intent intent = new Intent(activity, WebActivity.class);
                                    intent.putExtra("loadWebUrl", "news");
                                    intent.putExtra("newsUrl", external_url);
                                    activity.startActivity(intent);
                                }

                            } else {

                                Log.i("mytag", "Other App Else Condition:: external_url::" + external_url);
                                Intent intent = new Intent(activity, WebActivity.class);
                                intent.putExtra("loadWebUrl", "news");
                                intent.putExtra("newsUrl", external_url);
                                activity.startActivity(intent);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (currentTag.equalsIgnoreCase(CoreConstant.TAG_CATEGORYFILTERS)) {
                    // Category filters follow the settings flow, with two differences. The dialog
                    // is given the current fragment in currentFragment. On phones with a fragment
                    // shown, CategoryFilterActivity starts for a result with request code 1 and
                    // the container id, so the result comes back through the activity's
                    // onActivityResult.
                    CategoryfilterSegmentFragment dialogFragment = new CategoryfilterSegmentFragment();
                    CategoryfilterSegmentFragment prev = (CategoryfilterSegmentFragment) fm.findFragmentByTag("categoryfilter_dialog");
                    dialogFragment.currentFragment = oldfragment;
                    if (oldfragment == null) {
                        if (CommonUtility.isTablet(activity))
                            dialogFragment.show(ft, "categoryfilter_dialog");
                        else {
                            CommonUtility.pushUpActivity(activity);
                            activity.startActivity(new Intent(activity, CategoryFilterActivity.class));
                        }
                    } else {
                        if (CommonUtility.isTablet(activity)) {
                            if (prev != null)
                                ft.remove(prev);
                            dialogFragment.show(ft, "categoryfilter_dialog");
                        } else {
                            CommonUtility.pushUpActivity(activity);
                            Intent filterIntent = new Intent(activity, CategoryFilterActivity.class);
                            filterIntent.putExtra("containerID", i);
                            activity.startActivityForResult(filterIntent, 1);
                        }
                    }
                } else if (currentTag.contains(CoreConstant.ROUTES)) {
                    // Route tags: if container i does not hold a RoutesFragment, a new one
                    // replaces the content container. If it already holds one, the tag goes to
                    // RouteCoreActivity instead.
                    Log.e("here", "here........." + currentTag);
                    try {
                        if (!(oldfragment instanceof RoutesFragment)) {
                            // The route id is the text after the first "_" and must parse as an
                            // int. Otherwise the exception is caught and logged, and nothing is
                            // committed.
                            String value = currentTag.substring(currentTag.indexOf("_") + 1);
                            ft.replace(CoreKIWIActivity.getkiwicontent_layout(), new RoutesFragment(Integer.parseInt(value)));
                            ft.addToBackStack(null);
                            ft.commit();
                            Log.e("RouteCoreActivity", "Found " + currentTag);

                        } else {
                            Log.e("RouteCoreActivity", "not found " + currentTag);

                            CommonUtility.startActivityNoTransition(activity, new Intent(activity, RouteCoreActivity.class).putExtra("CONTENT_TAG", currentTag), true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (currentTag.contains(CoreConstant.TAG_REGION)) {

                    // Region tags open region selection directly and leave the stored language
                    // unchanged, unlike the automatic check near the top.
                    setRegion(oldfragment);
                }
            } else {
                Log.d("mytag", "onLayoutUpdateListner: #::" + currentTag);
                // Tags containing "#" are parsed by position. A first "_Bundle" is cut out and
                // remembered. value is the text after the first "_", or the whole tag if none is
                // left, and value1 is the single character right after "#". Example:
                // "article#12_Bundle" becomes "article#12" with bundleSuffix "_Bundle", value
                // "article#12" and value1 "1".
                String bundleSuffix,value;
                bundleSuffix = "";
                if (currentTag.contains("_Bundle")) {
                    bundleSuffix = "_Bundle";
                    currentTag = currentTag.replaceFirst("_Bundle", "");
                }
                value = currentTag.substring(currentTag.indexOf("_") + 1);
                // value1 is compared only with "_", which selects the article container instead of
                // a single item. A "#" as the last character makes this substring run past the end
                // and throw, and the outer catch logs it.
                String value1 = currentTag.substring(currentTag.indexOf("#") + 1, currentTag.indexOf("#") + 2);
                // Search-feed tags first close any open detail view through the shared static
                // instance. Failures there, such as a null instance, are ignored. A new
                // ArticleContainerDetailFragment is then added over container i.
                if (currentTag.contains("searchfeed")) {
                    Log.d("mytag", "onLayoutUpdateListner: searchfeed::" + currentTag);
                    value = currentTag.substring(currentTag.indexOf("_") + 1);
					try {
                        ArticleContainerDetailFragment.shared.backClick();
                    } catch (Exception e) {

                    }
					try {
                        // isKiwi is set before the add, so the fragment already has it when its
                        // lifecycle starts.
                        ArticleContainerDetailFragment dialogFragment = new ArticleContainerDetailFragment(value, true);
                        dialogFragment.isKiwi = true;
                        ft.add(i, dialogFragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "onLayoutUpdateListner: EXCC::" + e);
                    }
                } else {
                    try {
                        // After "_Bundle" is removed, a tag with "_" directly after "#", such as
                        // "article#_x", asks for the article container rather than one item.
                        // Nothing happens if ArticleContainerFragmentNew is already shown.
                        if (value1.equals("_")) {
                            Log.e("SB3", "fragmentfragment");
                            if (!(oldfragment instanceof ArticleContainerFragmentNew)) {
                                Log.e("current", "fragment");
                                try {
                                    // CoreKIWIActivity goes through its own setFragment_layout and
                                    // highlights the article tab. Other activities replace
                                    // container i directly and push the change onto the back
                                    // stack.
                                    if (activity instanceof CoreKIWIActivity) {
                                        ((CoreKIWIActivity) activity).setclick(((CoreKIWIActivity) activity).img_article);
                                        ((CoreKIWIActivity) activity).setFragment_layout(new ArticleContainerFragmentNew(CoreKIWIActivity.getkiwicontent_layout(), true), false, null);

                                    }
                                    else{
                                        ft.replace(i, new ArticleContainerFragmentNew());
                                        ft.addToBackStack(null);
                                        ft.commit();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                    Log.d("mytag", "onLayoutUpdateListner: Excc:" + e);
                                }
                            } else {

                                Log.d("mytag", "onLayoutUpdateListner: ArticleContainerFragmentNew Already available");
                            }
                        } else {
                            Log.e("mytag: ", "checkprime");
                            // Other "#" tags open a single item. In CoreKIWIActivity,
                            // navigationTypeIsArcticle chooses between a magazine page and an
                            // article detail view. Any other activity gets an
                            // ArticleContainerDetailFragment dialog.
                            if (activity instanceof CoreKIWIActivity) {
                                // Removes every "article#" from the tag, so the first
                                // "_"-separated part below is the article id. "article#45_2" gives
                                // "45".
                                String articleTag = currentTag.replace("article#", "");
                                Log.e("mytag: ", "checkprime if" + activity);
                                Log.e("mytag: ", "checkprime if bundleTag:" + bundleSuffix);
                                if (!KIWIConstants.navigationTypeIsArcticle) {

                                    Log.d("ALEX-OLUL", "onlayoutupdatelistener viewtag: yes" + currentTag + "");
                                    // The trailing run of digits becomes the page index. Example:
                                    // a tag ending "...#3" gives page 3, and one ending "...#12"
                                    // gives 12. A tag not ending in a digit throws
                                    // NumberFormatException, caught further out.
                                    value = currentTag.replaceAll("^.*?(\\d+)$", "$1");
                                    // Depends on the existing comment's regex: a tag ending "#3"
                                    // opens page 3 in the magazine view.
                                    int pageIndex = Integer.parseInt(value);

                                    FragmentTransaction ftk = activity.getSupportFragmentManager().beginTransaction();
                                    Fragment contentFragment = fm.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
                                    // An existing MagazineDetailFragmentKIWI is removed and the
                                    // new one added in one commit, so only one stays in the
                                    // content area. Neither path adds a back-stack entry, so Back
                                    // does not undo the page change.
                                    if (contentFragment instanceof MagazineDetailFragmentKIWI) {
                                        ftk.remove(contentFragment);
                                        ftk.add(CoreKIWIActivity.getkiwicontent_layout(), new MagazineDetailFragmentKIWI(Integer.valueOf(0), Integer.valueOf(pageIndex), Boolean.valueOf(true)));
                                        ftk.commit();
                                    } else {
                                        ftk.disallowAddToBackStack();
                                        ftk.add(CoreKIWIActivity.getkiwicontent_layout(), new MagazineDetailFragmentKIWI(Integer.valueOf(0), Integer.valueOf(pageIndex), Boolean.valueOf(true)));
                                        ftk.commit();
                                    }
                                } else {
                                    // A "_Bundle" suffix, removed earlier, selects a detail
                                    // fragment built from value with an extra empty-string
                                    // argument and added over container i. Without the suffix, any
                                    // open detail view is closed first, and a new one built from
                                    // the article id is added over the content container.
                                    if (!bundleSuffix.equals("")) {
                                        try {
                                            Log.e("OnLayout: ", "checkprime else bundle");
                                            ArticleContainerDetailFragment dialogFragment = new ArticleContainerDetailFragment(value, true, "");
                                            dialogFragment.isKiwi = true;
                                            ft.add(i, dialogFragment);
                                            ft.addToBackStack(null);
                                            ft.commit();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.d("mytag", "onLayoutUpdateListner:ArtCD EXC:" + e);
                                        }
                                    } else {
                                        Log.e("OnLayout: ", "checkprime bundle");
                                        try {
                                            // The shared instance is the detail view opened last.
                                            // Closing it first keeps detail views from stacking
                                            // when articles are opened one after another.
                                            if (ArticleContainerDetailFragment.shared != null) {
                                                ArticleContainerDetailFragment.shared.backClick();
                                            }
                                        } catch (Exception e) {
                                            try {
                                                e.printStackTrace();
                                                Log.d("mytag", "onLayoutUpdateListner:shared EXc: " + e);
                                            } catch (Exception ee) {
                                            }
                                        }

                                        try {
                                            String[] arrOfStr = articleTag.split("_");
                                            Log.d("mytag", "onLayoutUpdateListner: ArticleContainerDetailFragment:" + activity);
                                            Log.d("mytag", "onLayoutUpdateListner: ArticleContainerDetailFragment:" + fm);

                                            // The "true" argument is a String here, unlike the
                                            // boolean in the other constructor calls, so a
                                            // different constructor overload is chosen.
                                            ArticleContainerDetailFragment dialogFragment = new ArticleContainerDetailFragment(arrOfStr[0], "true",
                                                    CoreKIWIActivity.getkiwicontent_layout());
                                            dialogFragment.isKiwi = true;

                                            try {
                                                Log.d("mytag", "onLayoutUpdateListner: ArticleContainerDetailFragment:");
                                                FragmentTransaction ftm = fm.beginTransaction();
                                                ftm.add(CoreKIWIActivity.getkiwicontent_layout(), dialogFragment);
                                                // The back-stack entry is named
                                                // articleContainerDetail, so popBackStack with that
                                                // name can return to the state before this detail
                                                // view.
                                                ftm.addToBackStack("articleContainerDetail");
                                                ftm.commit();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Log.d("mytag", "onLayoutUpdateListner: EXXX:" + e);
                                            }
                                        } catch (Exception e) {
                                            try {
                                                e.printStackTrace();
                                                Log.d("mytag", "onLayoutUpdateListner: ArticleContainerDetailFragment Exc1:" + e);
                                            } catch (Exception ee) {
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Outside CoreKIWIActivity, the detail opens as a dialog in a
                                // fresh transaction tagged article_contaner_detail. It is built
                                // from value, the text after the first "_".
                                try {
                                    Log.e("OnLayout: ", "checkprime else");
                                    ArticleContainerDetailFragment dialogFragment = new ArticleContainerDetailFragment(value, true);
                                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                    dialogFragment.show(fragmentTransaction, "article_contaner_detail");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                            Log.d("mytag", "onLayoutUpdateListner:EXC: " + e);
                        } catch (Exception ee) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onLayoutUpdateListner: EXC: " + e);
        }
    }

    /**
     * Performs a blocking HTTP GET and returns the response body as text. ensureSuccess turns a
     * non-success status into a runtime exception, which both background tasks catch as
     * RuntimeException. Because it blocks, it runs only from doInBackground, never on the main
     * thread.
     */
    public String connection(String ur) {
        Log.d("ALEX-URL", ur);
        Webb webb = Webb.create();
        return webb.get(ur)
                .ensureSuccess()
                .asString()
                .getBody();
    }

    /**
     * Keeps the latest search popup so its close button can dismiss it. Another popupwindow call
     * overwrites it, and that close button then dismisses the newer window.
     */
    PopupWindow pWindow;

    /**
     * Shows the search results in a popup list.
     *
     * @param activity Activity from where this is intended to be called.
     * @param list     Search results
     */
    public void popupwindow(Activity activity, ArrayList<SearchResponse> list) {

        try {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.popup, null);
            // The window is built empty, then sized to the full screen width and to the screen
            // height minus 80 pixels, and anchored to the bottom. A display 1920 pixels tall gives
            // a popup 1840 pixels tall.
            pWindow = new PopupWindow();
            pWindow.setContentView(popupView);
            // A background drawable together with setOutsideTouchable lets a touch outside the
            // popup close it.
            pWindow.setBackgroundDrawable(new ColorDrawable());
            pWindow.setOutsideTouchable(true);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            // getMetrics reports the display size without system decorations. The popup therefore
            // sizes itself to the usable area, not the physical panel.
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            pWindow.setWidth(width);
            pWindow.setHeight(height - 80);
            pWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);


            ListView list_view = (ListView) popupView.findViewById(R.id.list_info);

            // Rows come from NewAdapter, which shows title, publisher and page count, and starts
            // the detail lookup when a row's details view is tapped.
            list_view.setAdapter(new NewAdapter(activity, list));
            ImageView btn_close = (ImageView) popupView.findViewById(R.id.btn_close);

            // The anonymous listener reads the field when clicked, so it closes whichever popup
            // the field holds at that moment.
            btn_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pWindow.dismiss();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a single search result in a full-screen popup.
     *
     * @param context  Activity from where this is intended to be called.
     * @param response Search result
     */
    public void popupwindow1(final Activity context, final SearchResponse response) {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.list_item, null);
            // Unlike popupwindow, this window uses a final local and leaves the field untouched.
            // It fills the whole screen, centered, with no background drawable or outside-touch
            // flag set.
            final PopupWindow pWindow = new PopupWindow();
            pWindow.setContentView(popupView);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            pWindow.setWidth(width);
            pWindow.setHeight(height);
            pWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
            TextView member_name = (TextView) popupView.findViewById(R.id.member_name);
            ImageView profile_pic = (ImageView) popupView.findViewById(R.id.profile_pic);
            TextView status = (TextView) popupView.findViewById(R.id.status);
            ImageView close_button = (ImageView) popupView.findViewById(R.id.close_button);
            TextView contact_type = (TextView) popupView.findViewById(R.id.contact_type);
            // Picasso loads the thumbnail asynchronously into the image view. The text fields are
            // filled immediately.
            Picasso.get().load(response.getThumbnail()).into(profile_pic);
            member_name.setText(response.getTitle());
            status.setText(response.getStatus());
            contact_type.setText(R.string.buy);
            close_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pWindow.dismiss();
                }
            });
            // The buy label only shows a toast. No purchase or download starts from this popup.
            contact_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Toast.makeText(context, context.getString(R.string.not_able_to_download), Toast.LENGTH_SHORT).show();
                }
            });

            // The list_item layout has both close_button and btn_close, and both dismiss the
            // popup. btn_close is cast to Button, so the layout must declare it as one.
            Button mBtnClose = (Button) popupView.findViewById(R.id.btn_close);

            mBtnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pWindow.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens RegionActivity with a push-up transition whether or not a fragment is shown. It reads
     * the activity field, so onLayoutUpdateListner must have set it beforehand.
     */
    private void setRegion(Fragment oldfragment) {
        Log.e("region","region== ");
        RegionSelectionFragment dialogFragment = new RegionSelectionFragment();
        dialogFragment.currentFragment = oldfragment;
        if (oldfragment == null) {
            CommonUtility.pushUpActivity(activity);
            activity.startActivity(new Intent(activity, RegionActivity.class));
        } else {
            CommonUtility.pushUpActivity(activity);
            Intent regionIntent = new Intent(activity, RegionActivity.class);
            activity.startActivity(regionIntent);
        }
    }

    /**
     * A dialog without a title bar that uses the main layout on a transparent window background.
     * Its own title and message views show the text, and the OK view closes it. As an inner class,
     * it needs an enclosing OnLayoutUpdateListener instance.
     */
    public class CustomizeDialog extends Dialog {

        TextView mTitle = null;
        TextView mMessage = null;
        View decorView = null;
        TextView okButton;
        Context mContext;

        public CustomizeDialog(Context parent) {
            super(parent);
            mContext = parent;
            // requestWindowFeature has to come before setContentView. Otherwise the platform
            // rejects the feature request.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.main);
            decorView = getWindow().getDecorView();
            // Clearing the decor background lets the layout's own shape show without the default
            // dialog frame.
            decorView.setBackgroundResource(android.R.color.transparent);
            mTitle = (TextView) findViewById(R.id.dialogTitle);
            mMessage = (TextView) findViewById(R.id.dialogMessage);

            okButton = (TextView) findViewById(R.id.OkButton);
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        @Override
        public void setTitle(CharSequence title) {
            // Calls super so the window title stays in step with the custom title view, which is
            // the one actually visible.
            super.setTitle(title);
            mTitle.setText(title);
        }

        @Override
        public void setTitle(int titleId) {
            super.setTitle(titleId);
            // The resource id is resolved through the stored context, since mTitle takes text
            // rather than a resource here.
            mTitle.setText(mContext.getResources().getString(titleId));
        }

        public void setMessage(CharSequence message) {
            mMessage.setText(message);
            // The scrolling movement method lets a long message scroll inside its view instead of
            // being cut off.
            mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        public void setMessage(int resId) {
            mMessage.setText(mContext.getResources().getString(resId));
            mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }


    /**
     * Adapter for the search result popup. Each row shows title, publisher and page count. The
     * details action fetches the full record through LongOperation1, and the download action
     * checks login and connectivity first.
     */
    public class NewAdapter extends BaseAdapter {
        private boolean loggedIn = false;
        Activity context;
        ArrayList<SearchResponse> rowItems;
        /**
         * Reloaded from storage on every download tap and keyed "magazine_" plus the magazine id.
         * An absent map becomes an empty one.
         */
        public HashMap<String, Integer> currentDownloadList;

        NewAdapter(Activity context, ArrayList<SearchResponse> rowItems) {
            this.context = context;
            this.rowItems = rowItems;

        }

        @Override
        public int getCount() {
            return rowItems.size();
        }

        @Override
        public Object getItem(int position) {
            return rowItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the index of the first equal element. That equals position unless an equal
            // item appears earlier in the list.
            return rowItems.indexOf(getItem(position));
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            // A recycled row reuses its ViewHolder from the tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.magazine_list_item, null);
                holder = new ViewHolder();

                holder.tv_titlename = (TextView) convertView.findViewById(R.id.tv_titlename);
                holder.tv_magazinename = (TextView) convertView.findViewById(R.id.tv_magazinename);
                holder.tv_magazinepagenumber = (TextView) convertView.findViewById(R.id.tv_magazinepagenumber);
                holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
                holder.tv_details = (TextView) convertView.findViewById(R.id.tv_details);
                convertView.setTag(holder);
            } else

            {
            
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_titlename.setText(rowItems.get(position).getTitle());
            holder.tv_magazinename.setText(rowItems.get(position).getPublisher());
            // NumberOfPages must be numeric text. A value of 0 or less leaves the label empty. 24
            // formats search_pagenumber with 24.
            int pagenos = Integer.parseInt(rowItems.get(position).getNumberOfPages());

            String sPageNumbers = "";
            if (pagenos > 0) {
                sPageNumbers = context.getResources().getString(R.string.search_pagenumber, pagenos);
            }
            holder.tv_magazinepagenumber.setText(sPageNumbers);
            // Listeners are attached again on every bind, so a recycled row acts on the position
            // it now shows, not the one it showed before.
            holder.tv_details.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each tap starts a new LongOperation1 for this row's id. That task shows a
                    // loader while it fetches.
                    new LongOperation1(context, rowItems.get(position).getID(), position).execute();
                }
            });
            holder.tv_download.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // Read again on each tap, so a login completed after the list appeared is
                    // counted.
                    loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());

                    //check if login is required for free magazine and user is not logged in
                    boolean isLoginRequiredPass = !(CoreConstant.loginRequiredForFreeMagazines && !loggedIn);

                    currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                    if (currentDownloadList == null)
                        currentDownloadList = new HashMap<String, Integer>();

                    if (isLoginRequiredPass) {
                        if (InternetUtility.isInternetAvailable(context)) {


                            // The id must be numeric text: "123" stores the key "magazine_123"
                            // with value 123. A toast then reports that the download is
                            // unavailable.
                            currentDownloadList.put("magazine_" + rowItems.get(position).getID().toString(), Integer.parseInt(rowItems.get(position).getID()));
                            Toast.makeText(context, context.getString(R.string.unable_to_download), Toast.LENGTH_SHORT).show();

                        } else {

                            // With no connection, nothing is recorded and only the no-internet
                            // message appears.
                            CommonUtility.showToast(context, context.getString(R.string.no_internet_title));
                        }
                    } else {
                        showLoginRequiredDialog();
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView tv_titlename, tv_magazinename, tv_magazinepagenumber, tv_download, tv_details;
        }

        private void showLoginRequiredDialog() {

            // A Holo light alert that asks the user to log in.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle(context.getString(R.string.login_required_title));
            builder.setMessage(context.getString(R.string.login_required_message_alternate));
            builder.setPositiveButton(context.getString(R.string.login_button), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }

        /**
         * Looks in the magazine folder for index.xml, the id's PDF and version.txt. Only when both
         * the index and the PDF exist and no version text is read does it set the download label;
         * a readable version returns early. For id 12, a folder with index.xml and 12.pdf but no
         * version.txt gets the label. A non-numeric version throws NumberFormatException to the
         * caller.
         */
        public void setTextname(TextView download, String ID) {

            File fileindex = new File(CoreConstant
                    .getMagazineFolder(ID) +
                    "/index.xml");
            File filename = new File(CoreConstant
                    .getMagazineFolder(ID) +
                    "/" + ID + ".pdf");
            File fileversion = new File(CoreConstant
                    .getMagazineFolder(ID) +
                    "/version.txt");

            if (fileindex.exists() && filename.exists()) {
                String sVersion = null;
                if (fileversion.exists())
                    sVersion = FileUtility.readFromFile(fileversion);
                if (sVersion != null) {
                    Integer.parseInt(sVersion.trim());
                    return;
                }
                download.setText(R.string.download);
            }
        }

    }

    /**
     * Fetches one magazine by id and parses the same response twice: Gson builds a
     * MagazineDetailDto for display, and org.json builds a SearchResponse whose success sets flag.
     * onPostExecute shows the detail only when flag is set. The loader dialog is created in the
     * constructor, so the task must be constructed on the UI thread.
     */
    private class LongOperation1 extends AsyncTask<String, Void, String> implements MagazineDetailDialogFragment.OnMagazineDetailDialogDismiss {
        SearchResponse sr;
        Dialog myLoader;
        ProgressDialog mProgressDialog;
        Activity context;
        boolean flag = false;
        String itemid;
        String url1;
        int position;
        MagazineDetailDto magazineDetailDto;
        MagazineDetailDialogFragment dialogFragment;

        LongOperation1(Activity context, String itemid, int position) {
            this.context = context;
            myLoader = ReaderConstants.showDialog(context);
            myLoader.setCanceledOnTouchOutside(true);
            myLoader.setCancelable(false);
            this.itemid = itemid;
            this.position = position;
            // The request URL is built once, from the store main key, the device id and the item
            // id.
            url1 = CoreApiConstants.getMagazineSearchUrl1(
                    Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(this.context), itemid);
        }

        @Override
        protected String doInBackground(String... urls) {

            String Res;
            // A network failure or error status ends the task here with flag still false, so
            // onPostExecute only dismisses the loader and shows nothing.
            try {
                Res = connection(url1);
            } catch (RuntimeException e0) {
                e0.printStackTrace();
                return "Executed";
            }
            try {
                // The parser logs a Gson syntax error and returns null; it never actually throws
                // JSONException.
                magazineDetailDto = parseMagazineSearchByIdData(Res);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {

                // A non-empty JSON object must carry every listed key. A missing key throws
                // JSONException, which is logged and leaves flag false, so nothing is shown. An
                // empty object {} gives the not-found alert instead.
                JSONObject jObject = new JSONObject(Res);
                int lenglt = jObject.length();
                if (lenglt != 0) {
                    sr = new SearchResponse();
                    sr.setID(jObject.getString("ID"));
                    sr.setStatus(jObject.getString("Status"));
                    sr.setPublisher(jObject.getString("Publisher"));
                    sr.setStoreKitIdentifier(jObject.getString("StoreKitIdentifier"));
                    sr.setNumberOfPages(jObject.getString("NumberOfPages"));
                    sr.setTitle(jObject.getString("Title"));
                    sr.setDescription(jObject.getString("Description"));
                    sr.setVersion(jObject.getString("Version"));
                    sr.setPrice(jObject.getString("Price"));
                    sr.setThumbnail(jObject.getString("Thumbnail"));
                    flag = true;
                } else {
                    flag = false;
                    // The alert is UI work started from the background thread, so it runs through
                    // runOnUiThread. The loader is dismissed there and again in onPostExecute;
                    // dismissing a dialog that is already closed has no effect.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (myLoader != null)
                                myLoader.dismiss();
                            CommonUtility.showAlert(context, context.getString(R.string.searching),
                                    context.getString(R.string.search_not_found));
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismisses the loader on every outcome, whether or not a detail is shown.
            if (myLoader != null)
                myLoader.dismiss();
            if (flag) {

                if (CommonUtility.isTablet(context)) {
                    // On tablets, any previous detail_dialog is removed in the same transaction
                    // before the new dialog appears. The task itself is passed as the dismiss
                    // callback.
                    dialogFragment = new MagazineDetailDialogFragment(magazineDetailDto, this);
                    FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    MagazineDetailDialogFragment prev = (MagazineDetailDialogFragment) fm.findFragmentByTag("detail_dialog");
                    if (prev != null) ft.remove(prev);
                    dialogFragment.show(ft, "detail_dialog");
                } else {
                    // On phones, the DTO travels to MagazineDetailActivity as the magazine_content
                    // extra.
                    context.startActivity(new Intent(context, MagazineDetailActivity.class).putExtra("magazine_content", magazineDetailDto));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            if (myLoader != null)
                myLoader.show();
        }

        /**
         * Declared to throw JSONException, but Gson errors are caught inside and give null.
         */
        public MagazineDetailDto parseMagazineSearchByIdData(String str) throws JSONException {
            try {
                Gson gson = new Gson();
                return gson.fromJson(str, new TypeToken<MagazineDetailDto>() {
                }.getType());
            } catch (JsonSyntaxException je) {
                je.printStackTrace();
            }
            return null;
        }

        @Override
        public void onMagazineDetailDialogDismiss(boolean isItemDownloaded) {

        }
    }

    /**
     * Runs the magazine search. It fetches the URL taken from the tag and expects a JSON array of
     * editions, mapping each one to a SearchResponse with id, page count, store name and title. On
     * success it shows them with popupwindow. An empty array, or the literal body "exception",
     * gives the not-found alert; parse, encoding and network errors only dismiss the loader.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        SearchResponse sr;
        String itemid = "a";
        Dialog myLoader;
        Activity context;
        /**
         * Filled on the background thread and read in onPostExecute, which AsyncTask runs only
         * after doInBackground returns.
         */
        ArrayList<SearchResponse> list = new ArrayList<SearchResponse>();
        boolean flag = false;
        String url;

        LongOperation(Activity context, String url) {
            this.context = context;
            // url holds the complete search request URL taken from the tag.
            this.url = url;
            // The loader is created here but shown in onPreExecute, which AsyncTask runs on the UI
            // thread before the background work.
            myLoader = ReaderConstants.showDialog(context);
            myLoader.setCanceledOnTouchOutside(true);
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                URLEncoder.encode(url, "UTF-8");
                String url1 = url;
                Log.d("ALEX_SRX", url);
                // The request is sent with the URL exactly as it came from the tag.
                String Res2 = connection(url1);
                JSONArray array = null;

                if (!Res2.equals("exception")) {
                    array = new JSONArray(Res2);
                    int lenglt = array.length();
                    if (lenglt != 0) {
                        // flag turns true once the first element is mapped. An element missing one
                        // of the four keys throws and stops the loop, but items already in list
                        // stay and flag stays true. With three elements where the third lacks
                        // Title, the popup lists two.
                        for (int i = 0; i < array.length(); i++) {
                            sr = new SearchResponse();
                            sr.setID(array.getJSONObject(i).getString("EditionID"));
                            sr.setNumberOfPages(array.getJSONObject(i).getString("PageNumber"));
                            sr.setPublisher(array.getJSONObject(i).getString("StoreName"));
                            sr.setTitle(array.getJSONObject(i).getString("Title"));
                            list.add(sr);
                            flag = true;
                        }
                    } else {
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                flag = false;
                                if (myLoader != null) {
                                    myLoader.dismiss();
                                }
                                CommonUtility.showAlert(context, context.getString(R.string.searching),
                                        context.getString(R.string.search_not_found));
                            }
                        });
                    }
                } else {
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            flag = false;
                            if (myLoader != null) {
                                myLoader.dismiss();
                            }
                            CommonUtility.showAlert(context, context.getString(R.string.searching),
                                    context.getString(R.string.search_not_found));
                        }
                    });
                }
            } catch (JSONException e) {
                if (myLoader != null) {
                    myLoader.dismiss();
                }
                e.printStackTrace();
            } catch (UnsupportedEncodingException e1) {
                if (myLoader != null) {
                    myLoader.dismiss();
                }
                e1.printStackTrace();
            } catch (RuntimeException e2) {
                if (myLoader != null) {
                    myLoader.dismiss();
                }
                e2.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // On success the popup opens and then the loader closes. On the failure paths the
            // loader was already dismissed in doInBackground.
            if (flag) {
                popupwindow(context, list);
                if (myLoader != null)
                    myLoader.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the loader is visible while the
            // request is in flight.
            if (myLoader != null)
                myLoader.show();
        }

    }

    /**
     * Row adapter for search results built on the list_item layout. Each row shows a Picasso
     * thumbnail, the title, the status and a buy label that only shows a toast.
     */
    public class CustomAdapter extends BaseAdapter {
        Context context;
        ArrayList<SearchResponse> rowItems;

        CustomAdapter(Context context, ArrayList<SearchResponse> rowItems1) {
            this.context = context;
            this.rowItems = rowItems1;

        }

        @Override
        public int getCount() {
            return rowItems.size();
        }

        @Override
        public Object getItem(int position) {
            return rowItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the index of the first equal element, which matches position only when no
            // equal item comes earlier.
            return rowItems.indexOf(getItem(position));
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Inflates the row and looks up its views only when no recycled view is offered, and
            // keeps them in the ViewHolder tag for reuse.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.member_name = (TextView) convertView.findViewById(R.id.member_name);
                holder.profile_pic = (ImageView) convertView.findViewById(R.id.profile_pic);
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.contactType = (TextView) convertView.findViewById(R.id.contact_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SearchResponse searchResponse = rowItems.get(position);
            // Picasso loads asynchronously. When a row is reused for another position, the new
            // load targets the same image view, and Picasso cancels the earlier request for that
            // view.
            Picasso.get().load(searchResponse.getThumbnail()).into(holder.profile_pic);
            holder.member_name.setText(searchResponse.getTitle());
            holder.status.setText(searchResponse.getStatus());
            holder.contactType.setText(R.string.buy);
            holder.contactType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, context.getString(R.string.not_able_to_download), Toast.LENGTH_SHORT).show();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView member_name, status, contactType;
            ImageView profile_pic;
        }
    }

    /**
     * Turns a purchase result code into an alert. Codes 0 and 7 both show the download alert with
     * obj and this as the callback and differ only in the message, code 1 shows a retry error, and
     * any other code does nothing. Every alert uses the activity field, so an earlier dispatch
     * must have set it.
     */
    @Override
    public void onPurchaseFinished(Object obj, SubscriptionDto subscriptionDto, int purchase_result, String message, String purhcase_sku) {
        switch (purchase_result) {
            case 0: // Success
                CommonUtility.showDownloadAlert(activity, activity.getString(R.string.purchase_success_title),
                        activity.getString(R.string.purchase_success_message), obj, this);
                break;
            case 1: // Error
                Log.e("onLayoutUpdateListner", "onPurchaseFinished: ");
                CommonUtility.showAlert(activity, activity.getString(R.string.purchase_error_title),
                        activity.getString(R.string.try_again_message));
                break;
            case 7: // Already owned
                CommonUtility.showDownloadAlert(activity, activity.getString(R.string.purchase_success_title),
                        activity.getString(R.string.already_owned), obj, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAlertClicked(String action, Object object, boolean flag) {
    }

}
