package com.jalvilor.android.ui.geocache

import com.jalvilor.android.domain.model.DayTour
import com.jalvilor.android.domain.model.DayTourParameters

/**
 * Parameters as the user set them and the tour last generated from them (null until generated).
 */
data class DayTourPlannerUiState(
    val parameters: DayTourParameters = DayTourParameters(),
    val tour: DayTour? = null
)
