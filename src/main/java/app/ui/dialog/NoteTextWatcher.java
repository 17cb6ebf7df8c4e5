package app.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.norladex.comCommunity.dialog.NoteToCourierDialog;

/**
 * Keeps the note dialog's confirm button enabled only while the note holds at least one character.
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
        dialog.confirmButton.setEnabled(s.length() > 0);
    }
}
