/*
 * Receives a landmark lookup for one location of a LocationResolver owner. On a non-empty list it
 * stores the given coordinates in the location, copies the first landmark through fillLandmarkInfo
 * and tells the owner's landmarkListener, which also hears failed or empty results.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.DeliveryLandmark;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;

import java.util.ArrayList;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;

public class LandmarkResolver implements ResultCallback {
	public final LocationResolver owner;
	public final DeliveryLocation location;
	public final double lat, lng;

	public LandmarkResolver(LocationResolver owner, DeliveryLocation location, double lat, double lng) {
		this.owner = owner;
		this.location = location;
		this.lat = lat;
		this.lng = lng;
	}

	@Override
	public void onResult(boolean success, Object data, ApiClient.ApiError error) {
		ArrayList<DeliveryLandmark> list = (ArrayList<DeliveryLandmark>)data;
		try {
			if (!success) {
				if (owner.landmarkListener != null)
					owner.landmarkListener.onLandmarkFailed(location, true, error);
			}
			else if (list.size() <= 0) {
				if (owner.landmarkListener != null)
					owner.landmarkListener.onLandmarkFailed(location, false, new ApiClient.ApiError(
						1, "", ""));
			}
			else if (location != null) {
				location.lat = lat;
				location.lng = lng;
				DeliveryLandmark l = list.get(0);
				owner.fillLandmarkInfo(location, l);
				if (owner.landmarkListener != null)
					owner.landmarkListener.onLandmarkFound(location, l);
			}
		}
		catch (Exception e) {
			if (owner.landmarkListener != null)
				owner.landmarkListener.onLandmarkFailed(location, false, new ApiClient.ApiError(
						0, e.getMessage(), e.getMessage()));
		}
	}
}
