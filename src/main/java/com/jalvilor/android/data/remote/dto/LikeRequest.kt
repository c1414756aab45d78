package com.jalvilor.android.data.remote.dto

/**
 * Body for likeEntry; name identifies who likes the entry, as unlikeEntry's name query does.
 */
data class LikeRequest(
    val name: String
)
