/*
 * Builds AddTripViewModel instances for Dagger from a stored TripRepository provider. create()
 * wires the provider in, and get() resolves it and hands the repository to newInstance.
 */
package com.jalvilor.android.ui.addtrip;

import com.jalvilor.android.data.repository.TripRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddTripViewModel_Factory implements Factory<AddTripViewModel> {
  private final Provider<TripRepository> tripRepositoryProvider;

  public AddTripViewModel_Factory(Provider<TripRepository> tripRepositoryProvider) {
    this.tripRepositoryProvider = tripRepositoryProvider;
  }

  @Override
  public AddTripViewModel get() {
    // The repository is fetched on each get() rather than at construction, and newInstance calls
    // new every time, so each call yields a separate view model.
    return newInstance(tripRepositoryProvider.get());
  }

  public static AddTripViewModel_Factory create(Provider<TripRepository> tripRepositoryProvider) {
    return new AddTripViewModel_Factory(tripRepositoryProvider);
  }

  public static AddTripViewModel newInstance(TripRepository tripRepository) {
    return new AddTripViewModel(tripRepository);
  }
}
