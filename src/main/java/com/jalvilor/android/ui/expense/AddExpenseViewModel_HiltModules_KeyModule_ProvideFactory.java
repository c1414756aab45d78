/*
 * Exposes the AddExpenseViewModel key string to Dagger as a Factory<String>. get() delegates to
 * the static provide(), which reads KeyModule.provide() and rejects null, and create() returns one
 * shared factory.
 */
package com.jalvilor.android.ui.expense;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AddExpenseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AddExpenseViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AddExpenseViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The shared INSTANCE is built only when create() first loads this holder class, relying on JVM
   * class initialization.
   */
  private static final class InstanceHolder {
    private static final AddExpenseViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AddExpenseViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
