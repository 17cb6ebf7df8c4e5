package app.community.api;

import android.util.Log;

import com.norladex.comCommunity.model.ChangeBaseEnums;

import java.util.Map;

import app.holder.LabelHolder;
import app.update.HttpClient;
import app.util.AppContext;
import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend's base URLs and its response envelope
 * {"result":{"isSuccess":true,"result":...}} (on failure isSuccess false with errorCode,
 * errorMessage and errorData). The parsers call back on the calling thread.
 */
public class ApiClient {
    /** API root, ending with "/"; non-release builds restore it from PREFERENCE_BASE_URL_CACHE. */
    public static String baseUrl = ChangeBaseEnums.Release.getBaseUrl();
    /** Root of the shared links (group-buy codes, gift codes). */
    public static String baseShareUrl = ChangeBaseEnums.Release.getBaseShareUrl();
    /** Root of the resident web pages shown in web views. */
    public static String residentWebUrl = ChangeBaseEnums.Release.getBaseResidentUrl();

    /** A failed call: the server's errorCode and errorMessage, and its error payload as JSON text. */
    public static class ApiError {
        public int code;
        public String message;
        public String data;

        /** No error (a success). */
        public ApiError() {
            this(0, "", "");
        }

        public ApiError(int code, String message, String data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        /** From the envelope's failed result object. */
        public ApiError(JSONObject resultObj) {
            this(resultObj.optInt("errorCode"), resultObj.optString("errorMessage"),
                    resultObj.optString("errorData", resultObj.toString()));
        }
    }

    public interface JsonObjectCallback { void onResult(Boolean success, JSONObject data, ApiError error); }
    public interface ArrayCallback { void onResult(Boolean success, JSONArray data, ApiError error); }
    public interface TextCallback { void onResult(Boolean success, String data, ApiError error); }
    public interface StringCallback extends TextCallback {}
    public interface StringResponseCallback extends TextCallback {}

    private interface Sink { void send(Boolean success, Object data, ApiError error); }

    /**
     * Unwraps the envelope: a body that is not JSON or lacks "result" fails with an empty error,
     * isSuccess false fails with the server's error (then reported), else result.result is passed.
     */
    private static void unwrap(String body, Class<?> type, Sink sink) {
        JSONObject resultObj;
        try {
            resultObj = new JSONObject(body).getJSONObject("result");
        } catch (Exception e) {
            sink.send(false, null, new ApiError(0, "", ""));
            return;
        }
        if (!resultObj.optBoolean("isSuccess")) {
            ApiError error = new ApiError(resultObj);
            sink.send(false, null, error);
            reportError(error);
            checkTokenRefused(error.code, error.message);
            return;
        }
        Object result = resultObj.opt("result");
        if (type == String.class && result != null && result != JSONObject.NULL) {
            result = result.toString();
        }
        if (!type.isInstance(result)) {
            sink.send(false, null, new ApiError(0, "", ""));
            return;
        }
        sink.send(true, result, new ApiError());
    }

    public static void parseObjectResponse(String body, JsonObjectCallback callback) {
        unwrap(body, JSONObject.class, (success, data, error) -> callback.onResult(success, (JSONObject) data, error));
    }

    public static void parseArrayResponse(String body, ArrayCallback callback) {
        unwrap(body, JSONArray.class, (success, data, error) -> callback.onResult(success, (JSONArray) data, error));
    }

    public static void parseStringResponse(String body, TextCallback callback) {
        unwrap(body, String.class, (success, data, error) -> callback.onResult(success, (String) data, error));
    }

    // The other names callers give the same parsers.
    public static void parseObject(String body, JsonObjectCallback callback) { parseObjectResponse(body, callback); }
    public static void requestJsonObject(String body, JsonObjectCallback callback) { parseObjectResponse(body, callback); }
    public static void requestObject(String body, JsonObjectCallback callback) { parseObjectResponse(body, callback); }
    public static void getObject(String body, JsonObjectCallback callback) { parseObjectResponse(body, callback); }
    public static void handle(String body, JsonObjectCallback callback) { parseObjectResponse(body, callback); }
    public static void request(String body, JsonObjectCallback callback) { parseObjectResponse(body, callback); }
    /** Reads the answer of a photo upload (the uploaded file's object). */
    public static void uploadPhoto(String body, JsonObjectCallback callback) { parseObjectResponse(body, callback); }
    public static void loadUploadedFile(String body, JsonObjectCallback callback) { parseObjectResponse(body, callback); }
    public static void requestArray(String body, ArrayCallback callback) { parseArrayResponse(body, callback); }
    public static void getArray(String body, ArrayCallback callback) { parseArrayResponse(body, callback); }
    public static void parseArray(String body, ArrayCallback callback) { parseArrayResponse(body, callback); }
    public static void fetchArray(String body, ArrayCallback callback) { parseArrayResponse(body, callback); }
    public static void requestText(String body, TextCallback callback) { parseStringResponse(body, callback); }

    /** Records a failure the server reported. */
    public static void reportError(ApiError error) {
        Log.w("ApiClient", "api error " + error.code + ": " + error.message);
    }

    public static void reportApiError(ApiError error) { reportError(error); }

    /** The server's refusal of the session token (401 "登入已逾時"): MainActivity signs the user out. */
    public static void checkTokenRefused(int code, String message) {
        if (code == 401 && message != null && message.startsWith("登入已逾時")) {
            AppContext.mainHandler.post(() -> EventBus.getDefault().post(new LabelHolder("TOKEN_INVALID")));
        }
    }

    public static void post(String url, JSONObject params, Map<String, String> headers, HttpClient.ResponseListener listener) {
        HttpClient.post(url, params, headers, listener);
    }
}
