/*
 * Mirrors the view model's loading flag. True shows the overlay; false hides it and also ends the
 * pull-to-refresh animation started by PullRefreshHandler.
 */
package app.point.ui.creditcard

import androidx.lifecycle.Observer
import com.norladex.comCommunity.kotlin.activity.creditCard.CreditCardListActivity

class CreditCardLoadingObserver(private val activity: CreditCardListActivity) : Observer<Boolean> {
    override fun onChanged(isLoading: Boolean) {
        if (isLoading) {
            activity.getOverlay().show()
        } else {
            activity.getOverlay().hide()
            activity.ptrClassicFrameLayout.refreshComplete()
        }
    }
}
