/*
 * Skipping the feedback reminder records the order's expected time in preferences under
 * FEEDBACK_SKIPPED_EXPECTED_TIME and closes the dialog.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;

import com.norladex.comCommunity.dialog.FeedbackRemindDialog;

import java.util.Date;

import app.update.Prefs;

public class FeedbackRemindSkipListener implements View.OnClickListener {

    public final FeedbackRemindDialog dialog;

    public FeedbackRemindSkipListener(FeedbackRemindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Context context = this.dialog.getContext();
        Date date = this.dialog.order.expectedTime;
        // An order with no expected time stores nothing, but the dialog is still dismissed.
        if (date != null) {
            long time = date.getTime();
            Prefs.init(context);
            Prefs.editor.putLong("FEEDBACK_SKIPPED_EXPECTED_TIME", time);
            Prefs.editor.commit();
        }
        this.dialog.dismiss();
    }
}
