package app.address.select;

import com.norladex.comCommunity.adapter.PlaceAdapter;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;

import app.community.storage.LocationHistory;

/**
 * Rows of the history / search-result list and of the common-address list: a tap picks the
 * address; in a list's edit mode its rows open the edit screen (a history row is saved as a common
 * address, a common one is changed; request 52 reloads the lists); remove drops a history row, or
 * deletes a common address on the server.
 */
public class SearchAddressPlaceListener implements PlaceAdapter.OnPlaceActionListener {
    public final BaseAddressSearchActivity activity;

    public SearchAddressPlaceListener(BaseAddressSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaceSelected(DeliveryLocation location) {
        if (activity.searchResultAdapter.showButtons) onPlaceEdited(location);
        else activity.selectLocation(location);
    }

    @Override
    public void onCommonPlaceSelected(DeliveryLocation location) {
        if (activity.commonAddressAdapter.showButtons) onPlaceEdited(location);
        else activity.selectLocation(location);
    }

    @Override
    public void onPlaceRemoved(int position, DeliveryLocation place) {
        if (activity.commonAddresses.contains(place)) {
            activity.removeCommonAddress(place.objectId);
            return;
        }
        LocationHistory.getInstance().removeHistory(place);
        activity.loadHistoryAddresses();
    }

    @Override
    public void onPlaceEdited(DeliveryLocation place) {
        activity.openEditAddress(place, "", 52);
    }
}
