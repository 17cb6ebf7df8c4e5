/*
 * Hands out a new ResponseInterceptor on each get(); since the factory needs no inputs, create
 * always returns the single instance stored in InstanceHolder, created the first time that holder
 * class is touched.
 */
package com.norladex.comCommunity.kotlin.network;

import javax.inject.Provider;

public final class ResponseInterceptor_Factory implements Provider<ResponseInterceptor> {
  @Override
  public ResponseInterceptor get() {
    return newInstance();
  }

  public static ResponseInterceptor_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ResponseInterceptor newInstance() {
    return new ResponseInterceptor();
  }

  public static final class InstanceHolder {
    public static final ResponseInterceptor_Factory INSTANCE = new ResponseInterceptor_Factory();
  }
}
