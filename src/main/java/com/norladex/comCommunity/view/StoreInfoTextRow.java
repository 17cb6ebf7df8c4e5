/*
 * An icon-and-text info row for a store. It inflates store_info_row, keeps its icon and detail
 * views, and setInfo fills both in one call.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;

public class StoreInfoTextRow extends RelativeLayout {
    public ImageView titleImageView;
    public TextView detailTextView;

    public StoreInfoTextRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.store_info_row, this);

        titleImageView = this.findViewById(R.id.titleImageView);
        detailTextView = this.findViewById(R.id.detailTextView);
        RelativeLayout container = this.findViewById(R.id.container);
        this.findViewById(R.id.divider);

    }

    public void setInfo(int resId, String info){
        // Resources.getDrawable(int) loads without a theme; an unknown resId throws
        // Resources.NotFoundException.
        titleImageView.setImageDrawable(getResources().getDrawable(resId));
        detailTextView.setText(info);
    }

}
