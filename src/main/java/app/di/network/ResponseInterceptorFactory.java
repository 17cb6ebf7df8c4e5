package app.di.network;

import app.community.api.internal.NullChecks;

import com.norladex.comCommunity.kotlin.network.ResponseInterceptor;

/**
 * Supplies a new ResponseInterceptor for the client factory, built without arguments.
 */
public final class ResponseInterceptorFactory implements p.a.a {

    public final ViewModelUtils module;

    public ResponseInterceptorFactory(ViewModelUtils module) {
        this.module = module;
    }

    @Override
    public Object get() {
        ResponseInterceptor interceptor = new ResponseInterceptor();
        // The interceptor was just constructed, so this check never fails.
        NullChecks.checkNotNull(interceptor, "Cannot return null from a non-@Nullable @Provides method");
        return interceptor;
    }
}
