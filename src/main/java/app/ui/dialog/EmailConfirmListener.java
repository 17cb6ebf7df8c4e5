/*
 * Validates the address typed into the email dialog. When it is valid, the listener closes the
 * dialog, saves the email on the logged-in user and sends a profile update. Progress shows through
 * the dialog's listener (its onCancel shows it, onConfirm hides it) until the result is passed on
 * to the dialog's callback.
 */
package app.ui.dialog;

import android.view.View;
import android.widget.Toast;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.user.LoginUser;

import app.analytics.EmailValidator;
import app.callback.ThemeUtils;

public class EmailConfirmListener implements View.OnClickListener {
    public final EmailDialog dialog;

    public EmailConfirmListener(EmailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String email = dialog.emailEditText.getText().toString();
        // An empty or invalid address only shows a toast and leaves the dialog open for
        // correction.
        if (email.length() == 0 || !EmailValidator.isValid(email)) {
            Toast.makeText(dialog.getContext(), R.string.email_is_not_conformed, Toast.LENGTH_SHORT).show();
        } else {
            dialog.dismiss();
            LoginUser.instance.setEmail(email);
            LoginUser.instance.saveUserData();
            dialog.listener.onCancel();
            ThemeUtils.updateUserProfile((success, response, error) -> {
                this.dialog.listener.onConfirm();
                this.dialog.callback.onResult(success, response, error);
            });
        }
    }
}
