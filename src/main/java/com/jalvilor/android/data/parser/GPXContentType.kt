package com.jalvilor.android.data.parser

/**
 * Represents the type of content in a GPX file
 */
enum class GPXContentType {
    GEOCACHES,    // File contains Groundspeak geocache data
    TRACK,        // File contains simple track/route data (no geocaches)
    /**
     * Only chosen when no track and no geocache marker is found; a track takes precedence over
     * waypoints.
     */
    WAYPOINTS,    // File contains only waypoints (no track, no geocaches)
    MIXED,        // File contains both geocaches and track data
    EMPTY         // File contains no recognizable data
}
