package app.community.util;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;

/**
 * Hands a request's outcome on to the caller's callback unchanged, errors included.
 */
public class CallbackUtils {
    public static void handle(ResultCallback callback, boolean result, Object data, ApiClient.ApiError error) {
        callback.onResult(result, data, error);
    }
}
