/*
 * Shows one article of a magazine edition in a full-screen dialog: title, subtitle, author, date
 * and category in text views, images in a pager, and the intro and body as styled HTML in a
 * WebView, with previous/next stepping through the edition's article list, a font-size seek bar, a
 * favourite toggle and text-to-speech playback. setEdition and setArticle must be called before
 * the dialog is shown, because onCreate reads the edition's article list and the first render
 * reads the current article. setDetails is the single renderer: setProg calls it whenever the font
 * step changes, and the next/previous handlers call it after swapping the article. The speech
 * engine is created at construction and on start, released on stop, and the ttsWorks flag tells
 * the click handlers whether speaking is possible. An inner pager adapter can render module
 * articles into their own WebViews through the HTML layout builders at the bottom.
 */
package nl.jaldatix.reader.views;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import nl.jaldatix.activity.PreviewActivity;
import nl.jaldatix.activity.WebActivity;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.reader.adapters.ArticleImageAdapter;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Page;
import nl.jaldatix.utility.BaseFileUtility;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogArticle extends Dialog implements View.OnClickListener
{
    //View
    protected ImageView        shareBtn;
    protected ImageView        btn_pdfView;
    protected Button closeIv;
    protected ImageView        resizeBtn;
    protected ImageView              favoriteBtn;
    protected ImageView              soundBtn;
    protected ImageView        searchBtn;
    protected ImageView        previewIv;
    protected ViewPager        articleVp;
    protected TextView         titleTv;
    protected TextView         subTitleTv;
    protected TextView         authorTv;
    protected TextView         dateTv;
    protected ScrollView       theScrollView;
    protected WebView          detailWv;
    protected TextView         categoryTv;
    protected View             detailView;
    protected View             detailLayout;
    private ViewPager		   mViewPager;
    protected View             articleDetailLl;
    private ArrayList<nl.jaldatix.reader.magazine.Module> mModules;
    private Page 	mpage;
    private MuPDFCore mCore;
    private int mActive;
    protected TextView         latestMagTv;
    protected TextView         specialMagTv;
    protected CirclePageIndicator mIndicator;
    protected ArticleImageAdapter   imageAdapter;
    public OverlayView    overlayView;
    public RelativeLayout article_image_container;
    /**
     * Found lazily by getSeekbarWithIntervals; the resize handler reads this field directly, which
     * works because onCreate has already called the getter.
     */
    private SeekbarIntervals SeekbarWithIntervals = null;
    /**
     * CSS font sizes placed into the generated HTML for the intro and the body; setProg replaces
     * them, and these starting values only stay if the stored progress is outside 0 to 4.
     */
    private String IntroSize = "30px";
    private String DescSize = "16px";

    protected boolean           isFavorite;
    protected View              contentLayout;
    protected LinearLayout	    magazineContentLl;
    protected View              remainingLL;
    protected ProgressDialog     progressDialog;
    protected ImageView               nextBtn;
    protected ImageView 			previousBtn;
    protected View nextPreviousView;
    protected TextView buyBtn;
    protected TextView subscribeBtn;
    protected TextView remainingTimeValuesTv;
    protected View purchaseLayout;
    protected TextView picCount;
    protected ImageView camView;

    protected TextView cmplxCaption;
    protected TextView cmplxCredit;
    /**
     * Image URL, caption and credit read from the JSON of a type-49 content entry; they are not
     * reset between articles.
     */
    private String cmplxImage = "";
    private String cmplxCap = "";
    private String cmplxCrd = "";

    //Variables
    protected String            subTitle = "";
    protected String            description = "";
    protected String            title = "";
    protected String intro = "";
    protected int               selectedPos;
    protected boolean		    isSizeChanged = false;
    /**
     * Backing list for the image pager; it is handed to ArticleImageAdapter, and every change here
     * is followed by notifyDataSetChanged.
     */
    protected ArrayList<String> imgUrlList = new ArrayList<>();
    /**
     * Filled by ComputeSpeechTextAsynchTask with the chunks to speak.
     */
    protected List<String>      ttsList = new ArrayList<>();
    protected String            categoryTitle = "";
    protected String            shareURL = "";
    public Context              mContext;
    protected String            ttsContent;
    protected TextToSpeech      textToSpeech;
    /**
     * Value of the type-43 content entry: "1" always hides the image area, "2" hides it only when
     * the article has no images.
     */
    protected String            layoutModifier = "";
    protected List<Article> articleList;
    /**
     * Index of the shown article in articleList; next/previous recompute it from articledata
     * before moving.
     */
    private int     currentPos = 0;
    /**
     * Page number of the shown article, sent to the PDF document view when the dialog is closed.
     */
    private int     currentPageNo = 0;
    private Article articledata;
    /**
     * True only after the engine reported a successful init, and cleared again in onStop, so
     * handlers guarded by it never speak on a released engine.
     */
    private boolean ttsWorks = false;
    private Edition mEdition;

    public DialogArticle(Context context)
    {
        // The full_screen_dialog style plus the MATCH_PARENT layout in onCreate make the dialog
        // cover the whole window.
        super(context, R.style.full_screen_dialog);
        this.mContext = context;
        Log.e("FireStarted","fire");
        initTextToSpeech();
    }

    /**
     * Binds an engine from the com.google.android.tts package; onInit runs asynchronously later,
     * so until then ttsWorks stays false and the sound button falls back to showNoTTS. On success
     * the locale comes from the tts_lang string resource and rate and pitch are both set to 0.8.
     */
    private void initTextToSpeech()
    {
        try {
                textToSpeech = new TextToSpeech(
                        mContext,
                        new TextToSpeech.OnInitListener() {
                            @Override
                            public void onInit(int status) {
                                String localeSet = mContext.getResources().getString(R.string.tts_lang);
                                if (status != TextToSpeech.ERROR) {
                                    textToSpeech.setLanguage(new Locale(localeSet));
                                    textToSpeech.setSpeechRate((float) .8);
                                    textToSpeech.setPitch((float) .8);
                                    ttsWorks = true;
                                } else {
                                    //NO TTS
                                    showNoTTS();
                                }
                            }
                        },
                        "com.google.android.tts");
            } catch (Exception e) {
                // A failure while creating the engine is only printed, leaving textToSpeech null.
                e.printStackTrace();
            }

        }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Rebuilds the engine when onStop has released it, so a dialog shown again can still
        // speak.
        if (textToSpeech == null) {
            initTextToSpeech();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (textToSpeech != null) {
            // The flag is cleared before shutdown so no click handler that checks it uses the
            // engine after release.
            ttsWorks = false;
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }

    public void setEdition(Edition data) {
        mEdition = data;
    }

    /**
     * Stores the module list that DialogArticleAdapter pages over, together with the active index
     * and the PDF core.
     */
    public void setModules(int active, ArrayList<nl.jaldatix.reader.magazine.Module> modules, MuPDFCore core)
    {
        mModules = modules;
        mActive = active;
        mCore = core;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The window has to be resized after super.onCreate, otherwise the dialog would wrap its
        // content despite the full-screen style.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_article_reader);

        detailLayout = findViewById(R.id.detail_ll);
        articleDetailLl = findViewById(R.id.article_detail_ll);
        remainingLL = findViewById(R.id.remainingarticles_ll);
        theScrollView = (ScrollView) findViewById(R.id.theScrollView);
        purchaseLayout = findViewById(R.id.article_detail_purchase_ll);
        purchaseLayout.setVisibility(View.GONE);
        contentLayout = findViewById(R.id.article_detail_content_ll);
        // Starts every opening at the top of the article.
        theScrollView.fullScroll(ScrollView.FOCUS_UP);
        theScrollView.smoothScrollTo(0, 0);
        latestMagTv = (TextView) findViewById(R.id.latest_tv);
        specialMagTv = (TextView) findViewById(R.id.special_tv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setTextSize( 44 );
        subTitleTv = (TextView) findViewById(R.id.subtitle_tv);
        authorTv = (TextView) findViewById(R.id.person_tv);
        dateTv = (TextView) findViewById(R.id.date_tv);
        picCount = (TextView) findViewById(R.id.pic_count);
        camView = (ImageView)findViewById(R.id.cam_view);
        article_image_container = (RelativeLayout) findViewById(R.id.article_image_container);
        categoryTv = (TextView) findViewById(R.id.category_tv);
        cmplxCaption = (TextView) findViewById(R.id.tv_image_caption);
        cmplxCredit = (TextView) findViewById(R.id.tv_image_credit);
        articleVp = (ViewPager) findViewById(R.id.article_vp);
        previewIv = (ImageView) findViewById(R.id.preview_iv);
        shareBtn = (ImageView) findViewById(R.id.share_btn);
        btn_pdfView = (ImageView)findViewById(R.id.btn_pdf_view);
        resizeBtn = (ImageView) findViewById(R.id.resize_btn);
        favoriteBtn = (ImageView) findViewById(R.id.favourite_btn);
        // The favourite button stays hidden, although setDetails still keeps its icon in step with
        // the stored favourites.
        favoriteBtn.setVisibility( View.GONE);
        soundBtn = (ImageView) findViewById(R.id.sound_btn);
        soundBtn.setImageResource( R.drawable.ic_speak_off );
        previousBtn = (ImageView)findViewById(R.id.ib_previous);
        nextBtn = (ImageView)findViewById(R.id.ib_next);
        buyBtn = (TextView) findViewById(R.id.buy_btn);
        subscribeBtn = (TextView) findViewById(R.id.subscribe_btn);
        spLib = new SPLib(mContext);
        detailWv = (WebView) findViewById(R.id.detail_wv);
        detailWv.getSettings().setDefaultTextEncodingName("utf-8");
        detailWv.setFocusable(false);

        closeIv = findViewById(R.id.article_detail_close_iv);
        mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        remainingTimeValuesTv  = (TextView) findViewById(R.id.remainingTimeValues_tv);
        magazineContentLl  = (LinearLayout) findViewById(R.id.magazine_content_ll);
        // This is the edition's own list, not a copy, so removing duplicates below also changes
        // mEdition.Articles.
        articleList = mEdition.Articles;
        removeDuplicatesFromArticlesList();
        Log.d("mytag", "Articles List: "+articleList.size());
        // indexOf uses equals; an article not in the list gives -1, which matches neither branch
        // below unless the list is empty.
        currentPos = articleList.indexOf(articledata);


        if(isFavorite){
            previousBtn.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
        }
        // With a one-article list only the first branch runs, so next stays visible; the first tap
        // on next then finds currentPos == size - 1 and hides it.
        if (currentPos == 0){
            previousBtn.setEnabled(false);
            previousBtn.setVisibility(View.INVISIBLE);
        } else
        if (currentPos == articleList.size() - 1){
            nextBtn.setEnabled(false);
            nextBtn.setVisibility(View.INVISIBLE);
        }

        // setProg handles progress 0 through 4, and the stored font step is restored before the
        // change listener exists.
        List<String> intervals = getIntervals();
        getSeekbarWithIntervals().setIntervals(intervals);
        getSeekbarWithIntervals().setProgress(SharedPreferenceManagerReaderMod.getFontSize(getContext()));
        setListeners();

        // The first render of the article happens here, through setProg into setDetails, after the
        // listeners are wired.
        setProg(getSeekbarWithIntervals().getProgress());

        getSeekbarWithIntervals().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("omega seek",  "progress: " + progress);
                Log.e("omega seek",  "fromUser: " + fromUser);
                // Each move of the seek bar stores the new step and renders the whole article
                // again.
                setProg(progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        showSettingDialog();

    }
    SPLib spLib;

    /**
     * Uses the preference key "true": on the first run it writes true and shows the settings
     * popup, afterwards the popup shows whenever the stored value is true; this class only ever
     * writes true.
     */
    private void showSettingDialog(){
        Log.d("mytag", "IsFirstTime: "+spLib.getPrefBoolean("true"));
        if(spLib.checkSharedPrefs("true")){
            if (spLib.getPrefBoolean("true")){
                SettingViews.showPreferedSettingPopup(getContext());
            }
        }else{
            // commit writes synchronously, so the check right after sees the new value.
            spLib.sharedpreferences.edit().putBoolean("true", true).commit();
            Log.d("mytag", "isFirstTime Added: ");
            if (spLib.getPrefBoolean("true")){
                SettingViews.showPreferedSettingPopup(getContext());
            }
        }
    }

    /**
     * Maps the seek bar step to CSS sizes for the intro and the body, e.g. step 2 gives a 22px
     * intro and 18px body text, then stores the step and re-renders the article.
     */
    private void setProg(int prog){

        if(prog == 0){
            IntroSize = "16px";
            DescSize = "13px";
        }
        else if(prog == 1){
            IntroSize = "18px";
            DescSize = "16px";
        }
        else if(prog == 2){
            IntroSize = "22px";
            DescSize = "18px";
        }
        else if(prog == 3){
            IntroSize = "26px";
            DescSize = "21px";
        }
        else if(prog == 4){
            IntroSize = "28px";
            DescSize = "24px";
        }

        SharedPreferenceManagerReaderMod.setFontSize(getContext(),prog);

        setDetails();
    }

    private List<String> getIntervals() {
        // Labels for the four marks on the seek bar, built with an anonymous ArrayList subclass.
        return new ArrayList<String>() {
            {
                add("x1.0");
                add("x1.5");
                add("x2.0");
                add("x2.5");
            }
        };
    }


    private SeekbarIntervals getSeekbarWithIntervals() {
        if (SeekbarWithIntervals == null) {
            SeekbarWithIntervals = (SeekbarIntervals) findViewById(R.id.seekbarWithIntervals);
        }
        return SeekbarWithIntervals;
    }


    /**
     * Every button routes to onClick, which tells them apart by view id.
     */
    private void setListeners()
    {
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
     * Only stores the article; the callers call setDetails afterwards to show it.
     */
    public void setArticle(Article data)
    {
        articledata = data;
    }

    //Actions
    protected void setDetails()
    {

        // Renders articledata into the views: resets the image list and intro, walks the content
        // entries by type, then builds the HTML for the WebView and rebuilds the image pager.
        // Title, description, subtitle, share URL and caption fields are not reset, so an article
        // without those entries keeps the previous article's values.
        Log.d("DEVTAG-ARTICLE", "setDetails CALLED ! ! ! ! ! ! ! ! ! ");

        if (favoriteBtn != null) {
            // The icon reflects whether a favourite is stored under this article's id.
            if (BaseFileUtility.getFavArticle(mContext, articledata.getIntID()) == null){
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
            } else {
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
            }
        }

        if (detailWv != null) {
            detailWv.invalidate();
            Log.d("DEVTAGTEST", "webview bestaat! " + detailWv.getHeight() + " >> " + detailWv.getContentHeight() + " >> "+ detailWv.getMeasuredHeight());
            detailWv.setWebChromeClient(new WebChromeClient());
            detailWv.setWebViewClient(new WebViewClient());
        }

        // Cleared before the walk so images of the previously shown article do not appear in the
        // pager.
        imgUrlList.clear();
        intro = "";
        article_image_container.setVisibility( View.VISIBLE );
        if (imageAdapter != null)
        {
            imageAdapter.notifyDataSetChanged();
        }
        // Only logs each entry's type and value.
        for (Article.Content content : articledata.Content) {
            int fieldId = content.isType;
            String value = content.Content;
            Log.e("DialogArticle","content: " + value + "fieldId: " + fieldId);
        }

        for (Article.Content content : articledata.Content)
        {
            int fieldId = content.isType;
            String value = content.Content;
            // Content types handled: 1 title, 2 HTML body, 4 date, 5 subtitle, 6 intro, 7 author,
            // 8 category, 12 subtitle and share URL, 43 layout modifier, 47 share URL, 49 image
            // JSON; any other type is ignored.
            switch (fieldId){
                case 1:
                    title = value;
                    if (value != null)
                        titleTv.setText(value);
                    break;
                case 2:
                    description = value;
                    break;
                case 3:
                    value.equals("");
                    break;
                case 4:
                    // Tries each pattern in order and shows the first that parses, reformatted as
                    // day, full month name and year in the device locale; SimpleDateFormat.parse
                    // only needs a matching prefix, so a longer value can still match an earlier,
                    // shorter pattern. If none parses, the date view keeps its previous text.
                    if (!value.equals("")){
                        List<String> patterns = new ArrayList<String>();
                        patterns.add("yyyy-M-dd'T'HH:mm:ss");
                        patterns.add("yyyy-M-dd'T'HH:mm:ssZ");
                        patterns.add("EEE, dd MMM yyyy HH:mm:ss Z");
                        patterns.add("yyyy-M-dd'T'HH:mm:ss");
                        patterns.add("d-M-yyyy");
                        patterns.add("d/M/yyyy");
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
                        for (String patt : patterns)
                        {
                            SimpleDateFormat sdf = new SimpleDateFormat(patt);
                            Date date = null;
                            try
                            {
                                date = sdf.parse(value);
                                dateTv.setText(simpleDateFormat.format(date));
                                break;
                            } catch (ParseException e) {
                                Log.e("DEVTAG_date", "pattern error: "+patt);
                            }
                        }
                    }
                    break;
                case 5:
                    Log.e("Dialog Article", "Inside Subtitle: ");
                    // Only a non-empty value replaces and shows the subtitle; an empty one leaves
                    // the earlier text and visibility.
                    if (!value.isEmpty()){
                        subTitle = value;
                        subTitleTv.setText(value);
                        Log.e("Dialog Article","Subtitle: "+subTitle);
                        if(subTitle.isEmpty()){
                            subTitleTv.setVisibility(View.GONE);
                        }else{
                            subTitleTv.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 6:
                    // The intro is placed above the body in the generated HTML rather than in a
                    // view.
                    intro = value;
                    Log.e("Dialog Article","Inside intro: "+intro);
                    break;
                case 7:
                    if (value != null)
                    {
                        if (authorTv != null)
                        {
                            authorTv.setText(value);
                            // The author line takes no space when the value is empty.
                            if(value.isEmpty()){
                                authorTv.setVisibility(View.GONE);
                            }else{
                                authorTv.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case 8:
                    categoryTv.setText(value);
                    break;
                case 12:
                    // Type 12 sets both the subtitle and the share URL; when both type 12 and type
                    // 47 are present, the later entry decides shareURL.
                    if (!value.isEmpty()){
                        subTitle = value;
                        subTitleTv.setText(value);
                    }
                    shareURL = value;
                    break;
                case 43:{
                    layoutModifier = value.trim();
                    // Modifier "1" hides the image area here; modifier "2" is checked after the
                    // walk, once the image count is known.
                    if(value.trim().equals("1")){
                        article_image_container.setVisibility( View.GONE );
                    }
                    break;
                }
                case 47:
                    shareURL = value;
                    break;
                case 49:
                    // The JSON is parsed three separate times so a missing key only loses that one
                    // field, e.g. an entry without "caption" still adds its image and reads its
                    // credit.
                    try {
                        JSONObject json = new JSONObject(value);
                        String imageUrl = json.getString("image");
                        cmplxImage = imageUrl;
                        imgUrlList.add(imageUrl);
                        if (imageAdapter != null) {
                            imageAdapter.notifyDataSetChanged();
                        }


                    } catch (JSONException e) {
                        Log.d("Error", e.toString());
                    }

                    try {
                        JSONObject json = new JSONObject(value);
                        cmplxCap =  json.getString("caption");
                    } catch (JSONException e) {
                        Log.d("Error", e.toString());
                    }
                    try {
                        JSONObject json = new JSONObject(value);
                        cmplxCrd = json.getString("credit");
                    } catch (JSONException e) {
                        Log.d("Error", e.toString());
                    }

                    // On Android, getString returns the text "null" for a JSON null, hence the
                    // extra check; these views are only ever shown here, never hidden again.
                    if(cmplxCap!=null && !cmplxCap.isEmpty() &&  !cmplxCap.equals("null")) {
                        cmplxCaption.setVisibility(View.VISIBLE);
                        cmplxCaption.setText(cmplxCap);

                    }

                    if(cmplxCrd!=null && !cmplxCrd.isEmpty() &&  !cmplxCrd.equals("null")) {
                        cmplxCredit.setText(cmplxCrd);
                        cmplxCredit.setVisibility(View.VISIBLE);

                    }
                    break;
                default:
                    break;
            }
        }
        // Modifier "2" hides the image area only when no type-49 image was found.
        if(layoutModifier.trim().equals("2")){
            if(imgUrlList == null)
                article_image_container.setVisibility( View.GONE );
            else if (imgUrlList.size() <= 0)
                article_image_container.setVisibility( View.GONE );
        }


        // The dimension resource is in pixels and truncated to an int for the WebView default
        // size.
        detailWv.getSettings().setDefaultFontSize((int) this.mContext.getResources().getDimension(R.dimen.article_web_normal));

        // Color resources can read back as "#AARRGGBB"; a 9-character value loses its alpha pair
        // to become "#RRGGBB", which CSS reads as intended.
        String titleColor = mContext.getResources().getString(R.color.magazine_title_text);
        if(titleColor.length()==9)
            titleColor = "#" + titleColor.substring(3);

        String intro_p = "";
        // The intro gets the title color, a 1.7em line height and the IntroSize chosen by setProg.
        if(intro !=null && !intro.isEmpty()){
            intro_p = "<div style=\"color:"+ titleColor +";"+
                    "line-height: 1.7em;" +
                    "font-size: " + IntroSize+";" +
                    "/*letter-spacing: 1px;*/ padding-bottom:10px\">" +
                    intro +
                    "</div>";
        }

        detailWv.getSettings().setJavaScriptEnabled(true);
        detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        detailWv.getSettings().setLoadWithOverviewMode(true);

        detailWv.setWebChromeClient(new WebChromeClient());
        // Replaces the plain client set at the top so taps on links in the body go to
        // NewsWebViewClient.
        detailWv.setWebViewClient(new NewsWebViewClient());
        Log.d( "OMEGA-ARTICLE", intro_p +  "  ||  "  + description);

        Log.d("OMEGA-ARTICLE", "Subtitle " +subTitle);
        Log.d("OMEGA-ARTICLE", "Intro " +intro);

        detailWv.loadDataWithBaseURL(null, "<head><meta name='viewport' content='target-densitydpi=medium-dpi', width='device-width'/>" +
                "<style> @font-face {font-family: MyFont;src: url('file:///android_asset/fonts/georgiabold.ttf')} @font-face {font-family: MyFontSans;src: url('file:///android_asset/fonts/sourcesanssproregular.ttf')} body {font-family: MyFont;} p,table{font-family:%@;}  table{font-size:0.8em;} img{width:100% !important;height:auto !important; max-width: %ipx !important ;} iframe{width:100% !important;height:auto !important; max-width: %ipx ;} div{width:100% !important;height:auto !important; max-width: %ipx ;}html{}</style></head>"+
                "<body>" +
                "<body><div style='line-height: 1.7em;font-size: " + DescSize+";  font-family: MyFontSans;" + "'>" + intro_p + description.trim().toString() + "</div></body>",
                "text/html", "UTF-8", null);
        Log.e("Dialog Article", "web body : "+intro_p);
        // The count and camera icon show only when the article has more than one image; the new
        // count is written below.
        if(imgUrlList.size() <= 1){
            picCount.setVisibility( View.GONE );
            camView.setVisibility( View.GONE);
        } else {
            picCount.setVisibility( View.VISIBLE );
            camView.setVisibility( View.VISIBLE);
        }
        // An article without images gets the "no_image" placeholder so the pager still has one
        // page, while the count shows 0; the camera icon was already hidden above.
        if (imgUrlList.size() == 0)
        {
            imgUrlList.add("no_image");
            if (imageAdapter != null)
            {
                imageAdapter.notifyDataSetChanged();
            }
            picCount.setText("0");
        }
        else
        {
            picCount.setText(""+imgUrlList.size());
        }
        // The adapter is created once and kept across articles, always over the same imgUrlList.
        if (imageAdapter == null){
            imageAdapter = new ArticleImageAdapter(mContext, imgUrlList,false);
        }
        imageAdapter.notifyDataSetChanged();

        // Clearing the adapter first makes the pager drop its old pages and build new ones for the
        // new list.
        articleVp.setAdapter(null);
        articleVp.setAdapter(imageAdapter);

        // The indicator is only attached to the pager when there is more than one image.
        if (imgUrlList.size() > 1)
         {
            articleVp.setOffscreenPageLimit(1);
            mIndicator.setViewPager(articleVp);
            mIndicator.setVisibility(View.VISIBLE);
        }


        else
        {
            mIndicator.setVisibility(View.GONE);
        }

        // This runs after the branch above, so the indicator ends up hidden in every case.
        mIndicator.setVisibility(View.GONE);

    }
    /**
     * Resets the header views and images; it calls imageAdapter, which only exists after
     * setDetails has run once.
     */
    private void clearDetails()
    {
        favoriteBtn.setImageResource(R.drawable.ic_fav_no);
        imgUrlList.clear();
        imageAdapter.notifyDataSetChanged();
        titleTv.setText("");
        dateTv.setText("");
        authorTv.setText("");
        previewIv.setVisibility(View.GONE);
    }

    //Listeners
    @Override
    public void onClick(View v)
    {
        // Library R.id values are not constants, so no switch here
        int id = v.getId();
        // The list handed to the preview may hold only the "no_image" placeholder when the article
        // has no images.
        if (id == R.id.preview_iv)
        {

            if (imgUrlList != null)
            {
                if (imgUrlList.size() > 0)
                {
                    mContext.startActivity(new Intent(mContext, PreviewActivity.class).putStringArrayListExtra("image_url_list", imgUrlList));
                }
            }
        }
        else if (id == R.id.ib_previous)
        {
            // Already at the first article: hide previous and do nothing else.
            if (currentPos == 0){
                previousBtn.setEnabled(false);
                previousBtn.setVisibility(View.INVISIBLE);
                return;
            }
                // Speech of the old article is stopped before the article changes.
                if (ttsWorks && textToSpeech.isSpeaking()) {
                    soundBtn.setImageResource( R.drawable.ic_speak_off );
                    textToSpeech.stop();
                }

                // Moving back always makes a next article available again.
                if ( ! nextBtn.isEnabled()){
                    nextBtn.setEnabled(true);
                    nextBtn.setVisibility( View.VISIBLE);
                }

                // The index is taken from the article itself, so it is right even if currentPos
                // was stale.
                currentPos = articleList.indexOf(articledata);
                selectedPos = selectedPos - 1;
                if (currentPos > 0){
                    currentPos = currentPos - 1;

                    setArticle(articleList.get( currentPos ));
                    // The page number is kept so closing the dialog can jump the PDF to this
                    // article.
                    currentPageNo = articleList.get( currentPos).PageNumber;
                    Log.d("mytag", "Page No: "+currentPageNo);
                    setDetails();

                }
                if (currentPos == 0 ) {
                    previousBtn.setEnabled(false);
                    previousBtn.setVisibility(View.INVISIBLE);
                }
        }
        else if (id == R.id.ib_next)
        {

            // Already at the last article: hide next and do nothing else.
            if (currentPos == articleList.size() - 1){
                nextBtn.setEnabled(false);
                nextBtn.setVisibility(View.INVISIBLE);

                return;
            }
            if (textToSpeech.isSpeaking())
            {
                soundBtn.setImageResource( R.drawable.ic_speak_off );
                textToSpeech.stop();
            }
            if ( ! previousBtn.isEnabled()){
                previousBtn.setEnabled(true);
                previousBtn.setVisibility( View.VISIBLE);
            }
            // E.g. five articles with index 3 shown: a tap moves to index 4, loads it, and since 4
            // == 5 - 1 hides next; previous was already re-enabled above.
            currentPos = articleList.indexOf(articledata);
            Log.d("mytag", "Current Pos: "+currentPos);
            selectedPos = selectedPos + 1;
            currentPos = currentPos + 1;
            Log.d("mytag", "Selected Position: "+selectedPos);
            setArticle(articleList.get(currentPos));
            currentPageNo = articleList.get( currentPos).PageNumber;
            Log.d("mytag", "Page No: "+currentPageNo);
            setDetails();
            if (currentPos == articleList.size() - 1) {
                nextBtn.setEnabled(false);
                nextBtn.setVisibility(View.INVISIBLE);
            }
        }
        else if (id == R.id.share_btn)
        {
            // Only stops speech and logs; no share intent is started from this button.
            if(ttsWorks && textToSpeech.isSpeaking()) {
                soundBtn.setImageResource( R.drawable.ic_speak_off );
                textToSpeech.stop();
            }

            Log.e("DialogArticle","title: " + title);
            Log.e("DialogArticle","description: " + description);
        }
        else if (id == R.id.sound_btn)
        {
            if (ttsWorks){
                // While not speaking, the text is prepared on the thread pool and spoken in
                // onPostExecute; while speaking, a tap stops it. The icon is switched at once
                // either way.
                if(!textToSpeech.isSpeaking()) {
                    soundBtn.setImageResource( R.drawable.ic_speak_on );
                    new ComputeSpeechTextAsynchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else{
                    soundBtn.setImageResource( R.drawable.ic_speak_off );
                    textToSpeech.stop();
                }
            }
            else{
                showNoTTS();
            }
        }
        else if (id == R.id.resize_btn)
        {
            // Shows or hides the font-size seek bar.
            if(SeekbarWithIntervals.getVisibility() == View.VISIBLE)
                SeekbarWithIntervals.setVisibility(View.GONE);
            else
                SeekbarWithIntervals.setVisibility(View.VISIBLE);
        }
        else if (id == R.id.btn_pdf_view)
        {
            if (textToSpeech.isSpeaking())
            {
                textToSpeech.stop();
            }

            // Moves the static PDF document view to the article's page before closing, so the
            // reader lands where the article is.
            MuPDFActivity.mDocView.setDisplayedViewIndex(currentPageNo);

            dismiss();
        }
        else if (id == R.id.favourite_btn)
        {
            // Adds or removes the article from the stored favourites by its DTO id and flips the
            // icon to match.
            ArticleDTO theArticle = articledata.converttoArticleDTO();

            if (BaseFileUtility.getFavArticle(mContext, theArticle.articleId) == null){
                Log.d("DEVTAG-FAV", "I AM NOT FAVORITE");
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                BaseFileUtility.addArticleToFav(mContext, theArticle);
            } else {
                Log.d("DEVTAG-FAV", "I AM VERY FAVORITE");
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                BaseFileUtility.removeFavArticles(mContext, theArticle);
            }
            Log.d("DEVTAG-ARTICLEINFO", " --> sb? " + ReaderConstants.getInstance().getFavTag());
        }
        else if (id == R.id.article_detail_close_iv)
        {
            if (textToSpeech.isSpeaking())
            {
                textToSpeech.stop();
            }
            // Closing does the same page jump as the PDF button.
            MuPDFActivity.mDocView.setDisplayedViewIndex(currentPageNo);
            dismiss();
        }
    }

    @Override
    public void onBackPressed()
    {
        // The default handling cancels the dialog first; speech is then stopped so it does not
        // continue after the dialog is gone.
        super.onBackPressed();
        if (ttsWorks)
        {
            if (textToSpeech.isSpeaking())
            {
                soundBtn.setImageResource( R.drawable.ic_speak_off );
                textToSpeech.stop();
            }
        } else {
            showNoTTS();
        }
    }

    //Classes
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>>
    {
        @Override
        protected List<String> doInBackground(Void... params)
        {
            // Title, subtitle and body are joined with no separator, and HTML tags are stripped
            // before speaking.
            ttsContent = Html.fromHtml(title + subTitle + description).toString().trim();
            ttsList.clear();
            // Keeps each chunk below the engine's 4000-character input limit, e.g. a
            // 5000-character text is cut to its first 3999 characters and the rest is not spoken.
            if(ttsContent.length() > 3999){
                ttsList.add(ttsContent.substring(0,3999));
            }
            else
                ttsList.add(ttsContent);

            return ttsList;
        }

        @Override
        protected void onPostExecute(List<String> contentList)
        {
            if (ttsWorks && textToSpeech != null && contentList != null)
            {
                if(contentList.size() > 0){
                    for (int i = 0; i < contentList.size(); i++)
                    {
                        // The first chunk flushes whatever is queued, later chunks are appended
                        // after it.
                        if (i == 0)
                            textToSpeech.speak(contentList.get(i), TextToSpeech.QUEUE_FLUSH, null, null);
                        else
                            textToSpeech.speak(contentList.get(i), TextToSpeech.QUEUE_ADD, null, null);
                    }
                }
                else{
                    soundBtn.setImageResource( R.drawable.ic_speak_on );
                    textToSpeech.stop();
                }
            }
            super.onPostExecute(contentList);
        }
    }

    /**
     * Only logs; no message is shown to the user.
     */
    private void showNoTTS()
    {
        Log.e("ARTICLE-DETAIL", "no TTS!");
    }

    /**
     * Builds a stand-alone page: the body font scaled by fontScale in em (e.g. 1.25 gives
     * "font-size: 1.25em"), a grey "date - author" line only when a date is present, uppercase
     * title, subtitle, the first image only, then the body in a column layout, wrapped in a p
     * element unless it already starts with one.
     */
    private String getSimpleHTMLLayout(double fontScale, String articleTitle, String articleSubTitle, String articleBody, String articleDate, String articleAuthor, ArrayList<String> imageUrls) {
        String toReturn = "<!DOCTYPE html><html><head><style>body{font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: " + fontScale + "em !important; padding: 16px;} p{text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; } div#columns{ column-width: 12em; column-gap: 2em; column-rule: 1px dotted rgba(0,0,0,0.05); -webkit-column-width: 12em; -webkit-column-gap: 2rem; -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);} h1 {text-transform:uppercase; margin: 0px; padding-top: 4px;} h3{color:#CECECE; font-size: 1.0em; margin: 0px;} img { display: block; width: 100%; }</style></head><body>";
        if(articleDate != null && !articleDate.isEmpty()) {
            toReturn += "<h3>" + articleDate + (articleAuthor != null && !articleAuthor.isEmpty() ? " - " + articleAuthor : "") + "</h3>";
        }
        if(articleTitle != null && !articleTitle.isEmpty()) {
            toReturn += "<h1>" + articleTitle + "</h1>";
        }
        if(articleSubTitle != null && !articleSubTitle.isEmpty()) {
            toReturn +=  "<h2>" + articleSubTitle + "</h2>";
        }
        if(!imageUrls.isEmpty()) {
            toReturn += "<img src='" + imageUrls.get(0) + "' />";
        }
        if(articleBody != null && !articleBody.isEmpty() ) {
            toReturn += "<div id='columns'>";
            toReturn += articleBody.startsWith("<p>") ? articleBody : "<p>" + articleBody + "</p>";
            toReturn += "</div>";
        }

        return toReturn;
    }

    /**
     * Same header and body markup as getSimpleHTMLLayout at a fixed 1.0em, with a capitalized
     * title and no image.
     */
    private String getVideoHTMLLayout(String articleTitle, String articleSubTitle, String articleBody, String articleDate, String articleAuthor, ArrayList<String> videoUrls) {
        String toReturn = "<!DOCTYPE html><html><head><style>body{font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; padding: 16px;} p{text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; } div#columns{column-width: 12em; column-gap: 2em; column-rule: 1px dotted rgba(0,0,0,0.05); -webkit-column-width: 12em; -webkit-column-gap: 2rem; -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);} h1 {text-transform:capitalize;} h3{color: #CECECE;font-size: 1em;margin:0}</style></head><body>";
        if(articleDate != null && !articleDate.isEmpty()) {
            toReturn += "<h3>" + articleDate + (articleAuthor != null && !articleAuthor.isEmpty() ? " - " + articleAuthor : "") + "</h3>";
        }
        if(articleTitle != null && !articleTitle.isEmpty()) {
            toReturn += "<h1>" + articleTitle + "</h1>";
        }
        if(articleSubTitle != null && !articleSubTitle.isEmpty()) {
            toReturn += "<h2>" + articleSubTitle + "</h2>";
        }
        if(articleBody != null && !articleBody.isEmpty() ) {
            toReturn += "<div id='columns'>";

            toReturn += articleBody.startsWith("<p>") ? articleBody : "<p>" + articleBody + "</p>";
            toReturn += "</div>";
        }
        return toReturn;
    }

    /**
     * Produces the same markup as getVideoHTMLLayout.
     */
    private String getVideoImageHTMLLayout(String articleTitle, String articleSubTitle, String articleBody, String articleDate, String articleAuthor, ArrayList<String> videoUrls, ArrayList<String> imageUrls) {
        String toReturn = "<!DOCTYPE html><html><head><style>body{font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; padding: 16px;} p{text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; } div#columns{column-width: 12em; column-gap: 2em; column-rule: 1px dotted rgba(0,0,0,0.05); -webkit-column-width: 12em; -webkit-column-gap: 2rem; -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);} h1 {text-transform:capitalize;} h3{color: #CECECE;font-size: 1em;margin:0}</style></head><body>";
        if(articleDate != null && !articleDate.isEmpty()) {
            toReturn += "<h3>" + articleDate + (articleAuthor != null && !articleAuthor.isEmpty() ? " - " + articleAuthor : "") + "</h3>";
        }
        if(articleTitle != null && !articleTitle.isEmpty()) {
            toReturn += "<h1>" + articleTitle + "</h1>";
        }
        if(articleSubTitle != null && !articleSubTitle.isEmpty()) {
            toReturn += "<h2>" + articleSubTitle + "</h2>";
        }
        if(articleBody != null && !articleBody.isEmpty() ) {
            toReturn += "<div id='columns'>";

            toReturn += articleBody.startsWith("<p>") ? articleBody : "<p>" + articleBody + "</p>";
            toReturn += "</div>";
        }
        return toReturn;
    }

    /**
     * Compares every pair with equals and removes the match at the inner index, changing the list
     * in place; e.g. three equal entries end as one.
     */
    private void removeDuplicatesFromArticlesList(){
        for (int i = 0; i < articleList.size(); i++) {
            for (int j = 0; j < articleList.size(); j++) {
                if(i !=j) {
                    if (articleList.get(i).equals(articleList.get(j))) {
                        Log.d("mytag", "Duplicate Found..: ");

                        articleList.remove(j);
                    }
                }
                else{
                    Log.d("mytag", "Checking with Same obj..");
                }
            }
        }
        Log.d("mytag", "removeDuplicatesFromArticlesList: "+articleList.size());
    }

    /**
     * Pages over mModules, each page a WebView showing the article whose id is in the module's
     * content; mActiveWebView follows the page in front so sharing and text size act on it.
     */
    private class DialogArticleAdapter extends PagerAdapter
    {
        private WebView mActiveWebView;
        private double mFontScale = 1.0;

        @Override
        public int getCount() {
            return mModules.size();
        }

        public void shareArticle() {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The tag holds the title and body set in instantiateItem; HTML tags are stripped for
            // plain-text sharing.
            sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml((String) mActiveWebView.getTag()).toString());
            sendIntent.setType("text/plain");
            mContext.startActivity( sendIntent );
        }

        public void refreshWebView(WebView webView) {
            // Reloads the page from its tag text, Base64-encoded like the first load.
            String entryHTMLBase64 = Base64.encodeToString(((String) webView.getTag()).getBytes(), Base64.DEFAULT);
            webView.loadData(entryHTMLBase64, "text/html; charset=utf-8", "base64");
        }

        /**
         * Steps the scale by 0.25 within 0.5 to 2.0, e.g. 1.75 goes to 2.0 and a further increase
         * stays at 2.0; getSimpleHTMLLayout uses the new value for pages built afterwards.
         */
        public void actionTextSize(boolean increase) {
            if (increase) {
                mFontScale += 0.25;
                if (mFontScale > 2.0) {
                    mFontScale = 2.0;
                }
            } else {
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
            // Records the page currently in front for share and text-size actions.
            mActiveWebView = (WebView) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            WebView mWebView = (WebView) LayoutInflater.from(mContext).inflate(R.layout.fragment_dialog_article_webview, null);

            // The module content must be a numeric article id; Long.parseLong throws on anything
            // else.
            Long articleId = Long.parseLong(mModules.get(position).Content);
            Article article = mEdition.getArticleById(articleId);
            // An unknown id still yields a page: an empty WebView is added and returned.
            if (article != null) {
                WebSettings webSettings = mWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDefaultTextEncodingName("utf-8");
                String articleTitle = null;
                String articleSubTitle = null;
                String articleBody = null;
                String articleDate = null;
                String articleAuthor = null;
                ArrayList<String> imageUrls = new ArrayList<>();
                ArrayList<String> videoUrls = new ArrayList<>();
                // Types read here: 1 title, 2 body, 3 image URL, 4 ISO date, 5 subtitle, 7 author,
                // 15 video URL.
                for (Article.Content content: article.Content) {
                    switch (content.isType) {
                        case 1: articleTitle = content.Content; break;
                        case 2: articleBody = content.Content; break;
                        case 3: if (!content.Content.isEmpty()) {
                                    imageUrls.add(content.Content);
                                }
                                break;
                        case 4: articleDate = content.Content;
                                if(!articleDate.isEmpty()) {
                                    try {
                                        // Parsed as an ISO date-time and reformatted with weekday
                                        // and month names; a value that does not parse becomes an
                                        // empty date, which drops the date line.
                                        DateTime date = ISODateTimeFormat.dateTimeParser().parseDateTime(articleDate);
                                        articleDate = date.toString("EEEE d MMMM Y");
                                    }
                                    catch (IllegalArgumentException dateEx) {
                                        dateEx.printStackTrace();
                                        articleDate = "";
                                    }
                                }
                                break;
                        case 5: articleSubTitle = content.Content; break;
                        case 7: articleAuthor = content.Content; break;
                        case 15: if (!content.Content.isEmpty()) {
                                    videoUrls.add(content.Content);
                                }
                                break;
                    }
                }

                String entryHTML;

                // Video without images uses the video layout, video with images the combined one,
                // and everything else, including pages with no media, the simple layout with the
                // current font scale.
                if(imageUrls.size() == 0 && videoUrls.size() > 0) {
                    entryHTML = getVideoHTMLLayout(articleTitle, articleSubTitle, articleBody, articleDate, articleAuthor, videoUrls);
                }
                else if(imageUrls.size() > 0 && videoUrls.size() > 0) {
                    entryHTML = getVideoImageHTMLLayout(articleTitle, articleSubTitle, articleBody, articleDate, articleAuthor, videoUrls, imageUrls);
                }
                else {
                    entryHTML = getSimpleHTMLLayout(mFontScale, articleTitle, articleSubTitle, articleBody, articleDate, articleAuthor, imageUrls);
                }

                // Base64 spares loadData from characters such as # and % that would otherwise need
                // escaping.
                String entryHTMLBase64 = Base64.encodeToString(entryHTML.getBytes(), Base64.DEFAULT);
                mWebView.loadData(entryHTMLBase64, "text/html; charset=utf-8", "base64");
                // A null title is left out of the tag, while a null body is concatenated as the
                // text "null".
                mWebView.setTag((articleTitle != null ? articleTitle + ": \n\n" : "") + articleBody);
            }

            container.addView(mWebView);

            return mWebView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class NewsWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Every link tapped in the article body opens in WebActivity with the URL in the
            // "loadWebUrl" extra; returning true keeps the article WebView from navigating itself.
            Log.d("URL", "applicationtyrying to open " + url);
            Intent webIntent = new Intent(mContext, WebActivity.class);
            webIntent.putExtra("loadWebUrl", url);
            mContext.startActivity(webIntent);
            return true;
        }
    }
}
