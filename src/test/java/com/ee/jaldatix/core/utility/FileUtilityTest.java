package com.ee.jaldatix.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C14 and C1: what one screen stores, another reads back. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void downloadedEditionsAreListedUntilDeleted() {
        assertNull(FileUtility.getDownloadedMagazineList(context));
        MagazineDetailDto magazine = new MagazineDetailDto();
        magazine.id = 42;
        magazine.title = "Edition 42";
        // DownloadReceiver keys the finished download by its id ...
        HashMap<String, MagazineDetailDto> downloaded = new HashMap<>();
        downloaded.put("42", magazine);
        FileUtility.addDownloadedMagazine(context, downloaded);
        // ... the "my downloads" lists read the editions back ...
        assertEquals("Edition 42", FileUtility.getDownloadedMagazineList(context).get(0).title);
        // ... and deleting one drops it by the same key.
        FileUtility.removeDownloadedMagazine(context, magazine);
        assertTrue(FileUtility.getDownloadedMagazineList(context).isEmpty());
    }

    @Test
    public void runningDownloadsAndBundlesMeetUnderTheKeysTheirReadersUse() {
        HashMap<String, Integer> running = new HashMap<>();
        running.put("magazine_42", 30);
        FileUtility.addDownloadMagazine(context, running);
        // Login_FullScreenFragement only asks for the key, with its own value type.
        HashMap<String, MagazineDetailDto> seen = FileUtility.getDownloadMagazineHashmap(context);
        assertTrue(seen.containsKey("magazine_42"));

        // ArticleContainerFragmentNew writes bundles under String.valueOf(type), reads them by type.
        FileUtility.writeBundles(context, String.valueOf(3), Arrays.asList("a", "b"));
        assertEquals(Arrays.asList("a", "b"), FileUtility.getBundles(context, 3));
        assertNull(FileUtility.getBundles(context, 4));
    }
}
