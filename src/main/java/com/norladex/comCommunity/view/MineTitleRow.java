/*
 * Inflates a row with icon, title, subtitle, more-arrow and background, configured from the shared
 * customRow attributes read by raw index. Each attribute has a fallback: the theme's colorText for
 * colors, the title and sub_title dimensions for sizes, a white selector for the background and
 * 18dp for the vertical text margins. Everything is applied once in the constructor; after that
 * only the title text can change, through setTitleTextView.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norladex.comCommunity.R;

import app.callback.ThemeUtils;

import app.update.AppInfo;

public class MineTitleRow extends RelativeLayout {

    public ConstraintLayout container;
    public ImageView iconImageView;
    public TextView titleTextView, subTitleTextView;
    public ImageView moreImageView;
    public ViewGroup textContainer;

    public MineTitleRow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 連接 xml
        LayoutInflater.from(context).inflate(R.layout.mine_title_row, this);

        container = findViewById(R.id.container);
        iconImageView = findViewById(R.id.iconImageView);
        titleTextView = findViewById(R.id.titleTextView);
        subTitleTextView = findViewById(R.id.subTitleTextView);
        moreImageView = findViewById(R.id.moreImageView);
        View badgeView = findViewById(R.id.badgeView);
        textContainer = findViewById(R.id.textContainer);

        // 抓如何配置
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.customRow, 0, 0);

        try {
            // 從配置抓出各個設定值
            String title = typedArray.getString(22);
            String subTitle = typedArray.getString(12);
            int iconRes = typedArray.getResourceId(2, 0);
            Boolean showMoreIcon = typedArray.getBoolean(8, false);
            Boolean titleBold = typedArray.getBoolean(19, false);

            // 設定值放到對應元件上
            titleTextView.setText(title);
            // A missing subtitle leaves the inflated text and visibility as they are; an empty one
            // hides the view with GONE.
            if (subTitle != null) {
                subTitleTextView.setText(subTitle);
                if (subTitle.isEmpty())
                    subTitleTextView.setVisibility(GONE);
                else
                    subTitleTextView.setVisibility(VISIBLE);
            }
            // The icon is set as the view's background, not its image source; a 0 from a missing
            // attribute is passed through.
            iconImageView.setBackgroundResource(iconRes);
            if (showMoreIcon) {
                moreImageView.setVisibility(VISIBLE);
            } else {
                moreImageView.setVisibility(GONE);
            }
            if (titleBold) {
                // The typeface is set to DEFAULT_BOLD only when titleBold is true.
                titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
            }

            // showIcon defaults to true and is only used to hide the icon, never to show it again.
            Boolean showIcon = typedArray.getBoolean(7, true);
            if (!showIcon) {
                iconImageView.setVisibility(GONE);
            }

            // 設定色彩
            int titleColor = typedArray.getResourceId(20, ThemeUtils.getAttrResourceId(this.getContext(), R.attr.colorText));
            // The fallback color is a resource id resolved from the theme's colorText attribute,
            // then turned into a color value by getColor.
            titleTextView.setTextColor(getResources().getColor(titleColor));
            int titleSize = typedArray.getDimensionPixelSize(21, getResources().getDimensionPixelSize(R.dimen.title));
            // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX keeps the size from
            // being scaled a second time.
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

            int subTitleColor = typedArray.getResourceId(10, ThemeUtils.getAttrResourceId(this.getContext(), R.attr.colorText));
            subTitleTextView.setTextColor(getResources().getColor(subTitleColor));
            int subTitleSize = typedArray.getDimensionPixelSize(11, getResources().getDimensionPixelSize(R.dimen.sub_title));
            subTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleSize);

            int backgroundColorRes = typedArray.getResourceId(15, R.color.white_color);
            container.setBackgroundColor(getResources().getColor(backgroundColorRes));

            // With the default selector this id is non-zero, so the background color set above is
            // replaced; the plain color stays only if the attribute resolves to 0.
            int backgroundDrRes = typedArray.getResourceId(16, R.drawable.btn_white_selector );
            if (backgroundDrRes != 0) {
                container.setBackgroundResource(backgroundDrRes);
            }

            int margin = AppInfo.getInstance(context).dpToPx(18);
            int marginTop = typedArray.getDimensionPixelSize(14, margin);
            int marginBottom = typedArray.getDimensionPixelSize(13, margin);
            // The cast requires textContainer's layout params to be ConstraintLayout params;
            // otherwise it throws ClassCastException.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textContainer.getLayoutParams();
            layoutParams.setMargins(0, marginTop, 0, marginBottom);
            textContainer.setLayoutParams(layoutParams);

            // Read as a plain integer rather than a dimension, and applied as pixels on all four
            // sides.
            int padding = typedArray.getInt(5, 0);
            container.setPadding(padding, padding, padding, padding);
        } finally {
            // 釋放 TypedArray
            typedArray.recycle();
        }

    }

    public void setTitleTextView(String titleText) {
        titleTextView.setText(titleText);
    }
}
