package com.jalvilor.android.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * Entity representing a participant in a shared trip
 */
@Entity(
    tableName = "trip_participants",
    foreignKeys = [
        ForeignKey(
            entity = TripEntity::class,
            parentColumns = ["id"],
            childColumns = ["tripId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index("tripId"),
        Index("userId"),
        Index("email"),
        Index("syncStatus")
    ]
)
/**
 * Each row belongs to one trip and is removed with it through the cascading foreign key. The id is
 * generated on the client, and serverParticipantId stays null until the server assigns its own.
 */
data class TripParticipantEntity(
    @PrimaryKey
    val id: String = UUID.randomUUID().toString(),

    val tripId: String,

    // Participant info
    @ColumnInfo(name = "displayName")
    val name: String,
    val email: String? = null,

    // Link to user account (null if participant has no app account)
    val isAppUser: Boolean = false,
    val userId: String? = null,

    // UI
    val avatarColor: String = randomAvatarColor(), // Hex color for avatar
    val isActive: Boolean = true,

    // Sync
    val createdAt: Long = System.currentTimeMillis(),
    val modifiedAt: Long = System.currentTimeMillis(),
    val syncStatus: String = SyncStatus.PENDING.toApiString(),
    @ColumnInfo(name = "serverId")
    val serverParticipantId: String? = null,

    // Retry info
    val retryCount: Int = 0,
    val lastRetryAt: Long? = null
) {
    /**
     * An unrecognised stored string is mapped by SyncStatus.fromString, so syncStatus stays a
     * plain column while callers get the enum.
     */
    val status: SyncStatus
        get() = SyncStatus.fromString(syncStatus)

    /**
     * Get initials for avatar display
     */
    val initials: String
        get() {
            // Splitting on a single space keeps empty pieces, so "Anna  Berg" yields an empty
            // second part and only "A".
            val parts = name.split(" ")
            // Only the first two words count, so "Anna Maria Berg" gives "AM". An empty name
            // yields an empty string.
            return if (parts.size >= 2) {
                "${parts[0].firstOrNull() ?: ""}${parts[1].firstOrNull() ?: ""}".uppercase()
            } else {
                name.take(2).uppercase()
            }
        }

    companion object {
        /**
         * Entries are hex colours without a leading '#', as stored in avatarColor.
         */
        private val AVATAR_COLORS = listOf(
            "6366f1", // Indigo
            "8b5cf6", // Violet
            "ec4899", // Pink
            "ef4444", // Red
            "f59e0b", // Amber
            "22c55e", // Green
            "14b8a6", // Teal
            "3b82f6", // Blue
            "a855f7", // Purple
            "f97316"  // Orange
        )

        /**
         * The colour is picked at random per new row, so the same person added twice can get
         * different colours.
         */
        fun randomAvatarColor(): String = AVATAR_COLORS.random()
    }
}
