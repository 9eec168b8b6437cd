package com.ee.jaldatix.core.views.coverflow;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

import nl.jaldatix.reader.adapters.AbstractCoverFlowImageAdapter;

/** Cover-flow adapter over bitmaps already loaded, such as covers or preview pages. */
public class ResourceImageAdapterBitMap extends AbstractCoverFlowImageAdapter {

    private final List<Bitmap> bitmaps;

    public ResourceImageAdapterBitMap(Context context, List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Bitmap getItem(int position) {
        return bitmaps.get(position);
    }

    /** Redraws the cover flow after its bitmaps changed. */
    public void refreshAdapter() {
        notifyDataSetChanged();
    }
}
