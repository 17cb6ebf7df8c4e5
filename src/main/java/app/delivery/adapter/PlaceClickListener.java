package app.delivery.adapter;

import android.view.View;

import com.norladex.comCommunity.adapter.PlaceAdapter;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;

/**
 * A tap on a place row picks that place: a saved (common) address or a searched one, by the
 * adapter's place type at tap time. The position is the row's bind-time position.
 */
public class PlaceClickListener implements View.OnClickListener {
    public final PlaceAdapter adapter;
    public final DeliveryLocation place;
    public final int position;

    public PlaceClickListener(PlaceAdapter adapter, DeliveryLocation place, int position) {
        this.adapter = adapter;
        this.place = place;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            if (adapter.placeType == PlaceAdapter.PlaceTypeEnum.common) {
                adapter.listener.onCommonPlaceSelected(place);
            } else {
                adapter.listener.onPlaceSelected(place);
            }
        }
    }
}
