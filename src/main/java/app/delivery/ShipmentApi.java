/*
 * Sends shipment simulation requests and turns raw shipment responses into callback results
 * delivered on the main handler. simulateShipment builds an authorized body, posts it and parses
 * the reply itself. The three fetch methods instead take a response string that has already been
 * received and parse it through ApiClient.parseObjectResponse. They either wrap the JSON in a
 * DeliveryOrderDetail or pass it through unchanged. Every path posts to AppContext.mainHandler, so
 * callbacks run there rather than on the thread that got the response.
 */
package app.delivery;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.community.storage.DeliveryOrderDetail;
import app.helper.HttpHelper;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.HashMap;

import org.json.JSONObject;

public class ShipmentApi {
    public static void simulateShipment(double lng, double lat, ResultCallback<JSONObject> callback) {
        // The same map given to createAuthorizedBody is sent below as the request headers.
        HashMap<String,String> header = new HashMap<>();
        JSONObject body = HttpHelper.createAuthorizedBody(LoginUser.instance,header, "Authorization");
        try {
            body.put("lat", lat);
            body.put("lng", lng);
        } catch (Exception e) {
            // A failed put is only printed; the request still goes out, possibly without lat or
            // lng.
            e.printStackTrace();
        }

        HttpClient.post(
                HttpHelper.joinPaths(new StringBuilder(), ApiClient.baseUrl, "deliveries", "/simulatedShipmentMultiple"),
                body,
                header,
                new HttpClient.ResponseListener() {
                    @Override
                    public void onResponse(String name, String response) {
                        ApiClient.parseObjectResponse(response, new ApiClient.JsonObjectCallback() {
                            @Override
                            public void onResult(Boolean succeed, JSONObject json, ApiClient.ApiError error) {
                                if (callback != null) {
                                    AppContext.mainHandler.post(() -> callback.onResult(succeed, json, error));
                                }
                            }
                        });
                    }
                }
        );
    }

    public static void fetchShipment(ResultCallback callback, String name, String response) {
        DebugLog.log(response);
        ApiClient.parseObjectResponse(response, (succeed, json, error) -> {
            // On failure, or if the constructor throws, the callback gets this empty
            // DeliveryOrderDetail rather than null, with succeed passed on as parsed.
            DeliveryOrderDetail detail = new DeliveryOrderDetail();
            if (succeed) {
                try {
                    detail = new DeliveryOrderDetail(json);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (callback != null) {
                // Copied into a final local because the lambda can only capture effectively final
                // variables, and detail is reassigned above.
                DeliveryOrderDetail finalDetail = detail;
                AppContext.mainHandler.post(() -> {
                    callback.onResult(succeed, finalDetail, error);
                });
            }
        });
    }

    public static void fetchRawShipment(ResultCallback callback, String name, String response) {
        // Parses the same way, but hands the raw JSONObject to the callback without building a
        // detail object.
        ApiClient.parseObjectResponse(response, (succeed, json, error) -> {
            if (callback != null) {
                AppContext.mainHandler.post(() -> {
                    callback.onResult(succeed, json, error);
                });
            }
        });
    }


    public static void fetchShipmentRecord(ResultCallback callback, String name, String response) {
        DebugLog.log(response);
        ApiClient.parseObjectResponse(response, (succeed, json, error) -> {
            DeliveryOrderDetail detail = new DeliveryOrderDetail();
            if (succeed) {
                try {
                    detail = new DeliveryOrderDetail(json);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (callback != null) {
                DeliveryOrderDetail finalDetail = detail;
                AppContext.mainHandler.post(() -> {
                    callback.onResult(succeed, finalDetail, error);
                });
            }
        });

    }
}
