/*
 * Body for createTrip, where endDate may be null and travelers defaults to empty.
 */
package com.jalvilor.android.data.remote.dto

data class CreateTripRequest(
    val name: String,
    val startDate: String,
    val endDate: String?,
    val travelers: List<String> = emptyList()
)
