package com.jalvilor.android.data.remote.dto

// ── Reactions ─────────────────────────────────────────────────────────────────

data class ReactionDto(
    val id:         String,
    val entryId:    String,
    val type:       String,
    val authorName: String,
    val text:       String?,
    val createdAt:  String,
)
