/*
 * Dialog callback for the create-group-buy activity: a positive answer calls confirmExit, and a
 * negative answer does nothing.
 */
package app.groupbuy.page;

import com.norladex.comCommunity.activities.CreateGroupBuy.CreateGroupBuyActivity;

import app.ui.BaseActivity;

public class CreateGroupBuyActionListener implements BaseActivity.DialogCallback {
	public final CreateGroupBuyActivity activity;
	public CreateGroupBuyActionListener(CreateGroupBuyActivity a) {
		activity = a;
	}
	
	@Override
	public void onPositive() {
		activity.confirmExit();
	}
	
	@Override
	public void onNegative() {
	}
}
