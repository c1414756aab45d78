package com.jalvilor.android.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Follower subscription for a shared trip.
 */
@Entity(tableName = "follower_subscriptions")
data class FollowerSubscriptionEntity(
    @PrimaryKey
    val tripToken: String,

    /** Trip name for display */
    val tripName: String,

    /** Name of the person who shared this trip */
    val ownerName: String,

    /** When the user subscribed to this trip */
    val subscribedAt: Long = System.currentTimeMillis(),

    /** When we last checked this trip for new content */
    val lastCheckedAt: Long? = null,

    /** Last known entry count (for detecting new entries) */
    val lastKnownEntryCount: Int = 0,

    /** Last known update timestamp */
    val lastKnownUpdateAt: Long? = null,

    /** Whether notifications are enabled for this trip */
    val notificationsEnabled: Boolean = true,

    /** Whether this subscription is active */
    val isActive: Boolean = true,

    /** Optional viewer token */
    val viewerToken: String? = null
) {
    /**
     * Check if new content is available based on server data.
     */
    fun hasNewContent(serverEntryCount: Int, serverUpdateAt: Long?): Boolean {
        // New entries added
        if (serverEntryCount > lastKnownEntryCount) return true
        // Server update timestamp is newer than the known one
        if (serverUpdateAt != null && lastKnownUpdateAt != null &&
            serverUpdateAt > lastKnownUpdateAt) return true
        // A null timestamp on either side never counts as new, so a first check with no known
        // update time reports change only through a higher entry count. A lower server count, such
        // as 3 against a known 5, is not treated as new content.
        return false
    }
}
