/*
 * Lets a logged-in user change their password. onCreate binds the three text fields and hands the
 * confirm button to confirmClickListener. The listener checks input in a fixed order and then
 * calls ThemeUtils.updateAccount with an empty account, the old password and the new password.
 * Each failed check shows one message and returns before any request is made. The progress overlay
 * from getRootHelper is shown just before the request and hidden in the callback, whatever the
 * outcome.
 */
package com.norladex.comCommunity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norladex.comCommunity.model.user.LoginUser;

import app.ui.BaseActivity;
import app.community.api.ApiClient;
import app.callback.ThemeUtils;
import app.analytics.AnalyticsLogger;
import app.callback2.ResultCallback;
import app.update.AppInfo;

import org.json.JSONObject;

public class UserPasswordActivity extends BaseActivity {

    public EditText oldPasswordEdit;
    public EditText newPasswordEdit;
    public EditText checkPasswordEdit;

    public TextView confirmButton;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_password;
    }

    @Override
    public void onBackPressed() {
        finishSlideRight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // appContext is set first because the page-view log below and the click listener both pass
        // it to AnalyticsLogger and AppInfo.
        appContext = this;

        oldPasswordEdit = (EditText) findViewById(R.id.old_password_edittext);
        newPasswordEdit = (EditText) findViewById(R.id.new_password_edittext);
        checkPasswordEdit = (EditText) findViewById(R.id.check_password_edittext);

        confirmButton = (TextView) findViewById(R.id.confirm);
        // The listener field is initialised when the object is constructed, so it is already
        // non-null when onCreate runs.
        confirmButton.setOnClickListener(confirmClickListener);

        setToolbarOffset(false);
        toolbarState.toolbar.setTitle(getString(R.string.modify_password));
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);

        AnalyticsLogger.logPageView(appContext, "change_password");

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
                finishSlideRight();
                break;
        }
        // The home item is handled here and still passed to the superclass, so the base activity
        // can also react to it.
        return super.onOptionsItemSelected(item);
    }

    public View.OnClickListener confirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            // The event is logged before any validation, so every tap is counted, including taps
            // rejected below.
            AnalyticsLogger.logEvent(appContext, AnalyticsLogger.userPasswordUpdateBtnEvent);

            String oldPassword = oldPasswordEdit.getText().toString();
            String newPassword = newPasswordEdit.getText().toString();
            String checkPassword = checkPasswordEdit.getText().toString();

            try {
                AppInfo appInfo = AppInfo.getInstance(appContext);

                // The checks run in order: network, login, old password present, new password
                // present, new password format, confirmation match. Only the first failure is
                // reported.
                if (!appInfo.isNetworkAvailable(appContext)) {
                    showToastTextShort(getString(R.string.no_network_please_check));
                    return;
                }

                if (!LoginUser.instance.isLoggedIn()) {
                    showToastTextShort(getString(R.string.user_no_login));
                    return;
                }

                if (oldPassword.equals("")) {
                    showToastTextShort(getString(R.string.old_password_no_value));
                    return;
                }

                if (newPassword.equals("")) {
                    showToastTextShort(getString(R.string.new_password_no_value));
                    return;
                }

                // matches() must cover the whole string, and the class allows only printable ASCII
                // from '!' (0x21) to '~' (0x7e), so spaces are excluded, with a length of 6 to 32.
                // For example, "abc12!" passes, "abc 12" fails on the space, and "abc12" fails at
                // five characters.
                Boolean password_check = newPassword.matches("[\\x21-\\x7e]{6,32}");

                if(!password_check) {
                    showToastTextShort(getString(R.string.password_format_error));
                    return;
                }

                // This is an exact, case-sensitive comparison, and it runs only after the format
                // check has passed.
                if (!newPassword.equals(checkPassword)) {
                    showCustomToast(getString(R.string.check_password_error), R.drawable.sad);
                    return;
                }

                // The overlay appears only once every check has passed, so none of the early
                // returns can leave it showing.
                getRootHelper().show();

                // The account argument is left empty here, while UserSetAccountActivity sends an
                // account with an empty old password.
                ThemeUtils.updateAccount("", oldPassword, newPassword, new ResultCallback() {

                    @Override
                    public void onResult(boolean isSuccess, Object result, ApiClient.ApiError apiError) {

                        JSONObject jsonResult = (JSONObject) result;
                        if (isSuccess) {
                            try {
                                // The fields are cleared only on success, so after a failed
                                // attempt the user's input stays in place.
                                oldPasswordEdit.setText("");
                                newPasswordEdit.setText("");
                                checkPasswordEdit.setText("");

                                showToastTextShort(getString(R.string.reset_password_success));

                            } catch (Exception e) {
                                e.printStackTrace();

                                showToastResShort(R.string.error_occur_please_try_again);
                            }

                        } else {
                            // Every failure is reported as a wrong old password, whatever apiError
                            // contains.
                            showToastTextShort(getString(R.string.old_password_error));
                        }

                        // This runs after both branches, so the overlay is hidden on success and
                        // on failure.
                        getRootHelper().hide();
                    }
                });

            } catch (Exception e) {

            }
        }

    };
}
