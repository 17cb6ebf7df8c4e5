@file:JvmName("MyPageKt")

package com.norladex.comCommunity.kotlin.model.badge.myPage

// A badge is shown when a message arrived and has not been read since.
fun BaseBadge.shouldShowBadge(): Boolean =
        timeOfReceivedMessage != null && (timeOfReadMessage == null || timeOfReceivedMessage.time > timeOfReadMessage.time)
