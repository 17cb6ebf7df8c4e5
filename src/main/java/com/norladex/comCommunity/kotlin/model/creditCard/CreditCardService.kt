/*
 * Declares suspend Retrofit endpoints to bind a card, list bound cards, and unbind one whose seq
 * is inserted into the URL path; listing and unbinding both return a card list.
 */
package com.norladex.comCommunity.kotlin.model.creditCard

import com.norladex.comCommunity.kotlin.network.BaseResult
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface CreditCardService {
    @POST("users/creditCardBinding")
    suspend fun creditCardBinding(): BaseResult<String>

    @GET("users/myCardTokens")
    suspend fun getCreditCards(): BaseResult<out List<CreditCard>>

    @DELETE("users/myCardTokens/{seq}")
    suspend fun creditCardUnbinding(@Path("seq") seq: String): BaseResult<out List<CreditCard>>
}
