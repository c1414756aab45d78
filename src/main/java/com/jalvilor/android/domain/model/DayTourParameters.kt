package com.jalvilor.android.domain.model

import com.jalvilor.android.data.local.entity.GeocacheEquipment

/**
 * Parameter für die Generierung von Tagestouren
 */
data class DayTourParameters(
    val availableMinutes: Int = 360, // 6 Stunden Standard
    val maxDistanceKm: Double = 10.0, // Max. Entfernung zu Hauptzielen
    val availableEquipment: Set<GeocacheEquipment> = GeocacheEquipment.entries.toSet(),
    val minPriority: Int = 0,
    val maxDifficulty: Double = 5.0,
    val maxTerrain: Double = 5.0,
    val includePremium: Boolean = true,
    val defaultCacheTimeMinutes: Int = 30,
    val travelTimePerKm: Double = 12.0 // Minuten pro km
)
