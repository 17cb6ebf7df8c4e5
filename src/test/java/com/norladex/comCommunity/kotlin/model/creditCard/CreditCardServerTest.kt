package com.norladex.comCommunity.kotlin.model.creditCard

import app.di.network.RetrofitFactory
import app.di.network.ViewModelUtils
import com.norladex.comCommunity.kotlin.network.BaseResult
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import server.StandInServer

/** Bound cards through the app's CreditCardRepository against the stand-in server. */
class CreditCardServerTest {
    private val server = StandInServer().apply { start() }
    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer a3f1c9e27b5d4e8f9a0b1c2d3e4f5a6b").build())
    }.build()
    private val repository = CreditCardRepository((RetrofitFactory(ViewModelUtils(), { client }, { server.baseUrl() }).get() as Retrofit)
        .create(CreditCardService::class.java))

    @After
    fun stop() = server.stop()

    private fun seqs() = runBlocking { (repository.getCreditCardList() as BaseResult.Success).data.map { it.seq } }

    @Test
    fun cardsAreRemovedAndBoundThroughTheGatewayPage() = runBlocking {
        assertEquals(listOf("card1", "card2"), seqs())
        assertEquals(listOf("card1"), (repository.unbindCreditCard("card2") as BaseResult.Success).data.map { it.seq })
        val page = (repository.bindCreditCard() as BaseResult.Success).data
        val complete = Regex("'(http[^']+/complete)'").find(page)!!.groupValues[1]
        assertTrue(page.contains("callback.onResult"))
        client.newCall(Request.Builder().url(complete).post("".toRequestBody()).build()).execute().close()
        assertEquals(2, seqs().size)
        assertEquals(404, (repository.unbindCreditCard("nope") as BaseResult.Failure).errorCode)
    }
}
