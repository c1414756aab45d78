/*
 * Maps a trip participant between its domain model and its stored entity, and derives avatar
 * initials from the name. Timestamps travel as Instant in the model and as epoch milliseconds in
 * the entity. Sync status comes from the entity's status on the way in and is written as its API
 * string on the way out.
 */
package com.jalvilor.android.domain.model

import com.jalvilor.android.data.local.entity.SyncStatus
import com.jalvilor.android.data.local.entity.TripParticipantEntity
import java.time.Instant

/**
 * Domain model for a Trip Participant.
 */
data class TripParticipant(
    val id: String,
    val tripId: String,
    val name: String,
    val email: String? = null,
    val isAppUser: Boolean = false,
    val userId: String? = null,
    val avatarColor: String,
    val isActive: Boolean = true,
    val syncStatus: SyncStatus = SyncStatus.PENDING,
    val createdAt: Instant = Instant.now(),
    val modifiedAt: Instant = Instant.now()
) {
    /**
     * Get initials from name for avatar display.
     */
    fun getInitials(): String {
        // The name is split on single spaces, so a double or leading space leaves an empty part,
        // which is why firstOrNull is used.
        val parts = name.split(" ")
        return when {
            // Only the first two parts count, so "ana maria lopez" gives "AM", " Bob" gives "B",
            // and a single word like "cher" falls through to "CH".
            parts.size >= 2 -> "${parts[0].firstOrNull() ?: ""}${parts[1].firstOrNull() ?: ""}".uppercase()
            else -> name.take(2).uppercase()
        }
    }
}

// ========== Domain <-> Entity Mapping Extensions ==========

fun TripParticipantEntity.toDomain(): TripParticipant = TripParticipant(
    id = id,
    tripId = tripId,
    name = name,
    email = email,
    isAppUser = isAppUser,
    userId = userId,
    avatarColor = avatarColor,
    isActive = isActive,
    syncStatus = status,
    createdAt = Instant.ofEpochMilli(createdAt),
    modifiedAt = Instant.ofEpochMilli(modifiedAt)
)

/**
 * toEpochMilli drops anything finer than a millisecond, so an entity converted back will not equal
 * the original Instant exactly.
 */
fun TripParticipant.toEntity(): TripParticipantEntity = TripParticipantEntity(
    id = id,
    tripId = tripId,
    name = name,
    email = email,
    isAppUser = isAppUser,
    userId = userId,
    avatarColor = avatarColor,
    isActive = isActive,
    createdAt = createdAt.toEpochMilli(),
    modifiedAt = modifiedAt.toEpochMilli(),
    syncStatus = syncStatus.toApiString()
)
