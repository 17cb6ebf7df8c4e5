/*
 * Forwards each call to CreditCardService unchanged and returns the service's BaseResult as is.
 */
package com.norladex.comCommunity.kotlin.model.creditCard

class CreditCardRepository(private val creditCardService: CreditCardService) {
    suspend fun bindCreditCard() = creditCardService.creditCardBinding()
    suspend fun unbindCreditCard(seq: String) = creditCardService.creditCardUnbinding(seq)
    suspend fun getCreditCardList() = creditCardService.getCreditCards()
}
