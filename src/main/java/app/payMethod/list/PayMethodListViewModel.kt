/*
 * Holds the card list and the loading and error state for the pay-method list screen. Each
 * operation sets the loading flag to true, then sets it back to false when it finishes, whether it
 * succeeds or fails. Results go out through LiveData: the card list, two error channels, a
 * binding-page event and an empty event fired after an unbind.
 */
package app.payMethod.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.callback2.ResultCallback
import app.community.api.ApiClient
import app.callback.fetchCreditCards
import app.navigation.Event
import app.navigation.NavigationEventLiveData
import app.navigation.SingleLiveEvent
import com.norladex.comCommunity.kotlin.model.creditCard.CreditCard
import com.norladex.comCommunity.kotlin.model.creditCard.CreditCardRepository
import com.norladex.comCommunity.kotlin.network.BaseResult
import com.norladex.comCommunity.model.user.LoginUser
import kotlinx.coroutines.launch
import org.json.JSONObject

class PayMethodListViewModel(val creditCardRepository: CreditCardRepository) : ViewModel() {

	private val _cardList = MutableLiveData<List<CreditCard>>()
	val cardList: LiveData<List<CreditCard>> = _cardList;

	/**
	 * Only unbindCard posts here; failures from bindCard and fetchCreditCards go to errorMessage
	 * instead.
	 */
	val messageEvent = MutableLiveData<Event<String>>()

	private val _isLoading = MutableLiveData<Boolean>()

	val isLoading: LiveData<Boolean> = _isLoading

	val errorMessage = SingleLiveEvent<String>()
	val emptyEvent = NavigationEventLiveData()

	/**
	 * The card-binding page (HTML) the server answered, opened once by the activity.
	 */
	val bindCardEvent = MutableLiveData<Event<String>>()

	fun bindCard() {
		viewModelScope.launch {
			_isLoading.value = true
			// A Success carries the page in data and is wrapped in an Event; a Failure posts its
			// errorMessage.
			when (val result = creditCardRepository.bindCreditCard()) {
				is BaseResult.Success -> bindCardEvent.value = Event(result.data)
				is BaseResult.Failure -> errorMessage.value = result.errorMessage
			}
			_isLoading.value = false
		}
	}

	fun fetchCreditCards() {
		_isLoading.setValue(true)
		fetchCreditCards(object : ResultCallback<JSONObject> {
			override fun onResult(statusCode: Boolean, response: JSONObject?, error: ApiClient.ApiError?) {
				// The list is read from LoginUser's cached user, not from response, so a
				// successful call is taken to have refreshed that cache.
				val jsonObject = response as JSONObject?

				if (statusCode) {
					val loginUser = LoginUser.getInstance()
					val creditCardList = loginUser.me.creditCardList
					_cardList.setValue(creditCardList)
				} else {
					// Assumes the error is non-null whenever statusCode is false.
					errorMessage.setValue(error!!.message)
				}
				_isLoading.value = false
			}
		})
	}

	fun unbindCard(seq: String) {
		viewModelScope.launch {
			_isLoading.value = true
			try {
				creditCardRepository.unbindCreditCard(seq)
				// A successful unbind only fires emptyEvent; the card list is not updated here.
				emptyEvent.next()
			} catch (e: Exception) {
				// An exception with no message still posts an event, with an empty string.
				messageEvent.value = Event(e.message ?: "")
			}
			_isLoading.value = false
		}
	}
}
