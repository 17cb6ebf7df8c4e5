/*
 * Runnable carrying an auth outcome, its ApiResult and error, and handing them to the callback
 * when the main thread runs it.
 */
package app.auth;

import app.community.api.ApiClient.ApiError;
import app.callback2.ResultCallback;

public class ResultNotifier implements Runnable {
    public final ResultCallback callback;
    public final Boolean success;
    public final ApiResult result;
    public final ApiError info;

    public ResultNotifier(HamiAuthHandler handler, ResultCallback callback,
        Boolean success, ApiResult result, ApiError info) {
        this.callback = callback;
        this.success = success;
        this.result = result;
        this.info = info;
    }

    @Override
    public void run() {
        // callback must be non-null; HamiAuthHandler only creates this notifier after checking.
        this.callback.onResult(success, result, info);
    }
}
