/*
 * Closes the points transfer screen with its exit animation whenever a navigation event arrives,
 * whatever the event holds, even null.
 */
package app.point.ui

import androidx.lifecycle.Observer
import app.navigation.NavigationEvent
import com.norladex.comCommunity.kotlin.activity.PointsTransferActivity

class PointsTransferRefreshObserver(private val activity: PointsTransferActivity) : Observer<NavigationEvent> {
    override fun onChanged(event: NavigationEvent?) {
        activity.finishWithAnimation()
    }
}
