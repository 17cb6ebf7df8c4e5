package app.shared.net.link;

import org.json.JSONArray;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.util.AppContext;

/**
 * Reads the link-shortening endpoint's answer: an array with one short link per posted long link.
 */
public class ResourceUtils {

    /**
     * Answers the callback on the main thread with the short link of longLink (the array's first
     * entry), or with an empty string when the request failed or held no link.
     */
    public static void handleShortLink(String longLink, ResultCallback<String> callback, String url, String body) {
        ApiClient.parseArrayResponse(body, (success, links, error) -> {
            String shortLink = "";
            if (success && links != null && links.length() > 0) {
                shortLink = links.optString(0, "");
            }
            final boolean ok = success && !shortLink.isEmpty();
            final String result = shortLink;
            AppContext.mainHandler.post(() -> callback.onResult(ok, result, error));
        });
    }
}
