package com.norladex.comCommunity.kotlin.model.badge

import android.content.Intent
import com.google.gson.JsonParser
import app.update.Prefs
import com.norladex.comCommunity.kotlin.SignedIn
import com.norladex.comCommunity.kotlin.activity.point.PointActivity
import com.norladex.comCommunity.start.StandIn
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.norladex.comCommunity.MainActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BadgeManagerTest {
    @get:Rule val standIn = StandIn()

    private fun pointsBadge() = Prefs.getBoolean(RuntimeEnvironment.getApplication(), "PREF_POINTS_NEED_SHOW_BADGE", false)

    @Test
    fun unreadPointsBadgeShownAtStartAndClearedByThePointsPage() {
        val me = standIn.server.data.getAsJsonArray("users")[0].asJsonObject
        me.add("badges", JsonParser.parseString("""{"myPage":{"coupons":{},"points":{"timeOfReceivedMessage":"2026-12-01T02:00:00.000Z"}}}"""))
        // MainActivity.onCreate fetches the badges (its onResume needs Firebase, not ours to start)
        val main = Robolectric.buildActivity(MainActivity::class.java, SignedIn.start()).create()
        assertTrue(StandIn.await { pointsBadge() })
        runCatching { main.destroy() } // MainStoreFragment.onDestroy fails here (main-screen issue)
        StandIn.open<PointActivity>(Intent(RuntimeEnvironment.getApplication(), PointActivity::class.java))
        assertTrue(StandIn.await { !pointsBadge() })
        assertTrue(me.getAsJsonObject("badges").getAsJsonObject("myPage").getAsJsonObject("points").has("timeOfReadMessage"))
    }
}
