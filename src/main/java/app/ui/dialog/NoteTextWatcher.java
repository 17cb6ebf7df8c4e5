package app.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.norladex.comCommunity.dialog.NoteToCourierDialog;

/**
 * Watches the courier note as it is typed: the confirm button is enabled only while the note has
 * some text.
 */
public class NoteTextWatcher implements TextWatcher {
    public final NoteToCourierDialog dialog;

    public NoteTextWatcher(NoteToCourierDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (dialog.confirmButton != null) {
            dialog.confirmButton.setEnabled(s.toString().trim().length() > 0);
        }
    }
}
