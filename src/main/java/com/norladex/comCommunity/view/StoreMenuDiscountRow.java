/*
 * Builds one discount line for a store menu: the constructor inflates a layout into this
 * RelativeLayout and keeps public handles to its two images and its text, which callers fill in.
 * The enum pairs each discount kind with a drawable and a string resource for those views.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;

public class StoreMenuDiscountRow extends RelativeLayout {


    public ImageView titleImageView;
    public ImageView tailImageView;
    public TextView contentTextView;

    public StoreMenuDiscountRow(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.item_store_menu_discount_row, this);

        titleImageView = (ImageView) findViewById(R.id.titleImageView);
        tailImageView = (ImageView)findViewById(R.id.tailImageView);
        contentTextView = (TextView)findViewById(R.id.contentTextView);

    }

    /**
     * Two constants share the same drawable and string, so icon and label alone do not tell
     * storeProductNumber from storeProductPercentage.
     */
    public enum DiscountType
    {
        shipment(R.drawable.ic_discount_freight, R.string.ship_price),
        storeProductNumber(R.drawable.ic_discount_food, R.string.product),
        storeProductPercentage(R.drawable.ic_discount_food, R.string.product);

        public int imageId;
        public int textResId;

        DiscountType(int imageId, int textResId) {
            this.imageId = imageId;
            this.textResId = textResId;
        }


        public int getImageId() {
            return imageId;
        }

        public int getTextResId() {
            return textResId;
        }
    }
}
