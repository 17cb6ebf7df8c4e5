/*
 * Result callback on the start screen for the user-data check: it logs the outcome, reports phone
 * verification to analytics on success, and then moves on to the app update check.
 */
package app.ui;

import com.norladex.comCommunity.StartActivity;
import com.norladex.comCommunity.model.user.LoginUser;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.analytics.AnalyticsLogger;
import app.util.DebugLog;

import org.json.JSONObject;

public class UserDataCheckCallback implements ResultCallback {
    public final StartActivity activity;

    public UserDataCheckCallback(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, Object result, ApiClient.ApiError error) {
        JSONObject response = (JSONObject) result;

        DebugLog.log("checkAndUpdateUserData: " + success);
        DebugLog.log("startTokenCheckForV2Upgrade: update user -> check version");

        // Phone verification is reported only when the call succeeded.
        if (success) {
            AnalyticsLogger.logPhoneVerified(activity.getApplication(), LoginUser.instance.hasVerifiedPhone());
        }

        // The update check runs whether or not the request succeeded, so a failed user update does
        // not block startup.
        activity.checkAppUpdate(activity);
    }

}
