/*
 * Supplies BadgeRepository instances: each get() pulls a BadgeService from the wrapped provider
 * and builds a new repository, so nothing is cached. create wraps a provider; newInstance builds
 * from a service already in hand.
 */
package com.norladex.comCommunity.kotlin.model.badge;

import javax.inject.Provider;

public final class BadgeRepository_Factory implements Provider<BadgeRepository> {
  public final Provider<BadgeService> badgeServiceProvider;

  public BadgeRepository_Factory(Provider<BadgeService> badgeServiceProvider) {
    this.badgeServiceProvider = badgeServiceProvider;
  }

  @Override
  public BadgeRepository get() {
    return newInstance(badgeServiceProvider.get());
  }

  public static BadgeRepository_Factory create(Provider<BadgeService> badgeServiceProvider) {
    return new BadgeRepository_Factory(badgeServiceProvider);
  }

  public static BadgeRepository newInstance(BadgeService badgeService) {
    return new BadgeRepository(badgeService);
  }
}
