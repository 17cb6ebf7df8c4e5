/*
 * Collects the user's full name during first-time login, sends it to the server, and then moves on
 * to WelcomeActivity. onCreate reads optional push data, sets up the bare toolbar and the
 * keyboard, and wires the confirm button to getEnteredName and submitName. submitName shows the
 * progress HUD and posts the name, with onNameSubmitted as the callback. That callback stores the
 * name returned by the server on success or shows its errorMessage on failure. In both cases it
 * then dismisses the HUD and opens WelcomeActivity.
 */
package com.norladex.comCommunity.activities.Phone.FirstTimeLogin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.user.LoginUser;

import app.ui.BaseActivity;
import app.analytics.ActivityHelper;
import app.analytics.AnalyticsLogger;
import app.community.api.ApiClient;
import app.callback.ThemeUtils;
import app.notification.NotificationData;
import app.login.phone.NameTextWatcher;
import app.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterNameActivity extends BaseActivity {

    public EditText nameEditText;

    public Button nextButton;
    public NestedScrollView scrollView;
    public NotificationData pushNotificationData;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_first_login_enter_user_name;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If reading the extras fails, pushNotificationData just stays null.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("PUSH_NOTIFICATION_DATA")) {
                    pushNotificationData = getIntent().getExtras().getParcelable("PUSH_NOTIFICATION_DATA");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The toolbar keeps its space but shows no title and no background.
        setToolbarOffset(true);

        if(toolbarState.titleTextView != null){
            toolbarState.titleTextView.setText("");
        }
        toolbarState.titleContainer.setBackgroundResource(R.color.transparent);

        nameEditText = findViewById(R.id.nameEditText);
        scrollView = findViewById(R.id.nestedScrollView);
        nextButton = findViewById(R.id.confirmButton);

        // The keyboard opens at once so the user can type without tapping the field first.
        showKeyboard(nameEditText);
        new ActivityHelper(this, new Runnable() {
            @Override
            public void run() {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 130 == View.FOCUS_DOWN
                        scrollView.fullScroll(android.view.View.FOCUS_DOWN);
                    }
                });
            }
        });

        nextButton.setOnClickListener(v -> {
            String name = getEnteredName();
            // The name is trimmed, so a whitespace-only entry shows the hint toast and sends
            // nothing.
            if (name.isEmpty()) {
                showToastRes(R.string.hint_group_sponsor);
            } else {
                submitName(name);
            }
        });

        nameEditText.addTextChangedListener(new NameTextWatcher(this));
        AnalyticsLogger.logPageView(this, "name_entry");
    }
    public final String getEnteredName() {
        // Trims both ends, so " ab " becomes "ab" and "   " becomes empty.
        return nameEditText.getText().toString().trim();
    }
    public void submitName(String name) {

        progressHud.show();
        JSONObject argument = new JSONObject();
        try {
            argument.put("fullname", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // onNameSubmitted is passed as the response callback and runs when the request finishes.
        ThemeUtils.postAuthorized(argument,this::onNameSubmitted);
    }

    public void onNameSubmitted(boolean isSuccess, JSONObject object, ApiClient.ApiError apiError) {

        if (isSuccess) {
            try {
                // Stores the fullname the server sends back, not the local text, and then persists
                // the user data.
                LoginUser.instance.setFullname(object.getString("fullname"));
                LoginUser.instance.saveUserData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String message = "";
            if (object != null) {
                try {
                    object.getInt("errorCode");
                } catch (JSONException ex) {
                }
            }
            try {
                // The message stays empty when there is no response body or no errorMessage key,
                // so the toast can be blank.
                message = object == null ?  "" : object.getString("errorMessage");
                DebugLog.log("error occured: " + message);
            } catch (JSONException ex) {
            }
            if (object != null) {
                try {
                    object.getString("errorData");
                } catch (JSONException ex) {
                }
            }
            showToastText(message);
        }

        // This navigation runs after both success and failure, so the user always leaves this
        // screen.
        progressHud.dismiss();
        Intent intent = new Intent(EnterNameActivity.this, WelcomeActivity.class);
        // CLEAR_TOP plus the forwarded data URI carry any deep link on to the welcome screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Uri data = getIntent().getData();
        intent.setData(data);
        // Tells WelcomeActivity that this user has just signed up.
        intent.putExtra("EXTRA_VERIFY_IS_NEW_USER", true);
        // The result is set before finish so a caller that started this screen for a result sees
        // RESULT_OK.
        setResult(RESULT_OK);
        startActivity(intent);
        overridePendingTransition(0,0);
        finish();

    }
}
