/*
 * Holds the credit card screen's state and runs its requests. Each operation posts true to
 * loadingState, does its work, posts its outcome to cardList, bindPageResult or errorMessage, then
 * posts false. Observers in the activity turn these values into the list, the bind web page, error
 * toasts and the loading overlay.
 */
package app.point.ui.creditcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.callback.loadCreditCards
import app.navigation.Event
import app.navigation.NavigationEventLiveData
import app.navigation.SingleLiveEvent
import com.norladex.comCommunity.kotlin.model.creditCard.CreditCard
import com.norladex.comCommunity.kotlin.model.creditCard.CreditCardRepository
import com.norladex.comCommunity.kotlin.network.BaseResult
import com.norladex.comCommunity.model.user.LoginUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreditCardViewModel(val repository: CreditCardRepository) : ViewModel() {
    // The [LiveData] for credit card list UIs.
    val cardListView: MutableLiveData<List<CreditCard>>
        get() = cardList
    val loading: LiveData<Boolean>
        get() = loadingState

    /**
     * Backing list; cardListView returns this same instance.
     */
    private val cardList = MutableLiveData<List<CreditCard>>()
    internal val loadingState = MutableLiveData<Boolean>()

    val errorMessage =
        SingleLiveEvent<String>()

    /**
     * Wrapped in Event so the bind page opens once even if the value is delivered again.
     */
    val bindPageResult = MutableLiveData<Event<String>>()

    val singleEvent = NavigationEventLiveData()

    fun refreshCards() {
        loadingState.postValue(true)

        loadCreditCards { result, resultJson, error ->
            if (result) {
                // The cards come from the shared login user, not from the callback's arguments.
                cardList.postValue(LoginUser.getInstance().me.creditCardList)
            } else {
                errorMessage.postValue(error.message)
            }
            loadingState.postValue(false)
        }
    }

    /**
     * Requests the card binding page and posts it as an event.
     */
    fun bindCard() {
        viewModelScope.launch {
            // Every LiveData write here uses postValue because this block runs off the main
            // thread, where setValue would throw.
            withContext(Dispatchers.IO) {
                loadingState.postValue(true)
                when (val result = repository.bindCreditCard()) {
                    is BaseResult.Success -> {
                        bindPageResult.postValue(Event(result.data))
                    }
                    is BaseResult.Failure -> {
                        errorMessage.postValue(result.errorMessage)
                    }
                }
                loadingState.postValue(false)
            }
        }
    }

    /**
     * Unbind credit card by sequence ID.
     */
    fun unbindCard(seq: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                loadingState.postValue(true)
                when (val result = repository.unbindCreditCard(seq)) {
                    is BaseResult.Success -> {
                        // After a successful unbind the list is reloaded through refreshCards,
                        // which posts its own loading values.
                        refreshCards()
                    }
                    is BaseResult.Failure -> {
                        errorMessage.postValue(result.errorMessage)
                    }
                }
                loadingState.postValue(false)
            }
        }
    }
}
