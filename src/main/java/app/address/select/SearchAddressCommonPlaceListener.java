package app.address.select;

import com.norladex.comCommunity.adapter.PlaceAdapter;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;

/**
 * Rows of the saved (common) address list: a tap picks the address, edit opens the edit screen
 * (request 52 reloads the lists), remove deletes the saved address on the server.
 */
public class SearchAddressCommonPlaceListener implements PlaceAdapter.OnPlaceActionListener {
    public final BaseAddressSearchActivity activity;

    public SearchAddressCommonPlaceListener(BaseAddressSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaceSelected(DeliveryLocation location) {
        activity.selectLocation(location);
    }

    @Override
    public void onCommonPlaceSelected(DeliveryLocation location) {
        activity.selectLocation(location);
    }

    @Override
    public void onPlaceRemoved(int position, DeliveryLocation place) {
        activity.removeCommonAddress(place.objectId);
    }

    @Override
    public void onPlaceEdited(DeliveryLocation place) {
        activity.openEditAddress(place, "", 52);
    }
}
