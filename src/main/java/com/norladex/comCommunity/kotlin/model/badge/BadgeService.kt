package com.norladex.comCommunity.kotlin.model.badge

import com.norladex.comCommunity.kotlin.model.badge.myPage.MyPage
import com.norladex.comCommunity.kotlin.network.BaseResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface BadgeService {
    @GET("badges/me")
    suspend fun getBadges(): BaseResult<Badges>

    /**
     * Marks the page's target (e.g. "myPage", "points") as read; answers the badges as they are then.
     */
    @POST("badges/checking/me")
    @FormUrlEncoded
    suspend fun checkBadges(@Field("page") page: String, @Field("target") target: String): BaseResult<Badges>
}

data class Badges(val myPage: MyPage = MyPage())
