package com.jaldatix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DownloadService;
import com.jaldatix.storyboard3.adapters.MagazineAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import contentserver.TestServer;
import nl.jaldatix.ReaderConstants;

/**
 * Plays the host's part for the job tests as the system does: each test runs on a device of its
 * own (its own ANDROID_ID, which every call to the content server carries), the services the app
 * starts run as the system runs them, and the app's loads are let land between tests.
 */
public final class TestHost {

    /** The running services, one instance a service class, as the system keeps them. */
    private static final Map<String, ServiceController<?>> SERVICES = new HashMap<>();
    private static int startId;
    /**
     * The classes whose static fields an app's start and screens write for the whole process, and
     * those fields' values as a new process holds them (taken before the first test changes any).
     */
    private static final Class<?>[] SETTINGS = {CoreConstant.class, CoreApiConstants.class, KIWIConstants.class,
            ReaderConstants.class, CoreChildActivity.class, MagazineAdapter.class};
    private static final Map<Field, Object> NEW_PROCESS = new HashMap<>();

    private TestHost() {
    }

    /**
     * Before each test: the content server, a new device (no cookies), a fresh core and what the
     * system sets up at a process's start (the image loader's content provider, no alert counted
     * as open, the static settings as a new process of the app holds them).
     */
    public static void newDevice() {
        TestServer.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "device-" + UUID.randomUUID());
        Core.newInstance();
        newProcessSettings();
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

    private static void newProcessSettings() {
        try {
            if (NEW_PROCESS.isEmpty()) {
                for (Class<?> settings : SETTINGS) {
                    for (Field field : settings.getDeclaredFields()) {
                        if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                            field.setAccessible(true);
                            NEW_PROCESS.put(field, copy(field.get(null)));
                        }
                    }
                }
            }
            for (Map.Entry<Field, Object> field : NEW_PROCESS.entrySet()) {
                field.getKey().set(null, copy(field.getValue()));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A copy of a setting's value that the app may change in place (array, list, map). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object copy(Object value) {
        if (value != null && value.getClass().isArray()) {
            Object copy = Array.newInstance(value.getClass().getComponentType(), Array.getLength(value));
            System.arraycopy(value, 0, copy, 0, Array.getLength(value));
            return copy;
        }
        if (value instanceof List) {
            return new ArrayList<>((Collection) value);
        }
        return value instanceof Map ? new HashMap<>((Map) value) : value;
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

    /** The content server's answer to url ("" for an empty one), as the app would read it. */
    public static String read(String url) {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The row at position of a list as the screen lays it out, once it shows, scrolled to as a user does. */
    public static View row(RecyclerView list, int position) {
        waitFor(() -> {
            if (list.findViewHolderForAdapterPosition(position) == null) {
                list.scrollToPosition(position);
            }
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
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
