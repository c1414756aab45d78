package com.jalvilor.android.data.remote.dto

// ─────────────────────────────────────────────────────────────────────────────
// Participant sync  –  push-sync: Android → Server
// ─────────────────────────────────────────────────────────────────────────────

data class ParticipantUploadRequest(
    val id:          String,
    val name:        String,
    val avatarColor: String,
    val isActive:    Boolean,
    val isAppUser:   Boolean,
)
