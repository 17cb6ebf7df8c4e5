/*
 * Dialog callback on the order page. Both answers log an analytics event, and only the positive
 * one goes on with continueOrder(page, true).
 */
package app.velnezo.order;

import app.analytics.AnalyticsLogger;
import app.ui.BaseActivity;

public class OrderStepCallback implements BaseActivity.DialogCallback {
	public final ReceiverPrefs page;
	public OrderStepCallback(ReceiverPrefs r) {
		page = r;
	}
	
	@Override
	public void onPositive() {
		AnalyticsLogger.logEvent(page.appContext, AnalyticsLogger.ORDER_DIALOG_CONFIRM);
		ReceiverPrefs.continueOrder(page, true);
	}
	
	@Override
	public void onNegative() {
		AnalyticsLogger.logEvent(page.appContext, AnalyticsLogger.ORDER_DIALOG_CANCEL);
	}
}
