/*
 * Shows related articles as cards, each with a title, a category line, a date, a thumbnail and a
 * premium marker taken from the article's typed content entries. onCreateViewHolder inflates one
 * card layout, and its holder sets text size and optional asset fonts once. onBindViewHolder
 * resets the shared date field, walks the content entries to fill the card, and then calls bind.
 * After that, a tap on the card's main layout passes the article, the computed date, the position
 * and the fragment id to the listener. Holders are marked non-recyclable on each bind.
 */
package com.ee.jaldatix.core.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.DateCalculation;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class RelatedArticleAdapter extends RecyclerView.Adapter<RelatedArticleAdapter.ViewHolder> {
    /**
     * Scratch value for the article being bound. It is reset to null at the start of every bind
     * and then handed to the holder's click listener.
     */
    String date;
    private Context mContext;
    private final List<ArticleDTO> mLatestClubList;
    private LayoutInflater mInflater;
    /**
     * fontChangeCore and fontsListCore are read from CoreConstant once, when the adapter is
     * created.
     */
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;
    boolean ArticleFeedApiTitle = CoreConstant.ArticleFeedApiAdapterTitleChange;
    private OnItemClickListener listener;
    /**
     * Id passed back unchanged with every click.
     */
    private int fragmentId;

    public RelatedArticleAdapter(Context context, List<ArticleDTO> data, int fragmentId, OnItemClickListener listener) {
        this.mContext = context;
        this.mLatestClubList = data;
        this.mInflater = LayoutInflater.from(context);
        this.listener = listener;
        this.fragmentId = fragmentId;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        CustomFontTextView articleTitle;
        CustomFontTextView articleText;
        CustomFontTextView tv_rarticle_premium;
        ImageView imageArticle;
        ImageView imagePremium;
        LinearLayout mainLayout;
        CustomFontTextView article_tv_date;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView  = itemView;
            imageArticle = (ImageView) itemView.findViewById(R.id.article_iv_new);
            articleTitle = (CustomFontTextView) itemView.findViewById(R.id.article_tv_title);
            articleText = (CustomFontTextView) itemView.findViewById(R.id.article_tv_new);
            tv_rarticle_premium = (CustomFontTextView) itemView.findViewById(R.id.tv_premium_related_article);
            imagePremium = (ImageView) itemView.findViewById(R.id.iv_premium);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.main_ll);
            article_tv_date = (CustomFontTextView) itemView.findViewById(R.id.article_tv_date);

            // Text size is set once per holder, in raw pixels from a dimension resource, so every
            // card's main text shares it.
            articleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimension(R.dimen.article_detail_normal_text));

            // With one configured font both texts go through textRegular, and with more they go
            // through textBold. Both helpers load the first entry, and an empty list leaves the
            // layout's fonts in place.
            if (fontChangeCore) {
                if (fontsListCore.length > 0) {
                    if (fontsListCore.length == 1) {
                        textRegular(articleTitle);
                        textRegular(articleText);
                    } else {
                        textBold(articleTitle);
                        textBold(articleText);
                    }
                }
            }
        }

        /**
         * The font name is passed to createFromAsset as it stands, so it must be a path inside the
         * assets folder. A missing file is logged and the view keeps its typeface.
         */
        private void textBold(TextView textView) {
            try {
                String fontFamilyName = fontsListCore[0];
                Log.d("mytag", "FontFamilyName: " + fontFamilyName);
                Typeface font = Typeface.createFromAsset(mContext.getAssets(), fontFamilyName);
                textView.setTypeface(font);
            }catch (Exception exc){
                Log.d("mytag", "textBold: Exc::"+exc);
            }

        }

        private void textRegular(TextView textView) {
            try{
                String fontFamilyName = fontsListCore[0];
                Log.d("mytag", "FontFamilyName: " + fontFamilyName);
                Typeface font = Typeface.createFromAsset(mContext.getAssets(), fontFamilyName);
                textView.setTypeface(font);
            }catch (Exception exc){
                Log.d("mytag", "textRegular: Exc::"+exc);
            }

        }

        /**
         * Replaces the card's click listener with one that captures this row's article, date and
         * position, so a tap reports the values from the latest bind.
         */
        void bind(int fragmentId, final ArticleDTO feedApiDto, String date, final OnItemClickListener listener, final int position) {

            mainLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    listener.onItemClick(feedApiDto, date, position, fragmentId);

                }

            });

        }
    }

    // inflates the cell layout from xml when needed
    @Override
    public RelatedArticleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.latest_club_item_new, parent, false);

        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each cell
    @Override
    public void onBindViewHolder(RelatedArticleAdapter.ViewHolder holder, int position) {
        // Premium views change only when a premium entry is found, so keeping the holder out of
        // the recycle pool stops a premium marker from showing on a later card without one.
        holder.setIsRecyclable(false);
        holder.articleText.setText(mLatestClubList.get(position).articleTitle);
        // flag and flagImage make only the first category entry and the first image entry count.
        boolean flag = true;
        boolean flagImage = true;
        date = null;
        List<ArticleContentDTO> contentDTOList = mLatestClubList.get(position).contentList;
        holder.imageArticle.setScaleType(ImageView.ScaleType.CENTER_CROP);
        for (int i = 0; i < contentDTOList.size(); i++) {
            int value = contentDTOList.get(i).isType;
            String content = contentDTOList.get(i).content;

            // An entry of type 33 with content exactly 1 marks the card premium.
            // showPremiumArticleTextLabel picks the text label over the icon.
            if (value == 33 && content.equals("1")) {
                try {
                    if (CoreConstant.showPremiumArticleTextLabel) {
                        holder.tv_rarticle_premium.setVisibility(View.VISIBLE);
                        holder.imagePremium.setVisibility(View.GONE);
                    } else {
                        holder.imagePremium.setVisibility(View.VISIBLE);
                        holder.tv_rarticle_premium.setVisibility(View.GONE);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The type-8 content goes into the articleTitle view, while the article's own title
            // sits in articleText. With NoNewsDateDash set, a trailing space is appended.
            if (value == 8 && flag) {
                if (ArticleFeedApiTitle) {
                    holder.articleTitle.setText(content);
                } else {
                    holder.articleTitle.setText(content);
                }

                if (CoreConstant.NoNewsDateDash) {
                    holder.articleTitle.setText(content.concat(" "));
                }
                flag = false;
            }

            // The listener receives the DateCalculation result, while the view shows it converted
            // to the Dutch format. With several type-4 entries, the last one wins.
            if (value == 4) {
                date = dateCalculator(contentDTOList.get(i).content);
                String correctDate = CoreConstant.convertToDutchDateFormat(date);
                holder.article_tv_date.setText(correctDate);

            }

            if (value == 3 && flagImage) {
                // The thumbnail URL is the content with _thumb.jpg appended, e.g. a value ending
                // in /abc becomes /abc_thumb.jpg. The tag keeps that URL, and the placeholder
                // shows until Picasso loads the image.
                String image = contentDTOList.get(i).content + "_thumb.jpg";

                holder.imageArticle.setTag(image);
                Picasso.get()
                        .load(image)
                        .placeholder(R.drawable.no_image_default)
                        .into(holder.imageArticle);
                flagImage = false;
            }
        }

        holder.bind(fragmentId, mLatestClubList.get(position), date, listener, position);
    }

    /**
     * Creates a new DateCalculation for each call.
     */
    private String dateCalculator(String createdDate) {
        DateCalculation dateCalculation = new DateCalculation(mContext);
        return dateCalculation.dateCalculator(createdDate);
    }

    // total number of cells
    @Override
    public int getItemCount() {
        return mLatestClubList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they follow list order rather than article identity.
        return position;
    }

    /**
     * Callback for card taps; fragmentId is the value given to the constructor.
     */
    public interface OnItemClickListener {
        void onItemClick(ArticleDTO feedApiDto, String date, int position, int fragmentId);
    }
}
