/*
 * A pull gesture on the card list triggers refreshCards; the false it posts to loading ends the
 * gesture through CreditCardLoadingObserver.
 */
package app.point.ui.creditcard

import com.norladex.comCommunity.kotlin.activity.creditCard.CreditCardListActivity

class PullRefreshHandler(private val activity: CreditCardListActivity) : com.chanven.lib.cptr.PtrDefaultHandler() {
    override fun onRefreshBegin(frame: com.chanven.lib.cptr.PtrFrameLayout) {
        CreditCardListActivity.viewModelOf(activity).refreshCards()
    }
}
