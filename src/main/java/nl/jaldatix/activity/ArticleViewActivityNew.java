/*
 * Shows one article of a magazine edition at a time and lets the reader step through the edition's
 * article list with buttons or horizontal swipes. The caller shares the current article, the
 * edition and the document core through static fields. onCreate reads the intent extras and picks
 * the starting article, then initAll binds the views and starts the speech engine. The first
 * setProg call stores the font step and runs setDetails. setDetails maps the article's typed
 * content entries onto the header views, builds an HTML body with inline styles and the highlight
 * script, loads it into two web views through setWebviewData, and requests ads. Highlights are
 * saved as edited HTML under an edition/article/page key and shown in place of the body;
 * read-aloud writes speech to a file and plays it with a MediaPlayer, which is released on
 * navigation and in onStop.
 */
package nl.jaldatix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFCore;
import com.example.nmreaderlib.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;
import nl.jaldatix.dto.AdDTO;
import nl.jaldatix.dto.AdManagerArticle;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleTextToSpeech;
import nl.jaldatix.dto.ContentWithCaption;
import nl.jaldatix.dto.ResultModel;
import nl.jaldatix.network.APIClient;
import nl.jaldatix.reader.adapters.ArticleImageAdapter;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Page;
import nl.jaldatix.reader.views.SettingViews;
import nl.jaldatix.service.APIService;
import nl.jaldatix.tagmanager.TagManagerUtil;
import nl.jaldatix.utility.APIUtilityReader;
import nl.jaldatix.utility.BaseFileUtility;
import nl.jaldatix.utility.HelperFunctions;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Every toolbar button registered in setListeners shares the onClick below, which dispatches on
 * the view id. The read-status call made in makeArticleAsRead reports back through onArticleRead,
 * which stores the current article in the reading history.
 */
public class ArticleViewActivityNew extends Activity implements View.OnClickListener, APIUtilityReader.OnArticleReadListener {

    /**
     * Holds the saved highlighted HTML for the current article key, or an empty string when there
     * is none. When it is non-empty, setWebviewData loads it instead of the plain description.
     * Because it is static, it keeps its value across instances until setDetails reloads it.
     */
    private static String selectText = "";
    /**
     * The article now on screen. It is static, so whoever opens this screen can set it beforehand;
     * in page view onCreate looks up its index in the list. Navigation replaces it through
     * setArticle.
     */
    public static Article articledata;
    /**
     * The edition whose Articles list is navigated. When it is null, onCreate leaves articleList
     * unset.
     */
    public static Edition mEdition;
    /**
     * These two containers take ads with positions 1 and 2 in getAds; admobViewTop takes position
     * 0.
     */
    public LinearLayout ad_bottomLL, ad_bottomP2;

    /**
     * Supplies the target folder passed as the OVERLAYLIBRARY extra in openMagazine, so it must be
     * set before the PDF button is used.
     */
    public static MuPDFCore mCore;

    public Context mContext;
    public RelativeLayout rl_article_view;

    protected ImageView shareBtn, resizeBtn, favoriteBtn, previousBtn, nextBtn;
    protected ImageView soundBtn;
    protected ImageView searchBtn;

    protected TextView titleTv, subTitleTv, dateTv, authorTv, titleticker_tv, picCount;
    protected int selectedPos;
    protected TextView buyBtn, subscribeBtn, latestMagTv, specialMagTv;
    protected ImageView previewIv, camView, btn_pdfView;
    private int statusTts;

    /**
     * Read from the "isPageView" extra. When true, the start position is the index of articledata;
     * when false, the start article is picked from the page extras.
     */
    private boolean isPageView;
    protected boolean isFavorite;
    private RelativeLayout ll_article_pager;
    public  FrameLayout fl_next_previous;
    protected Button closeIv;
    protected ViewPager articleVp;
    protected CirclePageIndicator mIndicator;
    protected ArticleImageAdapter imageAdapter;
    /**
     * The text of the raw resource loaded by loadHighlightJS. It is embedded in a script tag in
     * both page variants and also evaluated directly by callJS.
     */
    String jscontent = "";
    /**
     * Starts from the "pageNumber" extra, or from "PAGE" when both are present, because PAGE is
     * read second. It is then replaced by the page number of the displayed article. It forms part
     * of the highlight key, is saved in onPause, and moves the document view on close.
     */
    private int currentPageNo = 0;
    protected ScrollView theScrollView;
    protected List<Article> articleList;
    /**
     * detailWvIntro shows the intro and subtitle block (desc_start), while detailWv shows the
     * article body or its saved highlighted version.
     */
    public MyWebview detailWv, detailWvIntro;
    protected TextView tv_image_caption, tv_image_credit;
    String caption = "", credit = "";
    /**
     * The HTML for the intro and subtitle divs, rebuilt from an empty string in every setDetails
     * pass.
     */
    String desc_start = "";
    /**
     * Index of the displayed article in articleList. The previous and next handlers compare it
     * with 0 and size minus 1 to hide the edge buttons.
     */
    protected int currentPos = 0;
    protected String subTitle = "";
    protected String description = "";
    public LinearLayout ll_articles_details;
    protected String title = "";
    protected String intro = "";
    protected String titleKicker = "";
    protected boolean isSizeChanged = false;
    /**
     * Image URLs gathered in setDetails from content types 3 and 49. The list is passed to the
     * adapter's constructor and notified after each change, and it is also handed to
     * PreviewActivity.
     */
    protected ArrayList<String> imgUrlList = new ArrayList<>();
    /**
     * Filled by ComputeSpeechTextAsynchTask with at most one chunk and passed to
     * synthesizeTtsFile.
     */
    protected List<String> ttsList = new ArrayList<>();
    /**
     * Plain text of title, subtitle and description with the HTML stripped, set just before speech
     * synthesis.
     */
    protected String ttsContent;
    protected String categoryTitle = "";
    /**
     * Link text from content type 12 or 47. shareArticle appends it as is when it contains "http";
     * otherwise it appends it to the base share URL resource.
     */
    protected String shareURL = "";
    /**
     * When this flag is set, index 0 of fontsListCore is used as the regular face and index 1 as
     * the bold face; a list with one entry gets the regular face everywhere.
     */
    private boolean fontChangeCore = ReaderConstants.FontChangeReader;
    private String[] fontsListCore = ReaderConstants.FontsListReader;

    LinearLayout admobViewTop;
    boolean articleDetailFontChange = ReaderConstants.ArticleDetailFontChange;
    /**
     * Trimmed value of content type 43. "1" hides the image container at once, and "2" hides it
     * only when no images were collected.
     */
    protected String layoutModifier = "";
    /**
     * Becomes true only after the speech engine reports an init status other than ERROR. Until
     * then the sound button falls through to showNoTTS.
     */
    private boolean ttsWorks = false;
    ActionMode actionMode;
    FrameLayout fl_credit_caption;
    protected TextToSpeech textToSpeech;
    private ArticleTextToSpeech articleTextToSpeech;
    /**
     * The output file for synthesised speech, delivered asynchronously by the fileCreate callback
     * in initAll. It is deleted whenever the player is released, so the next sound press
     * synthesises again.
     */
    private File fileToSynthesize;
    /**
     * Null until the first playback. A non-null player means audio is already prepared, so the
     * sound button pauses or resumes it instead of synthesising.
     */
    private MediaPlayer mp;
    private Page mpage;
    protected TextView remainingTimeValuesTv;
    protected TextView categoryTv;
    protected View detailLayout;
    protected View contentLayout;
    protected View purchaseLayout;
    protected View articleDetailLl;
    protected View remainingLL;
    protected View nextPreviousView;
    protected View detailView;
    protected LinearLayout magazineContentLl;
    /**
     * The intent's data URI. The PDF button opens the magazine only when it is present, and
     * openMagazine forwards it to MuPDFActivity.
     */
    private Uri magazine_uri;
    public  RelativeLayout article_image_container;

    /**
     * Matches one tag: '<', then any run of double-quoted text, single-quoted text or characters
     * other than quotes and '>', then '>'. The quoted alternatives let a '>' inside an attribute
     * value stay in the tag, so "<a title='x>y'>" matches as a whole.
     */
    private static final String HTML_PATTERN = "<(\"[^\"]*\"|'[^']*'|[^'\">])*>";
    private Pattern pattern = Pattern.compile(HTML_PATTERN);
    /**
     * The HTML head and opening body, built in setDetails and put in front of the content of both
     * web views.
     */
    String style;
    FirebaseAnalytics mFirebaseAnaytics;
    public  ConstraintLayout reader_layout;
    SPLib spLib;
    Long related_magazineId;
    String epubFilePath = "";

