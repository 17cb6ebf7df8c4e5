package app.address.select;

import com.norladex.comCommunity.adapter.PlaceAdapter;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;

import app.community.storage.LocationHistory;

/**
 * Rows of the history / search-result list: a tap picks the address, the edit button saves it as
 * a common address (edit screen, request 52 reloads the lists), remove drops it from the history.
 */
public class SearchAddressPlaceListener implements PlaceAdapter.OnPlaceActionListener {
    public final BaseAddressSearchActivity activity;

    public SearchAddressPlaceListener(BaseAddressSearchActivity activity) {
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
        LocationHistory.getInstance().removeHistory(place);
        activity.loadHistoryAddresses();
    }

    @Override
    public void onPlaceEdited(DeliveryLocation place) {
        activity.openEditAddress(place, "", 52);
    }
}
