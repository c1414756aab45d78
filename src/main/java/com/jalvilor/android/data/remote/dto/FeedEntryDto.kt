/*
 * Models one feed entry read through Gson: time, optional place, coordinates and weather, text,
 * image lists, likes and comments.
 */
package com.jalvilor.android.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * SerializedName pins the s3Images JSON key even if the property is renamed; category defaults to
 * "moment", counts to zero, lists to empty.
 */
data class FeedEntryDto(
    val id: String,
    val clientId: String?,
    val time: String,
    val locationName: String?,
    val latitude: Double?,
    val longitude: Double?,
    val weather: FeedWeatherDto?,
    val category: String = "moment",
    val activity: String?,
    val comment: String?,
    val images: List<String> = emptyList(),
    @SerializedName("s3Images") val s3Images: List<String>? = null,
    val expectedImageCount: Int = 0,
    val imageStatus: String? = null,
    val likes: Int = 0,
    val likedBy: List<String> = emptyList(),
    val comments: List<FeedCommentDto> = emptyList()
)
