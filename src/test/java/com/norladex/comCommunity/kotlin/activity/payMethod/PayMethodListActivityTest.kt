package com.norladex.comCommunity.kotlin.activity.payMethod

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.norladex.comCommunity.R
import com.norladex.comCommunity.kotlin.SignedIn
import com.norladex.comCommunity.kotlin.model.payMethod.PayMethod
import com.norladex.comCommunity.start.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PayMethodListActivityTest {
    @get:Rule val standIn = StandIn()

    /** Opened as the group buy's checkout opens it (SystemGroupBuyFollowerVelneZoActivity.openPayMethodList). */
    private fun open(): PayMethodListActivity {
        SignedIn.start()
        val extras = Bundle().apply {
            putSerializable("supportedPayMethodSet", hashSetOf("cash", "card"))
            putParcelable("payMethod", PayMethod.None())
            putBoolean("isGoingToPay", false)
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), PayMethodListActivity::class.java).putExtras(extras)
        val list = StandIn.open<PayMethodListActivity>(intent)
        // cash, Pi wallet, the two bound cards
        assertTrue(StandIn.await { list.payMethodRadioGroup.childCount >= 4 })
        return list
    }

    @Test
    fun chosenBoundCardReturnsToCheckout() {
        val list = open()
        list.payMethodRadioGroup.getChildAt(2).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        val chosen = shadowOf(list).resultIntent.getParcelableExtra<PayMethod.BoundCard>("payMethod")!!
        assertEquals("card1", chosen.creditCard.seq)
    }

    @Test
    fun expiredCardAsksToRemoveIt() {
        val list = open()
        list.payMethodRadioGroup.getChildAt(3).performClick()
        assertTrue(StandIn.dialogMessage().contains("0004"))
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.okButton).performClick()
        assertTrue(StandIn.await { list.payMethodRadioGroup.childCount == 3 })
    }
}
