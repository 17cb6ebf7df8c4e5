/*
 * Dialog callback that does nothing on a positive answer and shows the page's current step again
 * on a negative one.
 */
package app.velnezo.order;

import app.ui.BaseActivity;

public class ResetPageCallback implements BaseActivity.DialogCallback {
	public final ReceiverPrefs page;
	public ResetPageCallback(ReceiverPrefs r) {
		page = r;
	}
	
	@Override
	public void onPositive() {
	}
	
	@Override
	public void onNegative() {
		page.showStep(page.currentStep);
	}
}
