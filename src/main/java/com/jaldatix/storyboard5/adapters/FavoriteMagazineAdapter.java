/*
 * Backs a list of MagazineDetailDto rows, and listType selects how a row is shown: "favorite",
 * "pinpoint" (a saved page) or "magazine". Each row shows a title, a subtitle and an image loaded
 * through the shared ImageLoader. Share and read buttons appear only when the magazine's PDF and
 * version file are both on disk, and the remove icon follows the static
 * MyMagazineFragment.isRemoveEnabled flag. Removing deletes the item from its store and calls the
 * OnRemoveButtonClickListener, and the caller then passes a fresh list to notifyGrid.
 */
package com.jaldatix.storyboard5.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboard5.fragments.MyMagazineFragment;
import com.jaldatix.storyboard5.listener.OnRemoveButtonClickListener;

import java.io.File;
import java.util.List;

import nl.jaldatix.utility.BaseFileUtility;

public class FavoriteMagazineAdapter extends BaseAdapter {

	private Activity mContext;
	private List<MagazineDetailDto> favoriteMagazineList;
	/**
	 * Holds the 1-based page text of the pinpoint row bound most recently; getView writes it and
	 * reads it straight back.
	 */
	private String pageNumber;
	private String listType;
	private OnRemoveButtonClickListener removeListener;

	public FavoriteMagazineAdapter(Activity context,
			List<MagazineDetailDto> favoriteMagazineList, String listType, OnRemoveButtonClickListener removeListener) {
		this.mContext = context;
		this.favoriteMagazineList = favoriteMagazineList;
		this.listType = listType;
		this.removeListener = removeListener;
	}

	/**
	 * The adapter keeps the caller's list reference, so getCount, binding and the click handlers
	 * all read whatever that list holds when they run.
	 */
	public void notifyGrid(List<MagazineDetailDto> favoriteMagazineList) {
		this.favoriteMagazineList = favoriteMagazineList;
		notifyDataSetChanged();
	}

