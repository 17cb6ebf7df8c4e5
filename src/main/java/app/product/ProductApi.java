/*
 * Requests the items of one store and delivers them as ProductItem objects. fetchProductsByStore
 * builds an authorized body naming the store and sends it with HttpClient.request. It parses the
 * reply as a JSON array and posts the converted list to the callback on AppContext.mainHandler.
 */
package app.product;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.helper.HttpHelper;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductApi {
    public static void fetchProductsByStore(String storeId, ResultCallback<ArrayList<ProductItem>> callback) {
        // Given to createAuthorizedBody and then sent as the request headers.
        HashMap<String, String> hd = new HashMap<String, String>();
        JSONObject body = HttpHelper.createAuthorizedBody(LoginUser.instance, hd, "Authorization");
        try {
            body.put("toBuyStoreId",   storeId);
            // Sets the limit to 10000 in this single request; nothing here asks for further pages.
            body.put("limit",          10000);
        }
        catch (JSONException e) {
            // A failed put is only printed, and the request is still sent.
            e.printStackTrace();
        }


        HttpClient.request(
                HttpHelper.joinPath(new StringBuilder(), ApiClient.baseUrl, "uploadFileApplications"),
                body,
                hd,
                new HttpClient.ResponseListener() {
                    @Override
                    public void onResponse(String name, String response) {
                        DebugLog.log(response);
                        ApiClient.parseArrayResponse(response, new ApiClient.ArrayCallback() {
                            @Override
                            public void onResult(Boolean succeed, JSONArray list, ApiClient.ApiError error) {
                                // Empty, never null, when parsing fails. An element that throws
                                // ends the loop and keeps the items added before it.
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

                                // A null callback means the parsed items are discarded.
                                if (callback != null) {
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
        );
    }
}
