/*
 * Supplies a TripParticipantDao to the dependency graph by taking an AppDatabase from its provider
 * and handing it to the database module's provide method. Each get() asks the database provider
 * again, and this factory keeps no cached DAO.
 */
package com.jalvilor.android.di;

import com.jalvilor.android.data.local.AppDatabase;
import com.jalvilor.android.data.local.dao.TripParticipantDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideTripParticipantDaoFactory implements Factory<TripParticipantDao> {
  private final Provider<AppDatabase> databaseProvider;

  public DatabaseModule_ProvideTripParticipantDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public TripParticipantDao get() {
    return provideTripParticipantDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideTripParticipantDaoFactory create(
      Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvideTripParticipantDaoFactory(databaseProvider);
  }

  /**
   * Throws NullPointerException if the module method returns null, so a missing DAO fails here
   * instead of at its first use.
   */
  public static TripParticipantDao provideTripParticipantDao(AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideTripParticipantDao(database));
  }
}
