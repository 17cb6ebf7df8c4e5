package app.analytics;

import org.json.JSONObject;

/**
 * What the next access log (POST userAccessLogs) carries: the campaign (utm) parameters the app
 * was opened with and whether this is the first launch. Both are reset once a log is sent.
 */
public class AccessLogState {
    private static final AccessLogState instance = new AccessLogState();

    public JSONObject utm = new JSONObject();
    public boolean isFirstLaunch;

    public static AccessLogState getInstance() {
        return instance;
    }
}
