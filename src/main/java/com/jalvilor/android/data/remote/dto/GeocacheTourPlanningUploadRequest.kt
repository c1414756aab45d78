package com.jalvilor.android.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Request DTO for uploading tour planning geocaches
 */
data class GeocacheTourPlanningUploadRequest(
    @SerializedName("geocaches")
    val geocaches: List<GeocacheTourPlanningDto>
)
