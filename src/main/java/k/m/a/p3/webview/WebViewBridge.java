/*
 * Base for an object exposed to web page JavaScript: methods marked @JavascriptInterface become
 * callable from the page once a subclass is added to a WebView. It gives the page the login token
 * and a JSON string of app, device and saved location details. It also lets the page open a URL
 * outside itself, while closing the web view is left to subclasses.
 */
package k.m.a.p3.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;

import app.community.storage.LocationHistory;

import app.update.AppInfo;

import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.user.LoginUser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebViewBridge {

    public Context context;

    public WebViewBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public abstract void closeWebView(String message);

    @JavascriptInterface
    public String getToken() {
        return LoginUser.instance.token;
    }

    @JavascriptInterface
    public String getUserInfo() {
        String appVersion;
        String deviceModel;
        String osVersion;
        JSONObject userInfo = new JSONObject();
        appVersion = AppInfo.getVersionName(this.context);
        deviceModel = android.os.Build.MODEL;
        osVersion = Build.VERSION.RELEASE;

        // Location fields are added only when the history has a first entry; otherwise the JSON
        // holds just the app and device fields.
        DeliveryLocation location = LocationHistory.getInstance().getFirstHistory();
        try {
            if (location != null) {
                userInfo.put("regionId", location.regionId);
                userInfo.put("lat", location.lat);
                userInfo.put("lng", location.lng);
                userInfo.put("landmarkId", location.landmarkId);
                userInfo.put("address", location.getFullAddress(Boolean.TRUE));
            }
            userInfo.put("appVersion", appVersion);
            userInfo.put("deviceModel", deviceModel);
            userInfo.put("deviceType", "android");
            userInfo.put("osVersion", osVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfo.toString();
    }

    @JavascriptInterface
    public void openNewWindow(String openUrl) {
        Uri uri = Uri.parse(openUrl);
        // ACTION_VIEW lets the system pick an app for the URL, started from the stored context.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }
}
