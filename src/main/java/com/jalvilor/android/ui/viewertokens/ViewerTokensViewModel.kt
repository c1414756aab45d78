/*
 * Reads "tripId" from the navigation arguments and exposes that trip from TripDao as a StateFlow.
 * Token changes are written back through the DAO in viewModelScope, and the new value returns
 * through the same flow.
 */
package com.jalvilor.android.ui.viewertokens

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvilor.android.data.local.dao.TripDao
import com.jalvilor.android.data.local.entity.TripEntity
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The trip's share link and the viewer token stored for it ("tripId" route argument).
 */
@HiltViewModel
class ViewerTokensViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val tripDao: TripDao,
) : ViewModel() {

    /**
     * If the argument is missing, the id is an empty string, and the DAO is queried with it as-is.
     */
    private val tripId: String = savedStateHandle["tripId"] ?: ""

    /**
     * Eager sharing starts collecting when the view model is built, not when the screen
     * subscribes. The value is null until the DAO's first emission.
     */
    val trip: StateFlow<TripEntity?> =
        tripDao.getTripByIdFlow(tripId).stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * A blank token clears the stored one.
     */
    fun setViewerToken(token: String) {
        // A value of " abc " is stored as "abc", while "" or "   " becomes null after the trim.
        viewModelScope.launch { tripDao.updateViewerToken(tripId, token.trim().ifEmpty { null }) }
    }
}
