/*
 * Static helpers that build web and store URLs from ApiClient's base addresses, plus a shared
 * pendingUrl string and a check for the release server.
 */
package app.ui;

import app.community.api.ApiClient;
import com.norladex.comCommunity.model.ChangeBaseEnums;
import app.helper.HttpHelper;

public class UrlUtils {
    public static final Boolean defaultFlag = Boolean.FALSE;
    /**
     * Shared mutable state that starts as an empty string; isPendingUrlEmpty compares it with
     * exactly that value, so setting it to null would make the check throw.
     */
    public static String pendingUrl = "";

    public static String emptyStoreUrl() {
        return HttpHelper.build(new StringBuilder(), ApiClient.residentWebUrl, "yw-delivery-empty-store");
    }

    public static String marketUrl(String str) {
        return HttpHelper.concat("market://details?id=", str);
    }

    public static String playStoreUrl(String str) {
        return HttpHelper.concat("http://play.google.com/store/apps/details?id=", str);
    }

    /**
     * The three arguments are appended as the values of three fixed form entry fields without URL
     * encoding, so callers must pass text that is already valid in a query string.
     */
    public static String googleFormUrl(String str, String str2, String str3) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://docs.google.com/forms/d/e/FORM_ID_PLACEHOLDER/viewform?entry.68532890=");
        sb.append(str);
        sb.append("&entry.1772942913=");
        sb.append(str2);
        sb.append("&entry.1307061745=");
        sb.append(str3);
        return sb.toString();
    }

    public static String storeNoticeUrl() {
        return HttpHelper.build(new StringBuilder(), ApiClient.residentWebUrl, "store-notice/");
    }

    /** Whether the app talks to the release server (no request logging there). */
    public static boolean isProductionServer() {
        // True only when baseUrl matches the Release entry exactly, so any other configured server
        // counts as non-production.
        return ApiClient.baseUrl.equals(ChangeBaseEnums.Release.getBaseUrl());
    }

    public static Boolean isPendingUrlEmpty() {
        return pendingUrl.equals("");
    }
}
