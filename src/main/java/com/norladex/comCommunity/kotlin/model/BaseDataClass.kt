package com.norladex.comCommunity.kotlin.model

/**
 * Common base of the models the Retrofit services return.
 */
open class BaseDataClass
