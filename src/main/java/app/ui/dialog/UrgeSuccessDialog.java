/*
 * Shows a notice that an urge succeeded, with a cancel icon that dismisses it. The title, its
 * gravity and the message come from public fields.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norladex.comCommunity.R;

public class UrgeSuccessDialog extends BaseDialog {

    public TextView messageTextView;
    public ImageView cancelImageView;
    public TextView titleTextView;

    public int gravity = Gravity.START;
    public String title = "";
    /**
     * Defaults to the urge-success string from resources, while the title defaults to empty and
     * gravity to START.
     */
    public String message;

    public UrgeSuccessDialog(Context context) {
        super(context, R.style.MyDialog);
        message = context.getString(R.string.dialog_message_urge_successfully);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_urge_successfully);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messageTextView = (TextView) findViewById(R.id.messageTextView);
        cancelImageView = (ImageView) findViewById(R.id.cancelImageView);
        titleTextView = (TextView) findViewById(R.id.titleTextView);

        cancelImageView.setOnClickListener(v -> dismiss());

        // The fields are applied only here, when the dialog is first created, so callers must set
        // them before showing it.
        titleTextView.setGravity(this.gravity);
        titleTextView.setText(this.title);
        messageTextView.setText(this.message);
    }
}
