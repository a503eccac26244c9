package com.smarthome.service.service.upgrade;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsExtTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void downloadWritesTheServedBytesAndA404ReportsFailure() throws Exception {
        // A fixed seed gives the same 100 000 bytes on every run.
        final byte[] body = new byte[100000];
        new Random(7).nextBytes(body);
        // Port 0 lets the system pick a free port, which is read back from getAddress() below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                boolean found = ex.getRequestURI().getPath().equals("/firmware.bin");
                // A length of -1 means no response body, which is what the 404 sends.
                ex.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
                // Closing the response body ends the exchange.
                try (OutputStream out = ex.getResponseBody()) {
                    if (found) {
                        out.write(body);
                    }
                }
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ExecutorService background = Executors.newSingleThreadExecutor();
        try {
            File target = new File(dir.getRoot(), "firmware.bin");
            assertTrue(download(background, base + "firmware.bin", target));
            assertArrayEquals(body, Files.readAllBytes(target.toPath()));

            File missing = new File(dir.getRoot(), "missing.bin");
            assertFalse(download(background, base + "missing.bin", missing));
            assertFalse(missing.exists());
            // A failed download must not leave its temporary file behind.
            assertFalse(new File(missing.getPath() + ".tmp").exists());
        } finally {
            // The finally block stops both the executor and the server even when an assert fails;
            // stop(0) does not wait for open exchanges.
            background.shutdownNow();
            server.stop(0);
        }
    }

    /** downloadFile blocks until the callback arrives on the main looper, so it runs on a background thread. */
    private static boolean download(ExecutorService background, final String url, final File target) throws Exception {
        Future<Boolean> done = background.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HttpUtilsExt.downloadFile(url, target);
            }
        });
        // Up to 200 × 50 ms, about 10 s, runs queued main-looper tasks while the download is still
        // busy.
        for (int i = 0; i < 200 && !done.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle runs any task posted just before the download finished; get() blocks
        // without limit if the download is still running.
        shadowOf(Looper.getMainLooper()).idle();
        return done.get();
    }
}
