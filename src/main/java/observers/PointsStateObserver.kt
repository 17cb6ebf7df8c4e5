package observers

import androidx.lifecycle.Observer
import com.norladex.comCommunity.kotlin.activity.PointsTransferActivity

/**
 * A state of the transfer screen: 0 whether send is enabled, 1 whether it is loading.
 */
class PointsStateObserver(private val which: Int, private val activity: PointsTransferActivity) : Observer<Boolean> {
    override fun onChanged(state: Boolean) {
        if (which == 0) {
            activity.sendButton.isEnabled = state
        } else if (state) {
            activity.getOverlay().show()
        } else {
            activity.getOverlay().hide()
        }
    }
}
