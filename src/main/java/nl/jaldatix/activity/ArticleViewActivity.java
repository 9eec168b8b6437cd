/*
 * Shows one article of a magazine edition on a full screen. onCreate takes the article list from
 * the static mEdition, removes duplicates, picks the first article and wires the views. It then
 * restores the saved text-size step, and setProg passes it to setDetails, which fills the header
 * views, the image pager and the HTML WebView. The previous and next buttons move selectedPos
 * through articleList and redraw through setArticle and setDetails. The sound button builds speech
 * text on a background thread for the TextToSpeech engine. mEdition and mCore are static, so
 * setEdition and setModules must run before the activity starts; the inner pager adapter builds
 * one WebView per module from the HTML layout builders at the bottom.
 */
package nl.jaldatix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFCore;
import com.example.nmreaderlib.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.reader.adapters.ArticleImageAdapter;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Page;
import nl.jaldatix.reader.views.SettingViews;
import nl.jaldatix.utility.BaseFileUtility;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

import org.joda.time.format.ISODateTimeFormat;

public class ArticleViewActivity extends Activity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate; it serves as the Context for the speech engine, the
     * adapters and every Intent started here.
     */
    public Context mContext;
    protected TextToSpeech textToSpeech;
    protected String ttsContent;
    /**
     * Filled by ComputeSpeechTextAsynchTask and cleared at the start of each run; the current
     * splitting puts exactly one chunk in it.
     */
    protected List<String> ttsList = new ArrayList<>();
    protected TextView titleTv;
    protected TextView subTitleTv;
    protected TextView authorTv;
    protected TextView dateTv;
    protected TextView picCount;
    protected TextView latestMagTv;
    protected TextView specialMagTv;
    protected TextView categoryTv;
    protected ImageView camView;
    protected ViewPager articleVp;
    protected ArticleImageAdapter imageAdapter;
    protected ImageView previewIv;
    protected ImageView shareBtn;
    protected ImageView btn_pdfView;
    protected ImageView resizeBtn;
    protected ImageView favoriteBtn;
    protected ImageView soundBtn;
    protected ImageView searchBtn;
    protected ImageView previousBtn;
    protected ImageView nextBtn;
    protected TextView buyBtn;
    protected WebView detailWv;
    protected TextView subscribeBtn;
    protected CirclePageIndicator mIndicator;
    /**
     * Static, so a value stored through setModules on any instance is seen by all of them;
     * openMagazine reads its target folder, so it must be set before the PDF button is tapped.
     */
    public static MuPDFCore mCore;
    protected Button closeIv;
    protected View detailLayout;
    protected View contentLayout;
    protected View purchaseLayout;
    protected View remainingLL;
    protected TextView remainingTimeValuesTv;
    /**
     * Looked up lazily by getSeekbarWithIntervals. The resize branch of onClick reads this field
     * directly, which works because onCreate has already called the getter.
     */
    private SeekbarIntervals SeekbarWithIntervals = null;
    /**
     * CSS font sizes put into the article HTML; setProg replaces them, so these starting values
     * remain only when the stored progress is outside 0 to 4.
     */
    private String IntroSize = "16px";
    private String DescSize = "14px";
    /**
     * Data Uri of the Intent that started this screen, passed on unchanged to the PDF viewer in
     * openMagazine.
     */
    private Uri magazine_uri;
    protected View detailView;
    protected View nextPreviousView;
    public RelativeLayout article_image_container;
    protected LinearLayout magazineContentLl;
    /**
     * Read by DialogArticleAdapter.instantiateItem by page position; each module's Content must
     * hold a numeric article id.
     */
    private ArrayList<nl.jaldatix.reader.magazine.Module> mModules;
    private int mActive;
    /**
     * Taken from the "Modules" Intent extra (0 when absent) and returned as the
     * DialogArticleAdapter page count.
     */
    private int sizeArticles;
    SPLib spLib;

    /**
     * Static edition whose Articles list becomes articleList in onCreate; setEdition must be
     * called before the activity is created for any article to appear.
     */
    public static Edition mEdition;

    public void setEdition(Edition theEdition) {
        mEdition = theEdition;
    }

    /**
     * Writes the module list, the active index and the static mCore in one call; the mCore
     * parameter hides the field, hence this.mCore.
     */
    public void setModules(int active, ArrayList<nl.jaldatix.reader.magazine.Module> modules, MuPDFCore mCore) {
        this.mModules = modules;
        this.mActive = active;
        this.mCore = mCore;
    }

    /**
     * Article that setDetails currently renders; setArticle swaps it during previous and next
     * navigation.
     */
    private Article articledata;

    protected ScrollView theScrollView;
    protected View articleDetailLl;
    /**
     * Text parts collected by setDetails from the article content; they feed the HTML body and the
     * speech text.
     */
    protected String subTitle = "";
    protected String description = "";
    protected String title = "";
    protected String intro = "";
    protected boolean isSizeChanged = false;
    /**
     * The same list object is given to ArticleImageAdapter when it is first created. Clearing and
     * refilling it, then calling notifyDataSetChanged, is how new images reach the pager. It holds
     * the single entry "no_image" when an article has no images.
     */
    protected ArrayList<String> imgUrlList = new ArrayList<>();
    protected boolean isFavorite;
    /**
     * Index of the shown article in articleList; 0 matches the first article picked in onCreate.
     */
    protected int selectedPos;
    private ViewPager mViewPager;
    /**
     * Refers to the same list object as mEdition.Articles, so removing duplicates here also
     * changes the edition's list.
     */
    protected List<Article> articleList;
    protected String categoryTitle = "";
    /**
     * Set from content types 12 and 47 in setDetails.
     */
    protected String shareURL = "";
    /**
     * Trimmed value of content type 43. "1" hides the image block at once; "2" hides it only when
     * the article has no image URLs.
     */
    protected String layoutModifier = "";
    /**
     * Becomes true only when the engine init callback reports a status other than ERROR. It guards
     * the speak and stop calls so they are not issued to an engine that never started.
     */
    private boolean ttsWorks = false;

    private Page mpage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_article_reader);

        // Page count for DialogArticleAdapter; 0 when the extra is missing.
        sizeArticles = getIntent().getIntExtra("Modules", 0);
        mContext = this;
        spLib = new SPLib(mContext);
        // Without an edition, articleList and articledata stay null and setDetails renders no
        // article content.
        if (mEdition != null) {
            articleList = mEdition.Articles;
            Log.d("mytag", "Articles List Before Remove Duplicates:: "+articleList.size());
            // Duplicates are removed before index 0 is chosen, so the first article shown and the
            // navigation bounds use the reduced list.
            removeDuplicatesFromArticlesList();
            Log.d("mytag", "Articles List After Remove Duplicates:: "+articleList.size());
            if (articleList.size() > 0) {
                articledata = articleList.get(0);
                Log.d("mytag", "Articles ID: "+articledata.ID);
                Log.d("mytag", "Articles Content: "+articledata.Title);
            }
        }
        // Engine construction sits in a try; if it throws, textToSpeech stays null and ttsWorks
        // stays false.
        try {
            // Initialisation is asynchronous. The callback sets the language from the tts_lang
            // string resource and sets rate and pitch to 0.8. Until it succeeds, the sound button
            // only reaches showNoTTS. The third argument asks for a specific engine package.
            textToSpeech = new TextToSpeech(mContext, status -> {
                String lang = mContext.getResources().getString(R.string.tts_lang);
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(new Locale(lang));
                    textToSpeech.setSpeechRate(0.8f);
                    textToSpeech.setPitch(0.8f);
                    ttsWorks = true;
                } else {
                    showNoTTS();
                }
            }, "com.google.android.tts");
        } catch (Exception e) {
            e.printStackTrace();
        }

        detailLayout =  findViewById(R.id.detail_ll);
        articleDetailLl = findViewById(R.id.article_detail_ll);
        remainingLL = findViewById(R.id.remainingarticles_ll);
        theScrollView =  findViewById(R.id.theScrollView);
        purchaseLayout = findViewById(R.id.article_detail_purchase_ll);
        // The purchase section starts hidden and nothing in this class shows it again.
        purchaseLayout.setVisibility(View.GONE);
        contentLayout = findViewById(R.id.article_detail_content_ll);
        // Both calls move the scroll view to the top so a new screen opens at the article header.
        theScrollView.fullScroll(ScrollView.FOCUS_UP);
        theScrollView.smoothScrollTo(0,0);

        // widgets
        latestMagTv = (TextView) findViewById(R.id.latest_tv);
        specialMagTv = (TextView) findViewById(R.id.special_tv);
        titleTv =  findViewById(R.id.title_tv);
        subTitleTv = (TextView)  findViewById(R.id.subtitle_tv);
        authorTv = (TextView)  findViewById(R.id.person_tv);
        dateTv = (TextView)  findViewById(R.id.date_tv);
        picCount = (TextView)  findViewById(R.id.pic_count);
        camView = (ImageView)  findViewById(R.id.cam_view);
        article_image_container = (RelativeLayout) findViewById(R.id.article_image_container);
        categoryTv = (TextView)  findViewById(R.id.category_tv);
        articleVp = (ViewPager)  findViewById(R.id.article_vp);
        previewIv = (ImageView)  findViewById(R.id.preview_iv);
        shareBtn = (ImageView)  findViewById(R.id.share_btn);
        btn_pdfView = (ImageView)  findViewById(R.id.btn_pdf_view);
        resizeBtn = (ImageView)  findViewById(R.id.resize_btn);
        favoriteBtn = (ImageView)  findViewById(R.id.favourite_btn);
        // The favourite star is hidden, although setListeners still registers a click handler for
        // it.
        favoriteBtn.setVisibility(View.GONE);
        soundBtn = (ImageView)  findViewById(R.id.sound_btn);
        // The icon starts in the off state; onClick switches it as speech starts or stops.
        soundBtn.setImageResource(R.drawable.ic_speak_off);
        previousBtn = (ImageView)  findViewById(R.id.ib_previous);
        nextBtn = (ImageView)  findViewById(R.id.ib_next);
        buyBtn = (TextView)  findViewById(R.id.buy_btn);
        subscribeBtn = (TextView)  findViewById(R.id.subscribe_btn);
        detailWv = (WebView)  findViewById(R.id.detail_wv);
        // Matches the UTF-8 encoding given later to loadDataWithBaseURL.
        detailWv.getSettings().setDefaultTextEncodingName("utf-8");
        detailWv.setFocusable(false);
        closeIv = (Button) findViewById(R.id.article_detail_close_iv);
        mIndicator = (CirclePageIndicator)  findViewById(R.id.indicator);
        remainingTimeValuesTv = findViewById(R.id.remainingTimeValues_tv);
        magazineContentLl = (LinearLayout) findViewById(R.id.magazine_content_ll);


        // Store the magazine url so it can be handled by the supplied activity later on
        magazine_uri = getIntent().getData();

            // Logs the edition id of each article. The catch also absorbs the NullPointerException
            // thrown when no edition was set and articleList is null.
            try {
                for (int i = 0; i< articleList.size(); i++){
                    Log.d("mytag", "Articles Edition Id: "+articleList.get(i).EditionID);
                }
            }catch (Exception w){
                Log.d("mytag", "Exc: "+w);
            }

        if(isFavorite){
            // reset
            previousBtn.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
        }

        // With selectedPos still at 0 the first branch runs and hides previous. The else-if runs
        // only for a non-zero start, so a one-article list keeps next visible until a tap reaches
        // the guard in onClick.
        if (selectedPos == 0) {
            previousBtn.setEnabled(false);
            previousBtn.setVisibility(View.INVISIBLE);
        }
        // is last one
        else if (selectedPos == articleList.size() - 1) {
            nextBtn.setEnabled(false);
            nextBtn.setVisibility(View.INVISIBLE);
        }

        //the X-axis values for all x-axis points on the axis
        List<String> intervals = getIntervals();

        //set the intervals with text value
        getSeekbarWithIntervals().setIntervals(intervals);

        //set the stored progress
        getSeekbarWithIntervals().setProgress(SharedPreferenceManagerReaderMod.getFontSize(this));

        // set onclicklistener
        setListeners();
        // setProgress ran before any change listener was attached, so this explicit call applies
        // the stored size and performs the first render through setDetails.
        setProg(getSeekbarWithIntervals().getProgress());
        //handle the seekbar slide event with callback
        getSeekbarWithIntervals().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStartTrackingTouch(SeekBar s) {}

            public void onStopTrackingTouch(SeekBar s) {}

            // Each slider move stores the new step and rerenders the current article at that size.
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                Log.e("omega seek", "progress: "+ progress);
                Log.e("omega seek", "fromUser: "+ fromUser);
                setProg(progress);
            }
        });
        // Registered after setListeners, so this replaces the activity as the PDF button's
        // listener. It opens the edition's PDF at page "1" and closes this screen.
        btn_pdfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View s) {
               openMagazine(ArticleViewActivity.this, mEdition.ID, "1");
                ArticleViewActivity.this.finish();
            }
        });

        // show the preferred settings popup on the first page
        if (getIntent().hasExtra("isFirstPage")) {
            // The preferred-settings popup is offered only when the caller marks this as the first
            // page.
            boolean isFirstPage = getIntent().getBooleanExtra("isFirstPage", false);
            Log.d("mytag", "IsFirstPage: "+isFirstPage);
            if (isFirstPage)
                showSettingDialog();
        }
    }

    /**
     * Uses the preference key "true" as a first-run flag. When the key is missing it is written as
     * true with commit and the popup is shown. When the key exists, the popup shows only while the
     * stored value is true; this method only ever writes true.
     */
    private void showSettingDialog() {
        Log.d("mytag", "IsFirstTime: "+spLib.getPrefBoolean("true"));
        if (spLib.checkSharedPrefs("true")) {
            if (spLib.getPrefBoolean("true")){
                SettingViews.showPreferedSettingPopup(mContext);
            }
        }
        else {
            spLib.sharedpreferences.edit().putBoolean("true", true).commit();
            Log.d("mytag", "isFirstTime Added: ");
            if (spLib.getPrefBoolean("true"))
                SettingViews.showPreferedSettingPopup(mContext);
        }
    }

    /**
     * Compares every ordered pair with Article.equals and removes index j on a match, then steps j
     * back so the element shifted into that slot is checked too. For [A, B, A'] with A equal to
     * A', i=0 removes index 2, leaving [A, B]. Because later copies are removed while the earliest
     * index is i, the first occurrence of each group is the one kept.
     */
    private void removeDuplicatesFromArticlesList() {
        for (int i = 0; i < articleList.size(); i++){
            for (int j = 0; j < articleList.size(); j++){
                if (i != j){
                    if (articleList.get(i).equals(articleList.get(j))){
                        Log.d("mytag", "Duplicate Found..: " );
                        articleList.remove(j);
                        j--;
                    }
                }
                else
                    Log.d("mytag", "Checking with Same obj.." );
            }
        }
        Log.d("mytag", "removeDuplicatesFromArticlesList: "+articleList.size());
    }

    /**
     * Maps the slider step to intro and body pixel sizes: 0 gives 16/13, 1 gives 18/16, 2 gives
     * 22/18, 3 gives 26/21, 4 gives 28/24. Any other value keeps the previous sizes. The step is
     * then saved, and setDetails redraws with the new sizes.
     */
    private void setProg(int progress){


        // normal = default
        if (progress == 0) {
            IntroSize = "16px";
            DescSize = "13px";
        }
        // big
        else if (progress == 1) {
            IntroSize = "18px";
            DescSize = "16px";
        }
        // bigger
        else if (progress == 2) {
            IntroSize = "22px";
            DescSize = "18px";
        }
        else if (progress == 3) {
            IntroSize = "26px";
            DescSize = "21px";
        }
        // biggest
        else if (progress == 4) {
            IntroSize = "28px";
            DescSize = "24px";
        }
        SharedPreferenceManagerReaderMod.setFontSize(this, progress);
        setDetails();
    }
    /**
     *
     * @return List of X-axis points to show
     */
    private List<String> getIntervals() {
        // Double-brace initialisation creates an anonymous ArrayList subclass; the four labels are
        // only display text, and setProg turns the step index into pixel sizes.
        return new ArrayList<String>(){{
            add("x1.0");
            add("x1.5");
            add("x2.0");
            add("x2.5");}};
    }

    /**
     *
     * @return instance of SeekbarWithIntervals
     */
    private SeekbarIntervals getSeekbarWithIntervals() {
        // Caches the view on first access so later calls skip findViewById.
        if(SeekbarWithIntervals == null){
            SeekbarWithIntervals = (SeekbarIntervals)findViewById(R.id.seekbarWithIntervals);
            return  SeekbarWithIntervals;
        }
        return SeekbarWithIntervals;
    }

    /**
     * The activity handles all these clicks in onClick by view id; the PDF button's entry is
     * replaced right after this call in onCreate.
     */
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
     * Only swaps the article reference; callers must call setDetails afterwards to redraw.
     */
    public void setArticle(Article article){
        articledata = article;
    }

    /**
     * Rebuilds every visible part of the screen from articledata and the current IntroSize and
     * DescSize. It is called from setProg and from previous and next navigation. It dispatches
     * each content entry by its isType code, then writes an HTML page into the WebView. It also
     * resets and rebinds the image pager so it shows only this article's images.
     */
    protected void setDetails() {
        Log.d("READER-ARTICLE", "setDetails CALLED ! ! ! ! ! ! ! ! ! ");

        // update the favourite star
        if (favoriteBtn != null && articledata != null) {
            // The article counts as a favourite when a stored favourite exists for its integer id.
            boolean favorite = BaseFileUtility.getFavArticle(mContext, articledata.getIntID()) == null ? false : true;
            if (!favorite) {
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
            }
            else {
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
            }
        }
        if (detailWv != null) {
            detailWv.invalidate();
            Log.d("READERTEST", "webview bestaat! " +
                    detailWv.getHeight() +
                    " >> " + detailWv.getContentHeight() +
                    " >> " + detailWv.getMeasuredHeight());
            // Clients are reset here and replaced further down; NewsWebViewClient is the one
            // active when the content loads.
            detailWv.setWebChromeClient(new WebChromeClient());
            detailWv.setWebViewClient(new WebViewClient());
        }

        // Clearing the shared list first keeps images of the previously shown article out of the
        // pager.
        imgUrlList.clear();
        if (imageAdapter != null)
            imageAdapter.notifyDataSetChanged();
        if(null != articledata) {
            for (Article.Content content : articledata.Content) {
                int id = content.isType;
                Log.e("DialogArticle", "content: " + content.Content + "fieldId: " + id);
            }
            // Entries are applied in list order, so when two entries write the same field the
            // later one wins.
            for (Article.Content content : articledata.Content) {
                int id = content.isType;
                String value = content.Content;

                switch (id) {
                    // title
                    case 1:
                        // The raw title is kept for the speech text; only the label is
                        // upper-cased.
                        title = value;
                        if (title != null) {
                            titleTv.setText(title.toUpperCase());
                        }
                        break;

                    // description
                    case 2:
                        description = value;
                        break;

                    // image
                    case 3:
                        // Empty image values are skipped; each added URL is pushed to the adapter
                        // at once.
                        if(!value.equals("")) {
                            imgUrlList.add(value);
                            if (imageAdapter != null)
                                imageAdapter.notifyDataSetChanged();
                        }
                        break;

                    // date
                    case 4:

                        // Patterns are tried in order and the first that parses sets the label,
                        // shown as "dd MMMM yyyy" in the device locale. SimpleDateFormat.parse
                        // accepts a matching prefix, so text after the seconds does not stop the
                        // first pattern. A day-dash-month-year value fails the first four patterns
                        // and matches "d-M-yyyy". If nothing parses, dateTv keeps its previous
                        // text.
                        if (!value.equals("")) {
                            List<String> patl = new ArrayList<>();
                            patl.add("yyyy-M-dd'T'HH:mm:ss");
                            patl.add("yyyy-M-dd'T'HH:mm:ssZ");
                            patl.add("EEE, dd MMM yyyy HH:mm:ss Z");
                            patl.add("yyyy-M-dd'T'HH:mm:ss");
                            patl.add("d-M-yyyy");
                            patl.add("d/M/yyyy");

                            SimpleDateFormat sdfout = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
                            // The break inside the try leaves only the pattern loop; the switch's
                            // own break follows.
                            for (String pat : patl) {
                                SimpleDateFormat sdf = new SimpleDateFormat(pat);
                                try {
                                    Date d = sdf.parse(value);
                                    dateTv.setText(sdfout.format(d));

                                    break;
                                } catch (ParseException e) {
                                    Log.e("READER_date", "pattern error: " + pat);
                                }

                            }
                        }
                        break;

                    // subtitle
                    case 5:

                        Log.e("AFDWVP", "Inside Subtitle: ");
                        // An empty subtitle leaves both the field and the label as they were.
                        if (!value.isEmpty()) {
                            subTitle = value;
                            subTitleTv.setText(value);
                            Log.e("AFDWVP", "Subtitle: " + subTitle);
                        }
                        break;

                    // Intro
                    case 6:
                        intro = value;
                        break;

                    // author
                    case 7:
                        if (value != null && authorTv != null) {
                            authorTv.setText(value);
                        }
                    break;

                    // Category / section
                    case 8:
                        categoryTv.setText(value);
                        break;
                    // subtitle, also used as share url
                    case 12:
                    {
                        // Sets subTitle when non-empty and then falls through, so the same value
                        // is also stored as shareURL. A type-12 entry later in the list replaces a
                        // type-5 subtitle, while only a type-5 entry also updates the subtitle
                        // label.
                        if (!value.isEmpty()) {
                            subTitle = value;
                        }
                    }
                    // falls through to store the share url
                    // share url
                    case 47:
                    {
                        shareURL = value;
                    }
                    break;
                    // layout modifier
                    case 43:
                    {
                        // Once hidden here, the image container is not made visible again by this
                        // class, including for later articles.
                        layoutModifier = value.trim();
                        if (value.trim().equals("1")) {
                            article_image_container.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        }

        // Mode "2" hides the image block only when no image URL was collected; this runs before
        // the "no_image" placeholder is added.
        if (layoutModifier.trim().equals("2")) {
            if (imgUrlList == null) {
                article_image_container.setVisibility(View.GONE);

            } else if (imgUrlList.size() <= 0) {
                article_image_container.setVisibility(View.GONE);
            }
        }

        // set the text
        detailWv.getSettings().setDefaultFontSize(( int) getResources().getDimension(R.dimen.article_web_normal));

        // A colour resource read as a string has the form "#AARRGGBB", nine characters long;
        // substring(3) drops the hash and alpha, so "#FF112233" becomes "#112233" for CSS.
        String titleColor = getResources().getString(R.color.magazine_title_text);

        if (titleColor.length() == 9){
             titleColor = "#" + titleColor.substring(3);
        }


        // move intro to description
        String mergedDescription = "";
        // Intro and subtitle are each wrapped in a title-coloured div at IntroSize and placed
        // before the description, in that order.
        if (intro != null && !intro.isEmpty()) {
            mergedDescription += "<div style=\"color:" + titleColor + ";line-height: 1.7em;font-size: " + IntroSize + ";/*letter-spacing: 1px;*/ padding-bottom:10px\">" + intro + "</div>";
        }
        // wrap subtitle here
        if (subTitle != null && !subTitle.isEmpty()) {
            mergedDescription += "<div style=\"color:" + titleColor + ";line-height: 1.7em;font-size: " + IntroSize + ";/*letter-spacing: 1px;*/ padding-bottom:10px\">" +subTitle + "</div>";
        }

        // enable javascript
        detailWv.getSettings().setJavaScriptEnabled(true);

        // allow javascript to open windows
        detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        detailWv.getSettings().setLoadWithOverviewMode(true);
        detailWv.setWebChromeClient(new WebChromeClient());
        // This client sends every link tap to WebActivity instead of navigating inside the article
        // view.
        detailWv.setWebViewClient(new NewsWebViewClient());
        Log.d("OMEGA-ARTICLE", mergedDescription + "  ||  " + description);
        Log.d("OMEGA-ARTICLE", "Subtitle " + subTitle);
        Log.d("OMEGA-ARTICLE", "Intro " + intro);
        // Page head: a stylesheet from the asset host under the
        // ReaderConstants.variableStoreMainKey path, plus two fonts loaded from the app's bundled
        // assets; body text uses the serif font face.
        String str = "<html><head>  <link rel=\"stylesheet\" type=\"text/css\" href=\"https://content.assets.example/AppAssets/" + ReaderConstants.variableStoreMainKey + "/app/app.css\"><style> @font-face {font-family: MyFont;src: url('file:///android_asset/fonts/georgiabold.ttf')} @font-face {font-family: MyFontSans;src: url('file:///android_asset/fonts/sourcesanssproregular.ttf')} body {font-family: MyFont;} p,table{font-family:%@;}  table{font-size:0.8em;} img{width:100% !important;height:auto !important; max-width: %ipx !important ;} iframe{width:100% !important;height:auto !important; max-width: %ipx ;} html{}</style></head><body>";
        Log.d("mytag", "setDetails: style:" + str);
        // A null base URL is passed and the body div is sized by DescSize. Intro and subtitle come
        // first, followed by the trimmed description.
        detailWv.loadDataWithBaseURL(null, str + "<body><div style='line-height: 1.7em;font-size: " + DescSize + ";  font-family: MyFontSans;'>" + mergedDescription + description.trim().toString() + "</div></body>", "text/html", "UTF-8", null);
        Log.e("Dialog Article", "web body : "+mergedDescription);
        // This check runs before the "no_image" entry is added below, so it hides the counter and
        // camera icon only when the article has no images, and shows them otherwise.
        if(imgUrlList.isEmpty()){
            picCount.setVisibility(View.GONE);
            camView.setVisibility(View.GONE);
        } else {
            picCount.setVisibility(View.VISIBLE);
            camView.setVisibility(View.VISIBLE);
        }

        // An article without images gets the placeholder "no_image" so the pager still has one
        // page, while the counter shows 0.
        if(imgUrlList.size() == 0){
            imgUrlList.add("no_image");

            if(null != imageAdapter)
            imageAdapter.notifyDataSetChanged();

            picCount.setText(String.valueOf("0"));
        }
        else {

            picCount.setText(String.valueOf("" + imgUrlList.size()));
        }

        // The adapter is created once with the shared list; later renders only change the list's
        // contents.
        if(imageAdapter == null) {
            imageAdapter = new ArticleImageAdapter(mContext, imgUrlList, false);
        }

        imageAdapter.notifyDataSetChanged();
        // Detaching and reattaching the adapter makes the ViewPager drop its cached pages and
        // build them again from the new list.
        articleVp.setAdapter(null);
        articleVp.setAdapter(imageAdapter);


        // The dot indicator appears only when there are at least two pages, and then one neighbour
        // page is kept ready off screen.
        if (imgUrlList.size() > 1) {
            articleVp.setOffscreenPageLimit(1);
            mIndicator.setViewPager(articleVp);
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the header views and the image list back to an empty state; imageAdapter must already
     * exist, which the first setDetails call ensures.
     */
    private void clearDetails(){
        // reset star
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
        // Passes the full URL list to PreviewActivity; after setDetails the list holds at least
        // the "no_image" placeholder.
        if (id == R.id.preview_iv) {
            if (imgUrlList != null && imgUrlList.size() > 0) {
                mContext.startActivity(new Intent(mContext, PreviewActivity.class).
                        putStringArrayListExtra("image_url_list", imgUrlList));
            }
        } else if (id == R.id.share_btn) {
            // stop tts if speaking
            if (ttsWorks && textToSpeech.isSpeaking()) {
                soundBtn.setImageResource(R.drawable.ic_speak_off);
                textToSpeech.stop();
            }
            // Besides stopping speech, this branch only logs the title and description.
            Log.e("DialogArticle", "title: " + title);
            Log.e("DialogArticle", "description: " + description);
        } else if (id == R.id.sound_btn) {
            {
                // If nothing is playing, the icon turns on and the speech text is built off the
                // main thread; otherwise speech stops. Without a working engine only showNoTTS
                // runs.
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
            }
        }
        // stop at first article
        else if (id == R.id.ib_previous) {
            // At the first article the button is hidden and nothing else changes.
            if (selectedPos == 0) {
                previousBtn.setEnabled(false);
                previousBtn.setVisibility(View.INVISIBLE);
                return;
            }
            // stop tts if speaking
            if (ttsWorks && textToSpeech.isSpeaking()) {
                soundBtn.setImageResource(R.drawable.ic_speak_off);
                textToSpeech.stop();
            }
            // enable next button
            if (!nextBtn.isEnabled()) {
                nextBtn.setEnabled(true);
                nextBtn.setVisibility(View.VISIBLE);
            }

            // The index is stepped back before rendering, so setArticle and setDetails show the
            // new position.
            selectedPos--;
            // show the updated article data (HTML)
            setArticle(articleList.get(selectedPos));
            setDetails();

            // Looks at the current index and up to two before it for a non-null entry. With a
            // non-null article at selectedPos the loop stops at i=0 and the index stays the same;
            // if index 3 is null but 2 is not, selectedPos becomes 2. This runs after the article
            // at the original index has already been drawn.
            int checkIndex = selectedPos;
            for (int i = 0; i < 3; i++) {
                checkIndex = selectedPos - i;
                if (checkIndex < articleList.size() && articleList.get(checkIndex) != null) {
                    Log.d("mytag", "CheckIndex Pre: " + checkIndex);
                    break;
                }
            }
            selectedPos = checkIndex;

            if (selectedPos == 0) {
                previousBtn.setEnabled(false);
                previousBtn.setVisibility(View.INVISIBLE);
            }
        }
        // stop at last article
        else if (id == R.id.ib_next) {
            // A missing list or a position at or past the last index hides next and ends the
            // click.
            if (articleList == null || selectedPos >= articleList.size() - 1) {
                nextBtn.setEnabled(false);
                nextBtn.setVisibility(View.INVISIBLE);
                return;
            }
            // stop tts if speaking
            if (textToSpeech.isSpeaking()) {
                soundBtn.setImageResource(R.drawable.ic_speak_off);
                textToSpeech.stop();
            }
            // enable previous button
            if (!previousBtn.isEnabled()) {
                previousBtn.setEnabled(true);
                previousBtn.setVisibility(View.VISIBLE);
            }

            // show the updated article data (HTML)
            selectedPos++;
            // mActive, set through setModules, is only logged here.
            Log.d("mytag", "Selected Position: "+selectedPos);
            Log.d("mytag", "Selected MActive: "+mActive);

            // The index is advanced before this, so the next article is drawn.
            setArticle(articleList.get(selectedPos));
            setDetails();

            // Forward version of the same check: it accepts selectedPos or one of the next two
            // entries, and stops at the first that is in range and non-null. If none qualifies,
            // the loop ends with checkIndex at selectedPos + 2.
            int checkIndex = selectedPos;
            for (int i = 0; i < 3; i++) {
                checkIndex = selectedPos + i;
                if (checkIndex < articleList.size() && articleList.get(checkIndex) != null) {
                    Log.d("mytag", "CheckIndex Next: " + checkIndex);
                    break;
                }
            }
            selectedPos = checkIndex;
            if (selectedPos == articleList.size() - 1) {
                nextBtn.setEnabled(false);
                nextBtn.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.favourite_btn) {
            // Toggles the favourite by the converted DTO's articleId: a missing entry is added and
            // the star filled, an existing one is removed and the star emptied.
            ArticleDTO converted = articledata.converttoArticleDTO();
            boolean articleExist = BaseFileUtility.getFavArticle(mContext, converted.articleId) != null;

                if (!articleExist) {
                    Log.d("READER-FAV", "I AM NOT FAVORITE");
                    favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                    BaseFileUtility.addArticleToFav(mContext, converted);
                } else {
                    Log.d("READER-FAV", "I AM VERY FAVORITE");
                    favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                    BaseFileUtility.removeFavArticles(mContext, converted);
                }

            Log.d("READER-ARTICLEINFO", " --> sb? " + ReaderConstants.getInstance().getFavTag());
        } else if(id == R.id.resize_btn) {
            // Shows or hides the text-size slider. The field was filled by getSeekbarWithIntervals
            // during onCreate.
            if(SeekbarWithIntervals.getVisibility() == View.VISIBLE){
                SeekbarWithIntervals.setVisibility(View.GONE);
            }else {
                SeekbarWithIntervals.setVisibility(View.VISIBLE);
            }
        }
        else if (id == R.id.article_detail_close_iv) {
            // Speech is stopped before finish; the engine itself is released in onDestroy.
            if (textToSpeech.isSpeaking()) {
                textToSpeech.stop();
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the engine's resources; the null check covers a constructor that threw in
        // onCreate.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Called when engine startup fails or the sound button is tapped without a working engine; it
     * only writes to the log.
     */
    private void showNoTTS() {
        Log.e("ARTICLE-DETAIL", "no TTS!");
    }

    /**
     * Builds the text to speak on a pool thread, then queues it on the engine from the main thread
     * in onPostExecute.
     */
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected List<String> doInBackground(Void... params) {
            // Title, subtitle and description are joined with no separators, then the HTML is
            // stripped and the ends trimmed.
            ttsContent = Html.fromHtml(title + subTitle + description).toString().trim();
            ttsList.clear();
            // Only the first 3999 characters are kept, which stays under the engine's
            // 4000-character input limit. A 5000-character article yields a single 3999-character
            // chunk, and the rest is not spoken.
            if (ttsContent.length() > 3999) {
                ttsList.add(ttsContent.substring(0, 3999));
            } else {
                ttsList.add(ttsContent);
            }
            return ttsList;
        }

        @Override
        protected void onPostExecute(List<String> stringList) {
            // Runs on the main thread; the first chunk flushes anything queued and later chunks
            // are appended behind it.
            if (ttsWorks) {
                if (textToSpeech != null && stringList != null) {
                    if (stringList.size() > 0) {
                        for (int i = 0; i < stringList.size(); i++) {
                            if (i == 0) {
                                textToSpeech.speak(stringList.get(i), TextToSpeech.QUEUE_FLUSH, null, null);
                            } else {
                                textToSpeech.speak(stringList.get(i), TextToSpeech.QUEUE_ADD, null, null);
                            }
                        }
                    } else {
                        soundBtn.setImageResource(R.drawable.ic_speak_on);
                        textToSpeech.stop();
                    }
                }
            }

            super.onPostExecute(stringList);
        }
    }

    /**
     * Pager adapter that builds one WebView per module. Each page's article is found by parsing
     * the module's Content as an id and calling mEdition.getArticleById. The HTML comes from one
     * of the three layout builders below, and the WebView's tag keeps a plain-text copy for
     * sharing.
     */
    private class DialogArticleAdapter extends PagerAdapter {

        /**
         * Page the pager reports as current through setPrimaryItem; shareArticle and
         * actionTextSize act on it.
         */
        private WebView mActiveWebView;
        /**
         * Multiplier written as the body em size by getSimpleHTMLLayout; it starts at 1.0 and is
         * kept between 0.5 and 2.0.
         */
        private double mFontScale;

        public DialogArticleAdapter() {
            mFontScale = 1.0;
        }

        @Override
        public int getCount() {
            return sizeArticles;
        }

        public void shareArticle() {
            Intent shareIntent = new Intent();

            shareIntent.setAction(Intent.ACTION_SEND);

            // Reads the text stored in the tag by instantiateItem, so setPrimaryItem must have run
            // before a share.
            String text = (String) mActiveWebView.getTag();
            text = Html.fromHtml(text).toString();

            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.setType("text/plain");

            mContext.startActivity(shareIntent);
        }

        public void refreshWebView(WebView webView) {

            // Reloads the page from the text stored in the view's tag, base64-encoded with a UTF-8
            // charset.
            String text = (String) webView.getTag();
            webView.loadData(Base64.encodeToString(text.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
        }

        public void actionTextSize(boolean toLarger) {

            if (toLarger)
            {
                // Steps of 0.25 within 0.5 to 2.0: four larger steps from 1.0 give 1.25, 1.5, 1.75
                // and 2.0, and a fifth leaves it at 2.0.
                mFontScale += 0.25;

                if (mFontScale > 2.0) {
                    mFontScale = 2.0;
                }
            }
            else
            {
                mFontScale -= 0.25;

                if (mFontScale < 0.5) {
                    mFontScale = 0.5;
                }
            }
            refreshWebView(mActiveWebView);
        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The page object returned by instantiateItem is the WebView itself, so the cast
            // always holds.
            mActiveWebView = (WebView) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WebView webView = (WebView) LayoutInflater.from(mContext).inflate(R.layout.fragment_dialog_article_webview, null);

            // parseLong throws NumberFormatException when a module's Content is not a number.
            Long articleId = Long.parseLong(mModules.get(position).Content);
            Article article = mEdition.getArticleById(articleId);
            // When no article matches the id, an empty WebView is still added so the page count
            // stays consistent.
            if (article != null) {

                // Enable JavaScript in the WebView
                WebSettings ws = webView.getSettings();
                ws.setJavaScriptEnabled(true);
                ws.setDefaultTextEncodingName("utf-8");

                String articleTitle = null;
                String articleSubtitle = null;
                String articleIntro = null;
                String articleDate = null;
                String articleAuthor = null;
                String articleContent = null;
                ArrayList<String> videoList = new ArrayList<String>();
                ArrayList<String> imgList = new ArrayList<String>();

                // Distribute the content to different lists for later use
                for (Article.Content content : article.Content) {
                    // Here type 2 is used as the intro text passed to the layouts, and type 15
                    // collects video URLs; other codes are ignored.
                    switch (content.isType) {
                        case 1:
                            articleTitle = content.Content;
                            break;

                        case 2:
                            articleIntro = content.Content;
                            break;

                        case 3:
                            if (!content.Content.isEmpty())
                                imgList.add(content.Content);
                            break;

                        case 4:
                            articleDate = content.Content;
                            // Joda's ISO parser accepts full ISO date-time strings. The result is
                            // formatted as weekday, day, month name and year, and an unparseable
                            // value becomes an empty string.
                            if (!articleDate.isEmpty()) try {
                                articleDate = ISODateTimeFormat.dateTimeParser().parseDateTime(articleDate).toString("EEEE d MMMM Y");
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                articleDate ="";
                            }
                            break;

                        case 5:
                            articleSubtitle = content.Content;
                            break;

                        case 7:
                            articleAuthor = content.Content;
                            break;

                        case 15:
                            if (! content.Content.isEmpty())
                                videoList.add(content.Content);
                            break;
                    }
                 }

                // If the article contains a video
                if (imgList.size() == 0 && videoList.size() > 0) {
                    // Articles with videos but no images use the video layout, articles with both
                    // use the video-image layout, and the rest use the simple layout with the
                    // current font scale.
                    articleContent = getVideoHTMLLayout(articleTitle, articleSubtitle, articleIntro, articleDate, articleAuthor, videoList);
                } else if (imgList.size() > 0 && videoList.size() > 0) {
                    articleContent = getVideoImageHTMLLayout(articleTitle, articleSubtitle, articleIntro, articleDate, articleAuthor, videoList, imgList);
                } else {
                    // The default layout
                    articleContent = getSimpleHTMLLayout(mFontScale, articleTitle, articleSubtitle, articleIntro, articleDate, articleAuthor, imgList);
                }
                // getBytes() uses the platform default charset, which is UTF-8 on Android and
                // matches the declared charset.
                webView.loadData(Base64.encodeToString(articleContent.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");

                // Add the raw text to the tag for sharing the text
                articleContent = (articleTitle != null ? articleTitle + ": \n\n" : "" );
                // The tag holds the title followed by two line breaks, and then the intro, which
                // is the plain text shareArticle sends.
                articleContent += articleIntro;
                webView.setTag(articleContent);
            }

            container.addView(webView);
            return webView;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's object is its own view, so identity equality is enough.
            return view.equals(o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's WebView when the pager discards that position.
            container.removeView((View) object);
        }
    }
/* News Web View Client*/
    private class NewsWebViewClient extends WebViewClient {
        /**
         * Every navigation the page starts opens WebActivity with the URL in "loadWebUrl".
         * Returning true stops the article WebView from loading the link itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("URL", "applicationtyrying to open " + url);

            {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("loadWebUrl", url);
                mContext.startActivity(intent);

                return true;
            }
        }
    }

    private String getVideoImageHTMLLayout(String ArticleTitle, String ArticleSubtitle, String ArticleContent, String ArticleDate, String ArticleAuthor, ArrayList<String> videoUrls, ArrayList<String> imgUrls) {
        // Builds a page with an optional grey "date - author" h3 and the title in h1. The subtitle
        // follows in h2 and the text comes last in a 12em multi-column div. The author is shown
        // only together with a non-empty date.
        String html = "<!DOCTYPE html><html><head><style>body{font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; padding: 16px;} p{text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; } div#columns{column-width: 12em; column-gap: 2em; column-rule: 1px dotted rgba(0,0,0,0.05); -webkit-column-width: 12em; -webkit-column-gap: 2rem; -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);} h1 {text-transform:capitalize;} h3{color: #CECECE;font-size: 1em;margin:0}</style></head><body>";

        if (ArticleDate != null && !ArticleDate.isEmpty())
            html += "<h3>" + ArticleDate + ((ArticleAuthor != null && !ArticleAuthor.isEmpty()) ? " - " + ArticleAuthor : "") + "</h3>";

        if (ArticleTitle != null && !ArticleTitle.isEmpty())
        {
            html += "<h1>" + ArticleTitle + "</h1>";
        }

        if (ArticleSubtitle != null && !ArticleSubtitle.isEmpty())
            html += "<h2>" + ArticleSubtitle + "</h2>";

        if (ArticleContent != null && !ArticleContent.isEmpty())
        {
            html += "<div id='columns'>";
            // Text that already begins with a paragraph tag is inserted as is; anything else is
            // wrapped in one p element so it gets the justified style.
            if(ArticleContent.startsWith("<p>"))
                html+=ArticleContent;
            else
            html += "<p>" +ArticleContent + "</p>";

            html+="</div>";
        }
        return html;
    }
    /**
     * Gives the same heading and column structure as the video-image builder. The date branch only
     * builds the same stylesheet in separate pieces before adding the h3.
     */
    private String getVideoHTMLLayout(String ArticleTitle, String ArticleSubtitle, String ArticleContent, String ArticleDate, String ArticleAuthor, ArrayList<String> videoUrls) {
        String html;
        if (ArticleDate != null && !ArticleDate.isEmpty())
        {
            html = "<!DOCTYPE html><html><head>";
            html += "<style>";
            html += "body{font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; padding: 16px;}";
            html += " p{text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; }";
            html += " div#columns{column-width: 12em; column-gap: 2em; column-rule: 1px dotted rgba(0,0,0,0.05); -webkit-column-width: 12em; -webkit-column-gap: 2rem; -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);}";
            html += " h1 {text-transform:capitalize;}";
            html += " h3{color: #CECECE;font-size: 1em;margin:0}";
            html += "</style></head><body>";

            html += "<h3>" + ArticleDate + ((ArticleAuthor != null && !ArticleAuthor.isEmpty()) ? " - " + ArticleAuthor : "") + "</h3>";
        } else
            html = "<!DOCTYPE html><html><head><style>body{font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; padding: 16px;} p{text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; } div#columns{column-width: 12em; column-gap: 2em; column-rule: 1px dotted rgba(0,0,0,0.05); -webkit-column-width: 12em; -webkit-column-gap: 2rem; -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);} h1 {text-transform:capitalize;} h3{color: #CECECE;font-size: 1em;margin:0}</style></head><body>";

        if (ArticleTitle != null && !ArticleTitle.isEmpty())
            html += "<h1>" + ArticleTitle + "</h1>";

        if (ArticleSubtitle != null && !ArticleSubtitle.isEmpty())
            html += "<h2>" + ArticleSubtitle + "</h2>";

        if (ArticleContent != null && !ArticleContent.isEmpty())
        {
            html += "<div id='columns'>";
            if(ArticleContent.startsWith("<p>"))
                html+=ArticleContent;
            else
                html += "<p>" +ArticleContent + "</p>";

            html+="</div>";
        }
        return html;
    }



    private String getSimpleHTMLLayout(double TextSize, String ArticleTitle, String ArticleSubtitle, String ArticleContent, String ArticleDate, String ArticleAuthor, ArrayList<String> ImageUrlList) {
        // The body font size comes from TextSize, so a scale of 1.25 writes "1.25em". Only the
        // first image URL is placed, full width, between the headings and the text.
        String html = "<!DOCTYPE html><html><head><style>body{font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: " + TextSize + "em !important; padding: 16px;} p{text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; } div#columns{ column-width: 12em; column-gap: 2em; column-rule: 1px dotted rgba(0,0,0,0.05); -webkit-column-width: 12em; -webkit-column-gap: 2rem; -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);} h1 {text-transform:uppercase; margin: 0px; padding-top: 4px;} h3{color:#CECECE; font-size: 1.0em; margin: 0px;} img { display: block; width: 100%; }</style></head><body>";

        if (ArticleDate != null && !ArticleDate.isEmpty())
            html += "<h3>" + ArticleDate + ((ArticleAuthor != null && !ArticleAuthor.isEmpty()) ? " - " + ArticleAuthor : "") + "</h3>";

        if (ArticleTitle != null && !ArticleTitle.isEmpty())
            html += "<h1>" + ArticleTitle + "</h1>";

        if (ArticleSubtitle != null && !ArticleSubtitle.isEmpty())
            html += "<h2>" + ArticleSubtitle + "</h2>";

        if (!ImageUrlList.isEmpty())
            html += "<img src='" + ImageUrlList.get(0) + "' />";

        if (ArticleContent != null && !ArticleContent.isEmpty())
        {
            html += "<div id='columns'>";
            if(ArticleContent.startsWith("<p>"))
                html+=ArticleContent;
            else
                html += "<p>" +ArticleContent + "</p>";
            html+="</div>";
        }

        return html;
    }
    public void openMagazine(Context context, long id, String page)
    {
        // MuPDFActivity reads its context from this static field, so it is set before the activity
        // is started.
        MuPDFActivity.context = context;

        final Intent intent = new Intent(context, MuPDFActivity.class);

        intent.putExtra("MAGAZINEID", id);
        // The overlay folder comes from the static mCore, which setModules must have set before
        // this call.
        intent.putExtra("OVERLAYLIBRARY", mCore.getTargetFolder());

        intent.putExtra("HIDEMORE", false);
        intent.putExtra("ALLOWSPREAD", false);
        intent.putExtra("HIDEPINPOINTS", false);
        intent.putExtra("PAGE", page);
        intent.putExtra("SHOW_PREFERED", true);


        // The Uri saved in onCreate becomes the Intent data, so the PDF viewer gets the same
        // magazine source this screen was opened with.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(magazine_uri);



        startActivity(intent);
    }


}
