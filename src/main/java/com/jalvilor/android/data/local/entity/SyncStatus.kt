/*
 * Converts sync states to and from their camelCase API strings; toApiString and fromString use the
 * same six strings, so every constant round-trips unchanged.
 */
package com.jalvilor.android.data.local.entity

/**
 * Sync status values and their API string form.
 */
enum class SyncStatus {
    LOCAL_ONLY,
    PENDING,
    UPLOADING,
    METADATA_SYNCED,
    SYNCED,
    FAILED;

    fun toApiString(): String = when (this) {
        LOCAL_ONLY -> "localOnly"
        PENDING -> "pending"
        UPLOADING -> "uploading"
        METADATA_SYNCED -> "metadataSynced"
        SYNCED -> "synced"
        FAILED -> "failed"
    }

    companion object {
        /**
         * Matching is case-sensitive: null, "Synced" or any other unknown text yields PENDING.
         */
        fun fromString(value: String?): SyncStatus = when (value) {
            "localOnly" -> LOCAL_ONLY
            "pending" -> PENDING
            "uploading" -> UPLOADING
            "metadataSynced" -> METADATA_SYNCED
            "synced" -> SYNCED
            "failed" -> FAILED
            else -> PENDING
        }
    }
}
