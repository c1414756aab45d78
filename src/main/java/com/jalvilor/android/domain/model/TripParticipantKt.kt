@file:JvmName("TripParticipantKt")

package com.jalvilor.android.domain.model

import com.jalvilor.android.data.local.entity.TripParticipantEntity
import java.time.Instant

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
