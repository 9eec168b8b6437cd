package contentserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;

/**
 * Starts the content-server replacement once per JVM for tests: on a free 127.0.0.1 port, with the
 * data of stubs/server/data, and sets the system property content.server.url to its base URL.
 * Tests call start() before they touch an app class, because the app constants read the property
 * when their class loads.
 */
public final class TestServer {

    private static String url;

    private TestServer() {
    }

    public static synchronized String start() {
        if (url == null) {
            try {
                HttpServer server = ContentServer.start(0, new File("stubs/server/data"));
                url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new IllegalStateException("content server did not start", e);
            }
            System.setProperty("content.server.url", url);
        }
        return url;
    }
}
