/*
 * Passes an HTTP response body through ApiClient.requestObject and forwards the resulting
 * JSONObject, success flag and error unchanged to a ResultCallback on the main thread.
 */
package app.community.storage;

import app.community.api.ApiClient;
import app.community.api.ApiClient.ApiError;
import app.community.api.ApiClient.JsonObjectCallback;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONObject;

public class JsonResultForwarder implements HttpClient.Callback {

    public final ResultCallback listener;

    public JsonResultForwarder(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String url, String response) {

        // The raw response is logged in full before parsing.
        DebugLog.log(response);

        ApiClient.requestObject(response, new JsonObjectCallback() {

            @Override
            public void onResult(final Boolean success,
                                 final JSONObject result,
                                 final ApiError error) {

                // The null check comes before posting, so a null listener posts nothing, whereas
                // ArrayResultForwarder checks inside the posted task.
                if(listener != null) {

                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(success, result, error);
                        }
                    });
                }
            }
        });
    }
}
