/*
 * One feed day: raw and display dates, entries, an optional title and reflection.
 */
package com.jalvilor.android.data.remote.dto

data class FeedDayDto(
    val date: String,
    val displayDate: String,
    val title: String? = null,
    val entries: List<FeedEntryDto> = emptyList(),
    val reflection: FeedReflectionDto? = null
)
