package com.jalvilor.android.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Request DTO for deleting geocaches
 */
data class GeocacheDeleteRequest(
    @SerializedName("referenceCodes")
    val referenceCodes: List<String>
)
