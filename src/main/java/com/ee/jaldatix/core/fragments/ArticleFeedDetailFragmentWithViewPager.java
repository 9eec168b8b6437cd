/*
 * Shows one article in a full-screen dialog fragment, optionally tied to a ViewPager, and decides
 * whether its body may be read. onResume checks the local favourites store; a favourite skips the
 * server check, while any other article asks the remaining-time API, whose callback combines the
 * monthly and permanent counts, the free flag and local read history into accessAllowed.
 * setDetails walks the article's typed content list to fill the header views, builds an HTML page
 * for the WebView at the seekbar's font step, then either shows it or falls back to the
 * hideArticleContent paywall. Granted access marks the article read on the server, and
 * onArticleRead then stores it in history; setDetails also starts ad and related-article loading.
 * Because the async callbacks all call setDetails again, fields such as accessAllowed, is_free,
 * is_read, remaining_article_count, IntroSize and DescSize carry state between renders.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.adapters.RelatedArticleAdapter;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.ArticleReadDto;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.google.common.base.Splitter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.dto.ContentWithCaption;
import nl.jaldatix.tagmanager.TagManagerUtil;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

/**
 * Dialog fragment that handles its own button clicks and receives three async results: the
 * remaining-time answer, the read-mark answer and the related-article feed; each result redraws
 * from the shared fields below.
 */
