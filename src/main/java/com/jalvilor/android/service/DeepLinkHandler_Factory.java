/*
 * Creates DeepLinkHandler objects, which need no dependencies; every get() builds a new handler,
 * while the factory itself is one shared instance.
 */
package com.jalvilor.android.service;

import dagger.internal.Factory;

public final class DeepLinkHandler_Factory implements Factory<DeepLinkHandler> {
  @Override
  public DeepLinkHandler get() {
    return newInstance();
  }

  public static DeepLinkHandler_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DeepLinkHandler newInstance() {
    return new DeepLinkHandler();
  }

  /**
   * Defers creating the shared factory until create() first touches this class, using JVM class
   * initialization for thread safety.
   */
  private static final class InstanceHolder {
    private static final DeepLinkHandler_Factory INSTANCE = new DeepLinkHandler_Factory();
  }
}
