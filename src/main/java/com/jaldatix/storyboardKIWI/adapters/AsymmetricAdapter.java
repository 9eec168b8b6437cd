/*
 * Supplies item views for an asymmetric grid in one of two modes, chosen by the constructor:
 * articles, with ad slots and read markers, or downloaded magazines, with a delete button.
 * getActualView inflates a fresh view on every call, picks a layout by position on tablets, then
 * fills the title and image. Images load through Universal Image Loader. Ads given through setAds
 * are checked for each position before article data is read. In magazine mode, confirming the
 * delete dialog erases the magazine's folder and download record, then drops it from magazineList
 * and from the grid.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridItem;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridView;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridViewAdapter;
import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class AsymmetricAdapter extends AsymmetricGridViewAdapter<AsymmetricGridItem> {
    private List<ArticleDTO> mArticleList;
    private List<MagazineDetailDto> magazineList;
    /**
     * Stays null until setAds is called; it is passed to AdManager unchanged, null included.
     */
    private List<AdDTO> _ads = null;
    public int ads_used = 0;
    private Context mContext;
    private boolean isTablet;
    /**
     * When true, the read-history marker is never shown.
     */
    private boolean isFavorite; //for type of the list
    /**
     * Chooses which list getActualView reads. In article mode magazineList is null, and in
     * magazine mode mArticleList is null.
     */
    private boolean isMagazine;

    public AsymmetricAdapter(Context context, AsymmetricGridView listView, ArrayList<AsymmetricGridItem> objects, List<ArticleDTO> articleList, boolean isTablet, boolean isFavorite) {
        super(context, listView, objects);
        mContext = context;
        mArticleList = articleList;
        this.isTablet = isTablet;
        this.isFavorite = isFavorite;
        isMagazine = false;
    }

    /**
     * Magazine-mode constructor; mArticleList stays null here, so getArticleList returns null for
     * such an adapter.
     */
    public AsymmetricAdapter(Context context, AsymmetricGridView listView, ArrayList<AsymmetricGridItem> objects, List<MagazineDetailDto> magazienList, boolean isTablet, boolean isFavorite, boolean isMagazine) {
        super(context, listView, objects);
        mContext = context;
        magazineList = magazienList;
        this.isTablet = isTablet;
        this.isFavorite = isFavorite;
        this.isMagazine = isMagazine;
    }

    public void setAds(List<AdDTO> ads) {
        _ads = ads;
    }

    public List<ArticleDTO> getArticleList() {
        return mArticleList;
    }

    /**
     * Built anew for each view and not stored as a tag. It keeps the view references and the
     * position for the delete click listener and the image callbacks.
     */
    static class ViewHolder {
        ImageView articleImage, articleIsHistoryImage, deleteIV;
        TextView articleTitle;
        View adView;
        ProgressBar imageProgressBar;
        int position;
    }

    /**
     * The convertView argument is not reused; it is overwritten by a freshly inflated layout each
     * time.
     */
    @Override
    public View getActualView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        LayoutInflater inflator = LayoutInflater.from(mContext);
        // Check to see if we are replacing an ad
        AdPosition replaceAd = AdManager.isAdOnPosition(_ads, AdManager.correctAdToArticleScreenPosition(position), -1);
        // On tablets the first and last item of every ten get their own layouts
        int modNumber = position % 10;
        if (isTablet && modNumber == 0) {
            convertView = inflator.inflate(R.layout.article_item_0, parent, false);
        } else {
            if (isTablet && modNumber == 9) {
                convertView = inflator.inflate(R.layout.article_item_9, parent, false);
            } else {
                convertView = inflator.inflate(R.layout.article_item, parent, false);
            }

        }
        holder.articleImage = (ImageView) convertView.findViewById(R.id.article_iv);
        holder.articleIsHistoryImage = convertView.findViewById(R.id.isHistory_iv);
        holder.articleTitle = (TextView) convertView.findViewById(R.id.article_tv);
        holder.imageProgressBar = (ProgressBar) convertView.findViewById(R.id.image_pb);
        holder.deleteIV = (ImageView) convertView.findViewById(R.id.delete_iv);
        holder.position = position;

        // The read marker shows only for non-ad cells in non-favourite article lists where
        // FileUtility finds a history entry for the article's id. In magazine mode articleDTO
        // stays null, so the marker is hidden.
        if (!replaceAd.hasAd) {
            ArticleDTO articleDTO = null;
            if (!isMagazine) {
                articleDTO = FileUtility.getHistoryArticle(mContext, mArticleList.get(position).articleId);
            }
            if (!isFavorite && articleDTO != null) {
                holder.articleIsHistoryImage.setVisibility(View.VISIBLE);
            } else {
                holder.articleIsHistoryImage.setVisibility(View.GONE);
            }
        }

        if(isMagazine){
            holder.deleteIV.setVisibility(View.VISIBLE);
            holder.deleteIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(holder.position);
                }
            });
            holder.articleTitle.setText(magazineList.get(position).title);
            holder.articleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // replace swaps every "thumb" in the URL, so ".../a_thumb.jpg" becomes
            // ".../a_background.jpg". A null thumbnail passes a null URL to the loader.
            String imageUrl = magazineList.get(position).thumbnail == null ? null : magazineList.get(position).thumbnail.replace("thumb", "background");
            ImageLoader.getInstance().displayImage(imageUrl, holder.articleImage);
        } else {
            // findViewById returns null when the inflated layout has no delete_iv, so the check
            // covers such layouts.
            if(holder.deleteIV != null)
                holder.deleteIV.setVisibility(View.GONE);

            // For an ad slot the whole article view is replaced by the ad view, and the holder's
            // references to the discarded layout go unused.
            if (replaceAd.hasAd && replaceAd.ad != null) {
                // Replace the executed item with an ad
                convertView = AdManager.createNewView(inflator, parent, replaceAd.ad, (Activity) mContext, false);
            } else {
                // Scans the contents in order. Each text entry (type 1) overwrites the title in
                // upper case, and the first image entry (type 3) loads and stops the scan, so
                // later text is ignored. If the last entry is reached without an image, the
                // default picture is shown. For example, [text A, text B] gives title "B" with the
                // placeholder, [image, text] sets no title, and an empty list sets neither.
                List<ArticleContentDTO> contentList = mArticleList.get(position).contentList;
                // set title and image
                for (int i = 0; i < (contentList.size()); i++) {
                    int isType = contentList.get(i).isType;
                    // type 1 is text
                    if (isType == 1) {
                        holder.articleTitle.setText(contentList.get(i).content.toUpperCase());
                    }
                    // type 3 is image
                    if (isType == 3) {
                        // The thumbnail URL is the content value plus "_thumb.jpg", and it is also
                        // stored as the view's tag.
                        String imageUrl = contentList.get(i).content + "_thumb.jpg";
                        holder.articleImage.setTag(imageUrl);
                        // Maps the configured content mode to a scale type; any other value keeps
                        // the scale type from the layout.
                        switch (CoreConstant.ArticleImageContentMode) {
                            case Fit:
                                holder.articleImage.setScaleType(ImageView.ScaleType.FIT_START);
                                break;
                            case Fill:
                                holder.articleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                break;
                            case Center:
                                holder.articleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                break;
                            case Scalefill:
                                holder.articleImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                break;
                        }
                        // The progress bar is shown when loading starts and hidden on completion,
                        // failure or cancellation.
                        ImageLoader.getInstance().displayImage(imageUrl, holder.articleImage, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                holder.imageProgressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                holder.imageProgressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                holder.imageProgressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                holder.imageProgressBar.setVisibility(View.GONE);
                            }
                        });
                        break;
                    } else {
                        if (i == (contentList.size() - 1)) {
                            holder.articleImage.setImageResource(R.drawable.no_image_default);
                        }
                    }
                }
            }
        }
        return convertView;
    }
    /**
     * Deletes the magazine's folder first, then its download record, then removes the entry from
     * magazineList and, through the base class, from the grid items, so the list and the grid
     * shrink together.
     */
    private void removeMagazineData(int position) {
        MagazineDetailDto magazineDetailDto = magazineList.get(position);
        File folder = new File(CoreConstant.getMagazineFolder(magazineDetailDto.id));
        FileUtility.deleteDirectory(folder);
        FileUtility.removeDownloadedMagazine(mContext,magazineDetailDto);
        magazineList.remove(position);
        removeItem(position);
    }

    /**
     * The positive button deletes the item at the position captured when the view was built; the
     * negative button only closes the dialog.
     */
    private void showDeleteDialog(int position){
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog);
        builder.setPositiveButton(mContext.getString(R.string.deletemagazine_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                removeMagazineData(position);
                dialog.cancel();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.deletemagazine_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

}
