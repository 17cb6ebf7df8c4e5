package com.norladex.comCommunity.kotlin.model.badge

import android.view.View
import com.google.gson.JsonParser
import app.update.Prefs
import com.norladex.comCommunity.fragment.MainMineFragment
import com.norladex.comCommunity.main.MainScreenTest
import com.norladex.comCommunity.kotlin.activity.point.PointActivity
import com.norladex.comCommunity.start.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BadgeManagerTest {
    @get:Rule val standIn = StandIn()

    private fun pointsBadge() = Prefs.getBoolean(RuntimeEnvironment.getApplication(), "PREF_POINTS_NEED_SHOW_BADGE", false)

    @Test
    fun unreadPointsBadgeShownOnTheMineTabAndClearedByThePointsPage() {
        val me = standIn.server.data.getAsJsonArray("users")[0].asJsonObject
        me.add("badges", JsonParser.parseString("""{"myPage":{"coupons":{},"points":{"timeOfReceivedMessage":"2026-12-01T02:00:00.000Z"}}}"""))
        val main = MainScreenTest.signedIn()
        assertTrue(StandIn.await { pointsBadge() })
        MainScreenTest.tap(main, 3)
        val mine = main.currentFragment as MainMineFragment
        assertEquals(View.VISIBLE, mine.pointFeatureView.badgeView.visibility)
        mine.pointFeatureView.performClick()
        StandIn.open<PointActivity>(StandIn.nextStarted())
        assertTrue(StandIn.await { !pointsBadge() })
        assertTrue(me.getAsJsonObject("badges").getAsJsonObject("myPage").getAsJsonObject("points").has("timeOfReadMessage"))
    }
}
