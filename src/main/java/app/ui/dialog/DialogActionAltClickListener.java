/*
 * Logs the group-buy share button event, runs the shared group-buy share on the owning dialog,
 * then dismisses that dialog.
 */
package app.ui.dialog;

import android.view.View;

import app.analytics.AnalyticsLogger;

public class DialogActionAltClickListener implements View.OnClickListener {
	public final ShareGroupBuyDialog dialog;

	public DialogActionAltClickListener(ShareGroupBuyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		AnalyticsLogger.logEvent(dialog.getContext(), AnalyticsLogger.groupBuyShareCodeShareBtnEvent);
		ShareGroupBuyDialog.shareGroupBuy(dialog);
		dialog.dismiss();
	}
}
