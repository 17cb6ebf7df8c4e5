/*
 * Turns the injected Retrofit instance into a PointService implementation on each get() call, and
 * fails with Dagger's NullPointerException message if the result were null.
 */
package app.di.network;

import dagger.internal.Preconditions;

import com.norladex.comCommunity.kotlin.model.point.PointService;

import retrofit2.Retrofit;

public final class PointServiceFactory implements javax.inject.Provider {

    public final ViewModelUtils module;
    public final javax.inject.Provider<Retrofit> retrofitProvider;

    public PointServiceFactory(ViewModelUtils module, javax.inject.Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public Object get() {
        Retrofit retrofit = retrofitProvider.get();
        // Retrofit.create returns a proxy that implements the PointService interface. The next
        // line casts it back from Object.
        Object created = retrofit.create(PointService.class);
        PointService service = (PointService) created;
        Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
        return service;
    }
}
