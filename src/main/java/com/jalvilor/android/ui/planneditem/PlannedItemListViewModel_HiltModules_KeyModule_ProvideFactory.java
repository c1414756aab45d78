/*
 * Exposes KeyModule's key string as a stateless Dagger factory. create always returns one shared
 * instance, and get forwards to the static provide.
 */
package com.jalvilor.android.ui.planneditem;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PlannedItemListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  @SuppressWarnings("KotlinInternal")
  public String get() {
    return provide();
  }

  public static PlannedItemListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  @SuppressWarnings("KotlinInternal")
  public static String provide() {
    // checkNotNullFromProvides throws NullPointerException if the provides method ever returns
    // null, keeping nulls out of the key set.
    return Preconditions.checkNotNullFromProvides(PlannedItemListViewModel_HiltModules.KeyModule.provide());
  }

  // INSTANCE is made when create first reads this holder, and JVM class initialization runs that
  // once even under concurrent calls.
  private static final class InstanceHolder {
    private static final PlannedItemListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlannedItemListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
