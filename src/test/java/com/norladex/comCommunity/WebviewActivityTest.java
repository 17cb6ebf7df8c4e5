/*
 * Opens WebviewActivity on a fixed page after PushReceiveTest.signIn() and checks four things: the
 * URL loaded into the WebView, the JavaScript interface registered as callback, the chrome
 * client's file chooser, and the more-options dialog from the toolbar menu. Robolectric shadows
 * drive each test. The WebView shadow records loads and interfaces, the activity shadow records
 * started intents and delivers results, and the package manager shadow is given a browser so that
 * a VIEW intent for the page can resolve.
 */
package com.norladex.comCommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import com.norladex.comCommunity.fcm.PushReceiveTest;
import com.norladex.comCommunity.start.StandIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.WebMoreOptionsDialog;
import k.m.a.p3.webview.WebViewBridge;

/** The in-app web page: its page, JS bridge, file chooser and more-options dialog. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebviewActivityTest {
    @Rule public StandIn standIn = new StandIn();
    /**
     * Passed as EXTRA_WEBVIEW_URL; the loaded, copied and opened URLs are all compared with it.
     */
    private static final String PAGE = "https://www.shop.example/notice/1";

    private WebviewActivity openPage() throws Exception {
        PushReceiveTest.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("EXTRA_WEBVIEW_URL", PAGE).putExtra("EXTRA_WEBVIEW_TITLE", "店家公告");
        return StandIn.open(intent);
    }

    @Test
    public void loadsPageAndAnswersBridge() throws Exception {
        WebviewActivity web = openPage();
        assertEquals(PAGE, shadowOf(web.webView).getLastLoadedUrl());
        // The object that page JavaScript reaches under the name callback is taken from the shadow
        // and called directly, as a script on the page would call it.
        WebViewBridge bridge = (WebViewBridge) shadowOf(web.webView).getJavascriptInterface("callback");
        assertEquals("a3f1c9e27b5d4e8f9a0b1c2d3e4f5a6b", bridge.getToken());
        // getUserInfo returns a JSON string; of its fields, only deviceType is checked.
        assertEquals("android", new JSONObject(bridge.getUserInfo()).getString("deviceType"));
        bridge.openNewWindow("https://other.example/");
        // openNewWindow starts an activity whose data is the given address, not a second web view
        // on this page.
        assertEquals(Uri.parse("https://other.example/"), shadowOf(web).getNextStartedActivity().getData());
        // closeWebView takes a JSON string argument, here an empty object, and finishes the
        // activity.
        bridge.closeWebView("{}");
        assertTrue(web.isFinishing());
    }

    @Test
    public void fileChooserOffersPicturesAndCamera() throws Exception {
        WebviewActivity web = openPage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A one-element array lets the lambda store the Uri array it receives, because a lambda
        // may only capture effectively final locals.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> chosen[0] = uris;
        // The chooser is asked for with null FileChooserParams and still starts a chooser for a
        // result.
        web.chromeClient.onShowFileChooser(web.webView, callback, null);
        Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // The camera capture is the first of the chooser's initial intents, offered next to the
        // picture pickers.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Delivering RESULT_OK with one data Uri to the chooser's request makes the activity hand
        // that Uri to the callback as a one-element array.
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pics/1")));
        assertEquals(Uri.parse("content://pics/1"), chosen[0][0]);
    }

    @Test
    public void moreOptionsCopiesLinkAndOpensBrowser() throws Exception {
        WebviewActivity web = openPage();
        // The toolbar item opens WebMoreOptionsDialog, which is taken as the latest dialog shown.
        shadowOf(web).clickMenuItem(R.id.action_item_web_more);
        WebMoreOptionsDialog dialog = (WebMoreOptionsDialog) ShadowDialog.getLatestDialog();
        dialog.copyTextView.performClick();
        ClipboardManager clipboard = web.getSystemService(ClipboardManager.class);
        // The copy option puts the page address into the primary clip as the text of its first
        // item.
        assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers one activity for a VIEW intent on the page, so that the package manager
        // resolves it when the dialog's other-app option is used.
        shadowOf(web.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)), browser);
        // The menu is clicked again so that the other-app option is tapped on a newly shown
        // dialog.
        shadowOf(web).clickMenuItem(R.id.action_item_web_more);
        ((WebMoreOptionsDialog) ShadowDialog.getLatestDialog()).useOtherTextView.performClick();
        assertEquals(Uri.parse(PAGE), shadowOf(web).getNextStartedActivity().getData());
    }
}
