/*
 * Inflates a title/detail row with a divider and offers several ways to fill it.
 * setTextAndDivider, setStyledText and setPlainText each set both texts and either show the
 * divider or make it INVISIBLE, which keeps its space. They differ in styling. setPlainText
 * applies none, so a reused row keeps its earlier colors and sizes. The remaining setters change
 * the color or typeface of a single text view.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norladex.comCommunity.R;

import app.callback.ThemeUtils;

import app.update.AppInfo;

/**
 * 外送資訊欄
 */
public class DeliveryTextRow extends RelativeLayout {

    public TextView detailTextView;
    public TextView titleTextView;
    public View dividerView;
    /**
     * Stored by init for the AppInfo conversion in setStyledText.
     */
    public Context context;

    public DeliveryTextRow(Context context) {
        super(context);
        init(context);
    }

    public DeliveryTextRow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * hasDivider is a Boolean that gets unboxed, so passing null throws a NullPointerException;
     * the same holds for the other two fill methods.
     */
    public void setTextAndDivider(String title, String detail, Boolean hasDivider) {
        titleTextView.setText(title);
        detailTextView.setText(detail);

        // Resets the detail color to the theme's colorText on every call, overriding any earlier
        // setDetailColor.
        int detailColor = ThemeUtils.getAttrColor(detailTextView.getContext(), R.attr.colorText);
        detailTextView.setTextColor(detailColor);

        if (hasDivider) dividerView.setVisibility(VISIBLE);
        else dividerView.setVisibility(INVISIBLE);
    }

    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.delivery_text_row, this);

        titleTextView = findViewById(R.id.titleTextView);
        TextView subTitleTextView = findViewById(R.id.subTitleTextView);
        detailTextView = findViewById(R.id.detailTextView);
        RelativeLayout containerLayout = findViewById(R.id.container);
        dividerView = findViewById(R.id.divider);
    }

    public void setStyledText(String title, String detail, Boolean hasDivider) {
        titleTextView.setText(title);

        int titleColor = ThemeUtils.getAttrColor(titleTextView.getContext(), R.attr.colorText);
        titleTextView.setTextColor(titleColor);
        // Both sizes are 16sp; the title's left padding is 10 passed through AppInfo.dpToPx.
        titleTextView.setTextSize(16);
        titleTextView.setPadding(AppInfo.getInstance(context).dpToPx(10), 0, 0,  0);

        int detailColor = ThemeUtils.getAttrColor(titleTextView.getContext(), R.attr.colorText);
        detailTextView.setTextColor(detailColor);

        detailTextView.setText(detail);
        detailTextView.setTextSize(16);
        if (hasDivider) dividerView.setVisibility(VISIBLE);
        else dividerView.setVisibility(INVISIBLE);
    }

    public void setPlainText(String title, String detail, Boolean hasDivider) {
        titleTextView.setText(title);
        detailTextView.setText(detail);

        if (hasDivider) dividerView.setVisibility(VISIBLE);
        else dividerView.setVisibility(INVISIBLE);
    }

    /**
     * colorRes is a color resource id. The Attr variant takes a theme attribute, and the Int
     * variant takes a ready color value.
     */
    public void setDetailColor(int colorRes) {
        detailTextView.setTextColor(getResources().getColor(colorRes));
    }

    public void setDetailColorAttr(int colorAttr) {
        detailTextView.setTextColor(ThemeUtils.getAttrColor(getContext(), colorAttr));
    }

    public void setDetailColorInt(int color) {
        detailTextView.setTextColor(color);
    }

    public void setSubTitleTypeface(Typeface typeface) {
        titleTextView.setTypeface(typeface);
    }

    /**
     * Follows the same three conventions as the detail color setters.
     */
    public void setTitleColor(int colorRes) {
        titleTextView.setTextColor(getResources().getColor(colorRes));
    }

    public void setTitleColorAttr(int colorAttr) {
        titleTextView.setTextColor(ThemeUtils.getAttrColor(getContext(), colorAttr));
    }

    public void setTitleTypeface(Typeface typeface) {
        titleTextView.setTypeface(typeface);
    }

}
