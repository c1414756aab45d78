@file:JvmName("TripKt")

package com.jalvilor.android.domain.model

import com.jalvilor.android.data.local.entity.SyncStatus
import com.jalvilor.android.data.local.entity.TripEntity
import java.time.Instant

/**
 * Epoch milliseconds map back to Instants; sub-millisecond precision lost in toEntity does not
 * return.
 */
fun TripEntity.toDomain(): Trip = Trip(
    id = id,
    name = name,
    tripType = type,
    startDate = Instant.ofEpochMilli(startDate),
    endDate = endDate?.let { Instant.ofEpochMilli(it) },
    shareToken = shareToken,
    coverImageUrl = coverImageUrl,
    generatedBackgroundUrl = generatedBackgroundUrl,
    isPaused = isPaused,
    isSyncedToServer = isSyncedToServer,
    syncStatus = SyncStatus.fromString(syncStatus),
    createdAt = Instant.ofEpochMilli(createdAt),
    modifiedAt = Instant.ofEpochMilli(modifiedAt)
)

/**
 * Fields the domain model does not carry (cover photo, viewer token, currency, participants, …) are
 * taken from [stored], the row being updated, so an update does not erase them.
 */
fun Trip.toEntity(stored: TripEntity? = null): TripEntity = (stored ?: TripEntity(name = name, startDate = 0L)).copy(
    id = id,
    name = name,
    tripType = tripType.toApiString(),
    startDate = startDate.toEpochMilli(),
    endDate = endDate?.toEpochMilli(),
    shareToken = shareToken,
    createdAt = createdAt.toEpochMilli(),
    modifiedAt = modifiedAt.toEpochMilli(),
    isSyncedToServer = isSyncedToServer,
    coverImageUrl = coverImageUrl,
    generatedBackgroundUrl = generatedBackgroundUrl,
    isPaused = isPaused,
    syncStatus = syncStatus.toApiString()
)
