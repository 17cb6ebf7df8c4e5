/*
 * A store delivery row for XML layouts. The two-argument constructor inflates
 * item_store_delivery_view as this RelativeLayout's children, including its purchase, price and
 * delivery containers. It then finds those child views by ID, so the layout must define each of
 * them.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;

public class StoreCustomerDeliveryRow extends RelativeLayout {

    public StoreCustomerDeliveryRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root makes the inflated views direct children, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.item_store_delivery_view, this);
        LinearLayout customerPurchaseContainer = this.findViewById(R.id.customerPurchaseContainer);
        ImageView statusImageView = this.findViewById(R.id.statusImageView);
        TextView courierCountTextView =  this.findViewById(R.id.courierCountTextView);
        TextView descriptionTextView = this.findViewById(R.id.descriptionTextView);

        LinearLayout purchaseResultContainer = this.findViewById(R.id.purchaseResultContainer);
        TextView shipmentPriceTextView = this.findViewById(R.id.shipmentPriceTextView);
        TextView expectTimeTextView = this.findViewById(R.id.expectTimeTextView);
        TextView storeDeliveryTextView = this.findViewById(R.id.storeDeliveryTextView);
        Button shipPriceButton = this.findViewById(R.id.shipPriceButton);
        View divider = this.findViewById(R.id.divider);

        LinearLayout storeDeliveryContainer = this.findViewById(R.id.storeDeliveryContainer);
    }

    public void setListener(Listener listener){

    }
    public interface Listener{

    }

}
