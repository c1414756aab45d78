/*
 * Lists the four trip phases with German display labels and gives one boolean getter per phase for
 * quick checks.
 */
package com.jalvilor.android.data.local.entity

/**
 * Current phase of the trip.
 */
enum class TripPhase(val displayName: String) {
    PLANNING("In Planung"),
    ACTIVE("Aktiv"),
    PAUSED("Pausiert"),
    COMPLETED("Abgeschlossen");

    val isPlanning: Boolean get() = this == PLANNING
    val isActive: Boolean get() = this == ACTIVE
    val isPaused: Boolean get() = this == PAUSED
    val isCompleted: Boolean get() = this == COMPLETED
    /**
     * PLANNING and COMPLETED both yield false here.
     */
    val isOngoing: Boolean get() = this == ACTIVE || this == PAUSED
}
