package com.ee.jaldatix.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import contentserver.TestServer;

/** C14: an edition queued for download is fetched by the download service and recorded as downloaded. */
@RunWith(RobolectricTestRunner.class)
public class EditionDownloadJobTest {

    static {
        TestServer.start();
    }

    @SuppressWarnings("deprecation")
    @Test
    public void queuedEditionIsDownloadedAndRecorded() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        CoreSetup setup = Core.newInstance().getCoreSetup();
        setup.setVariableStoreMainKey("KIWI");
        setup.setAppContext(app);
        MagazineDetailDto edition = new MagazineDetailDto();
        edition.id = 101;
        String folder = app.getFilesDir() + "/magazines/";

        assertEquals(QueueHandler.AddQueueStatus.success, Magazine.startDownloadingMagazineContent(app, edition, folder));
        assertEquals(QueueHandler.AddQueueStatus.alreadyInQueue, Magazine.startDownloadingMagazineContent(app, edition, folder));
        Magazine.startDownloadingMagazineService(app);
        Intent started = shadowOf(app).getNextStartedService();
        DownloadService service = Robolectric.buildIntentService(DownloadService.class, started).create().get();
        // The worker and the progress ticker it starts share this group, so both can be stopped.
        ThreadGroup download = new ThreadGroup("download");
        Thread worker = new Thread(download, () -> service.onHandleIntent(started));
        worker.setDaemon(true);
        worker.start();

        for (int i = 0; i < 1000 && (FileUtility.getDownloadedMagazine(app) == null || QueueHandler.shared.getQueueCount() > 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The service polls its queue and reports progress for ever.
        download.stop();
        assertTrue(FileUtility.getDownloadedMagazine(app).containsKey("101"));
        assertEquals(0, QueueHandler.shared.getQueueCount());
        assertTrue(new File(folder + "101/index.xml").exists());
        assertTrue(new File(folder + "101/101.pdf").length() > 0);
        assertTrue(new File(folder + "101/articles.json").exists());
    }
}
