/*
 * Thin wrapper over PointService that fixes the page size of log queries to LIMIT_PER_PAGE and
 * wraps one phone into the list the transfer call expects.
 */
package com.norladex.comCommunity.kotlin.model.point

import com.norladex.comCommunity.kotlin.model.point.pointLog.PointLog
import com.norladex.comCommunity.kotlin.model.point.userPoint.UserPoint
import com.norladex.comCommunity.kotlin.network.BaseResult

class PointRepository(private val pointService: PointService) {
    suspend fun getPointLogs(skip: Int) = pointService.getPointLogs(LIMIT_PER_PAGE, skip)

    suspend fun getUserPoints() = pointService.getUserPoints()

    suspend fun transferPoints(phone: String, points: Int, message: String?) =
        pointService.transferPoints(listOf(phone), points, message)

    /**
     * Overload that adds type and order filters; Retrofit leaves null filters out of the query.
     */
    suspend fun getPointLogs(
        skip: Int,
        types: List<String>?,
        orderNo: String?
    ) = pointService.getPointLogs(LIMIT_PER_PAGE, skip, types, orderNo)
}
