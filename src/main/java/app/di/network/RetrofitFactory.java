package app.di.network;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.internal.Excluder;
import com.norladex.comCommunity.kotlin.network.MyCallAdapterFactory;
import com.norladex.comCommunity.kotlin.network.UnwrapConverterFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.community.api.internal.NullChecks;

import s.x;

import u.a0;
import u.e0;

/**
 * Builds Retrofit on the shared client and base URL, with a Gson-backed converter wrapped for
 * unwrapping and a custom call adapter.
 */
public final class RetrofitFactory implements p.a.a {

    public final ViewModelUtils module;
    public final p.a.a<x> okHttpClientProvider;
    public final p.a.a<String> baseUrlProvider;

    public RetrofitFactory(ViewModelUtils module, p.a.a<x> okHttpClientProvider, p.a.a<String> baseUrlProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
        this.baseUrlProvider = baseUrlProvider;
    }

    @Override
    public Object get() {
        x okHttpClient = okHttpClientProvider.get();
        String baseUrl = baseUrlProvider.get();
        Excluder excluder = Excluder.f;
        LongSerializationPolicy longPolicy = LongSerializationPolicy.DEFAULT;
        FieldNamingPolicy namingPolicy = FieldNamingPolicy.IDENTITY;
        // No instance creators or extra type adapter factories are registered, so Gson uses its
        // built-in adapters only.
        HashMap instanceCreators = new HashMap<>();
        ArrayList<k.f.c.o_2> factories = new ArrayList<>();
        ArrayList<k.f.c.o_2> hierarchyFactories = new ArrayList<>();
        int size = factories.size();
        // Three extra slots are reserved on top of both lists; with both lists empty here the
        // capacity is 3.
        int capacity = hierarchyFactories.size() + size + 3;
        // Combined factory list: both lists reversed, in that order
        ArrayList<k.f.c.o_2> allFactories = new ArrayList<>(capacity);
        allFactories.addAll(factories);
        Collections.reverse(allFactories);
        ArrayList<k.f.c.o_2> reversedHierarchyFactories = new ArrayList<>(hierarchyFactories);
        Collections.reverse(reversedHierarchyFactories);
        allFactories.addAll(reversedHierarchyFactories);
        // Both the original lists and the combined reversed list go to Gson, so later additions
        // take precedence over earlier ones.
        Gson gson = new Gson(excluder, namingPolicy, instanceCreators, false, false, false, true, false, true, false,
                longPolicy, null, 2, 2, factories, hierarchyFactories, allFactories);
        a0.b builder = new a0.b();
        // The base URL is parsed here, so a malformed URL fails when Retrofit is created rather
        // than on the first call.
        builder.a(baseUrl);
        e0.b(okHttpClient, "client == null");
        e0.b(okHttpClient, "factory == null");
        builder.b = okHttpClient;
        MyCallAdapterFactory callAdapterFactory = new MyCallAdapterFactory();
        List<u.c.a> callAdapterFactories = builder.e;
        e0.b(callAdapterFactory, "factory == null");
        callAdapterFactories.add(callAdapterFactory);
        u.f0.a.a gsonConverterFactory = new u.f0.a.a(gson);
        UnwrapConverterFactory converterFactory = new UnwrapConverterFactory(gsonConverterFactory);
        List<u.j_2.a> converterFactories = builder.d;
        e0.b(converterFactory, "factory == null");
        // This is the only converter, so every request and response body goes through the unwrap
        // step before Gson.
        converterFactories.add(converterFactory);
        a0 retrofit = builder.b();
        NullChecks.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
        return retrofit;
    }
}
