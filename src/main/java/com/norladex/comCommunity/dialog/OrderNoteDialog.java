/*
 * Non-cancelable dialog for editing an order note, prefilled from its arguments and offering
 * earlier notes for reuse. newInstance stores the starting text, and onCreateView reads it, wires
 * the buttons and fills a list from OrderNoteHistory. Tapping a history entry copies its text into
 * the edit field. Confirm sends the edited text and cancel sends onCancel to the optional
 * listener, and both then dismiss.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.fragment.BaseDialogFragment;
import com.norladex.comCommunity.model.orderNote.OrderNote;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;

import java.util.ArrayList;

import app.analytics.OrderNoteHistory;
import app.delivery.adapter.OrderNoteAdapter;

public class OrderNoteDialog extends BaseDialogFragment {

    public Button cancelButton;
    public Button confirmButton;
    public RecyclerView historyRecyclerView;
    public EditText noteEditText;

    public ArrayList<OrderNote> notes = new ArrayList<>();
    public OrderNoteAdapter historyAdapter;

    public OnOrderNoteActionListener listener = null;

    public String note;

    /**
     * Stores the note in the arguments bundle under EXTRA_NOTE, which the fragment manager keeps
     * across recreation.
     */
    public static OrderNoteDialog newInstance(String defaultNote) {
        OrderNoteDialog dialog = new OrderNoteDialog();
        Bundle args = new Bundle();
        args.putString("EXTRA_NOTE", defaultNote);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_order_note, container, false);

        Bundle bundle = getArguments();
        // Without the key, note stays null and the field below starts empty, since setText treats
        // null as empty text.
        if (bundle != null && bundle.containsKey("EXTRA_NOTE")) {
            note = bundle.getString("EXTRA_NOTE");
        }

        noteEditText = dialogView.findViewById(R.id.noteEditText);
        cancelButton = dialogView.findViewById(R.id.cancelButton);
        confirmButton = dialogView.findViewById(R.id.confirmButton);
        TextView titleView = dialogView.findViewById(R.id.titleTextView);
        historyRecyclerView = dialogView.findViewById(R.id.noteHistoryRecyclerView);

        cancelButton.setOnClickListener(view1 -> {
            if (listener != null){
                listener.onCancel();
            }
            dismiss();
        });

        confirmButton.setOnClickListener(view2 -> {
            if (listener != null){
                listener.onConfirm(noteEditText.getText().toString());
            }
            dismiss();
        });
        // Back press and outside taps are ignored, so a user close goes through a button and
        // reaches the listener.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_transparent);
        }

        noteEditText.setText(note);

        // The noteHistory list of the OrderNoteHistory instance for this context becomes the
        // adapter's data.
        notes = OrderNoteHistory.getInstance(getContext()).noteHistory;
        historyAdapter = new OrderNoteAdapter(notes);

        historyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        historyRecyclerView.setItemAnimator(new DefaultItemAnimator());
        historyRecyclerView.setAdapter(historyAdapter);
        // Tapping a history row replaces the whole edit text, discarding anything already typed.
        historyAdapter.listener = (position, text) ->
                noteEditText.setText(text);
        return dialogView;
    }

    /**
     * Commits allowing state loss, so a host that has already saved its state does not make show
     * throw.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    public void setListener(OnOrderNoteActionListener listener) {
        this.listener = listener;
    }

    public interface OnOrderNoteActionListener{
        void onConfirm(String note);
        void onCancel();
    }
}
