/*
 * A trip entry as parsed from JSON. Location, weather, comment, clientId and modifiedAt may be
 * null, and images and s3Images are kept as separate string lists.
 */
package com.jalvilor.android.data.remote.dto

data class EntryDto(
    val id: String,
    val clientId: String?,
    val timestamp: String,
    val comment: String?,
    val latitude: Double?,
    val longitude: Double?,
    val locationName: String?,
    val category: String,
    val weather: WeatherDto?,
    val images: List<String>,
    val s3Images: List<String>,
    val createdAt: String,
    val modifiedAt: String?
)
