package app.community.storage;

import android.content.Context;

import com.norladex.comCommunity.model.delivery.DeliveryLandmark;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.googleplace.LocationAddress;

import app.community.api.ApiClient;

/*
 Implement interface, once address is resolved, and landmarks are found, auto set landmark fields.
 */

public class LocationResolver {
	/**
	 * Resolves city, area and address detail into coordinates, then hands the result to
	 * applyResolvedAddress.
	 */
	public void resolveLocation(Context context, final DeliveryLocation location) {
		String textAddress = location.getCityArea() + location.getAddressDetail();
		ToBuyApi.resolveAddress(context, textAddress, (success, result, error) ->
				LocationResolver.this.applyResolvedAddress(location, success, result, error)
		);
	}

	public void applyResolvedAddress(final DeliveryLocation location,
							  boolean success, LocationAddress result, ApiClient.ApiError error) {
		if (success) {
			location.lat = result.lat;
			location.lng = result.lng;
			location.city = result.city;
			location.area = result.area;
			// When the typed detail starts with the resolved detail, ends in a "號" address and no
			// floor is set yet, the trailing text becomes floor and room. This assumes the
			// resolved detail is a prefix of the typed one.
			if (location.getAddressDetail().startsWith(result.getAddressDetail()) &&
					!result.getAddressDetail().isEmpty() &&
					location.addressFloorAndRoom.isEmpty() &&
					result.getAddressDetail().contains("號")) {
				// split off what follows the resolved address as floor and room
				location.addressFloorAndRoom = location.getAddressDetail().substring(
						result.getAddressDetail().length()
				);
				location.addressDetail = result.getAddressDetail();
			}
			else if (location.getAddressDetail().contains("號") &&
					location.addressFloorAndRoom.isEmpty()) {
				// Otherwise splits after the last "號": text up to and including it stays as
				// detail, the rest becomes floor and room.
				location.addressFloorAndRoom = location.getAddressDetail().substring(
						location.getAddressDetail().lastIndexOf("號") + 1
				);
				location.addressDetail =
						location.getAddressDetail().substring(0, location.getAddressDetail().lastIndexOf("號") + 1);
			}

			if (locationListener != null)
				locationListener.onAddressResolved(location);
		}
		else {
			if (locationListener != null)
				locationListener.onResolveFailed(location, true, error);
		}
	}

	/**
	 * Copies landmark id, name and coordinates onto the location.
	 */
	public void fillLandmarkInfo(DeliveryLocation location, DeliveryLandmark landmark) {
		location.landmarkId = landmark.objectId;
		location.landmarkName = landmark.name;
		location.landmarkLat = landmark.lat;
		location.landmarkLng = landmark.lng;
	}

	public LocationListener locationListener;
	public interface LocationListener {
		void onAddressResolved(DeliveryLocation location);
		// if have address text but failed: unknown location
		void onResolveFailed(DeliveryLocation location, Boolean noResult, ApiClient.ApiError error);
	}

	public LandmarkListener landmarkListener;
	public interface LandmarkListener {
		void onLandmarkFound(DeliveryLocation location, DeliveryLandmark landmark);
		// no landmark found
		void onLandmarkFailed(DeliveryLocation location, Boolean noResult, ApiClient.ApiError error);
	}

	public WaitingPayListener waitingPayListener;
	public interface WaitingPayListener {
		void onPayConfirmed(DeliveryLocation location);
		void onPayResult(DeliveryLocation location, Boolean success, ApiClient.ApiError error);
	}
}
