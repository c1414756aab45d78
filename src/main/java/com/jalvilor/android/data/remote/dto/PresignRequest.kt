package com.jalvilor.android.data.remote.dto

// ── Images ────────────────────────────────────────────────────────────────────

data class PresignRequest(
    val entryId:     String,
    val filename:    String,
    val contentType: String = "image/jpeg",
)
