/*
 * Builds a title row from XML attributes: the constructor inflates a layout, then reads customRow
 * entries by position to set the title text, icon, trailing image visibility, font, colors, text
 * size, background and height. All styling happens once in the constructor; afterward only
 * setTitleTextView changes the row. The TypedArray is recycled in a finally block, so it is
 * returned even if a lookup throws.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;


import app.update.AppInfo;

/**
 * Configurable title row read from R.styleable.customRow attributes by numeric index; the indices
 * must stay in step with that attribute array.
 */
public class TitleRow extends RelativeLayout
{

    public RelativeLayout container;
    public ImageView iconImageView;
    public TextView titleTextView;
    public ImageView moreImageView;

    public TitleRow(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.title_row,this);

        container = findViewById(R.id.container);
        iconImageView = findViewById(R.id.iconImageView);
        titleTextView = findViewById(R.id.titleTextView);
        moreImageView = findViewById(R.id.moreImageView);



        container = (RelativeLayout)findViewById(R.id.container);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.customRow,
                0, 0);

        try {
            String title = a.getString(22);

            int iconRefid = a.getResourceId(2, 0);
            // Absent attributes fall back to no trailing image, no font change and a shown icon.
            Boolean more = a.getBoolean(8, false);
            Boolean isFont = a.getBoolean(19, false);

            titleTextView.setText(title);
            iconImageView.setBackgroundResource(iconRefid);

            if (more)
                moreImageView.setVisibility(VISIBLE);
            else
                moreImageView.setVisibility(View.GONE);


            if (isFont)
            {
                titleTextView.setTypeface(Typeface.DEFAULT);
            }

            Boolean showIcon = a.getBoolean(7, true);
            if (!showIcon) {
                iconImageView.setVisibility(View.GONE);
            }

            int bgColorRefId = a.getResourceId(0, R.color.white_color);
            // This background is replaced by the color set from attribute 15 and then by attribute
            // 16 when that is nonzero, so the last applicable setting wins.
            container.setBackgroundResource(bgColorRefId);

            int textColorRefId = a.getResourceId(20, R.color.dark_gray_color);
            titleTextView.setTextColor(getResources().getColor(textColorRefId));

            // The size is read in pixels, falling back to R.dimen.text_medium, and is applied with
            // COMPLEX_UNIT_PX so it is not scaled again as sp.
            int textSize = a.getDimensionPixelSize(21, getResources().getDimensionPixelSize(R.dimen.text_medium));
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            //background
            int backgroundColorRefId = a.getResourceId(15, R.color.white_color);
            container.setBackgroundColor(getResources().getColor(backgroundColorRefId));

            int backgroundRefId = a.getResourceId(16, 0);
            if (backgroundRefId != 0)
                container.setBackgroundResource(backgroundRefId);

            Boolean heightless = a.getBoolean(3, false);
            // Attribute 4 is a percentage, default 50, passed to AppInfo.getHeightByPercentage for
            // the container height only when the row is not heightless.
            int percentage = (int) a.getInteger(4, 50);
            if (!heightless) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                layoutParams.height = AppInfo.getInstance(context).getHeightByPercentage(percentage);
                container.setLayoutParams(layoutParams);
            }

            // A heightless row keeps the layout's own height setting and instead drops its minimum
            // height and padding to zero.
            if (heightless) {
                container.setMinimumHeight(0);
                container.setPadding(0,0,0,0);
            }

        } finally {
            a.recycle();
        }
    }

    public void setTitleTextView(String title)
    {
        titleTextView.setText(title);
    }
}
