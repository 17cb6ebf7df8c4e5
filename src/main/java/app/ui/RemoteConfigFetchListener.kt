/*
 * After a remote-config fetch succeeds, this refreshes the coupon-sticker flag. If the
 * geocoding_mode value came from the server, it also stores the matching geocoding category's mode
 * in preferences and logs that category to analytics. Default or static values leave the stored
 * mode as it was.
 */
package app.ui

import app.analytics.AnalyticsLogger
import app.update.Prefs
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.norladex.comCommunity.CommunityApplication
import com.norladex.comCommunity.model.googleplace.GeocodingCategory

class RemoteConfigFetchListener(val application: CommunityApplication,
                                val remoteConfig: FirebaseRemoteConfig
) : OnCompleteListener<Boolean> {
    /**
     * Nothing happens on a failed fetch, so the stored mode and the sticker flag keep their
     * earlier values.
     */
    override fun onComplete(task: Task<Boolean>) {
        if (task.isSuccessful) {
            // The sticker flag is refreshed on every successful fetch, whatever the geocoding
            // value turns out to be.
            CommunityApplication.updateCouponStickerFlag(application, remoteConfig)

            // getValue returns a value even for a key that is not set; its source shows whether
            // the server supplied it.
            val mode = remoteConfig.getValue("geocoding_mode")
            try {
                // Only a value fetched from the server chooses a mode; default and static sources
                // take the empty branch.
                when (mode.source) {
                    // Only the string "sdk" selects the SDK category. Every other string selects
                    // the web-API category, so both "webApi" and something like "abc" store the
                    // web-API mode.
                    FirebaseRemoteConfig.VALUE_SOURCE_REMOTE -> when (mode.asString()) {
                        "webApi" -> {GeocodingCategory.getRemoteConfigWebApi.let {
                            // The category's mode string is stored under the preference key before
                            // the same category is logged.
                            Prefs.putString(application.applicationContext, "PREF_GEOCODING_MODE", it.mode)
                            AnalyticsLogger.logGeocoding(application.applicationContext, null, null, it, null)
                        }}
                        "sdk" -> {GeocodingCategory.getRemoteConfigSDK.let {
                            Prefs.putString(application.applicationContext, "PREF_GEOCODING_MODE", it.mode)
                            AnalyticsLogger.logGeocoding(application.applicationContext, null, null, it, null)
                        }}
                        else -> {GeocodingCategory.getRemoteConfigWebApi.let {
                            Prefs.putString(application.applicationContext, "PREF_GEOCODING_MODE", it.mode)
                            AnalyticsLogger.logGeocoding(application.applicationContext, null, null, it, null)
                        }}
                    }
                    else -> {}
                }
            } catch (e: IllegalArgumentException) {
            }
            // Runs after the store on every successful fetch, so the mode written above is kept.
            Prefs.commit(application.applicationContext, "PREF_GEOCODING_MODE")
        }
    }
}
