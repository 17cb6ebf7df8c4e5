/*
 * Non-cancelable dialog where the user types a note for the courier. Confirm passes the typed text
 * to the optional listener and closes; cancel closes without calling it. A NoteTextWatcher, given
 * this dialog, watches the text as it is edited.
 */
package com.norladex.comCommunity.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.fragment.BaseDialogFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.dialog.NoteTextWatcher;

public class NoteToCourierDialog extends BaseDialogFragment {
    public Button cancelButton;
    public Button confirmButton;
    public EditText noteEditText;
    public OnNoteToCourierListener listener = null;

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits the add-dialog transaction directly, allowing state loss, so a host that has
        // saved its state does not make it throw.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is created, so the title-less theme
        // applies to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_note_to_courier, container, false);

        getArguments();

        noteEditText = dialogView.findViewById(R.id.noteEditText);
        cancelButton = dialogView.findViewById(R.id.cancelButton);
        confirmButton = dialogView.findViewById(R.id.confirmButton);
        TextView titleView = dialogView.findViewById(R.id.titleTextView);

        cancelButton.setOnClickListener(this::onCancelClicked);
        // The text is read at click time, and the dialog closes whether or not a listener is set.
        confirmButton.setOnClickListener(view2 -> {
            if (listener != null) {
                String note = noteEditText.getText().toString();
                listener.onNoteConfirmed(note);
            }
            dismiss();
        });
        noteEditText.addTextChangedListener(new NoteTextWatcher(this));
        // The buttons close the dialog, since back press and outside taps are ignored.
        setCancelable(false);

        // Guards the window call because getDialog() or its window may be null here.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_transparent);
        }
        return dialogView;
    }

    /**
     * Closes without notifying the listener, so nothing is reported on cancel.
     */
    public void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * Receives the note when the user confirms it.
     */
    public interface OnNoteToCourierListener {
        void onNoteConfirmed(String note);
    }
}
