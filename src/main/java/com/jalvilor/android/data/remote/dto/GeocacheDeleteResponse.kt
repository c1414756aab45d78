package com.jalvilor.android.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Response DTO for geocache deletion
 */
data class GeocacheDeleteResponse(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("deletedCount")
    val deletedCount: Int,

    @SerializedName("requestedCodes")
    val requestedCodes: List<String>
)
