/*
 * Fetches the management analysis for one store. It builds auth headers and a URL carrying the
 * store id, then sends the request through HttpClient. The response body goes through
 * ApiClient.parseObject and becomes a ManagementAnalysis. The listener gets that object on the
 * main thread, and it also hears about failures: in that case it receives an empty
 * ManagementAnalysis and a false flag.
 */
package app.analysis;

import com.norladex.comCommunity.model.managementAnalysis.ManagementAnalysis;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.HashMap;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.helper.HttpHelper;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONObject;

public class ManagementAnalysisApi {
    public static void fetchManagementAnalysis(String storeId, ResultCallback<ManagementAnalysis> listener) {
        HashMap params = new HashMap<>();
        // The params map handed to authHeaders is the same map later passed to HttpClient.request.
        JSONObject headers = HttpHelper.authHeaders(LoginUser.instance, params, "Authorization");
        StringBuilder sb = new StringBuilder();
        String url = HttpHelper.buildUrl(sb, ApiClient.baseUrl, "toBuyStores/:storeId/managementAnalysis", ":storeId", storeId);
        HttpClient.request(url, headers, params, (path, result) -> {
            DebugLog.log(result);
            ApiClient.parseObject(result, (success, json, error) -> {
                // Starting from a default object means the listener never receives null when
                // success is false or the constructor throws.
                ManagementAnalysis managementAnalysis = new ManagementAnalysis();
                boolean parsed = success;
                if (success) {
                    try {
                        // If construction throws, the empty default is kept and failure is
                        // reported.
                        managementAnalysis = new ManagementAnalysis(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                        parsed = false;
                    }
                }
                if (listener != null) {
                    // Copies into effectively final locals because the anonymous Runnable can only
                    // capture those, and both variables may be reassigned above.
                    ManagementAnalysis finalManagementAnalysis = managementAnalysis;
                    boolean finalParsed = parsed;
                    // Posting to the main handler lets the listener touch the UI; it runs later,
                    // not inside this network callback.
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(finalParsed, finalManagementAnalysis, error);
                        }
                    });
                }
            });
        });
    }
}
