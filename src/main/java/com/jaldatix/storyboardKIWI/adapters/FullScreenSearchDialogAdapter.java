/*
 * Feeds a full-screen search dialog's RecyclerView from one of three sources, chosen by isEdities
 * and isAdvanced: a flat list of magazine editions, the same editions grouped under section rows,
 * or a list of articles. In grouped mode getItemCount must run before binding, because it rebuilds
 * dataHandler, the flattened row list that onBindViewHolder and the click handler index by
 * position. Each entry point forces isAdvanced back to false while
 * CoreConstant.fullScreenIsAdvancedCompromised is set. The caller must assign sectionHeaderView,
 * and sectionHeaderText for grouped mode, before the list is shown, since both are used without
 * null checks. Taps go to ItemClickListener, and articles are sent with a date derived from their
 * content.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineSearchDto;
import com.ee.jaldatix.core.utility.DateCalculation;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class FullScreenSearchDialogAdapter extends RecyclerView.Adapter<FullScreenSearchDialogAdapter.ViewHolder> {
    public ArrayList<MagazineSearchDto> searchlist;
    public ArrayList<ArticleDTO> searchArticleList;
    public String date;
    public TextView sectionHeaderText;
    public LinearLayout sectionHeaderView;
    /**
     * Copied once per adapter from KIWIConstants; when true, each new view holder applies the
     * first entry of fontsList as a typeface.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    public boolean isEdities = true;
    /**
     * Keeps its default of false unless a caller assigns this public field, and the compromised
     * flag can reset it at any entry point.
     */
    public boolean isAdvanced = false;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;

    /**
     * Flattened grouped rows, rebuilt by getSearchListCount on each getItemCount call in grouped
     * mode; there is one entry per visible row, so its indices line up with adapter positions.
     */
    ArrayList<DataHandler> dataHandler = new ArrayList<>();

    // data is passed into the constructor
    public FullScreenSearchDialogAdapter(Context context, ArrayList<MagazineSearchDto> searchlist, ArrayList<ArticleDTO> searchArticleList, boolean isEdities,ItemClickListener itemClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.searchlist = searchlist;
        this.searchArticleList = searchArticleList;
        this.isEdities = isEdities;
        this.mClickListener = itemClickListener;
        Log.d("mytag", "FullScreenSearchDialogAdapter: searchArticleList " + searchArticleList.size());
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.fullscreen_searchdialog, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Holders are recycled across row kinds, so each bind first restores the normal item
        // layout; a holder last used as a section row would otherwise keep showing only the
        // header.
        holder.holder_layout.setVisibility(View.VISIBLE);
        holder.section_layout.setVisibility(View.GONE);
        // Rechecked on every bind, not only once, so the flag overrides whatever isAdvanced the
        // caller has set.
        if(CoreConstant.fullScreenIsAdvancedCompromised){
            isAdvanced = false;
        }
        Log.d("mytag", "onBindViewHolder:isEdities " + isEdities);
        /*If Edities condition Match*/
        if (isEdities) {
            if (isAdvanced) {
                // Root rows are the group headers added by getSearchListCount and show only the
                // section layout with the group's title. Non-root rows show the match text and
                // thumbnail, and also write their group title into the shared header above the
                // list, so that header follows the row bound most recently.
                if (dataHandler.get(position).isRoot) {
                    holder.section_layout.setVisibility(View.VISIBLE);
                    holder.holder_layout.setVisibility(View.GONE);
                    holder.textView11.setText(dataHandler.get(position).magazineSearchDtos.magazineTitle);
                } else {
                    holder.textView9.setText(dataHandler.get(position).magazineSearchDtos.returnContent);
                    Picasso.get().load("https://content.publisher.example/Magazines/" + dataHandler.get(position).magazineSearchDtos.editionId + "/thumb_1.jpg").into(holder.imageView4);
                    sectionHeaderText.setText(dataHandler.get(position).magazineSearchDtos.magazineTitle);
                }
            } else {
                // Flat mode indexes searchlist directly, which matches the searchlist.size() count
                // returned by getItemCount.
                holder.textView9.setText(searchlist.get(position).magazineTitle);
                Picasso.get().load("https://content.publisher.example/Magazines/" + searchlist.get(position).editionId + "/thumb_1.jpg")
                        .into(holder.imageView4);
            }
        }else {
            holder.textView9.setText(searchArticleList.get(position).articleTitle);
            // The three optional labels start hidden on each bind so a recycled holder does not
            // keep labels from a previous article; the loop below turns them on only when the
            // article's content asks for it.
            holder.tv_article_sponsor.setVisibility(View.GONE);
            holder.tv_article_video_label.setVisibility(View.GONE);
            holder.tv_article_extra_category_label.setVisibility(View.GONE);
            Log.d("mytag", "onBindViewHolder contentList.size(): " + searchArticleList.get(position).contentList.size());
            int list_size_contentDTO = searchArticleList.get(position).contentList.size();
            Log.d("mytag", "onBindViewHolder: list_size contentDTO:: " + list_size_contentDTO);
            boolean isPremium1= false;
            // Walks the article's typed content entries in list order and ignores any type code
            // not handled below. Order matters: a type 60 entry equal to "1" hides the extra
            // category label, but a type 58 entry after it shows the label again.
            for (int i = 0; i < list_size_contentDTO; i++) {
                ArticleContentDTO contentDTO = searchArticleList.get(position).contentList.get(i);
                Log.d("mytag", "onBindViewHolder: contentDTO isType:: " + contentDTO.isType);
                Log.d("mytag", "onBindViewHolder: contentDTO isType:: " + contentDTO.isType);


                // image
                if (contentDTO.isType == 3) {
                    // Any exception from starting the image load is swallowed, so the remaining
                    // entries are still processed and their labels set.
                    try {
                        Picasso.get().load(contentDTO.content).into(holder.imageView4);
                        holder.imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
                    } catch (Exception e) {
                    }

                // publication date
                } else if (contentDTO.isType == 4) {
                    if (!contentDTO.content.isEmpty()) {
                        Log.d("mytag", "SearchAdapter Date: " + contentDTO.content);
                        // The formatted date is only kept in the date field; binding does not
                        // display it, and the click handler computes it again.
                        date = dateCalculator(contentDTO.content);
                        Log.d("mytag", "SearchAdapter dateCalculator Date: " + date);
                    }
                }
                // premium flag
                else if(contentDTO.isType==33)
                {
                    // Premium is only recorded here and applied once after the loop, so several
                    // type 33 entries act as one flag that any "1" turns on.
                    if(contentDTO.content.equals("1")) {
                        isPremium1 = true;
                    }
                }
                // extra category label
                else if (contentDTO.isType == 58) {

                    if (!contentDTO.content.isEmpty()) {
                        holder.tv_article_extra_category_label.setVisibility(View.VISIBLE);
                        holder.tv_article_extra_category_label.setText(contentDTO.content);
                    }
                }
                // sponsor flag
                else if (contentDTO.isType==34){
                    if(contentDTO.content.equals("1")){
                        holder.tv_article_sponsor.setVisibility(View.VISIBLE);
                        // The premium block after the loop runs later and decides this label's
                        // final visibility for premium articles when text labels are enabled.
                        holder.tv_search_article_premium.setVisibility(View.GONE);
                    }
                    }
                // video label flag
                else if (contentDTO.isType==60){
                   if(contentDTO.content.equals("1")){
                       holder.tv_article_video_label.setVisibility(View.VISIBLE);
                       holder.tv_article_extra_category_label.setVisibility(View.GONE);
                   }

                }

            }
            Log.d("mytag", "onBindViewHolder: isPremium:: "+isPremium1);
            // CoreConstant.showPremiumArticleTextLabel picks between a text label and the premiums
            // image; non-premium articles hide both whichever way the flag is set.
            if (isPremium1)
            {

                if(CoreConstant.showPremiumArticleTextLabel)
                {
                    holder.tv_search_article_premium.setVisibility(View.VISIBLE);
                    holder.premiums.setVisibility(View.GONE);
                }
                else {
                    holder.premiums.setVisibility(View.VISIBLE);
                    holder.tv_search_article_premium.setVisibility(View.GONE);
                }
            }
            else
                {
                if(CoreConstant.showPremiumArticleTextLabel)
                {
                    holder.tv_search_article_premium.setVisibility(View.GONE);
                    holder.premiums.setVisibility(View.GONE);
                }
                else {
                    holder.premiums.setVisibility(View.GONE);
                    holder.tv_search_article_premium.setVisibility(View.GONE);
                }
            }

        }

        // The handler reads isEdities and isAdvanced when tapped, not at bind time, so it follows
        // the mode in force at the click, while position is the one captured at bind.
        holder.holder_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdities) {
                    if(CoreConstant.fullScreenIsAdvancedCompromised){
                        isAdvanced = false;
                    }
                    if (isAdvanced) {
                        mClickListener.onEditiesItemClickd(dataHandler.get(position).magazineSearchDtos, position);
                    } else {
                        mClickListener.onEditiesItemClickd(searchlist.get(position), position);
                    }

                } else {
                    // Reset first so an article with no non-empty type 4 entry sends null rather
                    // than the date left by an earlier row; with several such entries the last one
                    // wins.
                    date = null;
                    int list_size_contentDTO = searchArticleList.get(position).contentList.size();
                    for (int i = 0; i < list_size_contentDTO; i++) {
                        ArticleContentDTO contentDTO = searchArticleList.get(position).contentList.get(i);
                        if (contentDTO.isType == 4) {
                            if (!contentDTO.content.isEmpty()) {
                                date = dateCalculator(contentDTO.content);
                                Log.d("mytag", "SearchAdapter dateCalculator onArticleItemsClickd Date: " + date);
                            }
                        }
                    }
                    mClickListener.onArticleItemsClickd(searchArticleList.get(position), position, date);
                }
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Hidden by default and shown only for grouped mode; this runs whenever RecyclerView asks
        // for the count.
        sectionHeaderView.setVisibility(View.GONE);
        if(CoreConstant.fullScreenIsAdvancedCompromised){
            isAdvanced = false;
        }
        if (isEdities) {
            if (isAdvanced) {
                sectionHeaderView.setVisibility(View.VISIBLE);
                // Rebuilds dataHandler as a side effect, so binding in grouped mode depends on
                // this call having run against the current searchlist.
                return getSearchListCount();
            } else{
                return searchlist.size();}
        } else {
            return searchArticleList.size();
        }
    }

    /**
     * Flattens searchlist into dataHandler and returns the row count, which always equals the
     * number of entries added. An edition with a non-null nested list adds a root header row plus
     * one row per nested edition; one with a null list adds a single non-root row. For example, A
     * with two nested editions and B with a null list give count 2+1+1 = 4 and rows [A header, A1,
     * A2, B]. A non-null but empty nested list still yields the header row alone.
     */
    int getSearchListCount() {
        int count = 0;
        // Cleared first because the method runs on every count query; without it rows would pile
        // up and stop matching positions.
        dataHandler.clear();
        for (MagazineSearchDto magazineSearchDto : searchlist) {
            if (magazineSearchDto.magazineSearchDto != null) {
                count = count + magazineSearchDto.magazineSearchDto.size() + 1;
                dataHandler.add(new DataHandler(magazineSearchDto, true));
            } else {
                count = count + 1;
                dataHandler.add(new DataHandler(magazineSearchDto, false));
            }


            if (magazineSearchDto.magazineSearchDto != null) {
                for (MagazineSearchDto magazineAd : magazineSearchDto.magazineSearchDto) {
                    dataHandler.add(new DataHandler(magazineAd, false));
                }
            }
        }
        return count;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView9, textView11;
        ImageView imageView4, premiums;

        LinearLayout holder_layout, section_layout;
        CustomFontTextView tv_search_article_premium;
        CustomFontTextView tv_article_extra_category_label;
        CustomFontTextView tv_article_sponsor;
        CustomFontTextView tv_article_video_label;
        ViewHolder(View itemView) {
            super(itemView);
            textView9 = itemView.findViewById(R.id.textView9);
            imageView4 = itemView.findViewById(R.id.imageView4);
            premiums = itemView.findViewById(R.id.premiums);
            tv_search_article_premium = itemView.findViewById(R.id.tv_premium_label);
            holder_layout = itemView.findViewById(R.id.holder_layout);
            section_layout = itemView.findViewById(R.id.section_layout);
            textView11 = itemView.findViewById(R.id.textView11);
            tv_article_extra_category_label = itemView.findViewById(R.id.tv_article_search_extra_category_label);
            tv_article_video_label = itemView.findViewById(R.id.tv_article_video_label);
            tv_article_sponsor = itemView.findViewById(R.id.tv_article_sponsor);


            // Only the two title views get the custom font, and only when the list has at least
            // one entry, since textRegular reads index 0.
            if (fontChangeManual) {
                if (fontsList.length > 0) {
                    textRegular(textView9);
                    textRegular(textView11);
                }
            }
        }

        private void textRegular(TextView itemView) {
            String fontLibraryFamilyName = fontsList[0];
            // fontsList[0] is used as an asset path, and a new Typeface is created for every
            // holder.
            itemView.setTypeface(Typeface.createFromAsset(context.getAssets(), fontLibraryFamilyName));
        }
    }

    /**
     * One flattened row: isRoot marks a group header shown as a section, otherwise the row is a
     * selectable edition.
     */
    class DataHandler {
        MagazineSearchDto magazineSearchDtos;
        boolean isRoot;

        public DataHandler(MagazineSearchDto magazineSearchDtos, boolean isRoot) {
            this.magazineSearchDtos = magazineSearchDtos;
            this.isRoot = isRoot;
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Swaps the list without notifying the RecyclerView, so the caller has to request a refresh;
     * in grouped mode the next getItemCount rebuilds dataHandler from this list.
     */
    public void setNewSearchList(ArrayList<MagazineSearchDto> searchlist) {
        this.searchlist = searchlist;
    }

    public void setNewSearchArticleList(ArrayList<ArticleDTO> searchlist) {
        this.searchArticleList = searchlist;
    }

    public void setIsEdities(boolean isEdities) {
        this.isEdities = isEdities;
    }

    public interface ItemClickListener {
        void onEditiesItemClickd(MagazineSearchDto magazineSearchDto, int position);

        /**
         * date is the formatted value of the article's last non-empty type 4 content, or null when
         * it has none.
         */
        void onArticleItemsClickd(ArticleDTO article, int position, String date);
    }

    /**
     * Builds a DateCalculation on the adapter's context for each call and returns its formatted
     * result.
     */
    private String dateCalculator(String contentToSubString) {
        DateCalculation dateCalculation=new DateCalculation(context);
        return dateCalculation.dateCalculator(contentToSubString);
    }
}
