/*
 * Counts photos, entries and planned items, each defaulting to zero.
 */
package com.jalvilor.android.data.remote.dto

data class FeedStatsDto(
    val photos: Int = 0,
    val entries: Int = 0,
    val plannedItems: Int = 0
)
