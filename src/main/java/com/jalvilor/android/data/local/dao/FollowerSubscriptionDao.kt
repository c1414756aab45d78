package com.jalvilor.android.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.jalvilor.android.data.local.entity.FollowerSubscriptionEntity
import kotlinx.coroutines.flow.Flow

/**
 * Data Access Object for Follower Subscriptions.
 */
@Dao
interface FollowerSubscriptionDao {
    /**
     * Active subscriptions only, most recently added first.
     */
    @Query("SELECT * FROM follower_subscriptions WHERE isActive = 1 ORDER BY addedAt DESC")
    fun getActiveSubscriptions(): Flow<List<FollowerSubscriptionEntity>>

    /**
     * Only active rows, unordered.
     */
    @Query("SELECT * FROM follower_subscriptions WHERE isActive = 1")
    suspend fun getAllSubscriptionsSync(): List<FollowerSubscriptionEntity>

    /**
     * Includes inactive subscriptions.
     */
    @Query("SELECT * FROM follower_subscriptions")
    fun getAllSubscriptions(): Flow<List<FollowerSubscriptionEntity>>

    /**
     * No LIMIT: if several rows share a tripToken, Room returns the first row of the result.
     */
    @Query("SELECT * FROM follower_subscriptions WHERE tripToken = :tripToken")
    suspend fun getByTripToken(tripToken: String): FollowerSubscriptionEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(subscription: FollowerSubscriptionEntity): Long

    @Update
    suspend fun update(subscription: FollowerSubscriptionEntity)

    @Delete
    suspend fun delete(subscription: FollowerSubscriptionEntity)

    @Query("DELETE FROM follower_subscriptions WHERE tripToken = :tripToken")
    suspend fun deleteByTripToken(tripToken: String)

    /**
     * Requires both isActive and receiveNotifications.
     */
    @Query("SELECT * FROM follower_subscriptions WHERE isActive = 1 AND receiveNotifications = 1")
    suspend fun getSubscriptionsWithNotifications(): List<FollowerSubscriptionEntity>

    /**
     * No-op if no row has this tripToken.
     */
    @Query("UPDATE follower_subscriptions SET viewerToken = :viewerToken WHERE tripToken = :tripToken")
    suspend fun updateViewerToken(tripToken: String, viewerToken: String)
}
