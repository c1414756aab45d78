/*
 * Holds one participant's share of an expense split; every field is nullable and defaults to null.
 */
package com.jalvilor.android.data.remote.dto

data class FeedExpenseSplitDto(
    val participantId: String? = null,
    val participantName: String? = null,
    val splitType: String? = null,
    val value: Double? = null,
    val calculatedAmount: Double? = null,
)
