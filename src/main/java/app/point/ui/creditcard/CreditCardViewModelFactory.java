/*
 * Each get() fetches the repository from the injected provider and builds a new
 * CreditCardViewModel around it; in PointComponent that provider is scoped, so every instance
 * shares one CreditCardRepository.
 */
package app.point.ui.creditcard;

import com.norladex.comCommunity.kotlin.model.creditCard.CreditCardRepository;

import javax.inject.Provider;

public final class CreditCardViewModelFactory implements Provider {
    public final Provider<CreditCardRepository> repositoryProvider;

    public CreditCardViewModelFactory(Provider<CreditCardRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public Object get() {
        CreditCardRepository repository = repositoryProvider.get();
        return new CreditCardViewModel(repository);
    }
}