	/**
	 * Only redraws; each rebound row reads MyMagazineFragment.isRemoveEnabled again, so that flag
	 * must be set before this is called.
	 */
	public void setRemoveButtonVisible(){
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must be non-null; an empty list shows no rows.
		return this.favoriteMagazineList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.favoriteMagazineList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int currentPosition, View convertView, ViewGroup parent) {

		final FavoriteViewHolder mFavoriteViewHolder;

		// A new row inflates the layout and caches its views in a holder on the tag, while a
		// recycled row reuses that holder. Every view state below is therefore set in both
		// branches, so nothing carries over from the row's previous item.
		if (convertView == null) {

			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			convertView = mInflater.inflate(R.layout.my_magazine_content,
					parent, false);
			mFavoriteViewHolder = new FavoriteViewHolder();

			mFavoriteViewHolder.myFavoriteIv = (ImageView) convertView
					.findViewById(R.id.my_magazine_thumbnail_iv);
			mFavoriteViewHolder.myFavoriteTv = (TextView) convertView
					.findViewById(R.id.my_magazine_title_tv);
			mFavoriteViewHolder.pinpointPageTv = (TextView) convertView
					.findViewById(R.id.my_magazine_page_tv);
			mFavoriteViewHolder.publishedDateTv = (TextView) convertView
					.findViewById(R.id.my_magazine_published_date_tv);

			mFavoriteViewHolder.myFavoriteShareBtn = (Button) convertView
					.findViewById(R.id.my_magazine_share_btn);

			mFavoriteViewHolder.myFavoriteReadBtn = (Button) convertView
					.findViewById(R.id.my_magazine_read_btn);

			mFavoriteViewHolder.myFavoritePb= (ProgressBar) convertView
					.findViewById(R.id.my_magazine_pb);

			mFavoriteViewHolder.removeIv= (ImageView) convertView
					.findViewById(R.id.my_magazine_remove_iv);

			convertView.setTag(mFavoriteViewHolder);

		} else {
			mFavoriteViewHolder = (FavoriteViewHolder) convertView.getTag();
		}

		mFavoriteViewHolder.myFavoriteTv.setText(favoriteMagazineList.get(currentPosition).title);

		// Favorite rows show the publisher minus its first two characters, so "xxWeekly" shows
		// "Weekly"; a publisher shorter than two characters makes substring throw. Other types
		// show storeTitle.
		if (listType.equals("favorite")) {
			String publishedDate = favoriteMagazineList.get(currentPosition).publisher;
			mFavoriteViewHolder.publishedDateTv.setText(publishedDate.substring(2));

		} else{
			mFavoriteViewHolder.publishedDateTv.setText(favoriteMagazineList.get(currentPosition).storeTitle);
		}

		String thumbnail;

		mFavoriteViewHolder.myFavoriteIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		final Long magazineId = favoriteMagazineList.get(currentPosition).id;
		File magazine = new File(CoreConstant
				.getMagazineFolder(magazineId) + "/" + magazineId + ".pdf");
		File version = new File(CoreConstant
				.getMagazineFolder(magazineId) + "/" + "version.txt");
		// A PDF without version.txt counts as not downloaded, so both buttons are hidden.
		if(magazine.exists() && version.exists()){
			mFavoriteViewHolder.myFavoriteShareBtn.setVisibility(View.VISIBLE);
			mFavoriteViewHolder.myFavoriteReadBtn.setVisibility(View.VISIBLE);
		} else {
			mFavoriteViewHolder.myFavoriteShareBtn.setVisibility(View.INVISIBLE);
			mFavoriteViewHolder.myFavoriteReadBtn.setVisibility(View.INVISIBLE);
		}

		if(MyMagazineFragment.isRemoveEnabled){
			mFavoriteViewHolder.removeIv.setVisibility(View.VISIBLE);
		}else {
			mFavoriteViewHolder.removeIv.setVisibility(View.GONE);
		}

		if (listType.equalsIgnoreCase("pinpoint")) {
			mFavoriteViewHolder.pinpointPageTv.setVisibility(View.VISIBLE);
			// pageNumber is stored 0-based and the label adds 1: a stored 4 shows "Page 5", and
			// the same text goes into the image URL below.
			pageNumber = ""
					+ (favoriteMagazineList.get(currentPosition).pageNumber + 1);
			mFavoriteViewHolder.pinpointPageTv.setText("Page "+pageNumber);
			// "thumb" becomes "background" anywhere in the URL. Then the last "1" in the file name
			// becomes the page number, e.g. ".../thumb/1.jpg" becomes ".../background/5.jpg".
			String url = favoriteMagazineList.get(currentPosition).thumbnail == null ? "" : favoriteMagazineList.get(currentPosition).thumbnail
					.replace("thumb", "background");
			int start = url.lastIndexOf("/");
			String prefix = url.substring(0, start + 1);
			String thumbFileName = url.substring(start + 1);
			// The last "1" may sit inside a longer number: ".../background/p10.jpg" with page "5"
			// becomes "p50.jpg". With no "1" the name is kept, and a null thumbnail gives a null
			// URI.
			int one = thumbFileName.lastIndexOf("1");
			if (one >= 0) {
				thumbFileName = thumbFileName.substring(0, one) + pageNumber + thumbFileName.substring(one + 1);
			}
			thumbnail = favoriteMagazineList.get(currentPosition).thumbnail == null ? null : prefix.concat(thumbFileName);

		} else {
			mFavoriteViewHolder.pinpointPageTv.setVisibility(View.GONE);
			// Other list types only swap "thumb" for "background"; null URLs and URLs without
			// "thumb" pass through unchanged.
			if (favoriteMagazineList.get(currentPosition).thumbnail != null
					&& favoriteMagazineList.get(currentPosition).thumbnail.contains("thumb")) {
				thumbnail = favoriteMagazineList.get(currentPosition).thumbnail
						.replace("thumb", "background");
			} else {
				thumbnail = favoriteMagazineList.get(currentPosition).thumbnail;
			}
		}

		// Each listener captures this row's holder, so its spinner shows while loading and hides
		// on success, failure or cancel.
		ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				mFavoriteViewHolder.myFavoritePb.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
				mFavoriteViewHolder.myFavoritePb.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
										  Bitmap loadedImage) {
				mFavoriteViewHolder.myFavoritePb.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				mFavoriteViewHolder.myFavoritePb.setVisibility(View.GONE);
			}
		};

		// A null URI makes the loader show the empty-URI placeholder from the application's
		// default options; the same drawable is also set as the background.
		ImageLoader.getInstance().displayImage(thumbnail,mFavoriteViewHolder.myFavoriteIv, imageLoadingListener);
		if (thumbnail == null) {
			mFavoriteViewHolder.myFavoriteIv.setBackground(mContext.getResources().getDrawable(R.drawable.no_image_default));
		}

		// Works only when online and shares the title together with the image URL computed when
		// the row was bound.
		mFavoriteViewHolder.myFavoriteShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (InternetUtility.isInternetAvailable(mContext)) {
					InternetUtility.share(mContext, favoriteMagazineList
							.get(currentPosition).title, "", thumbnail,
							favoriteMagazineList.get(currentPosition).title);
				} else {
					CommonUtility.showToast(mContext, mContext.getString(R.string.no_internet_connection));
				}

			}
		});

		mFavoriteViewHolder.myFavoriteReadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the PDF is checked at click time, so a file deleted after binding makes the
				// tap do nothing; the stored 0-based page is passed to openMagazine as a string.
				final Long mId = favoriteMagazineList.get(currentPosition).id;
				int pageNumber = favoriteMagazineList.get(currentPosition).pageNumber;
				File magazine = new File(CoreConstant
						.getMagazineFolder(mId) + "/" + mId + ".pdf");

				if(magazine.exists()){
					CommonUtility.openMagazine(mContext, mId, CoreConstant.getMagazineFolder(), ""+pageNumber);
				}
			}
		});

		// Each list type takes the item out of the store it came from, then calls the same listener
		// with no arguments. Any other listType does nothing.
		mFavoriteViewHolder.removeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pageNumber;
				MagazineDetailDto item = favoriteMagazineList.get(currentPosition);
				if (listType.equalsIgnoreCase("pinpoint")) {
					pageNumber = favoriteMagazineList.get(currentPosition).pageNumber;
					// item.id is narrowed to int for both calls, which remove the saved page entry
					// and then its bitmap.
					BaseFileUtility.removeFavoritePage(mContext, (int) item.id, pageNumber);
					BaseFileUtility.removeFavoritePageBmp(mContext, (int) item.id, pageNumber);
					if(removeListener != null){
						removeListener.onRemoveClicked();
					}
				} else if (listType.equalsIgnoreCase("magazine")){
					// Deletes the magazine's whole folder, including the PDF and version.txt,
					// before removing its download record.
					FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(item.id)));
					FileUtility.removeDownloadedMagazine(mContext, item);
					if(removeListener != null){
						removeListener.onRemoveClicked();
					}
				} else if (listType.equalsIgnoreCase("favorite")){
					FileUtility.removeFavoriteMagazine(mContext, item);
					if(removeListener != null){
						removeListener.onRemoveClicked();
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's views on its tag, so recycled rows skip findViewById.
	 */
	class FavoriteViewHolder {

		ImageView myFavoriteIv,removeIv;

		TextView myFavoriteTv, DescriptionTv,pinpointPageTv,publishedDateTv;

		Button myFavoriteShareBtn, myFavoriteReadBtn;

		ProgressBar myFavoritePb;
	}

}
