/*
 * Single-argument callback that hands the clicked Geocache object unchanged to the view model's
 * selectGeocache method.
 */
package com.jalvilor.android.ui.geocache

import com.jalvilor.android.domain.model.Geocache

internal class SelectGeocacheClick(
    private val viewModel: TripGeocachesViewModel
) : (Geocache) -> Unit {

    override fun invoke(geocache: Geocache) {
        viewModel.selectGeocache(geocache)
    }

}
