/*
 * Creates HomeViewModel instances for Dagger from a TripRepository provider and an EntryRepository
 * provider. create wraps the providers in a new factory, get resolves both on every call, and
 * newInstance calls the constructor.
 */
package com.jalvilor.android.ui.home;

import com.jalvilor.android.data.repository.EntryRepository;
import com.jalvilor.android.data.repository.TripRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<EntryRepository> entryRepositoryProvider;

  public HomeViewModel_Factory(Provider<TripRepository> tripRepositoryProvider,
      Provider<EntryRepository> entryRepositoryProvider) {
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.entryRepositoryProvider = entryRepositoryProvider;
  }

  @Override
  public HomeViewModel get() {
    // The trip repository is resolved before the entry repository, matching constructor order, and
    // each call returns a new HomeViewModel.
    return newInstance(tripRepositoryProvider.get(), entryRepositoryProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<TripRepository> tripRepositoryProvider,
      Provider<EntryRepository> entryRepositoryProvider) {
    return new HomeViewModel_Factory(tripRepositoryProvider, entryRepositoryProvider);
  }

  // Static, so a caller that already holds both repositories can build the view model without a
  // factory or providers.
  public static HomeViewModel newInstance(TripRepository tripRepository,
      EntryRepository entryRepository) {
    return new HomeViewModel(tripRepository, entryRepository);
  }
}
