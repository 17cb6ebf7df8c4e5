// Some helpers below reach into coroutine library internals.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:JvmName("ThemeUtils")

package app.callback

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import android.webkit.WebView
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.norladex.comCommunity.R
import com.norladex.comCommunity.model.delivery.DeliveryLocation
import com.norladex.comCommunity.model.delivery.DeliveryOrder
import com.norladex.comCommunity.model.delivery.DeliveryRegion
import com.norladex.comCommunity.model.delivery.DeliveryStore
import com.norladex.comCommunity.model.user.LoginUser
import com.norladex.comCommunity.model.user.MobileOperator
import app.community.api.ApiClient
import app.community.storage.ToBuyApi
import app.callback2.ResultCallback
import app.analytics.AnalyticsLogger
import app.analytics.RoundedTransformation
import app.util.DebugLog
import app.util.AppContext
import app.update.HttpClient
import app.update.DateUtils
import app.update.AppInfo
import app.update.Prefs
import dagger.android.HasAndroidInjector
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.Collections
import java.util.Date
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import java.net.URISyntaxException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.CompletionHandler
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.handleCoroutineExceptionImpl
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.internal.ContextScope
import kotlinx.coroutines.internal.recoverStackTrace
import kotlinx.coroutines.internal.systemProp

fun Int.isOne(): Boolean {
    return this == 1
}

// Bolds the first run of digits, dashes and spaces.
fun boldFirstWord(content: String): SpannableString {
    val ss = SpannableString(content)
    if (content.isEmpty()) {
        return ss
    }

    var start = 0
    // Skips to the first digit, dash or space, then takes the run that follows. For "No.12 34x"
    // the first loop stops at index 3 and the second at index 8, so "12 34" is bolded. When no
    // such character exists, both indexes end at the string's length.
    while (start < ss.length && !isNumericChar(ss[start])) {
        start++
    }
    var end = start
    while (end < ss.length && isNumericChar(ss[end])) {
        end++
    }

    ss.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    return ss
}

fun isNumericChar(c: Char): Boolean {
    // Subtracting '0' from a Char gives an Int offset, which is in 0..9 only for the ASCII digits
    // '0' to '9'. The result is true for those digits, '-' and ' ', and false for every other
    // character, including non-ASCII digits.
    return !(c != '-' && c != ' ' && c - '0' !in 0..9)
}

fun getThemeColor(context: Context, attr: Int): Int {
    val typedValue = TypedValue()
    val theme = context.theme
    // With resolveRefs true, a reference is followed to its final value, and resourceId is then 0
    // only when the attribute held a literal value.
    theme.resolveAttribute(attr, typedValue, true)
    // A literal color sits in typedValue.data as a packed ARGB int. Otherwise the color resource
    // is looked up, so color-state-list resources yield their default color.
    return if (typedValue.resourceId == 0) typedValue.data else ContextCompat.getColor(
        context,
        typedValue.resourceId
    )
}

fun getThemeResourceId(context: Context, attr: Int): Int {
    val typedValue = TypedValue()
    val theme = context.theme
    theme.resolveAttribute(attr, typedValue, true)
    // Returns the referenced resource id, or the raw data when the attribute held a literal value.
    // A caller cannot tell these two results apart.
    return if (typedValue.resourceId == 0) typedValue.data else typedValue.resourceId
}

fun loadImageUrl(
    context: Context,
    imageUrl: String,
    imageView: ImageView,
    placeholderResId: Int,
    sizeDp: Int,
    borderWidthDp: Int,
    borderColor: Int
) {
    val size = AppInfo.getInstance(context).dp(sizeDp)
    val borderWidth = AppInfo.getInstance(context).dp(borderWidthDp)
    val requestCreator: RequestCreator
    // Picasso rejects an empty path string, so an empty url loads the placeholder resource instead
    // of the url.
    if (imageUrl.isEmpty()) {
        requestCreator = Picasso.get().load(placeholderResId)
    } else {
        requestCreator = Picasso.get().load(imageUrl)
    }
    // Receives half of the pixel size together with the border width and color. The image is then
    // cropped to a square of that size by resize and centerCrop.
    requestCreator.transform(
        RoundedTransformation(
            size / 2,
            0,
            borderWidth,
            borderColor
        )
    )
    requestCreator.placeholder(placeholderResId)
    requestCreator.error(placeholderResId)
    requestCreator.resize(size, size)
    requestCreator.centerCrop()
    // Passing null means no success or error callback. The placeholder shows while loading, and
    // the same resource shows on failure.
    requestCreator.into(imageView, null)

}

fun loadImageUri(
    context: Context,
    uri: Uri?,
    imageView: ImageView,
    placeholderResId: Int,
    sizeDp: Int,
    borderWidthDp: Int,
    borderColor: Int
) {
    val size = AppInfo.getInstance(context).dp(sizeDp)
    val borderWidth = AppInfo.getInstance(context).dp(borderWidthDp)

    val requestCreator: RequestCreator
    // Same as loadImageUrl, except a null Uri, not an empty string, chooses the placeholder
    // resource.
    if (uri == null) {
        requestCreator = Picasso.get().load(placeholderResId)
    } else {
        requestCreator = Picasso.get().load(uri)
    }
    requestCreator.transform(
        RoundedTransformation(
            size / 2,
            0,
            borderWidth,
            borderColor
        )
    )
    requestCreator.placeholder(placeholderResId)
    requestCreator.error(placeholderResId)
    requestCreator.resize(size, size)
    requestCreator.centerCrop()
    requestCreator.into(imageView, null)

}

fun fetchCurrentUser(callback: ResultCallback<JSONObject>) {
    val data = JSONObject()
    val headers = HashMap<String, String>()
    headers["Authorization"] = LoginUser.instance.authorizationHeader
    // Sends a GET with an empty body object and the logged-in user's Authorization header.
    // LoginResponseHandler receives the response and passes the outcome to the callback.
    HttpClient.get(ApiClient.baseUrl + "users/getMe", data, headers, LoginResponseHandler(callback))
}

/**
 * Uses the identity hash, so the value stays independent of any overridden hashCode. The same
 * object gives the same text for as long as it lives.
 */
