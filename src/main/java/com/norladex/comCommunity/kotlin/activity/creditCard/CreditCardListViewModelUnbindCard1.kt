package com.norladex.comCommunity.kotlin.activity.creditCard

import androidx.lifecycle.viewModelScope
import app.point.ui.creditcard.CreditCardViewModel
import com.norladex.comCommunity.kotlin.network.BaseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Unbind credit card by sequence ID.
 */
fun CreditCardViewModel.unbindCard(seq: String) {
    viewModelScope.launch {
        withContext(Dispatchers.IO) {
            // postValue is used because this block runs on the IO dispatcher, off the main thread.
            loadingState.postValue(true)
            when (val result = repository.unbindCreditCard(seq)) {
                is BaseResult.Success -> {
                    // The list is reloaded only on success; a failure leaves the list as it is and
                    // posts the message.
                    refreshCards()
                }
                is BaseResult.Failure -> {
                    errorMessage.postValue(result.errorMessage)
                }
            }
            // Runs after both branches, so the loading state is cleared whether unbinding
            // succeeded or failed.
            loadingState.postValue(false)
        }
    }
}
