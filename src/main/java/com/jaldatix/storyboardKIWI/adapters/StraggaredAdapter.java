/*
 * Feeds a staggered article grid in which every position gets a freshly inflated cell. The cell's
 * layout and column span follow a ten-item cycle. A cell shows the upper-cased article title, and
 * a history marker when FileUtility finds the article in the local history. It also shows the
 * first image in the article's content list, loaded through Universal Image Loader.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.views.StaggeredGridView;
import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class StraggaredAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<ArticleDTO> mArticleList;
	

	public StraggaredAdapter(Context c,List<ArticleDTO> list, boolean echo) {
		mContext = c;
		mArticleList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mArticleList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArticleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are simply the positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh cell and ignores convertView, so this holder lives only for
		// the duration of the call.
		ViewHolder holder = new ViewHolder();

		// position % 10 chooses the layout. Key 0 gives article_item_0_0, key 9 gives
		// article_item_0_9 spanning two columns, and keys 1 to 8 give the other layout. For
		// example, position 19 gives key 9 and a double-width cell, while position 20 gives key 0.
		int key = (position % 10);
		// The history lookup by articleId runs on every bind. A non-null result shows the history
		// marker below.
		ArticleDTO article = FileUtility.getHistoryArticle(mContext, mArticleList.get(position).articleId);
		View baseView;
		StaggeredGridView.LayoutParams params;

		if (key == 0) {
			baseView = mInflater.inflate(R.layout.article_item_0_0, parent,
					false);
			// The inflated params are wrapped in StaggeredGridView.LayoutParams so the span can be
			// set before the view is returned.
			params = new StaggeredGridView.LayoutParams(baseView.getLayoutParams());
			params.span = 1;
		} else if (key == 9) {
			/** Every tenth item spans two columns */
			baseView = mInflater.inflate(R.layout.article_item_0_9, parent, false);
			params = new StaggeredGridView.LayoutParams(baseView.getLayoutParams());
			params.span = 2;
		} else {
			baseView = mInflater.inflate(R.layout.article_item_0_other,parent, false);
			params = new StaggeredGridView.LayoutParams(baseView.getLayoutParams());
			params.span = 1;
		}

		// add layoutparams to baseView.
		baseView.setLayoutParams(params);
	
		holder.articleImage = (ImageView) baseView.findViewById(R.id.article_iv);

		holder.articleIsHistoryImage = (ImageView) baseView.findViewById(R.id.isHistory_iv);

		holder.articleTitle = (TextView) baseView.findViewById(R.id.article_tv);

		// Set data for this layout
		holder.position = position;

		if (article == null) {
			holder.articleIsHistoryImage.setVisibility(View.GONE);
		} else {
			holder.articleIsHistoryImage.setVisibility(View.VISIBLE);
		}
		List<ArticleContentDTO> contentList = mArticleList.get(position).contentList;
		holder.articleTitle.setText(mArticleList.get(position).articleTitle.toUpperCase());
		// Uses the first content entry whose isType is 3 as the image URL, also storing it as the
		// view's tag. If no entry matches, nothing is loaded and the image view keeps its layout
		// default.
		for (int i = 0; i < contentList.size(); i++) {
			if (contentList.get(i).isType == 3) {
				String image = contentList.get(i).content;
				holder.articleImage.setTag(image);
				holder.articleImage.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(image, holder.articleImage);
				break;
			}
		}
		return baseView;
	}

	/**
	 * Plain holder of a cell's views and its position. getView builds a new one per call.
	 */
	static class ViewHolder {

		ImageView articleImage;
		ImageView articleIsHistoryImage;
		TextView articleTitle;
		int position;
	}

}
