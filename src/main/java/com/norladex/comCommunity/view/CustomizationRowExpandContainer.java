/*
 * Shows a clickable header that fades a set of child views in or out and updates the label, the
 * arrow icon and a count to match. The constructor reads the two labels from XML attributes,
 * inflates the header and wires a click that calls expand or collapse depending on expanded.
 * Callers fill childViews; this class only animates the views held there.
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

import java.util.ArrayList;
import java.util.Locale;

import app.analytics.ViewAnimations;

/**
 * 可展開/收合的子項目容器
 */
public class CustomizationRowExpandContainer extends RelativeLayout {

    // 展開-更多
    public String moreText = "";
    // 收合-更少
    public String lessText = "";
    public TextView showMoreTextView;
    public TextView quantityTextView;
    public ImageView arrowImageView;
    public RelativeLayout container;
    // 子View集合
    public ArrayList<View> childViews = new ArrayList<>();
    // 是否展開
    public boolean expanded = false;

    public CustomizationRowExpandContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Labels are read by index into the styleable, so the indices must follow its attribute
        // order. A missing attribute yields null, which replaces the empty-string default.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomizationRowExpandContainer, 0, 0);

        try {
            moreText = typedArray.getString(1);
            lessText = typedArray.getString(0);
        } finally {
            typedArray.recycle();
        }

        // 連接 xml
        LayoutInflater.from(context).inflate(R.layout.customization_row_expand_container, this);

        showMoreTextView = findViewById(R.id.showMoreDetailTextView);
        quantityTextView = findViewById(R.id.quantityTextView);
        arrowImageView = findViewById(R.id.arrowImageView);
        container = findViewById(R.id.container);
        container.setOnClickListener(v -> {
            requestFocus();
            if (expanded) {
                collapse();
            } else {
                expand();
            }
        });
        container.setBackgroundResource(R.drawable.bg_menu_customization_radio_selector);
    }

    /**
     * Fades in each view in childViews and hides the count; setting expanded makes the next click
     * collapse.
     */
    public void expand() {
        for (View child : childViews) {
            ViewAnimations.fadeIn(child);
        }
        showMoreTextView.setText(moreText);
        arrowImageView.setImageResource(R.drawable.ic_cell_arrow_collapse_black);
        quantityTextView.setVisibility(GONE);
        expanded = true;
    }

    /**
     * Also rewrites the count text, so the count matches childViews at the moment of collapsing.
     */
    public void collapse() {
        for (View child : childViews) {
            ViewAnimations.fadeOut(child);
        }
        showMoreTextView.setText(lessText);
        arrowImageView.setImageResource(R.drawable.ic_cell_arrow_expand_black);
        quantityTextView.setVisibility(VISIBLE);
        // The count shown is the number of child views, e.g. 3 children give "(3)".
        quantityTextView.setText(String.format(Locale.TAIWAN, "(%d)", childViews.size()));
        expanded = false;
    }
}
