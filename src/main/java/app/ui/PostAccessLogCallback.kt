/*
 * Handles the result of an access-log post. On success it resets the shared access-log state to
 * empty UTM data and marks it as no longer the first launch; on failure it only writes a debug
 * line with the error message.
 */
package app.ui

import app.analytics.AccessLogState
import app.community.api.ApiClient
import app.callback2.ResultCallback
import app.util.DebugLog
import org.json.JSONObject

object PostAccessLogCallback : ResultCallback<JSONObject> {
    override fun onResult(success: Boolean, result: JSONObject?, err: ApiClient.ApiError) {
        if (success) {
            AccessLogState.getInstance().run {
                utm = JSONObject()
                isFirstLaunch = false
            }
        } else {
            DebugLog.log("postUserAccessLogs=" + success + "/" + err.message)
        }
    }
}
