/*
 * Exposes KeyModule's class-name string as a Dagger Factory, sharing one factory instance.
 */
package com.jalvilor.android.ui.triplist;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TripListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TripListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the @Provides method returns null, so get() always yields
    // a non-null String.
    return Preconditions.checkNotNullFromProvides(TripListViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Class initialization creates INSTANCE once, when create() first touches this holder.
   */
  private static final class InstanceHolder {
    private static final TripListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TripListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
