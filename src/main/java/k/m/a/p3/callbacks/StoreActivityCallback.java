/*
 * Turns a response holding one JSON object into a StoreActivities and hands it, with the success
 * flag and error, to the listener on AppContext.mainHandler.
 */
package k.m.a.p3.callbacks;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;

import app.update.HttpClient.ResponseHandler;
import app.util.AppContext;

import com.norladex.comCommunity.model.activities.StoreActivities;

import org.json.JSONObject;

public class StoreActivityCallback implements ResponseHandler {
    public final ResultCallback listener;

    public StoreActivityCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String requestUrl, String response) {
        ApiClient.getObject(response, new ApiClient.JsonObjectCallback() {
            @Override
            public void onResult(Boolean success, JSONObject json, ApiClient.ApiError error) {
                if (listener != null) {
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The object is built inside run, so parsing happens on the handler's
                            // thread; a failed call passes null instead.
                            listener.onResult(success, success ? new StoreActivities(json) : null, error);
                        }
                    });
                }
            }
        });
    }
}
