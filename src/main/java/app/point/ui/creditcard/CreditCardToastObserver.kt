/*
 * Shows each error string posted by the view model through the activity's shared error display.
 */
package app.point.ui.creditcard

import androidx.lifecycle.Observer
import com.norladex.comCommunity.kotlin.activity.creditCard.CreditCardListActivity

class CreditCardToastObserver(private val activity: CreditCardListActivity) : Observer<String> {
    override fun onChanged(message: String) {
        CreditCardListActivity.showErrorMessage(activity, message)
    }
}
