/*
 * Gives the tests one local API server and two polling helpers: idleUntil advances the main looper
 * until a condition holds, and row forces a RecyclerView to bind a given position. start must run
 * before any screen reads ApiUrls, since those addresses are fixed when that class loads.
 */
package com.dorlara;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts stubs/ApiServer.java on a free localhost port, once for the whole test run, and points
 * ApiUrls at it through the "api.base" property.
 */
public class TestServer {

    private static Process server;

    public static synchronized void start() throws Exception {
        // A set property means the server already runs in this JVM, so later test classes reuse
        // it.
        if (System.getProperty("api.base") != null) {
            return;
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new ProcessBuilder("java", "stubs/ApiServer.java", String.valueOf(port))
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(TestServer::stop));
        // Blocks until the server prints its first line; because stderr is merged, a startup error
        // shows in the assertion message.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        assertTrue("API server: " + line, line != null && line.startsWith("API server on"));
        System.setProperty("api.base", "http://localhost:" + port + "/");
    }

    public static synchronized void stop() {
        if (server != null) {
            server.destroy();
        }
    }

    /** Runs the main looper until the condition holds, while Volley answers on its own threads. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds, before the assertion below fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lays the list out around the given row, so that the adapter binds it, and returns it. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // A fixed 1080 by 1920 measure and layout pass makes RecyclerView bind the rows around the
        // scrolled position; without it findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }
}
