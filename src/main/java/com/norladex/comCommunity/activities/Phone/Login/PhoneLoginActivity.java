/*
 * Logs a user in with a phone number and an SMS code. onCreate reads where the screen was opened
 * from and an optional phone number, then starts an asynchronous remote-config fetch whose
 * callback sets codeLength. It also binds the views, shows an info line for one deep-link target,
 * and creates a PhoneLoginPresenter with this activity as its view. Once the code field reaches
 * codeLength characters, the watcher from setupListeners posts the phone and code to
 * users/smsLogin and routes the reply to the presenter's onLoginResult. Success leads to
 * MainActivity, and the other buttons switch to account login or the service portal.
 */
package com.norladex.comCommunity.activities.Phone.Login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.LoginActivity;
import com.norladex.comCommunity.MainActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.ServicePortalActivity;
import com.norladex.comCommunity.model.notification.NotificationDataEnums;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import app.ui.BaseActivity;
import app.ui.UrlUtils;
import app.community.api.ApiClient;
import app.callback.ThemeUtils;
import app.callback2.ResultCallback;
import app.notification.NotificationData;
import app.login.CountdownHandler;
import app.login.ConnectionContext;
import app.login.PhoneRequestCallback;
import app.phone.login.LoginPresenter;
import app.phone.login.LoginView;
import app.phone.login.PhoneLoginView;
import app.phone.login.PhoneLoginPresenter;
import app.analytics.AnalyticsLogger;

import org.json.JSONException;
import org.json.JSONObject;

import app.update.HttpClient;

public class PhoneLoginActivity extends BaseActivity implements LoginView {

    public EditText phoneEditText, verifyCodeEditText;
    public TextView getVerifyTextView, timerTextView, infoTextView;
    public RelativeLayout timerRelativeLayout, timerTextRelativeLayout;

    /**
     * fromSource stays empty unless EXTRA_FROM is present. verifyPhoneNum holds
     * EXTRA_VERIFY_PHONE_NUM, and together the two decide in onCreate whether a code is sent
     * automatically.
     */
    public String title = "";
    public String fromSource = "";
    public String verifyPhoneNum = "";
    /**
     * Number of characters that completes the code. It starts at 4 and is replaced when the
     * remote-config callback runs, which may be after typing has begun; AtomicInteger makes that
     * update visible to the watcher that reads it.
     */
    public AtomicInteger codeLength = new AtomicInteger(4);

    public LoginPresenter presenter;
    public CountdownHandler timer = new CountdownHandler();

