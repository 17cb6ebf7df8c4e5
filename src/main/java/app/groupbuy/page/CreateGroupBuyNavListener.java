package app.groupbuy.page;

import com.norladex.comCommunity.activities.CreateGroupBuy.CreateGroupBuyActivity;

import app.analytics.AnalyticsLogger;
import app.ui.BaseActivity;

/**
 * Confirming restores the saved draft and refreshes the pages; cancelling discards the draft.
 */
public class CreateGroupBuyNavListener implements BaseActivity.DialogCallback {
	public final CreateGroupBuyActivity activity;
	public CreateGroupBuyNavListener(CreateGroupBuyActivity a) {
		activity = a;
	}
	
	@Override
	public void onPositive() {
		AnalyticsLogger.logEvent(activity.appContext, AnalyticsLogger.CREATE_DIALOG_CONFIRM);
		CreateGroupBuyActivity target = activity;
		// draftStore.savedDraft is passed without a null check.
		target.restoreDraft(target.draftStore.savedDraft);
		activity.refreshPages();
	}
	
	@Override
	public void onNegative() {
		AnalyticsLogger.logEvent(activity.appContext, AnalyticsLogger.CREATE_DIALOG_CANCEL);
		CreateGroupBuyActivity.discardDraft(activity);
	}
}
