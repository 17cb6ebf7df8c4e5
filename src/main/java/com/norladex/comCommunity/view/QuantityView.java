/*
 * An integer stepper. The constructor reads the initial, maximum and minimum values from
 * QuantityView attributes, inflates quantity_view and wires the two image buttons.
 * increaseQuantity and decreaseQuantity move the value by one within the bounds, refresh the text,
 * and call the listener only when the value changed. setQuantity writes the value and text
 * directly, with no bounds check or listener call.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norladex.comCommunity.R;


public class QuantityView extends ConstraintLayout {

    public int quantity;
    public int maxQuantity;
    public int minQuantity;

    public TextView quantityTextView;
    public ImageView decreaseImageView;
    public ImageView increaseImageView;
    public QuantityListener listener;

    public QuantityView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // This 1 is overwritten by the attribute read below, whose own default is also 1.
        quantity = 1;

        // Retrieve the attribute values set in XML
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.QuantityView, 0, 0);
        try {
            // Retrieve and set the attributes
            quantity = a.getInt(0, 1);
            // With no max attribute the upper bound is Integer.MAX_VALUE. increaseQuantity stops
            // there, so quantity++ cannot overflow.
            maxQuantity = a.getInt(1, Integer.MAX_VALUE);
            // With no min attribute the floor is 1: from 2 a decrease gives 1, and further
            // decreases at 1 do nothing.
            minQuantity = a.getInt(2, 1);

        } finally {
                a.recycle();
        }

        // Inflate the custom layout
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.quantity_view, this, true);

        quantityTextView = this.findViewById(R.id.quantityTextView);
        decreaseImageView = this.findViewById(R.id.decreaseQuantity);
        increaseImageView = this.findViewById(R.id.increaseQuantity);

        // The attributes are read before inflation, but the text can only be set once the TextView
        // has been found.
        quantityTextView.setText(String.valueOf(quantity));
        // Set click listeners for increase and decrease buttons
        decreaseImageView.setOnClickListener(view -> decreaseQuantity());
        increaseImageView.setOnClickListener(view -> increaseQuantity());
    }

    public int getQuantity() {
        return quantity;
    }

    public final void increaseQuantity() {
        // The comparison is strict, so at quantity == maxQuantity a click changes nothing and the
        // listener is not notified.
        if (quantity < maxQuantity) {
            quantity++;
            quantityTextView.setText(String.valueOf(quantity));
            if(listener!=null)
                listener.onQuantityChanged(quantity);
        }
    }

    public final void decreaseQuantity() {
        if (quantity > minQuantity) {
            quantity--;
            quantityTextView.setText(String.valueOf(quantity));
            if(listener!=null)
                listener.onQuantityChanged(quantity);
        }
    }

    /**
     * A value outside the range stays until a click: with min 1, setQuantity(0) then decrease does
     * nothing, while increase moves it to 1.
     */
    public void setQuantity(int quantity){
        this.quantity = quantity;
        quantityTextView.setText(String.valueOf(quantity));
    }
    public void setQuantityListener(QuantityListener l){
        listener = l;
    }

    public interface QuantityListener {
        void onQuantityChanged(int quantity);
    }
}
