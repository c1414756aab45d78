/*
 * One comment on a feed entry, with its creation time kept as text.
 */
package com.jalvilor.android.data.remote.dto

data class FeedCommentDto(
    val id: String,
    val authorName: String,
    val text: String,
    val createdAt: String
)
