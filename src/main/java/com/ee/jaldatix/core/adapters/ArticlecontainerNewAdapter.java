/*
 * Builds the rows of an Android article list: each getView call inflates a fresh row, fills it
 * from one ArticleDTO by walking that article's typed content entries, and wires the row's click
 * to the OnItemClickListener passed to the constructor. Position 0 can use a separate banner
 * layout sized from the screen height, and it holds the one ad slot. A static flag shared by every
 * instance decides whether that ad is requested through AdManager or read back from a stored
 * object. The row's date and category are gathered into instance fields during the walk and handed
 * to ViewHolder.bind at the end, so each getView resets them first.
 */
package com.ee.jaldatix.core.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DateCalculation;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.utility.BaseFileUtility;

/**
 * Adapter class for list articles
 *
 */
public class ArticlecontainerNewAdapter extends BaseAdapter {
    /**
     * Copied from CoreConstant when the adapter is built, so later changes to the constant do not
     * reach an existing adapter. When true, the row text takes typefaces from fontsListCore.
     */
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    /**
     * Asset paths of the fonts. Index 0 is used for bold text and index 1 for regular text.
     */
    private String[] fontsListCore = CoreConstant.FontsListCore;
    private Context mContext;
    private List<ArticleDTO> mArticleList;
    /**
     * These hold the containers of the most recently inflated banner row. They are assigned only
     * when position 0 uses the banner layout, and the asynchronous ad callback writes into
     * whatever ll_ad_container1 holds when the ad arrives.
     */
    LinearLayout ll_ad_container1, ll_ads_container;
    private OnItemClickListener listener;
    private String currentCategoryTitle;
    private String currentSubCategoryTitle;
    private boolean hasSubCategories;
    /**
     * Static, so the value is shared by all adapter instances in the process. Once any instance
     * sets it, later adapters skip the AdManager request and read the stored "Category_ad2" object
     * instead.
     */
    private static boolean isAdLoaded = false;
    /**
     * Per-row scratch values filled while getView walks the content list, then passed to bind.
     * They live on the adapter rather than the row, so they only stay correct because getView
     * resets them at its start.
     */
    private String articleCategory;
    String date = "";
    /**
     * Callback for a row tap. It receives the article plus the date and category strings that
     * getView worked out for that row.
     */
    public interface OnItemClickListener {
        void onItemClick(ArticleDTO feedApiDto, String articleDate, String articleCategory);
    }

    /**
     * Keeps the list reference itself, so items added to or removed from the caller's list show up
     * after notifyDataSetChanged. Both category titles are kept, and hasSubCategories picks which
     * one appears in the title_new label.
     */
    public ArticlecontainerNewAdapter(Context context, List<ArticleDTO> mArticleList, String currentCategoryTitle,
                                      String currentSubCategoryTitle, boolean hasSubCategories, OnItemClickListener listener) {
        this.mContext = context;
        this.mArticleList = mArticleList;
        this.currentCategoryTitle = currentCategoryTitle;
        this.currentSubCategoryTitle = currentSubCategoryTitle;
        this.hasSubCategories = hasSubCategories;
        this.listener = listener;
    }

    /**
     * The row count equals the article count. The ad slot is placed inside row 0 rather than added
     * as an extra row.
     */
    @Override
    public int getCount() {
        return mArticleList.size();
    }

    @Override
    public Object getItem(int i) {
        return mArticleList.get(i);
    }

