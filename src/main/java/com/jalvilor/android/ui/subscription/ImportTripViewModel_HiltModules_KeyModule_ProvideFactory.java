/*
 * Serves KeyModule's key string as a stateless Dagger factory; create returns one shared instance,
 * and get delegates to the static provide.
 */
package com.jalvilor.android.ui.subscription;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ImportTripViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  @SuppressWarnings("KotlinInternal")
  public String get() {
    return provide();
  }

  public static ImportTripViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  @SuppressWarnings("KotlinInternal")
  public static String provide() {
    // checkNotNullFromProvides throws NullPointerException if the provides method returns null, so
    // no null key reaches the set.
    return Preconditions.checkNotNullFromProvides(ImportTripViewModel_HiltModules.KeyModule.provide());
  }

  // INSTANCE is created when create first accesses this holder, and JVM class initialization
  // guarantees a single creation across threads.
  private static final class InstanceHolder {
    private static final ImportTripViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ImportTripViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
