package com.norladex.comCommunity.kotlin.network

/**
 * Outcome of a Retrofit call as ResultCall hands it over: the payload, or the error fields.
 */
sealed class BaseResult<out T> {
    data class Success<T>(val data: T) : BaseResult<T>()
    data class Failure(val errorCode: Int, val errorMessage: String, val errorData: String) : BaseResult<Nothing>()
}
