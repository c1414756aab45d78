/*
 * Holds one feed payload: trip and days are required, while planned items, expenses and viewer
 * default to null.
 */
package com.jalvilor.android.data.remote.dto

data class FeedResponse(
    val trip: FeedTripDto,
    val days: List<FeedDayDto>,
    val plannedItems: Map<String, List<FeedPlannedItemDto>>? = null,
    val expenses: FeedExpensesDto? = null,
    val viewer: FeedViewerDto? = null
)
