package com.jalvilor.android.domain.model

import com.jalvilor.android.data.local.entity.SyncStatus
import com.jalvilor.android.data.local.entity.TripEntity
import com.jalvilor.android.data.local.entity.TripPhase
import com.jalvilor.android.data.local.entity.TripType
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.temporal.ChronoUnit
import java.util.Locale

/**
 * Domain model for Trip
 */
data class Trip(
    val id: String,
    val name: String,
    val tripType: TripType = TripType.OTHER,
    val startDate: Instant,
    val endDate: Instant?,
    val shareToken: String,
    val coverImageUrl: String? = null,
    val generatedBackgroundUrl: String? = null,
    val isPaused: Boolean = false,
    val isSyncedToServer: Boolean = false,
    val syncStatus: SyncStatus = SyncStatus.PENDING,
    val createdAt: Instant = Instant.now(),
    val modifiedAt: Instant = Instant.now()
) {
    /**
     * Derived trip phase based on dates and pause state
     */
    val phase: TripPhase
        get() {
            // Each read of phase calls Instant.now(), so the same Trip can report a different
            // phase later; callers comparing several is*() results may see them straddle a
            // boundary.
            val now = Instant.now()
            return when {
                // Order matters: an ended trip is COMPLETED even if paused, and a future trip is
                // PLANNING even if paused; PAUSED only applies between start and end. A null
                // endDate never completes.
                endDate != null && endDate.isBefore(now) -> TripPhase.COMPLETED
                startDate.isAfter(now) -> TripPhase.PLANNING
                isPaused -> TripPhase.PAUSED
                else -> TripPhase.ACTIVE
            }
        }
    
    /**
     * Check if trip is in planning phase
     */
    fun isPlanning(): Boolean = phase == TripPhase.PLANNING
    
    /**
     * Check if trip is currently active
     */
    fun isActive(): Boolean = phase == TripPhase.ACTIVE
    
    /**
     * Check if trip is paused
     */
    fun isPausedPhase(): Boolean = phase == TripPhase.PAUSED
    
    /**
     * Check if trip has ended
     */
    fun isEnded(): Boolean = phase == TripPhase.COMPLETED
    
    /**
     * Check if trip is ongoing (ACTIVE or PAUSED)
     */
    fun isOngoing(): Boolean = phase == TripPhase.ACTIVE || phase == TripPhase.PAUSED
    
    /**
     * Calculate the current day number of the trip (1-based)
     * @return Day number, or 0 if trip hasn't started yet
     */
    fun getCurrentDayNumber(): Int {
        val now = Instant.now()
        // A trip starting later today (instant after now) still returns 0 here, even though the
        // local dates match.
        if (startDate.isAfter(now)) return 0
        
        val startLocal = startDate.atZone(ZoneId.systemDefault()).toLocalDate()
        val todayLocal = LocalDate.now()
        
        // Uses calendar dates in the system zone, so starting yesterday at 23:00 gives day 2
        // today. Example: start 1 Mar, today 3 Mar gives 2 + 1 = 3.
        return ChronoUnit.DAYS.between(startLocal, todayLocal).toInt() + 1
    }
    
    /**
     * Get days until trip starts (for planning phase display)
     */
    fun getDaysUntilStart(): Int {
        val now = LocalDate.now()
        val start = startDate.atZone(ZoneId.systemDefault()).toLocalDate()
        // Clamped so trips already started report 0 rather than a negative count.
        return maxOf(0, ChronoUnit.DAYS.between(now, start).toInt())
    }
    
    /**
     * Get total number of days for this trip
     */
    fun getTotalDays(): Int {
        val start = startDate.atZone(ZoneId.systemDefault()).toLocalDate()
        // An open-ended trip counts up to today, so the total grows daily; an end before the start
        // gives zero or a negative result.
        val end = (endDate ?: Instant.now()).atZone(ZoneId.systemDefault()).toLocalDate()
        // Inclusive of both ends: 1 Mar to 3 Mar gives 3.
        return ChronoUnit.DAYS.between(start, end).toInt() + 1
    }
    
    /**
     * Get formatted date range string based on current locale.
     * For single day trips, shows just the start date.
     * For multi-day trips, shows start and end date.
     */
    fun getDateRangeFormatted(): String {
        // Fixed pattern with locale month names, not a localized style, so ordering stays
        // day-month-year in every locale.
        val shortFormatter = DateTimeFormatter.ofPattern("d. MMM", Locale.getDefault())
        val fullFormatter = DateTimeFormatter.ofPattern("d. MMM yyyy", Locale.getDefault())
        
        val startLocal = startDate.atZone(ZoneId.systemDefault()).toLocalDate()
        val endLocal = endDate?.atZone(ZoneId.systemDefault())?.toLocalDate()
        
        // Single day trip - just show the start date
        if (endLocal == null || endLocal == startLocal) {
            return startLocal.format(fullFormatter)
        }
        
        // Multi-day trip - show range
        // Same year: "28. Dez - 2. Jan 2026"
        // Different years: "28. Dez 2025 - 2. Jan 2026"
        return if (startLocal.year == endLocal.year) {
            "${startLocal.format(shortFormatter)} - ${endLocal.format(fullFormatter)}"
        } else {
            "${startLocal.format(fullFormatter)} - ${endLocal.format(fullFormatter)}"
        }
    }
    
    /**
     * Get formatted start date string
     */
    fun getStartDateFormatted(): String {
        // Unlike getDateRangeFormatted, this uses the locale's own medium date style.
        val formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
            .withLocale(Locale.getDefault())
        return startDate.atZone(ZoneId.systemDefault()).format(formatter)
    }
}

/**
 * Epoch milliseconds map back to Instants; sub-millisecond precision lost in toEntity does not
 * return.
 */
fun TripEntity.toDomain(): Trip = Trip(
    id = id,
    name = name,
    tripType = type,
    startDate = Instant.ofEpochMilli(startDate),
    endDate = endDate?.let { Instant.ofEpochMilli(it) },
    shareToken = shareToken,
    coverImageUrl = coverImageUrl,
    generatedBackgroundUrl = generatedBackgroundUrl,
    isPaused = isPaused,
    isSyncedToServer = isSyncedToServer,
    syncStatus = SyncStatus.fromString(syncStatus),
    createdAt = Instant.ofEpochMilli(createdAt),
    modifiedAt = Instant.ofEpochMilli(modifiedAt)
)

/**
 * Fields the domain model does not carry (cover photo, viewer token, currency, participants, …) are
 * taken from [stored], the row being updated, so an update does not erase them.
 */
fun Trip.toEntity(stored: TripEntity? = null): TripEntity = (stored ?: TripEntity(name = name, startDate = 0L)).copy(
    id = id,
    name = name,
    tripType = tripType.toApiString(),
    startDate = startDate.toEpochMilli(),
    endDate = endDate?.toEpochMilli(),
    shareToken = shareToken,
    createdAt = createdAt.toEpochMilli(),
    modifiedAt = modifiedAt.toEpochMilli(),
    isSyncedToServer = isSyncedToServer,
    coverImageUrl = coverImageUrl,
    generatedBackgroundUrl = generatedBackgroundUrl,
    isPaused = isPaused,
    syncStatus = syncStatus.toApiString()
)
