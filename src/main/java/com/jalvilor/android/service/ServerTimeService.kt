package com.jalvilor.android.service

import com.jalvilor.android.util.logging.Log
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Service that tracks the clock offset between local device time and server time.
 * 
 * The service extracts server time from HTTP response headers (Date or X-Server-Time)
 * and calculates the offset used to convert between local and server time.
 */
@Singleton
class ServerTimeService @Inject constructor() {
    
    companion object {
        // Minimum time between sync updates to avoid excessive adjustments
        private const val MINIMUM_SYNC_INTERVAL_MS = 300_000L // 5 minutes
        
        // Warning threshold for significant clock skew
        private const val WARNING_THRESHOLD_MS = 60_000L // 1 minute
        
        // Smoothing factor for offset adjustments (0.0-1.0)
        // Higher values respond faster but may be more jittery
        private const val SMOOTHING_FACTOR = 0.3
    }
    
    // Clock offset: difference between server time and local time
    // Positive offset means server is ahead of local time
    @Volatile
    private var clockOffsetMs: Long = 0L
    
    // Last time we synchronized with the server
    private val lastSyncTime = AtomicReference<Long?>(null)
    
    /**
     * Check if we have a valid clock offset
     */
    val hasValidOffset: Boolean
        get() = lastSyncTime.get() != null
    
    /**
     * Check if there's significant clock skew that warrants warning
     */
    val hasSignificantSkew: Boolean
        get() = Math.abs(clockOffsetMs) > WARNING_THRESHOLD_MS
    
    /**
     * Get the current clock offset in milliseconds
     */
    val offsetMillis: Long
        get() = clockOffsetMs
    
    /**
     * Get the current clock offset in seconds with decimal precision
     */
    val offsetSeconds: Double
        get() = clockOffsetMs / 1000.0
    
    /**
     * Convert a local timestamp to server time
     * 
     * @param localTimeMs Local system time in milliseconds
     * @return Server-adjusted time in milliseconds
     */
    fun toServerTime(localTimeMs: Long): Long {
        // A positive offset means the server is ahead. For example, with an offset of 5000, a
        // local 1000 maps to server time 6000.
        return localTimeMs + clockOffsetMs
    }
    
    /**
     * Convert a local Instant to server time
     * 
     * @param localInstant Local Instant (typically Instant.now())
     * @return Server-adjusted Instant
     */
    fun toServerTime(localInstant: Instant): Instant {
        return localInstant.plusMillis(clockOffsetMs)
    }
    
    /**
     * Convert server time to local time
     * 
     * @param serverTimeMs Server timestamp in milliseconds
     * @return Adjusted local time in milliseconds
     */
    fun toLocalTime(serverTimeMs: Long): Long {
        // This is the inverse of toServerTime, so a round trip through both returns the same value
        // as long as the offset does not change in between.
        return serverTimeMs - clockOffsetMs
    }
    
    /**
     * Convert server time Instant to local time
     * 
     * @param serverInstant Server-provided Instant
     * @return Adjusted local Instant
     */
    fun toLocalTime(serverInstant: Instant): Instant {
        return serverInstant.minusMillis(clockOffsetMs)
    }
    
    /**
     * Get the current estimated server time
     * 
     * @return Current time according to server's clock, or system clock as fallback
     */
    fun getEstimatedServerTime(): Instant {
        // Before any sync the offset is 0, so this returns plain device time.
        return Instant.now().plusMillis(clockOffsetMs)
    }
    
    /**
     * Get the current estimated server time in milliseconds
     * 
     * @return Current time according to server's clock, or system clock as fallback
     */
    fun getEstimatedServerTimeMs(): Long {
        return System.currentTimeMillis() + clockOffsetMs
    }
    
    /**
     * Update the clock offset from HTTP Date header
     * 
     * Will automatically skip updates if called too frequently.
     * 
     * The method accounts for network round-trip time by using the midpoint
     * as the best estimate of when the server generated the Date header.
     * 
     * @param serverDateHeader The value from the HTTP Date response header
     * @param requestStartMs Local time when request was sent (System.currentTimeMillis())
     * @param responseReceivedMs Local time when response was received
     */
    fun updateOffsetFromDateHeader(
        serverDateHeader: String,
        requestStartMs: Long,
        responseReceivedMs: Long
    ) {
        // Rate limit updates
        val lastSync = lastSyncTime.get()
        // Both the Date and X-Server-Time update paths share this 5-minute window, so an update
        // from either header blocks the other until the window passes. The check and the later set
        // of lastSyncTime are separate steps, so two calls running at the same time can both get
        // past it.
        if (lastSync != null && System.currentTimeMillis() - lastSync < MINIMUM_SYNC_INTERVAL_MS) {
            return
        }
        
        val serverDate = parseRfc2822Date(serverDateHeader)
        if (serverDate == null) {
            Log.warning("Failed to parse server Date header: $serverDateHeader",
                Log.Category.NETWORK)
            return
        }
        
        // Date has whole-second precision, so this estimate can be up to about a second below the
        // true server time.
        processServerTime(serverDate.time, requestStartMs, responseReceivedMs)
    }
    
