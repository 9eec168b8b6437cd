/*
 * Lets the search popup show each MagazineSearchDto as a two-line platform row. ArrayAdapter
 * inflates or reuses the row. getView then fills both lines from the item's fields.
 */
package com.jaldatix.storyboard5.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ee.jaldatix.core.dto.magazine.MagazineSearchDto;

import java.util.List;

/**
 * Rows of the magazine search popup: the edition's title over the text that matched.
 */
public class SearchPopupAdapter extends ArrayAdapter<MagazineSearchDto> {

	public SearchPopupAdapter(Context context, List<MagazineSearchDto> results) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, results);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates or recycles the simple_list_item_2 row and writes the item's
		// toString into text1. Both lines are then overwritten, so that toString text never stays
		// visible.
		View row = super.getView(position, convertView, parent);
		MagazineSearchDto item = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(item.magazineTitle);
		((TextView) row.findViewById(android.R.id.text2)).setText(item.returnContent);
		return row;
	}
}
