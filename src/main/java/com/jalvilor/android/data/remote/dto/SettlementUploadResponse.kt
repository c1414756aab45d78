package com.jalvilor.android.data.remote.dto

/**
 * Response from settlement upload.
 */
data class SettlementUploadResponse(
    val settlementId: String,
    val success: Boolean
)
