package com.norladex.comCommunity.kotlin.activity.creditCard

import androidx.lifecycle.viewModelScope
import app.point.ui.creditcard.CreditCardViewModel
import app.navigation.Event
import com.norladex.comCommunity.kotlin.network.BaseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Requests the card binding page and posts it as an event.
 */
fun CreditCardViewModel.bindCard() {
    viewModelScope.launch {
        withContext(Dispatchers.IO) {
            // postValue is used since this runs on the IO dispatcher; the loading state is reset
            // after either result.
            loadingState.postValue(true)
            when (val result = repository.bindCreditCard()) {
                is BaseResult.Success -> {
                    // The binding page data is wrapped in an Event so an observer handles it once
                    // and does not reopen it after a configuration change.
                    unbindResult.postValue(Event(result.data))
                }
                is BaseResult.Failure -> {
                    errorMessage.postValue(result.errorMessage)
                }
            }
            loadingState.postValue(false)
        }
    }
}
