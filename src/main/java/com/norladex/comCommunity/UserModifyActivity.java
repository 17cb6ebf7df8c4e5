/*
 * Lets a logged-in user edit name, email and portrait and reach phone verification. loadUserInfo
 * fills the form from LoginUser.instance.me and is rerun after verification succeeds. A picked
 * photo is previewed from its local path, and startUploadService uploads a file whose result comes
 * back as a local broadcast to uploadReceiver. onUploadFinished hands that result to
 * PortraitUploadCallback, and submitProfile sends the validated name, email and optional
 * portraitFile id.
 */
package com.norladex.comCommunity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norladex.comCommunity.activities.Phone.Verify.VerifyPhoneActivity;
import com.norladex.comCommunity.model.BaseModel;
import com.norladex.comCommunity.model.file.FileObject;
import com.norladex.comCommunity.model.file.UploadFileService;
import com.norladex.comCommunity.model.user.LoginUser;
import com.norladex.comCommunity.view.InfoRow;

import java.io.File;
import java.util.ArrayList;

import app.ui.SelectPictureClickListener;
import app.ui.PictureRemoveClickListener;
import app.ui.ClearPhoneCallback;
import app.ui.PhoneClearClickListener;
import app.ui.UserUpdateCallback;
import app.ui.NicknameTouchListener;
import app.ui.PortraitUploadCallback;
import app.ui.BaseActivity;
import app.ui.UrlUtils;
import app.community.api.ApiClient;
import app.callback.ThemeUtils;
import app.analytics.AnalyticsLogger;
import app.analytics.EmailValidator;
import app.update.AppInfo;
import app.util.DebugLog;

import org.json.JSONObject;

