/*
 * Supplies PointRepository instances: each get() fetches a PointService from the wrapped provider
 * and builds a new repository, so no instance is kept. create wraps a provider; newInstance takes
 * a service directly.
 */
package com.norladex.comCommunity.kotlin.model.point;

import javax.inject.Provider;

public final class PointRepository_Factory implements Provider<PointRepository> {
  public final Provider<PointService> pointServiceProvider;

  public PointRepository_Factory(Provider<PointService> pointServiceProvider) {
    this.pointServiceProvider = pointServiceProvider;
  }

  @Override
  public PointRepository get() {
    return newInstance(pointServiceProvider.get());
  }

  public static PointRepository_Factory create(Provider<PointService> pointServiceProvider) {
    return new PointRepository_Factory(pointServiceProvider);
  }

  public static PointRepository newInstance(PointService pointService) {
    return new PointRepository(pointService);
  }
}
