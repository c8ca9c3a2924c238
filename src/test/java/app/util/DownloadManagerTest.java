/*
 * Runs DownloadManager against a local HTTP server. Paths under /head/ answer 200 with a fixed
 * body, every other path answers 404, and a counter records each request. Each test waits on a
 * callback that keeps every status and releases on the first non-progress result. The tests cover
 * caching into a file per url, leaving no cache after a failure, two callers sharing one running
 * download, and a non-http url failing without any request.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.CoreSdk;

/** DownloadManager fetches a file over HTTP into its cache and answers later calls from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {
    /**
     * The body the server sends, which each successful download must store byte for byte.
     */
    private static final byte[] BODY = "avatar image bytes".getBytes();
    private HttpServer server;
    /**
     * Counts every request the server receives, which shows that cache hits make none.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private String base;

    @Before
    public void setUp() throws Exception {
        CoreSdk.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().startsWith("/head/");
            // A length of -1 sends the 404 with no body; the 200 declares the exact body length.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? BODY.length : -1);
            if (found) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(BODY);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Progress results are recorded but do not end the wait; the first success or failure stores
     * its request and opens the latch.
     */
    private static final class Results extends DownloadManager.DownloadCallback {
        final List<Integer> statuses = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        DownloadManager.DownloadRequest request;

        @Override
        public synchronized void onResult(DownloadManager.DownloadRequest request, DownloadManager.DownloadResult result) {
            statuses.add(result.status);
            if (result.status != DownloadManager.DownloadStatus.STATUS_PROGRESS) {
                this.request = request;
                done.countDown();
            }
        }

        /**
         * Waits up to 10 s for a final result, failing the test if none arrives, and then returns
         * the last status recorded.
         */
        int last() throws InterruptedException {
            assertTrue("no result", done.await(10, TimeUnit.SECONDS));
            return statuses.get(statuses.size() - 1);
        }
    }

    @Test
    public void downloadsIntoCacheThenAnswersFromIt() throws Exception {
        // The query string lets two urls share the file name avatar.png.
        String url = base + "/head/avatar.png?v=1";
        Results first = new Results();
        new DownloadManager(null).downloadWithCallback(url, first);
        assertEquals(DownloadManager.DownloadStatus.STATUS_SUCCESS, first.last());
        File file = new File(first.request.path);
        // The cached name keeps the base name and extension and puts the MD5 of the whole url
        // between them, so ?v=1 and ?v=2 map to different files.
        assertTrue(file.getPath(), file.isAbsolute() && file.getPath().endsWith("/weltalia/download/avatar_" + Md5Hasher.md5(url) + ".png"));
        assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
        assertTrue(DownloadManager.isCached(url));

        // a cache hit answers at once, on the calling thread, without asking the server
        Results second = new Results();
        new DownloadManager(null).downloadWithCallback(url, second);
        assertEquals(0, second.done.getCount());
        assertEquals(DownloadManager.DownloadStatus.STATUS_SUCCESS, second.last());
        // Still one request: the second call was answered from the cache.
        assertEquals(1, hits.get());

        // another url with the same file name is fetched, not answered with the first one's file
        Results other = new Results();
        new DownloadManager(null).downloadWithCallback(base + "/head/avatar.png?v=2", other);
        assertEquals(DownloadManager.DownloadStatus.STATUS_SUCCESS, other.last());
        // Two requests: the v=2 url was fetched from the server.
        assertEquals(2, hits.get());
    }

    @Test
    public void failedDownloadLeavesNoCacheFileAndIsRetried() throws Exception {
        String url = base + "/missing/photo.jpg";
        Results first = new Results();
        new DownloadManager(null).downloadWithCallback(url, first);
        assertEquals(DownloadManager.DownloadStatus.STATUS_FAILED, first.last());
        assertFalse(DownloadManager.isCached(url));
        // the url stays active until the callbacks have returned; a request before that waits for it
        for (int i = 0; i < 100 && DownloadManager.activeUrls.contains(url); i++) Thread.sleep(10);

        Results again = new Results();
        new DownloadManager(null).downloadWithCallback(url, again);
        assertEquals(DownloadManager.DownloadStatus.STATUS_FAILED, again.last());
        // The retry asked the server again, which gives two requests.
        assertEquals(2, hits.get());
    }

    @Test
    public void aSecondRequestDuringTheDownloadIsAnsweredToo() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        // This more specific context takes the /slow/ paths. Its handler blocks until the latch
        // opens or 5 s pass, which keeps the first download running.
        server.createContext("/slow/", exchange -> {
            try {
                hold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
            exchange.close();
        });
        String url = base + "/slow/shared_head.png";
        Results first = new Results();
        Results second = new Results();
        // as when the settings dialog is opened again while its avatar still loads
        new DownloadManager(null).downloadWithCallback(url, first);
        // Started while the first download is held, so both callers wait on the same url.
        new DownloadManager(null).downloadWithCallback(url, second);
        // Releasing the server lets the download finish, and both callbacks must then report
        // success.
        hold.countDown();
        assertEquals(DownloadManager.DownloadStatus.STATUS_SUCCESS, first.last());
        assertEquals(DownloadManager.DownloadStatus.STATUS_SUCCESS, second.last());
    }

    @Test
    public void nonHttpUrlFailsWithoutPath() throws Exception {
        Results results = new Results();
        // The ftp url fails with a null path, and the server gets no request.
        new DownloadManager(null).downloadWithCallback("ftp://127.0.0.1/a.png", results);
        assertEquals(DownloadManager.DownloadStatus.STATUS_FAILED, results.last());
        assertNull(results.request.path);
        assertEquals(0, hits.get());
    }
}
