/*
 * Parses a JSON array response into a list of strings and posts it to the listener on the main
 * thread with the success flag and ApiError.
 */
package app.string.list;

import java.util.ArrayList;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;

import org.json.JSONArray;

public class StringListCallback implements HttpClient.RequestListener {
    public final ResultCallback listener;

    public StringListCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String service, String url) {
        ApiClient.parseArrayResponse(url, new ApiClient.ArrayCallback() {
            @Override
            public void onResult(final Boolean success, JSONArray responseData, final ApiClient.ApiError apiError) {
                // The listener always receives this list, empty when success is false.
                final ArrayList<String> results = new ArrayList<String>();
                if (success) {
                    try {
                        for (int i = 0; i < responseData.length(); i++) {
                            // A failing element ends the loop with the exception printed, and
                            // strings read before it are kept; for ["x", "y"] the list is [x, y]
                            // in array order.
                            results.add(responseData.getString(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (listener != null) {
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(success, results, apiError);
                        }
                    });
                }
            }
        });
    }
}
