/*
 * Brings up the app process: onCreate prepares, in a fixed order, the security provider, SDK
 * settings, cached endpoints, the logged-in user, badges, stored delivery locations, the
 * dictionary, image loading, analytics, remote config and the activity lifecycle handler. Most
 * steps read or write shared singletons and preferences, so their order matters. For example, the
 * dictionary request is built only after the user is loaded and, in non-release builds, after the
 * cached base URL is restored. The companion functions are static entry points that take the
 * application: one turns two remote config flags into an A/B test set entry, the other posts a
 * launch record to the access log endpoint.
 */
package com.norladex.comCommunity

import android.content.Context
import android.os.Build
import androidx.multidex.MultiDex
import app.config.ConfigHolder
import app.config.Defaults
import app.config.SettingsManager
import app.update.AppInfo
import app.update.HttpClient
import app.update.Prefs
import app.util.AppContext
import app.util.DebugLog
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import com.squareup.picasso.Picasso
import app.community.api.ApiClient
import app.cache.EntryCache
import app.community.storage.LocationHistory
import app.callback.forwardCallback
import app.callback.getAppId
import app.ui.ClearDailyGiftCallback
import app.ui.DefaultCallback
import app.ui.PostAccessLogCallback
import app.ui.RemoteConfigFetchListener
import payment.util.AppContextHolder
import app.di.network.ModelFactoryContract
import app.di.network.PointComponent
import app.di.network.ViewModelUtils
import app.analytics.AnalyticsLogger
import app.analytics.AppConfig
import com.norladex.comCommunity.helper.ApplicationLifecycleHandler
import app.analytics.DictionaryUpdater
import app.analytics.GlobalSettings
import app.analytics.ImageConfig
import app.analytics.AccessLogState
import com.norladex.comCommunity.kotlin.model.badge.BadgeManager
import com.norladex.comCommunity.kotlin.model.badge.BadgeRepository
import com.norladex.comCommunity.kotlin.model.badge.BadgeService
import com.norladex.comCommunity.kotlin.network.AppClientManager
import com.norladex.comCommunity.model.delivery.DeliveryLocationCache
import com.norladex.comCommunity.model.user.LoginUser
import app.ui.dialog.SystemNoticeHelper
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Application subclass whose onCreate runs once per process, before any activity, so everything it
 * sets up is ready for later screens.
 */
class CommunityApplication : app.injection.DaggerApplication() {

  @JvmField
  val appComponent: ModelFactoryContract = PointComponent(ViewModelUtils(), this, null)

  override fun attachBaseContext(base: Context) {
    super.attachBaseContext(base)
    // Must happen here rather than in onCreate so classes from secondary dex files can be loaded
    // by the rest of startup.
    MultiDex.install(this)
  }

