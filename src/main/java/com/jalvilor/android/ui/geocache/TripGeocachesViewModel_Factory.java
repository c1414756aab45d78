/*
 * Builds TripGeocachesViewModel instances for Dagger from a SavedStateHandle provider and a
 * GeocachingRepository provider. The injector gets a factory through create, and each later get
 * call pulls values from both providers and passes them to newInstance, the one place that calls
 * the view model constructor.
 */
package com.jalvilor.android.ui.geocache;

import androidx.lifecycle.SavedStateHandle;

import com.jalvilor.android.data.repository.GeocachingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TripGeocachesViewModel_Factory implements Factory<TripGeocachesViewModel> {
  // Only the provider is stored, so the handle is not fetched until get runs.
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<GeocachingRepository> geocachingRepositoryProvider;

  public TripGeocachesViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GeocachingRepository> geocachingRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.geocachingRepositoryProvider = geocachingRepositoryProvider;
  }

  @Override
  public TripGeocachesViewModel get() {
    // The handle is resolved before the repository, in constructor order. Nothing is cached, so
    // two get calls yield two separate view models.
    return newInstance(savedStateHandleProvider.get(), geocachingRepositoryProvider.get());
  }

  public static TripGeocachesViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GeocachingRepository> geocachingRepositoryProvider) {
    return new TripGeocachesViewModel_Factory(savedStateHandleProvider, geocachingRepositoryProvider);
  }

  public static TripGeocachesViewModel newInstance(SavedStateHandle savedStateHandle,
      GeocachingRepository geocachingRepository) {
    return new TripGeocachesViewModel(savedStateHandle, geocachingRepository);
  }
}
