/*
 * Response listener that logs the reply, parses it as a JSON array of products and posts the
 * resulting ProductItem list to the callback on the main handler.
 */
package app.product;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;

public class ProductListCallback implements HttpClient.ResponseListener {
    /**
     * Can be null; then nothing is posted.
     */
    public final ResultCallback callback;

    public ProductListCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String name, String response) {
        DebugLog.log(response);
        ApiClient.parseArrayResponse(response, new ApiClient.ArrayCallback() {
            @Override
            public void onResult(Boolean succeed, JSONArray list, ApiClient.ApiError error) {
                // Built before the success check, so failure yields an empty list. A conversion
                // exception stops the loop but keeps earlier items.
                ArrayList<ProductItem> products = new ArrayList<>();
                if (succeed) {
                    try {
                        for (int i = 0; i < list.length(); i++) {
                            products.add(new ProductItem(list.getJSONObject(i)));
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    // Posting moves the callback onto the main handler's thread, whatever thread
                    // delivered the response.
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(succeed, products, error);
                        }
                    });
                }
            }
        });
    }
}
