/*
 * Opens the order feedback screen from the feedback reminder dialog, passing the dialog's order
 * and a marker of where the request came from, then dismisses the dialog.
 */
package app.ui.dialog;

import android.content.Intent;
import android.view.View;

import com.norladex.comCommunity.DeliveryOrderFeedbackActivity;
import com.norladex.comCommunity.dialog.FeedbackRemindDialog;

public class FeedbackRemindOpenListener implements View.OnClickListener {

    public final FeedbackRemindDialog dialog;

    public FeedbackRemindOpenListener(FeedbackRemindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Once submitting is true a tap returns at once; this listener sets the flag and never
        // clears it.
        if (dialog.submitting.get()) {
            return;
        }
        dialog.submitting.set(true);
        FeedbackRemindDialog dialog = this.dialog;
        if (dialog == null) {
            throw null;
        }
        Intent intent = new Intent(dialog.getContext(), DeliveryOrderFeedbackActivity.class);
        intent.putExtra("EXTRA_FROM", "FROM_FEEDBACK_REMIND_DIALOG");
        intent.putExtra("EXTRA_ORDER", dialog.order);
        // The feedback screen's result comes back with request code 26.
        dialog.startActivityForResult(intent, 26);
        this.dialog.dismiss();
    }
}
