/*
 * Inflates a single-title row and styles the title from the shared customRow styleable, using its
 * text and a color resource that falls back to dark_gray_color.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norladex.comCommunity.R;


public class InfoRow extends RelativeLayout {

    public TextView titleTextView;

    public InfoRow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 產生xml
        LayoutInflater.from(context).inflate(R.layout.info_row, this);

        titleTextView = findViewById(R.id.titleTextView);
        RelativeLayout container = findViewById(R.id.container);

        // 配置
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.customRow, 0, 0);
        // Attributes are read by raw index into customRow, so these indices must match that
        // styleable's order; a missing title gives null text.
        try {
            String titleText = typedArray.getString(22);
            titleTextView.setText(titleText);
            int titleColor = typedArray.getResourceId(
                    20,
                    R.color.dark_gray_color
            );
            titleTextView.setTextColor(getResources().getColor(titleColor));
        } finally {
            typedArray.recycle();
        }
    }

    public void setDetailText(String text) {}
}
