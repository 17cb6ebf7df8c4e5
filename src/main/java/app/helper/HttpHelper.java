/*
 * Gathers tiny stateless helpers that are reached under many names. They build strings and
 * StringBuilders, and join a base URL with a path, optionally replacing a placeholder. They also
 * put the given user's authorization header into a header map while returning a new empty JSON
 * body. The rest are small view, colour and Bundle helpers. Most names only forward to one core
 * method in their group, so changing a core method changes every name that calls it.
 */
package app.helper;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.model.user.LoginUser;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * The small pieces the compiler had outlined from many callers, one class under the many names
 * they were given: string building, URL building (base + path, a ":placeholder" replaced by its
 * value), the authorization header put into a request's headers, and a few view one-liners.
 */
public class HttpHelper {
    // ---- strings ----
    public static StringBuilder newBuilder(String s) { return new StringBuilder(s); }
    /**
     * Starts from s and appends s2, so ("a", "b") gives a builder holding "ab". A null s fails in
     * the StringBuilder constructor, while a null s2 is appended as the text "null".
     */
    public static StringBuilder newBuilder(String s, String s2) { return new StringBuilder(s).append(s2); }
    /**
     * These five single-argument names each return a new builder holding s, through newBuilder.
     */
    public static StringBuilder newStringBuilder(String s) { return newBuilder(s); }
    public static StringBuilder startBuilder(String s) { return newBuilder(s); }
    public static StringBuilder builder(String s) { return newBuilder(s); }
    public static StringBuilder builderOf(String s) { return newBuilder(s); }
    public static StringBuilder concat(String s) { return newBuilder(s); }
    /**
     * Both two-argument builder names forward to newBuilder(s, s2).
     */
    public static StringBuilder stringBuilderOf(String s, String s2) { return newBuilder(s, s2); }
    public static StringBuilder joinToBuilder(String s, String s2) { return newBuilder(s, s2); }
    /**
     * String concatenation turns a null s2 into "null", so ("id=", null) gives "id=null". Unlike
     * the one-argument concat, this overload returns a String rather than a builder.
     */
    public static String concat(String s, Object s2) { return s + s2; }
    public static String join(String s, String s2) { return s + s2; }
    /**
     * Joins three parts in order, so ("a", "/", "b") gives "a/b"; the two-argument join above
     * gives just s + s2.
     */
    public static String join(String s, String s2, String s3) { return s + s2 + s3; }
    /** sb + text + separator. */
    public static String appendLabel(StringBuilder sb, String text, String separator) { return sb.append(text).append(separator).toString(); }
    /**
     * Gives the same result as appendLabel, and sb keeps the appended text as well, so later use
     * of sb sees it.
     */
    public static String joinWithSeparator(StringBuilder sb, String text, String separator) { return appendLabel(sb, text, separator); }
    /** Appends the formatted date and the separator to sb. */
    public static void appendFormatted(DateFormat format, Date date, StringBuilder sb, String separator) { sb.append(format.format(date)).append(separator); }
    /**
     * Both names forward to appendFormatted, which changes sb and returns nothing; the date text
     * is read from sb afterwards.
     */
    public static void appendDate(DateFormat format, Date date, StringBuilder sb, String separator) { appendFormatted(format, date, sb, separator); }
    public static void appendFormattedDate(DateFormat format, Date date, StringBuilder sb, String separator) { appendFormatted(format, date, sb, separator); }

    // ---- URLs: the first argument only stood for the builder the outlined code started from ----
    public static String buildUrl(Object sb, String base, String path) { return base + path; }
    public static String buildUrl(Object sb, String base, String path, String placeholder, String value) { return (base + path).replace(placeholder, value); }
    /**
     * These six names ignore sb and return base + path, so sb may be null.
     */
    public static String build(Object sb, String base, String path) { return buildUrl(sb, base, path); }
    public static String join(Object sb, String base, String path) { return buildUrl(sb, base, path); }
    public static String concat(Object sb, String base, String path) { return buildUrl(sb, base, path); }
    public static String concatToString(Object sb, String base, String path) { return buildUrl(sb, base, path); }
    public static String joinPath(Object sb, String base, String path) { return buildUrl(sb, base, path); }
    public static String appendAll(Object sb, String base, String path) { return buildUrl(sb, base, path); }
    /**
     * Joins three parts in order with no separator added, so ("h/", "a/", "b") gives "h/a/b" and
     * the slashes must already be in the parts.
     */
    public static String joinPaths(Object sb, String base, String path, String path2) { return base + path + path2; }
    /**
     * Both names forward to joinPaths.
     */
    public static String appendUrl(Object sb, String base, String path, String path2) { return joinPaths(sb, base, path, path2); }
    public static String append3(Object sb, String base, String path, String path2) { return joinPaths(sb, base, path, path2); }
    /**
     * The six names from here on forward to the buildUrl overload that replaces the placeholder.
     */
    public static String concatReplace(Object sb, String base, String path, String placeholder, String value) { return buildUrl(sb, base, path, placeholder, value); }
    public static String concatAndReplace(Object sb, String base, String path, String placeholder, String value) { return buildUrl(sb, base, path, placeholder, value); }
    public static String joinReplace(Object sb, String base, String path, String placeholder, String value) { return buildUrl(sb, base, path, placeholder, value); }
    public static String buildUrlWithParam(Object sb, String base, String path, String placeholder, String value) { return buildUrl(sb, base, path, placeholder, value); }
    public static String buildReplacedUrl(Object sb, String base, String path, String placeholder, String value) { return buildUrl(sb, base, path, placeholder, value); }
    public static String appendUrlWithParameter(Object sb, String base, String path, String placeholder, String value) { return buildUrl(sb, base, path, placeholder, value); }

