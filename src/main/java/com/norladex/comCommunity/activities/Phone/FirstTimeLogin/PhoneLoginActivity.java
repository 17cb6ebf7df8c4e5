/*
 * Phone-number entry screen for first-time login. onCreate reads optional extras (a number to send
 * at once, push data and a token-expired flag), finds the views, starts the welcome animation and
 * warns when the token expired. It then creates PhoneLoginPresenter with that number and calls
 * onViewReady. The click listeners send the typed number to the presenter, and the dialog and
 * navigation methods here are the screen's side of that split. goToVerifyCode opens
 * VerifyCodeActivity with request code 74, and a RESULT_OK from it closes this screen. The skip
 * menu item logs in as a guest, but only once the terms box is checked.
 */
package com.norladex.comCommunity.activities.Phone.FirstTimeLogin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.norladex.comCommunity.LoginActivity;
import com.norladex.comCommunity.MainActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.WebviewActivity;
import com.norladex.comCommunity.model.user.LoginUser;

import app.ui.BaseActivity;
import app.ui.UrlUtils;
import app.analytics.ActivityHelper;
import app.analytics.AnalyticsLogger;
import app.callback.ThemeUtils;
import app.notification.NotificationData;
import k.m.a.p3.parcel.ParcelItem;
import app.ui.dialog.ChangeBaseUrlDialog;
import app.ui.dialog.ConfirmDialog;
import app.login.phone.LoginPresenterContract;
import app.login.phone.PhoneLoginPresenter;
import app.login.phone.PhoneLoginView;

public class PhoneLoginActivity extends BaseActivity implements PhoneLoginView {

    public NestedScrollView scrollView;
    public LinearLayout lawCheckContainer;


    public TextView lawTextView;
    public CheckBox lawCheckBox;
    public ImageView welcomeImageView;
    public RelativeLayout sendVerifyCodeContainer;
    public ImageView registerImageView;


    /**
     * Boxed Boolean that defaults to false and is set from EXTRA_TOKEN_EXPIRED; when true,
     * onCreate shows the re-login dialog.
     */
    public Boolean tokenExpired = false;
    /**
     * Empty unless PHONE_TO_SEND_VERIFY_CODE_DIRECTLY is supplied; it is handed to the presenter
     * when it is created.
     */
    public String phoneToSend = "";
    public NotificationData pushNotificationData;

    /**
     * Declared as the contract but always given a PhoneLoginPresenter in onCreate, which the casts
     * below depend on; it is null before onCreate.
     */
    public LoginPresenterContract presenter;

    public EditText phoneEditText;


    /**
     * Closing the dialog goes on to code verification only when the item carries a date; otherwise
     * it just closes.
     */
    public void showMessageDialog(String message, ParcelItem item) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.titleText = getString(R.string.remind);
        dialog.messageText = message;
        dialog.confirmText = getString(R.string.button_ok);
        if (item != null && item.date != null) {
            dialog.setOnDismissListener(di-> {
                goToVerifyCode(item);
                di.dismiss();
            });
        } else {
            dialog.setOnDismissListener(di->{
                di.dismiss();
            });
        }


