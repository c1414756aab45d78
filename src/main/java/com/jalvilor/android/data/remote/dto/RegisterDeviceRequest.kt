package com.jalvilor.android.data.remote.dto

// ── Push ──────────────────────────────────────────────────────────────────────

data class RegisterDeviceRequest(
    val id:         String,
    val pushToken:  String,
    val platform:   String = "android",
    val appVersion: String,
    val deviceName: String,
)
