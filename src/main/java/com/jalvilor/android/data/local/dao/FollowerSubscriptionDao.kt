/*
 * Stores follow subscriptions keyed by trip token, with an active flag and a notification flag,
 * and offers lists newest first plus single-row lookups and updates by token.
 */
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
     * Inactive subscriptions are left out. Newest subscribedAt comes first, and the Flow emits
     * again on each table change.
     */
    @Query("SELECT * FROM follower_subscriptions WHERE isActive = 1 ORDER BY subscribedAt DESC")
    fun getActiveSubscriptions(): Flow<List<FollowerSubscriptionEntity>>

    /**
     * Includes inactive subscriptions, most recently added first.
     */
    @Query("SELECT * FROM follower_subscriptions ORDER BY subscribedAt DESC")
    suspend fun getAllSubscriptionsSync(): List<FollowerSubscriptionEntity>

    /**
     * Live variant of getAllSubscriptionsSync, with the same ordering and inactive rows included.
     */
    @Query("SELECT * FROM follower_subscriptions ORDER BY subscribedAt DESC")
    fun getAllSubscriptions(): Flow<List<FollowerSubscriptionEntity>>

    /**
     * Returns null when no subscription has this token.
     */
    @Query("SELECT * FROM follower_subscriptions WHERE tripToken = :tripToken")
    suspend fun getByTripToken(tripToken: String): FollowerSubscriptionEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(subscription: FollowerSubscriptionEntity): Long

    /**
     * Matches on the primary key. Any column not set on the passed object is written back as it
     * stands.
     */
    @Update
    suspend fun update(subscription: FollowerSubscriptionEntity)

    /**
     * Hard delete of one row. deleteByTripToken removes by token without loading the row first.
     */
    @Delete
    suspend fun delete(subscription: FollowerSubscriptionEntity)

    /**
     * Deletes every row with this token. An unknown token deletes nothing.
     */
    @Query("DELETE FROM follower_subscriptions WHERE tripToken = :tripToken")
    suspend fun deleteByTripToken(tripToken: String)

    /**
     * Requires both notificationsEnabled and isActive.
     */
    @Query("SELECT * FROM follower_subscriptions WHERE notificationsEnabled = 1 AND isActive = 1")
    suspend fun getSubscriptionsWithNotifications(): List<FollowerSubscriptionEntity>

    /**
     * Passing null clears the viewer token. An unknown tripToken updates no row.
     */
    @Query("UPDATE follower_subscriptions SET viewerToken = :viewerToken WHERE tripToken = :tripToken")
    suspend fun updateViewerToken(tripToken: String, viewerToken: String?)
}
