/*
 * Holds the single text view of an alert row in a recycler list, looked up once when the holder is
 * built.
 */
package app.delivery.store;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;

public class AlertViewHolder extends RecyclerView.ViewHolder {

    public TextView alertTextView;

    public AlertViewHolder(View view) {
        super(view);

        alertTextView = (TextView) view.findViewById(R.id.alertTextView);
    }
}
