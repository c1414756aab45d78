/*
 * Wires a SyncService to a network monitor, the remote ApiService and nine local DAOs covering
 * trips, days, stages, entries, reactions, expenses, trip participants, settlements and geocaches.
 * The factory keeps one provider per dependency and resolves all eleven together in get(), passing
 * them positionally to the SyncService constructor. Each get() builds a new SyncService, so reuse
 * depends on the component's scoping, not on this class.
 */
package com.jalvilor.android.service;

import com.jalvilor.android.data.local.dao.DayDao;
import com.jalvilor.android.data.local.dao.EntryDao;
import com.jalvilor.android.data.local.dao.ExpenseDao;
import com.jalvilor.android.data.local.dao.GeocacheDao;
import com.jalvilor.android.data.local.dao.ReactionDao;
import com.jalvilor.android.data.local.dao.SettlementDao;
import com.jalvilor.android.data.local.dao.StageDao;
import com.jalvilor.android.data.local.dao.TripDao;
import com.jalvilor.android.data.local.dao.TripParticipantDao;
import com.jalvilor.android.data.remote.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncService_Factory implements Factory<SyncService> {
  /**
   * Providers are held unresolved so that constructing the factory does not build the network
   * layer or open any DAO; resolution happens only when a SyncService is requested.
   */
  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<TripDao> tripDaoProvider;

  private final Provider<DayDao> dayDaoProvider;

  private final Provider<StageDao> stageDaoProvider;

  private final Provider<EntryDao> entryDaoProvider;

  private final Provider<ReactionDao> reactionDaoProvider;

  private final Provider<ExpenseDao> expenseDaoProvider;

  private final Provider<TripParticipantDao> tripParticipantDaoProvider;

  private final Provider<SettlementDao> settlementDaoProvider;

  private final Provider<GeocacheDao> geocacheDaoProvider;

  /**
   * The parameter order here, in create() and in the values get() passes to newInstance must stay
   * aligned. Every parameter has a distinct type, so a mismatched order is caught at compile time
   * rather than silently swapping two DAOs. Adding a dependency means updating the fields, both
   * parameter lists, get() and newInstance together.
   */
  public SyncService_Factory(Provider<NetworkMonitor> networkMonitorProvider,
      Provider<ApiService> apiServiceProvider, Provider<TripDao> tripDaoProvider,
      Provider<DayDao> dayDaoProvider, Provider<StageDao> stageDaoProvider,
      Provider<EntryDao> entryDaoProvider, Provider<ReactionDao> reactionDaoProvider,
      Provider<ExpenseDao> expenseDaoProvider, Provider<TripParticipantDao> tripParticipantDaoProvider,
      Provider<SettlementDao> settlementDaoProvider, Provider<GeocacheDao> geocacheDaoProvider) {
    this.networkMonitorProvider = networkMonitorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.tripDaoProvider = tripDaoProvider;
    this.dayDaoProvider = dayDaoProvider;
    this.stageDaoProvider = stageDaoProvider;
    this.entryDaoProvider = entryDaoProvider;
    this.reactionDaoProvider = reactionDaoProvider;
    this.expenseDaoProvider = expenseDaoProvider;
    this.tripParticipantDaoProvider = tripParticipantDaoProvider;
    this.settlementDaoProvider = settlementDaoProvider;
    this.geocacheDaoProvider = geocacheDaoProvider;
  }

  @Override
  public SyncService get() {
    // Eleven provider lookups happen on each call. Calling get() twice therefore gives two
    // SyncService objects, which share DAOs only if those bindings are scoped.
    return newInstance(networkMonitorProvider.get(), apiServiceProvider.get(), tripDaoProvider.get(), dayDaoProvider.get(), stageDaoProvider.get(), entryDaoProvider.get(), reactionDaoProvider.get(), expenseDaoProvider.get(), tripParticipantDaoProvider.get(), settlementDaoProvider.get(), geocacheDaoProvider.get());
  }

  public static SyncService_Factory create(Provider<NetworkMonitor> networkMonitorProvider,
      Provider<ApiService> apiServiceProvider, Provider<TripDao> tripDaoProvider,
      Provider<DayDao> dayDaoProvider, Provider<StageDao> stageDaoProvider,
      Provider<EntryDao> entryDaoProvider, Provider<ReactionDao> reactionDaoProvider,
      Provider<ExpenseDao> expenseDaoProvider, Provider<TripParticipantDao> tripParticipantDaoProvider,
      Provider<SettlementDao> settlementDaoProvider, Provider<GeocacheDao> geocacheDaoProvider) {
    return new SyncService_Factory(networkMonitorProvider, apiServiceProvider, tripDaoProvider, dayDaoProvider, stageDaoProvider, entryDaoProvider, reactionDaoProvider, expenseDaoProvider, tripParticipantDaoProvider, settlementDaoProvider, geocacheDaoProvider);
  }

  /**
   * Direct construction path for callers that already hold every dependency; it takes the same
   * eleven arguments, in the same order, as the SyncService constructor.
   */
  public static SyncService newInstance(NetworkMonitor networkMonitor, ApiService apiService,
      TripDao tripDao, DayDao dayDao, StageDao stageDao, EntryDao entryDao,
      ReactionDao reactionDao, ExpenseDao expenseDao, TripParticipantDao tripParticipantDao,
      SettlementDao settlementDao, GeocacheDao geocacheDao) {
    return new SyncService(networkMonitor, apiService, tripDao, dayDao, stageDao, entryDao, reactionDao, expenseDao, tripParticipantDao, settlementDao, geocacheDao);
  }
}
