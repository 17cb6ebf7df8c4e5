/*
 * Wraps a QuantityView. On every change the view reports, it stores the new value in quantity and
 * then forwards it to the optional listener.
 */
package app.delivery.product.detail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.view.QuantityView;

public class QuantityViewHolder extends RecyclerView.ViewHolder {
    /**
     * Last value the QuantityView reported; it stays 0 until the first change.
     */
    public int quantity;
    public QuantityView quantityView;
    public QuantityChangeListener listener;

    public QuantityViewHolder(View itemView) {
        super(itemView);
        quantityView = itemView.findViewById(R.id.quantityView);
        quantityView.setQuantityListener(newQuantity -> {
            this.quantity = newQuantity;
            if (listener != null) {
                listener.onQuantityChanged(newQuantity);
            }
        });
    }

    public interface QuantityChangeListener {
        void onQuantityChanged(int newQuantity);
    }
}
