package app.point.ui.creditcard

import com.norladex.comCommunity.kotlin.activity.creditCard.CreditCardListActivity

/**
 * A pull gesture on the frame starts a fresh card load through the view model.
 */
class PullRefreshHandler(private val activity: CreditCardListActivity) : k.d.a.a.b() {
    override fun a(frame: k.d.a.a.c) {
        CreditCardListActivity.viewModelOf(activity).refreshCards()
    }
}
