/*
 * Requests the signed-in user's badge state and stores the unread flags for points and coupons in
 * preferences. fetchBadges sends a GET to badges/me, and checkBadges sends a POST to
 * badges/checking/me with a page and a target. Both do nothing when no user is logged in, and both
 * send the login Authorization header. Responses go through BadgeFetcher, whose listener runs on
 * the main handler and calls the matching cache method. That method writes both flags and posts a
 * Stub event on the default EventBus so subscribers can refresh.
 */
package k.m.a.p3.badges;

import android.content.Context;

import app.community.api.ApiClient;
import app.message.read.UserRewards;
import app.callback2.ResultCallback;
import app.holder.Stub;

import app.update.HttpClient;
import app.update.Prefs;

import com.norladex.comCommunity.model.user.LoginUser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BadgeStatusLoader {

    public static BadgeStatusLoader instance;

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static BadgeStatusLoader getInstance() {
        if (instance == null) {
            synchronized (BadgeStatusLoader.class) {
                if (instance == null) {
                    instance = new BadgeStatusLoader();
                }
            }
        }
        return instance;
    }

    public void fetchBadges(Context context) {
        if (LoginUser.instance.isLoggedIn()) {
            // The listener keeps context until the response arrives so the preference write can
            // use it.
            ResultCallback<BadgeStatus> listener = (success, status, error) -> cacheBadgeStatus(context, success, status, error);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
            JSONObject param = new JSONObject();
            HttpClient.get(
                    ApiClient.baseUrl + "badges/me",
                    param,
                    headers,
                    (url, response) -> {
                        BadgeFetcher.loadBadges(listener, url, response);
                    }
            );
        }
    }

    public void checkBadges(Context context, String page, String target) {
        if (LoginUser.instance.isLoggedIn()) {
            ResultCallback<BadgeStatus> listener = (success, status, error) -> cacheBadgeStatusAfterCheck(context, success, status, error);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
            JSONObject param = new JSONObject();
            // If a put fails, the error is only printed and the request still goes out with
            // whichever fields were set.
            try {
                param.put("page", page);
                param.put("target", target);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient.postForChecking(
                    ApiClient.baseUrl + "badges/checking/me",
                    param,
                    headers,
                    (url, response) -> {
                        BadgeFetcher.loadBadgesForCheck(listener, url, response);
                    }
            );
        }
    }

    /**
     * On failure nothing is written, so the flags from the previous successful call stay in
     * preferences.
     */
    public static void cacheBadgeStatusAfterCheck(Context context, boolean success, BadgeStatus status, ApiClient.ApiError error) {
        if (success) {
            UserRewards rewards = status.status;
            Prefs.putBoolean(context, "PREF_POINTS_NEED_SHOW_BADGE", rewards.points.isUnread());
            Prefs.putBoolean(context, "PREF_COUPONS_NEED_SHOW_BADGE", rewards.coupons.isUnread());
            de.greenrobot.event.EventBus.getDefault().post(new Stub());
        }
    }

    /**
     * Makes the same writes as cacheBadgeStatusAfterCheck; when reached through fetchBadges,
     * status is never null because BadgeFetcher always passes a constructed BadgeStatus.
     */
    public static void cacheBadgeStatus(Context context, boolean success, BadgeStatus status, ApiClient.ApiError error) {
        if (success) {
            UserRewards rewards = status.status;
            Prefs.putBoolean(context, "PREF_POINTS_NEED_SHOW_BADGE", rewards.points.isUnread());
            Prefs.putBoolean(context, "PREF_COUPONS_NEED_SHOW_BADGE", rewards.coupons.isUnread());
            de.greenrobot.event.EventBus.getDefault().post(new Stub());
        }
    }
}
