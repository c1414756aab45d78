package com.jalvilor.android.domain.model

import com.jalvilor.android.data.local.entity.GeocacheEquipment

/**
 * Ergebnis von DayTourGenerator: die Hauptziele als Schritte, die zusätzlichen Caches in
 * Routenreihenfolge, die Gesamtzeit in Minuten und die Koordinaten (Breite, Länge) der Route.
 */
data class DayTour(
    val steps: List<Geocache>,
    val additionalCaches: List<Geocache>,
    val totalMinutes: Int,
    val route: List<Pair<Double, Double>>,
    val requiredEquipment: Set<GeocacheEquipment>,
    val missingEquipment: Set<GeocacheEquipment>
)
