/*
 * Produces a new ServerTimeService on each get(), because the service takes no dependencies. A
 * single lazily created factory instance, returned by create(), serves every request.
 */
package com.jalvilor.android.service;

import dagger.internal.Factory;

public final class ServerTimeService_Factory implements Factory<ServerTimeService> {
  @Override
  public ServerTimeService get() {
    return newInstance();
  }

  public static ServerTimeService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ServerTimeService newInstance() {
    return new ServerTimeService();
  }

  private static final class InstanceHolder {
    private static final ServerTimeService_Factory INSTANCE = new ServerTimeService_Factory();
  }
}
