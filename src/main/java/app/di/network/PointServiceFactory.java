package app.di.network;

import app.community.api.internal.NullChecks;

import com.norladex.comCommunity.kotlin.model.point.PointService;

import u.a0;

/**
 * Creates the PointService implementation from the shared Retrofit instance.
 */
public final class PointServiceFactory implements p.a.a {

    public final ViewModelUtils module;
    public final p.a.a<a0> retrofitProvider;

    public PointServiceFactory(ViewModelUtils module, p.a.a<a0> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public Object get() {
        a0 retrofit = retrofitProvider.get();
        // Retrofit generates an implementation of the interface, and the cast is needed because
        // the result is returned as Object.
        Object created = retrofit.b(PointService.class);
        PointService service = (PointService) created;
        NullChecks.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
        return service;
    }
}
