/*
 * Shows one article from a list and lets the user page through it, read it aloud, share it, search
 * it, mark it as a favorite and resize its text. onCreateView restores the list and position from
 * the arguments, picks the article, adds an optional bottom ad, binds the views with initView and
 * attaches this fragment as the click handler. onResume creates a TextToSpeech engine and calls
 * setDetails, which walks the article's typed content items to fill the text views, the image
 * pager and an HTML page loaded into the WebView. Previous and next clicks move selectedPos and
 * start a slide animation with this fragment as its listener: onAnimationStart clears the views
 * and onAnimationEnd loads the new article. onPause stops and shuts down the engine, so each
 * resume builds a new one.
 */
package com.ee.jaldatix.core.fragments;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.adapters.ArticleImageAdapter;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.BetterPopupWindow;
import com.example.nmcore.R;
import com.google.common.base.Splitter;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * One onClick serves every view registered in setListeners. The AnimationListener callbacks
 * receive the slide started by the previous and next buttons.
 */
public class ArticleDetailFragment extends Fragment implements View.OnClickListener, Animation.AnimationListener {
	/**
	 * This is an index into articleList. The previous and next handlers move it, and
	 * onAnimationEnd copies it back into the arguments.
	 */
	protected int selectedPos;
	protected List<ArticleDTO> articleList;
	protected ArticleDTO articleObj;
	/**
	 * subTitle, description, title and intro are written by setDetails from content items. They
	 * keep their value until a later item of the matching type overwrites it, and
	 * ComputeSpeechTextAsynchTask reads title, subTitle and description.
	 */
	protected String subTitle = "";
	protected String description = "";
	protected String title = "";
	protected String intro = "";
	private String countPosition ;
	protected View detailView, purchaseLayout, contentLayout, nextPreviousView;
	protected TextToSpeech textToSpeech;
	protected TextView titleTv, dateTv, authorTv,   buyBtn, subscribeBtn;
	protected TextView categoryTv, picCount, specialMagTv;
	protected TextView remainingTimeValuesTv,latestMagTv;
	protected ScrollView theScrollView;
	protected WebView detailWv;
	protected ViewPager articleVp;
	protected ImageView shareBtn, resizeBtn, searchBtn, soundBtn, previewIv,camView;
	protected ImageView  favoriteBtn, closeIv;
	protected View previousBtn, nextBtn, detailLayout, articleDetailLl ;
	private DotsIndicator mIndicator;
	protected View remainingLL;
	protected boolean isFavorite;
	protected ArticleImageAdapter imageAdapter;
	protected Dialog myLoader;
	protected LinearLayout magazineContentLl;
	private String ContentRelatedID="", contentName="", shareURL="", date;
	protected boolean isSizeChanged = false;
	/**
	 * The same list instance is handed to ArticleImageAdapter, so clearing or adding here and then
	 * calling notifyDataSetChanged changes the pager's pages. After setDetails it always holds at
	 * least one entry, which is the "no_image" placeholder when the article has no pictures.
	 */
	protected ArrayList<String> imgUrlList = new ArrayList<String>();
	protected List<String> ttsList = new ArrayList<String>();
	protected String categoryTitle = "", ttsContent;
	/**
	 * These are copied from CoreConstant when the fragment is built. Entry 0 of fontsListCore is
	 * used as the regular font and entry 1 as the bold font.
	 */
	private boolean  fontChangeCore = CoreConstant.FontChangeCore ;
	boolean articleDetailFontChange = CoreConstant.ArticleDetailFontChange;
	private String[] fontsListCore = CoreConstant.FontsListCore;
	/**
	 * This becomes true only in the success branch of the engine's onInit. The sound, share and
	 * previous handlers check it before touching the engine.
	 */
	private boolean ttsWorks = false;
	/**
	 * Only the argument constructor fills this list. onCreateView asks AdManager whether it holds
	 * an ad for position -1.
	 */
	private List<AdDTO> _ads = new ArrayList<AdDTO>();

