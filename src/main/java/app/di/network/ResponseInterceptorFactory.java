/*
 * Returns a new ResponseInterceptor on each get() call. Nothing is cached, so every call yields a
 * separate instance.
 */
package app.di.network;

import dagger.internal.Preconditions;

import com.norladex.comCommunity.kotlin.network.ResponseInterceptor;

public final class ResponseInterceptorFactory implements javax.inject.Provider {

    public final ViewModelUtils module;

    public ResponseInterceptorFactory(ViewModelUtils module) {
        this.module = module;
    }

    @Override
    public Object get() {
        ResponseInterceptor interceptor = new ResponseInterceptor();
        // The check is part of the provider contract. A constructor result is never null, so the
        // interceptor is always returned as is.
        Preconditions.checkNotNull(interceptor, "Cannot return null from a non-@Nullable @Provides method");
        return interceptor;
    }
}
