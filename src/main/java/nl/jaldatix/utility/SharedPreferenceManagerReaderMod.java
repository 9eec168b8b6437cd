package nl.jaldatix.utility;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;

/**
 * The reader's article text size: the position of the font-size seek bar, shared by every
 * article view. 0 (the smallest step) until one is chosen.
 */
public class SharedPreferenceManagerReaderMod {

    static final String PREFS_NAME = "ReaderModPrefs";
    static final String FONT_SIZE = "font_size";

    public static void setFontSize(Context context, int value) {
        context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putInt(FONT_SIZE, value).commit();
    }

    public static int getFontSize(Context context) {
        return context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getInt(FONT_SIZE, 0);
    }
}
