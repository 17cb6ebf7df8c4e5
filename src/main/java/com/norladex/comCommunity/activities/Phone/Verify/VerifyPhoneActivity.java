/*
 * Verifies the signed-in user's phone number. The presenter (app/phone/verify) sends the code to
 * the typed number and keeps the resend cooldown in prefs; PhoneVerifyView shows the countdown.
 * Once the code is typed it is sent with the number to the user's record; a verified number ends
 * the screen with RESULT_OK, which the callers (mine tab, points, checkout, reviews) wait for.
 */
package com.norladex.comCommunity.activities.Phone.Verify;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.user.LoginUser;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.ThemeUtils;
import app.community.api.ApiClient;
import app.login.CountdownHandler;
import app.phone.verify.PhoneVerifyView;
import app.phone.verify.VerifyPhonePresenter;
import app.phone.verify.VerifyPresenter;
import app.phone.verify.VerifyView;
import app.ui.BaseActivity;

/**
 * Implements VerifyView so the presenter can drive this screen. The field is typed as
 * VerifyPresenter, but it is cast to VerifyPhonePresenter wherever it is called.
 */
public class VerifyPhoneActivity extends BaseActivity implements VerifyView {
    public EditText phoneEditText, verifyCodeEditText;
    public View timerLayout, resendView, codeInputLayout;
    public Button verifyButton;
    public TextView timerTextView;
    /**
     * Stays empty unless the intent carries EXTRA_FROM.
     */
    public String fromSource = "";
    public CountdownHandler timer = new CountdownHandler();
    public VerifyPresenter presenter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_verify_phone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("EXTRA_FROM")) {
            fromSource = extras.getString("EXTRA_FROM");
        }
        setToolbarOffset(false);
        toolbarState.setTitle(getString(R.string.verify_phone_title));
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
        toolbarState.toolbar.setNavigationOnClickListener(v -> finishSlideRight());
        phoneEditText = findViewById(R.id.phoneEditText);
        verifyCodeEditText = findViewById(R.id.verifyCodeEditText);
        timerLayout = findViewById(R.id.timerLayout);
        resendView = findViewById(R.id.resendTextView);
        codeInputLayout = findViewById(R.id.codeInputLayout);
        verifyButton = findViewById(R.id.verifyButton);
        timerTextView = findViewById(R.id.timerTextView);
        // restoreState runs last, after the views, the timer listener and the presenter all exist.
        timer.listener = new PhoneVerifyView(this);
        presenter = new VerifyPhonePresenter(this);
        ((VerifyPhonePresenter) presenter).restoreState();
    }

    /**
     * The send button passes the raw typed number to the presenter. The code field submits on its
     * own once it holds 4 characters.
     */
    public void setupListeners() {
        verifyButton.setOnClickListener(v -> ((VerifyPhonePresenter) presenter).sendVerifyCode(phoneEditText.getText().toString()));
        verifyCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Fires on any edit that leaves exactly 4 characters, such as typing the fourth
                // digit. After a failure, onCodeVerified clears the field to length 0, so it does
                // not submit again.
                if (s.length() == 4) {
                    submitCode(phoneEditText.getText().toString(), s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    public void showCodeInput() {
        codeInputLayout.setVisibility(View.VISIBLE);
        verifyCodeEditText.requestFocus();
    }

    public void showWrongNumberDialog() {
        // Both callbacks are empty, so closing the dialog simply returns to the form.
        showConfirmDefault(getString(R.string.verify_phone_wrong_number_title), getString(R.string.verify_phone_wrong_number_msg), getString(R.string.got_it), new DialogCallback() {
            @Override
            public void onPositive() {
            }

            @Override
            public void onNegative() {
            }
        });
    }

    public void showLoading() {
        getRootHelper().show();
    }

    public void hideLoading() {
        getRootHelper().hide();
    }

    public void submitCode(String phone, String code) {
        showLoading();
        JSONObject data = new JSONObject();
        // With a non-null name and string values, put does not throw, so the catch is not expected
        // to run; the request is sent either way.
        try {
            data.put("phone", phone);
            data.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends the phone and code through ThemeUtils.postAuthorized; the reply comes back to
        // onCodeVerified.
        ThemeUtils.postAuthorized(data, this::onCodeVerified);
    }

    public void onCodeVerified(boolean success, JSONObject user, ApiClient.ApiError error) {
        hideLoading();
        if (success) {
            // The returned user JSON replaces the shared LoginUser data before RESULT_OK is set,
            // so callers that resume on that result read the updated user.
            LoginUser.instance.setUserData(user);
            showToastResShort(R.string.verify_phone_success);
            setResult(RESULT_OK);
            finish();
        } else {
            // Loading is hidden first in both branches. On failure, the code is cleared for
            // another try and the error's message is shown as a toast.
            verifyCodeEditText.setText("");
            showToastTextShort(error.message);
        }
    }
}
