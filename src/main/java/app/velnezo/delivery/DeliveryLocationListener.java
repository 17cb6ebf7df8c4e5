/*
 * Handles the region lookup for a chosen delivery location. With at least one region, the
 * location, landmark id, address and floor text are applied to the activity. The
 * TOBUY_MAX_EXPECTED_HOUR load then starts, and its answer goes to DeliveryToleranceListener and
 * then DeliveryFinalStepListener. A failed lookup or an empty region list reloads the form
 * instead.
 */
package app.velnezo.delivery;

import com.norladex.comCommunity.activities.VelneZo.SubPages.DeliveryVelnezoActivity;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryRegion;

import java.util.ArrayList;

import app.cache.EntryCache;
import app.callback2.ResultCallback;
import app.community.api.ApiClient;

public class DeliveryLocationListener implements ResultCallback {
	public final DeliveryLocation location;
	public final DeliveryVelnezoActivity activity;
	public DeliveryLocationListener(DeliveryVelnezoActivity a, DeliveryLocation l) {
		location = l;
		activity = a;
	}
	
	@Override
	public void onResult(boolean successful, Object result, ApiClient.ApiError error) {
		ArrayList<DeliveryRegion> regions = (ArrayList<DeliveryRegion>) result;
		if (successful && regions != null && regions.size() > 0) {
			DeliveryVelnezoActivity.setDeliveryLocation(activity, location);
			activity.landmarkId = location.landmarkId;
			activity.locationHolder.addressView.setText(location.getFullAddress(false));
			activity.locationHolder.floorView.setText(location.addressFloorAndRoom);
			// Only the first region is used: with regions A and B, A becomes the selected region
			// and, when a store is set, the store's current region.
			activity.selectedRegion = regions.get(0);
			if (activity.store != null) {
				activity.store.currentRegion = regions.get(0);
			}
			activity.getRootHelper().showLoading();
			EntryCache.getInstance().load("TOBUY_MAX_EXPECTED_HOUR", false, new DeliveryToleranceListener(this));
			activity.pendingTimeSlot = null;
			activity.refreshTimeSlot();
		} else {
			DeliveryVelnezoActivity.reloadForm(activity);
		}
		// Hidden on both branches; the chained listeners show it again for their own loads.
		activity.getRootHelper().hideLoading();
	}
}
