/*
 * Declares the Room database: the seventeen entity classes listed in the annotation become its
 * tables, and each abstract accessor hands callers the generated DAO for one of them. Room
 * generates the implementation of this abstract class, so none of the accessors has a body here.
 * The schema version is 28. Room compares the entities against what is stored on the device when
 * it opens the database, so any change to a listed entity's columns, or to the list itself, must
 * come with a higher version, or Room rejects the database on open. exportSchema asks Room to
 * write the schema description at build time.
 */
package com.jalvilor.android.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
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
import com.jalvilor.android.data.local.entity.DailyReflectionEntity
import com.jalvilor.android.data.local.entity.DayEntity
import com.jalvilor.android.data.local.entity.EntryEntity
import com.jalvilor.android.data.local.entity.ExpenseEntity
import com.jalvilor.android.data.local.entity.FollowerSubscriptionEntity
import com.jalvilor.android.data.local.entity.GeocacheEntity
import com.jalvilor.android.data.local.entity.PlaceEntity
import com.jalvilor.android.data.local.entity.PlannedItemEntity
import com.jalvilor.android.data.local.entity.ReactionEntity
import com.jalvilor.android.data.local.entity.SettlementEntity
import com.jalvilor.android.data.local.entity.StageEntity
import com.jalvilor.android.data.local.entity.StayPointEntity
import com.jalvilor.android.data.local.entity.TextBlockEntity
import com.jalvilor.android.data.local.entity.TrackPointEntity
import com.jalvilor.android.data.local.entity.TravelSegmentEntity
import com.jalvilor.android.data.local.entity.TripEntity
import com.jalvilor.android.data.local.entity.TripParticipantEntity

/**
 * Room Database for JalviLor.
 */
@Database(
    entities = [
        TripEntity::class,
        DayEntity::class,
        StageEntity::class,
        EntryEntity::class,
        TextBlockEntity::class,
        FollowerSubscriptionEntity::class,
        TrackPointEntity::class,
        StayPointEntity::class,
        TripParticipantEntity::class,
        DailyReflectionEntity::class,
        PlannedItemEntity::class,
        PlaceEntity::class,
        SettlementEntity::class,
        TravelSegmentEntity::class,
        GeocacheEntity::class,
        ExpenseEntity::class,
        // Social features
        ReactionEntity::class,
    ],
    version = 28,
    exportSchema = true
)
/**
 * These converters apply to every entity and DAO in this database, so a List<String> or
 * Map<String, String> column anywhere is stored as JSON text through them.
 */
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room checks each DAO's SQL at build time against the entities listed above, so a query
     * naming a table missing from that list fails the build rather than at runtime.
     */
    abstract fun tripDao(): TripDao
    abstract fun dayDao(): DayDao
    abstract fun stageDao(): StageDao
    abstract fun entryDao(): EntryDao
    abstract fun textBlockDao(): TextBlockDao
    abstract fun followerSubscriptionDao(): FollowerSubscriptionDao
    abstract fun trackPointDao(): TrackPointDao
    abstract fun stayPointDao(): StayPointDao
    abstract fun tripParticipantDao(): TripParticipantDao
    abstract fun dailyReflectionDao(): DailyReflectionDao
    abstract fun plannedItemDao(): PlannedItemDao
    abstract fun placeDao(): PlaceDao
    abstract fun settlementDao(): SettlementDao
    abstract fun travelSegmentDao(): TravelSegmentDao
    abstract fun geocacheDao(): GeocacheDao
    abstract fun expenseDao(): ExpenseDao
    // Social features
    abstract fun reactionDao(): ReactionDao
}
