/*
 * Holds the screen state for one trip, chosen by the tripId navigation argument, in a single
 * StateFlow of TripDetailUiState. Two coroutines started at construction feed it: one copies each
 * emitted trip in, and the other combines entries, planned items, days and the current trip to
 * rebuild per-day groups and the photo and place counts. Start, pause, resume, end, reactivate and
 * cover changes copy the loaded trip with new fields and SyncStatus.PENDING and pass it to
 * TripRepository, doing nothing while no trip is loaded. Dialog and sheet flags are plain
 * booleans, and performSync follows this trip's WorkManager jobs to set isSyncing and
 * syncSucceeded.
 */
package com.jalvilor.android.ui.tripdetail

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvilor.android.data.local.dao.DayDao
import com.jalvilor.android.data.local.dao.PlannedItemDao
import com.jalvilor.android.data.local.entity.DayEntity
import com.jalvilor.android.data.local.entity.SyncStatus
import com.jalvilor.android.data.repository.EntryRepository
import com.jalvilor.android.data.repository.TripRepository
import com.jalvilor.android.domain.model.JournalEntry
import com.jalvilor.android.domain.model.PlannedItem
import com.jalvilor.android.service.SyncWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class TripDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val tripRepository: TripRepository,
    private val entryRepository: EntryRepository,
    private val plannedItemDao: PlannedItemDao,
    private val dayDao: DayDao
) : ViewModel() {

    /**
     * A missing argument becomes an empty string, which is still passed to every repository and
     * DAO query below.
     */
    private val tripId: String = savedStateHandle.get<String>("tripId") ?: ""

    private val _uiState = MutableStateFlow(TripDetailUiState())
    val uiState: StateFlow<TripDetailUiState> = _uiState.asStateFlow()

    init {
        loadTrip()
        loadEntriesAndPlannedItems()
    }

    private fun loadTrip() {
        viewModelScope.launch {
            // Each emission replaces the trip and clears isLoading, so the spinner ends with the
            // first emission, even when that emission is null.
            tripRepository.getTripById(tripId).collect { trip ->
                _uiState.update { it.copy(trip = trip, isLoading = false) }
            }
        }
    }

    private fun loadEntriesAndPlannedItems() {
        viewModelScope.launch {
            // combine emits only after all four flows have produced a value. The trip's value is
            // ignored in the lambda, but its changes rerun the grouping, because a new start date
            // shifts every dayNumber.
            combine(
                entryRepository.getEntriesForTrip(tripId),
                plannedItemDao.getItemsForTrip(tripId),
                dayDao.getDaysForTrip(tripId),
                _uiState.map { it.trip }.distinctUntilChanged()
            ) { entries, plannedItemEntities, days, _ ->
                Triple(entries, plannedItemEntities.map { PlannedItem.fromEntity(it) }, days)
            }.collect { (entries, plannedItems, days) ->
                val dayGroups = groupEntriesAndPlannedItemsByDay(entries, plannedItems, days)
                // Counts images across all entries, so entries holding 2 and 3 URLs give 5. Places
                // counts entries that have any location name, so two entries at the same place
                // count as 2.
                val photoCount = entries.sumOf { it.displayImageUrls.size }
                val placesCount = entries.filter { it.locationName != null }.size
                _uiState.update {
                    it.copy(
                        entries = entries,
                        dayGroups = dayGroups,
                        photoCount = photoCount,
                        placesCount = placesCount
                    )
                }
            }
        }
    }

    private fun groupEntriesAndPlannedItemsByDay(
        entries: List<JournalEntry>,
        plannedItems: List<PlannedItem>,
        days: List<DayEntity>
    ): List<DayWithEntries> {
        // Day groups are built only once a trip has loaded. The combined flow also follows the
        // trip, so the groups fill whichever of the trip and its entries arrives first.
        val trip = _uiState.value.trip ?: return emptyList()
        // Today and every date below use the system default zone, so a day boundary moves with the
        // device's time zone.
        val today = LocalDate.now()

        // Startdatum der Reise als Basis für dayNumber
        val tripStartDate = trip.startDate.atZone(ZoneId.systemDefault()).toLocalDate()

        // Day-Entity ID → LocalDate Mapping
        val dayIdToDate = days.associate { day ->
            day.id to Instant.ofEpochMilli(day.date)
                .atZone(ZoneId.systemDefault())
                .toLocalDate()
        }

        // Entries nach LocalDate gruppieren
        val entriesByDate = entries.groupBy { entry ->
            entry.timestamp.atZone(ZoneId.systemDefault()).toLocalDate()
        }

        // PlannedItems nach LocalDate gruppieren
        val plannedItemsByDate = plannedItems.groupBy { item ->
            dayIdToDate[item.dayId] ?: tripStartDate
        }

        // A planned item whose dayId matches no day entity falls on the trip's start date. A date
        // appears if it has entries or planned items, and distinct keeps each date only once.
        val allDates = (entriesByDate.keys + plannedItemsByDate.keys).distinct()

        return allDates.map { date ->
            val dayNumber = ChronoUnit.DAYS.between(tripStartDate, date).toInt() + 1
            val isToday = date == today

            // Entries are ordered by timestamp and planned items by time within a day, and the
            // days themselves are ordered by date afterwards.
            DayWithEntries(
                date = date,
                dayNumber = dayNumber,
                isToday = isToday,
                entries = (entriesByDate[date] ?: emptyList()).sortedBy { it.timestamp },
                plannedItems = (plannedItemsByDate[date] ?: emptyList()).sortedBy { it.time }
            )
        }.sortedBy { it.date }
    }

    /**
     * These handlers only flip flags in the state, so each dialog or sheet shows exactly while its
     * flag is true.
     */
    fun onSegmentSelected(segment: TripDetailSegment) {
        _uiState.update { it.copy(selectedSegment = segment) }
    }

    fun onShowEndTripDialog() {
        _uiState.update { it.copy(showEndTripDialog = true) }
    }

    fun onDismissEndTripDialog() {
        _uiState.update { it.copy(showEndTripDialog = false) }
    }

    fun onShowDeleteTripDialog() {
        _uiState.update { it.copy(showDeleteTripDialog = true) }
    }

    fun onDismissDeleteTripDialog() {
        _uiState.update { it.copy(showDeleteTripDialog = false) }
    }

    fun onShowReactivateDialog() {
        _uiState.update { it.copy(showReactivateDialog = true) }
    }

    fun onDismissReactivateDialog() {
        _uiState.update { it.copy(showReactivateDialog = false) }
    }

    fun onShowStatsSheet() {
        _uiState.update { it.copy(showStatsSheet = true) }
    }

    fun onDismissStatsSheet() {
        _uiState.update { it.copy(showStatsSheet = false) }
    }

    fun onShowCoverPicker() {
        _uiState.update { it.copy(showCoverPicker = true) }
    }

    fun onDismissCoverPicker() {
        _uiState.update { it.copy(showCoverPicker = false) }
    }

    fun startTripNow() {
        viewModelScope.launch {
            // The screen's trip is not set here; it changes only when getTripById emits again.
            _uiState.value.trip?.let { trip ->
                val updated = trip.copy(
                    startDate = Instant.now(),
                    syncStatus = SyncStatus.PENDING
                )
                tripRepository.updateTrip(updated)
            }
        }
    }

    fun pauseTrip() {
        viewModelScope.launch {
            _uiState.value.trip?.let { trip ->
                val updated = trip.copy(isPaused = true, syncStatus = SyncStatus.PENDING)
                tripRepository.updateTrip(updated)
            }
        }
    }

    fun resumeTrip() {
        viewModelScope.launch {
            _uiState.value.trip?.let { trip ->
                val updated = trip.copy(isPaused = false, syncStatus = SyncStatus.PENDING)
                tripRepository.updateTrip(updated)
            }
        }
    }

    fun confirmEndTrip() {
        viewModelScope.launch {
            // Ending a paused trip also clears the pause, so an ended trip never stays paused.
            _uiState.value.trip?.let { trip ->
                val updated = trip.copy(
                    endDate = Instant.now(),
                    isPaused = false,
                    syncStatus = SyncStatus.PENDING
                )
                tripRepository.updateTrip(updated)
                // The dialog closes only after updateTrip returns, and it stays open if no trip is
                // loaded.
                _uiState.update { it.copy(showEndTripDialog = false) }
            }
        }
    }

    fun confirmReactivateTrip() {
        viewModelScope.launch {
            // A null endDate reopens the trip, and clearing the pause returns it to a running
            // state.
            _uiState.value.trip?.let { trip ->
                val updated = trip.copy(
                    endDate = null,
                    isPaused = false,
                    syncStatus = SyncStatus.PENDING
                )
                tripRepository.updateTrip(updated)
                _uiState.update { it.copy(showReactivateDialog = false) }
            }
        }
    }

    fun confirmDeleteTrip(onDeleted: () -> Unit) {
        viewModelScope.launch {
            // Deletion uses tripId directly, so it works before the trip has loaded. onDeleted
            // runs after the delete and the dialog close, on the viewModelScope coroutine.
            tripRepository.deleteTrip(tripId)
            _uiState.update { it.copy(showDeleteTripDialog = false) }
            onDeleted()
        }
    }

    /** Sync from the trip menu. */
    fun sync(context: Context) = performSync(context)

    /** Re-upload from the trip menu: the same sync, which uploads what the server lacks. */
    fun onUploadImages(context: Context) = performSync(context)

    fun performSync(context: Context, silent: Boolean = false) {
        viewModelScope.launch {
            // A second request while one is running is dropped instead of queued.
            if (_uiState.value.isSyncing) return@launch

            // A null syncSucceeded means no result yet, so the screen can tell a running sync from
            // a failed one.
            _uiState.update { it.copy(isSyncing = true, syncSucceeded = null) }

            // The user asked for it, so any network will do; isSyncing holds until every
            // immediate sync of this trip has finished (a retry waiting for a network keeps it).
            SyncWorker.requestImmediateSync(context, tripId, wifiOnly = false)
            // The wait needs a non-empty list, because all on an empty list is true and would end
            // the wait before any work was visible under this tag.
            val infos = WorkManager.getInstance(context).getWorkInfosByTagFlow("sync_immediate_$tripId")
                .first { infos -> infos.isNotEmpty() && infos.all { it.state.isFinished } }

            // Success needs every tagged job to have succeeded. With two jobs, one SUCCEEDED and
            // one FAILED or CANCELLED, the result is false.
            _uiState.update { it.copy(isSyncing = false, syncSucceeded = infos.all { it.state == WorkInfo.State.SUCCEEDED }) }
        }
    }

    /** Stores the picked picture as the trip's cover. */
    fun setCoverImage(uri: String) {
        viewModelScope.launch {
            // The URI is stored as given in coverImageUrl, and the call does nothing while no trip
            // is loaded.
            _uiState.value.trip?.let { trip ->
                tripRepository.updateTrip(trip.copy(coverImageUrl = uri, syncStatus = SyncStatus.PENDING))
            }
        }
    }
}
