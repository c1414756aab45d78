/*
 * Builds TripListViewModel objects from two Providers, one for TripRepository and one for
 * ImportRepository, and resolves both each time get() is called. create() wraps the providers, and
 * newInstance() is the single call site of the constructor, so its argument order must match the
 * constructor's.
 */
package com.jalvilor.android.ui.triplist;

import com.jalvilor.android.data.repository.ImportRepository;
import com.jalvilor.android.data.repository.TripRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TripListViewModel_Factory implements Factory<TripListViewModel> {
  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<ImportRepository> importRepositoryProvider;

  public TripListViewModel_Factory(Provider<TripRepository> tripRepositoryProvider,
      Provider<ImportRepository> importRepositoryProvider) {
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.importRepositoryProvider = importRepositoryProvider;
  }

  @Override
  public TripListViewModel get() {
    // Each get() asks both providers anew, in constructor order, and passes the results to
    // newInstance().
    return newInstance(tripRepositoryProvider.get(), importRepositoryProvider.get());
  }

  public static TripListViewModel_Factory create(
      Provider<TripRepository> tripRepositoryProvider,
      Provider<ImportRepository> importRepositoryProvider) {
    return new TripListViewModel_Factory(tripRepositoryProvider, importRepositoryProvider);
  }

  public static TripListViewModel newInstance(TripRepository tripRepository,
      ImportRepository importRepository) {
    return new TripListViewModel(tripRepository, importRepository);
  }
}
