/*
 * Result of an entry upload: the entry's id and a success flag.
 */
package com.jalvilor.android.data.remote.dto

data class UploadEntryResponse(
    val id: String,
    val success: Boolean
)
