/*
 * Returns a new RequestInterceptor on each get() call, so repeated calls give distinct instances.
 */
package app.di.network;

import dagger.internal.Preconditions;

import com.norladex.comCommunity.kotlin.network.RequestInterceptor;

public final class RequestInterceptorFactory implements javax.inject.Provider {

    public final ViewModelUtils module;

    public RequestInterceptorFactory(ViewModelUtils module) {
        this.module = module;
    }

    @Override
    public Object get() {
        RequestInterceptor interceptor = new RequestInterceptor();
        // Dagger throws a NullPointerException with this message on null. A just-constructed
        // object is never null, so it always passes.
        Preconditions.checkNotNull(interceptor, "Cannot return null from a non-@Nullable @Provides method");
        return interceptor;
    }
}
