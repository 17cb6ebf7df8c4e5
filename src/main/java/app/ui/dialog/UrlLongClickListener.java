/*
 * Long-press helper for the URL field of the change-base-URL dialog that fills in or completes a
 * server address.
 */
package app.ui.dialog;

import android.view.View;

public class UrlLongClickListener implements View.OnLongClickListener {
    public final ChangeBaseUrlDialog dialog;

    public UrlLongClickListener(ChangeBaseUrlDialog dialog) {
        this.dialog = dialog;
    }

    // Fills in a local server address prefix, or appends the API port and path to the typed host
    @Override
    public boolean onLongClick(View v) {
        // An empty field gets the prefix; otherwise the suffix is appended to the current text.
        // Either way the cursor moves to the end, and returning true consumes the long press.
        if (dialog.urlEditText.getText().length() == 0) {
            dialog.urlEditText.setText("http://10.20.");
            dialog.urlEditText.setSelection(dialog.urlEditText.getText().length());
        } else {
            String s = dialog.urlEditText.getText().toString() + ":3002/api/v2/";
            dialog.urlEditText.setText(s);
            dialog.urlEditText.setSelection(s.length());
        }
        return true;
    }
}
