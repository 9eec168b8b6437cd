package com.jaldatix.storyboardKIWI.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.PicassoCache;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Helpers shared by the KIWI screens: edition titles, cover loading and fragment swaps.
 */
public class CommonUtilityKIWI {

    /** The edition title as a cover shows it: trimmed, each run of white space made one space. */
    public static String setCustomTitle(String title) {
        return title.trim().replaceAll("\\s+", " ");
    }

    /** The title's words at the given positions (from 0): ({0, 1}, "Kiwi News 12 2024") gives "Kiwi News". */
    public static String setMagazineTitle(Integer[] words, String title) {
        String[] parts = setCustomTitle(title).split(" ");
        StringBuilder result = new StringBuilder();
        for (Integer index : words) {
            if (index < parts.length) {
                result.append(result.length() > 0 ? " " : "").append(parts[index]);
            }
        }
        return result.toString();
    }

    /** HTML of the title with its first word in firstColor and the rest in secondColor. */
    public static String getColorHTML(String title, String firstColor, String secondColor) {
        int space = title.indexOf(' ');
        String first = space < 0 ? title : title.substring(0, space);
        String rest = space < 0 ? "" : title.substring(space);
        return "<font color='" + firstColor + "'>" + first + "</font><font color='" + secondColor + "'>" + rest + "</font>";
    }

    /**
     * Shows the cover of edition id: online from the server, and then kept in PicassoCache;
     * offline from PicassoCache, or the default image when it holds none.
     */
    public static void cacheLoadingImage(final Context context, final String id, final ImageView imageView) {
        File cached = PicassoCache.getFromFileCahce(context, id);
        if (!InternetUtility.isInternetAvailable(context)) {
            if (cached.exists()) {
                Picasso.get().load(cached).placeholder(R.drawable.no_image_default).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.no_image_default);
            }
            return;
        }
        String url = CoreConstant.imageUrl + "?ID=" + id + "&W=" + CoreConstant.widthOfCoverImage + "&stamp=info";
        Picasso.get().load(url).placeholder(R.drawable.no_image_default).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                if (imageView.getDrawable() instanceof BitmapDrawable) {
                    PicassoCache.saveToFileCache(context, id, ((BitmapDrawable) imageView.getDrawable()).getBitmap());
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /** Replaces the container's content with fragment, sliding in, on the back stack. */
    public static void replaceFragments(FragmentActivity activity, Fragment fragment, int containerId) {
        replace(activity, fragment, containerId, R.anim.left_in, R.anim.left_out);
    }

    /** As replaceFragments, but only the leaving screen slides out. */
    public static void replaceFragmentsLeftout(FragmentActivity activity, Fragment fragment, int containerId) {
        replace(activity, fragment, containerId, 0, R.anim.left_out);
    }

    public static void replaceFragmentsNoAnimation(FragmentActivity activity, Fragment fragment, int containerId) {
        replace(activity, fragment, containerId, 0, 0);
    }

    private static void replace(FragmentActivity activity, Fragment fragment, int containerId, int enter, int exit) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(enter, exit);
        transaction.replace(containerId, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }
}
