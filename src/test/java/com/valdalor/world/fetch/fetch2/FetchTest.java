/*
 * Tests the Fetch download manager against a local HTTP server that serves 200,000 seeded random
 * bytes. The setUp listener turns each callback into a "kind status" string in events, which the
 * tests poll with waitFor. The tests cover a full download, a pause and a resume that continues
 * from a Range offset, and a 404 that fails and then succeeds on retry. A last test deletes a
 * running download and its file. statusOf reads a download's status back through getDownloads.
 */
package com.valdalor.world.fetch.fetch2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FetchTest {

    /**
     * 200,000 bytes are sent in 49 pieces of 4096 bytes or less. At 20 ms per piece, slow.mp4
     * takes about a second, which leaves time to pause or delete it midway.
     */
    private final byte[] content = new byte[200_000];
    /**
     * The listener callbacks append to this list while the tests read it through waitFor.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * This flag is set on the test thread and read on the server's pool threads.
     */
    private volatile boolean missingServed;
    private volatile String lastRange;
    private HttpServer server;
    private Fetch fetch;
    private File dir;

    @Before
    public void setUp() throws IOException {
        // The fixed seed makes the content the same on every run, so file comparisons are
        // repeatable.
        new Random(7).nextBytes(content);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pool lets several requests be served at once, for example a resume request while an
        // earlier slow response is still being written.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/movie/fast.mp4", exchange -> serve(exchange, 0));
        server.createContext("/movie/slow.mp4", exchange -> serve(exchange, 20));
        // This path answers 404 with no body until missingServed is set, and after that it serves
        // the content like fast.mp4.
        server.createContext("/movie/missing.mp4", exchange -> {
            if (missingServed) {
                serve(exchange, 0);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        dir = Files.createTempDirectory("fetch").toFile();
        // At most three downloads run at once, and logging is turned on.
        fetch = Fetch.Impl.getInstance(new FetchConfiguration.Builder(RuntimeEnvironment.getApplication())
                .enableLogging(true).setDownloadConcurrentLimit(3).build());
        fetch.addListener(new AbstractFetchListener() {
            @Override
            public void onAdded(@NonNull Download download) { events.add("added " + download.getStatus()); }

            @Override
            public void onQueued(@NonNull Download download, boolean waitingOnNetwork) { events.add("queued " + download.getStatus()); }

            @Override
            public void onProgress(@NonNull Download download, long eta, long bytesPerSecond) { events.add("progress " + download.getStatus()); }

            // Completion records the progress percent, so the tests wait for "completed 100".
            @Override
            public void onCompleted(@NonNull Download download) { events.add("completed " + download.getProgress()); }

            @Override
            public void onError(@NonNull Download download) { events.add("failed " + download.getStatus()); }

            @Override
            public void onPaused(@NonNull Download download) { events.add("paused " + download.getStatus()); }

            @Override
            public void onDeleted(@NonNull Download download) { events.add("deleted " + download.getStatus()); }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Sends the content from the requested offset in 4 KB pieces, pausing between them. */
    private void serve(HttpExchange exchange, long pauseMillis) throws IOException {
        // The offset is the digits left in the Range header; "bytes=8192-" gives 8192. With no
        // header the offset is 0.
        String range = exchange.getRequestHeaders().getFirst("Range");
        lastRange = range;
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        if (from > 0) {
            // For an offset of 8192 this sends "bytes 8192-199999/200000" with status 206 and a
            // length of 191,808.
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, content.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; i < content.length; i += 4096) {
                out.write(content, i, Math.min(4096, content.length - i));
                out.flush();
                Thread.sleep(pauseMillis);
            }
        } catch (IOException | InterruptedException ignored) {
            // the client stopped reading: paused or deleted
        }
    }

    private Request request(String name) {
        // Each download lands at App/Movies/<name> under the temporary directory made in setUp.
        return new Request("http://127.0.0.1:" + server.getAddress().getPort() + "/movie/" + name,
                "file://" + dir + "/App/Movies/" + name);
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This polls up to 500 times at 20 ms, about 10 s, idling the main looper each time so
        // that callbacks posted there run. On timeout, the message lists the events seen.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out; events: " + events, condition.getAsBoolean());
    }

    private Status statusOf(int id) throws InterruptedException {
        // The one-element array lets the callback pass a value out. It is read after idling the
        // main looper, and null means no download has that id.
        final Status[] status = {null};
        fetch.getDownloads(downloads -> {
            for (Download download : downloads) {
                if (download.getId() == id) {
                    status[0] = download.getStatus();
                }
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return status[0];
    }

    @Test
    public void downloadsTheUrlIntoTheFileWithItsStatusEvents() throws Exception {
        final List<Request> enqueued = new CopyOnWriteArrayList<>();
        Request request = request("fast.mp4");
        fetch.enqueue(request, enqueued::add, error -> events.add("enqueue error"));

        waitFor(() -> events.contains("completed 100"));
        assertEquals(1, enqueued.size());
        // The first two events must be added and then queued, in that order.
        assertEquals("added ADDED", events.get(0));
        assertEquals("queued QUEUED", events.get(1));
        assertTrue(events.contains("progress DOWNLOADING"));
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "App/Movies/fast.mp4").toPath()));
        assertEquals(Status.COMPLETED, statusOf(request.getId()));
    }

    @Test
    public void pausedDownloadResumesWhereItStopped() throws Exception {
        Request request = request("slow.mp4");
        File file = new File(dir, "App/Movies/slow.mp4");
        fetch.enqueue(request, updated -> { }, error -> { });
        // Waiting for the first bytes on disk makes the pause land during the download.
        waitFor(() -> file.length() > 0);

        fetch.pause(request.getId());
        waitFor(() -> events.contains("paused PAUSED"));
        long kept = file.length();
        // Some bytes but not all must remain, so the resume has something left to fetch.
        assertTrue(kept > 0 && kept < content.length);
        assertEquals(Status.PAUSED, statusOf(request.getId()));

        fetch.resume(request.getId());
        waitFor(() -> events.contains("completed 100"));
        // The resumed request must ask for bytes from the kept length, not from 0.
        assertTrue(lastRange.startsWith("bytes=" + kept));
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failedUrlReachesFailedAndRetryDownloadsIt() throws Exception {
        Request request = request("missing.mp4");
        fetch.enqueue(request, updated -> { }, error -> { });
        waitFor(() -> events.contains("failed FAILED"));
        assertEquals(Status.FAILED, statusOf(request.getId()));

        // The flag is flipped only after the failure is seen, so the retry is what gets the 200.
        missingServed = true;
        fetch.retry(request.getId());
        waitFor(() -> events.contains("completed 100"));
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "App/Movies/missing.mp4").toPath()));
    }

    @Test
    public void deleteStopsTheDownloadAndRemovesItsFile() throws Exception {
        Request request = request("slow.mp4");
        File file = new File(dir, "App/Movies/slow.mp4");
        fetch.enqueue(request, updated -> { }, error -> { });
        waitFor(() -> file.length() > 0);

        fetch.delete(request.getId());
        waitFor(() -> events.contains("deleted DELETED"));
        // The wait gives time for the file to be removed after the deleted event arrives.
        Thread.sleep(300);
        assertFalse(file.exists());
        // A null status means the deleted download is no longer listed.
        assertEquals(null, statusOf(request.getId()));
    }
}
