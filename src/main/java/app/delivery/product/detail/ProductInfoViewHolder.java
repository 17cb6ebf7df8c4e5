/*
 * Looks up the name, description, basic price and supply period text views of a product info row.
 * It also finds the Group holding the supply period views, so they can be shown or hidden
 * together.
 */
package app.delivery.product.detail;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;

public class ProductInfoViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView, descriptionView, priceView, supplyPeriodView;
    public Group supplyPeriodGroup;
    public ProductInfoViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.nameTextView);
        descriptionView = itemView.findViewById(R.id.itemDescriptionTextView);
        priceView = itemView.findViewById(R.id.basicPriceTextView);
        supplyPeriodView = itemView.findViewById(R.id.supplyPeriodTextView);
        supplyPeriodGroup = itemView.findViewById(R.id.supplyPeriodGroup);
    }
}
