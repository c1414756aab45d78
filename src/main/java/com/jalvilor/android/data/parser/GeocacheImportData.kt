/*
 * Holds one geocache read from a GPX waypoint by GPXParser, with defaults already filled in for
 * required fields and nulls kept for optional ones; equipment defaults to empty.
 */
package com.jalvilor.android.data.parser

import com.jalvilor.android.data.local.entity.GeocacheEquipment
import java.time.Instant

data class GeocacheImportData(
    val referenceCode: String,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val type: String,
    val difficulty: Double,
    val terrain: Double,
    val size: String,
    val placedBy: String?,
    val shortDescription: String?,
    val hint: String?,
    val placedDate: Instant?,
    val webURL: String?,
    val detectedEquipment: Set<GeocacheEquipment> = emptySet()
)
