package contentserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;

/**
 * Starts the content-server replacement once per JVM for tests: on 127.0.0.1 at the port of the
 * system property content.server.port (the build reserves a free one) or any free port, with the
 * data of stubs/server/data, and sets the system property content.server.url to its base URL.
 * Tests call start() before they touch an app class, because the app constants read the property
 * when their class loads.
 */
public final class TestServer {

    private TestServer() {
    }

    /**
     * The base URL. The server runs once per JVM: a test class loaded by another class loader
     * (such as another Robolectric sandbox) finds the running one through a system property.
     */
    public static synchronized String start() {
        String url = System.getProperty("content.server.started");
        if (url == null) {
            try {
                HttpServer server = ContentServer.start(Integer.getInteger("content.server.port", 0), new File("stubs/server/data"));
                url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new IllegalStateException("content server did not start", e);
            }
            System.setProperty("content.server.started", url);
        }
        System.setProperty("content.server.url", url);
        return url;
    }
}
