/*
 * A row with a toggle label and arrow. updateState picks the expanded or collapsed look from a
 * shop status string and fades a caller-supplied divider in or out to match. The label texts come
 * from showText and hideText, which start empty, so they should be set before updateState.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;

import app.analytics.ViewAnimations;

public class ShowMoreDeliveryDetailRow extends RelativeLayout {
    public TextView detailTextView;
    public ImageView arrowImageView;

    public String showText = "";
    public String hideText = "";

    public ShowMoreDeliveryDetailRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_delivery_show_more_row, this);

        detailTextView = findViewById(R.id.showMoreDetailTextView);
        arrowImageView = findViewById(R.id.arrowImageView);

        RelativeLayout container = findViewById(R.id.container);



    }

    public void updateState(String shopStatus, View bottomDivider) {
        // "shipped", "refunding" and "refunded" give the expanded look; any other status gives the
        // collapsed one. A null status throws NullPointerException in a String switch.
        switch(shopStatus){
            case "shipped":
            case "refunding":
            case "refunded":
                ViewAnimations.fadeIn(bottomDivider);
                // The texts are read at call time, so a later setHideText or setShowText shows
                // only after the next updateState.
                detailTextView.setText(hideText);
                arrowImageView.setImageResource(R.drawable.ic_cell_arrow_collapse_main);
                break;
            default:
                ViewAnimations.fadeOut(bottomDivider);
                detailTextView.setText(showText);
                arrowImageView.setImageResource(R.drawable.ic_cell_arrow_expand_main);

        }
    }

    public String getHideText() {
        return hideText;
    }

    public String getShowText() {
        return showText;
    }

    public void setHideText(String hideText) {
        this.hideText = hideText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }
}
