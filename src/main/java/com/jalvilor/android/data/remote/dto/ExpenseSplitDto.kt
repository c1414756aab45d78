/*
 * One participant's share of an expense, holding both a raw value and a calculated amount.
 */
package com.jalvilor.android.data.remote.dto

data class ExpenseSplitDto(
    val participantId: String,
    val participantName: String,
    val splitType: String,
    val value: Double,
    val calculatedAmount: Double,
)
