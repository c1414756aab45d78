/*
 * Pairs a participant id with a boolean flag saying whether it succeeded.
 */
package com.jalvilor.android.data.remote.dto

data class ParticipantUploadResponse(val participantId: String, val success: Boolean)
