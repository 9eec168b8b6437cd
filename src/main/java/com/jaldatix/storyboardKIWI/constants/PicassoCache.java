package com.jaldatix.storyboardKIWI.constants;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * File cache of edition covers, so covers still show offline: one PNG per edition id in the app's
 * cache folder.
 */
public class PicassoCache {

    /** The cover file of edition id; it exists once the cover was shown online. */
    public static File getFromFileCahce(Context context, String id) {
        return new File(context.getCacheDir(), "covers/" + id + ".png");
    }

    public static void saveToFileCache(Context context, String id, Bitmap cover) {
        File file = getFromFileCahce(context, id);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            cover.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.d("mytag", "saveToFileCache: EXC:" + e);
        }
    }
}
