/*
 * Each get() fetches the repository from the injected provider and builds a new
 * PayMethodListViewModel around it; in PointComponent that provider is scoped, so every instance
 * shares one CreditCardRepository.
 */
package app.payMethod.list;

import com.norladex.comCommunity.kotlin.model.creditCard.CreditCardRepository;

import javax.inject.Provider;

public final class PayMethodViewModelFactory implements Provider {
    public final Provider<CreditCardRepository> repositoryProvider;

    public PayMethodViewModelFactory(Provider<CreditCardRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public Object get() {
        CreditCardRepository repository = repositoryProvider.get();
        return new PayMethodListViewModel(repository);
    }
}
