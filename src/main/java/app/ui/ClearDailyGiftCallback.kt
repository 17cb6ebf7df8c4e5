/*
 * When the foreground state changes, this empties the stored daily-gift date set, if there is one,
 * and then logs a launch event.
 */
package app.ui

import app.analytics.ForegroundState
import app.analytics.GlobalSettings
import com.norladex.comCommunity.CommunityApplication

class ClearDailyGiftCallback(val application: CommunityApplication) : ForegroundState.Callback {
    override fun onChanged() {
        GlobalSettings.getInstance().setsByKey["GLOBAL_SETS_KEY_DAILY_GIFT_DATE"]?.clear()
        CommunityApplication.logLaunchEvent(application)
    }

}
