/*
 * Turns navigation requests, each a string tag plus a container view id, into either a fragment
 * transaction inside the current activity or the start of another activity, and also runs a
 * two-step edition search. The activity given to onLayoutUpdateListner is stored in a field, and
 * setRegion, the search tasks and onPurchaseFinished read that field, so onLayoutUpdateListner has
 * to run once before any of them. Search starts with LongOperation, which fetches a JSON array and
 * shows it in a bottom popup through NewAdapter. Tapping a row's details starts LongOperation1,
 * which fetches one edition and opens it in a dialog on tablets or in an activity on phones.
 * Purchase results are mapped to alerts by result code.
 */
package com.jaldatix.storyboard3.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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
import com.ee.jaldatix.core.activities.SubscriptionCoreActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.fragments.ArticleContainerDetailFragment;
import com.ee.jaldatix.core.fragments.ArticleContainerFragmentNew;
import com.ee.jaldatix.core.fragments.RegionSelectionFragment;
import com.ee.jaldatix.core.interfaces.LayoutUpdateListner;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.MusicUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmstoryboard3.R;
import com.goebl.david.Webb;
import com.goebl.david.WebbException;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboard3.CategoryFilterActivity;
import com.jaldatix.storyboard3.MagazineDetailActivity;
import com.jaldatix.storyboard3.SettingActivity;
import com.jaldatix.storyboard3.StoreMagazineActivity;
import com.jaldatix.storyboard3.StoryBoard3Activity;
import com.jaldatix.storyboard3.StoryBoard3Application;
import com.jaldatix.storyboard3.adapters.MagazineAdapter;
import com.jaldatix.storyboard3.fragments.ArticleContainerFragment;
import com.jaldatix.storyboard3.fragments.ArticleDetailFragment;
import com.jaldatix.storyboard3.fragments.ArticleGridFragment;
import com.jaldatix.storyboard3.fragments.CategoryfilterSegmentFragment;
import com.jaldatix.storyboard3.fragments.MagazineDetailDialogFragment;
import com.jaldatix.storyboard3.fragments.MagazineFragment;
import com.jaldatix.storyboard3.fragments.MyMagazinesFragment;
import com.jaldatix.storyboard3.fragments.RoutesFragment;
import com.jaldatix.storyboard3.fragments.SettingSegmentFragment;
import com.jaldatix.storyboard3.fragments.SubscribeFragment;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*Handles layout update requests of the whole application: depending on the view tag,
  a fragment is loaded into the given container or an activity is started.*/
public class OnLayoutUpdateListener implements LayoutUpdateListner, OnPurchaseFinishListener, OnAlertClickListener {
    /**
     * Set on every onLayoutUpdateListner call and null before the first one; setRegion,
     * LongOperation and onPurchaseFinished use it without a null check.
     */
    FragmentActivity activity;
    /**
     * Holds the search result popup so that its close button can dismiss it; each call to
     * popupwindow overwrites it with the newest popup.
     */
    PopupWindow pWindow;
    /**
     * Runs a blocking HTTP GET through Webb and returns the body as text; ensureSuccess throws
     * WebbException on a non-success status, which is why both search tasks catch WebbException.
     * It is called only from doInBackground, so the request stays off the main thread.
     */
    public String connection(String url) {
        Log.d("EELCO-URL", url);
        Webb webb = Webb.create();
        return webb.get(url).ensureSuccess().asString().getBody();
    }

