/*
 * Exposes the AddTripViewModel key string to Dagger as a Factory<String>. Both get() and the
 * static provide() read KeyModule.provide() and reject a null result, while create() returns one
 * shared instance.
 */
package com.jalvilor.android.ui.addtrip;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AddTripViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AddTripViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AddTripViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The nested holder class defers building the shared instance until create() first reads
   * INSTANCE, relying on JVM class initialization.
   */
  private static final class InstanceHolder {
    private static final AddTripViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AddTripViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
