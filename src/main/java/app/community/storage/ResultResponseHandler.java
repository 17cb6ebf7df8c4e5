/*
 * Reads a boolean result from a response body and reports it to a ResultCallback on the main
 * thread. Unlike the other handlers it parses the JSON itself, expecting an envelope like
 * {"result":{"isSuccess":true,"result":true}}. Malformed input, a missing key or a JSON error all
 * report false with an ApiError(0, "", ""). A server-side failure reports the server's error and
 * also passes it to ApiClient.reportError.
 */
package app.community.storage;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultResponseHandler implements HttpClient.ResponseListener {
    public final ResultCallback callback;

    public ResultResponseHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String url, String response) {
        DebugLog.log(response);

        // Local helper that wraps every outcome in a main-thread post. The callback null check
        // happens inside the posted Runnable.
        class VResponse {
            public void sendResult(Boolean success, Boolean result, ApiClient.ApiError error) {
                AppContext.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(success, result, error);
                        }
                    }
                });
            }
        }
        VResponse vResponse = new VResponse();
        JSONObject jsonObject = null;
        try {
            // A null response makes this throw as well, and the broad catch absorbs it, leaving
            // jsonObject null.
            jsonObject = new JSONObject(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ((response == null) || (jsonObject == null) || (!jsonObject.has("result"))) {
            DebugLog.log("error occured input data is not a jsonobject");
            vResponse.sendResult(false, false, new ApiClient.ApiError(0, "", ""));
            return;
        }
        try {
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            Boolean isSuccess = jsonResult.getBoolean("isSuccess");
            if (!isSuccess) {
                ApiClient.ApiError error = new ApiClient.ApiError(jsonResult);
                vResponse.sendResult(false, false, error);

                // The report runs on this thread right after the post, not after the callback has
                // executed.
                ApiClient.reportError(error);

                return;
            }
            Boolean result = jsonResult.getBoolean("result");

            vResponse.sendResult(true, result, new ApiClient.ApiError());
        } catch (JSONException e) {
            vResponse.sendResult(false, false, new ApiClient.ApiError(0, "", ""));
            e.printStackTrace();
        }
    }
}