        // Skipped once the activity is finishing, since its window may already be going away.
        if (!isFinishing()) {
            dialog.show();
        }
    }



    public void setupClickListeners() {
        // Sends the raw, untrimmed text and leaves checking it to submitPhone.
        sendVerifyCodeContainer.setOnClickListener(v -> {

            AnalyticsLogger.logEvent(
                    PhoneLoginActivity.this, AnalyticsLogger.requestOneTimeCodeRequestEvent);
            ((PhoneLoginPresenter) presenter).submitPhone(phoneEditText.getText().toString());
        });
        lawCheckContainer.setOnClickListener(v2 -> {
            // performClick lets a tap anywhere on the row toggle the box exactly as a direct tap
            // would, listeners included.
            lawCheckBox.performClick();
        });
        lawTextView.setOnClickListener(v3 -> {
            Intent intent = new Intent(PhoneLoginActivity.this, WebviewActivity.class);
            // The terms page URL comes from a localized string, so each language can show its own
            // page.
            intent.putExtra("EXTRA_WEBVIEW_URL", getLocalizedString("web_url_user_term"));
            intent.putExtra("EXTRA_WEBVIEW_TITLE", getString(R.string.user_law));
            startActivity(intent);
        });

        welcomeImageView.setOnClickListener(v -> {
            // Both image taps do something only when a pending URL exists; otherwise they do
            // nothing.
            if (!UrlUtils.isPendingUrlEmpty()) {
                ChangeBaseUrlDialog dialog = new ChangeBaseUrlDialog(PhoneLoginActivity.this);
                dialog.show();
            }
        });
        registerImageView.setOnClickListener(v -> {
            if (!UrlUtils.isPendingUrlEmpty()) {
                // Replaces this screen with LoginActivity, keeping the deep-link data and skipping
                // the transition animation.
                Intent intent = new Intent().setClass(PhoneLoginActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Uri data = getIntent().getData();
                intent.setData(data);
                startActivity(intent);
                overridePendingTransition(0,0);
                finish();
            }
        });
        registerImageView.setOnLongClickListener(view -> {
            if (!UrlUtils.isPendingUrlEmpty()) {
                PhoneLoginActivity.this.recreate();
            }

            // Returning true consumes the long press, so the normal click does not also fire.
            return true;
        });
    }

    public void showLawDialog() {
        ConfirmDialog dialog = new ConfirmDialog(PhoneLoginActivity.this);
        dialog.titleText = getLocalizedString("com_login_dear_customer");
        dialog.messageText = getLocalizedString("com_login_remind_check_law");
        dialog.setOnDismissListener(v -> {
            // Reopens the keyboard after the reminder so the user can go on typing the number.
            showKeyboard(phoneEditText);
        });
        dialog.show();
    }

    public void showWrongNumberDialog() {
        ConfirmDialog dialog = new ConfirmDialog(PhoneLoginActivity.this);
        dialog.titleText = getString(R.string.verify_phone_wrong_number_title);
        dialog.messageText = getString(R.string.verify_phone_wrong_number_msg);
        dialog.setOnDismissListener(v -> {
            showKeyboard(phoneEditText);
        });
        dialog.show();
    }
    public void goToMain() {
        Intent intent = new Intent(PhoneLoginActivity.this, MainActivity.class);

        Uri data = getIntent().getData();
        intent.setData(data);

        // CLEAR_TOP removes any activities stacked above an existing MainActivity, so back does
        // not return to login.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0,0);
        finishSlideDown();
    }
    public void goToVerifyCode(ParcelItem verifyCodeWithoutTokenResult) {
        Intent intent = new Intent(PhoneLoginActivity.this, VerifyCodeActivity.class);
        intent.putExtra("EXTRA_VERIFY_CODE_WITHOUT_TOKEN_RESULT", verifyCodeWithoutTokenResult);
        if(pushNotificationData != null) {
            // Push data is forwarded only when it was received, so the verify screen can act on
            // the notification afterward.
            intent.putExtra("PUSH_NOTIFICATION_DATA", pushNotificationData);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Uri data = getIntent().getData();
        intent.setData(data);
        // Request code 74 must match the check in onActivityResult.
        startActivityForResult(intent, 74);
        overridePendingTransition(R.anim.slide_in_from_right_fast, R.anim.slide_out_to_left_percentage_10);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 74) {
            // Other result codes, such as the user backing out, keep this screen open so they can
            // try again.
            if(resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_first_time_phone_login;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure while reading the extras keeps the defaults: an empty number, no push data and
        // no expiry dialog.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("PHONE_TO_SEND_VERIFY_CODE_DIRECTLY")) {
                    phoneToSend = extras.getString("PHONE_TO_SEND_VERIFY_CODE_DIRECTLY");
                }
                if (extras.containsKey("PUSH_NOTIFICATION_DATA")) {
                    pushNotificationData = extras.getParcelable("PUSH_NOTIFICATION_DATA");
                }
                if (extras.containsKey("EXTRA_TOKEN_EXPIRED")) {
                    tokenExpired = getIntent().getExtras().getBoolean("EXTRA_TOKEN_EXPIRED");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setToolbarOffset(true);

        if(toolbarState.titleTextView != null){
            toolbarState.titleTextView.setText("");
        }
        toolbarState.titleContainer.setBackgroundResource(R.color.transparent);

        Button gotoVerifyCodeButton  = findViewById(R.id.gotoVerifyCodeButton);
        scrollView = findViewById(R.id.nestedScrollView);

        welcomeImageView  = findViewById(R.id.welcomeImageView);
        phoneEditText  = findViewById(R.id.phoneEditText);
        TextView getVerifyTextView  = findViewById(R.id.getVerifyTextView);
        RelativeLayout timerRelativeLayout  = findViewById(R.id.timerRelativeLayout);

        sendVerifyCodeContainer  = findViewById(R.id.sendVerifyCodeContainer);
        lawTextView  = findViewById(R.id.lawTextView);
        registerImageView= findViewById(R.id.registerManImageView);
        lawCheckBox = findViewById(R.id.lawCheckBox);
        lawCheckContainer = findViewById(R.id.lawCheckContainer);

        welcomeImageView.setVisibility(View.VISIBLE);
        // Slides in from one parent width to the left to its place over 1000 ms; with tension 1.0
        // the interpolator pulls back a little first and overshoots before it settles.
        welcomeImageView.setAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f));
        welcomeImageView.getAnimation().setDuration(1000);
        welcomeImageView.getAnimation().setInterpolator(new AnticipateOvershootInterpolator(1.0f));


        new ActivityHelper(this, new Runnable() {
            @Override
            public void run() {
                // Queued with post so the scroll runs later on the UI thread instead of during
                // onCreate.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 130 == View.FOCUS_DOWN
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        });

        showKeyboard(phoneEditText);
        // The expiry dialog and the keyboard can appear together; dismissing the dialog opens the
        // keyboard again.
        if (tokenExpired) {
            ConfirmDialog dialog = new ConfirmDialog(PhoneLoginActivity.this);
            dialog.titleText = getString(R.string.remind);
            dialog.messageText = getString(R.string.remind_token_expired);
            dialog.confirmText = getString(R.string.login_again);
            dialog.setOnDismissListener(v -> {
                showKeyboard(phoneEditText);
            });
            dialog.show();
        }

        // Created only after every view field is assigned, so the presenter never sees unset
        // views.
        presenter = new PhoneLoginPresenter(this, phoneToSend);
        ((PhoneLoginPresenter) presenter).onViewReady();


        AnalyticsLogger.logPageView(PhoneLoginActivity.this, "request_one_time_code");

    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // menu_skip supplies the skipItem handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_skip, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        int id = item.getItemId();

        if (id == R.id.skipItem) {
            PhoneLoginPresenter presenter = (PhoneLoginPresenter)this.presenter;
            // The view is reached through the presenter and cast back to this activity; the terms
            // box must be checked before a guest login is allowed.
            if (!((PhoneLoginActivity) presenter.view).lawCheckBox.isChecked()) {
                ((PhoneLoginActivity) presenter.view).showLawDialog();
            } else {
                ((PhoneLoginActivity) presenter.view).progressHud.show();
                // Logs in as a guest with the default nickname text and sends the outcome to
                // presenter.onLoginResult, just as a phone login would.
                ThemeUtils.loginGuest(presenter.view.getString(R.string.nickname_no_set),
                    (success, response, apiError) -> presenter.onLoginResult(success, response, apiError));
            }

            // These events are logged on every skip tap, whether the terms reminder or the guest
            // login ran.
            AnalyticsLogger.logEvent(this, AnalyticsLogger.requestOneTimeCodeSkipEvent);
            AnalyticsLogger.logPhoneVerified(this, LoginUser.instance.hasVerifiedPhone());
        }

        return super.onOptionsItemSelected(item);
    }

}
