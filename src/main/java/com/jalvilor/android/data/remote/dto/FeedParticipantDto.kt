/*
 * Value type for a feed participant, with all three fields required.
 */
package com.jalvilor.android.data.remote.dto

data class FeedParticipantDto(
    val id: String,
    val name: String,
    val color: String
)