fun hexAddress(receiver: Any): String = Integer.toHexString(System.identityHashCode(receiver))


fun Any.classSimpleName(): String = javaClass.simpleName

fun Any?.throwIfFailed() {
    // Result.Failure is internal to the Kotlin standard library and can be reached only because of
    // the file-level suppressions. A plain successful value, including null, passes through.
    if (this is Result.Failure) throw exception
}

fun <T> Any?.toFailureIfNeeded(): Any? {
    // Treats the raw value as a boxed Result. Only a Result.Failure yields an exception, which is
    // turned into the coroutine library's CompletedExceptionally state; any other value is
    // returned unchanged.
    val exception = Result<T>(this).exceptionOrNull()
    return if (exception != null) CompletedExceptionally(exception) else this
}

fun postUserAccessLogs(callback: ResultCallback<JSONObject>, token: String, data: String) {
    DebugLog.log("postUserAccessLogs=$data")
    // The token is not used. The handler's result is posted to AppContext.mainHandler, so the
    // callback runs on that handler's thread and not on the network thread.
    ApiClient.handle(data) { ok, json, msg ->
        AppContext.mainHandler.post { callback.onResult(ok, json, msg) }
    }
}

fun postAuthorized(data: JSONObject, callback: ResultCallback<JSONObject>) {
    val headers = HashMap<String, String>()
    headers["Authorization"] = LoginUser.instance.authorizationHeader

    // Sends a PATCH to the logged-in user's path. Inside the lambda, data is the response and not
    // the request body, and ApiClient.handle parses it before the outcome is posted to
    // mainHandler.
    HttpClient.patch(userPath(LoginUser.instance.userId), data, headers) { token, data ->
        ApiClient.handle(data) { ok, json, msg ->
            AppContext.mainHandler.post { callback.onResult(ok, json, msg) }
        }
    }

}

fun updateSelfInfo(success: Boolean, json: JSONObject, msg: ApiClient.ApiError) {
    // A failed request is ignored. On success, only the mobileOperator object is taken from the
    // response and persisted with saveUserData.
    if (success) {
        try {
            DebugLog.log("updateSelfInfo=" + json.toString())
            LoginUser.instance.me.mobileOperator = MobileOperator(json.getJSONObject("mobileOperator"))
            LoginUser.instance.saveUserData()
        } catch (ignore: JSONException) {
            ignore.printStackTrace()
        }

    }
}

fun userPath(userId: String): String {
    // Fills in the :user placeholder, so the user id "abc" gives baseUrl + "users/abc". Every
    // occurrence of ":user" in the joined string is replaced.
    return (ApiClient.baseUrl + "users/:user").replace(":user", userId)
}

fun postUserLocation(location: DeliveryLocation, currentLng: Double, currentLat: Double, callback: ResultCallback<JSONObject>) {
    val data = JSONObject()
    try {
        // addressDetail and addressFloorAndRoom are joined with no separator between them.
        data.put("addressDetail", location.addressDetail + location.addressFloorAndRoom)
        data.put("addressCity", location.normalizedCity)
        data.put("addressArea", location.normalizedArea)
        data.put("lat", location.lat)
        data.put("lng", location.lng)
        data.put("currentLng", currentLng)
        data.put("currentLat", currentLat)
    } catch (ignore: Exception) {
        ignore.printStackTrace()
    }

    val headers = HashMap<String, String>()
    headers["Authorization"] = LoginUser.instance.authorizationHeader
    HttpClient.post(ApiClient.baseUrl + "userLocations", data, headers, UserLocationCallback(callback))
}

fun loginGuest(userName: String, callback: ResultCallback<JSONObject>) {
    val data = JSONObject()
    try {
        data.put("fullname", userName)
        data.put("loginTarget", "deliveryApp")
    } catch (e: JSONException) {
        e.printStackTrace()
    }

    DebugLog.log("login: userName: $userName")
    // Sends no headers, so this request carries no Authorization header. loginTarget is fixed for
    // every guest login.
    HttpClient.post(ApiClient.baseUrl + "users/guest", data, null, LoginResponseHandler(callback))
}

fun openIntentUrl(context: Context, url: String): Boolean {
    // Only urls with these two prefixes are handled here; any other url returns false at once,
    // with no parsing.
    if (url.startsWith("https://app-links.example") || url.startsWith("intent://app-links.example")) {
        try {

            // Convert intent: uri to Intent
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            // Clearing component and selector means the target is chosen from the intent's action,
            // data and categories, not from a class named in the url.
            intent.component = null
            intent.selector = null
            // NEW_TASK is required when startActivity is called from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            // A well-formed url with no app to open it, or a url that cannot be parsed, gives
            // false, so openShortLink can try openExternalIntent next.
            return false

        } catch (e: URISyntaxException) {
            return false;
        }
    }
    return false
}

fun openShortLink(context: Context, url: String, webView: WebView?): Boolean {
    // The prefix-specific handler is tried first. openExternalIntent then takes any other url,
    // including an intent: url with a browser fallback.
    if (openIntentUrl(context, url)) {
        return true
    }
    if (openExternalIntent(context, url, webView)) {
        return true
    }

    return false
}

// Opens a non-http url in a matching app, else loads the intent's browser fallback url.
fun openExternalIntent(context: Context, url: String, webView: WebView?): Boolean {
    try {
        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        // BROWSABLE restricts resolution to activities that accept links from a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        if (context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null && !url.startsWith("http")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return true
        }
        if (url.startsWith("intent://") && intent.extras != null
            && intent.extras!!.containsKey("browser_fallback_url")) {
            val fallbackUrl = intent.getStringExtra("browser_fallback_url")!!
            if (openExternalIntent(context, fallbackUrl, webView)) {
                return true
            }
            webView?.loadUrl(fallbackUrl)
            // Returns true only when a WebView was given to load the fallback. With no WebView,
            // the fallback is dropped and false is returned.
            return webView != null
        }
    } catch (e: URISyntaxException) {
        e.printStackTrace()
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
    }
    return false
}

