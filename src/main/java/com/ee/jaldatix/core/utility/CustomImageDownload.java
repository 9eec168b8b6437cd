/*
 * Supplies a bitmap for an image URL through a callback, using a copy kept in the app folder under
 * the URL's file name. The synchronous path only decodes a local file that already exists. The
 * background path first downloads the file when it is missing or more than a day old, then decodes
 * it on a worker thread and posts the result to the main thread. Both paths read the URL and the
 * callback from instance fields that Download sets.
 */
package com.ee.jaldatix.core.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;

public class CustomImageDownload {

    private AsyncBitmapCallback _cb;

    private String _url;

    /**
     * Loads the image for the URL from local storage and passes it to the callback.
     * When run in background, the image is first downloaded if it is missing locally
     * or older than one day.
     *
     * @param url
     * @param inBackground  - Download from URL in background
     * @param callback
     */
    public void Download(String url, boolean inBackground, AsyncBitmapCallback callback){
        // Kept in fields because doCallBack and the worker thread read them later instead of
        // getting them as arguments; a new Download call on the same object replaces both.
        _cb = callback;
        _url = url;

        if(inBackground) {
            // The thread starts in its own constructor, so creating it is enough and the reference
            // is not kept.
            RetrieveImageTaskInThread retrieveBitmapFromLocal = new RetrieveImageTaskInThread(url);
        }
        else {
            doCallBack();
        }
    }

    /**
     * Builds the local path from the URL's base name and extension, so ".../img/cover.png" maps to
     * the app folder plus "cover.png"; a URL with no extension gives a name ending in a dot.
     */
    private String getLocalFilename(){
        String _name = FilenameUtils.getBaseName(_url);
        String _ext = FilenameUtils.getExtension(_url);
        return CoreConstant.getAppFolder() + _name + "." + _ext;
    }

    private void doCallBack(){
        String imagePath = getLocalFilename();
        try
        {
            // On this path the callback runs on the caller's thread, and only when the file exists
            // and decodes; otherwise it is never called.
            if(new File(imagePath).exists())
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap decoded = BitmapFactory.decodeFile(imagePath, options);
                if(decoded != null)
                {
                    _cb.onComplete(decoded);
                }
            }
            else
            {
                Log.e("Out of Memory", "FILE NO EXIST: "+imagePath);
            }
        }
        catch(OutOfMemoryError outOfMemoryError)
        {
            Log.e("Out of Memory", "Just went out of memory for: " + imagePath);

        }
    }

    class RetrieveImageTaskInThread extends Thread {

        String urls;
        Handler handler;

        RetrieveImageTaskInThread(String url) {
            handler = new Handler(Looper.getMainLooper());
            this.urls = url;
            start();
        }

        @Override
        public void run() {
            super.run();

            Log.e("CID", "urll"+urls);

            String surl = urls;
            String appFolder =  CoreConstant.getAppFolder();
            String fileName = getLocalFilename();// local path for the image
            Log.e("CID", "imgPath: " + fileName);
            File imgFilePath = new File(fileName);
            Log.e("CID", "imgFilePath: " + imgFilePath.getAbsolutePath());
            File storagePath = new File(CoreConstant.getAppFolder());
            // Download errors are only logged, and decoding below still goes ahead with whatever
            // file is on disk.
            try {
                // getting real image download
                if (!imgFilePath.exists()) {
                    Log.e("CID", "File Doesnt Exist");
                    File imageDownloadedPath = InternetUtility.downloadToFile(surl, appFolder);
                    Log.e("CID", "download finished"+urls+(imageDownloadedPath == null));
                } else {
                    Log.e("CID", "File Exist");
                    Date lastModified = new Date(imgFilePath.lastModified());
                    // The cutoff is now minus one day: a file last modified 30 hours ago falls
                    // before it and is fetched again, while one modified 5 hours ago is kept.
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_YEAR, -1);
                    Date d = c.getTime();
                    if (lastModified.before(d)) {
                        Log.e("CID", "Inside Date");
                        File imageDownloadedPath = InternetUtility.downloadToFile(surl, appFolder);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // decode the local image
                Log.e("CID", "download bitmap conv started"+urls);
                // decoded is null when the file is missing or can't be read, and that null is
                // still delivered to the callback.
                Bitmap decoded = BitmapFactory.decodeFile(fileName,
                        new BitmapFactory.Options());
                Log.e("OutofMemory", "Just went out of memory for decoded: "
                        + fileName + ((decoded==null)?true:false));

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        _cb.onComplete(decoded);
                    }
                });
            } catch (OutOfMemoryError e) {
                Log.e("OutofMemory", "Just went out of memory for: " + fileName);
                // On out-of-memory the callback still runs, with null, so the caller gets an
                // answer even then.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        _cb.onComplete(null);
                    }
                });
            }
        }
    }
}
