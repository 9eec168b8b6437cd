/*
 * Shows a list of articles in a RecyclerView, filling each row from the article's typed content
 * entries and styling it by one adapter-wide view type rather than by per-item types. The
 * constructor fixes that view type and a reference screen height. onCreateViewHolder inflates one
 * of two row layouts from the view type. onBindViewHolder first copies content into the holder
 * through getArticleContent, then enlarges the first row as a lead item when the view type is 0,
 * applies asset fonts when the font switch is on, and routes row taps to the supplied listener.
 * The headline and description fields are overwritten by every bind, so they hold the values of
 * the last row bound.
 */
package com.ee.jaldatix.core.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmcore.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class EditionArticleListAdapter extends RecyclerView.Adapter<EditionArticleListHolder> {
    FragmentActivity activity;

    /**
     * Font file names for the asset fonts: textBold uses the first entry and textRegular the
     * second. The list's length chooses the styling branch in onBindViewHolder.
     */
    private String[] fontsListCore = CoreConstant.ArticleListFontsCore;
    /**
     * Adapter-wide layout switch: 0 selects the lead-item layout with image and overlay, and any
     * other value selects the list-row layout. It applies to every row, whatever itemType
     * RecyclerView passes.
     */
    public int viewType;
    View inflatedView;
    LayoutInflater inflater;
    List<ArticleDTO> articles;
    int fragment_layout_id;
    String headline = "";
    String description;
    /**
     * Pixel size used to size the lead image. It is set once in the constructor, so it changes
     * only when the adapter is created again.
     */
    int screenHeight;
    /**
     * Receives row taps. It is final and given at construction, so every holder reports to the
     * same listener.
     */
    private final OnItemClickListener itemClickListener;

    public EditionArticleListAdapter(FragmentActivity activity, List<ArticleDTO> articles, int viewType,
                                     int fragment_layout_id, OnItemClickListener itemClickListener) {
        this.activity = activity;
        this.articles = articles;
        this.viewType = viewType;
        this.fragment_layout_id = fragment_layout_id;
        this.itemClickListener = itemClickListener;
        Log.d("mytag", "EditionArticleListAdapter constructor viewType: "+viewType);
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int orientation = activity.getResources().getConfiguration().orientation;
        // the longer screen side is used as the reference height
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.screenHeight = displayMetrics.heightPixels;
        } else {
            this.screenHeight = displayMetrics.widthPixels;
        }
    }

    @NonNull
    @Override
    public EditionArticleListHolder onCreateViewHolder(@NonNull ViewGroup parent, int itemType) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Log.d("mytag", "EditionArticleListAdapter onCreateViewHolder viewType: "+viewType);

        // The itemType argument plays no part here. Holder fields that the chosen layout lacks
        // stay null.
        if (viewType == 0) {
            inflatedView = inflater.inflate(R.layout.article_feed_data_viewtype0, parent, false);
        } else {
            inflatedView = inflater.inflate(R.layout.edition_article_list_row1, parent, false);
        }
        return new EditionArticleListHolder(inflatedView, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull EditionArticleListHolder holder, int position) {
        Log.d("mytag", "EditionArticleListAdapter onBindViewHolder viewType: "+viewType);
        // Content goes in before styling, so the sizing and font changes below act on views that
        // already hold this article's text and image.
        getArticleContent(position, holder);

        if (viewType == 0) {
            holder.viewShadow.setVisibility(View.VISIBLE);
            // Only the first row of the lead layout becomes the enlarged top item, with a white
            // bold title.
            if (position == 0) {


                if (CommonUtility.isTablet(activity)) {
                    Log.d("mytag", "onBindViewHolder: viewType=0 Pos=0 Tablet:"+articles.size());
                    // With a single article on a tablet the image keeps its layout height. With
                    // two or more it takes screenHeight / 3.5, e.g. 2560 / 3.5 = 731.43, cast down
                    // to 731 px.
                    if (articles.size()>1){
                        holder.iv_article_list_image.getLayoutParams().height = (int) (screenHeight / 3.5);
                        holder.viewShadow.getLayoutParams().height = (int) (screenHeight / 3.5);
                    }
                } else {
                    // Phones use half the reference height, e.g. 2400 / 2 = 1200 px, and crop the
                    // image to fill it.
                    holder.iv_article_list_image.getLayoutParams().height = (screenHeight / 2);
                    holder.viewShadow.getLayoutParams().height = (screenHeight / 2);
                    holder.iv_article_list_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                holder.tv_article_title.setTypeface(holder.tv_article_title.getTypeface(), Typeface.BOLD);
                holder.tv_article_title.setTextColor(activity.getResources().getColor(R.color.white));
                // The size is given in raw pixels because getDimension already converts the
                // dimension resource to pixels.
                holder.tv_article_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.article_detail_normal_text_new_white));
            }
        }

        // Custom fonts apply only when the core font switch is on and at least one font name is
        // configured. With one name every styled view gets that font; with more, the description
        // gets the second one.
        if(CoreConstant.FontChangeCore){
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    if(viewType == 0){
                        textBold(holder.tv_article_title);
                    }
                    else{
                        textBold(holder.tv_article_headline);
                        textBold(holder.tv_article_category);
                        textBold(holder.tv_article_title);
                        textBold(holder.tv_article_desc);
                    }
                } else {

                    if(viewType == 0){
                        textBold(holder.tv_article_title);
                    }else{
                        // The null checks let a layout that lacks one of these views still be
                        // styled.
                        if (holder.tv_article_headline != null) {
                            textBold(holder.tv_article_headline);
                        }
                        if (holder.tv_article_category != null) {
                            textBold(holder.tv_article_category);
                        }
                        if (holder.tv_article_title != null) {
                            textBold(holder.tv_article_title);
                        }
                        if (holder.tv_article_desc != null) {
                            textRegular(holder.tv_article_desc);
                        }
                    }
                }

            }
        }

        // The listener is set on every bind, replacing the one from the holder's previous row.
        // Taps are forwarded only while showArticleDetailView1 is set, and they pass an empty date
        // string.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CoreConstant.showArticleDetailView1) {
                    itemClickListener.onItemClick(articles.get(position),"",position);
                }

            }
        });
    }

    /**
     * Walks the article's content entries in order and writes each recognised type into its view:
     * 12 headline, 1 title, 3 image URL loaded by Picasso, 6 HTML description, 8 category. Other
     * types are ignored, an empty value for 12, 3, 6 or 8 leaves the view as it was, and a later
     * entry of the same type overwrites an earlier one. Any exception, such as a null content
     * compared against the empty string, is logged and ends processing of that article, skipping
     * the remaining entries and the badge.
     */
    private void getArticleContent(int pos, EditionArticleListHolder holder) {
        try {
            List<ArticleContentDTO> contentDTOList = articles.get(pos).contentList;
            for (int i = 0; i < contentDTOList.size(); i++) {
                int isType = contentDTOList.get(i).isType;
                String value = contentDTOList.get(i).content;
                Log.d("mytag", "getArticleContent: isType: " + contentDTOList.get(i).isType);
                Log.d("mytag", "getArticleContent: content: " + value);

                switch (isType) {
                    case 12:
                        if (!value.equals("")) {
                            headline = value;
                            if (holder.tv_article_headline != null) {
                                holder.tv_article_headline.setVisibility(View.VISIBLE);
                                holder.tv_article_headline.setText(headline);
                            }
                        }
                        break;
                    case 1:
                        if (value != null) {
                            holder.tv_article_title.setText(value);
                        }
                        break;
                    case 3:
                        if (!value.equals("")) {
                            Picasso.get().load(value).into(holder.iv_article_list_image);
                        }
                        break;
                    case 6:
                        if (!value.equals("")) {
                            description = value;
                            if(holder.tv_article_desc != null){
                                // Legacy-mode HTML parsing turns markup in the description into
                                // styled text.
                                holder.tv_article_desc.setText(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
                            }
                        }
                        break;
                    case 8:
                        if (!value.equals("")) {
                            if (holder.tv_article_category != null) {
                                holder.tv_article_category.setVisibility(View.VISIBLE);
                                holder.tv_article_category.setText(value);
                            }
                        }
                        break;

                }
            }

            // The badge is chosen from the category text just set, compared ignoring case: podcast
            // gets the podcast drawable, while video, vlog and lezing share the video drawable.
            // Any other text leaves iv_premium's visibility and image as they were.
            if(holder.tv_article_category != null){
                if (holder.tv_article_category.getText().toString().equalsIgnoreCase("podcast")) {
                    holder.iv_premium.setVisibility(View.VISIBLE);
                    holder.iv_premium.setImageDrawable(activity.getResources().getDrawable(R.drawable.podcast_article));
                } else if (holder.tv_article_category.getText().toString().equalsIgnoreCase("video")) {
                    holder.iv_premium.setVisibility(View.VISIBLE);
                    holder.iv_premium.setImageDrawable(activity.getResources().getDrawable(R.drawable.video_article));
                } else if (holder.tv_article_category.getText().toString().equalsIgnoreCase("vlog")) {
                    holder.iv_premium.setVisibility(View.VISIBLE);
                    holder.iv_premium.setImageDrawable(activity.getResources().getDrawable(R.drawable.video_article));
                } else if (holder.tv_article_category.getText().toString().equalsIgnoreCase("lezing")) {
                    holder.iv_premium.setVisibility(View.VISIBLE);
                    holder.iv_premium.setImageDrawable(activity.getResources().getDrawable(R.drawable.video_article));
                }
            }


        } catch (Exception exc) {
            Log.d("mytag", "getArticleContent: EXC::" + exc);
        }
    }


    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * Implemented by the host to open an article. It receives the tapped article, a date string
     * and the row position.
     */
    public interface OnItemClickListener {
        void onItemClick(ArticleDTO feedApiDto, String date, int position);
    }

    /**
     * Loads the first configured font from the app assets under fonts/, e.g. an entry Name.ttf is
     * read from fonts/Name.ttf. The typeface is created anew on each call.
     */
    private void textBold(TextView textView) {
        String fontFamilyName = "fonts/" + fontsListCore[0];
        Log.d("mytag", "FontFamilyName: " + fontFamilyName);
        Typeface font = Typeface.createFromAsset(activity.getAssets(), fontFamilyName);
        textView.setTypeface(font);
    }

    /**
     * Works like textBold but uses the second font name. onBindViewHolder calls it only when the
     * list holds at least two entries.
     */
    private void textRegular(TextView textView) {
        String fontFamilyName = "fonts/" + fontsListCore[1];
        Log.d("mytag", "FontFamilyName: " + fontFamilyName);
        Typeface font = Typeface.createFromAsset(activity.getAssets(), fontFamilyName);
        textView.setTypeface(font);
    }
}
