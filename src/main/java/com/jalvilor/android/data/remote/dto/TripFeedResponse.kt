package com.jalvilor.android.data.remote.dto

/**
 * DTO for fetching a complete trip feed (trip + entries + reactions).
 */
data class TripFeedResponse(
    val trip: TripDto,
    val entries: List<EntryDto>,
    val reactions: List<ReactionDto>
)
