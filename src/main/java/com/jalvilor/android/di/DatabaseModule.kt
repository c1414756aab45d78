/*
 * Gives Hilt one app-wide Room database and exposes each DAO as its own binding, so a class
 * injects only the DAO it works with. Every DAO provider takes the singleton AppDatabase as its
 * parameter, so all DAOs work on the same database file. The DAO providers carry no scope, so Hilt
 * calls them again at each injection point, and each call only asks that shared database for its
 * DAO.
 */
package com.jalvilor.android.di

import android.content.Context
import androidx.room.Room
import com.jalvilor.android.data.local.AppDatabase
import com.jalvilor.android.data.local.dao.DailyReflectionDao
import com.jalvilor.android.data.local.dao.DayDao
import com.jalvilor.android.data.local.dao.EntryDao
import com.jalvilor.android.data.local.dao.ExpenseDao
import com.jalvilor.android.data.local.dao.FollowerSubscriptionDao
import com.jalvilor.android.data.local.dao.GeocacheDao
import com.jalvilor.android.data.local.dao.PlaceDao
import com.jalvilor.android.data.local.dao.PlannedItemDao
import com.jalvilor.android.data.local.dao.ReactionDao
import com.jalvilor.android.data.local.dao.SettlementDao
import com.jalvilor.android.data.local.dao.StageDao
import com.jalvilor.android.data.local.dao.StayPointDao
import com.jalvilor.android.data.local.dao.TextBlockDao
import com.jalvilor.android.data.local.dao.TrackPointDao
import com.jalvilor.android.data.local.dao.TravelSegmentDao
import com.jalvilor.android.data.local.dao.TripDao
import com.jalvilor.android.data.local.dao.TripParticipantDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Provides the Room database as a singleton and each DAO from it.
 */
@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "jalvilor.db").build()

    /**
     * Unscoped on purpose: Hilt keeps no copy of the DAO and asks the shared database for it at
     * each injection.
     */
    @Provides
    fun provideTripDao(database: AppDatabase): TripDao = database.tripDao()

    @Provides
    fun provideDayDao(database: AppDatabase): DayDao = database.dayDao()

    @Provides
    fun provideStageDao(database: AppDatabase): StageDao = database.stageDao()

    @Provides
    fun provideEntryDao(database: AppDatabase): EntryDao = database.entryDao()

    @Provides
    fun provideTextBlockDao(database: AppDatabase): TextBlockDao = database.textBlockDao()

    @Provides
    fun provideFollowerSubscriptionDao(database: AppDatabase): FollowerSubscriptionDao = database.followerSubscriptionDao()

    @Provides
    fun provideTrackPointDao(database: AppDatabase): TrackPointDao = database.trackPointDao()

    @Provides
    fun provideStayPointDao(database: AppDatabase): StayPointDao = database.stayPointDao()

    @Provides
    fun provideTripParticipantDao(database: AppDatabase): TripParticipantDao = database.tripParticipantDao()

    @Provides
    fun provideDailyReflectionDao(database: AppDatabase): DailyReflectionDao = database.dailyReflectionDao()

    @Provides
    fun providePlannedItemDao(database: AppDatabase): PlannedItemDao = database.plannedItemDao()

    @Provides
    fun providePlaceDao(database: AppDatabase): PlaceDao = database.placeDao()

    @Provides
    fun provideSettlementDao(database: AppDatabase): SettlementDao = database.settlementDao()

    @Provides
    fun provideTravelSegmentDao(database: AppDatabase): TravelSegmentDao = database.travelSegmentDao()

    @Provides
    fun provideGeocacheDao(database: AppDatabase): GeocacheDao = database.geocacheDao()

    @Provides
    fun provideExpenseDao(database: AppDatabase): ExpenseDao = database.expenseDao()

    /**
     * Each provider here only forwards to AppDatabase. A DAO is an interface that Hilt cannot
     * construct, so a new DAO needs both an accessor on AppDatabase and a provider like these
     * before anything can inject it.
     */
    @Provides
    fun provideReactionDao(database: AppDatabase): ReactionDao = database.reactionDao()
}