    /**
     * The order matters: extras and the start article are resolved before initAll, because setProg
     * and then setDetails read articledata and currentPageNo. Exceptions in this first block are
     * only logged, so the views still get bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_article_reader);

        Log.d("mytag", "ArticleViewActivityNew: Inside ");

        try {

            //FireBase Analytics,ENABLE VIEW RECORDS FOR THE ARTICLES
            if (ReaderConstants.enableRecordScreens) {
                mFirebaseAnaytics = ReaderConstants.getFirebaseAnalytics(this);
            }

            mContext = this;
            spLib = new SPLib(mContext);

            isPageView = getIntent().getBooleanExtra("isPageView", false);
            if (getIntent().hasExtra("pageNumber")) {
                currentPageNo = getIntent().getIntExtra("pageNumber", 0);
                Log.d("mytag", "currentPageNo: " + currentPageNo);
            }
            if (getIntent().hasExtra("ePubpath")) {
                epubFilePath = getIntent().getStringExtra("ePubpath");
                Log.d("mytag", "onCreate:ePubpath: " + epubFilePath);
            }

            if (getIntent().hasExtra("isArticleView")) {
                isArticleView = getIntent().getBooleanExtra("isArticleView", false);
                Log.d("mytag", "onCreate: isArticleView: " + isArticleView);
            }
            // Read after "pageNumber", so a PAGE extra overrides it.
            if (getIntent().hasExtra("PAGE")) {
                currentPageNo = getIntent().getIntExtra("PAGE", 0);
                Log.d("mytag", "currentPageNo: getIntent PAGE... " + currentPageNo);
            }

            if (mEdition != null) {

                // This is the edition's own list object, so removing duplicates below also shrinks
                // mEdition.Articles.
                articleList = mEdition.Articles;
                if (articleList.size() > 0) {

                    Log.d("mytag", "Articles List Before Remove Duplicates:: " + articleList.size());
                    //Remove articles which are in the list twice
                    removeDuplicatesFromArticlesList();
                }

                if (isPageView) {

                    if (articleList.size() > 0) {
                        // indexOf compares with equals and returns -1 when articledata is not in
                        // the list.
                        currentPos = articleList.indexOf(articledata);
                        Log.d("mytag", "Article Current Position: " + currentPos);
                    }
                } else {
                    try {

                        // A nonzero value is used as the list index of the start article, and that
                        // article's PageNumber then replaces currentPageNo. For example, with PAGE
                        // 3 the code takes articleList.get(3), so currentPos becomes 3 after
                        // duplicates are removed, and currentPageNo becomes that article's page.
                        if (currentPageNo != 0) {

                            if (articleList.size() > 0) {
                                articledata = articleList.get(currentPageNo);
                                currentPos = articleList.indexOf(articledata);
                                currentPageNo = articledata.PageNumber;
                                Log.d("mytag", "ShowPageNO: currentPos: " + currentPos);
                            }
                        } else if (currentPageNo == 0) {
                            // With no page given, the first article is shown and currentPos stays
                            // 0.
                            if (articleList.size() > 0) {
                                articledata = articleList.get(0);
                                Log.d("mytag", "Articles ID: " + articledata.ID);
                                Log.d("mytag", "Articles Content: " + articledata.Title);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "onCreate: EXC: " + e);
                    }
                }
            }
        } catch (Exception e) {

            Log.d("mytag", "onCreate: EXC:: " + e);
        }


        initAll();

        try {
            if (ReaderConstants.defaultArticleImageHide) {
                ll_article_pager.setVisibility(View.GONE);
            }


            // Horizontal swipes on the image pager go through performClick, so they follow exactly
            // the same path as the previous and next buttons; a right swipe means previous.
            ll_article_pager.setOnTouchListener(new OnSwipeTouchListener(ArticleViewActivityNew.this) {

                @Override
                public void onSwipeRight() {
                    previousBtn.performClick();
                    Toast.makeText(ArticleViewActivityNew.this, "right VP", Toast.LENGTH_SHORT).show();
                }


                @Override
                public void onSwipeLeft() {
                    nextBtn.performClick();
                    Toast.makeText(ArticleViewActivityNew.this, "left VP", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSwipeBottom() {

                }

                @Override
                public void onSwipeTop() {

                }
            });

            detailWv.setOnTouchListener(new OnSwipeTouchListener(ArticleViewActivityNew.this) {

                @Override
                public void onSwipeRight() {
                    previousBtn.performClick();
                }


                @Override
                public void onSwipeLeft() {
                    nextBtn.performClick();
                }

                @Override
                public void onSwipeBottom() {

                }

                @Override
                public void onSwipeTop() {

                }
            });

            // On the details area, a horizontal swipe disables the scroll view before navigating
            // and a vertical swipe enables it again. With hideArticleNextPreviousButtonsOnSwipe
            // set, both arrows are hidden once swiping is used.
            ll_articles_details.setOnTouchListener(new OnSwipeTouchListener(ArticleViewActivityNew.this) {

                @Override
                public void onSwipeTop() {
                    theScrollView.setEnabled(true);

                }

                @Override
                public void onSwipeRight() {
                    theScrollView.setEnabled(false);

                    previousBtn.performClick();
                    if (ReaderConstants.hideArticleNextPreviousButtonsOnSwipe) {
                        nextBtn.setVisibility(View.GONE);
                        previousBtn.setVisibility(View.GONE);
                    }
                }


                @Override
                public void onSwipeLeft() {
                    theScrollView.setEnabled(false);

                    nextBtn.performClick();
                    if (ReaderConstants.hideArticleNextPreviousButtonsOnSwipe) {
                        nextBtn.setVisibility(View.GONE);
                        previousBtn.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSwipeBottom() {
                    theScrollView.setEnabled(true);

                }


            });

            if (isFavorite) {

                previousBtn.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.VISIBLE);
            }


            // Hides the arrow at each end of the list. Because of the else-if, a list of one
            // article hides only previous here; next hides itself on its first press, where
            // currentPos equals size minus 1.
            if (currentPos == 0) {
                previousBtn.setEnabled(false);
                previousBtn.setVisibility(View.INVISIBLE);
            } else if (currentPos == articleList.size() - 1) {
                nextBtn.setEnabled(false);
                nextBtn.setVisibility(View.INVISIBLE);
            }

            // Four labels for the font seekbar; setProg has sizes for steps 0 to 4.
            List<String> intervals = getIntervals();
            getSeekbarWithIntervals().setIntervals(intervals);
            // The stored step is restored before the change listener is attached, so this call
            // does not reach setProg through the listener. The explicit setProg call below is what
            // first fills in the article.
            getSeekbarWithIntervals().setProgress(SharedPreferenceManagerReaderMod.getFontSize(this));

            setListeners();
            setProg(getSeekbarWithIntervals().getProgress());

            getSeekbarWithIntervals().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    Log.e("omega seek", "progress: " + progress);
                    Log.e("omega seek", "fromUser: " + fromUser);
                    setProg(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });


            // This listener replaces the one set on the same button in setListeners. It opens the
            // magazine at page "0" only when the intent carried a URI, and it finishes this screen
            // in both cases.
            btn_pdfView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (magazine_uri != null) {

                        openMagazine(ArticleViewActivityNew.this, mEdition.ID, String.valueOf(0));
                    }
                    finish();
                }
            });


            if (ReaderConstants.ShowReaderOptions) {

                    // The settings popup is offered only in page view and only when both reader
                    // flags allow it.
                    if (isPageView &&  ReaderConstants.showArticleViewSwitchButtonInReader) {
                        showSettingDialog();

                    }

            } else {
                Log.d("mytag", "Setting Popup disabled. ");
            }

            // Reports the first article as read; the previous and next handlers repeat this for
            // each article they show.
            makeArticleAsRead(articledata.ID, categoryTitle);
        } catch (Exception e) {

            Log.d("mytag", "onCreate: EXCCC::" + e);
        }
    }


    private SeekbarIntervals SeekbarWithIntervals = null;
    private String IntroSize = "16px";
    private String DescSize = "14px";

    /**
     * Compares two x positions: a larger new value triggers previous, and a smaller one triggers
     * next. For example, first 100 and new 250 go to previous; equal values do nothing.
     */
    private void touch_move(float first, float new_point) {

        if (new_point > first) {
            previousBtn.performClick();
            Log.d("mytag", "Swipe Left: ");

        } else {
            if (first > new_point) {
                nextBtn.performClick();
                Log.d("mytag", "Swipe Right: ");
            }
        }
    }

    private static final float MIN_DISTANCE = 20.0f;
    public boolean isArticleView;

    protected ProgressDialog progressDialog;

