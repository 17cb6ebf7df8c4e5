/*
 * Handles the HTTP response of an auth request. onResponse parses the body as JSON, checks
 * AuthResult.result for success and hands the userData object, or null, to sendAuthResult.
 * sendAuthResult reads subNo and verifies the subscription through ToBuyApi unless subNo ends in
 * '*'. It then saves the outcome through ThemeUtils and posts a ResultNotifier to the main thread.
 * A missing AuthResult key and JSON errors also end in sendAuthResult with success false.
 */
package app.auth;

import app.community.api.ApiClient.ApiError;
import app.callback.ThemeUtils;
import app.community.storage.ToBuyApi;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class HamiAuthHandler implements HttpClient.Callback {
    public final ErrorStatus status;
    public final ResultCallback callback;

    public HamiAuthHandler(ErrorStatus status, ResultCallback callback) {
        this.status = status;
        this.callback = callback;
    }

    @Override
    public void onResponse(String url, String result) {
        DebugLog.log(result);

        ErrorStatus status = this.status;
        ResultCallback callback = this.callback;

        try{
            // A body that is not a JSON object throws here and falls to the outer catch, which
            // reports failure.
            JSONObject json = new JSONObject(result);
            JSONObject authResult;
            if(result != null && json != null && json.has("AuthResult")) {
                try {
                    authResult = json.getJSONObject("AuthResult");
                    // The comparison ignores case, so "SUCCESS" also counts; any other value
                    // reports failure with a default ApiError.
                    if (authResult.getString("result").equalsIgnoreCase("success")) {
                        // authResult is reused to hold userData; if userData is absent,
                        // getJSONObject throws and the inner catch reports failure.
                        authResult = authResult.getJSONObject("userData");
                        sendAuthResult(status, callback, true, authResult, new ApiError());
                    }
                   else {
                       sendAuthResult(status, callback, false, null, new ApiError());
                    }

                }catch (JSONException e){
                    sendAuthResult(status, callback, false, null, new ApiError(0, "", ""));
                    e.printStackTrace();
                }
            }
            else {
                DebugLog.log("error caused by input data");
                sendAuthResult(status, callback, false, null, new ApiError(0, "", ""));
            }
        }
        catch(Exception e){
            sendAuthResult(status, callback, false, null, new ApiError(0, "", ""));
            e.printStackTrace();
        }
    }

    public void sendAuthResult(ErrorStatus status, ResultCallback callback, Boolean success,
        JSONObject authResult, ApiError error) {
        String subNo = "";
        // paidMember stays false unless success is true, subNo is present and verifySubscription
        // returns true.
        boolean paidMember = false;// success and verifySubscription

        // true is only ever passed together with a non-null userData object, so authResult is not
        // dereferenced when it is null.
        if(success && authResult.has("subNo")) {
            DebugLog.log("hami success:" + authResult.toString());
            try {
                subNo = authResult.getString("subNo");
                String sac = authResult.getString("sac");
                String subType = authResult.getString("subType");
                // A subNo ending in '*' skips verification: paidMember stays false, but subNo is
                // still saved and returned. An empty subNo throws here and is swallowed by the
                // catch.
                if (subNo.charAt(subNo.length() - 1) != '*') {
                    paidMember = ToBuyApi.verifySubscription(sac, subType, subNo);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        // Saved on every call, including failures; in those cases paidMember is false and subNo is
        // empty.
        ThemeUtils.saveAuthResult(paidMember, status.code, status.message, subNo);
        // The message field carries subNo, not error text.
        ApiResult result = new ApiResult(paidMember, subNo);

        if (callback != null) {
            // success here is the auth outcome, separate from result.success, which is the
            // paid-member flag.
            AppContext.mainHandler.post(new ResultNotifier(this,
                callback, success, result, error));
        }
    }
}
