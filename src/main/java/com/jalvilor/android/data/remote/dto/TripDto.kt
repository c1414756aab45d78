package com.jalvilor.android.data.remote.dto

/**
 * DTO for fetching trips from the backend.
 */
data class TripDto(
    val id: String,
    val name: String,
    val travelers: List<String>,
    val startDate: String,
    val endDate: String?,
    val coverImage: String?,
    val createdAt: String
)
