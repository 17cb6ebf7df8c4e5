package app.community.api.log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.auth.ErrorStatus;
import app.auth.HamiAuthHandler;
import app.callback2.ResultCallback;
import app.update.HttpClient;

/**
 * The splash screen's visit to the carrier's member page (web_url_hamifans) with this device's
 * model and system; the page's answer says whether the line is a Hami member, which
 * HamiAuthHandler checks and saves with the network status.
 */
public class VisitLogApi {
    public static void logVisit(ErrorStatus status, String url, String deviceModel, String osVersion, ResultCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("deviceModel", deviceModel);
            params.put("osVersion", osVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.get(url, params, new HashMap<>(), new HamiAuthHandler(status, callback));
    }
}
