/*
 * Response listener that only writes each raw response body to the debug log.
 */
package app.statistics;

import app.update.HttpClient;
import app.util.DebugLog;

public class LogResponseListener implements HttpClient.ResponseListener {

    @Override
    public void onResponse(String name, String response) {
        DebugLog.log(response);
    }
}
