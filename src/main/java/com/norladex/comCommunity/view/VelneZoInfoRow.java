/*
 * Builds a checkout info row with a title, a value with a hint, an optional icon and an optional
 * arrow. The constructor reads every setting into public fields, inflates the layout and then
 * applies those fields to the views. The later setters update both the field and the matching view
 * so the two stay in step.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norladex.comCommunity.R;


/**
 * 結帳資料欄
 */
public class VelneZoInfoRow extends RelativeLayout {

    public String title;
    public String value;
    public String valueHint;
    public int titleColorId;
    public int valueColorId;
    public int titleStyle;
    public int valueStyle;
    public int titleSize;
    public int valueSize;
    public TextView titleTextView;
    public TextView valueTextView;
    public ImageView iconImageView;
    public ImageView moreArrowImageView;
    public boolean showArrow;
    public int iconRes;

    public VelneZoInfoRow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        // The attributes are read by raw index into R.styleable.velneZoRow, so the indices
        // must match that array's order.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.velneZoRow, 0, 0);

        try {
            title = typedArray.getString(3);
            value = typedArray.getString(6);
            valueHint = typedArray.getString(8);
            // The color fallbacks are resource ids, resolved to color values when they are applied
            // below.
            titleColorId = typedArray.getResourceId(4, R.color.black_color);
            valueColorId = typedArray.getResourceId(7, R.color.main);
            // Styles are Typeface constants such as NORMAL or BOLD, passed later to setTypeface
            // together with a base typeface.
            titleStyle = typedArray.getInt(0, Typeface.NORMAL);
            valueStyle = typedArray.getInt(1, Typeface.NORMAL);
            // Sizes come in pixels from getDimensionPixelSize, which is why they are applied with
            // COMPLEX_UNIT_PX.
            titleSize = typedArray.getDimensionPixelSize(5, getResources().getDimensionPixelSize(R.dimen.text_medium));
            valueSize = typedArray.getDimensionPixelSize(9, getResources().getDimensionPixelSize(R.dimen.text_medium));
            showArrow = typedArray.getBoolean(2, false);
            iconRes = typedArray.getResourceId(2, 0);
        } finally {
            typedArray.recycle();
        }

        //連接 xml
        LayoutInflater.from(context).inflate(R.layout.view_buy_check_info_row, this);

        // These lookups only work after inflation, so the attribute values are applied from here
        // on.
        titleTextView = findViewById(R.id.titleTextView);
        valueTextView = findViewById(R.id.valueTextView);
        iconImageView = findViewById(R.id.iconImageView);
        moreArrowImageView = findViewById(R.id.moreArrowImageView);

        // 設置文字顏色
        titleTextView.setTextColor(getResources().getColor(titleColorId));
        valueTextView.setTextColor(getResources().getColor(valueColorId));

        // 設置文字
        titleTextView.setText(title);
        valueTextView.setText(value);
        valueTextView.setHint(valueHint);

        // 設置尺寸
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);

        // 設置樣式
        titleTextView.setTypeface(valueTextView.getTypeface(), titleStyle);
        valueTextView.setTypeface(valueTextView.getTypeface(), valueStyle);
        moreArrowImageView.setVisibility(showArrow ? VISIBLE : GONE);

        // Goes through setIconImageRes so the initial icon follows the same show/hide rule as
        // later changes.
        setIconImageRes(iconRes);
    }

    /**
     * A non-zero resId is set as the icon's background and shown; 0 hides the icon with GONE, so
     * setIconImageRes(0) removes it from the row's layout.
     */
    public void setIconImageRes(int resId) {
        this.iconRes = resId;
        if (resId != 0) {
            iconImageView.setBackgroundResource(resId);
            iconImageView.setVisibility(VISIBLE);
        } else {
            iconImageView.setVisibility(GONE);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        titleTextView.setText(title);
    }

    /**
     * If value is null or empty, the view shows the hint instead.
     */
    public void setValue(String value) {
        this.value = value;
        valueTextView.setText(value);
    }

    public void setValueHint(String hint) {
        this.valueHint = hint;
        valueTextView.setHint(valueHint);
    }

    public void setValueTextColorId(int colorId){
        valueTextView.setTextColor(colorId);
    }

}
