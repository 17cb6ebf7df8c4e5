package app.di.network;

import java.util.concurrent.TimeUnit;

import app.ui.UrlUtils;
import app.community.api.internal.NullChecks;

import okhttp3.logging.HttpLoggingInterceptor;

import s.u_2;
import s.x;

/**
 * Builds the HTTP client from the two interceptors and the logging interceptor, with 45-second
 * timeouts on two of its settings.
 */
public final class OkHttpClientFactory implements p.a.a {

    public final ViewModelUtils module;
    public final p.a.a<u_2> requestInterceptorProvider;
    public final p.a.a<u_2> responseInterceptorProvider;
    public final p.a.a<HttpLoggingInterceptor> loggingInterceptorProvider;

    public OkHttpClientFactory(ViewModelUtils module,
                               p.a.a<u_2> requestInterceptorProvider,
                               p.a.a<u_2> responseInterceptorProvider,
                               p.a.a<HttpLoggingInterceptor> loggingInterceptorProvider) {
        this.module = module;
        this.requestInterceptorProvider = requestInterceptorProvider;
        this.responseInterceptorProvider = responseInterceptorProvider;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
    }
    
    @Override
    public Object get() {
        u_2 requestInterceptor = requestInterceptorProvider.get();
        u_2 responseInterceptor = responseInterceptorProvider.get();
        HttpLoggingInterceptor loggingInterceptor = loggingInterceptorProvider.get();
        x.b builder = new x.b();
        builder.y = s.h0.c.d("timeout", 45L, TimeUnit.SECONDS);
        builder.z = s.h0.c.d("timeout", 45L, TimeUnit.SECONDS);
        // Interceptors run in the order they are added, so the request interceptor always sees the
        // call before the response interceptor.
        builder.a(requestInterceptor);
        builder.a(responseInterceptor);
        // The logging interceptor is only attached outside production
        if (!UrlUtils.isProductionServer()) {
            // The logging interceptor goes into the builder's own list directly, after the other
            // two, so it sees the request as they leave it.
            builder.f.add(loggingInterceptor);
        }
        // The client copies the builder, so later changes to the builder do not reach this client.
        x client = new x(builder);
        NullChecks.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
        return client;
    }
}
