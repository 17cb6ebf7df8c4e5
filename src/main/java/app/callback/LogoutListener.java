/*
 * Ignores the response body and only writes a fixed message to the debug log.
 */
package app.callback;

import app.update.HttpClient;
import app.util.DebugLog;

public class LogoutListener implements HttpClient.ResponseCallback {

    @Override
    public void onResponse(String url, String response) {
        DebugLog.log("I am logouted");
    }
}
