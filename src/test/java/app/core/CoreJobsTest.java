/*
 * Robolectric tests of the core start-up path. Before each test, CoreSdk, BaseApplication, the
 * AB-test config and the event tracker are initialised in that order. The tests check three
 * things: config values resolving from local defaults and then from a published remote config,
 * events reaching each SDK's recorder and a local HTTP server acting as the analytics service, and
 * the shared helpers (the namespaced event bus, delayed retries and the default prefs store).
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import app.manager.DelayedManager;
import app.report.AppEventTracker;
import app.sdk.AppsFlyerSdk;
import app.sdk.FirebaseSdk;
import app.sdk.UmengSdk;
import app.util.PrefsStore;

import com.app.config.ABTestConfig2;
import com.app.config.AppABTest;
import com.cyvanix.framework.base.BaseApplication;
import com.sun.net.httpserver.HttpServer;

import event.Analytics;
import event.Event;
import event.EventBus;
import event.EventListener;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import remote.FirebaseConfig;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // CoreSdk goes first because ABTestConfig2.init below reads CoreSdk.isAdReady().
        CoreSdk.init(app);
        BaseApplication.init(app);
        ABTestConfig2.init(app, CoreSdk.isAdReady());
        AppEventTracker.init(app);
    }

    /**
     * Polls the condition for up to about 8 s, running pending main-looper tasks and sleeping 50
     * ms per round. It returns quietly on timeout, so callers must still assert afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Values come from local defaults, then from the remote config once published and fetched. */
    @Test
    public void configValuesComeFromDefaultsThenRemote() {
        // Before any remote values arrive, both keys read as their defaults, 7 and 5. Reading
        // core_seen_gap here also counts as the user having seen that value.
        assertEquals(7, ABTestConfig2.getInt("core_seen_gap", 7));
        assertEquals(5, ABTestConfig2.getInt("core_fresh_gap", 5));

        // Published values are strings, so the "3" is expected back from getInt as the int 3.
        FirebaseConfig.INSTANCE.getPublished().put("core_fresh_gap", "3");
        // The ABTest JSON declares two tests, each with one plan holding one key. The second
        // targets core_seen_gap, which was already read above.
        FirebaseConfig.INSTANCE.getPublished().put("ABTest", "{\"maxABSize\":2,\"abList\":["
                + "{\"name\":\"core_ab\",\"data\":[{\"core_ab_hints\":\"12\"}]},"
                + "{\"name\":\"core_ab_seen\",\"data\":[{\"core_seen_gap\":\"11\"}]}]}");
        // The published map reaches ABTestConfig2 through its default callback. The assertions
        // below run without waiting, so delivery has to finish within this call.
        FirebaseConfig.init(false, ABTestConfig2.defaultCallback);

        assertEquals(3, ABTestConfig2.getInt("core_fresh_gap", 5));
        // The remote AB test is joined: its only plan gives the value.
        assertEquals("12", ABTestConfig2.getString("core_ab_hints", "0"));
        // The only plan of core_ab is named with the suffix _A.
        assertEquals("core_ab_A", AppABTest.getPlanFullName("core_ab"));
        assertTrue(AppABTest.canTest("core_ab"));
        // A test on a value the user has already seen is not joined, and the value stays.
        assertFalse(AppABTest.canTest("core_ab_seen"));
        assertEquals(7, ABTestConfig2.getInt("core_seen_gap", 7));
    }

    /** The tracker routes events to the SDKs; AppAnalysis posts start and track to the service. */
    @Test
    public void eventsReachTheSdksAndTheAnalyticsService() throws Exception {
        // The server thread adds to this list while the test thread reads it, so the list is
        // synchronized.
        List<String> posted = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free port, which is read back for the proxy setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            posted.add(path + " " + body);
            // Paths ending in /time get the current millis as the body; every other path gets a
            // result of 1.
            byte[] reply = (path.endsWith("/time") ? String.valueOf(System.currentTimeMillis()) : "{\"result\":1}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // With the HTTP proxy pointed at the local server, plain-http requests to any host arrive
        // here with their full path.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            // The "umeng" event goes to that SDK's recorder and is also posted to the service's
            // track path; each dispatchEvent goes to the SDK it names.
            AppEventTracker.trackEvent("umeng", "core_level_start");
            AppEventTracker.dispatchEvent("appsFlyer", "core_af", Collections.singletonMap("k", "v"));
            AppEventTracker.dispatchEvent("firebase", "core_fb", Collections.singletonMap("n", 1));
            waitFor(() -> posted.stream().anyMatch(p -> p.contains("/event/track") && p.contains("core_level_start")));

            // The start post must carry the analysis key in its body.
            assertTrue(posted.stream().anyMatch(p -> p.startsWith("/AppAnalysis/api/sdk/event/start")
                    && p.contains("YOUR_APP_ANALYSIS_KEY")));
            assertTrue(posted.stream().anyMatch(p -> p.startsWith("/AppAnalysis/api/sdk/event/track")
                    && p.contains("core_level_start")));
            // The Firebase event can land on a later looper task, so it is awaited before the
            // recorders are checked.
            waitFor(() -> FirebaseSdk.recorder.getEvents().stream().anyMatch(e -> e.getFirst().equals("core_fb")));
            assertTrue(UmengSdk.recorder.getEvents().stream().anyMatch(e -> e.getFirst().equals("core_level_start")));
            assertTrue(AppsFlyerSdk.recorder.getEvents().stream().anyMatch(e -> e.getFirst().equals("core_af")));
            assertTrue(FirebaseSdk.recorder.getEvents().stream().anyMatch(e -> e.getFirst().equals("core_fb")));
            // "appsFlyer" goes nowhere else.
            assertFalse(posted.stream().anyMatch(p -> p.contains("core_af")));
        } finally {
            // The proxy properties are cleared so later tests connect directly.
            server.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** The event bus delivers by namespace; retries back off; prefs forms share one store. */
    @Test
    public void sharedHelpersWork() {
        List<String> got = new ArrayList<>();
        EventListener listener = new EventListener() {
            @Override
            public String onGetNameSpace() {
                return "core_test";
            }

            @Override
            public void onReceive(Event event) {
                got.add(event.getName());
            }
        };
        EventBus.register(listener);
        Analytics.postEvent("core_test", "a");
        Analytics.postEvent("other", "b");
        EventBus.unregister(listener);
        Analytics.postEvent("core_test", "c");
        // Only "a" arrives: "b" is in another namespace, and "c" is posted after the listener is
        // unregistered.
        assertEquals(Collections.singletonList("a"), got);

        AtomicInteger runs = new AtomicInteger();
        kotlin.jvm.functions.Function0<kotlin.Unit> run = () -> {
            runs.incrementAndGet();
            return kotlin.Unit.INSTANCE;
        };
        DelayedManager.runWithRetry("core_retry", run);
        // The first call runs at once.
        assertEquals(1, runs.get());
        DelayedManager.runWithRetry("core_retry", run);
        DelayedManager.runWithRetry("core_retry", run);
        // After 9 s of looper time the held second call has not run; the next 2 s pass its 10 s
        // mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(1, runs.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The second call ran after 10 s; the third, made while it waited, was dropped.
        assertEquals(2, runs.get());

        // A value written with putDefaultString is read back through the companion getString, so
        // both use the same store.
        PrefsStore.putDefaultString("app_common_ranking_name", "Ann");
        assertEquals("Ann", PrefsStore.Companion.getString("app_common_ranking_name", null));
    }
}
