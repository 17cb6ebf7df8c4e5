/*
 * Runs HttpClient's verbs against an in-process JDK HttpServer on a free loopback port, then
 * checks ApiClient's envelope parsers and two response handlers. Each test gets a fresh server
 * from startServer, stopped again in stopServer. The server echoes each request as one line, so
 * tests compare exact strings. Callbacks either push bodies into a one-slot queue read by await,
 * or, for handlers that post to the main thread, fill an array polled while the main looper is
 * idled.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.community.api.ApiClient;
import app.community.storage.ResultResponseHandler;
import app.community.storage.StringListLoader;
import app.update.HttpClient;
import app.util.AppContext;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The transport against a local server, and the envelope parsers every handler rests on. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCoreTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base below reads the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // echoes verb, query, Authorization header and body; "missing" answers 404 with an envelope
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            // The echo is method, raw query, Authorization header and body joined by spaces; a
            // missing query or header prints as "null".
            String reply = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization") + " "
                    + new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            // The paths names and refused replace the echo with a success and a failure envelope,
            // for the parser and handler tests.
            if (path.endsWith("names")) reply = "{\"result\":{\"isSuccess\":true,\"result\":[\"麵\",\"飯\"]}}";
            if (path.endsWith("refused")) reply = "{\"result\":{\"isSuccess\":false,\"errorCode\":3,\"errorMessage\":\"已結束\"}}";
            // Only missing gets 404, and its body is still the echo, not an envelope.
            int status = path.endsWith("missing") ? 404 : 200;
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 reply, not its character count, since
            // replies hold Chinese text.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
        });
        server.start();
        // base ends with a slash, so tests append bare paths.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String await(BlockingQueue<String> q) throws InterruptedException {
        // A poll limited to ten seconds, so a callback that never fires fails with "no response"
        // instead of hanging.
        String body = q.poll(10, TimeUnit.SECONDS);
        assertTrue("no response", body != null);
        return body;
    }

    @Test
    public void eachVerbReachesTheServerWithHeadersAndBody() throws Exception {
        // Capacity one: each call must be awaited before the next, or add would throw once the
        // queue is full.
        BlockingQueue<String> q = new ArrayBlockingQueue<>(1);
        JSONObject params = new JSONObject().put("skip", 0);
        java.util.Map<String, String> headers = Collections.singletonMap("Authorization", "tok");
        HttpClient.get(base + "stores", params, headers, (url, body) -> q.add(body));
        // GET sends the params as the query and no body, which leaves the trailing space after the
        // header.
        assertEquals("GET skip=0 tok ", await(q));
        HttpClient.post(base + "stores", params, headers, (url, body) -> q.add(body));
        // POST, PUT and PATCH send the params as a JSON body with no query.
        assertEquals("POST null tok {\"skip\":0}", await(q));
        HttpClient.put(base + "stores", params, null, (url, body) -> q.add(body));
        // Null headers send no Authorization header, echoed as null.
        assertEquals("PUT null null {\"skip\":0}", await(q));
        HttpClient.patch(base + "stores", params, headers, (url, body) -> q.add(body));
        assertEquals("PATCH null tok {\"skip\":0}", await(q));
        HttpClient.delete(base + "stores", null, headers, (url, body) -> q.add(body));
        // DELETE with null params still sends an empty JSON object as its body.
        assertEquals("DELETE null tok {}", await(q));
        HttpClient.postForm(base + "auth", Collections.singletonMap("serviceId", "Z014"), (url, body) -> q.add(body));
        // postForm sends form-encoded fields, with no header map to pass.
        assertEquals("POST null null serviceId=Z014", await(q));
    }

    @Test
    public void errorStatusHandsOnTheBodyAndNoAnswerGivesEmpty() throws Exception {
        BlockingQueue<String> q = new ArrayBlockingQueue<>(1);
        HttpClient.get(base + "missing", null, null, (url, body) -> q.add(body));
        // The 404 body reaches the callback as is, the same as a 200.
        assertEquals("GET null null ", await(q));

        int closedPort;
        // A port is taken and released at once, so nothing listens on it and the connection is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) { closedPort = socket.getLocalPort(); }
        HttpClient.post("http://127.0.0.1:" + closedPort + "/x", new JSONObject(), null, (url, body) -> q.add(body));
        // A request with no answer still calls back, with an empty body.
        assertEquals("", await(q));
    }

    @Test
    public void parsersUnwrapTheEnvelope() {
        // Slots hold success flag, data and error in that order.
        Object[] got = new Object[3];
        ApiClient.parseObjectResponse("{\"result\":{\"isSuccess\":true,\"result\":{\"id\":\"s1\"}}}",
                (ok, data, error) -> { got[0] = ok; got[1] = data.optString("id"); got[2] = error.code; });
        assertEquals(true, got[0]);
        assertEquals("s1", got[1]);
        ApiClient.parseArrayResponse("{\"result\":{\"isSuccess\":true,\"result\":[1,2]}}",
                (ok, data, error) -> { got[0] = ok; got[1] = data.length(); });
        assertEquals(2, got[1]);
        ApiClient.parseStringResponse("{\"result\":{\"isSuccess\":true,\"result\":\"o9\"}}",
                (ok, data, error) -> got[1] = data);
        assertEquals("o9", got[1]);
    }

    @Test
    public void parsersReportFailureAndMalformedBodies() throws Exception {
        Object[] got = new Object[3];
        ApiClient.parseObjectResponse("{\"result\":{\"isSuccess\":false,\"errorCode\":7,\"errorMessage\":\"過期\","
                + "\"errorData\":{\"smsExpiredAt\":\"t\"}}}", (ok, data, error) -> { got[0] = ok; got[1] = data; got[2] = error; });
        ApiClient.ApiError error = (ApiClient.ApiError) got[2];
        assertEquals(false, got[0]);
        assertNull(got[1]);
        assertEquals(7, error.code);
        assertEquals("過期", error.message);
        assertEquals("t", new JSONObject(error.data).getString("smsExpiredAt"));

        // Empty, HTML, a body without result, and an array where an object is expected.
        for (String body : new String[] {"", "<html>", "{\"ok\":1}", "{\"result\":{\"isSuccess\":true,\"result\":[1]}}"}) {
            // Reset, so a parse that never calls back fails on the cast instead of reusing the
            // last value.
            got[0] = null;
            ApiClient.parseObjectResponse(body, (ok, data, e) -> { got[0] = ok; got[1] = data; got[2] = e; });
            assertFalse(body, (Boolean) got[0]);
            assertNull(got[1]);
            // Every malformed body reports failure with null data and error code 0.
            assertEquals(0, ((ApiClient.ApiError) got[2]).code);
        }
    }

    /** A handler joined to HttpClient hands its parsed result to the main thread. */
    private static Object[] onMainThread(java.util.function.Consumer<app.callback2.ResultCallback> request) throws Exception {
        // AppContext is set up with the test application before any handler runs.
        AppContext.getInstance(RuntimeEnvironment.getApplication());
        Object[] got = new Object[3];
        request.accept((ok, data, error) -> { got[0] = ok; got[1] = data; got[2] = error; });
        // Up to 200 rounds of 25 ms, about five seconds, idling the main looper each round so the
        // handler's posted result runs.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // Slots stay null if nothing arrived in time, which the callers' assertions then catch.
        return got;
    }

    @Test
    public void handlersDeliverTheParsedResultOnTheMainThread() throws Exception {
        // StringListLoader turns the names envelope into a Java list.
        Object[] names = onMainThread(cb -> HttpClient.get(base + "names", null, null, new StringListLoader(cb)));
        assertEquals(true, names[0]);
        assertEquals(java.util.Arrays.asList("麵", "飯"), names[1]);

        // ResultResponseHandler reports failure and passes the envelope's errorMessage on in the
        // error.
        Object[] refused = onMainThread(cb -> HttpClient.post(base + "refused", new JSONObject(), null, new ResultResponseHandler(cb)));
        assertEquals(false, refused[0]);
        assertEquals("已結束", ((ApiClient.ApiError) refused[2]).message);
    }
}
