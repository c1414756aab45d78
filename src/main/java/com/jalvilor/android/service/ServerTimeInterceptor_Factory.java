/*
 * Constructs a ServerTimeInterceptor around a ServerTimeService taken from its provider. Each
 * get() yields a new interceptor wrapped around whatever service instance the provider returns at
 * that moment.
 */
package com.jalvilor.android.service;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerTimeInterceptor_Factory implements Factory<ServerTimeInterceptor> {
  private final Provider<ServerTimeService> serverTimeServiceProvider;

  public ServerTimeInterceptor_Factory(Provider<ServerTimeService> serverTimeServiceProvider) {
    this.serverTimeServiceProvider = serverTimeServiceProvider;
  }

  @Override
  public ServerTimeInterceptor get() {
    return newInstance(serverTimeServiceProvider.get());
  }

  public static ServerTimeInterceptor_Factory create(
      Provider<ServerTimeService> serverTimeServiceProvider) {
    return new ServerTimeInterceptor_Factory(serverTimeServiceProvider);
  }

  /**
   * Used by get(), and open to callers that already hold a ServerTimeService and want to bypass
   * the provider.
   */
  public static ServerTimeInterceptor newInstance(ServerTimeService serverTimeService) {
    return new ServerTimeInterceptor(serverTimeService);
  }
}
