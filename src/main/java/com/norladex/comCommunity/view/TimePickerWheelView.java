/*
 * Wraps a NumberPicker inflated from a layout and turns a picked index into a Date. The caller
 * passes its own list of selectable dates to onValueChange, which stores the picked date and
 * notifies the TimeSelectListener. The isToday flag is set from outside and decides whether index
 * 0 counts as today's first slot.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.ServiceTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;


public class TimePickerWheelView extends RelativeLayout {
    public NumberPicker numberPicker;

    public Date startDate;
    public Date selectedDate;

    public Context context;

    public TimeSelectListener listener;

    public List<ServiceTime> serviceTimes = new ArrayList<>();

    public boolean isToday = false;

    public boolean isFirstItem = false;

    public boolean isOpen = false;

    public boolean isLocked = false;

    public TimePickerWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.time_picker_wheel_view,this);

        numberPicker = (NumberPicker) findViewById(R.id.numberPicker);


    }

    /**
     * An index at or past the end of selectableDates is ignored, leaving selectedDate and
     * isFirstItem unchanged and sending no callback; each element must be a Date because it is
     * cast.
     */
    public void onValueChange(final List selectableDates, NumberPicker picker, int oldValue, int newValue)
    {
        if(newValue >= selectableDates.size())
        {
            return;
        }

        // For example, isToday true with newValue 0 gives true, while newValue 2, or isToday
        // false, gives false.
        this.isFirstItem = this.isToday && newValue==0;

        this.selectedDate = (Date) selectableDates.get(newValue);

        // The listener gets the chosen date and whether it is today's first slot.
        if(listener!=null)
            ((TimeSelectListener)listener).onTimeSelected(selectedDate,this.isFirstItem);

    }

    public static interface TimeSelectListener
    {
        void onTimeSelected(Date date, boolean isFirstItem);

    }
}
