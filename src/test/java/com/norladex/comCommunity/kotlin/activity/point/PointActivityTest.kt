package com.norladex.comCommunity.kotlin.activity.point

import android.content.Intent
import com.norladex.comCommunity.R
import com.norladex.comCommunity.kotlin.SignedIn
import com.norladex.comCommunity.kotlin.activity.PointsTransferActivity
import com.norladex.comCommunity.kotlin.fragment.pointFragment.PointFragment
import com.norladex.comCommunity.model.user.LoginUser
import com.norladex.comCommunity.start.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PointActivityTest {
    @get:Rule val standIn = StandIn()

    /** PointActivity as the mine tab's points row opens it. */
    private fun openPoints(): PointFragment {
        SignedIn.start()
        val activity = StandIn.open<PointActivity>(Intent(RuntimeEnvironment.getApplication(), PointActivity::class.java))
        return activity.supportFragmentManager.findFragmentById(R.id.contentFrame) as PointFragment
    }

    @Test
    fun showsTotalCashAndLogThenOpensTransfer() {
        val points = openPoints()
        assertTrue(StandIn.await { points.totalPointsTextView.text.contains("120") && points.adapter.itemCount > 0 })
        assertTrue(points.pointsForCashTextView.text.contains("120"))
        points.transferPointsBtn.performClick()
        assertEquals(PointsTransferActivity::class.java.name, StandIn.nextStarted()!!.component!!.className)
    }

    @Test
    fun transferWithoutVerifiedPhoneAsksToVerify() {
        val points = openPoints()
        LoginUser.getInstance().me.isPhoneVerified = false
        points.transferPointsBtn.performClick()
        assertTrue(StandIn.dialogMessage().isNotEmpty())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
