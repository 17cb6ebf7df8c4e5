/*
 * Loads the user's point balance and a paged log of point entries from the repository, and exposes
 * them as LiveData along with loading, last-page, error, message and navigation events. loadData
 * fetches the balance and then the first log page on the IO dispatcher, and loadMoreList appends
 * later pages. Both log paths share one cached list under its own lock, and each change publishes
 * a copy of that list. Work done off the main thread publishes through postValue.
 */
package com.norladex.comCommunity.kotlin.fragment.pointFragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.navigation.ActivityNavigationCommand
import app.navigation.NavigationCommandLiveData
import app.navigation.SingleLiveEvent
import com.norladex.comCommunity.kotlin.activity.PointsTransferActivity
import com.norladex.comCommunity.kotlin.model.badge.BadgeManager
import com.norladex.comCommunity.kotlin.model.point.PointRepository
import com.norladex.comCommunity.kotlin.model.point.pointLog.PointLog
import com.norladex.comCommunity.kotlin.model.point.userPoint.UserPoint
import com.norladex.comCommunity.kotlin.network.BaseResult
import com.norladex.comCommunity.model.user.LoginUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PointViewModel(
    private val repository: PointRepository
) : ViewModel() {

    /**
     * Holds every log entry fetched so far, from the first page plus any appended pages, and is
     * only touched inside synchronized blocks.
     */
    private val cachedPointLogs = ArrayList<PointLog>()

    private val mutablePointLogs = MutableLiveData<List<PointLog>>()
    val pointLogs: LiveData<List<PointLog>> = mutablePointLogs

    private val mutableUserPoint = MutableLiveData<UserPoint>()
    val userPoint: LiveData<UserPoint> = mutableUserPoint

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableIsLastPage = MutableLiveData<Boolean>()
    val isLastPage: LiveData<Boolean> = mutableIsLastPage

    /**
     * One-shot event carrying the failure message from any of the repository calls.
     */
    val mutableErrorMessage = SingleLiveEvent<String>()

    val navigationEvent = NavigationCommandLiveData()
    val messageResIdEvent = SingleLiveEvent<Int>()

    /**
     * Both loads run in order inside one coroutine, so the log request starts only after the
     * balance call returns, and loading turns true and then false once per load.
     */
    fun loadData() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                loadUserPoints()
            }
            withContext(Dispatchers.IO) {
                loadPointLog()
            }
        }
    }

    /**
     * Runs on the main thread, so it assigns values directly; without a verified phone only a
     * message id is emitted.
     */
    fun onTransferClick() {
        if (!LoginUser.getInstance().hasVerifiedPhone()) {
            messageResIdEvent.value = 74
        } else {
            navigationEvent.value = ActivityNavigationCommand(
                PointsTransferActivity::class.java,
                requestCode = 75
            )
        }
    }

    /**
     * skip is the offset of the next page, for example 20 after one full page.
     */
    fun loadMoreList(skip: Int) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                loadMore(skip)
            }
        }
    }

    private suspend fun loadUserPoints() {
        mutableLoading.postValue(true)

        // On success only the first returned entry becomes the balance, and an empty list keeps
        // the previous value, yet the badges still update.
        when (val result = repository.getUserPoints()) {
            is BaseResult.Success -> {
                val points = result.data
                if(points.isNotEmpty()){
                    mutableUserPoint.postValue(points[0])
                }
                BadgeManager.updateBadges("myPage", "points")
            }
            is BaseResult.Failure -> mutableErrorMessage.postValue(result.errorMessage)
        }

        mutableLoading.postValue(false)
    }

    private suspend fun loadPointLog() {
        mutableLoading.postValue(true)

        when (val result = repository.getPointLogs(0)) {
            is BaseResult.Success -> {
                val logs = result.data
                // A page with fewer than 20 entries is the last one
                mutableIsLastPage.postValue(logs.size < 20)
                synchronized(cachedPointLogs) {
                    // Clearing first makes a fresh load replace earlier pages instead of appending
                    // to them.
                    cachedPointLogs.clear()
                    cachedPointLogs.addAll(logs)
                    // Posts a fresh snapshot each time, so observers never receive the list
                    // while it is being mutated.
                    mutablePointLogs.postValue(cachedPointLogs.toList())
                }
            }
            is BaseResult.Failure -> {
                mutableErrorMessage.postValue(result.errorMessage)
            }
        }

        mutableLoading.postValue(false)
    }

    private suspend fun loadMore(skip: Int) {
        mutableLoading.postValue(true)

        when (val result = repository.getPointLogs(skip)) {
            is BaseResult.Success -> {
                val logs = result.data
                // A full page of exactly 20 entries reports more pages, so the next request may
                // return nothing; that marks the end and adds no entries.
                mutableIsLastPage.postValue(logs.size < 20)
                synchronized(cachedPointLogs) {
                    cachedPointLogs.addAll(logs)
                    mutablePointLogs.postValue(cachedPointLogs.toList())
                }
            }
            is BaseResult.Failure -> {
                mutableErrorMessage.postValue(result.errorMessage)
            }
        }

        mutableLoading.postValue(false)
    }

}
