/*
 * Opens the card binding web page from a one-shot Event. The first delivery marks the event
 * handled and passes its URL; later deliveries pass null.
 */
package app.point.ui.creditcard

import androidx.lifecycle.Observer
import app.navigation.Event
import com.norladex.comCommunity.kotlin.activity.creditCard.CreditCardListActivity

class CardWebPageObserver(private val activity: CreditCardListActivity) : Observer<Event<String>> {
    override fun onChanged(result: Event<String>) {
        val url = if (!result.handled) {
            result.handled = true
            result.content
        } else {
            null
        }
        CreditCardListActivity.openCardWebPage(activity, url)
    }
}
