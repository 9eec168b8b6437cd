package nl.jaldatix.reader.adapters;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import nl.jaldatix.reader.views.CoverFlow;

/**
 * Adapter of a CoverFlow: each item is a bitmap shown in an ImageView of the cover flow's image
 * size (CoverFlow turns each child around its centre, so children carry pixel sizes).
 */
public abstract class AbstractCoverFlowImageAdapter extends BaseAdapter {

    private float width = 0;
    private float height = 0;

    @Override
    public abstract Bitmap getItem(int position);

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /** Called by the CoverFlow the adapter is set on. */
    public void addAdaptingCoverFlow(CoverFlow coverFlow) {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
        imageView.setLayoutParams(new Gallery.LayoutParams((int) width, (int) height));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(getItem(position));
        return imageView;
    }
}
