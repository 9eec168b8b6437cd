package nl.jaldatix.reader.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import nl.jaldatix.reader.magazine.Edition;

/**
 * The pages of an edition for the overview cover flow: each page's downloaded thumbnail, or a
 * plain placeholder where there is none.
 */
public class PageImageAdapter extends AbstractCoverFlowImageAdapter {

    private final Context mContext;
    private Edition mMagazine;
    private Bitmap mPlaceHolder;

    public PageImageAdapter(Context context) {
        mContext = context;
    }

    public void createPlaceHolder(Context context) {
        mPlaceHolder = Bitmap.createBitmap(3, 4, Bitmap.Config.ARGB_8888);
        mPlaceHolder.eraseColor(Color.LTGRAY);
    }

    public void setMagazine(Edition magazine) {
        mMagazine = magazine;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMagazine == null ? 0 : mMagazine.Pages.size();
    }

    @Override
    public Bitmap getItem(int position) {
        Bitmap thumb = mMagazine.getMagazinePageThumb(mContext, position);
        return thumb != null ? thumb : mPlaceHolder;
    }
}
