/*
 * Receives a buy-permission check for one location of a LocationResolver owner and routes it to
 * the owner's waitingPayListener: an allowed buy means onPayConfirmed, anything else onPayResult.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.DeliveryLocation;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;

public class WaitingPayHandler implements ResultCallback {
	public final LocationResolver owner;
	public final DeliveryLocation location;

	public WaitingPayHandler(LocationResolver owner, DeliveryLocation location) {
		this.owner = owner;
		this.location = location;
	}

	@Override
	public void onResult(boolean success, Object data, ApiClient.ApiError error) {
		BuyPermission result = (BuyPermission)data;

		if (success && result != null) {
			// A denial passes false with error code 2, carrying denyReason as both messages.
			if (!result.allowBuy) {
				if (owner.waitingPayListener != null)
					owner.waitingPayListener.onPayResult(location, false, new ApiClient.ApiError(
							2, result.denyReason, result.denyReason));
			}
			else {
				if (owner.waitingPayListener != null)
					owner.waitingPayListener.onPayConfirmed(location);
			}
		}
		else {
			// A failed request or a null result passes true with the request's own error.
			if (owner.waitingPayListener != null)
				owner.waitingPayListener.onPayResult(location, true, error);
		}
	}
}
