/*
 * BaseAdapter for favorites, working in one of two modes fixed by the constructor: articles or
 * downloaded magazines. isMagazine chooses which list backs the count, items and views, and which
 * row layout is inflated. In magazine mode a row shows the title and an image derived from the
 * thumbnail URL. Its delete icon asks for confirmation, then removes the magazine's folder, its
 * downloaded record and its list entry. In article mode a row shows the title and the first image
 * from the article's content entries. Both modes show a progress bar while Universal Image Loader
 * is working.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class FavoriteArticleAdapter extends BaseAdapter {
    private Context mContext;
    private List<ArticleDTO> favoriteList;
    private List<MagazineDetailDto> favoriteMagazineList;
    private String imgUrl;
    /**
     * False by default, so the two-argument constructor gives article mode and leaves the magazine
     * list null.
     */
    private boolean isMagazine;

    public FavoriteArticleAdapter(Context mContext, List<ArticleDTO>
            favoriteList) {
        this.mContext = mContext;
        this.favoriteList = favoriteList;
    }

    public FavoriteArticleAdapter(Context mContext, List<MagazineDetailDto>
            favoriteList, boolean isMagazine) {
        this.mContext = mContext;
        this.favoriteMagazineList = favoriteList;
        this.isMagazine = isMagazine;
    }

    /**
     * Public hook for callers to refresh the view after changing the list they passed in, since
     * that list is held by reference.
     */
    public void notifyGrid() {
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Only the list for the current mode is set, so the other one must never be read.
        if (isMagazine) {
            return favoriteMagazineList.size();
        } else {
            return favoriteList.size();
        }
    }

    @Override
    public Object getItem(int i) {
        if (isMagazine) {
            return favoriteMagazineList.get(i);
        } else {
            return favoriteList.get(i);
        }
    }

    /**
     * Deletes files and the downloaded record first, then drops the entry and refreshes. The toast
     * uses the title from magazinDto, read before removal, because index no longer points at that
     * magazine afterwards.
     */
    private void removeMagazineData(int index) {
        MagazineDetailDto magazinDto = favoriteMagazineList.get(index);
        FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazinDto.id)));
        FileUtility.removeDownloadedMagazine(mContext, magazinDto);
        favoriteMagazineList.remove(index);
        notifyDataSetChanged();
        Toast.makeText(mContext, String.format(mContext.getString(R.string.deletemagazine_done),
                magazinDto.title), Toast.LENGTH_LONG).show();
    }

    private void showDeleteDialog(final int index) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                android.R.style.Theme_DeviceDefault_Light_Dialog);
        builder.setTitle(mContext.getString(R.string.deletemagazine_title));
        // The confirm message shows the title of the magazine at index when the dialog is built.
        builder.setMessage(String.format(mContext.getString(R.string.deletemagazine_confirm),
                favoriteMagazineList.get(index).title));

        builder.setPositiveButton(mContext.getString(R.string.deletemagazine_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Deletion happens only on the positive button. Cancel just closes the
                        // dialog.
                        removeMagazineData(index);
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(mContext.getString(R.string.deletemagazine_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.show();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final FavoriteViewHolder holder;
        // A new view gets its holder stored in the tag, and a recycled view reads it back. The
        // mode is fixed per adapter, so a recycled view always has the layout for that mode.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (isMagazine) {
                view = layoutInflater.inflate(R.layout.my_magazine_magazine_content, viewGroup, false);
            } else {
                view = layoutInflater.inflate(R.layout.my_magazine_article_content, viewGroup, false);
            }
            holder = new FavoriteViewHolder();
            holder.myFavoriteIv = (ImageView) view.findViewById(R.id.favorite_iv);
            holder.myFavoriteTv = (TextView) view.findViewById(R.id.favorite_tv);
            holder.myFavoriteProgressBar = (ProgressBar) view.findViewById(R.id.cover_loading_pb);
            holder.myDeleteIv = (ImageView) view.findViewById(R.id.delete_iv);
            view.setTag(holder);
        } else {
            holder = (FavoriteViewHolder) view.getTag();
        }

        if (isMagazine) {
            holder.myFavoriteTv.setText(favoriteMagazineList.get(position).title);
            holder.myFavoriteIv.setScaleType(ImageView.ScaleType.FIT_CENTER);

            holder.myDeleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteDialog(position);
                }
            });
            String imagePath = favoriteMagazineList.get(position).thumbnail;
            // Every occurrence of "thumb" is replaced. For example, ".../thumb/cover.jpg" becomes
            // ".../background/cover.jpg", so the row shows the larger image.
            if (imagePath != null && imagePath.contains("thumb")) {
                imagePath = imagePath.replace("thumb", "background");
            }
            ImageLoader.getInstance().displayImage(imagePath, holder.myFavoriteIv, new
                    ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            holder.myFavoriteProgressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason
                                failReason) {
                            holder.myFavoriteProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.myFavoriteProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            holder.myFavoriteProgressBar.setVisibility(View.GONE);
                        }
                    });
            // A null thumbnail puts the default image in the background behind the image view.
            if (favoriteMagazineList.get(position).thumbnail == null) {
                holder.myFavoriteIv.setBackground(mContext.getResources().getDrawable(R.drawable.no_image_default));
            }
        } else {
            List<ArticleContentDTO> articleDetails = favoriteList.get(position).contentList;
            holder.myFavoriteIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Clearing the tag lets the loop load only the first type 3 entry, because the tag is
            // no longer null once it is set. For types [1, 3, 3], the image comes from the second
            // entry only.
            holder.myFavoriteIv.setTag(null);
            for (int i = 0; i < articleDetails.size(); i++) {
                // Every type 1 entry sets the title, so the last one wins.
                if ((articleDetails.get(i).isType == 1)) {
                    holder.myFavoriteTv.setText(articleDetails.get(i).content);
                }
                if ((articleDetails.get(i).isType == 3) && (holder.myFavoriteIv.getTag() == null)) {
                    // imgUrl is a field shared by all rows. It holds the URL of the image most
                    // recently requested by any row.
                    imgUrl = articleDetails.get(i).content;
                    holder.myFavoriteIv.setTag(imgUrl);
                    ImageLoader.getInstance().displayImage(imgUrl, holder.myFavoriteIv, new
                            ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    holder.myFavoriteProgressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason
                                        failReason) {
                                    holder.myFavoriteProgressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    holder.myFavoriteProgressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    holder.myFavoriteProgressBar.setVisibility(View.GONE);
                                }
                            });
                    // A null or empty image URL puts the default image in the background behind
                    // the image view.
                    if (imgUrl == null || imgUrl.isEmpty()) {
                        holder.myFavoriteIv.setBackground(mContext.getResources().getDrawable(R.drawable.no_image_default));
                    }
                }
            }
        }
        return view;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so ids are not stable across changes to the list.
        return i;
    }

    /**
     * Caches a row's views so findViewById runs only once for each inflated view.
     */
    class FavoriteViewHolder {

        TextView myFavoriteTv;
        ImageView myFavoriteIv, myDeleteIv;
        ProgressBar myFavoriteProgressBar;
    }
}
