package com.norladex.comCommunity.kotlin.network

import app.di.network.BaseUrlProvider
import app.di.network.LoggingInterceptorFactory
import app.di.network.OkHttpClientFactory
import app.di.network.RequestInterceptorFactory
import app.di.network.ResponseInterceptorFactory
import app.di.network.RetrofitFactory
import app.di.network.ViewModelUtils
import retrofit2.Retrofit

/**
 * The Retrofit client for services outside the injected graph (badges), built by the same factories.
 */
object AppClientManager {
    @JvmStatic
    val client: Retrofit by lazy {
        val module = ViewModelUtils()
        RetrofitFactory(module, OkHttpClientFactory(module, RequestInterceptorFactory(module), ResponseInterceptorFactory(module),
            LoggingInterceptorFactory(module)), BaseUrlProvider(module)).get() as Retrofit
    }
}
