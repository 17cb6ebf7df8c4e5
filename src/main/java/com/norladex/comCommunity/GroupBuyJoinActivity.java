/*
 * Joins a group buy by a code taken from the text field, from an intent extra, or from the path of
 * a launching URI. When the code comes from a URI, onCreate fills the field and joins at once;
 * otherwise the join button, the field and the scan area use listener classes that are given this
 * activity. The scanner starts when the permission request with code 79 is fully granted.
 * startScan builds the intent with IntentIntegrator, then aims it at ScanCodeActivity.
 * joinGroupBuy sends the code with ToBuyApi.joinByCode and, on success, opens the group buy's
 * detail screen and closes this one.
 */
package com.norladex.comCommunity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailActivity;
import com.norladex.comCommunity.activities.ScanCode.ScanCodeActivity;

import java.util.Map;

import app.ui.BaseActivity;
import app.ui.CameraPermissionClickListener;
import app.ui.GroupBuyJoinClickListener;
import app.ui.GroupBuyJoinButtonListener;
import app.analytics.AnalyticsLogger;
import app.community.api.ApiClient;
import app.community.storage.ToBuyApi;
import app.callback2.ResultCallback;

public class GroupBuyJoinActivity extends BaseActivity {

    public EditText joinCodeEditText;
    public Button joinButton;
    /**
     * Empty by default; a null, empty or literal "null" value makes onCreate fall back to the
     * intent's URI.
     */
    public String groupBuyCode = "";
    public View scanCodeContainer;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_groupbuy_join;
    }

    @Override
    public void onBackPressed() {
        finishSlideRight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarOffset(false);
        toolbarHelper.toolbar.setTitle(getString(R.string.join_groupbuy_title));
        toolbarHelper.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
        joinCodeEditText = findViewById(R.id.joinCodeEditText);
        joinButton = findViewById(R.id.joinButton);
        scanCodeContainer = findViewById(R.id.scanCodeContainer);
        joinButton.setOnClickListener(new GroupBuyJoinButtonListener(this));
        scanCodeContainer.setOnClickListener(new CameraPermissionClickListener(this));
        joinCodeEditText.setOnClickListener(new GroupBuyJoinClickListener(this));
        appContext = this;
        Bundle intentBundle = getIntent().getExtras();
        if (intentBundle != null) {
            if (intentBundle.containsKey("EXTRA_GROUPBUY_CODE")) {
                groupBuyCode = intentBundle.getString("EXTRA_GROUPBUY_CODE");
            }
        }
        if (groupBuyCode == null || groupBuyCode.equals("null") || groupBuyCode.length() == 0) {
            Uri groupBuyURI = getIntent().getData();
            if(groupBuyURI != null){
                // Removes every slash from the URI path, so "/ABC123" gives the code "ABC123" and
                // a deeper path such as "/a/b" collapses to "ab".
                groupBuyCode = groupBuyURI.getPath().replace("/","");
                joinCodeEditText.setText(groupBuyCode);
                // Joins immediately, so opening a link needs no tap on the join button.
                joinGroupBuy();
            }
        }

        String screen = AnalyticsLogger.joinGroupBuyScreen;
        AnalyticsLogger.logPageView(appContext, "join_group_buy");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishSlideRight();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Counts as granted only if every requested permission was granted; an empty results array
        // counts as not granted.
        boolean granted = grantResults.length > 0;
        for (int i = 0; i < permissions.length; ++i) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        switch (requestCode) {

            // Request code 79 is the only one that leads to the scanner; other codes are ignored
            // here.
            case 79:
                if (granted) {
                    startScan();
                }

                break;
        }
    }

    /**
     * Public static entry point that starts the scan on the given activity.
     */
    static public void startScanFor(GroupBuyJoinActivity activity) {
        activity.startScan();
    }

    public final void startScan() {
        IntentIntegrator integration = new IntentIntegrator(this);
        integration.setOrientationLocked(false);
        integration.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        String prompt = getString(R.string.scan_code_please);
        if (prompt != null) {
            integration.setPrompt(prompt);
        }

        // Build the scan intent, then redirect it to the app's own scanner screen
        Intent intent = integration.createScanIntent();
        // Replaces the target class so the app's ScanCodeActivity opens instead of
        // CaptureActivity, keeping the action, flags and extras. Because it is started with
        // startActivity, no scan result returns to this activity's onActivityResult.
        intent.setClass(this, ScanCodeActivity.class);
        startActivity(intent);
    }

    public final void joinGroupBuy() {
        // Strips all spaces first and stores the cleaned code back in the field; for example, "AB
        // 12 3" becomes "AB123".
        groupBuyCode = groupBuyCode.replace(" ","");
        getRootHelper().showLoading();
        ToBuyApi.joinByCode(groupBuyCode,"", new ResultCallback<String>() {
            @Override
            public void onResult(boolean success, String toBuyId, ApiClient.ApiError error) {

                // On success, sets RESULT_OK, opens GroupBuyDetailActivity with the returned id
                // and finishes this screen.
                if (success) {
                    showToastResShort(R.string.join_groupbuy_success);
                    setResult(RESULT_OK);
                    Intent intent = new Intent().setClass(appContext, GroupBuyDetailActivity.class);

                    intent.putExtra("EXTRA_GROUPBUY_ID", toBuyId);

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    finish();
                } else {
                    // Uses a generic retry message when the server's error text is empty.
                    String errMsg = error.message.equals("") ? getString(R.string.error_occur_please_try_again) : error.message;

                    showConfirmText(getString(R.string.remind), errMsg, getString(R.string.button_ok), null);
                }
                getRootHelper().hideLoading();
            }
        });
    }
}
