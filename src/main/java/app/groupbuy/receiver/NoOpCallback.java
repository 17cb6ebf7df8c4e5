/*
 * A single shared callback that accepts an API result and does nothing, used for calls whose
 * outcome is not needed, such as authenticate in the confirm listener.
 */
package app.groupbuy.receiver;

import app.community.api.ApiClient;
import app.auth.ApiResult;
import app.callback2.ResultCallback;

/**
 * Callback that ignores the result.
 */
public final class NoOpCallback implements ResultCallback<ApiResult> {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    private NoOpCallback() {
    }

    @Override
    public final void onResult(boolean success, ApiResult result, ApiClient.ApiError error) {
    }
}
