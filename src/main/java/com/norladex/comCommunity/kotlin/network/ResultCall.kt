/*
 * Wraps a Retrofit call so that every outcome, including transport errors, reaches the caller as a
 * successful Response carrying a BaseResult. Bodies are unwrapped from BaseResponse into Success
 * or Failure, server-side error codes are passed to ApiClient's token check, and each Failure is
 * written to the debug log before it is delivered.
 */
package com.norladex.comCommunity.kotlin.network

import app.community.api.ApiClient
import app.util.DebugLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResultCall<T>(proxy: Call<T>) : CallDelegate<T, BaseResult<T>>(proxy) {
    /**
     * Only Failure results are logged; a Success passes through without output.
     */
    private fun logFailureInfo(result: BaseResult<T>) {
        if (result is BaseResult.Failure)
            DebugLog.log("call server API Failure\n" +
                "errorCode: ${result.errorCode}\n" +
                "errorMessage: ${result.errorMessage}\n" +
                "errorData: ${result.errorData}")
    }

    override fun enqueueImpl(callback: Callback<BaseResult<T>>) {
        proxy.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // A null body becomes Failure with code 7; a non-2xx response (whose body() is
                // always null) uses the HTTP status code as errorCode with empty errorData.
                val result = (response.body() as BaseResponse<T>?)?.let {
                    if (response.isSuccessful) {
                        // A 2xx response can still carry an application-level error, which
                        // isSuccess() reports.
                        if (it.isSuccess()) {
                            BaseResult.Success<T>(it.result)
                        } else {
                            // Every server-reported error goes through the token-refusal check
                            // before the Failure is built.
                            ApiClient.checkTokenRefused(it.errorCode, it.errorMessage)
                            BaseResult.Failure(it.errorCode, it.errorMessage, it.errorData)
                        }
                    } else {
                        BaseResult.Failure(response.code(), "發生錯誤，請稍後再試", "")
                    }
                } ?: BaseResult.Failure(if (response.isSuccessful) 7 else response.code(), "發生錯誤，請稍後再試", "")

                logFailureInfo(result)
                // Wrapping the result in Response.success means the caller's onFailure is never
                // reached, so errors must be read from the BaseResult.
                callback.onResponse(this@ResultCall, Response.success(result))
            }

            override fun onFailure(call: Call<T>, throwable: Throwable) {
                // An AppClientException keeps its own code, message and data. Any other throwable
                // becomes errorCode 1 with its toString as errorData, so a timeout, for example,
                // yields code 1.
                val result = if (throwable is AppClientException) {
                    BaseResult.Failure(throwable.errorCode, throwable.errorMessage, throwable.errorData)
                } else {
                    BaseResult.Failure(1, "發生錯誤，請稍後再試", "$throwable")
                }
                logFailureInfo(result)
                callback.onResponse(this@ResultCall, Response.success(result))
            }
        })
    }

    /**
     * Clones the underlying call so the copy can be enqueued on its own.
     */
    override fun cloneImpl(): ResultCall<T> {
        return ResultCall(proxy.clone())
    }
}
