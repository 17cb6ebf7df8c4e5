/*
 * Pairs when a message was received and when it was read; either may be null.
 */
package com.norladex.comCommunity.kotlin.model.badge.myPage

import java.util.Date

data class BaseBadge(
        val timeOfReceivedMessage: Date? = null,
        val timeOfReadMessage: Date? = null)
