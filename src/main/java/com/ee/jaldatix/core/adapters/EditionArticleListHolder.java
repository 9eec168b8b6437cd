/*
 * Holds the views of one article row, looking them up in the layout that the adapter's view type
 * chose. With view type 0 only the image, the shadow overlay and the title exist, and the title is
 * forced visible. Any other type finds category, title, headline, description, image and badge
 * views and leaves viewShadow null. Fields the layout lacks stay null, which the adapter's null
 * checks rely on.
 */
package com.ee.jaldatix.core.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;

public class EditionArticleListHolder extends RecyclerView.ViewHolder{
    public ImageView iv_article_list_image,iv_premium;
    public CustomFontTextView tv_article_headline;
    public CustomFontTextView tv_article_category;
    public CustomFontTextView tv_article_title;
    public CustomFontTextView tv_article_desc;


    public View viewShadow;

    public EditionArticleListHolder(View view, int viewType) {
        super(view);

        if (viewType == 0) {
            iv_article_list_image = (ImageView) view.findViewById(R.id.article_iv_new);
            viewShadow = view.findViewById(R.id.view);
            tv_article_title = (CustomFontTextView) view.findViewById(R.id.article_tv_new);
            tv_article_title.setVisibility(View.VISIBLE);
        } else {
            tv_article_category = view.findViewById(R.id.tv_article_type);
            tv_article_title = view.findViewById(R.id.tv_article_title);
            tv_article_headline = view.findViewById(R.id.tv_article_headline);
            tv_article_desc = view.findViewById(R.id.tv_article_desc);
            iv_article_list_image = view.findViewById(R.id.iv_article_list_image);
            iv_premium = view.findViewById(R.id.iv_premium);
        }
    }
}
