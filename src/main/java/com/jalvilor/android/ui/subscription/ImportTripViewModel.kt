/*
 * Drives the screen that adds another person's trip as a follower subscription, or recognises a
 * token as one of the user's own trips. All screen state lives in one immutable ImportTripUiState
 * held in a MutableStateFlow and replaced through update and copy. Each action reads the current
 * snapshot, launches a coroutine in viewModelScope, and writes isLoading, error and result flags
 * back. The expected order is token edits (or a deep link in init), then validateTrip. After that
 * comes either importTrip for a remote trip, or updateViewerTokenForExistingTrip or
 * subscribeToOwnTrip when validation found a local trip with the same share token.
 */
package com.jalvilor.android.ui.subscription

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvilor.android.data.local.dao.FollowerSubscriptionDao
import com.jalvilor.android.data.local.dao.TripDao
import com.jalvilor.android.data.local.entity.FollowerSubscriptionEntity
import com.jalvilor.android.data.remote.ApiService
import com.jalvilor.android.data.repository.ImportRepository
import com.jalvilor.android.service.DeepLinkHandler
import com.jalvilor.android.util.logging.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ImportTripViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val apiService: ApiService,
    private val followerSubscriptionDao: FollowerSubscriptionDao,
    private val tripDao: TripDao,
    private val deepLinkHandler: DeepLinkHandler,
    private val importRepository: ImportRepository
) : ViewModel() {

    /**
     * Single source of truth for the screen; every writer goes through update, so coroutines
     * running at the same time apply their copies atomically instead of overwriting each other's
     * read-modify-write.
     */
    private val _uiState = MutableStateFlow(ImportTripUiState())
    val uiState: StateFlow<ImportTripUiState> = _uiState.asStateFlow()

    init {
        // Pre-fill token from deep link
        val deepLinkTripToken = savedStateHandle.get<String>("tripToken")
        val deepLinkViewerToken = savedStateHandle.get<String>("viewerToken")

        // Validation only starts automatically when the deep link carried a non-blank trip token;
        // a viewer token alone leaves the state untouched.
        if (!deepLinkTripToken.isNullOrBlank()) {
            _uiState.update {
                it.copy(
                    tripToken = deepLinkTripToken,
                    viewerToken = deepLinkViewerToken
                )
            }
            // Called after the state is written, because validateTrip reads tripToken from
            // _uiState rather than taking it as a parameter.
            validateTrip()
        }
    }

    /**
     * Update the trip token. If the input is a full URL, automatically extract both tokens.
     */
    fun updateTripToken(token: String) {
        // Check if input is a full URL and extract tokens
        val extracted = deepLinkHandler.extractTokensFromInput(token)
        // When the input is recognised as a link, its tokens replace the raw text; otherwise the
        // text itself becomes the trip token and the viewer token is kept as it is.
        if (extracted != null) {
            _uiState.update {
                it.copy(
                    tripToken = extracted.tripToken,
                    viewerToken = extracted.viewerToken ?: it.viewerToken,
                    isValidated = false,
                    error = null
                )
            }
        } else {
            _uiState.update {
                it.copy(
                    tripToken = token,
                    isValidated = false,
                    error = null
                )
            }
        }
    }

    /**
     * Every token edit clears isValidated, so importTrip refuses to run until validateTrip
     * succeeds again.
     */
    fun updateViewerToken(token: String?) {
        _uiState.update {
            it.copy(
                viewerToken = token,
                isValidated = false,
                canUpdateViewerToken = false, // Reset when token changes
                error = null
            )
        }
    }

    fun updateOwnerName(name: String) {
        _uiState.update { it.copy(ownerName = name) }
    }

    /**
     * Validate the trip by checking local trips first, then fetching status from API
     */
    fun validateTrip() {
        val tripToken = _uiState.value.tripToken
        // Local guard before any I/O: a 3-character token such as "abc" sets an error and launches
        // nothing, and whitespace counts toward the length.
        if (tripToken.length < 4) {
            _uiState.update { it.copy(error = "Token muss mindestens 4 Zeichen haben") }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }

            try {
                // Check if this is the user's own trip
                val existingTrip = tripDao.getTripByShareToken(tripToken)
                // A local trip with the same share token means the token belongs to the user, and
                // the API is not called in that case.
                if (existingTrip != null) {
                    // Check if a NEW viewer token is being provided that differs from existing
                    val newViewerToken = _uiState.value.viewerToken
                    // Example: the stored myViewerToken is "A" and "B" was entered, so this is
                    // true and no error is shown; entering "A" or leaving it blank gives false and
                    // the already-exists error.
                    val isNewViewerToken = !newViewerToken.isNullOrBlank() &&
                            newViewerToken != existingTrip.myViewerToken

                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            tripName = existingTrip.name,
                            isOwnTrip = true,
                            existingTripId = existingTrip.id,
                            canUpdateViewerToken = isNewViewerToken,
                            error = if (isNewViewerToken) null else "Diese Reise existiert bereits"
                        )
                    }
                    // isValidated stays false on this path, so importTrip cannot run for an own
                    // trip; the UI has to use updateViewerTokenForExistingTrip or
                    // subscribeToOwnTrip instead.
                    return@launch
                }

                // Fetch trip status from API
                val response = apiService.getTripStatus(tripToken, _uiState.value.viewerToken)
                if (response.isSuccessful) {
                    val status = response.body()
                    // A successful response with an empty body still counts as validated, falling
                    // back to the default name and zero entries.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            isValidated = true,
                            tripName = status?.tripName ?: "Unbenannte Reise",
                            entryCount = status?.entryCount ?: 0,
                            error = null
                        )
                    }
                } else {
                    // 404 and 403 get their own messages; any other status, such as 500, shows its
                    // code in the generic message.
                    val errorMsg = when (response.code()) {
                        404 -> "Reise nicht gefunden. Pr\u00fcfe den Token."
                        403 -> "Zugriff verweigert. Viewer-Token erforderlich."
                        else -> "Fehler beim Laden der Reise (Code: ${response.code()})"
                    }
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            isValidated = false,
                            error = errorMsg
                        )
                    }
                }
            } catch (e: Exception) {
                // Covers failures from both the database lookup and the network call above; the
                // shown text includes the exception's localized message, which can be null.
                Log.error("Error validating trip", e, Log.Category.NETWORK)
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        isValidated = false,
                        error = "Netzwerkfehler: ${e.localizedMessage}"
                    )
                }
            }
        }
    }

    /**
     * Import the trip using ImportRepository
     */
    fun importTrip() {
        val currentState = _uiState.value
        // Does nothing unless the last validation succeeded. The snapshot taken here supplies
        // every value written below, so edits made while the import runs do not affect it.
        if (!currentState.isValidated) return

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }

            try {
                // Import via repository
                importRepository.importFromFeed(
                    tripToken = currentState.tripToken,
                    viewerToken = currentState.viewerToken
                ).onSuccess { tripId ->
                    // Save subscription
                    val subscription = FollowerSubscriptionEntity(
                        tripToken = currentState.tripToken,
                        tripName = currentState.tripName ?: "Unbenannte Reise",
                        ownerName = currentState.ownerName.ifBlank { "Unbekannt" },
                        lastCheckedAt = System.currentTimeMillis(),
                        lastKnownEntryCount = currentState.entryCount,
                        viewerToken = currentState.viewerToken
                    )

                    // Because onSuccess is inline, an exception from this insert escapes to the
                    // outer catch rather than to onFailure, after the trip itself has already been
                    // imported.
                    followerSubscriptionDao.insert(subscription)

                    // importedTripId is the id returned by the repository's successful Result.
                    _uiState.update { it.copy(isLoading = false, isImported = true, importedTripId = tripId) }

                    Log.info("Successfully imported trip: ${currentState.tripToken} -> $tripId", Log.Category.DATA)
                }.onFailure { e ->
                    Log.error("Error importing trip", e, Log.Category.DATA)
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            error = "Fehler beim Importieren: ${e.localizedMessage}"
                        )
                    }
                }
            } catch (e: Exception) {
                // Catches exceptions thrown outside the returned Result, including from the insert
                // above, and reports them with the same message as onFailure.
                Log.error("Error importing trip", e, Log.Category.DATA)
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = "Fehler beim Importieren: ${e.localizedMessage}"
                    )
                }
            }
        }
    }

    /**
     * Update the viewer token for an existing own trip
     */
    fun updateViewerTokenForExistingTrip() {
        val currentState = _uiState.value
        // existingTripId is only set by validateTrip's own-trip branch; without it the call
        // returns before touching the state.
        val tripId = currentState.existingTripId ?: return
        val newViewerToken = currentState.viewerToken

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }

            try {
                // The trip row is changed before the subscription; if the second call throws, the
                // trip keeps the new token while the error is shown.
                tripDao.updateViewerToken(tripId, newViewerToken)

                // Also update any follower subscription that might have this token
                followerSubscriptionDao.updateViewerToken(currentState.tripToken, newViewerToken)

                // isImported marks the flow as finished, and viewerTokenUpdated lets the UI tell
                // this outcome apart from a real import.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        isImported = true,
                        viewerTokenUpdated = true
                    )
                }

                Log.info("Updated viewer token for trip: ${currentState.tripToken}", Log.Category.DATA)
            } catch (e: Exception) {
                Log.error("Error updating viewer token", e, Log.Category.DATA)
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = "Fehler beim Aktualisieren: ${e.localizedMessage}"
                    )
                }
            }
        }
    }

    /**
     * Import own trip as subscription (with viewer token if needed)
     */
    fun subscribeToOwnTrip() {
        val currentState = _uiState.value
        // Only meaningful after validateTrip matched a local trip.
        if (!currentState.isOwnTrip) return

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }

            try {
                // Re-reads the trip because it may have been removed since validation; a missing
                // row ends with an error instead of an insert.
                val trip = tripDao.getTripByShareToken(currentState.tripToken) ?: run {
                    _uiState.update { it.copy(isLoading = false, error = "Reise nicht gefunden") }
                    return@launch
                }

                // Uses the trip's stored viewer token rather than the one typed in.
                // lastKnownEntryCount comes from state, which the own-trip branch of validateTrip
                // never sets, so it holds whatever value was there before.
                val subscription = FollowerSubscriptionEntity(
                    tripToken = currentState.tripToken,
                    tripName = trip.name,
                    ownerName = "Ich",
                    lastCheckedAt = System.currentTimeMillis(),
                    lastKnownEntryCount = currentState.entryCount,
                    viewerToken = trip.myViewerToken
                )

                followerSubscriptionDao.insert(subscription)

                // Unlike importTrip, no importedTripId is set here.
                _uiState.update { it.copy(isLoading = false, isImported = true) }
            } catch (e: Exception) {
                Log.error("Error subscribing to own trip", e, Log.Category.DATA)
                _uiState.update {
                    it.copy(isLoading = false, error = "Fehler: ${e.localizedMessage}")
                }
            }
        }
    }
}
