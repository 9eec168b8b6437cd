/*
 * Shows pinned magazine pages as grid cells built from a map whose keys combine an id and a page.
 * Each cell shows the magazine title and page number. Its image is derived from the magazine
 * thumbnail URL, and a progress bar stays visible while the image loads. Share sends the derived
 * image URL. Read opens the magazine only when its PDF already sits in the magazine folder, and
 * shows a toast otherwise. The remove icon appears on every cell or on none, depending on
 * setRemoveButtonVisible.
 */
package com.jaldatix.storyboard5.adapters;

import android.app.Activity;
import android.content.Context;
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
import com.ee.jaldatix.core.utility.InternetUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboard5.R;

import java.io.File;
import java.util.HashMap;

public class PinpointMagazineAdapter extends BaseAdapter {

	private HashMap<String, MagazineDetailDto> pinpointMap;
	private Activity mContext;
	private boolean isPinpoint;
	/**
	 * Shared by every getView call and repointed each time, so it refers to the right row only
	 * during the current call.
	 */
	private FavoriteViewHolder holder;
	/**
	 * getItem() and getView() index into this array. Positions therefore follow the key order of
	 * the map most recently given. notifyGrid() swaps the map and rebuilds this
	 * array.
	 */
	private String[] keys;
	/**
	 * One switch for the whole grid, not per cell.
	 */
	private boolean isVisible;

	public PinpointMagazineAdapter(Activity activity, HashMap<String, MagazineDetailDto> pinpointMap) {
		this.mContext=activity;
		this.pinpointMap=pinpointMap;
		keys= pinpointMap.keySet().toArray(new String[pinpointMap.size()]);
	}

	/**
	 * Takes the caller's map as is and rebuilds keys from it before redrawing.
	 */
	public void notifyGrid(HashMap<String, MagazineDetailDto> pinpointMap) {
		this.pinpointMap=pinpointMap;
		keys= pinpointMap.keySet().toArray(new String[pinpointMap.size()]);
		notifyDataSetChanged();
	}

	public void setRemoveButtonVisible(boolean isVisible) {
		this.isVisible=isVisible;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Matches keys.length because both come from the same map.
		return pinpointMap.size();
	}

	@Override
	public Object getItem(int position) {
		return pinpointMap.get(keys[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int currentPosition, View convertView, ViewGroup parent) {
		if (convertView == null) {
 			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_magazine_content, parent, false);

			holder = new FavoriteViewHolder();
			holder.myFavoriteIv = (ImageView) convertView.findViewById(R.id.my_magazine_thumbnail_iv);
			holder.myFavoriteTv = (TextView) convertView.findViewById(R.id.my_magazine_title_tv);
			holder.pinpointPageTv = (TextView) convertView.findViewById(R.id.my_magazine_page_tv);
			holder.myFavoriteShareBtn = (Button) convertView.findViewById(R.id.my_magazine_share_btn);
			holder.myFavoriteReadBtn = (Button) convertView.findViewById(R.id.my_magazine_read_btn);
			holder.myFavoritePb = (ProgressBar) convertView.findViewById(R.id.my_magazine_pb);
			holder.removeIv = (ImageView) convertView.findViewById(R.id.my_magazine_remove_iv);
			
			convertView.setTag(holder);
		} else {
			holder = (FavoriteViewHolder) convertView.getTag();
		}
		holder.myFavoriteTv.setText(((MagazineDetailDto) getItem(currentPosition)).title);
		holder.myFavoriteIv.setScaleType(ImageView.ScaleType.FIT_CENTER);

		if(isVisible)
			holder.removeIv.setVisibility(View.VISIBLE);
		else
			holder.removeIv.setVisibility(View.GONE);

		holder.pinpointPageTv.setVisibility(View.VISIBLE);
		// Stays an empty string when the key is null, so the loader is given no URL.
		String thumbnail="";
		String key = keys[currentPosition];

		if(key!=null) {
			// keys have the form "<id>_<page>"
			String page=key.substring(key.indexOf("_")+1);
			holder.pinpointPageTv.setText("Page "+page);
			// String.replace swaps every occurrence of "thumb" with "background"; the last "1" of
			// the file name becomes the page, so ".../thumb_1.jpg" with page 7 gives ".../background_7.jpg".
			thumbnail = replacePageDigit(((MagazineDetailDto) getItem(currentPosition)).thumbnail.replace("thumb", "background"), page);
		}

		// Listener callbacks run later, after the holder field may point to another row; this copy
		// keeps them on this row's progress bar.
		final FavoriteViewHolder rowHolder = holder;
		ImageLoader.getInstance().displayImage(thumbnail, holder.myFavoriteIv, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String paramString, View paramView) {
				rowHolder.myFavoritePb.setVisibility(View.VISIBLE);				
			}

			@Override
			public void onLoadingFailed(String paramString, View paramView,
					FailReason paramFailReason) {
				rowHolder.myFavoritePb.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String paramString, View paramView,
					Bitmap paramBitmap) {
				rowHolder.myFavoritePb.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String paramString, View paramView) {
				rowHolder.myFavoritePb.setVisibility(View.GONE);
			}
		});

		if(thumbnail==null)
			holder.myFavoriteIv.setBackground(mContext.getResources().getDrawable(R.drawable.no_image_default));

		// The share click sends this derived URL, not the original thumbnail.
		final String imageUrl=thumbnail;

		holder.myFavoriteShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is looked up again at click time, by the position captured when this
				// row was bound.
				MagazineDetailDto magazine = (MagazineDetailDto) getItem(currentPosition);
				InternetUtility.share(mContext, magazine.title, "", imageUrl, magazine.title);
			}
		});

		holder.myFavoriteReadBtn.setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View v) {
				Long magazineId=((MagazineDetailDto) getItem(currentPosition)).id;

				// The PDF is expected at <magazine folder>/<id>.pdf; without it the magazine is
				// not opened.
				File pdfFile=new File(CoreConstant.getMagazineFolder(magazineId) + "/" + magazineId + ".pdf");
				if(pdfFile!=null && pdfFile.exists()) {
					// The magazine opens with "0" as its last argument, whatever the pinned page.
					CommonUtility.openMagazine(mContext, magazineId, CoreConstant.getMagazineFolder(), "0");
				} else {
					CommonUtility.showToast(mContext, "Download magazine first");
				}
			}
		});
		
		holder.removeIv.setOnClickListener(new View.OnClickListener() {

			@Override	
			public void onClick(View v) {
				String key = keys[currentPosition];

				if(key!=null) {
					String pageKey=key.substring(key.indexOf("_"));
				}
				// Rebuilds keys from the current map and redraws the grid.
				notifyGrid(pinpointMap);
			}
		});

		return convertView;
	}

	/**
	 * Replaces the last "1" only when it lies after the last "/", that is, in the file name. For
	 * ".../v1/cover.jpg" the "1" sits before the slash, so the URL is returned unchanged. A URL
	 * with no "1" gives -1 and is also returned as is.
	 */
	private static String replacePageDigit(String url, String page) {
		int i = url.lastIndexOf("1");
		return i <= url.lastIndexOf("/") ? url : url.substring(0, i) + page + url.substring(i + 1);
	}

	/**
	 * Non-static, so each holder keeps a reference to its adapter.
	 */
	class FavoriteViewHolder {
		ImageView myFavoriteIv;
		TextView myFavoriteTv;
		Button myFavoriteReadBtn;
		Button myFavoriteShareBtn;
		ProgressBar myFavoritePb;
		TextView pinpointPageTv;
		ImageView removeIv;
	}
}
