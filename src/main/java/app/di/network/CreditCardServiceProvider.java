/*
 * Builds the credit card API client from the Retrofit instance taken from the injected provider,
 * so it uses whatever base URL and HTTP client that Retrofit was configured with.
 */
package app.di.network;

import com.norladex.comCommunity.kotlin.model.creditCard.CreditCardService;

import app.callback.ThemeUtils;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CreditCardServiceProvider implements Provider {
    public final ViewModelUtils module;
    public final Provider<Retrofit> retrofitProvider;

    public CreditCardServiceProvider(ViewModelUtils module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public Object get() {
        Retrofit retrofit = retrofitProvider.get();
        // Retrofit generates an implementation of the CreditCardService interface here; the cast
        // only restores the static type.
        Object o = retrofit.create(CreditCardService.class);
        CreditCardService service = (CreditCardService) o;
        ThemeUtils.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
        return service;
    }
}
