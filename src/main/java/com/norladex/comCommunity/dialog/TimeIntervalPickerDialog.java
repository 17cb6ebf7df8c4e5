/*
 * Shows a one-column time picker built from the service times handed in, and reports the chosen
 * time to the listener. onCreateView turns serviceTimes into a list of Dates and labels. It may
 * relabel the first row as an "as soon as possible" slot, preselects the row matching currentDate
 * and wires the buttons. Scrolling updates selectedDate and isFirstSelected through
 * updateSelection, and OK or cancel tell the listener and then dismiss. With no times available,
 * one placeholder row is shown and both buttons only cancel.
 */
package com.norladex.comCommunity.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.ServiceTime;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.community.storage.ToBuyApi;
import app.groupbuy.page.GroupBuySetTimeHolder.DeliveryFormListener;
import app.update.DateUtils;

public class TimeIntervalPickerDialog extends DialogFragment {
    public android.widget.NumberPicker numberPicker;

    /**
     * Every call site casts this to DeliveryFormListener, so whatever is assigned must also
     * implement that interface.
     */
    public Listener listener;
    public View rootView;
    public TextView okTextView;
    public TextView cancelTextView;
    /**
     * Must be filled before the view is created. When it is non-empty and the ASAP flag is set,
     * its first entry's first time is read.
     */
    public List<ServiceTime> serviceTimes = new ArrayList<>();
    public Date currentDate;
    public Date selectedDate;
    /**
     * Input flag that onCreateView may clear when the first slot is not close enough to now.
     */
    public boolean isAsSoonAsPossible = false;
    /**
     * True only while the ASAP row is offered and row 0 is the selected row.
     */
    public boolean isFirstSelected = false;

    /**
     * Runs after the fragment's own onDestroy, if set.
     */
    public Runnable onDestroyCallback = null;

    public static interface Listener {
    }

    /**
     * Tells the listener about the cancel before dismissing. dismissAllowingStateLoss still works
     * after the host has saved its state.
     */
    public void dismissDialog() {
        if (listener != null) {
            ((DeliveryFormListener) listener).onCancelClicked();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_time_interval_picker, container, false);

        numberPicker = rootView.findViewById(R.id.numberPicker);

        okTextView = rootView.findViewById(R.id.okTextView);
        cancelTextView = rootView.findViewById(R.id.cancelTextView);

        final List<Date> datesList = ToBuyApi.buildTimeList(serviceTimes);
        // SHOW ONLY ONE OPTION
        if(datesList.size() == 0){
            String[] displayedValues = new String[1];
            displayedValues[0] = getString(R.string.today_has_no_time);;
            numberPicker.setMinValue(0);
            numberPicker.setMaxValue(0);
            numberPicker.setDisplayedValues(displayedValues);

            NumberPicker np = numberPicker;
            final int color = getContext().getResources().getColor(R.color.light_gray_color);
            int npCount = np.getChildCount();
            // The same reflective write is repeated once per child view. Any failure, such as the
            // private field not existing on a platform version, is swallowed, so only the divider
            // colour differs.
            for (int i = 0; i < npCount; i++) {
                try {
                    Field selectionDivider = np.getClass().getDeclaredField("mSelectionDivider");
                    selectionDivider.setAccessible(true);
                    selectionDivider.set(np, new ColorDrawable(color));
                    np.invalidate();
                } catch (Exception e) { }
            }

            okTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });

            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
        else {
            String[] displayedValues = ToBuyApi.toLabels(datesList);
            List<ServiceTime> serviceTimes = this.serviceTimes;
            if (isAsSoonAsPossible) {
                // Assumes the first ServiceTime has at least one time.
                java.util.Date firstAvailableTime = serviceTimes.get(0).time.get(0);
                long timeNow = (new java.util.Date()).getTime();
                // Offer the first slot as soon as possible only if it starts within 90 mins from now.
                long diff = (firstAvailableTime.getTime() - timeNow);

                // 90 min = 5,400,000 ms. For a first slot 30 min ahead, diff is 1,800,000, so row
                // 0 becomes the ASAP row at slot + 300,000 ms. A slot 2 h ahead, or one already
                // past (diff < 0), clears the flag instead.
                final long limit = 90 * (60 * 1000);
                if (diff >= limit || diff < 0) {
                    isAsSoonAsPossible = false;
                } else {
                    // Pick 5 mins later
                    datesList.get(0).setTime(firstAvailableTime.getTime() + 5*60*1000);
                    displayedValues[0] = String.format(getContext().getResources().getString(R.string.time_as_soon_as_possible), DateUtils.formatTime(datesList.get(0)));
                }
            }


            numberPicker.setMinValue(0);
            // One row per label, numbered 0 to length - 1.
            numberPicker.setMaxValue(displayedValues.length - 1);
            numberPicker.setDisplayedValues(displayedValues);
            numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    updateSelection(datesList, picker, oldVal, newVal);
                }
            });


            // Preselects the row for currentDate.
            final int selectedIndex = ToBuyApi.indexOfDate(currentDate, datesList);

            isFirstSelected = isAsSoonAsPossible && selectedIndex == 0;
            numberPicker.setValue(selectedIndex);
            // Set now so that OK without any scrolling still returns the preselected time.
            selectedDate = datesList.get(selectedIndex);

            okTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOkClicked();
                }
            });

            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (onDestroyCallback != null) {
            onDestroyCallback.run();
        }
    }

    public void updateSelection(List<Date> dateList, NumberPicker picker, int oldVal, int newVal) {
        // Ignores indexes outside the list.
        if (newVal >= dateList.size()) {
            return;
        }
        isFirstSelected = isAsSoonAsPossible && newVal == 0;
        selectedDate = dateList.get(newVal);
        if (listener == null) {
            return;
        }

        ((DeliveryFormListener) listener).onDatePicked(selectedDate);
    }

    /**
     * Hands the last selected time to the listener, then closes.
     */
    public void onOkClicked() {
        if (listener != null) {
            ((DeliveryFormListener) listener).onOkClicked(selectedDate);
        }
        dismissAllowingStateLoss();
    }
}
