/*
 * Shows HTML passed in the launch intent inside a WebView, with a JavaScript bridge that each
 * subclass supplies. onCreate runs a fixed sequence: the pre-init hook, bridge creation, toolbar
 * setup, WebView setup, then reading the extras and loading the HTML. A progress indicator stays
 * up while loading. For PDF resources, a daemon Timer keeps it up until a HideProgressTask clears
 * it about three seconds after the page finishes. Back and home first run a network check and
 * close the screen only when it succeeds.
 */
package aldebex.web;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norladex.comCommunity.R;

import java.util.Timer;
import java.util.TimerTask;

import app.ui.BaseActivity;
import app.ui.UrlUtils;
import app.community.storage.ToBuyApi;
import k.m.a.p3.webview.WebViewBridge;
import app.util.DebugLog;

public abstract class AldebexWebActivity extends BaseActivity {

    /**
     * Exposed to page JavaScript under the name callback. It must be assigned by
     * initCallbackBridge before initWebView registers it.
     */
    public WebViewBridge callbackBridge;

    public WebView webView;
    public String html = "";
    public String title = "";
    public Boolean zoomEnabled = false;
    public String resourceType = "";

    /**
     * Daemon timer, so it never keeps the process alive. It is cancelled in onPause and replaced
     * whenever a PDF page finishes, because a cancelled Timer cannot schedule again.
     */
    public Timer timer = new Timer(true);

    @Override
    public int getLayoutResId() {
        return R.layout.activity_webview;
    }

    public void onPreInit() {
    }

    public abstract void initCallbackBridge();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onPreInit();

        // The bridge must exist before initWebView registers it, and the toolbar before
        // loadIntentExtras, which may overwrite its title.
        initCallbackBridge();

        initToolbar();

        initWebView();

        loadIntentExtras();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                handleBack(true);

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        handleBack(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.log("onPause");

        timer.cancel();
    }

    public void initWebView() {
        webView = (WebView) findViewById(R.id.webView);

        // Remote content debugging needs both the debuggable build flag and UrlUtils.defaultFlag.
        boolean isDebug = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if (isDebug && UrlUtils.defaultFlag) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(callbackBridge, "callback");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                getRootHelper().hideProgress();

                // PDF content keeps the progress shown until the timer hides it
                if (resourceType.equals("PDF")) {
                    getRootHelper().showProgress();

                    DebugLog.log("PROGRESS: SHOW");
                    try {
                        // Cancelling and replacing the timer means a repeated page finish restarts
                        // the delay rather than stacking tasks. The period is 3000 ms, but the
                        // task cancels the timer on its first run.
                        timer.cancel();
                        timer = new Timer(true);
                        timer.schedule(new HideProgressTask(), 3000, 3000);
                    } catch (Exception ex) {

                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links load in this same WebView.
                view.loadUrl(url);

                return false;
            }

        });
    }

    public void initToolbar() {

        setToolbarOffset(false);

        toolbarState.toolbar.setTitle(getString(R.string.app_name));
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
    }

    /**
     * Runs on the timer's background thread, so the view change is posted to the main looper.
     * Cancelling the timer there makes the repeating schedule fire once: a page finished at 0 ms
     * has its progress hidden near 3000 ms.
     */
    public class HideProgressTask extends TimerTask {

        public void run() {
            DebugLog.log("PROGRESS: HIDE");

            try {
                Handler handler = new Handler(getMainLooper());
                handler.post(new Runnable() {

                    public void run() {
                        getRootHelper().hideProgress();

                        timer.cancel();
                    }
                });
            } catch (Exception ex) {
            }
        }
    }

    /**
     * If the extras bundle or a read fails, the exception goes into the empty catch and nothing
     * loads. An empty title keeps the app name set by initToolbar. resourceType stays empty unless
     * its key is present.
     */
    public void loadIntentExtras() {
        try {
            zoomEnabled = getIntent().getExtras().getBoolean("EXTRA_WEBVIEW_ZOOM_ENABLE", false);
            if (this.zoomEnabled) {
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setBuiltInZoomControls(true);
            }

            html = getIntent().getExtras().getString("EXTRA_WEBVIEW_HTML");

            title = getIntent().getExtras().getString("EXTRA_WEBVIEW_TITLE", "");

            if (!title.equals("")) {
                toolbarState.toolbar.setTitle(title);
            }

            if (getIntent().getExtras().containsKey("EXTRA_WEBVIEW_RESOURCE_TYPE")) {
                resourceType = getIntent().getExtras().getString("EXTRA_WEBVIEW_RESOURCE_TYPE", "");
            }

            getRootHelper().showProgress();

            // Empty base and history URLs; the string is loaded as UTF-8 text/html.
            webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
        } catch (Exception ex) {

        }
    }

    /**
     * Both the back key and the home button pass true, so closing waits for a successful network
     * check. On failure a toast shows the API message, or a generic network string when that
     * message is empty, and the screen stays open.
     */
    public void handleBack(boolean showMessage) {
        if (showMessage) {
            getRootHelper().showProgress();

            ToBuyApi.checkNetwork((success, apiResult, apiError) -> {
                if (success) {
                    super.finishSlideRight();
                } else {
                    showToastTextShort(apiError.message.isEmpty() ? getString(R.string.network_not_stable_please_check) : apiError.message);
                }
                getRootHelper().hideProgress();
            });
        } else {
            super.finishSlideRight();
        }
    }
}
