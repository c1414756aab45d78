package com.jalvilor.android.service

/**
 * Represents the different phases of a sync operation.
 */
enum class SyncPhase {
    /**
     * Constants are listed in the order a sync runs through them; COMPLETED, FAILED and CANCELLED
     * end it.
     */
    IDLE,
    CONNECTING,
    UPLOADING_ENTRIES,
    UPLOADING_EXPENSES,
    UPLOADING_PARTICIPANTS,
    SYNCING_GEOCACHE_TOUR_PLANNING,
    DOWNLOADING,
    FETCHING_REACTIONS,
    COMPLETED,
    FAILED,
    CANCELLED
}
