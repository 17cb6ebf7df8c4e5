/*
 * Shows a wheel-style time picker for choosing a reminder time, keeping the chosen hour and minute
 * in selectedTime on the date part of initialTime. The picker's change callback writes into
 * selectedTime, and the OK button's RemindTimeOkListener later checks that value against
 * earliestTime and latestTime and hands it to the holder behind the listener. Views are looked up
 * only in onCreate, so the view fields stay null until the dialog is created.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norladex.comCommunity.R;

import java.lang.reflect.Field;
import java.util.Date;

import app.groupbuy.page.GroupBuySetTimeHolder;

public class RemindTimeDialog extends Dialog {
    public boolean is24Hour = true;
    /**
     * Working copy whose hours and minutes follow the wheels; its day stays the one taken from
     * initialDate.
     */
    public Date selectedTime;
    public Date initialTime;
    public Date earliestTime;
    public Date latestTime;
    public Context context;
    public TimeSelectionListener listener;
    public TimePicker timePicker;
    public TextView okTextView;
    public TextView cancelTextView;
    /**
     * Runs on every wheel change; the values land in selectedTime, which the OK listener reads
     * when the dialog is confirmed.
     */
    public TimePicker.OnTimeChangedListener timeChangedListener = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
            selectedTime.setHours(hourOfDay);
            selectedTime.setMinutes(minute);

            if (listener != null) {
                // The listener does not react to time changes; only its type is checked
                new Date(selectedTime.getTime());
                if ((GroupBuySetTimeHolder.RemindTimeListener) listener == null) {
                    throw null;
                }
            }
        }
    };

    /**
     * Each date is copied, so changing selectedTime never alters the caller's objects; a null date
     * argument fails here with a NullPointerException.
     */
    public RemindTimeDialog(Context context, Date initialDate, Date earliestDate, Date latestDate, TimeSelectionListener listener) {
        super(context);
        this.context = context;
        this.initialTime = new Date(initialDate.getTime());
        this.selectedTime = new Date(initialDate.getTime());
        this.earliestTime = new Date(earliestDate.getTime());
        this.latestTime = new Date(latestDate.getTime());
        this.listener = listener;
    }

    /**
     * Replaces the picker's private mSelectionDivider drawable through reflection; if the field is
     * missing or cannot be written the exception is swallowed and the default divider stays.
     */
    public final void setDividerColor(NumberPicker picker, int color) {
        int childCount = picker.getChildCount();
        for (int i = 0; i < childCount; i++) {
            try {
                Field selectionDivider = picker.getClass().getDeclaredField("mSelectionDivider");
                selectionDivider.setAccessible(true);
                selectionDivider.set(picker, new ColorDrawable(color));
                picker.invalidate();
            } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
                // The divider cannot be recoloured on this platform
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_time_picker_wheel);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        timePicker = (TimePicker) findViewById(R.id.timepicker);
        okTextView = (TextView) findViewById(R.id.okTextView);
        cancelTextView = (TextView) findViewById(R.id.cancelTextView);

        timePicker.setCurrentHour(this.earliestTime.getMinutes());
        timePicker.setCurrentHour(this.latestTime.getMinutes());
        timePicker.setOnTimeChangedListener(timeChangedListener);
        timePicker.setIs24HourView(is24Hour);

        timePicker.setOnTimeChangedListener(timeChangedListener);
        int color = context.getResources().getColor(R.color.light_gray_color);
        Resources system = Resources.getSystem();
        // The hour and minute wheels are the platform's own views, found by their ids in the
        // android package.
        int hourNumberPickerId = system.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = system.getIdentifier("minute", "id", "android");

        NumberPicker hourNumberPicker = (NumberPicker) timePicker.findViewById(hourNumberPickerId);
        NumberPicker minuteNumberPicker = (NumberPicker) timePicker.findViewById(minuteNumberPickerId);

        setDividerColor(hourNumberPicker, color);
        setDividerColor(minuteNumberPicker, color);

        okTextView.setOnClickListener(new RemindTimeOkListener(this));
        cancelTextView.setOnClickListener(new RemindTimeCancelListener(this));
        // Applied last so the wheels show initialTime; any change callback this fires writes the
        // same hour and minute selectedTime already holds.
        timePicker.setCurrentHour(this.initialTime.getHours());
        timePicker.setCurrentMinute(this.initialTime.getMinutes());

    }

    /**
     * Declares no methods; RemindTimeOkListener casts it to
     * GroupBuySetTimeHolder.RemindTimeListener to reach the holder.
     */
    public interface TimeSelectionListener {
    }
}
