package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.fail;
import static com.jaldatix.TestHost.idle;
import static com.jaldatix.TestHost.waitFor;

import android.content.Intent;
import android.widget.ListView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Scanner;

import com.jaldatix.TestHost;

import contentserver.TestServer;

/** What every KIWI job test shares: the content server, the app's start and waiting for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoryboardKIWIApplication.class)
public abstract class KiwiJobs {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void setUp() {
        TestHost.newDevice();
    }

    /** The launcher turns the region choice on for the whole process; the other apps keep it off. */
    @After
    public void tearDown() {
        TestHost.settle();
        CoreConstant.isShowRegion = false;
    }

    /** The content server's answer to url, read the way the app reads it. */
    static String get(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }

    static StoryboardKIWIActivity start() {
        return Robolectric.buildActivity(StoryboardKIWIActivity.class, new Intent()).setup().get();
    }

    /** Puts the edition on the device as a finished download: its folder, PDF, index and version. */
    static void downloaded(MagazineDetailDto edition) throws Exception {
        File folder = new File(CoreConstant.getMagazineFolder(edition.id));
        folder.mkdirs();
        Files.write(new File(folder, "index.xml").toPath(), "<edition/>".getBytes());
        Files.write(new File(folder, edition.id + ".pdf").toPath(), "%PDF-1.4".getBytes());
        FileUtility.writeVersionFile(folder + "/version.txt", edition.version);
        HashMap<String, MagazineDetailDto> downloads = new HashMap<>();
        downloads.put(String.valueOf(edition.id), edition);
        FileUtility.addDownloadedMagazine(RuntimeEnvironment.getApplication(), downloads);
    }

    /** Taps the side-menu entry of tag once the menu has loaded. */
    static void menu(StoryboardKIWIActivity activity, String tag) {
        ListView menu = activity.findViewById(R.id.left_drawer_list);
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((NavMenuDao) menu.getAdapter().getItem(i)).getNavigationCallbackTag().equals(tag)) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                idle();
                return;
            }
        }
        fail("no menu entry " + tag);
    }
}