	/**
	 * articleList.get(selectedPos) throws if the position is outside the list, so callers must
	 * pass a valid index.
	 */
	public ArticleDetailFragment(List<ArticleDTO> articleList, int selectedPos, String headerTitle, boolean isFavorite) {
		this.selectedPos = selectedPos;
		this.articleList = articleList;
		this.articleObj = articleList.get(selectedPos);
		this.categoryTitle = headerTitle;
		this.isFavorite = isFavorite;

		_ads = AdManager.getAdsForScreen(AdDTO.AdScreen.ArticleMessage);
		// Also kept in the arguments, from which a fragment that the framework re-creates (after a
		// rotation, for example) takes them.
		Bundle arguments = new Bundle();
		// The list is copied into an ArrayList because putSerializable needs a Serializable value
		// and the List interface is not one. This also means ArticleDTO must be Serializable.
		arguments.putSerializable("articleList", new ArrayList<ArticleDTO>(articleList));
		arguments.putInt("selectedPos", selectedPos);
		arguments.putString("headerTitle", headerTitle);
		arguments.putBoolean("isFavorite", isFavorite);
		setArguments(arguments);
	}

	/**
	 * With this constructor articleList stays unset until onCreateView takes it from the arguments
	 * that the other constructor keeps; otherwise the "article" argument must supply the article
	 * before onCreateView runs.
	 */
	public ArticleDetailFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		detailView = inflater.inflate(R.layout.article_detail_core, container,
				false);

		Bundle bundle = getArguments();
		// Values are restored from the arguments only when articleList is still unset, which
		// happens after the no-argument constructor. A fragment built with the list keeps its own
		// fields.
		if (articleList == null && bundle != null && bundle.containsKey("articleList")) {
			articleList = (List<ArticleDTO>) bundle.getSerializable("articleList");
			selectedPos = bundle.getInt("selectedPos");
			categoryTitle = bundle.getString("headerTitle");
			isFavorite = bundle.getBoolean("isFavorite");
		}
		if (bundle != null) {
			// When the "article" key is absent this stores null and drops the article the
			// constructor picked. The step below then picks it again from the list.
			articleObj = (ArticleDTO) bundle.getSerializable("article");
			Log.w("articleObj", ""+(articleObj != null ? articleObj.articleTitle : null));

		}
		// articleList is read only when no article was supplied. An empty list leaves articleObj
		// null, so either the list must be non-empty or the "article" argument must be present.
		if(articleObj == null && articleList.size() > 0){
			articleObj = articleList.get(selectedPos);
			Log.w("articlePosition", ""+ articleList.get(selectedPos));
		}

		LinearLayout articledetail_ad_bottom = (LinearLayout)detailView.findViewById(R.id.articledetail_ad_bottom);
		AdPosition ap = AdManager.isAdOnPosition(this._ads, -1);
		// A view built from the matched ad is added to the bottom container, which becomes visible
		// only in this case. The inflater comes from the application context.
		if (ap.hasAd) {
			Context context = Core.getInstance().getCoreSetup().getAppContext();
			LayoutInflater inflaterAd = LayoutInflater.from(context);
			View view = AdManager.createNewView(inflaterAd, null, ap.ad, getActivity(), true, true);

			articledetail_ad_bottom.addView(view);
			articledetail_ad_bottom.setVisibility(View.VISIBLE);
		}