public class ArticleFeedDetailFragmentWithViewPager extends DialogFragment
        implements View.OnClickListener, Article.OnArticleRemainingTimeListener, Article.OnArticleReadListener, DynamicPage.OnFeedApiLoadListner {


    /**
     * Intent extra key under which imgUrlList is handed to PreviewActivity when the article image
     * is tapped.
     */
    public static final String ARTICLE_IMAGE_URLS = "image_url_list";
    /**
     * Set in onCreateDialog; the close button dismisses it when present and otherwise clicks the
     * close button of the other pager fragment.
     */
    Dialog dialog;
    /**
     * Recomputed both in setDetails and in the remaining-time callback as: remaining count above
     * zero, or free, or already read.
     */
    private boolean accessAllowed;
    private ViewPager pager;
    private RelatedArticleAdapter adapter;
    /**
     * Sum of availableMonth and availablePermanent from the latest remaining-time response; stays
     * 0 until a response arrives, so before that only is_free or is_read can grant access.
     */
    private int remaining_article_count;
    /**
     * Public so the host can assign it; a related-article click dismisses and removes this
     * fragment, so it must be set before the related list is used.
     */
    public  ArticleFeedDetailFragmentOnlyViewPager articleFeedDetailFragmentOnlyViewPager;
    private String countPosition;
    private LayoutInflater layoutInflater;

    private Context context;
    protected ImageView favoriteBtn;
    protected View detailLayout;
    protected View contentLayout;
    protected TextView subTitleTv;
    protected WebView detailWv,detailWvSubTilte;
    protected TextView titleTv,author_tv;
    protected TextView subscribeBtn;
    protected ImageView shareBtn, soundBtn;
    protected TextView dateTv, categoryTv;
    protected TextView buyBtn;
    protected TextView picCount;
    protected ImageView camView;
    protected ImageView resizeBtn;
    protected View purchaseLayout;
    protected TextView authorTv, titleticker_tv;
    protected Button closeIv;
    protected TextView remainingTimeValuesTv;
    protected TextToSpeech textToSpeech;
    protected NestedScrollView theScrollView;
    protected boolean isFavorite;
    protected Dialog myLoader;
    protected View remainingLL;
    protected TextView latestMagTv, specialMagTv;
    protected View articleDetailLl;
    protected LinearLayout magazineContentLl;
    /**
     * Image caption and credit parsed from a type 49 content field; they keep their previous
     * values when a later field holds no caption JSON.
     */
    String caption = "";
    String credit = "";
    /**
     * Container id used when related articles or the Kiwi category view are added as child
     * transactions.
     */
    public int fragmentId;
    public RelativeLayout article_image_container;
    /**
     * Receives this fragment when the pager's scroll state changes or when it resumes while
     * visible.
     */
    onPageChangedListner pagerListner;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TextView tv_image_caption;
    private TextView tv_image_credit;
    /**
     * When true, closing removes this fragment with a transaction instead of dismissing a dialog.
     */
    private boolean isKiwi = false;

    /**
     * Stores the article, whether it was opened from an activity, and the date text that
     * setDetails shows when a type 4 field is present.
     */
    public ArticleFeedDetailFragmentWithViewPager(ArticleDTO articleObj, boolean isfromactivity, String date) {
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.date = date;
    }

    /**
     * Besides storing the article, registers a page-change listener on the given pager so the host
     * learns which detail fragment is showing; onDestroy removes that listener again.
     */
    public ArticleFeedDetailFragmentWithViewPager(ArticleDTO articleObj, boolean isfromactivity, String date, ViewPager pager, onPageChangedListner listner) {
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.date = date;
        this.pager = pager;
        this.pagerListner = listner;
        // The listener is kept in a field so onDestroy can unregister exactly this instance from
        // the pager.
        pager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // ViewPager reports idle, dragging and settling states, so one swipe can call
                // onPageChanged several times; the isVisible check keeps a fragment that is not on
                // screen from reporting.
                if (isVisible())
                    listner.onPageChanged(ArticleFeedDetailFragmentWithViewPager.this);
            }
        });
    }

    /**
     * Variant that also records the list position text and the container id used for later
     * fragment transactions.
     */
    public ArticleFeedDetailFragmentWithViewPager(ArticleDTO articleObj, boolean isfromactivity, String date, String countPosition, int fragmentId) {
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.countPosition = countPosition;
        this.date = date;
        this.fragmentId = fragmentId;
    }

    /**
     * Variant for the Kiwi layout, where close and feed-more work with fragment transactions
     * instead of dialogs.
     */
    public ArticleFeedDetailFragmentWithViewPager(ArticleDTO articleObj, boolean isfromactivity, String date, String countPosition, boolean isKiwi) {
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.countPosition = countPosition;
        this.date = date;
        this.isKiwi = isKiwi;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen style has to be set here, before onCreateDialog builds the dialog, or it
        // would not apply to it.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Keeps the dialog so the close handler can dismiss it directly.
        dialog =  super.onCreateDialog(savedInstanceState);
        return dialog;

    }

    protected ArticleDTO articleObj;
    private View view;
    private ImageView article_image;
    LinearLayout ll_related_article_title;
    /**
     * Value of the type 43 field: "1" hides the image container outright, "2" hides it only when
     * the article has no images.
     */
    protected String layoutModifier ="";
    protected boolean isfromactivity;
    private CustomFontTextView mainTitle;
    private View divider;

    private ProgressBar progressBar;
    private RecyclerView relatedArticle;
    Menu menu;
    MenuItem shareItem;
    private boolean isVideo = false;
    /**
     * Counts setDetails calls; it is only written to the log.
     */
    private int tmpCount = 0;


    /**
     * Inflates the layout, adds the bottom ad, binds views and listeners, then restores the saved
     * font step and renders the article once. The first try block catches any exception without
     * logging, and the seekbar block below still runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_article_feed_detail_with_pager, container, false);
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = getActivity();
        Log.d("mytag", "onCrffeateView: WithVP");
        try {
            mFirebaseAnalyics = ReaderConstants.getFirebaseAnalytics(getActivity());

            Log.e("ArticleDetail_ViewPager","active");
            LinearLayout adbot = view.findViewById(R.id.articledetail_ad_bottom);
            // Looks up an ad for position -1 in _ads; the bottom container is filled and shown
            // only when that lookup reports an ad.
            AdPosition adPos = AdManager.isAdOnPosition(_ads, -1); //for Bottom Ad
            if (adPos.hasAd) {
                adbot.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), null, adPos.ad, (Activity) context, true, true));
                adbot.setVisibility(View.VISIBLE);
                Log.d("mytag", "onCreateView: Article Bottom Ad loaded..");
            }

            // initView has to run before setListeners, which attaches handlers to the views it
            // binds.
            initView(view);
            Log.e("PurchaseLL","showArticleContent: " + purchaseLayout.getVisibility() );
            setListeners();
            TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "articleDetailScreen", articleObj.articleTitle);
            if (CommonUtility.isTablet(context)) {
                titleTv.setTextSize(ReaderConstants.ArticleDetailTitleTablet);
            } else {
                titleTv.setTextSize(ReaderConstants.ArticleDetailTitlePhone);

            }
            Log.d("mytag", "onCreateView: Webview Visibility" + detailWv.getVisibility());

        } catch (Exception e) {

        }

        // Consumes the BACK key on release by returning true, so that key event goes no further;
        // every other key and the BACK press-down are passed on.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP ) {
                    Log.d("mytag", "onKey: WithVP");
                    return true;
                }
                else return false;
            }
        } );

        try {

            // Four labelled steps for the font seekbar; its progress value is the step index that
            // setProg maps to CSS sizes.
            List<String> seekbarIntervals1 = getIntervals();
            getSeekbarWithIntervals(view).setIntervals(seekbarIntervals1);

            // The font step is read from preferences so each article opens at the size the reader
            // last chose.
            int progress = SharedPreferenceManagerReaderMod.getFontSize(getContext());
            getSeekbarWithIntervals(view).setProgress(progress);

            // setOnClickListener replaces the previous handler, so this second call leaves each
            // view with the same single listener.
            setListeners();

            // Uses whatever value the seekbar holds after setProgress, not the raw stored one, for
            // the first render.
            progress = getSeekbarWithIntervals(view).getProgress();


            // isFromUser is false, so setProg only sets the sizes and does not render; the
            // setDetails call right after does the single first render.
            setProg(progress, false);
            setDetails(articleObj);

            Log.e("omega seek", "progress: " + progress);

            // Attached only after the saved step was applied, so restoring it does not fire
            // onProgressChanged and render a second time.
            getSeekbarWithIntervals(view).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    Log.e(" seek AFDOV", "progress: " + progress);
                    Log.e(" seek AFDOV", "fromUser: " + fromUser);
                    // Any progress change re-renders through setProg with isFromUser true, whether
                    // or not the user caused it.
                    setProg(progress, true);

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onCreateView: Seekbar Exc:" + e);
        }

        return view;
    }
    /**
     * Cached by getSeekbarWithIntervals on first lookup; the resize button toggles its visibility.
     */
    private SeekbarIntervals SeekbarWithIntervals = null;

    private List<String> getIntervals() {
        return new ArrayList<String>() {{
            add("x1.0");
            add("x1.5");
            add("x2.0");
            add("x2.5");
        }};
    }

    /**
     * Maps a seekbar step to the intro and body CSS sizes and saves the step. Example: step 2
     * gives IntroSize "22px" and DescSize "18px". For step 0 a positive
     * ReaderConstants.ArticleDetailDescFontSize is used as its plain number, otherwise "13px". A
     * step outside 0–4 leaves both sizes as they were but is still saved.
     */
    private void setProg(int progress, boolean isFromUser) {
        try {
            if (progress == 0) {
                IntroSize = "16px";
                if (ReaderConstants.ArticleDetailDescFontSize >0)
                {
                    DescSize = String.valueOf(ReaderConstants.ArticleDetailDescFontSize);
                }else
                {
                    DescSize = "13px";
                }
            }else if (progress == 1) {
                IntroSize = "18px";
                DescSize = "16px";

            }
            else if (progress == 2) {
                IntroSize = "22px";
                DescSize = "18px";

            }
            else if (progress == 3) {
                IntroSize = "26px";
                DescSize = "21px";

            }
            else if (progress == 4) {
                IntroSize = "28px";
                DescSize = "24px";
            }

            // The step is saved on every call, including the initial one from onCreateView.
            SharedPreferenceManagerReaderMod.setFontSize(getContext(), progress);
            // Only user-driven changes re-render here; the first render is done by onCreateView
            // itself.
            if (isFromUser)
                setDetails(articleObj);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setProg: Exc" + e);
        }
    }

    /**
     * Builds a fresh speech engine (onPause shuts the old one down), hides content until access is
     * known, tells the pager listener, reloads the favourite flag, starts the access check,
     * renders and logs the screen view.
     */
    @Override
    public void onResume() {
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Any status other than -1 is treated as a working engine; otherwise a toast says
                // speech is unavailable and ttsWorks stays false.
                if (status != -1) {
                    textToSpeech.setLanguage(new Locale(CoreConstant.ttlLocaleString));
                    textToSpeech.setSpeechRate(0.8f);
                    textToSpeech.setPitch(0.8f);
                    // ttsWorks gates every speak and stop call in the click handlers and the
                    // speech task.
                    ttsWorks = true;
                } else {
                    showNoTTS();
                }
            }
        }, "com.google.android.tts");

        // Content stays hidden until functionality or setDetails decides it may be shown.
        hideAll();
        if (isVisible() && pagerListner != null)
            pagerListner.onPageChanged(ArticleFeedDetailFragmentWithViewPager.this);
        // Favourite state comes from the local favourites file, not from a field, so it reflects
        // changes made elsewhere.
        if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
            isFavorite = false;

        } else {
            isFavorite = true;
        }
        Log.d("mytag", "onResume: isFavorite:" + isFavorite);
        Log.d("mytag", "onResume: ArticleFeedDetailWithVP:");
        // The remaining-time request is asynchronous, so setDetails renders now with the current
        // counters and the callback renders again once the server answers.
        functionality();
        setDetails(articleObj);
        recordScreenView();
        super.onResume();
    }

    /**
     * When screen recording is enabled, logs the standard screen_view event and a custom article
     * event with the same bundle; the article fields are added only when articleObj is set.
     */
    private void recordScreenView() {
        if (ReaderConstants.enableRecordScreens) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Article Detail Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            if (articleObj != null) {
                bundle.putString("Article_Read", articleObj.articleTitle);
                bundle.putString("Article_Name", articleObj.articleTitle);
                bundle.putString("ArticleID", String.valueOf(articleObj.articleId));
            }
            mFirebaseAnalyics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            mFirebaseAnalyics.logEvent("Article_Detail_View", bundle);
            Log.d("mytag", "onResume: Screen Recorded ArticleDetailWithViewpager");

        }
    }

    /**
     * Looks the seekbar up on the first call only; later calls return the cached view and ignore
     * the view argument.
     */
    private SeekbarIntervals getSeekbarWithIntervals(View view) {
        if (SeekbarWithIntervals == null) {
            SeekbarWithIntervals = view.findViewById(R.id.seekbarWithIntervalss);
        }
        return SeekbarWithIntervals;
    }

    /**
     * Favourites are shown without asking the server; otherwise, when online, asks the
     * remaining-time API and lets onArticleRemainingTimeListener decide. A non-favourite offline
     * does nothing here and leaves the decision to setDetails.
     */
    private void functionality() {
        if (isFavorite) {
            showArticleContent();
        } else {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                String remainingTimeApi = CoreApiConstants.getArticleRemainingTimeURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
                Log.d("mytag", "functionality: articleRemainingTimeURL: " + remainingTimeApi);
                // Falls back to the raw title when encoding throws, for example when categoryTitle
                // is still null because no type 8 field has been seen.
                String encodedCategoryTitle = categoryTitle;
                try {
                    encodedCategoryTitle = URLEncoder.encode(categoryTitle, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    String uuid = CoreApiConstants.getDeviceId(getActivity().getApplicationContext());
                    // Passes this fragment as the listener, so the answer arrives in
                    // onArticleRemainingTimeListener.
                    Article.getTimeRemainingAPIUsingRetrofit(remainingTimeApi, CoreConstant.storeKey, "get", uuid, encodedCategoryTitle, this);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "functionality: getTimeRemainingAPIUsingRetrofit:" + e);
                }
            }
        }
    }


    /**
     * The null checks let this run even when view binding stopped partway through.
     */
    protected void hideAll() {
        Log.d("mytag", "hideAll: ");
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        if (detailWv != null) {
            detailWv.setVisibility(View.GONE);
        }
        if (purchaseLayout != null) {
            purchaseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the paywall state: the WebView height goes back to wrap content after
     * hideArticleContent set it to 20 px, and the content and remaining-count rows become visible
     * while the purchase panel is hidden.
     */
    private void showArticleContent() {

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) detailWv.getLayoutParams();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        contentLayout.setVisibility(View.VISIBLE);
        detailWv.setVisibility(View.VISIBLE);
        detailWv.setScrollContainer(true);
        purchaseLayout.setVisibility(View.GONE);
        remainingLL.setVisibility(View.VISIBLE);
    }

    /**
     * Paywall variant for magazine readers: hides the remaining counter and magazine block and
     * shows the purchase panel.
     */
    protected void hideContentForReader() {
        remainingLL.setVisibility(View.GONE);
        magazineContentLl.setVisibility(View.GONE);
        purchaseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the second entry of fontsListCore; initView calls it only when the list has at least
     * two entries.
     */
    private void textBold(TextView view) {
        view.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]));
    }

    /**
     * Uses the first entry of fontsListCore as the regular face.
     */
    private void textRegular(TextView view) {
        view.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]));
    }

    /**
     * A missing or unreadable asset is logged and the view keeps its current typeface.
     */
    private void setFont(TextView view, String fontPath) {
        try {
            view.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setFont: EXC: ");
        }
    }

    // Sets width attributes to "90%", empties height attributes and sets inline width styles to 90%.
    String heightResizer(String desc) {
        // Three passes: width= values become "90%", height= values become "", inline width: values
        // become 90%. Example: <img width="300" height="200" style="width:300px"> becomes <img
        // width="90%" height="" style="width:90%">. Matching is plain substring, so max-width: is
        // rewritten too.
        String widthsplit = desc;
        // For each piece after a split point the scan starts at index 1 and cuts at the next
        // double quote, so it expects the value in double quotes; with no later quote the whole
        // remainder of that piece is dropped.
        String[] line = widthsplit.split("width=");
        String styleResize = "";
        for (int i = 0; i < line.length; i++) {
             if (line.length == 1) {
                styleResize = styleResize + line[i];
            } else {
                if (i == 0) {
                    styleResize = styleResize + line[i] + "width=";
                } else {
                    char[] ch = line[i].toCharArray();
                    int position = ch.length;
                    for (int j = 0; j < ch.length; j++) {
                        if (j != 0) {
                            if (ch[j] == '"') {
                                position = j + 1;
                                break;
                            }
                        }
                    }
                     if (i == line.length - 1) {
                        styleResize = styleResize + "\"" + "90%" + "\"" + line[i].substring(position);
                    } else {
                        styleResize = styleResize + "\"" + "90%" + "\"" + line[i].substring(position) + "width=";
                    }
                }
            }

        }

        // Same quote-delimited scan for height=, replacing each value with an empty pair of
        // quotes.
        String heightsplit = styleResize;
        String[] lineh = heightsplit.split("height=");
        String styleResizeh = "";
        for (int i = 0; i < lineh.length; i++) {
             if (lineh.length == 1) {
                styleResizeh = styleResizeh + lineh[i];
            } else {
                if (i == 0) {
                    styleResizeh = styleResizeh + lineh[i] + "height=";
                } else {
                    char[] ch = lineh[i].toCharArray();
                    int position = ch.length;
                    for (int j = 0; j < ch.length; j++) {
                        if (j != 0) {
                            if (ch[j] == '"') {
                                position = j + 1;
                                break;
                            }
                        }
                    }

                     if (i == lineh.length - 1) {
                        styleResizeh = styleResizeh + "\"" + "" + "\"" + lineh[i].substring(position);
                    } else {
                        styleResizeh = styleResizeh + "\"" + "" + "\"" + lineh[i].substring(position) + "height=";

                    }
                }
            }
        }

        // Inline style pass: the value after width: is cut at the first x or % found from index 1,
        // so "300px" and "50%" both end where the unit ends before 90% is inserted.
        String styleSplit = styleResizeh;
        String[] st = styleSplit.split("width:");
        String stylew = "";

        for (int k = 0; k < st.length; k++) {
             if (st.length == 1) {
                stylew = stylew + st[k];

            } else {
                if (k == 0) {

                    stylew = stylew + st[k] + "width:";

                } else {
                    char[] c = st[k].toCharArray();
                    int position = c.length;
                    for (int l = 0; l < c.length; l++) {
                        if (l != 0) {
                            if (c[l] == 'x' || c[l] == '%') {
                                position = l + 1;
                                break;
                            }
                        }
                    }
                     if (k == st.length - 1) {
                        stylew = stylew + "90%" + st[k].substring(position);
                    } else {
                        stylew = stylew + "90%" + st[k].substring(position) + "width:";
                    }

                }
            }
        }
        return stylew;
    }

    /**
     * Looks up the cached user details stored under the logged-in URL for this device; returns
     * true only when such an entry exists and carries a subscription.
     */
    private boolean hasSubscription() {
        String mainURL = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
        Log.e("hasSubs url", "hasSubscription: " + mainURL);
        HashMap<String, UserDetailDto> userDetailDtoHashMap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (userDetailDtoHashMap != null) {
            UserDetailDto userDetailDto = userDetailDtoHashMap.get(mainURL);
            if (userDetailDto == null) {
                return false;
            }
            if (userDetailDto.subscription != null) {
                return true;
            } else {
                return false;

            }
        }
        return false;
    }

    private void showNoTTS() {
        CommonUtility.showToast(Core.getInstance().getCoreSetup().getAppContext(), getResources().getString(R.string.tts_not_available));
    }

    /**
     * Removes the listener added by the pager constructor so the pager stops calling into a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        if (pager != null && pageChangeListener != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }
        super.onDestroy();
    }

    /**
     * Stops and shuts down the speech engine; onResume builds a new one, so each pause and resume
     * pair replaces it.
     */
    @Override
    public void onPause() {
        if (this.textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onPause();
    }

    /**
     * Article parts filled by setDetails from the content list and reused by the speech task,
     * sharing and the HTML builder.
     */
    protected String subTitle = "";
    protected String description = "";
    protected String title = "";
    protected String intro = "";
    protected String copyright = "";
    /**
     * Display date passed to the constructor; shown only when the article has a non-empty type 4
     * field.
     */
    private String date;
    CustomFontTextView tv_premium_overlay_title_login;
    private CustomFontTextView extraTT;

    private CustomFontTextView feedMore;
    /**
     * First category text from a type 8 field; sent with the remaining-time and mark-read
     * requests.
     */
    private String categoryTitle;

    /**
     * Copy of the configuration flag taken when the fragment is constructed.
     */
    boolean articleDetailFontChange = CoreConstant.ArticleDetailFontChange;
    /**
     * Binds every view, applies configuration-driven visibility and fonts, and opens the loading
     * dialog that setDetails dismisses at the end of a render.
     */
    private void initView(View view) {
        Log.d("mytag", "initView: ");
        // The loader is dismissed at the end of setDetails; a touch outside also closes it.
        myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.setCanceledOnTouchOutside(true);
        feedMore = (CustomFontTextView) view.findViewById(R.id.feed_more);
        divider = view.findViewById(R.id.divider_highlight);
        if(CoreConstant.RemoveDivider){
            divider.setVisibility(View.GONE);
        }
        if(CoreConstant.DividerColorGerelated)
        {
            divider.setBackgroundColor(getResources().getColor(R.color.dividercolor_gerelated));
        }
        detailLayout = view.findViewById(R.id.detail_ll);
        articleDetailLl = view.findViewById(R.id.article_detail_ll);
        article_image = (ImageView) view.findViewById(R.id.article_image);
        article_image_container = (RelativeLayout) view.findViewById(R.id.article_image_container);

        remainingLL = view.findViewById(R.id.remainingarticles_ll);
        theScrollView = view.findViewById(R.id.theScrollView);
        purchaseLayout = view.findViewById(R.id.article_detail_purchase_ll);
        contentLayout = view.findViewById(R.id.article_detail_content_ll);
        latestMagTv = (TextView) view.findViewById(R.id.latest_tv);
        specialMagTv = (TextView) view.findViewById(R.id.special_tv);
        if (CoreConstant.lastEditionStoreName.isEmpty()) {
            latestMagTv.setVisibility(View.GONE);
        }
        if (CoreConstant.lastEditionStoreName2.isEmpty()) {
            specialMagTv.setVisibility(View.GONE);
        }
        mainTitle = (CustomFontTextView) view.findViewById(R.id.main_title);
        ll_related_article_title = (LinearLayout) view.findViewById(R.id.ll_related_article_title);
        tv_image_caption = view.findViewById(R.id.tv_image_caption);
        tv_image_credit = view.findViewById(R.id.tv_image_credit);

        noData = (CustomFontTextView) view.findViewById(R.id.no_data);
        mainTitle.setTextAppearance(getActivity(),
                R.style.articleItemHeaderTextStyle_feedapi);
        mainTitle.setText(getResources().getString(R.string.related));
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        relatedArticle =  view.findViewById(R.id.related_article_rv);
        titleTv = view.findViewById(R.id.title_tv);

        subTitleTv = (TextView) view.findViewById(R.id.subtitle_tv);
        dateTv = (TextView) view.findViewById(R.id.date_tv);
        categoryTv = view.findViewById(R.id.category_tv);
        picCount = view.findViewById(R.id.pic_count);
        camView = (ImageView) view.findViewById(R.id.cam_view);
        author_tv = view.findViewById(R.id.author_tv);
        titleticker_tv = view.findViewById(R.id.titleticker_tv);
        authorTv = view.findViewById(R.id.person_tv);
        // With one configured font everything uses it, the image caption included; with two or
        // more, the title and related header take the second (bold) font and the rest the first.
        // An empty list changes nothing.
        if (fontChangeCore) {
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    textRegular(titleTv);
                    textRegular(subTitleTv);
                    textRegular(dateTv);
                    textRegular(picCount);
                    textRegular(titleticker_tv);
                    textRegular(authorTv);
                    textRegular(author_tv);
                    textRegular(mainTitle);
                    textRegular(feedMore);
                    textRegular(tv_image_caption);

                } else {
                    textBold(titleTv);
                    textBold(mainTitle);
                    textRegular(subTitleTv);
                    textRegular(dateTv);
                    textRegular(picCount);
                    textRegular(titleticker_tv);
                    textRegular(authorTv);
                    textRegular(author_tv);
                    textRegular(feedMore);
                }
            }

            // Per-element overrides on top of the defaults; an empty path means that element keeps
            // the font chosen above.
            if (articleDetailFontChange) {
                try {
                    if (!ReaderConstants.ArticleDetailTitleFont.equals("")) {
                        setFont(titleTv, ReaderConstants.ArticleDetailTitleFont);
                    }
                    if (!ReaderConstants.ArticleDetailDateFont.equals("")) {
                        setFont(dateTv, ReaderConstants.ArticleDetailDateFont);
                    }
                    if (!ReaderConstants.ArticleDetailSubTitleFont.equals("")) {
                        setFont(subTitleTv, ReaderConstants.ArticleDetailSubTitleFont);
                    }
                    if (!ReaderConstants.ArticleDetailTitleKickerFont.equals("")) {
                        setFont(titleticker_tv, ReaderConstants.ArticleDetailTitleKickerFont);
                    }

                    if (!ReaderConstants.ArticleDetailImageCaptionFont.equals("")) {
                        setFont(tv_image_caption, ReaderConstants.ArticleDetailImageCaptionFont);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "initView:Font " + e);
                }
            }
        }
        extraTT = view.findViewById(R.id.extratt);

        shareBtn = (ImageView) view.findViewById(R.id.share_btn);

        resizeBtn = (ImageView) view.findViewById(R.id.resize_btn);

        favoriteBtn = (ImageView) view.findViewById(R.id.favourite_btn_pager);


        soundBtn = (ImageView) view.findViewById(R.id.sound_btn);
        soundBtn.setImageResource(R.drawable.ic_speak_off);

        adContainertop = (RelativeLayout) view.findViewById(R.id.adMobView);
        adContainerbot = (RelativeLayout) view.findViewById(R.id.adMobView2);
        buyBtn = view.findViewById(R.id.buy_btn);
        subscribeBtn = view.findViewById(R.id.subscribe_btn);

        // The body WebView is made non-focusable and reads data as UTF-8; the subtitle WebView
        // below gets the same settings.
        detailWv = view.findViewById(R.id.detail_wv);
        detailWv.getSettings().setDefaultTextEncodingName("utf-8");
        detailWv.setFocusable(false);
        tv_premium_overlay_title_login = view.findViewById(R.id.tv_premium_overlay_title_login);


        detailWvSubTilte = view.findViewById(R.id.detail_wv2);
        detailWvSubTilte.getSettings().setDefaultTextEncodingName("utf-8");
        detailWvSubTilte.setFocusable(false);

        closeIv = view.findViewById(R.id.article_detail_close_iv);
        remainingTimeValuesTv = view.findViewById(R.id.remainingTimeValues_tv);
        magazineContentLl = view.findViewById(R.id.magazine_content_ll);

        // Buy and login buttons follow configuration here; hideArticleContent applies the same
        // flags again when it shows the paywall.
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

        // isFavorite is set only in onResume, so this takes effect when the view is rebuilt after
        // a resume.
        if (isFavorite) {
            magazineContentLl.setVisibility(View.GONE);

        }


        if (CoreConstant.HideFavouriteButton) {
            if (favoriteBtn != null) {
                favoriteBtn.setVisibility(View.GONE);
            }
        }

        // The speaker button follows configuration here, but setDetails shows or hides it again
        // depending on access.
        if(!ReaderConstants.showTextToSpeechButtonArticles)
        {
            soundBtn.setVisibility(View.GONE);
        }else
        {
            soundBtn.setVisibility(View.VISIBLE);

        }



    }

    /**
     * Share link taken from a type 47 field; stays empty when the article has none.
     */
    private String shareURL = "";

    /**
     * Requests related articles for the category, or by page-config id when a type 44 field
     * supplied ContentRelatedID; the result arrives in onFeedApiLoaded.
     */
    private void getRelatedArticle(String category) {
        String feedUrl;
       int  UseArticleType = CoreConstant.UseArticleType.getValue();
        CoreSetup coreSetup = Core.getInstance().getCoreSetup();
        feedUrl = CoreApiConstants.feedApiCall(coreSetup.getVariableStoreMainKey(),6,0,UseArticleType,category,getActivity());

        if (!ContentRelatedID.isEmpty()) {
            feedUrl = CoreApiConstants.feedApiItemWithPageConfigId(coreSetup.getVariableStoreMainKey(),6,0,UseArticleType,ContentRelatedID,getActivity());

        }
        Log.e("url", "getRelatedArticle== " + feedUrl );
        DynamicPage.getfeedapidata(feedUrl, category, 0, false, 0, this);
    }

    /**
     * Routes every button to onClick(View); the feed-more link gets its own listener in
     * setDetails.
     */
    private void setListeners() {
        article_image.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        resizeBtn.setOnClickListener(this);
        latestMagTv.setOnClickListener(this);
        specialMagTv.setOnClickListener(this);
        soundBtn.setOnClickListener(this);
        favoriteBtn.setOnClickListener(this);
        subscribeBtn.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        categoryTv.setOnClickListener(this);
        tv_premium_overlay_title_login.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id; the image branch also requires a non-empty image list.
     */
    @Override
    public void onClick(View v) {
        if (R.id.buy_btn == v.getId()) {
            Log.d("mytag", "onClick1: buy_btn:");
            // With an empty configured URL the buy button does nothing.
            if (!CoreConstant.ArticleDetailIsUrlis.equals("")) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("loadWebUrl", "webview");
                intent.putExtra("url", CoreConstant.ArticleDetailIsUrlis);
                intent.putExtra("color", getResources().getColor(CoreConstant.defaulteWebBgColor));
                intent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
                startActivity(intent);

            }

        } else if (R.id.subscribe_btn == v.getId()) {
            // Logged-in readers are sent to the account screen, others to login, through the core
            // layout listener.
            boolean isloggedIn = SharedPreferenceManager.loggedIn(context);
            Log.e("subscribe_btn", "onClick: " + isloggedIn);
            Log.d("mytag", "onClick1: subscribe_btn:");
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlesubscribeButton", title);
            CoreSetup coreSetup = Core.getInstance().getCoreSetup();
            if (isloggedIn)
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "myAccount");
            else
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "login");
        } else if (R.id.tv_premium_overlay_title_login == v.getId()) {
            boolean isloggedIn = SharedPreferenceManager.loggedIn(context);
            Log.e("tv_premium_overlay_title_login", "onClick: " + isloggedIn);
            Log.d("mytag", "onClick1: tv_premium_overlay_title_login:");
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "tv_premium_overlay_title_login", title);
            CoreSetup coreSetup = Core.getInstance().getCoreSetup();
            if (isloggedIn)
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "myAccount");
            else
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "login");
        } else if (R.id.share_btn == v.getId()) {
            Log.e("AFDFWV", "Sound ON pressed");
            // A running speech is stopped first so it does not keep playing while the share sheet
            // is open.
            if (ttsWorks) {
                if (textToSpeech.isSpeaking())
                {
                    soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }
            }
            // imgUrlList.get(0) relies on setDetails having left at least one entry, the
            // "no_image" placeholder when the article has no images.
            InternetUtility.share(context, title, Html.fromHtml(description).toString(), imgUrlList.get(0), articleObj.articleTitle, true, shareURL);
        } else if (R.id.resize_btn == v.getId()) {
            Log.d("mytag", "onClick: resize_btn ArticleVP1");
            try
            {
                // Toggles the font seekbar; the exception handler covers the cached seekbar not
                // being set.
                if (SeekbarWithIntervals.getVisibility() ==View.VISIBLE)
                {
                    SeekbarWithIntervals.setVisibility(View.GONE);
                }
                else
                {
                    SeekbarWithIntervals.setVisibility(View.VISIBLE);
                }
            }catch (Exception e)
            {
                e.printStackTrace();
                Log.d("mytag", "onClick: SeekbarWithIntervals EXC: " + e);
            }
        } else if (R.id.sound_btn == v.getId() ) {
            Log.e("AFDFWV", "Sound ON pressed");

                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlespeakButton", title);
                // Starts speech by computing the text on a background thread, or stops it if
                // already speaking; the icon shows the new state.
                if (ttsWorks) {
                if (!textToSpeech.isSpeaking()) {
                    soundBtn.setImageResource(R.drawable.ic_speak_on);
                    new ComputeSpeechTextAsynchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }
            } else {
                showNoTTS();
            }
        } else if (R.id.favourite_btn_pager == v.getId()) {
            Log.d("mytag", "onClick: favourite_btn_pager ");
            // The add/remove choice is made from the favourites file; the isFavorite field is
            // refreshed only in onResume.
            if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "addfavouritearticleButton", title);
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                FileUtility.addArticleToFav(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
            } else {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "removefavouritearticleButton", title);
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                FileUtility.removeFavArticles(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
            }
        } else if (R.id.article_detail_close_iv == v.getId()) {

            // Kiwi removes the fragment; otherwise the dialog is dismissed, or when there is none
            // the other pager fragment's close button is clicked.
            if (isKiwi) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(ArticleFeedDetailFragmentWithViewPager.this).commit();
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                } else {
                    ArticleFeedDetailFragmentOnlyViewPager.closeIv.performClick();
                }
            }
        } else if (R.id.category_tv == v.getId()) {
            // Opened from an activity: closing returns to it. Otherwise the dialog closes and a
            // category view for the shown category text opens.
            if (isfromactivity) {
                try {
                    getDialog().dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
                try {
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    new ArticleContainerDetailFragment(true, categoryTv.getText().toString()).show(manager.beginTransaction(), "article_contaner_detail");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (R.id.article_image == v.getId() && imgUrlList != null && imgUrlList.size() > 0) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleimageButton", title);
            startActivity(new Intent(context, PreviewActivity.class).putStringArrayListExtra(ARTICLE_IMAGE_URLS, imgUrlList));
        }
    }


    /**
     * Variant used by the pager-only fragment: same ids, but icons are updated on that fragment's
     * buttons. Here buy opens the subscriber screen, and subscribe opens the subscriber screen for
     * guests and login for logged-in readers.
     */
    public void onClick(View v, ArticleFeedDetailFragmentOnlyViewPager onlyArticlePagerView) {
        if (R.id.buy_btn == v.getId()) {
            Log.d("mytag", "onClick2: buy_btn:");
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleBuyButton", title);
            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
        } else if (R.id.subscribe_btn == v.getId()) {
            boolean isloggedIn = SharedPreferenceManager.loggedIn(context);
            Log.e("subscribe_btn", "onClick: " + isloggedIn);
            Log.d("mytag", "onClick2: subscribe_btn:");
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlesubscribeButton", title);
            CoreSetup coreSetup = Core.getInstance().getCoreSetup();
            if (!isloggedIn)
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
            else
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "login");
        } else if (R.id.share_btn == v.getId()) {
            Log.d("mytag", "onClick: shareURL:" + shareURL);
            InternetUtility.share(context, title, Html.fromHtml(description).toString(), imgUrlList.get(0), articleObj.articleTitle, true, shareURL);
        } else if (R.id.resize_btn == v.getId()) {
            Log.d("mytag", "onClick: resize_btn ArticleVP2");

            // Toggles between the zoom and normal default font sizes; the next setDetails resets
            // the WebView to the normal size.
            isSizeChanged = !isSizeChanged;
            if (isSizeChanged) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleresizeButton", title);

                detailWv.getSettings().setDefaultFontSize((int) getResources().getDimension(R.dimen.article_web_zoom));

            } else {
                detailWv.getSettings().setDefaultFontSize((int) getResources().getDimension(R.dimen.article_web_normal));

            }
        } else if (R.id.sound_btn == v.getId()) {
            Log.e("AFDFWV", "viewpager Sound ON pressed");
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlespeakButton", title);
            if (ttsWorks) {
                if (!textToSpeech.isSpeaking()) {
                    onlyArticlePagerView.soundBtn.setImageResource(R.drawable.ic_speak_on);
                    new ComputeSpeechTextAsynchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    onlyArticlePagerView.soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }
            } else {
                showNoTTS();
            }
        } else if (R.id.favourite_btn_only == v.getId()) {
            Log.d("mytag", "WithViewPager onClick: favourite_btn_only  ");
            if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "addfavouritearticleButton", title);
                onlyArticlePagerView.favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                FileUtility.addArticleToFav(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
            } else {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "removefavouritearticleButton", title);
                onlyArticlePagerView.favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                FileUtility.removeFavArticles(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
            }
        } else if (R.id.article_detail_close_iv == v.getId()) {
            if (isKiwi) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(ArticleFeedDetailFragmentWithViewPager.this).commit();
            } else {
                // Without Kiwi this assumes the fragment is shown as a dialog.
                getDialog().dismiss();
            }
        } else if (R.id.article_image == v.getId() && imgUrlList != null && imgUrlList.size() > 0) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleimageButton", title);
            startActivity(new Intent(context, PreviewActivity.class).putStringArrayListExtra(ARTICLE_IMAGE_URLS, imgUrlList));
        } else if (R.id.category_tv == v.getId()) {
            if (isfromactivity) {
                try {
                    getDialog().dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
                try {
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    new ArticleContainerDetailFragment(true, categoryTv.getText().toString()).show(manager.beginTransaction(), "article_contaner_detail");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    protected String ttsContent;
    protected boolean isSizeChanged = false;
    /**
     * Image URLs in content order from type 3 fields; rebuilt by each setDetails, which adds
     * "no_image" when none were found.
     */
    protected ArrayList<String> imgUrlList = new ArrayList<>();
    private boolean ttsWorks = false;

    /**
     * Chunks of speech text built by the background task and queued by onPostExecute.
     */
    protected List<String> ttsList = new ArrayList<>();


    /**
     * Builds the spoken text off the main thread, then queues it on the speech engine back on the
     * main thread.
     */
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {


        @Override
        protected List<String> doInBackground(Void... params) {
            // Title, subtitle and body are joined and stripped of HTML. Example: 9000 characters
            // split into 3999, 3999 and 1002, keeping each chunk under 4000 characters.
            ttsContent = Html.fromHtml(title + subTitle + description).toString().trim();
            ttsList.clear();
            if (ttsContent.length() > 3999) {
                List<String> myList = Splitter.fixedLength(3999).splitToList(ttsContent);
                ttsList.addAll(myList);
            } else {
                ttsList.add(ttsContent);
            }
            return ttsList;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // The first chunk uses QUEUE_FLUSH so it replaces anything already speaking; later
            // chunks use QUEUE_ADD and play in order.
            if (ttsWorks && textToSpeech != null && result != null) {
                if (result.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        if (i == 0) {
                            textToSpeech.speak(result.get(i), TextToSpeech.QUEUE_FLUSH, null, null);
                        } else {
                            textToSpeech.speak(result.get(i), TextToSpeech.QUEUE_ADD, null, null);
                        }
                    }
                } else {
                    soundBtn.setImageResource(R.drawable.ic_speak_on);
                    textToSpeech.stop();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * A null response keeps the previously cached one. The response is saved and attached to the
     * article, the counter text is updated, and access is decided. Example: availableMonth 2 and
     * availablePermanent 1 give a count of 3, so even a paid, unread article is shown and marked
     * read; 0 and 0 with is_free false and no history entry leads to hideArticleContent.
     */
    @Override
    public void onArticleRemainingTimeListener(ArticleRemainingTimeDto articleRemainingTimeDto) {
        try {
            if (articleRemainingTimeDto != null) {
                Log.d("mytag", "onArticleRemainingTimeListener: read:: " + articleRemainingTimeDto.read);
                this.articleRemainingTimeDto = articleRemainingTimeDto;
                FileUtility.writeUpdateArticleRemainingTime(Core.getInstance().getCoreSetup().getAppContext(), articleRemainingTimeDto);
                articleObj.remainingTimeDto = this.articleRemainingTimeDto;
            }
            if (this.articleRemainingTimeDto == null)
                return;
            Log.d("mytag", "onArticleRemainingTimeListener availableMonth: " + articleRemainingTimeDto.availableMonth);
            Log.d("mytag", "onArticleRemainingTimeListener availablePermanent: " + articleRemainingTimeDto.availablePermanent);

            remaining_article_count = this.articleRemainingTimeDto.availableMonth + this.articleRemainingTimeDto.availablePermanent;
            Log.d("mytag", "onArticleRemainingTimeListener remaining_article_count: " + remaining_article_count);

            ArticleDTO aobj = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId);
            try {
                if (CoreConstant.hideUnlimited) {
                    remainingTimeValuesTv.setVisibility(View.GONE);
                } else {
                    remainingTimeValuesTv.setVisibility(View.VISIBLE);
                }
                // A monthly total of 1000 or more is shown as the unlimited text and the remaining
                // row is hidden.
                if (this.articleRemainingTimeDto.totalMonth >= 1000) {

                    remainingTimeValuesTv.setText(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.unlimited));
                    remainingLL.setVisibility(View.GONE);
                } else if (this.articleRemainingTimeDto.availableMonth > 0) {

                    // Different text resources for a positive and for a zero monthly balance; both
                    // append a space and the monthly total, e.g. the formatted 2 followed by "
                    // 10".
                    remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues2), this.articleRemainingTimeDto.availableMonth) +

                            " " + this.articleRemainingTimeDto.totalMonth);
                } else {

                    remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues), this.articleRemainingTimeDto.availableMonth) +

                            " " + this.articleRemainingTimeDto.totalMonth);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Read state comes from the local history file, which onArticleRead fills after a
            // successful mark-read call.
            if (aobj == null) {
                Log.d("mytag", "onArticleRemainingTimeListener: History Article Null.. Article not read previously ");
                is_read = false;
            } else {
                Log.d("mytag", "onArticleRemainingTimeListener: History Available.. Article previously read ");
                is_read = true;
            }
            // is_free is whatever the last setDetails pass found in the type 23 field, true when
            // there was none.
            accessAllowed = remaining_article_count > 0 || is_free || is_read;
            Log.d("mytag", "onArticleRemainingTimeListener: accessAllowed " + accessAllowed);
            if (accessAllowed) {
                showArticleContent();
                setDetails(articleObj);
                makeArticleAsRead(articleObj.articleId, categoryTitle);
            } else {
                Log.d("mytag", "hideArticleContent from onArticleRemainingTimeListener: ");
                hideArticleContent();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onArticleRemainingTimeListener: EXC: " + e);
        }
    }

    /**
     * Builds the mark-read URL for the article and device and appends the URL-encoded category as
     * the cat parameter; a null category is concatenated as the text null.
     */
    private void makeArticleAsRead(int articleId, String catTitle) {
        Log.d("mytag", "makeArticleAsRead: ");
        CommonUtility.showLog("Article MarkHistory = " + CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "\n StartTime =" + System.currentTimeMillis());
        Log.d("mytag", "makeArticleAsRead: " + CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())));
        if (catTitle != null) {
            try {
                catTitle = URLEncoder.encode(catTitle, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The server answer arrives in onArticleRead.
        Article.markArticleAsRead(CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "&cat=" + catTitle, this);
    }

    /**
     * Guests get the paywall: content hidden, the WebView squeezed to 20 px so only a sliver of
     * the body shows, and the purchase panel shown. Logged-in readers are checked asynchronously
     * and hidden only when they have no subscription.
     */
    private void hideArticleContent() {

        Log.d("mytag", "hideArticleContent: WithVP ");
        if (!SharedPreferenceManager.loggedIn(context)) {
            contentLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) detailWv.getLayoutParams();
            params.height = 20;
            detailWv.setLayoutParams(params);
            detailWv.setVisibility(View.VISIBLE);
            purchaseLayout.setVisibility(View.VISIBLE);
            remainingLL.setVisibility(View.GONE);
            if (CoreConstant.article_detail_hide_buy_button) {
                buyBtn.setVisibility(View.GONE);
            }
            if (CoreConstant.article_detail_hide_login_button) {
                subscribeBtn.setVisibility(View.GONE);
            } else {
                subscribeBtn.setVisibility(View.VISIBLE);
            }
            Log.e("Main ViewPager", "hideArticleContent: " + purchaseLayout.getVisibility() );


        } else if (SharedPreferenceManager.loggedIn(context)) {
            checkSubscriptionsAndHideContent();
        }

    }

    /**
     * A non-null answer shows and re-renders the article and adds it to history, so later opens
     * count it as read.
     */
    @Override
    public void onArticleRead(ArticleReadDto articleReadDto) {
        Log.d("mytag", "onArticleRead: ");
        CommonUtility.showLog("Article MarkHistory EndTime =" + System.currentTimeMillis());
        if (articleReadDto != null) {
            showArticleContent();
            setDetails(articleObj);
            FileUtility.addArticleToHistory(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
        }
    }


    /**
     * Last non-null remaining-time response; the callback falls back to it when a new response is
     * null.
     */
    private ArticleRemainingTimeDto articleRemainingTimeDto = null;
    private RelativeLayout adContainertop;
    private RelativeLayout adContainerbot;
    private CustomFontTextView noData;

    /**
     * Page-config id from a type 44 field; when empty, related articles come from the category
     * feed and the current article is filtered out.
     */
    private String ContentRelatedID = "";
    private String contentName ="";

    private FirebaseAnalytics mFirebaseAnalyics;
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;
    private List<AdDTO> _ads = new ArrayList<>();

    String introStyle = "";
    /**
     * Default CSS sizes used until setProg runs; setProg replaces them with px values.
     */
    private String IntroSize = "20";
    private String DescSize = "15";

    /**
     * Re-run after every state change, so it clears and rebuilds its lists each time. It reads the
     * typed content fields into the views and fields, builds the HTML for both WebViews, applies
     * the access decision, loads ads, sets caption views and starts related-article loading; any
     * exception ends the render and is only logged.
     */
    private void setDetails(ArticleDTO articleObj) {
        try {

            tmpCount++;
            this.articleObj = articleObj;
            Gson gson = new Gson();
            Log.d("mytag", "setDetails: Article: Obj:" + gson.toJson(this.articleObj));
            Log.d("mytag", "setDetails: Favorite Visibility:" + favoriteBtn.getVisibility());
            try {
                titleticker_tv.setTextColor(getResources().getColor(R.color.artcle_title_new));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (favoriteBtn != null) {
                try {
                    if (isFavorite == false) {
                        favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                        Log.d("mytag", "setDetails:  favorite NO");
                    } else {
                        favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                        Log.d("mytag", "setDetails:  favorite Yes");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "setDetails: EXC: " + e);
                }
            }
            // These clients are replaced further down by NewsWebViewClient, which is the one in
            // effect after this method returns.
            if (detailWv != null) {
                detailWv.invalidate();
                detailWv.setWebChromeClient(new WebChromeClient());
                detailWv.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        Log.d("mytag", "shouldOverrideUrlLoading: " + url);
                        return true;
                    }
                });

                detailWvSubTilte.invalidate();
                detailWvSubTilte.setWebChromeClient(new WebChromeClient());
                detailWvSubTilte.setWebViewClient(new WebViewClient());
            } else {
                Log.d("mytag", "setDetails: Webview NULL ");
            }

            // Clearing first prevents duplicate URLs on repeated calls and removes the "no_image"
            // placeholder left by the previous pass.
            imgUrlList.clear();
            boolean myBoolean = CoreConstant.Article_ShowCover;
            showArticleContent();
            List<ArticleContentDTO> arr = articleObj.contentList;

            Log.e("AFDWVP", "contentList: "+ new Gson().toJson(arr));
            boolean isCategory = true;
            // Most types overwrite their field, so a later entry of the same type wins; type 8
            // keeps only the first category, type 3 appends each non-empty URL. Types that call a
            // method on content (3, 4, 5, 12, 23, 31, 33, 43) throw on a null value, and the outer
            // catch then ends the whole render.
            for (int i = 0; i < arr.size(); i++) {
                long contentId = arr.get(i).id;
                int fieldId = arr.get(i).isType;
                String content = arr.get(i).content;
                Log.e("AFDWVP", "content: "+ i +" " + content+ "fieldId: "+ fieldId);
                switch (fieldId) {
                    case 1:
                        title = content;
                        if (content != null)
                            titleTv.setText(content);

                        break;
                    case 2:
                        description = content;
                        break;
                    case 3:
                        if (!content.equals("")) {
                            imgUrlList.add(content);
                        }
                        break;
                    case 4:
                        if (!content.equals("")) {
                            dateTv.setText(date);
                        }
                        break;
                    case 5:
                        // Both type 5 (when subtitles are not hidden) and type 12 set subTitle
                        // when non-empty; whichever comes later in the list wins, but only type 5
                        // updates the subtitle view.
                        if (!CoreConstant.ArticleDetailHideSubtitle && !content.isEmpty()) {
                            subTitle = content;
                            subTitleTv.setText(content);
                            subTitleTv.setVisibility(View.VISIBLE);
                            Log.e("AFDWVP", "Subtitle: "+ subTitle);
                        }
                        break;
                    case 6:
                        intro = content;
                        break;
                    case 7:
                        if (content != null) {
                            if (authorTv != null) {
                                authorTv.setText(Html.fromHtml(content));
                                if(!content.isEmpty()){
                                    authorTv.setVisibility(View.VISIBLE);
                                    if(CoreConstant.ArticleDetailHideAuthor)
                                    {
                                        authorTv.setVisibility(View.GONE);
                                    }
                                }


                            }

                        }
                        break;
                    case 8:
                        if (isCategory) {
                            categoryTitle = content;
                            categoryTv.setText(content);
                            isCategory = false;
                        }
                        break;
                    case 10:
                        copyright = content;
                        Log.d("content", content);
                        break;
                    case 47:
                        shareURL = content;
                        Log.d("mytag", "setDetails:shareURL 47:" + shareURL);
                        break;
                    case 23:
                        Log.e("setDetails", "case 23 Block content " +content + " for id " + contentId);
                        // Only the exact text "1" marks the article free; any other value makes it
                        // paid. Without a type 23 field is_free keeps its earlier value.
                        is_free = content.equals("1");
                        break;
                    case 29:
                        videoUrl = content;
                        break;
                    case 49:
                        Log.d("mytag", "setDetails: Caption content:" + content);
                        try {
                            // Content is parsed as caption JSON only when it contains the word
                            // caption; a parse failure is logged and the old caption and credit
                            // stay.
                            if (content.contains("caption")) {
                                ContentWithCaption contentWithCaption = gson.fromJson(content, ContentWithCaption.class);
                                caption = contentWithCaption.getCaption();
                                credit = contentWithCaption.getCredit();
                                Log.d("setDetails", "setDetails: caption:" + caption);
                                Log.d("setDetails", "setDetails: credit:" + credit);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("setDetails", "setDetails: EXC:" + e);
                        }
                        Log.e("setDetails", "case 49 " + content);
                        break;
                      case 31:
                        if (content.equals("1")) {
                            isVideo = true;
                        }
                        else
                        {
                            isVideo = false;
                        }

                        break;
                    case 43:
                        layoutModifier = content.trim();
                        if (content.trim().equals("1")) {
                            article_image_container.setVisibility(View.GONE);
                        }
                        break;
                    case 44:
                        ContentRelatedID = content;
                        Log.e("AFDF", "isType: 44 : " + ContentRelatedID);
                        break;
                    case 45:
                        contentName = content;
                        break;
                    case 32:
                        titleticker_tv.setText(content);
                        titleticker_tv.setVisibility(View.VISIBLE);
                        break;
                    case 12:
                        if(!content.isEmpty()){
                            subTitle = content;
                        }

                        break;
                    case 33:
                        is_premium =(content.equals("1"));
                        break;
                    default:
                        break;

                }
            }

            if (CoreConstant.defaultArticleImageHide) {
                article_image_container.setVisibility(View.GONE);

            }
            // Layout "2" hides the image area only when no images were collected.
            if (layoutModifier.trim().equals("2")) {
                if (imgUrlList == null) {
                    article_image_container.setVisibility(View.GONE);
                } else {
                    if (imgUrlList.size() <= 0) {
                        article_image_container.setVisibility(View.GONE);
                    }
                }
            }

            try {
                feedMore.setText(getResources().getString(R.string.meer_over).concat(categoryTv.getText().toString()).concat(" >"));

            }catch (Exception e)
            {

            }
            // Finds the category text's index in CoreConstant.categories for the feed-more tag.
            // Example: categories A, B, C with text C gives 2; an unknown category gives 0.
            int count = 0;
            String[] categry= CoreConstant.categories;
            for(int i=0; i< categry.length; i++){
                if(categry[i].equals(categoryTv.getText().toString())){
                    count=i;
                    break;
                }else{
                    count=0;
                }
            }
            feedMore.setTag(count);
            feedMore.setVisibility(View.VISIBLE);
            // Kiwi layouts add a category fragment into fragmentId; other layouts open it as a
            // dialog using the tag index as text. Both set the feed-more preference flag first.
            feedMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferenceManager.setFeedmore(getContext(),true);
                    CoreSetup coreSetup = new CoreSetup();
                    if(coreSetup.getStotryboardType().equals("Kiwi"))
                    {
                         Log.e("setup", "here== "   );
                        Log.e("kiwi position", "here== "   + view.getTag().toString());
                        try {
                            ArticleContainerDetailFragment articleDetailFragment = new ArticleContainerDetailFragment(true, categoryTv.getText().toString());
                            articleDetailFragment.isKiwi = true;
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.add(fragmentId, articleDetailFragment, "article_contaner_detail");
                            transaction.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        try {
                            FragmentManager manager = getActivity().getSupportFragmentManager();
                            new ArticleContainerDetailFragment(view.getTag().toString()).show(manager.beginTransaction(), "article_contaner_detail");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Only the first image is shown in the header; the full list goes to the preview
            // screen.
            if (!imgUrlList.isEmpty()) {
                try {
                    Glide.with(context).load(imgUrlList.get(0)).placeholder(R.drawable.no_image_default).into(article_image);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "setDetails: Glide EXC:" + e);
                }
            }

            // Resets both WebViews to the normal size on each render, undoing the resize button's
            // zoom.
            detailWv.getSettings().setDefaultFontSize((int) Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(R.dimen.article_web_normal));
            detailWvSubTilte.getSettings().setDefaultFontSize((int) Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(R.dimen.article_web_normal));

            Log.e("AFDWVP", "intro== "+intro );
            Log.e("AFDFWV", "IntroSize: "+IntroSize );

            // An intro font from configuration is embedded as an @font-face rule pointing at the
            // app's assets; otherwise no font rule is added.
            if (intro != null && !intro.isEmpty()) {
                if(articleDetailFontChange) {
                    if (!ReaderConstants.ArticleDetailIntroFont.equals("")) {
                        introStyle = "@font-face {font-family: MyFont; src: url('file:///android_asset/" + ReaderConstants.ArticleDetailIntroFont + "');} body {font-family: MyFont;}";
                        Log.d("mytag", "setDetails: introStyle: " + introStyle);
                    } else {
                        introStyle = "";
                    }
                }else {
                    introStyle = "";
                }
                CommonUtility.isTablet(context);
            }

            detailWv.getSettings().setJavaScriptEnabled(true);
            detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            detailWv.getSettings().setLoadWithOverviewMode(true);
            detailWv.getSettings().setUserAgentString("Android");
            detailWv.setWebChromeClient(new WebChromeClient());
            detailWv.setWebViewClient(new WebViewClient());
            // The last client set wins, so link taps in the body open WebActivity instead of
            // navigating inside the WebView.
            detailWv.setWebViewClient(new NewsWebViewClient());
            detailWv.getSettings().setDomStorageEnabled(true);
            detailWvSubTilte.getSettings().setJavaScriptEnabled(true);
            detailWvSubTilte.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            detailWvSubTilte.getSettings().setLoadWithOverviewMode(true);
            detailWvSubTilte.getSettings().setUserAgentString("Android");
            detailWvSubTilte.setWebChromeClient(new WebChromeClient());
            detailWvSubTilte.setWebViewClient(new WebViewClient());
            detailWvSubTilte.setWebViewClient(new NewsWebViewClient());
            detailWvSubTilte.getSettings().setDomStorageEnabled(true);
            String fontFamily =introStyle;
            if (!CoreConstant.ArticleDetailFontChange) {
                fontFamily = introStyle;
            }

            // Header shared by both WebViews: links the app stylesheet for the store key and
            // inlines the intro font rule plus image and iframe sizing.
            String headerHtml = "<html><head>  <link rel=\"stylesheet\" type=\"text/css\" href=\"https://content.publisher.example/AppAssets/"+ Core.getInstance().getCoreSetup().getVariableStoreMainKey()+"/app/app.css\"><style> "+fontFamily+" p,table{font-family:%@;}  table{font-size:0.8em;} img{width:100% !important;height:auto !important; max-width: %ipx !important ;} iframe{width:100% !important;height:auto !important; max-width: %ipx ;} html{}</style></head><body>";
            Log.d("mytag", "setDetails: Style:" + headerHtml);

            Log.e("ispremium","== "+ is_premium);
            Log.e("author","== "+ authorTv.getText() );
            // description is overwritten with the result, so repeated renders apply heightResizer
            // again; the rewrite is stable, since width="90%" and height="" map to themselves.
            description = heightResizer(description);
            // A configured intro size overrides the seekbar's IntroSize; without one the subtitle
            // WebView gets the normal default size.
            if (ReaderConstants.ArticleDetailIntroFontSize > 0) {
                IntroSize = String.valueOf(ReaderConstants.ArticleDetailIntroFontSize);
            }else{
                detailWvSubTilte.getSettings().setDefaultFontSize((int) Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(R.dimen.article_web_normal));
            }

            // Copies the author text into the second author view and aligns it with the configured
            // gravity.
            if (CoreConstant.ArticleDetailShowAuthorWebView) {
                String authDesc = authorTv.getText().toString();
                author_tv.setText(authDesc);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = CoreConstant.ArticleAuthorGravity;
                author_tv.setLayoutParams(params);
                Log.e("setDetails", "authWV: " + authDesc );
            }
            Log.d("mytag", "setDetails: isPremium:" + is_premium);
            Log.d("mytag", "setDetails: isFree:" + is_free);
            Log.d("mytag", "setDetails: remaining_article_count:" + remaining_article_count);
            Log.d("mytag", "setDetails: is_read:" + is_read);
            Log.d("mytag", "setDetails: tmpCount:" + tmpCount);
            // Same rule as the remaining-time callback, applied with whatever counters are known
            // at this moment.
            accessAllowed = (remaining_article_count > 0 || is_free || is_read);
            Log.d("mytag", "setDetails: accessAllowed: " + accessAllowed);
            if (accessAllowed) {
                remainingTimeValuesTv.setVisibility(View.GONE);
                description = description.replace("width=\"560\"", "100%");
                description = description.replace("height=\"315\"", "100%");
                String desc = headerHtml + "<div style='line-height: 1.7em  ;font-size: " + DescSize + "; font-family: MyFontSans;'>" + description.trim() + "</div><h6>" + copyright + "</h6></body></html>";
                Log.e("ArticleViewPager", "Intro "+  headerHtml );
                Log.e("ArticleViewPager", "desc "+  desc );
               Log.e("mytag", "Description "+  description );
                try {
                    Log.d("mytag", "setDetails: Desc:" + desc);
                    detailWv.setVisibility(View.VISIBLE);
                    // The subtitle WebView receives only the header, so it renders styles and an
                    // empty body.
                    detailWvSubTilte.loadDataWithBaseURL(null, headerHtml + "", "text/html", "UTF-8", null);
                    detailWv.loadDataWithBaseURL(null, desc, "text/html", "UTF-8", null);
                    showArticleContent();
                    soundBtn.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "setDetails: Webview EXC: " + e);
                }
            } else {
                if (CoreConstant.hideUnlimited) {
                    remainingTimeValuesTv.setVisibility(View.GONE);
                } else {
                    remainingTimeValuesTv.setVisibility(View.VISIBLE);
                }
                description = description.replace("width=\"560\"", "100%");
                description = description.replace("height=\"315\"", "");
                String desc = headerHtml + "<div style='line-height: 1.7em  ;font-size: " + DescSize + "; font-family: MyFontSans;'>" + description.trim() + "</div><h6>" + copyright + "</h6></body></html>";
                Log.d("mytag", "setDetails: desc_start: ");
                detailWvSubTilte.loadDataWithBaseURL(null, headerHtml + "</body></html>", "text/html", "UTF-8", null);
                detailWv.setVisibility(View.VISIBLE);
                detailWv.loadDataWithBaseURL(null, desc, "text/html", "UTF-8", null);
                Log.d("mytag", "hideArticleContent from setDetails: ");
                hideArticleContent();
                soundBtn.setVisibility(View.GONE);
            }


            // With one ad the same ad fills whichever of positions 0 and 1 it matches, and the top
            // slot is filled only once per fragment through isTopAdLoaded. With two or more, the
            // first goes top and the second bottom, replaced on every render.
            AdManager.loadAdsLateExtended("screen", "7", new AdManager.OnAdLoadedListener() {
                @Override
                public void onAdLoaded(List<AdDTO> ads) {
                    if (ads != null) {
                        Log.d("mytag", "onAdLoaded: ADSIZE::" + ads.size());
                        if (ads.size() >= 1) {
                            if (ads.size() == 1) {
                                Log.d("mytag", "onAdLoaded: " + ads.get(0).Content);
                                Log.d("mytag", "onAdLoaded: " + ads.get(0).AdSize);
                                AdPosition adPosTop = AdManager.isAdOnPosition(ads, 0); //for Top Ad
                                AdPosition adPosBot = AdManager.isAdOnPosition(ads, 1); //for Bottom Ad

                                if (adPosTop.hasAd) {

                                    if (!isTopAdLoaded) {
                                        adContainertop.removeAllViews();
                                        adContainertop.setVisibility(View.VISIBLE);
                                        adContainertop.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainertop, ads.get(0), getActivity(), true, false));
                                        isTopAdLoaded = true;
                                    }
                                    Log.d("mytag", "onAdLoaded: adContainertop getChildCount:" + adContainertop.getChildCount());
                                }

                                if (adPosBot.hasAd) {
                                    adContainerbot.removeAllViews();
                                    adContainerbot.setVisibility(View.VISIBLE);
                                    Log.d("mytag", "onAdLoaded: adContainerbot getChildCount:" + adContainerbot.getChildCount());
                                    adContainerbot.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainerbot, ads.get(0), getActivity(), true, false));
                                }
                            } else {
                                Log.d("mytag", "onAdLoaded: Else " + ads.get(0).Content);
                                Log.d("mytag", "onAdLoaded: Else " + ads.get(0).AdSize);
                                adContainertop.removeAllViews();
                                adContainertop.setVisibility(View.VISIBLE);
                                adContainertop.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainertop, ads.get(0), getActivity(), true, false));

                                adContainerbot.removeAllViews();
                                adContainerbot.setVisibility(View.VISIBLE);
                                adContainerbot.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainerbot, ads.get(1), getActivity(), true, false));
                            }
                        }

                    }
                }
            });

            // The "no_image" placeholder keeps imgUrlList.get(0) valid for sharing while the empty
            // image area is hidden.
            if (imgUrlList.size() == 0) {
                imgUrlList.add("no_image");
                picCount.setText("0");
                article_image_container.setVisibility(View.GONE);
            } else {
                picCount.setText(imgUrlList.size() + "");
                article_image_container.setVisibility(View.VISIBLE);

            }

            // When captions are enabled, a non-empty caption or credit is shown instead of the
            // picture count and camera icon; in every other case the caption views, the count and
            // the icon are hidden.
            if (ReaderConstants.showArticleDetailVPImageCaption) {

                if (!caption.isEmpty()) {
                    tv_image_caption.setVisibility(View.VISIBLE);
                    tv_image_caption.setText(caption);

                    picCount.setVisibility(View.GONE);
                    camView.setVisibility(View.GONE);
                }
                if (!credit.isEmpty()) {
                    tv_image_credit.setVisibility(View.VISIBLE);
                    tv_image_credit.setText(credit);

                    picCount.setVisibility(View.GONE);
                    camView.setVisibility(View.GONE);
                }

                if (caption.isEmpty() && credit.isEmpty()) {
                    tv_image_caption.setVisibility(View.GONE);
                    tv_image_credit.setVisibility(View.GONE);

                    picCount.setVisibility(View.GONE);
                    camView.setVisibility(View.GONE);
                }
            } else {
                tv_image_caption.setVisibility(View.GONE);
                tv_image_credit.setVisibility(View.GONE);

                picCount.setVisibility(View.GONE);
                camView.setVisibility(View.GONE);
            }

            // Related articles load only when enabled and online; otherwise the spinner, or the
            // whole related section, is hidden.
            if (CoreConstant.isShowRelatedArticle) {
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    getRelatedArticle(categoryTv.getText().toString());
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            } else
            {
                feedMore.setVisibility(View.GONE);
                mainTitle.setVisibility(View.GONE);
                mainTitle.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                relatedArticle.setVisibility(View.GONE);
            }
            // Closes the loader opened in initView once a render reaches its end.
            if (myLoader != null) {
                myLoader.dismiss();
            }
        } catch (Exception e) {
            Log.d("mytag", "setDetails: EXC: " + e.getMessage());
        }


    }

    private boolean isTopAdLoaded = false;
    private boolean is_premium = false;
    private boolean is_read = false;
    /**
     * Starts true, so an article without a type 23 field counts as free.
     */
    private boolean is_free = true;
    private String videoUrl = "";

    /**
     * Requests the user details; only a loaded user with no subscription triggers hideContent,
     * while a null result or an existing subscription leaves the view as it is.
     */
    private void checkSubscriptionsAndHideContent() {
        try {
            String loggedinUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            Log.d("mytag", "checkSubscriptionsAndHideContent: getLoggedInUrl:: " + loggedinUrl);
            Log.d("mytag", "checkSubscriptionsAndHideContent: accessAllowed:: " + accessAllowed);
            Subscription.startLoadingUserDetail(loggedinUrl, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userInfo) {
                    if (userInfo != null) {
                        Log.d("mytag", "checkSubscriptionsAndHideContent: onUserLoaded userInfo email:" + userInfo.email);
                        if (userInfo.subscription != null) {
                            Log.d("mytag", "checkSubscriptionsAndHideContent: onUserLoaded userInfo subscriptionTitle::" + userInfo.subscription.subscriptionTitle);

                        } else {
                            Log.d("mytag", "checkSubscriptionsAndHideContent: onUserLoaded No Subscriptions..::");
                            hideContent();


                        }

                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "checkSubscriptionsAndHideContent: EXC::" + e);
        }

    }
    /**
     * Same paywall layout as the guest branch of hideArticleContent, except the subscribe button
     * is also hidden because the reader is already logged in.
     */
    private void hideContent() {
        try {
            contentLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) detailWv.getLayoutParams();
            params.height = 20;
            detailWv.setVisibility(View.VISIBLE);
            purchaseLayout.setVisibility(View.VISIBLE);
            remainingLL.setVisibility(View.GONE);
            subscribeBtn.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored when the fragment is detached or the list is null. For a category feed the current
     * article is removed, or, if it is not in the list, the last item is dropped, so a feed of 6
     * shows 5. On an empty list that removal throws and is caught. A page-config feed keeps all
     * items and titles the section with contentName.
     */
    @Override
    public void onFeedApiLoaded(List<ArticleDTO> articleDTO, DynamicPageDto pageConfigDto, String categoryname, int viewtype, boolean showdark, int id, int forDevice) {
        if (getActivity() != null) {
            if (articleDTO != null) {
                progressBar.setVisibility(View.GONE);

                noData.setTextAppearance(getActivity(), R.style.articleItemHeaderTextStyle_new_small_darkmode);
                if (articleDTO.size() > 0) {
                    relatedArticle.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                } else {
                    noData.setVisibility(View.VISIBLE);
                    noData.setText(getResources().getString(R.string.no_article_found));
                }

                if (ContentRelatedID.isEmpty()) {
                    int articleid = articleObj.articleId;
                    int index = 0;
                    boolean searchstatus = false;
                    // The loop runs to the end, so if the article appears more than once the last
                    // match is removed.
                    for (int i = 0; i < articleDTO.size(); i++) {
                        if (articleid == articleDTO.get(i).articleId) {
                            searchstatus = true;
                            index = i;
                        }
                    }
                    if (searchstatus) {
                        articleDTO.remove(index);
                    } else {
                        try {
                            articleDTO.remove(articleDTO.size() - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    mainTitle.setText(contentName);
                }

                Log.e("AFDWVP", "onFeedApiLoaded: output"+ articleDTO.size());
                // A click dismisses and removes the pager-only fragment, then adds a plain detail
                // fragment for the chosen article into the given container.
                adapter = new RelatedArticleAdapter(getActivity(), articleDTO,fragmentId, new RelatedArticleAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArticleDTO articleDTO, String date, int position, int fragmentId) {
                        if (articleFeedDetailFragmentOnlyViewPager.getDialog() != null) {
                            articleFeedDetailFragmentOnlyViewPager.getDialog().dismiss();
                        }
                        try {
                            getActivity().getSupportFragmentManager().beginTransaction().remove(articleFeedDetailFragmentOnlyViewPager).commit();
                            ArticleFeedDetailFragment articleDetailFragment = new ArticleFeedDetailFragment(articleDTO, false, date, String.valueOf(position), true);
                            articleDetailFragment.fragmentId = fragmentId;
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.add(fragmentId, articleDetailFragment, "article_feed_detail");
                            transaction.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                relatedArticle.setHasFixedSize(false);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                relatedArticle.setLayoutManager(mLayoutManager);
                relatedArticle.setItemAnimator(new DefaultItemAnimator());
                // The divider is added only once, so repeated loads from repeated renders do not
                // stack decorations.
                if (relatedArticle.getItemDecorationCount() == 0)
                    relatedArticle.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
                relatedArticle.setAdapter(adapter);
                ll_related_article_title.setVisibility(View.VISIBLE);
            }
        }

    }
    /**
     * Implemented by the pager host to learn which detail fragment is currently active.
     */
    public interface onPageChangedListner {
        public void onPageChanged(ArticleFeedDetailFragmentWithViewPager fragment);
    }
    /**
     * Intercepts every navigation inside the article body and opens it in WebActivity in news
     * mode; returning true stops the WebView from loading the URL itself.
     */
    private class NewsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("loadWebUrl", "news");
            intent.putExtra("newsUrl", url);
            startActivity(intent);
            return true;
        }
    }
}
