package nl.jaldatix.tagmanager;

import android.content.Context;
import android.os.Bundle;

import nl.jaldatix.ReaderConstants;

/**
 * Analytics events of the apps: a button tap, a screen shown and the storyboard (app) in use, each
 * logged to Firebase Analytics with its name and title.
 */
public class TagManagerUtil {

    public static void pushButton(Context context, String buttonName, String title) {
        push(context, "button_click", buttonName, title);
    }

    public static void pushScreen(Context context, String screenName, String title) {
        push(context, "screen_view", screenName, title);
    }

    public static void pushStoryBoard(Context context, String storyBoard) {
        push(context, "storyboard", storyBoard, storyBoard);
    }

    private static void push(Context context, String event, String name, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("title", title);
        ReaderConstants.getFirebaseAnalytics(context).logEvent(event, bundle);
    }
}
