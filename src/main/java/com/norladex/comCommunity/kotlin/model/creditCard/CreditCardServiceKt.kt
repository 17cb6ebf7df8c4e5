/*
 * Defines a per-page limit of 20, which Java sees through CreditCardServiceKt.
 */
@file:JvmName("CreditCardServiceKt")

package com.norladex.comCommunity.kotlin.model.creditCard

const val LIMIT_PER_PAGE = 20
