/*
 * Gives sync failures a closed set of exception types: two fixed-message singletons for missing
 * connectivity, plus upload and download failures that carry a caller-supplied message.
 */
package com.jalvilor.android.service

/**
 * Sealed class for sync errors.
 */
sealed class SyncError : Exception() {
    object NoNetwork : SyncError() {
        override val message: String = "Keine Internetverbindung"
    }

    object NoWifi : SyncError() {
        override val message: String = "Bitte mit WLAN verbinden"
    }

    data class UploadFailed(override val message: String) : SyncError()
    data class DownloadFailed(override val message: String) : SyncError()
}
