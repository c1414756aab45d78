/*
 * Carries one settlement from one participant to another, each with id and name, plus a Double
 * amount, currency code, and status and date as strings.
 */
package com.jalvilor.android.data.remote.dto

data class FeedSettlementDto(
    val id: String,
    val fromParticipantId: String,
    val fromParticipantName: String,
    val toParticipantId: String,
    val toParticipantName: String,
    val amount: Double,
    val currencyCode: String,
    val status: String,
    val date: String,
    val notes: String? = null,
    val createdAt: String? = null,
    val modifiedAt: String? = null
)
