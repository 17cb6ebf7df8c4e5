/*
 * Click handler that opens chain-store selection for the held activity, passing that activity's
 * store list and the current location read from the LocationHistory singleton.
 */
package app.delivery.storeorder;

import android.view.View;

import app.community.storage.LocationHistory;

public class PopupToggleClickListener implements View.OnClickListener {

    public final DeliveryStoreBaseActivity popupPage;


    public PopupToggleClickListener(DeliveryStoreBaseActivity popupPage) {
        this.popupPage = popupPage;
    }

    @Override
    public void onClick(View v) {
        DeliveryStoreBaseActivity.startSelectChainStore(popupPage, popupPage.storeList, LocationHistory.getInstance().getCurrentLocation(false));
    }
}
