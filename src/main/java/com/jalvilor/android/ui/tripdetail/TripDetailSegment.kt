package com.jalvilor.android.ui.tripdetail

/**
 * Trip Detail Segments.
 */
enum class TripDetailSegment(val title: String) {
    /**
     * Declaration order sets the segment order; title is the displayed label.
     */
    DAYS("Tage"),
    MAP("Karte"),
}
