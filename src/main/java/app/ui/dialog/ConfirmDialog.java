/*
 * Single-button confirmation dialog configured through public fields. Callers set the texts,
 * gravities and confirm listener after construction and before the dialog is first created,
 * because onCreate copies them into the views once. Without a confirm listener, the button just
 * dismisses the dialog.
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

public class ConfirmDialog extends BaseDialog {
    public TextView messageTextView;
    public Button confirmButton;
    public TextView titleTextView;
    /**
     * A custom listener replaces the default dismiss, so it has to close the dialog itself if that
     * is wanted.
     */
    public View.OnClickListener confirmListener = null;
    public int titleGravity = Gravity.CENTER_HORIZONTAL;
    public int messageGravity = Gravity.CENTER_HORIZONTAL;
    public int multilineGravity = Gravity.START;

    /**
     * An empty confirmText keeps the button label from the layout. Title and message are applied
     * even when empty.
     */
    public String titleText = "";
    public String messageText = "";
    public String confirmText = "";

    public ConfirmDialog(Context context) {
        super(context, R.style.MyDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_new_confirm);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        confirmButton = findViewById(R.id.confirmButton);
        messageTextView = findViewById(R.id.messageTextView);
        titleTextView = findViewById(R.id.titleTextView);
        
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

        // Messages spanning several lines use the multiline alignment
        messageTextView.post(() -> {
            if (messageTextView.getLineCount() > 1) {
                messageTextView.setGravity(multilineGravity);
            }
        });
    }
}
