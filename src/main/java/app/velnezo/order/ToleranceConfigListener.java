/*
 * First step of the order page's settings chain. A successful result is stored in
 * orderToleranceMinutes. Whatever the outcome, TOBUY_ORDER_CLOSING_TOLERANCE_MINUTES is then
 * requested with PriceConfigListener, which reaches the page through this listener.
 */
package app.velnezo.order;

import app.cache.CacheEntry;
import app.cache.EntryCache;
import app.callback2.ResultCallback;
import app.community.api.ApiClient;

public class ToleranceConfigListener implements ResultCallback {
	public final ReceiverPrefs page;
	public ToleranceConfigListener(ReceiverPrefs r) {
		page = r;
	}
	
	@Override
	public void onResult(boolean successful, Object result, ApiClient.ApiError error) {
		CacheEntry entry = (CacheEntry) result;
		if (successful) {
			page.orderToleranceMinutes = (Integer) entry.value;
		}
		page.getRootHelper().showLoading();
		EntryCache.getInstance().load("TOBUY_ORDER_CLOSING_TOLERANCE_MINUTES", false, new PriceConfigListener(this));
		page.getRootHelper().hideLoading();
	}
}
