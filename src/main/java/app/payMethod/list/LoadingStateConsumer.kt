/*
 * Shows the activity's overlay while the loading flag is true; when it turns false, it hides the
 * overlay and stops the pull-to-refresh animation.
 */
package app.payMethod.list

import androidx.lifecycle.Observer
import com.norladex.comCommunity.kotlin.activity.payMethod.PayMethodListActivity

internal class LoadingStateConsumer(private val activity: PayMethodListActivity) : Observer<Boolean> {

	override fun onChanged(aBoolean: Boolean) {
		if (aBoolean) {
			activity.overlay.show()
		} else {
			activity.overlay.hide()
			activity.ptrClassicFrameLayout.refreshComplete()
		}
	}
}
