package nl.jaldatix.utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.example.nmreaderlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** R1 share: the reader fills the share text resource with an article's title and description. */
@RunWith(RobolectricTestRunner.class)
public class HelperFunctionsTest {
    @Test
    public void shareTextFillsTitleAndDescriptionFromTheResource() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Spring issue\n\nNew routes",
                HelperFunctions.shareTextReplace(context, R.string.text_share_articles, "Spring issue", "New routes"));
        assertEquals("Spring issue",
                HelperFunctions.shareTextReplace(context, R.string.text_share_subject_articles, "Spring issue", "x"));
    }
}
