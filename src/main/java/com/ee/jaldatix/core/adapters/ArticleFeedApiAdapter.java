/*
 * Binds a RecyclerView in one of two modes, chosen by the adapter-wide viewType. In mode 3 it
 * lists bundle names and adds one final row with a wrapping cloud of category tags. In every other
 * mode it shows article rows, filled by walking each article's content entries, each keyed by an
 * integer isType. The same viewType picks the inflated layout in onCreateViewHolder, the views
 * looked up in the ViewHolder constructor and the branch taken in onBindViewHolder, so it has to
 * stay fixed for the adapter's life. Row taps go to OnItemClickListener; category tags open a
 * detail fragment instead.
 */
package com.ee.jaldatix.core.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.os.ConfigurationCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.fragments.ArticleContainerDetailFragment;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DateCalculation;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class ArticleFeedApiAdapter extends RecyclerView.Adapter<ArticleFeedApiAdapter.ViewHolder> {
    /**
     * Article rows for every mode except 3; getItemCount reports its size in those modes.
     */
    private List<ArticleDTO> feedList;
    /**
     * Only the second constructor sets this, so mode 3 needs that constructor: getItemCount and
     * onBindViewHolder read it without a null check.
     */
    private List<String> bundles;
    /**
     * Cast to Activity when laying out tags and in the tablet branch, and to FragmentActivity when
     * a tag is tapped, so it must be an activity context.
     */
    private Context mContext;
    /**
     * Adapter-wide mode. 0, 2 and 3 have their own layouts; any other value, 1 and 8 included,
     * gets the default layout. The onCreateViewHolder parameter of the same name hides this field
     * there.
     */
    private int viewType;
    /**
     * Used only to paint the list background when the dark default layout is inflated.
     */
    private RecyclerView recyclerView;
    private boolean showDark;
    private final OnItemClickListener listener;

    /**
     * Copied from CoreConstant once per adapter. fontsListCore[0] is the asset path the bold
     * helper loads and fontsListCore[1] is the one the regular helper loads.
     */
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;
    boolean ArticleFeedApi =CoreConstant.ArticleFeedApiAdapterFontChange;

    private int countPosition;
    /**
     * -1 means unset. The first constructor sets it from its type argument. The second leaves it
     * at -1, and onCreateViewHolder then swaps in CoreConstant.UseArticleType. It is compared with
     * the PODCAST and VIDEO article types at the end of each article bind.
     */
    int feedType = -1;
    private String categoryName;
    /**
     * Scratch value shared between the content loop and bind(). It is reset to "" on each article
     * bind and is filled only by the relative-date path of modes 0 and 2, so in other modes the
     * listener gets "".
     */
    String date = "";
    /**
     * Read by adapter position, not by content index, so it has to line up with feedList.
     */
    private List<String> durationList;

    /**
     * When true, a title entry is parsed as HTML and flattened to plain text before display.
     */
    boolean ArticleFeedApiTitle =CoreConstant.ArticleFeedApiAdapterTitleChange;

    public List<String> getDurationList() {
        return durationList;
    }

    /**
     * Nothing is refreshed here; only rows bound after this call see the new list.
     */
    public void setDurationList(List<String> durationList) {
        this.durationList = durationList;
    }

    /**
     * Constructor for the article modes: it takes feedType from type and leaves bundles null.
     */
    public ArticleFeedApiAdapter(Context mContext, List<ArticleDTO> feedList, int viewType, String categoryName, boolean isDark, int type, RecyclerView recyclerView, int countPosition, OnItemClickListener listener) {
        this.mContext = mContext;
        this.feedList = feedList;
        this.viewType = viewType;
        this.categoryName = categoryName;
        showDark = isDark;
        this.countPosition = countPosition;
        this.recyclerView = recyclerView;
        this.listener = listener;
        feedType = type;
        Log.d("mytag", "ArticleFeedApiAdapter: viewType: "+viewType);
        Log.d("mytag", "ArticleFeedApiAdapter: feedType: "+feedType);
    }

    /**
     * Constructor that also takes the bundle names that mode 3 needs. It leaves feedType at -1 so
     * it is resolved when the first holder is created.
     */
    public ArticleFeedApiAdapter(Context mContext, List<ArticleDTO> feedList, int viewType, String categoryName, boolean isDark, RecyclerView recyclerView, int countPosition,List<String> allBundles, OnItemClickListener listener ) {
        this.mContext = mContext;
        this.feedList = feedList;
        this.viewType = viewType;
        this.categoryName = categoryName;
        showDark = isDark;
        this.countPosition = countPosition;
        this.recyclerView = recyclerView;
        this.listener = listener;
        bundles = allBundles;
    }

    /**
     * The layout comes from this.viewType and ignores the item view type passed in. With the
     * default getItemViewType every row uses one layout, so the adapter has a single holder shape.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // The layout depends on the adapter's own view type, not on the item view type
        Log.d("mytag", "ArticleFeedAPIAdapter onCreateViewHolder:viewType: "+this.viewType);
        if (this.viewType == 3) {
            view = inflater.inflate(R.layout.article_bundle_data, parent, false);
        } else {
            // 0 and 2 have their own layouts. Every other value falls through to the default
            // layout, which has a separate dark version.
            switch (this.viewType) {
                case 0:
                    Log.d("mytag", "onCreateViewHolder ViewType 0:........................... ");
                    view = inflater.inflate(R.layout.article_feed_data_viewtype0, parent, false);
                    break;
                case 2:
                    view = inflater.inflate(R.layout.article_feed_data, parent, false);
                    break;
                default:
                    Log.d("mytag", "ViewType else: "+this.viewType);
                    if (showDark) {
                        view = inflater.inflate(R.layout.article_feed_data_viewtype2_darkmode, parent, false);
                        // Runs on every holder created in dark mode; repeating it just sets the
                        // same colour again.
                        recyclerView.setBackgroundColor(mContext.getResources().getColor(R.color.article_dark_mode_color));
                    } else {
                        view = inflater.inflate(R.layout.article_feed_data_viewtype2, parent, false);
                    }
            }
        }

        // RecyclerView creates a holder before it binds one, so feedType is resolved here before
        // onBindViewHolder compares it with PODCAST and VIDEO.
        if (feedType == -1){
            feedType = CoreConstant.UseArticleType.getValue();
            Log.d("mytag", "onCreateViewHolder: feedType: "+feedType);
        }
        return new ViewHolder(view);
    }

    /**
     * A simple flow layout. It clears tagContainer, because holders are reused, then puts the tag
     * views into horizontal rows, adding up their measured widths and starting a new row once the
     * total reaches maxWidth. The last row is added after the loop, so at least one row is always
     * added, even for an empty list. fixedView is not read.
     */
    private void populateViews(LinearLayout tagContainer, View[] buttonList, Context mContext, View fixedView) {
        // Get the width of the screen
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();

        // Get the dimensions to work with
        tagContainer.removeAllViews();
        // Display width in pixels; 20 px is taken off for the row's left margin.
        int widthScreen = display.getWidth();
        int addButtonsWidth = 0;
        int maxWidth = widthScreen - 20; // leave a margin of 20

        // On tablets the row limit is a fixed 800 px whatever the display width.
        if (CommonUtility.isTablet(mContext)) {
            maxWidth = 800; // fixed row width on tablets
        }

        // Create wrapper layouts
        LinearLayout wrapperLL = new LinearLayout(mContext);
        LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        wrapperParams.setMargins(20, 0, 0, 0);
        wrapperLL.setLayoutParams(wrapperParams);
        wrapperLL.setGravity(Gravity.LEFT);
        wrapperLL.setOrientation(LinearLayout.HORIZONTAL);

        // Loop through each button and place them in rows
        for (int topButtonIndex = 0; topButtonIndex < buttonList.length; topButtonIndex++) {
            LinearLayout buttonLL = new LinearLayout(mContext);
            buttonLL.setOrientation(LinearLayout.HORIZONTAL);
            buttonLL.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            buttonLL.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            // measure(0, 0) passes UNSPECIFIED specs, so the tag reports its natural width with no
            // parent constraint.
            buttonList[topButtonIndex].measure(0, 0);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonList[topButtonIndex].getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonLL.addView(buttonList[topButtonIndex], buttonParams);
            // Measure the button wrapper, because its size is needed when a new row is started
            buttonLL.measure(0, 0);

            // Running width of the current row, including the tag just measured.
            addButtonsWidth += buttonList[topButtonIndex].getMeasuredWidth();

            // The tag that crosses the limit opens the next row instead of closing the current
            // one. With a 1080 px display (limit 1060) and tags of 400, 400 and 300 px, the total
            // reaches 1100 at the third tag: the first row keeps two tags and the third starts row
            // two with a total of 300.
            if (addButtonsWidth >= maxWidth) {
                // Add to the main view
                tagContainer.addView(wrapperLL);

                // It's time for a new row
                wrapperLL = new LinearLayout(mContext);
                wrapperParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                wrapperParams.setMargins(20, 0, 0, 0);
                wrapperLL.setLayoutParams(wrapperParams);
                wrapperLL.setOrientation(LinearLayout.HORIZONTAL);
                wrapperLL.setGravity(Gravity.LEFT);

                // Add the current buttons to the row
                wrapperLL.addView(buttonLL, new LinearLayout.LayoutParams(buttonLL.getMeasuredWidth(), buttonLL.getMeasuredHeight()));
                // The new row's total restarts from this tag's wrapper width, so later tags are
                // measured against it.
                addButtonsWidth = buttonLL.getMeasuredWidth();
            } else {
                // Add the current buttons to the row
                wrapperLL.addView(buttonLL);
            }
        }
        // Add the row to the view
        tagContainer.addView(wrapperLL);
    }

    /**
     * Loads fontsListCore[0] from assets on every call. Any failure, such as a missing asset, is
     * logged and the TextView keeps its current typeface. Callers first check that the array is
     * not empty.
     */
    private void textBold(TextView tv) {
        try {
            String FontFamilyName = fontsListCore[0];
            Log.d("mytag", "FontFamilyName: "+FontFamilyName);
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), FontFamilyName);
            tv.setTypeface(typeface);
        } catch (Exception e) {
            Log.d("mytag", "textBold: EXC: "+e);
        }
    }
    /**
     * Loads fontsListCore[1]. Callers reach it only when the array holds more than one entry, so
     * the index exists.
     */
    private void textRegular(TextView tv) {

        try {
            String FontFamilyName = fontsListCore[1];
            Log.d("mytag", "FontFamilyName: "+FontFamilyName);
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), FontFamilyName);
            tv.setTypeface(typeface);
        } catch (Exception e) {
            Log.d("mytag", "textRegular: EXC: "+e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Mode 3 renders bundle rows plus the tag row; every other mode renders an article.
        if (viewType == 3) {
            // getItemCount adds one row past the bundles, and that last position holds the
            // category tags. With 3 bundles, positions 0 to 2 show names and position 3 shows
            // tags.
            if (position == bundles.size()) {
                // One tag per CoreConstant.categories entry, stored at the same index, so the tag
                // order follows the array.
                View[] buttonList = new View[CoreConstant.categories.length];
                for (int i = 0; i < CoreConstant.categories.length; i++) {
                    TextView textView = new TextView(mContext);
                    final int finalI = i;
                    // With exactly one font configured the tag gets it; with two or more it gets
                    // the second entry.
                    if( fontChangeCore) {
                        if (fontsListCore.length > 0) {
                            if (fontsListCore.length == 1) {
                                textBold(textView);
                            } else {
                                textRegular(textView);
                            }
                        }
                    }
                    textView.setBackgroundColor(mContext.getResources().getColor(R.color.bundle_tag_color));
                    textView.setText(CoreConstant.categories[finalI]);
                    textView.setTextSize(14);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The fragment receives the category index as a string; tapping
                                // the third tag passes "2". It is added over
                                // CoreConstant.containerId and put on the back stack so Back
                                // returns to this list. Any exception, for example a
                                // non-FragmentActivity context, is printed and the tap does
                                // nothing.
                                ArticleContainerDetailFragment fragment = new ArticleContainerDetailFragment(""+finalI);
                                fragment.isKiwi = true;
                                FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.add(CoreConstant.containerId, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    });
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 20, 15);
                    textView.setPadding(5, 5, 10, 5);
                    textView.setLayoutParams(layoutParams);
                    textView.setTextColor(Color.WHITE);
                    LinearLayout linearLayout = new LinearLayout(mContext);
                    linearLayout.addView(textView);
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    // Each tag is wrapped in its own LinearLayout, which populateViews measures
                    // and places as one unit.
                    buttonList[finalI] = linearLayout;
                }
                // A reused holder may have shown a bundle name before, so both areas are toggled
                // explicitly.
                holder.constraintLayout.setVisibility(View.GONE);
                holder.tagView.setVisibility(View.VISIBLE);
                populateViews(holder.linearTag, buttonList, mContext, null);
            } else {

                holder.constraintLayout.setVisibility(View.VISIBLE);
                if( fontChangeCore) {
                    if (fontsListCore.length > 0) {
                        if (fontsListCore.length == 1) {
                            textBold(holder.textView);
                        } else {
                            textRegular(holder.textView);
                        }
                    }
                }
                // Holds the name at this position; the tag row above is the only position past the
                // end of bundles.
                holder.textView.setText(bundles.get(position));
                holder.tagView.setVisibility(View.GONE);
                holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Bundle rows report no article, the row position as a string in the title
                        // slot, and a null date.
                        listener.onItemClick(null, position+"",null);
                    }
                });
            }
        }  else {
            // In both branches the category label and the headline get the font at index 0.
            if( fontChangeCore){
                if (fontsListCore.length>0) {

                    if (fontsListCore.length == 1) {
                        textBold(holder.article_tv_title);
                        textBold(holder.articleText);
                    }
                    else {
                        textBold(holder.article_tv_title);
                        textBold(holder.articleText);
                    }
                }
            }

            // The headline view shows the article's articleTitle; the separate category label is
            // filled from a content entry later.
            holder.articleText.setText(feedList.get(position).articleTitle);
            Log.d("mytag", "onBindViewHolder: articleText:: "+feedList.get(position).articleTitle);
            List<ArticleContentDTO> tempArticleContentDTOList = feedList.get(position).contentList;
            // Resets the placeholder so a reused holder does not show the previous article's image
            // while Picasso loads the new one.
            holder.articleImage.setImageResource(R.drawable.no_image_default);
            holder.articleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            DisplayMetrics displaymetrics = mContext.getResources().getDisplayMetrics();

            int screenHeight;
            // Uses heightPixels in portrait and widthPixels in landscape. On a 1080×2340 portrait
            // display screenHeight is 2340, which the row heights below are derived from.
            if (mContext.getResources().getConfiguration().orientation == mContext.getResources().getConfiguration().ORIENTATION_PORTRAIT) {
                screenHeight = displaymetrics.heightPixels;
            } else {
                screenHeight = displaymetrics.widthPixels;
            }
            Log.e("AFA", "screenHeight:==> " + screenHeight);
            switch (viewType) {
                case 0:

                    try {
                        Log.e("AFA", "viewType 0:::" + tempArticleContentDTOList.size());
                        Log.e("mytag", "ArticleFeedAPIAdapter onBindViewHolder: viewType=0  Start..."+tempArticleContentDTOList.size());
                    }
                    catch (Exception exc) {
                        Log.e("mytag", "ArticleFeedAPIAdapter viewType 0 EXC:::"+exc);
                    }
                    // Mode 0 shows a shadow overlay sized to match the image, with the headline
                    // drawn over it in white.
                    holder.viewShadow.setVisibility(View.VISIBLE);
                    // The first row is a large lead item; the others are short strips.
                    if (position == 0) {

                        if (CommonUtility.isTablet(mContext)){
                            Log.d("mytag", "ArticleFeedAPIAdapter onBindViewHolder: viewType=0 Pos=0 Tablet:"+feedList.size());
                            // Tablet lead height depends on the list size: with one article it is
                            // half the base, and with more it is the base / 3.5, e.g. 2340 / 3.5 =
                            // 668 px.
                            if(feedList.size() == 1){
                                holder.articleImage.getLayoutParams().height = screenHeight / 2;
                                holder.viewShadow.getLayoutParams().height = holder.articleImage.getLayoutParams().height ;
                            }
                            if(feedList.size() > 1) {
                                holder.articleImage.getLayoutParams().height = (int)(screenHeight / 3.5);
                                holder.viewShadow.getLayoutParams().height = holder.articleImage.getLayoutParams().height  ;
                            }
                        }
                        else {
                            Log.e("mytag", "ArticleFeedAPIAdapter position zero mobile view::");

                                // On phones a CoreConstant flag picks base / 2.5 (936 px for 2340)
                                // instead of base / 2 (1170 px).
                                if (CoreConstant.isAVSApps){
                                    holder.articleImage.getLayoutParams().height = (int)(screenHeight / 2.5);
                                    holder.viewShadow.getLayoutParams().height = holder.articleImage.getLayoutParams().height;
                                }else {
                                    holder.articleImage.getLayoutParams().height = screenHeight / 2;
                                    holder.viewShadow.getLayoutParams().height = holder.articleImage.getLayoutParams().height;
                                }

                        }

                        // The lead headline is bold, white and uses the larger white-text
                        // dimension.
                        holder.articleText.setTypeface(holder.articleText.getTypeface(), Typeface.BOLD);
                        holder.articleText.setTextColor(mContext.getResources().getColor(R.color.white));
                        holder.articleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.article_detail_normal_text_new_white));
                        holder.articleText.setPadding(35, 10, 10, 10);
                    } else {
                        // Other rows use base / 7.7, e.g. 2340 / 7.7 = 303 px after the int cast.
                        holder.articleImage.getLayoutParams().height = (int)(screenHeight / 7.7);
                        holder.viewShadow.getLayoutParams().height = holder.articleImage.getLayoutParams().height;

                        holder.articleText.setTextColor(mContext.getResources().getColor(R.color.white));
                        holder.articleText.setTypeface(holder.articleText.getTypeface(), Typeface.BOLD);
                        holder.articleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.article_detail_normal_text_new));
                        holder.articleText.setPadding(35, 0, 10, 25);

                    }
                    break;
                case 2:

                    // Mode 2 keeps its layout's image size and only sets the text size, the
                    // divider and the tablet padding.
                    holder.articleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.article_detail_normal_text));

                    Log.e("AFA", "viewType 2");
                    holder.viewDivider.setVisibility(View.VISIBLE);
                    if (CommonUtility.isTablet(mContext)) {
                        holder.articleImage.setPadding(10, 0, 0, 0);
                        // On tablets the icon is moved 10 px right and, through the negative top
                        // padding, 10 px up.
                        holder.iv_premium.setPadding(10, -10, 0, 0);
                        holder.prem_cat_fl.setPadding(10, 0, 0, 0);
                    }
                    break;
                default:
                    // Default layout: dark mode uses the normal text size and a non-bold style.
                    if (showDark) {
                        holder.articleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.normal_text));
                        holder.articleText.setTypeface(holder.articleText.getTypeface(), Typeface.NORMAL);
                    }
                    // Tablets get a 14 sp headline and 10 px margins around main_ll. Phones set
                    // the image height to base / 4.5, e.g. 2340 / 4.5 = 520 px.
                    if (CommonUtility.isTablet(mContext)) {
                        holder.articleText.setTextSize(14);
                        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        linearLayoutParams.setMargins(10,10,10,10);
                        holder.main_ll.setLayoutParams(linearLayoutParams);
                        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                        Log.e("TAG", "articleImage widht: " + holder.articleImage.getMaxHeight());
                    }
                 else {
                        holder.articleImage.getLayoutParams().height = (int)(screenHeight / 4.5);

                    }
                break;
            }

            // Per-row state is cleared because holders are reused. The tag is set to "" so bind()
            // always gets a non-null title, even if no title entry sets it. hideLabel skips views
            // that a layout does not define.
            holder.article_tv_title.setTag("");
            holder.article_tv_title.setText("");
            if (holder.article_tv_date != null) {
                holder.article_tv_date.setText("");
            }
            date = "";
            hideLabel(holder.tv_article_sponsor);
            hideLabel(holder.tv_article_video_label);
            hideLabel(holder.tv_article_extra_category_label);
            hideLabel(holder.article_titleticker);
            hideLabel(holder.article_titleticker_alt);
            hideLabel(holder.tv_duration_article);
            // idPremium drives the final premium label state, premiumIconVisible keeps the icon shown while scanning
            boolean img = true,idPremium = false,premiumIconVisible = false;
            // img and titleOflist let only the first image entry and the first title entry take
            // effect.
            boolean titleOflist = true;
            // Entries are handled in list order, and later entries can undo visibility set by
            // earlier ones, so the order of contentList affects the result.
            for (int counter = 0; counter < tempArticleContentDTOList.size(); counter++) {
                int field = tempArticleContentDTOList.get(counter).isType;
                String content = tempArticleContentDTOList.get(counter).content;
                Log.d("mytag", "ArticleFeedApiAdapter onBindViewHolder viewType::............................ "+viewType);
                Log.d("mytag", "ArticleFeedApiAdapter onBindViewHolder isType:: "+tempArticleContentDTOList.get(counter).isType);
                Log.d("mytag", "ArticleFeedApiAdapter onBindViewHolder :content Full Description:: "+tempArticleContentDTOList.get(counter).content);
                Log.d("mytag", "ArticleFeedApiAdapter onBindViewHolder :Field Details:: "+field);

                // An isType 33 entry with content "1" shows the premium text label or the icon,
                // depending on the flag, and pins the icon to the top of its parent. It sets
                // idPremium, which the block after the loop acts on.
                if (field == 33 && content.equals("1")) {
                    Log.d("mytag", "ArticleFeedApiAdapter onBindViewHolder: field == 33 && content.equals(\"1\"): ");

                    try {
                        if (CoreConstant.showPremiumArticleTextLabel) {
                            Log.d("mytag", "ArticleFeedApiAdapter onBindViewHolder: field == 33 tv_article_premium VISIBLE");
                            holder.tv_article_premium.setVisibility(View.VISIBLE);
                        }
                        else {
                            Log.d("mytag", "ArticleFeedApiAdapter onBindViewHolder: field == 33 iv_premium VISIBLE");
                            holder.iv_premium.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (Exception exc) {
                        Log.d("mytag", "onBindViewHolder: Exc: "+exc);
                    }

                    RelativeLayout.LayoutParams layoutParamsCat = (RelativeLayout.LayoutParams) holder.iv_premium.getLayoutParams();
                    layoutParamsCat.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    holder.iv_premium.setLayoutParams(layoutParamsCat);
                    idPremium = true;
                    premiumIconVisible = true;
                }

                // Only the first isType 8 entry is used. Its raw text is kept as the view tag, and
                // bind() passes that tag to the listener as the title.
                if (field == 8){
                    if (titleOflist) {
                        if (!content.equals("")) {
                            if(ArticleFeedApiTitle) {
                                if (CoreConstant.isTransPortAndLogisticApp){
                                    holder.article_tv_title.setTextSize(13);
                                }
                                holder.article_tv_title.setText(String.valueOf(Html.fromHtml(content)));
                            }else {
                                holder.article_tv_title.setText(content);
                            }
                            // This runs after the branches above, so when the flag is set it
                            // replaces any HTML-flattened text with the raw content plus a
                            // trailing space.
                            if (CoreConstant.NoNewsDateDash) {
                               holder.article_tv_title.setText(content.concat(" "));
                            }
                            holder.article_tv_title.setTag(content);

                            // A case-insensitive "podcast" title moves the icon to the bottom and
                            // shows either the podcast drawable or the premium text label,
                            // depending on the flag.
                            if (content.equalsIgnoreCase("podcast")) {
                                RelativeLayout.LayoutParams layoutParamsCat = (RelativeLayout.LayoutParams) holder.iv_premium.getLayoutParams();
                                layoutParamsCat.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                holder.iv_premium.setLayoutParams(layoutParamsCat);
                                if (CommonUtility.isTablet(mContext)) {
                                    holder.iv_premium.setPadding(10, 10, 0, 0);
                                    holder.prem_cat_fl.setPadding(10, 0, 0, 0);
                                }
                                if (!CoreConstant.showPremiumArticleTextLabel) {
                                    holder.iv_premium.setVisibility(View.VISIBLE);
                                    holder.tv_article_premium.setVisibility(View.GONE);
                                    holder.iv_premium.setImageDrawable(mContext.getResources().getDrawable(R.drawable.podcast));
                                    premiumIconVisible = true;
                                }
                                else {
                                    holder.tv_article_premium.setVisibility(View.VISIBLE);
                                    holder.iv_premium.setVisibility(View.GONE);
                                }
                            }
                            // A case-insensitive "video" title always shows the video drawable at
                            // the bottom, whatever the label flag is.
                            if (content.equalsIgnoreCase("video")) {
                                RelativeLayout.LayoutParams layoutParamsCat = (RelativeLayout.LayoutParams) holder.iv_premium.getLayoutParams();
                                layoutParamsCat.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                holder.iv_premium.setLayoutParams(layoutParamsCat);
                                if (CommonUtility.isTablet(mContext)) {
                                    holder.iv_premium.setPadding(10, 10, 0, 0);
                                    holder.prem_cat_fl.setPadding(10, 0, 0, 0);
                                }
                                holder.iv_premium.setVisibility(View.VISIBLE);
                                holder.iv_premium.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_video));
                                premiumIconVisible = true;
                            }
                        }
                        // Cleared even when the content is empty, so an empty first title entry
                        // still uses up the single title slot.
                        titleOflist = false;
                    }
                }

                // Ticker text is shown only in mode 1. Layouts without the alternate ticker throw
                // a NullPointerException that is ignored, which leaves only the main ticker
                // visible.
                if (field == 32) {
                    if (viewType == 1) {
                        if (!content.equals("")) {
                            holder.article_titleticker.setText(content);
                            holder.article_titleticker.setVisibility(View.VISIBLE);
                            try {
                                holder.article_titleticker_alt.setVisibility(View.VISIBLE);
                                holder.article_titleticker_alt.setText(content);
                            } catch (NullPointerException exc) {

                            }
                        }
                    }
                }

                // Hides the premium text label for sponsored rows. The idPremium block after the
                // loop runs later, so an isType 33 entry makes the label visible again.
                if (field == 34 && content.equals("1")){
                    holder.tv_article_sponsor.setVisibility(View.VISIBLE);
                    holder.tv_article_premium.setVisibility(View.GONE);

                }
                // Hides the extra category label, but an isType 58 entry later in the list shows
                // it again.
                if (field == 60 && content.equals("1")) {
                    holder.tv_article_video_label.setVisibility(View.VISIBLE);
                    holder.tv_article_extra_category_label.setVisibility(View.GONE);
                }
                if (field == 58) {
                    Log.d("mytag", "ArticleFeedApiAdapter onBindViewHolder: field == 58 tv_article_extra_category_label::"+content);
                    if (!content.isEmpty()) {
                        Log.d("mytag", "ArticleFeedApiAdapter onBindViewHolder: field == 58 tv_article_extra_category_label::");
                        holder.tv_article_extra_category_label.setVisibility(View.VISIBLE);
                        holder.tv_article_extra_category_label.setText(content);
                    }
                    else {
                        Log.d("mytag", "ArticleFeedApiAdapter onBindViewHolder: field == 58 tv_article_extra_category_label:: COntent Empty..");
                    }
                }
                // Both the current time and the entry are handled with the "yyyy-MM-dd HH:mm:ss"
                // pattern in the default locale; formatting and reparsing the current time drops
                // its milliseconds.
                if (field == 4) {
                    String  contentDate = tempArticleContentDTOList.get(counter).content;
                    Log.e("contentDate","== "+contentDate);
                    String  currentDate;
                    long diff  = 0 ;
                    long days = 0;
                    long hours = 0;
                    int compare  = 0;
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
                    currentDate = format.format(new Date());
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm",Locale.getDefault());
                    // The month name follows the system language, not the app's own locale;
                    // dateonlyformat produces a two-digit day followed by the full month name.
                    String currentlocale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
                    SimpleDateFormat dateonlyformat = new SimpleDateFormat("dd MMMM",new Locale(currentlocale));
                    Date date1 = null;
                    Date date2 = null;
                    String strDate = null;
                    // If parsing fails, date2 and strDate stay null and the exception is only
                    // logged. Only the relative-date path below still produces text from the raw
                    // string.
                    try {
                        date1 = format.parse(currentDate);
                        date2 = format.parse(contentDate);
                        strDate = dateonlyformat.format(date2);
                    } catch (Exception e) {
                        Log.e("mytag","EXC:== "+e);
                        e.printStackTrace();
                    }
                    if(date1!= null && date2!= null) {
                        diff = (date1.getTime() - date2.getTime());
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        String date1simple = dateFormat.format(date1);
                        String date22simple = dateFormat.format(date2);
                            compare = date1simple.compareTo(date22simple);
                    }
                    long secondsInAMilli = 1000;
                    long minutesInAMilli = secondsInAMilli * 60;
                    long hoursInAMilli = minutesInAMilli * 60;
                    long daysInAMilli = hoursInAMilli * 24;
                     days = diff / daysInAMilli;
                     hours = diff % daysInAMilli / hoursInAMilli;

                    Log.e("compare", "compare  "+ compare);
                    Log.e("compare", "date2  "+ date2);

                    // Modes 0 and 2 show a relative date from DateCalculation, optionally put
                    // through the CoreConstant Dutch-format converter. Other modes show the
                    // absolute day-and-month string.
                    if (viewType == 2 || viewType == 0) {
                        if ( date2 != null) {
                            simpleDateFormat.format(date2);
                        }
                        dateCalculator(contentDate);
                        try {
                            if(CoreConstant.isScheepvaartkrantApp){
                                // This local hides the field only inside the if block. The
                                // assignment after it writes the field, which bind() passes to the
                                // listener.
                                String date=  dateCalculator(contentDate);
                                 String dutchDate = CoreConstant.convertToDutchDateFormat(date);
                                holder.article_tv_date.setText(dutchDate);
                            }
                            else {
                                holder.article_tv_date.setText(dateCalculator(contentDate));
                            }

                              date=  dateCalculator(contentDate);
                            Log.d("mytag", "article_tv_date: date::: "+date);
                        }
                        catch (Exception exc) {
                            Log.d("mytag", "onBindViewHolder: Exc:: "+exc);
                        }
                    } else {
                        // In these modes the shared date field stays "", so the click listener
                        // gets an empty date.
                        if (CoreConstant.isScheepvaartkrantApp){
                            String newDate = CoreConstant.convertToDutchDateFormat(strDate);
                            holder.article_tv_date.setText(newDate);
                        }else {
                            holder.article_tv_date.setText(strDate);
                        }
                    }
                }
                // Only the first image entry is loaded. The thumbnail URL is the content plus
                // "_thumb.jpg", while the CoreConstant flag loads the content as is. Either way
                // the view tag holds the thumbnail URL, and a failed load shows the default
                // drawable.
                if (field == 3 && img) {
                    String imgUrl = tempArticleContentDTOList.get(counter).content + "_thumb.jpg";
                    String imgArticleContainer = tempArticleContentDTOList.get(counter).content;
                    Log.d("mytag", "AFAD :imgUrl::"+imgUrl);
                    holder.articleImage.setTag(imgUrl);
                    Log.e("imageUrlJordan",imgUrl);
                    img = false;
                    if (CoreConstant.ArticleContainerImageUrlSettings){
                        Picasso.get().load(imgArticleContainer).error(R.drawable.no_image_default).into(holder.articleImage);
                    }else {
                        Picasso.get().load(imgUrl).error(R.drawable.no_image_default).into(holder.articleImage);
                    }
                }
                // In mode 2 a non-empty isType 54 entry moves the icon to the bottom and shows the
                // premium label or the podcast icon. The duration comes from durationList at this
                // adapter position; an index out of range throws and is ignored, which leaves the
                // duration hidden.
                if (viewType == 2 && field ==54 && !content.isEmpty()) {
                    RelativeLayout.LayoutParams layoutParamsCat = (RelativeLayout.LayoutParams) holder.iv_premium.getLayoutParams();
                    layoutParamsCat.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    holder.iv_premium.setLayoutParams(layoutParamsCat);
                    if (CommonUtility.isTablet(mContext)) {
                        holder.iv_premium.setPadding(10, 10, 0, 0);
                        holder.prem_cat_fl.setPadding(10, 0, 0, 0);
                    }
                    if (CoreConstant.showPremiumArticleTextLabel){
                        holder.tv_article_premium.setVisibility(View.VISIBLE);
                        holder.iv_premium.setVisibility(View.GONE);
                    }else {
                        holder.iv_premium.setVisibility(View.VISIBLE);
                        holder.tv_article_premium.setVisibility(View.GONE);
                        holder.iv_premium.setImageDrawable(mContext.getResources().getDrawable(R.drawable.podcast));
                        premiumIconVisible = true;
                    }
                    try {
                        if (durationList != null && durationList.size() > 0) {
                            holder.tv_duration_article.setVisibility(View.VISIBLE);
                            holder.tv_duration_article.setText(mContext.getResources().getString(R.string.DurationLength) +" "+ durationList.get(position));
                        }
                    }catch (Exception exc){}

                }

                // In mode 2 a non-empty isType 6 entry sets the description here. Every other
                // entry goes to showDescription, which acts only on isType 2, so when both exist
                // the one later in the list decides the text.
                if (viewType == 2) {
                    if (field == 6) {
                        if (!content.isEmpty()){
                            if (holder.article_tv_desc != null) {
                                holder.article_tv_desc.setText(Html.fromHtml(tempArticleContentDTOList.get(counter).content));
                                if (CoreConstant.showArticleFeedListDescription){
                                    holder.article_tv_desc.setVisibility(View.VISIBLE);
                                    if (CommonUtility.isTablet(mContext)){
                                        holder.article_tv_desc.setVisibility(View.VISIBLE);
                                    }else {
                                        holder.article_tv_desc.setVisibility(View.GONE);
                                    }
                                }else {
                                    holder.article_tv_desc.setVisibility(View.GONE);
                                }
                            }
                        }else {
                            showDescription(field,tempArticleContentDTOList.get(counter).content,holder);
                        }
                    }else {
                        showDescription(field,tempArticleContentDTOList.get(counter).content,holder);
                    }
                }
                // Mode 8 fills its card description only from non-empty isType 2 entries.
                if(viewType==8){
                    if (field==2){
                        Log.i("mytag", "View Type::"+viewType);
                        if (!content.isEmpty()){
                            showDescription(field,tempArticleContentDTOList.get(counter).content,holder);
                        }
                    }
                }
                // Checked after each entry, so the icon stays hidden until an entry sets
                // premiumIconVisible: an isType 33 entry, a podcast or video title, or an isType
                // 54 entry shown as an icon.
                if (!premiumIconVisible)
                    holder.iv_premium.setVisibility(View.GONE);
            }
            // The loop's final premium state overrides the earlier steps: without an isType 33
            // entry both the icon and the text label are hidden, including a podcast or video icon
            // set by a title entry.
            if (idPremium) {
                try {
                    Log.d("mytag", " ArticleFeedApiAdapter onBindViewHolder: idPremium true: ");
                    if (CoreConstant.showPremiumArticleTextLabel) {
                        holder.tv_article_premium.setVisibility(View.VISIBLE);
                    }else {
                        holder.iv_premium.setVisibility(View.VISIBLE);

                    }
                }catch (Exception exc) {
                    Log.d("mytag", "onBindViewHolder: Exc: "+exc);
                }

            }
            else {
                Log.d("mytag", " ArticleFeedApiAdapter onBindViewHolder: idPremium false: ");
                holder.iv_premium.setVisibility(View.GONE);
                holder.tv_article_premium.setVisibility(View.GONE);
            }

            // The feed-level type comes last and wins over per-article settings: it swaps the
            // visible title for a string resource, while the tag, and so the title given to the
            // listener, keeps the entry's text. Under the CoreConstant flag checked here, the
            // podcast icon is left as the earlier steps set it.
            if(feedType==CoreConstant.ArticleType.PODCAST.getValue()){
                holder.article_tv_title.setText(mContext.getResources().getString(R.string.Podcast_feed_title));
                RelativeLayout.LayoutParams layoutParamsCat = (RelativeLayout.LayoutParams) holder.iv_premium.getLayoutParams();
                layoutParamsCat.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                if (!CoreConstant.IsVeeAndLogistekApp) {
                    holder.iv_premium.setLayoutParams(layoutParamsCat);
                    holder.iv_premium.setVisibility(View.VISIBLE);
                    holder.iv_premium.setImageDrawable(mContext.getResources().getDrawable(R.drawable.podcast));
                }
            }
            else if(feedType==CoreConstant.ArticleType.VIDEO.getValue()){
                holder.article_tv_title.setText(mContext.getResources().getString(R.string.Video_feed_title));
                RelativeLayout.LayoutParams layoutParamsCat = (RelativeLayout.LayoutParams) holder.iv_premium.getLayoutParams();
                layoutParamsCat.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                holder.iv_premium.setLayoutParams(layoutParamsCat);
                holder.iv_premium.setVisibility(View.VISIBLE);
                holder.iv_premium.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_video));

                holder.tv_duration_article.setVisibility(View.GONE);
            }
            // Runs after all the view updates, so the listener gets the final tag and the date
            // value computed for this row.
            holder.bind(feedList.get(position), listener, holder.article_tv_title.getTag().toString(),date);
        }
    }

    /**
     * Acts only on isType 2 entries. In mode 2 the HTML text is set, but it is visible only when
     * the description flag is on and the device is a tablet. In mode 8 the HTML is flattened to a
     * plain string. Any exception, such as a missing view, is logged and ignored.
     */
    private void showDescription(int  field,String content, ViewHolder holder){
        try {
            if (field == 2) {
                if (viewType == 2) {
                    if (holder.article_tv_desc != null) {
                        holder.article_tv_desc.setText(Html.fromHtml(content));
                        if (CoreConstant.showArticleFeedListDescription) {
                            holder.article_tv_desc.setVisibility(View.VISIBLE);
                            if (CommonUtility.isTablet(mContext)) {
                                holder.article_tv_desc.setVisibility(View.VISIBLE);
                            } else {
                                holder.article_tv_desc.setVisibility(View.GONE);
                            }
                        } else {
                            holder.article_tv_desc.setVisibility(View.GONE);
                        }
                    }
                }else if (viewType==8){//card
                    if (content!=null)
                    {
                        String plainText= String.valueOf(Html.fromHtml(content));
                        Log.e("mytag","Article Content Description::"+plainText);
                        holder.article_tv_desc.setText(plainText);
                    }
                }
            }
        }catch (Exception exc){
            Log.d("mytag", "showDescription: EXC::"+exc);
        }

    }

    /**
     * Creates a new DateCalculation for each call and returns its text for the raw date string.
     */
    private String dateCalculator(String stringDate){
        Log.e("ArticleFeedAdapterLOG", "dateCalculator" + stringDate);
            return new DateCalculation(mContext).dateCalculator(stringDate);
    }

    /**
     * Null-safe because each layout defines only some of the label views, and findViewById returns
     * null for the missing ones.
     */
    private void hideLabel(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Mode 3 adds one extra row for the category tags, so 4 bundle names give 5 rows.
     */
    @Override
    public int getItemCount() {
        if(viewType==3){
            return bundles.size() + 1;
        }
            return feedList.size();
    }

    /**
     * Views are looked up according to the outer adapter's viewType. Mode 3 returns early, so
     * every article field stays null there; the description view is looked up only in modes 2 and
     * 8.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ConstraintLayout constraintLayout,tagView;
        CustomFontTextView articleText,article_tv_title;
        ImageView articleImage;
        View viewDivider;
        LinearLayout main_ll;
        CustomFontTextView article_tv_date;
        CustomFontTextView article_titleticker;
        CustomFontTextView  article_titleticker_alt;
        CustomFontTextView tv_duration_article;
        ImageView iv_premium;
        LinearLayout linearTag;
        CustomFontTextView tv_article_premium,tv_article_extra_category_label,tv_article_sponsor,tv_article_video_label;
        FrameLayout prem_cat_fl;
        View viewShadow;
        CustomFontTextView article_tv_desc;

        public ViewHolder(View itemView) {
            super(itemView);
            if (viewType == 3) {
                textView = itemView.findViewById(R.id.textView2);
                linearTag = itemView.findViewById(R.id.linear_tags);
                constraintLayout = itemView.findViewById(R.id.constraintLayout);
                tagView = itemView.findViewById(R.id.tag_view);
                return;
            }
            articleImage = itemView.findViewById(R.id.article_iv_new);
            articleText = itemView.findViewById(R.id.article_tv_new);
            article_tv_title=itemView.findViewById(R.id.article_tv_title);
            main_ll=itemView.findViewById(R.id.main_ll);

            viewDivider = itemView.findViewById(R.id.view_divider);
            article_tv_date = itemView.findViewById(R.id.article_tv_date);
            article_titleticker = itemView.findViewById(R.id.article_titleticker);
            article_titleticker_alt = itemView.findViewById(R.id.article_titleticker_alt);
            tv_duration_article = itemView.findViewById(R.id.tv_duration_article);
            iv_premium = itemView.findViewById(R.id.premium);
            tv_article_premium = itemView.findViewById(R.id.tv_article_premium); 
            tv_article_sponsor = itemView.findViewById(R.id.tv_article_sponsor); 
            prem_cat_fl = itemView.findViewById(R.id.prem_cat_fl); 
            tv_article_extra_category_label = itemView.findViewById(R.id.tv_article_extra_category_label); 
            tv_article_video_label = itemView.findViewById(R.id.tv_article_video_label);
            viewShadow = itemView.findViewById(R.id.view);
            // Under this CoreConstant flag the title label is forced visible and restyled once,
            // when the holder is created, not on each bind.
            if(CoreConstant.isTransPortAndLogisticApp){
                article_tv_title.setVisibility(View.VISIBLE);
                article_tv_title.setTextAppearance(mContext, R.style.articleSubTitleTextStyle_new_big);
            }

            if (viewType == 2) {
                article_tv_desc = itemView.findViewById(R.id.article_tv_desc);
            }
            if(viewType==8){
                article_tv_desc = itemView.findViewById(R.id.article_tv_desc);
            }
        }

        /**
         * Replaces the row's click listener on every bind. The title and date are copied into the
         * parameters at bind time, so a later bind of another row, which overwrites the adapter's
         * date field, does not change what this row reports.
         */
        public void bind(final ArticleDTO item, final OnItemClickListener listener, final String s, final String date) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onItemClick(item, s,date);
                }
            });
        }
    }

    /**
     * Article rows pass the article, the first title entry's raw text and the computed date.
     * Bundle rows pass null, the row position as a string and null.
     */
    public interface OnItemClickListener {
        void onItemClick(ArticleDTO item, String title,String date);
    }
}
