/*
 * Adds the Authorization header of the current LoginUser to each outgoing request.
 */
package com.norladex.comCommunity.kotlin.network

import com.norladex.comCommunity.model.user.LoginUser
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the signed-in user's authorization with every Retrofit request.
 */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val user = LoginUser.getInstance()
        // With no user or an empty token, the request goes out unchanged.
        if (user == null || user.token.isEmpty()) return chain.proceed(chain.request())
        return chain.proceed(chain.request().newBuilder().header("Authorization", user.authorizationHeader).build())
    }
}
