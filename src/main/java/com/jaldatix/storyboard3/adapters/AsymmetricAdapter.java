/*
 * Each grid position first goes to AdManager, which looks up an ad for that position in the list
 * given to setAds. A found ad gets its own view, and the article list is not read for that
 * position. Otherwise the position indexes the article list directly. The cell then gets a history
 * marker from FileUtility, and its title and thumbnail from the article's content items. No view
 * is recycled: every call inflates a fresh cell.
 */
package com.jaldatix.storyboard3.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridItem;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridView;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridViewAdapter;
import com.example.nmstoryboard3.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

/**
 * Backs the article grid: one cell per article (title and thumbnail, a marker when it is in the
 * reading history) or an ad where the article list holds null for an ad slot.
 */
public class AsymmetricAdapter extends AsymmetricGridViewAdapter<AsymmetricGridItem> {
    private List<ArticleDTO> mArticleList;
    /**
     * Stays null until setAds is called, and is handed to AdManager as it stands.
     */
    private List<AdDTO> _ads = null;
    private Context mContext;
    /**
     * When true, the history marker is hidden for every article, whatever the history holds.
     */
    private boolean isFavorite;

    public AsymmetricAdapter(Context context, AsymmetricGridView listView, ArrayList<AsymmetricGridItem> objects, List<ArticleDTO> articleList, boolean isTablet, boolean isFavorite) {
        super(context, listView, objects);
        mContext = context;
        mArticleList = articleList;
        this.isFavorite = isFavorite;
    }

    public void setAds(List<AdDTO> ads) {
        _ads = ads;
    }

    public List<ArticleDTO> getArticleList() {
        return mArticleList;
    }

    @Override
    public View getActualView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The ad lookup uses the position converted by correctAdToArticleScreenPosition, not the
        // raw grid position.
        AdPosition replaceAd = AdManager.isAdOnPosition(_ads, AdManager.correctAdToArticleScreenPosition(position), -1);
        // Both the flag and a non-null ad are needed; a slot flagged without an ad falls through
        // to an article cell. The cast below requires the context to be an Activity.
        if (replaceAd.hasAd && replaceAd.ad != null) {
            return AdManager.createNewView(inflater, parent, replaceAd.ad, (Activity) mContext, false);
        }
        // convertView is overwritten, so a passed-in recycled view is never reused.
        convertView = inflater.inflate(R.layout.article_item, parent, false);
        ImageView articleImage = (ImageView) convertView.findViewById(R.id.article_iv);
        TextView articleTitle = (TextView) convertView.findViewById(R.id.article_tv);
        // Grid positions index the list one to one, so it must hold an entry, possibly null, for
        // every grid position.
        ArticleDTO article = mArticleList.get(position);
        // A null entry yields a cell with the marker hidden and whatever title and image the
        // layout starts with.
        if (article == null) {
            convertView.findViewById(R.id.isHistory_iv).setVisibility(View.GONE);
            return convertView;
        }
        boolean inHistory = FileUtility.getHistoryArticle(mContext, article.articleId) != null;
        // Example: isFavorite false and a history hit gives VISIBLE; isFavorite true gives GONE
        // even with a hit.
        convertView.findViewById(R.id.isHistory_iv).setVisibility(!isFavorite && inHistory ? View.VISIBLE : View.GONE);
        // The title is the last text item before the first image; the image's thumbnail is shown.
        // Without an image the default picture is shown.
        articleImage.setImageResource(R.drawable.no_image_default);
        for (ArticleContentDTO content : article.contentList) {
            if (content.isType == 1) {
                articleTitle.setText(content.content.toUpperCase());
            } else if (content.isType == 3) {
                // Modes without a case keep the scale type set in the layout.
                switch (CoreConstant.ArticleImageContentMode) {
                    case Fit:
                        articleImage.setScaleType(ImageView.ScaleType.FIT_START);
                        break;
                    case Fill:
                        articleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        break;
                    case Center:
                        articleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        break;
                    case Scalefill:
                        articleImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        break;
                }
                // The thumbnail URL is the image content with "_thumb.jpg" appended, e.g.
                // ".../img1" becomes ".../img1_thumb.jpg".
                ImageLoader.getInstance().displayImage(content.content + "_thumb.jpg", articleImage);
                // Stopping at the first image means title items after it never replace the title.
                break;
            }
        }
        return convertView;
    }
}
