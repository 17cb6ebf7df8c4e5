/*
 * Image-load callback for the store page that fades storeRowImage in whether the load succeeds or
 * fails, so the image shows in both cases.
 */
package app.groupbuy.page;

import com.squareup.picasso.Callback;
import app.analytics.ViewAnimations;

public class LoadErrorListener implements Callback {
	public final StoreAddressPage page;
	public LoadErrorListener(StoreAddressPage w1) {
		page = w1;
	}
	
	@Override
	public void onError(Exception ex) {
		ViewAnimations.fadeIn(page.storeRowImage);
	}
	
	@Override
	public void onSuccess() {
		ViewAnimations.fadeIn(page.storeRowImage);
	}
}
