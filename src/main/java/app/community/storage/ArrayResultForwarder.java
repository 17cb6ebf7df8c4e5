/*
 * Relays an ApiClient array result, with its success flag and error unchanged, to a
 * ResultCallback, moving the call onto the main thread through AppContext.mainHandler.
 */
package app.community.storage;

import app.community.api.ApiClient.ApiError;
import app.community.api.ApiClient.ArrayCallback;
import app.callback2.ResultCallback;
import app.util.AppContext;

import org.json.JSONArray;

public class ArrayResultForwarder implements ArrayCallback {

    public final ResultCallback listener;

    public ArrayResultForwarder(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(final Boolean success,
                         final JSONArray result,
                         final ApiError error) {

        // The listener null check runs inside the posted task, so a null listener still costs one
        // post but receives nothing.
        AppContext.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onResult(success, result, error);
                }
            }
        });
    }
}
