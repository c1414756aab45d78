/*
 * Viewer details, defaulting to unauthenticated with a null role.
 */
package com.jalvilor.android.data.remote.dto

data class FeedViewerDto(
    val authenticated: Boolean = false,
    val role: String? = null
)
