/*
 * Place categories, each with a German display label and an icon name, converted to and from the
 * strings held in PlaceEntity.placeType.
 */
package com.jalvilor.android.data.local.entity

enum class PlaceType(val displayName: String, val icon: String) {
    RESTAURANT("Restaurant", "restaurant"),
    CAFE("Café", "local_cafe"),
    BAR("Bar", "local_bar"),
    ACCOMMODATION("Unterkunft", "hotel"),
    SIGHT("Sehenswürdigkeit", "visibility"),
    NATURE("Natur", "eco"),
    SHOP("Geschäft", "shopping_bag"),
    TRANSPORT("Transport", "tram"),
    PHOTO_SPOT("Foto-Spot", "camera_alt"),
    OTHER("Sonstiges", "place");

    /**
     * Only PHOTO_SPOT is written in camelCase as "photoSpot". Every other entry is its name
     * lowercased, so NATURE becomes "nature".
     */
    fun toApiString(): String = when (this) {
        PHOTO_SPOT -> "photoSpot"
        else -> name.lowercase()
    }

    companion object {
        fun fromString(value: String?): PlaceType =
            entries.find { it.name.equals(value?.replace("photoSpot", "PHOTO_SPOT"), ignoreCase = true) }
                ?: OTHER
    }
}