    /**
     * Update the clock offset from a server time header (e.g., X-Server-Time)
     * 
     * This method accepts ISO 8601 / RFC 3339 formatted timestamps.
     * 
     * @param serverTimeHeader The value from the custom server time header
     * @param requestStartMs Local time when request was sent (System.currentTimeMillis())
     * @param responseReceivedMs Local time when response was received
     */
    fun updateOffsetFromServerTimeHeader(
        serverTimeHeader: String,
        requestStartMs: Long,
        responseReceivedMs: Long
    ) {
        // Rate limit updates
        val lastSync = lastSyncTime.get()
        if (lastSync != null && System.currentTimeMillis() - lastSync < MINIMUM_SYNC_INTERVAL_MS) {
            return
        }
        
        val serverTimeMs = parseIso8601Date(serverTimeHeader)
        if (serverTimeMs == null) {
            Log.warning("Failed to parse X-Server-Time header: $serverTimeHeader",
                Log.Category.NETWORK)
            return
        }
        
        processServerTime(serverTimeMs, requestStartMs, responseReceivedMs)
    }
    
    /**
     * Process a server timestamp and update the offset
     */
    private fun processServerTime(
        serverTimeMs: Long,
        requestStartMs: Long,
        responseReceivedMs: Long
    ) {
        // Calculate where the midpoint of our request timeline falls
        // This approximates when the server generated the timestamp
        val roundTripTimeMs = responseReceivedMs - requestStartMs
        // Assumes the request and response legs take equal time. For example, a request at 1000
        // and a response at 1400 give a 400 ms round trip, so the server is taken to have stamped
        // the time at local 1200. A header value of 6200 then gives a new offset of 5000.
        val estimatedOneWayLatencyMs = roundTripTimeMs / 2
        val estimatedLocalTimeAtServerMs = requestStartMs + estimatedOneWayLatencyMs
        
        // The difference is our new clock offset estimate
        val newOffsetMs = serverTimeMs - estimatedLocalTimeAtServerMs
        
        // Apply the new offset with smoothing
        clockOffsetMs = if (lastSyncTime.get() != null) {
            // Smooth the transition to avoid jarring changes
            (clockOffsetMs * (1.0 - SMOOTHING_FACTOR) + 
             newOffsetMs * SMOOTHING_FACTOR).toLong()
        } else {
            // The first sync takes the measured offset directly. Blending it with the initial 0
            // would hold the offset near zero for several syncs.
            newOffsetMs
        }
        
        // Update sync time
        lastSyncTime.set(System.currentTimeMillis())
        
        // Log significant skew for debugging
        if (hasSignificantSkew) {
            // The threshold is checked against the offset after smoothing, not the raw
            // measurement. A sudden jump of 100 s after an earlier sync shows up here as only
            // about 30 s.
            Log.warning(
                "Significant clock skew detected: ${String.format("%.1f", offsetSeconds)} seconds",
                Log.Category.NETWORK
            )
        } else {
            Log.debug(
                "Clock offset updated: ${String.format("%.2f", offsetSeconds)} seconds " +
                "(RTT: ${roundTripTimeMs}ms)",
                Log.Category.NETWORK
            )
        }
    }
    
    /**
     * Parse RFC 2822 date format used in HTTP headers
     * 
     * Format: EEE, dd MMM yyyy HH:mm:ss zzz
     * Example: Sun, 06 Nov 1994 08:49:37 GMT
     */
    private fun parseRfc2822Date(dateString: String): Date? {
        val formats = listOf(
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "EEE, dd MMM yyyy HH:mm:ss z",
            "EEE, d MMM yyyy HH:mm:ss zzz",
            "EEE, d MMM yyyy HH:mm:ss z"
        )
        
        for (format in formats) {
            try {
                // A new formatter is created on each attempt because SimpleDateFormat is not
                // thread-safe. Locale.US keeps English day and month names from failing to parse
                // on devices set to other languages.
                val formatter = SimpleDateFormat(format, Locale.US)
                // The call that takes only a string throws ParseException when the text does not
                // match, which moves the loop on to the next pattern. The first pattern that
                // parses wins.
                return formatter.parse(dateString)
            } catch (e: ParseException) {
                // Try next format
            }
        }
        
        // A null result makes the caller log a warning and leave the offset unchanged.
        return null
    }
    
    /**
     * Parse ISO 8601 / RFC 3339 date format
     * 
     * Supports formats like:
     * - 2026-01-17T19:26:33.923Z
     */
    private fun parseIso8601Date(dateString: String): Long? {
        return try {
            // Instant.parse accepts only UTC text ending in Z, such as 2026-01-17T19:26:33.923Z.
            // Any fractional digits beyond milliseconds are truncated by toEpochMilli.
            Instant.parse(dateString).toEpochMilli()
        } catch (e: DateTimeParseException) {
            // Try parsing as flexible ISO format
            try {
                // This fallback catches any Exception, so every failure here turns into null
                // rather than propagating to the caller.
                DateTimeFormatter.ISO_INSTANT.parse(dateString) { temporal ->
                    Instant.from(temporal)
                }.toEpochMilli()
            } catch (e2: Exception) {
                // Null means the caller keeps the previous offset and does not advance
                // lastSyncTime.
                null
            }
        }
    }
    
    /**
     * Reset the clock offset
     */
    fun reset() {
        // After a reset, the next update skips the rate limit and takes its measured offset
        // unsmoothed.
        clockOffsetMs = 0L
        lastSyncTime.set(null)
        Log.debug("Clock offset reset", Log.Category.NETWORK)
    }
}
