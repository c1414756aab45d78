/*
 * Toggles a geocache's selection by passing only its referenceCode to the view model, so the view
 * model receives the code rather than the Geocache object.
 */
package com.jalvilor.android.ui.geocache

import com.jalvilor.android.domain.model.Geocache

internal class ToggleGeocacheSelection(
    private val viewModel: TripGeocachesViewModel
) : (Geocache) -> Unit {

    override fun invoke(geocache: Geocache) {
        viewModel.toggleGeocacheSelection(geocache.referenceCode)
    }

}
