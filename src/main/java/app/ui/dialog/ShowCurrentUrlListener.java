/*
 * Copies the current API base URL into the dialog's edit field and moves the cursor to the end of
 * it, so the text can be edited from there.
 */
package app.ui.dialog;

import android.view.View;

import app.community.api.ApiClient;

public class ShowCurrentUrlListener implements View.OnClickListener {
    public final ChangeBaseUrlDialog dialog;

    public ShowCurrentUrlListener(ChangeBaseUrlDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.urlEditText.setText(ApiClient.baseUrl);
        dialog.urlEditText.setSelection(dialog.urlEditText.getText().length());
    }
}
