/*
 * Each test sets one app's Application class through Robolectric's @Config and passes that app's
 * launcher and a file name to startAndSave. startAndSave resets the host, brings the launcher up
 * visible, lets it run for a fixed time, then draws its window into a bitmap and writes it as a
 * PNG.
 */
package com.jaldatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jaldatix.storyboard3.StoryBoard3Activity;
import com.jaldatix.storyboard3.StoryBoard3Application;
import com.jaldatix.storyboard5.StoryBoard5Activity;
import com.jaldatix.storyboard5.StoryBoard5Application;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.StoryboardKIWIApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts one app's launcher under Robolectric against the content-server replacement and saves a
 * PNG of its screen to target/&lt;app&gt;.png. Not part of the test run (its name matches none of
 * surefire's patterns); run one app with `mvn test -Dtest=AppStart#kiwi` (or #storyboard3,
 * #storyboard5).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    @Config(application = StoryboardKIWIApplication.class)
    public void kiwi() throws IOException {
        startAndSave(StoryboardKIWIActivity.class, "kiwi");
    }

    @Test
    @Config(application = StoryBoard3Application.class)
    public void storyboard3() throws IOException {
        startAndSave(StoryBoard3Activity.class, "storyboard3");
    }

    @Test
    @Config(application = StoryBoard5Application.class)
    public void storyboard5() throws IOException {
        startAndSave(StoryBoard5Activity.class, "storyboard5");
    }

    private static void startAndSave(Class<? extends Activity> launcher, String name) throws IOException {
        // Reset before the activity is built, so the app starts on a fresh device ID, core and
        // static settings.
        TestHost.newDevice();
        // visible() attaches the decor view to a window so it is laid out and has a size for the
        // bitmap below.
        Activity activity = Robolectric.buildActivity(launcher).setup().visible().get();
        // Fifty rounds of a 100 ms sleep plus a 100 ms looper advance give background threads
        // about 5 s of real time and the main looper 5 s of its clock.
        for (int i = 0; i < 50; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Wrapped so the method's one checked exception also covers an interrupted wait.
                throw new IOException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream fails with an IOException if the target directory does not exist.
        File png = new File("target", name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }
}
