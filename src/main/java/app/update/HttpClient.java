/*
 * Each public verb method builds an OkHttp Request.Builder for its URL (GET adds query parameters,
 * the other verbs attach a JSON body from json(), postForm a form body), then hands it to the
 * private send, which adds headers and enqueues it on the one shared client. The many alias
 * methods only pick a verb and delegate, so a caller's chosen name fixes the HTTP method. No state
 * is kept between calls apart from the client, and no call order is required.
 */
package app.update;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The app's REST transport: every call is asynchronous and hands the raw response body to the
 * listener on an OkHttp worker thread (callers re-post to the main thread). The body of an HTTP
 * error status is handed on as well, since the server's envelope carries errorCode/errorMessage;
 * when no answer arrives at all the body is "".
 */
public class HttpClient {
    /** The one response callback; the first argument is the request URL, which no caller reads. */
    public interface ResponseListener { void onResponse(String url, String body); }
    /**
     * These empty sub-interfaces add no methods, so a lambda or object of any of them is a
     * ResponseListener and fits every method's listener parameter.
     */
    public interface Listener extends ResponseListener {}
    public interface ResponseCallback extends ResponseListener {}
    public interface Callback extends ResponseListener {}
    public interface RequestListener extends ResponseListener {}
    public interface ResponseHandler extends ResponseListener {}

    /**
     * Every body built by json() is sent with this content type, so the server reads it as UTF-8
     * JSON.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * A single client serves all calls, so they share its connection pool and dispatcher; it is
     * built when the class loads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /** GET: the keys of params become query parameters (arrays and objects as their JSON text). */
    public static void get(String url, JSONObject params, Map<String, String> headers, ResponseListener listener) {
        // HttpUrl.get throws IllegalArgumentException for a malformed or non-http(s) URL, so that
        // error reaches the caller at once and no request is enqueued.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // String.valueOf turns every value into text: {"page":2,"ids":[1,3]} gives page=2
                // and ids=[1,3] (before URL encoding), and a JSON null gives "null".
                builder.addQueryParameter(key, String.valueOf(params.opt(key)));
            }
        }
        send(new Request.Builder().url(builder.build()).get(), headers, listener, url);
    }

    public static void post(String url, JSONObject params, Map<String, String> headers, ResponseListener listener) {
        send(new Request.Builder().url(url).post(json(params)), headers, listener, url);
    }

    public static void put(String url, JSONObject params, Map<String, String> headers, ResponseListener listener) {
        send(new Request.Builder().url(url).put(json(params)), headers, listener, url);
    }

    public static void patch(String url, JSONObject params, Map<String, String> headers, ResponseListener listener) {
        send(new Request.Builder().url(url).patch(json(params)), headers, listener, url);
    }

    public static void delete(String url, JSONObject params, Map<String, String> headers, ResponseListener listener) {
        send(new Request.Builder().url(url).delete(json(params)), headers, listener, url);
    }

    /** Form-encoded POST without headers (operator sign-in). */
    public static void postForm(String url, Map<String, String> formParams, ResponseListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        // formParams must not be null, since its entries are iterated directly.
        for (Map.Entry<String, String> entry : formParams.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        send(new Request.Builder().url(url).post(form.build()), null, listener, url);
    }

    // The names callers use, each with the verb of its endpoint.
    /** Lists and searches with query parameters (favoriteStores, toBuyActivities, deliveryOrders, ...). */
    public static void request(String url, JSONObject params, Map<String, String> headers, ResponseListener listener) { get(url, params, headers, listener); }
    public static void fetch(String url, JSONObject params, Map<String, String> headers, ResponseListener listener) { get(url, params, headers, listener); }
    public static void postJson(String url, JSONObject params, Map<String, String> headers, ResponseListener listener) { post(url, params, headers, listener); }
    public static void postForChecking(String url, JSONObject params, Map<String, String> headers, ResponseListener listener) { post(url, params, headers, listener); }
    public static void sendCreate(String url, JSONObject params, Map<String, String> headers, ResponseListener listener) { post(url, params, headers, listener); }
    public static void sendRequest(String url, JSONObject params, Map<String, String> headers, ResponseListener listener) { post(url, params, headers, listener); }
    public static void putJson(String url, JSONObject params, Map<String, String> headers, ResponseListener listener) { put(url, params, headers, listener); }
    public static void update(String url, JSONObject params, Map<String, String> headers, ResponseListener listener) { patch(url, params, headers, listener); }
    public static void sendUpdate(String url, JSONObject params, Map<String, String> headers, ResponseListener listener) { patch(url, params, headers, listener); }
    /**
     * This public send takes a URL string, so it does not clash with the private send below; it
     * issues a PATCH.
     */
    public static void send(String url, JSONObject params, Map<String, String> headers, ResponseListener listener) { patch(url, params, headers, listener); }
    public static void sendJsonRequest(String url, JSONObject params, Map<String, String> headers, ResponseListener listener) { patch(url, params, headers, listener); }

    private static RequestBody json(JSONObject params) {
        // A null params object still yields the body "{}", so POST, PUT, PATCH and DELETE always
        // carry a JSON body.
        return RequestBody.create(params == null ? "{}" : params.toString(), JSON);
    }

    private static void send(Request.Builder request, Map<String, String> headers, final ResponseListener listener, final String url) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Headers with a null value are skipped; header() replaces any earlier value of
                // the same name.
                if (entry.getValue() != null) {
                    request.header(entry.getKey(), entry.getValue());
                }
            }
        }
        // enqueue returns at once; both callbacks run later on an OkHttp worker thread.
        client.newCall(request.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    // A connection failure, timeout or cancellation reaches the listener as "",
                    // the same as an empty response body.
                    listener.onResponse(url, "");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    // This runs for error statuses too, because OkHttp reports a 4xx or 5xx answer
                    // through onResponse, not onFailure.
                    body = response.body().string();
                } catch (IOException e) {
                    body = "";
                } finally {
                    // Closing in finally releases the connection even when reading the body threw.
                    response.close();
                }
                // A null listener is allowed; the request is still sent and its answer dropped.
                if (listener != null) {
                    listener.onResponse(url, body);
                }
            }
        });
    }
}
