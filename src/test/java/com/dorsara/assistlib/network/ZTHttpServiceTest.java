/*
 * Tests the HTTP service against a local server. Requests must carry the headers and parameters
 * the global interceptor adds, and replies must parse into beans or reach onServerFailure. Forced
 * schemes must be honoured, and calls sent without a callback must still be delivered without
 * crashing. Each test gets a fresh server on a free loopback port, and the service is initialised
 * with an interceptor adding header v=1.0 and parameter device_id=dev1.
 */
package com.dorsara.assistlib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorsara.assistlib.network.callback.ZTDefaultAsynCallback;
import com.dorsara.assistlib.network.callback.ZTGloableInterceptor;
import com.dorsara.assistlib.network.response.ZTHttpBaseBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ZTHttpServiceTest {

    public static class ItemBean {
        public String name;
    }

    /**
     * A bean whose data is a list, so the test checks that list elements parse; errorCode comes
     * from ZTHttpBaseBean.
     */
    public static class ListBean extends ZTHttpBaseBean {
        public int code;
        public String msg;
        public List<ItemBean> data;
    }

    private HttpServer server;
    private String baseUrl;
    /**
     * What the server saw: the last body, the body by request path, and the last v header; guarded
     * by its monitor since the server thread writes it.
     */
    private final Map<String, String> received = new HashMap<>();
    /**
     * Volatile because the tests set these on the test thread and the handler reads them on the
     * server's thread.
     */
    private volatile int status = 200;
    private volatile String reply = "";

    @Before
    public void setUp() throws Exception {
        // Port 0 asks for any free port, so runs don't clash over a fixed one.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (received) {
                received.put("body", body);
                received.put(exchange.getRequestURI().getPath(), body);
                received.put("v", exchange.getRequestHeaders().getFirst("v"));
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The URL uses the address and port the server actually bound.
        baseUrl = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        ZTHttpService.initZtHttpClient(new OkHttpClient(), RuntimeEnvironment.getApplication(), new ZTGloableInterceptor() {
            @Override
            public Map<String, Object> headersInterceptor(Map<String, Object> headers) {
                if (headers == null) {
                    headers = new HashMap<>();
                }
                headers.put("v", "1.0");
                return headers;
            }

            @Override
            public Map<String, Object> paramsInterceptor(Map<String, Object> params) {
                params.put("device_id", "dev1");
                return params;
            }

            @Override
            public int protocolInterceptor(int protocol) {
                return protocol;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Runs the main looper until the callback has finished. */
    private void waitFor(Map<String, Object> result) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds; idling the paused main looper runs
        // whatever callback work was posted to it.
        for (int i = 0; i < 500 && !result.containsKey("finish"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("callback finished", result.containsKey("finish"));
    }

    private Map<String, Object> post(String path) throws InterruptedException {
        final Map<String, Object> result = new HashMap<>();
        ZTHttpService.post().url(baseUrl + path).addParams("uid", "42").enqueue(new ZTDefaultAsynCallback<ListBean>() {
            @Override
            public void onSuccess(Request request, Response response, ListBean bean) {
                result.put("bean", bean);
            }

            @Override
            public void onServerFailure(Request request, int code, String desc) {
                // The super calls keep the default callback behaviour for these events.
                super.onServerFailure(request, code, desc);
                result.put("serverFailure", code);
            }

            @Override
            public void onFinish(Request request, boolean isSuccess) {
                super.onFinish(request, isSuccess);
                // waitFor stops once this key is present.
                result.put("finish", isSuccess);
            }
        });
        waitFor(result);
        return result;
    }

    @Test
    public void formPostCarriesInterceptorValuesAndParsesListReply() throws Exception {
        reply = "{\"code\":0,\"msg\":\"ok\",\"data\":[{\"name\":\"first\"}]}";
        Map<String, Object> result = post("/manito/common/init");

        synchronized (received) {
            assertEquals("1.0", received.get("v"));
            assertTrue(received.get("body"), received.get("body").contains("uid=42"));
            assertTrue(received.get("body"), received.get("body").contains("device_id=dev1"));
        }
        ListBean bean = (ListBean) result.get("bean");
        assertEquals(0, bean.code);
        assertEquals("ok", bean.msg);
        assertEquals("first", bean.data.get(0).name);
        // errorCode carries the HTTP status, 200 here, alongside the reply's own code 0.
        assertEquals(200, bean.errorCode);
    }

    @Test
    public void errorStatusAndUnparsableBodyReachServerFailure() throws Exception {
        // A 500 reaches onServerFailure with that status and finishes unsuccessfully, even though
        // the body is valid JSON.
        status = 500;
        reply = "{}";
        Map<String, Object> result = post("/a");
        assertEquals(500, result.get("serverFailure"));
        assertEquals(false, result.get("finish"));

        status = 200;
        // A 200 whose body is not JSON also reaches onServerFailure, with code 200 and no bean.
        reply = "not json";
        result = post("/b");
        assertEquals(200, result.get("serverFailure"));
        assertTrue(!result.containsKey("bean"));
    }

    @Test
    public void synchronousRequestsFollowTheForcedScheme() throws Exception {
        reply = "{\"code\":0}";
        // Each URL names https, so only the forced scheme lets these requests reach the plain-http
        // server and return 200.
        String httpsUrl = baseUrl.replace("http://", "https://");
        // 2 forces plain http, which is what this server speaks
        assertEquals(200, ZTHttpService.get().url(httpsUrl + "/g").addParams("uid", "42").useHttps(2).execute().code);
        assertEquals(200, ZTHttpService.postBody().url(httpsUrl + "/p").addParams("uid", "42")
                .addPostBody("{}").useHttps(2).execute().code);
    }

    @Test
    public void requestsWithoutACallbackAreSentAndTheirAnswersDropped() throws Exception {
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on OkHttp's threads go to the default handler; capturing them makes a crash
        // over a null callback fail the test.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash.set(e));
        try {
            reply = "{\"code\":0}";
            ZTHttpService.get().url(baseUrl + "/g").addParams("uid", "42").enqueue(null);
            ZTHttpService.postBody().url(baseUrl + "/p").addParams("uid", "42").addPostBody("{\"n\":1}").enqueue(null);
            // Waits up to a second for running calls to end, then 300 ms more so the server has
            // recorded both requests.
            for (int i = 0; i < 100 && ZTHttpService.getHttpClient().dispatcher().runningCallsCount() > 0; i++) {
                Thread.sleep(10);
            }
            Thread.sleep(300);
            synchronized (received) {
                assertTrue(received.containsKey("/g"));
                // The JSON body arrives exactly as passed, not form-encoded.
                assertEquals("{\"n\":1}", received.get("/p"));
            }
            assertNull(crash.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
