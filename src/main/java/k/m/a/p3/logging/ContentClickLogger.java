/*
 * Sends one content-click record to the pushContentClickLogs endpoint as a POST. The parsed reply
 * object goes to an optional listener on AppContext.mainHandler.
 */
package k.m.a.p3.logging;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;

import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import com.norladex.comCommunity.model.user.LoginUser;

import java.util.HashMap;

import org.json.JSONObject;

public class ContentClickLogger {

    public static void pushContentClickLog(
            JSONObject contentClick,
            ResultCallback<JSONObject> listener
    ) {
        HashMap<String, String> headers = new HashMap<>();
        // The header is added only for a non-empty value, so signed-out users still send the log,
        // just without Authorization.
        if (!LoginUser.instance.getAuthorizationHeader().isEmpty()) {
            headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        }

        JSONObject param = new JSONObject();
        try {
            // The record is nested under "data"; if the put fails, the request still goes out with
            // an empty body object.
            param.put("data", contentClick);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpClient.post(
                ApiClient.baseUrl + "pushContentClickLogs",
                param,
                headers,
                (url, response) -> {
                    DebugLog.log(response);
                    ApiClient.getObject(response, (success, data, error) -> {
                        // With no listener, the reply is parsed and then dropped.
                        if (null != listener) {
                            AppContext.mainHandler.post(() -> {
                                listener.onResult(success, data, error);
                            });
                        }
                    });
                }
        );
    }
}
