/*
 * Replaces the adapter's cards with each newly posted list and redraws the whole list; an empty
 * list clears the screen.
 */
package app.point.ui.creditcard

import androidx.lifecycle.Observer
import com.norladex.comCommunity.kotlin.activity.creditCard.CreditCardListActivity
import com.norladex.comCommunity.kotlin.model.creditCard.CreditCard

class CreditCardListObserver(private val activity: CreditCardListActivity) : Observer<List<CreditCard>> {
    override fun onChanged(cards: List<CreditCard>) {
        activity.adapter.cards.clear()
        activity.adapter.cards.addAll(cards)
        activity.adapter.notifyDataSetChanged()
    }
}
