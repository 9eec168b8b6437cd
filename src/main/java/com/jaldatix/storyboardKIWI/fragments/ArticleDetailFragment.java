/*
 * Shows one article from a list in a reader screen and decides, from a reading quota, whether its
 * content may be opened. onActivityCreated fills in the details and button states, then takes one
 * of three paths: show the content at once (reader or favorite articles), ask the server for the
 * quota when online, or replay a quota stored with the history copy of the article when offline.
 * The quota arrives in onArticleRemainingTimeListener, which stores it, updates the label and
 * shows or hides the content. For an article not yet in history it also marks the article read,
 * and onArticleRead then adds it to history. A handler receives magazine lists, caches them by URL
 * on disk and opens a dialog for the first magazine.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.ArticleReadDto;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.SubscriptionActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;

public class ArticleDetailFragment extends com.ee.jaldatix.core.fragments.ArticleDetailFragment implements Article.OnArticleRemainingTimeListener, Article.OnArticleReadListener {

    PopupWindow popupWindow;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * messages are handled there. Each message carries a URL, a magazine list and a last-store
     * flag in its data bundle. The list replaces any earlier list stored under the same URL, and
     * the whole map is written back to disk.
     */
    Handler magazinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is closed first, even when the message brings no list.
            if (myLoader != null)
                myLoader.dismiss();
            Bundle bundle = msg.getData();
            String url = bundle.getString("magazineUrl");
            List<MagazineDetailDto> magazineDetailDots = (List<MagazineDetailDto>) bundle.getSerializable("magazineList");
            boolean lastStore = bundle.getBoolean("magazineLastStore", false);
            // The stored map can be missing, for example before any magazine was cached, so a new
            // map is started for the put below.
            HashMap<String, List<MagazineDetailDto>> magazinemap = FileUtility.getMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            if (magazinemap == null) {
                magazinemap = new HashMap<>();
            }
            // The map is only written when both the URL and the list are present, so an incomplete
            // message never overwrites a cached list.
            if (url != null && magazineDetailDots != null) {
                magazinemap.put(url, magazineDetailDots);
                FileUtility.addMagazine(Core.getInstance().getCoreSetup().getAppContext(), magazinemap);
            }
            // Call up the newly retrieved publication
            if (magazineDetailDots != null) {
                // Only the first magazine is opened, so an empty list throws
                // IndexOutOfBoundsException here.
                showMagazineDialog(magazineDetailDots.get(0));
            }
        }
    };
    /**
     * The last quota received. It is kept so that a later callback with null still renders and
     * decides using this value.
     */
    private ArticleRemainingTimeDto articleRemainingTimeDto = null;

    /**
     * The framework re-creates the reader through this constructor, after a rotation for example;
     * the list and position then come from the arguments.
     */
    public ArticleDetailFragment() {
    }

    public ArticleDetailFragment(List<ArticleDTO> articleList, int selectedPos, String categoryTitle, boolean isFavoriteArticle) {
        super(articleList, selectedPos, categoryTitle, isFavoriteArticle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("mytag", "onCreateView:ArticleDetailFragment");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A screen view is logged on every resume, but only while the app-wide flag is set.
        if (KIWIConstants.enableRecordScreen) {
            recordScreen();
        }
    }

    private void recordScreen() {
        Bundle bundle = new Bundle();
        FirebaseAnalytics firebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());

        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Article Detail Screen");
        // The screen name is fixed, while the class name comes from the runtime class, so a
        // subclass would report its own name.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        Log.d("mytag", "onResume: Screen Recorded ArticleDetailFragment");
    }

    /**
     * The order matters: everything is hidden and the loader is shown before any branch below may
     * show the content again, and the base class runs only after this setup.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        hideAll();
        myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.show();
        myLoader.setCanceledOnTouchOutside(true);
        // selectedPos must be a valid index into articleList, or this throws.
        setDetails(articleList.get(selectedPos));

        if (CoreConstant.article_detail_hide_buy_button) {
            buyBtn.setVisibility(View.GONE);
        } else {
            buyBtn.setVisibility(View.VISIBLE);
        }

        if (CoreConstant.article_detail_hide_login_button) {
            subscribeBtn.setVisibility(View.GONE);
        } else {
            subscribeBtn.setVisibility(View.VISIBLE);
        }

        // Articles opened from the reader skip the quota check completely.
        if (articleList.get(selectedPos).isFromReader) {
            showArticleContent();
            hideContentForReader();
        } else {
            ArticleDTO pArticle = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), articleList.get(selectedPos).articleId);
            // Favorites are shown without a server call. If a history copy exists, its stored
            // quota is replayed so the label and show or hide decision still run.
            if (isFavorite) {
                showArticleContent();
                if (pArticle != null) {
                    onArticleRemainingTimeListener(pArticle.remainingTimeDto);
                }
            } else {
                // Online, the server's answer arrives later in onArticleRemainingTimeListener, and
                // that callback alone decides whether the content appears.
                if (InternetUtility.isInternetAvailable(getActivity())) {

                    String articleRemainingTimeURL = ((CoreApiConstants.getArticleRemainingTimeURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()))));

                    Log.d("mytag", "functionality: articleRemainingTimeURL2: " + articleRemainingTimeURL);
                    try {
                        // The request carries the encoded title, e.g. "a b" becomes
                        // "a+b". UTF-8 must be supported on every Java platform, so the catch only
                        // satisfies the checked exception.
                        String encodedCategoryTitle = URLEncoder.encode(categoryTitle, "utf-8");
                        String pseudoID = CoreApiConstants.getDeviceId(getActivity().getApplicationContext());
                        Article.getTimeRemainingAPIUsingRetrofit(articleRemainingTimeURL, CoreConstant.storeKey, "get", pseudoID, encodedCategoryTitle, this);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else if (pArticle != null) {
                    showArticleContent();
                    onArticleRemainingTimeListener(pArticle.remainingTimeDto);
                }
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The server is told that the article was read, and its answer arrives in onArticleRead. The
     * category is URL-encoded before it is appended as the cat parameter, so "a&b" becomes "a%26b"
     * and does not split the query string.
     */
    private void makeArticleAsRead(int articleId, String categoryName) {
        Log.d("mytag", "makeArticleAsRead: ArticleDetail.....");
        CommonUtility.showLog("Article MarkHistory = " + CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "\n StartTime =" + System.currentTimeMillis());

        try {
            categoryName = URLEncoder.encode(categoryName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Article.markArticleAsRead(CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "&cat=" + categoryName, this);
    }

    /**
     * The first store whose title matches, ignoring case, is used, and the method returns after
     * it. Online, the lists load asynchronously into magazinHandler. Offline, a cached list is
     * sent through the same handler, so both paths cache the list and open the dialog the same
     * way. If no store matches, only the loader is closed.
     */
    private void loadMagazine(String title) {
        if (myLoader != null)
            myLoader.dismiss();
        List<StoreDto> storeDtos = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
        HashMap<String, List<MagazineDetailDto>> magazinemap = FileUtility.getMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());

        for (int iStore = 0; iStore < storeDtos.size(); iStore++) {

            if (!storeDtos.get(iStore).storeTitle.equalsIgnoreCase(title))
                continue;

            // The offline cache lookup below uses this URL as the key.
            String surl = CoreApiConstants.getMagazines(storeDtos.get(iStore).storeKey);

            if (InternetUtility.isInternetAvailable(getActivity())) {
                Magazine.startLoadingStoreMagazines(getActivity(), magazinHandler, storeDtos.get(iStore).storeKey, true);
                return;
            } else {

                if (myLoader != null)
                    myLoader.dismiss();

                if (magazinemap == null) {
                    // With no cache at all, an alert is shown. If the map exists but has no entry
                    // for this URL, nothing is shown.
                    CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                } else if (magazinemap.containsKey(surl)) {
                    Message msg = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("magazineUrl", surl);
                    bundle.putBoolean("magazineLastStore", true);
                    bundle.putSerializable("magazineList", (Serializable) magazinemap.get(surl));
                    msg.setData(bundle);
                    try {
                        // Sending through a Messenger to a local handler queues the message, so it
                        // is handled later on the handler's thread rather than inline.
                        Messenger messenger = new Messenger(magazinHandler);
                        messenger.send(msg);
                    } catch (RemoteException e1) {
                        e1.printStackTrace();
                    }
                }
                return;
            }
        }
    }

    private void showMagazineDialog(MagazineDetailDto magazineDetailDto) {
        MagazineDetailDialogFragment magazineDetailDialogFragment = new MagazineDetailDialogFragment(magazineDetailDto, null);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Any dialog already under the same tag is removed in the same transaction, so only one
        // detail dialog shows.
        MagazineDetailDialogFragment prev = (MagazineDetailDialogFragment) fm.findFragmentByTag("detail_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        magazineDetailDialogFragment.show(ft, "detail_dialog");
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void callSubscription() {
        // Tablets get the subscription screen as a dialog, and phones get a full activity with a
        // transition animation.
        if (CommonUtility.isTablet(getActivity())) {
            SubscriptionFragment subscriptionFragment = new SubscriptionFragment(true);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            SubscriptionFragment prev = (SubscriptionFragment) fm.findFragmentByTag("detail_dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            subscriptionFragment.show(ft, "detail_dialog");
        } else {
            Intent in = new Intent(getActivity(), SubscriptionActivity.class);
            startActivity(in);
            CommonUtility.pushUpActivity(getActivity());
        }
    }

    /**
     * A non-null quota is written to disk, kept in the field and attached to the selected list
     * entry. A null quota falls back on the last one kept, and if there is none, nothing happens.
     */
    @Override
    public void onArticleRemainingTimeListener(ArticleRemainingTimeDto articleRemainingTimeDto) {
        Log.d("mytag", "onArticleRemainingTimeListener: ");
        if (articleRemainingTimeDto != null) {
            this.articleRemainingTimeDto = articleRemainingTimeDto;
            FileUtility.writeUpdateArticleRemainingTime(Core.getInstance().getCoreSetup().getAppContext(), articleRemainingTimeDto);
            articleList.get(selectedPos).remainingTimeDto = this.articleRemainingTimeDto;
        }
        if (this.articleRemainingTimeDto != null) {
            // cal sums the monthly and permanent allowances. For example, 0 + 2 = 2 still lets a
            // new article open.
            int cal = this.articleRemainingTimeDto.availableMonth + this.articleRemainingTimeDto.availablePermanent;
            Log.d("mytag", "onArticleRemainingTimeListener: cal " + cal);
            // Check this article in history or not.
            ArticleDTO pArticle = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), articleList.get(selectedPos).articleId);
            try {
                if (CoreConstant.hideUnlimited) {
                    remainingTimeValuesTv.setVisibility(View.GONE);
                } else {
                    remainingTimeValuesTv.setVisibility(View.VISIBLE);
                }

                // A totalMonth of 1000 or more counts as unlimited: the label shows the unlimited
                // text and the remaining-time layout is hidden. Otherwise one of two format
                // strings is chosen by whether availableMonth is positive, and the total is
                // appended. For example, available 3 and total 10 gives the formatted 3 followed
                // by " 10".
                if (this.articleRemainingTimeDto.totalMonth >= 1000) {
                    remainingTimeValuesTv.setText(getString(R.string.unlimited));
                    remainingLL.setVisibility(View.GONE);
                } else if (this.articleRemainingTimeDto.availableMonth > 0)
                    remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues2), this.articleRemainingTimeDto.availableMonth) + " " + this.articleRemainingTimeDto.totalMonth);
                else {
                    remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues), this.articleRemainingTimeDto.availableMonth) + " " + this.articleRemainingTimeDto.totalMonth);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new article needs both cal > 0 and read <= total. For example, with cal 2 and read
            // 5 of total 5, it opens and is marked read, while read 6 hides it. An article already
            // in history only needs read <= total, and it is not marked read again.
            if (pArticle == null) {
                if (cal <= 0) {
                    Log.d("mytag", "History Article: hideArticleContent true cal <= 0");
                    hideArticleContent();
                } else if (this.articleRemainingTimeDto.read <= this.articleRemainingTimeDto.total) {
                    Log.d("mytag", " cal> 0 read count > 0 Show");
                    setDetails(articleObj);
                    showArticleContent();
                    // Read this Article
                    makeArticleAsRead(articleObj.articleId, categoryTitle);
                } else {
                    hideArticleContent();
                }
            } else {
                if (this.articleRemainingTimeDto.read <= this.articleRemainingTimeDto.total) {
                    setDetails(articleObj);
                    showArticleContent();
                } else {
                    hideArticleContent();
                }
            }
        }
    }

    @Override
    public void onArticleRead(ArticleReadDto articleReadObj) {
        CommonUtility.showLog("Article MarkHistory EndTime =" + System.currentTimeMillis());
        // A null result changes nothing. Otherwise the article is added to history, so the next
        // opening takes the history branch and is not counted again.
        if (articleReadObj != null) {
            showArticleContent();
            setDetails(articleList.get(selectedPos));
            FileUtility.addArticleToHistory(Core.getInstance().getCoreSetup().getAppContext(), articleList.get(selectedPos));
        }
    }
}
