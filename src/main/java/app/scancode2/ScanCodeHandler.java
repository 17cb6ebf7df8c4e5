/*
 * Parses a scan response body as a JSON object, wraps it in a ScanCodeResult, and posts the
 * success flag, result and error to the main thread.
 */
package app.scancode2;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.util.AppContext;
import app.util.DebugLog;

public class ScanCodeHandler {

    public static void requestScanResult(final ResultCallback resultCallback, String url, String responseString){
        DebugLog.log(responseString);
        ApiClient.parseObjectResponse(responseString, (success, jsonObject, error) -> {
            if (resultCallback != null){
                // A result is built even when parsing failed; a null object just leaves all its
                // defaults.
                AppContext.mainHandler.post(() -> resultCallback.onResult(success, new ScanCodeResult(jsonObject), error));
            }
        });
    }
}
