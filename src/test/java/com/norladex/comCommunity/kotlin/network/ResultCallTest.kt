package com.norladex.comCommunity.kotlin.network

import app.di.network.RetrofitFactory
import app.di.network.ViewModelUtils
import com.norladex.comCommunity.kotlin.model.point.PointService
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit

/** Retrofit services as the app builds them (RetrofitFactory: unwrap converter + MyCallAdapterFactory) against a local server. */
class ResultCallTest {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { ex ->
            val (code, body) = when (ex.requestURI.path) {
                "/userPoints" -> 200 to """{"isSuccess":true,"result":[{"total":120.0,"availableAmount":12.0}]}"""
                "/pointsLogs" -> 200 to """{"isSuccess":false,"errorCode":141,"errorMessage":"請先登入","errorData":"x"}"""
                else -> 503 to "busy"
            }
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        start()
    }

    private val service = (RetrofitFactory(ViewModelUtils(), { OkHttpClient() }, { "http://localhost:${server.address.port}/" }).get() as Retrofit)
        .create(PointService::class.java)

    @After
    fun stop() = server.stop(0)

    @Test
    fun envelopeSuccessGivesItsResult() = runBlocking {
        val result = service.getUserPoints() as BaseResult.Success
        assertEquals(120.0, result.data[0].total, 0.0)
    }

    @Test
    fun failuresCarryTheirCodes() = runBlocking {
        assertEquals(BaseResult.Failure(141, "請先登入", "x"), service.getPointLogs(20, 0))
        assertEquals(503, (service.transferPoints(listOf("0912345678"), 5) as BaseResult.Failure).errorCode)
    }
}
