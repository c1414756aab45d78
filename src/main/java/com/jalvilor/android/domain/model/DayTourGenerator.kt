/*
 * Builds a day tour around the chosen main targets. Other geocaches are filtered by distance to
 * any target, equipment, difficulty, terrain, priority and premium flag, then scored, sorted and
 * added greedily while a minute budget lasts. Visit and travel time for the main targets is
 * charged to that budget first, and the chosen extras are then reordered by nearest neighbour
 * starting at the last main target. Total time, coordinates and equipment sets are computed on
 * that final order, with every time figure taken from DayTourParameters.
 */
package com.jalvilor.android.domain.model

import com.jalvilor.android.data.local.entity.GeocacheEquipment

/**
 * Generiert Tagestouren basierend auf verfügbarer Zeit und Parametern.
 */
object DayTourGenerator {

    /**
     * Erstellt eine Tagestour rund um die gewählten Hauptziele.
     */
    fun generateTour(
        mainTargets: List<Geocache>,
        allGeocaches: List<Geocache>,
        parameters: DayTourParameters = DayTourParameters()
    ): DayTour {
        // An empty target list yields an empty tour with zero minutes, so calculateCentroid and
        // mainTargets.last() below are only reached with at least one target.
        if (mainTargets.isEmpty()) {
            return DayTour(
                steps = emptyList(),
                additionalCaches = emptyList(),
                totalMinutes = 0,
                route = emptyList(),
                requiredEquipment = emptySet(),
                missingEquipment = emptySet()
            )
        }

        // Berechne Mittelpunkt der Hauptziele
        val centroid = calculateCentroid(mainTargets)
        val centerLat = centroid.first
        val centerLon = centroid.second

        // Finde zusätzliche Caches im Umkreis
        val candidateCaches = allGeocaches
            .filter { cache ->
                // Nicht bereits in Haupttouren
                cache.referenceCode !in mainTargets.map { it.referenceCode } &&
                // Im festgelegten Distanzfenster
                mainTargets.any { target ->
                    cache.distanceFrom(target.latitude, target.longitude) <= parameters.maxDistanceKm * 1000
                } &&
                // Mit verfügbarer Ausrüstung erreichbar
                parameters.availableEquipment.containsAll(cache.requiredEquipment) &&
                // Erfüllt Schwierigkeitsfilter
                cache.difficulty <= parameters.maxDifficulty &&
                cache.terrain <= parameters.maxTerrain &&
                // Mindest-Priorität
                cache.priority >= parameters.minPriority &&
                // Premium-Status
                (parameters.includePremium || !cache.isPremiumOnly)
            }

        // Sortiere Kandidaten nach Kriterienscore
        val scoredCaches = candidateCaches.map { cache ->
            val distanceScore = 1.0 - (cache.distanceFrom(centerLat, centerLon) / (parameters.maxDistanceKm * 1000)).coerceAtMost(1.0)
            // Example: priority 4, 50 favorite points and 5000 m from the centroid with
            // maxDistanceKm 10 give 0.8*0.5 + 0.5*0.3 + 0.5*0.2 = 0.65. Priority is divided by 5
            // without clamping, so priorities above 5 can push the score above 1.
            val priorityScore = cache.priority.toDouble() / 5.0
            val favoriteScore = (cache.favoritePoints.toDouble() / 100.0).coerceAtMost(1.0)

            // Gewichtete Gesamtscore
            val totalScore = (priorityScore * 0.5) + (favoriteScore * 0.3) + (distanceScore * 0.2)

            Pair(cache, totalScore)
        }.sortedByDescending { it.second }

        // Greedy-Auswahl bis Zeit aufgebraucht
        val additionalCaches = mutableListOf<Geocache>()
        // The budget can go negative when the main targets alone exceed availableMinutes; then no
        // extra cache with non-negative visit and travel time passes the check below.
        var remainingMinutes = parameters.availableMinutes

        // Zeit für Hauptziele abziehen
        mainTargets.forEach { target ->
            remainingMinutes -= target.estimatedMinutes ?: parameters.defaultCacheTimeMinutes
        }

        // Fahrzeit zwischen Hauptzielen abziehen
        if (mainTargets.size > 1) {
            for (i in 0 until mainTargets.size - 1) {
                val distance = mainTargets[i].distanceFrom(
                    mainTargets[i + 1].latitude, mainTargets[i + 1].longitude
                )
                // distanceFrom is treated as meters here; 1100 m at 12 minutes per km gives 13.2,
                // which toInt truncates to 13 minutes.
                val travelTime = (distance / 1000.0 * parameters.travelTimePerKm).toInt()
                remainingMinutes -= travelTime
            }
        }

        // Greedy-Algorithmus: Füge Caches hinzu bis Zeit aufgebraucht
        for ((cache, _) in scoredCaches) {
            val estimatedTime = cache.estimatedMinutes ?: parameters.defaultCacheTimeMinutes

            // Fahrzeit zum letzten Cache
            val lastCache = additionalCaches.lastOrNull() ?: mainTargets.last()
            // Travel is charged from the previously accepted cache in score order, not from its
            // place in the final route, so the minutes spent here can differ from the totalMinutes
            // computed later.
            val travelTime = (
                cache.distanceFrom(lastCache.latitude, lastCache.longitude) / 1000.0
                    * parameters.travelTimePerKm
                ).toInt()

            // Wenn genug Zeit für den Cache
            if (remainingMinutes >= estimatedTime + travelTime) {
                // A cache that does not fit is simply skipped and the loop continues, so a later,
                // cheaper cache can still be added.
                additionalCaches.add(cache)
                remainingMinutes -= (estimatedTime + travelTime)
            }
        }

        // Route erstellen und optimieren
        val optimizedRoute = optimizeRoute(additionalCaches, mainTargets.last())
        // Main targets keep their given order and the extras follow them in nearest-neighbour
        // order; this list drives totalMinutes, the coordinates and the equipment sets.
        val allCaches = mainTargets + optimizedRoute

        // Berechne Gesamtzeit
        val totalMinutes = calculateTotalTime(allCaches, parameters)

        // Erstelle Route (vereinfacht)
        val routeCoords = allCaches.map { Pair(it.latitude, it.longitude) }

        // Ermittle benötigte Ausrüstung
        val requiredEquipment = mutableSetOf<GeocacheEquipment>()
        allCaches.forEach { cache ->
            requiredEquipment.addAll(cache.requiredEquipment)
        }

        // Identifiziere fehlende Ausrüstung
        val missingEquipment = requiredEquipment - parameters.availableEquipment

        // Candidates were already required to need only available equipment, so anything in
        // missingEquipment comes from the main targets.
        return DayTour(
            steps = mainTargets,
            additionalCaches = optimizedRoute,
            totalMinutes = totalMinutes,
            route = routeCoords,
            requiredEquipment = requiredEquipment,
            missingEquipment = missingEquipment
        )
    }

