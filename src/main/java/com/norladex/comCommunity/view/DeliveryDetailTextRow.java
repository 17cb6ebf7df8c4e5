/*
 * Inflates a delivery detail row and exposes its title, detail and container views as public
 * fields for callers to fill in.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norladex.comCommunity.R;

/**
 * 外送資訊欄
 */
public class DeliveryDetailTextRow extends RelativeLayout {

    public TextView detailTextView;
    public TextView titleTextView;
    public RelativeLayout containerLayout;

    /**
     * Only this XML constructor exists, so the row is built from a layout attribute set.
     */
    public DeliveryDetailTextRow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.delivery_order_row, this);

        titleTextView = findViewById(R.id.titleTextView);
        detailTextView = findViewById(R.id.detailTextView);
        containerLayout = findViewById(R.id.container);
    }
}
