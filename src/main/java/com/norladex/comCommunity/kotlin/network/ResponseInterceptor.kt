package com.norladex.comCommunity.kotlin.network

import app.util.DebugLog
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs the HTTP failures of Retrofit calls (ResultCall turns them into BaseResult.Failure).
 */
class ResponseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (!response.isSuccessful) DebugLog.log("HTTP ${response.code} ${chain.request().method} ${chain.request().url}")
        return response
    }
}
