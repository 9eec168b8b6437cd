/*
 * Builds a short list of page preview bitmaps for one magazine in the background and passes it, or
 * null, to a listener on the UI thread. doInBackground reads the magazine's index.xml from a
 * per-magazine folder, downloading it first when absent. It then parses the thumbnail URLs, keeps
 * at most magazinePagesPreviewAmount of them, and loads each thumbnail from the same folder,
 * downloading any that are missing. Files already on disk are reused, so a repeat run goes to the
 * network only for absent files.
 */
package com.ee.jaldatix.core.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineThumbnailPagesDto;
import com.ee.jaldatix.core.parser.CommonXmlParser;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

public class MagazineCoverflowPagesAsyncTask extends AsyncTask<Void, Integer, ArrayList<Bitmap>> {

    private OnAsyncTaskComplete mListener;
    private ArrayList<String> finalThumbnailList;
    private ArrayList<Bitmap> thumbnailPageList;
    private String downloadPath;
    private long magazineId;
    private String magazineIndexUrl;

    public MagazineCoverflowPagesAsyncTask(OnAsyncTaskComplete listener, long magazineId, String downloadPath) {
        this.mListener = listener;
        this.magazineId = magazineId;
        this.downloadPath = downloadPath;
    }

    public interface OnAsyncTaskComplete {
        void onTaskComplete(ArrayList<Bitmap> bitmapArrayList);
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept, and the height argument comes
     * before the width. For a bitmap 480 wide and 600 tall with newHeight 300 and newWidth 240,
     * both factors are 0.5 and the result is 240 by 300.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = newWidth / (float)width;
        float scaleHeight = newHeight / (float)height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    @Override
    protected ArrayList<Bitmap> doInBackground(Void... params) {
        magazineIndexUrl = CoreApiConstants.getMagazineContentUrl(magazineId);

        // DOWNLOAD PATHS
        String currentDownloadPath = downloadPath + magazineId + File.separator;
        String filePath = currentDownloadPath + "index.xml";

        File magazineXmlFile = new File(filePath);

        if (!magazineXmlFile.exists()) {
            magazineXmlFile = InternetUtility.downloadToFile(
                    magazineIndexUrl, currentDownloadPath);
        }

        // downloadToFile may return null, in which case the method skips to the end and returns
        // null.
        if (magazineXmlFile != null) {
            String xmlData = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(magazineXmlFile);
                xmlData = IOUtils.toString(fis, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // If reading the file failed, xmlData stays null and the task returns null.
            if (xmlData != null) {
                MagazineThumbnailPagesDto magazineThumbnailPagesDto = new MagazineThumbnailPagesDto();
                CommonXmlParser cxp = new CommonXmlParser();
                finalThumbnailList = new ArrayList<>();
                magazineThumbnailPagesDto = cxp.parseMagazineThumbnailPages(xmlData);

                // With a limit of 5, a list of 3 is used whole, while a list of 8 keeps only its
                // first 5 entries.
                if (magazineThumbnailPagesDto.thumbnailList.size() < CoreConstant.magazinePagesPreviewAmount) {
                    finalThumbnailList = magazineThumbnailPagesDto.thumbnailList;
                }
                else {
                    for (int i = 0; i < CoreConstant.magazinePagesPreviewAmount; i++) {
                        finalThumbnailList.add(magazineThumbnailPagesDto.thumbnailList.get(i));
                    }
                }

                thumbnailPageList = new ArrayList<>();
                for (String thumb : finalThumbnailList) {
                    try {
                        URL u = new URL(thumb);
                        String thumbUrl = u.toString();
                        // The local name is the text after the last slash, so ".../pages/p1.jpg"
                        // is looked for at currentDownloadPath + "p1.jpg", both before and after a
                        // download.
                        String thumbName = thumbUrl.substring(thumbUrl.lastIndexOf("/") + 1);

                        String thumbPath = currentDownloadPath + thumbName;
                        File thumbnailFile = new File(thumbPath);

                        // Check if file exists or not
                        if (!thumbnailFile.exists()) {
                            // Download and save
                            InternetUtility.downloadToFile(thumbUrl, currentDownloadPath);

                        }

                        Bitmap bmThumb = BitmapFactory.decodeFile(thumbPath);
                        Bitmap resizedBitmap = CommonUtility.getResizedBitmap(bmThumb, 300, 240);

                        thumbnailPageList.add(resizedBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return thumbnailPageList;
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<Bitmap> bitmapArrayList) {
        super.onPostExecute(bitmapArrayList);

        // Runs on the UI thread, and the listener must be ready for a null list.
        mListener.onTaskComplete(bitmapArrayList);
    }
}
