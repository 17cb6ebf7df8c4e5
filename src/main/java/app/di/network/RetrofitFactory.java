/*
 * Assembles a Retrofit instance on each get() call from the injected OkHttpClient and base URL. It
 * registers one custom call adapter factory and one converter factory, which wraps a lenient Gson
 * converter. The result passes Dagger's non-null check and is returned as an Object, so callers
 * must cast it.
 */
package app.di.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norladex.comCommunity.kotlin.network.MyCallAdapterFactory;
import com.norladex.comCommunity.kotlin.network.UnwrapConverterFactory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitFactory implements Provider {

    public final ViewModelUtils module;
    public final Provider<OkHttpClient> okHttpClientProvider;
    public final Provider<String> baseUrlProvider;

    public RetrofitFactory(ViewModelUtils module, Provider<OkHttpClient> okHttpClientProvider, Provider<String> baseUrlProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
        this.baseUrlProvider = baseUrlProvider;
    }

    @Override
    public Object get() {
        OkHttpClient okHttpClient = okHttpClientProvider.get();
        String baseUrl = baseUrlProvider.get();
        // Lenient, with no extra type adapters, so Gson uses its built-in adapters only.
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit parses this string and throws IllegalArgumentException if it is not a valid
        // HTTP or HTTPS URL, or if it has path segments but does not end in a slash.
        builder.baseUrl(baseUrl);
        builder.client(okHttpClient);
        MyCallAdapterFactory callAdapterFactory = new MyCallAdapterFactory();
        // Retrofit consults call adapter factories added here before its built-in ones, so this
        // factory gets first chance at each service method's return type.
        builder.addCallAdapterFactory(callAdapterFactory);
        GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create(gson);
        // The Gson factory is passed in as the delegate of UnwrapConverterFactory rather than
        // registered itself, so the unwrapping factory is the only converter factory Retrofit
        // sees.
        UnwrapConverterFactory converterFactory = new UnwrapConverterFactory(gsonConverterFactory);
        builder.addConverterFactory(converterFactory);
        Retrofit retrofit = builder.build();
        Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
        return retrofit;
    }
}
