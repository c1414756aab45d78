/*
 * Builds PlannedItemListViewModel instances for Dagger from a SavedStateHandle provider and a
 * PlannedItemRepository provider. create stores them in a new factory; each get resolves both and
 * hands them to newInstance, the only caller of the view model constructor.
 */
package com.jalvilor.android.ui.planneditem;

import androidx.lifecycle.SavedStateHandle;

import com.jalvilor.android.data.repository.PlannedItemRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PlannedItemListViewModel_Factory implements Factory<PlannedItemListViewModel> {
  // Only the provider is held, so the handle is read fresh at each creation rather than once at
  // construction.
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<PlannedItemRepository> plannedItemRepositoryProvider;

  public PlannedItemListViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<PlannedItemRepository> plannedItemRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.plannedItemRepositoryProvider = plannedItemRepositoryProvider;
  }

  @Override
  public PlannedItemListViewModel get() {
    // The handle comes first and the repository second, as the constructor expects; no instance is
    // reused between calls.
    return newInstance(savedStateHandleProvider.get(), plannedItemRepositoryProvider.get());
  }

  public static PlannedItemListViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<PlannedItemRepository> plannedItemRepositoryProvider) {
    return new PlannedItemListViewModel_Factory(savedStateHandleProvider, plannedItemRepositoryProvider);
  }

  // Static so a view model can be built from already-resolved values without providers.
  public static PlannedItemListViewModel newInstance(SavedStateHandle savedStateHandle,
      PlannedItemRepository plannedItemRepository) {
    return new PlannedItemListViewModel(savedStateHandle, plannedItemRepository);
  }
}
