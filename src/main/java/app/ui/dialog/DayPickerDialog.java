/*
 * Shows a wheel of day labels from startDate to endDate and reports the choice through
 * DateSelectListener. The constructor copies the dates and clamps the starting selection to
 * startDate. onCreate builds the parallel dates and dateLabels arrays, puts the wheel on
 * initialDate's day, and reports the starting selection once. Wheel moves update selectedDate, OK
 * confirms it, and Cancel reports the original initialDate.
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

import com.norladex.comCommunity.R;

import java.lang.reflect.Field;
import java.util.Date;

import app.update.DateUtils;

public class DayPickerDialog extends Dialog {
	public DateSelectListener listener;
	public Context context;
	public Date selectedDate;
	public Date initialDate;
	public Date startDate;
	public Date endDate;
	/**
	 * Parallel to dateLabels and filled in onCreate; the wheel value is an index into both.
	 */
	public Date dates[];
	public String dateLabels[];

	/**
	 * selectedDate follows the wheel only when a listener is set.
	 */
	public NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			if (listener != null) {
				selectedDate = dates[newVal];
				listener.onDateChanged(selectedDate);
			}
		}
	};
	public NumberPicker numberPicker;
	public TextView okTextView;
	public TextView cancelTextView;

	public DayPickerDialog(Context context, Date initialDate, Date startDate, Date endDate, DateSelectListener listener) {
		super(context);
		this.context = context;
		this.initialDate = new Date(initialDate.getTime());
		// An initialDate before startDate starts the selection at startDate; later dates are kept
		// as given, even past endDate.
		this.selectedDate = initialDate.getTime() < startDate.getTime() ? new Date(startDate.getTime()) : new Date(initialDate.getTime());
		this.startDate = new Date(startDate.getTime());
		this.endDate = new Date(endDate.getTime());
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_day_picker_wheel);
		// Keeps the screen behind the dialog from being dimmed.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		Date currentDate = new Date();

		dates = DateUtils.getDatesInRange(startDate, endDate);
		dateLabels = new String[dates.length];
		for (int i = 0; i < dates.length; i++) {
			dateLabels[i] = DateUtils.formatDayLabel(dates[i]);
		}

		numberPicker = (NumberPicker) findViewById(R.id.numberPicker);
		okTextView = (TextView) findViewById(R.id.okTextView);
		cancelTextView = (TextView) findViewById(R.id.cancelTextView);

		numberPicker.setMinValue(0);
		// An empty range still gives a valid 0..0 wheel instead of a maximum of -1.
		numberPicker.setMaxValue(dateLabels.length == 0 ? 0 : dateLabels.length - 1);
		numberPicker.setOnValueChangedListener(valueChangeListener);
		numberPicker.setDisplayedValues(dateLabels);
		numberPicker.setWrapSelectorWheel(true);
		NumberPicker picker = numberPicker;
		final int color = context.getResources().getColor(R.color.light_gray_color);
		// recolor the picker's selection divider through its private field
		final Class<?> cls = NumberPicker.class;
		for (Field numberPickerField: cls.getDeclaredFields()) {
			if (numberPickerField.getName().equals("mSelectionDivider")) {
				numberPickerField.setAccessible(true);
				try {
					numberPickerField.set(picker, new ColorDrawable(color));
				} catch (IllegalArgumentException exception) {
					exception.printStackTrace();
				} catch (Resources.NotFoundException ex) {
					ex.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}

		// The wheel starts at the entry on the same day as initialDate. If none matches, it stays
		// at index 0, and selectedDate is set to that first entry.
		boolean matched = false;
		for (int i = 0; i < dates.length; i++) {
			if (DateUtils.isSameDay(dates[i], initialDate)) {
				// After a match, selectedDate keeps the constructor's value, which may carry a
				// different time of day than dates[i].
				numberPicker.setValue(i);
				matched = true;
				break;
			}
		}
		if (!matched && dates.length > 0) {
			selectedDate = dates[0];
		}

		// The OK and Cancel handlers call the listener only when it is set.
		okTextView.setOnClickListener(view -> {
			if (listener != null) {
				listener.onDateConfirmed(selectedDate);
			}

			DayPickerDialog.this.dismiss();
		});

		cancelTextView.setOnClickListener(view -> {
			if (listener != null) {
				// Cancel reports the unclamped initialDate copy, not the current selection.
				listener.onDateCancelled(initialDate);
			}
			DayPickerDialog.this.dismiss();
		});

		// Reports the starting selection once, so the listener has a value before any wheel
		// movement.
		if (listener != null) {
			listener.onDateChanged(selectedDate);
		}
	}


	public interface DateSelectListener {
		public void onDateChanged(Date date);

		public void onDateConfirmed(Date date);

		public void onDateCancelled(Date date);
	}
}
