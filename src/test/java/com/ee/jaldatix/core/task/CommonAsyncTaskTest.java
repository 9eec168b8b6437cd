package com.ee.jaldatix.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.route.RouteLocation;
import com.ee.jaldatix.core.utility.FileUtility;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The GET every core job loads through: the body, or null on an error status. */
@RunWith(RobolectricTestRunner.class)
public class CommonAsyncTaskTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/routes", exchange -> {
            byte[] body = "[{\"ID\":\"4\",\"Name\":\"Coast\",\"Image\":\"http://c.test/coast.png\"}]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Core.newInstance().getCoreSetup().setAppContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void waitFor(AtomicBoolean done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("listener was not called", done.get());
    }

    @Test
    public void theBodyReachesTheListenerAndRoutesAreStoredForTheRouteScreens() throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        new CommonAsyncTask(base + "routes", result -> {
            body.set(result);
            done.set(true);
        }).execute();
        waitFor(done);
        assertTrue(body.get().contains("Coast"));

        // Route.startLoadingRoutes writes what RouteItemFragment reads back.
        Route.startLoadingRoutes(base + "routes");
        AtomicBoolean stored = new AtomicBoolean();
        for (int i = 0; i < 500 && !stored.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            stored.set(FileUtility.getRoutes(RuntimeEnvironment.getApplication()) != null);
            Thread.sleep(10);
        }
        List<RouteLocation> routes = FileUtility.getRoutes(RuntimeEnvironment.getApplication());
        assertEquals(1, routes.size());
        assertEquals("4", routes.get(0).id);
        assertEquals("Coast", routes.get(0).name);
    }

    @Test
    public void anErrorStatusHandsNullOn() throws Exception {
        AtomicReference<String> body = new AtomicReference<>("unset");
        AtomicBoolean done = new AtomicBoolean();
        new CommonAsyncTask(base + "missing", result -> {
            body.set(result);
            done.set(true);
        }).execute();
        waitFor(done);
        assertNull(body.get());
    }
}
