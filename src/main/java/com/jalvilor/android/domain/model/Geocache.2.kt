package com.jalvilor.android.domain.model

import com.jalvilor.android.data.local.entity.GeocacheEntity
import com.jalvilor.android.data.local.entity.GeocacheEquipment

import java.time.Instant

/**
 * Positional mapping: the argument order must match the Geocache constructor exactly. Stored epoch
 * millis become Instants, and a null placedDate stays null.
 */
fun GeocacheEntity.toDomain(): Geocache = Geocache(
    referenceCode, name, latitude, longitude, difficulty, terrain, type, size,
    placedBy, shortDescription, hint, favoritePoints, isPremiumOnly, isFavorite,
    Instant.ofEpochMilli(favoriteModifiedAt), estimatedMinutes, isMainTarget, priority,
    requiredEquipment, syncStatus, Instant.ofEpochMilli(lastModifiedAt),
    Instant.ofEpochMilli(lastFetched), placedDate?.let { Instant.ofEpochMilli(it) }, webUrlString, tripId
)

/**
 * Enums and equipment go back to their stored string forms. The literal false fills an entity-only
 * field, so that value is never carried through the domain model.
 */
fun Geocache.toEntity(): GeocacheEntity = GeocacheEntity(
    referenceCode, name, latitude, longitude, difficulty, terrain, type.toApiString(), size.toApiString(),
    placedBy, shortDescription, hint, favoritePoints, isPremiumOnly, isFavorite,
    favoriteModifiedAt.toEpochMilli(), estimatedMinutes, isMainTarget, priority,
    GeocacheEquipment.toRawString(requiredEquipment), syncStatus.toApiString(),
    lastModifiedAt.toEpochMilli(), false, lastFetched.toEpochMilli(), placedDate?.toEpochMilli(), webUrl, tripId
)
