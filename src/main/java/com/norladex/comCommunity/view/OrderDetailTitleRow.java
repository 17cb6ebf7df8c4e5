/*
 * A title row for order detail screens. The constructor inflates title_row_order_detail into this
 * RelativeLayout and keeps its icon, title, "more" arrow and container as public fields. It then
 * styles them once from the customRow XML attributes. Later changes go through those public fields
 * or through setTitleTextView, which only replaces the title text.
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

import com.norladex.comCommunity.R;


public class OrderDetailTitleRow extends RelativeLayout {

    public ImageView iconImageView;
    public TextView titleTextView;
    public ImageView moreImageView;
    public RelativeLayout container;

    public OrderDetailTitleRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's children directly under this view.
        // It has to run before the findViewById calls below, which would otherwise return null.
        LayoutInflater.from(context).inflate(R.layout.title_row_order_detail, this);
        container = findViewById(R.id.container);
        iconImageView = findViewById(R.id.iconImageView);
        titleTextView = findViewById(R.id.titleTextView);
        moreImageView = findViewById(R.id.moreImageView);
        container = findViewById(R.id.container);

        // Attribute indices below are positions in R.styleable.customRow, so reordering that array
        // changes which attribute each read picks up.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.customRow, 0, 0);

        try {

            String title = a.getString(22);
            int iconId = a.getResourceId(2, 0);
            // The arrow visibility is set in both branches below, so the attribute, defaulting to
            // false, decides it rather than the layout XML.
            Boolean showMore = a.getBoolean(8, false);
            Boolean plainTitle = a.getBoolean(19, false);

            titleTextView.setText(title);
            iconImageView.setBackgroundResource(iconId);

            if (showMore) {
                moreImageView.setVisibility(VISIBLE);
            } else {
                moreImageView.setVisibility(GONE);
            }

            // Replaces the layout's title typeface with the default one
            if (plainTitle) {
                titleTextView.setTypeface(Typeface.DEFAULT);
            }

            // The icon is shown unless the attribute is explicitly false; GONE then removes it
            // from layout entirely instead of leaving an empty slot.
            Boolean showIcon = a.getBoolean(7, true);
            if (!showIcon) {
                iconImageView.setVisibility(GONE);
            }

            int textColorId = a.getResourceId(20, R.color.text);
            // Resources.getColor(int) resolves the color resource without a theme, so textColorId
            // must name a plain color resource.
            titleTextView.setTextColor(getResources().getColor(textColorId));


            int defaultSize = getResources().getDimensionPixelSize(R.dimen.text_small);

            // The attribute value and the fallback are both already in pixels. That is why the
            // next line passes COMPLEX_UNIT_PX; using sp would scale the size a second time.
            int textSize = a.getDimensionPixelSize(21, defaultSize);

            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);


            // The background color is always applied first, white by default. A background
            // resource given at index 16 (nonzero id) is applied afterwards and replaces it.
            int containerBackgroundColorId = a.getResourceId(15, R.color.white_color);
            container.setBackgroundColor(getResources().getColor(containerBackgroundColorId));

            int containerBackgroundId = a.getResourceId(16, 0);
            if (containerBackgroundId != 0) {
                container.setBackgroundResource(containerBackgroundId);
            }

        } finally {
            // Recycling in finally returns the TypedArray even if a read throws; a must not be
            // touched after this.
            a.recycle();
        }
    }

    public void setTitleTextView(String text) {
        titleTextView.setText(text);
    }

}
