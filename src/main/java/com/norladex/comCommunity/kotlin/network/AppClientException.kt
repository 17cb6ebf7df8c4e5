package com.norladex.comCommunity.kotlin.network

import java.io.IOException

/**
 * A client-side failure with the same fields as a server error; ResultCall turns it into BaseResult.Failure.
 */
class AppClientException(val errorCode: Int, val errorMessage: String, val errorData: String) : IOException(errorMessage)