    // ---- requests: the user's authorization header into headers, and a new request body ----
    public static JSONObject withAuthorization(LoginUser user, Map<String, String> headers, String key) {
        // put replaces any value already stored under key, so calling this twice leaves one header
        // holding the current authorization value. A null user throws here.
        headers.put(key, user.getAuthorizationHeader());
        // The returned body is new and empty on each call, and is not tied to the headers map or
        // the user.
        return new JSONObject();
    }
    /**
     * Every name from here down to authorizeBuilder forwards to withAuthorization with the same
     * arguments. Each therefore puts the header and returns a new empty body.
     */
    public static JSONObject authHeaders(LoginUser user, Map<String, String> headers, String key) { return withAuthorization(user, headers, key); }
    public static JSONObject buildRequestBody(LoginUser user, Map<String, String> headers, String key) { return withAuthorization(user, headers, key); }
    public static JSONObject prepareAuthorizedRequest(LoginUser user, Map<String, String> headers, String key) { return withAuthorization(user, headers, key); }
    public static JSONObject createAuthorizedBody(LoginUser user, Map<String, String> headers, String key) { return withAuthorization(user, headers, key); }
    public static JSONObject buildAuthorizedBody(LoginUser user, Map<String, String> headers, String key) { return withAuthorization(user, headers, key); }
    public static JSONObject createAuthJson(LoginUser user, Map<String, String> headers, String key) { return withAuthorization(user, headers, key); }
    public static JSONObject createAuthorizedJson(LoginUser user, Map<String, String> headers, String key) { return withAuthorization(user, headers, key); }
    public static JSONObject initRequest(LoginUser user, Map<String, String> headers, String key) { return withAuthorization(user, headers, key); }
    public static JSONObject newBodyWithHeader(LoginUser user, Map<String, String> headers, String key) { return withAuthorization(user, headers, key); }
    public static JSONObject authorizedJson(LoginUser user, Map<String, String> headers, String key) { return withAuthorization(user, headers, key); }
    public static JSONObject buildParams(LoginUser user, Map<String, String> headers, String key) { return withAuthorization(user, headers, key); }
    public static JSONObject buildAuthJson(LoginUser user, Map<String, String> headers, String key) { return withAuthorization(user, headers, key); }
    public static JSONObject buildAuthParams(LoginUser user, Map<String, String> headers, String key) { return withAuthorization(user, headers, key); }
    public static JSONObject createAuthParams(LoginUser user, Map<String, String> headers, String key) { return withAuthorization(user, headers, key); }
    public static JSONObject newJsonRequest(LoginUser user, Map<String, String> headers, String key) { return withAuthorization(user, headers, key); }
    public static JSONObject newAuthorizedBody(LoginUser user, Map<String, String> headers, String key) { return withAuthorization(user, headers, key); }
    public static JSONObject createAuthHeaders(LoginUser user, Map<String, String> headers, String key) { return withAuthorization(user, headers, key); }
    public static JSONObject authorizeJson(LoginUser user, Map<String, String> headers, String key) { return withAuthorization(user, headers, key); }
    public static JSONObject addAuthHeader(LoginUser user, Map<String, String> headers, String key) { return withAuthorization(user, headers, key); }
    public static JSONObject addAuthorization(LoginUser user, Map<String, String> headers, String key) { return withAuthorization(user, headers, key); }
    public static JSONObject putAuthHeader(LoginUser user, Map<String, String> headers, String key) { return withAuthorization(user, headers, key); }
    public static JSONObject authorizeBuilder(LoginUser user, Map<String, String> headers, String key) { return withAuthorization(user, headers, key); }

    // ---- views and bundles ----
    public static View inflate(ViewGroup context, int layout, ViewGroup root, boolean attach) {
        // The inflater comes from the parent view's context. Passing root with attach false gives
        // the row layout params taken from root without adding it to root, which RecyclerView rows
        // need.
        return LayoutInflater.from(context.getContext()).inflate(layout, root, attach);
    }
    /**
     * Both overloads read the string resource through the context of the view or dialog they are
     * given.
     */
    public static String getString(View view, int id) { return view.getContext().getString(id); }
    public static String getString(Dialog dialog, int id) { return dialog.getContext().getString(id); }
    /**
     * Resolves the colour resource id to a colour value first, because setTextColor would treat a
     * raw resource id as a colour value itself.
     */
    public static void setTextColorRes(TextView view, int colorRes) { view.setTextColor(view.getResources().getColor(colorRes)); }
    /** Gives a recycler row its size (0x0 hides it). */
    public static void setLayoutSize(int width, int height, View itemView) { itemView.setLayoutParams(new RecyclerView.LayoutParams(width, height)); }
    /** A status that names its button text colour (UserCoupon.Status). */
    public interface StatusStyle { int getButtonTextColorResId(); }
    /** The coupon's button text in its status colour. */
    public static void applyStatusStyle(StatusStyle status, Resources resources, TextView button) { button.setTextColor(resources.getColor(status.getButtonTextColorResId())); }
    /**
     * Builds a Bundle holding one string under key, so ("id", "7") gives a bundle whose
     * getString("id") is "7".
     */
    public static Bundle createBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
    /**
     * Forwards to createBundle.
     */
    public static Bundle bundleWithString(String key, String value) { return createBundle(key, value); }
    /** from + (to - from) * t. */
    public static float interpolate(float to, float from, float t, float from2) { return from2 + (to - from) * t; }
}
