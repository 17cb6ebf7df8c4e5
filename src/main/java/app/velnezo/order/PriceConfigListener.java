/*
 * Final step of the order page's settings chain. A successful closing-tolerance result is stored
 * in closingToleranceMinutes. Then, whatever the outcome, the page applies its order config,
 * rebinds the store, shows the current step, and refreshes its header, options, payment and submit
 * button.
 */
package app.velnezo.order;

import com.norladex.comCommunity.R;

import app.cache.CacheEntry;
import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.helper.HttpHelper;

public class PriceConfigListener implements ResultCallback {
	public final ToleranceConfigListener parent;
	public PriceConfigListener(ToleranceConfigListener z) {
		parent = z;
	}
	
	@Override
	public void onResult(boolean successful, Object result, ApiClient.ApiError error) {
		CacheEntry entry = (CacheEntry) result;
		if (successful) {
			parent.page.closingToleranceMinutes = (Integer) entry.value;
		}
		
		parent.page.applyOrderConfig();
		parent.page.bindStore(parent.page.store);
		parent.page.showStep(parent.page.currentStep);
		parent.page.refreshHeader();
		parent.page.refreshOptions();
		parent.page.refreshPayment();
		// The row shows the product-price label and a value built from the NT$ prefix and
		// page.price.
		parent.page.priceRow.setTextAndDivider(parent.page.getString(R.string.product_price), HttpHelper.newBuilder("NT$").append(parent.page.price).toString(), false);
		parent.page.locationHolder.floorView.setHint(parent.page.getLocalizedString("hint_input_floor_room"));
		parent.page.refreshSubmitButton();
		parent.page.getRootHelper().hideLoading();
	}
}
