/*
 * Shows each string it receives as a toast on the activity, including an empty one.
 */
package app.payMethod.list

import androidx.lifecycle.Observer
import com.norladex.comCommunity.kotlin.activity.payMethod.PayMethodListActivity

internal class ToastMessageConsumer(private val activity: PayMethodListActivity) : Observer<String> {

	override fun onChanged(s: String) {
		PayMethodListActivity.showToast(activity, s)
	}
}
