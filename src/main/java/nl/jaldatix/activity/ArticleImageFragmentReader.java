/*
 * Shows one article image in a zoomable PhotoView, downloading it from the URL passed in the
 * fragment arguments. onCreateView reads the arguments, inflates the layout once per fragment
 * instance, and starts a GetImageFromUrl task on every call. The task shows the progress bar,
 * fetches and decodes the image, then hides the bar and hands the bitmap to the PhotoView. The
 * PhotoView and progress bar fields are shared between the fragment and its inner task, and the
 * task is started only after they are set. A static getBitmapFromURL offers a similar fetch over
 * HttpURLConnection.
 */
package nl.jaldatix.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.artifex.mupdfdemo.AsyncTask;
import com.example.nmreaderlib.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ArticleImageFragmentReader extends Fragment {
    private PhotoView pv_article_img_reader;
    private ImageView articleIv;
    private View articleItemView;
    private boolean mIsDetail;
    TextView tv_test;
    private String articalImageUrl;
    private ProgressBar imageProgressBar;

    private float mScaleFactor = 1.0f;

    public ArticleImageFragmentReader() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // getArguments() must be non-null, and the keys are the ones
        // ArticleImageAdapterReader.getItem writes.
        articalImageUrl = getArguments().getString("articleImageUrl");
        mIsDetail = getArguments().getBoolean("isDetailPage");

        Log.d("aricle","oncreateView::"+articalImageUrl);
        // The inflated view is kept in a field, so when the fragment's view is recreated the same
        // view and PhotoView are returned instead of being inflated again; a new download still
        // starts each time.
        if (articleItemView == null) {
            Log.d("aricle","oncreateView IN articleItemView");

            articleItemView =
                    inflater.inflate(R.layout.article_gallery_item_reader, container, false);
            pv_article_img_reader = (PhotoView) articleItemView.findViewById(R.id.pv_article_img_reader);
            imageProgressBar = articleItemView.findViewById(R.id.image_pb);

        }
        // Any exception while creating or starting the task is only logged, and the view is
        // returned without an image.
        try {
            GetImageFromUrl getImageFromUrl = new GetImageFromUrl(imageProgressBar);
            getImageFromUrl.execute(articalImageUrl);
        } catch (Exception e) {
            Log.d("mytag", "onCreateView: EXC::" + e);
        }
        return articleItemView;
    }

    /**
     * Returns the decoded bitmap, or null if opening, reading or decoding throws; decodeStream
     * also gives null for data that is not an image. The finally block disconnects on every path
     * that opened a connection.
     */
    public static Bitmap getBitmapFromURL(String src) {

        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getBitmapFromURL: EXC:: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public class GetImageFromUrl extends AsyncTask<String, Void, Bitmap> {

        Bitmap bitmap;
        ProgressBar imageProgressBar;

        public GetImageFromUrl(ProgressBar imageProgressBar) {

            this.imageProgressBar = imageProgressBar;

        }

        @Override
        protected void onPreExecute() {
            this.imageProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Only the first argument is used. An IOException, including a MalformedURLException for a
         * bad URL, leaves the result null; other exceptions are not caught here.
         */
        @Override
        protected Bitmap doInBackground(String... strings) {
            String url = strings[0];
            bitmap = null;


            try {
                try (InputStream in = new java.net.URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            return bitmap;

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(this.bitmap);

            // On a null bitmap the progress bar is hidden and only a log line is written.
            if (bitmap != null) {
                try {
                    if (this.imageProgressBar != null) {

                        this.imageProgressBar.setVisibility(View.GONE);
                    }
                    pv_article_img_reader.setImageBitmap(bitmap);
                    // A minimum scale of 1.0 keeps the PhotoView from zooming out below its base
                    // fitted size.
                    pv_article_img_reader.setMinimumScale(1.0f);

                    Log.d("mytag", "onPostExecute:ArticleImageFragmentReader::setImageBitmap::..");
                } catch (Exception e) {
                    Log.d("mytag", "onPostExecute: pv_article_image EXC::" + e);

                }
            } else {
                if (this.imageProgressBar != null) {
                    this.imageProgressBar.setVisibility(View.GONE);
                }
                Log.d("mytag", "onPostExecute: getBitmapFromURL:: NULL..");
            }
        }
    }

    @Override
    public void onResume() {
        Log.d("mytag", "onResume: ArticleImageFragmentReader......");
        super.onResume();
    }

}
