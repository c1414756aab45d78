package com.jalvilor.android.ui.addtrip

import java.time.LocalDate

/**
 * Form state for a new trip; the end date counts only while hasEndDate is on.
 */
data class AddTripUiState(
    val name: String = "",
    val startDate: LocalDate = LocalDate.now(),
    val endDate: LocalDate? = null,
    val hasEndDate: Boolean = false,
    val isSaving: Boolean = false,
    val saveSuccess: String? = null,
    val error: String? = null
) {
    val isValid: Boolean
        get() = name.isNotBlank() && (!hasEndDate || endDate == null || !endDate.isBefore(startDate))
}
