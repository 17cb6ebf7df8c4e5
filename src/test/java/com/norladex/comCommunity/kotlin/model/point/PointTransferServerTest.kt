package com.norladex.comCommunity.kotlin.model.point

import app.di.network.RetrofitFactory
import app.di.network.ViewModelUtils
import com.norladex.comCommunity.kotlin.network.BaseResult
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import server.StandInServer

/** Transfers through the app's PointRepository (Retrofit as the app builds it) against the stand-in server. */
class PointTransferServerTest {
    private val server = StandInServer().apply { start() }
    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer a3f1c9e27b5d4e8f9a0b1c2d3e4f5a6b").build())
    }.build()
    private val repository = PointRepository((RetrofitFactory(ViewModelUtils(), { client }, { server.baseUrl() }).get() as Retrofit)
        .create(PointService::class.java))

    @After
    fun stop() = server.stop()

    private fun total() = runBlocking { (repository.getUserPoints() as BaseResult.Success).data[0].total }

    @Test
    fun transferMovesPointsAndLogsIt() = runBlocking {
        val result = repository.transferPoints("0922333444", 20, "謝謝")
        assertEquals("已轉贈 20 點給 林店長", (result as BaseResult.Success).data.message)
        assertEquals(100.0, total(), 0.0)
        val log = (repository.getPointLogs(0) as BaseResult.Success).data[0]
        assertEquals(-20.0, log.points, 0.0)
        assertEquals("林店長", log.transferInfo.recipient.fullname)
    }

    @Test
    fun transferAboveBalanceOrToUnknownPhoneIsRefused() = runBlocking {
        assertEquals(400, (repository.transferPoints("0922333444", 121, null) as BaseResult.Failure).errorCode)
        assertEquals(404, (repository.transferPoints("0900000000", 5, null) as BaseResult.Failure).errorCode)
        assertEquals(120.0, total(), 0.0)
    }
}
