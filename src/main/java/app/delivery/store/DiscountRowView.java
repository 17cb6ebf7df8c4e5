/*
 * Inflates the discount row layout and keeps references to three discount slots: store, shipping
 * and store activity, each a text view plus its container. Nothing here fills or hides them;
 * callers set texts and container visibility through the public fields.
 */
package app.delivery.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;

public class DiscountRowView extends RelativeLayout {

    public TextView     shipDiscountTextView;
    public TextView     storeDiscountTextView;
    public RelativeLayout storeDiscountContainer;
    public RelativeLayout shipDiscountContainer;
    public TextView storeActivityDiscountTextView;
    public RelativeLayout storeActivityDiscountContainer;

    public DiscountRowView(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_view_discount, this);

        /* store discount */
        storeDiscountTextView = findViewById(R.id.storeDiscountTextView);
        /* ship discount */
        shipDiscountTextView = findViewById(R.id.shipDiscountTextView);

        // The containers are held apart from their text views, so a whole slot can be hidden, not
        // just its text.
        storeDiscountContainer = findViewById(R.id.storeDiscountContainer);
        shipDiscountContainer = findViewById(R.id.shipDiscountContainer);

        /* store activity  discount */
        storeActivityDiscountTextView = findViewById(R.id.storeActivityDiscountTextView);
        storeActivityDiscountContainer = findViewById(R.id.storeActivityDiscountContainer);

    }

}
