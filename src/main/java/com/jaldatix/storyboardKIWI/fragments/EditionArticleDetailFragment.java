package com.jaldatix.storyboardKIWI.fragments;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.ArticleReadDto;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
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
import com.example.KIWI.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.common.base.Splitter;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.network.APIClient;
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
import nl.jaldatix.tagmanager.TagManagerUtil;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the login, remaining-time, mark-as-read, billing and alert callbacks, so the network,
 * billing and dialog layers it calls report back into this same instance and its fields.
 */
public class EditionArticleDetailFragment extends Fragment implements OnLoginClickListener , Article.OnArticleRemainingTimeListener, Article.OnArticleReadListener, PurchasesUpdatedListener,OnAlertClickListener {

    /**
     * Intent extra keys under which showPreview hands the collected URL lists to PreviewActivity;
     * the key chosen tells the preview whether it receives images or videos.
     */
    public static final String ARTICLE_IMAGE_URLS = "image_url_list";
    public static final String ARTICLE_VIDEO_URLS = "video_url_list";
    CustomFontTextView tv_premium_overlay_title_login, tv_premium_overlay_title;
    View layout_2;
    /**
     * Last playback position in milliseconds, sampled by the polling runnable in seekbarchange
     * while the podcast plays.
     */
    long positionMs;
    private SeekbarIntervals seekbar_article_detail = null;
    Button btn_close_edition_article_detail;
    public TextView tv_articled_category, tv_articled_title, tv_articled_headline, tv_advertize, tv_articled_intro, tv_author;
    LinearLayout adMobView_article_detail, ll_edition_article_detail_main, ll_ediotion_article_detail_premium, ll_webview,
            ll_premium_buy_subscribe, ll_podcast_container, ll_article_podcast_player;
    ImageView iv_share_btn, iv_sound_btn, iv_favourite_btn, iv_resize_btn, iv_image_overlay, iv_article_image, iv_video_overlay;
    String shareURL = "";
    String imageURL = "";
    TextView btn_subscribe_premium_article, btn_more_info_buy;
    /**
     * CSS font sizes written into the WebView pages. setProg rewrites both from the seekbar step
     * and the device class, and setupIntroWebview replaces IntroSize whenever an intro font name
     * is configured.
     */
    private String IntroSize = "19px";
    private String DescSize = "14px";
    protected TextToSpeech textToSpeech;
    /**
     * Becomes true only inside the TextToSpeech init callback when the status is not ERROR, and
     * drops back to false in onStop; the sound button and ComputeSpeechTextAsynchTask check it
     * before speaking.
     */
    private boolean ttsWorks = false;
    protected String ttsContent, videoArticleURL = "", videoImageURL = "";
    /**
     * Media URLs collected from content type 29 (video) and type 3 (image). setDetails clears both
     * at the start of every pass so repeated renders do not duplicate entries, and showPreview
     * sends one of them to PreviewActivity.
     */
    ArrayList<String> videoUrlList = new ArrayList<>(), ImageUrlList = new ArrayList<>();
    /**
     * Text pieces handed to TextToSpeech, cleared and refilled by ComputeSpeechTextAsynchTask on
     * each run.
     */
    protected List<String> ttsList = new ArrayList<>();
    RelativeLayout rl_image_container;
    protected String subTitle = "";
    protected String description = "";
    protected String title = "";
    protected String intro = "";
    protected String copyright = "";
    WebView wv_article_detail;
    /**
     * Set from content type 31 (video flag equal to "1") and type 54 (non-empty podcast URL); they
     * pick the preview list, show the video overlay icon, and decide whether the podcast row is
     * hidden and shown together with the article body.
     */
    boolean isVideo = false, isPodcast = false;
    private boolean isPremium;
    private boolean isFavorite;
    private boolean isFree;
    /**
     * Becomes true once purchase info reports a non-free price; no code in this class sets it
     * back, and from then on every setDetails pass covers the body and shows the buy button,
     * whatever accessAllowed says.
     */
    private boolean isFromPaidEdition;
    /**
     * Result of remaining_article_count > 0 || isFree || is_read, recomputed by setDetails and by
     * onArticleRemainingTimeListener.
     */
    private boolean accessAllowed;
    /**
     * Sum of the monthly and permanent allowances from the last remaining-time response. It stays
     * 0, and is_read stays false, until that response arrives, so renders before it grant access
     * only to articles marked free.
     */
    private int remaining_article_count;
    /**
     * True when the article was found in local reading history during the last remaining-time
     * callback.
     */
    private boolean is_read;
    private ArticleRemainingTimeDto articleRemainingTimeDto = null;
    /**
     * Activity captured in onAttach and refreshed in onPurchasesUpdated; billing callbacks use it
     * for toasts and alerts when getActivity() already returns null.
     */
    Activity context;
    MagazineDetailDto magazineDetailDto;
    private PurchaseInfoResultModel purchaseInfoDTO;
    private String inAppPurchaseId;
    public long paidEditionID;
    /**
     * Asset font paths: index 0 is the regular font and index 1 the bold one, read by textRegular,
     * textBold and setupIntroWebview.
     */
    private String[] fontsListCore = CoreConstant.ArticleListFontsCore;    //regular and bold fonts

    /**
     * Set when the user drags the podcast seekbar; progressSb holds the dragged position, which is
     * in milliseconds because the seekbar maximum is the track duration.
     */
    boolean fromUserSb = false;
    MediaPlayer mediaPlayer;
    int progressSb;
    /**
     * Skip distances in milliseconds for the podcast buttons: 30000 moves 30 seconds forward and
     * 10000 moves 10 seconds back.
     */
    private int seekForwardTime = 30000;
    private int seekBackwardTime = 10000;
    /**
     * Toggle state for startPodcastPlayer: true after a player was created and asked to prepare,
     * false after a stop, an error or a failed setup.
     */
    private boolean isPlaying = false;
    String podcastUrl;
    /**
     * Runs the podcast polling loop on the main thread; seekbarchange and onDestroy remove all of
     * its pending callbacks.
     */
    Handler handler = new Handler();
    TextView tv_play_time, tv_total_time;
    private String categoryTitle;
    public UserDetailDto userInfoObj = null;
    WebView wv_articled_intro;
    /**
     * The article being displayed, read from the "articleObj" argument; most methods here
     * dereference it directly, so the argument must be present.
     */
    ArticleDTO articleObj;
    /**
     * From the optional "isFromSearch" argument; it is only read when deciding whether to reset
     * the author margins for a long intro.
     */
    boolean isFromSearch;

