/*
 * Exposes the ExpenseListViewModel key string to Dagger as a Factory<String>. get() and the static
 * provide() both read KeyModule.provide() and reject a null result, and create() hands out one
 * shared instance.
 */
package com.jalvilor.android.ui.expense;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ExpenseListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ExpenseListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ExpenseListViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class defers creating INSTANCE until create() first reads it, using JVM lazy class
   * initialization.
   */
  private static final class InstanceHolder {
    private static final ExpenseListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ExpenseListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
