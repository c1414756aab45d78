/*
 * Forwards the chosen GeocacheType to the view model's type filter; the parameter is nullable, and
 * null is passed through as is.
 */
package com.jalvilor.android.ui.geocache

import com.jalvilor.android.data.local.entity.GeocacheType

internal class SetTypeFilterClick(
    private val viewModel: TripGeocachesViewModel
) : (GeocacheType?) -> Unit {

    override fun invoke(type: GeocacheType?) {
        viewModel.setTypeFilter(type)
    }

}
