/*
 * Each level method writes to Android logcat under one tag and also hands the message to
 * SignozLogger. Logcat text carries the category name in brackets, while SignozLogger.log receives
 * the bare message and the category as separate arguments. The structured helpers only build
 * message text and route it through debug, info or error with a fixed category. logTripDebug and
 * flush bypass logcat and go to SignozLogger only. init sets up TelemetryConfig before
 * SignozLogger.
 */
package com.jalvilor.android.util.logging

import android.content.Context

/**
 * Zentraler Logger für die JalviLor App
 *
 * Sendet Logs an:
 * - Android Logcat (immer, für lokales Debugging)
 * - SignOz-Backend (über SignozLogger)
 *
 * Verwendung:
 *   Log.info("Meldung", Log.Category.LOCATION)
 *   Log.error("Fehler", throwable, Log.Category.SYNC)
 */
object Log {
    /**
     * All categories share this one tag and are told apart by the bracketed prefix.
     */
    private const val TAG = "JalviLor"

    /**
     * Log-Kategorien
     */
    enum class Category(val value: String) {
        LOCATION("Location"),
        SYNC("Sync"),
        PHOTO("Photo"),
        NETWORK("Network"),
        DATA("Data"),
        GENERAL("General")
    }

    /**
     * Initialisiert den Logger mit dem Anwendungs-Context
     */
    fun init(context: Context) {
        // TelemetryConfig loads its preferences before SignozLogger.init is called.
        TelemetryConfig.init(context)
        SignozLogger.init(context)
    }

    /**
     * Log-Nachricht auf DEBUG-Level
     */
    fun debug(message: String, category: Category = Category.GENERAL) {
        android.util.Log.d(TAG, "[${category.value}] $message")
        SignozLogger.log(message, SignozLogger.Level.DEBUG, category)
    }

    /**
     * Log-Nachricht auf INFO-Level
     */
    fun info(message: String, category: Category = Category.GENERAL) {
        android.util.Log.i(TAG, "[${category.value}] $message")
        SignozLogger.log(message, SignozLogger.Level.INFO, category)
    }

    /**
     * Log-Nachricht auf WARNING-Level
     */
    fun warning(message: String, category: Category = Category.GENERAL) {
        android.util.Log.w(TAG, "[${category.value}] $message")
        SignozLogger.log(message, SignozLogger.Level.WARNING, category)
    }

    /**
     * Log-Nachricht auf ERROR-Level
     */
    fun error(message: String, category: Category = Category.GENERAL) {
        android.util.Log.e(TAG, "[${category.value}] $message")
        SignozLogger.log(message, SignozLogger.Level.ERROR, category)
    }

    /**
     * Log-Fehler mit Throwable
     */
    fun error(message: String, throwable: Throwable, category: Category = Category.GENERAL) {
        // Falls back from localizedMessage to message to "Unknown error", so a throwable without
        // text still gives a readable line. Only logcat receives the throwable and its stack
        // trace; SignozLogger gets just the combined text.
        val errorMessage = "$message: ${throwable.localizedMessage ?: throwable.message ?: "Unknown error"}"
        android.util.Log.e(TAG, "[${category.value}] $errorMessage", throwable)
        SignozLogger.log(errorMessage, SignozLogger.Level.ERROR, category)
    }

    // ==========================================================================
    // Strukturierte Log-Methoden
    // ==========================================================================

    /**
     * Loggt Standort-Update
     */
    fun logLocationUpdate(latitude: Double, longitude: Double, accuracy: Float) {
        // Coordinates use Kotlin's default Double text, and accuracy gets an m suffix.
        info("Location updated: ($latitude, $longitude) accuracy: ${accuracy}m", Category.LOCATION)
    }

    /**
     * Loggt Start des Standort-Trackings
     */
    fun logLocationTrackingStarted(tripName: String, tripId: String) {
        info("Started tracking for trip '$tripName' [ID: $tripId]", Category.LOCATION)
    }

    /**
     * Loggt Stopp des Standort-Trackings
     */
    fun logLocationTrackingStopped() {
        info("Location tracking stopped", Category.LOCATION)
    }

    /**
     * Loggt Autorisierungs-Änderung
     */
    fun logLocationAuthorizationChanged(status: String) {
        info("Authorization status changed: $status", Category.LOCATION)
    }

    /**
     * Loggt Standort-Fehler
     */
    fun logLocationError(error: Throwable) {
        Log.error("Location error", error, Category.LOCATION)
    }

    /**
     * Loggt Geokodierung
     */
    fun logGeocodeResult(location: String?) {
        if (location != null) {
            debug("Geocoded to: $location", Category.LOCATION)
        } else {
            // A null location is still logged, as a miss, rather than skipped.
            debug("Geocoding returned no result", Category.LOCATION)
        }
    }

    /**
     * Loggt Sync-Start
     */
    fun logSyncStarted(tripToken: String) {
        info("Sync started for trip: $tripToken", Category.SYNC)
    }

    /**
     * Loggt Sync-Abschluss
     */
    fun logSyncCompleted(tripToken: String, entriesUploaded: Int, imagesUploaded: Int) {
        info("Sync completed for $tripToken: $entriesUploaded entries, $imagesUploaded images", Category.SYNC)
    }

    /**
     * Loggt Sync-Fehler
     */
    fun logSyncError(tripToken: String, error: Throwable) {
        // Inside this object, the unqualified error resolves to its own three-argument overload,
        // not to Kotlin's top-level error function, which throws.
        error("Sync failed for $tripToken", error, Category.SYNC)
    }

    // ==========================================================================
    // Debug-Methoden für Trip-Daten
    // ==========================================================================

    /**
     * Debug-Log für Trip-Daten
     */
    fun logTripDebug(tripToken: String, tripData: Map<String, Any?>) {
        // Reicht die Daten direkt an SignozLogger weiter
        SignozLogger.logTripDebug(tripToken, tripData)
    }

    /**
     * Sofortiges Senden aller gepufferten Logs
     */
    fun flush() {
        // Only SignozLogger is flushed; logcat output is written at each call.
        SignozLogger.flush()
    }
}
