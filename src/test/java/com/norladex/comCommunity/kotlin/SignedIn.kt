package com.norladex.comCommunity.kotlin

import android.content.Intent
import app.update.Prefs
import com.norladex.comCommunity.MainActivity
import com.norladex.comCommunity.model.user.LoginUser
import com.norladex.comCommunity.start.StandIn
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment

/** Starts the app with chen.mei's saved sign-in (as StartTest does); answers the MainActivity intent it leads to. */
object SignedIn {
    fun start(): Intent {
        val user = JSONObject().put("objectId", "u1resident").put("username", "chen.mei").put("token", "a3f1c9e27b5d4e8f9a0b1c2d3e4f5a6b")
        Prefs.putString(RuntimeEnvironment.getApplication(), "LoginUser", user.toString())
        StandIn.launch()
        val main = StandIn.nextStarted()!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(true, StandIn.await { LoginUser.getInstance()?.me?.phone == "0912345678" })
        return main
    }
}
