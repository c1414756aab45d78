/*
 * Assembles a StartupSyncManager from an Android Context, the trip and follower-subscription DAOs
 * and the import repository. The four providers are stored at construction and resolved only when
 * get() runs, so the dependencies are looked up at that moment rather than when the factory is
 * built. Each get() constructs a fresh manager, and any sharing comes from the scope the component
 * puts on this binding.
 */
package com.jalvilor.android.service;

import android.content.Context;

import com.jalvilor.android.data.local.dao.FollowerSubscriptionDao;
import com.jalvilor.android.data.local.dao.TripDao;
import com.jalvilor.android.data.repository.ImportRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StartupSyncManager_Factory implements Factory<StartupSyncManager> {
  private final Provider<Context> contextProvider;

  private final Provider<TripDao> tripDaoProvider;

  private final Provider<FollowerSubscriptionDao> followerSubscriptionDaoProvider;

  private final Provider<ImportRepository> importRepositoryProvider;

  public StartupSyncManager_Factory(Provider<Context> contextProvider,
      Provider<TripDao> tripDaoProvider,
      Provider<FollowerSubscriptionDao> followerSubscriptionDaoProvider,
      Provider<ImportRepository> importRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.tripDaoProvider = tripDaoProvider;
    this.followerSubscriptionDaoProvider = followerSubscriptionDaoProvider;
    this.importRepositoryProvider = importRepositoryProvider;
  }

  @Override
  public StartupSyncManager get() {
    // Providers are resolved left to right in constructor-argument order; if one throws, the
    // providers after it are not called and no manager is created.
    return newInstance(contextProvider.get(), tripDaoProvider.get(), followerSubscriptionDaoProvider.get(), importRepositoryProvider.get());
  }

  public static StartupSyncManager_Factory create(Provider<Context> contextProvider,
      Provider<TripDao> tripDaoProvider,
      Provider<FollowerSubscriptionDao> followerSubscriptionDaoProvider,
      Provider<ImportRepository> importRepositoryProvider) {
    return new StartupSyncManager_Factory(contextProvider, tripDaoProvider, followerSubscriptionDaoProvider, importRepositoryProvider);
  }

  /**
   * Lets a caller that already holds all four dependencies build the manager directly, without
   * going through providers.
   */
  public static StartupSyncManager newInstance(Context context, TripDao tripDao,
      FollowerSubscriptionDao followerSubscriptionDao, ImportRepository importRepository) {
    return new StartupSyncManager(context, tripDao, followerSubscriptionDao, importRepository);
  }
}
