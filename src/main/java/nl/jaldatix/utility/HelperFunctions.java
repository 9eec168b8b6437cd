/*
 * Two small static helpers: a screen-size check and placeholder substitution for share text.
 */
package nl.jaldatix.utility;

import android.content.Context;
import android.content.res.Configuration;

public class HelperFunctions {
    public static boolean isTablet(Context context) {
        // Masks screenLayout down to its size bucket; both large and xlarge count as a tablet.
        boolean xLarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xLarge || large);
    }
    public static String shareTextReplace(Context context, int stringResourceID, String title, String description){
        String strShareText = context.getResources().getString(stringResourceID);
        // Every [TITLE] is replaced first, so a title that contains [DESCRIPTION] gets substituted
        // too.
        return strShareText.replace("[TITLE]", title).replace("[DESCRIPTION]", description);
    }
}