		// initView must run first, because setListeners attaches to the fields it fills.
		initView(detailView);
		setListeners();
		// This reports the screen with the article title, so articleObj must be non-null here.
		TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "articleDetailScreen", articleObj.articleTitle);
		return detailView;
	}

	@Override
	public void onResume() {
		Log.d("mytag", "onResume: ArticleDetail");

		// A fresh engine is created on every resume because onPause shuts the previous one down.
		// Setup happens asynchronously in onInit, with the engine package named as the last
		// constructor argument.
		this.textToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {

				if (status != TextToSpeech.ERROR) {
					textToSpeech.setLanguage(new Locale(CoreConstant.ttlLocaleString));
					// A rate and pitch of 0.8 are slower and lower than the engine's normal value
					// of 1.0.
					textToSpeech.setSpeechRate(0.8f);
					textToSpeech.setPitch(0.8f);
					ttsWorks = true;
				} else {
					showNoTTS();
				}
			}

		}
		, "com.google.android.tts");

		// The article is rebuilt and the WebView reloaded on every resume, not only on first
		// display.
		setDetails(articleObj);
		// This runs after setDetails, so for reader articles it overrides whatever show or hide
		// choice a type 23 item made there.
		if (articleObj.isFromReader) {
			showArticleContent();

			hideContentForReader();
		}
		super.onResume();
	}

	private void showNoTTS() {
		CommonUtility.showToast(Core.getInstance().getCoreSetup().getAppContext(), getResources().getString(R.string.tts_not_available));
	}

	@Override
	public void onPause() {
		// stop ends the current utterance, and shutdown releases the engine.
		if (this.textToSpeech != null) {
			this.textToSpeech.stop();
			this.textToSpeech.shutdown();
		}
		super.onPause();
	}

	private void initView(View detailView) {
		detailLayout = detailView.findViewById(R.id.detail_ll);
		articleDetailLl = detailView.findViewById(R.id.article_detail_ll);
		remainingLL = detailView.findViewById(R.id.remainingarticles_ll);
		theScrollView = (ScrollView) detailView.findViewById(R.id.theScrollView);
		purchaseLayout = detailView.findViewById(R.id.article_detail_purchase_ll);
		purchaseLayout.setVisibility(View.GONE);
		contentLayout = detailView.findViewById(R.id.article_detail_content_ll);
		nextPreviousView = detailView.findViewById(R.id.nextprevious_rl);
		// Both calls move the scroll position back to the top for the freshly inflated layout.
		theScrollView.fullScroll(ScrollView.FOCUS_UP);
		theScrollView.smoothScrollTo(0, 0);
		latestMagTv = (TextView) detailView.findViewById(R.id.latest_tv);
		specialMagTv = (TextView) detailView.findViewById(R.id.special_tv);
		// An empty store name hides the matching latest or special edition link.
		if(CoreConstant.lastEditionStoreName.isEmpty()){
			latestMagTv.setVisibility(View.GONE);
		}
		if(CoreConstant.lastEditionStoreName2.isEmpty()){
			specialMagTv.setVisibility(View.GONE);
		}
		titleTv = (TextView) detailView.findViewById(R.id.title_tv);
		authorTv = (TextView) detailView.findViewById(R.id.person_tv);
		dateTv = (TextView) detailView.findViewById(R.id.date_tv);
		picCount = (TextView) detailView.findViewById(R.id.pic_count);
		camView = (ImageView) detailView.findViewById(R.id.cam_view);
		categoryTv = (TextView) detailView.findViewById(R.id.category_tv);
		articleVp = (ViewPager) detailView.findViewById(R.id.article_vp);
		previewIv = (ImageView) detailView.findViewById(R.id.preview_iv);
		shareBtn = (ImageView) detailView.findViewById(R.id.share_btn);
		resizeBtn = (ImageView) detailView.findViewById(R.id.resize_btn);
		searchBtn = (ImageView) detailView.findViewById(R.id.search_btn);
		favoriteBtn = (ImageView) detailView.findViewById(R.id.favourite_btn);
		soundBtn = (ImageView) detailView.findViewById(R.id.sound_btn);
		soundBtn.setImageResource(R.drawable.ic_speak_off);
		previousBtn = detailView.findViewById(R.id.previous_btn);
		nextBtn = detailView.findViewById(R.id.next_btn);
		buyBtn = (TextView) detailView.findViewById(R.id.buy_btn);
		subscribeBtn = (TextView) detailView.findViewById(R.id.subscribe_btn);
		detailWv = (WebView) detailView.findViewById(R.id.detail_wv);
		detailWv.getSettings().setDefaultTextEncodingName("utf-8");
		detailWv.setFocusable(false);
		closeIv = (ImageView) detailView.findViewById(R.id.article_detail_close_iv);
		mIndicator = (DotsIndicator)detailView.findViewById(R.id.indicator);
		remainingTimeValuesTv = (TextView) detailView.findViewById(R.id.remainingTimeValues_tv);
		magazineContentLl = (LinearLayout) detailView.findViewById(R.id.magazine_content_ll);

		if(CoreConstant.article_detail_hide_buy_button){
			buyBtn.setVisibility(View.GONE);
		}

		if(CoreConstant.article_detail_hide_login_button){
			subscribeBtn.setVisibility(View.GONE);
		}else{
			subscribeBtn.setVisibility(View.VISIBLE);
		}

		// When opened from favorites, the previous and next navigation is hidden entirely.
		if (isFavorite) {
			nextPreviousView.setVisibility(View.GONE);
			previousBtn.setVisibility(View.GONE);
			nextBtn.setVisibility(View.GONE);
			magazineContentLl.setVisibility(View.INVISIBLE);
		}

		// Because this is an else-if, a one-item list at position 0 hides only the previous
		// button. Tapping next then hits the check in onClick (0 == size - 1), which hides next as
		// well.
		if (selectedPos == 0) {
			previousBtn.setEnabled(false);
			previousBtn.setVisibility(View.INVISIBLE);
		} else if (selectedPos == articleList.size() - 1) {
			nextBtn.setEnabled(false);
			nextBtn.setVisibility(View.INVISIBLE);
		}

		// With one font entry every field uses entry 0. With two or more, the title uses the bold
		// entry 1. The per-field overrides below are applied afterwards, so a non-empty name from
		// ReaderConstants wins.
		if(fontChangeCore) {
			if (fontsListCore.length > 0) {
				if (fontsListCore.length == 1) {
					textRegular(titleTv);
					textRegular(dateTv);
					textRegular(categoryTv);
					textRegular(picCount);
					textRegular(authorTv);
				}else{
					textBold(titleTv);
					textRegular(dateTv);
					textRegular(categoryTv);
					textRegular(picCount);
					textRegular(authorTv);
				}
			}

			if(articleDetailFontChange) {
				if (!ReaderConstants.ArticleDetailTitleFont.equals("")) {
					setFont(titleTv, ReaderConstants.ArticleDetailTitleFont);
				}

				if (!ReaderConstants.ArticleDetailDateFont.equals("")) {
					setFont(dateTv, ReaderConstants.ArticleDetailDateFont);
				}
			}
		}

		if(!ReaderConstants.showTextToSpeechButtonArticles){
			soundBtn.setVisibility(View.GONE);
		}else{
			soundBtn.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * This reads entry 1, so fontsListCore needs at least two entries. It is called only from the
	 * branch where the length is above one.
	 */
	private void textBold(TextView tv){
		Typeface font = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]);
		tv.setTypeface(font);
	}
	private void textRegular(TextView tv){
		Typeface font = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]);
		tv.setTypeface(font);
	}

	/**
	 * fontName is a path inside the app's assets.
	 */
	private void setFont(TextView tv, String fontName) {
		Typeface font = Typeface.createFromAsset(getContext().getAssets(), fontName);
		tv.setTypeface(font);
	}


	private void setListeners() {
		previewIv.setOnClickListener(this);
		buyBtn.setOnClickListener(this);
		previousBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		resizeBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		latestMagTv.setOnClickListener(this);
		specialMagTv.setOnClickListener(this);
		soundBtn.setOnClickListener(this);
		favoriteBtn.setOnClickListener(this);
		subscribeBtn.setOnClickListener(this);
		closeIv.setOnClickListener(this);
	}

	/**
	 * The task builds the text to speak off the main thread, and onPostExecute queues it on the
	 * engine. It writes the shared fields ttsContent and ttsList from the background thread.
	 */
	protected class ComputeSpeechTextAsynchTask extends
	AsyncTask<Void, Void, List<String>> {

		@Override
		protected List<String> doInBackground(Void... params) {

			// Html.fromHtml turns the concatenated HTML of title, subtitle and body into plain
			// text before it is measured and spoken.
			ttsContent = Html.fromHtml(title + subTitle + description)
					.toString().trim();

			ttsList.clear();

			// the speech engine accepts at most 3999 characters per utterance
			if (ttsContent.length() > 3999) {
				// The text is cut into pieces of exactly 3999 characters, with the remainder last,
				// without regard to word boundaries. For example, 9000 characters become 3999,
				// 3999 and 1002.
				ttsList.addAll(Splitter.fixedLength(3999).splitToList(ttsContent));
			} else {
				ttsList.add(ttsContent);
			}

			return ttsList;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			if(ttsWorks){
				if (textToSpeech != null) {
					if (result != null) {
						int size = result.size();
						if (size > 0) {
							for (int i = 0; i < result.size(); i++) {
								// QUEUE_FLUSH on the first piece drops anything still playing.
								// QUEUE_ADD then appends the remaining pieces in order.
								if (i == 0) {
									textToSpeech
											.speak(result.get(i), TextToSpeech.QUEUE_FLUSH, null, null);
								} else {
									textToSpeech
											.speak(result.get(i), TextToSpeech.QUEUE_ADD, null, null);
								}
							}
						} else {
							soundBtn.setImageResource(R.drawable.ic_speak_on);
							textToSpeech.stop();
						}
					}
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * The content type codes are read as follows: 1 is the title, 2 the body, 3 an image URL, 4 a
	 * date, 5 and 12 the subtitle, 6 the intro, 7 the author, 8 the category, 23 the access flag
	 * and 47 the share URL. Other codes are ignored.
	 */
	protected void setDetails(ArticleDTO articleObj) {

		this.articleObj = articleObj;
		// The favorite icon reflects whether FileUtility finds a stored favorite with this
		// articleId.
		if (this.favoriteBtn != null) {
			ArticleDTO favArticleObj = FileUtility.getFavArticle(
					Core.getInstance().getCoreSetup().getAppContext(), this.articleObj.articleId);
			if (favArticleObj == null) {
				favoriteBtn.setImageResource(R.drawable.ic_fav_no);
			} else {
				favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
			}
		}

		if (detailWv != null) {
			detailWv.invalidate();
			detailWv.setWebChromeClient(new WebChromeClient());
			detailWv.setWebViewClient(new WebViewClient());
		}

		// The shared image list is emptied before being refilled from this article's items.
		imgUrlList.clear();

		boolean showCover = CoreConstant.Article_ShowCover;

		if (imageAdapter != null) {
			imageAdapter.notifyDataSetChanged();
		}

		// contentList must be non-null. Items are applied in list order, so a later title or body
		// replaces an earlier one, while images accumulate.
		List<ArticleContentDTO> contentList = articleObj.contentList;

		for (int i = 0; i < contentList.size(); i++) {
			int type = contentList.get(i).isType;
			String content = contentList.get(i).content;

			switch (type) {
			case 1:
				title = content;

				if (content != null) {
					titleTv.setText(content.toUpperCase());
				}

				break;
			case 3:
				// content.equals and content.isEmpty throw on null, so items of types 3, 4, 5, 12
				// and 23 need non-null content.
				if (!content.equals("")) {
					imgUrlList.add(content);
					if (imageAdapter != null) {
						imageAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 47:
				shareURL = content;
				break;
			case 6:
				intro = content;
				break;
			case 2:
				description = content;
				break;
			case 7:
				if (content != null && authorTv != null) {
					authorTv.setText(content);
				}
				break;
			case 4:
				// Patterns are tried in order with the English locale, and the first one that
				// parses is shown as "dd MMMM yyyy" in the device locale. SimpleDateFormat.parse
				// accepts a matching prefix and ignores trailing text, so a string with a zone
				// suffix is taken by the first pattern. If no pattern parses, dateTv keeps its
				// previous text.
				if (!content.equals("")) {
					List<String> COMPATIBLE_PATTERNS = new ArrayList<String>();
					COMPATIBLE_PATTERNS.add("yyyy-M-dd'T'HH:mm:ss");
					COMPATIBLE_PATTERNS.add("yyyy-M-dd'T'HH:mm:ssZ");
					COMPATIBLE_PATTERNS
							.add("EEE, dd MMM yyyy HH:mm:ss Z");
					COMPATIBLE_PATTERNS.add("yyyy-M-dd'T'HH:mm:ss");
					COMPATIBLE_PATTERNS.add("d-M-yyyy");
					COMPATIBLE_PATTERNS.add("d/M/yyyy");

					SimpleDateFormat successFormatter = new SimpleDateFormat(
							"dd MMMM yyyy", Locale.getDefault());

					for (String pattern : COMPATIBLE_PATTERNS) {
						SimpleDateFormat dateFormatter = new SimpleDateFormat(
								pattern, Locale.ENGLISH);
						try {

							Date date = dateFormatter.parse(content);
							dateTv.setText(successFormatter.format(date));
							// This break leaves only the pattern loop, not the switch.
							break;
						} catch (ParseException e) {
							Log.e("EELCO_date", "pattern error: " + pattern);
						}
					}
				}
				break;
			case 8:
				categoryTv.setText(content);
				break;
			case 12:
				if (!content.isEmpty()) {
					subTitle = content;
				}
				break;
			case 5:
				if (!content.isEmpty()) {
					subTitle = content;
				}
				break;
			case 23:
				// "1" always shows the content. "0" shows it only to a logged-in user and
				// otherwise shows the purchase layout. Any other value leaves the layout
				// unchanged.
				if (content.equals("1")) {
					showArticleContent();
				} else if (content.equals("0")) {
					if(SharedPreferenceManager.loggedIn(getActivity())){
						showArticleContent();
					}else{
						hideArticleContent();
					}
				}
				break;
			default:
				break;
			}
		}

		// The zoom choice is stored in isSizeChanged, so a resize made with the button carries
		// over to the next article.
		detailWv.getSettings().setDefaultFontSize((int) Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(isSizeChanged ? R.dimen.article_web_zoom : R.dimen.article_web_normal));

		if (intro != null && !intro.isEmpty()) {

		}
		if (subTitle != null && !subTitle.isEmpty()) {

		}
		// The color resource is read as a string. A nine-character "#AARRGGBB" value loses its two
		// alpha digits: "#FF112233" becomes "112233", then "#112233". Seven-character values pass
		// through unchanged.
		String hexColor = Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.color.magazine_title_text);
		// drop the alpha part of a #AARRGGBB color
		if (hexColor.length() == 9) {
			hexColor = hexColor.substring(3);
			hexColor = "#" + hexColor;
		}
		String sub="";
		// The intro and subtitle are placed before the body as bold divs in that color, with the
		// subtitle second.
		if(intro != null && !intro.isEmpty()){
			sub = "<div style=\"color:" + hexColor +";font-weight:bold;\">"+intro+"</div>";
		}
		if(subTitle != null && !subTitle.isEmpty()){
			sub = sub + "<div style=\"color:" + hexColor +";font-weight:bold; padding-bottom:10px\">"+subTitle+"</div>";
		}

		detailWv.getSettings().setJavaScriptEnabled(true);
		detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		detailWv.getSettings().setLoadWithOverviewMode(true);
		detailWv.setWebChromeClient(new WebChromeClient());
		// NewsWebViewClient replaces the plain client set at the top of this method, so link taps
		// go to WebActivity.
		detailWv.setWebViewClient(new NewsWebViewClient());
		detailWv.getSettings().setJavaScriptEnabled(true);
		detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		detailWv.getSettings().setLoadWithOverviewMode(true);
		detailWv.setWebChromeClient(new WebChromeClient());
		detailWv.setWebViewClient(new NewsWebViewClient());
		// The head sets the viewport and default font, and forces every image to the full page
		// width.
		String html = "<head><meta name='viewport' content='target-densitydpi=medium-dpi', width='device-width'/><style type=\"text/css\"> body,html{font-family:" + CoreConstant.DefaultArticleFont + ";}" + "img{width:100%!important;height:auto!important;}"
				+ "</style></head>";

		sub =   html + "<div style='line-height: 2em'>"+ sub + description.trim().toString() +"</div>";
		// With a null base URL, the page is loaded from the built string rather than fetched.
		detailWv.loadDataWithBaseURL(null, sub, "text/html", "UTF-8", null);

		// With no images, the "no_image" placeholder gives the adapter one page and gives the
		// share handler an entry at the current item, while the preview, count and camera icon are
		// hidden.
		if (imgUrlList.size() == 0) {
			previewIv.setVisibility(View.GONE);
			imgUrlList.add("no_image");
			if (imageAdapter != null) {
				imageAdapter.notifyDataSetChanged();
			}
			picCount.setText("0");
			picCount.setVisibility(View.GONE);
			camView.setVisibility(View.GONE);
		} else {
			picCount.setText("" + imgUrlList.size());
			previewIv.setVisibility(View.VISIBLE);
		}

		// The adapter is created once and reused. Detaching it and setting it again makes the
		// pager rebuild its pages for the new list contents.
		if (imageAdapter == null) {
			imageAdapter = new ArticleImageAdapter(getActivity(), getChildFragmentManager(), imgUrlList, false);
		}
		imageAdapter.notifyDataSetChanged();
		articleVp.setAdapter(null);
		articleVp.setAdapter(imageAdapter);


		// The dots indicator is shown only when there is more than one image.
		if (imgUrlList.size() > 1) {
			articleVp.setOffscreenPageLimit(1);
			mIndicator.setVisibility(View.VISIBLE);
		} else {
			mIndicator.setVisibility(View.GONE);
		}

		if (myLoader != null) {
			myLoader.dismiss();
		}

	}


	/**
	 * This runs when a slide starts, so the old article's text and images disappear before
	 * onAnimationEnd loads the next one. It needs imageAdapter, which exists after the first
	 * setDetails.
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

			// After setDetails the list is never empty, but with only the placeholder the preview
			// button is hidden.
			if (imgUrlList != null && imgUrlList.size() > 0) {
				TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleimageButton", title);
				startActivity(new Intent(getActivity(), PreviewActivity.class).putStringArrayListExtra("image_url_list", imgUrlList));
			}
		} else if (id == R.id.share_btn) {
			if(ttsWorks) {
				if (textToSpeech.isSpeaking()) {
					soundBtn.setImageResource(R.drawable.ic_speak_off);
					textToSpeech.stop();
				}
			}
			TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleshareButton", title);
			// The shared image is the one on the pager's current page.
			InternetUtility.share(getActivity(), title, Html.fromHtml(description).toString(), imgUrlList.get(articleVp.getCurrentItem()), articleObj.articleTitle,true,shareURL);

		} else if (id == R.id.sound_btn) {

			TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlespeakButton", title);
			// The button toggles: when nothing is being spoken it builds and speaks the text, and
			// otherwise it stops the speech.
			if(ttsWorks) {
				if (!textToSpeech.isSpeaking()) {
					soundBtn.setImageResource(R.drawable.ic_speak_on);

					new ComputeSpeechTextAsynchTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
				}else{
					soundBtn.setImageResource(R.drawable.ic_speak_off);
					textToSpeech.stop();
				}
			}else{
				showNoTTS();
			}
		} else if (id == R.id.search_btn) {
			DemoPopupWindow pw = new DemoPopupWindow(v);

			TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlesearchButton", title);
			int off = -60;
			pw.showLikePopDownMenu(off, 0);

		} else if (id == R.id.previous_btn) {
			if (selectedPos == 0) {
				previousBtn.setEnabled(false);
				previousBtn.setVisibility(View.INVISIBLE);
				return;
			}
			if(ttsWorks) {
				if (textToSpeech.isSpeaking()) {
					soundBtn.setImageResource(R.drawable.ic_speak_off);
					textToSpeech.stop();
				}
			}
			if (!nextBtn.isEnabled()) {
				nextBtn.setEnabled(true);
				nextBtn.setVisibility(View.VISIBLE);
			}
            // The position moves down by one, and then up to three indices, stopping at 0, are
            // checked for a non-null article. For example, from 5 it moves to 4, and if entry 4 is
            // null and entry 3 is not, it settles on 3. If all three are null, pos ends on the
            // last index checked.
            selectedPos--;

            // allow for skip nulls
            int pos = selectedPos;
            for(int i=0;i<3 && selectedPos-i>=0;i++)
            {
                pos = selectedPos-i;
                if(pos < articleList.size() && null != articleList.get(pos)) {
                    break;
                }
            }
            selectedPos = pos;

			if (selectedPos == 0) {
				previousBtn.setEnabled(false);
				previousBtn.setVisibility(View.INVISIBLE);
			}

			TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "previousarticleButton", "Previous article");

			// The new article is loaded in onAnimationEnd, not here.
			CommonUtility.slideToRight(articleDetailLl, this);
		} else if (id == R.id.next_btn) {
			if (selectedPos == articleList.size() - 1) {
				nextBtn.setEnabled(false);
				nextBtn.setVisibility(View.INVISIBLE);
				return;
			}
			if (textToSpeech.isSpeaking()) {
				soundBtn.setImageResource(R.drawable.ic_speak_off);
				textToSpeech.stop();
			}
			if (!previousBtn.isEnabled()) {
				previousBtn.setEnabled(true);
				previousBtn.setVisibility(View.VISIBLE);
			}
            // This mirrors the previous case upward: up to three indices are checked, stopping
            // before the end of the list.
            selectedPos++;

            // allow for skip nulls
            int pos = selectedPos;
            for(int i=0;i<3 && selectedPos+i<articleList.size();i++)
            {
                pos = selectedPos+i;
                if(pos < articleList.size() && null != articleList.get(pos)) {
                    break;
                }
            }
            selectedPos = pos;


			if (selectedPos == articleList.size() - 1) {
				nextBtn.setEnabled(false);
				nextBtn.setVisibility(View.INVISIBLE);
			}

			TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "nextarticleButton", "Next article");
			CommonUtility.slideToLeft(articleDetailLl, this);

		} else if (id == R.id.favourite_btn) {
			// Whether the article is already a favorite is decided by the stored copy found by
			// articleId, not by the isFavorite field.
			ArticleDTO favArticle = FileUtility.getFavArticle(
					Core.getInstance().getCoreSetup().getAppContext(), this.articleObj.articleId);
			if (favArticle == null) {
				TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "addfavouritearticleButton", title);
				favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
				FileUtility.addArticleToFav(Core.getInstance().getCoreSetup().getAppContext(),
						articleObj);
			} else {
				TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "removefavouritearticleButton", title);
				favoriteBtn.setImageResource(R.drawable.ic_fav_no);
				
				FileUtility.removeFavArticles(Core.getInstance().getCoreSetup().getAppContext(),
						articleObj);
			}
		} else if (id == R.id.resize_btn) {
			// The flag flips each time, switching between the zoom and normal dimension sizes.
			isSizeChanged = !isSizeChanged;
			if (isSizeChanged) {
				TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleresizeButton", title);
				detailWv.getSettings().setDefaultFontSize((int) getResources().getDimension(R.dimen.article_web_zoom));
			} else {
				detailWv.getSettings().setDefaultFontSize((int) getResources().getDimension(R.dimen.article_web_normal));
			}
		} else if (id == R.id.article_detail_close_iv) {
			// The close button asks the nav controller to show the search view and then finishes
			// the hosting activity.
			Core.getInstance().getNavController().ShowSearchView();
			getActivity().finish();
		}
	}

	/**
	 * Every link navigation inside the article page opens in WebActivity in "news" mode. Returning
	 * true stops the WebView from loading the link itself.
	 */
	private class NewsWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("article", "URL Navigation: " + url);

			Intent intent = new Intent(getActivity(), WebActivity.class);
			intent.putExtra("loadWebUrl", "news");
			intent.putExtra("newsUrl", url);
			startActivity(intent);
			return true;
		}
	}


	/**
	 * This is the popup for the search button. Pressing search or next on the keyboard hides the
	 * keyboard, stops any speech and highlights all matches in the article's WebView with
	 * findAllAsync.
	 */
	protected class DemoPopupWindow extends BetterPopupWindow implements
			View.OnClickListener {
		public DemoPopupWindow(View anchor) {
			super(anchor);
		}

		@Override
		protected void onCreate() {
			LayoutInflater inflater = (LayoutInflater) anchor.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup root = (ViewGroup) inflater.inflate(
					R.layout.article_search_popup, null);

			final EditText input = (EditText) root.findViewById(R.id.popup_et);

			input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH
							|| actionId == EditorInfo.IME_ACTION_NEXT) {
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
						if (textToSpeech.isSpeaking()) {
							soundBtn.setImageResource(R.drawable.ic_speak_off);
							textToSpeech.stop();
						}

						String query = v.getEditableText().toString();
						detailWv.findAllAsync(query);

						// show the find dialog state on older WebView versions
						try {
							// The method is looked up by reflection, and any failure is only
							// printed, so searching still works where the method is missing.
							WebView.class.getMethod("setFindIsUp", Boolean.TYPE)
									.invoke(detailWv, true);
						} catch (Exception ignored) {
							ignored.printStackTrace();
						}

						return true;
					}
					return false;
				}
			});

			setContentView(root);
		}

		@Override
		public void onClick(View v) {
			Button b = (Button) v;
			Toast.makeText(anchor.getContext(), b.getText(),
					Toast.LENGTH_SHORT).show();
			dismiss();
		}
	}

	/**
	 * showArticleContent and hideArticleContent switch between the article content and the
	 * purchase layout. Both leave the image pager visible.
	 */
	protected void showArticleContent() {
		if (nextPreviousView != null) {
			nextPreviousView.setVisibility(View.VISIBLE);
		}
		articleVp.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.VISIBLE);
		purchaseLayout.setVisibility(View.GONE);
	}
	/**
	 * Unlike showArticleContent, this has no null checks, so initView must have run.
	 */
	protected void hideContentForReader() {
		remainingLL.setVisibility(View.GONE);
		magazineContentLl.setVisibility(View.INVISIBLE);
		nextPreviousView.setVisibility(View.GONE);
	}

	protected void hideArticleContent() {
		nextPreviousView.setVisibility(View.GONE);
		articleVp.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		purchaseLayout.setVisibility(View.VISIBLE);
	}


	/**
	 * Every view is null-checked, so this can run before initView.
	 */
	protected void hideAll() {
		if (nextPreviousView != null) {
			nextPreviousView.setVisibility(View.GONE);
		}
		if (articleVp != null) {
			articleVp.setVisibility(View.GONE);
		}
		if (contentLayout != null) {
			contentLayout.setVisibility(View.GONE);
		}
		if (purchaseLayout != null) {
			purchaseLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		clearDetails();
	}

	/**
	 * Shows the article at selectedPos once the slide has finished. The app subclasses do this
	 * (with their history and access steps) in their onActivityCreated; this class has none.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// A re-created fragment opens on the article shown last.
		getArguments().putInt("selectedPos", selectedPos);
		// The exact class comparison, rather than instanceof, sends every subclass down the
		// onActivityCreated branch.
		if (getClass() == ArticleDetailFragment.class) {
			setDetails(articleList.get(selectedPos));
		} else {
			onActivityCreated(getArguments());
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
