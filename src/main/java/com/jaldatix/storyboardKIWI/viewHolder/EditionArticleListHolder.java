/*
 * Caches the child views of one article row so a RecyclerView adapter can fill them on each bind
 * without searching the row again. The constructor runs once per inflated row, and the views it
 * finds are reused for every article later bound to that holder.
 */
package com.jaldatix.storyboardKIWI.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;

public class EditionArticleListHolder extends RecyclerView.ViewHolder {

    //Text Views
    public CustomFontTextView tv_article_category;
    public CustomFontTextView tv_article_premium;
    public CustomFontTextView tv_article_title;
    public CustomFontTextView tv_article_headline;
    public CustomFontTextView tv_article_desc;

    //Image Views
    public ImageView iv_article_list_image;
    public ImageView iv_premium;
    public ImageView iv_video_podcast;

    //Layout(LinearLayout)
    public LinearLayout ll_article_list_row_main;

    public EditionArticleListHolder(@NonNull View itemView) {
        super(itemView);

        // The category field is filled from the view with id tv_article_type, so the row layout
        // must define that id rather than one named after the field.
        tv_article_category         =       itemView.findViewById(R.id.tv_article_type);
        tv_article_premium          =       itemView.findViewById(R.id.tv_article_premium);
        tv_article_title            =       itemView.findViewById(R.id.tv_article_title);
        tv_article_headline         =       itemView.findViewById(R.id.tv_article_headline);
        tv_article_desc             =       itemView.findViewById(R.id.tv_article_desc);

        // An id missing from the inflated layout leaves its field null, so the adapter has to
        // check before using it.
        iv_article_list_image       =       itemView.findViewById(R.id.iv_article_list_image);
        iv_premium                  =       itemView.findViewById(R.id.iv_premium);
        iv_video_podcast            =       itemView.findViewById(R.id.iv_video_podcast);

        ll_article_list_row_main    =       itemView.findViewById(R.id.ll_article_list_row_main);
    }
}
