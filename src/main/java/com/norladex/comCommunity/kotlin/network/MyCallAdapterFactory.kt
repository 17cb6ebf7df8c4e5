package com.norladex.comCommunity.kotlin.network

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Adapts service methods returning BaseResult<T> (suspend functions, i.e. Call<BaseResult<T>>):
 * the body is parsed as T (inside BaseResponse, see UnwrapConverterFactory) and ResultCall maps it.
 */
class MyCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val resultType = getParameterUpperBound(0, returnType)
        if (getRawType(resultType) != BaseResult::class.java || resultType !is ParameterizedType) return null
        val dataType = getParameterUpperBound(0, resultType)
        return object : CallAdapter<Any, Call<BaseResult<Any>>> {
            override fun responseType(): Type = dataType
            override fun adapt(call: Call<Any>): Call<BaseResult<Any>> = ResultCall(call)
        }
    }
}
