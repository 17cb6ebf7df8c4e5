package com.norladex.comCommunity.kotlin.activity.creditCard

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norladex.comCommunity.R
import com.norladex.comCommunity.activities.aldebexCardWebActivity.BindCardLoadHtmlActivity
import com.norladex.comCommunity.kotlin.SignedIn
import com.norladex.comCommunity.start.StandIn
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CreditCardListActivityTest {
    @get:Rule val standIn = StandIn()

    private fun row(list: CreditCardListActivity, i: Int): View {
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        return rows.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun confirm() = (ShadowDialog.getLatestDialog().findViewById<Button>(R.id.okButton)).performClick()

    @Test
    fun removesAnExpiredCardThenBindsOneThroughTheGatewayPage() {
        SignedIn.start()
        val list = StandIn.open<CreditCardListActivity>(Intent(RuntimeEnvironment.getApplication(), CreditCardListActivity::class.java))
        assertTrue(StandIn.await { list.adapter.itemCount == 3 })
        assertEquals(list.getString(R.string.credit_card_expired), row(list, 1).findViewById<TextView>(R.id.subTitleTextView).text)
        row(list, 1).findViewById<View>(R.id.moreImageView).performClick()
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 0, 0)
        confirm()
        assertTrue(StandIn.await { list.adapter.itemCount == 2 })

        row(list, 1).findViewById<View>(R.id.bindButton).performClick()
        if (ShadowDialog.getLatestDialog()?.isShowing == true) confirm()
        val page = StandIn.nextStarted()!!
        assertEquals(BindCardLoadHtmlActivity::class.java.name, page.component!!.className)
        val html = page.getStringExtra("EXTRA_WEBVIEW_HTML")!!
        val complete = Regex("'(http[^']+/complete)'").find(html)!!.groupValues[1]
        val answer = OkHttpClient().newCall(Request.Builder().url(complete).post("".toRequestBody()).build()).execute().body!!.string()
        val bind = StandIn.open<BindCardLoadHtmlActivity>(page)
        (bind.callbackBridge as BindCardLoadHtmlActivity.BindCardJsInterface).onResult(answer)
        assertEquals(Activity.RESULT_OK, shadowOf(bind).resultCode)
        shadowOf(list).receiveResult(page, Activity.RESULT_OK, shadowOf(bind).resultIntent)
        assertTrue(StandIn.await { list.adapter.itemCount == 3 })
    }
}
