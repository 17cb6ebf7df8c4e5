/*
 * Callback receiving a success flag, typed data and an error.
 */
package app.callback2;

import app.community.api.ApiClient.ApiError;

public interface ResultCallback<T> {
    public void onResult(boolean isSuccess, T data, ApiError error);
}
