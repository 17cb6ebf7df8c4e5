/*
 * Groups the coupon and point badges, each defaulting to a BaseBadge with null times.
 */
package com.norladex.comCommunity.kotlin.model.badge.myPage

data class MyPage(
        val coupons: BaseBadge = BaseBadge(),
        val points: BaseBadge = BaseBadge())
