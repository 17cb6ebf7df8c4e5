/*
 * Inflates a title header and exposes its title texts, search and filter areas and a click area as
 * public fields for the caller to fill and wire up. Only one attribute is read from XML.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;


/**
 * Title header whose background can be overridden by attribute 16 of R.styleable.customRow.
 */
public class TitleSelectView extends RelativeLayout {

    public RelativeLayout rootView;
    public TextView titleTextView;
    public TextView mTitleTextView;
    public RelativeLayout backgroundView;
    public RelativeLayout searchView,filterView;
    public RelativeLayout clickArea;

    public TitleSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.item_view_title_select,this);

        rootView = findViewById(R.id.rootView);

        ImageView arrowImageView = findViewById(R.id.arrowImageView);
        mTitleTextView = findViewById(R.id.mTitleTextView);
        titleTextView = findViewById(R.id.titleTextView);
        // backgroundView and rootView both refer to the view found by R.id.rootView, so a
        // background change through either one affects the other.
        backgroundView = findViewById(R.id.rootView);

        clickArea = findViewById(R.id.locationRelativeLayout);
        ImageView imageView = findViewById(R.id.locationImageView);

        filterView = findViewById(R.id.filterView);
        searchView = findViewById(R.id.searchView);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.customRow,
                0, 0);

        int bgRefId = a.getResourceId(16,0);
        a.recycle();
        // A value of 0 means the attribute was absent, which leaves the layout's own background in
        // place.
        if (bgRefId != 0)
            backgroundView.setBackgroundResource(bgRefId);


    }


}
