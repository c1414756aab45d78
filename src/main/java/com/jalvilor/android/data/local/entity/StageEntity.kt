package com.jalvilor.android.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * Local stage entity (part of day)
 */
@Entity(tableName = "stages")
data class StageEntity(
    @PrimaryKey
    val id: String = UUID.randomUUID().toString(),

    val dayId: String,
    val name: String = "",
    val startTime: Long? = null,
    val endTime: Long? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val locationName: String? = null,
    val createdAt: Long = System.currentTimeMillis()
)
