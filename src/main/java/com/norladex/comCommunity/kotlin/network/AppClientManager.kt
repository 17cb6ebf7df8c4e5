package com.norladex.comCommunity.kotlin.network

import app.di.network.BaseUrlProvider
import app.di.network.LoggingInterceptorFactory
import app.di.network.OkHttpClientFactory
import app.di.network.RequestInterceptorFactory
import app.di.network.ResponseInterceptorFactory
import app.di.network.RetrofitFactory
import app.di.network.ViewModelUtils
import javax.inject.Provider
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

/**
 * The Retrofit client for services outside the injected graph (badges), built by the same factories.
 */
@Suppress("UNCHECKED_CAST")
object AppClientManager {
    private var built: Retrofit? = null

    /** The client for the server address now set: built again only when that address changes (a server switch). */
    @JvmStatic
    val client: Retrofit
        @Synchronized get() {
            val module = ViewModelUtils()
            val baseUrl = BaseUrlProvider(module) as Provider<String>
            built?.let { if (it.baseUrl().toString() == baseUrl.get()) return it }
            val client = OkHttpClientFactory(module, RequestInterceptorFactory(module) as Provider<Interceptor>,
                ResponseInterceptorFactory(module) as Provider<Interceptor>, LoggingInterceptorFactory(module) as Provider<HttpLoggingInterceptor>)
            return (RetrofitFactory(module, client as Provider<OkHttpClient>, baseUrl).get() as Retrofit).also { built = it }
        }
}