public class UserModifyActivity extends BaseActivity {
    /**
     * Request code for VerifyPhoneActivity, kept apart from request code 1 used for the picture
     * result.
     */
    private static final int ACTION_VISIT_PHONE_VERIFICATION = 41;
    public TextView confirmButton;
    public ImageView profileImageView;
    /**
     * Uploaded portrait. Once set, submitProfile sends its objectId as portraitImageId; while
     * null, the portrait is left out of the update.
     */
    public FileObject portraitFile;
    public TextView phoneTextView = null;
    public InfoRow phoneInfoRow = null;
    /**
     * Holds at most one path: each picture result clears it and keeps only the first path
     * returned.
     */
    public ArrayList<String> selectedPhotoPaths = new ArrayList<>();
    public EditText nameEditText = null;
    public String fromSource = "";
    public TextView notVerifiedTextView = null;
    /**
     * Values as loaded by loadUserInfo, kept so later code can compare them with the edited
     * fields.
     */
    public String savedFullname = "";
    public String savedPhone = "";
    public String savedEmail = "";
    public int maxPhotoCount = 5;
    // Taps left on the phone row before the phone number is cleared (developer servers only).
    public int clearPhoneClickCount = 5;
    public ImageView cameraImageView = null;
    public EditText emailEditText = null;
    /**
     * Forwards only the user-upload broadcast to onUploadFinished. It is registered in onResume
     * and unregistered in onPause, so a result sent while paused is not delivered here.
     */
    public BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BROADCAST_USER_UPLOAD_IMAGE")) {
                UserModifyActivity.this.onUploadFinished(intent.getExtras());
            }
        }
    };

    @Override
    public void onBackPressed() {
        finishSlideRight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.logPageView(this.appContext, "edit_profile");
        this.fromSource = getIntent().getStringExtra("EXTRA_FROM");
        this.appContext = this;
        this.profileImageView = (ImageView) findViewById(R.id.profileImageView);
        this.cameraImageView = (ImageView) findViewById(R.id.cameraImageView);
        this.nameEditText = (EditText) findViewById(R.id.nameEditText);
        this.phoneTextView = (TextView) findViewById(R.id.phoneTextView);
        this.phoneInfoRow = (InfoRow) findViewById(R.id.phoneInfoRow);
        this.confirmButton = (TextView) findViewById(R.id.confirm);
        this.emailEditText = (EditText) findViewById(R.id.emailEditText);
        this.notVerifiedTextView = (TextView) findViewById(R.id.notVerifiedTextView);
        SelectPictureClickListener selectPictureClickListener = new SelectPictureClickListener(this);
        this.profileImageView.setOnClickListener(selectPictureClickListener);
        this.cameraImageView.setOnClickListener(selectPictureClickListener);
        this.confirmButton.setOnClickListener(new PictureRemoveClickListener(this));
        // Both the phone number and the "not verified" label open verification under the same
        // request code, so either one leads to the reload in onActivityResult.
        View.OnClickListener onVisitPhoneVerification = view -> UserModifyActivity.this.startActivityForResult(new Intent(UserModifyActivity.this, VerifyPhoneActivity.class), ACTION_VISIT_PHONE_VERIFICATION);
        this.phoneTextView.setOnClickListener(onVisitPhoneVerification);
        this.notVerifiedTextView.setOnClickListener(onVisitPhoneVerification);
        // The phone-clear listener on the row title is attached only when UrlUtils.pendingUrl is
        // not empty.
        if (Boolean.valueOf(!UrlUtils.pendingUrl.equals("")).booleanValue()) {
            this.phoneInfoRow.titleTextView.setOnClickListener(new PhoneClearClickListener(this, new ClearPhoneCallback(this)));
        }
        this.nameEditText.setOnTouchListener(new NicknameTouchListener(this));
        setToolbarOffset(false);
        this.toolbarState.toolbar.setTitle(getString(R.string.modify_info));
        this.toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
        loadUserInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishSlideRight();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.broadcastManager.unregisterReceiver(this.uploadReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.broadcastManager.registerReceiver(this.uploadReceiver, new IntentFilter("BROADCAST_USER_UPLOAD_IMAGE"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                DebugLog.log(resultCode + " = resultCode");
                // A result code of 0 or a missing extras bundle leaves the current photo and
                // preview unchanged.
                if (resultCode != 0 && data != null && data.getExtras() != null) {
                    ArrayList arrayList = data.getExtras().getStringArrayList("EXTRA_FRAGMENT_ARG_EDIT_PHOTOS");
                    if (arrayList != null && arrayList.size() > 0) {
                        this.selectedPhotoPaths.clear();
                        this.selectedPhotoPaths.add((String) arrayList.get(0));
                        try {
                            DebugLog.log("localfile: " + ((String) arrayList.get(0)));
                            // The first returned path is shown as a local file preview at size
                            // 120. This only displays it; the upload itself goes through
                            // startUploadService.
                            ThemeUtils.loadImageUri(this, Uri.fromFile(new File((String) arrayList.get(0))), this.profileImageView, R.drawable.placeholder_profile, 120, 7, -1);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    return;
                }
                return;
            case ACTION_VISIT_PHONE_VERIFICATION:
                if (resultCode == RESULT_OK) {
                    // Reloading refreshes the phone text and the not-verified label from the
                    // updated login user.
                    loadUserInfo();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void loadUserInfo() {
        FileObject fileObject = LoginUser.instance.me.portraitImage;
        // Passes an empty string when the user has no portrait, in place of a thumbnail URL.
        ThemeUtils.loadImageUrl(this, fileObject != null ? fileObject.thumbFile : "", this.profileImageView, R.drawable.img_menu_default_user, 120, 7, -1);
        this.savedFullname = LoginUser.instance.me.fullname;
        this.nameEditText.setText(this.savedFullname);
        this.savedPhone = LoginUser.instance.me.phone;
        this.phoneTextView.setText(this.savedPhone);
        this.savedEmail = LoginUser.instance.me.email;
        this.emailEditText.setText(this.savedEmail);
        // The label shows only for a phone that is set but unverified. An empty phone hides it,
        // and so does a verified one.
        if (this.savedPhone.length() == 0 || LoginUser.instance.hasVerifiedPhone()) {
            this.notVerifiedTextView.setVisibility(View.GONE);
        } else {
            this.notVerifiedTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the update only when validateInputs passes. UserUpdateCallback receives the submitted
     * name and email along with the server reply.
     */
    public void submitProfile() {
        final String fullname = this.nameEditText.getText().toString();
        final String email = this.emailEditText.getText().toString();
        try {
            if (validateInputs()) {
                JSONObject params = new JSONObject();
                params.put("fullname", fullname);
                params.put("email", email);
                if (this.portraitFile != null) {
                    params.put("portraitImageId", ((BaseModel) this.portraitFile).objectId);
                    DebugLog.log("fileObjectId:" + ((BaseModel) this.portraitFile).objectId);
                }
                // Loading is shown only once the request is about to be sent. A JSON error before
                // this point is swallowed and leaves the screen unchanged.
                getRootHelper().showLoading();
                ThemeUtils.postAuthorized(params, new UserUpdateCallback(this, fullname, email));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hides the loading indicator and then takes only the first uploaded URL. An empty list shows
     * the retry toast instead of loading a file.
     */
    public void onUploadFinished(Bundle bundle) {
        getRootHelper().hideLoading();
        ArrayList<String> imageUrls = bundle.getStringArrayList("EXTRA_SUCCESS_RESPONSES");
        if (imageUrls.size() > 0) {
            ApiClient.loadUploadedFile(imageUrls.get(0), new PortraitUploadCallback(this));
        } else {
            showToastTextShort(getString(R.string.error_upload_please_try_again));
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows its own toast. Offline, the
     * network message appears even if the name is empty. With network, a login, name "Ann" and an
     * empty email, only the empty-email toast shows and false is returned.
     */
    public final boolean validateInputs() {
        boolean result;
        String fullname = this.nameEditText.getText().toString();
        String email = this.emailEditText.getText().toString();
        if (!AppInfo.getInstance(this.appContext).isNetworkAvailable(this.appContext)) {
            showToastTextShort(getString(R.string.no_network_please_check));
            result = false;
        } else if (!LoginUser.instance.isLoggedIn()) {
            showToastTextShort(getString(R.string.user_no_login));
            result = false;
        } else if (fullname.equals("")) {
            showToastTextShort(getString(R.string.fullname_no_value));
            result = false;
        } else if (email.isEmpty()) {
            showToastTextShort(getString(R.string.toast_user_email_empty));
            result = false;
        } else if (!EmailValidator.isValid(email)) {
            showToastTextShort(getString(R.string.email_is_not_conformed));
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_modify;
    }

    /**
     * A null path does nothing. Otherwise the single path is sent as a one-element "imageUrls"
     * array.
     */
    public void startUploadService(String imgPath) {
        if (imgPath != null) {
            DebugLog.log("path: " + imgPath);
            try {
                String[] imgPathes = {imgPath};
                Intent intent = new Intent(this, UploadFileService.class);
                intent.putExtra("imageUrls", imgPathes);
                // The upload service's static state is reset, and its broadcast action is set to
                // the same action uploadReceiver filters on, so the finished upload reaches
                // onUploadFinished.
                UploadFileService.isUploading = false;
                UploadFileService.broadcastAction = "BROADCAST_USER_UPLOAD_IMAGE";
                intent.setAction("com.norvalio.community.network.UploadFileService");
                intent.putExtra("EXTRA_BROADCAST_ACTION", "BROADCAST_USER_UPLOAD_IMAGE");
                startService(intent);
            } catch (Exception e) {
                // A failure to start the service is only logged, so the user gets no toast and the
                // portrait stays as it was.
                DebugLog.log("Error in startToUploadTheFiles(): " + e.getMessage());
            }
        }
    }
}
