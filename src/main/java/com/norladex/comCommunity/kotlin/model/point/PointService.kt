/*
 * Retrofit interface for the points endpoints: paged log queries, the user points list and a
 * form-encoded point transfer, each wrapped in BaseResult.
 */
package com.norladex.comCommunity.kotlin.model.point

import com.norladex.comCommunity.kotlin.model.point.pointLog.PointLog
import com.norladex.comCommunity.kotlin.model.point.userPoint.UserPoint
import com.norladex.comCommunity.kotlin.network.BaseResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PointService {
    /**
     * A types list is sent as one repeated types parameter per element.
     */
    @GET("pointsLogs")
    suspend fun getPointLogs(
        @Query("limit") limit: Int? = null,
        @Query("skip") skip: Int? = null,
        @Query("types") types: List<String>? = null,
        @Query("orderNo") orderNo: String? = null
    ): BaseResult<List<PointLog>>

    @GET("userPoints")
    suspend fun getUserPoints(): BaseResult<List<UserPoint>>

    @POST("userPoints/transferPoints")
    @FormUrlEncoded
    suspend fun transferPoints(
        @Field("phones[]") phones: List<String>,
        @Field("points") points: Int,
        @Field("message") message: String? = null
    ): BaseResult<PointsTransferResult>
}

const val LIMIT_PER_PAGE = 20
