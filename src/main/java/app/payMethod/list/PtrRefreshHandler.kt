package app.payMethod.list

import com.norladex.comCommunity.kotlin.activity.payMethod.PayMethodListActivity
import com.chanven.lib.cptr.PtrDefaultHandler
import com.chanven.lib.cptr.PtrFrameLayout

/**
 * Starts a card reload through the view model when the user pulls to refresh; fetchCreditCards
 * clears the loading flag once its callback returns.
 */
internal class PtrRefreshHandler(private val activity: PayMethodListActivity) : PtrDefaultHandler() {

	override fun onRefreshBegin(frame: PtrFrameLayout) {
		PayMethodListActivity.viewModelOf(activity).fetchCreditCards()
	}
}
