package com.norladex.comCommunity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.norladex.comCommunity.model.user.LoginUser;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.ui.BaseActivity;
import app.ui.UrlUtils;
import app.ui.dialog.WebMoreOptionsDialog;
import app.callback.ThemeUtils;
import app.analytics.AnalyticsLogger;
import app.util.DebugLog;
import app.media.common.file.ResourceUtils;
import k.m.a.p3.webview.WebViewBridge;
import payment.util.AppContextHolder;

public class WebviewActivity extends BaseActivity {

    public WebView webView;
    public ImageView topCancelButton;

    /**
     * url and title default to "" and the extras read also defaults to "", so the equals checks in
     * onCreate never see null.
     */
    public String url = "";
    public String title = "";
    public String currentUrl;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_webview;
    }

    /**
     * These defaults apply when the intent has no extras, and each is replaced by the matching
     * extra when extras exist.
     */
    public Boolean zoomEnabled = false;
    public Boolean showTitleFromWeb = false;
    public Boolean showMoreOptionsMenu = true;
    public Boolean noToolBarMode = false;
    /**
     * This one flag chooses both the navigation icon in onCreate and the exit animation in
     * finishSlideRight.
     */
    public Boolean slideBottomOutFinish = false;
    /**
     * Only the value "PDF" changes behaviour, in onPageFinished.
     */
    public String resourceType = "";

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's own history and closes the screen only when there
        // is no earlier page.
        if(this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            finishSlideRight();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            slideBottomOutFinish = extras.getBoolean("EXTRA_WEBVIEW_WILL_SLIDE_BOTTOM_OUT_FINISH", false);
            zoomEnabled = extras.getBoolean("EXTRA_WEBVIEW_ZOOM_ENABLE", false);
            showTitleFromWeb = extras.getBoolean("EXTRA_WEBVIEW_SHOW_TITLE_FROM_WEB", false);
            showMoreOptionsMenu = extras.getBoolean("EXTRA_WEBVIEW_SHOW_MORE_OPTIONS_MENU", true);
            noToolBarMode = extras.getBoolean("EXTRA_WEBVIEW_NO_TOOL_BAR_MODE", false);

            url = extras.getString("EXTRA_WEBVIEW_URL", "");
            title = extras.getString("EXTRA_WEBVIEW_TITLE", "");
            resourceType = extras.getString("EXTRA_WEBVIEW_RESOURCE_TYPE", "");

        }

        webView = (WebView) findViewById(R.id.webView);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        topCancelButton = (ImageView) findViewById(R.id.topCancelBtn);

        setToolbarOffset(false);

        // In no-toolbar mode the toolbar is hidden and topCancelButton becomes the only visible
        // way to close the screen, apart from back.
        if (noToolBarMode) {
            toolbarState.toolbar.setVisibility(View.GONE);
            topCancelButton.setVisibility(View.VISIBLE);
        } else {
            // When the title is to come from the page, the app name is not set, because
            // onReceivedTitle supplies the title later.
            if (!showTitleFromWeb) {
                toolbarState.toolbar.setTitle(getString(R.string.app_name));
            }
            toolbarState.toolbar.setNavigationIcon(slideBottomOutFinish ? R.drawable.ic_nav_close_main : R.drawable.ic_nav_back_main);
        }

        ApplicationInfo applicationInfo = getApplicationInfo();
        int appFlags = applicationInfo.flags;
        // Content debugging is turned on only when the app is built as debuggable and
        // UrlUtils.defaultFlag is also true.
        boolean isDebugBuild = (appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        isDebugBuild = isDebugBuild && UrlUtils.defaultFlag;

        if (isDebugBuild) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach this object as window.callback, and its closeWebView method closes
        // the activity.
        webView.addJavascriptInterface(new JsCallbackBridge(this), "callback");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(pageClient);

        try {
            if(zoomEnabled) {
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setBuiltInZoomControls(true);
            }

            // A post_detail page view is logged only when the passed title equals the
            // system-notice string exactly.
            if(title.equals(getString(R.string.system_notice_content))) {
                AnalyticsLogger.logPageView(this, "post_detail");
            }

            // A non-empty title from the extras replaces the app name set above. In
            // showTitleFromWeb mode it stays until the page reports its own title.
            if(!title.equals("")) {
                toolbarState.toolbar.setTitle(title);
            }

            String token = LoginUser.instance.token;

            if (!url.equals("")) {
                if (!url.startsWith("file://")) {
                    webView.loadUrl(url);
                }
            }

        } catch (Exception e) {

        }

        topCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSlideRight();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu is inflated only when showMoreOptionsMenu is true, which is the default when
        // the extra is missing.
        if (showMoreOptionsMenu) {
            getMenuInflater().inflate(R.menu.menu_webview_item, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finishSlideRight();
                break;
            case R.id.action_item_web_more:

                // The dialog receives the url the screen was opened with, not the page currently
                // shown.
                WebMoreOptionsDialog dialog = new WebMoreOptionsDialog(this, url);
                dialog.show();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        DebugLog.log("onPause");

        // The timer is cancelled on pause so that no hide task fires in the background. A
        // cancelled java.util.Timer cannot schedule again, which is why onPageFinished creates a
        // new one first.
        progressTimer.cancel();
    }

    public WebViewClient pageClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The overlay is hidden before the decision is made. ThemeUtils.overrideUrlLoading's
            // return value tells the WebView whether to skip loading the address itself (true) or
            // load it (false).
            getRootHelper().hide();

            return ThemeUtils.overrideUrlLoading(getApplication(), url, view);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            getRootHelper().hide();

            // A PDF page has already hidden the overlay on the line above, so it is shown again
            // here and left to the timer task to remove.
            if(resourceType.equals("PDF")) {

                getRootHelper().show();

                DebugLog.log("PROGRESS: SHOW");

                try {

                    progressTimer.cancel();
                    // Timer(true) runs on a daemon thread. The task first runs after 3000 ms and
                    // is set to repeat every 3000 ms, but its first run cancels the timer, so
                    // normally only one hide happens, about three seconds after the page finishes.
                    progressTimer = new Timer(true);
                    progressTimer.schedule(new ProgressHideTask(), 3000, 3000);

                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            getRootHelper().show();



        }
    };
    /**
     * The timer is created along with the object, so onPause always has a timer to cancel, even if
     * no page has finished yet.
     */
    public Timer progressTimer = new Timer(true);

    /**
     * run() executes on the timer thread, so the hide and the cancel are posted to the main
     * looper, where view work is allowed.
     */
    public class ProgressHideTask extends TimerTask {

        @Override
        public void run() {

            DebugLog.log("PROGRESS: HIDE");

            try {

                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getRootHelper().hide();

                        progressTimer.cancel();
                    }
                });

            } catch (Exception e) {

            }
        }
    }

    /**
     * closeWebView ignores its JSON argument and closes through finishSlideRight, so the page's
     * close request follows slideBottomOutFinish as well.
     */
    public class JsCallbackBridge extends WebViewBridge {

        public JsCallbackBridge(Context context) {
            super(context);
        }

        @Override
        @JavascriptInterface
        public void closeWebView(String json) {

            finishSlideRight();
        }

    }

    public WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // The new quota is twice the page's estimate; for example, an estimated 5 MB becomes a
            // 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // The page title replaces the toolbar title only in showTitleFromWeb mode, and only
            // while toolbarState exists.
            if (showTitleFromWeb) {
                if (toolbarState != null) {
                    toolbarState.toolbar.setTitle(title);
                }
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,  WebChromeClient.FileChooserParams fileChooserParams) {

            // A chooser request still waiting is answered with null before it is replaced, so the
            // page's earlier file input is cancelled instead of left waiting.
            if (fileCallbacks != null) {
                fileCallbacks.onReceiveValue(null);
            }
            fileCallbacks = filePathCallback;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile = null;
            try {
                try {
                    Context context = AppContextHolder.appContext;
                    // The photo goes into a "camera_temp" folder under the app's internal files
                    // directory, which is created when it is missing.
                    File cameraDir = ThemeUtils.resolveFile(context.getFilesDir(), "camera_temp");
                    if (!cameraDir.exists()) {
                        cameraDir.mkdirs();
                    }
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.TAIWAN).format(new Date());
                    // The name is "JPEG_" plus a yyyyMMdd_HHmmss timestamp and "_", followed by
                    // createTempFile's own unique part and ".jpg".
                    photoFile = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", cameraDir);
                } catch (IOException ex) {
                    // photoFile stays null; the failure is caught below
                }
                // This path is kept for onActivityResult, which uses it when the chooser comes
                // back without a data string, as happens after a camera capture to EXTRA_OUTPUT.
                cameraImagePath = "file:" + photoFile.getAbsolutePath();
                // The authority is the package name plus ".fileProvider", and FileProvider accepts
                // it only if a provider with that authority is declared.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(WebviewActivity.this, getPackageName() + ".fileProvider", photoFile));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");
            Intent[] intentArray = new Intent[]{takePictureIntent};
            chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            currentUrl = webView.getUrl();
            // Runtime permissions exist only from Android M onward, so older versions open the
            // chooser at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // If neither camera nor storage read is granted, camera, read and write are all
                // requested. If only camera is missing, only camera is requested. If only read is
                // missing, read and write are requested. Otherwise the chooser opens now. Every
                // request uses ACTION_CHOOSE_MULTIMEDIA, so the answer arrives in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(WebviewActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(WebviewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(WebviewActivity.this, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, ACTION_CHOOSE_MULTIMEDIA);
                } else if (ContextCompat.checkSelfPermission(WebviewActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(WebviewActivity.this, new String[]{
                            Manifest.permission.CAMERA,}, ACTION_CHOOSE_MULTIMEDIA);

                } else if (ContextCompat.checkSelfPermission(WebviewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(WebviewActivity.this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, ACTION_CHOOSE_MULTIMEDIA);
                } else {
                    startActivityForResult(chooserIntent, ACTION_CHOOSE_MULTIMEDIA);
                }
            } else {
                startActivityForResult(chooserIntent, ACTION_CHOOSE_MULTIMEDIA);
            }


            // Returning true tells the WebView that the app will answer filePathCallback itself,
            // which happens in onActivityResult or onRequestPermissionsResult.
            return true;
        }
    };

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Multimedia results are handled only while a callback is waiting, so a second delivery
        // after the callback is cleared falls through to the other branches.
        if (requestCode == ACTION_CHOOSE_MULTIMEDIA && fileCallbacks != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                // A cancelled chooser leaves results null, which tells the page that no file was
                // chosen. A missing data string means a camera capture, and any other result uses
                // the returned content Uri.
                if (data == null || data.getDataString() == null) {
                    if (cameraImagePath != null) {
                        results = new Uri[]{Uri.parse(cameraImagePath)};
                    }
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
//                ValueCallback 返回值
            fileCallbacks.onReceiveValue(results);
            // The callback is cleared so that the next chooser request does not answer it a second
            // time.
            fileCallbacks = null;
        } else if (requestCode == ACTION_FILE_UPLOAD_KITKAT) {
            Uri result = null;
            if (fileCallback != null) {
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // Uri with path to selected file
                    result = data.getData();
                    // Get the actual path
                    if (result != null) {
                        String path = null;
                        if (DocumentsContract.isDocumentUri(this,result)){
                            if("com.android.externalstorage.documents".equals(result.getAuthority())){
                                // ExternalStorageProvider
                                String docId = DocumentsContract.getDocumentId(result);
                                // For example, the docId "primary:DCIM/a.jpg" splits into
                                // "primary" and "DCIM/a.jpg", giving the external storage
                                // directory plus "/DCIM/a.jpg". Volumes other than primary leave
                                // path null, so the original Uri is kept.
                                String[] split = docId.split(":");
                                String type = split[0];
                                if("primary".equalsIgnoreCase(type)){
                                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                                }
                            }else if("com.android.providers.downloads.documents".equals(result.getAuthority())){
                                // DownloadsProvider
                                String id = DocumentsContract.getDocumentId(result);
                                // The downloads document id is parsed as a long and appended to
                                // the public_downloads content Uri before its data path is
                                // queried.
                                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                                path = ResourceUtils.queryDataPath(this, contentUri, null, null);
                            }else if("com.android.providers.media.documents".equals(result.getAuthority())){
                                // MediaProvider
                                String docId = DocumentsContract.getDocumentId(result);
                                String[] split = docId.split(":");
                                String type = split[0];
                                Uri contentUri = null;
                                // A docId such as "image:42" picks the images table and queries
                                // the row where _id equals "42". Types other than image, video and
                                // audio leave contentUri null.
                                switch (type) {
                                    case "image":
                                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                        break;
                                    case "video":
                                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                        break;
                                    case "audio":
                                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                        break;
                                }
                                String selection = "_id=?";
                                String[] selectionArgs = new String[] { split[1] };
                                path = ResourceUtils.queryDataPath(this, contentUri, selection, selectionArgs);
                            }
                        }else if("content".equalsIgnoreCase(result.getScheme())) {
                            if ("com.google.android.apps.photos.content".equals(result.getAuthority()))
                                path = result.getLastPathSegment();
                            else
                                path = ResourceUtils.queryDataPath(this, result, null,null);
                        }else if("file".equalsIgnoreCase(result.getScheme())) {
                            path = result.getPath();
                        }
                        // Only a non-empty path replaces result with a file Uri. Otherwise the Uri
                        // the picker returned is passed on unchanged.
                        if(!TextUtils.isEmpty(path))
                            result = Uri.parse("file:///" +path);

                    }
                }
                // The callback is answered even when result is null, so the page is never left
                // waiting, and it is then cleared.
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        } else {
            // Any other request code goes to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == ACTION_CHOOSE_MULTIMEDIA) {
            // An empty grantResults array, which Android returns when the request is interrupted,
            // counts as denied, as does any single denial.
            boolean isPermitted = grantResults.length > 0;
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isPermitted = false;
                    break;
                }
            }
            // The chooserIntent built in onShowFileChooser is reused, so the chooser opens exactly
            // as it would have without the permission prompt.
            if (isPermitted) {
                // Do the work associated with the task.
                startActivityForResult(chooserIntent, ACTION_CHOOSE_MULTIMEDIA);
            } else {
                // Back out gracefully...
                if (fileCallbacks != null) {
                    fileCallbacks.onReceiveValue(null);
                    fileCallbacks = null;
                }
                // On denial the page's callback is answered with null first, and then the user is
                // told why no image could be chosen.
                showToastResShort(R.string.need_permission_to_upload_image);
            }
        }
    }

    @Override
    public void finishSlideRight() {
        // Every close path in this class (back, home, cancel button and the script bridge) comes
        // through here, so slideBottomOutFinish decides the exit animation for all of them.
        if(slideBottomOutFinish) {
            super.finishSlideDown();
        } else {
            super.finishSlideRight();
        }
    }

    /**
     * This holds the page's pending multi-Uri callback from onShowFileChooser until
     * onActivityResult or onRequestPermissionsResult answers and clears it.
     */
    public ValueCallback<Uri[]> fileCallbacks;
    public String cameraImagePath;
    public Intent chooserIntent;

    /**
     * The two request codes only need to differ, so that onActivityResult can tell the multimedia
     * chooser apart from the single-file branch.
     */
    private static final int ACTION_CHOOSE_MULTIMEDIA = 42;
    private static final int ACTION_FILE_UPLOAD_KITKAT = 43;

    /**
     * This is the single-Uri callback, answered and cleared in the ACTION_FILE_UPLOAD_KITKAT
     * branch of onActivityResult.
     */
    public ValueCallback<Uri> fileCallback;


}
