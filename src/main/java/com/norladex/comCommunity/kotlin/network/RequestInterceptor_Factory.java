/*
 * Gives a new RequestInterceptor on every get(); the factory itself has no dependencies, so create
 * returns one shared instance kept in the nested holder and built when that class is first used.
 */
package com.norladex.comCommunity.kotlin.network;

import javax.inject.Provider;

public final class RequestInterceptor_Factory implements Provider<RequestInterceptor> {
  @Override
  public RequestInterceptor get() {
    return newInstance();
  }

  public static RequestInterceptor_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RequestInterceptor newInstance() {
    return new RequestInterceptor();
  }

  public static final class InstanceHolder {
    public static final RequestInterceptor_Factory INSTANCE = new RequestInterceptor_Factory();
  }
}
