package com.norladex.comCommunity.kotlin.activity

import android.os.Looper
import app.navigation.TextMessage
import com.norladex.comCommunity.R
import com.norladex.comCommunity.kotlin.model.point.PointRepository
import com.norladex.comCommunity.kotlin.model.point.PointService
import com.norladex.comCommunity.kotlin.model.point.PointsTransferResult
import com.norladex.comCommunity.kotlin.model.point.userPoint.UserPoint
import com.norladex.comCommunity.kotlin.network.BaseResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PointTransferViewModelTest {
    private val service = object : PointService {
        override suspend fun getPointLogs(limit: Int?, skip: Int?, types: List<String>?, orderNo: String?) = BaseResult.Success(emptyList<Nothing>())
        override suspend fun getUserPoints() = BaseResult.Success(listOf(UserPoint(total = 120.0, availableAmount = 12.0)))
        override suspend fun transferPoints(phones: List<String>, points: Int, message: String?) = BaseResult.Success(PointsTransferResult())
    }

    @Test
    fun sendAllowedOnlyWhileTheRemainderIsNotNegative() {
        val vm = PointTransferViewModel(PointRepository(service))
        vm.remainingPointsData.observeForever {}
        vm.loadData()
        val end = System.currentTimeMillis() + 5000
        while (vm.userPointsData.value != 120.0 && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        assertEquals(120.0, vm.userPointsData.value!!, 0.0)
        vm.transferAmount.value = 120.0
        assertEquals(true, vm.canTransferData.value)
        vm.transferAmount.value = 121.0
        assertEquals(-1.0, vm.remainingPointsData.value!!, 0.0)
        assertEquals(false, vm.canTransferData.value)
    }

    @Test
    fun anAmountPastWholePointsIsToldAndNotSent() {
        val vm = PointTransferViewModel(PointRepository(service))
        vm.transfer("0912345678", "99999999999", "")
        val end = System.currentTimeMillis() + 5000
        while (vm.messageEvent.value == null && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.string.points_transfer_toast_transfer_points_empty, (vm.messageEvent.value as TextMessage.ResourceText).resId)
    }
}