    public Button previousButton,accountButton;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_verify_phone_login;
    }

    /**
     * Both loading helpers go through getRootHelper; showLoading is also reached through the
     * presenter's view when the code is submitted.
     */
    public void hideLoading() {
        getRootHelper().hide();
    }

    public void showLoading() {
        getRootHelper().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.title = getString(R.string.verify_phone_title);

        try {
            // Each extras read sits in its own try, so a failure in one only logs the error and
            // leaves that field at its default.
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.containsKey("EXTRA_FROM")) {
                this.fromSource = extras.getString("EXTRA_FROM");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                verifyPhoneNum = extras.getString("EXTRA_VERIFY_PHONE_NUM", "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Read the verification code length from remote config
        com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder settingsBuilder = new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder();
        settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
        com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings settings = settingsBuilder.build();
        remoteConfig.setConfigSettingsAsync(settings);
        Task<Boolean> fetchTask = remoteConfig.fetchAndActivate();
        // The completion callback receives the same remoteConfig instance and the finished task;
        // codeLength keeps its default of 4 until the callback runs.
        com.google.android.gms.tasks.OnCompleteListener<Boolean> onComplete = task -> onRemoteConfigFetched(remoteConfig, task);
        fetchTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, onComplete);

        // The back arrow finishes this screen directly through finishSlideRight, not through the
        // options menu.
        this.setToolbarOffset(false);
        this.toolbarState.setTitle(this.title);
        this.toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
        this.toolbarState.toolbar.setNavigationOnClickListener(v -> {
            this.finishSlideRight();
        });
        this.phoneEditText = this.findViewById(R.id.phoneEditText);
        this.verifyCodeEditText = this.findViewById(R.id.verifyCodeEditText);
        this.getVerifyTextView = this.findViewById(R.id.getVerifyTextView);
        this.timerTextView = this.findViewById(R.id.timerTextView);
        this.timerRelativeLayout = this.findViewById(R.id.timerRelativeLayout);
        this.timerTextRelativeLayout = this.findViewById(R.id.timerTextRelativeLayout);
        this.previousButton = findViewById(R.id.previousButton);
        this.accountButton = findViewById(R.id.accountButton);
        this.infoTextView = this.findViewById(R.id.infoTextView);
        // With a deep link, its host and path are joined and split into segments for
        // NotificationData. Only the coupon list page with the addItem action shows infoTextView,
        // and every other target hides it; without a deep link, the layout's own visibility
        // stands.
        if (this.getIntent().getData() != null) {
            Uri deeplink = this.getIntent().getData();
            NotificationData data = new NotificationData();

            data.setFromStrings(ThemeUtils.splitPath(deeplink.getHost() + deeplink.getPath()));
            if (data.page == NotificationDataEnums.Page.couponList && data.action == NotificationDataEnums.Action.addItem) {
                this.infoTextView.setVisibility(View.VISIBLE);
            } else {
                this.infoTextView.setVisibility(View.GONE);
            }
        }
        // The countdown listener and the presenter are created only after the views are bound, and
        // restoreState runs on the presenter straight away.
        this.timer.listener = new PhoneLoginView(this);
        this.presenter = new PhoneLoginPresenter(this);
        ((PhoneLoginPresenter) this.presenter).restoreState();
        AnalyticsLogger.logPageView(this.appContext, "phone_validator");
        // A code is sent automatically only when the screen was opened from
        // FROM_VERIFY_PHONE_ACTIVITY with a non-empty number, which is first written into the
        // phone field.
        if(this.fromSource.equals("FROM_VERIFY_PHONE_ACTIVITY") && !verifyPhoneNum.isEmpty()) {
            fillPhoneNumber(verifyPhoneNum);
            ((PhoneLoginPresenter) this.presenter).sendVerifyCode(verifyPhoneNum);
        }
    }

    public void setupListeners() {
        // Tapping the timer area requests a code for whatever the phone field holds at that
        // moment.
        this.timerRelativeLayout.setOnClickListener(v -> ((PhoneLoginPresenter) this.presenter).sendVerifyCode(this.phoneEditText.getText().toString()));
        this.verifyCodeEditText.addTextChangedListener(new TextWatcher() {
            // The check is an exact match on length. Every edit that brings the field back to
            // codeLength characters sends another request, while typing past that length sends
            // nothing. With a configured length of 6, the fourth character no longer triggers a
            // login.
            @Override
            public void afterTextChanged(Editable s) {
                // Log in as soon as the full code has been typed
                if (s.length() == codeLength.get()) {
                    PhoneLoginActivity activity = PhoneLoginActivity.this;
                    String phone = activity.phoneEditText.getText().toString();
                    String code = s.toString();
                    // The presenter's view is cast to PhoneLoginActivity to show loading, so that
                    // view must be this activity. The callback forwards success, result and error
                    // unchanged to onLoginResult.
                    PhoneLoginPresenter loginPresenter = (PhoneLoginPresenter) activity.presenter;
                    ((PhoneLoginActivity) loginPresenter.view).showLoading();
                    ConnectionContext repository = loginPresenter.model;
                    ResultCallback<JSONObject> callback = (success, result, error) -> loginPresenter.onLoginResult(success, result, error);
                    HashMap<String, String> headers = new HashMap<>();
                    JSONObject body = new JSONObject();
                    // A JSONException is only logged, and the request below is still posted with
                    // whatever fields were added; the headers map is sent empty.
                    try {
                        body.put("phone", phone);
                        body.put("code", code);
                        body.put("loginTarget", "deliveryApp");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The reply is handled by SmsLoginCallback, built from the presenter's
                    // repository and the callback above.
                    HttpClient.post(ApiClient.baseUrl + "users/smsLogin", body, headers,
                            new PhoneRequestCallback(repository, callback));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Both bottom buttons leave this screen: accountButton opens account login and
        // previousButton opens the service portal.
        this.accountButton.setOnClickListener(v -> {
            switchToAccountLogin();
        });
        this.previousButton.setOnClickListener(v -> {
            openServicePortal();
        });
    }

    /**
     * Both failure messages first hide the loading view, then prefix the toast with
     * UrlUtils.pendingUrl; showLoginFailure also appends the server's message after the localized
     * text.
     */
    public void showInvalidLogin() {
        this.getRootHelper().hide();
        this.showToastTextShort(UrlUtils.pendingUrl + " " + this.getLocalizedString("loginfail_invalid"));
    }

    public void showLoginFailure(String errorMessage) {
        this.getRootHelper().hide();
        this.showToastTextShort(UrlUtils.pendingUrl + " " + this.getString(R.string.loginfail_msg) + " " + errorMessage);
    }

    /**
     * This dialog and the two below only inform the user: both callbacks are empty, so confirming
     * just closes the dialog.
     */
    public void showAlreadySentDialog() {
        this.showConfirmDefault("", this.getString(R.string.verify_phone_already_send_code), this.getString(R.string.got_it), new DialogCallback() {
            @Override
            public void onPositive() {
            }

            @Override
            public void onNegative() {
            }
        });
    }

    public void showTimeTooShortDialog() {
        this.showConfirmDefault("", this.getString(R.string.verify_phone_time_is_too_short), this.getString(R.string.got_it), new DialogCallback() {
            @Override
            public void onPositive() {
            }

            @Override
            public void onNegative() {
            }
        });
    }

    public void showWrongNumberDialog() {
        this.showConfirmDefault(this.getString(R.string.verify_phone_wrong_number_title), this.getString(R.string.verify_phone_wrong_number_msg), this.getString(R.string.got_it), new DialogCallback() {
            @Override
            public void onPositive() {
            }

            @Override
            public void onNegative() {
            }
        });
    }

    /**
     * Focus moves to the code field after the number is filled in, so the user can type the SMS
     * code next.
     */
    public void fillPhoneNumber(String phoneNumber) {
        this.phoneEditText.setText(phoneNumber);
        this.verifyCodeEditText.requestFocus();
    }

    /**
     * Logs whether the user has a verified phone, then opens MainActivity with 67108864
     * (FLAG_ACTIVITY_CLEAR_TOP) and the incoming deep link, returning RESULT_OK to any caller.
     */
    public void onLoginSuccess() {
        AnalyticsLogger.logPhoneVerified(this, LoginUser.instance.hasVerifiedPhone());
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(67108864);
        intent.setData(this.getIntent().getData());
        this.setResult(Activity.RESULT_OK);
        this.startActivity(intent);
        this.finishSlideRight();
    }

    /**
     * Shows a short notice before switching. The deep link data goes with the new LoginActivity,
     * and this screen finishes.
     */
    public final void switchToAccountLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        intent.setFlags(67108864);
        intent.setData(this.getIntent().getData());
        this.showToastResShort(R.string.verify_phone_switch_account_login);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Unlike the other exits, this one forwards no intent data to ServicePortalActivity.
     */
    public final void openServicePortal() {
        Intent intent = new Intent();
        intent.setClass(this, ServicePortalActivity.class);
        intent.setFlags(67108864);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Runs when the fetch task completes, whether or not it succeeded. remoteConfig.activate() is
     * called only when the task succeeded, but the length is read in both cases.
     */
    public void onRemoteConfigFetched(com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig, Task<Boolean> task) {
        if (task.isSuccessful()) {
            remoteConfig.activate();
        }
        // The activated value is read first, then the default, and 0 when neither has the key;
        // for example, an activated value of 6 sets codeLength to 6.
        long value = remoteConfig.getLong("verification_code_length");
        int finalLength = (int) value;
        // Fall back to four digits when no length is configured
        if (finalLength == 0) {
            finalLength = 4;
        }

        // Written through the AtomicInteger so the text watcher uses the new length on its next
        // edit; a code already typed before this runs is not checked again.
        PhoneLoginActivity.this.codeLength.set(finalLength);
    }
}
