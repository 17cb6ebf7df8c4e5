package app.groupbuy.page;

import k.k.a.e;
import app.analytics.ViewAnimations;

/**
 * Fades in the store image on both outcomes, so a failed load still shows it.
 */
public class LoadErrorListener implements e {
	public final StoreAddressPage page;
	public LoadErrorListener(StoreAddressPage w1) {
		page = w1;
	}
	
	@Override
	public void a(Exception ex) {
		ViewAnimations.fadeIn(page.storeRowImage);
	}
	
	@Override
	public void b() {
		ViewAnimations.fadeIn(page.storeRowImage);
	}
}
