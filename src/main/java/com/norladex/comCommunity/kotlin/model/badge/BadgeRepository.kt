/*
 * Hands both badge calls straight to BadgeService, returning its BaseResult unchanged.
 */
package com.norladex.comCommunity.kotlin.model.badge

class BadgeRepository(private val badgeService: BadgeService) {
    suspend fun getBadges() = badgeService.getBadges()
    suspend fun checkBadges(page: String, target: String) = badgeService.checkBadges(page, target)
}
