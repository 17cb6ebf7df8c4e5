/*
 * Lets a logged-in user choose an account name and set a password for it. The confirm listener
 * checks the fields in order, and each failed check shows a message and returns. It then calls
 * ThemeUtils.updateAccount with the account, an empty old password and the new password. On
 * success it saves the account under the "PREF_LOGIN_ACCOUNT" preference, syncs it, posts a
 * NameHolder("setAccount") event on the default EventBus and closes the screen. On failure it
 * shows the server's error message. The progress overlay is shown before the request and hidden in
 * the callback in both cases.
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
import app.holder.NameHolder;
import app.community.api.ApiClient;
import app.callback.ThemeUtils;
import app.callback2.ResultCallback;
import app.update.AppInfo;
import app.update.Prefs;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class UserSetAccountActivity extends BaseActivity {

    public EditText accountEdit;
    public EditText newPasswordEdit;
    public EditText checkPasswordEdit;

    public TextView confirmButton;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_set_account;
    }

    @Override
    public void onBackPressed() {
        finishSlideRight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // appContext is set before the click listener can run, because the listener passes it to
        // AppInfo.
        appContext = this;

        accountEdit = (EditText) findViewById(R.id.account_edittext);
        newPasswordEdit = (EditText) findViewById(R.id.new_password_edittext);
        checkPasswordEdit = (EditText) findViewById(R.id.check_password_edittext);

        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(confirmClickListener);

        setToolbarOffset(false);
        toolbarState.toolbar.setTitle(getString(R.string.set_account));
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);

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
        // The home item closes the screen and is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    public View.OnClickListener confirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            String account = accountEdit.getText().toString();
            String newPassword = newPasswordEdit.getText().toString();
            String checkPassword = checkPasswordEdit.getText().toString();

            try {
                AppInfo appInfo = AppInfo.getInstance(appContext);

                if (!appInfo.isNetworkAvailable(appContext)) {
                    showToastTextShort(getString(R.string.no_network_please_check));
                    return;
                }

                // The checks run in order: network, login, account present, account format,
                // password present, password format, confirmation match.
                if (!LoginUser.instance.isLoggedIn()) {
                    showToastTextShort(getString(R.string.user_no_login));
                    return;
                }

                // The empty case is tested on its own, so a blank field gets its own message
                // instead of the format error.
                if (account.equals("")) {
                    showToastTextShort(getString(R.string.username_no_value));
                    return;
                }

                // Only ASCII letters and digits are allowed, 6 to 16 of them, and matches() must
                // cover the whole string. For example, "user01" passes, "user_01" fails on the
                // underscore, and "abc12" fails at five characters.
                Boolean account_check = account.matches("[0-9A-Za-z]{6,16}");

                if(!account_check) {
                    showToastTextShort(getString(R.string.username_format_error));
                    return;
                }

                if (newPassword.equals("")) {
                    showToastTextShort(getString(R.string.new_password_no_value));
                    return;
                }

                // This is the same printable-ASCII rule of 6 to 32 characters with no spaces that
                // the password-change screen applies.
                Boolean password_check = newPassword.matches("[\\x21-\\x7e]{6,32}");

                if(!password_check) {
                    showToastTextShort(getString(R.string.password_format_error));
                    return;
                }

                if (!newPassword.equals(checkPassword)) {
                    showCustomToast(getString(R.string.check_password_error), R.drawable.sad);
                    return;
                }

                getRootHelper().show();

                // The old-password argument is left empty here, the reverse of
                // UserPasswordActivity, which leaves the account empty and sends the old password.
                ThemeUtils.updateAccount(account, "", newPassword, new ResultCallback() {

                    @Override
                    public void onResult(boolean isSuccess, Object result, ApiClient.ApiError apiError) {

                        JSONObject jsonResult = (JSONObject) result;
                        if (isSuccess) {
                            try {

                                showToastTextShort(getString(R.string.prompt_set_account_success));

                                // The local account value is written only after the server reports
                                // success, so a failed request leaves the stored account
                                // unchanged.
                                Prefs.putString(getApplicationContext(), "PREF_LOGIN_ACCOUNT", account);

                                Prefs.sync(getApplicationContext(), "PREF_LOGIN_ACCOUNT");


                                // The event is posted after the preference write and sync, so it
                                // follows the stored value in time.
                                EventBus.getDefault().post(new NameHolder("setAccount"));

                                // finish() does not stop this method, so the hide call at the end
                                // still runs after it.
                                finish();

                            } catch (Exception e) {
                                e.printStackTrace();

                                showToastTextShort(getString(R.string.error_occur_please_try_again));
                            }

                        } else {
                            // The message reads as the notice string, a colon and
                            // apiError.message, for example "<notice>:<server message>".
                            showToastTextShort(getString(R.string.notice) + ":" + apiError.message);
                        }

                        getRootHelper().hide();
                    }
                });

            } catch (Exception e) {

            }
        }

    };
}
