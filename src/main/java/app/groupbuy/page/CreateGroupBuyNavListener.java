package app.groupbuy.page;

import com.norladex.comCommunity.activities.CreateGroupBuy.CreateGroupBuyActivity;

import app.analytics.AnalyticsLogger;
import app.ui.BaseActivity;

/**
 * Answers the use-or-reset question about the launch address: using keeps it, resetting opens the
 * address search.
 */
public class CreateGroupBuyNavListener implements BaseActivity.DialogCallback {
	public final CreateGroupBuyActivity activity;
	public CreateGroupBuyNavListener(CreateGroupBuyActivity a) {
		activity = a;
	}
	
	@Override
	public void onPositive() {
		AnalyticsLogger.logEvent(activity.appContext, AnalyticsLogger.CREATE_DIALOG_CONFIRM);
		// The address the screen was opened with is kept and shown on the first page.
		activity.showDeliveryLocation(activity.groupBuyForm.location);
	}
	
	@Override
	public void onNegative() {
		AnalyticsLogger.logEvent(activity.appContext, AnalyticsLogger.CREATE_DIALOG_CANCEL);
		// The address is picked again; its result replaces the one in the form.
		activity.openAddressSearch();
	}
}
