/*
 * Inflates a feature tile with a title, an icon and a badge, and sets all three from XML
 * attributes read by index from its styleable. The badge defaults to hidden and can be toggled
 * later with setBadgeVisible.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norladex.comCommunity.R;


public class MinePrimaryFeatureView extends RelativeLayout {
    public TextView titleTextView;
    public ImageView iconImageView;
    public View badgeView;


    public MinePrimaryFeatureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_mine_primary_feature, this);

        titleTextView = findViewById(R.id.titleTextView);
        iconImageView = findViewById(R.id.iconImageView);
        badgeView = findViewById(R.id.badgeView);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MinePrimaryFeatureView, 0,0);

        try {
            String title = typedArray.getString(0);
            // A missing icon attribute yields 0, which is passed on to setImageResource unchanged.
            int iconRes = typedArray.getResourceId(1, 0);
            Boolean hasDot = typedArray.getBoolean(2, false);

            titleTextView.setText(title);
            iconImageView.setImageResource(iconRes);
            setBadgeVisible(hasDot);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Hiding uses GONE, so the badge then takes no space in the layout.
     */
    public void setBadgeVisible(boolean visible) {
        this.badgeView.setVisibility(visible ? VISIBLE : GONE );
    }
}
