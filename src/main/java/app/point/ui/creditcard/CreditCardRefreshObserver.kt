/*
 * Closes the credit card screen with its exit animation whenever a navigation event arrives,
 * whatever the event holds.
 */
package app.point.ui.creditcard

import androidx.lifecycle.Observer
import app.navigation.NavigationEvent
import com.norladex.comCommunity.kotlin.activity.creditCard.CreditCardListActivity

class CreditCardRefreshObserver(private val activity: CreditCardListActivity) : Observer<NavigationEvent> {
    override fun onChanged(event: NavigationEvent) {
        activity.finishWithAnimation()
    }
}
