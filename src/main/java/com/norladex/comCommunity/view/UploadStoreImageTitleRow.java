/*
 * Sets the title, icon, trailing image visibility, font, text color, background and container
 * height from the customRow attribute array by index, once in the constructor; setTitleTextView
 * later changes only the text. Unlike TitleRow it reads no text size or heightless flag, so the
 * height is always set from the percentage.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;


import app.update.AppInfo;

public class UploadStoreImageTitleRow extends RelativeLayout {

    public RelativeLayout container;
    public ImageView iconImageView;
    public TextView titleTextView;
    public ImageView moreImageView;


    public UploadStoreImageTitleRow(Context context, AttributeSet attrs) {
        super(context, attrs);


        LayoutInflater.from(context).inflate(R.layout.upload_store_image_title_row,this);

        container = findViewById(R.id.container);
        iconImageView = findViewById(R.id.iconImageView);
        titleTextView = findViewById(R.id.titleTextView);
        moreImageView = findViewById(R.id.moreImageView);



        container = (RelativeLayout)findViewById(R.id.container);
        // Attribute indices refer to positions in R.styleable.customRow and must match that array.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.customRow,
                0, 0);

        try {
            String title = a.getString(22);

            int iconRefid = a.getResourceId(2, 0);
            Boolean more = a.getBoolean(8, false);
            Boolean isFont = a.getBoolean(19, false);

            titleTextView.setText(title);
            // An icon id of 0, meaning the attribute is absent, is passed to
            // setBackgroundResource, which clears the icon's background.
            iconImageView.setBackgroundResource(iconRefid);

            if (more)
                moreImageView.setVisibility(VISIBLE);
            else
                moreImageView.setVisibility(View.GONE);


            // When isFont is true the title is reset to Typeface.DEFAULT; when false the layout's
            // typeface stays.
            if (isFont)
            {
                titleTextView.setTypeface(Typeface.DEFAULT);
            }

            Boolean showIcon = a.getBoolean(7, true);
            if (!showIcon) {
                iconImageView.setVisibility(View.GONE);
            }

            int textColorRefId = a.getResourceId(20, R.color.dark_gray_color);
            titleTextView.setTextColor(getResources().getColor(textColorRefId));

            //background
            int backgroundColorRefId = a.getResourceId(15, R.color.white_color);
            // The color from attribute 15, default white, is applied first and is then replaced by
            // the drawable from attribute 16 when that is nonzero.
            container.setBackgroundColor(getResources().getColor(backgroundColorRefId));

            int backgroundRefId = a.getResourceId(16, 0);
            if (backgroundRefId != 0)
                container.setBackgroundResource(backgroundRefId);

            // With attribute 4 missing, 50 is passed to AppInfo.getHeightByPercentage; the result
            // overwrites the container's layout height, so its layout params must be
            // RelativeLayout.LayoutParams or the cast fails.
            int percentage = (int) a.getInteger(4, 50);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                layoutParams.height = AppInfo.getInstance(context).getHeightByPercentage(percentage);
                container.setLayoutParams(layoutParams);

        } finally {
            a.recycle();
        }
    }

    public void setTitleTextView(String title)
    {
        titleTextView.setText(title);
    }
}
