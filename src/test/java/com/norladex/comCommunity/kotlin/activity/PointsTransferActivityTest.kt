package com.norladex.comCommunity.kotlin.activity

import android.content.Intent
import com.norladex.comCommunity.kotlin.SignedIn
import com.norladex.comCommunity.start.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PointsTransferActivityTest {
    @get:Rule val standIn = StandIn()

    private fun points(id: String) = standIn.server.data.getAsJsonArray("users").map { it.asJsonObject }
        .first { it["objectId"].asString == id }["points"].asInt

    @Test
    fun sendsPointsToTheRecipientsPhone() {
        SignedIn.start()
        val transfer = StandIn.open<PointsTransferActivity>(Intent(RuntimeEnvironment.getApplication(), PointsTransferActivity::class.java))
        assertTrue(StandIn.await { transfer.userCurrPointsTextView.text.contains("120") })
        transfer.transferPointsEditText.setText("121")
        assertFalse(transfer.sendButton.isEnabled)
        transfer.recipientPhoneEditText.setText("0922333444")
        transfer.transferPointsEditText.setText("20")
        transfer.transferMessageEditText.setText("謝謝")
        assertTrue(transfer.remainingPointsTextView.text.contains("100"))
        transfer.sendButton.performClick()
        assertTrue(StandIn.await { points("u2manager") == 20 })
        assertEquals(100, points("u1resident"))
    }
}
