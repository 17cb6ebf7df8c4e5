package app.ui

import app.analytics.AppConfig2
import app.analytics.GlobalSettings
import com.norladex.comCommunity.CommunityApplication

class ClearDailyGiftCallback(val application: CommunityApplication) : AppConfig2.Callback {
    override fun onChanged() {
        // Clears the saved daily gift dates whenever the config changes, before the launch event
        // is logged.
        GlobalSettings.getInstance().setsByKey["GLOBAL_SETS_KEY_DAILY_GIFT_DATE"]?.clear()
        CommunityApplication.logLaunchEvent(application)
    }

}
