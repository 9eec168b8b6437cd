/*
 * Shows one article image in a zoomable PhotoView. onCreateView reads the image URL from the
 * arguments, inflates the layout once per instance and starts GetImageFromUrl. That task downloads
 * and decodes the bitmap off the main thread, then sets it on the PhotoView on completion.
 * getBitmapFromURL is a separate blocking download that returns null on any failure.
 */
package com.ee.jaldatix.core.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.nmcore.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ArticleImageFragment extends Fragment {

    private PhotoView pv_article_image;
    private String articalImageUrl;
    /**
     * Kept across onCreateView calls so the layout is inflated only once per fragment instance.
     */
    private View articleItemView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments must be present and carry articleImageUrl.
        articalImageUrl=getArguments().getString("articleImageUrl");
        Log.d("aricle","oncreateView::"+articalImageUrl);
        if(articleItemView == null){
            Log.d("aricle","oncreateView IN articleItemView");

            articleItemView = inflater.inflate(R.layout.article_gallery_item_core,container,false);
            pv_article_image=articleItemView.findViewById(R.id.pv_article_img);
        }
        try {
            // A new download starts on every onCreateView call, even when the view is reused.
            new GetImageFromUrl().execute(articalImageUrl);

        }catch (Exception exc){
            Log.d("mytag","onCreateView: EXC::"+exc);
        }


        return articleItemView;
    }

    public class GetImageFromUrl extends AsyncTask<String, Void, Bitmap> {


        /**
         * Only the first URL is read. An IOException or undecodable data gives null.
         */
        protected Bitmap doInBackground(String... url) {

            String stringUrl = url[0];
            Bitmap bitmap = null;
            try (InputStream inputStream = new java.net.URL(stringUrl).openStream()) {

                bitmap = BitmapFactory.decodeStream(inputStream);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap bitmap){
            super.onPostExecute(bitmap);
            // A null bitmap leaves the PhotoView unchanged and is only logged.
            if(bitmap!=null)
            {
                try {
                    pv_article_image.setImageBitmap(bitmap);
                    // A minimum scale of 1 stops the user zooming out below the image's fitted
                    // size.
                    pv_article_image.setMinimumScale(1);
                    Log.d("mytag","onPostExecute:ArticleImageFragment::setImageBitmap::..");
                }catch (Exception exc){
                    Log.d("mytag","onPostExecute: pv_article_image EXC::"+exc);
                }

            }else {
                Log.d("mytag","onPostExecute: getBitmapFromURL:: NULL..");
            }
        }


    }



    /**
     * Blocking download for callers off the main thread. The connection is disconnected whether
     * decoding succeeds or fails, and any exception, including a malformed URL, returns null.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setDoInput(true);
                connection.connect();
                try (InputStream input = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(input);
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag","getBitmapFromURL: EXC:: "+e);
            return null;
        }
    }
}
