/*
 * Shows a swipeable set of images, one pager page per URL in the list given to the constructor.
 * instantiateItem inflates a page, stores its PhotoView in the shared articleIv field, and at once
 * builds a GetImageFromUrl task that copies that field. Because of that copy, the loaded bitmap
 * lands on the right page even after later pages overwrite articleIv. The task shows the page's
 * progress bar, fetches and decodes the URL, then sets the bitmap and hides the bar. Tapping any
 * page opens PreviewActivity with the full URL list, and no pager state is saved or restored.
 */
package nl.jaldatix.reader.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.artifex.mupdfdemo.AsyncTask;
import com.example.nmreaderlib.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import nl.jaldatix.activity.PreviewActivity;

public class ArticleImageAdapter extends PagerAdapter {

    public static final String ARTICLE_IMAGE_URLS = "image_url_list";
    PhotoView articleIv;
    /**
     * Kept by reference, not copied, so changes the caller makes to the list show up in getCount
     * and instantiateItem.
     */
    private ArrayList<String> IMAGES;
    private LayoutInflater inflater;
    private Context context;
    private Boolean mIsDetail = false;

    public ArticleImageAdapter(Context context, ArrayList<String> IMAGES, Boolean mIsDetail) {
        this.context = context;
        this.IMAGES = IMAGES;
        this.mIsDetail = mIsDetail;
        inflater = LayoutInflater.from(context);
        // IMAGES.size() is read here, so a null list throws during construction.
        Log.d("IMAGE", "ArticleImageAdapter: IMAGES " + IMAGES.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {

        // Inflated without attaching, so the view is added only once, at index 0, just before it
        // is returned as the page key.
        View imageLayout = inflater.inflate(R.layout.article_gallery_item_reader, view, false);

        // Must be assigned before the task below is constructed, because GetImageFromUrl copies
        // articleIv in its field initializer.
        articleIv = (PhotoView) imageLayout.findViewById(R.id.pv_article_img_reader);

        ProgressBar imageProgressBar = (ProgressBar) imageLayout.findViewById(R.id.image_pb);

        String articleImageUrl = IMAGES.get(position);
        Log.d("IMAGE", "articleImageUrl: " + articleImageUrl);

        // A failure to start the task is only logged; the page is still added, without an image.
        try {
            new GetImageFromUrl(imageProgressBar).execute(articleImageUrl);
        } catch (Exception e) {
            Log.d("mytag", "onCreateView: EXC::" + e);
        }

        articleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // The intent carries the whole list under ARTICLE_IMAGE_URLS, not this page's
                    // URL, so the preview is not told which page was tapped.
                    if (IMAGES != null && IMAGES.size() > 0) {

                        Log.d("mytag", "onClick: preview_iv Clicked..! ");

                        Intent intent = new Intent(context, PreviewActivity.class).putStringArrayListExtra(ARTICLE_IMAGE_URLS, IMAGES);
                        context.startActivity(intent);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        view.addView(imageLayout, 0);
        return imageLayout;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own root view, because instantiateItem returns imageLayout
        // itself.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved and restoreState ignores what it gets, so pages are always rebuilt from
        // IMAGES.
        return null;
    }


    /**
     * Each instance serves one page: the constructor takes that page's progress bar, and the
     * initializer captures the PhotoView current at creation.
     */
    public class GetImageFromUrl extends AsyncTask<String, Void, Bitmap> {

        ProgressBar imageProgressBar;
        Bitmap bitmap;
        // The page's image view at the time the task was created
        PhotoView imageView = articleIv;

        public GetImageFromUrl(ProgressBar imageProgressBar) {
            this.imageProgressBar = imageProgressBar;
        }

        @Override
        protected void onPreExecute() {
            imageProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(this.bitmap);

            // A null result, from an IO error or from data that does not decode, leaves the image
            // empty and the progress bar visible.
            if (bitmap != null) {
                try {
                    imageView.setImageBitmap(bitmap);
                    imageView.setMinimumScale(1);
                    Log.d("mytag", "onPostExecute: setImageBitmap::..");

                    if (imageProgressBar != null)
                        imageProgressBar.setVisibility(View.GONE);

                } catch (Exception e) {
                    Log.d("mytag", "onPostExecute: pv_article_image EXC::" + e);
                }
            } else {
                Log.d("mytag", "onPostExecute: getBitmapFromURL:: NULL..");
            }
        }

        @Override
        protected Bitmap doInBackground(String... strings) {

            // Only the first argument is used. MalformedURLException is an IOException, so a bad
            // URL is caught below and yields null, just like a failed download. The
            // try-with-resources closes the stream even if decoding throws.
            String myurl = strings[0];
            bitmap = null;
            try {
                URL url = new URL(myurl);
                try (InputStream in = url.openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return bitmap;
        }
    }
}
