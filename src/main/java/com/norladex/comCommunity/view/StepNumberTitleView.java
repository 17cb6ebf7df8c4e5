/*
 * A numbered step heading. The constructor reads a step number and a title string resource from
 * stepNumberTitleView attributes, inflates view_step_number_title, and writes both into its two
 * TextViews.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;


public class StepNumberTitleView extends RelativeLayout {

    public TextView numberTextView;
    public TextView titleTextView;

    public int number;
    public int titleResId;

    public StepNumberTitleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.stepNumberTitleView, 0, 0);

        try {
            // The number defaults to 0 and the title to velnezo_order_receiver_info when the
            // attributes are absent.
            number = a.getInt(0, 0);
            titleResId = a.getResourceId(1, R.string.velnezo_order_receiver_info);
        } finally {
            a.recycle();
        }

        // Inflate the custom layout
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_step_number_title, this, true);

        numberTextView = findViewById(R.id.numberTextView);
        titleTextView = findViewById(R.id.titleTextView);

        // String.valueOf is needed here because setText(int) would treat the number as a string
        // resource ID.
        numberTextView.setText(String.valueOf(number));
        // titleResId is a resource ID, so setText(int) resolves it to the string.
        titleTextView.setText(titleResId);

    }
}
