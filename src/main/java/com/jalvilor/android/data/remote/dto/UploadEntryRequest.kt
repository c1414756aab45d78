/*
 * Holds one entry's ids, timestamp and category, an optional comment, location and weather, plus
 * its image key list and expected image count.
 */
package com.jalvilor.android.data.remote.dto

data class UploadEntryRequest(
    val id: String,
    val clientId: String,
    val timestamp: String,
    val comment: String?,
    val latitude: Double?,
    val longitude: Double?,
    val locationName: String?,
    val category: String,
    val weather: WeatherDto?,
    val s3Images: List<String>,
    val expectedImageCount: Int
)
