/*
 * Inflates a coupon row with title, description and dot text views and restyles it for each
 * coupon. bindCoupon sets both texts in one color resource. It then chooses either a single-line,
 * end-ellipsized description with the dot's original background, or a wrapping description with a
 * grey-state drawable. The original background is captured once in initViews so that a reused row
 * can get it back.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;

import app.helper.HttpHelper;

/**
 * 優惠券顯示欄
 */
public class CouponInfoRow extends RelativeLayout {

    public TextView titleTextView;
    public TextView descTextView;
    public TextView dotTextView;
    /**
     * Taken from the inflated layout before bindCoupon can replace it.
     */
    private Drawable dotAllowBackground;

    public CouponInfoRow(Context context) {
        super(context);
        initViews(context);
    }

    public CouponInfoRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Both constructors call this; the other methods rely on these three lookups having been made.
     */
    public void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_coupon_row, this);

        titleTextView = findViewById(R.id.titleTextView);
        descTextView = findViewById(R.id.descTextView);
        dotTextView = findViewById(R.id.dotTextView);
        dotAllowBackground = dotTextView.getBackground();
    }

    public void setTitleAndDesc(String title, String desc) {
        titleTextView.setText(title);
        // Makes the description visible in case it is currently hidden.
        descTextView.setVisibility(View.VISIBLE);
        descTextView.setText(desc);
    }

    /**
     * @param allow true -> 點召喚 false -> 點灰色
     * @param color 標題與說明的文字顏色資源
     * @param setDot true -> has one dot false -> no dot
     */
    public void bindCoupon(String title, String desc, boolean setDot, int color, boolean allow) {
        titleTextView.setText(title);
        HttpHelper.setTextColorRes(titleTextView, color);
        descTextView.setVisibility(View.VISIBLE);
        descTextView.setText(desc);
        // color is a resource id, resolved here to a color value; the title gets the same color
        // through HttpHelper.
        descTextView.setTextColor(titleTextView.getResources().getColor(color));

        if (allow) {
            descTextView.setSingleLine(true);
            descTextView.setEllipsize(TextUtils.TruncateAt.END);
            dotTextView.setBackground(dotAllowBackground);
        } else {
            descTextView.setSingleLine(false);
            descTextView.setEllipsize(null);
            // The allowed background is restored when a reused row is later bound with allow = true.
            dotTextView.setBackgroundResource(R.drawable.bg_coupon_row_oval_not_allow);
        }

        dotTextView.setVisibility(setDot ? View.VISIBLE : View.GONE);
    }

    /**
     * size goes to TextView.setTextSize(float), so it is in sp and applies to all three text
     * views.
     */
    public void setTextSize(int size) {
        titleTextView.setTextSize(size);
        dotTextView.setTextSize(size);
        descTextView.setTextSize(size);
    }
}
