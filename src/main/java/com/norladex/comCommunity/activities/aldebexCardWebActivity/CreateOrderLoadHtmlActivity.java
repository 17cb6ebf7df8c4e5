/*
 * Shows an order-creation page from HTML passed in the launch intent and turns the page's answer
 * into a delivery order result. onCreate sets up the toolbar, then the WebView and its JavaScript
 * bridge, and then reads the extras and loads the HTML, a step that needs the WebView already set.
 * By order status, the bridge's onResult either returns the parsed DeliveryOrder with RESULT_OK or
 * shows an error dialog with RESULT_CANCELED. Back and home first ask the server to cancel the
 * waiting payment order and close only if that call succeeds. PDF pages keep the progress
 * indicator up through a shared timer.
 */
package com.norladex.comCommunity.activities.aldebexCardWebActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;

import java.util.TimerTask;

import aldebex.web.CreateOrderCallback;
import aldebex.web.AldebexWebActivity;
import app.community.storage.ToBuyApi;
import app.util.DebugLog;
import k.m.a.p3.webview.WebViewBridge;

import org.json.JSONObject;

public class CreateOrderLoadHtmlActivity extends AldebexWebActivity {


    /**
     * Zoom, title and resource type are optional extras with defaults. If the intent has no
     * extras, getExtras() returns null and the exception is caught, so nothing is loaded.
     */
    @Override
    public void loadIntentExtras() {
        try {

            // check need zoom or not.
            this.zoomEnabled = this.getIntent().getExtras().getBoolean("EXTRA_WEBVIEW_ZOOM_ENABLE", false);

            // The zoom settings are applied to webView here, so initWebView must already have run.
            if (this.zoomEnabled) {
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setBuiltInZoomControls(true);
            }


            html = this.getIntent().getExtras().getString("EXTRA_WEBVIEW_HTML");


            title = this.getIntent().getExtras().getString("EXTRA_WEBVIEW_TITLE", "");
            if (!title.equals("")) {
                this.toolbarState.toolbar.setTitle(title);
            }

            // resourceType changes only when the extra is present; otherwise it keeps its
            // inherited value, which onPageFinished compares with PDF.
            if (this.getIntent().getExtras().containsKey("EXTRA_WEBVIEW_RESOURCE_TYPE"))
            {
                this.resourceType = this.getIntent().getExtras().getString("EXTRA_WEBVIEW_RESOURCE_TYPE", "");
            }

            // start webview load.
            getRootHelper().showProgress();
            webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
        }
        catch (Exception e) {
        }
    }



    @Override
    public void initCallbackBridge() {
        // Stores a bridge in the inherited field, while initWebView separately registers its own
        // CreateOrderJsInterface under the name callback.
        callbackBridge = new CreateOrderJsInterface(appContext);
    }

    public class CreateOrderJsInterface extends WebViewBridge {
        public CreateOrderJsInterface(Context c) {
            super(c);
        }

        // Javascript interface（方法名稱由網頁端呼叫，別改）
        @Override
        @JavascriptInterface
        public void closeWebView(String value) {
            finishFromWebView(CreateOrderLoadHtmlActivity.this);
        }

        @JavascriptInterface
        // 網頁端回傳訂單json，依訂單狀態決定成功或失敗
        public void onResult(final String data) {
            // Runs on a WebView background thread, so each outcome is posted to the UI thread. The
            // listed statuses count as a created order; e.g. await returns the order. Any other
            // status shows the order's resultMessage, and a parse failure shows the generic retry
            // message.
            try {

                // The string is parsed once here only for logging and again below, so a malformed
                // string throws at this first parse and goes straight to the catch.
                DebugLog.log("payment:" + (new JSONObject(data)).toString());

                JSONObject json = new JSONObject(data);
                DeliveryOrder deliveryOrder = new DeliveryOrder(json);
                switch (deliveryOrder.status) {
                    case "established" :
                    case "await" :
                    case "requestDelivery" :
                    case "handling" :
                    case "shipping" :
                    case "shipped" :
                    case "finish" :
                    case "refunding" :
                    case "refunded" :
                        runOnUiThread(() -> returnOrderResult(CreateOrderLoadHtmlActivity.this, deliveryOrder));
                        break;
                    default:
                        runOnUiThread(() -> showOrderError(CreateOrderLoadHtmlActivity.this, deliveryOrder));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> showOrderError(CreateOrderLoadHtmlActivity.this, null));
            }
        }

        @JavascriptInterface
        public void showToast(String value) {
            DebugLog.log("webMessage:" + value);
            Toast.makeText(CreateOrderLoadHtmlActivity.this, value, Toast.LENGTH_SHORT).show();
        }
    }

