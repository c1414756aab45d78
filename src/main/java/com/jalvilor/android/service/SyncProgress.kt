package com.jalvilor.android.service

/**
 * Progress information for a sync run
 */
data class SyncProgress(
    val phase: SyncPhase = SyncPhase.IDLE,
    val currentOperation: String = "",
    val progress: Float = 0f,
    val itemsSynced: Int = 0,
    val itemsFailed: Int = 0,
    val totalItems: Int = 0,
    val error: String? = null
)
