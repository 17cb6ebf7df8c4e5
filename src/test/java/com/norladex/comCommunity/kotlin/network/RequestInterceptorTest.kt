package com.norladex.comCommunity.kotlin.network

import com.norladex.comCommunity.model.user.LoginUser
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RequestInterceptorTest {
    @Test
    fun requestsCarryTheSignedInUsersAuthorization() {
        var seen: String? = null
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { ex -> seen = ex.requestHeaders.getFirst("Authorization"); ex.sendResponseHeaders(204, -1); ex.close() }
            start()
        }
        LoginUser.obtain(RuntimeEnvironment.getApplication()).token = "tok123"
        val client = OkHttpClient.Builder().addInterceptor(RequestInterceptor()).build()
        client.newCall(Request.Builder().url("http://localhost:${server.address.port}/userPoints").build()).execute().close()
        server.stop(0)
        assertEquals("Bearer tok123", seen)
    }
}