  override fun onCreate() {
    super.onCreate()

    try {
      // Runs synchronously on the main thread. If Play Services can be repaired, the user gets a
      // notification; if they are missing, startup just continues without the update.
      ProviderInstaller.installIfNeeded(this)
    } catch (e: GooglePlayServicesRepairableException) {
      //Google Play Services is out of date or disabled
      GoogleApiAvailability.getInstance().showErrorNotification(this, e.connectionStatusCode)
    } catch (e: GooglePlayServicesNotAvailableException) {
      //Google Play Services is not available
    }

    // The installer can be null, for example for sideloaded builds, so an empty string is used and
    // the Crashlytics key is always set.
    val installerPackageName = packageManager.getInstallerPackageName(packageName) ?: ""
    FirebaseCrashlytics.getInstance().setCustomKey("installerPackageName", installerPackageName)

    val settings = ConfigHolder.Settings()
    settings.databaseName = "norvalio"
    settings.loggingEnabled = Constants.loggingEnabled
    val sdkConfig = ConfigHolder(settings)
    val settingsManager = SettingsManager.getInstance()
    // Only the first caller installs a config, so one already set elsewhere is never overwritten.
    synchronized(settingsManager) {
      if (settingsManager.config == null) {
        settingsManager.config = sdkConfig
      }
    }

    Defaults.defaultContextName = AppInfo.getAppVersion(this)
    Defaults.defaultPreferenceName = packageName

    // Non-release builds restore an endpoint chosen earlier, but only when a cached base URL
    // exists. The share URL is overridden only if its own cache is non-empty; otherwise ApiClient
    // keeps its default.
    if (!Constants.isReleaseVersion()) {
      val baseUrl = Prefs.getString(this, "PREFERENCE_BASE_URL_CACHE")
      val residentWebUrl = Prefs.getString(this, "PREFERENCE_RESIDENT_WEB_URL_CACHE")
      if (baseUrl.isNotEmpty()) {
        ApiClient.baseUrl = baseUrl
        ApiClient.residentWebUrl = residentWebUrl
        Constants.pendingUrl = Prefs.getString(this, "PREFERENCE_BASE_URL_NAME_CACHE")
        val baseShareUrl = Prefs.getString(this, "PREFERENCE_BASE_SHARE_URL_CACHE")
        if (baseShareUrl.isNotEmpty()) {
          ApiClient.baseShareUrl = baseShareUrl
        }
      }
    }

    AppContext.getInstance(this)
    // Must precede the Authorization header read below, which relies on the user restored from
    // prefs.
    LoginUser.obtain(this).loadUserFromPrefs()
    ImageConfig.init(this)

    // The badge repository wraps a BadgeService created from AppClientManager.client and is handed
    // to BadgeManager together with the context.
    val badgeRepository = BadgeRepository(AppClientManager.client.create(BadgeService::class.java))
    BadgeManager.init(this, badgeRepository)

    // init delivery location history, nearby
    val locationHistory = LocationHistory.getInstance()

    val locationString = Prefs.getString(this, "PREF_HISTORY_LOCATIONS")
    DebugLog.log("cache: locationString: $locationString")
    // An empty string leaves historyList untouched. Any failure, such as malformed JSON or a
    // non-object element, discards even the items already parsed: "[{...}, 5]" yields an empty
    // list.
    try {
      if (locationString != "") {
        val historyJson = JSONArray(locationString)

        val historyList = ArrayList<DeliveryLocationCache>()
        for (i in 0 until historyJson.length()) {
          val item = historyJson.getJSONObject(i)
          historyList.add(DeliveryLocationCache(item))
        }
        locationHistory.historyList = historyList
      }
    } catch (e: Exception) {
      DebugLog.log("cache: locationsString == ''")
      locationHistory.historyList = ArrayList()
    }

    val commonLocationString = Prefs.getString(this, "PREF_COMMON_LOCATION")
    DebugLog.log("cache: commonLocationsString: $commonLocationString")
    // Same all-or-nothing rule as the history list, applied to the nearby list.
    try {
      if (commonLocationString != "") {
        val commonLocationJson = JSONArray(commonLocationString)

        val nearbyList = ArrayList<DeliveryLocationCache>()
        for (i in 0 until commonLocationJson.length()) {
          val item = commonLocationJson.getJSONObject(i)
          nearbyList.add(DeliveryLocationCache(item))
        }

        locationHistory.nearbyList = nearbyList
      }
    } catch (e: Exception) {
      DebugLog.log("cache: commonLocationsString == ''")
      locationHistory.nearbyList = ArrayList()
    }

    val currentLocationString = Prefs.getString(this, "PREF_CURRENT_LOCATION")
    DebugLog.log("cache: currentLocationString: $currentLocationString")

    // Unlike the lists, a parse failure here leaves currentLocation at whatever it held before.
    if (currentLocationString != "") {
      try {
        val currentJson = JSONObject(currentLocationString)
        locationHistory.currentLocation = DeliveryLocationCache(currentJson)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    // get dictionary
    val config = AppConfig.getInstance()

    val dictionaryLocalString = Prefs.getStringValue(this, "DICTIONARY_LOCAL_CACHE")
    // The dictionary is seeded from the local cache so lookups work before the network update
    // arrives.
    config.dictionary = config.parseDictionary(dictionaryLocalString)

    // The version comes from the cached dictionary. When the key is absent, the request below
    // carries no version field.
    val dictionaryVersion = (config.dictionary as HashMap<*, *>)["_norladex_delivery_dictionary_version"] as String?
    val headers = HashMap<String, String>()
    headers["Authorization"] = LoginUser.instance.authorizationHeader
    val data = JSONObject()
    try {
      data.put("deviceType", "android")
      if (dictionaryVersion != null) {
        data.put("version", dictionaryVersion)
      }
    } catch (e: JSONException) {
      e.printStackTrace()
    }

    // Sends the device type and the optional version as parameters. DictionaryUpdater receives the
    // response together with the config and the application.
    HttpClient.get("${ApiClient.baseUrl}dictionaries", data, headers, DictionaryUpdater(config, this))

    // setup picasso
    AppContextHolder.appContext = this
    val appContext = applicationContext
    // Picasso allows the singleton to be set only once per process; a second call throws.
    Picasso.setSingletonInstance(Picasso.Builder(appContext).build())

    // setup analytics
    AnalyticsLogger.initAnalytics(this)
    // Called after initialization so the current user id is attached to analytics.
    AnalyticsLogger.updateUserId()

    // setup remote config
    val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    // Fetches may repeat every 600 seconds in release builds and every 10 seconds otherwise, which
    // makes testing config changes easier.
    val minimumFetchIntervalInSeconds = if (Constants.isReleaseVersion()) 600L else 10L

    val configSettings = FirebaseRemoteConfigSettings.Builder()
        .setMinimumFetchIntervalInSeconds(minimumFetchIntervalInSeconds)
        .build()

    // setConfigSettingsAsync does not block, and fetchAndActivate is started right after it
    // without waiting.
    firebaseRemoteConfig.setConfigSettingsAsync(configSettings)

    firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(RemoteConfigFetchListener(this, firebaseRemoteConfig))

    // reset pay info alert
    Prefs.remove(appContext, "PREFERENCE_KEY_PAY_INFO_ALERT")

    SystemNoticeHelper.syncCheckIdList(appContext)

    // register ApplicationLifecycleHandler once
    if (ApplicationLifecycleHandler.instance == null) {
      // Double-checked locking ensures the handler is created and registered for activity
      // callbacks only once.
      synchronized(ApplicationLifecycleHandler::class.java) {
        if (ApplicationLifecycleHandler.instance == null) {
          ApplicationLifecycleHandler.instance = ApplicationLifecycleHandler()
          registerActivityLifecycleCallbacks(ApplicationLifecycleHandler.instance)
        }
      }
    }

    // Assigned outside the guard, so the callback always points at this application instance.
    ApplicationLifecycleHandler.instance.clearDailyGiftCallback = ClearDailyGiftCallback(this)

    // Loads the hidden-setting entry into the cache; DefaultCallback receives the result.
    EntryCache.getInstance().load("STRING_HIDDEN_SETTING", true, DefaultCallback)
  }

  companion object {

    @JvmStatic
    fun updateCouponStickerFlag(app: CommunityApplication, firebaseRemoteConfig: FirebaseRemoteConfig) {
      val showCouponSticker: FirebaseRemoteConfigValue = firebaseRemoteConfig.getValue("show_coupon_sticker")
      val shouldShowCouponSticker = firebaseRemoteConfig.getValue("should_show_coupon_sticker")

      val shouldShow: Boolean
      shouldShow = if (showCouponSticker.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) {
        try {
          showCouponSticker.asBoolean()
        } catch (e: IllegalArgumentException) {
          false
        }

      } else if (shouldShowCouponSticker.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) {
        try {
          shouldShowCouponSticker.asBoolean()
        } catch (e: IllegalArgumentException) {
          false
        }

      } else {
        false
      }

      if (shouldShow) {
        GlobalSettings.getInstance().addToSet("GLOBAL_SETS_KEY_AB_TEST_STORE_LIST", "AB_TEST_STORE_LIST_SHOULD_SHOW_COUPON_STICKER")
      } else {
        // Hiding the sticker clears the whole set, removing any other A/B entries stored under
        // that key as well.
        val testStoreList = GlobalSettings.getInstance().setsByKey["GLOBAL_SETS_KEY_AB_TEST_STORE_LIST"]
        testStoreList?.clear()
      }
    }

    // Reports the app launch to the access log API
    @JvmStatic
    fun logLaunchEvent(app: CommunityApplication) {
      val appId = getAppId(app)
      // The action is "firstLaunch" while AccessLogState reports a first launch, and "launch"
      // otherwise.
      val action = if (AccessLogState.getInstance().isFirstLaunch) "firstLaunch" else "launch"
      val utm = AccessLogState.getInstance().utm
      val appVersion = AppInfo.getAppVersion(app)
      val deviceModel = Build.MODEL
      val osVersion = Build.VERSION.RELEASE
      val callback = PostAccessLogCallback

      val data = JSONObject()
      val envInfo = JSONObject()
      try {
        envInfo.put("appVersion", appVersion)
        envInfo.put("deviceModel", deviceModel)
        envInfo.put("deviceType", "android")
        envInfo.put("osVersion", osVersion)
      } catch (e: Exception) {
      }
      try {
        data.put("appId", appId)
        data.put("action", action)
        data.put("envInfo", envInfo)
        data.put("utm", utm)
      } catch (e: Exception) {
      }

      val headers = HashMap<String, String>()
      headers["Authorization"] = LoginUser.instance.authorizationHeader
      // The body carries the app id, action, environment info and utm, and the request is
      // authorized with the current user's header. PostAccessLogCallback receives both the
      // response and the error through forwardCallback.
      HttpClient.post("${ApiClient.baseUrl}userAccessLogs", data, headers) { response, error ->
        forwardCallback(callback, response, error)
      }
    }
  }
}
