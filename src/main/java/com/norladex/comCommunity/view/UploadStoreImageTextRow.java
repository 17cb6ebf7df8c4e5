/*
 * Inflates an upload row and sets its title and icon once, in the constructor, from XML
 * attributes; afterward callers reach the two views through public fields.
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
 * Upload row showing a title and an icon read from R.styleable.UploadImageGridTextRow.
 */
public class UploadStoreImageTextRow extends RelativeLayout {

    public TextView titleTextView;
    public ImageView iconImageView;

    public UploadStoreImageTextRow(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.store_upload_image_text_row,this);

        titleTextView = findViewById(R.id.titleTextView);
        iconImageView = findViewById(R.id.iconImageView);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.UploadImageGridTextRow,
                0, 0);

        try {
            // Index 1 holds the title and index 0 the icon within UploadImageGridTextRow; with no
            // icon attribute the row falls back to R.drawable.ic_order_state_doing.
            String title = a.getString(1);

            titleTextView.setText(title);
            int iconRefid = a.getResourceId(0, R.drawable.ic_order_state_doing);
            iconImageView.setBackgroundResource(iconRefid);


        } finally {
            a.recycle();
        }
    }
}
