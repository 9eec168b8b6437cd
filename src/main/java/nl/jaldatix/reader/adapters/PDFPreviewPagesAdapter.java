/*
 * Fills a list of page previews for the edition held in MuPDFActivity.mEdition. When a preview is
 * tapped, it moves the shared MuPDFActivity.mDocView to that page and closes the hosting activity.
 * Each row decodes its thumbnail from the file path the edition recorded for that position. The
 * tap handler converts the list position into a view index that accounts for two-page display.
 */
package nl.jaldatix.reader.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFCore;
import com.example.nmreaderlib.R;

import nl.jaldatix.reader.magazine.Edition;

public class PDFPreviewPagesAdapter extends BaseAdapter {

	Activity context;
	
	View layoutView;

	ImageView iv_page_image;

	LayoutInflater inflater;

	private Edition mMagazine;

	private MuPDFCore.DISPLAY_MODE currentMode;
	
	public PDFPreviewPagesAdapter(Activity context, MuPDFCore.DISPLAY_MODE currentMode) {

		this.context = context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.currentMode = currentMode;
		// The edition is captured once here, so it must be set before the adapter is built; a
		// later change to the static field is not seen.
		mMagazine = MuPDFActivity.mEdition;
	}

	@Override
	public int getCount() {
		return mMagazine.Pages.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is not reused, so the thumbnail is
		// decoded again each time a row is built.
		layoutView = inflater.inflate(R.layout.my_favorite_page_row, parent,
				false);

			iv_page_image = (ImageView) layoutView
					.findViewById(R.id.iv_page_image);

			if (mMagazine != null) {

				Bitmap b = mMagazine.getMagazinePageThumb(context, position);
				
				if (b != null) {

					Log.d("mytag", "Bitmap " + b.getHeight() + "::"
							+ b.getWidth());
					iv_page_image.setImageBitmap(b);

				} else {
					Log.d("mytag", "Bitmap is null: ");
				}
			}

		layoutView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {

				Log.d("mytag", "Page clicked..: ");
				
				// Convert before jumping because in MULTI mode the document view counts spreads,
				// not single pages.
				int correctPage = correctPage2Index(position);
				
				MuPDFActivity.mDocView.setDisplayedViewIndex(correctPage);
				context.finish();
			}
		});
		return layoutView;
	}
	
	
	// In two-page mode pages after the first are shown in pairs
	private int correctPage2Index(int pageNumber) {

		// Positions 0 and 1, and every position outside MULTI mode, pass through unchanged; in
		// MULTI mode higher positions map to their spread, e.g. 2→1, 3→ceil(1.5)=2, 4→2, 5→3.
		if (pageNumber > 1 && currentMode == MuPDFCore.DISPLAY_MODE.MULTI) {
			
				if (pageNumber % 2 == 0) {
					return (pageNumber/2);
				} else {
					return (int)Math.ceil(pageNumber/2.0);
				}
			
		} else {
			return pageNumber;
		}
	}

}
