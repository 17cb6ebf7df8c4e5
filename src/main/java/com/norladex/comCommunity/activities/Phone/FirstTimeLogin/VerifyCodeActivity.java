/*
 * Runs the step where the user enters the SMS code sent to their phone. onCreate reads the earlier
 * send result and any push data from the intent extras and binds the views. It then calls
 * updateSendToView, which shows the formatted number and starts the expiry countdown.
 * setCodeDigits mirrors the typed characters into four boxes. verifyCodeRequest sends the
 * requests, and the results come back to onVerifyResult and onResendResult, which both dismiss
 * progressHud. For a resident account, handleLoginSuccess stores the session and moves on to
 * EnterNameActivity or WelcomeActivity depending on isNewUser.
 */
package com.norladex.comCommunity.activities.Phone.FirstTimeLogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.user.LoginUser;
import com.norladex.comCommunity.view.VerifyCodeView;

import java.util.Date;

import app.ui.BaseActivity;
import app.ui.UrlUtils;
import app.community.api.ApiClient;
import app.notification.NotificationData;
import k.m.a.p3.parcel.ParcelItem;
import app.login.CountdownHandler;
import app.login.phone.SmsLoginService;
import app.login.phone.VerifyCodeCountdownListener;
import app.login.phone.VerifyCodeWatcher;
import app.analytics.ActivityHelper;
import app.analytics.AnalyticsLogger;
import app.update.Prefs;

import org.json.JSONObject;

public class VerifyCodeActivity extends BaseActivity {

    /**
     * isNewUser, phoneNumber and expiryDate copy the enabled, title and date fields of the latest
     * ParcelItem. That item comes either from the intent extras in onCreate or from a resend in
     * onResendResult. When neither supplied one, these defaults stand, so an empty number is shown
     * as it is and the countdown is skipped.
     */
    public boolean isNewUser = false;
    public String phoneNumber = "";
    public Date expiryDate = null;

    public NotificationData pushData;
    /**
     * Holds the most recent send result; each successful resend replaces it entirely.
     */
    public ParcelItem verifyResult = new ParcelItem();
    /**
     * Counts down to expiryDate; updateSendToView assigns its listener every time, before calling
     * startCountdown.
     */
    public CountdownHandler timer = new CountdownHandler();

    public NestedScrollView scrollView;
    public LinearLayout verifyCodeContainer;
    public RelativeLayout verifyContainer;
    public EditText inputEditText;

    /**
     * resendTextView is bound to R.id.timerTextView, and updateVerifyButton shows it only while
     * the verify container is inactive.
     */
    public TextView resendTextView, sendToTitleTextView;
    public VerifyCodeView codeBox1, codeBox2, codeBox3, codeBox4;

    /**
     * Created in updateSendToView, so it exists only after that method first runs from onCreate;
     * the resend click handler in updateVerifyButton depends on it.
     */
    public SmsLoginService verifyCodeRequest;

    @Override
    public int getLayoutResId() { return R.layout.activity_first_login_verify_code; }

    /**
     * The progress HUD is dismissed first in both branches. On failure the keyboard is raised
     * again so the user can retype, and the server's error message is shown as a toast.
     */
    public void onVerifyResult(boolean isSuccess, JSONObject result, ApiClient.ApiError error) {
        this.progressHud.dismiss();
        if (isSuccess) {
            this.handleLoginSuccess(result);
        } else {
            this.showKeyboard(this.inputEditText);
            this.showToastText(error.message);
        }

    }

    /**
     * On success the new result replaces the stored number, user flag and expiry, and
     * updateSendToView reformats the title and restarts the countdown from the new expiry. The HUD
     * is dismissed last in either case.
     */
    public void onResendResult(boolean isSuccess, ParcelItem result, ApiClient.ApiError error) {
        if (isSuccess) {
            this.verifyResult = result;
            this.isNewUser = result.enabled;
            this.phoneNumber = result.title;
            this.expiryDate = result.date;
            this.updateSendToView();
            this.showToastRes(R.string.verify_phone_already_send_code);
        } else {
            this.showToastText(error.message);
        }
        this.progressHud.dismiss();
    }

