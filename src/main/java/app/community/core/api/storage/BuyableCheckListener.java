package app.community.core.api.storage;

import com.norladex.comCommunity.model.delivery.DeliveryLocation;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.community.storage.BuyPermission;
import app.community.storage.LocationResolver;

/**
 * The buy check of an address chosen at checkout: an allowed address is confirmed; a refused one
 * comes back as error code 2 with the server's reason (the screen asks for another receiver); a
 * failed request passes its error on.
 */
public class BuyableCheckListener implements ResultCallback<BuyPermission> {
    public final LocationResolver owner;
    public final DeliveryLocation location;

    public BuyableCheckListener(LocationResolver owner, DeliveryLocation location) {
        this.owner = owner;
        this.location = location;
    }

    @Override
    public void onResult(boolean success, BuyPermission permission, ApiClient.ApiError error) {
        if (owner.waitingPayListener == null) return;
        if (success && permission.allowBuy) {
            owner.waitingPayListener.onPayConfirmed(location);
        } else if (success) {
            owner.waitingPayListener.onPayResult(location, false, new ApiClient.ApiError(2, permission.denyReason, permission.denyReason));
        } else {
            owner.waitingPayListener.onPayResult(location, false, error);
        }
    }
}
