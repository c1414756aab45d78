package com.jalvilor.android.data.remote.dto

/**
 * DTO for uploading a settlement to the backend.
 */
data class SettlementUploadRequest(
    val id: String,
    val fromParticipantId: String,
    val fromParticipantName: String,
    val toParticipantId: String,
    val toParticipantName: String,
    val amount: Double,
    val currencyCode: String,
    val status: String,
    val date: String,
    val notes: String?
)
