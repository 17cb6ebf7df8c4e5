/*
 * Holds an inflated view as a bare RecyclerView row, as the sticky store-result header uses it.
 */
package app.delivery.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PlainViewHolder extends RecyclerView.ViewHolder {
  public PlainViewHolder(StoreListWithActivitiesAdapter adapter, View view) {
    super(view);
  }
}
