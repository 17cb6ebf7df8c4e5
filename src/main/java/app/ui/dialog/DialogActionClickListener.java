/*
 * Logs the group-buy QR share event, then shares through the owning dialog and dismisses it, like
 * the alternate share button.
 */
package app.ui.dialog;

import android.view.View;

import app.analytics.AnalyticsLogger;

public class DialogActionClickListener implements View.OnClickListener {
	public final ShareGroupBuyDialog dialog;

	public DialogActionClickListener(ShareGroupBuyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		AnalyticsLogger.logEvent(dialog.getContext(), AnalyticsLogger.groupBuyShareCodeQrShareEvent);
		ShareGroupBuyDialog.shareGroupBuy(dialog);
		dialog.dismiss();
	}
}
