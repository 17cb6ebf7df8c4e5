package app.payMethod.list

import com.norladex.comCommunity.kotlin.activity.payMethod.PayMethodListActivity
import k.d.a.a.b
import k.d.a.a.c

internal class PtrRefreshHandler(private val activity: PayMethodListActivity) : b() {

	/**
	 * Pulling to refresh re-fetches cards through the view model's loading flow.
	 */
	override fun a(frame: c) {
		PayMethodListActivity.getViewModel(activity).fetchCreditCards()
	}
}
