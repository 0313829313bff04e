/*
 * Robolectric tests of the SDK's HTTP layer through BaseApiManager. Each call sends a GET or POST
 * with an observer that records each HttpResult and whether it arrived on the main thread. Two
 * servers answer: the shared backend from startBackend, and a local HttpServer built once and
 * reused, whose status, body and held /slow request the tests set through static fields. The tests
 * cover the result-code rules, cancelling a request in flight, the Connection: close header, and
 * the per-request limit of the retry interceptor.
 */
package com.synono.sdk.openapi.base.open.http;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.synono.sdk.openapi.base.open.http.api.BaseApiManager;
import com.synono.sdk.openapi.base.open.http.interceptor.ConnectionInterceptor;
import com.synono.sdk.openapi.base.open.http.interceptor.RetryOnConnectionFailureIntercepter;
import com.synono.sdk.openapi.base.open.http.network.HttpResult;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    private static final String HOST = "http://127.0.0.1:18766";

    /** A second server answering what the test sets: status, body, and a held request on /slow. */
    private static HttpServer crafted;
    /**
     * Static and volatile because the server handlers read these on pool threads while the test
     * thread sets them.
     */
    private static volatile int status;
    private static volatile String body;
    private static volatile String connectionHeader;
    private static final AtomicInteger hits = new AtomicInteger();
    /** From this hit on, the crafted server answers 200 whatever the status says. */
    private static volatile int okFromHit;
    /**
     * The cancel test creates fresh latches before sending to /slow, and the /slow handler waits
     * on them.
     */
    private static volatile CountDownLatch slowArrived;
    private static volatile CountDownLatch release;

    private final List<HttpResult<Object>> results = new ArrayList<>();
    /**
     * Stays true only while every onResult runs on the main looper's thread; the &= makes a single
     * miss stick.
     */
    private boolean allOnMain = true;

    @Before
    public void setUp() throws Exception {
        startBackend();
        // The server is static and built only on the first setUp, so later tests reuse its port
        // and handlers.
        if (null == crafted) {
            crafted = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            crafted.createContext("/", exchange -> {
                int hit = hits.incrementAndGet();
                connectionHeader = exchange.getRequestHeaders().getFirst("Connection");
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // A length of -1 tells HttpServer there is no body. Once the hit count reaches
                // okFromHit the status becomes 200; with okFromHit 5, hits 1–4 get the set status
                // and hit 5 onward gets 200.
                exchange.sendResponseHeaders(hit >= okFromHit ? 200 : status, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            crafted.createContext("/slow", exchange -> {
                slowArrived.countDown();
                try {
                    // Holds the request open for up to 10 s unless release is counted down, so a
                    // cancel has a live request to end.
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                exchange.close();
            });
            // A cached pool lets /slow block one thread while other requests are still served.
            crafted.setExecutor(Executors.newCachedThreadPool());
            crafted.start();
        }
        // Every test starts from an empty 200 answer, zero hits, and an okFromHit that is never
        // reached.
        answer(200, "");
        hits.set(0);
        okFromHit = Integer.MAX_VALUE;
    }

    private static String crafted(String path) {
        return "http://127.0.0.1:" + crafted.getAddress().getPort() + path;
    }

    private static void answer(int code, String text) {
        status = code;
        body = text;
    }

    private void send(boolean post, String url, Map<String, String> params) {
        HttpResultObserver observer = new HttpResultObserver() {
            @Override
            public void onResult(HttpResult<Object> result) {
                allOnMain &= Looper.myLooper() == Looper.getMainLooper();
                results.add(result);
            }
        };
        if (post) {
            new BaseApiManager().createHttpPostObservable(url, params, null, observer);
        } else {
            new BaseApiManager().createHttpGetObservable(url, params, null, observer);
        }
    }

    /** Sends and returns the one result, after checking for a while that no second one comes. */
    private HttpResult<Object> call(boolean post, String url, Map<String, String> params) {
        int before = results.size();
        send(post, url, params);
        waitUntil(() -> results.size() > before);
        // After the first result arrives, twenty rounds of 10 ms on the looper plus a 10 ms sleep
        // give a stray second result about 200 ms to show up and fail the count.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(10);
        }
        assertEquals(before + 1, results.size());
        assertTrue(allOnMain);
        return results.get(before);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<>();
        // Keys and values alternate; an odd count throws on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static String codeAndMsg(HttpResult<Object> result) {
        return result.getCode() + " " + result.getMsg();
    }

    @Test
    public void getDeliversOneResultWithTheBackendData() {
        HttpResult<Object> result = call(false, HOST + "/func/status", params("pid", "10001", "key", "share"));
        assertTrue(result.isSuccess());
        assertEquals("ok", result.getMsg());
        assertEquals(params("key", "share", "status", "true"), result.getData());
    }

    @Test
    public void postDeliversOneResultWithTheBackendData() {
        String content = "post-" + System.nanoTime();
        HttpResult<Object> result = call(true, HOST + "/msg/check", params("pid", "10001", "content", content));
        assertEquals(0, result.getCode());
        assertEquals(params("content", content, "pass", "true", "words", ""), result.getData());
    }

    @Test
    public void resultCodesFollowTheRules() throws Exception {
        assertEquals("404 功能开关不存在：none",
                codeAndMsg(call(false, HOST + "/func/status", params("pid", "10001", "key", "none"))));
        // Port 0 picks a free port, and closing the socket leaves nothing listening there.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        for (boolean post : new boolean[]{false, true}) {
            assertEquals("1001 网络连接失败", codeAndMsg(call(post, "http://127.0.0.1:" + closedPort + "/x", null)));
            // A non-numeric code gives 1002 with the server's msg kept, a body without data also
            // gives 1002, and an empty 503 keeps 503 as the code.
            answer(200, "{\"code\":\"bad\",\"msg\":\"m\",\"data\":{}}");
            assertEquals("1002 m", codeAndMsg(call(post, crafted("/x"), null)));
            answer(200, "{\"code\":0,\"msg\":\"ok\"}");
            assertEquals("1002 ok", codeAndMsg(call(post, crafted("/x"), null)));
            answer(503, "");
            assertEquals(503, call(post, crafted("/x"), null).getCode());
        }
    }

    @Test
    public void cancelEndsARequestInFlight() throws Exception {
        slowArrived = new CountDownLatch(1);
        release = new CountDownLatch(1);
        String url = crafted("/slow");
        try {
            send(false, url, null);
            // Waits until the server holds the request, so the cancel lands while it is in flight.
            assertTrue(slowArrived.await(5, TimeUnit.SECONDS));
            // A different BaseApiManager cancels by URL, so in-flight requests are tracked where
            // every instance reaches them.
            new BaseApiManager().cancelHttpRequest(url);
            waitUntil(() -> !results.isEmpty());
            assertEquals(1001, results.get(0).getCode());
            // The latch is still 1, so the 1001 came from the cancel and not from the server
            // letting go.
            assertEquals(1, release.getCount());
        } finally {
            release.countDown();
        }
    }

    @Test
    public void everyRequestSaysConnectionClose() {
        List<Class<?>> interceptors = new ArrayList<>();
        for (Interceptor interceptor : BaseHttp.getClient().interceptors()) {
            interceptors.add(interceptor.getClass());
        }
        assertTrue(interceptors.contains(ConnectionInterceptor.class));
        assertTrue(interceptors.contains(RetryOnConnectionFailureIntercepter.class));
        answer(200, "{\"code\":0,\"msg\":\"ok\",\"data\":{}}");
        call(false, crafted("/x"), null);
        assertEquals("close", connectionHeader);
    }

    private static int status(OkHttpClient client) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(crafted("/x")).build()).execute()) {
            return response.code();
        }
    }

    @Test
    public void a408IsRetriedUpToTheMaximumOfEachRequest() throws Exception {
        answer(408, "timeout");
        for (int max : new int[]{2, 0}) {
            hits.set(0);
            // OkHttp's own retry is off, so every extra hit comes from the interceptor. A max of n
            // gives n + 1 hits: 3 for max 2, and 1 for max 0.
            OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(false)
                    .addInterceptor(new RetryOnConnectionFailureIntercepter(max)).build();
            assertEquals(408, status(client));
            assertEquals(max + 1, hits.get());
            if (max > 0) {
                // the next request, answered 408, 408, then 200, still has its own retries
                okFromHit = hits.get() + 3;
                // With max 2 the first request used hits 1–3, so okFromHit is 6: hits 4 and 5 get
                // 408, and hit 6 gets 200 within the second request's three tries.
                assertEquals(200, status(client));
                assertEquals(okFromHit, hits.get());
            }
        }
        assertThrows(IllegalArgumentException.class, () -> new RetryOnConnectionFailureIntercepter(-1));
        assertThrows(IllegalArgumentException.class, () -> new RetryOnConnectionFailureIntercepter(Integer.MAX_VALUE));
    }
}
