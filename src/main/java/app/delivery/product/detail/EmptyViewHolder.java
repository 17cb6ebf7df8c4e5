/*
 * Row holder with no bound views; it only wraps the given item view.
 */
package app.delivery.product.detail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