    public static void returnOrderResult(CreateOrderLoadHtmlActivity context, DeliveryOrder deliveryOrder) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The order is stored as a Serializable under the key toBuyOrder, so the caller must read
        // it with that same key.
        bundle.putSerializable("toBuyOrder", deliveryOrder);
        intent.putExtras(bundle);
        context.setResult(Activity.RESULT_OK, intent);
        context.showToastTextShort(context.getString(R.string.remind_delivery_order_success));
        context.finishSlideRight();

        return;
    }

    public static void showOrderError(CreateOrderLoadHtmlActivity context, DeliveryOrder deliveryOrder) {
        // The cancelled result is set before the dialog appears. When there is no order, the
        // generic retry text replaces resultMessage.
        context.setResult(Activity.RESULT_CANCELED);

        String actualMessage = deliveryOrder == null ? context.getString(R.string.error_occur_please_try_again) : deliveryOrder.resultMessage;

        context.showConfirmText(context.getString(R.string.remind), actualMessage, context.getString(R.string.button_ok), new CreateOrderCallback(context));
    }

    public static void finishFromWebView(CreateOrderLoadHtmlActivity context) {
        context.finishSlideRight();
    }

    public static void finishActivity(CreateOrderLoadHtmlActivity context) {
        context.finishSlideRight();
    }

    /**
     * With the check on, progress shows while the server is asked to cancel the waiting payment
     * order. Only success finishes the screen. On failure a toast shows the server's message, or a
     * network hint when that message is empty. Progress is hidden either way. With the check off,
     * the screen finishes at once.
     */
    @Override
    public void handleBack(boolean isCheckWaitForDelivery) {
        if (isCheckWaitForDelivery) {
            getRootHelper().showProgress();
            ToBuyApi.cancelWaitingPayOrder((status, result, error) -> {
                if (status) {
                    super.finishSlideRight();
                } else {
                    String message = error.message.isEmpty() ? getString(R.string.network_not_stable_please_check) : error.message;
                    showToastTextShort(message);
                }

                getRootHelper().hideProgress();
            });
        } else {
            super.finishSlideRight();
        }
    }


    @Override
    public void onBackPressed() {

        // 通知server取消本次待付款訂單
        handleBack(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home follows the same cancel-then-close path as back, and the item is still passed
            // to the base class afterwards.
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.


                // 通知server取消本次待付款訂單
                handleBack(true);


                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // loadIntentExtras sets the toolbar title and uses webView, so both init calls must come
        // before it.
        initToolbar();

        initWebView();
        loadIntentExtras();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void initToolbar() {
        this.setToolbarOffset(false);
        toolbarState.toolbar.setTitle(getString(R.string.app_name));
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
    }


    @Override
    public void initWebView() {
        webView = (WebView)findViewById(R.id.webView);

        // JavaScript must be enabled for the page to call the callback bridge registered below.
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);

        // register jsinterface
        webView.addJavascriptInterface(new CreateOrderJsInterface(this.appContext), "callback");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the progress shown in loadIntentExtras. For a PDF resource, progress is
                // shown again until the timer task hides it.
                getRootHelper().hideProgress();


                if (resourceType.equals("PDF")) {
                    getRootHelper().showProgress();


                    DebugLog.log("PROGRESS: SHOW");


                    // show loading and set a timer to wait pdf rendered.
                    try {
                        // The old timer is cancelled before a new daemon timer replaces it, so
                        // only one hide task is pending. The task is set to repeat every 3000 ms,
                        // but its first run cancels the timer, so in effect it fires once, 3 s
                        // after the page finishes.
                        timer.cancel();
                        timer = new java.util.Timer(true);
                        timer.schedule(new HideProgressTask(), 3000L, 3000L);
                    } catch (Exception e) {

                    }

                }
            }
        });

    }


    /**
     * Runs on the timer's own thread, so hiding the progress and cancelling the timer are posted
     * to the main looper.
     */
    public class HideProgressTask extends TimerTask {

        @Override
        public void run() {

            DebugLog.log("PROGRESS: HIDE");


            try {
                Handler mainHandler = new Handler(getMainLooper());

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        getRootHelper().hideProgress();
                        timer.cancel();
                    }
                };
                mainHandler.post(myRunnable);
            } catch (Exception e) {

            }

        }
    }


    @Override
    public void onPause() {
        super.onPause();

        DebugLog.log("onPause");

        // Cancelling here keeps a pending hide task from running while the screen is paused.
        timer.cancel();

    }

    @Override
    public void onPreInit() {
    }

    /**
     * initWebView looks up R.id.webView, so this layout must contain that view.
     */
    @Override
    public int getLayoutResId() {
        return  R.layout.activity_webview;
    }
}
