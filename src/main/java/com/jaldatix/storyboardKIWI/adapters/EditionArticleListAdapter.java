/*
 * Binds the articles of one magazine edition into RecyclerView rows. Each bind shades the row by
 * position, then walks the article's content entries to fill the title, image, description,
 * category, headline and premium marker. It then applies the configured fonts and sets a click
 * handler. When the detail flag is on, a tap packs the article and its magazine into a Bundle and
 * swaps in the article detail fragment. The font helpers share the font array: index 0 is read as
 * the regular font and index 1, when present, as the bold one.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.fragments.EditionArticleDetailFragment;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.jaldatix.storyboardKIWI.viewHolder.EditionArticleListHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class EditionArticleListAdapter extends RecyclerView.Adapter<EditionArticleListHolder> {
    FragmentActivity activity;
    LayoutInflater inflater;
    View layout;
    List<ArticleDTO> articles;
    MagazineDetailDto magazineDetailDto;
    /**
     * headline and description hold the value from the most recently bound row that had one, and
     * each bind overwrites them.
     */
    String headline = "";
    String description;
    /**
     * Asset paths of the fonts. The array length decides in applyfont which helper each text field
     * gets.
     */
    private String[] fontsListCore =  CoreConstant.ArticleListFontsCore;
    public EditionArticleListAdapter(FragmentActivity activity, List<ArticleDTO> articles, MagazineDetailDto magazineDetailDto) {
        this.activity = activity;
        this.articles = articles;
        this.magazineDetailDto = magazineDetailDto;
    }


    @NonNull
    @Override
    public EditionArticleListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.edition_article_list_row, parent, false);
        return new EditionArticleListHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull EditionArticleListHolder holder, final int position) {
        // pos 0, pos2 ----> White , pos1 , pos3 ----> Grey
        if (position % 2 == 0){
            holder.ll_article_list_row_main.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }else {
            holder.ll_article_list_row_main.setBackgroundColor(activity.getResources().getColor(R.color.light_gray));
        }

        getArticleContent(position,holder); // Set Ui according to the Article Data
        applyfont(holder);


        // The listener is set again on every bind. The detail flag is read when the row is tapped,
        // not when it is bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CoreConstant.showArticleDetailView1){
                    openArticleDetail(position);
                }
            }
        });

    }

    private void openArticleDetail(int position) {
        try {
            EditionArticleDetailFragment article_detail_fragment = new EditionArticleDetailFragment();
            Bundle bundle = new Bundle();
            // Both objects go in as Serializable under the keys "articleObj" and "magObj". The
            // detail fragment must read the same keys.
            bundle.putSerializable("articleObj", articles.get(position));
            bundle.putSerializable("magObj", magazineDetailDto);
            article_detail_fragment.setArguments(bundle);
            CommonUtilityKIWI.replaceFragmentsLeftout(activity, article_detail_fragment, CoreKIWIActivity.getkiwicontent_layout());
        } catch (Exception e) {
            // Any failure while building or swapping the fragment is rethrown unchecked, so it is
            // not swallowed here.
            throw new RuntimeException(e);
        }
    }

    /**
     * Entries are processed in list order. For the text fields, a later entry of the same type
     * overwrites an earlier one.
     */
    private void getArticleContent(int position, EditionArticleListHolder holder) {
        List<ArticleContentDTO> contentList = articles.get(position).contentList;
        for (int i = 0; i < contentList.size(); i++) {
            int isType = contentList.get(i).isType; // 1: Titel, 3: Afbeelding
            String content = contentList.get(i).content;
            Log.d("mytag", "getArticleContent: isType: " + contentList.get(i).isType);
            Log.d("mytag", "getArticleContent: content: " + content);
            // Types 6, 8, 12 and 33 fill the description, category, headline and premium marker.
            // Entries of any other type are skipped.
            switch (isType) {
                case 1:
                    // The title is set for any non-null content, including an empty string.
                    if (content != null) {
                        holder.tv_article_title.setText(content);
                    }
                    break;
                case 3:
                    if (!content.equals("")) {
                        Picasso.get().load(content).into(holder.iv_article_list_image);
                    }
                    break;
                case 6:
                    if (!content.equals("")) {
                        description = content;
                        // The description is parsed as HTML in legacy mode, so inline tags such as
                        // bold or links render as styled text.
                        holder.tv_article_desc.setText(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
                    }
                    break;
                case 8:
                    if (!content.equals("")) {
                        holder.tv_article_category.setText(content);
                    }
                    break;
                case 12:
                    if (!content.equals("")) {
                        headline = content;
                        // The headline view is made visible only when a type 12 entry has text.
                        holder.tv_article_headline.setVisibility(View.VISIBLE);
                        holder.tv_article_headline.setText(headline);
                    }
                    break;
                case 33:
                    try {
                        // Premium is marked by the string "1". The core flag chooses between the
                        // text label and the icon, and any other value leaves both as they are.
                        if(content.equals("1")){
                            if (CoreConstant.showPremiumArticleTextLabel){
                                holder.tv_article_premium.setVisibility(View.VISIBLE);
                            }else {
                                holder.iv_premium.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // The exception is only logged and the switch breaks, so the loop still
                        // goes on with the remaining entries.
                        Log.d("mytag", "onBindViewHolder: Exc: "+e);
                    }
                    break;
            }
        }
        // icon change for videos and podcast article
        if(holder.tv_article_category.getText().toString().equalsIgnoreCase("podcast")){
            holder.iv_video_podcast.setVisibility(View.VISIBLE);
            holder.iv_video_podcast.setImageDrawable(activity.getResources().getDrawable(R.drawable.podcast_article));
        }else if(holder.tv_article_category.getText().toString().equalsIgnoreCase("video")){
            holder.iv_video_podcast.setVisibility(View.VISIBLE);
            holder.iv_video_podcast.setImageDrawable(activity.getResources().getDrawable(R.drawable.video_article));
        }else if(holder.tv_article_category.getText().toString().equalsIgnoreCase("vlog")){
            holder.iv_video_podcast.setVisibility(View.VISIBLE);
            holder.iv_video_podcast.setImageDrawable(activity.getResources().getDrawable(R.drawable.video_article));
        }else if(holder.tv_article_category.getText().toString().equalsIgnoreCase("lezing")){
            holder.iv_video_podcast.setVisibility(View.VISIBLE);
            holder.iv_video_podcast.setImageDrawable(activity.getResources().getDrawable(R.drawable.video_article));
        }

    }

    private void applyfont(EditionArticleListHolder holder) {
        // Fonts change only when the core flag is on and at least one font is configured. With
        // exactly one font, all four fields go through textBold, which falls back to index 0. With
        // two or more, the headline, category and title get index 0 and the description gets index
        // 1.
        if(CoreConstant.FontChangeCore)
        {
            if (fontsListCore.length > 0) {
                if(fontsListCore.length == 1)
                {
                    textBold(holder.tv_article_headline);
                    textBold(holder.tv_article_category);
                    textBold(holder.tv_article_title);
                    textBold(holder.tv_article_desc);
                }else {

                    textRegular(holder.tv_article_headline);
                    textRegular(holder.tv_article_category);
                    textRegular(holder.tv_article_title);
                    textBold(holder.tv_article_desc);
                }
            }
        }
    }

    private void textRegular(TextView textView){

        String FontFamilyName = fontsListCore[0];
        Log.d("mytag","FontFamilyName: "+FontFamilyName);
        textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), FontFamilyName));
    }
    private void textBold(TextView textView){

        // a single configured font serves as the bold font too
        String FontFamilyName = fontsListCore.length > 1 ? fontsListCore[1] : fontsListCore[0];
        Log.d("mytag","FontFamilyName: "+FontFamilyName);
        textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), FontFamilyName));
    }

    @Override
    public int getItemCount() {
        // Row count comes from the list passed to the constructor, which is held by reference.
        return articles.size();
    }
}
