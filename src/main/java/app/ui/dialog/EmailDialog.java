/*
 * Shows a popup that asks for an email address, with OK, Cancel and clear controls. The
 * constructor only stores the listener and callback. onCreate inflates the layout, binds the
 * views, attaches click handlers that each receive this dialog, sets the texts, and sizes the root
 * view.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norladex.comCommunity.R;

import org.json.JSONObject;

import app.callback2.ResultCallback;
import app.util.AppContext;
import app.ui.DialogDismissListener;

public class EmailDialog extends BaseDialog {

	public ViewGroup rootView;
	public TextView cancelButton;
	public TextView okButton;
	public TextView titleTextView;
	public TextView emailRemindTextView;
	public EditText emailEditText;
	public ImageView clearButton;

	public EmailDialogListener listener;
	public ResultCallback<JSONObject> callback;

	public EmailDialog(Context context, EmailDialogListener listener,
                       ResultCallback<JSONObject> callback) {
		super(context, R.style.MyDialog);
		this.listener = listener;
		this.callback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back presses and outside touches no longer cancel the dialog, so the buttons are the way
		// out; the cancel listener below still runs if cancel() is called in code.
		setCancelable(false);
		this.setContentView(R.layout.dialog_set_email);
		rootView = (ViewGroup) findViewById(R.id.rootView);
		emailRemindTextView = (TextView) findViewById(R.id.emailRemindTextView);
		cancelButton = (TextView) findViewById(R.id.cancelButton);
		okButton = (TextView) findViewById(R.id.okButton);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		emailEditText = (EditText) findViewById(R.id.messageEditText);
		clearButton = (ImageView) findViewById(R.id.clearButton);

		cancelButton.setOnClickListener(new CancelListener(this));
		okButton.setOnClickListener(new EmailConfirmListener(this));
		clearButton.setOnClickListener(new ClearEmailListener(this));

		setOnCancelListener(new DialogDismissListener(this));
		emailRemindTextView.setText(getLocalizedString("velnezo_email_remind"));
		titleTextView.setText(getContext().getString(R.string.prompt_set_email));
		// The field starts empty each time onCreate runs.
		emailEditText.setText("");
		okButton.setText(getContext().getString(R.string.button_ok));
		cancelButton.setText(getContext().getString(R.string.button_cancel));

		ViewGroup.LayoutParams linearParams = rootView.getLayoutParams();
		// Integer math multiplies before dividing, e.g. a 1080 pixel wide screen gives 864.
		linearParams.width = AppContext.screenWidth * 8 / 10;
		rootView.setLayoutParams(linearParams);
	}

	public interface EmailDialogListener {
		public void onConfirm();

		public void onCancel();
	}
}