fun registerDeviceToken(token: String, appVersion: String, callback: ResultCallback<String>) {
    val headers = HashMap<String, String>()
    val data = JSONObject().also {
        // The also block only fills the header map; the JSON object itself is left empty here.
        headers["Authorization"] = LoginUser.instance.authorizationHeader
    }
    try {
        data.put("deviceType", "androidFCM")
        data.put("deviceToken", token)
        data.put("appVersion", appVersion)
    } catch (e: JSONException) {
        e.printStackTrace()
    }

    // POSTs the token with the fixed deviceType. ObjectIdCallback receives the response and passes
    // the result to a String callback.
    HttpClient.post(ApiClient.baseUrl + "installations", data, headers, ObjectIdCallback(callback))
}

fun updateUserProfile(callback: ResultCallback<JSONObject>) {

    val headers = HashMap<String, String>()
    val data = JSONObject().also {
        headers["Authorization"] = LoginUser.instance.authorizationHeader
    }

    try {
        // Sends the in-memory profile fields as they are now, so callers must change
        // LoginUser.instance.me before calling this.
        data.put("fullname", LoginUser.instance.me.fullname)
        data.put("phone", LoginUser.instance.me.phone)
        data.put("email", LoginUser.instance.me.email)
    } catch (e: JSONException) {
        e.printStackTrace()
    }

    HttpClient.patch(userPath(LoginUser.instance.userId), data, headers, JsonResponseCallback(callback))

}

fun updatePassword(userName: String, passwordOld: String, password: String, callback: ResultCallback<JSONObject>) {
    val data = JSONObject()
    try {
        // An empty username or old password leaves that key out of the body, while password is
        // always sent, even when empty.
        if (userName != "") {
            data.put("username", userName)
        }
        if (passwordOld != "") {
            data.put("passwordOld", passwordOld)
        }
        data.put("password", password)
    } catch (e: JSONException) {
        e.printStackTrace()
    }

    val headers = HashMap<String, String>()
    headers["Authorization"] = LoginUser.instance.authorizationHeader
    HttpClient.patch(userPath(LoginUser.instance.userId), data, headers, JsonResponseCallback(callback))
}

fun updateMobileOperator(isHamipass: Boolean, type: Int, code: String, subNo: String) {
    val params = JSONObject()
    val mobileOperator = JSONObject()
    try {
        val oldData = LoginUser.instance.me.mobileOperator
        // The call is skipped when the flag, code and subNo all match the stored values. type is
        // not part of this comparison.
        if (isHamipass == oldData.isHamipass && code == oldData.code && subNo == oldData.subNo) {
            DebugLog.log("updateMobileOperator 資料一樣，不call api")
            return
        }

        // Only type 2 sends the given flag. Any other type resends the stored flag, so a changed
        // flag with another type is dropped unless code or subNo also changed.
        if (type == 2) {
            mobileOperator.put("isHamipass", isHamipass)
        } else {
            mobileOperator.put("isHamipass", oldData.isHamipass)
        }

        // An empty code or subNo keeps the stored value, so these fields cannot be cleared to
        // empty through this method.
        if (code.isNotEmpty()) {
            mobileOperator.put("code", code)
        } else {
            mobileOperator.put("code", oldData.code)
        }

        if (subNo.isNotEmpty()) {
            mobileOperator.put("subNo", subNo)
        } else {
            mobileOperator.put("subNo", oldData.subNo)
        }
        params.put("mobileOperator", mobileOperator)
    } catch (e: JSONException) {
        e.printStackTrace()
    }

    // updateSelfInfo stores the mobileOperator the server sends back, not the values built here.
    postAuthorized(params, ::updateSelfInfo)
}


fun logFirebaseEvent(context: Context, eventName: String, data: Bundle) {
    // The bundle goes through AnalyticsLogger.fixBundle before it reaches Firebase.
    val fixData = AnalyticsLogger.fixBundle(data)
    val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    firebaseAnalytics.logEvent(eventName, fixData)
}

fun logFacebookEvent(context: Context, eventName: String, data: Bundle?) {
    // Unlike logFirebaseEvent, this accepts a null bundle and passes it to fixBundle.
    val fixData = AnalyticsLogger.fixBundle(data)
    val logger = AppEventsLogger.newLogger(context)
    logger.logEvent(eventName, fixData)
}

