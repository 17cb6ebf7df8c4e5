/*
 * Turns a raw badge API response into a BadgeStatus and hands it to a listener. Both methods pass
 * the response text to ApiClient.getObject. They build a BadgeStatus from the parsed object only
 * on success, then post the listener call through AppContext.mainHandler. They differ only in that
 * loadBadges first logs the response. Parse failures never reach the listener as exceptions: it
 * gets an empty BadgeStatus, with the success flag and error passed on unchanged.
 */
package k.m.a.p3.badges;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;

import app.util.AppContext;
import app.util.DebugLog;

public class BadgeFetcher {

    public static void loadBadges(ResultCallback listener, String requestUrl, String response) {
        DebugLog.log(response);
        ApiClient.getObject(response, (success, json, error) -> {
            // Starts from the empty status so the listener gets a non-null object when the call
            // failed or parsing threw.
            BadgeStatus status = new BadgeStatus();
            try {
                if (success) {
                    status = new BadgeStatus(json);
                }
            } catch (Exception ignored) {
            }

            if (listener != null) {
                // The copy is needed because status is reassigned above, and the lambda below may
                // only capture an effectively final local.
                BadgeStatus finalStatus = status;
                AppContext.mainHandler.post(() -> listener.onResult(
                        success,
                        finalStatus,
                        error
                ));
            }
        });
    }

    public static void loadBadgesForCheck(ResultCallback listener, String requestUrl, String response) {
        ApiClient.getObject(response, (success, json, error) -> {
            BadgeStatus status = new BadgeStatus();
            try {
                if (success) {
                    status = new BadgeStatus(json);
                }
            } catch (Exception ignored) {
            }

            if (listener != null) {
                BadgeStatus finalStatus = status;
                AppContext.mainHandler.post(() -> listener.onResult(
                        success,
                        finalStatus,
                        error
                ));
            }
        });
    }
}
