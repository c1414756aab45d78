/*
 * Builds EntryDetailViewModel instances for Dagger from stored providers of a SavedStateHandle and
 * an EntryRepository. create() is the static way to obtain the factory. get() resolves both
 * providers and passes the results to newInstance, which calls the view model's constructor
 * directly.
 */
package com.jalvilor.android.ui.entry;

import androidx.lifecycle.SavedStateHandle;

import com.jalvilor.android.data.repository.EntryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EntryDetailViewModel_Factory implements Factory<EntryDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<EntryRepository> entryRepositoryProvider;

  public EntryDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<EntryRepository> entryRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.entryRepositoryProvider = entryRepositoryProvider;
  }

  @Override
  public EntryDetailViewModel get() {
    // Providers are resolved per call, so each get() builds a new view model with whatever handle
    // and repository the providers return at that moment.
    return newInstance(savedStateHandleProvider.get(), entryRepositoryProvider.get());
  }

  public static EntryDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<EntryRepository> entryRepositoryProvider) {
    return new EntryDetailViewModel_Factory(savedStateHandleProvider, entryRepositoryProvider);
  }

  /**
   * Keeps the same argument order as the EntryDetailViewModel constructor, with the handle first
   * and the repository second, so it can also be called without going through a provider.
   */
  public static EntryDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      EntryRepository entryRepository) {
    return new EntryDetailViewModel(savedStateHandle, entryRepository);
  }
}
