/*
 * init must run before any other call, because context and repository are lateinit and throw if
 * they are read before being set. Badge fetches run in a MainScope coroutine and only for a
 * logged-in user. A success stores two booleans and posts a Stub, while any other result leaves
 * the prefs untouched. Unread group-buy ids live in their own SharedPreferences file as a string
 * set; each change writes a whole new set and posts a Sentinel.
 */
package com.norladex.comCommunity.kotlin.model.badge

import android.content.Context
import app.holder.Sentinel
import app.holder.Stub
import app.update.Prefs
import com.norladex.comCommunity.kotlin.model.badge.myPage.shouldShowBadge
import com.norladex.comCommunity.kotlin.network.BaseResult
import com.norladex.comCommunity.model.user.LoginUser
import de.greenrobot.event.EventBus
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The "mine" badges (points, coupons) from badges/me, kept in prefs and announced with a Stub event;
 * the unread group buys from pushes, kept in prefs and announced with a Sentinel event.
 */
object BadgeManager {
    private lateinit var context: Context
    private lateinit var repository: BadgeRepository
    private val scope = MainScope()

    @JvmStatic
    fun init(context: Context, repository: BadgeRepository) {
        // Holds the application context, so this process-wide object keeps no reference to an
        // activity.
        this.context = context.applicationContext
        this.repository = repository
    }

    @JvmStatic
    fun fetchAndShowBadges() {
        // If there is no LoginUser instance or the user is logged out, no request is made.
        if (LoginUser.getInstance()?.isLoggedIn == true) scope.launch { show(repository.getBadges()) }
    }

    @JvmStatic
    fun updateBadges(page: String, target: String) {
        if (LoginUser.getInstance()?.isLoggedIn == true) scope.launch { show(repository.checkBadges(page, target)) }
    }

    private fun show(result: BaseResult<Badges>) {
        if (result is BaseResult.Success) {
            Prefs.putBoolean(context, "PREF_POINTS_NEED_SHOW_BADGE", result.data.myPage.points.shouldShowBadge())
            Prefs.putBoolean(context, "PREF_COUPONS_NEED_SHOW_BADGE", result.data.myPage.coupons.shouldShowBadge())
            EventBus.getDefault().post(Stub())
        }
    }

    private fun groupBuyPrefs() = context.getSharedPreferences("BadgeManager", Context.MODE_PRIVATE)

    @JvmStatic
    @Synchronized
    fun getUnreadGroupBuySet(): Set<String> =
        HashSet(groupBuyPrefs().getStringSet("PREF_UNREAD_GROUP_BUYS", emptySet()) ?: emptySet())

    @JvmStatic
    @Synchronized
    fun addUnreadGroupBuy(groupBuyId: String) = saveUnreadGroupBuys(getUnreadGroupBuySet() + groupBuyId)

    @JvmStatic
    @Synchronized
    fun removeUnreadGroupBuy(groupBuyId: String) = saveUnreadGroupBuys(getUnreadGroupBuySet() - groupBuyId)

    @JvmStatic
    fun clearUnreadGroupBuys() = saveUnreadGroupBuys(emptySet())

    @Synchronized
    private fun saveUnreadGroupBuys(ids: Set<String>) {
        // apply() updates memory at once and writes to disk in the background, so the Sentinel
        // listeners already read the new set.
        groupBuyPrefs().edit().putStringSet("PREF_UNREAD_GROUP_BUYS", ids).apply()
        EventBus.getDefault().post(Sentinel())
    }
}
