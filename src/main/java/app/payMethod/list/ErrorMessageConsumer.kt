package app.payMethod.list

import app.navigation.Event
import com.norladex.comCommunity.kotlin.activity.payMethod.PayMethodListActivity
import androidx.lifecycle.Observer

/**
 * Delivers each error event's content once; an already handled event is skipped.
 */
internal class ErrorMessageConsumer(private val activity: PayMethodListActivity) : Observer<Event<String>> {

	override fun onChanged(event: Event<String>) {
		event.getContentIfNotHandled()?.let { PayMethodListActivity.showErrorDialog(activity, it) }
	}
}
