/*
 * Creates ImportTripViewModel instances for Dagger from six providers: a SavedStateHandle, an
 * ApiService, a FollowerSubscriptionDao, a TripDao, a DeepLinkHandler and an ImportRepository.
 * create stores the providers in a new factory. Each get resolves all six and passes them to
 * newInstance, which alone calls the constructor. Because only providers are held, no dependency
 * is fetched before get runs.
 */
package com.jalvilor.android.ui.subscription;

import androidx.lifecycle.SavedStateHandle;

import com.jalvilor.android.data.local.dao.FollowerSubscriptionDao;
import com.jalvilor.android.data.local.dao.TripDao;
import com.jalvilor.android.data.remote.ApiService;
import com.jalvilor.android.data.repository.ImportRepository;
import com.jalvilor.android.service.DeepLinkHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ImportTripViewModel_Factory implements Factory<ImportTripViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<FollowerSubscriptionDao> followerSubscriptionDaoProvider;

  private final Provider<TripDao> tripDaoProvider;

  private final Provider<DeepLinkHandler> deepLinkHandlerProvider;

  private final Provider<ImportRepository> importRepositoryProvider;

  // Arguments pass by position through create, this constructor, get and newInstance, so adding a
  // dependency means extending all four in the same order as the view model constructor.
  public ImportTripViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<FollowerSubscriptionDao> followerSubscriptionDaoProvider,
      Provider<TripDao> tripDaoProvider, Provider<DeepLinkHandler> deepLinkHandlerProvider,
      Provider<ImportRepository> importRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.followerSubscriptionDaoProvider = followerSubscriptionDaoProvider;
    this.tripDaoProvider = tripDaoProvider;
    this.deepLinkHandlerProvider = deepLinkHandlerProvider;
    this.importRepositoryProvider = importRepositoryProvider;
  }

  @Override
  public ImportTripViewModel get() {
    // Each provider is invoked once per call, left to right in declaration order. Every get
    // therefore yields a new ImportTripViewModel built from whatever each provider returns at that
    // moment.
    return newInstance(savedStateHandleProvider.get(), apiServiceProvider.get(), followerSubscriptionDaoProvider.get(), tripDaoProvider.get(), deepLinkHandlerProvider.get(), importRepositoryProvider.get());
  }

  public static ImportTripViewModel_Factory create(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<FollowerSubscriptionDao> followerSubscriptionDaoProvider,
      Provider<TripDao> tripDaoProvider, Provider<DeepLinkHandler> deepLinkHandlerProvider,
      Provider<ImportRepository> importRepositoryProvider) {
    return new ImportTripViewModel_Factory(savedStateHandleProvider, apiServiceProvider, followerSubscriptionDaoProvider, tripDaoProvider, deepLinkHandlerProvider, importRepositoryProvider);
  }

  // Static, so the view model can be built from already-resolved dependencies without providers.
  @SuppressWarnings({
      "unchecked",
      "rawtypes"
  })
  public static ImportTripViewModel newInstance(SavedStateHandle savedStateHandle,
      ApiService apiService, FollowerSubscriptionDao followerSubscriptionDao, TripDao tripDao,
      DeepLinkHandler deepLinkHandler, ImportRepository importRepository) {
    return new ImportTripViewModel(savedStateHandle, apiService, followerSubscriptionDao, tripDao, deepLinkHandler, importRepository);
  }
}
