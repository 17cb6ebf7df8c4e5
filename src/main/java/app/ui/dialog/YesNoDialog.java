/*
 * Two-button confirm and cancel dialog driven by public fields that callers assign before it is
 * first shown. onCreate wires each button to its listener, or to a plain dismiss when that
 * listener is null. It then applies the texts and gravities. Once the laid-out message spans more
 * than one line, it switches to multilineGravity.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norladex.comCommunity.R;

public class YesNoDialog extends BaseDialog {

    public TextView messageTextView;
    public Button confirmButton;
    public Button cancelButton;
    public TextView titleTextView;
    /**
     * Either custom listener replaces the default dismiss for its button, so it must call dismiss
     * itself if the dialog should close.
     */
    public View.OnClickListener confirmListener = null;
    public View.OnClickListener cancelListener = null;
    public int titleGravity = Gravity.CENTER_HORIZONTAL;
    public int messageGravity = Gravity.CENTER_HORIZONTAL;
    public int multilineGravity = Gravity.START;

    /**
     * An empty confirmText or cancelText keeps that button's label from the layout. Title and
     * message are set even when empty.
     */
    public String titleText = "";
    public String messageText = "";
    public String confirmText = "";
    public String cancelText = "";

    public YesNoDialog(Context context) {
        super(context, R.style.MyDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_new_yes_no);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cancelButton = findViewById(R.id.cancelButton);
        confirmButton = findViewById(R.id.confirmButton);
        messageTextView = findViewById(R.id.messageTextView);
        titleTextView = findViewById(R.id.titleTextView);

        if (cancelListener != null) {
            cancelButton.setOnClickListener(cancelListener);
        } else {
            cancelButton.setOnClickListener(v -> {
                dismiss();
            });
        }

        if (confirmListener != null) {
            confirmButton.setOnClickListener(confirmListener);
        } else {
            confirmButton.setOnClickListener(v -> {
                dismiss();
            });
        }

        titleTextView.setGravity(titleGravity);
        titleTextView.setText(titleText);

        messageTextView.setText(messageText);
        messageTextView.setGravity(messageGravity);

        if (!confirmText.isEmpty()) {
            confirmButton.setText(confirmText);
        }
        if (!cancelText.isEmpty()) {
            cancelButton.setText(cancelText);
        }

        // Messages spanning several lines use the multiline alignment
        messageTextView.post(() -> {
            if (messageTextView.getLineCount() > 1) {
                messageTextView.setGravity(multilineGravity);
            }
        });
    }
}
