/*
 * Describes one planned feed item. Only id, type and title are required; all other fields are
 * nullable, except isConfirmed, which defaults to false.
 */
package com.jalvilor.android.data.remote.dto

data class FeedPlannedItemDto(
    val id: String,
    val type: String,
    val title: String,
    val subtitle: String?,
    val time: String?,
    val endTime: String?,
    val notes: String?,
    val address: String?,
    val latitude: Double?,
    val longitude: Double?,
    val isConfirmed: Boolean = false,
    val transportType: String?,
    val fromLocation: String?,
    val toLocation: String?
)
