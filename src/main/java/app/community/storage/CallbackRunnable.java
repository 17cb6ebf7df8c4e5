/*
 * Binds a ResultCallback to the three results of an order request, so that the call can be run
 * later with exactly those arguments.
 */
package app.community.storage;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;

public class CallbackRunnable implements Runnable {
    public final ResultCallback callback;
    public final Boolean success;
    public final OrderBrief brief;
    public final ApiClient.ApiError handler;

    public CallbackRunnable(ResultCallback callback, Boolean success, OrderBrief brief, ApiClient.ApiError handler) {
        this.callback = callback;
        this.success = success;
        this.brief = brief;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Nothing is checked here, so callback must be non-null when the runnable is built.
        callback.onResult(success, brief, handler);
    }
}
