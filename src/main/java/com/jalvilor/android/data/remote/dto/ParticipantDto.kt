/*
 * Holds one participant's id, name, avatar colour string and two boolean flags.
 */
package com.jalvilor.android.data.remote.dto

data class ParticipantDto(
    val id:          String,
    val name:        String,
    val avatarColor: String,
    val isActive:    Boolean,
    val isAppUser:   Boolean,
)
