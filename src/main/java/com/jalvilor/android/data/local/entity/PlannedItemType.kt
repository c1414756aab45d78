/*
 * Kinds of planned items, each with an icon name and a German label, stored as their lowercase
 * names.
 */
package com.jalvilor.android.data.local.entity

enum class PlannedItemType {
    ACCOMMODATION, ACTIVITY, TRANSPORT, NOTE, GEOCACHE;

    val icon: String get() = when (this) {
        ACCOMMODATION -> "bed.double.fill"
        ACTIVITY -> "figure.hiking"
        TRANSPORT -> "car.fill"
        NOTE -> "note.text"
        GEOCACHE -> "mappin.circle.fill"
    }

    val displayName: String get() = when (this) {
        ACCOMMODATION -> "Unterkunft"
        ACTIVITY -> "Aktivität"
        TRANSPORT -> "Transport"
        NOTE -> "Notiz"
        GEOCACHE -> "Geocache"
    }

    fun toApiString(): String = name.lowercase()

    companion object {
        // Uppercasing maps "geocache" to GEOCACHE. valueOf throws on unknown names, and the catch
        // turns that into ACTIVITY.
        fun fromString(value: String): PlannedItemType = try {
            valueOf(value.uppercase())
        } catch (_: Exception) {
            ACTIVITY
        }
    }
}
