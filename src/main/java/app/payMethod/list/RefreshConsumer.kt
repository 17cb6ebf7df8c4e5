package app.payMethod.list

import androidx.lifecycle.Observer
import app.navigation.NavigationEvent
import com.norladex.comCommunity.kotlin.activity.payMethod.PayMethodListActivity

/**
 * Reloads the credit cards through the view model on every navigation event it receives; the
 * event's content is never read.
 */
internal class RefreshConsumer(private val activity: PayMethodListActivity) : Observer<NavigationEvent> {

	override fun onChanged(navigationEvent: NavigationEvent) {
		PayMethodListActivity.viewModelOf(activity).fetchCreditCards()
	}
}
