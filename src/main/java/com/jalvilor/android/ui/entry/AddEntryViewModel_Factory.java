/*
 * Builds AddEntryViewModel instances for Dagger from two stored providers, one for a
 * SavedStateHandle and one for an EntryRepository. create() wraps the providers in a factory, and
 * get() resolves both and passes them to newInstance, which calls the constructor.
 */
package com.jalvilor.android.ui.entry;

import androidx.lifecycle.SavedStateHandle;

import com.jalvilor.android.data.repository.EntryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddEntryViewModel_Factory implements Factory<AddEntryViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<EntryRepository> entryRepositoryProvider;

  public AddEntryViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<EntryRepository> entryRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.entryRepositoryProvider = entryRepositoryProvider;
  }

  @Override
  public AddEntryViewModel get() {
    // Both providers are queried on every call. The handle is resolved first, and the two values
    // are passed in the same order the constructor declares them.
    return newInstance(savedStateHandleProvider.get(), entryRepositoryProvider.get());
  }

  public static AddEntryViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<EntryRepository> entryRepositoryProvider) {
    return new AddEntryViewModel_Factory(savedStateHandleProvider, entryRepositoryProvider);
  }

  /**
   * The parameter order here mirrors the AddEntryViewModel constructor, so swapping the two
   * arguments would not compile, because their types differ.
   */
  public static AddEntryViewModel newInstance(SavedStateHandle savedStateHandle,
      EntryRepository entryRepository) {
    return new AddEntryViewModel(savedStateHandle, entryRepository);
  }
}
