package app.delivery.adapter;

import android.view.View;

import com.norladex.comCommunity.adapter.PlaceAdapter;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;

/**
 * The remove button of a place row: asks the listener to remove that place, at its current
 * position in the adapter's list.
 */
public class PlaceSelectListener implements View.OnClickListener {
    public final PlaceAdapter adapter;
    public final DeliveryLocation place;

    public PlaceSelectListener(PlaceAdapter adapter, DeliveryLocation place) {
        this.adapter = adapter;
        this.place = place;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onPlaceRemoved(adapter.locations.indexOf(place), place);
        }
    }
}