    /**
     * Optimiert die Reihenfolge der zusätzlichen Caches (vereinfachtes TSP).
     */
    private fun optimizeRoute(caches: List<Geocache>, start: Geocache): List<Geocache> {
        if (caches.size <= 1) return caches

        val candidates = caches.toMutableList()
        val route = mutableListOf<Geocache>()
        var current = start

        // Each step takes the remaining cache closest to the current position, starting from the
        // last main target. minByOrNull cannot return null because the loop runs only while
        // candidates is non-empty.
        while (candidates.isNotEmpty()) {
            // Finde nächsten Nachbarn
            val next = candidates.minByOrNull {
                it.distanceFrom(current.latitude, current.longitude)
            }!!

            // Because removal is by referenceCode, duplicate entries collapse to one, so the
            // returned route can be shorter than the input list.
            route.add(next)
            // Entfernt alle Einträge mit gleichem Referenzcode
            candidates.removeAll { it.referenceCode == next.referenceCode }
            current = next
        }

        return route
    }

    /**
     * Berechnet die gesamte Tourzeit.
     */
    private fun calculateTotalTime(caches: List<Geocache>, parameters: DayTourParameters): Int {
        if (caches.isEmpty()) return 0

        var totalMinutes = 0

        // Sums each cache's visit time plus truncated travel to the following cache; two 30-minute
        // caches 2500 m apart give 30 + 30 + 30 = 90 minutes.
        caches.forEachIndexed { index, cache ->
            // Cache-Zeit
            totalMinutes += cache.estimatedMinutes ?: parameters.defaultCacheTimeMinutes

            // Fahrzeit zum nächsten Cache
            if (index < caches.size - 1) {
                val nextCache = caches[index + 1]
                val distance = cache.distanceFrom(nextCache.latitude, nextCache.longitude)
                val travelTime = (distance / 1000.0 * parameters.travelTimePerKm).toInt()
                totalMinutes += travelTime
            }
        }

        return totalMinutes
    }

    /**
     * Berechnet den Mittelpunkt einer Liste von Caches.
     */
    private fun calculateCentroid(geocaches: List<Geocache>): Pair<Double, Double> {
        if (geocaches.isEmpty()) return Pair(0.0, 0.0)

        // Plain arithmetic mean of the coordinates; caches at (48, 11) and (50, 13) give (49, 12).
        val avgLat = geocaches.sumOf { it.latitude } / geocaches.size
        val avgLon = geocaches.sumOf { it.longitude } / geocaches.size

        return Pair(avgLat, avgLon)
    }
}
