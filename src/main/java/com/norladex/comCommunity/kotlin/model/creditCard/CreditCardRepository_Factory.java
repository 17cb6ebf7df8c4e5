/*
 * Supplies CreditCardRepository instances: every get() asks the wrapped provider for a
 * CreditCardService at that moment and builds a new repository around it, caching nothing. create
 * wraps a provider, while newInstance builds straight from a given service.
 */
package com.norladex.comCommunity.kotlin.model.creditCard;

import javax.inject.Provider;

public final class CreditCardRepository_Factory implements Provider<CreditCardRepository> {
  public final Provider<CreditCardService> creditCardServiceProvider;

  public CreditCardRepository_Factory(Provider<CreditCardService> creditCardServiceProvider) {
    this.creditCardServiceProvider = creditCardServiceProvider;
  }

  @Override
  public CreditCardRepository get() {
    return newInstance(creditCardServiceProvider.get());
  }

  public static CreditCardRepository_Factory create(
      Provider<CreditCardService> creditCardServiceProvider) {
    return new CreditCardRepository_Factory(creditCardServiceProvider);
  }

  public static CreditCardRepository newInstance(CreditCardService creditCardService) {
    return new CreditCardRepository(creditCardService);
  }
}
