package com.jalvilor.android.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Response DTO for tour planning geocaches
 */
data class GeocacheTourPlanningResponse(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("geocaches")
    val geocaches: List<GeocacheTourPlanningDto>,

    @SerializedName("totalCount")
    val totalCount: Int
)