    /**
     * Uses the position as the id, so ids are not stable when the list is reordered.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Initialize bold text
     *
     * @param textView custom textview
     */
    private void textBold(TextView textView) {
        // Loads the font at fontsListCore[0] from the app assets on every call. Any failure, such
        // as a missing asset or an empty array, is swallowed and leaves the current typeface in
        // place.
        if (textView != null) {
            try {
                Typeface typeFace;
                String FontFamilyName = fontsListCore[0];
                Log.d("mytag", "FontFamilyName: " + FontFamilyName);
                typeFace = Typeface.createFromAsset(mContext.getAssets(), FontFamilyName);
                textView.setTypeface(typeFace);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Initialize regular typeface
     *
     * @param textView fonttype to be changed textview
     */
    private void textRegular(TextView textView) {
        // Same as textBold but uses fontsListCore[1]. With a one-element array the index throws
        // and the exception is swallowed, which is why getView only calls this when at least two
        // fonts are configured.
        if (textView != null) {
            try {
                Typeface typeFace;
                String FontFamilyName = fontsListCore[1];
                Log.d("mytag", "FontFamilyName: " + FontFamilyName);
                typeFace = Typeface.createFromAsset(mContext.getAssets(), FontFamilyName);
                textView.setTypeface(typeFace);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Inflates a new row and a new ViewHolder on every call. The steps run in this order: pick the
     * layout, find the views, style them, handle the ad for row 0, size the banner, walk the
     * content entries, then bind the click. A later step can override what an earlier one set.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        // Resetting here keeps a row that has no category entry or no date entry from inheriting
        // the previous row's values through these shared fields.
        articleCategory = null;
        date = "";
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View itemView;
        Log.d("mytag", "getView: getCount: ArticlecontainerNewAdapter " + getCount());
        Log.d("mytag", "getView:: ArticlecontainerNewAdapter mArticleList " + mArticleList.size());
        // The banner layout is used only for the first row, and only when the banner flag is on.
        // Every other case, including row 0 with the flag off, uses the standard layout.
        if (position == 0 && CoreConstant.BannerLoadArtcileDetailFragment) {
            Log.d("mytag", "ArticleContainerNewAdapter getView: Position 0......");
            itemView = inflater.inflate(R.layout.article_container_new0, parent, false);
            ll_ads_container = itemView.findViewById(R.id.ll_ad_container);
            ll_ad_container1 = itemView.findViewById(R.id.ll_ad_container1);
            viewHolder.imageArticle = itemView.findViewById(R.id.article_iv_new);
            viewHolder.article_tv_desc = itemView.findViewById(R.id.article_tv_desc);
            viewHolder.article_tv_date = itemView.findViewById(R.id.article_tv_date);
            // The date is always hidden in the banner row. In the standard row it is shown only
            // for one app flag.
            viewHolder.article_tv_date.setVisibility(View.GONE);
            if (CoreConstant.isTransPortAndLogisticApp) {
                Log.d("mytag", "ArticlecontainerNewAdapter appName:: " + R.string.app_name);
                viewHolder.article_tv_title_new = itemView.findViewById(R.id.article_tv_title_new);
                viewHolder.article_tv_desc.setVisibility(View.VISIBLE);
                viewHolder.article_tv_title_new.setVisibility(View.VISIBLE);
            }

        } else {
            Log.d("mytag", "ArticlecontainerNewAdapter appName:: " + R.string.app_name);
            itemView = inflater.inflate(R.layout.article_container_new1, parent, false);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.article_text_fade_in);
            viewHolder.article_tv_title = itemView.findViewById(R.id.article_tv_title);
            viewHolder.article_tv_desc = itemView.findViewById(R.id.article_tv_desc);
            viewHolder.article_tv_title_new = itemView.findViewById(R.id.article_tv_title_new);
            viewHolder.article_tv_date = itemView.findViewById(R.id.article_tv_date);
            viewHolder.article_tv_title.startAnimation(animation);
            if (CoreConstant.isScheepvaartkrantApp) {
                viewHolder.article_tv_date.setVisibility(View.VISIBLE);
            } else {
                viewHolder.article_tv_date.setVisibility(View.GONE);
            }
            viewHolder.article_tv_desc.setVisibility(View.GONE);
            viewHolder.article_tv_title_new.setVisibility(View.GONE);
        }
        // These lookups run for both layouts, so both must provide these ids. Otherwise calls such
        // as startAnimation on article_tv_title would throw on a null view.
        viewHolder.imageArticle = itemView.findViewById(R.id.article_iv_new);
        viewHolder.articleText = itemView.findViewById(R.id.article_tv_new);
        viewHolder.imagePremium = itemView.findViewById(R.id.premium);
        viewHolder.tv_article_detail_premium = itemView.findViewById(R.id.tv_article_detail_premium);
        viewHolder.tv_article_detail_sponsor = itemView.findViewById(R.id.tv_article_detail_sponsor);
        viewHolder.tv_article_extra_category_label = itemView.findViewById(R.id.tv_article_container_category_label);
        viewHolder.tv_article_container_video_label = itemView.findViewById(R.id.tv_article_container_video_label);
        viewHolder.article_tv_title = itemView.findViewById(R.id.article_tv_title);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.article_text_fade_in);
        viewHolder.article_tv_title.startAnimation(animation);
        viewHolder.viewShadow = itemView.findViewById(R.id.view);
        // The KoBr branch is reached only when the transport flag is true and the PGIE flag is
        // false. Only that branch restyles articleText.
        if (CoreConstant.isTransPortAndLogisticApp || CoreConstant.isPGIEPlusApp) {
            if (CoreConstant.isPGIEPlusApp) {
                viewHolder.article_tv_title.setTextAppearance(mContext, R.style.articleSubTitleTextStyle_new_big);
            } else if (CoreConstant.isKoBrApp) {
                viewHolder.article_tv_title.setTextAppearance(mContext, R.style.articleSubTitleTextStyle_new_big);
                viewHolder.articleText.setTextAppearance(mContext, R.style.articleSubTitleTextStyle_new_big_bold);
            } else {
                viewHolder.article_tv_title.setTextAppearance(mContext, R.style.articleSubTitleTextStyle_new_big);
                viewHolder.article_tv_title_new.setTextAppearance(mContext, R.style.articleSubTitleTextStyle_new_big);
            }
        }
        // One configured font is applied through textBold (index 0) and several take the bold path.
        // An empty list leaves the typefaces unchanged.
        if (fontChangeCore) {
            // With exactly one font, both the title and the date get fontsListCore[0]. With two or
            // more, the date gets fontsListCore[1] through textRegular.
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    textBold(viewHolder.articleText);
                    textBold(viewHolder.article_tv_date);
                } else {
                    textBold(viewHolder.articleText);
                    textRegular(viewHolder.article_tv_date);
                }
            }
        }
        viewHolder.articleText.setText(mArticleList.get(position).articleTitle);
        // For the transport app the secondary label shows the subcategory title when the list has
        // subcategories, and the category title otherwise.
        if (CoreConstant.isTransPortAndLogisticApp) {
            if (hasSubCategories) {
                viewHolder.article_tv_title_new.setText(currentSubCategoryTitle);
            } else if (!hasSubCategories) {
                viewHolder.article_tv_title_new.setText(currentCategoryTitle);
            }
        }
        List<ArticleContentDTO> contentList = mArticleList.get(position).contentList;
        viewHolder.main_ll = itemView.findViewById(R.id.main_ll);
        // Starts from the default image, so a row whose content has no type-3 entry keeps the
        // placeholder.
        viewHolder.imageArticle.setImageResource(R.drawable.no_image_default);

        // Category list ad: load once, afterwards show the stored ad
        Log.d("mytag", "onAdLoaded:ArticleContainerNewAdapter1 " + isAdLoaded);
        // The ad is requested only for row 0 and only while the shared flag is false. Until a load
        // succeeds, every rebuild of row 0 sends a new request.
        if (!isAdLoaded) {
            if (position == 0) {
                if (CoreConstant.categoryListAdv) {
                    try {
                        AdManager.loadAdsLateExtended("&categorytype=2&screen",
                                "12",
                                new AdManager.OnAdLoadedListener() {

                                    @Override
                                    public void onAdLoaded(List<AdDTO> nmInnerAds) {
                                        if (nmInnerAds != null && nmInnerAds.size() >= 1) {
                                            Log.d("mytag", "onAdLoaded:ArticleContainerNewAdapter2 " + isAdLoaded);
                                            Log.d("mytag", "onAdLoaded: Ad available..");

                                            if (ll_ad_container1 != null) {
                                                ll_ad_container1.removeAllViews();
                                                ll_ad_container1.setVisibility(View.VISIBLE);
                                                // The cast requires the adapter's Context to be an
                                                // Activity. The flag is set only when a container
                                                // existed, so a result that arrives with no banner
                                                // row leaves the next row-0 call requesting again.
                                                ll_ad_container1.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), ll_ad_container1, nmInnerAds.get(0), (Activity) mContext, true, false));
                                                isAdLoaded = true;
                                            }

                                        } else {
                                            if (ll_ad_container1 != null) {
                                                ll_ad_container1.setVisibility(View.GONE);
                                                Log.d("mytag", "onAdLoaded: Ad not available..");
                                            }
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (ll_ad_container1 != null) {
                            ll_ad_container1.setVisibility(View.GONE);
                        }
                        Log.d("mytag", "getView: EXC: loadAdsLateExtended: categorytype2 EXC:" + e);
                    }
                }
            } else {
                Log.d("mytag", "Position not 0.");
            }

        } else {
            Log.d("mytag", "onAdLoaded: Ad already Loaded..:ArticleContainerNewAdapter3" + isAdLoaded);
            if (position == 0) {
                try {
                    // Reads the object stored under the "Category_ad2" key. If nothing is stored,
                    // the slot is hidden. A cast or read failure is logged and leaves the
                    // container as it was.
                    AdDTO adDTO = (AdDTO) BaseFileUtility.readObject(mContext, "Category_ad2");
                    if (adDTO != null) {
                        if (ll_ad_container1 != null) {
                            ll_ad_container1.removeAllViews();
                            Log.d("mytag", "ArticlecontainerNewAdapter getView: isAdLoaded TRUE::getChildCount: " + ll_ad_container1.getChildCount());
                            if (ll_ad_container1.getChildCount() == 0) {
                                ll_ad_container1.setVisibility(View.VISIBLE);
                                ll_ad_container1.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), ll_ad_container1, adDTO, (Activity) mContext, true, false));
                                Log.d("mytag", "ArticlecontainerNewAdapter getView: Ad2 loaded");
                                isAdLoaded = true;
                            }
                        }
                    } else {
                        if (ll_ad_container1 != null) {
                            ll_ad_container1.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "ArticlecontainerNewAdapter getView: adUrl2: EXC:" + e);
                }
            }
        }

        // Get Screen's Height
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // Banner image and shadow heights are fractions of the screen height. For example, at 1800
        // px a tablet gets 1800/3 = 600 px and a phone gets 1800/4 = 450 px.
        int height = displayMetrics.heightPixels;
        // This repeats the layout choice made at the top of getView, so the banner sizing applies
        // only to rows built from the banner layout.
        if (position == 0 && CoreConstant.BannerLoadArtcileDetailFragment) {
            viewHolder.imageArticle.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.viewShadow.setVisibility(View.VISIBLE);
            if (CommonUtility.isTablet(mContext)) {
                // The single-argument setTextSize uses sp units, so 27 here means 27 sp.
                viewHolder.articleText.setTextSize(27);
                if (viewHolder.article_tv_title_new != null) {
                    viewHolder.article_tv_title_new.setTextSize(20);
                }
                viewHolder.imageArticle.getLayoutParams().height = (height / 3);
                viewHolder.viewShadow.getLayoutParams().height = (height / 3);
            } else {
                if (CoreConstant.isTransPortAndLogisticApp) {
                    viewHolder.articleText.setTextSize(17);
                    if (viewHolder.article_tv_title_new != null) {
                        viewHolder.article_tv_title_new.setTextSize(15);
                    }
                } else if (CoreConstant.isKoBrApp) {
                    viewHolder.articleText.setTextSize(22);
                } else if (CoreConstant.isScheepvaartkrantApp) {
                    viewHolder.articleText.setTextSize(21);
                } else {
                    viewHolder.articleText.setTextSize(25);
                }
                viewHolder.imageArticle.getLayoutParams().height = (height / 4);
                viewHolder.viewShadow.getLayoutParams().height = (height / 4);
            }
        } else {
            viewHolder.imageArticle.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // getDimension returns pixels, so the unit is given as PX. Without it the pixel value
            // would be read as sp and scaled a second time.
            viewHolder.articleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimension(R.dimen.article_detail_normal_text));
            viewHolder.article_tv_title_new.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimension(R.dimen.article_detail_normal_text_new_small));
        }
        // Each entry is tested against every type, so one entry can change several views. Only the
        // first type-8 entry is used, guarded by isFirst.
        boolean isFirst = true;
        for (int j = 0; j < contentList.size(); j++) {
            int isType = contentList.get(j).isType;
            Log.d("mytag", "getView:ArticlecontainerNewAdapter:: isType::::::" + isType);
            String content = contentList.get(j).content;
            // The premium marker shows either the text label or the icon, depending on a
            // CoreConstant flag. It appears only when the entry's content is exactly "1".
            if (isType == 33 && content.equals("1")) {
                if (CoreConstant.showPremiumArticleTextLabel) {
                    viewHolder.tv_article_detail_premium.setVisibility(View.VISIBLE);
                    viewHolder.imagePremium.setVisibility(View.GONE);
                } else {
                    viewHolder.tv_article_detail_premium.setVisibility(View.GONE);
                    viewHolder.imagePremium.setVisibility(View.VISIBLE);
                }
            }
            Log.e("isFirst", "== " + isFirst);
            if (isType == 8 && isFirst) {
                try {
                    // The first type-8 content becomes the category passed to bind and the text of
                    // article_tv_title.
                    articleCategory = contentList.get(j).content;
                    int fieldDetails = contentList.get(j).isType;
                    Log.d("mytag", "ArticlecontainerNewAdapter getView: field 8 content::" + articleCategory);
                    Log.d("mytag", "ArticlecontainerNewAdapter getView: type Details::" + fieldDetails);
                    Log.d("mytag", "ArticlecontainerNewAdapter getView: articleCategory::" + articleCategory);
                    viewHolder.article_tv_title = itemView.findViewById(R.id.article_tv_title);
                    try {
                        if (viewHolder.article_tv_title != null) {
                            // Html.fromHtml parses the markup, and String.valueOf turns the result
                            // into plain text, dropping styling spans.
                            viewHolder.article_tv_title.setText(String.valueOf(Html.fromHtml(content)));
                            if (CoreConstant.isTransPortAndLogisticApp && !content.isEmpty()) {
                                if (hasSubCategories) {
                                    // The description is taken from the entry at index 4, whatever
                                    // its type. A list with fewer than five entries throws here,
                                    // and the inner catch logs it, so the title set above is kept.
                                    showDescription(isType, contentList.get(4).content, viewHolder, fieldDetails);
                                } else {
                                    showDescription(isType, contentList.get(4).content, viewHolder, fieldDetails);
                                }
                            }
                        } else {
                            Log.d("mytag", "ArticlecontainerNewAdapter getView:holder.article_tv_title : null");
                            Log.d("mytag", "ArticlecontainerNewAdapter fieldDetails:" + isType);
                            viewHolder.article_tv_title = itemView.findViewById(R.id.article_tv_title);
                            if (viewHolder.article_tv_title != null) {
                                viewHolder.article_tv_title.setText(content);
                            }
                        }
                    } catch (Exception e) {
                        Log.d("mytag", "ArticlecontainerNewAdapter getView: article_tv_title Exc:: " + e);
                    }
                    // Both branches apply fontsListCore[0] to the category title.
                    if (fontChangeCore) {
                        if (fontsListCore.length > 0) {
                            if (fontsListCore.length == 1) {
                                textBold(viewHolder.article_tv_title);
                            } else {
                                textBold(viewHolder.article_tv_title);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "ArticlecontainerNewAdapter getView: isType 8 exc: " + e);
                }
                isFirst = false;
            }
            if (isType == 3) {
                // Builds the thumbnail address by appending a suffix, for example ".../pic"
                // becomes ".../pic_thumb.jpg". The view's tag always holds the thumbnail address,
                // even when the full address is loaded.
                String imgUrl = contentList.get(j).content + "_thumb.jpg";
                String url = contentList.get(j).content;
                viewHolder.imageArticle.setTag(imgUrl);
                Log.d("mytag", "ArticlecontainerNewAdapter imgUrl field==3 : " + (viewHolder.imageArticle.getVisibility() == View.VISIBLE));
                Log.d("mytag", "ArticlecontainerNewAdapter imgUrl field==3 : " + imgUrl);
                Log.d("mytag", "ArticlecontainerNewAdapter getView: articleCategory::" + articleCategory);
                try {
                    // The CoreConstant flag selects the unmodified address instead of the
                    // thumbnail. NO_CACHE makes Picasso skip the memory cache both for lookup and
                    // for storing, and the placeholder shows until the image arrives.
                    if(CoreConstant.ArticleContainerImageUrlSettings){
                        Picasso.get()
                                .load(url)
                                .placeholder(R.drawable.no_image_default)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(viewHolder.imageArticle);

                    } else {
                        Picasso.get()
                                .load(imgUrl)
                                .placeholder(R.drawable.no_image_default)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(viewHolder.imageArticle);
                    }

                    Log.d("mytag", "ArticlecontainerNewAdapter imgUrl field==3 Image loaded................ : " + imgUrl);
                } catch (Exception e) {
                    Log.d("mytag", "ArticlecontainerNewAdapter imgUrl field==3 load Exc:: " + e);
                }

            }
            if (isType == 4) {
                try {
                    String article_date = contentList.get(j).content;
                    // An empty date leaves the date text unchanged and date stays "". A failure in
                    // either conversion is ignored, so date may hold the first conversion's result
                    // even when the text was not set.
                    if (!article_date.isEmpty()) {
                        date = dateCalculator(article_date);
                        Log.i("mytag", "ArticlecontainerNewAdapter :: Article Date:: " + date);
                        String outputDate = CoreConstant.convertToDutchDateFormat(date);
                        Log.i("mytag", "ArticlecontainerNewAdapter :: Formated Article Date:: " + outputDate);
                        // The formatted date is prefixed with " - " so it reads as a suffix after
                        // the preceding text in the row.
                        viewHolder.article_tv_date.setText(" - "+outputDate);
                    }
                } catch (Exception ignored) {
                }
                Log.d("mytag", "ArticleContainerNewAdapter getView date:  " + date);
            }
            if (isType == 58) {
                if (!content.isEmpty()) {
                    // The extra category label is shown only for non-empty content. A later
                    // type-60 entry with content "1" hides it again.
                    viewHolder.tv_article_extra_category_label.setVisibility(View.VISIBLE);
                    viewHolder.tv_article_extra_category_label.setText(content);
                }
            }
            if (isType == 34 && content.equals("1")) {
                // Order of entries matters here: a type-34 entry hides the premium text label, but
                // a type-33 entry that comes after it shows the label again.
                viewHolder.tv_article_detail_sponsor.setVisibility(View.VISIBLE);
                viewHolder.tv_article_detail_premium.setVisibility(View.GONE);
            }
            if (isType == 60 && content.equals("1")) {
                // The video label replaces the extra category label. A type-58 entry after this
                // one shows the category label again, so both can end up visible.
                viewHolder.tv_article_container_video_label.setVisibility(View.VISIBLE);
                viewHolder.tv_article_extra_category_label.setVisibility(View.GONE);
            }

        }
        Log.d("mytag", "ArticleContainerNewAdapter getView: bind articleCategory........::" + articleCategory);
        Log.d("mytag", "ArticleContainerNewAdapter getView: bind date........::" + date);
        // Passes the values collected during the walk, so the click reports what this row
        // displayed. The date is the first conversion's output, not the Dutch-formatted text.
        viewHolder.bind(mArticleList.get(position), listener, date, articleCategory);
        if (itemView == null) {
            Log.d("mytag", "ArticleContainerNewAdapter getView: convertView NULLL......");
        } else {
            Log.d("mytag", "ArticleContainerNewAdapter getView: convertView Not NULLL......");
        }
        return itemView;
    }

    /**
     * Multiplies by the screen density and rounds. For example, 16 dp at density 2.625 gives 42
     * px.
     */
    public int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * Shows the article description when both types are the category field
     */
    private void showDescription(int isType, String content, ViewHolder viewHolder, int fieldDetails) {
        // The description is set only when both type arguments are 8. getView always passes 8 for
        // both, so in practice only a null content skips it.
        if (isType == 8 && fieldDetails == 8) {
            if (content != null) {
                String myHtmlContent = String.valueOf(Html.fromHtml(content));
                Log.e("mytag", "Article Content Description Inside ArticlecontainerNewAdapter::" + myHtmlContent);
                viewHolder.article_tv_desc.setText(myHtmlContent);
            } else {
                Log.d("mytag", "Article Content Description Inside Else......");
            }
        }
    }

    /**
     * Formats the given article date
     *
     * @param date date value
     * @return the calculated date in string format
     */
    private String dateCalculator(String date) {
        // A new DateCalculation is created for every call and does all of the conversion.
        Log.e("Adapter dateCalculator", "inside" + date);
        return new DateCalculation(mContext).dateCalculator(date);
    }

    /**
     * Holds the views looked up for a single row. It is never attached to the row as a tag, so
     * each getView call fills a new holder.
     */
    static class ViewHolder {
        RelativeLayout rl_article_row;
        CustomFontTextView articleText;
        CustomFontTextView article_tv_desc;
        CustomFontTextView article_tv_date;
        CustomFontTextView article_tv_title_new, article_tv_title;
        CustomFontTextView tv_article_extra_category_label;
        CustomFontTextView tv_article_detail_premium, tv_article_detail_sponsor;
        CustomFontTextView tv_article_container_video_label;
        LinearLayout main_ll;
        ImageView imageArticle;
        ImageView imagePremium;
        View viewShadow;

        /**
         * Binding to the on item click listener
         *
         * @param feedApiDto            articleDto that has the all the attributes of an article
         * @param listener              view implementaion
         * @param arcticleDate          article date
         * @param articleCategoryString article category String
         */
        void bind(final ArticleDTO feedApiDto, final OnItemClickListener listener, final String arcticleDate, final String articleCategoryString) {
            // The click handler is placed on main_ll, so both row layouts must contain that id or
            // this call throws. The values are captured when the row is built, not read when it is
            // tapped.
            main_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("mytag", "Article Container new Adapter click:: ");
                    Log.e("mytag", "Article Container new Adapter click:: articleCategory:: " + articleCategoryString);
                    listener.onItemClick(feedApiDto, arcticleDate, articleCategoryString);
                }
            });
        }
    }
}
