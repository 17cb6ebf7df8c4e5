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
import com.norladex.comCommunity.model.user.LoginUser
import kotlinx.coroutines.launch

/**
 * Loading state and card list are private mutable sources exposed through read-only getters.
 */
class CreditCardViewModel(val repository: CreditCardRepository) : ViewModel() {
    // The [LiveData] for credit card list UIs.
    val cardListView: MutableLiveData<List<CreditCard>>
        get() = cardList
    val loading: LiveData<Boolean>
        get() = loadingState

    private val cardList = MutableLiveData<List<CreditCard>>()
    internal val loadingState = MutableLiveData<Boolean>()

    val errorMessage =
        SingleLiveEvent<String>()

    val unbindResult = MutableLiveData<Event<String>>()

    val singleEvent = NavigationEventLiveData()

    fun refreshCards() {
        // Posting instead of setting lets the repository callback run off the main thread.
        loadingState.postValue(true)

        loadCreditCards { result, resultJson, error ->
            if (result) {
                // On success the list is read from the logged-in user's cached profile, not from
                // resultJson.
                cardList.postValue(LoginUser.getInstance().me.creditCardList)
            } else {
                errorMessage.postValue(error.message)
            }
            // Loading is cleared after both success and failure, so the indicator and the
            // pull-to-refresh spinner always stop.
            loadingState.postValue(false)
        }
    }
}
