/*
 * Displays one edition article and decides how much of it the reader may see. onCreateView reads
 * an ArticleDTO from the arguments and binds the views. setDetails then walks the article's typed
 * content entries to fill the headings, the header image, the HTML body in a WebView, and the
 * video and podcast views. It also combines the premium, free, remaining-count and read-history
 * flags to show either the full body or a premium overlay. Server responses for purchase info,
 * remaining reads and login status change those flags and call setDetails again; Play Billing
 * purchases are acknowledged and then trigger the edition download. Text-to-speech reading, four
 * font-size steps, favourites, sharing, ads and a MediaPlayer podcast player in a bottom sheet sit
 * alongside.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.ArticleReadDto;
import com.ee.jaldatix.core.dto.payment.BillingHelper;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnLoginClickListener;
import com.ee.jaldatix.core.interfaces.UpdatePodcastUI;
import com.ee.jaldatix.core.model.PurchaseInfoResultModel;
import com.ee.jaldatix.core.service.APIServiceCore;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.common.base.Splitter;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.activity.WebActivity;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.network.APIClient;
import nl.jaldatix.tagmanager.TagManagerUtil;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditionArticleDetailFragment extends Fragment implements OnLoginClickListener, Article.OnArticleRemainingTimeListener,
        Article.OnArticleReadListener, PurchasesUpdatedListener, OnAlertClickListener {
    /**
     * Intent extra keys for PreviewActivity. showPreview passes the same two strings as literals,
     * so a change here must also be made there.
     */
    public static final String ARTICLE_IMAGE_URLS = "image_url_list";
    public static final String ARTICLE_VIDEO_URLS = "video_url_list";
    /**
     * Heading views filled from the article's content entries in setDetails; they are public so
     * other code can reach them.
     */
    public TextView tv_articled_headline, tv_articled_title, tv_articled_intro, tv_articled_category, tv_author;
    TextView tv_play_time, tv_total_time;
    WebView wv_article_detail;
    /**
     * Activity cached by onPurchasesUpdated whenever getActivity() is non-null, so billing toasts
     * and alerts can still use it if a callback arrives after the fragment has detached.
     */
    Activity context;
    ImageView iv_share_btn, iv_sound_btn, iv_favourite_btn, iv_resize_btn, iv_image_overlay, iv_video_overlay, iv_article_image;
    /**
     * Share link taken from content type 47; it stays empty when the article has no such entry.
     */
    String shareURL = "";
    /**
     * Header image URL from content type 3. When several type-3 entries exist, the last one wins;
     * it is loaded into the header view and also used as the podcast thumbnail.
     */
    String imageURL = "";
    Button btn_close_edition_article_detail;
    View layout_2;
    /**
     * Article passed in the fragment arguments under "articleObj". Almost every method reads its
     * fields without a null check, so it must be set before any of them run.
     */
    ArticleDTO articleObj;
    LinearLayout ll_article_podcast_player, adMobView_article_detail;
    /**
     * Audio URL from content type 54, handed to startPodcastPlayer when the podcast row's play
     * button is tapped.
     */
    String podcastUrl;
    LinearLayout ll_core_article_detail_main;
    /**
     * Font-size slider with four steps (0 to 3); its progress is saved and restored through
     * SharedPreferenceManagerReaderMod.
     */
    private SeekbarIntervals seekbar_article_detail = null;


    /**
     * CSS size strings that setProg replaces for each font step; DescSize becomes the body
     * font-size in the WebView stylesheet.
     */
    private String IntroSize = "16px"; // intro font size
    private String DescSize = "14px"; //description font size
    public TextView tv_advertize;
    /**
     * Set to true only when the TextToSpeech onInit callback succeeds, and cleared in onStop; the
     * sound button and the speech task both check it before touching the engine.
     */
    private boolean ttsWorks = false;
    /**
     * Plain text to be read aloud and its chunk list, both rebuilt by ComputeSpeechTextAsynchTask
     * on each run.
     */
    protected String ttsContent;
    protected String videoArticleURL = "";
    protected String videoImageURL = "";
    /**
     * Preview URL lists passed to PreviewActivity. setDetails clears them first, so repeated
     * renders do not add the same URL twice.
     */
    ArrayList<String> videoUrlList = new ArrayList<>();
    ArrayList<String> ImageUrlList = new ArrayList<>();
    protected List<String> ttsList = new ArrayList<>();
    /**
     * Raw HTML of the body (type 2) and intro (type 6). Both are read aloud, and the intro is also
     * shared as plain text.
     */
    protected String subTitle = "";
    protected String description = "";
    protected String title = "";
    protected String intro = "";
    /**
     * Appended in an h6 element under the body in setupWebview.
     */
    protected String copyright = "";
    /**
     * Set to true by setDetails when the video flag or a podcast URL is present; setDetails never
     * resets them, so they stay true for the life of the fragment.
     */
    boolean isVideo = false;
    boolean isPodcast = false;
    /**
     * Container that setDetails makes visible, in place of the WebView, for video articles when
     * showArticleDetailVideoView1 is on.
     */
    RelativeLayout rl_image_container;


    /**
     * Font asset paths: index 0 is the regular face and index 1 the bold face, used by textRegular
     * and textBold.
     */
    private String[] fontsListCore = CoreConstant.ArticleListFontsCore;
    LinearLayout ll_premium_buy_subscribe, ll_ediotion_article_detail_premium;
    CustomFontTextView tv_premium_overlay_title_login;
    LinearLayout ll_podcast_container, ll_webview;

    TextView btn_more_info_buy, btn_subscribe_premium_article;
    /**
     * Play product identifier from the purchase-info response. The buy button launches it, and
     * handleSinglePurchasesMagazineDetail matches it against the first product of each Purchase.
     */
    private String inAppPurchaseId;
    /**
     * Edition id from the purchase-info response, used to build the download URL after a purchase.
     */
    public long paidEditionID;
    private PurchaseInfoResultModel purchaseInfoDTO;
    /**
     * Flags parsed from content types 33 and 23 in setDetails. isFree keeps its previous value
     * when type 23 holds anything other than "1" or "0".
     */
    private boolean isPremium;
    private boolean isFree = false;

    /**
     * Static and therefore shared by every instance. billingClient is copied from
     * CoreChildActivity when the buy button is pressed, and the already-owned branch of
     * onPurchasesUpdated queries through it.
     */
    public static BillingHelper billingHelper;
    public static BillingClient billingClient;
    /**
     * Computed at the end of each setDetails call; onLoggedIn reads it to decide whether to show
     * the sound button.
     */
    private boolean accessAllowed;
    private UserDetailDto userInfoObj;
    /**
     * True when the article is already in the local history, as found when the remaining-time
     * response arrives.
     */
    private boolean is_read = false;
    /**
     * Set to true when purchase info reports a price that checkFree treats as paid; nothing in
     * this class sets it back to false.
     */
    private boolean isFromPaidEdition = false;
    /**
     * Last playback position in milliseconds, sampled by the polling runnable.
     */
    long sec;
    /**
     * The single podcast player; it is released and set to null by stopPlaying, by the close
     * button, or before a new one is created.
     */
    MediaPlayer mp;
    /**
     * Record the last user-driven seek on the podcast seekbar.
     */
    boolean fromUserSb = false;
    int progressSb;
    /**
     * Skip amounts in milliseconds: 30 seconds forward, 10 seconds back.
     */
    private int seekForwardTime = 30000;
    private int seekBackwardTime = 10000;
    /**
     * Toggle state for the podcast play tap: true after a player is created, false after it is
     * stopped.
     */
    private boolean isPlaying = false;
    /**
     * Handler bound to the looper of the thread that constructs the fragment. The podcast polling
     * runnable is posted here and removed in onDestroy.
     */
    Handler handler = new Handler();
    protected TextToSpeech textToSpeech;
    /**
     * Set in onResume from the local favourites store; functionality uses it to skip the
     * remaining-time request.
     */
    private boolean isFavorite;
    /**
     * Category sent with the remaining-time request; it is URL-encoded in place before use.
     */
    private String categoryTitle;
    /**
     * Remaining-reads response and its sum of monthly and permanent reads. Both feed accessAllowed
     * on the next setDetails call.
     */
    private ArticleRemainingTimeDto articleRemainingTimeDto = null;
    private int remaining_article_count;

    /**
     * A public no-argument constructor lets the framework recreate the fragment; data arrives
     * through the arguments bundle.
     */
    public EditionArticleDetailFragment() {
        //Empty Constructor for EditionArticleDetailFragment
    }

    /**
     * Setup order matters here. The arguments are read before initSeekbar, because initSeekbar
     * calls setProg, which already calls setDetails(articleObj). The article is therefore rendered
     * once inside initSeekbar and again at the explicit setDetails call below. getPurchaseInfo may
     * render it a third time when its response arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching; the view is returned to the framework at the end of this
        // method.
        layout_2 = inflater.inflate(R.layout.edition_article_detail_fragment1,
                container, false);
        btn_close_edition_article_detail = layout_2.findViewById(R.id.btn_close_edition_article_detail);

        iv_share_btn = layout_2.findViewById(R.id.iv_share_btn);
        iv_sound_btn = layout_2.findViewById(R.id.iv_sound_btn);
        iv_favourite_btn = layout_2.findViewById(R.id.iv_favourite_btn);
        seekbar_article_detail = layout_2.findViewById(R.id.seekbar_article_detail);
        iv_resize_btn = layout_2.findViewById(R.id.iv_resize_btn);
        ll_core_article_detail_main = layout_2.findViewById(R.id.ll_core_article_detail_main);
        iv_image_overlay = layout_2.findViewById(R.id.iv_image_overlay);
        rl_image_container = layout_2.findViewById(R.id.rl_image_container);
        ll_webview = layout_2.findViewById(R.id.ll_webview);
        iv_article_image = layout_2.findViewById(R.id.iv_article_image);
        tv_articled_category = layout_2.findViewById(R.id.tv_articled_category);
        tv_articled_title = layout_2.findViewById(R.id.tv_articled_title);
        tv_articled_intro = layout_2.findViewById(R.id.tv_articled_intro);
        tv_articled_headline = layout_2.findViewById(R.id.tv_articled_headline);
        tv_author = layout_2.findViewById(R.id.tv_author);
        adMobView_article_detail = layout_2.findViewById(R.id.adMobView_article_detail);
        ll_podcast_container = layout_2.findViewById(R.id.ll_podcast_container);
        ll_article_podcast_player = layout_2.findViewById(R.id.ll_article_podcast_player);
        wv_article_detail = layout_2.findViewById(R.id.wv_article_detail);
        tv_advertize = layout_2.findViewById(R.id.tv_advertize);
        ll_premium_buy_subscribe = layout_2.findViewById(R.id.ll_premium_buy_subscribe);
        tv_premium_overlay_title_login = layout_2.findViewById(R.id.tv_premium_overlay_title_login);
        btn_subscribe_premium_article = layout_2.findViewById(R.id.btn_subscribe_premium_article);
        btn_more_info_buy = layout_2.findViewById(R.id.btn_more_info_buy);
        ll_ediotion_article_detail_premium = layout_2.findViewById(R.id.ll_ediotion_article_detail_premium);

        // The ad label, premium overlay and podcast row start hidden; setDetails and the ad
        // callback reveal them as needed.
        tv_advertize.setVisibility(View.GONE);
        ll_ediotion_article_detail_premium.setVisibility(View.GONE);

        ll_podcast_container.setVisibility(View.GONE);

        // The code below reads articleObj without checks, so the arguments must carry an
        // ArticleDTO under "articleObj".
        if (getArguments() != null) {
            articleObj = (ArticleDTO) getArguments().getSerializable("articleObj");
            Log.d("mytag", "getArguments: articleObj: " + articleObj.articleTitle);
        }

        // Engine setup is asynchronous; ttsWorks becomes true only in its onInit callback.
        initTTS();
        initSeekbar(layout_2);

        btn_close_edition_article_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Removes this fragment from its host. Any exception, for example when no
                    // activity is attached, is swallowed.
                    getActivity().getSupportFragmentManager().beginTransaction().remove(EditionArticleDetailFragment.this).commit();
                } catch (Exception e) {
                }
            }
        });
        // Runs asynchronously. The explicit setDetails call that follows renders with the current
        // flags, and the purchase-info callback may render again once isFromPaidEdition is known.
        getPurchaseInfo(articleObj);
        setDetails(articleObj);

        getAdDetails();
        iv_share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The intro is HTML, so it is converted to plain text for the share body; the
                    // title is passed both as subject and as title.
                    InternetUtility.share(getActivity(), articleObj.articleTitle, (Html.fromHtml(intro)).toString(), imageURL, articleObj.articleTitle, true, shareURL, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        iv_sound_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the engine is not ready, the tap only logs. Otherwise a tap while speaking
                // stops playback, and a tap while silent builds the speech text on a background
                // thread.
                if (ttsWorks) {
                    if (!(textToSpeech.isSpeaking())) {
                        Log.d("mytag", "onClick: textToSpeech start... ");
                        iv_sound_btn.setImageResource(R.drawable.ic_speak_on);
                        // Runs on THREAD_POOL_EXECUTOR so HTML stripping and splitting do not
                        // block the UI; speech starts in onPostExecute.
                        new ComputeSpeechTextAsynchTask(articleObj).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Log.d("mytag", "onClick: textToSpeech stop... ");
                        iv_sound_btn.setImageResource(R.drawable.ic_speak_off);
                        textToSpeech.stop();
                    }
                } else {
                    Log.d("mytag", "showNoTTS: ");
                }
            }
        });
        iv_resize_btn.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Shows or hides the font-size slider; the chosen size itself is applied through
                // setProg.
                if (seekbar_article_detail.getVisibility() == View.VISIBLE) {
                    seekbar_article_detail.setVisibility(View.GONE);
                } else {
                    seekbar_article_detail.setVisibility(View.VISIBLE);
                }
            }
        });

        iv_favourite_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null lookup means the article is not yet a favourite. Math.toIntExact throws
                // ArithmeticException for ids outside the int range. The tap adds or removes the
                // article, swaps the icon and reports the matching button event.
                if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), Math.toIntExact(articleObj.articleId)) == null) {
                    //Article is not favorite will be add to favorite
                    TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "addfavouritearticleButton", title);
                    iv_favourite_btn.setImageResource(R.drawable.ic_fav_yes);
                    FileUtility.addArticleToFav(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
                } else {
                    TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "removefavouritearticleButton", title);
                    iv_favourite_btn.setImageResource(R.drawable.ic_fav_no);
                    FileUtility.removeFavArticles(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
                }
            }
        });

        // Opens the gallery preview; setDetails turns this view's clickability off while the
        // premium overlay is shown.
        iv_article_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPreview();
            }
        });
        // An empty listener makes the root layout clickable, so taps on blank areas are consumed
        // here instead of reaching views behind the fragment.
        ll_core_article_detail_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Both login entry points register this fragment as the logged-in listener before asking
        // the host to show the "login" screen in core_container_fl. On success onLoggedIn runs and
        // renders the article again.
        btn_subscribe_premium_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoreSetup coreSetup = Core.getInstance().getCoreSetup();
                CoreSetup.setOnLoggedInListener(EditionArticleDetailFragment.this);
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "login");
            }
        });
        tv_premium_overlay_title_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoreSetup coreSetup = Core.getInstance().getCoreSetup();
                CoreSetup.setOnLoggedInListener(EditionArticleDetailFragment.this);
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "login");
            }
        });
        btn_more_info_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFromPaidEdition) {
                    Log.d("mytag", "btn_subscribe_premium_article: inAppPurchaseId::" + inAppPurchaseId);
                    // Nothing happens until purchase info has supplied a non-empty product id and
                    // marked the article as part of a paid edition.
                    if (inAppPurchaseId != null && !inAppPurchaseId.isEmpty()) {
                        CoreChildActivity.launchPurchaseFlowWithID(inAppPurchaseId, EditionArticleDetailFragment.this);
                        // The flow is launched with this fragment as the PurchasesUpdatedListener;
                        // the static client is copied so the already-owned branch in
                        // onPurchasesUpdated can query purchases through it.
                        billingClient = CoreChildActivity.billingClient;
                    }
                }
            }
        });
        Log.d("mytag", "initView: Orientation::" + ll_premium_buy_subscribe.getOrientation());

        return layout_2;
    }

    private void showPreview() {
        try {
            // Video articles preview their video URLs and all others their header images; an empty
            // list opens nothing. Any exception is rethrown as a RuntimeException.
            if (isVideo) { // if isVideo found in Article then videoUrlList have a values in it..For preview
                if (videoUrlList != null && videoUrlList.size() > 0) {
                    startActivity(new Intent(getActivity(), PreviewActivity.class).putStringArrayListExtra("video_url_list", videoUrlList));
                }
            } else {
                if (ImageUrlList.size() > 0) {
                    startActivity(new Intent(getActivity(), PreviewActivity.class).putStringArrayListExtra("image_url_list", ImageUrlList));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void getAdDetails() {
        // Only a response with exactly one ad is shown. The ad area is cleared, the label and area
        // are made visible, and the ad view is added; a null, empty or larger list changes
        // nothing.
        AdManager.loadAdsLateExtended("screen", "7", new AdManager.OnAdLoadedListener() {
            @Override
            public void onAdLoaded(List<AdDTO> adList) {
                if (adList != null) {
                    Log.d("mytag", "onAdLoaded: ADSIZE::" + adList.size());
                    if (adList.size() >= 1) {
                        if (adList.size() == 1) {
                            Log.d("mytag", "onAdLoaded: " + adList.get(0).Content);
                            Log.d("mytag", "onAdLoaded: " + adList.get(0).AdSize);
                            adMobView_article_detail.removeAllViews();
                            tv_advertize.setVisibility(View.VISIBLE);
                            adMobView_article_detail.setVisibility(View.VISIBLE);
                            adMobView_article_detail.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adMobView_article_detail, adList.get(0), getActivity(), true, false));
                        }
                    }
                }
            }
        });
    }

    private void initSeekbar(View view) {
        List<String> intervals = getIntervals();

        // The slider is looked up again on each call; the saved step is restored and applied
        // through setProg before the listener is attached, so the first render uses the saved
        // size.
        getSeekbarWithIntervals(view).setIntervals(intervals);
        getSeekbarWithIntervals(view).setProgress(SharedPreferenceManagerReaderMod.getFontSize(getContext()));
        setProg(getSeekbarWithIntervals(view).getProgress());
        getSeekbarWithIntervals(view).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
    }


    private SeekbarIntervals getSeekbarWithIntervals(View view) {
        // Falls back to the seekbarWithIntervals id when the slider field has not been bound yet.
        if (seekbar_article_detail == null) {
            seekbar_article_detail = view.findViewById(R.id.seekbarWithIntervals);
        }
        return seekbar_article_detail;
    }

    private List<String> getIntervals() {
        // Four labels give progress values 0 to 3, which match the four branches in setProg.
        return new ArrayList<String>() {{
            add("x1.0");
            add("x1.5");
            add("x2.0");
            add("x2.5");
        }};
    }

    private void initTTS() { // Initializing TTS Text to Speech ..
        // On success the engine gets the configured locale, a speech rate and pitch of 0.8, and
        // ttsWorks is set; on ERROR it stays unusable. The third argument asks for a specific
        // engine package.
        textToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(new Locale(CoreConstant.ttlLocaleString));
                    textToSpeech.setSpeechRate((float) .8);
                    textToSpeech.setPitch((float) .8);
                    ttsWorks = true;
                } else {
                    Log.d("mytag", "showNoTTS: ");
                }
            }
        }, "com.google.android.tts");
    }

    /**
     * Renders the article from its typed content entries and then decides visibility. It is called
     * from setProg, from the purchase-info callback, from onLoggedIn and from onArticleRead, so
     * each step has to tolerate repeated runs; for example, the preview lists are cleared and the
     * podcast row is replaced rather than appended.
     */
    private void setDetails(ArticleDTO articleObj) { // set the details as per the values..
        videoUrlList.clear();
        ImageUrlList.clear();
        //set icon fav/not fav
        if (iv_favourite_btn != null) {
            // Sets the favourite icon from the local store, using the same lookup as the favourite
            // button.
            if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), Math.toIntExact(articleObj.articleId)) == null) {
                iv_favourite_btn.setImageResource(R.drawable.ic_fav_no);
            } else {
                iv_favourite_btn.setImageResource(R.drawable.ic_fav_yes);
            }
        }

        if (CoreConstant.FontChangeCore) {
            if (fontsListCore.length > 0) {
                // With a single font configured, every heading uses the regular face. With two or
                // more, the headings use the bold face (index 1) and the intro stays regular.
                if (fontsListCore.length == 1) {
                    textRegular(btn_close_edition_article_detail);
                    textRegular(tv_articled_headline);
                    textRegular(tv_articled_category);
                    textRegular(tv_articled_title);
                    textRegular(tv_articled_intro);
                } else {
                    textBold(btn_close_edition_article_detail);
                    textBold(tv_articled_headline);
                    textBold(tv_articled_category);
                    textBold(tv_articled_title);
                    textRegular(tv_articled_intro);
                }
            }
        }
        List<ArticleContentDTO> cList;
        cList = articleObj.contentList;
        // Each entry's isType selects what its content fills. Types 6, 7, 12 and 8 call equals on
        // the content, so those entries must carry non-null content; types 1 and 2 check for null
        // first.
        for (int i = 0; i < cList.size(); i++) {
            int isType = cList.get(i).isType;
            String content = cList.get(i).content;
            Log.d("mytag", "setDetails: isType: " + cList.get(i).isType);
            Log.d("mytag", "setDetails: content: " + content);
            switch (isType) {
                // The title is taken as plain text, not as HTML.
                case 1: { //Title
                    if (content != null) {
                        tv_articled_title.setText(content);
                    }
                    break;
                }
                // The intro is kept as HTML in the intro field and shown rendered through
                // HtmlCompat.
                case 6: { //Intro
                    if (!content.equals("")) {
                        intro = content;

                        tv_articled_intro.setVisibility(View.VISIBLE);
                        tv_articled_intro.setText(HtmlCompat.fromHtml(intro, 0));
                        Log.d("mytag", "setDetails: intro:" + intro);
                    }
                    break;
                }
                // setupWebview loads the body immediately, so for video articles the video-flag
                // entry must come before this entry for the video layout branch there to apply.
                case 2: {       //Description  + extras
                    if (content != null && !content.isEmpty()) {
                        setupWebview(content);
                        description = content;
                    }
                    break;
                }
                // The author gets a fixed 12sp size and a 10-pixel left margin in new wrap-content
                // layout params.
                case 7: { //AUTHOR
                    if (!content.equals("")) {
                        tv_author.setText(content);
                        tv_author.setTextSize(12f);
                        LinearLayout.LayoutParams ll_AuthorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ll_AuthorParams.setMargins(10, 0, 0, 0);
                        tv_author.setLayoutParams(ll_AuthorParams);
                        Log.d("mytag", "setDetails: author::" + content);
                    }
                    break;
                }
                case 12: { //Subtitle
                    if (!content.equals("")) {
                        tv_articled_headline.setVisibility(View.VISIBLE);
                        tv_articled_headline.setText(content);
                    }
                    break;
                }
                // For example, entries A then B of this type give a preview list of [A, B], and B
                // is displayed because imageURL holds the last value.
                case 3: {   //Header Image Below Headline
                    imageURL = content;

                    // every non-empty header image is collected for the preview activity
                    if (!imageURL.isEmpty()) {
                        // Every non-empty header image URL is collected for the preview activity.
                        ImageUrlList.add(imageURL);
                        Log.d("mytag", "setDetails:::: imageURL: " + imageURL);
                    }
                    break;
                }
                case 8: {   //Category
                    if (!content.equals("")) {
                        tv_articled_category.setText(content);
                    }
                    break;
                }
                // Only the trimmed value "1" marks the article as premium; any other value leaves
                // the flag as it was.
                case 33: {   //isPremium
                    String isPremiumArticle = content.trim();
                    if (isPremiumArticle.equals("1")) {
                        isPremium = true;
                    }
                    break;
                }
                case 23: {   //Article is free or not
                    Log.e("setDetails", "case 23 Block content " + content);
                    if (content.equals("1")) { // 1 = isFree, 0 = isNotFree
                        isFree = true;
                        Log.e("setDetails", "isFree " + isFree);
                    } else if (content.equals("0")) { // 0 = isNotFree
                        isFree = false;
                        Log.e("setDetails", "!isFree Block: " + isFree);
                    }
                    break;
                }


                // Each non-empty video URL is added to the preview list, and videoArticleURL keeps
                // the last one.
                case 29: {   //Video url
                    if (!content.isEmpty()) {
                        videoArticleURL = content;
                        videoUrlList.add(videoArticleURL);
                    }
                    break;
                }
                // When the flag is "1" and showArticleDetailVideoView1 is on, the image container
                // replaces the WebView.
                case 31: {   //Video flag
                    if (content.equals("1")) {
                        Log.d("mytag", "setDetails: isVideo:: " + isVideo);
                        isVideo = true;
                        if (CoreConstant.showArticleDetailVideoView1) {
                            rl_image_container.setVisibility(View.VISIBLE);
                            ll_webview.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                // Records the audio URL and, if the podcast view is enabled, builds the play row
                // using the imageURL collected so far, so a header image listed after this entry
                // is not used for the thumbnail.
                case 54: {   //Podcast url
                    if (!content.isEmpty()) {
                        podcastUrl = content;
                        isPodcast = true;
                        if (CoreConstant.showArticleDetailPodcastView1) {
                            addPodcastView(articleObj);
                        }
                    }
                    break;
                }
                case 47: {   //Share
                    shareURL = content;
                    break;
                }
            }
        }
        // The header view is shown only when some type-3 entry supplied a URL; the video overlay
        // icon appears only for video articles.
        if (!imageURL.isEmpty()) {
            Log.d("mytag", "setDetails::::: imageURL: " + imageURL);
            iv_article_image.setVisibility(View.VISIBLE);
            Picasso.get().load(imageURL).into(iv_article_image);
            iv_image_overlay.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            iv_image_overlay.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.video_article));
        }
        // The horizontal layout is chosen by a global CoreConstant flag, which the purchase-info
        // callback turns on for paid editions. Otherwise the two buttons are stacked and sized to
        // their content.
        if (CoreConstant.showPremiumBuySubscribeHorizontally) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_premium_buy_subscribe.getLayoutParams();
            ll_premium_buy_subscribe.setOrientation(LinearLayout.HORIZONTAL);

        } else {
            ll_premium_buy_subscribe.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btn_more_info_buy.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            btn_more_info_buy.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) btn_subscribe_premium_article.getLayoutParams();
            layoutParams1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            btn_subscribe_premium_article.setLayoutParams(layoutParams1);
            Log.d("mytag", "initView: Orientation vertical::" + ll_premium_buy_subscribe.getOrientation());

        }

        Log.d("mytag", "setDetails: isPremium::" + isPremium);
        Log.d("mytag", "setDetails: isFree:" + isFree);
        Log.d("mytag", "setDetails: remaining_article_count:" + remaining_article_count);
        Log.d("mytag", "setDetails: is_read:" + is_read);
        // Example: with remaining_article_count 0, isFree false and is_read true, accessAllowed is
        // true. All three false gives false.
        accessAllowed = remaining_article_count > 0 || isFree || is_read;
        Log.d("mytag", "setDetails: accessAllowed: " + accessAllowed);

        Context context = Core.getInstance().getCoreSetup().getAppContext();
        boolean loggedInUser = SharedPreferenceManager.loggedIn(context);

        // Non-premium articles show the full body. Premium articles show the overlay, and
        // hideArticleContent then decides, from the login state, how much of the body stays
        // visible.
        if (!isPremium) {
            ll_ediotion_article_detail_premium.setVisibility(View.GONE);
            iv_article_image.setClickable(true);
            showArticleContent();
        } else {
            ll_ediotion_article_detail_premium.setVisibility(View.VISIBLE);
            iv_article_image.setClickable(false);
            hideArticleContent();
        }

        try {
            Log.d("mytag", "setDetails: isFromPaidEdition::" + isFromPaidEdition);
            // A paid edition overrides the branch above: the overlay, the hidden body and both
            // purchase buttons are shown even for non-premium articles.
            if (isFromPaidEdition) {
                ll_ediotion_article_detail_premium.setVisibility(View.VISIBLE);
                iv_article_image.setClickable(false);
                hideArticleContent();

                btn_more_info_buy.setVisibility(View.VISIBLE);
                btn_subscribe_premium_article.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.d("mytag", "setDetails isFromPaidEdition: EXC:" + e);
        }

    }

    /**
     * Builds a single play row for the podcast. The thumbnail uses the current imageURL and the
     * title comes from the article. Tapping play starts the bottom-sheet player with the recorded
     * podcastUrl.
     */
    private void addPodcastView(ArticleDTO articleObj) {

        Log.d("mytag", "addPodcastView: " + articleObj.articleTitle);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View rowView = layoutInflater.inflate(R.layout.podcast_article_row_layout, null);
        ImageView iv_podcast_image = rowView.findViewById(R.id.iv_podcast_image);
        ImageButton btn_play_pause = rowView.findViewById(R.id.btn_play_pause);
        ImageView iv_overlay = rowView.findViewById(R.id.iv_overlay);
        TextView tv_titlep = rowView.findViewById(R.id.tv_podcast_article_title);

        // podcast thumbnail
        Picasso.get().load(imageURL).into(iv_podcast_image);
        tv_titlep.setText(articleObj.articleTitle);

        btn_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPodcastPlayer(podcastUrl, articleObj);
            }
        });
        iv_overlay.setVisibility(View.VISIBLE);
        iv_overlay.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.podcast_article));

        ll_podcast_container.setVisibility(View.VISIBLE);
        // Removing the old views first keeps exactly one row when setDetails runs several times.
        ll_podcast_container.removeAllViews();
        ll_podcast_container.addView(rowView);

    }

    private void scaleWebviewImages(String content) {
        // give every <img> tag a full-width style
        try {
            int startIndex = content.indexOf("<img");

            String image;
            String newImageStyle;

            while (startIndex >= 0) {
                //get complete img tag string..
                image = content.substring(startIndex, content.indexOf(">", startIndex));
                Log.d("mytag", "scaleDownImages: <img startIndex::" + startIndex);
                Log.d("mytag", "scaleDownImages: <img image::" + image);

                newImageStyle = image + " style='width: 100%;'>";
                Log.d("mytag", "scaleDownImages: <img newImageStyle::" + newImageStyle);

                content = content.replace(image + ">", newImageStyle);
                startIndex += 10;

                startIndex = content.indexOf("<img", startIndex);
                //set the webview after every replace...
                setupWebview(content);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupWebview(String content) {
        Log.d("mytag", "setupWebview: content: " + content);
        Log.d("mytag", "setupWebview: isVideo: " + isVideo);
        wv_article_detail.setWebChromeClient(new WebChromeClient());
        wv_article_detail.getSettings().setJavaScriptEnabled(true);
        wv_article_detail.getSettings().setDomStorageEnabled(true);
        Log.d("mytag", "setupWebview: " + wv_article_detail);

        // The body font comes from an asset file through @font-face, and its size from DescSize,
        // so a new font step only takes effect when this HTML is rebuilt.
        String style = "@font-face {font-family: MyFont; src: url('file:///android_asset/" + ReaderConstants.EditionArticleDetailDescFont + "');} body {font-family: MyFont; font-size: " + DescSize + ";}";
        // Wraps the body in a full HTML head holding an external stylesheet keyed by the store
        // key, plus inline rules that widen images and style figure captions.
        style = "<html><head> " +
                " <link rel=\"stylesheet\" type=\"text/css\" href=\"https://assets.example/AppAssets/" + Core.getInstance().getCoreSetup().getVariableStoreMainKey() + "/app/app.css\">" +
                "<style> " + style + " img {\n" +
                "  width: calc(100% + 80px);\n" +
                "  height:auto;\n" +
                "  justify-content: space-evenly;" +
                "  position: relative;\n" +
                "  left: -40px;\n" +
                "  top: -40px;\n" +
                "  margin: 0 -80px -40px 0;\n" +
                "  margin-right: -80px;\n" +
                "  }" +
                "figcaption {\n" +
                "  width:100%" +
                "   text-align: left;\n" +
                "  font-size: 14px;" +
                "  margin: 0 -40px -20px -40px;\\n\"" +
                "}\n" +
                "</style>\n" +
                "</head>" +
                "<body>";

        // Only the first iframe in the body has its width rewritten; see makeIframeResponsive.
        content = makeIframeResponsive(content);
        Log.d("mytag", "setupWebview: style" + style);
        String styleWithSize = style + "<div " + "style='line-height: 1.7em ;'" + ">" + content + "</div>" +
                "<h6>" + copyright + "</h6>"
                + "</body></html>";
        Log.d("mytag", "setupWebview: styleWithSize::" + styleWithSize);

        // A null base URL means relative links in the body have no origin to resolve against; the
        // font is loaded through an absolute asset URL.
        wv_article_detail.loadDataWithBaseURL(null, styleWithSize, "text/html", "UTF-8", null);
        // For video articles the page is loaded again through loadData with the style head and the
        // raw content, using single-column layout, overview mode and a wide viewport.
        if (isVideo) {
            if (!(content).isEmpty()) {
                wv_article_detail.getSettings().setJavaScriptEnabled(true);
                wv_article_detail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                wv_article_detail.getSettings().setLoadWithOverviewMode(true);
                wv_article_detail.getSettings().setUseWideViewPort(true);
                wv_article_detail.getSettings().setDomStorageEnabled(true);
                wv_article_detail.loadData(style + content, "text/html", "UTF-8");
            }
        }

        // Every link navigation in the body opens WebActivity with the URL under "loadWebUrl";
        // returning true keeps the WebView on the article itself.
        WebViewClient mWebViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("mytag", "shouldOverrideUrlLoading: ");
                Intent intentWeb = new Intent(getActivity(), WebActivity.class);
                intentWeb.putExtra("loadWebUrl", url);
                getActivity().startActivity(intentWeb);
                return true;
            }
        };

        wv_article_detail.setWebViewClient(mWebViewClient);
    }

    private void openURLINWebview(WebView wv_article_detail, String url) {
        Log.d("mytag", "openURLINWebview: ");
        Intent intent = new Intent(getActivity(), com.ee.jaldatix.core.activities.WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("color", getResources().getColor(R.color.webview_bg_color));
        intent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
        startActivity(intent);
    }

    /**
     * Rewrites the width attribute of the first iframe to 100%. The width value is taken from
     * "width=" up to the next space. Example: in `<iframe width="560" height="315"`, widstr is
     * `width="560"` and becomes `width=100%`. If the iframe has no "width=", substring receives
     * -1, the exception is logged, and the content is returned unchanged.
     */
    private String makeIframeResponsive(String content) {
        try {

            if (content.contains("<iframe")) {


                String ifstr = content.substring(content.indexOf("<iframe"), content.indexOf("</iframe>"));
                Log.d("mytag", "makeIframeResponsive:ifstr::: " + ifstr);
                int widthEndIndex = ifstr.indexOf(" ", ifstr.indexOf("width="));
                Log.d("mytag", "makeIframeResponsive: widthEndIndex::" + widthEndIndex);
                String widstr = ifstr.substring(ifstr.indexOf("width="), widthEndIndex);
                Log.d("mytag", "makeIframeResponsive: B widstr:: " + widstr);

                String ifstrNew = ifstr.replace(widstr, "width=100%");
                Log.d("mytag", "makeIframeResponsive: ifstrNew:: " + ifstrNew);

                content = content.replace(ifstr, ifstrNew);
            }

        } catch (Exception e) {
            Log.d("mytag", "makeIframeResponsive: Exc: " + e);
        }
        return content;
    }


    /**
     * Each call loads the bold face (index 1) from assets; textRegular loads index 0.
     */
    private void textBold(TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), fontsListCore[1]));
    }

    private void textRegular(TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), fontsListCore[0]));
    }

    /**
     * Maps the slider step to CSS sizes, saves the step and renders the article again through
     * setDetails. For example, step 2 on a phone gives an intro of 20px and a body of 24px. At
     * step 0 the body uses ReaderConstants.ArticleDetailDescFontSize when it is positive, and
     * "13px" otherwise. A step outside 0 to 3 keeps the previous sizes but is still saved.
     */
    private void setProg(int prog) {
        try {

            if (prog == 0) {// default size progress on seekbar
                if (CommonUtility.isTablet(getActivity())) {
                    IntroSize = "19px";
                    if (ReaderConstants.ArticleDetailDescFontSize > 0) {
                        DescSize = String.valueOf(ReaderConstants.ArticleDetailDescFontSize);
                    } else {
                        DescSize = "13px";
                    }
                } else {
                    IntroSize = "16px";
                    if (ReaderConstants.ArticleDetailDescFontSize > 0) {
                        DescSize = String.valueOf(ReaderConstants.ArticleDetailDescFontSize);
                    } else {
                        DescSize = "13px";
                    }
                }

            } else if (prog == 1) {// 1 stage font size increase on seekbar
                if (CommonUtility.isTablet(getActivity())) {
                    IntroSize = "21px";
                    DescSize = "20px";
                } else {
                    IntroSize = "18px";
                    DescSize = "20px";
                }// mobile device

            } else if (prog == 2) {// 2 stage font size increase on seekbar
                if (CommonUtility.isTablet(getActivity())) {
                    IntroSize = "23px";
                    DescSize = "22px";
                } else {
                    IntroSize = "20px";
                    DescSize = "24px";
                }// mobile device
            } else if (prog == 3) {// max 3 stage font size increase on seekbar
                if (CommonUtility.isTablet(getActivity())) {
                    IntroSize = "25px";
                    DescSize = "26px";
                } else {
                    IntroSize = "22px";
                    DescSize = "26px";
                }// mobile device

            }
            SharedPreferenceManagerReaderMod.setFontSize(getContext(), prog);

            setDetails(articleObj);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setProg: EXC:" + e);

        }
    }

    /**
     * The engine is released here and created again in onStart.
     */
    @Override
    public void onStop() {
        // Clearing ttsWorks makes the sound button do nothing until the engine recreated in
        // onStart reports success.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
            ttsWorks = false;
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The engine is created only when it is null, so the first onStart after onCreateView does
        // not create a second one.
        if (textToSpeech == null) {
            initTTS();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the podcast polling runnable so it no longer reads the player or updates views
        // after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Builds two linked views for playback: a small bottom row that the host places through
     * UpdatePodcastUI, and a full bottom-sheet player that opens when the row's title is tapped.
     * Both views share the play state in mp and isPlaying. The sheet cannot be cancelled by back
     * or by an outside tap, so only its back button dismisses it.
     */
    private void startPodcastPlayer(String url, ArticleDTO articleObj) {
        LayoutInflater layoutInflater = (LayoutInflater) this.getActivity().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowBottomPlayer = layoutInflater.inflate(R.layout.podcast_player_bottom, ll_article_podcast_player, false);
        final ImageView iv_play_pause = rowBottomPlayer.findViewById(R.id.iv_play_pause);
        final TextView tv_track_name = rowBottomPlayer.findViewById(R.id.tv_track_name);
        final ImageView iv_close_track = rowBottomPlayer.findViewById(R.id.iv_close_track);

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        mBottomSheetDialog.setContentView(R.layout.play_media_exoplayer_popup_layout);
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.setCanceledOnTouchOutside(false);

        final ImageView iv_back = mBottomSheetDialog.findViewById(R.id.ib_back_podcast);
        final ImageView iv_track_imagep = mBottomSheetDialog.findViewById(R.id.iv_track_imagep);
        final ImageView iv_rewind = mBottomSheetDialog.findViewById(R.id.iv_rewind);
        final ImageView iv_track_forward = mBottomSheetDialog.findViewById(R.id.iv_track_forward);
        LinearLayout ll_top_podcast_player = mBottomSheetDialog.findViewById(R.id.ll_top_podcast_player);
        LinearLayout ll_forward_rewind = mBottomSheetDialog.findViewById(R.id.ll_forward_rewind);
        final ImageView iv_play_pause_dialog = mBottomSheetDialog.findViewById(R.id.iv_play_pause_dialog);
        final TextView tv_track_namep = mBottomSheetDialog.findViewById(R.id.tv_track_namep);
        final TextView tv_edition_subtypep = mBottomSheetDialog.findViewById(R.id.tv_edition_subtypep);
        final PlayerView exoPlayerp = mBottomSheetDialog.findViewById(R.id.exoPlayerp);
        final CustomFontTextView tv_track_name_bottom = mBottomSheetDialog.findViewById(R.id.tv_track_name_bottom);
        final LinearLayout ll_play_time = mBottomSheetDialog.findViewById(R.id.ll_play_time);
        final SeekBar sb_track = mBottomSheetDialog.findViewById(R.id.sb_track);
        tv_play_time = mBottomSheetDialog.findViewById(R.id.tv_play_time);
        tv_total_time = mBottomSheetDialog.findViewById(R.id.tv_total_time1);

        tv_track_name_bottom.setVisibility(View.VISIBLE);
        ll_forward_rewind.setVisibility(View.VISIBLE);

        UpdatePodcastUI updatePodcastUI = Core.getInstance().getCoreSetup().getUpdatePodcastUIListener();

        ll_top_podcast_player.setBackgroundColor(Color.WHITE);
        tv_track_namep.setTextColor(Color.BLACK);
        iv_back.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);

        // A player that is currently playing is released first. Example: a second tap while audio
        // plays releases it and clears isPlaying, so the branch below creates a fresh player and
        // playback restarts. A tap while paused skips this block and instead stops the player
        // below.
        if (mp != null && mp.isPlaying()) {
            Log.d("mytag", "startPodcastPlayer: Already Playing ");
            mp.stop();
            mp.release();
            mp = null;
            isPlaying = false;
        }
        List<ArticleContentDTO> cList;

        cList = articleObj.contentList;
        String content;
        // A local image URL, separate from the field; the last header-image entry wins, as it does
        // in setDetails.
        String imageURL = "";

        for (int i = 0; i < cList.size(); i++) {
            int isType = cList.get(i).isType;
            content = cList.get(i).content;
            switch (isType) {
                case 1: { //Title
                    Log.d("mytag", "startPodcastPlayer: " + content);
                    tv_track_name.setText(content);
                    tv_track_namep.setText(content);
                    tv_track_name_bottom.setText(content);
                    break;
                }
                case 3: { //Header image
                    imageURL = cList.get(i).content;
                }
            }
        }
        // The placeholder is shown until the image loads; with no header image the sheet keeps the
        // image from its layout.
        if (!imageURL.isEmpty()) {
            Picasso.get().load(imageURL).placeholder(R.drawable.no_image_default).into(iv_track_imagep);
        }
        tv_edition_subtypep.setText(getResources().getString(R.string.podcast_category));
        // isPlaying with a live player means the last tap started playback that is now paused, so
        // this tap stops it. Otherwise a new player is created and prepared.
        if (isPlaying && mp != null) {
            isPlaying = false;
            iv_play_pause.setImageResource(R.drawable.icon_play);
            iv_play_pause_dialog.setImageResource(R.drawable.icon_play);
            stopPlaying();
        } else {
            isPlaying = true;
            // The source is prepared in the background and started once ready. On failure the
            // error is logged and the icons keep their earlier state.
            mp = new MediaPlayer();
            // The small play button and title stay disabled until onPrepared re-enables them, so
            // they cannot act on a player that is still preparing; the seekbar maximum is set
            // there to the duration in milliseconds.
            try {
                mp.setDataSource(url);
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        sb_track.setMax(player.getDuration());
                        iv_play_pause.setEnabled(true);
                        tv_track_name.setEnabled(true);
                        Log.d("mytag", "startPodcastPlayer: Mp start..");
                        iv_play_pause.setImageResource(R.drawable.icon_pause);
                        iv_play_pause_dialog.setImageResource(R.drawable.icon_pause);
                    }
                });
                mp.prepareAsync();
                iv_play_pause.setEnabled(false);
                tv_track_name.setEnabled(false);
            } catch (Exception e) {
                Log.e("mytag", "prepare() failed" + e);
            }
        }

        // implement the seek functionality of the sb_track.
        seekbarchange(sb_track, iv_track_forward, iv_rewind);
        // Asks the host to show the podcast player, then dismisses the sheet.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePodcastUI.showPodcastPlayer();


                mBottomSheetDialog.dismiss();
            }
        });
        // Asks the host to remove the bottom views and close the podcast, then releases the
        // player. The polling runnable keeps running but does nothing while mp is null.
        iv_close_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePodcastUI.removeAllPodcastViews();
                updatePodcastUI.closePodcast();

                if (mp != null) {
                    mp.release();
                    mp = null;
                }
            }
        });
        // The small and the sheet play buttons run the same toggle and always set both icons, so
        // the two views stay in step.
        iv_play_pause.setOnClickListener(new View.OnClickListener() {//play pause icon is pressed to play the audio
            @Override
            public void onClick(View v) {
                //play pause icons using mp
                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.pause();
                        iv_play_pause.setImageResource(R.drawable.icon_play);
                        iv_play_pause_dialog.setImageResource(R.drawable.icon_play);
                    } else {
                        mp.start();
                        iv_play_pause.setImageResource(R.drawable.icon_pause);
                        iv_play_pause_dialog.setImageResource(R.drawable.icon_pause);
                    }
                } else {
                    Log.d("mytag", "iv_play_pause: Mp Null..");
                }
            }
        });
        iv_play_pause_dialog.setOnClickListener(new View.OnClickListener() {//play pause icon is pressed to play the audio
            @Override
            public void onClick(View v) {
                //play pause icons using mp
                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.pause();
                        iv_play_pause.setImageResource(R.drawable.icon_play);
                        iv_play_pause_dialog.setImageResource(R.drawable.icon_play);
                    } else {
                        mp.start();
                        iv_play_pause.setImageResource(R.drawable.icon_pause);
                        iv_play_pause_dialog.setImageResource(R.drawable.icon_pause);
                    }
                } else {
                    Log.d("mytag", "iv_play_pause: Mp Null..");
                }
            }
        });
        // Opens the full sheet with the seekbar and time row visible and the exo player view
        // hidden, and asks the host to close its bottom podcast view.
        tv_track_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show the bottom sheet dialog because of the clicked small pill on bottom
                mBottomSheetDialog.show();
                sb_track.setVisibility(View.VISIBLE);
                exoPlayerp.setVisibility(View.GONE);
                setupFullHeight(mBottomSheetDialog);
                // close the podcast used at bottom
                updatePodcastUI.closePodcast();
                ll_play_time.setVisibility(View.VISIBLE);
            }
        });
        // replace any podcast views at the bottom with the new bottom player
        updatePodcastUI.removeAllPodcastViews();
        // Any earlier podcast views at the bottom are removed first, so only this player's row is
        // shown.
        updatePodcastUI.showPodcastPlayer(rowBottomPlayer);
    }

    /**
     * Must only be called while mp is non-null; the player is released without stopping and the
     * field is cleared.
     */
    private void stopPlaying() {
        mp.release();
        mp = null;
    }

    private void seekbarchange(final SeekBar sb_track, ImageView iv_track_forward, ImageView iv_rewind) {

        // The maximum can only be set here if the player is already playing; for a new player,
        // onPrepared sets it later.
        if (mp != null && mp.isPlaying()) {
            sb_track.setMax(mp.getDuration());
            Log.d("mytag", "Duration " + mp.getDuration());
        }

        // polls the player position and updates the seekbar and play time
        handler.removeCallbacksAndMessages(null);
        // Removing earlier callbacks first keeps one polling loop per fragment. The runnable
        // reposts itself every 50 ms for as long as the fragment lives, and only updates the views
        // while the player is playing.
        handler.postDelayed(new Runnable() {

            public void run() {

                try {
                    if (mp != null && mp.isPlaying())
                    {
                        calculateTotalTime();
                        sec = mp.getCurrentPosition();
                        Log.d("mytag", "run: fromUserSb::" + fromUserSb);

                        Log.d("mytag", "run: sec::" + sec);
                        Log.d("mytag", "run: sec Duration::" + mp.getDuration());
                        if (!fromUserSb) {
                            sb_track.setProgress(mp.getCurrentPosition());
                        } else {
                            sb_track.setProgress(mp.getCurrentPosition());
                        }
                        Log.d("mytag", "Run:" + sec + "::" + sec * 100 / mp.getDuration());
                        Log.d("mytag", "run: sec Progress::" + sb_track.getProgress());

                        // Example: a position of 3,725,000 ms gives 3725 seconds, which is 1 hour,
                        // 2 minutes and 5 seconds, displayed as 01:02:05.
                        long totalSecs = mp.getCurrentPosition() / 1000;
                        long hours = totalSecs / 3600;
                        long minutes = (totalSecs % 3600) / 60;
                        long seconds = totalSecs % 60;

                        String audioPlayingTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                        Log.d("mytag", "run: " + audioPlayingTime);
                        tv_play_time.setText(audioPlayingTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "run:s Exc::" + e);
                }
                // The runnable reposts itself even after an exception, so a single failure does
                // not end the updates.
                handler.postDelayed(this, 50);
            }
        }, 0);

        sb_track.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar sb_track, final int progress, boolean fromUser) {
                if (mp != null) {
                    Log.d("mytag", "onProgressChanged: progress::" + progress);
                    // Only user drags seek the player. Progress and maximum are both in
                    // milliseconds, so the progress value is passed to seekTo directly.
                    if (fromUser) {
                        mp.seekTo(progress);
                        sb_track.setProgress(progress);
                        fromUserSb = fromUser;
                        progressSb = progress;
                        Log.d("mytag", "onProgressChanged: fromUser::" + fromUser);
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar arg0) {
            }

            public void onStopTrackingTouch(SeekBar sb_track) {
            }
        });

        // Both skip buttons dereference mp, so they assume a player exists when tapped.
        iv_track_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentProgressSeek = mp.getCurrentPosition();
                Log.d("mytag", "onClick: iv_track_forward currentProgressSeek:: " + sb_track.getProgress());
                forwardPodcast();
            }
        });
        iv_rewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentProgressSeek = mp.getCurrentPosition();
                Log.d("mytag", "onClick: iv_rewind currentProgressSeek:: " + sb_track.getProgress());
                rewindPodcast();
            }
        });
    }

    private void calculateTotalTime() {
        if (mp != null && mp.isPlaying()) {

            Log.d("mytag", "calculateTotalTime: ");
            // Example: a duration of 5,400,000 ms is 5400 seconds, shown as 01:30:00.
            long totalSecs = mp.getDuration() / 1000; // Milliseconds to seconds
            long hours = totalSecs / 3600;
            long minutes = (totalSecs % 3600) / 60;
            long seconds = totalSecs % 60;
            String audioTime = String.format("%02d:%02d:%02d", hours, minutes, seconds); // show duration in format
            // Displays Total Time
            tv_total_time.setText(audioTime);
            Log.d("mytag", "calculateTotalTime: Duration:" + audioTime);
        }

    }

    // Just change the current position of the audio
    public void forwardPodcast() {
        // get current song position
        int currentPosition = mp.getCurrentPosition();
        // Moves forward by seekForwardTime but never past the end. Example: at 100,000 ms in a
        // 120,000 ms track, 130,000 is past the end, so the player seeks to 120,000.
        Log.v("mytag", "forwardSong currentPosition" + mp.getCurrentPosition());
        Log.v("mytag", "forwardSong getDuration" + mp.getDuration());

        Log.v("mytag", "forwardSong forwaodTime::" + currentPosition + seekForwardTime);

        // check if seekForward time is lesser than song duration
        if (currentPosition + seekForwardTime <= mp.getDuration()) {
            // forward song
            mp.seekTo(currentPosition + seekForwardTime);
        } else {
            Log.v("mytag", "forwardSong else state");
            // forward to end position
            mp.seekTo(mp.getDuration());
        }

    }

    public void rewindPodcast() {
        // get current song position
        int currentPosition = mp.getCurrentPosition();
        Log.v("mytag", "rewindSong currentPosition" + mp.getCurrentPosition());
        if (currentPosition - seekForwardTime <= mp.getDuration()) {
            // rewind song
            mp.seekTo(currentPosition - seekBackwardTime);
        } else {
            Log.v("mytag", "rewindSong else state");
            // go to end position
            mp.seekTo(mp.getDuration());
        }

    }


    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
    }

    private void hideArticleContent() {
        try {
            Log.d("setDetails", "hideArticleContent: ");
            // When logged out, the existing layout params object is edited in place to a height of
            // 200 pixels, so only the start of the body shows beneath the overlay. Podcast
            // articles instead hide both the podcast row and the overlay.
            if (!SharedPreferenceManager.loggedIn(getActivity())) {
                LinearLayout.LayoutParams layoutpar = (LinearLayout.LayoutParams) wv_article_detail.getLayoutParams();
                layoutpar.height = 200;
                wv_article_detail.setVisibility(View.VISIBLE);
                ll_ediotion_article_detail_premium.setVisibility(View.VISIBLE);

                if (isPodcast) {
                    ll_podcast_container.setVisibility(View.GONE);
                    ll_ediotion_article_detail_premium.setVisibility(View.GONE);

                }
            } else {
                // For a logged-in user, the decision is left to the server's subscription data.
                if (SharedPreferenceManager.loggedIn(getActivity())) {
                    checkSubscriptionsAndHideContent();
                }
            }
        } catch (Exception e) {
            Log.d("mytag", "hideArticleContent: EXC::" + e);
        }
    }

    private void showArticleContent() {
        try {
            // The params are written back with setLayoutParams so the body grows again to its full
            // content height after a 200-pixel preview.
            LinearLayout.LayoutParams layoutpar = (LinearLayout.LayoutParams) wv_article_detail.getLayoutParams();
            layoutpar.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            wv_article_detail.setLayoutParams(layoutpar);
            wv_article_detail.setVisibility(View.VISIBLE);
            ll_ediotion_article_detail_premium.setVisibility(View.GONE);
            // The podcast row is shown again only for articles that carry a podcast URL.
            if (isPodcast) {
                ll_podcast_container.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "showArticleContent: EXC:" + e);

        }

    }

    private void checkSubscriptionsAndHideContent() {
        try {
            String getUserInfoURL = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            Log.d("mytag", "checkSubscriptionsAndHideContent: getLoggedInUrl:: " + getUserInfoURL);
            // The response arrives through a callback. A user record is stored, and when it has no
            // subscription the content is hidden again through hideArticleContent; a null user
            // changes nothing.
            Subscription.startLoadingUserDetail(getUserInfoURL, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userInfoObj) {
                    if (userInfoObj != null) {
                        EditionArticleDetailFragment.this.userInfoObj = userInfoObj;
                        Log.d("mytag", "checkSubscriptionsAndHideContent: onUserLoaded userInfo email:" + userInfoObj.email);

                        if (userInfoObj.subscription != null) {
                            Log.d("mytag", "checkSubscriptionsAndHideContent: onUserLoaded userInfo subscriptionTitle::" + userInfoObj.subscription.subscriptionTitle);
                        } else {
                            Log.d("mytag", "checkSubscriptionsAndHideContent: onUserLoaded No Subscriptions..::");
                            hideArticleContent();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "checkSubscriptionsAndHideContent: EXC::" + e);
        }
    }

    @Override
    public void onLoggedIn() {
        setDetails(articleObj);
        // adjust UI for logged in user...
        if(accessAllowed){  // user loggedin and accessAllowed
            // After login the article is rendered again with the current flags, and the sound
            // button appears only when accessAllowed came out true.
            iv_sound_btn.setVisibility(View.VISIBLE);
        }
    }

    private void functionality() {
        String remainingTimeUrl = null;
        Log.d("mytag", "functionality called: ");
        // Favourite articles skip the network and show the full body. Reader articles also set
        // isFree, which takes effect on the next setDetails call.
        if (isFavorite) {
            showArticleContent();
            if (articleObj.isFromReader) {
                isFree = true;
            }
        } else {
            // check if internet exists then get getArticleRemainingTime APIs..
            if (InternetUtility.isInternetAvailable(getActivity())) {
                // The URL build failing leaves remainingTimeUrl null, and that null is still
                // passed to the request below.
                try {
                    CoreSetup coreSetup = Core.getInstance().getCoreSetup();
                    remainingTimeUrl = CoreApiConstants.getArticleRemainingTimeURL(coreSetup.getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
                    Log.d("mytag", "functionality: articleRemainingTimeURL1: " + remainingTimeUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The category is URL-encoded in the field itself before it is sent.
                    if (categoryTitle != null && categoryTitle.length() > 0) {
                        categoryTitle = URLEncoder.encode(categoryTitle, "utf-8");
                    }
                    Context context = getActivity().getApplicationContext();
                    String deviceID = CoreApiConstants.getDeviceId(context);
                    // The response arrives in onArticleRemainingTimeListener, since this fragment
                    // is passed as the listener.
                    Article.getTimeRemainingAPIUsingRetrofit(remainingTimeUrl,
                            CoreConstant.storeKey, "get",
                            deviceID, categoryTitle, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("mytag", "onResume: EditionArticleDetail Core");
        if (articleObj != null) {
            // Recomputes the favourite flag on every resume, before functionality reads it.
            if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
                isFavorite = false;
            } else {
                isFavorite = true;
            }
        }

        // Runs on every resume, so the remaining-reads request is repeated each time the fragment
        // returns to the foreground.
        functionality();
    }

    @Override
    public void onArticleRemainingTimeListener(ArticleRemainingTimeDto remainingTimeDto) {
        try {
            // A non-null response is saved to local storage and attached to the article; a null
            // response keeps any earlier value in articleRemainingTimeDto.
            if (remainingTimeDto != null) {
                articleRemainingTimeDto = remainingTimeDto;
                FileUtility.writeUpdateArticleRemainingTime(Core.getInstance().getCoreSetup().getAppContext(), articleRemainingTimeDto);

                articleObj.remainingTimeDto = articleRemainingTimeDto; // set remaining timedto object in article whenever the response is updated
                Log.d("mytag", "onArticleRemainingTimeListener: read:: " + articleRemainingTimeDto.read);
            }
            if (articleRemainingTimeDto != null) {
                Log.d("mytag", "remaining_article_count: FD availableMonth:" + remainingTimeDto.availableMonth);
                Log.d("mytag", "remaining_article_count: FD availablePermanent:" + remainingTimeDto.availablePermanent);
                // Example: 2 monthly reads plus 1 permanent read gives a count of 3. Nothing here
                // calls setDetails again, so the new count and is_read only affect access on the
                // next render.
                remaining_article_count = articleRemainingTimeDto.availableMonth + articleRemainingTimeDto.availablePermanent;
                Log.d("mytag", "remaining_article_count: " + remaining_article_count);
                // A null history lookup means the article has not been read on this device.
                if (FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
                    Log.d("mytag", "onArticleRemainingTimeListener: History Article Null.. Article not read previously ");
                    is_read = false;
                } else {
                    Log.d("mytag", "onArticleRemainingTimeListener: History Available.. Article previously read ");
                    is_read = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onArticleRemainingTimeListener: EXC: " + e);
        }
    }

    private void makeArticleAsRead(int articleID, String category) {
        try {
            String markArticleHistoryURL = CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleID, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            CommonUtility.showLog("Article MarkHistory = " + markArticleHistoryURL + "\n StartTime =" + System.currentTimeMillis());

            String category2 = URLEncoder.encode(category, "utf-8");
            markArticleHistoryURL = markArticleHistoryURL + "&cat=" + category2;
            Article.markArticleAsRead(markArticleHistoryURL, EditionArticleDetailFragment.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onArticleRead(ArticleReadDto articleRead) {
        try {
            CommonUtility.showLog("Article MarkHistory EndTime =" + System.currentTimeMillis());

            // On a non-null response the body is revealed, the article is rendered again, and it
            // is added to local history. A null response changes nothing.
            if (articleRead != null) {
                showArticleContent();
                setDetails(articleObj);
                // add the article to history...
                FileUtility.addArticleToHistory(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getScale() {
        int PIC_WIDTH = wv_article_detail.getRight() - wv_article_detail.getLeft();

        Log.d("mytag", "getScale: PIC_WIDTH:: " + PIC_WIDTH);

        Display display = ((WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();

        Double val = new Double(width) / new Double(PIC_WIDTH);
        val = val * 100d;
        Log.d("mytag", "getScale: " + val.intValue());
        return val.intValue();
    }

    private void getPurchaseInfo(ArticleDTO articleObj) {
        int articleType = CoreConstant.ArticleType.MAIN.getValue();
        String deviceId = CoreApiConstants.getDeviceId(getActivity());

        CoreSetup coreSetup = Core.getInstance().getCoreSetup();
        String store_key = coreSetup.getVariableStoreMainKey();  // for the default app...
        Log.d("mytag", "getPurchaseInfo:device: " + deviceId + "\nstore_key::" + store_key);

        // Requests purchase info for this article as the MAIN article type, keyed by store key and
        // device id.
        String JsonURL = CoreApiConstants.getEditionPurchaseInfoURL(store_key, deviceId, articleType, String.valueOf(articleObj.articleId));
        Log.d("mytag", "getPurchaseInfo: URL::" + JsonURL);
        Subscription.startLoadingPurchaseInfo(JsonURL, new Subscription.OnPurchaseInfoListener() {
            @Override
            public void onPurchaseInfoLoaded(PurchaseInfoResultModel purchaseInfoDTO) {
                if (purchaseInfoDTO != null) {
                    Log.d("mytag", "getPurchaseInfo Core onResponse original_price: " + purchaseInfoDTO.original_price);
                    Log.d("mytag", "getPurchaseInfo Core onResponse price: " + purchaseInfoDTO.price);
                    EditionArticleDetailFragment.this.purchaseInfoDTO = purchaseInfoDTO;
                    inAppPurchaseId = purchaseInfoDTO.identifier;
                    paidEditionID = purchaseInfoDTO.editionid;
                    Log.d("mytag", "getPurchaseInfo Core onResponse: isFromPaidEdition:: " + isFromPaidEdition);
                    Log.d("mytag", "getPurchaseInfo Core onResponse: inAppPurchaseId:: " + inAppPurchaseId);

                    // Example: a price of "4.99" counts as paid and marks the article as part of a
                    // paid edition; "0" or "0.0" leaves the flag unchanged.
                    if (!checkFree(purchaseInfoDTO.price)) { // this checks if the article id of the edition is paid or not...
                        Log.d("mytag", "onResponse: checkFree:: " + checkFree(purchaseInfoDTO.price));
                        isFromPaidEdition = true;
                        inAppPurchaseId = purchaseInfoDTO.identifier;
                        paidEditionID = purchaseInfoDTO.editionid;
                        Log.d("mytag", "getPurchaseInfo Core onResponse: isFromPaidEdition:: " + isFromPaidEdition);
                        Log.d("mytag", "getPurchaseInfo Core onResponse: inAppPurchaseId:: " + inAppPurchaseId);

                    }

                    if (isFromPaidEdition) {
                        Log.d("mytag", "getPurchaseInfo onResponse: showPremiumBuySubscribeHorizontally");
                        // Sets the global CoreConstant layout flag, which lasts beyond this
                        // fragment, then renders again so the paid-edition branch in setDetails
                        // shows both purchase buttons.
                        CoreConstant.showPremiumBuySubscribeHorizontally = true;
                        setDetails(articleObj);
                    }
                    Log.d("mytag", "setDetails: getPurchaseInfo Core isFromPaidEdition " + isFromPaidEdition);

                }

            }
        });

    }

    private void getPurchaseInfoRetrofit(ArticleDTO articleObj) {
        try {
            int articleType = CoreConstant.ArticleType.MAIN.getValue();
            String deviceId = CoreApiConstants.getDeviceId(getActivity());

            CoreSetup coreSetup = Core.getInstance().getCoreSetup();
            String store_key = coreSetup.getVariableStoreMainKey();  // for the default app...
            Log.d("mytag", "getPurchaseInfo:device: " + deviceId + "\nstore_key::" + store_key);
            Log.d("mytag", "getPurchaseInfo:feedType: " + articleType + "\narticleId::" + articleObj.articleId);
            APIClient.getRetrofit().create(APIServiceCore.class).getPurchaseInfo(store_key, "purchaseinfo",
                    deviceId, articleType, String.valueOf(articleObj.articleId))
                    .enqueue(new Callback<PurchaseInfoResultModel>() {
                        @Override
                        public void onResponse(Call<PurchaseInfoResultModel> call, Response<PurchaseInfoResultModel> response) {
                            if (response.isSuccessful()) {
                                PurchaseInfoResultModel purchaseInfoDTO = response.body();
                                Log.d("mytag", "getPurchaseInfo onResponse: URL:: " + call.request().url());
                                if (purchaseInfoDTO != null) {
                                    Log.d("mytag", "getPurchaseInfo onResponse original_price: " + purchaseInfoDTO.original_price);
                                    Log.d("mytag", "getPurchaseInfo onResponse price: " + purchaseInfoDTO.price);
                                    inAppPurchaseId = purchaseInfoDTO.identifier;
                                    paidEditionID = purchaseInfoDTO.editionid;
                                    Log.d("mytag", "onResponse: isFromPaidEdition:: " + isFromPaidEdition);
                                    Log.d("mytag", "onResponse: inAppPurchaseId:: " + inAppPurchaseId);
                                    if (!(checkFree(purchaseInfoDTO.price))) { // this checks if the article id of the edition is paid or not...
                                        Log.d("mytag", "onResponse: checkFree:: " + checkFree(purchaseInfoDTO.price));
                                        isFromPaidEdition = true;
                                        inAppPurchaseId = purchaseInfoDTO.identifier;
                                        paidEditionID = purchaseInfoDTO.editionid;
                                        Log.d("mytag", "onResponse: isFromPaidEdition:: " + isFromPaidEdition);
                                        Log.d("mytag", "onResponse: inAppPurchaseId:: " + inAppPurchaseId);
                                    }
                                    isFromPaidEdition = true;
                                    if (isFromPaidEdition) {
                                        CoreConstant.showPremiumBuySubscribeHorizontally = true;
                                        setDetails(articleObj);
                                    }
                                } else {
                                    Log.d("mytag", "getPurchaseInfo onResponse purchaseinfo NULL: ");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<PurchaseInfoResultModel> call, Throwable t) {
                            Log.d("mytag", "onFailure EXC: " + t);
                        }
                    });
        } catch (Exception e) {
            Log.d("mytag", "getPurchaseInfo: EXC:" + e);
        }
    }

    public boolean checkFree(String price) {
        Log.d("mytag", "checkFree:finalprice " + price);

        // A match is by exact text only: null, "", "0" and "0.0" are free, while "0.00" or " 0"
        // count as paid.
        if (price == null || price.isEmpty() || price.equals("0.0") || price.equals("0")) { // need to check if the price is 0.0 or null...for free check..
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        try {
            // The activity is cached whenever it is available, so later branches can still show
            // messages through the cached value when the fragment has detached.
            if (getActivity() == null) {
                Log.d("billing", "onPurchasesUpdated: getActivity Null Before:" + context);
                Log.d("billing", "onPurchasesUpdated: getActivity Null:" + context);
            } else {
                context = getActivity();
                Log.d("billing", "onPurchasesUpdated: getActivity Not Null:" + getActivity());
            }

            // A successful purchase list is passed to handleSinglePurchasesMagazineDetail with the
            // product id recorded when the flow was launched.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                Log.d("billing", "onPurchasesUpdated: EditionArticleDetail inAppPurchaseId:: " + inAppPurchaseId);
                Log.d("billing", "onPurchasesUpdated: EditionArticleDetail OK::" + list);
                if (context != null) {
                    handleSinglePurchasesMagazineDetail(context, list, billingClient, inAppPurchaseId, this);
                }
            } else if (billingResult.getResponseCode() == 7) {
                // Response code 7 is ITEM_ALREADY_OWNED in Play Billing. The owned in-app
                // purchases are queried through the static client and handled in the same way,
                // which shows the already-owned path.
                Log.d("billing", "onPurchasesUpdated: Result ITEM_ALREADY_OWNED");
                Log.d("billing", "onPurchasesUpdated: EditionArticleDetail inAppPurchaseId::" + inAppPurchaseId);

                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();

                billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // A non-empty list is handled only while a cached activity exists; the
                        // query's own result code is not checked.
                        if (purchases.size() > 0) {
                            if (context != null) {
                                handleSinglePurchasesMagazineDetail(context, purchases, billingClient, inAppPurchaseId, EditionArticleDetailFragment.this);
                            }
                        }
                    }
                });


            } else if (billingResult.getResponseCode() == 1) {
                // Response code 1 is USER_CANCELED: a retry toast and an alert are shown, but only
                // while the fragment is attached.
                Log.d("billing", "onPurchasesUpdated: Result USER Canceled");

                if (getActivity() != null) {
                    if (context != null) {
                        Toast.makeText(context, context.getResources().getString(R.string.failure_please_try_again), Toast.LENGTH_SHORT).show();
                        String title = context.getResources().getString(R.string.purchase_error_title);
                        String message = context.getString(R.string.try_again_message);
                        CommonUtility.showAlert(context, title, message);
                    }
                }
            } else {
                // Any other code shows a retry-later toast with the library's debug message, using
                // the cached activity when the fragment is detached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.failure_please_try_again_later) + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("billing", "onPurchasesUpdated: Error. ");
                    if (context != null) {
                        Toast.makeText(context, context.getResources().getString(R.string.failure_please_try_again_later) + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "onPurchasesUpdated: " + e);
        }
    }

    /**
     * Shows the already-owned alert with this fragment as its click listener, so dismissing it
     * runs onAlertClicked and reveals the body. The edition download request is sent even when the
     * alert fails.
     */
    private void showMagazineAlreadyOwnedAlert(Activity context) {
        if (context != null) {
            try {
                String title = context.getString(R.string.purchase_success_title);
                String message = context.getString(R.string.already_owned);
                CommonUtility.showDownloadAlert(context, title, message, this);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC1:: " + e);
            }
        }

        try {
            // The download URL is built from paidEditionID and marked with Purchased=1; the
            // request runs in a background task and its result is only logged.
            String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, paidEditionID);
            downloadUrl = downloadUrl + "&Purchased=1";

            Log.e("Data", "downloadUrl : " + downloadUrl);

            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    Log.e("Data", "result : " + result);
                }
            });
            commonAsyncTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC2:: " + e);
        }
    }

    /**
     * Shows the success or the already-owned message, as chosen by the flag, and sends the same
     * Purchased=1 download request. All of it is skipped when the fragment is detached.
     */
    public void showMagazineDownloadAlert(Activity context, boolean addredToFileUtility) {
        Log.d("billing", "onPurchasesUpdated: Result Ok");
        if (getActivity() != null) {
            if (addredToFileUtility) {
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), this);
            } else {
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), this);
            }

            String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, paidEditionID);
            downloadUrl = downloadUrl + "&Purchased=1";

            Log.e("billing", "downloadUrl : " + downloadUrl);

            try {
                CommonAsyncTask commonAsyncTask = new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        Log.e("billing", "result : " + result);

                    }
                });
                commonAsyncTask.execute();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void handleSinglePurchasesMagazineDetail(final Activity context, List<Purchase> purchases, BillingClient billingClient, String inAppPurchaseId, OnAlertClickListener onAlertClickListener) {
        Log.d("billing", "handleSinglePurchases: Detail ");
        // The logging assumes a non-empty list, because it reads the first purchase directly.
        if (purchases != null) {
            Log.d("billing", "handleSinglePurchases: Detail Size:" + purchases);
            Log.d("billing", "handleSinglePurchases: Detail State: " + purchases.get(0).getPurchaseState());
            Log.d("billing", "handleSinglePurchases: Detail State: " + inAppPurchaseId + ":::" + purchases.get(0).getProducts());
            Log.d("billing", "handleSinglePurchases: Detail if1: " + (inAppPurchaseId.equals(purchases.get(0).getProducts().get(0)) && purchases.get(0).getPurchaseState() == 1));

        }
        // Each purchase is matched by its first product against inAppPurchaseId; a null id or any
        // failure is caught per purchase, so the loop moves on to the next one.
        for (Purchase purchase : purchases) {

            try {

                if (inAppPurchaseId.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == 1) {
                    // 1 = purchased, 2 = pending, 0 = unspecified
                    Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                    // An unacknowledged purchase is acknowledged first, and the success alert
                    // follows only when acknowledgement returns OK. An already acknowledged
                    // purchase goes straight to the already-owned alert.
                    if (!purchase.isAcknowledged()) {
                        Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");
                        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                                new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                        Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            Log.d("billing", "onAcknowledgePurchaseResponse: Item Purchased..");
                                            try {
                                                // Posted through runOnUiThread so the alert is shown
                                                // on the UI thread whatever thread delivers the
                                                // acknowledgement callback.
                                                context.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showMagazineDownloadAlert(context, true);
                                                    }
                                                });
                                                Toast.makeText(context, context.getResources().getString(R.string.item_purchased), Toast.LENGTH_SHORT).show();
                                            } catch (Resources.NotFoundException e) {
                                                e.printStackTrace();
                                                Log.d("billing", "onAcknowledgePurchaseResponse: Exc:" + e);
                                            }
                                        } else Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                                    }
                                });
                    } else {
                        Log.d("billing", "handleSinglePurchases: Already Owned");
                        try {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMagazineAlreadyOwnedAlert(context);
                                }
                            });
                            Log.d("billing", "handleSinglePurchases: Item purchased..Already owned ");
                            Toast.makeText(context, "Item Already Owned", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("billing", "handleSinglePurchasesMagazineDetail: Exc: " + e);
                        }
                    }
                } else if (inAppPurchaseId.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    // Pending and unspecified purchases only show a status toast; no
                    // acknowledgement or download happens for them.
                    Log.d("billing", "handleSinglePurchases: PENDING ");
                    Toast.makeText(context, context.getResources().getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();
                } else if (inAppPurchaseId.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    Log.d("billing", "handleSinglePurchases: UNSPECIFIED_STATE ");
                    Toast.makeText(context, context.getResources().getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("billing", "handleSinglePurchasesMagazineDetail: EXC:" + e);
            }
        }
    }

    @Override
    public void onAlertClicked(String action, Object objectReturned, boolean status) {
        Log.d("mytag", "onAlertClicked: ");
        // Every alert click, whatever its action or status, removes the overlay, makes the header
        // image clickable and shows the full body.
        ll_ediotion_article_detail_premium.setVisibility(View.GONE);
        iv_article_image.setClickable(true);
        showArticleContent();
    }

    /**
     * Builds the text to be read aloud on a background thread and queues it on the engine on the
     * UI thread. The task writes to the fragment's shared ttsContent and ttsList fields and
     * returns that same list.
     */
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {
        ArticleDTO articleObj;

        public ComputeSpeechTextAsynchTask(ArticleDTO articleObj) {
            super();
            this.articleObj = articleObj;
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            // The title, intro and body are joined with no separator before the HTML is stripped,
            // so the title text runs straight into the intro.
            ttsContent = (articleObj.articleTitle + intro + description);
            ttsContent = (Html.fromHtml(ttsContent)).toString().trim();
            ttsList.clear();
            Log.d("mytag", "doInBackground: ttsContent:: " + ttsContent);
            // split long text into chunks the TTS engine accepts
            if (ttsContent.length() > 3999) {
                // Example: 9000 characters split into chunks of 3999, 3999 and 1002.
                ttsList.addAll(Splitter.fixedLength(3999).splitToList(ttsContent));
            } else {
                ttsList.add(ttsContent);
            }
            return ttsList;

        }

        @Override
        protected void onPostExecute(List<String> result) {
            // Nothing is spoken if onStop released the engine while the task was running.
            if (ttsWorks && textToSpeech != null) {
                if (result != null) {
                    if (result.size() > 0) {
                        for (int i = 0; i < result.size(); i++) {
                            if (i == 0) {
                                // QUEUE_FLUSH on the first chunk drops any speech still queued
                                // from an earlier run; the later chunks are appended in order with
                                // QUEUE_ADD.
                                textToSpeech.speak(result.get(i), TextToSpeech.QUEUE_FLUSH, null, null);
                            } else {
                                textToSpeech.speak(result.get(i), TextToSpeech.QUEUE_ADD, null, null);
                            }
                        }
                    } else {
                        // An empty chunk list stops the engine and sets the sound icon.
                        iv_sound_btn.setImageResource(R.drawable.ic_speak_on);
                        textToSpeech.stop();
                    }
                }
            }
            super.onPostExecute(result);
        }

    }
}
