/*
 * Exposes the EntryDetailViewModel key string to Dagger as a Factory<String>. get() and the static
 * provide() both read KeyModule.provide() and reject null, and create() always returns the same
 * instance.
 */
package com.jalvilor.android.ui.entry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EntryDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EntryDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(EntryDetailViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class builds the single INSTANCE lazily, on the first call to create(), using JVM
   * class initialization.
   */
  private static final class InstanceHolder {
    private static final EntryDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EntryDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
