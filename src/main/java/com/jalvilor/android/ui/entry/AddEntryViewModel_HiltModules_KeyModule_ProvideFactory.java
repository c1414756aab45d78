/*
 * Exposes the AddEntryViewModel key string to Dagger as a Factory<String>. get() delegates to the
 * static provide(), which reads KeyModule.provide() and rejects null, and create() hands back a
 * single shared instance.
 */
package com.jalvilor.android.ui.entry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AddEntryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AddEntryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AddEntryViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * INSTANCE is created only when create() first touches this holder class, through JVM lazy class
   * initialization.
   */
  private static final class InstanceHolder {
    private static final AddEntryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AddEntryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
