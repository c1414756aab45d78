/*
 * Builds TripDetailViewModel objects by keeping one Provider for each of its five constructor
 * dependencies and asking each for a value whenever get() is called. create() only wraps the
 * providers in a new factory, while newInstance() is the one place that calls the constructor, so
 * get() and direct callers build the ViewModel the same way. The argument order in get() and
 * newInstance() must match the constructor's parameter order.
 */
package com.jalvilor.android.ui.tripdetail;

import androidx.lifecycle.SavedStateHandle;

import com.jalvilor.android.data.local.dao.DayDao;
import com.jalvilor.android.data.local.dao.PlannedItemDao;
import com.jalvilor.android.data.repository.EntryRepository;
import com.jalvilor.android.data.repository.TripRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TripDetailViewModel_Factory implements Factory<TripDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<EntryRepository> entryRepositoryProvider;

  private final Provider<PlannedItemDao> plannedItemDaoProvider;

  private final Provider<DayDao> dayDaoProvider;

  /**
   * Stores the providers without calling them, so no dependency is resolved until get() runs.
   */
  public TripDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<EntryRepository> entryRepositoryProvider,
      Provider<PlannedItemDao> plannedItemDaoProvider, Provider<DayDao> dayDaoProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.entryRepositoryProvider = entryRepositoryProvider;
    this.plannedItemDaoProvider = plannedItemDaoProvider;
    this.dayDaoProvider = dayDaoProvider;
  }

  @Override
  public TripDetailViewModel get() {
    // Calls every provider once per get(), in constructor order; whether the same repository or
    // DAO object comes back each time depends on how each Provider is bound.
    return newInstance(savedStateHandleProvider.get(), tripRepositoryProvider.get(), entryRepositoryProvider.get(), plannedItemDaoProvider.get(), dayDaoProvider.get());
  }

  public static TripDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<EntryRepository> entryRepositoryProvider,
      Provider<PlannedItemDao> plannedItemDaoProvider, Provider<DayDao> dayDaoProvider) {
    return new TripDetailViewModel_Factory(savedStateHandleProvider, tripRepositoryProvider, entryRepositoryProvider, plannedItemDaoProvider, dayDaoProvider);
  }

  public static TripDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      TripRepository tripRepository, EntryRepository entryRepository,
      PlannedItemDao plannedItemDao, DayDao dayDao) {
    return new TripDetailViewModel(savedStateHandle, tripRepository, entryRepository, plannedItemDao, dayDao);
  }
}
