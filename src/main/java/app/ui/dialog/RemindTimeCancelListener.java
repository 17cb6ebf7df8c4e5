package app.ui.dialog;

import android.view.View;

import app.groupbuy.page.GroupBuySetTimeHolder;

/**
 * Closes the time dialog without applying the selected time.
 */
public class RemindTimeCancelListener implements View.OnClickListener {
    public final RemindTimeDialog dialog;

    public RemindTimeCancelListener(RemindTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        RemindTimeDialog dialog = this.dialog;
        // The listener takes no action on cancel; a missing one is an error
        if ((GroupBuySetTimeHolder.RemindTimeListener) dialog.listener == null) {
            throw null;
        }
        dialog.dismiss();
    }
}
