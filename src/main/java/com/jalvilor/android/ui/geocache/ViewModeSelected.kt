/*
 * Maps a view-mode id string to ViewMode: only the exact string "map" gives MAP, and every other
 * string, including "Map" or an empty one, gives LIST.
 */
package com.jalvilor.android.ui.geocache

internal class ViewModeSelected(
    private val viewModel: TripGeocachesViewModel
) : (String) -> Unit {

    override fun invoke(id: String) {
        viewModel.setViewMode(
            if (id == "map") {
                ViewMode.MAP
            } else {
                ViewMode.LIST
            }
        )
    }

}
