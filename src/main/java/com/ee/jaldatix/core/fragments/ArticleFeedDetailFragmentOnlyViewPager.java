/*
 * Shows a full-screen dialog that pages through a list of articles and handles the shared toolbar
 * above the pager: close, share, favourite, text size, speech, buy and subscribe. onCreateView
 * inflates the layout, builds the pager adapter from the article list and jumps to the starting
 * page. It then restores the saved text size and fills the header, web view and related-articles
 * list from the current article through setDetails. Network callbacks come back through the
 * remaining-time, article-read and feed listeners, and each of them re-runs setDetails so the
 * visible state follows the latest access and history data. The text-to-speech engine is created
 * in onResume and shut down in onPause, so speech is only available while the dialog is in the
 * foreground.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.ee.jaldatix.core.adapters.ArticleDetailFragmentPagerAdapter;
import com.ee.jaldatix.core.adapters.RelatedArticleAdapter;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.ArticleReadDto;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.google.common.base.Splitter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.tagmanager.TagManagerUtil;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

/**
 * Acts as its own click listener for every toolbar view, and receives the callbacks for remaining
 * reading time, marking an article as read, and the related-articles feed.
 */
public class ArticleFeedDetailFragmentOnlyViewPager extends DialogFragment implements
         View.OnClickListener,
         Article.OnArticleRemainingTimeListener,
         Article.OnArticleReadListener,  DynamicPage.OnFeedApiLoadListner {
    /**
     * Intent extra key under which the image URL list is passed to PreviewActivity when the
     * article image is tapped.
     */
    public static final String ARTICLE_IMAGE_URLS = "image_url_list";
    /**
     * These two are static, so the most recently created instance's views are the ones held here;
     * onDestroyView clears each one only if it still points at this instance's view.
     */
    public static ImageView closeIv;
    public static ImageView resizeBtn;
    /**
     * Lazily cached by getSeekbarWithIntervals; once it is set, the view argument of later calls
     * is ignored.
     */
    private SeekbarIntervals SeekbarWithIntervals = null;
    /**
     * Both sizes are overwritten by setProg from the stored size step; DescSize goes into the
     * inline style of the article HTML built in setDetails.
     */
    private String IntroSize = "16px";
    private String DescSize = "14px";
    protected String subTitle = "";
    protected String description = "";
    protected String title = "";
    protected String intro = "";
    protected Dialog myLoader;
    protected String copyright = "";
    protected boolean isSizeChanged = false;
    /**
     * Cleared and refilled on every setDetails pass; afterwards it holds at least one entry,
     * because a "no_image" marker is added when the article has no images.
     */
    protected ArrayList<String> imgUrlList = new ArrayList<String>();
    /**
     * Reused by ComputeSpeechTextAsynchTask; it is cleared at the start of each run, so it only
     * ever holds the chunks of the latest request.
     */
    protected List<String> ttsList = new ArrayList<String>();
    protected View detailLayout;
    protected View contentLayout;
    protected NestedScrollView theScrollView;
    protected View purchaseLayout;
    protected View remainingLL;
    protected View articleDetailLl;
    protected TextView titleTv;
    protected WebView detailWv;
    protected TextView dateTv;
    protected TextView authorTv;
    protected TextView categoryTv;
    protected TextView titleticker_tv;
    protected TextView buyBtn;
    protected TextView subscribeBtn;
    protected TextView latestMagTv;
    protected TextView remainingTimeValuesTv;
    protected TextView specialMagTv;
    protected String ttsContent;
    protected TextToSpeech textToSpeech;
    protected LinearLayout magazineContentLl;
    protected ArticleDTO articleObj;
    public ImageView soundBtn;
    protected boolean isFavorite;
    public ImageView favoriteBtn;
    protected boolean isfromactivity;
    public ImageView shareBtn;
    private ProgressBar progressBar;
    private RelatedArticleAdapter adapter;
    private Context context;
    /**
     * Becomes true only when the engine reports a successful init; the sound and share handlers
     * check it before touching textToSpeech.
     */
    private boolean ttsWorks = false;
    private LayoutInflater layoutInflater;
    private ArticleDetailFragmentPagerAdapter articleAdapter;
    private ViewPager articleViewPager;
    private ArticleRemainingTimeDto articleRemainingTimeDto = null;
    private ImageView article_image;
    private String categoryTitle;
    private CustomFontTextView mainTitle;
    private CustomFontTextView noData, feedMore;
    private RecyclerView relatedArticle;
    private String date;
    /**
     * Recomputed in setDetails and in onArticleRemainingTimeListener as: remaining count above
     * zero, or the article is free, or it was read before.
     */
    private boolean accessAllowed;
    /**
     * Sum of the monthly and permanent allowances from the last remaining-time result; it stays 0
     * until that callback has run.
     */
    private int remaining_article_count;
    /**
     * Only the first constructor sets this list; the pager adapter is built from it in
     * onCreateView.
     */
    private ArrayList<ArticleDTO> articleObjs;
    private FirebaseAnalytics mFirebaseAnalyics;
    CustomFontTextView tv_premium_overlay_title_login;

    private boolean isKiwi=false;
    /**
     * Starts as true, so an article without a type-23 item counts as free; a type-23 item resets
     * it, and the value carries over between setDetails calls.
     */
    private boolean is_free = true;
    /**
     * Set from the local history lookup in onArticleRemainingTimeListener.
     */
    private boolean is_read = false;
    private View view;
    /**
     * A page index kept as a string; onCreateView parses it with Integer.parseInt to pick the
     * starting pager page.
     */
    private String countPosition;
    private View divider;

    /**
     * articleObj must be in articleObjs, since indexOf returns -1 for a missing item and get(-1)
     * throws; the stored article is the list's own element.
     */
    public ArticleFeedDetailFragmentOnlyViewPager(ArticleDTO articleObj, ArrayList<ArticleDTO> articleObjs, boolean isfromactivity, String date, String countPoistion, boolean isKiwi) {
        this.articleObj = articleObjs.get(articleObjs.indexOf(articleObj));
        this.isfromactivity = isfromactivity;
        this.countPosition = countPoistion;
        // This replaces the countPoistion argument with the article's index in the list, so the
        // pager always opens on the passed article.
        this.countPosition=articleObjs.indexOf(articleObj)+"";
        this.date = date;
        this.isKiwi=isKiwi;
        this.articleObjs = articleObjs;
    }



    /**
     * Leaves countPosition, articleObjs and fragmentId unset; onCreateView then logs the parse
     * failure of the null position and continues.
     */
    public ArticleFeedDetailFragmentOnlyViewPager(ArticleDTO articleObj, boolean isfromactivity, String date) {
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.date = date;
    }

    /**
     * Also records the container view id that later fragment transactions add into.
     */
    public ArticleFeedDetailFragmentOnlyViewPager(ArticleDTO articleObj, boolean isfromactivity, String date, String countPosition,int fragmentId) {
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.countPosition = countPosition;
        this.date = date;
        this.fragmentId=fragmentId;
    }


    /**
     * isKiwi decides whether the close button removes this fragment through a transaction or
     * dismisses the dialog.
     */
    public ArticleFeedDetailFragmentOnlyViewPager(ArticleDTO articleObj, boolean isfromactivity, String date, String countPosition,boolean isKiwi) {
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.countPosition = countPosition;
        this.date = date;
        this.isKiwi=isKiwi;
    }

    /**
     * Holds whatever the adapter reports as its current fragment at the moment the adapter is
     * attached.
     */
    ArticleFeedDetailFragmentWithViewPager articleFeedDetailFragmentWithViewPager;

    /**
     * Container view id passed to the pager adapter and to the related-articles adapter; it is the
     * target of the add transactions in the feed-more and related-item handlers and defaults to 0.
     */
    public int fragmentId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before onCreateDialog builds the dialog, for the
        // full-screen theme to apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Log.d("mytag", "onCreateDialog: OnlyVP ");
        return dialog;
    }

    /**
     * Builds the view in a fixed order: the views are bound first, then the pager gets its
     * adapter, then the stored font size is applied, and only after that is the header filled.
     * setProg must run before setDetails so DescSize is already correct when the article HTML is
     * generated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_article_feed_detail_only_pager, container, false);
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = getActivity();
        mFirebaseAnalyics = ReaderConstants.getFirebaseAnalytics(this.getActivity());
        Log.d("mytag", "onCreateView: OnlyVP");
         initView(view);
        setListeners();
        // Reports the screen to the tag manager with the title of the article this fragment was
        // opened with.
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "articleDetailScreen", articleObj.articleTitle);
        try {
            articleViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.main);

        try {


            // The adapter is created only once per fragment instance, so a recreated view reuses
            // the existing adapter and its child fragments.
            if (articleAdapter == null) {

               // The page-change callback only logs, and it logs this fragment's starting article
               // id, not the id of the new page.
               articleAdapter = new ArticleDetailFragmentPagerAdapter(this.getChildFragmentManager(), articleObjs, articleViewPager,isfromactivity,date, new ArticleFeedDetailFragmentWithViewPager.onPageChangedListner() {
                    @Override
                    public void onPageChanged(ArticleFeedDetailFragmentWithViewPager adf) {


                        Log.d("mytag", "onPageChanged: OnlyViewpager "+articleObj.articleId);

                    }
                });



            }
            articleAdapter.fragmentId=this.fragmentId;
           // Gives the adapter a back-reference so its pages can reach this toolbar fragment.
           this.articleAdapter.articleFeedDetailFragmentOnlyViewPager = this;

            try{
                // Keeps one page on each side of the current one alive.
                articleViewPager.setOffscreenPageLimit(1);
                articleViewPager.setAdapter(articleAdapter);

                articleFeedDetailFragmentWithViewPager=articleAdapter.getCurrentFragment();
                // Jumps without animation; a null or non-numeric countPosition throws
                // NumberFormatException, which the surrounding catch only logs.
                articleViewPager.setCurrentItem(Integer.parseInt(countPosition), false);

            }catch (Exception e){
                e.printStackTrace();
                Log.d("mytag", "onCreateView: Exc:"+e);
            }



            List<String> intervalList = getIntervals();
            SeekbarIntervals seekbarWithIntervals = getSeekbarWithIntervals(view);
            seekbarWithIntervals.setIntervals(intervalList);

            // The stored step index is used directly as the seek bar progress, so it must match
            // the positions of the interval labels.
            int selectedPosition= SharedPreferenceManagerReaderMod.getFontSize(getContext());

            seekbarWithIntervals.setProgress(selectedPosition);

            setListeners();
            int pro =getSeekbarWithIntervals(view).getProgress();
            // Passes false because the adapter has only just been attached and needs no change
            // notification yet.
            setProg(pro, false);

            setDetails(articleObj);
            Log.e("omega seek", "progress: " + pro);


            // The listener is attached only after the stored progress has been set, so restoring
            // the saved value does not trigger setProg with an adapter refresh.
            getSeekbarWithIntervals(view).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    Log.e(" seek AFDOV", "progress: " + progress);
                    Log.e(" seek AFDOV", "fromUser: " + b);

                    // Each move saves the new step and tells the pager adapter that its data
                    // changed.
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
            Log.d("mytag", "onCreateView: Exc:"+e);
        }

        // Consumes the release of the back key when this view receives key events; the press event
        // still falls through, because false is returned for it.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consume the back key release
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.d("mytag", "onKey: OnlyVP");
                    return true;
                }
                return false;
            }
        });


        return view;
    }

    /**
     * Starts a fresh speech engine on each resume, since onPause shuts the previous one down. The
     * engine package name is passed explicitly, and until onInit reports success ttsWorks stays
     * false, so the speech buttons do nothing or show the not-available toast. hideAll followed by
     * setDetails resets and redraws the content for the current article.
     */
    @Override
    public void onResume() {
        textToSpeech = new TextToSpeech(this.context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if (i != android.speech.tts.TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(new Locale(CoreConstant.ttlLocaleString));
                    textToSpeech.setSpeechRate(0.8f);
                    textToSpeech.setPitch(0.8f);
                    ttsWorks = true;
                } else {
                    showNoTTS();
                }
            }
        }, "com.google.android.tts");
        hideAll();
        // The favourite state is read from local storage on every resume, so changes made on other
        // screens show up here.
        if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
            isFavorite = false;
        } else {
            isFavorite = true;
        }
        setDetails(articleObj);

        recordScreenView();

        super.onResume();
    }



    /**
     * Logs a screen-view event only when screen recording is switched on, with the article title
     * added under a custom key when an article is present.
     */
    private void recordScreenView() {
        if (ReaderConstants.enableRecordScreens) {
            Bundle bundle = new Bundle();

            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Article Detail Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            if(articleObj!=null)
                bundle.putString("Article_Read",articleObj.articleTitle);

            mFirebaseAnalyics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);


            Log.d("mytag", "onResume: Screen Recorded ArticleDetailOnlYViewpager");
        }
   }

    /**
     * Each view is null-checked because onResume can call this before initView has bound the
     * views.
     */
    protected void hideAll() {
        Log.d("mytag", "hideAll: ");
        if (contentLayout != null)
            contentLayout.setVisibility(View.GONE);
        if (detailWv != null)
            detailWv.setVisibility(View.GONE);
        if (purchaseLayout != null)
            purchaseLayout.setVisibility(View.GONE);

    }

    /**
     * Restores the web view to wrap-content height, undoing the fixed 320-pixel height set by
     * hideArticleContent.
     */
    protected void showArticleContent() {

        LinearLayout.LayoutParams paramas = (LinearLayout.LayoutParams) detailWv.getLayoutParams();
        paramas.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        contentLayout.setVisibility(View.VISIBLE);
        detailWv.setVisibility(View.VISIBLE);
        purchaseLayout.setVisibility(View.GONE);
    }

    /**
     * Runs on every setDetails pass, so the remaining-articles row and the magazine block stay
     * hidden whenever article details are drawn.
     */
    protected void hideContentForReader() {
        remainingLL.setVisibility(View.GONE);
        magazineContentLl.setVisibility(View.INVISIBLE);
    }

    /**
     * Rebuilds the whole visible article from one ArticleDTO. It sets the favourite icon, walks
     * the typed content items, sets up the feed-more link and header image, builds and loads the
     * HTML, and starts the related-articles request. Any exception inside the main try skips the
     * remaining steps, including the loader dismissal at the end.
     */
    protected void setDetails(ArticleDTO articleObj) {
        this.articleObj = articleObj;
        try {
            titleticker_tv.setTextColor(getResources().getColor(R.color.artcle_title_new));

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // The favourite icon is taken from local storage for this article id rather than from
            // the isFavorite field.
            if (favoriteBtn != null) {


                if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), this.articleObj.articleId) == null) {
                    favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                    Log.d("mytag", "setDetails: OnlyViewPager NO ");

                } else {
                    favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                    Log.d("mytag", "setDetails: OnlyViewPager Yes ");
                }
            }

            // A plain WebViewClient keeps link navigation inside this web view instead of handing
            // it to an external browser.
            if (detailWv != null) {
                detailWv.invalidate();
                detailWv.setWebChromeClient(new WebChromeClient());
                detailWv.setWebViewClient(new WebViewClient());

            }


            // Acts as a first-seen flag for category items: it starts at 1 and drops to 0 after
            // the first type-8 item.
            int count = 1;
            imgUrlList.clear();
            boolean isShowCover = CoreConstant.Article_ShowCover;
            showArticleContent();
            hideContentForReader();
            List<ArticleContentDTO> contentList = articleObj.contentList;
            // Each item's isType chooses which field or view it fills; for a type that appears
            // more than once, most fields end up with the last item's value.
            for (int i = 0; i < contentList.size(); i++) {
                int type = contentList.get(i).isType;
                String content = contentList.get(i).content;

                switch (type) {
                    case 1: // title
                        title = content;
                        if (content != null)
                            titleTv.setText(content);
                        break;
                    case 6: // intro
                        intro = content;
                        break;
                    case 2: // description
                        description = content;
                        break;
                    case 3: // image
                        if (!content.equals(""))
                            imgUrlList.add(content);
                        break;
                    case 7: // author
                        if (content != null) {
                            if (authorTv != null)
                                authorTv.setText(Html.fromHtml(content));
                        }

                        break;
                    case 4: // date
                        // Shows the date passed to the constructor, not the item's content; the
                        // item only decides whether the date is shown. A null content throws here
                        // and ends setDetails early.
                        if (!content.equals(""))
                            dateTv.setText(date);
                        break;
                    case 5: // sub title

                        // Types 5 and 12 both write subTitle, so whichever non-empty one comes
                        // later in the list wins.
                        if (!content.isEmpty())
                            subTitle = content;
                        break;
                    case 12: // sub title second
                        if (!content.isEmpty())
                            subTitle = content;
                        break;
                    case 8: // category, only the first one is used
                        if (count != 0) {
                            categoryTv.setText(content);
                            categoryTitle = content;
                            count = 0;
                        }
                        break;
                    case 32: // ticker title
                        titleticker_tv.setText(content);
                        break;
                    case 10: // copyright
                        copyright = content;
                        Log.d("content",content);
                        break;
                    case 23: // is free
                        Log.e("setDetails", "case 23 Block content "+content);
                        // Only the exact string "1" marks the article as free; any other value,
                        // such as "0" or "true", makes it non-free.
                        is_free = content.equals("1");
                        break;

                }
            }

            try {
                // Builds the link text from a string resource, the category text and " >"; the
                // typeface call is skipped if this throws.
                feedMore.setText(getResources().getString(R.string.meer_over).concat(categoryTv.getText().toString()).concat(" >"));
                feedMore.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            } catch (Exception ignored) {

            }
            // Finds the category's index in the configured category list, falling back to 0 when
            // nothing matches. For example, with categories A, B and C, "B" gives 1 and "Z" gives
            // 0; an exact match on the first entry also gives 0.
            String[] data = CoreConstant.categories;
            int position = 0;
            for (int i = 0; i < data.length; i++) {
                if (data[i].equals(categoryTv.getText().toString())) {
                    position = i;
                    break;
                } else {
                    position = 0;
                }
            }

            // The index is kept as the view tag so the click handler can pass it on as a string.
            feedMore.setTag(position);
            feedMore.setVisibility(View.VISIBLE);

            feedMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Kiwi storyboards add the category container into the fragmentId container;
                    // all other types show it as a dialog built from the tagged index.
                    if (new CoreSetup().getStotryboardType().equals("Kiwi")) {
                        Log.e("setup", "here== ");
                        Log.e("kiwi position", "here== " + view.getTag().toString());
                        try {

                            ArticleContainerDetailFragment articleContainerDetailFragment = new ArticleContainerDetailFragment(true, categoryTv.getText().toString());
                            FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
                            trans.add(fragmentId,articleContainerDetailFragment, "article_contaner_detail");
                            trans.commit();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            ArticleContainerDetailFragment editNameDialog = new ArticleContainerDetailFragment(view.getTag().toString());
                            FragmentTransaction trans = fm.beginTransaction();
                            editNameDialog.show(trans, "article_contaner_detail");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }
            });


            // The image view is hidden when so configured, but the image is still loaded into it
            // below.
            if (CoreConstant.defaultArticleImageHide)
                article_image.setVisibility(View.GONE);

            // Only the first image URL is shown in the header; the placeholder is displayed while
            // Glide loads it or if the load fails.
            if (!imgUrlList.isEmpty()) {
                String path = imgUrlList.get(0);
                Log.d("mytag", "setDetails: Image:"+path);

                try {
                    Glide
                      .with(context)
                        .load(path)
                        .placeholder(R.drawable.no_image_default)
                        .into(article_image);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("mytag", "setDetails: Image Exc:"+e);
                }

            }


            // Sets a base font size from a dimension resource; the div style built below sets its
            // own size with DescSize.
            detailWv.getSettings().setDefaultFontSize((int) Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(R.dimen.article_web_normal));

            Log.e("intro", "== " + intro);

            if (intro != null && !intro.isEmpty()) {

            }

            Log.e("AFDOV", "setting size: " + IntroSize);

            // JavaScript and DOM storage are enabled so that scripts in embedded article markup
            // can run.
            detailWv.getSettings().setJavaScriptEnabled(true);
            detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            detailWv.getSettings().setLoadWithOverviewMode(true);
            detailWv.getSettings().setUserAgentString("Android");
            detailWv.setWebChromeClient(new WebChromeClient());
            detailWv.setWebViewClient(new WebViewClient());
            detailWv.getSettings().setDomStorageEnabled(true);


            // The page header links a remote stylesheet whose path contains the store main key,
            // declares the bundled Open Sans font and gives the body a 13px base size; the body is
            // closed by the description HTML added later.
            String headerHtml = "<html><head>  " +
                    "<link rel=\"stylesheet\" type=\"text/css\" href=\"https://content.example/AppAssets/" + Core.getInstance().getCoreSetup().getVariableStoreMainKey() + "/app/app.css\">" +
                    "<style type=\"text/css\">" +
                    "@font-face {" +
                    "font-family: MyFont;" +
                    "src: url(\"file:///android_asset/fonts/OpenSans-Regular.ttf\")" +
                    "}" +
                    "body {" +
                    "font-family: MyFont;" +
                    "font-size: 13px;img{width:100%!important;height:auto!important;}</style></head><body>";



            Log.e("ispremiunm", "== " + is_free);
            Log.e("author", "== " + authorTv.getText());

            Log.d("mytag", "setDetails: is_free:"+is_free);
            Log.d("mytag", "setDetails: remaining_article_count:"+remaining_article_count);
            Log.d("mytag", "setDetails: is_read:"+is_read);

            // The same rule as in onArticleRemainingTimeListener. With the defaults (count 0,
            // is_free true) access is allowed until a type-23 item marks the article as non-free.
            if ((remaining_article_count > 0) || (is_free) || (is_read)) {
                accessAllowed = true;
            } else {
                accessAllowed = false;
            }



            // Both branches load the same HTML; they differ only in whether the remaining-time
            // label is shown.
            if (accessAllowed) {
                remainingTimeValuesTv.setVisibility(View.GONE);
                description = description.replace("width=\"560\"", "100%");
                description = description.replace("height=\"315\"", "");
                String newDescription = "<div style='line-height: 1.7em; font-size: " + DescSize + ";'>" + description.trim() + authorTv.getText() + "</div><h6>" + copyright + "</h6>" + "</body></html>";
                this.detailWv.loadDataWithBaseURL(null, headerHtml + newDescription, "text/html", "UTF-8", null);

            } else {
                remainingTimeValuesTv.setVisibility(View.VISIBLE);
                description = description.replace("width=\"560\"", "100%");
                description = description.replace("height=\"315\"", "");
                String newDescription = "<div style='line-height: 1.7em; font-size: " + DescSize + ";'>" + description.trim() + authorTv.getText() + "</div><h6>" + copyright + "</h6>" + "</body></html>";
                this.detailWv.loadDataWithBaseURL(null, headerHtml + newDescription, "text/html", "UTF-8", null);
            }



            // Keeps the list non-empty, so a tap on the image always finds at least one entry to
            // pass to the preview.
            if (imgUrlList.size() == 0) {
                imgUrlList.add("no_image");
            }

            // Without a connection only the spinner is hidden; when related articles are turned
            // off, the whole related block is hidden, including the feed-more link.
            if (CoreConstant.isShowRelatedArticle) {
                    if (InternetUtility.isInternetAvailable(getActivity())) {
                        getRelatedArticle(categoryTv.getText().toString());
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
            } else {
                feedMore.setVisibility(View.GONE);
                mainTitle.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                relatedArticle.setVisibility(View.GONE);


            }
            // Closes the loading dialog opened in initView; this is skipped if an earlier step
            // threw.
            if (myLoader != null)
                myLoader.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setDetails:ArticleVP EXC::"+e);
        }
    }


    /**
     * Uses the application context for the toast, while the message itself comes from this
     * fragment's resources.
     */
    private void showNoTTS() {
        CommonUtility.showToast(Core.getInstance().getCoreSetup().getAppContext(), this.getResources().getString(R.string.tts_not_available));
    }

    /**
     * Stops and releases the engine so the next onResume starts a new one; the old instance must
     * not be used after shutdown.
     */
    @Override
    public void onPause() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Each static field is cleared only when it still refers to this view's widget, so another
        // instance's live buttons are left in place.
        if (view != null && closeIv == view.findViewById(R.id.article_detail_close_iv))
            closeIv = null;
        if (view != null && resizeBtn == view.findViewById(R.id.resize_btn))
            resizeBtn = null;
        super.onDestroyView();
    }

    /**
     * Binds all views and applies the static configuration flags. The loader dialog opened here
     * stays up until setDetails finishes.
     */
    private void initView(View view) {
        myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.setCanceledOnTouchOutside(true);


        feedMore = (CustomFontTextView) view.findViewById(R.id.feed_more);
        divider = view.findViewById(R.id.divider_highlight);
        detailLayout = view.findViewById(R.id.detail_ll);
        articleDetailLl = view.findViewById(R.id.article_detail_ll);
        article_image = view.findViewById(R.id.article_image1);

        remainingLL = view.findViewById(R.id.remainingarticles_ll);
        theScrollView = view.findViewById(R.id.theScrollView);

        this.purchaseLayout = view.findViewById(R.id.article_detail_purchase_ll);
        this.contentLayout = view.findViewById(R.id.article_detail_content_ll);
        // This lookup is replaced by the later subscribe_btn lookup, so listeners and visibility
        // end up on subscribe_btn.
        subscribeBtn = (TextView) view.findViewById(R.id.tv_premium_overlay_title_login);
        latestMagTv = (TextView) view.findViewById(R.id.latest_tv);
        specialMagTv = (TextView) view.findViewById(R.id.special_tv);
        // The latest and special magazine links are hidden when no store name is configured for
        // them.
        if (CoreConstant.lastEditionStoreName.isEmpty()) {
            latestMagTv.setVisibility(View.GONE);
        }
        if (CoreConstant.lastEditionStoreName2.isEmpty())
            specialMagTv.setVisibility(View.GONE);
        mainTitle = view.findViewById(R.id.main_title);
        noData = view.findViewById(R.id.no_data);
        mainTitle.setBackgroundColor(Color.WHITE);
        mainTitle.setTextAppearance(getActivity(), R.style.articleItemHeaderTextStyle_feedapi);
        mainTitle.setText(getResources().getString(R.string.related));
        progressBar = view.findViewById(R.id.progressBar);
        relatedArticle = view.findViewById(R.id.related_article_rv);
        this.titleTv = view.findViewById(R.id.title_tv);
        this.dateTv = view.findViewById(R.id.date_tv);
        this.categoryTv = view.findViewById(R.id.category_tv);
        // The bold asset font is applied only when its path resource is non-empty, and the regular
        // typeface set a few lines below then replaces it on titleTv.
        if (!getResources().getString(R.string.bold_font).equals("")) {
            Typeface bold = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.bold_font));
            titleTv.setTypeface(bold);
        }
        Typeface mediumTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Regular.ttf");
        this.dateTv.setTypeface(mediumTypeface);
        this.categoryTv.setTypeface(mediumTypeface);
        this.titleTv.setTypeface(mediumTypeface);
        titleticker_tv = view.findViewById(R.id.titleticker_tv);
        this.authorTv = view.findViewById(R.id.person_tv);
        shareBtn = view.findViewById(R.id.share_btn);
        resizeBtn = view.findViewById(R.id.resize_btn);
        this.favoriteBtn = view.findViewById(R.id.favourite_btn_only);
        soundBtn = view.findViewById(R.id.sound_btn);
        soundBtn.setImageResource(R.drawable.ic_speak_off);
        buyBtn = view.findViewById(R.id.buy_btn);
        subscribeBtn = view.findViewById(R.id.subscribe_btn);
        this.detailWv = view.findViewById(R.id.detail_wv);
        detailWv.getSettings().setDefaultTextEncodingName("utf-8");
        this.detailWv.setFocusable(false);
        // Written to the static field, so it replaces any close button held from another instance.
        closeIv = view.findViewById(R.id.article_detail_close_iv);


        remainingTimeValuesTv = view.findViewById(R.id.remainingTimeValues_tv);
        magazineContentLl = view.findViewById(R.id.magazine_content_ll);



        if (CoreConstant.article_detail_hide_buy_button)
            buyBtn.setVisibility(View.GONE);
        if (CoreConstant.article_detail_hide_login_button)
            subscribeBtn.setVisibility(View.GONE);
        else
            subscribeBtn.setVisibility(View.VISIBLE);
        // isFavorite is only set in onResume, which runs after this, so on the first creation it
        // is still false and this branch does not run.
        if (isFavorite)
            magazineContentLl.setVisibility(View.INVISIBLE);
        if (CoreConstant.HideFavouriteButton)
            favoriteBtn.setVisibility(View.GONE);
        if (!ReaderConstants.showTextToSpeechButtonArticles) {
            soundBtn.setVisibility(View.GONE);
        } else {
            soundBtn.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Asks for the related-articles feed for the category; the result comes back asynchronously
     * through onFeedApiLoaded, and any failure while building the request is only logged.
     */
    private void getRelatedArticle(String category) {
        try {

            int val = CoreConstant.UseArticleType.getValue();
            String url = CoreApiConstants.feedApiCall(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 6, 0, val, category, getActivity());
            Log.e("url", "getRelatedArticle== " + url);
            DynamicPage.getfeedapidata(url, category, 0, false, 0, this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getRelatedArticle: Exc:::"+e);
        }
    }


    /**
     * Maps the stored step to a pair of CSS sizes, saves the step, and optionally refreshes the
     * pager. For example, step 2 gives an intro size of 22px and a description size of 18px. A
     * step outside 0 to 4 leaves both sizes as they were but is still saved.
     */
    private void setProg(int progress, boolean setAdapter) {
        try {

            if (progress == 0) {
                IntroSize = "16px";
                DescSize = "13px";

            } else if (progress == 1) {
                IntroSize = "18px";
                DescSize = "16px";
            } else if (progress == 2) {
                IntroSize = "22px";
                DescSize = "18px";
            } else if (progress == 3) {
                IntroSize = "26px";
                DescSize = "21px";
            } else if (progress == 4) {
                IntroSize = "28px";
                DescSize = "24px";
            }

            SharedPreferenceManagerReaderMod.setFontSize(getContext(), progress);

            // Only user moves of the seek bar pass true; the initial restore in onCreateView skips
            // the refresh.
            if (setAdapter)
                articleAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "setProg: Exc"+e);
        }
    }

    /**
     * Four labels built with an anonymous ArrayList subclass; their order sets the seek bar
     * positions that setProg maps to sizes.
     */
    private List<String> getIntervals() {
        return new ArrayList<String>() {{
            add("x1.0");
            add("x1.5");
            add("x2.0");
            add("x2.5");

        }};
    }

    /**
     * The first call looks the seek bar up in the given view and caches it, so later calls return
     * the cached widget whatever view they pass.
     */
    private SeekbarIntervals getSeekbarWithIntervals(View view) {
        if (SeekbarWithIntervals == null)
            SeekbarWithIntervals = view.findViewById(R.id.seekbarWithIntervals);
        return SeekbarWithIntervals;
    }

    /**
     * Called twice in onCreateView; setting the same listener again replaces it, so there is no
     * double handling.
     */
    private void setListeners() {
        this.article_image.setOnClickListener(this);
        this.buyBtn.setOnClickListener(this);
        this.shareBtn.setOnClickListener(this);
        this.resizeBtn.setOnClickListener(this);
        this.latestMagTv.setOnClickListener(this);
        this.specialMagTv.setOnClickListener(this);
        this.soundBtn.setOnClickListener(this);
        this.favoriteBtn.setOnClickListener(this);
        this.subscribeBtn.setOnClickListener(this);
        this.closeIv.setOnClickListener(this);
        this.categoryTv.setOnClickListener(this);

    }

    /**
     * Dispatches on the view id. Tapping the image opens a preview, the category and close buttons
     * leave the dialog, share is forwarded to the current pager page, and the favourite, speech,
     * text-size, subscribe and buy buttons are handled here.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.article_image1) {
            if (imgUrlList != null && imgUrlList.size() > 0) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleimageButton", title);
                Intent intent = new Intent(this.context, PreviewActivity.class);
                intent.putStringArrayListExtra(ARTICLE_IMAGE_URLS, imgUrlList);
                startActivity(intent);
            }

        } else if (id == R.id.category_tv) {
            // When opened from an activity, tapping the category only closes the dialog; otherwise
            // the dialog is closed and the category container is shown as a new dialog.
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
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    ArticleContainerDetailFragment editNameDialog = new ArticleContainerDetailFragment(true, categoryTv.getText().toString());
                    FragmentTransaction trans = fm.beginTransaction();
                    editNameDialog.show(trans, "article_contaner_detail");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.share_btn) {
            // Ongoing speech is stopped before sharing, and the icon is reset to match.
            if (ttsWorks) {
                if (textToSpeech.isSpeaking()) {
                    soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }
            }

            // Sharing is handled by the fragment of the current page, which receives this fragment
            // as well.
            articleAdapter.getCurrentFragment().onClick(view,this);

        } else if (id == R.id.sound_btn) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlespeakButton", title);
            // The first tap computes the speech text off the main thread and starts speaking; a
            // tap while speech is running stops it.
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
        } else if (id == R.id.favourite_btn_only) {

            Log.d("mytag", "onClick: favourite_btn_only  "+articleObj.articleId);


            // Storage is the source of truth: a missing entry means the article is added to
            // favourites, otherwise it is removed, and the icon is updated to match.
            if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "addfavouritearticleButton", title);
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                FileUtility.addArticleToFav(Core.getInstance().getCoreSetup().getAppContext(), articleObj);

            } else {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "removefavouritearticleButton", title);
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                FileUtility.removeFavArticles(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
            }

        } else if (id == R.id.resize_btn) {
            Log.d("mytag", "onClick: resize_btn OnlyVP ");
            // Toggles the visibility of the text-size seek bar.
            if(SeekbarWithIntervals.getVisibility() == View.VISIBLE)
                SeekbarWithIntervals.setVisibility(View.GONE);
            else
            SeekbarWithIntervals.setVisibility(View.VISIBLE);

        } else if (id == R.id.article_detail_close_iv) {

            Log.e("Onpress", "Back Pressed ViewPager");


            // In Kiwi mode the fragment is removed through a transaction; otherwise the dialog is
            // dismissed.
            if(isKiwi)
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                else
                getDialog().dismiss();

        } else if (id == R.id.subscribe_btn) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlesubscribeButton", title);


            // Subscribe and buy send the same "subscriber" request to the layout listener for the
            // core container; only the tag-manager event differs.
            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");

        } else if (id == R.id.buy_btn) {


            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleBuyButton", title);
            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
        }

    }

    /**
     * Handles a new remaining-time result. It stores it, recomputes access and then either redraws
     * and marks the article as read, or shows the locked layout.
     */
    @Override
    public void onArticleRemainingTimeListener(ArticleRemainingTimeDto result) {

        // A null result keeps the previously stored data, so the rest of the method runs with the
        // last known values, or does nothing if there are none yet.
        if (result != null) {
            articleRemainingTimeDto = result;
            FileUtility.writeUpdateArticleRemainingTime(Core.getInstance().getCoreSetup().getAppContext(), result);
            articleObj.remainingTimeDto = articleRemainingTimeDto;
        }
        if (articleRemainingTimeDto != null) {
            // For example, 2 monthly and 1 permanent available articles give a count of 3, which
            // on its own allows access.
            this.remaining_article_count = articleRemainingTimeDto.availableMonth + articleRemainingTimeDto.availablePermanent;

            Log.d("mytag", "onArticleRemainingTimeListener:remaining_article_count:: " + remaining_article_count);
            ArticleDTO hisArticle = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId);

            try {
                if (CoreConstant.hideUnlimited)
                    remainingTimeValuesTv.setVisibility(View.GONE);
                else
                    remainingTimeValuesTv.setVisibility(View.VISIBLE);
                // A monthly total of 1000 or more is shown with the unlimited text and hides the
                // remaining-articles row; otherwise the available and total counts are written
                // using one of two formats, depending on whether any monthly articles are left.
                if (articleRemainingTimeDto.totalMonth >= 1000) {
                    remainingTimeValuesTv.setText(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.unlimited));
                    remainingLL.setVisibility(View.GONE);
                } else if (articleRemainingTimeDto.availableMonth > 0) {
                    String totalCount = String.format(getString(R.string.reminingTimeValues2), articleRemainingTimeDto.availableMonth) + " " + articleRemainingTimeDto.totalMonth;
                    remainingTimeValuesTv.setText(totalCount);
                } else {
                    String totalCount = String.format(getString(R.string.reminingTimeValues), articleRemainingTimeDto.availableMonth) + " " + articleRemainingTimeDto.totalMonth;
                    remainingTimeValuesTv.setText(totalCount);
                }


            } catch (Exception exc) {
                exc.printStackTrace();
            }


            // An article found in local history counts as read, so reopening it stays allowed even
            // with no allowance left.
            if (hisArticle == null) {


                Log.d("mytag", "onArticleRemainingTimeListener: History Article Null.. Article not read previously ");

                is_read = false;


            } else {

                Log.d("mytag", "onArticleRemainingTimeListener: History Available.. Article previously read ");
                is_read = true;
            }


            if ((remaining_article_count > 0) || (is_free) || (is_read)) {
                accessAllowed = true;

            } else {
                accessAllowed = false;
            }

            Log.d("mytag", "onArticleRemainingTimeListener: accessAllowed "+accessAllowed);

            // On access, the details are redrawn and a read request is sent; its reply arrives in
            // onArticleRead.
            if (accessAllowed) {

                showArticleContent();
                setDetails(articleObj);

                makeArticleAsRead(articleObj.articleId, this.categoryTitle);

            } else
                hideArticleContent();

        }
    }

    /**
     * Sends the read marker for the article. The URL-encoded category is appended as a cat query
     * parameter, and the response comes back through onArticleRead.
     */
    private void makeArticleAsRead(int articleId, String category) {
        CommonUtility.showLog("Article MarkHistory = " + CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "\n StartTime =" + System.currentTimeMillis());
        // If encoding fails, the raw category is sent as it is.
        String encodedStr = category;
        try {
            encodedStr = URLEncoder.encode(encodedStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Article.markArticleAsRead(CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "&cat=" + encodedStr, this);
        Log.d("mytag", "makeArticleAsRead: "+CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())));

    }

    /**
     * The locked state: the content block is hidden, the web view is kept at a fixed height of 320
     * pixels, and the purchase block is shown.
     */
    private void hideArticleContent() {
        Log.d("mytag", "hideArticleContent: onlyVP ");
        contentLayout.setVisibility(View.GONE);

        LinearLayout.LayoutParams paramas = (LinearLayout.LayoutParams) detailWv.getLayoutParams();
        paramas.height = 320;
        detailWv.setVisibility(View.VISIBLE);
        purchaseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Any non-null reply redraws the article and adds it to local history, which makes is_read
     * true on later remaining-time checks.
     */
    @Override
    public void onArticleRead(ArticleReadDto articleReadDto) {
        CommonUtility.showLog("Article MarkHistory EndTime =" + System.currentTimeMillis());
        if (articleReadDto != null) {
            showArticleContent();
            setDetails(articleObj);
            FileUtility.addArticleToHistory(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
        }
    }

    /**
     * Fills the related-articles list. A detached fragment or a null list returns at once, and in
     * the null case the spinner stays visible.
     */
    @Override
    public void onFeedApiLoaded(final List<ArticleDTO> articles, final DynamicPageDto dynamicPageDto, final String categoryname, int viewtype, boolean showdark, int id, int forDevice) {
        try {
            if (getActivity() == null)
                return;
            if (articles == null)
                return;
            progressBar.setVisibility(View.GONE);
            noData.setTextAppearance(getActivity(), R.style.articleItemHeaderTextStyle_new_small_darkmode);
            if (articles.size() > 0) {
                relatedArticle.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
            } else {
                noData.setVisibility(View.VISIBLE);
                noData.setText(getResources().getString(R.string.no_article_found));
            }
            // Finds the current article in the results; without a break the last match wins, so
            // only one duplicate is removed.
            boolean isExist = false;
            int indexToRemove = 0;
            int articleID = this.articleObj.articleId;
            for (int i = 0; i < articles.size(); i++) {
                if (articleID == articles.get(i).articleId) {
                    isExist = true;
                    indexToRemove = i;
                }
            }
            // The list always shrinks by one: either the current article or, if it is not present,
            // the last item. With an empty list the removal throws and is caught.
            if (isExist)
                articles.remove(indexToRemove);
            else {
                try {
                    articles.remove(articles.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A related item click closes this dialog and adds a single-article fragment into the
            // fragmentId container, passing on the clicked position as a string.
            this.adapter = new RelatedArticleAdapter(getActivity(), articles, fragmentId,new RelatedArticleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ArticleDTO articleDTO, String date, int position,int fragmentId) {

                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }

                    ArticleFeedDetailFragment articleFeedDetailFragment = new ArticleFeedDetailFragment(articleDTO, false, date, String.valueOf(position),true);
                    articleFeedDetailFragment.fragmentId=fragmentId;
                    FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
                    trans.add(fragmentId,articleFeedDetailFragment, "article_feed_detail");
                    trans.commit();

                }
            });
            this.relatedArticle.setHasFixedSize(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            relatedArticle.setLayoutManager(layoutManager);
            relatedArticle.setItemAnimator(new DefaultItemAnimator());
            // The divider is added only once, so repeated feed loads do not stack dividers.
            if (relatedArticle.getItemDecorationCount() == 0)
                relatedArticle.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            relatedArticle.setAdapter(adapter);
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "onFeedApiLoaded: Excc: "+e);
        }

    }

    /**
     * Computes the speech text on a pool thread and queues it on the engine on the main thread.
     */
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected List<String> doInBackground(Void... params) {
            // The text is read from the current pager page's fragment, not from this fragment's
            // own fields; the HTML is then stripped and the result trimmed.
            ttsContent = articleAdapter.getCurrentFragment().title + articleAdapter.getCurrentFragment().subTitle + articleAdapter.getCurrentFragment().description;
            String temp = Html.fromHtml(ttsContent).toString();
            ttsContent = temp.trim();
            ttsList.clear();
            // Splits the text into pieces under the engine's per-call input limit. For example,
            // 9000 characters become chunks of 3999, 3999 and 1002.
            if (ttsContent.length() > 3999)
                ttsList.addAll(Splitter.fixedLength(3999).splitToList(ttsContent));
            else
                ttsList.add(ttsContent);
            return ttsList;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // The checks below run only when the engine is ready and still exists; an empty result
            // stops the engine instead of speaking.
            if (ttsWorks && textToSpeech != null)

                if (result != null) {
                    if (result.size() > 0) {
                        for (int i = 0; i < result.size(); i++) {
                            // The first chunk flushes anything already queued and the rest are
                            // appended, so the chunks play in order as one text.
                            if (i == 0)
                                textToSpeech.speak(result.get(i), TextToSpeech.QUEUE_FLUSH, null, null);
                            else
                                textToSpeech.speak(result.get(i), TextToSpeech.QUEUE_ADD, null, null);
                        }
                    } else {
                        soundBtn.setImageResource(R.drawable.ic_speak_on);
                        textToSpeech.stop();
                    }
                }
            super.onPostExecute(result);
        }
    }
}
