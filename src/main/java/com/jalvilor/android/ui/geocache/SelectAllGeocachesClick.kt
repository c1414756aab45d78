/*
 * Select-all click handler that reads the geocaches State when it is clicked, not when it is
 * built, and passes that current list to the view model.
 */
package com.jalvilor.android.ui.geocache

import androidx.compose.runtime.State
import com.jalvilor.android.domain.model.Geocache

internal class SelectAllGeocachesClick(
    private val viewModel: TripGeocachesViewModel,
    private val geocaches: State<List<Geocache>>
) : () -> Unit {

    override fun invoke() {
        viewModel.selectAllGeocaches(geocaches.value)
    }

}
