/*
 * Builds a new OkHttpClient on each get() call from three injected interceptors. The request and
 * response interceptors are added as application interceptors. The logging interceptor is added as
 * a network interceptor only when UrlUtils reports a non-production server. Connect and read
 * timeouts are both 45 seconds. The built client passes Dagger's non-null check and is returned as
 * an Object, so callers must cast it.
 */
package app.di.network;

import java.util.concurrent.TimeUnit;

import app.ui.UrlUtils;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

import javax.inject.Provider;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Provider {

    public final ViewModelUtils module;
    public final Provider<Interceptor> requestInterceptorProvider;
    public final Provider<Interceptor> responseInterceptorProvider;
    public final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

    public OkHttpClientFactory(ViewModelUtils module,
                               Provider<Interceptor> requestInterceptorProvider,
                               Provider<Interceptor> responseInterceptorProvider,
                               Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
        this.module = module;
        this.requestInterceptorProvider = requestInterceptorProvider;
        this.responseInterceptorProvider = responseInterceptorProvider;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
    }
    
    @Override
    public Object get() {
        Interceptor requestInterceptor = requestInterceptorProvider.get();
        Interceptor responseInterceptor = responseInterceptorProvider.get();
        // The logging interceptor is fetched even on a production server, where it is then not
        // attached, so its provider still runs there.
        HttpLoggingInterceptor loggingInterceptor = loggingInterceptorProvider.get();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only connect and read timeouts are set; the write timeout stays at OkHttp's default.
        builder.connectTimeout(45L, TimeUnit.SECONDS);
        builder.readTimeout(45L, TimeUnit.SECONDS);
        // Application interceptors run in the order added, so the request interceptor sees each
        // outgoing request before the response interceptor does.
        builder.addInterceptor(requestInterceptor);
        builder.addInterceptor(responseInterceptor);
        // The logging interceptor is only attached outside production
        if (!UrlUtils.isProductionServer()) {
            // As a network interceptor it runs after the other two, so it sees the request as they
            // leave it.
            builder.addNetworkInterceptor(loggingInterceptor);
        }
        OkHttpClient client = builder.build();
        Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
        return client;
    }
}