fun logSelectContent(context: Context, ana: AnalyticsLogger.AnalyticsEvent, data: Bundle) {
    try {
        // The caller's bundle is changed in place: the content type "click" and the page and
        // action names are added to it before it is logged.
        val actionName = ana.actionName
        val pageName = ana.pageName
        val eventName = FirebaseAnalytics.Event.SELECT_CONTENT
        data.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click")
        data.putString("page_name", pageName)
        data.putString("action_name", actionName)
        logFirebaseEvent(context, eventName, data)
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

fun logFacebookContentView(context: Context, ana: AnalyticsLogger.AnalyticsEvent, data: Bundle) {
    try {
        val actionName = ana.actionName
        val pageName = ana.pageName
        val eventName = AppEventsConstants.EVENT_NAME_VIEWED_CONTENT
        // Same fields as logSelectContent, but under the Facebook event and content-type
        // constants.
        data.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "click")
        data.putString("page_name", pageName)
        data.putString("action_name", actionName)
        logFacebookEvent(context, eventName, data)
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

inline fun Activity.injectActivity() {
    // Resolves to the two-argument checkNotNull in this file; the receiver of an extension on the
    // non-null Activity type cannot be null.
    checkNotNull(this, "activity")
    val application = getApplication()
    // Injection requires the Application to implement HasAndroidInjector. Otherwise a
    // RuntimeException names both class names.
    if (application !is HasAndroidInjector) {
        throw RuntimeException(
                String.format(
                        "%s does not implement %s",
                        application.javaClass.canonicalName,
                        HasAndroidInjector::class.java.canonicalName
                )
        )
    }
    val hasAndroidInjector = application as HasAndroidInjector
    // A null injector throws NullPointerException, and the message has %s replaced by the injector
    // class's canonical name.
    val fragmentInjector = checkNotNull(
            hasAndroidInjector.androidInjector(),
            "%s.androidInjector() returned null",
            hasAndroidInjector.javaClass
    )
    fragmentInjector.inject(this)
}

fun Throwable.combineExceptions(thrownException: Throwable): Throwable {
    // When the handler rethrew the same exception, that exception is passed on unchanged.
    if (this === thrownException) return this
    // For two different exceptions, the handler's exception becomes the cause of the new
    // RuntimeException and the original is attached as suppressed, so neither stack trace is lost.
    return RuntimeException("Exception while trying to handle coroutine exception", thrownException).apply {
        addSuppressed(this@combineExceptions)
    }
}

fun Throwable.addSuppressed(exception: Throwable) {
    // Java's Throwable.addSuppressed throws when an exception is added to itself, so the self-case
    // is skipped.
    if (this !== exception) {
        (this as java.lang.Throwable).addSuppressed(exception)
    }
}

fun CoroutineContext.cancelContext(cause: CancellationException? = null) {
    // A context without a Job is left as it is, and nothing is cancelled.
    this[Job]?.cancel(cause)
}

fun CoroutineContext.handleCoroutineException(exception: Throwable) {
    try {
        // A CoroutineExceptionHandler in the context takes precedence, and the library-wide
        // handling runs only when there is none.
        val handler = this[CoroutineExceptionHandler]
        if (handler != null) {
            handler.handleException(this, exception)
            return
        }
    } catch (handlerException: Throwable) {
        // If the handler itself throws, both exceptions are combined and passed to the library's
        // default handling.
        handleCoroutineExceptionImpl(this, exception.combineExceptions(handlerException))
        return
    }
    handleCoroutineExceptionImpl(this, exception)
}

fun CoroutineScope.launchCoroutine(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit,
): Job {
    return launch(context, start, block)
}

// Http methods that change data on the server.
fun isModifyingMethod(method: String): Boolean {
    // Matching is exact and case-sensitive, so "post" returns false.
    return method == "POST" || method == "PATCH" || method == "PUT" || method == "DELETE" || method == "MOVE"
}

fun isBodyAllowed(method: String): Boolean {
    // Every method other than GET and HEAD counts as allowing a body, including any unknown
    // method. This check is also case-sensitive.
    return method != "GET" && method != "HEAD"
}

suspend fun <T> runInContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T {
    // Runs block in the given context and suspends until it completes, then resumes in the
    // caller's context with its result.
    return withContext(context, block)
}

@OptIn(InternalCoroutinesApi::class)
fun Job.onJobCompletion(
    onCancelling: Boolean = false,
    invokeImmediately: Boolean = true,
    handler: CompletionHandler
): DisposableHandle {
    // With invokeImmediately true, a job that has already completed calls the handler at once.
    // With onCancelling true, the handler runs when cancellation starts, not at final completion.
    return invokeOnCompletion(onCancelling, invokeImmediately, handler)
}

fun <T> singletonListOf(element: T): List<T> {
    // The list is immutable and has exactly one element, so add or remove throws
    // UnsupportedOperationException.
    return Collections.singletonList(element)
}

// Remainder that is never negative for a positive divisor.
fun positiveMod(dividend: Int, divisor: Int): Int {
    // The % remainder takes the sign of the dividend. For example, -7 % 3 is -1, and adding 3
    // gives 2. A divisor of 0 throws ArithmeticException.
    val remainder = dividend % divisor
    return if (remainder < 0) remainder + divisor else remainder
}

fun <K, V> linkedMapWithExpectedSize(expectedSize: Int): LinkedHashMap<K, V> {
    // The capacity is sized so expectedSize entries stay below the 0.75 load factor: 12 gives 12 /
    // 0.75 + 1 = 17. Sizes below 3 get one extra slot, and sizes from 2^30 up get Int.MAX_VALUE.
    return LinkedHashMap(
        if (expectedSize < 3) expectedSize + 1
        else if (expectedSize < 1073741824) (expectedSize / 0.75f + 1.0f).toInt()
        else Int.MAX_VALUE
    )
}

fun mapCapacity(expectedSize: Int): Int {
    // Same sizing as linkedMapWithExpectedSize, but a negative size is returned unchanged rather
    // than having 1 added.
    if (expectedSize < 0) {
        return expectedSize
    }
    if (expectedSize < 3) {
        return expectedSize + 1
    }
    if (expectedSize < 1073741824) {
        return (expectedSize / 0.75f + 1.0f).toInt()
    }
    return Int.MAX_VALUE
}

fun coroutineScopeOf(context: CoroutineContext): CoroutineScope {
    // A Job is added only when the context has none, so the scope can be cancelled and an existing
    // Job is kept as the scope's parent.
    return ContextScope(if (context[Job] == null) context + Job() else context)
}

fun <T> Iterator<T>.asSequence(): Sequence<T> {
    // The sequence returns the same iterator on each pass. constrainOnce makes a second iteration
    // throw IllegalStateException instead of yielding nothing.
    return Sequence { this }.constrainOnce()
}

fun <T> Sequence<T>.toList(): List<T> {
    val list = ArrayList<T>()
    for (item in this) {
        list.add(item)
    }
    // optimizeReadOnlyList is a standard-library internal reached through the file's suppressions.
    // It may return the shared empty list or a single-element list in place of the ArrayList.
    return list.optimizeReadOnlyList()
}

fun <T> recoverResult(state: Any?, uCont: Continuation<T>): Any? {
    // A CompletedExceptionally state becomes a Result failure whose cause has its stack trace
    // recovered against uCont. Any other state is treated as a plain value.
    return if (state is CompletedExceptionally) createFailure(recoverStackTrace(state.cause, uCont)) else state
}

fun <T> Continuation<T>.intercepted(): Continuation<T> {
    // A compiled suspend continuation is wrapped by its context's ContinuationInterceptor, such as
    // a dispatcher, so resuming it is dispatched. Any other continuation is returned as it is.
    return ((this as? ContinuationImpl)?.intercepted() ?: this) as Continuation<T>
}

fun String.regionMatches(thisOffset: Int, other: String, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean {
    // The cast reaches java.lang.String's own regionMatches. Offsets or lengths outside either
    // string make it return false rather than throw.
    return if (!ignoreCase) (this as java.lang.String).regionMatches(thisOffset, other, otherOffset, length)
    else (this as java.lang.String).regionMatches(ignoreCase, thisOffset, other, otherOffset, length)
}

fun String.startsWith(prefix: String, ignoreCase: Boolean = false): Boolean {
    // Case-insensitive prefix checks compare the whole prefix from index 0 of both strings.
    return if (!ignoreCase) (this as java.lang.String).startsWith(prefix)
    else regionMatches(0, prefix, 0, prefix.length, ignoreCase)
}

/**
 * Unlike Kotlin's standard checkNotNull, this throws NullPointerException and not
 * IllegalStateException.
 */
fun <T> checkNotNull(reference: T?, errorMessage: String): T {
    if (reference == null) {
        throw NullPointerException(errorMessage)
    }
    return reference
}

fun <T> checkNotNull(reference: T?, errorMessageTemplate: String, errorMessageArg: Any?): T {
    if (reference == null) {
        // The template must contain exactly one %s. Zero or more than one throws
        // IllegalArgumentException instead of the NullPointerException, but only when the
        // reference is null.
        if (!errorMessageTemplate.contains("%s")) {
            throw IllegalArgumentException("errorMessageTemplate has no format specifiers")
        }
        if (errorMessageTemplate.indexOf("%s") == errorMessageTemplate.lastIndexOf("%s")) {
            // A Class argument is shown by its canonical name, and any other argument by its
            // toString. A null argument prints "null".
            val argText = if (errorMessageArg is Class<*>) errorMessageArg.canonicalName else errorMessageArg.toString()
            throw NullPointerException(errorMessageTemplate.replace("%s", argText))
        }
        throw IllegalArgumentException("errorMessageTemplate has more than one format specifier")
    }
    return reference
}

fun String.replaceOccurrences(oldValue: String, newValue: String, ignoreCase: Boolean = false): String {
    var index = 0
    if (ignoreCase) {
        // LITERAL treats oldValue as plain text, not as a regex. CASE_INSENSITIVE alone compares
        // only ASCII letters without regard to case.
        val matcher = Pattern.compile(oldValue, Pattern.LITERAL or Pattern.CASE_INSENSITIVE).matcher(this)
        if (matcher.find()) {
            val builder = StringBuilder()
            do {
                builder.append(this, index, matcher.start()).append(newValue)
                index = matcher.end()
            } while (matcher.find())
            return builder.append(this, index, length).toString()
        }
    } else {
        var occurrenceIndex = indexOf(oldValue, 0, ignoreCase)
        if (occurrenceIndex >= 0) {
            val oldValueLength = oldValue.length
            // A step of at least 1 keeps the search moving with an empty oldValue. Replacing "" in
            // "ab" with "-" gives "-a-b-".
            val searchStep = if (oldValueLength >= 1) oldValueLength else 1
            val newLengthHint = length - oldValueLength + newValue.length
            // A negative length hint can only come from Int overflow of the combined lengths.
            if (newLengthHint < 0) {
                throw OutOfMemoryError()
            }
            val builder = StringBuilder(newLengthHint)
            do {
                // Copies the text between matches and then the replacement. For "aXbXc", "X" and
                // "--", matches at 1 and 3 give "a--" and "b--", and the tail "c" completes
                // "a--b--c".
                builder.append(this, index, occurrenceIndex).append(newValue)
                index = occurrenceIndex + oldValueLength
                // Stops after a match at the very end, which only an empty oldValue can produce.
                if (occurrenceIndex >= length) {
                    break
                }
                occurrenceIndex = indexOf(oldValue, occurrenceIndex + searchStep, ignoreCase)
            } while (occurrenceIndex > 0)
            return builder.append(this, index, length).toString()
        }
    }
    // With no match, the original string instance is returned, so no builder is created.
    return this
}

fun requestPath(url: okhttp3.HttpUrl): String {
    val path = url.encodedPath
    val query = url.encodedQuery
    // Gives the still-encoded path and query without scheme or host, for example
    // "/users/getMe?x=1". The "?" is added only when a query exists.
    return if (query != null) "$path?$query" else path
}

fun checkRadix(radix: Int): Int {
    // 2..36 is the radix range that Java's Character digit conversion accepts.
    if (2 > radix || 36 < radix) {
        throw IllegalArgumentException("radix $radix was not in valid range ${IntRange(2, 36)}")
    }
    return radix
}

fun File.resolve(relative: String): File {
    var file = File(relative)
    val path = file.path
    var separatorIndex = path.indexOf(File.separatorChar)
    // Length of the root part of the relative path; 0 means it is not rooted.
    val rootLength = if (separatorIndex == 0) {
        // A path that starts with two separators is read as //host/share: its root runs past the
        // share name, or to the end when nothing follows it. A single leading separator gives a
        // root of length 1.
        if (path.length > 1 && path[1] == File.separatorChar) {
            val nextIndex = path.indexOf(File.separatorChar, 2)
            if (nextIndex >= 0) {
                separatorIndex = path.indexOf(File.separatorChar, nextIndex + 1)
                if (separatorIndex >= 0) separatorIndex + 1 else path.length
            } else {
                1
            }
        } else {
            1
        }
    } else if (separatorIndex > 0 && path[separatorIndex - 1] == ':') {
        separatorIndex + 1
    } else if (separatorIndex == -1 && path.endsWith(':')) {
        path.length
    } else {
        0
    }
    // A rooted relative path is returned as given, ignoring this. Otherwise the two are joined
    // with exactly one separator: "/data/files" and "img/a.png" give "/data/files/img/a.png".
    if (rootLength <= 0) {
        val base = this.toString()
        file = if (base.isNotEmpty() && !base.endsWith(File.separatorChar)) {
            File(base + File.separatorChar + file)
        } else {
            File(base + file)
        }
    }
    return file
}

fun Array<Any?>.copyInto(
    destination: Array<Any?>,
    destinationOffset: Int = 0,
    startIndex: Int = 0,
    endIndex: Int = size
): Array<Any?> {
    // System.arraycopy handles overlapping ranges in the same array. An endIndex below startIndex
    // gives a negative length and throws IndexOutOfBoundsException.
    System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
    return destination
}

fun <T> (suspend () -> T).createUninterceptedCoroutine(completion: Continuation<T>): Continuation<Unit> {
    // A compiled suspend lambda extends BaseContinuationImpl and can create its coroutine
    // directly. Any other function type goes through the library wrapper. Either way the coroutine
    // is not started until resume(Unit) is called.
    return if (this is BaseContinuationImpl) create(completion) else createCoroutineUnintercepted(completion)
}

fun <R, T> (suspend R.() -> T).createUninterceptedCoroutine(receiver: R, completion: Continuation<T>): Continuation<Unit> {
    // Same as the overload above, with the receiver bound into the created coroutine.
    return if (this is BaseContinuationImpl) create(receiver, completion) else createCoroutineUnintercepted(receiver, completion)
}


fun createFailure(exception: Throwable): Any {
    // Returns the internal failure box as a raw value. recoverResult uses this to hand a failed
    // state back in Result form.
    return Result.Failure(exception)
}

fun tintWithThemeColor(context: Context, text: SpannableString, attr: Int): SpannableString {
    // The span covers the whole text in one theme color, resolved as in getThemeColor. The passed
    // SpannableString is changed and returned, not copied.
    text.setSpan(ForegroundColorSpan(getThemeColor(context, attr)), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    return text
}

fun CharArray.single(): Char {
    // Throws for zero or for more than one element, with a different exception type for each case.
    if (size == 0) {
        throw NoSuchElementException("Array is empty.")
    }
    if (size != 1) {
        throw IllegalArgumentException("Array has more than one element.")
    }
    return this[0]
}

// Splits on '/', keeping text between single quotes as is.
fun splitQuotedPath(path: String): Array<String> {
    val parts = ArrayList<String>()
    var builder = StringBuilder()
    var i = 0
    while (i < path.length) {
        // A quote starts a run that is copied without the quotes up to the next quote or the end
        // of the text. Slashes inside it do not split. An unclosed quote takes the rest of the
        // string.
        if (path[i] == '\'') {
            while (true) {
                i++
                if (i >= path.length || path[i] == '\'') {
                    break
                }
                builder.append(path[i])
            }
        } else if (path[i] == '/') {
            // Each slash ends a part, even an empty one, so "a//b" gives "a", "" and "b" and a
            // leading slash yields an empty first part.
            parts.add(builder.toString())
            builder = StringBuilder()
        } else {
            builder.append(path[i])
        }
        i++
    }
    // A trailing slash or an empty last segment adds no final empty part. For example, "a/'b/c'/d"
    // gives "a", "b/c" and "d".
    if (builder.length > 0) {
        parts.add(builder.toString())
    }
    return parts.toTypedArray()
}

fun charsEqual(first: Char, second: Char, ignoreCase: Boolean): Boolean {
    if (first == second) {
        return true
    }
    if (!ignoreCase) {
        return false
    }
    // Both conversions are compared, because some characters match under only one of upper-case or
    // lower-case mapping.
    if (Character.toUpperCase(first) == Character.toUpperCase(second)) {
        return true
    }
    return Character.toLowerCase(first) == Character.toLowerCase(second)
}


fun getAppUuid(context: Context): String {
    var uuid = Prefs.getString(context, "REF_APP_UUID")
    // The id is created once and kept in Prefs, so later calls return the same value until that
    // preference is cleared.
    if (uuid.isEmpty()) {
        uuid = UUID.randomUUID().toString()
        Prefs.remove(context, "REF_APP_UUID")
        Prefs.putString(context, "REF_APP_UUID", uuid)
    }
    return uuid
}


// Suspends and rethrows the exception from a default dispatcher thread.
suspend fun Exception.suspendAndThrow() {
    suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
        Dispatchers.Default.dispatch(continuation.context, Runnable {
            continuation.intercepted().resumeWith(Result.failure(this@suspendAndThrow))
        })
        // Returning COROUTINE_SUSPENDED makes the caller actually suspend. The function never
        // returns normally; it always ends by throwing this exception.
        COROUTINE_SUSPENDED
    }
}


fun longSystemProperty(
    propertyName: String,
    defaultValue: Long,
    minValue: Long = 1L,
    maxValue: Long = Long.MAX_VALUE
): Long {
    // A missing property yields the default, and the default is not range-checked.
    val value = systemProp(propertyName) ?: return defaultValue
    val parsed = value.toLongOrNull(checkRadix(10))
        ?: throw IllegalStateException("System property '$propertyName' has unrecognized value '$value'")
    // A parsed value outside minValue..maxValue throws, as does text that is not a base-10 Long.
    // With the defaults, "0" is rejected because the minimum is 1.
    if (minValue > parsed || maxValue < parsed) {
        throw IllegalStateException(
            "System property '$propertyName' should be in range $minValue..$maxValue, but is '$parsed'"
        )
    }
    return parsed
}

fun intSystemProperty(
    propertyName: String,
    defaultValue: Int,
    minValue: Int = 1,
    maxValue: Int = Int.MAX_VALUE
): Int {
    // The parsed value lies within Int bounds, so toInt loses nothing. A property value above
    // Int.MAX_VALUE fails the range check.
    return longSystemProperty(propertyName, defaultValue.toLong(), minValue.toLong(), maxValue.toLong()).toInt()
}

fun buildOrderBundle(order: DeliveryOrder): Bundle {
    val bundle = Bundle()
    bundle.putString("order_type", order.type.name)
    bundle.putInt("QUANTITY", order.totalProductCount)
    // AMOUNT and value both carry the amount the user pays, once as an Int and once as a Double.
    bundle.putInt("AMOUNT", order.total.userAmountPayable)
    bundle.putInt("PRODUCT_AMOUNT", order.productAmount)
    bundle.putInt("SHIPMENT", order.shipmentNum)
    bundle.putInt("SHIPMENT_DISCOUNT", order.shipmentDiscountNum)
    bundle.putInt("PRODUCT_DISCOUNT", order.storeDiscountNum)
    bundle.putString("city", order.receiver.addressCity)
    bundle.putString("area", order.receiver.addressArea)
    bundle.putDouble("lat", order.receiver.lat)
    bundle.putDouble("lng", order.receiver.lng)
    bundle.putString("storeName", order.deliveryStore.name)
    bundle.putBoolean("useCoupon", order.couponCode.isNotEmpty())
    bundle.putBoolean("usePoint", order.pointsShipmentDiscountNum != 0)
    // orderTime is when this bundle is built, not a time stored on the order.
    bundle.putString("orderTime", DateUtils.formatDate(Date()))
    bundle.putString("expectedTime", DateUtils.formatDate(order.expectedTime))
    bundle.putString("payment", order.payMethod)
    bundle.putString("currency", "TWD")
    bundle.putDouble("value", order.total.userAmountPayable.toDouble())
    bundle.putString("transaction_id", order.orderNo)
    // shipping adds pointsShipmentDiscountNum and shipmentDiscountNum back onto shipmentNum. For
    // example, 30 + 20 + 10 gives 60.0.
    bundle.putDouble("shipping", (order.shipmentNum + order.pointsShipmentDiscountNum + order.shipmentDiscountNum).toDouble())
    bundle.putString("coupon", order.couponCode)
    bundle.putString("location", order.receiver.address)
    return bundle
}

fun createLoadMoreView(parent: ViewGroup): View {
    // attachToRoot is false, so parent only supplies layout parameters and the caller must add the
    // returned view itself.
    val view = LayoutInflater.from(parent.context).inflate(R.layout.load_more_animation_view, parent, false)
    // The !! calls throw if the layout lacks any of the three ids.
    val gogoroImageView = view.findViewById<ImageView>(R.id.gogoroImageView)!!
    val frontWheelImageView = view.findViewById<ImageView>(R.id.frontWheelImageView)!!
    val backWheelImageView = view.findViewById<ImageView>(R.id.backWheelImageView)!!
    val shakeAnimation = AnimationUtils.loadAnimation(gogoroImageView.context, R.anim.loading_shake)
    // The loaded shake animation repeats forever with an accelerating interpolator.
    shakeAnimation.interpolator = AccelerateInterpolator()
    shakeAnimation.repeatCount = Animation.INFINITE
    gogoroImageView.startAnimation(shakeAnimation)
    // Each wheel spins a full turn around its own center every 100 ms, without end. Setting the
    // view's animation and then calling startNow starts it without going through startAnimation.
    val frontWheelAnimation: Animation = RotateAnimation(
        0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
    )
    frontWheelAnimation.duration = 100L
    frontWheelAnimation.repeatCount = Animation.INFINITE
    frontWheelImageView.animation = frontWheelAnimation
    frontWheelAnimation.startNow()
    val backWheelAnimation: Animation = RotateAnimation(
        0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
    )
    backWheelAnimation.duration = 100L
    backWheelAnimation.repeatCount = Animation.INFINITE
    backWheelImageView.animation = backWheelAnimation
    backWheelAnimation.startNow()
    return view
}

// Base fee plus store and region changes plus a fee per started distance step, times the rate.
fun calculateShipmentFee(store: DeliveryStore, stepFee: Int, rate: Double, baseFee: Int): Int {
    // Worked case with base 50, store change 10, region change 5, one stage with stage 2 and per
    // 500, distanceToLandmark 3.0, stepFee 10 and rate 1.1. The distance term is (3.0 - 2) × 1000
    // = 1000, and 1000 / 500 = 2 steps, so 2 × 10 = 20. The sum is 85, and ceil(85 × 1.1) gives
    // 94.
    var fee = (baseFee + store.shipmentChangeNum).toDouble()
    val currentRegion: DeliveryRegion? = store.currentRegion
    if (currentRegion != null) {
        fee += currentRegion.shipmentChangeNum.toDouble()
    }
    if (currentRegion != null) {
        // A stage whose value exceeds distanceToLandmark adds nothing, because the difference is
        // clamped to 0.
        for (stage in currentRegion.shipmentMultiDistanceStages) {
            fee += Math.ceil(
                (Math.max(0.0, (store.distanceToLandmark - stage.stage) * 1000.0).toInt() / stage.per).toDouble()
            ) * stepFee
        }
    }
    // The rate is applied once to the whole sum, and the result is rounded up.
    return Math.ceil(fee * rate).toInt()
}

fun calculateExpectedMinutes(store: DeliveryStore, minutesPerKm: Int): Int {
    val currentRegion: DeliveryRegion = store.currentRegion
    val expectedGap = ToBuyApi.getExpectedGap(Date(), currentRegion.expectedGaps) + store.storeExpectedGap
    // A negative combined gap counts as 0 minutes.
    val gap = if (expectedGap < 0) 0 else expectedGap
    // The first 3000 units of distance add no time. Past that, each started 1000 adds
    // minutesPerKm: 5500 gives ceil(2.5) = 3, so 3 × 4 + a gap of 10 = 22.
    return (Math.ceil(Math.max(0.0, store.distanceToLandmark - 3000.0) / 1000.0) * minutesPerKm + gap).toInt()
}

fun applyTheme(activity: Activity) {
    // setTheme affects only views inflated afterwards, so it must be called before the activity
    // sets its content.
    activity.setTheme(R.style.AppTheme)
}

fun fromHtml(html: String): Spanned {
    // Legacy mode separates block-level elements such as paragraphs with blank lines.
    return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

// After a card payment the cards kept with the user are dropped; with a callback they are
// fetched again (users/getMe fills LoginUser.me.creditCardList).
fun clearCardCache(callback: ResultCallback<JSONObject>?) {
    // The card list is cleared at once, so it stays empty until the getMe response refills it.
    LoginUser.instance.me.creditCardList.clear()
    if (callback != null) {
        fetchCurrentUser(callback)
    }
}

// The names callers use for the functions above.
fun getAttrColor(context: Context, attr: Int): Int = getThemeColor(context, attr)
fun getColorFromAttr(context: Context, attr: Int): Int = getThemeColor(context, attr)
fun resolveColor(context: Context, attr: Int): Int = getThemeColor(context, attr)
fun resolveAttrColor(context: Context, attr: Int): Int = getThemeColor(context, attr)
fun getThemeAttrColor(context: Context, attr: Int): Int = getThemeColor(context, attr)
fun getAttrResourceId(context: Context, attr: Int): Int = getThemeResourceId(context, attr)
fun <K, V> newLinkedHashMapWithExpectedSize(expectedSize: Int): LinkedHashMap<K, V> = linkedMapWithExpectedSize(expectedSize)
fun computeShipmentFee(store: DeliveryStore, stepFee: Int, rate: Double, baseFee: Int): Int = calculateShipmentFee(store, stepFee, rate, baseFee)
fun calculateFreight(store: DeliveryStore, stepFee: Int, rate: Double, baseFee: Int): Int = calculateShipmentFee(store, stepFee, rate, baseFee)
fun getDeliveryMinutes(store: DeliveryStore, minutesPerKm: Int): Int = calculateExpectedMinutes(store, minutesPerKm)
fun computeGapTime(store: DeliveryStore, minutesPerKm: Int): Int = calculateExpectedMinutes(store, minutesPerKm)
fun splitPath(path: String): Array<String> = splitQuotedPath(path)
fun resolveFile(dir: File, relative: String): File = dir.resolve(relative)
fun loadImage(context: Context, imageUrl: String, imageView: ImageView, placeholderResId: Int, sizeDp: Int, borderWidthDp: Int, borderColor: Int) =
    loadImageUrl(context, imageUrl, imageView, placeholderResId, sizeDp, borderWidthDp, borderColor)
fun getAnalyticsId(context: Context): String = getAppUuid(context)
fun getAppId(context: Context): String = getAppUuid(context)
fun updateAccount(userName: String, passwordOld: String, password: String, callback: ResultCallback<JSONObject>) =
    updatePassword(userName, passwordOld, password, callback)
fun forwardCallback(callback: ResultCallback<JSONObject>, token: String, data: String) = postUserAccessLogs(callback, token, data)
fun registerInstallation(token: String, appVersion: String, callback: ResultCallback<String>) = registerDeviceToken(token, appVersion, callback)
fun sendUserAddress(location: DeliveryLocation, currentLng: Double, currentLat: Double, callback: ResultCallback<JSONObject>) =
    postUserLocation(location, currentLng, currentLat, callback)
fun saveAuthResult(isHamipass: Boolean, type: Int, code: String, subNo: String) = updateMobileOperator(isHamipass, type, code, subNo)
/**
 * Despite the name, this runs updateMobileOperator and nothing here displays anything.
 */
fun showNetworkError(isHamipass: Boolean, type: Int, code: String, subNo: String) = updateMobileOperator(isHamipass, type, code, subNo)
/**
 * The header must be a ViewGroup or the cast throws ClassCastException. The same applies to the
 * four aliases below. The returned view is newly inflated and not attached to header.
 */
fun styleHeader(header: View): View = createLoadMoreView(header as ViewGroup)
fun styleRefreshHeader(header: View): View = createLoadMoreView(header as ViewGroup)
fun createHeader(header: View): View = createLoadMoreView(header as ViewGroup)
fun wrapHeader(header: View): View = createLoadMoreView(header as ViewGroup)
fun inflateLoadingView(header: View): View = createLoadMoreView(header as ViewGroup)
fun createSpannable(text: String): SpannableString = SpannableString(text)
fun applyTextColor(context: Context, text: SpannableString, attr: Int): SpannableString = tintWithThemeColor(context, text, attr)
fun setAttrColor(context: Context, text: SpannableString, attr: Int): SpannableString = tintWithThemeColor(context, text, attr)
fun toSpannable(content: String): SpannableString = boldFirstWord(content)
fun logFirebaseClick(context: Context, ana: AnalyticsLogger.AnalyticsEvent, data: Bundle) = logSelectContent(context, ana, data)
fun logFacebookClick(context: Context, ana: AnalyticsLogger.AnalyticsEvent, data: Bundle) = logFacebookContentView(context, ana, data)
fun logAnalyticsEvent(context: Context, eventName: String, data: Bundle) = logFirebaseEvent(context, eventName, data)
fun logAppEvent(context: Context, eventName: String, data: Bundle) = logFacebookEvent(context, eventName, data)
fun syncData(callback: ResultCallback<JSONObject>) = fetchCurrentUser(callback)
/**
 * Fetches the current user once; nothing is registered for later updates.
 */
fun registerUserUpdateListener(callback: ResultCallback<JSONObject>) = fetchCurrentUser(callback)
fun loadCreditCards(callback: ResultCallback<JSONObject>) = fetchCurrentUser(callback)
fun fetchCreditCards(callback: ResultCallback<JSONObject>) = fetchCurrentUser(callback)
fun updateUserData(callback: ResultCallback<JSONObject>) = updateUserProfile(callback)
fun handleUrl(context: Context, url: String, webView: WebView?): Boolean = openShortLink(context, url, webView)
fun overrideUrlLoading(context: Context, url: String, webView: WebView?): Boolean = openShortLink(context, url, webView)
fun openLinkInApp(context: Context, url: String): Boolean = openIntentUrl(context, url)
fun handleExternalUrl(context: Context, url: String): Boolean = openIntentUrl(context, url)
fun <T> checkNotNullWithFormat(reference: T?, errorMessageTemplate: String, errorMessageArg: Any?): T =
    checkNotNull(reference, errorMessageTemplate, errorMessageArg)
/**
 * Always throws and never returns, which the Nothing return type states.
 */
fun throwUninitializedPropertyAccessException(propertyName: String): Nothing =
    throw UninitializedPropertyAccessException("lateinit property $propertyName has not been initialized")

// Java callers that reach the helpers as ThemeUtils.instance.
object ThemeUtilsInstance {
    fun getAttrColor(context: Context, attr: Int): Int = getThemeColor(context, attr)
    // No listener is stored. This clears the card list at once and refetches the user only when a
    // callback is given.
    fun setPaymentListener(callback: ResultCallback<JSONObject>?) = clearCardCache(callback)
}

@JvmField
val instance = ThemeUtilsInstance
