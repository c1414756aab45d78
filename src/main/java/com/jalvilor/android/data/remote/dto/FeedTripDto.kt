/*
 * Describes the trip shown in a feed: name and start date are required, end date and cover image
 * are nullable, and other fields default to empty, false, zero or null.
 */
package com.jalvilor.android.data.remote.dto

data class FeedTripDto(
    val name: String,
    val travelers: List<String> = emptyList(),
    val startDate: String,
    val endDate: String?,
    val coverImage: String?,
    val generatedBackground: String? = null,
    val isPlanning: Boolean = false,
    val isLive: Boolean = false,
    val currentDay: Int = 0,
    val totalDays: Int = 0,
    val stats: FeedStatsDto? = null
)
