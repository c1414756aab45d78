package com.jalvilor.android.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Trip Status Response
 *
 * Server-side trip state
 */
data class TripStatusResponse(
    // Basic trip info
    @SerializedName("entry_count")
    val entryCount: Int,

    @SerializedName("reaction_count")
    val reactionCount: Int? = null,

    @SerializedName("last_update_at")
    val lastUpdateAt: String? = null,

    @SerializedName("last_modified")
    val lastModified: String? = null,

    @SerializedName("is_completed")
    val isCompleted: Boolean = false,

    @SerializedName("trip_name")
    val tripName: String? = null
)