    @Override
    public void onLayoutUpdateListner(final FragmentActivity activity1, int id, String tag) {
        activity = activity1;
        // The fragment that already sits in the container decides, in most branches, whether the
        // code replaces it, reuses it or leaves it alone.
        FragmentManager fragmentManager = activity1.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment currentFragment = fragmentManager.findFragmentById(id);
        Log.d("EELCO-OLUL", "onlayoutupdatelistener viewtag:" + tag);
        Log.d("EELCO-OLUL", "onlayoutupdatelistener containerID:" + id);
        // This check is separate from the main chain, so a tag that also matches a later branch
        // gets both this MagazineFragment replacement and that branch's action.
        if (tag.contains("base_secondry_magazine")) {

            transaction.replace(id, new MagazineFragment());
            transaction.addToBackStack(null);
            transaction.commit();
        }
        Log.e("main_tag", "tag: " + tag);
        String language = SharedPreferenceManager.get_language(activity1);
        // This runs for any tag: when region selection is enabled and no language has been stored
        // yet, the first entry of the app_language array is saved as the default and the region
        // screen opens.
        if (CoreConstant.isShowRegion && language.equals("")) {
            Log.e("region", "region");
            SharedPreferenceManager.set_language(activity1, activity1.getResources().getStringArray(R.array.app_language)[0]);
            setRegion(currentFragment);
        }
        if (tag.contains("article")) {
            // Each article request reports an "Article" screen view plus a timing hit with the
            // fixed value 10000 to the application's analytics tracker.
            Tracker tracker = ((StoryBoard3Application) activity1.getApplication()).getTracker();
            tracker.setScreenName("Article");
            tracker.send(new HitBuilders.AppViewBuilder().build());
            tracker.send(new HitBuilders.TimingBuilder().setValue(10000).build());
            // In dynamic-list mode, article tags go to the newer container and detail fragments;
            // in the other mode, tags are resolved against ArticleContainerFragment pages.
            if (CoreConstant.isDyanamicArticlesList) {

                String categoryId;
                String applyKey;
                // With a '#', categoryId is the text after the first '_' and applyKey is the
                // single character right after the first '#'. For example, "article#_12" gives
                // categoryId "12" and applyKey "_", so the list container opens, while
                // "article#x_5" gives categoryId "5" and applyKey "x", so the detail fragment for
                // "5" opens. A '#' with nothing after it makes substring throw.
                if (tag.contains("#")) {
                    categoryId = tag.substring(tag.indexOf("_") + 1);
                    applyKey = tag.substring(tag.indexOf("#") + 1, tag.indexOf("#") + 2);
                    if (tag.contains("searchfeed")) {
                        categoryId = tag.substring(tag.indexOf("_") + 1);
                        try {
                            // The second constructor argument, true, is only used for searchfeed
                            // tags; categoryId is computed the same way as above.
                            ArticleContainerDetailFragment fragment = new ArticleContainerDetailFragment(categoryId, true);
                            // This uses its own new transaction and add instead of replace, so the
                            // detail fragment is stacked over the current one, is not put on the
                            // back stack, and the outer transaction stays uncommitted.
                            fragmentManager.beginTransaction().add(id, fragment, "article_contaner_detail").commit();
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    } else if (applyKey.equals("_")) {
                        try {


                            // The guard keeps a second identical container from being stacked when
                            // the list container is already showing.
                            if (!(currentFragment instanceof ArticleContainerFragmentNew)) {
                                Log.e("current", "fragment");

                                transaction.replace(id, new ArticleContainerFragmentNew());
                                transaction.addToBackStack("demo");
                                transaction.commit();
                            }
                        } catch (Exception exc) {
                            exc.printStackTrace();
                            Log.d("mytag", "onLayoutUpdateListner: EXCC: " + exc);
                        }
                    } else {
                        try {
                            ArticleContainerDetailFragment fragment = new ArticleContainerDetailFragment(categoryId);
                            fragmentManager.beginTransaction().add(id, fragment, "article_contaner_detail").commit();
                        } catch (Exception exc) {
                            exc.printStackTrace();
                            Log.d("mytag", "onLayoutUpdateListner: EXC: " + exc);
                        }
                    }
                } else {
                    // Without '#', the container is always replaced, even if
                    // ArticleContainerFragmentNew is already showing, and the entry goes on the
                    // back stack under an empty name.
                    try {
                        Log.e("main_tag", "ArticleContainerFragmentNew: ");
                        transaction.replace(id, new ArticleContainerFragmentNew());
                        transaction.addToBackStack("");
                        transaction.commit();
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                }


            } else {
                // Only these two activities host the article pager; any other activity forwards
                // the whole tag as the CONTENT_TAG extra to ArticleCoreActivity, which can then
                // handle it in place.
                if (activity1 instanceof ArticleCoreActivity || activity1 instanceof StoryBoard3Activity) {
                    if (currentFragment == null) {
                        // The start page is the text after the first '_', so "article_3" opens
                        // page 3 and a plain "article" opens page 0; text that is not a number
                        // makes parseInt throw NumberFormatException.
                        String startPage = "0";
                        if (tag.contains("_")) {
                            startPage = tag.substring(tag.indexOf("_") + 1, tag.length());
                        }
                        transaction.replace(id, new ArticleContainerFragment(Integer.parseInt(startPage)));
                        transaction.addToBackStack("demo");
                        transaction.commit();
                    }
                    else if (currentFragment instanceof ArticleContainerFragment) {
                        // A search tag carries its query after the first '=', so a tag ending in
                        // "Search=rain" passes "rain" to the pager that is already showing instead
                        // of replacing it.
                        if (tag.contains("Search")) {

                            String searchTxt = "0";
                            searchTxt = tag.substring(tag.indexOf("=") + 1, tag.length());
                            ((ArticleContainerFragment) currentFragment).onSearchQueryInitiated(searchTxt);
                        } else {
                            boolean openArticledetail = CoreConstant.isBaseSecondry;
                            String currentPage = "0";
                            if (tag.contains("_")) {
                                currentPage = tag.substring(tag.indexOf("_") + 1, tag.length());
                            }
                            ((ArticleContainerFragment) currentFragment).setPagerPostionTo(Integer.parseInt(currentPage));

                        }

                    } else if (!(currentFragment instanceof ArticleContainerFragment)) {
                        // With some other fragment in place, only an ArticleGridFragment receives
                        // search queries through its listener; for any other fragment type, a
                        // search tag does nothing.
                        if (tag.contains("Search")) {
                            if (currentFragment instanceof ArticleGridFragment) {
                                String searchTxt = "0";
                                searchTxt = tag.substring(tag.indexOf("=") + 1, tag.length());
                                ((ArticleGridFragment) currentFragment).onSearchQueryListner.onSearchQuery(searchTxt);
                            }
                        } else {
                            // A page tag swaps in a new ArticleContainerFragment at the parsed
                            // page, for example page 7 for a tag ending "_7"; without '_' it
                            // starts at page 0.
                            if (tag.contains("_")) {
                                String currentPage = "0";
                                currentPage = tag.substring(tag.indexOf("_") + 1, tag.length());
                                transaction.replace(id, new ArticleContainerFragment(Integer.parseInt(currentPage)));
                                transaction.addToBackStack(null);
                                transaction.commit();
                            } else {
                                transaction.replace(id, new ArticleContainerFragment(Integer.parseInt("0")));
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }
                    } else if (!(currentFragment instanceof ArticleDetailFragment) && !(currentFragment instanceof ArticleGridFragment)) {
                        transaction.replace(id, new ArticleContainerFragment(0));
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                } else {
                    CommonUtility.startActivityNoTransition(activity1, new Intent(activity1, ArticleCoreActivity.class).putExtra("CONTENT_TAG", tag), true);
                }
            }


        } else if (tag.equalsIgnoreCase(CoreConstant.TAG_MAGAZINE_FRAGMENT) || tag.contains("new_url")) {
            // Reports a "Magazine" screen view and a timing hit of 10000 in the same way as the
            // article branch.
            Tracker tracker = ((StoryBoard3Application) activity1.getApplication()).getTracker();
            tracker.setScreenName("Magazine");
            tracker.send(new HitBuilders.AppViewBuilder().build());
            tracker.send(new HitBuilders.TimingBuilder().setValue(10000).build());
            // Only MagazineCoreActivity shows magazines in place; other activities forward the tag
            // to it as CONTENT_TAG.
            if (activity1 instanceof MagazineCoreActivity) {
                if (currentFragment == null) {
                    transaction.replace(id, new MagazineFragment());
                    transaction.addToBackStack("demo");
                    transaction.commit();

                } else if (tag.contains("new_url")) {
                    // The search URL is everything after the first '='; without any '=', indexOf
                    // returns -1 and the whole tag becomes the URL.
                    String url = tag.substring(tag.indexOf("=") + 1);
                    if (url != null) {
                        // LongOperation takes the activity field, which was set to activity1 at
                        // the top of this call.
                        new LongOperation(activity, url).execute();
                    }
                } else if (!(currentFragment instanceof MagazineFragment)) {
                    transaction.replace(id, new MagazineFragment());
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            } else {
                CommonUtility.startActivityNoTransition(activity1, new Intent(activity1, MagazineCoreActivity.class).putExtra("CONTENT_TAG", tag), true);
            }
        } else if (tag.contains(CoreConstant.TAG_MAGAZINE)) {
            Tracker tracker = ((StoryBoard3Application) activity1.getApplication()).getTracker();
            tracker.setScreenName("Magazine");
            tracker.send(new HitBuilders.AppViewBuilder().build());
            tracker.send(new HitBuilders.TimingBuilder().setValue(10000).build());
            // A null store list skips this branch entirely; a list with exactly one store shows
            // MagazineFragment in place.
            List<StoreDto> storeDtos = FileUtility.getStores(activity1);
            if (storeDtos != null) {
                if (storeDtos.size() == 1) {
                    if (currentFragment == null) {
                        transaction.replace(id, new MagazineFragment());
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else if (!(currentFragment instanceof MagazineFragment)) {
                        transaction.replace(id, new MagazineFragment());
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }

                } else {
                    // With several stores, the tag must equal TAG_MAGAZINE followed by a store id,
                    // ignoring case. The loop does not stop at the first match, so each matching
                    // store starts its own StoreMagazineActivity.
                    for (int i = 0; i < storeDtos.size(); i++) {
                        if (tag.equalsIgnoreCase(CoreConstant.TAG_MAGAZINE + storeDtos.get(i).storeId)) {
                            // Sets the static cover-flow position shared through MagazineAdapter
                            // to -1 before the store screen opens.
                            MagazineAdapter.currentCoverFlowPos = -1;
                            Intent intent = new Intent(activity1, StoreMagazineActivity.class);
                            intent.putExtra("store_title", storeDtos.get(i).storeTitle);
                            intent.putExtra("store_key", storeDtos.get(i).storeKey);
                            activity1.startActivity(intent);
                            CommonUtility.pushUpActivity(activity1);
                        }
                    }
                }
            }
        /*Settings: dialog on tablets, activity on phones*/
        } else if (tag.equalsIgnoreCase(CoreConstant.TAG_SETTINGS)) {

            // A new settings fragment is made on each request; on tablets, show adds it to the
            // transaction and commits it under the tag "settings_dialog".
            SettingSegmentFragment fragment = new SettingSegmentFragment();
            SettingSegmentFragment dialogfragment = (SettingSegmentFragment) fragmentManager
                    .findFragmentByTag("settings_dialog");
            // On phones, settings always open as SettingActivity with the push-up transition,
            // whatever the container holds.
            if (currentFragment == null) {
                if (CommonUtility.isTablet(activity1)) {
                    fragment.show(transaction, "settings_dialog");
                } else {
                    CommonUtility.pushUpActivity(activity1);
                    Intent intent = new Intent(activity1, SettingActivity.class);
                    activity1.startActivity(intent);
                }

            }
            else {
                if (CommonUtility.isTablet(activity1)) {
                    // Removing the dialog already tagged "settings_dialog" in the same transaction
                    // leaves at most one settings dialog after the new one is shown.
                    if (dialogfragment != null) {
                        transaction.remove(dialogfragment);

                    }

                    fragment.show(transaction, "settings_dialog");

                } else {
                    CommonUtility.pushUpActivity(activity1);
                    Intent intent = new Intent(activity1, SettingActivity.class);
                    activity1.startActivity(intent);
                }
            }

        } else if (tag.equalsIgnoreCase(CoreConstant.TAG_MYFAVOURITES)) {
            // Outside MyMagazineCoreActivity the request starts that activity; inside it, the
            // container gets MyMagazinesFragment.
            if (!(activity1 instanceof MyMagazineCoreActivity)) {
                CommonUtility.startActivityNoTransition(activity1, new Intent(activity1, MyMagazineCoreActivity.class), true);
            } else {
                transaction.replace(id, new MyMagazinesFragment());
                transaction.addToBackStack(null);
                transaction.commit();
            }
        } else if (tag.equalsIgnoreCase(CoreConstant.TAG_SUBSCRIBER)) {
            // Subscriptions follow the same pattern: outside SubscriptionCoreActivity that
            // activity is started, and inside it SubscribeFragment replaces the container.
            if (!(activity1 instanceof SubscriptionCoreActivity)) {
                CommonUtility.startActivityNoTransition(activity1, new Intent(activity1, SubscriptionCoreActivity.class), true);
            } else {
                transaction.replace(id, new SubscribeFragment());
                transaction.addToBackStack(null);
                transaction.commit();
            }

        } else if (tag.equalsIgnoreCase(CoreConstant.TAG_LOGIN)) {
            // Login shows SubscribeFragment in the current container whatever the activity is.
            transaction.replace(id, new SubscribeFragment());
            transaction.addToBackStack(null);
            transaction.commit();

        }
        /* Stop the radio before the TV is opened*/
        else if (tag.equalsIgnoreCase(CoreConstant.TAG_MEDIA_TV)) {
            // Radio playback is stopped before TV opens; on phones, the push-up transition is
            // applied before the next screen starts.
            MusicUtility.getInstance().StopMusic();
            if (!CommonUtility.isTablet(activity1)) {
                CommonUtility.pushUpActivity(activity1);
            }
            // A TVUrl that starts with "extern" goes to the browser helper unchanged, prefix
            // included; any other value loads in WebActivity as a news URL.
            if (CoreConstant.TVUrl.startsWith("extern")) {
                CommonUtility.openURLINBrowser(activity1, CoreConstant.TVUrl);

            } else {
                Intent intent = new Intent(activity1, WebActivity.class);
                intent.putExtra("loadWebUrl", "news");
                intent.putExtra("newsUrl", CoreConstant.TVUrl);
                activity1.startActivity(intent);
            }
        } else if (tag.equalsIgnoreCase(CoreConstant.TAG_MEDIA_RADIO)) {
            // The radio URL uses the same "extern" rule: with the prefix it goes to the browser
            // helper, and otherwise MusicUtility starts playback inside the app.
            if (CoreConstant.RadioUrl.startsWith("extern")) {
                CommonUtility.openURLINBrowser(activity1, CoreConstant.RadioUrl);

            } else {
                MusicUtility.getInstance().startMusic();
            }
        } else if (tag.contains(CoreConstant.TAG_EXTERNAL_LINK)) {
            try {
                // replace removes every occurrence of the link marker, so what is left of the tag
                // is used as the URL shown in WebActivity.
                String strUrl = tag.replace(CoreConstant.TAG_EXTERNAL_LINK, "");
                MusicUtility.getInstance().StopMusic();
                if (!CommonUtility.isTablet(activity1)) {
                    CommonUtility.pushUpActivity(activity1);
                }
                Intent i = new Intent(activity1, WebActivity.class);
                i.putExtra("loadWebUrl", "news");
                i.putExtra("newsUrl", strUrl);
                activity1.startActivity(i);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        } else if (tag.equalsIgnoreCase(CoreConstant.TAG_CATEGORYFILTERS)) {
            // Category filters work like settings, with the tag "categoryfilter_dialog"; the new
            // fragment is also given the current container fragment.
            CategoryfilterSegmentFragment fragment = new CategoryfilterSegmentFragment();
            CategoryfilterSegmentFragment dialogfragment = (CategoryfilterSegmentFragment) fragmentManager
                    .findFragmentByTag("categoryfilter_dialog");
            fragment.currentFragment = currentFragment;
            if (currentFragment == null) {
                if (CommonUtility.isTablet(activity1)) {
                    fragment.show(transaction, "categoryfilter_dialog");
                } else {
                    CommonUtility.pushUpActivity(activity1);
                    Intent intent = new Intent(activity1, CategoryFilterActivity.class);
                    activity1.startActivity(intent);
                }
            } else {
                if (CommonUtility.isTablet(activity1)) {
                    if (dialogfragment != null)
                        transaction.remove(dialogfragment);
                    fragment.show(transaction, "categoryfilter_dialog");
                } else {
                    CommonUtility.pushUpActivity(activity1);
                    Intent intent = new Intent(activity1, CategoryFilterActivity.class);
                    // On phones with a fragment in place, the container id goes along as an extra
                    // and the activity starts with request code 1, so the result can come back to
                    // the calling activity for that container.
                    intent.putExtra("containerID", id);
                    activity1.startActivityForResult(intent, 1);
                }
            }
        }

        else if (tag.contains(CoreConstant.TAG_REGION)) {
            // Region requests use the same helper as the first-run language default above.
            setRegion(currentFragment);
        }
        else if (tag.contains(CoreConstant.ROUTES)) {
            Log.e("here","here........."+tag);
            // Routes only show in place inside RouteCoreActivity; the scroll position is the text
            // after the first '_', so ROUTES followed by "_4" gives RoutesFragment(4), and without
            // '_' it is 0.
            if (activity1 instanceof RouteCoreActivity) {
                String currentscrollposition="0";
                if (tag.contains("_")) {
                    String currentPage="0";
                    currentPage=tag.substring(tag.indexOf("_") + 1);
                    transaction.replace(id,new RoutesFragment(Integer.parseInt(currentPage)));
                    transaction.addToBackStack(null);
                    transaction.commit();
                }else {
                    transaction.replace(id,new RoutesFragment(Integer.parseInt(currentscrollposition)));
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            } else {
                // Other activities pass the full tag to RouteCoreActivity as CONTENT_TAG.
                CommonUtility.startActivityNoTransition(activity1, new Intent(activity1, RouteCoreActivity.class).putExtra("CONTENT_TAG", tag), true);
            }

        }
        else if (tag.contains(CoreConstant.LANGUAGE)) {
            String lang = SharedPreferenceManager.get_language(activity1);
            // The index after the first '_' picks an entry from the core library's app_language
            // array; a non-numeric index throws NumberFormatException, and an index past the end
            // throws ArrayIndexOutOfBoundsException.
            int langPOS = Integer.valueOf(tag.substring(tag.indexOf("_") + 1));
            String selectedLanguage = activity1.getResources().getStringArray(com.example.nmcore.R.array.app_language)[langPOS];
            // With no stored language, the selection is saved and the app restarts. Otherwise a
            // restart happens only when the selection differs, and picking the language already
            // stored does nothing.
            if (lang.equals("")) {
                SharedPreferenceManager.set_language(activity1, selectedLanguage);
                Intent mStartActivity = activity1.getPackageManager().getLaunchIntentForPackage(
                        activity1.getPackageName());
                // CLEAR_TOP with NEW_TASK starts the launcher activity as a fresh task. After
                // finish, Runtime.exit ends the process, so the next launch builds all state again
                // under the new language.
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity1.startActivity(mStartActivity);
                activity1.finish();
                Runtime.getRuntime().exit(0);
                return;
            }

            if (!lang.equals(selectedLanguage)) {
                SharedPreferenceManager.set_language(activity1, selectedLanguage);
                Intent mStartActivity = activity1.getPackageManager().getLaunchIntentForPackage(
                        activity1.getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity1.startActivity(mStartActivity);
                activity1.finish();
                Runtime.getRuntime().exit(0);
            }

        }
        // TAG_ABOUTAPP
        else if (tag.contains(CoreConstant.ABOUT_APP)) {
            // The index after '_' selects the page from about_all_link; an index outside the array
            // throws before WebActivity is started.
            int linkIndex = Integer.valueOf(tag.substring(tag.indexOf("_") + 1));
            String urlList[] = CoreConstant.about_all_link;

            Intent intent = new Intent(activity1, WebActivity.class);
            intent.putExtra("loadWebUrl", "about");
            intent.putExtra("url", urlList[linkIndex]);
            activity1.startActivity(intent);
        } else if (tag.contains(CoreConstant.WEBVIEW_LOGIN)) {
            try {
                // Same index scheme as the about pages, using the login link array, plus the
                // webview colours and close text; any failure here is only printed.
                int linkIndex = Integer.valueOf(tag.substring(tag.indexOf("_") + 1));
                String urlList[] = CoreConstant.webview_login_sub_title_link;
                Intent intent = new Intent(activity1, WebActivity.class);
                intent.putExtra("loadWebUrl", "webview");
                intent.putExtra("url", urlList[linkIndex]);
                intent.putExtra("color", activity1.getResources().getColor(R.color.webview_bg_color));
                intent.putExtra("textcolor", activity1.getResources().getColor(R.color.webview_text_color));
                intent.putExtra("closetext", activity1.getResources().getString(R.string.webview_login_close));
                activity1.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }


    }

    /**
     * Opens RegionActivity with the push-up transition whether or not the container holds a
     * fragment; it relies on the activity field set by onLayoutUpdateListner.
     */
    private void setRegion(Fragment currentFragment) {
        Log.e("region", "region== ");
        RegionSelectionFragment fragment = new RegionSelectionFragment();
        fragment.currentFragment = currentFragment;
        if (currentFragment == null) {

            CommonUtility.pushUpActivity(activity);
            Intent intent = new Intent(activity, RegionActivity.class);
            activity.startActivity(intent);

        } else {

            CommonUtility.pushUpActivity(activity);
            Intent intent = new Intent(activity, RegionActivity.class);
            activity.startActivity(intent);
        }
    }
    /**
     * onPreExecute shows a loader on the UI thread, doInBackground fetches the URL and fills list,
     * and onPostExecute shows the results popup only when flag was set. flag and list are written
     * in the background and read after the task ends.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        Dialog myLoader;
        Activity context;
        SearchResponse sr;
        String url;
        String itemid = "a";
        ArrayList<SearchResponse> list = new ArrayList<>();

        boolean flag = false;

        LongOperation(Activity context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URLEncoder.encode(url, "UTF-8");
                Log.d("EELCO_SRX", url);
                String response = connection(url);
                // A body that is exactly the text "exception" is treated the same as an empty
                // result.
                if (!response.equals("exception")) {
                    // Expects a top-level JSON array of objects with EditionID, PageNumber,
                    // StoreName and Title. A missing key throws JSONException partway through, yet
                    // rows parsed before that stay in list with flag true, so the popup still
                    // shows them.
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            sr = new SearchResponse();
                            sr.setID(jsonArray.getJSONObject(i).getString("EditionID"));
                            sr.setNumberOfPages(jsonArray.getJSONObject(i).getString("PageNumber"));
                            sr.setPublisher(jsonArray.getJSONObject(i).getString("StoreName"));
                            sr.setTitle(jsonArray.getJSONObject(i).getString("Title"));
                            list.add(sr);
                            flag = true;

                        }
                    }else{
                        // Posted to the UI thread because the loader and the alert are views, and
                        // this code runs in doInBackground.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                flag = false;
                                if (myLoader != null) {
                                    myLoader.dismiss();
                                }
                                CommonUtility.showAlert(context, context.getString(R.string.searching), context.getString(R.string.search_not_found));
                            }
                        });
                    }


                }else{
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            flag = false;
                            if (myLoader != null) {
                                myLoader.dismiss();
                            }
                            CommonUtility.showAlert(context, context.getString(R.string.searching), context.getString(R.string.search_not_found));
                        }
                    });
                }

            } catch (JSONException e) {
                // On a parse, encoding or network failure flag stays false unless rows were
                // already parsed, so onPostExecute shows nothing.
                if (myLoader != null) {
                    myLoader.dismiss();
                }
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                if (myLoader != null) {
                    myLoader.dismiss();
                }
                e.printStackTrace();
            } catch (WebbException e) {
                if (myLoader != null) {
                    myLoader.dismiss();
                }
                e.printStackTrace();
            }

            // The return value is a fixed marker; onPostExecute decides using flag only.
            return "Executed";

        }

        @Override
        protected void onPostExecute(String result) {
            // The popup is built first and the loader closed afterwards. When flag is false, the
            // not-found paths have already closed the loader.
            if (flag) {
                popupwindow(context, list);

                if (myLoader != null) {
                    myLoader.dismiss();
                }

            }

        }

        @Override
        protected void onPreExecute() {
            // Cancel-on-outside-touch lets the user close the loader while the request keeps
            // running; onPostExecute still runs when it finishes.
            myLoader = ReaderConstants.showDialog(context);
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);

        }
    }


    /**
     * Shows search rows in a popup as wide as the screen and 80 pixels shorter than it, anchored
     * to the bottom. On a 1080×1920 display that is 1080×1840. Any failure is only printed.
     */
    public void popupwindow(Activity context, ArrayList<SearchResponse> list) {

        try {

            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View popupView = layoutInflater.inflate(R.layout.popup, null);
            pWindow = new PopupWindow();
            pWindow.setContentView(popupView);
            // The background drawable is set together with outside-touchable so that taps outside
            // the popup can dismiss it.
            pWindow.setBackgroundDrawable(new ColorDrawable());
            pWindow.setOutsideTouchable(true);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            pWindow.setWidth(width);
            pWindow.setHeight(height - 80);
            // The popup is shown before the list gets its adapter; setting the adapter afterwards
            // still fills the visible list.
            pWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
            ListView lvdata = (ListView) popupView.findViewById(R.id.list_info);
            ImageView cancel = (ImageView) popupView.findViewById(R.id.btn_close);
            NewAdapter customAdapter = new NewAdapter(context, list);
            lvdata.setAdapter(customAdapter);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pWindow.dismiss();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one search result full screen. The local pWindow hides the field, so both close
     * controls dismiss this popup and not the list popup stored in the field.
     */
    public void popupwindow1(Activity context, SearchResponse response) {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View popupView = layoutInflater.inflate(R.layout.list_item, null);
            PopupWindow pWindow = new PopupWindow();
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
            ImageView cancel = (ImageView) popupView.findViewById(R.id.close_button);
            TextView contactType = (TextView) popupView.findViewById(R.id.contact_type);
            // Picasso loads the thumbnail URL into the image view asynchronously; the text fields
            // are filled at once from the response.
            Picasso.get().load(response.getThumbnail()).into(profile_pic);
            member_name.setText(response.getTitle());
            status.setText(response.getStatus());
            contactType.setText(R.string.buy);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pWindow.dismiss();
                }
            });
            contactType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The buy control only shows a toast; no purchase starts from this popup.
                    Toast.makeText(context, "Not Able To Download", Toast.LENGTH_SHORT).show();
                }
            });
            Button button = (Button) popupView.findViewById(R.id.btn_close);
            button.setOnClickListener(new View.OnClickListener() {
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
     * Binds SearchResponse rows to the list_item layout: thumbnail through Picasso, title, status
     * and a buy label.
     */
    public class CustomAdapter extends BaseAdapter {
        Context context;
        ArrayList<SearchResponse> rowItems;

        CustomAdapter(Context context,
                      ArrayList<SearchResponse> rowItems) {
            this.context = context;
            this.rowItems = rowItems;
        }

        /* private view holder class */
        private class ViewHolder {
            ImageView profile_pic;
            TextView member_name;
            TextView status;
            TextView contactType;
        }

        @Override
        public int getCount() {
            return rowItems.size();
        }

        @Override
        public Object getItem(int i) {
            return rowItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // indexOf uses equals and returns the first match, so rows that compare equal share
            // the id of the first one, and a unique row gets its own position.
            return rowItems.indexOf(getItem(i));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Views are looked up once per inflated row and cached in the tag, so recycled rows
            // skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.member_name = (TextView) convertView
                        .findViewById(R.id.member_name);
                holder.profile_pic = (ImageView) convertView
                        .findViewById(R.id.profile_pic);
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.contactType = (TextView) convertView
                        .findViewById(R.id.contact_type);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            SearchResponse rowItem = (SearchResponse) getItem(position);
            Picasso.get().load(rowItem.getThumbnail()).into(holder.profile_pic);
            holder.member_name.setText(rowItem.getTitle());
            holder.status.setText(rowItem.getStatus());
            holder.contactType.setText(R.string.buy);
            // The listener is set again on every bind, so a recycled row never keeps the handler
            // from its previous position.
            holder.contactType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Not Able To Download", Toast.LENGTH_SHORT).show();
                }
            });
            return convertView;
        }
    }


    /**
     * Binds search hits to magazine_list_item rows with title, publisher and page count, plus
     * details and download actions for each row.
     */
    public class NewAdapter extends BaseAdapter {
        Activity context;
        ArrayList<SearchResponse> rowItems;

        NewAdapter(Activity context,
                         ArrayList<SearchResponse> rowItems) {
            this.context = context;
            this.rowItems = rowItems;
        }

        /* private view holder class */
        private class ViewHolder {
            TextView tv_magazinepagenumber;
            TextView tv_magazinename;
            TextView tv_titlename;
            TextView tv_download;
            TextView tv_details;
        }

        @Override
        public int getCount() {
            return rowItems.size();
        }

        @Override
        public Object getItem(int i) {
            return rowItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return rowItems.indexOf(getItem(i));
        }
        /**
         * Loaded again from FileUtility on each download tap; a null result becomes an empty map,
         * and entries are added to it by edition.
         */
        public HashMap<String, Integer> currentDownloadList;
        private boolean loggedIn = false;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.magazine_list_item, null);
                holder = new ViewHolder();
                holder.tv_titlename = (TextView) convertView.findViewById(R.id.tv_titlename);
                holder.tv_magazinename = (TextView) convertView.findViewById(R.id.tv_magazinename);
                holder.tv_magazinepagenumber = (TextView) convertView.findViewById(R.id.tv_magazinepagenumber);
                holder.tv_download = (TextView) convertView
                        .findViewById(R.id.tv_download);
                holder.tv_details = (TextView) convertView.findViewById(R.id.tv_details);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            holder.tv_titlename.setText(rowItems.get(position).getTitle());
            holder.tv_magazinename.setText(rowItems.get(position).getPublisher());
            // NumberOfPages is parsed on each bind, and non-numeric text throws
            // NumberFormatException. A value of 0 or less leaves the label empty, and 48 formats
            // search_pagenumber with 48.
            int pagenumber = Integer.parseInt(rowItems.get(position).getNumberOfPages());
            String numberOfPages = "";
            if (pagenumber > 0)
                numberOfPages = context.getResources().getString(R.string.search_pagenumber, pagenumber);

            holder.tv_magazinepagenumber.setText(numberOfPages);
             holder.tv_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is final so that the listener keeps this row's index; details runs
                    // LongOperation1 with that row's edition ID.
                    new LongOperation1(context, rowItems.get(position).getID(),position).execute();
                }
            });
            holder.tv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Login state is read from the core app context on each tap. When
                    // loginRequiredForFreeMagazines is set and the user is not logged in, the
                    // login dialog is shown instead of a download.
                    loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                    boolean isAllowed = true;
                    if (CoreConstant.loginRequiredForFreeMagazines && !loggedIn) {
                        isAllowed = false;
                    }
                    currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                    if (currentDownloadList == null) {
                        currentDownloadList = new HashMap<String, Integer>();
                    }
                    if (isAllowed) {
                        if (InternetUtility.isInternetAvailable(context)) {
                            // The key is "magazine_" followed by the edition ID and the value is
                            // that ID as an int, so ID "1234" stores "magazine_1234" mapped to
                            // 1234; a non-numeric ID throws before the toast is shown.
                            currentDownloadList.put("magazine_"+rowItems.get(position).getID(), Integer.parseInt(rowItems.get(position).getID()));
                            Toast.makeText(context,"Unable to download",Toast.LENGTH_SHORT).show();
                        } else {
                            // Without a connection, the download map is still loaded, but nothing
                            // is added to it.
                            CommonUtility.showToast(context, context.getString(R.string.no_internet_title));
                        }
                    } else {
                        showLoginRequiredDialog();
                    }

                }
            });
            return convertView;
        }



        /**
         * Both buttons only cancel the dialog; the login button starts no login flow.
         */
        private void showLoginRequiredDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle(context.getString(R.string.login_required_title));
            builder.setMessage(context.getString(R.string.login_required_message_alternate));
            builder.setPositiveButton(context.getString(R.string.login_button), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                   dialog.cancel();
                }
            });
            builder.setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        }
        /**
         * Checks index.xml, the edition's PDF named after its id, and version.txt in the magazine
         * folder. The label is set to "download" only when the XML and PDF exist and there is no
         * version text; with a version, the trimmed text is parsed, which throws if it is not a
         * number, and the label stays as it was.
         */
        public void setTextname(TextView textView, String cover_ID) {
            File mag_xml = new File(CoreConstant.getMagazineFolder(cover_ID) + "/index.xml");
            File mag_pdf = new File(CoreConstant.getMagazineFolder(cover_ID) + "/" + cover_ID + ".pdf");
            File issuesVersionF = new File(CoreConstant.getMagazineFolder(cover_ID) + "/version.txt");
            if (mag_xml.exists()){
                if (mag_pdf.exists()) {
                    String issueVersion;
                    if (issuesVersionF.exists()) {
                        issueVersion = FileUtility.readFromFile(issuesVersionF);
                    } else {
                        issueVersion = null;
                    }
                    if (issueVersion != null) {
                        Integer.parseInt(issueVersion.trim());
                    }else{
                        textView.setText(R.string.download);
                    }
                }
            }
        }
    }

    /**
     * The constructor builds the lookup URL from the store main key, the device id and the edition
     * id. doInBackground fetches the edition and parses it twice: Gson fills the MagazineDetailDto
     * that is shown, while the JSONObject read decides flag. onPostExecute then opens the detail
     * dialog or activity.
     */
    private class LongOperation1 extends AsyncTask<String, Void, String> implements MagazineDetailDialogFragment.OnMagazineDetailDialogDismiss {
        Activity context;
        boolean flag = false;
        Dialog myLoader;
        String url1;
        String itemid;
        MagazineDetailDto magazineDetailDto;
        MagazineDetailDialogFragment dialogFragment;
        int position;
        SearchResponse sr;
        LongOperation1(Activity context, String editionId,int position) {
            this.context = context;
            itemid=editionId;
            this.position=position;
            url1 = CoreApiConstants.getMagazineSearchUrl1(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(context), editionId );
        }

        @Override
        protected String doInBackground(String... strings) {
            String response;
            try {
                // On a network failure the not-found alert is posted and the task returns early
                // with flag false, so onPostExecute opens nothing.
                response = connection(url1);
            } catch (WebbException e) {
                e.printStackTrace();
                showNotFound();
                return "Executed";
            }
            try {
                // A Gson syntax error gives a null DTO and a JSONException is only printed; in
                // both cases the JSONObject check below still runs and sets flag.
                magazineDetailDto = parseMagazineSearchByIdData(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The object must be non-empty and contain all ten keys. The first missing key
                // throws JSONException, which shows not-found, and flag becomes true only after
                // every field has been read.
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.length()!=0) {
                    sr = new SearchResponse();
                    sr.setID(jsonObject.getString("ID"));
                    sr.setStatus(jsonObject.getString("Status"));
                    sr.setPublisher(jsonObject.getString("Publisher"));
                    sr.setStoreKitIdentifier(jsonObject.getString("StoreKitIdentifier"));
                    sr.setNumberOfPages(jsonObject.getString("NumberOfPages"));
                    sr.setTitle(jsonObject.getString("Title"));
                    sr.setDescription(jsonObject.getString("Description"));
                    sr.setVersion(jsonObject.getString("Version"));
                    sr.setPrice(jsonObject.getString("Price"));
                    sr.setThumbnail(jsonObject.getString("Thumbnail"));
                    flag = true;
                }else{
                    flag = false;
                    showNotFound();

                }

            } catch (JSONException e) {
                e.printStackTrace();
                showNotFound();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            // The detail screen opens only after a full parse; on failure, showNotFound has
            // already closed the loader.
            if (flag) {
                if (myLoader != null) {
                    myLoader.dismiss();
                }
                if (CommonUtility.isTablet(context)) {

                    // Any dialog already tagged "detail_dialog" is removed in the same
                    // transaction, so one detail dialog remains. This task is passed as the
                    // dismiss listener.
                    dialogFragment = new MagazineDetailDialogFragment(magazineDetailDto,this);
                    FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    MagazineDetailDialogFragment dialog = (MagazineDetailDialogFragment) fm
                            .findFragmentByTag("detail_dialog");
                    if (dialog != null)
                        transaction.remove(dialog);
                    dialogFragment.show(transaction, "detail_dialog");
                }else{
                    // Phones get the DTO as an intent extra, so MagazineDetailDto has to be
                    // Serializable or Parcelable for this putExtra overload to compile.
                    context.startActivity(new Intent(context, MagazineDetailActivity.class).putExtra("magazine_content",magazineDetailDto));
                }

            }

        }

        @Override
        protected void onPreExecute() {
            myLoader = ReaderConstants.showDialog(context);
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);

        }

        /**
         * Posts to the UI thread because doInBackground calls it, and both the loader and the
         * alert are views.
         */
        private void showNotFound() {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                    CommonUtility.showAlert(context, context.getString(R.string.searching), context.getString(R.string.search_not_found));
                }
            });
        }

        @Override
        public void onMagazineDetailDialogDismiss(boolean refresh) {

        }
        /**
         * Gson maps the JSON fields onto MagazineDetailDto by name; a syntax error is printed and
         * turned into a null return instead of an exception.
         */
        public MagazineDetailDto parseMagazineSearchByIdData(String result) throws JSONException {
            Type webApiResponseType = new TypeToken<MagazineDetailDto>() {
            }.getType();
            try {
                Gson gson = new Gson();
                return gson.fromJson(result, webApiResponseType);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Result 0 shows a success alert that offers a download of the purchased object, 1 shows a
     * retry message, and 7 shows the already-owned alert with the download option; any other code
     * shows nothing. It uses the activity field, so onLayoutUpdateListner must have run first.
     */
    @Override
    public void onPurchaseFinished(Object object, SubscriptionDto subscription, int result, String errorTitle, String errorMessage) {
        switch (result) {
            case 0:
                CommonUtility.showDownloadAlert(activity, activity.getString(R.string.purchase_success_title), activity.getString(R.string.purchase_success_message), object, this);
                break;
            case 1: {
                CommonUtility.showAlert(activity, activity.getString(R.string.purchase_error_title), activity.getString(R.string.try_again_message));
                break;
            }
            case 7: {
                CommonUtility.showDownloadAlert(activity, activity.getString(R.string.purchase_success_title), activity.getString(R.string.already_owned), object, this);
                break;
            }
        }
    }

    @Override
    public void onAlertClicked(String buttonTag, Object referingObject, boolean isUpdate) {

    }


    /**
     * A title-less dialog built from the main layout with a transparent window background. Its
     * setTitle and setMessage overloads write into the layout's own text views, and the message
     * scrolls.
     */
    public class CustomizeDialog extends Dialog {
        TextView mTitle = null;
        TextView mMessage = null;
        TextView okButton;
        View decorView = null;
        Context mContext;

        public CustomizeDialog(Context context) {
            super(context);
            mContext = context;
            // Android requires requestWindowFeature to be called before setContentView, so this
            // order has to stay.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.main);
            decorView = getWindow().getDecorView();
            // A transparent decor view lets the layout's own background be the only visible frame.
            decorView.setBackgroundResource(android.R.color.transparent);
            mTitle = (TextView) findViewById(R.id.dialogTitle);
            mMessage = (TextView) findViewById(R.id.dialogMessage);

            okButton = (TextView) findViewById(R.id.OkButton);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        public void setTitle(CharSequence title) {
            // super.setTitle keeps the window title in step, and mTitle shows the visible text,
            // since the title bar was removed.
            super.setTitle(title);
            mTitle.setText(title);
        }

        public void setTitle(int resId) {
            super.setTitle(resId);
            mTitle.setText(mContext.getResources().getString(resId));
        }

        public void setMessage(CharSequence message) {
            mMessage.setText(message);
            // Scrolling movement lets a message that is longer than the text view's height be
            // scrolled inside it.
            mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        /* Create new setMessage accepting int*/
        public void setMessage(int resId) {
            mMessage.setText(mContext.getResources().getString(resId));
            mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

}
