/*
 * Turns the view model's favorite toggle into a callback that receives the geocache to toggle.
 */
package com.jalvilor.android.ui.geocache

import com.jalvilor.android.domain.model.Geocache

internal class FavoriteToggleAction(
    private val viewModel: TripGeocachesViewModel
) : (Geocache) -> Unit {
    override fun invoke(geocache: Geocache) {
        viewModel.toggleFavorite(geocache)
    }
}
