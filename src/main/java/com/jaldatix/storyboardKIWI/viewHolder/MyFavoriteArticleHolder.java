/*
 * Caches the views of one favorite-article row for a RecyclerView adapter, covering its image,
 * premium marker, labels, title, type, container and delete controls. The constructor looks every
 * view up once, and the adapter then reads these fields on each bind, so no lookup repeats while
 * rows scroll.
 */
package com.jaldatix.storyboardKIWI.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;

public class MyFavoriteArticleHolder extends RecyclerView.ViewHolder {

    /**
     * Declares its own itemView, hiding the one inherited from RecyclerView.ViewHolder; the
     * constructor points both at the same row view.
     */
    public View itemView;
    public CustomFontTextView tv_faviriete_article_premium;
    public CustomFontTextView tv_article_video_label;
    public CustomFontTextView tv_fav_article_sponsor;
    public CustomFontTextView tv_article_extra_category_label;
    public ImageView iv_article_fav, premium_fav;
    public TextView tv_article_title, tv_article_type;
    public LinearLayout ll_aricle_fav_itemview;
    public RelativeLayout rl_delete_article,rl_delete_tick;
    public ImageView iv_delete_article;

    public MyFavoriteArticleHolder(@NonNull View itemView) {
        super(itemView);

        this.itemView = itemView;

        iv_article_fav =  itemView.findViewById(R.id.iv_article_fav);

        premium_fav                                                 =   itemView.findViewById(R.id.premium_fav);
        tv_faviriete_article_premium                                =   itemView.findViewById(R.id.tv_faviriete_article_premium);
        tv_article_video_label                                      =   itemView.findViewById(R.id.tv_article_video_label);
        tv_fav_article_sponsor                                      =   itemView.findViewById(R.id.tv_fav_article_sponsor);
        // This label's id comes from the com.example.nmcore R class rather than the app's, so the
        // row layout must include the view defined under that library's id.
        tv_article_extra_category_label                             =   itemView.findViewById(com.example.nmcore.R.id.tv_article_extra_category_label);
        tv_article_title                                            =   itemView.findViewById(R.id.tv_article_title);
        tv_article_type                                             =   itemView.findViewById(R.id.tv_article_type);
        ll_aricle_fav_itemview                                      =   itemView.findViewById(R.id.ll_aricle_fav_itemview);
        // The delete container, icon and tick are looked up with the rest, so the adapter can show
        // or hide them without further searches.
        rl_delete_article=itemView.findViewById(R.id.rl_delete_article);
        iv_delete_article=itemView.findViewById(R.id.iv_delete_article);
        rl_delete_tick=itemView.findViewById(R.id.rl_delete_tick);
    }
}
