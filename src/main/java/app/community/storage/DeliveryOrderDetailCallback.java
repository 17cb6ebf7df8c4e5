/*
 * Parses the HTTP body through ApiClient.requestObject into a DeliveryOrderDetail and posts it,
 * together with the unchanged success flag and error, to the listener on the main thread.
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

public class DeliveryOrderDetailCallback implements HttpClient.Callback {

    public final ResultCallback listener;

    public DeliveryOrderDetailCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String url, String data) {

        DebugLog.log(data);

        ApiClient.requestObject(data, new JsonObjectCallback() {

            @Override
            public void onResult(final Boolean success,
                                 final JSONObject object,
                                 final ApiError error) {

                // The listener always gets a non-null detail: this default instance when success
                // is not true or construction throws.
                DeliveryOrderDetail ret = new DeliveryOrderDetail();

                if(success == true) {
                    try {
                        // A thrown exception leaves the success flag as ApiClient gave it, so true
                        // may arrive with the default detail.
                        ret = new DeliveryOrderDetail(object);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(listener != null) {

                    // A final copy is needed because ret is reassigned above and the anonymous
                    // Runnable can only capture effectively final locals.
                    final DeliveryOrderDetail finalRet = ret;
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            listener.onResult(success, finalRet, error);
                        }
                    });
                }
            }
        });
    }
}
