/*
 * Middle step of the delivery settings chain. A successful TOBUY_MAX_EXPECTED_HOUR result is
 * passed to setSelectedIndex. Whatever the outcome, the closing-tolerance setting is then
 * requested with DeliveryFinalStepListener.
 */
package app.velnezo.delivery;

import com.norladex.comCommunity.activities.VelneZo.SubPages.DeliveryVelnezoActivity;

import app.cache.CacheEntry;
import app.cache.EntryCache;
import app.callback2.ResultCallback;
import app.community.api.ApiClient;

public class DeliveryToleranceListener implements ResultCallback {
	public final DeliveryLocationListener parent;
	public DeliveryToleranceListener(DeliveryLocationListener c1) {
		parent = c1;
	}
	
	@Override
	public void onResult(boolean successful, Object result, ApiClient.ApiError error) {
		CacheEntry entry = (CacheEntry) result;
		if (successful) {
			DeliveryVelnezoActivity.setSelectedIndex(parent.activity, (Integer) entry.value);
		}
		parent.activity.getRootHelper().showLoading();
		EntryCache.getInstance().load("TOBUY_ORDER_CLOSING_TOLERANCE_MINUTES", false, new DeliveryFinalStepListener(this));
		// Hidden once the request is issued; the final step hides it again after its own work.
		parent.activity.getRootHelper().hideLoading();
	}
}
