/*
 * Holds the state of a point-transfer screen: the user's balance, the amount being typed, the
 * remaining balance and whether it is non-negative, plus loading and one-shot message and
 * completion events. Repository calls run on Dispatchers.IO inside viewModelScope and publish
 * results with postValue. The sources registered in init recompute the remaining points whenever
 * the balance or the amount changes. loadData fills the balance, and transfer checks the typed
 * text before calling the repository.
 */
package com.norladex.comCommunity.kotlin.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.navigation.NavigationEventLiveData
import app.navigation.SingleLiveEvent
import app.navigation.TextMessage
import app.point.ui.ResultForwarder
import com.norladex.comCommunity.R
import com.norladex.comCommunity.kotlin.model.point.PointRepository
import com.norladex.comCommunity.kotlin.network.BaseResult
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PointTransferViewModel(
    private val pointRepository: PointRepository
) : ViewModel() {
    /**
     * This class only ever clears this public flag: it returns to false on invalid input and on a
     * failed request, while a successful transfer leaves it as it is.
     */
    val transferInProgress = AtomicBoolean(false)
    val remainingPoints = MediatorLiveData<Double>()
    val remainingPointsData: LiveData<Double>
        get() = remainingPoints

    private val canTransfer = MediatorLiveData<Boolean>()
    val canTransferData: LiveData<Boolean>
        get() = canTransfer

    /**
     * Starts at 0.0, so until a balance loads, the remaining points are simply minus the transfer
     * amount.
     */
    private val userPoints: MutableLiveData<Double> = MutableLiveData(
        0.0
    )
    val userPointsData: LiveData<Double>
        get() = userPoints

    /**
     * Public and mutable, so outside code can write the typed amount, and each write reruns
     * onChanged.
     */
    val transferAmount: MutableLiveData<Double> = MutableLiveData(
        0.0
    )
    val transferAmountData: LiveData<Double>
        get() = transferAmount

    private val loading = MutableLiveData<Boolean>()
    val loadingData: LiveData<Boolean>
        get() = loading

    val messageEvent: SingleLiveEvent<TextMessage> = SingleLiveEvent()

    val transferDoneEvent: NavigationEventLiveData = NavigationEventLiveData()

    // Recomputes the remaining points whenever the balance or the transfer amount changes.
    private fun onChanged(value: Double) {
        // Reads both sources rather than the argument, so either trigger gives the same result,
        // and missing values count as 0.0. Example: a balance of 120.0 and an amount of 50.0 give
        // 70.0 and canTransfer true, while an amount of 150.0 gives -30.0 and false.
        val remaining = (userPoints.value ?: 0.0) - (transferAmount.value ?: 0.0)
        remainingPoints.value = remaining
        canTransfer.value = remaining >= 0
    }

    fun loadData() {
        viewModelScope.launch {
            loadUserPoints()
        }
    }

    fun transfer(recipientPhone: String, points: String, message: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // postValue is required because this block runs on an IO thread, where setValue is
                // not allowed.
                loading.postValue(true)
                // Empty or non-numeric text or values beyond Int range are reported as a message
                // and no request is sent.
                val amount = points.toIntOrNull()
                if (amount == null) {
                    messageEvent.postValue(TextMessage.ResourceText(R.string.points_transfer_toast_transfer_points_empty))
                    transferInProgress.set(false)
                    loading.postValue(false)
                    return@withContext
                }
                // A blank message is sent as null rather than as an empty string.
                when(val result = pointRepository.transferPoints(recipientPhone, amount, if(message.isEmpty()) null else message)) {
                    is BaseResult.Success -> {
                        messageEvent.postValue(TextMessage.Text(result.data.message))
                        // Only success fires the completion event; failure just shows the error
                        // text.
                        transferDoneEvent.postValue(null)
                    }
                    is BaseResult.Failure -> {
                        messageEvent.postValue(TextMessage.Text(result.errorMessage))
                        transferInProgress.set(false)
                    }
                }
                loading.postValue(false)
            }
        }
    }

    private suspend fun loadUserPoints() {
        withContext(Dispatchers.IO) {
            loading.postValue(true)
            val result2 = pointRepository.getUserPoints()
            when(result2) {
                is BaseResult.Success -> {
                    // Only the first entry's total is used; an empty list leaves the previous
                    // balance in place, which starts at 0.0.
                    if(result2.data.isNotEmpty()) {
                        val userpoint = result2.data[0]
                        val total: Double = userpoint.total
                        userPoints.postValue(total)
                    }
                }
                is BaseResult.Failure -> {
                    messageEvent.postValue(TextMessage.Text(result2.errorMessage))
                }
            }
            loading.postValue(false)
        }
    }

    init {

        // Both sources feed the same handler, so a change in either one updates the remaining
        // points and canTransfer.
        remainingPoints.addSource(transferAmount, ResultForwarder(::onChanged))

        remainingPoints.addSource(userPoints, ResultForwarder(::onChanged))
    }
}