    /**
     * Must run after onCreate has bound the views, since it uses scrollView, inputEditText and
     * sendToTitleTextView at once.
     */
    public void updateSendToView() {
        this.verifyCodeRequest = new SmsLoginService();
        new ActivityHelper(this, () -> this.scrollView.post(() -> this.scrollView.fullScroll(View.FOCUS_DOWN)));
        this.showKeyboard(this.inputEditText);
        // The listener is set before startCountdown below, so the countdown always starts with a
        // listener tied to this activity.
        this.timer.listener = new VerifyCodeCountdownListener(this);
        // Only numbers longer than seven characters are split into groups; for example 0912345678
        // becomes 0912-345-678. A shorter or empty number is shown as it is, without the prefix
        // text.
        if (this.phoneNumber.length() > 7) {
            // Group the number as XXXX-XXX-rest and show it in bold
            String formattedNumber = String.format("%s-%s-%s", this.phoneNumber.substring(0, 4), this.phoneNumber.substring(4, 7), this.phoneNumber.substring(7));
            String message = this.getString(R.string.have_sent_verify_code_to) + " " + formattedNumber;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
            // The bold span starts at the prefix's length, so it covers the separating space and
            // the whole formatted number. 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at
            // either edge of the span is not bolded.
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), this.getString(R.string.have_sent_verify_code_to).length(), message.length(), 33);
            this.sendToTitleTextView.setText(spannableStringBuilder);
        } else {
            this.sendToTitleTextView.setText(this.phoneNumber);
        }

        // Without an expiry the title is hidden and no countdown starts, even though its text was
        // set above.
        if (this.expiryDate != null) {
            this.sendToTitleTextView.setVisibility(View.VISIBLE);
            this.timer.startCountdown(this.expiryDate.getTime());
        } else {
            this.sendToTitleTextView.setVisibility(View.GONE);
        }

    }

    /**
     * When active, the container turns green, and a tap clears the typed code, shows the HUD and
     * requests a new code for phoneNumber, with the reply going to onResendResult. When inactive,
     * the container is greyed out, its click handler is removed and resendTextView is shown
     * instead.
     */
    public void updateVerifyButton(boolean isActive) {
        if (isActive) {
            this.verifyContainer.setBackgroundResource(R.drawable.btn_green_selector_round);
            this.verifyContainer.setOnClickListener(v -> {
                AnalyticsLogger.logEvent(this, AnalyticsLogger.oneTimeCodeEntryRequestAgainEvent);
                this.clearCodeInputs();
                this.progressHud.show();
                this.verifyCodeRequest.requestSmsCode(this.phoneNumber, this::onResendResult);
            });
            this.resendTextView.setVisibility(View.GONE);
        } else {
            this.verifyContainer.setBackgroundResource(R.drawable.btn_light_gray_round);
            this.verifyContainer.setOnClickListener(null);
            this.resendTextView.setVisibility((View.VISIBLE));
        }

    }

    @Override
    public void hideKeyboard(View v) {
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras;
        super.onCreate(savedInstanceState);
        try {
            extras = this.getIntent().getExtras();
            if (extras != null && extras.containsKey("EXTRA_VERIFY_CODE_WITHOUT_TOKEN_RESULT")) {
                this.verifyResult = extras.getParcelable("EXTRA_VERIFY_CODE_WITHOUT_TOKEN_RESULT");
                this.isNewUser = this.verifyResult.enabled;
                this.phoneNumber = this.verifyResult.title;
                this.expiryDate = this.verifyResult.date;
            }

            if (extras != null && extras.containsKey("PUSH_NOTIFICATION_DATA")) {
                this.pushData = extras.getParcelable("PUSH_NOTIFICATION_DATA");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.setToolbarOffset(true);
        TextView title = this.toolbarState.titleView;
        if (title != null) {
            title.setText("");
        }

        this.toolbarState.toolbar.setBackgroundResource(R.color.transparent);
        this.toolbarState.toolbar.setNavigationIcon(R.drawable.btn_top_back_black_selector);
        // Every view is looked up before updateSendToView is called below, because that method
        // uses them straight away.
        this.verifyCodeContainer = this.findViewById(R.id.verifyCodeContainer);
        this.verifyContainer = this.findViewById(R.id.verifyContainer);
        this.resendTextView = this.findViewById(R.id.timerTextView);
        this.sendToTitleTextView = this.findViewById(R.id.sendToTitleTextView);
        this.codeBox1 = this.findViewById(R.id.verifyCodeTextView1);
        this.codeBox2 = this.findViewById(R.id.verifyCodeTextView2);
        this.codeBox3 = this.findViewById(R.id.verifyCodeTextView3);
        this.codeBox4 = this.findViewById(R.id.verifyCodeTextView4);
        TextView getVerifyTextView = this.findViewById(R.id.getVerifyTextView);
        this.scrollView = this.findViewById(R.id.nestedScrollView);
        this.inputEditText = this.findViewById(R.id.inputEditText);
        this.updateSendToView();
        // Tapping the code row focuses inputEditText and raises the keyboard; the typed text is
        // held in inputEditText, and the four boxes only display it.
        this.verifyCodeContainer.setOnClickListener(v -> {
            this.showKeyboard(this.inputEditText);
        });
        this.inputEditText.addTextChangedListener(new VerifyCodeWatcher(this));
        AnalyticsLogger.logPageView(this, "one_time_code_entry");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 16908332 is android.R.id.home, the toolbar's back arrow; the item is still passed to the
        // superclass afterwards.
        if (item.getItemId() == 16908332) {
            this.finishWithSlideLeft();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showKeyboard(View v) {
        // The keyboard is requested only when the view actually takes focus; flag 1 is
        // SHOW_IMPLICIT.
        if (v.requestFocus()) {
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, 1);
        }
    }

    /**
     * Checks the roles array as serialized JSON text, so any role string containing resident
     * passes; other accounts get a toast with the user-only message. A response without user or
     * roles throws, and the exception is caught and only logged, so the user stays on this screen
     * with no message.
     */
    public final void handleLoginSuccess(JSONObject responseJson) {
        try {
            String roles = responseJson.getJSONObject("user").getJSONArray("roles").toString();
            // Only residents may log in here
            if (roles.contains("resident")) {
                LoginUser.instance.handleLoginResponse(responseJson);
                // The username is saved and committed before navigating, because this activity
                // finishes immediately afterwards.
                Prefs.putString(this.getApplicationContext(), "PREF_LOGIN_ACCOUNT", LoginUser.instance.me.username);
                Prefs.commit(this.getApplicationContext(), "PREF_LOGIN_ACCOUNT");
                this.hideKeyboard(this.inputEditText);
                // A false isNewUser leads to EnterNameActivity and a sign-up event. A true one
                // leads to WelcomeActivity and a login event, and that activity receives the
                // negated flag as EXTRA_VERIFY_IS_NEW_USER.
                if (!this.isNewUser) {
                    AnalyticsLogger.logSignUp(this);
                    Intent intent = new Intent(this, EnterNameActivity.class);
                    // 67108864 is FLAG_ACTIVITY_CLEAR_TOP. The incoming intent's data URI is
                    // forwarded so that a pending deep link survives the login steps.
                    intent.setFlags(67108864);
                    intent.setData(this.getIntent().getData());
                    this.setResult(Activity.RESULT_OK);
                    this.startActivity(intent);
                    this.overridePendingTransition(R.anim.slide_in_from_right_fast, R.anim.slide_out_to_left_percentage_10);
                    this.finish();
                } else {
                    AnalyticsLogger.logLogin(this);
                    Intent intent = new Intent(this, WelcomeActivity.class);
                    intent.setFlags(67108864);
                    intent.setData(this.getIntent().getData());
                    intent.putExtra("EXTRA_VERIFY_IS_NEW_USER", !this.isNewUser);
                    this.setResult(Activity.RESULT_OK);
                    this.startActivity(intent);
                    this.overridePendingTransition(0, 0);
                    this.finish();
                }
            } else {
                this.showToastText(UrlUtils.pendingUrl + this.getString(R.string.user_login_only));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Empties the input field and all four boxes; the resend tap handler calls it before
     * requesting a new code.
     */
    public final void clearCodeInputs() {
        this.inputEditText.setText("");
        this.codeBox1.clear();
        this.codeBox2.clear();
        this.codeBox3.clear();
        this.codeBox4.clear();
    }

    // Shows each typed digit in its own box and clears the rest
    public static void setCodeDigits(VerifyCodeActivity activity, String input) {
        // Box n is filled only when the input has more than n-1 characters. For input 12, the
        // first two boxes show 1 and 2 and the last two are cleared; characters past the fourth
        // are ignored.
        if (input.length() > 0) {
            activity.codeBox1.setText(input.charAt(0) + "");
        } else {
            activity.codeBox1.clear();
        }

        if (input.length() > 1) {
            activity.codeBox2.setText(input.charAt(1) + "");
        } else {
            activity.codeBox2.clear();
        }

        if (input.length() > 2) {
            activity.codeBox3.setText(input.charAt(2) + "");
        } else {
            activity.codeBox3.clear();
        }

        if (input.length() > 3) {
            activity.codeBox4.setText(input.charAt(3) + "");
        } else {
            activity.codeBox4.clear();
        }

    }
}
