/*
 * Collects an account and password, checks them locally, posts them to the users/login endpoint,
 * and on success stores the logged-in user, fetches the profile and opens the main screen. Control
 * runs attemptLogin → loginCallback → handleLoginResponse and loadUserProfile →
 * onUserProfileLoaded → goToMainActivity, and each network step is wrapped in showLoading and
 * hideLoading. The last account that logged in is saved in Prefs under PREF_LOGIN_ACCOUNT and
 * filled in on the next onCreate. An EXTRA_TOKEN_EXPIRED flag in the launching intent makes the
 * screen open with a re-login reminder.
 */
package com.norladex.comCommunity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norladex.comCommunity.activities.Phone.Login.PhoneLoginActivity;
import com.norladex.comCommunity.model.user.LoginUser;

import app.analytics.AppConfig;
import app.ui.BaseActivity;
import app.ui.NoOpDialogCallback;
import app.community.api.ApiClient;
import app.callback.JsonResponseCallback;
import app.callback.ThemeUtils;
import app.callback2.ResultCallback;
import app.ui.dialog.ChangeBaseUrlDialog;
import app.analytics.AnalyticsLogger;
import app.analytics.GuidePager;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.DebugLog;
import app.update.HttpClient;
import app.update.AppInfo;
import app.ui.UrlUtils;
import app.update.Prefs;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    // 用户名
    public EditText userIdEditText;
    // 密码
    public EditText passwordEditText;
    public Button loginButton;
    public Button smsLoginButton;
    public Button registerButton;
    public TextView changeTextView;
    public String userName;
    public String password;
    /**
     * Boxed flag read from the EXTRA_TOKEN_EXPIRED extra in onCreate, and set back to false right
     * after the reminder dialog is shown.
     */
    public Boolean tokenExpired = false;

    /**
     * 前往手机号验证登录界面
     */
    public void goToPhoneLogin(View v) {
        // Passes the incoming intent data on to the phone-login screen so it survives the switch,
        // and finish() takes this screen off the back stack.
        Intent intent = new Intent();
        intent.setClass(this, PhoneLoginActivity.class);
        intent.setData(getIntent().getData());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        showToastResShort(R.string.verify_phone_switch_phone_login);
        finish();
    }

    /**
     * Register button handler; unlike goToPhoneLogin it does not forward the incoming intent data.
     */
    public void goToServicePortal(View v) {
        Intent intent = new Intent().setClass(this, ServicePortalActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 尝试登录
     */
    public final void attemptLogin() {
        //表格验证
        boolean valid = true;

        // The checks run in order and stop at the first failure, so only one toast shows: empty
        // account, then empty password, then no network connection. Any failure returns before a
        // request is sent.
        if (userIdEditText.getText().toString().isEmpty()) {
            showToastTextShort(getString(R.string.user_id) + getString(R.string.prompt_can_not_be_empty));
            valid = false;
        } else if (passwordEditText.getText().toString().isEmpty()) {
            showToastTextShort(getString(R.string.user_password) + getString(R.string.prompt_can_not_be_empty));
            valid = false;
        } else if (!AppInfo.getInstance(this).isNetworkAvailable(appContext)) {
            showCustomToast(getString(networkNotStableMessage), sadIcon);
            valid = false;
        }

        if (!valid) {
            return;
        }

        // The values are copied into fields only after validation has passed.
        userName = userIdEditText.getText().toString();
        password = passwordEditText.getText().toString();
        // The loading indicator shown here is hidden at the end of loginCallback, on both the
        // success and the failure branch.
        getRootHelper().showLoading();

        // 登入API
        ResultCallback<JSONObject> loginCallback = (isSuccess, result, error) -> {
            // On success the toast and login tracking come first, then handleLoginResponse fills
            // LoginUser, then loadUserProfile shows its own loading indicator and starts the
            // profile request.
            if (isSuccess) {
                showToastTextShort(UrlUtils.pendingUrl + " " + getString(R.string.prompt_login_success));
                AnalyticsLogger.logLogin(LoginActivity.this);
                handleLoginResponse(result);
                loadUserProfile();
            } else {
                // A null result is shown with the localized loginfail_invalid text; otherwise the
                // error's message is appended to the generic failure text.
                if (result == null) {
                    showToastTextShort(UrlUtils.pendingUrl + " " + getLocalizedString("loginfail_invalid"));
                } else {
                    showToastTextShort(UrlUtils.pendingUrl + " " + getString(R.string.loginfail_msg) + " " + error.message);
                }
            }
            getRootHelper().hideLoading();
        };
        // Request body holds username, password and a fixed loginTarget of deliveryApp. A failure
        // in put is only printed, and the post still goes out.
        JSONObject params = new JSONObject();
        try {
            params.put("username", userName);
            params.put("password", password);
            params.put("loginTarget", "deliveryApp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DebugLog.log("login: userName: " + userName);
        // Only the user name is logged. The post goes to baseUrl plus users/login, and
        // JsonResponseHandler passes the outcome to loginCallback.
        HttpClient.post(ApiClient.baseUrl + "users/login", params, null, new JsonResponseCallback(loginCallback));

    }

    public final void handleLoginResponse(JSONObject response) {
        try {
            // The login is accepted only if the serialized roles array under response.user
            // contains the text resident. In that case LoginUser is updated and the typed account
            // is saved and persisted for the next prefill. Other roles get a toast here, and the
            // caller still goes on to loadUserProfile afterwards.
            if (response.getJSONObject("user").getJSONArray("roles").toString().contains("resident")) {
                LoginUser.instance.handleLoginResponse(response);
                //暫存輸入的帳號
                Prefs.putString(getApplicationContext(), "PREF_LOGIN_ACCOUNT", userIdEditText.getText().toString());
                Prefs.persist(LoginActivity.this.getApplicationContext(), "PREF_LOGIN_ACCOUNT");
            } else {
                showToastTextShort(UrlUtils.pendingUrl + getString(R.string.user_login_only));
            }
        } catch (Exception e) {
            // A missing user or roles key throws, and the exception is only printed.
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appContext is set before anything reads it, for example the network check in
        // attemptLogin.
        appContext = this;

        // A missing key leaves tokenExpired at its field default of false.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("EXTRA_TOKEN_EXPIRED")) {
            tokenExpired = getIntent().getExtras().getBoolean("EXTRA_TOKEN_EXPIRED", false);
        }

        setToolbarOffset(false);
        // Set up the login form.
        userIdEditText = (EditText) findViewById(R.id.userIDEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        loginButton = (Button) findViewById(R.id.loginButton);
        smsLoginButton = (Button) findViewById(R.id.smsLoginButton);
        registerButton = (Button) findViewById(R.id.ReguistButton);
        changeTextView = (TextView) findViewById(R.id.changeTextView);

        //expired token
        if (tokenExpired) {
            // Reminder dialog whose login-again button is handled by LoginAgainClickListener.
            showConfirmRes(R.string.remind, R.string.remind_token_expired, R.string.login_again,
                    new NoOpDialogCallback(this));
            tokenExpired = false;
        }
        loginButton.setOnClickListener(view -> {
            attemptLogin();
        });
        smsLoginButton.setOnClickListener(this::goToPhoneLogin);

        //註冊按鈕
        registerButton.setOnClickListener(this::goToServicePortal);

        //自動輸入上次登入的帳號
        String account = Prefs.getString(getApplicationContext(), "PREF_LOGIN_ACCOUNT");
        userIdEditText.setText(account);

        // The edition-switch link is shown and wired only when the build is not the hotel flavor;
        // otherwise it keeps the visibility set in the layout.
        if (!AppConfig.isHotelFlavor()) {
            changeTextView.setVisibility(View.VISIBLE);
            changeTextView.setOnClickListener(view -> {
                new ChangeBaseUrlDialog(LoginActivity.this).show();
            });
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 點選左上角的返回箭小機能
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////回填會員資料///////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public final void loadUserProfile() {

        getRootHelper().showLoading();

        // The profile result arrives in onUserProfileLoaded, which hides this loading indicator.
        ThemeUtils.fetchCurrentUser(this::onUserProfileLoaded);

    }

    public final void goToMainActivity() {
        // Forwards the original intent data to the main screen, then finish() removes the login
        // screen.
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.setData(getIntent().getData());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void onUserProfileLoaded(boolean isSuccess, JSONObject result, ApiClient.ApiError error) {
        // 成功取得使用者資料 -> 導入 main 頁面
        GuidePager.saveGuideFlags(this, false, false);
        if (isSuccess) {
            AnalyticsLogger.updateUserId();
            goToMainActivity();
        } else {
            // On failure, the user that handleLoginResponse filled in is cleared, so no partly
            // finished login remains in LoginUser.
            LoginUser.instance.logout();
            showToastTextShort(UrlUtils.pendingUrl + " " + getString(R.string.loginfail_msg) + " " + error.message);
        }

        getRootHelper().hideLoading();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login;
    }
}