    /**
     * Binds views, reads arguments and wires listeners. The order matters: initSeekbar already
     * renders the article through setProg, so articleObj and every view must be bound before it
     * runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout_2 = inflater.inflate(R.layout.edition_article_detail_fragment, container, false);

        btn_close_edition_article_detail = (Button) layout_2.findViewById(R.id.btn_close_edition_article_detail);
        iv_share_btn = (ImageView) layout_2.findViewById(R.id.iv_share_btn);
        iv_sound_btn = (ImageView) layout_2.findViewById(R.id.iv_sound_btn);
        iv_favourite_btn = (ImageView) layout_2.findViewById(R.id.iv_favourite_btn);
        seekbar_article_detail = (SeekbarIntervals) layout_2.findViewById(R.id.seekbar_article_detail);
        iv_resize_btn = (ImageView) layout_2.findViewById(R.id.iv_resize_btn);
        iv_image_overlay = (ImageView) layout_2.findViewById(R.id.iv_image_overlay);
        rl_image_container = (RelativeLayout) layout_2.findViewById(R.id.rl_image_container);
        ll_webview = (LinearLayout) layout_2.findViewById(R.id.ll_webview);
        iv_article_image = (ImageView) layout_2.findViewById(R.id.iv_article_image);
        tv_articled_category = (TextView) layout_2.findViewById(R.id.tv_articled_category);
        tv_articled_title = (TextView) layout_2.findViewById(R.id.tv_articled_title);
        wv_articled_intro = (WebView) layout_2.findViewById(R.id.wv_articled_intro);
        tv_articled_headline = (TextView) layout_2.findViewById(R.id.tv_articled_headline);
        tv_author = (TextView) layout_2.findViewById(R.id.tv_author);
        adMobView_article_detail = (LinearLayout) layout_2.findViewById(R.id.adMobView_article_detail);
        ll_podcast_container = (LinearLayout) layout_2.findViewById(R.id.ll_podcast_container);
        ll_article_podcast_player = (LinearLayout) layout_2.findViewById(R.id.ll_article_podcast_player);
        ll_edition_article_detail_main = (LinearLayout) layout_2.findViewById(R.id.ll_edition_article_detail_main);
        wv_article_detail = (WebView) layout_2.findViewById(R.id.wv_article_detail);
        ll_ediotion_article_detail_premium = (LinearLayout) layout_2.findViewById(R.id.ll_ediotion_article_detail_premium);
        tv_advertize = (TextView) layout_2.findViewById(R.id.tv_advertize);
        ll_premium_buy_subscribe = (LinearLayout) layout_2.findViewById(R.id.ll_premium_buy_subscribe);
        btn_more_info_buy = (TextView) layout_2.findViewById(R.id.btn_more_info_buy);

        tv_premium_overlay_title_login = (CustomFontTextView) layout_2.findViewById(R.id.tv_premium_overlay_title_login);
        tv_premium_overlay_title = (CustomFontTextView) layout_2.findViewById(R.id.tv_premium_overlay_title);

        btn_subscribe_premium_article = (TextView) layout_2.findViewById(R.id.btn_subscribe_premium_article);

        // The advert label, premium overlay and podcast container start hidden; getAdDetails,
        // setDetails and hideArticleContent decide later whether each one appears.
        tv_advertize.setVisibility(View.GONE);
        ll_ediotion_article_detail_premium.setVisibility(View.GONE);

        ll_podcast_container.setVisibility(View.GONE);

        // When the core flag is true the subscribe button is hidden in the overlay, leaving only
        // the buy button.
        if (CoreConstant.BtnSubscribePremiumArticle) {
            btn_subscribe_premium_article.setVisibility(View.GONE);
        } else {
            btn_subscribe_premium_article.setVisibility(View.VISIBLE);
        }

        try {

            // Only "articleObj" is needed; "isFromSearch" and "magObj" are read when present. Any
            // exception here, including one from the log line when the article is null, is
            // swallowed, and the optional keys after it are then not read.
            if (getArguments() != null) {
                articleObj = (ArticleDTO) getArguments().getSerializable("articleObj");
                Log.d("mytag", "getArguments: articleObj: " + articleObj.articleTitle);
                if (getArguments().containsKey("isFromSearch")) {
                    isFromSearch = getArguments().getBoolean("isFromSearch");
                }
                if (getArguments().containsKey("magObj")) {
                    magazineDetailDto = (MagazineDetailDto) getArguments().getSerializable("magObj");
                    if (magazineDetailDto != null) {
                        Log.d("mytag", "onCreateView: magazineDetailDto:" + magazineDetailDto.id);
                    }

                }

            }

        } catch (Exception e) {

        }


        // The speech engine initialises asynchronously, so ttsWorks may still be false for the
        // first taps on the sound button.
        initTTS();
        // Restores the saved font-size step and calls setProg, which already renders the article
        // once through setDetails.
        initSeekbar(layout_2);
        btn_close_edition_article_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().getSupportFragmentManager().popBackStack();
                } catch (Exception e) {

                }

            }
        });

        // Starts the asynchronous purchase-info request. If it reports a price, its callback sets
        // isFromPaidEdition and calls setDetails again, so the render on the next line can be
        // superseded.
        getPurchaseInfo(articleObj);
        setDetails(articleObj);

        getAdDetails();
        iv_share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    // Shares the title, the intro with its HTML reduced to plain text, the last
                    // image URL and the share URL, all as collected by the latest setDetails pass;
                    // failures are only printed.
                    InternetUtility.share(getActivity(), articleObj.articleTitle, Html.fromHtml(intro).toString(), imageURL, articleObj.articleTitle, true, shareURL, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        iv_sound_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Acts as a toggle: when the engine is idle the text is built on the thread pool
                // and spoken in onPostExecute, and while it is speaking a tap stops it. If the
                // engine never initialised, the tap is only logged.
                if (ttsWorks) {
                    if (!textToSpeech.isSpeaking()) {
                        Log.d("mytag", "onClick: textToSpeech start... ");
                        iv_sound_btn.setImageResource(com.example.nmcore.R.drawable.ic_speak_on);
                        new ComputeSpeechTextAsynchTask(articleObj).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    } else {
                        Log.d("mytag", "onClick: textToSpeech stop... ");
                        iv_sound_btn.setImageResource(com.example.nmcore.R.drawable.ic_speak_off);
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
                // Shows or hides the font-size seekbar; moving it goes through setProg, which
                // saves the step and re-renders.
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
                // Toggles the favourite by looking the article id up in local storage: absent adds
                // it, present removes it, and the icon and the tag-manager event follow the same
                // branch.
                if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), Math.toIntExact(articleObj.articleId)) == null) {
                    TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "addfavouritearticleButton", title);
                    iv_favourite_btn.setImageResource(com.example.nmcore.R.drawable.ic_fav_yes);
                    FileUtility.addArticleToFav(Core.getInstance().getCoreSetup().getAppContext(), articleObj);

                } else {
                    TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "removefavouritearticleButton", title);
                    iv_favourite_btn.setImageResource(com.example.nmcore.R.drawable.ic_fav_no);
                    FileUtility.removeFavArticles(Core.getInstance().getCoreSetup().getAppContext(), articleObj);

                }
            }
        });

        iv_article_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mytag", "onClick: iv_article_image ..");
                // setDetails makes the image clickable only when the content is accessible, so the
                // preview is reachable only then.
                showPreview();
            }
        });

        ll_edition_article_detail_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consume clicks so they don't reach the views below
            }
        });



        btn_subscribe_premium_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the subscription screen by adding Subscribe_Dailog over the activity's
                // content container under the tag "subscribe_dialog", with the new-UI and
                // bottom-origin flags set; the transaction is not added to the back stack.
                Subscribe_Dailog newFragment = new Subscribe_Dailog();
                Bundle args = new Bundle();
                args.putBoolean("isNewSubscriptionUI", true);
                args.putBoolean("isFromSubscribeBottom", true);
                newFragment.setArguments(args);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(CoreKIWIActivity.getkiwicontent_layout(), newFragment, "subscribe_dialog");
                transaction.commit();
            }
        });

        btn_more_info_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("mytag", "onClick: Edition Detail Buy button CLick..isFromPaidEdition::" + isFromPaidEdition);

                // The buy button acts only once purchase info has marked a paid edition and
                // supplied a non-empty product id. This fragment is passed as the
                // PurchasesUpdatedListener, so the billing result arrives in onPurchasesUpdated.
                if (isFromPaidEdition) {
                    Log.d("mytag", "btn_subscribe_premium_article: inAppPurchaseId::" + inAppPurchaseId);
                    if (inAppPurchaseId != null && (!inAppPurchaseId.isEmpty())) {
                        CoreKIWIActivity.launchPurchaseFlowWithInAppID(getActivity(), inAppPurchaseId, EditionArticleDetailFragment.this);
                    }
                }

            }
        });

        tv_premium_overlay_title_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registers this fragment as the login listener before opening the login screen,
                // so onLoggedIn re-renders the article after a login; the image stays unclickable
                // meanwhile.
                iv_article_image.setClickable(false);
                CoreSetup setup = Core.getInstance().getCoreSetup();
                CoreSetup.setOnLoggedInListener(EditionArticleDetailFragment.this);
                setup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), com.example.nmcore.R.id.core_container_fl, "login");
            }
        });

        Log.d("mytag", "initView: Orientation::" + ll_premium_buy_subscribe.getOrientation());

        // Puts the buy and subscribe buttons side by side when the static core flag is set,
        // otherwise stacks them with wrap-content widths. getPurchaseInfo sets that flag for paid
        // editions, but because it is read here at creation, the change shows only in fragments
        // created afterwards.
        if (CoreConstant.showPremiumBuySubscribeHorizontally) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_premium_buy_subscribe.getLayoutParams();

            ll_premium_buy_subscribe.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            ll_premium_buy_subscribe.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn_more_info_buy.getLayoutParams();
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT; //This is important

            btn_more_info_buy.setLayoutParams(params);


            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) btn_subscribe_premium_article.getLayoutParams();
            params1.width = LinearLayout.LayoutParams.WRAP_CONTENT; //This is important

            btn_subscribe_premium_article.setLayoutParams(params1);
            Log.d("mytag", "initView: Orientation vertical::" + ll_premium_buy_subscribe.getOrientation());
        }
        return layout_2;
    }

    /**
     * Requests purchase info for the article, identified by store key, device id, article type
     * MAIN and article id, and switches the fragment into paid-edition mode when the price is not
     * free. A null result leaves all state untouched; there is no failure branch.
     */
    private void getPurchaseInfo(ArticleDTO paidArticle) {

        int chkIsInApp = CoreConstant.ArticleType.MAIN.getValue();  //for Article

        String device = CoreApiConstants.getDeviceId(getActivity());
        String key = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        Log.d("mytag", "getPurchaseInfo:device: " + device + "\nstore_key::" + key);

        String purchaseInfoUrl = CoreApiConstants.getEditionPurchaseInfoURL(key, device, chkIsInApp, String.valueOf(paidArticle.articleId));

        Log.d("mytag", "getPurchaseInfo: URL::" + purchaseInfoUrl);

        Subscription.startLoadingPurchaseInfo(purchaseInfoUrl,
                new Subscription.OnPurchaseInfoListener() {
                    @Override
                    public void onPurchaseInfoLoaded(PurchaseInfoResultModel purchaseInfoDTO) {
                        if (purchaseInfoDTO != null) {
                            Log.d("mytag", "getPurchaseInfo onResponse original_price: " + purchaseInfoDTO.original_price);
                            Log.d("mytag", "getPurchaseInfo onResponse price: " + purchaseInfoDTO.price);

                            EditionArticleDetailFragment.this.purchaseInfoDTO = purchaseInfoDTO;

                            // Product id and edition id are stored for any non-null result, free
                            // or not; the buy button and the download URL read them later.
                            inAppPurchaseId = purchaseInfoDTO.identifier;
                            paidEditionID = purchaseInfoDTO.editionid;
                            Log.d("mytag", "getPurchaseInfo onResponse: isFromPaidEdition:: " + isFromPaidEdition);
                            Log.d("mytag", "getPurchaseInfo onResponse: inAppPurchaseId:: " + inAppPurchaseId);

                            // checkFree treats null, empty, "0" and "0.0" as free, so a price such
                            // as "4.99" turns paid-edition mode on while "0" leaves it off.
                            if (!checkFree(purchaseInfoDTO.price)) {
                                Log.d("mytag", "onResponse: checkFree:: " + checkFree(purchaseInfoDTO.price));
                                isFromPaidEdition = true;

                                inAppPurchaseId = purchaseInfoDTO.identifier;
                                paidEditionID = purchaseInfoDTO.editionid;

                                Log.d("mytag", "getPurchaseInfo onResponse: isFromPaidEdition:: " + isFromPaidEdition);
                                Log.d("mytag", "getPurchaseInfo onResponse: inAppPurchaseId:: " + inAppPurchaseId);
                            }

                            // Re-renders so the overlay and the priced buy label appear. The
                            // static layout flag set here is shared, so it also affects the button
                            // layout of later article fragments.
                            if (isFromPaidEdition) {
                                Log.d("mytag", "getPurchaseInfo onResponse: showPremiumBuySubscribeHorizontally");
                                CoreConstant.showPremiumBuySubscribeHorizontally = true;
                                setDetails(paidArticle);
                            }



                            Log.d("mytag", "setDetails: getPurchaseInfo isFromPaidEdition " + isFromPaidEdition);
                        }


                    }
                });
    }

