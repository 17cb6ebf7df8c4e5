/*
 * Last step of the delivery settings chain. A successful closing-tolerance result is passed to
 * setPickerIndex. Then, whatever the outcome, the activity reached through parent.parent redraws
 * its view, store, current step, delivery views and time slot before hiding the loading indicator.
 */
package app.velnezo.delivery;

import com.norladex.comCommunity.activities.VelneZo.SubPages.DeliveryVelnezoActivity;

import app.cache.CacheEntry;
import app.callback2.ResultCallback;
import app.community.api.ApiClient;

public class DeliveryFinalStepListener implements ResultCallback {
	public final DeliveryToleranceListener parent;
	public DeliveryFinalStepListener(DeliveryToleranceListener c1) {
		parent = c1;
	}
	
	@Override
	public void onResult(boolean successful, Object result, ApiClient.ApiError error) {
		CacheEntry entry = (CacheEntry) result;
		if (successful) {
			DeliveryVelnezoActivity.setPickerIndex(parent.parent.activity, (Integer) entry.value);
		}
		// This runs on failure too, so the screen is redrawn with whatever picker index was set
		// before.
		DeliveryVelnezoActivity.refreshView(parent.parent.activity);
		parent.parent.activity.bindStore(parent.parent.activity.store);
		parent.parent.activity.showStep(parent.parent.activity.currentStep);
		parent.parent.activity.refreshDeliveryViews();
		parent.parent.activity.refreshTimeSlot();
		parent.parent.activity.getRootHelper().hideLoading();
	}
}
