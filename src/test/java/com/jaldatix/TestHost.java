package com.jaldatix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DownloadService;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URL;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import contentserver.TestServer;

/**
 * Plays the host's part for the job tests as the system does: each test runs on a device of its
 * own (its own ANDROID_ID, which every call to the content server carries), the services the app
 * starts run as the system runs them, and the app's loads are let land between tests.
 */
public final class TestHost {

    /** The running services, one instance a service class, as the system keeps them. */
    private static final Map<String, ServiceController<?>> SERVICES = new HashMap<>();
    private static int startId;

    private TestHost() {
    }

    /**
     * Before each test: the content server, a new device (no cookies), a fresh core and what the
     * system sets up at a process's start (the image loader's content provider, no alert counted
     * as open).
     */
    public static void newDevice() {
        TestServer.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "device-" + UUID.randomUUID());
        Core.newInstance();
        // The cookie handler is the JVM's: a new device keeps no cookie (login) of an earlier test.
        if (CookieHandler.getDefault() instanceof CookieManager) {
            ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
        try {
            // CommonUtility shows no alert while it counts one as open; a new process counts none.
            Field alertOpen = CommonUtility.class.getDeclaredField("isNoInternetAlertAlreadyVisible");
            alertOpen.setAccessible(true);
            alertOpen.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        SERVICES.clear();
    }

    /**
     * Runs the services the app started as the system runs them: one instance a service class,
     * created once, that gets each intent in turn (an IntentService handles them one after another
     * on its own thread).
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> service = SERVICES.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                SERVICES.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** What the content server answers at this address, as a page the app loads shows it. */
    public static String get(String url) throws IOException {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }

    /** The content server's answer to url ("" for an empty one), as the app would read it. */
    public static String read(String url) {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app work (its threads, its started services, its main looper) until done holds. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            runStartedServices();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * After each test: the loads the test started (AsyncTask threads, frames to come) are let land,
     * so that none runs in the next test; the download service, which polls its queue and reports
     * progress for ever on threads of its own, is stopped.
     */
    @SuppressWarnings("deprecation")
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The job's checks are done: running out of time here ends the wait, not the test.
        for (int i = 0, quiet = 0; i < 300 && quiet < 3; i++) {
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (Arrays.toString(thread.getStackTrace()).contains(DownloadService.class.getName())) {
                thread.stop();
            }
        }
        SERVICES.clear();
    }
}