    /**
     * Same purchase-info flow as getPurchaseInfo, carried out through the Retrofit APIServiceCore
     * with the action "purchaseinfo". Only a successful response with a body changes state; an
     * empty body and a network failure are just logged, and exceptions while building the call are
     * caught.
     */
    private void getPurchaseInfoRetrofit(ArticleDTO paidArticle) {

        try {
            int chkIsInApp = CoreConstant.ArticleType.MAIN.getValue();
            String device = CoreApiConstants.getDeviceId(getActivity());
            Log.d("mytag", "getPurchaseInfo:device: " + device + "\nstore_key::" + Core.getInstance().getCoreSetup().getVariableStoreMainKey());

            APIServiceCore apiServiceCore = APIClient.getRetrofit().create(APIServiceCore.class);
            Call<PurchaseInfoResultModel> call = apiServiceCore.getPurchaseInfo(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "purchaseinfo", device, chkIsInApp, String.valueOf(paidArticle.articleId));

            call.enqueue(new Callback<PurchaseInfoResultModel>() {
                @Override
                public void onResponse(Call<PurchaseInfoResultModel> call, Response<PurchaseInfoResultModel> response) {
                    if (response.isSuccessful()) {
                        PurchaseInfoResultModel purchaseInfoResultModel = response.body();
                        Log.d("mytag", "onResponse: URL:: " + call.request().url());
                        if (purchaseInfoResultModel != null) {
                            Log.d("mytag", "getPurchaseInfo onResponse original_price: " + purchaseInfoResultModel.original_price);
                            Log.d("mytag", "getPurchaseInfo onResponse price: " + purchaseInfoResultModel.price);

                            purchaseInfoDTO = purchaseInfoResultModel;

                            inAppPurchaseId = purchaseInfoResultModel.identifier;
                            paidEditionID = purchaseInfoResultModel.editionid;
                            Log.d("mytag", "getPurchaseInfo onResponse: isFromPaidEdition:: " + isFromPaidEdition);
                            Log.d("mytag", "getPurchaseInfo onResponse: inAppPurchaseId:: " + inAppPurchaseId);

                            if (!checkFree(purchaseInfoResultModel.price)) {
                                Log.d("mytag", "onResponse: checkFree:: " + checkFree(purchaseInfoResultModel.price));
                                isFromPaidEdition = true;

                                inAppPurchaseId = purchaseInfoResultModel.identifier;
                                paidEditionID = purchaseInfoResultModel.editionid;

                                Log.d("mytag", "getPurchaseInfo onResponse: isFromPaidEdition:: " + isFromPaidEdition);
                                Log.d("mytag", "getPurchaseInfo onResponse: inAppPurchaseId:: " + inAppPurchaseId);
                            }

                            if (isFromPaidEdition) {
                                Log.d("mytag", "getPurchaseInfo onResponse: showPremiumBuySubscribeHorizontally");
                                CoreConstant.showPremiumBuySubscribeHorizontally = true;
                                setDetails(paidArticle);
                            }



                            Log.d("mytag", "setDetails: getPurchaseInfo isFromPaidEdition " + isFromPaidEdition);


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
            Log.d("mytag", "getPurchaseInfo: EXC:: " + e);
        }
    }

    /**
     * Opens PreviewActivity with the video URL list when the article is flagged as video,
     * otherwise with the image URL list; an empty list opens nothing. Any exception, for example
     * when no activity is attached, is rethrown as an unchecked RuntimeException.
     */
    private void showPreview() {
        try {
            if (isVideo) {
                Log.d("mytag", "showPreview: video CLicked..!");

                if (videoUrlList == null) {
                    Log.d("mytag", "showPreview: videoUrlList NULL");
                    return;
                }

                if (videoUrlList.size() > 0) {
                    Log.d("mytag", "showPreview: videoUrlList ::" + videoUrlList.size());
                    startActivity(new Intent(getActivity(), PreviewActivity.class)
                            .putStringArrayListExtra(ARTICLE_VIDEO_URLS, videoUrlList));
                }


            } else {

                if (ImageUrlList.size() > 0) {
                    startActivity(new Intent(getActivity(), PreviewActivity.class)
                            .putStringArrayListExtra(ARTICLE_IMAGE_URLS, ImageUrlList));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads ads for this screen and shows one only when exactly one comes back: the container is
     * emptied, the advert label shown and the single ad view added. Null, empty and multi-ad
     * results leave the area as it was.
     */
    private void getAdDetails() {
        AdManager.loadAdsLateExtended("screen", "7", new AdManager.OnAdLoadedListener() {
            @Override
            public void onAdLoaded(List<AdDTO> adDTOS) {
                if (adDTOS != null) {
                    Log.d("mytag", "onAdLoaded: ADSIZE::" + adDTOS.size());
                    if (adDTOS.size() >= 1) {

                        if (adDTOS.size() == 1) {

                            Log.d("mytag", "onAdLoaded: " + adDTOS.get(0).Content);
                            Log.d("mytag", "onAdLoaded: " + adDTOS.get(0).AdSize);


                            adMobView_article_detail.removeAllViews();

                            tv_advertize.setVisibility(View.VISIBLE);
                            adMobView_article_detail.setVisibility(View.VISIBLE);
                            adMobView_article_detail.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adMobView_article_detail, adDTOS.get(0), getActivity(), true, false));

                        }
                    }


                }
            }
        });
    }

    /**
     * The four labels map to progress values 0 to 3, the steps setProg understands. The saved step
     * is applied and setProg called before the listener is attached, so the first render happens
     * here directly; each later change saves the new step and re-renders.
     */
    private void initSeekbar(View view) {
        List<String> intervals = getIntervals();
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

    /**
     * Returns the bound seekbar, looking up the fallback id only while the field is still null.
     */
    private SeekbarIntervals getSeekbarWithIntervals(View view) {
        if (seekbar_article_detail == null) {
            seekbar_article_detail = view.findViewById(com.example.nmcore.R.id.seekbarWithIntervals);
        }
        return seekbar_article_detail;
    }

    /**
     * Label order must match setProg: index 0 is the base size and index 3 the largest.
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
     * Creates the speech engine with the engine package named in the third argument. onInit
     * arrives later, and only a status other than ERROR sets the language from the configured
     * locale string, a 0.8 speech rate and 0.8 pitch (both below the normal 1.0), and turns
     * ttsWorks on; onStart calls this again after onStop has shut the engine down.
     */
    private void initTTS() {


        textToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(new Locale(CoreConstant.ttlLocaleString));
                    textToSpeech.setSpeechRate(0.8f);
                    textToSpeech.setPitch(0.8f);
                    ttsWorks = true;
                } else {
                    Log.d("mytag", "showNoTTS: ");
                }
            }
        }, "com.google.android.tts");

    }

    /**
     * Renders articleObj's content list into the views and then applies the access and
     * paid-edition rules. Because it runs many times per fragment, it clears the media lists
     * first, but isVideo, isPodcast, isFree, isPremium and intro keep values from earlier passes
     * when an entry is missing.
     */
    private void setDetails(ArticleDTO articleObj) {

        if (iv_favourite_btn != null) {
            if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), Math.toIntExact(articleObj.articleId)) == null) {
                iv_favourite_btn.setImageResource(com.example.nmcore.R.drawable.ic_fav_no);
            } else {
                iv_favourite_btn.setImageResource(com.example.nmcore.R.drawable.ic_fav_yes);
            }
        }


        videoUrlList.clear();
        ImageUrlList.clear();


        // With one configured font the header texts get it as regular; with two or more they get
        // index 1 as bold, which textBold needs to exist.
        if (CoreConstant.FontChangeCore && fontsListCore.length > 0) {
            if (fontsListCore.length == 1) {
                textRegular(btn_close_edition_article_detail);
                textRegular(tv_articled_headline);
                textRegular(tv_articled_category);
                textRegular(tv_articled_title);
            } else {
                textBold(btn_close_edition_article_detail);
                textBold(tv_articled_headline);
                textBold(tv_articled_category);
                textBold(tv_articled_title);
            }
        }

        // Entries are handled in list order, so later entries override earlier ones of the same
        // type, and the author case can only see an intro that came before it in the list.
        List<ArticleContentDTO> mainList = articleObj.contentList;

        for (int i = 0; i < mainList.size(); i++) {
            int isType = mainList.get(i).isType;
            String content = mainList.get(i).content;
            Log.d("mytag", "setDetails: EditionArticleDetail isType: " + mainList.get(i).isType);
            Log.d("mytag", "setDetails: EditionArticleDetail content: " + content);
            switch (isType) {
                case 1: // title
                    if (content != null) {
                        tv_articled_title.setText(content);
                    }
                    break;

                case 2: // description
                    // The description is also kept for text-to-speech, which joins title, intro
                    // and description.
                    if (content != null && (!content.isEmpty())) {
                        setupWebview(content);
                        description = content;
                    }
                    break;

                case 3: // for imagePath
                    // The last type-3 entry becomes imageURL for display, sharing and the podcast
                    // row, while every non-empty one goes to the preview list: entries "a.jpg"
                    // then "b.jpg" give the list [a.jpg, b.jpg] and imageURL b.jpg.
                    imageURL = content;
                    if (!imageURL.isEmpty()) {
                        ImageUrlList.add(imageURL);
                        Log.d("mytag", "setDetails:::: imageURL: " + imageURL);
                    }

                    break;

                case 6: // intro
                    if (!content.equals("")) {
                        // Kept as HTML for the intro WebView; sharing and speech reduce it to text
                        // later.
                        intro = content;
                        Log.d("mytag", "setDetails: Intro " + intro.length());
                        setupIntroWebview(content);
                    }
                    break;

                case 7: // authors
                    if (!content.equals("")) {

                        // When opened from search with an intro longer than 130 characters, the
                        // author view gets fresh wrap-content params with zero margins; a
                        // 150-character intro with isFromSearch true resets them, a 100-character
                        // one keeps the layout's margins.
                        if (intro.length() > 130 && isFromSearch) {
                            Log.d("mytag", "setDetails: intro....::" + intro.length());

                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0, 0, 0, 0);
                            tv_author.setLayoutParams(layoutParams);

                        }

                        tv_author.setText(content);
                        Log.d("mytag", "setDetails: author::" + content);
                        tv_author.setVisibility(View.VISIBLE);
                    }

                    break;

                case 8: // category
                    if (!content.equals("")) {
                        tv_articled_category.setText(content);
                    }
                    break;


                case 12: // article headline \ Subhead
                    if (!content.equals("")) {
                        tv_articled_headline.setVisibility(View.VISIBLE);
                        tv_articled_headline.setText(content);
                    }

                    break;

                case 23: //Isfree check: content is 1 or 0

                    Log.e("setDetails", "case 23 Block content " + content);
                    // Only "1" and "0" change isFree; any other value keeps what an earlier entry
                    // or pass set.
                    if (content.equals("1")) {
                        isFree = true;
                        Log.e("setDetails", "isFree " + isFree);

                    } else if (content.equals("0")) {
                        isFree = false;
                        Log.e("setDetails", "!isFree Block: " + isFree);
                    }

                    break;

                case 29: // video url

                    if (!content.isEmpty()) {
                        videoArticleURL = content;
                        videoUrlList.add(videoArticleURL);
                    }
                    break;

                case 31: // video flag
                    if (content.equals("1")) {
                        isVideo = true;

                        // With the core flag on, a video article shows the image container, which
                        // carries the play overlay, and hides the WebView wrapper.
                        if (CoreConstant.showArticleDetailVideoView1) {
                            rl_image_container.setVisibility(View.VISIBLE);
                            ll_webview.setVisibility(View.GONE);
                        }


                    }
                    break;
                case 33:

                    // The content is trimmed first, so " 1" also marks the article premium.
                    if (content.trim().equals("1")) {
                        isPremium = true;
                    }
                    break;

                case 47://for sharing URL of the article
                    shareURL = content;

                    break;


                case 54: //For mp3 Url
                    if (!content.isEmpty()) {

                        // The row is added only when the core flag is on; addPodcastView uses
                        // imageURL as set so far in this pass or by earlier passes.
                        podcastUrl = content;

                        isPodcast = true;
                        if (CoreConstant.showArticleDetailPodcastView1){
                            addPodcastView(articleObj);
                        }


                    }

                    break;

                default:
                    break;
            }
        }

        try {
            // Runs after the loop so the final imageURL is loaded; the video overlay icon appears
            // only for video articles. A missing drawable resource is caught and ignored.
            if (!imageURL.isEmpty()) {
                Log.d("mytag", "setDetails::::: imageURL: " + imageURL);
                iv_article_image.setVisibility(View.VISIBLE);
                Picasso.get().load(imageURL).into(iv_article_image);

                iv_image_overlay.setVisibility(isVideo ? View.VISIBLE : View.GONE);
                iv_image_overlay.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.video_article));
            }
        } catch (Resources.NotFoundException e) {

        }

        Log.d("mytag", "setDetails: isPremium:" + isFree);
        Log.d("mytag", "setDetails: remaining_article_count:" + remaining_article_count);
        Log.d("mytag", "setDetails: is_read:" + is_read);

        // Example: remaining_article_count 0, isFree false and is_read true give access; 0, false
        // and false give none.
        accessAllowed = remaining_article_count > 0 || isFree || is_read;
        Log.d("mytag", "setDetails: accessAllowed: " + accessAllowed);

        boolean isLoggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());

        try {
            if (accessAllowed) {
                ll_ediotion_article_detail_premium.setVisibility(View.GONE);
                iv_article_image.setClickable(true);
                iv_sound_btn.setVisibility(View.VISIBLE);
                showArticleContent();
            } else {
                ll_ediotion_article_detail_premium.setVisibility(View.VISIBLE);
                iv_article_image.setClickable(false);
                hideArticleContent();

                // The sound button is hidden here only when the article is neither free nor the
                // user logged in; hideArticleContent may hide it too.
                if (!isFree && !isLoggedIn) {
                    iv_sound_btn.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            Log.d("mytag", "setDetails: EXC::" + e);
        }

        try {
            Log.d("mytag", "setDetails: isFromPaidEdition::" + isFromPaidEdition);
            // Runs after the access block, so a paid edition covers the body even when
            // accessAllowed is true; once purchase info has arrived, the buy label becomes the buy
            // string followed by the price with its currency.
            if (isFromPaidEdition) {
                ll_ediotion_article_detail_premium.setVisibility(View.VISIBLE);
                iv_article_image.setClickable(false);

                Log.d("hideArticleContent", "setDetails: isFromPaidEdition hideArticleContent ");
                hideArticleContent();

                btn_more_info_buy.setVisibility(View.VISIBLE);

                if (purchaseInfoDTO != null) {
                    btn_more_info_buy.setText(getActivity().getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(purchaseInfoDTO.price));
                }


            }
        } catch (Exception e) {
            Log.d("mytag", "setDetails isFromPaidEdition: EXC:" + e);
        }

    }

    /**
     * Builds the podcast row with the article image and title and a play button that calls
     * startPodcastPlayer with the current podcast URL. The container is emptied before the row is
     * added, so repeated setDetails passes keep a single row.
     */
    private void addPodcastView(ArticleDTO articleObj) {

        Log.d("mytag", "addPodcastView: "+articleObj.articleTitle );

        View podcastView = LayoutInflater.from(getActivity()).inflate(R.layout.podcast_article_row_layout, null);

        ImageView iv_podcast_image = (ImageView) podcastView.findViewById(R.id.iv_podcast_image);
        ImageButton btn_play_pause = (ImageButton) podcastView.findViewById(R.id.btn_play_pause);
        ImageView iv_overlay = (ImageView) podcastView.findViewById(R.id.iv_overlay);
        TextView tv_podcast_article_title = (TextView) podcastView.findViewById(R.id.tv_podcast_article_title);

        Picasso.get().load(imageURL).into(iv_podcast_image);
        tv_podcast_article_title.setText(articleObj.articleTitle);

        btn_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mytag", "PodcastUrl:: " + podcastUrl);
                startPodcastPlayer(podcastUrl,articleObj);
            }
        });
        iv_overlay.setVisibility(View.VISIBLE);
        iv_overlay.setImageDrawable(requireActivity().getResources().getDrawable(R.drawable.podcast_article));
        ll_podcast_container.setVisibility(View.VISIBLE);
        ll_podcast_container.removeAllViews();
        ll_podcast_container.addView(podcastView);


    }

    private void setupWebview(String content) {

        Log.d("mytag", "setupWebview: content: " + content);
        Log.d("mytag", "setupWebview: isVideo: " + isVideo);

        wv_article_detail.setWebChromeClient(new WebChromeClient());
        wv_article_detail.getSettings().setAllowFileAccess(true);
        wv_article_detail.getSettings().setJavaScriptEnabled(true);
        wv_article_detail.getSettings().setBuiltInZoomControls(true);

        String fontFaceCss = "@font-face {font-family: MyFont; src: url('file:///android_asset/" + ReaderConstants.EditionArticleDetailDescFont + "');} body {font-family: MyFont; font-size: " + DescSize + ";}";

        String style = "<html><head>" +

                "  <link rel=\"stylesheet\" type=\"text/css\" href=\"https://content.epublisher.world/AppAssets/" + Core.getInstance().getCoreSetup().getVariableStoreMainKey() + "/app/app.css\">" +

                "<style> " + fontFaceCss + "body{color: #000000;} img{width:100% !important;height:auto !important; max-width: %ipx !important ;} iframe{width:100% !important;height:auto !important; max-width: %ipx ;} > </style></head><body>";


        Log.d("mytag", "setupWebview: style" + style);

        String html = style + "<div style='line-height: 1.4em ;'>" + content + "</div><h6>" + copyright + "</h6></body></html>";


        wv_article_detail.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);


        if (isVideo && !content.isEmpty()) {

            wv_article_detail.getSettings().setJavaScriptEnabled(true);

            wv_article_detail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            wv_article_detail.getSettings().setLoadWithOverviewMode(true);
            wv_article_detail.getSettings().setUseWideViewPort(true);

            wv_article_detail.loadData(style + content, "text/html", "UTF-8");


        }

        // Every navigation from the body is intercepted: the URL opens in WebActivity under
        // "loadWebUrl", and returning true keeps the WebView on the article.
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("mytag", "shouldOverrideUrlLoading: ");

                Intent i = new Intent(getActivity(), WebActivity.class);
                i.putExtra("loadWebUrl", url);
                getActivity().startActivity(i);
                return true;
            }
        };

        wv_article_detail.setWebViewClient(webViewClient);

    }

    /**
     * Builds the intro page the same way, without the image rule. If fonts are configured, the
     * first one is written into the shared ReaderConstants intro font, and whenever that font name
     * is non-empty IntroSize is replaced by the configured intro size, so the seekbar's intro size
     * is then overridden; a configured size of 18 gives font-size: 18px. With an empty font name
     * no font-face CSS is added.
     */
    private void setupIntroWebview(String content) {

        Log.d("mytag", "setupIntroWebview: content: " + content);

        wv_articled_intro.setWebChromeClient(new WebChromeClient());
        wv_articled_intro.getSettings().setAllowFileAccess(true);
        wv_articled_intro.getSettings().setJavaScriptEnabled(true);
        wv_articled_intro.getSettings().setBuiltInZoomControls(true);

        String fontFaceCss = "";

        if (fontsListCore.length > 0) {
            ReaderConstants.EditionArticleDetailIntroFont = fontsListCore[0];
        }

        if (!ReaderConstants.EditionArticleDetailIntroFont.isEmpty()) {

            IntroSize = String.valueOf(ReaderConstants.EditionArticleDetailIntroFontSize) + "px";

            fontFaceCss = "@font-face {font-family: MyFont; src: url('file:///android_asset/" + ReaderConstants.EditionArticleDetailIntroFont + "');} body {font-family: MyFont; font-size: " + IntroSize + ";}";
            Log.d("mytag", "setupIntroWebview: introStyle:: " + fontFaceCss);
        }


        String style = "<html><head>" +

                "  <link rel=\"stylesheet\" type=\"text/css\" href=\"https://content.epublisher.world/AppAssets/" + Core.getInstance().getCoreSetup().getVariableStoreMainKey() + "/app/app.css\">" +

                "<style> " + fontFaceCss + "body{color: #000000;} iframe{width:100% !important;height:auto !important; max-width: %ipx ;} > </style></head><body>";

        Log.d("mytag", "setupWebview: style" + style);

        String html = style + "<div style='line-height: 1.4em ;'>" + content + "</div><h6>" + copyright + "</h6></body></html>";


        wv_articled_intro.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

    }


    /**
     * Opens the core WebActivity for a URL, passing the WebView background and text colours from
     * resources as extras.
     */
    private void openURLINWebview(WebView webView, String url) {
        Log.d("mytag", "openURLINWebview: ");
        Intent i = new Intent(getActivity(), com.ee.jaldatix.core.activities.WebActivity.class);
        i.putExtra("url", url);
        i.putExtra("color", getResources().getColor(R.color.webview_bg_color));
        i.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
        startActivity(i);
    }

    /**
     * Needs at least two configured fonts; setDetails calls it only in that case.
     */
    private void textBold(TextView textView) {
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontsListCore[1]);   //1-bold font
        textView.setTypeface(tf);
    }

    /**
     * Uses the first configured font, which setDetails has checked exists before calling.
     */
    private void textRegular(TextView textView) {
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontsListCore[0]);   //0-regular font
        textView.setTypeface(tf);
    }

    /**
     * Maps a seekbar step to intro and description sizes for tablet or phone, then saves the step
     * and re-renders through setDetails. Step 2 gives intro 20px and description 24px on a phone,
     * 23px and 22px on a tablet; step 0 uses the configured description size when it is positive,
     * else 13px. A step outside 0 to 3 keeps the previous sizes but is still saved, and any
     * exception is printed and swallowed.
     */
    private void setProg(int prog) {

        try {
            if (prog == 0) {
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

            } else if (prog == 1) {

                if (CommonUtility.isTablet(getActivity())) {
                    IntroSize = "21px";
                    DescSize = "20px";
                } else {
                    IntroSize = "18px";
                    DescSize = "20px";
                }

            } else if (prog == 2) {
                if (CommonUtility.isTablet(getActivity())) {
                    IntroSize = "23px";
                    DescSize = "22px";
                } else {
                    IntroSize = "20px";
                    DescSize = "24px";
                }


            } else if (prog == 3) {
                if (CommonUtility.isTablet(getActivity())) {
                    IntroSize = "25px";
                    DescSize = "26px";
                } else {
                    IntroSize = "22px";
                    DescSize = "26px";
                }


            }

            SharedPreferenceManagerReaderMod.setFontSize(getContext(), prog);

            setDetails(articleObj);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setProg: EXC:" + e);
        }

    }


    /**
     * Builds and speaks the text for the sound button: title, intro and description are joined,
     * turned from HTML into plain text and cut into pieces in the background, then queued on the
     * main thread.
     */
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {

        ArticleDTO articleObj;

        public ComputeSpeechTextAsynchTask(ArticleDTO articleObj) {
            this.articleObj = articleObj;
        }

        @Override
        protected List<String> doInBackground(Void... voids) {
            ttsContent = Html.fromHtml(articleObj.articleTitle + intro + description).toString().trim();
            ttsList.clear();

            Log.d("mytag", "doInBackground: ttsContent:: " + ttsContent);
            // TextToSpeech accepts at most getMaxSpeechInputLength(), 4000 characters, per call,
            // so longer text is cut into 3999-character pieces: 9000 characters become 3999, 3999
            // and 1002.
            if (ttsContent.length() > 3999) {
                ttsList.addAll(Splitter.fixedLength(3999).splitToList(ttsContent));
            } else {
                ttsList.add(ttsContent);
            }

            return ttsList;
        }

        @Override
        protected void onPostExecute(List<String> strings) {
            if (ttsWorks) {
                if (textToSpeech != null && strings != null) {
                    if (strings.size() > 0) {
                        // The first piece uses QUEUE_FLUSH to drop anything still queued; later
                        // pieces use QUEUE_ADD so they play in order.
                        for (int i = 0; i < strings.size(); i++) {
                            if (i == 0) {
                                textToSpeech.speak(strings.get(i), TextToSpeech.QUEUE_FLUSH, null, null);
                            } else {
                                textToSpeech.speak(strings.get(i), TextToSpeech.QUEUE_ADD, null, null);
                            }
                        }
                    } else {
                        // An empty list resets the icon and stops the engine.
                        iv_sound_btn.setImageResource(com.example.nmcore.R.drawable.ic_speak_on);
                        textToSpeech.stop();
                    }
                }
            }
            super.onPostExecute(strings);
        }
    }

    /**
     * Shuts the engine down whenever the fragment stops, so speech ends when it leaves the screen;
     * ttsWorks stays false until onStart creates a new engine and its init succeeds.
     */
    @Override
    public void onStop() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
            ttsWorks = false;
        }
        super.onStop();
    }

    /**
     * Recreates the speech engine that onStop shut down and cleared.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (textToSpeech == null) {
            initTTS();
        }
    }

    /**
     * Removes every pending callback, which ends the self-reposting podcast polling loop.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
    }

    /**
     * Builds two sets of controls for one MediaPlayer: a compact player view handed to the host
     * through UpdatePodcastUI, and a bottom sheet with artwork, seekbar, times and skip buttons
     * that opens when the compact track name is tapped. Repeated calls toggle: with isPlaying true
     * the current player is released, otherwise a new player prepares podcastUrl asynchronously.
     */
    private void startPodcastPlayer(String podcastUrl, ArticleDTO articleObj) {

        LayoutInflater i = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the player container only for its layout params; the host attaches it
        // in showPodcastPlayer at the end.
        View inflatedView = i.inflate(com.example.nmcore.R.layout.podcast_player_bottom, ll_article_podcast_player, false);

        ImageView iv_play_pause = (ImageView) inflatedView.findViewById(R.id.iv_play_pause);
        TextView tv_track_name = (TextView) inflatedView.findViewById(R.id.tv_track_name);
        ImageView iv_close_track = (ImageView) inflatedView.findViewById(R.id.iv_close_track);

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireActivity());
        bottomSheetDialog.setContentView(com.example.nmcore.R.layout.play_media_exoplayer_popup_layout);
        // The sheet cannot be cancelled by back presses or outside taps; its own back button
        // dismisses it.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);


        ImageView iv_back_podcastp = bottomSheetDialog.findViewById(com.example.nmcore.R.id.ib_back_podcast);
        ImageView iv_track_imagep = bottomSheetDialog.findViewById(com.example.nmcore.R.id.iv_track_imagep);
        ImageView iv_rewind = bottomSheetDialog.findViewById(com.example.nmcore.R.id.iv_rewind);
        ImageView iv_track_forward = bottomSheetDialog.findViewById(com.example.nmcore.R.id.iv_track_forward);
        LinearLayout ll_top_podcast_player = bottomSheetDialog.findViewById(com.example.nmcore.R.id.ll_top_podcast_player);
        LinearLayout ll_forward_rewind = bottomSheetDialog.findViewById(com.example.nmcore.R.id.ll_forward_rewind);

        ImageView iv_play_pause_dialog = bottomSheetDialog.findViewById(com.example.nmcore.R.id.iv_play_pause_dialog);
        TextView tv_track_namep = bottomSheetDialog.findViewById(com.example.nmcore.R.id.tv_track_namep);
        TextView tv_edition_subtypep = bottomSheetDialog.findViewById(com.example.nmcore.R.id.tv_edition_subtypep);
        PlayerView exoPlayerp = bottomSheetDialog.findViewById(com.example.nmcore.R.id.exoPlayerp);

        CustomFontTextView tv_track_name_bottom = (CustomFontTextView) bottomSheetDialog.findViewById(com.example.nmcore.R.id.tv_track_name_bottom);

        LinearLayout ll_play_time = bottomSheetDialog.findViewById(com.example.nmcore.R.id.ll_play_time);

        SeekBar sb_track = (SeekBar) bottomSheetDialog.findViewById(com.example.nmcore.R.id.sb_track);
        tv_play_time = (TextView) bottomSheetDialog.findViewById(com.example.nmcore.R.id.tv_play_time);
        tv_total_time = (TextView) bottomSheetDialog.findViewById(com.example.nmcore.R.id.tv_total_time1);

        tv_track_name_bottom.setVisibility(View.VISIBLE);
        ll_forward_rewind.setVisibility(View.VISIBLE);

        UpdatePodcastUI updatePodcastUIListener = Core.getInstance().getCoreSetup().getUpdatePodcastUIListener();


        ll_top_podcast_player.setBackgroundColor(Color.WHITE);
        tv_track_namep.setTextColor(Color.BLACK);
        iv_back_podcastp.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);

        // Releases a player that is still playing although isPlaying says otherwise, so only one
        // player sounds at a time.
        if (!isPlaying && mediaPlayer != null && mediaPlayer.isPlaying()) {
            Log.d("mytag", "startPodcastPlayer: Already Playing ");
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            isPlaying = false;
        }


        //Get title and image from articleObj
        List<ArticleContentDTO> listSpl = articleObj.contentList;
        String titleSpl = "";
        String imageSpl = "";
        int isType;
        // Fills the three track-title views from the type-1 entry and the artwork from the type-3
        // entry; later entries of a type override earlier ones.
        for (int k = 0; k < listSpl.size(); k++) {
            isType = listSpl.get(k).isType;
            Log.e("mytag", "startPodcastPlayerType: " + isType);
            if (isType == 1) {
                try {
                    titleSpl = listSpl.get(k).content;
                    Log.e("mytag", "startPodcastPlayerTitle: " + titleSpl);
                    tv_track_name.setText(titleSpl);
                    tv_track_namep.setText(titleSpl);
                    tv_track_name_bottom.setText(titleSpl);
                } catch (Exception e) {
                    Log.e("mytag", "startPodcastPlayerException: " + e.getMessage());
                }

            }
            if(isType == 3)
            {
                imageSpl = listSpl.get(k).content;
            }
        }
        if(!imageSpl.isEmpty())
        {
            Picasso.get().load(imageSpl).placeholder(R.drawable.no_image_default).into(iv_track_imagep);
        }

        tv_edition_subtypep.setText(getResources().getString(com.example.nmcore.R.string.podcast_category));
        tv_edition_subtypep.setBackgroundColor(getResources().getColor(com.example.nmcore.R.color.podcast_category_bg_bottom_dialog));

        // Second press: isPlaying is true, so the player is released and both icons go back to
        // play.
        if (isPlaying && mediaPlayer != null) {
            isPlaying = false;
            iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
            iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
            stopPlaying();
        } else {
            isPlaying = true;
            mediaPlayer = new MediaPlayer();
            try {
                Log.d("mytag", "startPodcastPlayerURL::" + podcastUrl);
                mediaPlayer.setDataSource(podcastUrl);
                // Starts playback once preparation finishes and sets the seekbar maximum to the
                // duration in milliseconds, so seekbar progress equals playback position.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        sb_track.setMax(mp.getDuration());
                        iv_play_pause.setEnabled(true);
                        tv_track_name.setEnabled(true);
                        Log.d("mytag", "startPodcastPlayer: Mp start..");
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.e("mytag", "MediaPlayer error::" + what);
                        // Only the current player is released, so an error from an older instance
                        // leaves a newer one alone; returning true marks the error handled, so the
                        // completion listener is not called.
                        if (mp == mediaPlayer) {
                            isPlaying = false;
                            stopPlaying();
                        }
                        iv_play_pause.setEnabled(true);
                        tv_track_name.setEnabled(true);
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                        iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                        return true;
                    }
                });
                // prepareAsync returns at once; the play control and track name stay disabled
                // until onPrepared or onError, while the icons already show pause.
                mediaPlayer.prepareAsync();
                iv_play_pause.setEnabled(false);
                tv_track_name.setEnabled(false);
                iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
            } catch (Exception e) {
                Log.e("mytag", "prepare() failed::" + e);
                // A failure in setDataSource or in setting up preparation releases the new player
                // and resets the toggle.
                isPlaying = false;
                stopPlaying();
            }
        }

        // Wires the seekbar and the skip buttons to whichever player this call left in the field.
        seekbarchange(sb_track, iv_track_forward, iv_rewind);
        iv_back_podcastp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Restores the compact player in the host before closing the sheet.
                updatePodcastUIListener.showPodcastPlayer();
                bottomSheetDialog.dismiss();
            }
        });

        iv_close_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Removes the compact player and closes the host podcast UI before the player
                    // is released.
                    updatePodcastUIListener.removeAllPodcastViews();
                    updatePodcastUIListener.closePodcast();
                    // release also stops playback and, unlike stop, is allowed while preparing.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                } catch (Exception e) {
                    Log.e("mytag", "iv_close_track exception::" + e.getMessage());
                }

            }
        });

        // Both play buttons run the same toggle and update both icons, keeping the compact and
        // sheet controls in step; with no player they only log.
        iv_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                        iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                    } else {
                        mediaPlayer.start();
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                        iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                    }
                } else {
                    Log.d("mytag", "iv_play_pause: Mp Null..");
                }

            }
        });

        iv_play_pause_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                        iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                    } else {
                        mediaPlayer.start();
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                        iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                    }
                } else {
                    Log.d("mytag", "iv_play_pause: Mp Null..");
                }

            }
        });

        tv_track_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sheet in audio mode: seekbar and time row visible, the video player
                // view hidden, and the host's podcast UI closed while the sheet is up.
                bottomSheetDialog.show();
                sb_track.setVisibility(View.VISIBLE);
                exoPlayerp.setVisibility(View.GONE);
                setupFullHeight(bottomSheetDialog);
                updatePodcastUIListener.closePodcast();
                ll_play_time.setVisibility(View.VISIBLE);
            }
        });

        // Replaces any compact player already in the host with this one.
        updatePodcastUIListener.removeAllPodcastViews();
        updatePodcastUIListener.showPodcastPlayer(inflatedView);

    }

    /**
     * Releases the current player and clears the field; each caller in this class reaches it only
     * when a player exists.
     */
    private void stopPlaying() {
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Drives the sheet's seekbar and time labels. Pending handler callbacks are removed first so
     * only one polling loop runs, then a runnable reposted every 50 ms updates total time, seekbar
     * progress and elapsed time while the player plays; while paused or with no player it just
     * reposts.
     */
    private void seekbarchange(SeekBar sb_track, ImageView iv_track_forward, ImageView iv_rewind) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                sb_track.setMax(mediaPlayer.getDuration());
                Log.d("mytag", "Duration " + mediaPlayer.getDuration());

            }
        }


        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        calculateTotalTime();
                        positionMs = mediaPlayer.getCurrentPosition();
                        Log.d("mytag", "run: fromUserSb::" + fromUserSb);
                        Log.d("mytag", "run: sec::" + positionMs);
                        Log.d("mytag", "run: sec Duration::" + mediaPlayer.getDuration());
                        if (fromUserSb == false) {
                            sb_track.setProgress(mediaPlayer.getCurrentPosition());
                        }

                        if (fromUserSb == true) {
                            sb_track.setProgress(mediaPlayer.getCurrentPosition());
                        }

                        Log.d("mytag", "Run:" + positionMs + "::" + (positionMs * 100) / mediaPlayer.getDuration());
                        Log.d("mytag", "run: sec Progress::" + sb_track.getProgress());


                        // Elapsed milliseconds become hours, minutes and seconds: 3725000 ms is
                        // 3725 s, shown as 01:02:05.
                        String completeTime = String.format("%02d:%02d:%02d",
                                (mediaPlayer.getCurrentPosition() / 1000) / 3600,
                                ((mediaPlayer.getCurrentPosition() / 1000) % 3600) / 60,
                                (mediaPlayer.getCurrentPosition() / 1000) % 60);

                        Log.d("mytag", "run: " + completeTime);
                        tv_play_time.setText(completeTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "run: Exc::" + e);
                }
                handler.postDelayed(this, 50);
            }
        }, 0);


        sb_track.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (mediaPlayer != null) {
                    Log.d("mytag", "onProgressChanged: progress::" + progress);

                    // Only user drags seek the player; setProgress calls from the polling loop
                    // arrive with fromUser false and do not seek.
                    if (fromUser == true) {
                        mediaPlayer.seekTo(progress);
                        sb_track.setProgress(progress);
                        fromUserSb = fromUser;
                        progressSb = progress;
                        Log.d("mytag", "onProgressChanged: fromUser::" + fromUserSb);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // The skip buttons do nothing without a player; otherwise forwardPodcast and rewindPodcast
        // clamp the target position.
        iv_track_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer == null) {
                    return;
                }
                mediaPlayer.getCurrentPosition();
                Log.d("mytag", "onClick: iv_track_forward currentProgressSeek:: " + sb_track.getProgress());
                forwardPodcast();
            }
        });

        iv_rewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer == null) {
                    return;
                }
                mediaPlayer.getCurrentPosition();
                Log.d("mytag", "onClick: iv_rewind currentProgressSeek:: " + sb_track.getProgress());
                rewindPodcast();
            }
        });
    }

    /**
     * Formats the duration the same way as the elapsed time, only while the player plays: 5400000
     * ms is shown as 01:30:00.
     */
    private void calculateTotalTime() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                Log.d("mytag", "calculateTotalTime: ");

                String completeTime = String.format("%02d:%02d:%02d",
                        (mediaPlayer.getDuration() / 1000) / 3600,
                        ((mediaPlayer.getDuration() / 1000) % 3600) / 60,
                        (mediaPlayer.getDuration() / 1000) % 60);

                tv_total_time.setText(completeTime);
                Log.d("mytag", "calculateTotalTime: Duration:" + completeTime);
            }
        }
    }

    /**
     * Moves 30 seconds ahead, clamped to the end: at 50000 ms in a 70000 ms track the target 80000
     * exceeds the duration, so it seeks to 70000.
     */
    public void forwardPodcast() {
        if (mediaPlayer == null) {
            return;
        }
        // get current song position
        int currentPosition = mediaPlayer.getCurrentPosition();
        Log.v("mytag", "forwardSong currentPosition" + mediaPlayer.getCurrentPosition());
        Log.v("mytag", "forwardSong getDuration" + mediaPlayer.getDuration());
        Log.v("mytag", "forwardSong forwaodTime::" + currentPosition + seekForwardTime);
        // check if seekForward time is lesser than song duration
        if (currentPosition + seekForwardTime <= mediaPlayer.getDuration()) {
            // forward song
            mediaPlayer.seekTo(currentPosition + seekForwardTime);
        } else {
            // forward to end position
            Log.v("mytag", "forwardSong else state");
            mediaPlayer.seekTo(mediaPlayer.getDuration());
        }
    }

    /**
     * Moves 10 seconds back, clamped to the start: at 4000 ms the target -6000 is below 0, so it
     * seeks to 0.
     */
    public void rewindPodcast() {
        if (mediaPlayer == null) {
            return;
        }
        // get current song position
        int currentPosition = mediaPlayer.getCurrentPosition();
        Log.v("mytag", "rewindSong currentPosition" + mediaPlayer.getCurrentPosition());
        // check if seekBackward time is greater than 0 sec
        if (currentPosition - seekBackwardTime >= 0) {
            // rewind song
            mediaPlayer.seekTo(currentPosition - seekBackwardTime);
        } else {
            // backward to starting position
            Log.v("mytag", "rewindSong else state");
            mediaPlayer.seekTo(0);
        }
    }

    /**
     * Returns the default display's height in pixels; the cast requires the fragment's context to
     * be an Activity.
     */
    private int getWindowHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Covers the body only for logged-out users: the body WebView shrinks to 20 pixels, the
     * overlay appears, speech and the podcast row are hidden, and for video articles the overlay,
     * its title and its buttons get extra margins. For a logged-in user nothing is hidden here;
     * checkSubscriptionsAndHideContent loads the user's details and decides.
     */
    private void hideArticleContent() {

        try {
            Log.d("setDetails", "hideArticleContent: ");
            if (!SharedPreferenceManager.loggedIn(getActivity())) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) wv_article_detail.getLayoutParams();
                params.height = 20;
                wv_article_detail.setLayoutParams(params);
                wv_article_detail.setVisibility(View.VISIBLE);
                ll_ediotion_article_detail_premium.setVisibility(View.VISIBLE);
                iv_sound_btn.setVisibility(View.GONE);
                if (isPodcast){
                    ll_podcast_container.setVisibility(View.GONE);
                }

                if (isVideo) {

                    Log.d("mytag", "hideArticleContent: isVideo  Padding Added..!");
                    FrameLayout.LayoutParams paramsLinearLayout = (FrameLayout.LayoutParams) ll_ediotion_article_detail_premium.getLayoutParams();
                    LinearLayout.LayoutParams paramsTVText = (LinearLayout.LayoutParams) tv_premium_overlay_title.getLayoutParams();

                    LinearLayout.LayoutParams paramsBuyButtons = (LinearLayout.LayoutParams) ll_premium_buy_subscribe.getLayoutParams();

                    paramsLinearLayout.setMargins(0, -70, 0, 0);
                    paramsTVText.setMargins(20, 300, 20, 20);
                    paramsBuyButtons.setMargins(0, 50, 0, 150);

                    tv_premium_overlay_title.setLayoutParams(paramsTVText);

                }


            } else if (SharedPreferenceManager.loggedIn(getActivity())) {
                checkSubscriptionsAndHideContent();
            }
        } catch (Exception e) {
            Log.d("mytag", "hideArticleContent: Exc:: "+e);
        }


    }

    /**
     * Undoes the covered state: the body WebView returns to wrap-content height, the overlay is
     * hidden, the podcast row reappears for podcast articles, and the image becomes clickable for
     * previews.
     */
    private void showArticleContent() {

        try {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) wv_article_detail.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wv_article_detail.setLayoutParams(params);
            wv_article_detail.setVisibility(View.VISIBLE);
            ll_ediotion_article_detail_premium.setVisibility(View.GONE);

            if (isPodcast){
                ll_podcast_container.setVisibility(View.VISIBLE);
            }

            iv_article_image.setClickable(true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "showArticleContent: EXC:"+e);
        }


    }

    /**
     * Loads the logged-in user's details and keeps them in userInfoObj; a subscription reveals the
     * content, no subscription calls hideArticleContent, and a null result changes nothing.
     */
    private void checkSubscriptionsAndHideContent() {

        try {
            String getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            Log.d("mytag", "checkSubscriptionsAndHideContent: getLoggedInUrl:: " + getLoggedInUrl);

            Subscription.startLoadingUserDetail(getLoggedInUrl, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userInfoDTO) {
                    if (userInfoDTO != null) {
                        userInfoObj = userInfoDTO;
                        Log.d("mytag", "checkSubscriptionsAndHideContent: onUserLoaded userInfo email:" + userInfoDTO.email);
                        if (userInfoDTO.subscription != null) {
                            Log.d("mytag", "checkSubscriptionsAndHideContent: onUserLoaded userInfo subscriptionTitle::" + userInfoDTO.subscription.subscriptionTitle);
                            showArticleContent();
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

    /**
     * Called after a login through the listener registered by the overlay's login text; it
     * re-renders so the logged-in rules apply, and shows the sound button when access is allowed.
     */
    @Override
    public void onLoggedIn() {
        setDetails(articleObj);
        if (accessAllowed) {
            iv_sound_btn.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Chooses how access is settled on resume. Favourites are shown directly, and ones that came
     * from the reader count as free; otherwise, when online, the remaining-time API is called with
     * the store key, "get", the device id and the category title, answering in
     * onArticleRemainingTimeListener. Offline non-favourites keep the result of the last render.
     */
    private void functionality() {

        Log.d("mytag", "functionality called: ");

        // if article is from favorite
        if (isFavorite) {

            showArticleContent();

            if (articleObj.isFromReader) {
                isFree = true;
            }

        } else if (InternetUtility.isInternetAvailable(getActivity())) {     // if article is from api and internet available
            String articleRemainingTimeURL = null;
            try {
                articleRemainingTimeURL = CoreApiConstants.getArticleRemainingTimeURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), (CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())));
                Log.d("mytag", "functionality: articleRemainingTimeURL1: " + articleRemainingTimeURL);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The category title is URL-encoded, so "Local News" is sent as "Local+News"; a
                // null or empty title is passed as it is.
                String encodedCategoryTitle = categoryTitle;
                if (categoryTitle != null && categoryTitle.length() > 0)
                    encodedCategoryTitle = URLEncoder.encode(categoryTitle, "utf-8");

                String device = CoreApiConstants.getDeviceId(getActivity().getApplicationContext());
                Article.getTimeRemainingAPIUsingRetrofit(articleRemainingTimeURL, CoreConstant.storeKey, "get", device, encodedCategoryTitle, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Rechecks the favourite state on each resume, since it can change while the fragment is away,
     * then reruns the access check, so every resume issues a new remaining-time request when
     * online.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (articleObj != null) {
            if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
                isFavorite = false;
            } else {
                isFavorite = true;
            }
        }
        functionality();
    }

    /**
     * A non-null response is written to file and attached to the article; a null one falls back to
     * the last response this fragment kept, and with none nothing happens. With availableMonth 0
     * and availablePermanent 2 the count is 2, so the article is shown, re-rendered and marked
     * read; 0 and 0, no history and not free cover it.
     */
    @Override
    public void onArticleRemainingTimeListener(ArticleRemainingTimeDto articleRemainingTimeDto) {
        try {

            if (articleRemainingTimeDto != null) {
                this.articleRemainingTimeDto = articleRemainingTimeDto;
                FileUtility.writeUpdateArticleRemainingTime(Core.getInstance().getCoreSetup().getAppContext(), articleRemainingTimeDto);
                articleObj.remainingTimeDto = this.articleRemainingTimeDto;
                Log.d("mytag", "onArticleRemainingTimeListener: read:: " + articleRemainingTimeDto.read);
            }


            if (this.articleRemainingTimeDto != null) {

                Log.d("mytag", "remaining_article_count: FD availableMonth:" + this.articleRemainingTimeDto.availableMonth);
                Log.d("mytag", "remaining_article_count: FD availablePermanent:" + this.articleRemainingTimeDto.availablePermanent);
                remaining_article_count = this.articleRemainingTimeDto.availableMonth + this.articleRemainingTimeDto.availablePermanent;
                Log.d("mytag", "remaining_article_count: " + remaining_article_count);

                //reading history
                ArticleDTO articleDTO = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId);
                // An entry in local history means the article was read before, which grants access
                // even with no allowance left.
                if (articleDTO == null) {
                    Log.d("mytag", "onArticleRemainingTimeListener: History Article Null.. Article not read previously ");
                    is_read = false;
                } else {
                    Log.d("mytag", "onArticleRemainingTimeListener: History Available.. Article previously read ");
                    is_read = true;
                }
                accessAllowed = remaining_article_count > 0 || isFree || is_read;
                Log.d("mytag", "onArticleRemainingTimeListener: accessAllowed " + accessAllowed);

                if (accessAllowed) {
                    showArticleContent();
                    setDetails(articleObj);
                    makeArticleAsRead(articleObj.articleId, categoryTitle);
                } else {
                    hideArticleContent();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onArticleRemainingTimeListener: EXC: " + e);
        }

    }

    /**
     * Sends the mark-as-read request with the URL-encoded category appended as cat, or an empty
     * value when there is none; the reply arrives in onArticleRead. If encoding throws, the
     * exception is printed and no request is sent.
     */
    private void makeArticleAsRead(int articleId, String categoryTitle) {
        try {
            Log.d("mytag", "makeArticleAsRead: EditionArticleDetail.....");
            CommonUtility.showLog("Article MarkHistory = " + CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "\n StartTime =" + System.currentTimeMillis());
            categoryTitle = categoryTitle == null ? "" : URLEncoder.encode(categoryTitle, "utf-8");
            Article.markArticleAsRead(CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "&cat=" + categoryTitle, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On a non-null reply the content is revealed and re-rendered, and the article is added to
     * local history, so later remaining-time checks find is_read true.
     */
    @Override
    public void onArticleRead(ArticleReadDto articleReadDto) {
        try {
            CommonUtility.showLog("Article MarkHistory EndTime =" + System.currentTimeMillis());
            if (articleReadDto != null) {

                showArticleContent();
                setDetails(articleObj);
                FileUtility.addArticleToHistory(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only null, empty, "0" and "0.0" count as free; "0.00" and "4.99" do not.
     */
    public boolean checkFree(String finalprice) {
        Log.d("mytag", "checkFree:finalprice " + finalprice);
        if (finalprice == null || finalprice.isEmpty() || finalprice.equals("0.0") || finalprice.equals("0")) {
            return true;
        } else
            return false;
    }

    /**
     * Handles the result of the buy flow. OK with purchases goes to
     * handleSinglePurchasesMagazineDetail; ITEM_ALREADY_OWNED queries the owned in-app purchases
     * and handles those; USER_CANCELED shows a toast and a try-again alert; any other code shows a
     * toast with the billing debug message. The cached context stands in when the fragment is
     * detached, but the cancel branch needs both the activity and the context.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        try {
            if (getActivity() == null) {
                Log.d("billing", "onPurchasesUpdated: getActivity Null Before:" + context);

                Log.d("billing", "onPurchasesUpdated: getActivity Null:" + context);
            } else {
                context = getActivity();
                Log.d("billing", "onPurchasesUpdated: getActivity Not Null:" + context);
            }


            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) { //when purchases true -> payment success
                Log.d("billing", "onPurchasesUpdated: EditionArticleDetail inAppPurchaseId:: " + inAppPurchaseId);
                Log.d("billing", "onPurchasesUpdated: EditionArticleDetail OK::" + purchases);

                if (context != null) {
                    handleSinglePurchasesMagazineDetail(context, purchases, CoreKIWIActivity.billingClient, inAppPurchaseId, this);
                }

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Log.d("billing", "onPurchasesUpdated: Result ITEM_ALREADY_OWNED");

                Log.d("billing", "onPurchasesUpdated: EditionArticleDetail inAppPurchaseId::" + inAppPurchaseId);


                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();

                CoreKIWIActivity.billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // The owned purchases are handled only when the list is non-empty and a
                        // context is known.
                        if (purchases.size() > 0 && context != null) {
                            handleSinglePurchasesMagazineDetail(context, purchases, CoreKIWIActivity.billingClient, inAppPurchaseId,EditionArticleDetailFragment.this);
                        }
                    }
                });

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                Log.d("billing", "onPurchasesUpdated: Result USER Canceled");
                if (getActivity() != null && context != null) {
                    Toast.makeText(context, context.getResources().getString(R.string.failure_please_try_again), Toast.LENGTH_SHORT).show();
                    CommonUtility.showAlert(context, context.getResources().getString(R.string.purchase_error_title), context.getString(R.string.try_again_message));
                }
            } else {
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
     * Shows the already-owned alert with this fragment as listener, so tapping it reveals the
     * content through onAlertClicked, then requests the edition download URL for paidEditionID
     * with Purchased=1 in the background and only logs the result.
     */
    private void showMagazineAlreadyOwnedAlert(Activity context) {
        if (context != null) {
            try {
                CommonUtility.showDownloadAlert(context, context.getString(R.string.purchase_success_title), context.getString(R.string.already_owned), this);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC1:: " + e);

            }

        }

        try {
            String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, paidEditionID) + "&Purchased=1";
            Log.e("Data", "downloadUrl : " + downloadUrl);

            CommonAsyncTask asyncTask = new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    Log.e("Data", "result : " + result);
                }
            });
            asyncTask.execute();
        } catch (Exception e) {
            e.printStackTrace();

            Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC2:: " + e);
        }
    }

    /**
     * Shows the success alert for a new purchase or the already-owned alert otherwise, requests
     * the same download URL with Purchased=1, and relabels the buy button with the download
     * string; with a null context nothing happens.
     */
    public void showMagazineDownloadAlert(Activity context, boolean isItemPurchased) {
        Log.d("billing", "onPurchasesUpdated: Result Ok");

        try {
            if (context != null) {
                String title = getString(R.string.purchase_success_title);
                String message = "";
                if (isItemPurchased) {
                    message = getString(R.string.purchase_success_message);
                    CommonUtility.showDownloadAlert(context, title, message, this);
                } else {
                    message = getString(R.string.already_owned);
                    CommonUtility.showDownloadAlert(context, title, message, this);
                }

                String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, paidEditionID) + "&Purchased=1";
                Log.e("billing", "downloadUrl : " + downloadUrl);

                try {
                    CommonAsyncTask asyncTask = new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                        @Override
                        public void onTaskComplete(String result) {
                            Log.e("billing", "result : " + result);

                        }
                    });
                    asyncTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                btn_more_info_buy.setText(context.getResources().getString(R.string.download));

            } else {
                Log.d("mytag", "showMagazineDownloadAlert: GetActivity NULL..");
            }

        } catch (Exception e) {
            Log.d("mytag", "showMagazineDownloadAlert: EXC: " + e);
        }


    }

    /**
     * Processes only purchases whose first product id equals inAppPurchaseId. A purchased,
     * unacknowledged one is acknowledged, as Play Billing requires, and on OK the success alert is
     * posted through runOnUiThread so the dialog is built on the main thread whichever thread
     * delivers the callback. An already acknowledged one shows the already-owned alert, and
     * pending or unspecified states only toast; each purchase has its own try, so one failure does
     * not stop the rest.
     */
    public void handleSinglePurchasesMagazineDetail(final Activity context, List<Purchase> purchases, final BillingClient billingClient, String inAppPurchaseId, OnAlertClickListener alertClickListener) {
        Log.d("billing", "handleSinglePurchases: Detail ");
        if (purchases != null) {
            Log.d("billing", "handleSinglePurchases: Detail Size:" + purchases);
            Log.d("billing", "handleSinglePurchases: Detail State: " + purchases.get(0).getPurchaseState());
            Log.d("billing", "handleSinglePurchases: Detail State: " + inAppPurchaseId + ":::" + purchases.get(0).getProducts());
            Log.d("billing", "handleSinglePurchases: Detail if1: " + (inAppPurchaseId.equals(purchases.get(0).getProducts().get(0)) && purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED));

        }

        for (Purchase purchase : purchases) {
            try {
                if (inAppPurchaseId.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {     //for non-consumbale product
                    // Grant entitlement to the user.
                    Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                    if (!purchase.isAcknowledged()) {
                        Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");

                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();

                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                                Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    Log.d("billing", "onAcknowledgePurchaseResponse: Item Purchased..");


                                    try {
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMagazineDownloadAlert(context, true);
                                            }
                                        });

                                        Toast.makeText(context, context.getResources().getString(com.example.nmcore.R.string.item_purchased), Toast.LENGTH_SHORT).show();
                                    } catch (Resources.NotFoundException e) {
                                        e.printStackTrace();
                                        Log.d("billing", "onAcknowledgePurchaseResponse: Exc:" + e);
                                    }


                                } else {
                                    Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                                }
                            }
                        });
                    } else {
                        Log.d("billing", "handleSinglePurchases: Already Owned");
                        // show the already-owned alert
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

                    Log.d("billing", "handleSinglePurchases: PENDING ");
                    Toast.makeText(context, context.getResources().getString(com.example.nmcore.R.string.purchase_pending), Toast.LENGTH_SHORT).show();

                } else if (inAppPurchaseId.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    Log.d("billing", "handleSinglePurchases: UNSPECIFIED_STATE ");
                    Toast.makeText(context, context.getResources().getString(com.example.nmcore.R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("billing", "handleSinglePurchasesMagazineDetail: EXC:" + e);
            }

        }


    }

    /**
     * Any click on the purchase alerts, whatever tag or object it carries, hides the overlay and
     * reveals the content.
     */
    @Override
    public void onAlertClicked(String tag, Object object, boolean isRemove) {
        Log.d("mytag", "onAlertClicked: ");
        try {
            ll_ediotion_article_detail_premium.setVisibility(View.GONE);
            iv_article_image.setClickable(true);
            showArticleContent();
        } catch (Exception e) {
            Log.d("mytag", "onAlertClicked: EXC: "+e);
        }

    }

    /**
     * Keeps the host as an Activity for the billing callbacks; the cast assumes the fragment is
     * attached to an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (Activity) context;
        Log.d("billing", "onAttach: EditionArticleDetail:");
    }
}
