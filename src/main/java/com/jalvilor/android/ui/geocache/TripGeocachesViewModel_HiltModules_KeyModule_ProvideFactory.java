/*
 * Serves the key string from KeyModule as a stateless Dagger factory; create hands out one shared
 * instance, and get delegates to the static provide.
 */
package com.jalvilor.android.ui.geocache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TripGeocachesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  @SuppressWarnings("KotlinInternal")
  public String get() {
    return provide();
  }

  public static TripGeocachesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  @SuppressWarnings("KotlinInternal")
  public static String provide() {
    // checkNotNullFromProvides throws NullPointerException if the provides method returns null, so
    // a null key never enters the set.
    return Preconditions.checkNotNullFromProvides(TripGeocachesViewModel_HiltModules.KeyModule.provide());
  }

  // INSTANCE is built when create first touches this holder, and JVM class initialization makes
  // that happen once even across threads.
  private static final class InstanceHolder {
    private static final TripGeocachesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TripGeocachesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
