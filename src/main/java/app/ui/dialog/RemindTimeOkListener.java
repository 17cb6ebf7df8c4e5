/*
 * Confirms the reminder dialog: the selected time is stored as the holder's deadline on every path
 * with a listener, and a toast follows when it falls outside the earliest-to-latest range or fails
 * the holder's own checks.
 */
package app.ui.dialog;

import android.view.View;

import com.norladex.comCommunity.R;

import java.util.Date;

import app.groupbuy.page.GroupBuySetTimeHolder;
import app.update.DateUtils;

public class RemindTimeOkListener implements View.OnClickListener {
    public final RemindTimeDialog dialog;

    public RemindTimeOkListener(RemindTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        RemindTimeDialog dialog = this.dialog;
        // With no listener the dialog is just dismissed.
        if (dialog.listener != null) {
            // Times are compared at minute precision
            if (dialog.selectedTime.getTime() / 60000 < (dialog.earliestTime.getTime() / 60000) - ((long) 0)) {
                // Before the earliest minute: selected 10:29:59 against earliest 10:30:00 gives
                // minute counts one apart, so this branch runs, while 10:30:40 against 10:30:00
                // gives equal counts and does not. The time is still stored before the warning.
                Date time = dialog.selectedTime;
                // The listener must be a GroupBuySetTimeHolder.RemindTimeListener, otherwise this
                // cast throws.
                GroupBuySetTimeHolder.RemindTimeListener remindTimeListener = (GroupBuySetTimeHolder.RemindTimeListener) dialog.listener;
                GroupBuySetTimeHolder holder = remindTimeListener.holder;
                holder.setDeadlineTime(time);
                holder.updateAlert(holder.groupBuy.store, holder.expectedDate, holder.getSelectionStatus());
                holder.showToast(R.string.remind_time_before_current);
                holder.isDeadlineTimeValid();
            } else if (dialog.selectedTime.getTime() / 60000 > (dialog.latestTime.getTime() / 60000) + ((long) 0)) {
                Date time = dialog.selectedTime;
                GroupBuySetTimeHolder.RemindTimeListener remindTimeListener = (GroupBuySetTimeHolder.RemindTimeListener) dialog.listener;
                GroupBuySetTimeHolder holder = remindTimeListener.holder;
                holder.setDeadlineTime(time);
                holder.updateAlert(holder.groupBuy.store, holder.expectedDate, holder.getSelectionStatus());
                // The toast shows the listener's deadline, not the rejected time.
                Object[] objArr = new Object[]{DateUtils.dateFormat.format(remindTimeListener.deadline)};
                holder.showFormattedToast(R.string.prompt_deadline_time_should_in_range, objArr);
                holder.isDeadlineTimeValid();
            } else {
                Date time = dialog.selectedTime;
                GroupBuySetTimeHolder.RemindTimeListener remindTimeListener = (GroupBuySetTimeHolder.RemindTimeListener) dialog.listener;
                GroupBuySetTimeHolder holder = remindTimeListener.holder;
                holder.setDeadlineTime(time);
                holder.updateAlert(holder.groupBuy.store, holder.expectedDate, holder.getSelectionStatus());
                // The non-short-circuit | runs both checks even when the first fails; either
                // failing shows the range toast.
                if (!holder.isDeadlineValid() | !holder.isDeadlineTimeValid()) {
                    Object[] objArr = new Object[]{DateUtils.dateFormat.format(remindTimeListener.deadline)};
                    holder.showFormattedToast(R.string.prompt_deadline_time_should_in_range, objArr);
                }
            }
        }
        dialog.dismiss();
    }
}