    /**
     * Any existing engine is shut down before a new one replaces it. The engine initialises
     * asynchronously, so ttsWorks stays false until onInit runs.
     */
    private void initAll() {


        try {
            if (textToSpeech != null) {
                textToSpeech.shutdown();
            }
            textToSpeech = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {



                    // The language tag comes from a string resource and is turned into a Locale.
                    // Rate and pitch 0.8 are both below the normal 1.0.
                    final String lang = mContext.getResources().getString(R.string.tts_lang);
                    Log.d("mytag", "onInit tts_lang lang:  " + lang);


                    if (status != TextToSpeech.ERROR) {

                        textToSpeech.setLanguage(new Locale(lang));
                        textToSpeech.setSpeechRate(0.8f);
                        textToSpeech.setPitch(0.8f);

                        ttsWorks = true;
                    } else {
                        showNoTTS();
                    }
                }
            }, "com.google.android.tts");

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            articleTextToSpeech = new ArticleTextToSpeech();
            // Gets the current fileToSynthesize, which is null on first use, and stores the file
            // the callback delivers. Until that callback runs, the field stays null.
            ArticleTextToSpeech.fileCreate(this, fileToSynthesize, new ArticleTextToSpeech.OnFileCreatedListener() {
                @Override
                public void OnFileCreated(File fileToSynthes) {
                    Log.d("mytag", "filecreated from: OnFileCreated " + fileToSynthes);
                    fileToSynthesize = fileToSynthes;
                }
            });
        } catch (Exception e) {

            Log.d("mytag", "filecreated from: articleTextToSpeech " + e.getMessage());

        }

        detailLayout = findViewById(R.id.detail_ll);
        rl_article_view = (RelativeLayout) findViewById(R.id.rl_article_view);
        ll_articles_details = (LinearLayout) findViewById(R.id.ll_articles_details);
        ll_article_pager = (RelativeLayout) findViewById(R.id.ll_article_pager);
        fl_next_previous = (FrameLayout) findViewById(R.id.fl_next_previous);
        articleDetailLl = findViewById(R.id.article_detail_ll);

        remainingLL = findViewById(R.id.remainingarticles_ll);
        theScrollView = (ScrollView) findViewById(R.id.theScrollView);

        purchaseLayout = findViewById(R.id.article_detail_purchase_ll);
        // The purchase block is hidden unconditionally here.
        purchaseLayout.setVisibility(View.GONE);
        contentLayout = findViewById(R.id.article_detail_content_ll);
        tv_image_caption = (TextView) findViewById(R.id.tv_image_caption);

        // Starts at the top of the scroll view; navigation repeats this with smoothScrollTo after
        // each rebuild.
        theScrollView.fullScroll(ScrollView.FOCUS_UP);
        theScrollView.smoothScrollTo(0, 0);

        latestMagTv = (TextView) findViewById(R.id.latest_tv);
        specialMagTv = (TextView) findViewById(R.id.special_tv);


        titleTv = (TextView) findViewById(R.id.title_tv);
        titleticker_tv = (TextView) findViewById(R.id.titleticker_tv);

        subTitleTv = (TextView) findViewById(R.id.subtitle_tv);
        authorTv = (TextView) findViewById(R.id.person_tv);
        dateTv = (TextView) findViewById(R.id.date_tv);
        picCount = (TextView) findViewById(R.id.pic_count);
        camView = (ImageView) findViewById(R.id.cam_view);




        article_image_container = (RelativeLayout) findViewById(R.id.article_image_container);

        categoryTv = (TextView) findViewById(R.id.category_tv);
        articleVp = (ViewPager) findViewById(R.id.article_vp);
        previewIv = (ImageView) findViewById(R.id.preview_iv);
        shareBtn = (ImageView) findViewById(R.id.share_btn);
        btn_pdfView = (ImageView) findViewById(R.id.btn_pdf_view);
        resizeBtn = (ImageView) findViewById(R.id.resize_btn);
        favoriteBtn = (ImageView) findViewById(R.id.favourite_btn);
        soundBtn = (ImageView) findViewById(R.id.sound_btn);
        soundBtn.setImageResource(R.drawable.ic_speak_off);

        previousBtn = (ImageView) findViewById(R.id.ib_previous);
        nextBtn = (ImageView) findViewById(R.id.ib_next);

        buyBtn = (TextView) findViewById(R.id.buy_btn);
        subscribeBtn = (TextView) findViewById(R.id.subscribe_btn);
        detailWv = (MyWebview) findViewById(R.id.detail_wv);
        detailWvIntro = (MyWebview) findViewById(R.id.detail_wv2);
        admobViewTop = (LinearLayout) findViewById(R.id.adMobView);
        // Sets UTF-8 as the default text encoding for pages loaded into the body view.
        detailWv.getSettings().setDefaultTextEncodingName("utf-8");
        detailWv.setFocusable(false);


        closeIv = (Button) findViewById(R.id.article_detail_close_iv);

        mIndicator = (CirclePageIndicator)
                findViewById(R.id.indicator);
        ad_bottomLL = (LinearLayout) findViewById(R.id.articledetail_ad_bottoma);
        ad_bottomP2 = (LinearLayout) findViewById(R.id.articledetail_ad_bottomp2);

        tv_image_credit = (TextView) findViewById(R.id.tv_image_credit);
        fl_credit_caption = (FrameLayout) findViewById(R.id.fl_credit_caption);


        nextBtn.setVisibility(View.VISIBLE);
        previousBtn.setVisibility(View.VISIBLE);

        remainingTimeValuesTv = (TextView) findViewById(R.id.remainingTimeValues_tv);
        magazineContentLl = (LinearLayout) findViewById(R.id.magazine_content_ll);
        magazine_uri = getIntent().getData();
        article_image_container.setVisibility(View.GONE);
        // Title size is picked once by device class from the two reader constants.
        if (ReaderConstants.isTablet(mContext)) {

            titleTv.setTextSize(ReaderConstants.ArticleDetailTitleTablet);
        } else {

            titleTv.setTextSize(ReaderConstants.ArticleDetailTitlePhone);
        }

        if (!ReaderConstants.showTextToSpeechButtonArticles) {

            // Hide Speaker button
            soundBtn.setVisibility(View.GONE);
        } else {
            soundBtn.setVisibility(View.VISIBLE);
        }

        if (fontChangeCore) {
            // With one font entry, every header view gets the regular face (index 0). With two or
            // more, the title and subtitle get the bold face (index 1) and the rest get the
            // regular face.
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    textRegular(titleTv);
                    textRegular(subTitleTv);
                    textRegular(dateTv);
                    textRegular(categoryTv);
                    textRegular(picCount);
                    textRegular(titleticker_tv);
                    textRegular(authorTv);
                } else {
                    textBold(titleTv);
                    textBold(subTitleTv);
                    textRegular(dateTv);
                    textRegular(categoryTv);
                    textRegular(picCount);
                    textRegular(titleticker_tv);
                    textRegular(authorTv);
                }
            }

            Log.d("mytag", "initAll: articleDetailFontChange: " + articleDetailFontChange);
            // Per-field fonts are applied after the general faces so they win. An empty font name
            // skips that view, and a failure is logged without stopping the others.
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
                    Log.d("mytag", "initView:FontEXC:: " + e);
                }

            }


        }

    }

    /**
     * Compares every pair by Article.equals and keeps the copy with the smaller page number, so
     * the work grows with the square of the list length. For example, [A p5, B p2, A p3] compares
     * index 0 with index 2; 5 > 3 removes index 0, i becomes -1, the loop breaks, i returns to 0
     * and the list ends as [B p2, A p3].
     */
    private void removeDuplicatesFromArticlesList() {
        try {
            for (int i = 0; i < articleList.size(); i++) {
                for (int j = i + 1; j < articleList.size(); j++) {
                    if (i != j && articleList.get(i).equals(articleList.get(j))) {
                        Log.d("mytag", "removeDuplicatesFromArticlesList: a::" + articleList.get(i).PageNumber + " l::" + articleList.get(j).PageNumber);
                        // Keep the copy with the lower page number
                        if (articleList.get(i).PageNumber > articleList.get(j).PageNumber) {
                            articleList.remove(i);
                            i--;
                            break;
                        } else {
                            articleList.remove(j);
                            // After removing j, the element that moved into slot j must be checked
                            // too, so j steps back before the loop increments it.
                            j--;
                        }
                    }
                }
            }
            Log.d("mytag", "removeDuplicatesFromArticlesList: " + articleList.size());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "removeDuplicatesFromArticlesList: EXC: " + e);
        }
    }

    /**
     * Maps the seekbar step to pixel sizes for the intro and body text. For example, step 2 gives
     * an intro of 22px and a body of 18px. A step outside 0 to 4 keeps the previous sizes but is
     * still saved, and the whole article is rebuilt on every change.
     */
    private void setProg(int progress) {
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
        SharedPreferenceManagerReaderMod.setFontSize(this, progress);
        setDetails();
    }


    private List<String> getIntervals() {

        // Double-brace initialisation creates an anonymous ArrayList subclass that holds the four
        // labels.
        return new ArrayList<String>() {{
            add("x1.0");
            add("x1.5");
            add("x2.0");
            add("x2.5");
        }};
    }

    /**
     * Finds the seekbar once and caches it. The resize branch of onClick reads the field directly,
     * so it relies on this getter having run in onCreate.
     */
    private SeekbarIntervals getSeekbarWithIntervals() {
        if (SeekbarWithIntervals == null) {
            SeekbarWithIntervals = findViewById(R.id.seekbarWithIntervals);
        }
        return SeekbarWithIntervals;
    }

    private void setListeners() {

        previewIv.setOnClickListener(this);



        buyBtn.setOnClickListener(this);


        previousBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        shareBtn.setOnClickListener(this);

        resizeBtn.setOnClickListener(this);
        btn_pdfView.setOnClickListener(this);
        latestMagTv.setOnClickListener(this);
        specialMagTv.setOnClickListener(this);
        soundBtn.setOnClickListener(this);

        favoriteBtn.setOnClickListener(this);
        subscribeBtn.setOnClickListener(this);
        closeIv.setOnClickListener(this);

    }

    /**
     * Only swaps the shared current article; the caller must run setDetails to show it.
     */
    public void setArticle(Article article) {
        articledata = article;
    }

    /**
     * Rebuilds the whole screen for articledata. It is called by setProg and by each navigation.
     * Text fields are reset first so values from the previous article do not carry over into one
     * that lacks those content entries.
     */
    protected void setDetails() {

        Log.d("ALEX-ARTICLE", "setDetails CALLED ! ! ! ! ! ! ! ! ! ");
        subTitle = "";
        intro = "";
        description = "";
        titleKicker = "";
        shareURL = "";
        try {
            dateTv.setText("");
            authorTv.setText("");

            if (favoriteBtn != null && articledata != null) {

                // The heart icon reflects whether a favourite is stored for this article's id.
                if (BaseFileUtility.getFavArticle(mContext, articledata.getIntID()) == null) {

                    favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                } else {

                    favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                }
            }

            if (detailWv != null) {
                detailWv.invalidate();
                Log.d("ALEXTEST", "webview bestaat! " + detailWv.getHeight() + " >> " + detailWv.getContentHeight() + " >> " + detailWv.getMeasuredHeight());
                detailWv.setWebChromeClient(new WebChromeClient());
                detailWv.setWebViewClient(new WebViewClient());
            }

            // The ad request is asynchronous, so ads fill their containers later, in the callback.
            getAds();

            // Clears images from the previous article before the content loop collects the new
            // ones.
            imgUrlList.clear();
            caption = "";
            credit = "";

            if (imageAdapter != null)
                imageAdapter.notifyDataSetChanged();

            if (articledata != null) {


                // Content entry types: 1 title, 2 body HTML, 3 image URL, 4 date, 5 and 12
                // subtitle, 6 intro, 7 author, 8 category, 32 kicker, 43 layout flag, 47 share
                // link, 49 JSON image with caption and credit. For single-value fields, a later
                // entry of the same type overwrites an earlier one.
                for (Article.Content content : articledata.Content) {

                    int isType = content.isType;
                    String conentText = content.Content;

                    Log.e("DialogArticle", "fieldId: " + isType);
                    Log.d("DialogArticle", "setDetails: content::::" + conentText);
                    switch (isType) {
                        case 1:


                            title = conentText;

                            if (title != null) {

                                if (ReaderConstants.ShowAllCapsReaderArticleDetailTitle) {
                                    // toUpperCase without an argument uses the device's default
                                    // locale.
                                    titleTv.setText(title.toUpperCase());
                                } else {
                                    titleTv.setText(title);
                                }
                            }


                            Log.d("mytag", "setDetails: title: " + title);
                            break;

                        case 2:
                            description = conentText;

                            break;
                        case 3:
                            if (!conentText.equals("")) {

                                imgUrlList.add(conentText);
                                Log.d("mytag", "setDetails: Article.Type.Image: " + conentText);
                                if (imageAdapter != null)
                                    imageAdapter.notifyDataSetChanged();

                            }

                            break;
                        case 4:
                            // Tries the patterns in order and shows the first successful parse as
                            // "dd MMMM yyyy" in the device locale. parse accepts a leading match
                            // and ignores trailing text, so a value with a zone suffix is already
                            // taken by the first pattern. If none parse, dateTv keeps the empty
                            // text set at the start.
                            if (!conentText.equals("")) {

                                List<String> formatStrings = new ArrayList<String>();
                                formatStrings.add("yyyy-M-dd'T'HH:mm:ss");
                                formatStrings.add("yyyy-M-dd'T'HH:mm:ssZ");
                                formatStrings.add("EEE, dd MMM yyyy HH:mm:ss Z");
                                formatStrings.add("yyyy-M-dd'T'HH:mm:ss");
                                formatStrings.add("d-M-yyyy");
                                formatStrings.add("d/M/yyyy");

                                SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

                                for (String formatString : formatStrings) {
                                    SimpleDateFormat sdf1 = new SimpleDateFormat(formatString);
                                    try {
                                        Date d = sdf1.parse(conentText);
                                        dateTv.setText(sdf.format(d));
                                        break;
                                    } catch (ParseException e) {
                                        Log.e("ALEX_date", "pattern error: " + formatString);
                                    }
                                }
                            }
                            break;
                        case 5:

                            Log.e("AFDWVP","Inside Subtitle: ");
                            // Only a non-empty subtitle replaces the earlier one.
                            if (!conentText.isEmpty()) {

                                subTitle = conentText;
                                subTitleTv.setText(conentText);

                                Log.e("mytag", "Subtitle: " + subTitle);
                            }
                            break;
                        case 6:
                            intro = conentText;

                            break;
                        case 7:
                            // The author view is made visible only when there is author text.
                            if (conentText != null && authorTv != null) {
                                authorTv.setVisibility(View.VISIBLE);
                                authorTv.setText(conentText);
                            }

                            break;
                        case 8:
                            categoryTv.setText(conentText);
                            break;
                        // A non-empty value also becomes the subtitle, while shareURL takes the
                        // value even when it is empty.
                        case 12:
                            if (!conentText.isEmpty()) {
                                subTitle = conentText;
                                subTitleTv.setText(conentText);
                                Log.e("mytag", "Subtitle: " + subTitle);
                            }


                            shareURL = conentText;
                            break;
                        case 32:

                            titleKicker = conentText;

                            if (!titleKicker.isEmpty()) {
                                titleticker_tv.setVisibility(View.VISIBLE);
                                titleticker_tv.setText(titleKicker);
                            }

                            break;
                        case 43:
                            // Stored trimmed so the later check for "2" matches values with
                            // surrounding spaces.
                            layoutModifier = conentText.trim();
                            if (conentText.trim().equals("1")) {
                                article_image_container.setVisibility(View.GONE);
                            }

                            break;
                        case 47:

                            shareURL = conentText;

                            break;
                        case 49:


                            Log.d("mytag", "setDetails: Caption content:" + conentText);
                            try {

                                // Only text containing "caption" is parsed. Gson maps the JSON
                                // onto ContentWithCaption, and a non-empty image URL joins the
                                // image list. A parse failure is logged and the entry is skipped.
                                if (conentText.contains("caption")) {
                                    Gson gson = new Gson();
                                    ContentWithCaption contentWithCaption = gson.fromJson(conentText, ContentWithCaption.class);
                                    caption = contentWithCaption.getCaption();
                                    credit = contentWithCaption.getCredit();
                                    Log.d("setDetails", "setDetails: caption:" + caption);
                                    Log.d("setDetails", "setDetails: credit:" + credit);
                                    if (!contentWithCaption.getImage().isEmpty()) {

                                        imgUrlList.add(contentWithCaption.getImage());
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("setDetails", "setDetails: EXC:" + e);
                            }
                            Log.e("setDetails", "case 49 " + conentText);

                            break;


                    }

                }


                // After the content loop, the article is broadcast with a fixed action, carrying
                // the DTO, the id as text and the title. A failure here is only logged.
                ArticleDTO articleDTO = articledata.converttoArticleDTO();
                Log.d("mytag", "setDetails: articledataId::::" + articledata.ID);

                String articleID = String.valueOf(articledata.ID);
                String articleTitle = articledata.Title;

                try {

                    Intent articleReadIntent = new Intent();
                    articleReadIntent.setAction("com.artifex.mupdfdemo.Edition_Article_Read");
                    articleReadIntent.putExtra(Intent.EXTRA_TEXT, articleDTO);
                    articleReadIntent.putExtra(Intent.EXTRA_UID, articleID);
                    articleReadIntent.putExtra(Intent.EXTRA_TITLE, articleTitle);
                    sendBroadcast(articleReadIntent);


                } catch (Exception e) {
                    Log.d("mytag", "sendBroadcast: EditionArticlrMarkRead:" + e.getMessage());

                }
            }


            // Layout value "2" hides the image container when this article produced no image URLs.
            if (layoutModifier.trim().equals("2")) {

                if (imgUrlList == null) {
                    article_image_container.setVisibility(View.GONE);
                } else if (imgUrlList.size() <= 0) {
                    article_image_container.setVisibility(View.GONE);
                }
            }

            detailWv.getSettings().setDefaultFontSize((int) getResources().getDimension(R.dimen.article_web_normal));


            desc_start = "";
            // The colour resource comes back as text, and a 9-character value has the form
            // "#AARRGGBB". substring(3) keeps the last six digits, so "#FF336699" becomes
            // "#336699".
            String color = getResources().getString(R.color.magazine_title_text);
            if (color.length() == 9) {
                // Drop the alpha part of "#AARRGGBB"
                color = "#" + color.substring(3);
            }


            Log.d("mytag", "setDetails: intro " + intro);
            // Intro and subtitle each become a div with the colour and IntroSize. They are shown
            // in detailWvIntro, separately from the body.
            if (intro != null && !intro.isEmpty()) {
                desc_start = desc_start + "<div style=\"color:" + color + ";line-height: 1.7em;" + "font-size: " + IntroSize + ";/*letter-spacing: 1px;*/ padding-bottom:10px\">" + intro + "</div>";

            }

            if (subTitle != null && !subTitle.isEmpty()) {

                desc_start = desc_start + "<div style=\"color:" + color + ";line-height: 1.7em;" + "font-size: " + IntroSize + ";/*letter-spacing: 1px;*/ padding-bottom:10px\">" + subTitle + "</div>";

            }
            // Must run before webViewFinalData is built below, because the script text is embedded
            // in it.
            loadHighlightJS();
            // Replaces the plain client set earlier in this method, so a tapped link opens in
            // WebActivity instead of this view.
            detailWv.setWebViewClient(new NewsWebViewClient());
            detailWv.getSettings().setJavaScriptEnabled(true);
            detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            detailWv.getSettings().setLoadWithOverviewMode(true);
            detailWv.setWebChromeClient(new WebChromeClient());
            detailWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

            // Page script can call the interface's annotated methods under the name JSInterface
            // only when highlight options are on.
            if (ReaderConstants.showHighlightOptions) {
                WebAppInterface myWebInterface = new WebAppInterface(this);
                detailWv.addJavascriptInterface(myWebInterface, "JSInterface");

            }

            Log.d("OMEGA-ARTICLE", desc_start + "  ||  " + description);


            Log.d("OMEGA-ARTICLE", "Subtitle " + subTitle);
            Log.d("OMEGA-ARTICLE", "TitleKicker: " + titleKicker);
            Log.d("OMEGA-ARTICLE", "Intro " + intro);

            // The head links a stylesheet chosen by the store key and declares the local Source
            // Sans font as MyFontSans, which the body div below uses.
            style = "<html><head>  <link rel=\"stylesheet\" type=\"text/css\" href=\"https://content.reader.example/AppAssets/" + ReaderConstants.variableStoreMainKey + "/app/app.css\">" + "<style> @font-face { "
                    + "@font-face {font-family: MyFontSans;src: url('file:///android_asset/fonts/sourcesanssproregular.ttf')} "
                    + "body {font-family: MyFont;} p,table{" + "font-family:"
                    + "%@"
                    + ";"
                    + "}"
                    + "  table{font-size:0.8em;}" + " img{width:100% !important;height:auto !important; max-width: " + "%ipx !important ;}"
                    + " iframe{width:100% !important;height:auto !important; max-width: "
                    + "%ipx ;}"
                    + " html{"
                    + "}"
                    + "</style></head><body>";



            Log.d("mytag", "setDetails: Styllle:" + style);
            // The body goes into the div with id 'demo', which callJS later reads back through
            // innerHTML, followed by the highlight script.
            webViewFinalData = style + "<body>" + "<div id='demo' " + "style='" + "line-height: 1.7em;" + "font-size: " + DescSize + ";  " + "font-family: MyFontSans;" + "'>" + description.trim().toString() + "</div>" + "<script language=\"javascript\">" + jscontent + "</script></body>";

            if (ReaderConstants.showHighlightOptions) {

                // The key joins edition id, article id and page, so edition 12, article 345 on
                // page 6 gives "12_345_6". The same article under another currentPageNo therefore
                // has its own highlight entry.
                String key = articledata.EditionID + "_" + articledata.ID + "_" + currentPageNo;
                Log.d("mytag", "setDetails:key : " + key);
                selectText = BaseFileUtility.getHighlitedArticles(this, key);

                Log.d("mytag", "setDetails:selectText : " + selectText);

            } else {

                Log.d("mytag", "setDetails: showHighlightOptions Disabled  ");
                selectText = "";
            }

            // Must run before setWebviewData, which reads webViewFinalData.
            if (ReaderConstants.DecreaseArticleImageSize) {
                scaleDownImages();
            }
            setWebviewData();


            try {
                if (ReaderConstants.showArticleDetailVPImageCaption) {

                    // A caption or a credit each reveal the caption frame and hide the picture
                    // count and camera icon.
                    if (caption != null && !caption.isEmpty()) {

                        tv_image_caption.setVisibility(View.VISIBLE);
                        tv_image_caption.setText(caption);
                        picCount.setVisibility(View.GONE);
                        camView.setVisibility(View.GONE);
                        fl_credit_caption.setVisibility(View.VISIBLE);


                    }
                    if (credit != null && !credit.isEmpty()) {

                        tv_image_credit.setVisibility(View.VISIBLE);
                        tv_image_credit.setText(credit);
                        picCount.setVisibility(View.GONE);
                        camView.setVisibility(View.GONE);
                        fl_credit_caption.setVisibility(View.VISIBLE);


                    }

                    // Both values start as empty strings in each pass, so this branch runs only
                    // when Gson left both null.
                    if (caption == null && credit == null) {
                        tv_image_caption.setVisibility(View.GONE);
                        tv_image_credit.setVisibility(View.GONE);
                        picCount.setVisibility(View.GONE);
                        camView.setVisibility(View.GONE);
                        fl_credit_caption.setVisibility(View.GONE);


                    }
                } else {

                    tv_image_caption.setVisibility(View.GONE);
                    tv_image_credit.setVisibility(View.GONE);
                    picCount.setVisibility(View.GONE);
                    camView.setVisibility(View.GONE);
                    fl_credit_caption.setVisibility(View.GONE);

                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "setDetails:caption Excc:: " + e);
            }

            Log.e("Dialog Article", "web body : " + desc_start);

            // The picture count and camera icon are hidden when there is at most one image.
            if (imgUrlList.size() <= 1) {
                picCount.setVisibility(View.GONE);
                camView.setVisibility(View.GONE);
            }


            Log.d("mytag", "setDetails: imgUrlList::" + imgUrlList.size());
            // With no images the pager is hidden. Otherwise it is shown with the count, unless
            // hideAllTopImage is set.
            if (imgUrlList.size() == 0) {

                ll_article_pager.setVisibility(View.GONE);
                picCount.setText("0");
            } else {

                if (ReaderConstants.hideAllTopImage) {
                    ll_article_pager.setVisibility(View.GONE);
                } else {

                    ll_article_pager.setVisibility(View.VISIBLE);
                    picCount.setText("" + imgUrlList.size());
                }
            }
            // The adapter is created once and reused. Setting the pager's adapter to null and back
            // makes the pager rebuild its pages for the new list.
            if (imageAdapter == null)
                imageAdapter = new ArticleImageAdapter(mContext, imgUrlList, false);
            imageAdapter.notifyDataSetChanged();
            articleVp.setAdapter(null);
            articleVp.setAdapter(imageAdapter);

            if (!titleKicker.isEmpty()) {
                titleticker_tv.setVisibility(View.VISIBLE);
            } else {
                titleticker_tv.setVisibility(View.GONE);
            }
            Log.d("mytag", "setDetails: subTitle::" + subTitle);
            if (!subTitle.isEmpty()) {
                subTitleTv.setVisibility(View.VISIBLE);
            } else {
                subTitleTv.setVisibility(View.GONE);
            }

            // The page indicator is only needed with more than one image; one neighbour page on
            // each side is kept in memory.
            if (imgUrlList.size() > 1) {
                articleVp.setOffscreenPageLimit(1);
                mIndicator.setViewPager(articleVp);
                mIndicator.setVisibility(View.VISIBLE);
            } else {
                mIndicator.setVisibility(View.GONE);
            }
            if (imgUrlList == null) {
                article_image_container.setVisibility(View.GONE);
            } else if (imgUrlList.size() <= 0) {
                article_image_container.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setDetails: EXC:: " + e);
        }
    }


    /**
     * The full body page. scaleDownImages edits it in place, and it is loaded whenever no
     * highlight is saved.
     */
    String webViewFinalData;

    /**
     * For each "<img" tag, adds a 90% width style before the closing '>'. For example, "<img
     * src='a.jpg'>" gives image = "<img src='a.jpg'" and becomes "<img src='a.jpg' style='width:
     * 90%;'>". replace changes every identical tag at once. The next search starts 10 characters
     * further on, so the tag just edited is not found again. A tag with no '>' makes substring
     * throw, which ends the loop through the catch.
     */
    private void scaleDownImages() {
        try {
            int startIndex = webViewFinalData.indexOf("<img");
            while (startIndex >= 0) {

                String image = webViewFinalData.substring(startIndex, webViewFinalData.indexOf(">", startIndex));
                Log.d("mytag", "scaleDownImages: <img startIndex::" + startIndex);
                Log.d("mytag", "scaleDownImages: <img image::" + image);
                String newImageStyle = image + " style='width: 90%;'>";
                Log.d("mytag", "scaleDownImages: <img newImageStyle::" + newImageStyle);
                webViewFinalData = webViewFinalData.replace(image + ">", newImageStyle);
                startIndex = webViewFinalData.indexOf("<img", startIndex + 10);

            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Looks up the raw resource "demo1" by name and joins its lines with "\n". jscontent is reset
     * first so repeated setDetails calls do not append. If the resource is missing, getIdentifier
     * returns 0, openRawResource throws, and jscontent stays empty.
     */
    private void loadHighlightJS() {
        try {
            jscontent = "";
            Log.d("mytag", "callJS::" + getResources().getAssets());
            Resources resources = getResources();
            InputStream inputStream;
            inputStream = resources.openRawResource(resources.getIdentifier("demo1", "raw", getPackageName()));
            InputStreamReader inputReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                jscontent += line + "\n";
            }
            Log.d("mytag", "callJS:jscontent: " + jscontent);
            inputStream.close();
        } catch (Exception e) {

            Log.d("mytag", "callJS: Exc:" + e);
        }
    }

    /**
     * The intro view always loads style plus desc_start. The body view loads the saved highlighted
     * HTML when one exists, otherwise webViewFinalData, so a saved highlight shows the body text
     * as it was when saved. Both loads use a null base URL.
     */
    private void setWebviewData() {

        try {
            if (selectText != null && !selectText.equals("")) {

                // Kept in a field because the posted Runnable reads it after this method returns.
                selected_string = style + "<body>" + "<div id='demo' " + "style='" + "line-height: 1.7em;" + "font-size: " + DescSize + ";  " + "font-family: MyFontSans;" + "'>" + selectText + "</div>" + "<script language=\"javascript\">\n" + jscontent + "\n</script></body>";

                Log.d("mytag", "setDetails: selectText  NOT blank " + selectText);
                Log.d("mytag", "setDetails: selected_string  NOT blank " + selected_string);

                detailWvIntro.loadDataWithBaseURL(null, style + desc_start, "text/html", "UTF-8", null);

                // Posting queues the body load on the view's message queue, so it runs after the
                // current UI pass.
                detailWv.post(new Runnable() {
                    @Override
                    public void run() {
                        detailWv.loadDataWithBaseURL(null, selected_string, "text/html", "", null);
                    }
                });
                Log.d("mytag", "setDetails: Index::" + description.indexOf(selectText.trim()));


            } else {

                Log.d("mytag", "setDetails: selectText blank:: webViewFinalData:: " + webViewFinalData);

                detailWvIntro.loadDataWithBaseURL(null, style + desc_start, "text/html", "UTF-8", null);

                detailWv.post(new Runnable() {
                    @Override
                    public void run() {
                        detailWv.loadDataWithBaseURL(null, webViewFinalData, "text/html", "", null);

                    }
                });
            }
        } catch (Exception e) {
            Log.d("mytag", "setDetails: EXC::" + e);
        }
    }

    /**
     * Resets the header views and the image list. imageAdapter must already exist, since it is
     * notified without a null check.
     */
    private void clearDetails() {
        favoriteBtn.setImageResource(R.drawable.ic_fav_no);


        imgUrlList.clear();
        imageAdapter.notifyDataSetChanged();
        titleTv.setText("");
        dateTv.setText("");
        authorTv.setText("");
        previewIv.setVisibility(View.GONE);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.preview_iv) {
                try {

                    // The preview opens only when there is at least one image URL, and passes the
                    // whole list.
                    if (imgUrlList != null && imgUrlList.size() > 0) {

                        Log.d("mytag", "onClick: preview_iv Clicked..! ");
                        mContext.startActivity(new Intent(mContext, PreviewActivity.class).putStringArrayListExtra("image_url_list", imgUrlList));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

        } else if (id == R.id.share_btn) {

                try {

                    // Speech is stopped before the share chooser opens.
                    if (ttsWorks && textToSpeech.isSpeaking()) {

                        soundBtn.setImageResource(R.drawable.ic_speak_off);
                        textToSpeech.stop();

                    }
                    Log.e("DialogArticle", "title: " + title);
                    Log.e("DialogArticle", "description: " + description);
                    shareArticle(title, description);
                } catch (Exception e) {
                    e.printStackTrace();
                }

        } else if (id == R.id.sound_btn) {

                TagManagerUtil.pushButton(getApplicationContext(), "articlespeakButton", title);
                if (ttsWorks) {

                    // An existing player means the audio file is already prepared, so a press
                    // toggles pause and resume and swaps the icon.
                    if (mp != null) {

                        Log.d("mytag", " Sound onClick: mp playing..... ");
                        if (mp.isPlaying()) {
                            mp.pause();
                            Log.d("mytag", "callMediaPlayer mp paused");
                            soundBtn.setImageResource(R.drawable.ic_speak_off);


                        } else {
                            mp.start();
                            soundBtn.setImageResource(R.drawable.ic_speak_on);
                            Log.d("mytag", "callMediaPlayer mp started");

                        }
                    } else {

                        Log.d("mytag", "Sound onClick: ComputeSpeechTextAsynchTask: Sound btn... ");

                        soundBtn.setImageResource(R.drawable.ic_speak_on);
                        // HTML is stripped from title, subtitle and description, which are joined
                        // without separators.
                        ttsContent = Html.fromHtml(title + subTitle + description).toString().trim();

                        try {
                            // The helper writes the speech to the file. Its callback registers a
                            // completion listener, and once the utterance finishes with a SUCCESS
                            // status, callMediaPlayer builds the player from that file. The icon
                            // switches to "on" right away, before any audio is ready.
                            articleTextToSpeech.synthesizeTtsFile(this, ttsWorks, ttsContent, textToSpeech, ttsList, statusTts, fileToSynthesize, new ArticleTextToSpeech.OnsSynthesizeTtsFileListener() {
                                @Override
                                public void OnFileSynthesSized(int statusTs, File fileToSynthes) {
                                    Log.d("mytag", "OnFileSynthesSized: statusTs " + statusTs);

                                    textToSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                                        @Override
                                        public void onUtteranceCompleted(String utteranceId) {

                                            if (statusTs == TextToSpeech.SUCCESS) {

                                                Log.d("mytag", "callMediaPlayer: onUtteranceCompleted... ");
                                                callMediaPlayer();
                                            }
                                        }
                                    });

                                }
                            });

                        } catch (Exception e) {

                            Log.d("mytag", "ComputeSpeechTextAsynchTask onClick EXC::: " + e);
                        }
                    }


                } else {
                    showNoTTS();
                }

        } else if (id == R.id.ib_previous) {

                try {

                    // At the first article, the arrow hides itself and nothing else happens.
                    if (currentPos == 0) {
                        previousBtn.setEnabled(false);
                        previousBtn.setVisibility(View.INVISIBLE);
                        return;
                    }

                    if (ttsWorks && textToSpeech.isSpeaking()) {

                        soundBtn.setImageResource(R.drawable.ic_speak_off);
                        textToSpeech.stop();

                    }

                    // Releasing the player and deleting its file means the next sound press
                    // synthesises the newly shown article.
                    if (mp != null) {
                        mp.stop();
                        mp.release();
                        mp = null;
                        if (fileToSynthesize.exists()) {
                            fileToSynthesize.delete();
                            Log.d("mytag", "onStop: fileToSynthesize  Deleted..");


                        }
                        soundBtn.setImageResource(R.drawable.ic_speak_off);

                    }

                    // Moving back always leaves an article ahead, so next is re-enabled.
                    if (!nextBtn.isEnabled()) {
                        nextBtn.setEnabled(true);
                        nextBtn.setVisibility(View.VISIBLE);
                    }
                    selectedPos--;

                    // Steps back, then updates the article and page, rebuilds, scrolls to the top,
                    // records analytics when enabled, and reports the article as read.
                    if (currentPos > 0) {

                        currentPos = currentPos - 1;
                        setArticle(articleList.get(currentPos));

                        currentPageNo = articleList.get(currentPos).PageNumber;

                        setDetails();
                        theScrollView.smoothScrollTo(0, 0);
                        if (ReaderConstants.enableRecordScreens) {
                            //Record View FIrebase
                            recordArticleViewToFireBase();
                        }
                        makeArticleAsRead(articledata.ID, categoryTitle);
                    }
                    if (currentPos == 0) {
                        previousBtn.setEnabled(false);
                        previousBtn.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

        } else if (id == R.id.ib_next) {

                try {


                    // At the last article, the arrow hides itself and nothing else happens.
                    if (currentPos == articleList.size() - 1) {
                        nextBtn.setEnabled(false);
                        nextBtn.setVisibility(View.INVISIBLE);
                        return;
                    }
                    if (textToSpeech.isSpeaking()) {
                        soundBtn.setImageResource(R.drawable.ic_speak_off);
                        textToSpeech.stop();
                    }

                    if (mp != null) {
                        mp.stop();
                        mp.release();
                        mp = null;
                        if (fileToSynthesize.exists()) {
                            fileToSynthesize.delete();
                            Log.d("mytag", "onStop: fileToSynthesize  Deleted..");


                        }
                        soundBtn.setImageResource(R.drawable.ic_speak_off);

                    }
                    if (!previousBtn.isEnabled()) {
                        previousBtn.setEnabled(true);
                        previousBtn.setVisibility(View.VISIBLE);
                    }
                    selectedPos++;



                    currentPos++;
                    Log.d("mytag", "Selected Position: " + currentPos);

                    currentPageNo = articleList.get(currentPos).PageNumber;


                    // Ad containers are emptied before the rebuild, so old ads are gone while the
                    // new ad request is pending.
                    admobViewTop.removeAllViews();
                    ad_bottomLL.removeAllViews();
                    ad_bottomP2.removeAllViews();

                    setArticle(articleList.get(currentPos));

                    setDetails();
                    theScrollView.smoothScrollTo(0, 0);
                    if (ReaderConstants.enableRecordScreens) {
                        //Record View FIrebase
                        recordArticleViewToFireBase();
                    }

                    makeArticleAsRead(articledata.ID, categoryTitle);


                    // Hides next once the last article is reached.
                    if (currentPos == articleList.size() - 1) {

                        nextBtn.setEnabled(false);
                        nextBtn.setVisibility(View.INVISIBLE);

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("mytag", "onClick: ArticleActivity EXC::: " + ex);

                }

        } else if (id == R.id.favourite_btn) {

                try {
                    // Toggles the favourite by looking it up by article id. A new favourite
                    // records the edition id, the current page and the reader flag.
                    ArticleDTO articleDTO = articledata.converttoArticleDTO();

                    if (BaseFileUtility.getFavArticle(mContext, articleDTO.articleId) == null) {
                        Log.d("ALEX-FAV", "I AM NOT FAVORITE");
                        Log.d("mytag", "onClick:currentPageNo:: " + currentPageNo);
                        favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                        articleDTO.editionId = mEdition.ID;
                        articleDTO.pageNumber = currentPageNo;
                        articleDTO.isFromReader = true;
                        BaseFileUtility.addArticleToFav(mContext, articleDTO);
                    } else {
                        Log.d("ALEX-FAV", "I AM VERY FAVORITE");

                        favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                        BaseFileUtility.removeFavArticles(mContext, articleDTO);

                    }


                    Log.d("ALEX-ARTICLEINFO", " --> sb? " + ReaderConstants.getInstance().getFavTag());

                } catch (Exception e) {
                    e.printStackTrace();
                }

        } else if (id == R.id.resize_btn) {

                try {
                    // Shows or hides the font seekbar. It uses the field that
                    // getSeekbarWithIntervals filled in onCreate.
                    if (SeekbarWithIntervals.getVisibility() == View.VISIBLE) {
                        SeekbarWithIntervals.setVisibility(View.GONE);
                    } else {
                        SeekbarWithIntervals.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

        } else if (id == R.id.article_detail_close_iv) {

                try {
                    Log.d("mytag", "Article VIew close onClick: isPageView::" + isPageView);
                    Log.d("mytag", "Article VIew close onClick: isArticleView::" + isArticleView);

                    if (textToSpeech.isSpeaking()) {

                        textToSpeech.stop();
                    }
                    // In page or article view the screen just closes. Otherwise the static
                    // document view in MuPDFActivity is first moved to currentPageNo.
                    if (isPageView || isArticleView) {

                        finish();
                    } else {

                        MuPDFActivity.mDocView.setDisplayedViewIndex(currentPageNo);
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "onClick: EXC: " + e);
                }
        }
    }

    /**
     * Subject and body come from string templates filled with the title and description. A
     * shareURL containing "http" is appended as is; anything else is appended to the base
     * share_url resource. For example, "abc" becomes base plus "abc", and an empty value leaves
     * just the base.
     */
    public void shareArticle(String title, String description) {

        String subject = HelperFunctions.shareTextReplace(mContext, R.string.text_share_subject_articles, title, description);

        String bodyTxt = HelperFunctions.shareTextReplace(mContext, R.string.text_share_articles, title, description);

        String sharedUrl = getResources().getString(R.string.share_url);
        String body = null;
        if (shareURL.contains("http")) {
            body = bodyTxt + " " + shareURL;
        } else {
            body = bodyTxt + " " + sharedUrl + shareURL;
        }


        Log.e("shareURL", "== " + shareURL);
        Log.e("share", "== " + subject);
        Log.e("share body", "== " + body);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, subject);

        share.putExtra(Intent.EXTRA_TEXT, body);

        mContext.startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Only logs; nothing is shown to the user here.
     */
    private void showNoTTS() {
        // NO TTS found, can be shown to the user
        Log.e("ARTICLE-DETAIL", "no TTS!");
    }

    /**
     * The object page script reaches as JSInterface. WebView calls these annotated methods off the
     * UI thread, which is why postMessage posts its view work to detailWv.
     */
    public class WebAppInterface {

        Context mContext;
        public int count = 0;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }


        /**
         * Puts the text on the clipboard and echoes it in a toast.
         */
        @JavascriptInterface
        public void getText(String str) {
            Log.d("mytag", " WebAppInterface getText: " + str);
            ClipboardManager clipboard = (ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text", str);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
            Log.d("mytag", "getText: " + str);

        }

        @JavascriptInterface
        public void getRange(String str) {
            Log.d("mytag", "getRange: " + str);


        }

        /**
         * The string is the id of a highlight element in the page. Its HTML is read on the UI
         * thread, and the user is asked whether to remove that highlight.
         */
        @JavascriptInterface
        public void postMessage(final String str) {
            detailWv.post(new Runnable() {
                @Override
                public void run() {
                    getHighlightedTextFromSpan(str);
                }
            });
            Log.d("mytag", "postMessage message ----" + str);

            Log.d("mytag", "postMessage: Count:" + count);
            showRemoveAlert(str);
            Log.d("mytag", "postMessage: selected_string:" + selectText);
        }

    }

    /**
     * Wraps a GestureDetector. Subclasses override the four onSwipe hooks, whose defaults only
     * log.
     */
    public class OnSwipeTouchListener implements View.OnTouchListener {

        private final GestureDetector gestureDetector;

        public OnSwipeTouchListener(Context ctx) {
            gestureDetector = new GestureDetector(ctx, new GestureListener());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns the detector's verdict, so only touches the detector handles count as
            // consumed.
            return gestureDetector.onTouchEvent(event);
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            /**
             * A swipe needs more than 100 px of travel and more than 100 px per second along its
             * main axis.
             */
            private static final int SWIPE_THRESHOLD = 100;
            private static final int SWIPE_VELOCITY_THRESHOLD = 100;

            @Override
            public boolean onDown(MotionEvent e) {
                Log.d("mytag", "onDown: ");
                return true;
            }

            /**
             * The larger axis of movement decides the direction. For example, dx -150, dy 40 and
             * vx -800 pass both thresholds and call onSwipeLeft, while dx 80 calls nothing. Any
             * exception, such as a null start event, is logged and returns false.
             */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.d("mytag", "onFling: ");
                boolean result = false;
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                            if (diffX > 0) {
                                onSwipeRight();
                            } else {
                                onSwipeLeft();
                            }
                            result = true;
                        }
                    } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            onSwipeBottom();
                        } else {
                            onSwipeTop();
                        }
                        result = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "onFling: EXC::" + e);
                }
                return result;
            }


        }

        public void onSwipeRight() {
            Log.d("mytag", "onSwipeRight: ");
        }

        public void onSwipeLeft() {
            Log.d("mytag", "onSwipeLeft: ");
        }

        public void onSwipeTop() {
            Log.d("mytag", "onSwipeTop: ");
        }

        public void onSwipeBottom() {
            Log.d("mytag", "onSwipeBottom: ");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Normal dispatch runs first. The event is then also given to the details container's
        // onTouchEvent, and that result is returned as the consumed flag.
        super.dispatchTouchEvent(ev);
        return ll_articles_details.onTouchEvent(ev);
    }

    /**
     * Every navigation from the page opens WebActivity with the URL. Returning true stops the
     * WebView from loading the URL itself.
     */
    private class NewsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("URL", "applicationtyrying to open " + url);
            Intent webIntent = new Intent(mContext, WebActivity.class);
            webIntent.putExtra("loadWebUrl", url);
            mContext.startActivity(webIntent);
            return true;
        }

    }

    /**
     * Builds a standalone page: category with an optional " - author", the title as an uppercase
     * h1, the intro as h2, the first image, and the description in a multi-column div. The
     * description is wrapped in <p> unless it already starts with one. fontSize is in em, and
     * images must not be null, since isEmpty is called on it.
     */
    private String getSimpleHTMLLayout(double fontSize, String title, String intro, String description, String categoryTitle, String author, ArrayList<String> images) {
        String html = "<!DOCTYPE html><html><head>" +
                "<style>" +
                "body{" +
                "font-family:Georgia, 'Times New Roman', Times, serif !important; " +
                "font-size: " + fontSize + "em !important; " +
                "padding: 16px;" +
                "}" +
                " p{" +
                "text-align:justify; " +
                "font-family:Georgia, 'Times New Roman', Times, serif !important; " +
                "font-size: 1.0em !important; " +
                "}" +
                " div#columns{" +
                " column-width: 12em;" +
                " column-gap: 2em;" +
                " column-rule: 1px dotted rgba(0,0,0,0.05);" +
                " -webkit-column-width: 12em;" +
                " -webkit-column-gap: 2rem;" +
                " -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);" +
                "}" +
                " h1 {text-transform:uppercase; margin: 0px; padding-top: 4px;}" +
                " h3{color:#CECECE; font-size: 1.0em; margin: 0px;}" +
                " img { display: block; width: 100%; }" +
                "</style>" +
                "</head><body>";

        if (categoryTitle != null && !categoryTitle.isEmpty()) {
            html += "<h3>" + categoryTitle + (author != null && !author.isEmpty() ? " - " + author : "") + "</h3>";
        }
        if (title != null && !title.isEmpty()) {
            html += "<h1>" + title + "</h1>";
        }
        if (intro != null && !intro.isEmpty()) {
            html += "<h2>" + intro + "</h2>";
        }
        if (!images.isEmpty()) {
            html += "<img src='" + images.get(0) + "' />";
        }
        if (description != null && !description.isEmpty()) {
            html += "<div id='columns'>";
            if (description.startsWith("<p>")) {
                html += description;
            } else {
                html += "<p>" + description + "</p>";
            }
            html += "</div>";
        }
        return html;
    }

    /**
     * Same markup as getSimpleHTMLLayout without the image, with a fixed 1.0em size and a
     * capitalised heading.
     */
    private String getVideoHTMLLayout(String title, String intro, String description, String categoryTitle, String author, ArrayList<String> images) {
        String html = "<!DOCTYPE html><html><head>" +
                "<style>" +
                "body{" +
                "font-family:Georgia, 'Times New Roman', Times, serif !important; " +
                "font-size: " + 1.0 + "em !important; " +
                "padding: 16px;" +
                "}" +
                " p{" +
                "text-align:justify; " +
                "font-family:Georgia, 'Times New Roman', Times, serif !important; " +
                "font-size: 1.0em !important; " +
                "}" +
                " div#columns{" +
                "column-width: 12em;" +
                " column-gap: 2em;" +
                " column-rule: 1px dotted rgba(0,0,0,0.05);" +
                " -webkit-column-width: 12em;" +
                " -webkit-column-gap: 2rem;" +
                " -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);" +
                "}" +
                " h1 {text-transform:capitalize;}" +
                " h3{color: #CECECE;font-size: 1em;margin:0}" +
                "</style>" +
                "</head>" +
                "<body>";

        if (categoryTitle != null && !categoryTitle.isEmpty()) {
            html += "<h3>" + categoryTitle + (author != null && !author.isEmpty() ? " - " + author : "") + "</h3>";
        }

        if (title != null && !title.isEmpty()) {
            html += "<h1>" + title + "</h1>";
        }
        if (intro != null && !intro.isEmpty()) {
            html += "<h2>" + intro + "</h2>";
        }

        if (description != null && !description.isEmpty()) {
            html += "<div id='columns'>";
            if (description.startsWith("<p>")) {
                html += description;
            } else {
                html += "<p>" + description + "</p>";
            }
            html += "</div>";
        }

        return html;
    }

    /**
     * Produces the same markup as getVideoHTMLLayout.
     */
    private String getVideoImageHTMLLayout(String title, String intro, String description, String categoryTitle, String author, ArrayList<String> images, ArrayList<String> allImages) {
        String html = "<!DOCTYPE html><html><head>" +
                "<style>" +
                "body{" +
                "font-family:Georgia, 'Times New Roman', Times, serif !important; " +
                "font-size: " + 1.0 + "em !important; " +
                "padding: 16px;" +
                "}" +
                " p{" +
                "text-align:justify; " +
                "font-family:Georgia, 'Times New Roman', Times, serif !important; " +
                "font-size: 1.0em !important; " +
                "}" +
                " div#columns{" +
                "column-width: 12em;" +
                " column-gap: 2em;" +
                " column-rule: 1px dotted rgba(0,0,0,0.05);" +
                " -webkit-column-width: 12em;" +
                " -webkit-column-gap: 2rem;" +
                " -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);" +
                "}" +
                " h1 {text-transform:capitalize;}" +
                " h3{color: #CECECE;font-size: 1em;margin:0}" +
                "</style>" +
                "</head>" +
                "<body>";

        if (categoryTitle != null && !categoryTitle.isEmpty()) {
            html += "<h3>" + categoryTitle + (author != null && !author.isEmpty() ? " - " + author : "") + "</h3>";
        }

        if (title != null && !title.isEmpty()) {
            html += "<h1>" + title + "</h1>";
        }
        if (intro != null && !intro.isEmpty()) {
            html += "<h2>" + intro + "</h2>";
        }
        if (description != null && !description.isEmpty()) {
            html += "<div id='columns'>";
            if (description.startsWith("<p>")) {
                html += description;
            } else {
                html += "<p>" + description + "</p>";
            }
            html += "</div>";
        }
        return html;
    }

    /**
     * Sets MuPDFActivity's static context and starts it with the edition id, overlay folder, page
     * and display flags. If mCore is null, the exception is caught and nothing starts.
     */
    public void openMagazine(Context context, long editionId, String page) {
        try {


            MuPDFActivity.context = context;
            Intent i = new Intent(context, MuPDFActivity.class);
            i.putExtra("MAGAZINEID", editionId);
            i.putExtra("OVERLAYLIBRARY", mCore.getTargetFolder());
            i.putExtra("HIDEMORE", false);
            i.putExtra("ALLOWSPREAD", false);
            i.putExtra("HIDEPINPOINTS", false);
            i.putExtra("PAGE", page);
            i.putExtra("SHOW_PREFERED", true);
            i.setAction("android.intent.action.VIEW");
            if (magazine_uri != null) {
                i.setData(magazine_uri);
            }
            startActivity(i);

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Sends one bundle under three events: screen name and class, edition_article id and name
     * strings, and the plain ids and titles. mFirebaseAnaytics is set only when
     * enableRecordScreens is true, and both callers check the same flag.
     */
    private void recordArticleViewToFireBase() {

        try {
            Bundle bundle = new Bundle();

            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, getClass().getSimpleName());
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());


            String articleID = String.valueOf(mEdition.ID) + "_" + articledata.ID;
            String articleName = mEdition.Title + "_" + articledata.Title;

            Log.d("mytag", "recordArticleViewToFireBase: Article_ID:" + articleID + "Title::" + articleName);


            bundle.putString(getResources().getString(R.string.firebase_key_article_id_edition_id), articleID);
            bundle.putString(getResources().getString(R.string.firebase_key_article_id_edition_name), articleName);
            bundle.putString("EditionID", String.valueOf(mEdition.ID));
            bundle.putString("Edition_Name", String.valueOf(mEdition.Title));
            bundle.putString("ArticleID", String.valueOf(articledata.ID));
            bundle.putString("Article_Name", articledata.Title);

            bundle.putString("Reader_Article_View", articleName);

            mFirebaseAnaytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);


            mFirebaseAnaytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

            mFirebaseAnaytics.logEvent("Reader_Article_View", bundle);
        } catch (Exception e) {
            Log.d("mytag", "recordArticleViewToFireBase: EXC::" + e);
        }
    }

    /**
     * Requests ad positions for the store key. isPhone is 0 on a tablet and 1 otherwise. Retrofit
     * on Android delivers enqueue callbacks on the main thread, so the response can touch views
     * directly.
     */
    public void getAds() {

        Log.d("mytag", "getAds: ");
        try {
            final String magazineStoreKey = ReaderConstants.variableStoreMainKey;
            final int isPhone = ReaderConstants.isTablet(this) ? 0 : 1;
            Log.d("mytag", "getAds: StoreKey" + magazineStoreKey);
            Retrofit retrofit_local = APIClient.getRetrofit();
            final APIService apiService = retrofit_local.create(APIService.class);
            final Call<List<AdDTO>> getAds = apiService.getNewAdPositions("ads", magazineStoreKey, isPhone, 7, 1, 1);
            getAds.enqueue(new Callback<List<AdDTO>>() {
                @Override
                public void onResponse(Call<List<AdDTO>> call, Response<List<AdDTO>> response) {
                    try {
                        if (response.isSuccessful()) {
                            List<AdDTO> adDTOs = response.body();
                            Log.d("mytag", "getAds Article AD: " + adDTOs.size());
                            Log.d("mytag", "getAds Article Ad Call:: " + call.request().url());
                            List<AdDTO> articleDetailAds = new ArrayList<>();
                            // Containers are emptied only when the reply has ads. Only entries
                            // with ScreenINT 7 are placed: Position 0 goes on top, and 1 and 2 go
                            // to the two bottom slots.
                            if (adDTOs != null && adDTOs.size() > 0) {
                                articleDetailAds.clear();
                                ad_bottomLL.removeAllViews();
                                admobViewTop.removeAllViews();
                                ad_bottomP2.removeAllViews();
                                for (int i = 0; i < adDTOs.size(); i++) {
                                    AdDTO adDTO = adDTOs.get(i);

                                    if (adDTO.ScreenINT != 7) {
                                        continue;
                                    }
                                    articleDetailAds.add(adDTO);
                                    if (adDTO.Position == 0) {
                                        displayAdDetails(adDTO, admobViewTop);
                                    }

                                    if (adDTO.Position == 1) {
                                        displayAdDetails(adDTO, ad_bottomLL);
                                    }
                                    if (adDTO.Position == 2) {
                                        displayAdDetails(adDTO, ad_bottomP2);
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "onResponse: Exc:" + e);
                    }
                }

                @Override
                public void onFailure(Call<List<AdDTO>> call, Throwable t) {
                    Log.d("mytag", "getAds: onFailure " + t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getAds: EXC: " + e);
        }
    }

    /**
     * Makes all three ad containers visible, including ones that get no ad, and appends the view
     * built by AdManagerArticle.
     */
    private void displayAdDetails(AdDTO adDTO, LinearLayout myAd) {
        Log.d("mytag", "displayAdDetails::");
        try {

            ad_bottomLL.setVisibility(View.VISIBLE);
            admobViewTop.setVisibility(View.VISIBLE);
            ad_bottomP2.setVisibility(View.VISIBLE);


            myAd.addView(AdManagerArticle.createNewView(LayoutInflater.from(this), myAd, adDTO, this, true, false));


        } catch (Exception e) {

            Log.d("mytag", "displayAdDetails: EXC:" + e);
        }
    }


    /**
     * Uses the second entry of the font list, so it needs at least two entries.
     */
    private void textBold(TextView textView) {
        Typeface face = Typeface.createFromAsset(mContext.getAssets(), fontsListCore[1]);
        textView.setTypeface(face);
    }

    private void textRegular(TextView textView) {
        Typeface face = Typeface.createFromAsset(mContext.getAssets(), fontsListCore[0]);
        textView.setTypeface(face);
    }


    @Override
    protected  void onPause()
    {
        super.onPause();
        Log.d("mytag", "onPause: ArticleView currentPageNo:: " + currentPageNo);
        // Stores the current page under "article_view_page". apply writes asynchronously.
        spLib.sharedpreferences.edit().putInt("article_view_page",currentPageNo).apply();
        Log.d("mytag", "onPause: ArticleView currentPageNo:: " + currentPageNo+"Saved to Pref..");

    }

    /**
     * Sends a left-shift key-down to the web view and shows a toast.
     */
    private void selectAndCopyText(WebView webView) {
        try {
            KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
            shiftPressEvent.dispatch(webView);
            Toast.makeText(this, "select_text_now", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.d("mytag", "Exception in emulateShiftHeld()", e);
        }

    }

    /**
     * Registers the interface again, runs the highlight script, then reads back the innerHTML of
     * #demo. evaluateJavascript returns the value as a JSON string literal, so the lenient
     * JsonReader unquotes and unescapes it; "\"<p>Hi<\/p>\"" becomes <p>Hi</p>. A JS null arrives
     * as a null token, not a string, so nothing is saved. Otherwise the HTML becomes selectText
     * and is stored under the edition_article_page key together with the article.
     */
    public void callJS() {

        WebAppInterface myWebInterface = new WebAppInterface(this);
        detailWv.addJavascriptInterface(myWebInterface, "JSInterface");


        String runJS = "javascript: " + jscontent;

        detailWv.evaluateJavascript(runJS, null);
        detailWv.evaluateJavascript("javascript: (function(){return document.getElementById('demo').innerHTML})()", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String s) {
                Log.d("mytag", "onReceiveValue: " + s);
                JsonReader reader = new JsonReader(new StringReader(s));
                reader.setLenient(true);
                try {
                    if (reader.peek() == JsonToken.STRING) {

                        String domStr = reader.nextString();
                        if (domStr != null) {

                            selectText = domStr;
                            Log.d("mytag", "Selected String Webview:selectText " + selectText);
                            String key = articledata.EditionID + "_" + articledata.ID + "_" + currentPageNo;
                            Log.d("mytag", "saveHighlightedText: key: " + key);
                            BaseFileUtility.saveHighlightedText(ArticleViewActivityNew.this, key, selectText);
                            BaseFileUtility.saveHighlightedArticleObj(ArticleViewActivityNew.this, key, articledata);
                        }
                    }
                } catch (Exception e) {

                    Log.d("mytag", "onReceiveValue: EXC::" + e);
                }
            }
        });


    }


    /**
     * The id is put inside single quotes in the script. The element's HTML comes back to the
     * callback, which only logs it.
     */
    public void getHighlightedTextFromSpan(String spanId) {

        String getSpanTextJS = "(function () {\n" +
                " return document.getElementById('" + spanId + "').innerHTML;\n" +
                "})();";
        Log.d("mytag", "getHighlightedTextFromSpan: getSpanTextJS " + getSpanTextJS);


        try {

            detailWv.evaluateJavascript("javascript:" + getSpanTextJS, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.d("mytag", "onReceiveValue: Span Text: " + value);


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getHighlightedTextFromSpan: EXC: " + e);

        }


    }

    /**
     * Requires saved highlight HTML in selectText. When the id-suffixed end marker follows the
     * anchor, the whole anchor is replaced by the id text. When the end marker is absent, the
     * first "</span></a>" after the anchor bounds it and the yellow span's inner text replaces it.
     * For example, with id h1, x <a id="h1"><span style="background-color: yellow; display:
     * inline;">word</span></a> y becomes x word y. The result is then saved under the key and
     * reloaded.
     */
    private void removeHighlight(String message) {

        if (selectText == null || selectText.equals("")) {

            return;
        }
        try {

            Log.d("mytag", "postMessage: Selection Index: " + selectText.indexOf(message));
            String start = "<a id=\"" + message + "\"";
            String end = message + "</span></a>";

            int startIndex = selectText.indexOf(start);
            int endIndex = selectText.indexOf(end);

            Log.d("mytag", "postMessage: Selection Start Index:: " + start + "  " + startIndex);
            Log.d("mytag", "postMessage: Selection End Index:: " + end + "   " + endIndex);
            if (endIndex > startIndex) {

                String totaltagname = selectText.substring(startIndex, endIndex) + end;
                Log.d("mytag", "postMessage: Text to be replace " + totaltagname);
                //for removing whole a tag
                selectText = selectText.replace(totaltagname, message);
                Log.d("mytag", "postMessage:selectText: " + selectText);

            } else if (endIndex < startIndex) {

                if (startIndex != -1) {

                    endIndex = selectText.indexOf("</span></a>", startIndex);
                }
                Log.d("mytag", "removeHighlight: Start Index: " + startIndex);
                Log.d("mytag", "removeHighlight: End Index: " + endIndex);
                String tagStr = selectText.substring(startIndex, endIndex);

                String totaltagname = tagStr + "</span></a>";
                Log.d("mytag", "removeHighlight: tagStr: " + tagStr);
                Log.d("mytag", "postMessage: Text to be replace " + totaltagname);


                final String startingTag = "<span style=\"background-color: yellow; display: inline;\">";
                final String endingTag = "</span></a>";

                int tagStrStartIndex = totaltagname.indexOf(startingTag);
                int tagStrEndIndex = totaltagname.indexOf(endingTag);

                tagStrStartIndex = tagStrStartIndex + startingTag.length();

                Log.d("mytag", "removeHighlight: tagStr startIndex: " + tagStrStartIndex + " EndIndex: " + tagStrEndIndex);

                String highlightedStr = totaltagname.substring(tagStrStartIndex, tagStrEndIndex);

                Log.d("mytag", "removeHighlight: highlightedStr: " + highlightedStr);
                // Replace the highlight markup by its plain text
                selectText = selectText.replace(totaltagname, highlightedStr);
            } else {

                Log.d("mytag", "removeHighlight: Error Wrong Index. ");
            }

            // Save after removing tag
            String key = articledata.EditionID + "_" + articledata.ID + "_" + currentPageNo;
            BaseFileUtility.saveHighlightedText(mContext, key, selectText);

            BaseFileUtility.saveHighlightedArticleObj(ArticleViewActivityNew.this, key, articledata);
            setWebviewData();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "removeHighlight: EXC::" + e);
        }
    }


    /**
     * In the background, strips the HTML and caps the text at 3999 characters as a single chunk.
     * For example, 5000 characters are cut to the first 3999. On the UI thread, the first chunk
     * flushes the speech queue and any later chunks are queued. An empty list sets the icon and
     * stops the engine.
     */
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... params) {
            ttsContent = Html.fromHtml(title + subTitle + description).toString().trim();

            // Only the first 3999 characters are passed to the speech engine
            ttsList.clear();
            if (ttsContent.length() > 3999) {

                ttsList.add(ttsContent.substring(0, 3999));
            } else {
                ttsList.add(ttsContent);
            }


            return ttsList;
        }

        @Override
        protected void onPostExecute(List<String> list) {

            if (ttsWorks) {


                if (textToSpeech != null && list != null) {
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (i == 0) {
                                textToSpeech.speak(list.get(i), TextToSpeech.QUEUE_FLUSH, null, null);
                            } else {
                                textToSpeech.speak(list.get(i), TextToSpeech.QUEUE_ADD, null, null);
                            }
                        }
                    } else {

                        soundBtn.setImageResource(R.drawable.ic_speak_on);
                        textToSpeech.stop();

                    }
                }
            }
            super.onPostExecute(list);

        }
    }

/*FOR HIGHLIGHT TEXT START*/

    public boolean hasHTMLTags(String text) {

        // Uses find, not matches, so any tag anywhere counts. For example, "a <b>bold</b>" is
        // true, while "a < b" is false because no '>' follows.
        return pattern.matcher(text).find();
    }


    private void showRemoveAlert(final String message) {

        // The dialog cannot be dismissed by tapping outside it. Only Ok removes the highlight with
        // the given element id.
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("Remove Highlight")
                .setMessage("Do you want to remove the highlight?..")
                .setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        removeHighlight(message);

                    }
                }).show();


    }

    /**
     * When a text selection menu opens and highlighting is enabled, the highlight menu is inflated
     * into it. Its first item runs callJS, which saves the page's current HTML as the highlight.
     */
    @Override
    public void onActionModeStarted(ActionMode mode) {

        try {
            Log.d("mytag", "onActionModeStarted: ");
            actionMode = mode;
            Menu menu = mode.getMenu();
            if (ReaderConstants.showHighlightOptions) {

                mode.getMenuInflater().inflate(R.menu.highlight_menu, menu);
                menu.getItem(0).expandActionView();
                menu.getItem(0).setEnabled(true).setVisible(true);
                menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        Log.d("mytag", "onActionModeStarted: Highlight Clicked..! ");
                        callJS();

                        // Returning false leaves the click unconsumed, so the system's default
                        // handling still runs.
                        return false;
                    }
                });


                mode.invalidateContentRect();
                Log.d("mytag", "onActionModeStarted: highlight_menu created......." + menu.size());
                Log.d("mytag", "onActionModeStarted: highlight_menu created1......." + menu.getItem(0).getTitle());
                if (menu.size() > 1) {

                    for (int k = 1; k < menu.size(); k++) {
                        Log.d("mytag", "onActionModeStarted: highlight_menu created" + (k + 1) + "......." + menu.getItem(k).getTitle());
                    }
                }
            }

            super.onActionModeStarted(mode);


        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "onActionModeStarted: Exc:" + ex);
        }

    }

    /*FOR HIGHLIGHT TEXT END*/

    private void showSettingDialog() {

        Log.d("mytag", "IsFirstTime: " +spLib.getPrefBoolean("true"));

            // The preference key is the literal text "true". On the first call it is written as
            // true with commit, which writes synchronously, and the popup is shown. Afterwards the
            // popup appears whenever the stored value is true, and this method only ever writes
            // true.
            if (spLib.checkSharedPrefs("true")) {
                if (spLib.getPrefBoolean("true")) {
                    SettingViews.showPreferedSettingPopup(mContext);
                }
            } else {
                spLib.sharedpreferences.edit().putBoolean("true", true).commit();
                Log.d("mytag", "isFirstTime Added: ");

                if (spLib.getPrefBoolean("true")) {

                    SettingViews.showPreferedSettingPopup(mContext);
                }
            }


    }

    /**
     * Loads the face from the app's assets. A missing asset is logged and the view keeps its
     * current face.
     */
    private void setFont(TextView textView, String fontName) {
        try {
            Log.d("mytag", "setFont: Reader:" + textView.getId());
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), fontName);
            textView.setTypeface(typeface);


        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "setFont: EXC: ");
        }
    }

    /**
     * Sends the read-status call for the shared current article's id and title. Its result comes
     * back through onArticleRead.
     */
    private void makeArticleAsRead(long articleIid, String category) {
        try {
            Log.d("mytag", "makeArticleAsRead: ");
            URLEncoder.encode(category, "utf-8");
            APIUtilityReader.ArticleReadAPICall(this, articledata.ID, this, articledata.Title
            );

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "makeArticleAsRead: EXC::" + e);
        }
    }

    /**
     * Adds whatever articledata holds at the moment the reply arrives to the reading history.
     */
    @Override
    public void onArticleRead(ResultModel model) {
        BaseFileUtility.addArticleToHistory(this, articledata);
    }

    public String selected_string;
    /**
     * With an existing player, this toggles pause and resume. Otherwise it builds a player from
     * fileToSynthesize with music content attributes, and prepare blocks until the file is ready
     * before start. Any failure is logged and mp is left as assigned.
     */
    private void callMediaPlayer() {


        if (mp != null) {
            if (mp.isPlaying()) {

                mp.pause();
                Log.d("mytag", "callMediaPlayer mp paused");
                soundBtn.setImageResource(R.drawable.ic_speak_off);

            } else {

                mp.start();
                soundBtn.setImageResource(R.drawable.ic_speak_on);
                Log.d("mytag", "callMediaPlayer mp started");
            }
        } else {
            Log.d("mytag", " callMediaPlayer Initializing MP.." + fileUri);


            try {
                fileUri = Uri.fromFile(fileToSynthesize);
                mp = new MediaPlayer();

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();


                mp.setAudioAttributes(audioAttributes);


                mp.setDataSource(getApplicationContext(), fileUri);
                mp.prepare();
                mp.start();


            } catch (Exception e) {
                Log.d("mytag", " callMediaPlayer Mp created..EXC::" + e);
            }


        }
    }

    /**
     * URI of the synthesised speech file, set in callMediaPlayer.
     */
    Uri fileUri;

    /**
     * The player and its speech file are released whenever the screen stops. The engine itself
     * lives until onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Release stream and file
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
            if (fileToSynthesize.exists()) {
                fileToSynthesize.delete();
                Log.d("mytag", "onStop: fileToSynthesize  Deleted..");


            }

        }
    }

    @Override
    protected void onDestroy() {
        // The engine is shut down before super.onDestroy so its service connection is closed with
        // the activity.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

}
